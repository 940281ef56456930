package br.com.selsaren.gui.consulta;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;

/**
 * Assinatura de um registro consultado, identificado pelo extra "DADOS_ASSINATURA_CONSULTA".
 * O modulo ainda nao grava assinaturas (a tela de assinatura nao e oferecida), entao a tela
 * mostra o registro e informa que nao ha assinatura.
 */
public class ConsultaAssinatura extends AppCompatActivity {

    public static final String EXTRA_DADOS_ASSINATURA = "DADOS_ASSINATURA_CONSULTA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consulta_assinatura);
        setTitle(R.string.CONSULTA_ASSINATURA);

        DadosAssinaturaConsulta dados = getIntent().getParcelableExtra(EXTRA_DADOS_ASSINATURA);
        ((TextView) findViewById(R.id.consulta_assinatura_tv_titulo)).setText(dados.getTitulo());

        findViewById(R.id.consulta_assinatura_bt_voltar).setOnClickListener(view -> finish());
    }
}
