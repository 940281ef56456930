package br.com.selsaren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.login.LoginConfiguracao;
import br.com.selsaren.model.DadosLogin;
import br.com.selsaren.online.ConfiguracaoMenuSincronismo;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.Sincronismo;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.util.AppPreferences;
import br.com.selsaren.util.Global;

import java.util.Arrays;

/**
 * Tela de entrada dos modulos. O modulo preenche os campos protegidos antes de super.onCreate;
 * a cada onResume a partida segue do passo em que esta: banco aberto (criado ou atualizado) pelo
 * dbSqlDDL; sem linha em CONFIGURACAO_SERVIDOR, a tela de configuracao do servidor; depois dela
 * (ou enquanto nenhum sincronismo completo terminou) a configuracao do IMEI e o sincronismo
 * completo, que tambem roda quando uma atualizacao do banco o pediu; a eliminacao dos registros antigos
 * (CONFIGURACAO.NUMERO_DIAS); o login (CONFIGURACAO.HABILITA_LOGIN, ou a sessao guardada quando
 * SALVAR_DADOS_LOGIN); por fim o menu principal do modulo.
 */
public abstract class ActivityPrincipal extends AppCompatActivity {

    private static final int ID_RESULT_SINCRONISMO = 1;
    private static final int ID_RESULT_LOGIN = 2;
    private static final int ID_RESULT_CONFIGURACAO = 3;

    public static Context contexto;

    protected DBSqlDDL dbSqlDDL;
    protected ConfigPersonalizada configPersonalizada;
    protected PersonalizacaoTelaCampos personalizacaoTelaCampos;
    protected ConfiguracaoMenuSincronismo configuracaoMenuSincronismo;
    protected LoginConfiguracao loginConfiguracao;
    protected ConfiguracaoOnline configOnline;
    protected Parametros parametros;

    private boolean configuracaoExibida;
    private boolean sincronismoExecutado;
    private boolean registrosEliminados;
    private boolean aguardandoResultado;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        ((ImageView) findViewById(R.id.activity_principal_iv_modulo)).setImageResource(configPersonalizada.getIDImgModulo());
        ((TextView) findViewById(R.id.activity_principal_tv_modulo)).setText(configPersonalizada.getDescModulo(this));
        ((TextView) findViewById(R.id.activity_principal_tv_versao)).setText(configPersonalizada.getLabelVersaoModulo(this));

        // Abre o banco: cria as tabelas na primeira execucao ou executa a atualizacao de versao.
        DBConnection.getInstance(dbSqlDDL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        contexto = this;

        if (!aguardandoResultado)
            iniciar();
    }

    private void iniciar() {
        DadosConfiguracao dadosConfiguracao = new DBConfiguracao(dbSqlDDL).getConfiguracao();

        if (dadosConfiguracao == null) {
            // Voltou da configuracao sem gravar: sem servidor o modulo nao funciona.
            if (configuracaoExibida) {
                finish();
                return;
            }
            configuracaoExibida = true;
            configuracaoMenuSincronismo.exibeDialogConfiguracao(this);
            return;
        }

        boolean semSincronismo = semSincronismo(dadosConfiguracao);

        if (!sincronismoExecutado && (configuracaoExibida || semSincronismo || new AppPreferences(this).isForcarExecucaoSincronismo())) {
            sincronismoExecutado = true;
            int opcaoCompleto = Arrays.asList(getResources().getStringArray(R.array.id_opcoes_sincronismo)).indexOf("sync_completo");

            Intent intent = new Intent(this, Sincronismo.class)
                    .putExtra("CONFIGURACAO_ONLINE", configOnline)
                    .putExtra("OPCAO_SINCRONISMO", opcaoCompleto)
                    .putExtra("SINCRONISMO_IMEI", configuracaoExibida || semSincronismo);
            aguardarResultado(intent, ID_RESULT_SINCRONISMO);
            return;
        }

        if (!registrosEliminados) {
            registrosEliminados = true;
            parametros.atualizaConfig();

            // Sem NUMERO_DIAS configurado nada e eliminado.
            int dias = parametros.getIntegerConfig("NUMERO_DIAS");
            if (dias > 0) {
                try {
                    eliminarRegistrosAntigos(dias);
                } catch (Exception e) {
                    Global.exibeMensagemToast(this, e.getMessage());
                }
            }
        }

        DadosLogin dadosLogin = new AppPreferences(this).getDadosLogin();
        if (parametros.getBooleanConfig("SALVAR_DADOS_LOGIN") && dadosLogin != null) {
            Login.setDadosLogin(dadosLogin);
        } else if (parametros.getBooleanConfig("HABILITA_LOGIN")) {
            aguardarResultado(new Intent(this, Login.class).putExtra(Login.EXTRA_PERSONALIZACAO, personalizacaoTelaCampos), ID_RESULT_LOGIN);
            return;
        }

        abrirMenuPrincipal();
    }

    /**
     * Sem data de sincronismo completo o aparelho nunca foi configurado (a partida anterior
     * pode ter parado depois da configuracao do servidor).
     */
    private static boolean semSincronismo(DadosConfiguracao dadosConfiguracao) {
        return dadosConfiguracao == null || dadosConfiguracao.getDataControleSincronismo() == null
                || dadosConfiguracao.getDataControleSincronismo().trim().isEmpty();
    }

    private void aguardarResultado(Intent intent, int requestCode) {
        aguardandoResultado = true;
        startActivityForResult(intent, requestCode);
    }

    private void abrirMenuPrincipal() {
        startActivity(new Intent(this, personalizacaoTelaCampos.getClassMenuPrincipal()));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login aceito abre o menu; sem login o modulo fecha. Nos dois casos a partida acabou.
        if (requestCode == ID_RESULT_LOGIN) {
            if (resultCode == RESULT_OK)
                abrirMenuPrincipal();
            else
                finish();
            return;
        }

        // Configuracao refeita: sem gravar a partida acaba; gravada, o sincronismo completo roda de novo.
        if (requestCode == ID_RESULT_CONFIGURACAO) {
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }
            sincronismoExecutado = false;
        }

        // Sincronismo com erro (a propria tela ja o mostrou) num aparelho que nunca terminou um sincronismo
        // completo: volta a configuracao do servidor. Nos demais casos o onResume que segue continua.
        if (requestCode == ID_RESULT_SINCRONISMO && resultCode != RESULT_OK
                && semSincronismo(new DBConfiguracao(dbSqlDDL).getConfiguracao())) {
            aguardarResultado(new Intent(this, Configuracao.class).putExtra("configuracao", configPersonalizada)
                    .putExtra("personalizacao", personalizacaoTelaCampos), ID_RESULT_CONFIGURACAO);
            return;
        }
        aguardandoResultado = false;
    }

    /**
     * Elimina das tabelas das fichas os registros com mais de qtdDiasGuardarRegistros dias.
     */
    public abstract void eliminarRegistrosAntigos(int qtdDiasGuardarRegistros) throws Exception;

    /**
     * Chama eliminarRegistrosAntigos de cada tabela e junta as mensagens de erro; vazio quando
     * todas conseguiram.
     */
    protected StringBuffer eliminarRegistros(int qtdDiasGuardarRegistros, DBTab[] tabelas) {
        StringBuffer mensagens = new StringBuffer();

        for (DBTab tabela : tabelas) {
            try {
                tabela.eliminarRegistrosAntigos(qtdDiasGuardarRegistros);
            } catch (Exception e) {
                mensagens.append(e.getMessage()).append("\n");
            }
        }

        return mensagens;
    }
}
