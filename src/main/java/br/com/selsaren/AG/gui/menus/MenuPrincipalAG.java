/*
 * Main menu activity for the AG module. onCreate installs the module's own collaborators into
 * inherited fields before handing setup to the base menu. It then builds ten menu items and binds
 * each item's click handler to a fixed view in the layout. Each handler checks the session, logs a
 * Firebase selection event, and then either prepares a new record through novaFicha or opens
 * another screen. carregaListaItemMenu decides from ParametrosAG flags which items are enabled,
 * and configuraListaMenu shows or hides the matching sections. onResume may force a password
 * change, and onActivityResult logs out when that change does not end in RESULT_OK.
 */
package br.com.selsaren.AG.gui.menus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.SismaAG;
import br.com.selsaren.AG.cadastro.ConfiguracaoTelaCadastroAG;
import br.com.selsaren.AG.cadastro.PersonalizacaoTelaCamposAG;
import br.com.selsaren.AG.configuracao.ConfPersonalizadaAG;
import br.com.selsaren.AG.database.DBEliminacao;
import br.com.selsaren.AG.database.DBEliminacaoLote;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante;
import br.com.selsaren.AG.database.DBMovimentacao;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.database.DBSubCompEliminacao;
import br.com.selsaren.AG.database.DBSubCompEliminacaoLote;
import br.com.selsaren.AG.database.DBSubCompMovimentacao;
import br.com.selsaren.AG.gui.ListaMedicaoMaterialRodanteAberta;
import br.com.selsaren.AG.gui.TelaEliminaComponenteLoteHead;
import br.com.selsaren.AG.gui.TelaEliminaSubCompLoteHead;
import br.com.selsaren.AG.login.LoginConfiguracaoAG;
import br.com.selsaren.AG.mapa.PersonalizacaoMapaAG;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.TelaForcaAlteracaoSenha;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.dialogs.DialogReset;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.gui.mapa.TelaMapa;
import br.com.selsaren.gui.menus.MenuPrincipal;
import br.com.selsaren.model.DadosLogin;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.util.AppPreferences;
import br.com.selsaren.util.Global;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class MenuPrincipalAG extends MenuPrincipal {
    /**
     * Request code shared by startActivityForResult in verificarTrocaSenha and the check in
     * onActivityResult. If it matched a code the base class uses, that result would no longer
     * reach super.
     */
    private static final int ID_RESULT_ACTIVITY_FORCA_TROCA_SENHA = 15;
    /**
     * Assigned near the end of onCreate. fireBaseButtonEvent depends on it, so it is only usable
     * from click handlers that run after onCreate finishes.
     */
    protected FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The item ids below are keys for setItensMenu, getItemMenu, addItemMenuLista and
     * containsItemMenuLista, so each one must be unique among the ten.
     */
    private final int C_MENU_FICHA_MOVIMENTACAO;
    private final int C_MENU_FICHA_ELIMINACAO;
    private final int C_MENU_FICHA_ELIMINACAO_LOTE;
    private final int C_MENU_SUBCOMP_FICHA_ELIMINACAO;
    private final int C_MENU_SUBCOMP_FICHA_ELIMINACAO_LOTE;
    private final int C_MENU_SUBCOMP_FICHA_MOVIMENTACAO;
    private final int C_MENU_CRIAR_FICHA_MEDICAO;
    private final int C_MENU_APONTAR_FICHA_MEDICAO;
    private final int C_MENU_CONSULTA;
    private final int C_MENU_MAPA;

    /**
     * Gives the ten item ids the values 0 to 9, in the order the items are declared.
     */
    public MenuPrincipalAG() {
        C_MENU_FICHA_MOVIMENTACAO = 0;
        C_MENU_FICHA_ELIMINACAO = 1;
        C_MENU_FICHA_ELIMINACAO_LOTE = 2;
        C_MENU_SUBCOMP_FICHA_ELIMINACAO = 3;
        C_MENU_SUBCOMP_FICHA_ELIMINACAO_LOTE = 4;
        C_MENU_SUBCOMP_FICHA_MOVIMENTACAO = 5;
        C_MENU_CRIAR_FICHA_MEDICAO = 6;
        C_MENU_APONTAR_FICHA_MEDICAO = 7;
        C_MENU_CONSULTA = 8;
        C_MENU_MAPA = 9;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Points the static context at this activity before anything else runs. onResume does the
        // same, so after returning from other screens it again refers to this menu.
        SismaAG.contexto = this;

        // Inherited fields assigned before super.onCreate, so they are already set if the base
        // class reads them during its own setup.
        sistema = 1;
        modulo = 11;

        // The module-specific implementations go into inherited fields before super.onCreate for
        // the same reason. dbSqlDDL is used later by novaFicha and
        // abrirTelaApontaMedicaoMaterialRodante, personalizacaoMapa by the map handler, and
        // configuraOnline by acaoExclucao.
        dbSqlDDL = new DBSqlDDL_AG();
        parametros = ParametrosAG.getInstance();
        configuraOnline = new ConfiguracaoOnlineAG();
        personalizacaoTelaCampos = new PersonalizacaoTelaCamposAG();
        personalizacaoMapa = new PersonalizacaoMapaAG();
        configPersonalizada = new ConfPersonalizadaAG();
        loginConfiguracao = new LoginConfiguracaoAG();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_principal);
        setGridAndScroll(R.id.gv, R.id.scroll);
        setToolBar(R.id.menu_principal_toolbar, R.string.app_titulo, R.id.drawer_layout, R.id.nav_view);

        // Inherited check, run once per creation after the toolbar is set up.
        verificaAtualizacao();

        // Every handler returns early when verificarSessaoAtiva is false, so in that case no
        // analytics event is logged and no screen opens. This one opens movement screen 102.
        View.OnClickListener listener = view -> {
             if (!verificarSessaoAtiva())
                 return;

            fireBaseButtonEvent("BT_FICHA_MOVIMENTACAO");
            novaFicha(102);
        };

        // Opens single elimination screen 134 through novaFicha.
        View.OnClickListener listenerFichaEliminacao = view -> {
            if (!verificarSessaoAtiva())
                return;

            fireBaseButtonEvent("BT_FICHA_ELIMINACAO");
            novaFicha(134);
        };

        // Batch elimination. This handler resets the batch record and clears the elimination field
        // customisation before choosing a screen. The reset therefore happens even if novaFicha
        // later refuses the screen.
        View.OnClickListener listenerFichaEliminacaoLote = view -> {
            if (!verificarSessaoAtiva())
                return;

            fireBaseButtonEvent("BT_FICHA_ELIMINACAO_LOTE");

            DBEliminacaoLote.novaFicha();
            PersonalizacaoTelaCamposAG.setCamposEliminacaoComponente(null, null);

            // A value of 0 sends the user to the generic form with screens 135 and 136, and
            // novaFicha resets the record again in its switch. Any other value opens
            // TelaEliminaComponenteLoteHead directly, without novaFicha's screen and date/time
            // checks.
            int tipoTelaEliminaLote = ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_ELIMINA_LOTE_TIPO_TELA);

            if (tipoTelaEliminaLote == 0)
                novaFicha(135);
            else
                TelaEliminaComponenteLoteHead.startActivity(this, null);
        };

        // Sub-component movement, screen 144.
        View.OnClickListener listenerSubCompMovimentacao = view -> {
             if (!verificarSessaoAtiva())
                 return;

            fireBaseButtonEvent("BT_FICHA_SUBCOMP_MOVIMENTACAO");
            novaFicha(144);
        };

        // Sub-component single elimination, screen 138.
        View.OnClickListener listenerSubCompEliminacao = view -> {
             if (!verificarSessaoAtiva())
                 return;

            fireBaseButtonEvent("BT_FICHA_SUBCOMP_ELIMINACAO");
            novaFicha(138);
        };

        // Creates a rolling-gear measurement record on screen 146. Recording against an open
        // measurement is the separate handler below.
        View.OnClickListener listenerCriarMedicao = view -> {
            if (!verificarSessaoAtiva())
                return;

            fireBaseButtonEvent("BT_CRIAR_FICHA_MEDICAO_MATERIAL_RODANTE");
            novaFicha(146);
        };

        // Opens the open-measurement list only after the date/time check in
        // abrirTelaApontaMedicaoMaterialRodante passes.
        View.OnClickListener listenerApontarMedicao = view -> {
            if (!verificarSessaoAtiva())
                return;

            fireBaseButtonEvent("BT_APONTA_MEDICAO_MATERIAL_RODANTE");
            abrirTelaApontaMedicaoMaterialRodante();
        };

        // Same pattern as the component batch handler. It uses FLD_SC_ELIMINA_LOTE_TIPO_TELA: 0
        // runs screens 139 and 140 through novaFicha, and any other value opens
        // TelaEliminaSubCompLoteHead directly.
        View.OnClickListener listenerSubCompEliminacaoLote = view -> {
             if (!verificarSessaoAtiva())
                 return;

            fireBaseButtonEvent("BT_FICHA_SUBCOMP_ELIMINACAO_LOTE");

            DBSubCompEliminacaoLote.novaFicha();
            PersonalizacaoTelaCamposAG.setCamposEliminacaoSubComp(null, null);

            int tipoTelaEliminaLote = ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_SC_ELIMINA_LOTE_TIPO_TELA);

            if (tipoTelaEliminaLote == 0)
                novaFicha(139);
            else
                TelaEliminaSubCompLoteHead.startActivity(this, null);
        };

        // Constructing MenuConsulta with this activity is the whole action of this item.
        View.OnClickListener listenerConsulta = view -> {
            if (!verificarSessaoAtiva())
                return;

            new MenuConsulta(this);
        };

        // Hands the module's map customisation to TelaMapa as an extra, so its type must be one
        // that Intent extras accept.
        View.OnClickListener listenerMapa = view -> {
            if (!verificarSessaoAtiva())
                return;

            Intent it = new Intent(this, TelaMapa.class);
            it.putExtra("PERSONALIZACAO_MAPA", personalizacaoMapa);
            startActivity(it);
        };

        // Each item takes an id, label, icon, cell layout and listener. Query and map use their
        // own icons and coloured layouts, while all record items share the form icon and the
        // default layout.
        setItensMenu(new ItemMenu[]{
                new ItemMenu(C_MENU_FICHA_MOVIMENTACAO, getString(R.string.FICHA_MOVIMENTACAO), R.drawable.atalho_ficha, R.layout.adpter_gridview, listener),
                new ItemMenu(C_MENU_FICHA_ELIMINACAO, getString(R.string.FICHA_ELIMINACAO), R.drawable.atalho_ficha, R.layout.adpter_gridview, listenerFichaEliminacao),
                new ItemMenu(C_MENU_FICHA_ELIMINACAO_LOTE, getString(R.string.FICHA_ELIMINACAO_LOTE), R.drawable.atalho_ficha, R.layout.adpter_gridview, listenerFichaEliminacaoLote),
                new ItemMenu(C_MENU_SUBCOMP_FICHA_ELIMINACAO, getString(R.string.FICHA_SUBCOMP_ELIMINACAO), R.drawable.atalho_ficha, R.layout.adpter_gridview, listenerSubCompEliminacao),
                new ItemMenu(C_MENU_SUBCOMP_FICHA_ELIMINACAO_LOTE, getString(R.string.FICHA_SUBCOMP_ELIMINACAO_LOTE), R.drawable.atalho_ficha, R.layout.adpter_gridview, listenerSubCompEliminacaoLote),
                new ItemMenu(C_MENU_SUBCOMP_FICHA_MOVIMENTACAO, getString(R.string.FICHA_SUBCOMP_MOVIMENTACAO), R.drawable.atalho_ficha, R.layout.adpter_gridview, listenerSubCompMovimentacao),
                new ItemMenu(C_MENU_CRIAR_FICHA_MEDICAO, getString(R.string.FICHA_MEDICAO_MATERIAL_RODANTE_CRIAR), R.drawable.atalho_ficha, R.layout.adpter_gridview, listenerCriarMedicao),
                new ItemMenu(C_MENU_APONTAR_FICHA_MEDICAO, getString(R.string.FICHA_MEDICAO_MATERIAL_RODANTE_APONTAR), R.drawable.atalho_ficha, R.layout.adpter_gridview, listenerApontarMedicao),
                new ItemMenu(C_MENU_CONSULTA, getString(R.string.G_CON001), R.drawable.atalho_consulta, R.layout.adpter_gridview_light_blue, listenerConsulta),
                new ItemMenu(C_MENU_MAPA, getString(R.string.G_GPS_APONTAMENTOS), R.drawable.atalho_mapa, R.layout.adpter_gridview_dark_blue, listenerMapa)
        });

        configuraInfoModulo();
        configuraBotoesMenuFooter();

        // The sectioned views in the layout reuse the item listeners through getItemMenu, so they
        // behave the same as the menu items. Their visibility is set in configuraListaMenu.
        findViewById(R.id.item_ficha_movimentacao).setOnClickListener(getItemMenu(C_MENU_FICHA_MOVIMENTACAO).getOnClickListener());
        findViewById(R.id.item_ficha_eliminacao).setOnClickListener(getItemMenu(C_MENU_FICHA_ELIMINACAO).getOnClickListener());
        findViewById(R.id.item_ficha_eliminacao_lote).setOnClickListener(getItemMenu(C_MENU_FICHA_ELIMINACAO_LOTE).getOnClickListener());
        findViewById(R.id.item_ficha_subcomp_movimentacao).setOnClickListener(getItemMenu(C_MENU_SUBCOMP_FICHA_MOVIMENTACAO).getOnClickListener());
        findViewById(R.id.item_ficha_subcomp_eliminacao).setOnClickListener(getItemMenu(C_MENU_SUBCOMP_FICHA_ELIMINACAO).getOnClickListener());
        findViewById(R.id.item_ficha_subcomp_eliminacao_lote).setOnClickListener(getItemMenu(C_MENU_SUBCOMP_FICHA_ELIMINACAO_LOTE).getOnClickListener());
        findViewById(R.id.item_criar_ficha_med_material_rodante).setOnClickListener(getItemMenu(C_MENU_CRIAR_FICHA_MEDICAO).getOnClickListener());
        findViewById(R.id.item_apontar_ficha_med_material_rodante).setOnClickListener(getItemMenu(C_MENU_APONTAR_FICHA_MEDICAO).getOnClickListener());
        findViewById(R.id.item_consulta).setOnClickListener(getItemMenu(C_MENU_CONSULTA).getOnClickListener());
        findViewById(R.id.item_mapa).setOnClickListener(getItemMenu(C_MENU_MAPA).getOnClickListener());

        // google analytics firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // App-open event keyed by the inherited coletor value and the company name from
        // ParametrosAG. Button events below use the same two fields.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(coletor));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ParametrosAG.getInstance().getNomeEmpresaForFirebase());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the forced password change is handled here. Any result other than RESULT_OK,
        // including the user backing out with RESULT_CANCELED, ends the session. All other request
        // codes go to the base class.
        if (requestCode == ID_RESULT_ACTIVITY_FORCA_TROCA_SENHA) {
            if (resultCode != Activity.RESULT_OK)
                fazerLogout();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clears the stored login data and closes the menu. The clearing comes first, so the login is
     * not left saved once this activity is gone.
     */
    private void fazerLogout() {
        new AppPreferences(this).setDadosLogin(null);
        finish();
    }

    private void abrirTelaApontaMedicaoMaterialRodante() {
        // A configuration table built on the module's DDL object feeds the date/time validation.
        // The list screen opens only when validaDataHoraApontamento returns true.
        DBConfiguracao bdConfig = new DBConfiguracao(dbSqlDDL);

        if (Global.validaDataHoraApontamento(this, bdConfig))
            startActivity(new Intent(getContext(), ListaMedicaoMaterialRodanteAberta.class));
    }

    @Override
    protected void onResume() {
        // The check below runs on every resume while the flag is on, including right after
        // returning from TelaForcaAlteracaoSenha. An unsuccessful result has already called finish
        // in onActivityResult by then.
        SismaAG.contexto = this;
        super.onResume();

        if (ParametrosAG.getInstance().getForcaTrocaSenha())
            verificarTrocaSenha();
    }

    /**
     * Does nothing when there is no login data or when deveForcarTrocaSenha returns false.
     * Otherwise it shows an alert whose button opens the password screen for a result, with extras
     * built from the same login data.
     */
    private void verificarTrocaSenha() {
        DadosLogin dadosLogin = Login.getDadosLogin();

        if (dadosLogin != null) {
            LoginConfiguracaoAG configLogin = new LoginConfiguracaoAG();

            if (configLogin.deveForcarTrocaSenha(this, dadosLogin))
                new DialogAlerta(this, getString(R.string.G_A000), getString(R.string.ALERTA_AVISO_TROCA_SENHA), view -> {
                    Intent intent = new Intent(this, TelaForcaAlteracaoSenha.class);
                    intent.putExtras(configLogin.getExtrasForcaTrocaSenha(this, dadosLogin));
                    startActivityForResult(intent, ID_RESULT_ACTIVITY_FORCA_TROCA_SENHA);
                });
        }
    }

    /**
     * Logs SELECT_CONTENT with the button tag as the category, plus the same id and company fields
     * as the app-open event.
     */
    private void fireBaseButtonEvent(String category) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(coletor));
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ParametrosAG.getInstance().getNomeEmpresaForFirebase());

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Gathers the seven module record tables, plus photos built with the online configuration, and
     * hands them with the string array to DialogReset, which presents the reset.
     */
    @Override
    protected void acaoExclucao() {
        ArrayList<DBTab> list = new ArrayList<>();
        list.add(new DBMovimentacao());
        list.add(new DBEliminacao());
        list.add(new DBEliminacaoLote());
        list.add(new DBSubCompEliminacao());
        list.add(new DBSubCompEliminacaoLote());
        list.add(new DBSubCompMovimentacao());
        list.add(new DBMedicaoMaterialRodante());
        list.add(new DBFoto(configuraOnline));

        new DialogReset(getContext(), list, null, new String[]{"bt"});
    }

    /**
     * Opens the generic form for a record type. It first shows a toast and stops if the screen
     * configuration is invalid, and it stops without a message if validarControleDataHoraGravacao
     * fails. Only after both checks does it reset the matching record and start TelaCadastro.
     */
    private void novaFicha(int idTela) {
        TabConfigTela configTela = new TabConfigTela(dbSqlDDL);

        if (!configTela.validaConfiguracaoFicha(idTela)) {
            Global.exibeMensagemToast(getContext(), getString(R.string.FICHA_INVALIDA));
            return;
        }

        if (!validarControleDataHoraGravacao())
            return;

        // Each case maps the requested screen to the screens the form will show and resets that
        // record type. For example, 135 becomes {135, 136} and 139 becomes {139, 140}. An id
        // outside the seven cases leaves idTelas null, but every caller in this class passes one
        // of the seven.
        int[] idTelas = null;

        switch (idTela) {
            case 102:
                idTelas = new int[]{102};
                DBMovimentacao.novaFicha();
                break;
            case 134:
                idTelas = new int[]{134};
                DBEliminacao.novaFicha();
                break;
            case 135:
                idTelas = new int[]{135, 136};
                DBEliminacaoLote.novaFicha();
                break;
            case 138:
                idTelas = new int[]{138};
                DBSubCompEliminacao.novaFicha();
                break;
            case 139:
                idTelas = new int[]{139, 140};
                DBSubCompEliminacaoLote.novaFicha();
                break;
            case 144:
                idTelas = new int[]{144};
                DBSubCompMovimentacao.novaFicha();
                break;
            case 146:
                idTelas = new int[]{146};
                DBMedicaoMaterialRodante.novaFicha();
                break;
        }

        // The form receives the screen id array, a new AG form configuration and the shared field
        // customisation created in onCreate.
        Intent intent = new Intent(getContext(), TelaCadastro.class).putExtra("id_tela", idTelas)
                    .putExtra("configuracao", new ConfiguracaoTelaCadastroAG())
                    .putExtra("personalizacao", personalizacaoTelaCampos);

        startActivity(intent);
    }

    /**
     * Fills the enabled item list from configuration flags. Query is always added, and the
     * rolling-gear flag adds both the create and record items together. The map item uses a
     * literal key instead of a TabConfiguracao constant.
     */
    @Override
    protected void carregaListaItemMenu() {
        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_MOVIMENTACAO))
            addItemMenuLista(C_MENU_FICHA_MOVIMENTACAO);

        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_ELIMINACAO))
            addItemMenuLista(C_MENU_FICHA_ELIMINACAO);

        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_ELIMINACAO_LOTE))
            addItemMenuLista(C_MENU_FICHA_ELIMINACAO_LOTE);

        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_HABILITA_FICHA_MOVIMENTA))
            addItemMenuLista(C_MENU_SUBCOMP_FICHA_MOVIMENTACAO);

        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_HABILITA_FICHA_ELIMINA))
            addItemMenuLista(C_MENU_SUBCOMP_FICHA_ELIMINACAO);

        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_HABILITA_FICHA_ELIMINA_LOTE))
            addItemMenuLista(C_MENU_SUBCOMP_FICHA_ELIMINACAO_LOTE);

        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_MATE_RODANTE)) {
            addItemMenuLista(C_MENU_CRIAR_FICHA_MEDICAO);
            addItemMenuLista(C_MENU_APONTAR_FICHA_MEDICAO);
        }

        addItemMenuLista(C_MENU_CONSULTA);

        if (ParametrosAG.getInstance().getBooleanConfig("EXIBIR_BT_MAPA"))
            addItemMenuLista(C_MENU_MAPA);
    }

    /**
     * A section is visible when at least one of its items is enabled, and each fixed view follows
     * its own item. For example, only movement enabled gives the component section with one
     * visible entry.
     */
    @Override
    protected void configuraListaMenu() {
        boolean secaoCompVisivel = containsItemMenuLista(C_MENU_FICHA_MOVIMENTACAO) ||
                containsItemMenuLista(C_MENU_FICHA_ELIMINACAO) ||
                containsItemMenuLista(C_MENU_FICHA_ELIMINACAO_LOTE);

        findViewById(R.id.ll_secao_comp).setVisibility(secaoCompVisivel ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_ficha_movimentacao).setVisibility(containsItemMenuLista(C_MENU_FICHA_MOVIMENTACAO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_ficha_eliminacao).setVisibility(containsItemMenuLista(C_MENU_FICHA_ELIMINACAO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_ficha_eliminacao_lote).setVisibility(containsItemMenuLista(C_MENU_FICHA_ELIMINACAO_LOTE) ? View.VISIBLE : View.GONE);

        boolean secaoSubcompVisivel = containsItemMenuLista(C_MENU_SUBCOMP_FICHA_MOVIMENTACAO) ||
                containsItemMenuLista(C_MENU_SUBCOMP_FICHA_ELIMINACAO) ||
                containsItemMenuLista(C_MENU_SUBCOMP_FICHA_ELIMINACAO_LOTE);

        findViewById(R.id.ll_secao_subcomp).setVisibility(secaoSubcompVisivel ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_ficha_subcomp_movimentacao).setVisibility(containsItemMenuLista(C_MENU_SUBCOMP_FICHA_MOVIMENTACAO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_ficha_subcomp_eliminacao).setVisibility(containsItemMenuLista(C_MENU_SUBCOMP_FICHA_ELIMINACAO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_ficha_subcomp_eliminacao_lote).setVisibility(containsItemMenuLista(C_MENU_SUBCOMP_FICHA_ELIMINACAO_LOTE) ? View.VISIBLE : View.GONE);

        // The rolling-gear section depends only on the create item. The two rolling-gear items are
        // always added together, so this also covers the record item. The query view is not
        // toggled here because query is always enabled.
        boolean secaoMatRodanteVisivel = containsItemMenuLista(C_MENU_CRIAR_FICHA_MEDICAO);

        findViewById(R.id.ll_secao_material_rodante).setVisibility(secaoMatRodanteVisivel ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_criar_ficha_med_material_rodante).setVisibility(containsItemMenuLista(C_MENU_CRIAR_FICHA_MEDICAO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_apontar_ficha_med_material_rodante).setVisibility(containsItemMenuLista(C_MENU_APONTAR_FICHA_MEDICAO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_mapa).setVisibility(containsItemMenuLista(C_MENU_MAPA) ? View.VISIBLE : View.GONE);
    }

    /**
     * Inactivity logout settings come from ParametrosAG rather than from the base defaults.
     */
    @Override
    protected boolean getUtilizaLogoutInatividade() {
        return ParametrosAG.getInstance().getUtilizaLogoutInatividade();
    }

    @Override
    protected int getTempoInatividade() {
        return ParametrosAG.getInstance().getTempoInatividade();
    }

    /**
     * Returns this activity as the Context, used by novaFicha, acaoExclucao and the measurement
     * launcher.
     */
    public Context getContext() {
        return this;
    }
}
