package br.com.selsaren.gui.menus;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selsaren.AG.R;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.login.LoginConfiguracao;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.model.DadosLogin;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.Sincronismo;
import br.com.selsaren.online.Transmissao;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.util.AppPreferences;
import br.com.selsaren.util.Global;

import java.util.ArrayList;

/**
 * Base do menu principal dos modulos. O modulo preenche os campos protegidos antes de
 * super.onCreate, registra os itens com setItensMenu e diz quais estao habilitados em
 * carregaListaItemMenu; a base chama carregaListaItemMenu e configuraListaMenu ao registrar os
 * itens e a cada onResume (depois de um sincronismo a configuracao pode ter mudado). A barra
 * oferece sincronismo, transmissao, limpeza dos dados (acaoExclucao), configuracao e logout.
 * Com getUtilizaLogoutInatividade, getTempoInatividade minutos sem uso encerram a sessao e pedem
 * o login de novo (verificarSessaoAtiva).
 */
public abstract class MenuPrincipal extends AppCompatActivity {

    private static final int ID_RESULT_LOGIN = 20;
    private static final int ID_RESULT_SINCRONISMO = 21;
    private static final int ID_RESULT_TRANSMISSAO = 22;

    protected int sistema;
    protected int modulo;
    protected int coletor;
    protected DBSqlDDL dbSqlDDL;
    protected Parametros parametros;
    protected ConfiguracaoOnline configuraOnline;
    protected PersonalizacaoTelaCampos personalizacaoTelaCampos;
    protected PersonalizacaoMapa personalizacaoMapa;
    protected ConfigPersonalizada configPersonalizada;
    protected LoginConfiguracao loginConfiguracao;

    private ItemMenu[] itensMenu;
    private final ArrayList<Integer> listaItemMenu = new ArrayList<>();
    private long ultimaInteracao;

    /**
     * Um item do menu: id e a acao do clique. Titulo, icone e layout seriam da celula do grid, que
     * fica escondido (setGridAndScroll).
     */
    public static class ItemMenu {
        private final int id;
        private final View.OnClickListener onClickListener;

        public ItemMenu(int id, String titulo, int icone, int layout, View.OnClickListener onClickListener) {
            this.id = id;
            this.onClickListener = onClickListener;
        }

        public int getId() {
            return id;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            coletor = Integer.parseInt(new DBConfiguracao(dbSqlDDL).getNumeroColetor());
        } catch (Exception e) {
            coletor = 0;
        }

        ultimaInteracao = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (itensMenu != null)
            atualizaMenu();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        long agora = SystemClock.elapsedRealtime();
        if (!getUtilizaLogoutInatividade() || agora - ultimaInteracao <= getTempoInatividade() * 60000L)
            ultimaInteracao = agora;
    }

    /**
     * O menu exibido e o bloco fixo do scroll (itens e secoes que configuraListaMenu mostra ou
     * esconde); o grid fica escondido.
     */
    protected void setGridAndScroll(int idGrid, int idScroll) {
        findViewById(idGrid).setVisibility(View.GONE);
        findViewById(idScroll).setVisibility(View.VISIBLE);
    }

    /**
     * A Toolbar vira a barra da tela com o titulo; as acoes ficam no menu de opcoes dela, entao a
     * gaveta (idDrawerLayout, idNavView) nao e usada.
     */
    protected void setToolBar(int idToolbar, int idTitulo, int idDrawerLayout, int idNavView) {
        Toolbar toolbar = findViewById(idToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(idTitulo);
    }

    /**
     * Avisa quando o servidor informou, no sincronismo, uma versao do aplicativo diferente da
     * instalada (CONFIGURACAO_SERVIDOR.VERSAO_APP_WS) e onde busca-la.
     */
    protected void verificaAtualizacao() {
        DadosConfiguracao dadosConfiguracao = new DBConfiguracao(dbSqlDDL).getConfiguracao();
        String versaoServidor = dadosConfiguracao == null ? null : dadosConfiguracao.getVersaoAppWS();

        if (versaoServidor != null && !versaoServidor.trim().isEmpty()
                && !versaoServidor.equalsIgnoreCase(configPersonalizada.getVersaoModulo())) {
            new DialogAlerta(this, getString(R.string.G_INFO), getString(R.string.INFO_NOVA_VERSAO)
                    .replace("@VERSAO@", versaoServidor)
                    .replace("@DIRETORIO@", configPersonalizada.getDirDownloadApp()), null);
        }
    }

    /**
     * Subtitulo da barra: versao do modulo e usuario logado.
     */
    protected void configuraInfoModulo() {
        String info = configPersonalizada.getLabelVersaoModulo(this);
        DadosLogin dadosLogin = Login.getDadosLogin();
        if (dadosLogin != null)
            info += " - " + getString(R.string.USUARIO) + ": " + dadosLogin.getUsuario();

        getSupportActionBar().setSubtitle(info);
    }

    /**
     * Botoes de sincronismo e transmissao do rodape do menu.
     */
    protected void configuraBotoesMenuFooter() {
        findViewById(R.id.menu_principal_bt_sincronismo).setOnClickListener(view -> {
            if (verificarSessaoAtiva())
                abrirSincronismo();
        });
        findViewById(R.id.menu_principal_bt_transmissao).setOnClickListener(view -> {
            if (verificarSessaoAtiva())
                abrirTransmissao();
        });
    }

    protected void setItensMenu(ItemMenu[] itens) {
        itensMenu = itens;
        atualizaMenu();
    }

    protected ItemMenu getItemMenu(int id) {
        for (ItemMenu item : itensMenu) {
            if (item.getId() == id)
                return item;
        }
        return null;
    }

    protected void addItemMenuLista(int id) {
        listaItemMenu.add(id);
    }

    protected boolean containsItemMenuLista(int id) {
        return listaItemMenu.contains(id);
    }

    private void atualizaMenu() {
        listaItemMenu.clear();
        carregaListaItemMenu();
        configuraListaMenu();
    }

    /** Marca com addItemMenuLista os itens que a configuracao habilita. */
    protected abstract void carregaListaItemMenu();

    /** Mostra ou esconde no layout os itens e secoes conforme containsItemMenuLista. */
    protected abstract void configuraListaMenu();

    /** Limpeza dos dados locais das fichas, oferecida no menu de opcoes. */
    protected abstract void acaoExclucao();

    protected abstract boolean getUtilizaLogoutInatividade();

    /** Minutos sem uso que encerram a sessao. */
    protected abstract int getTempoInatividade();

    /**
     * Falso quando a sessao expirou por inatividade: o login e pedido de novo e a acao nao deve
     * seguir. Verdadeiro conta como uso e renova o prazo.
     */
    protected boolean verificarSessaoAtiva() {
        long agora = SystemClock.elapsedRealtime();

        if (getUtilizaLogoutInatividade() && agora - ultimaInteracao > getTempoInatividade() * 60000L) {
            Login.setDadosLogin(null);
            new AppPreferences(this).setDadosLogin(null);
            startActivityForResult(new Intent(this, Login.class).putExtra(Login.EXTRA_PERSONALIZACAO, personalizacaoTelaCampos), ID_RESULT_LOGIN);
            return false;
        }

        ultimaInteracao = agora;
        return true;
    }

    protected boolean validarControleDataHoraGravacao() {
        return Global.validaDataHoraApontamento(this, new DBConfiguracao(dbSqlDDL));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Integer idMenuCustom = configPersonalizada.getIDMenuPrincipalCustom();
        getMenuInflater().inflate(idMenuCustom != null ? idMenuCustom : R.menu.menu_principal_opcoes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_principal_acao_logout) {
            logout();
            return true;
        }

        if (!verificarSessaoAtiva())
            return true;

        if (id == R.id.menu_principal_acao_sincronismo) {
            abrirSincronismo();
        } else if (id == R.id.menu_principal_acao_transmissao) {
            abrirTransmissao();
        } else if (id == R.id.menu_principal_acao_reset) {
            acaoExclucao();
        } else if (id == R.id.menu_principal_acao_configuracao) {
            startActivity(new Intent(this, Configuracao.class)
                    .putExtra("configuracao", configPersonalizada)
                    .putExtra("personalizacao", personalizacaoTelaCampos));
        } else {
            configPersonalizada.onOptionsItemSelectedCustom(this, item);
        }
        return true;
    }

    private void abrirSincronismo() {
        startActivityForResult(new Intent(this, Sincronismo.class).putExtra("CONFIGURACAO_ONLINE", configuraOnline), ID_RESULT_SINCRONISMO);
    }

    private void abrirTransmissao() {
        startActivityForResult(new Intent(this, Transmissao.class).putExtra("CONFIGURACAO_ONLINE", configuraOnline), ID_RESULT_TRANSMISSAO);
    }

    private void logout() {
        Login.setDadosLogin(null);
        new AppPreferences(this).setDadosLogin(null);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ID_RESULT_LOGIN) {
            // Sem novo login a sessao acabou.
            if (resultCode == RESULT_OK) {
                ultimaInteracao = SystemClock.elapsedRealtime();
                configuraInfoModulo();
            } else {
                finish();
            }
        } else if (requestCode == ID_RESULT_SINCRONISMO) {
            parametros.atualizaConfig();
        }
    }
}
