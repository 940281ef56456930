/*
 * Checks a user code and password against the USUARIO table, plus company and point codes when the
 * configuration asks for them, and then opens a session. onCreate reads the flags and wires the
 * buttons. entrar runs the checks in order and stops at the first exception, which it shows in an
 * alert. A successful login goes to the static session fields and to AppPreferences before
 * RESULT_OK is returned. The static DadosLogin and the LOGIN_* copies are shared process-wide and
 * are cleared through setDadosLogin(null).
 */
package br.com.selsaren.gui.login;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.table.TabUsuario;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.gui.cadastro.DialogPesquisa;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.model.DadosLogin;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.util.AppPreferences;

/**
 * Tela de login: codigo do usuario e senha conferidos na tabela USUARIO; empresa e ponto tambem
 * quando CONFIGURACAO.LOGIN_INFORMA_EMPRESA / LOGIN_INFORMA_PONTO estao ligados. Iniciada para
 * resultado com o extra "personalizacao" (PersonalizacaoTelaCampos); devolve RESULT_OK quando o
 * login foi aceito.
 */
public class Login extends AppCompatActivity {

    /**
     * The launching Intent must carry this extra, because onCreate dereferences it without a null
     * check.
     */
    public static final String EXTRA_PERSONALIZACAO = "personalizacao";

    /** Tabelas de pesquisa do login em PersonalizacaoTelaCampos.getTabelaPesquisa. */
    private static final int ID_PESQUISA_USUARIO = 1000000;
    /**
     * These ids select both the search list in pesquisar and the table whose consistencia
     * validates the typed code in entrar.
     */
    private static final int ID_PESQUISA_EMPRESA = 1000001;
    private static final int ID_PESQUISA_PONTO = 1000002;

    /**
     * These static copies are kept in step with dadosLogin only through setDadosLogin.
     */
    public static String LOGIN_USUARIO_CODI;
    public static String LOGIN_EMPRESA;
    public static String LOGIN_PONTO;

    private static DadosLogin dadosLogin;

    private PersonalizacaoTelaCampos personalizacao;
    private boolean informaEmpresa;
    private boolean informaPonto;

    private EditText etUsuario;
    private EditText etSenha;
    private EditText etEmpresa;
    private EditText etPonto;

    public static DadosLogin getDadosLogin() {
        return dadosLogin;
    }

    /**
     * Instala o usuario da sessao (ou encerra a sessao, com null) nos campos estaticos que as
     * fichas leem.
     */
    public static void setDadosLogin(DadosLogin dados) {
        dadosLogin = dados;
        // The null check lets a single setDadosLogin(null) clear all three fields together.
        LOGIN_USUARIO_CODI = dados == null ? null : dados.getUsuario();
        LOGIN_EMPRESA = dados == null ? null : dados.getEmpresa();
        LOGIN_PONTO = dados == null ? null : dados.getPonto();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setTitle(R.string.app_titulo);

        personalizacao = getIntent().getParcelableExtra(EXTRA_PERSONALIZACAO);
        Parametros parametros = personalizacao.getParametros();

        // The flags are read once, so a configuration change made while the screen is open does
        // not take effect here.
        informaEmpresa = parametros.getBooleanConfig("LOGIN_INFORMA_EMPRESA");
        informaPonto = parametros.getBooleanConfig("LOGIN_INFORMA_PONTO");
        boolean habilitaPesquisa = parametros.getBooleanConfig("HABILITA_PESQUISA_LOGIN");

        etUsuario = findViewById(R.id.login_et_usuario);
        etSenha = findViewById(R.id.login_et_senha);
        etEmpresa = findViewById(R.id.login_et_empresa);
        etPonto = findViewById(R.id.login_et_ponto);

        // Hidden rows are also skipped by entrar, which reads empresa and ponto only when their
        // flag is set.
        findViewById(R.id.login_ll_empresa).setVisibility(informaEmpresa ? View.VISIBLE : View.GONE);
        findViewById(R.id.login_ll_ponto).setVisibility(informaPonto ? View.VISIBLE : View.GONE);

        configuraPesquisa(R.id.login_bt_pesquisa_usuario, ID_PESQUISA_USUARIO, etUsuario, habilitaPesquisa);
        configuraPesquisa(R.id.login_bt_pesquisa_empresa, ID_PESQUISA_EMPRESA, etEmpresa, habilitaPesquisa);
        configuraPesquisa(R.id.login_bt_pesquisa_ponto, ID_PESQUISA_PONTO, etPonto, habilitaPesquisa);

        findViewById(R.id.login_bt_entrar).setOnClickListener(view -> entrar());
        findViewById(R.id.login_bt_sair).setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void configuraPesquisa(int idBotao, int idTabela, EditText destino, boolean habilitaPesquisa) {
        View botao = findViewById(idBotao);
        // The listener is attached even when the button is hidden, so a hidden button simply never
        // receives taps.
        botao.setVisibility(habilitaPesquisa ? View.VISIBLE : View.GONE);
        botao.setOnClickListener(view -> pesquisar(idTabela, destino));
    }

    /**
     * A lista de pesquisa dos formularios (DialogPesquisa); o codigo escolhido vai para o campo.
     */
    private void pesquisar(int idTabela, EditText destino) {
        // The callback writes the chosen code into the target field, replacing whatever was typed
        // there.
        new DialogPesquisa(this, personalizacao.getTabelaPesquisa(idTabela), null, R.array.id_pesq_forma_padrao,
                personalizacao.getExibicaoPadraoPesquisa(), personalizacao.getOrdenacaoPadraoPesquisa(),
                codigo -> destino.setText(codigo));
    }

    private void entrar() {
        // The user code is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password.
        String usuario = etUsuario.getText().toString().trim();
        String senha = etSenha.getText().toString();
        String empresa = null;
        String ponto = null;

        // The order is user and password, then company, then point, and the first failure ends the
        // attempt.
        try {
            consisteUsuarioSenha(usuario, senha);

            if (informaEmpresa) {
                empresa = etEmpresa.getText().toString().trim();
                personalizacao.getTabelaPesquisa(ID_PESQUISA_EMPRESA).consistencia(this, new String[]{empresa});
            }

            if (informaPonto) {
                ponto = etPonto.getText().toString().trim();
                personalizacao.getTabelaPesquisa(ID_PESQUISA_PONTO).consistencia(this, new String[]{ponto});
            }
        } catch (Exception e) {
            // Nothing is stored on failure, and the screen stays open for another try.
            new DialogAlerta(this, getString(R.string.G_A000), e.getMessage(), null);
            return;
        }

        // empresa and ponto stay null when their fields are disabled.
        DadosLogin dados = new DadosLogin(usuario, empresa, ponto);
        setDadosLogin(dados);
        // The session is also persisted, on top of the static fields.
        new AppPreferences(this).setDadosLogin(dados);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Usuario inexistente: ERRO_USU; senha diferente da gravada em USUARIO.SENHA: ERRO_SENHA_INVALIDA.
     */
    private void consisteUsuarioSenha(String usuario, String senha) throws Exception {
        // Only SENHA is selected, filtered by the user code given as a bound argument.
        DBSqlDML sql = new DBSqlDML(DBConnection.getInstance(personalizacao.getDBSqlDDL()));
        Cursor cursor = sql.query(TabUsuario.TBL_USUARIO, new String[]{TabUsuario.FLD_SENHA},
                TabUsuario.FLD_CODIUSUA + " = ?", new String[]{usuario}, null, null, null);
        try {
            if (!cursor.moveToFirst())
                throw new Exception(getString(R.string.ERRO_USU));

            String senhaGravada = cursor.getString(0);
            // A null stored password counts as empty. Example: SENHA null and typed password ""
            // passes the check.
            if (!senha.equals(senhaGravada == null ? "" : senhaGravada))
                throw new Exception(getString(R.string.ERRO_SENHA_INVALIDA));
        } finally {
            // The cursor is closed both on success and when either exception is thrown.
            cursor.close();
        }
    }
}
