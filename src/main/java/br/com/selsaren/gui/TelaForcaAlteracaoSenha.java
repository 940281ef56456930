/*
 * Forces the logged user to set a new password: onCreate reads the user name and a Parcelable
 * PersonalizacaoTelaCampos from the intent, shows the user label and wires the two buttons. gravar
 * runs the personalization's own check, then the empty and match checks. It sets RESULT_OK and
 * finishes only when all checks pass and the update returns; any exception keeps the screen open
 * and shows its message in an alert.
 */
package br.com.selsaren.gui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.gui.dialogs.DialogAlerta;

/**
 * Troca obrigatoria de senha do usuario logado. A nova senha, digitada duas vezes, e gravada por
 * PersonalizacaoTelaCampos.atualizaSenhaUsuario; a tela devolve RESULT_OK quando gravou e
 * RESULT_CANCELED no cancelar ou no voltar.
 */
public class TelaForcaAlteracaoSenha extends AppCompatActivity {

    public static final String EXTRA_USUARIO = "usuario";
    public static final String EXTRA_PERSONALIZACAO = "personalizacao";

    private String usuario;
    private PersonalizacaoTelaCampos personalizacao;
    private EditText etNovaSenha;
    private EditText etConfirmaSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_forca_alteracao_senha);
        setTitle(R.string.TITULO_TROCA_SENHA);

        usuario = getIntent().getStringExtra(EXTRA_USUARIO);
        // Both extras are required: personalizacao is used without a null check here and in
        // gravar.
        personalizacao = getIntent().getParcelableExtra(EXTRA_PERSONALIZACAO);

        TextView tvUsuario = findViewById(R.id.tela_forca_alteracao_senha_tv_usuario);
        tvUsuario.setText(personalizacao.getLabelUsuarioAlteracaoSenha(this) + ": " + usuario);

        etNovaSenha = findViewById(R.id.tela_forca_alteracao_senha_et_nova);
        etConfirmaSenha = findViewById(R.id.tela_forca_alteracao_senha_et_confirma);

        findViewById(R.id.tela_forca_alteracao_senha_bt_gravar).setOnClickListener(view -> gravar());
        findViewById(R.id.tela_forca_alteracao_senha_bt_cancelar).setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void gravar() {
        String novaSenha = etNovaSenha.getText().toString();

        try {
            personalizacao.consistenciaUsuarioAlteracaoSenha(this, usuario);

            // Emptiness is tested on the trimmed text but equality on the raw text, so "abc " and
            // "abc" pass the first check and fail the second.
            if (novaSenha.trim().isEmpty())
                throw new Exception(getString(R.string.ERRO_SENHA_VAZIA));

            if (!novaSenha.equals(etConfirmaSenha.getText().toString()))
                throw new Exception(getString(R.string.ERRO_SENHA_CONFIRMACAO));

            personalizacao.atualizaSenhaUsuario(this, usuario, novaSenha);
        } catch (Exception e) {
            // Catches failures from every step, including atualizaSenhaUsuario; no result is set,
            // so the user can try again.
            new DialogAlerta(this, getString(R.string.G_A000), e.getMessage(), null);
            return;
        }

        setResult(RESULT_OK);
        finish();
    }
}
