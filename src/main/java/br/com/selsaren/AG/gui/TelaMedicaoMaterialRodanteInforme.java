/*
 * Android screen where a user enters one measurement value for one item of an undercarriage
 * measurement sheet and saves it. The launch extras name the sheet, the component and the item,
 * and the sheet and item are loaded before anything is shown. Setup runs in a fixed order: the
 * header and component come first, then the subcomponent and characteristic, then the reference
 * limits and the previous reading, then the input field, because each later step reads fields the
 * earlier ones set. On OK the value is checked against the limits when that is enabled and then
 * written. The screen then closes or reloads itself with the next pending item of the same sheet
 * and component.
 */
package br.com.selsaren.AG.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selsaren.AG.Global;
import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodanteItem;
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodante;
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodanteItem;
import br.com.selsaren.AG.model.Frota;
import br.com.selsaren.AG.model.FrotaLastFichaMedicao;
import br.com.selsaren.AG.model.FrotaMaterialRodante;
import br.com.selsaren.AG.model.FrotaMaterialRodanteCaracteristica;
import br.com.selsaren.AG.model.MedicaoCaracteristica;
import br.com.selsaren.AG.model.MedicaoTabela;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabFrotaLastFichaMedicao;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabMedicaoCaracteristica;
import br.com.selsaren.AG.table.TabMedicaoTabela;
import br.com.selsaren.AG.table.TabMetodoMedicao;
import br.com.selsaren.AG.table.TabModeloAgregado;
import br.com.selsaren.AG.table.TabModeloSubAgregado;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.AG.util.AGPreferences;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;

import java.util.List;

/**
 * Every user path ends in one of three ways: the activity finishes, a DialogAlerta is shown, or
 * the views are refilled for another item, so the state fields below always describe the item
 * currently on screen.
 */
public class TelaMedicaoMaterialRodanteInforme extends BaseActivity {

    /**
     * Sheet number from the launch extras, or -1 when the extras are missing; it is later used to
     * list pending items.
     */
    private long numeDocu;
    /**
     * Database id of the item being edited; it starts as the launch extra and is replaced by the
     * next pending item's id, so a later save writes to whatever item is shown.
     */
    private long itemID;
    /**
     * Component control code from the launch extras; it picks the right or left component and
     * filters the pending items.
     */
    private String agreCrtl;
    /**
     * Equipment id taken from the sheet in configTitle; configInfoFicha uses it to find the
     * previous reading.
     */
    private String idEqui;
    private DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante;
    private DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem;

    /**
     * Measurement method code set in configTitle and used as one key of the limits table lookup.
     */
    private String codiMtmd = null;
    /**
     * Set by configInfoSubcomponente for the current item; configInfoFicha uses it to find the
     * previous reading.
     */
    private String subAgreCrtl = null;
    /**
     * Subcomponent model, set per item and used to look up the limits table.
     */
    private String subAgreMode = null;

    /**
     * Characteristic of the current item, or null when it is not found; its type string selects
     * the input mode and whether limits are checked.
     */
    private MedicaoCaracteristica medicaoCaracteristica = null;
    /**
     * Limits row for the current item, or null when none exists; while null, validarInformacao
     * skips the range check.
     */
    private MedicaoTabela medicaoTabela = null;

    /**
     * Both filters are passed through unchanged to the pending-item query, so the next item
     * respects the same filtering as the list that opened this screen.
     */
    private boolean isFiltraTruck = false;
    private boolean isFiltraEsteira = false;

    /**
     * Created lazily by whichever of the two menu-related methods runs first.
     */
    private AGPreferences prefs = null;

    /**
     * Codes for the characteristic type; any value that does not parse to one of these is treated
     * like C_TIPO_STRING.
     */
    private static final int C_TIPO_STRING = 1;
    private static final int C_TIPO_INTEGER = 2;
    private static final int C_TIPO_DECIMAL = 3;
    private static final int C_TIPO_BOOLEAN = 4;

    /**
     * Holds every view this screen touches, so each one is looked up once rather than on every
     * refresh.
     */
    private static class ViewHolder {
        private TextView tvFrota;
        private TextView tvPlaca;
        private TextView tvDocu;
        private TextView tvInic;
        private TextView tvMeca;
        private TextView tvMtmd;

        private TextView tvLado;
        private TextView tvComp;
        private TextView tvMode;
        private TextView tvSist;
        private TextView tvLoca;

        private TextView tvTipo;

        private TextView tvSubComp;
        private TextView tvSubMode;
        private TextView tvSubSist;
        private TextView tvSubLoca;

        private TextView tvCara;
        private TextView tvCaraUnid;
        private TextView tvTipoInfo;

        private TextView tvVlMin;
        private TextView tvVlMax;
        private TextView tvVlMedia;
        private TextView tvTabelaNL;

        private TextView tvFichaDocu;
        private TextView tvFichaData;
        private TextView tvFichaMedi;
        private TextView tvFichaNL;

        private LinearLayout llTabela;
        private LinearLayout llFicha;

        private EditText etValorMedicao;
        private Button btOk;
        private Button btCancel;

        /**
         * Must run after setContentView, because findViewById on the activity only sees the
         * inflated layout.
         */
        private void init(final Activity activity) {
            tvFrota = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_frota);
            tvPlaca = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_placa);
            tvDocu = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_docu);
            tvInic = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_inic);
            tvMeca = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_meca);
            tvMtmd = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_mtmd);

            tvLado = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_lado);
            tvComp = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_comp);
            tvMode = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_mode);
            tvSist = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_sist);
            tvLoca = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_loca);

            tvTipo = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_tipo);

            tvSubComp = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_subcomp);
            tvSubMode = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_submode);
            tvSubSist = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_subsist);
            tvSubLoca = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_subloca);

            tvCara = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_cara);
            tvCaraUnid = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_caraunid);
            tvTipoInfo = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_tipoinfo);

            tvVlMin = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_tab_min);
            tvVlMax = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_tab_max);
            tvVlMedia = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_tab_media);
            tvTabelaNL = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_tab_nl);

            tvFichaDocu = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_ficha_docu);
            tvFichaData = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_ficha_data);
            tvFichaMedi = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_ficha_medicao);
            tvFichaNL = activity.findViewById(R.id.tela_medicao_material_rodante_informe_tv_ficha_nl);

            llTabela = activity.findViewById(R.id.tela_medicao_material_rodante_informe_ll_tabela);
            llFicha = activity.findViewById(R.id.tela_medicao_material_rodante_informe_ll_ficha);

            etValorMedicao = activity.findViewById(R.id.tela_medicao_material_rodante_informe_et_valor);

            btOk = activity.findViewById(R.id.tela_medicao_material_rodante_informe_bt_ok);
            btCancel = activity.findViewById(R.id.tela_medicao_material_rodante_informe_bt_cancel);

        }
    }

    /**
     * Created empty with the activity; its fields stay null until init runs in onCreate.
     */
    private final ViewHolder vh = new ViewHolder();

    /**
     * The extra keys written here are the same keys validaConfiguracaoBasica reads back, so a
     * rename must change both places.
     */
    public static void startActivityTelaMedicaoMaterialRodanteInforme(final Context context, final long pNumeDocu, final String pAgreCrtl, final long pItemID, final boolean isFiltraTruck, final boolean isFiltraEsteira) {
        final Intent intent = new Intent(context, TelaMedicaoMaterialRodanteInforme.class);
        intent.putExtra("MEDICAO_NUMEDOCU", pNumeDocu);
        intent.putExtra("MEDICAO_AGRECTRL", pAgreCrtl);
        intent.putExtra("MEDICAO_ITEM_ID", pItemID);
        intent.putExtra("MEDICAO_FILTRA_TRUCK", isFiltraTruck);
        intent.putExtra("MEDICAO_FILTRA_ESTEIRA", isFiltraEsteira);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_medicao_material_rodante_informe);

        // When loading fails, an error dialog that finishes the activity is already showing, so
        // setup stops here and the views are never bound.
        if (!validaConfiguracaoBasica()) {
            return;
        }

        setActionBar(R.string.ACTION_BAR_TELA_MEDICAO_INFORME, R.string.ACTION_BAR_INFORMES);

        vh.init(this);

        // configTitle has to run before configFields, since it fills medicaoCaracteristica, which
        // configFields reads to choose the input type.
        configTitle();
        // Applies the saved basic/full preference at once, before the menu exists;
        // onCreateOptionsMenu runs it again to set the icon.
        configTitleVisibility(null);
        configFields();

        setListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_material_rodante, menu);
        // The same method also sets the menu icon here, so the icon and the visible sections agree
        // from the start.
        configTitleVisibility(menu.findItem(R.id.action_material_rodante_info));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_material_rodante_info) {
            handleMenuItemInfo(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips the stored basic/full choice and reapplies it, so every tap toggles between the two
     * detail levels and the choice is kept for later screens.
     */
    private void handleMenuItemInfo(final MenuItem item) {
        if (prefs == null) {
            prefs = new AGPreferences(this);
        }
        prefs.setShowInfoTypeBasic(!prefs.isShowInfoTypeBasic());
        configTitleVisibility(item);
    }

    /**
     * In basic mode the equipment, component and subcomponent tables are hidden; a null item only
     * skips the icon change.
     */
    private void configTitleVisibility(final MenuItem item) {
        if (prefs == null) {
            prefs = new AGPreferences(this);
        }

        if (item != null) {
            if (prefs.isShowInfoTypeBasic()) {
                item.setIcon(R.drawable.ic_rows_basic);
            } else {
                item.setIcon(R.drawable.ic_rows_full);
            }
        }

        final boolean isBasic = prefs.isShowInfoTypeBasic();
        findViewById(R.id.tela_medicao_material_rodante_informe_tl_equi).setVisibility(isBasic ? View.GONE : View.VISIBLE);
        findViewById(R.id.tela_medicao_material_rodante_informe_tl_comp).setVisibility(isBasic ? View.GONE : View.VISIBLE);
        findViewById(R.id.tela_medicao_material_rodante_informe_tl_sbcp).setVisibility(isBasic ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the launch extras and loads the sheet and the item from the database. Returns false,
     * after opening a dialog whose action finishes the activity, when there are no extras or when
     * either record is not found; for example, an unknown item id leaves the item null and takes
     * the error path.
     */
    private boolean validaConfiguracaoBasica() {
        boolean erro = false;

        if (getIntent() == null || getIntent().getExtras() == null
                || getIntent().getExtras().isEmpty()) {
            erro = true;
        }

        // The -1 defaults stay in place when the extras are missing, so these fields never keep
        // values from an earlier run.
        numeDocu = -1;
        itemID = -1;

        if (!erro) {
            numeDocu = getIntent().getExtras().getLong("MEDICAO_NUMEDOCU", -1);
            agreCrtl = getIntent().getExtras().getString("MEDICAO_AGRECTRL", null);
            itemID = getIntent().getExtras().getLong("MEDICAO_ITEM_ID", -1);
            isFiltraTruck = getIntent().getExtras().getBoolean("MEDICAO_FILTRA_TRUCK", false);
            isFiltraEsteira = getIntent().getExtras().getBoolean("MEDICAO_FILTRA_ESTEIRA", false);

            final DBMedicaoMaterialRodante objDBMedicaoMaterialRodante = new DBMedicaoMaterialRodante();
            dadosFichaMedicaoMaterialRodante = objDBMedicaoMaterialRodante.getDadosFichaMedicaoMaterialRodanteByDoc(numeDocu);

            final DBMedicaoMaterialRodanteItem objDBMedicaoMaterialRodanteItem = new DBMedicaoMaterialRodanteItem();
            dadosFichaMedicaoMaterialRodanteItem = objDBMedicaoMaterialRodanteItem.getDadosFichaMedicaoMaterialRodanteItemByID(itemID);
        }

        if (erro || dadosFichaMedicaoMaterialRodante == null || dadosFichaMedicaoMaterialRodanteItem == null) {
            new DialogAlerta(this,
                    getString(R.string.G_E000),
                    getString(R.string.G_ERRO_RECUPERAR_DADOS) + getString(R.string.G_ERRO_PARAMETROS),
                    view -> getActivity().finish());
            return false;
        }

        return true;
    }

    /**
     * Sets the input field for the characteristic type: numbers get at most 10 characters with a
     * numeric keyboard, decimal also allows a decimal point, text allows 50, and boolean removes
     * all length filters. A characteristic type of "3", for example, gives the decimal keyboard
     * and the 10-character limit.
     */
    private void configFields() {
        int tipoInt;
        // A null characteristic or a non-numeric type makes this throw, and the catch falls back
        // to free text.
        try {
            tipoInt = Integer.parseInt(medicaoCaracteristica.getTipo());
        } catch (Exception e) {
            tipoInt = C_TIPO_STRING;
        }

        String tipo;
        if (tipoInt == C_TIPO_BOOLEAN) {
            tipo = getString(R.string.TIPO_BOOLEAN);
            vh.etValorMedicao.setFilters(new InputFilter[]{});
            vh.etValorMedicao.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (tipoInt == C_TIPO_INTEGER) {
            tipo = getString(R.string.TIPO_INTEGER);
            final InputFilter filter = new InputFilter.LengthFilter(10);
            vh.etValorMedicao.setFilters(new InputFilter[]{filter});
            vh.etValorMedicao.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (tipoInt == C_TIPO_DECIMAL) {
            tipo = getString(R.string.TIPO_DECIMAL);
            final InputFilter filter = new InputFilter.LengthFilter(10);
            vh.etValorMedicao.setFilters(new InputFilter[]{filter});
            vh.etValorMedicao.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            tipo = getString(R.string.TIPO_ALFANUMERICO);
            final InputFilter filter = new InputFilter.LengthFilter(50);
            vh.etValorMedicao.setFilters(new InputFilter[]{filter});
            vh.etValorMedicao.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        final String valorMedicaoTipo = getString(R.string.MEDICAO_ATUAL, tipo);
        vh.tvTipoInfo.setText(valorMedicaoTipo);

        // Shows the value already saved only when the item reports one; otherwise the field is
        // cleared, which also wipes text typed for the previous item when the screen is reused.
        if (dadosFichaMedicaoMaterialRodanteItem.isInformeOK()) {
            vh.etValorMedicao.setText(dadosFichaMedicaoMaterialRodanteItem.getInforme());
        } else {
            vh.etValorMedicao.setText("");
        }
        vh.etValorMedicao.requestFocus();
    }

    /**
     * Shows the last recorded reading for this equipment, subcomponent and characteristic, or only
     * the not-found label when there is none.
     */
    private void configInfoFicha() {
        final String rCodiCara = (medicaoCaracteristica == null ? null : medicaoCaracteristica.getCodicara());
        final FrotaLastFichaMedicao frotaLastFichaMedicao = new TabFrotaLastFichaMedicao().getFrotaLastFichaMedicao(idEqui, subAgreCrtl, rCodiCara);

        if (frotaLastFichaMedicao == null) {
            vh.tvFichaNL.setVisibility(View.VISIBLE);
            vh.llFicha.setVisibility(View.GONE);
            return;
        }

        vh.tvFichaNL.setVisibility(View.GONE);
        vh.llFicha.setVisibility(View.VISIBLE);
        vh.tvFichaDocu.setText(frotaLastFichaMedicao.getNumedocu());
        vh.tvFichaData.setText(frotaLastFichaMedicao.getDatahora());
        vh.tvFichaMedi.setText(frotaLastFichaMedicao.getValor());

    }

    /**
     * Fills the sheet header and then the dependent sections. It stores idEqui and codiMtmd before
     * the calls at the end, which need them.
     */
    private void configTitle() {
        vh.tvFrota.setText(String.format("%s %s", getString(R.string.FROTA_), dadosFichaMedicaoMaterialRodante.getFrota()));

        final Frota equipamento = dadosFichaMedicaoMaterialRodante.getEquipamento();
        idEqui = equipamento.getIdequi();

        // A null or empty plate is shown as "-".
        String placa = equipamento.getPlaca() == null || equipamento.getPlaca().isEmpty() ? "-" : equipamento.getPlaca();
        vh.tvPlaca.setText(String.format("%s %s", getString(R.string.PLACA_), placa));

        vh.tvDocu.setText(String.valueOf(dadosFichaMedicaoMaterialRodante.getNumeDocu()));
        vh.tvInic.setText(dadosFichaMedicaoMaterialRodante.getDataHoraInicial());

        final TabMecanico objTabMecanico = new TabMecanico();
        vh.tvMeca.setText(String.format("%s - %s", dadosFichaMedicaoMaterialRodante.getCodiFunc(), objTabMecanico.getDescricao(dadosFichaMedicaoMaterialRodante.getCodiFunc())));

        codiMtmd = dadosFichaMedicaoMaterialRodante.getCodiMtmd();
        final TabMetodoMedicao objTabMetodoMedicao = new TabMetodoMedicao();
        vh.tvMtmd.setText(String.format("%s - %s", dadosFichaMedicaoMaterialRodante.getCodiMtmd(), objTabMetodoMedicao.getDescricao(codiMtmd)));

        // The component is chosen by comparing agreCrtl without regard to case. When both sides
        // match, the left side is applied second and its values are the ones left on screen; when
        // neither matches, the component views keep their layout defaults.
        if (dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito() != null && dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito().getAgrectrl().equalsIgnoreCase(agreCrtl)) {
            configInfoComponente(dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito());
        }

        if (dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo() != null && dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo().getAgrectrl().equalsIgnoreCase(agreCrtl)) {
            configInfoComponente(dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo());
        }

        // Order matters here: the subcomponent call sets subAgreMode, subAgreCrtl and
        // medicaoCaracteristica, and the limits and previous-reading lookups read them.
        configInfoSubcomponente();

        configInfoTabela();

        configInfoFicha();
    }

    /**
     * Looks up the min, max and mean for the subcomponent model, method and characteristic. The
     * result is kept in medicaoTabela because validarInformacao later uses it to decide whether a
     * range check applies.
     */
    private void configInfoTabela() {
        final String rCodiCara = (medicaoCaracteristica == null ? null : medicaoCaracteristica.getCodicara());
        final TabMedicaoTabela objTabMedicaoTabela = new TabMedicaoTabela();
        medicaoTabela = objTabMedicaoTabela.getMedicaoTabelaForCaracteristica(subAgreMode, codiMtmd, rCodiCara);
        if (medicaoTabela == null) {
            vh.tvTabelaNL.setVisibility(View.VISIBLE);
            vh.llTabela.setVisibility(View.GONE);
            return;
        }

        vh.tvTabelaNL.setVisibility(View.GONE);
        vh.llTabela.setVisibility(View.VISIBLE);
        vh.tvVlMin.setText(medicaoTabela.getMedMin());
        vh.tvVlMax.setText(medicaoTabela.getMedMax());
        vh.tvVlMedia.setText(medicaoTabela.getMedMedia());
    }

    /**
     * Also called for each next item, so it resets the subcomponent state fields and the
     * characteristic from the current item.
     */
    private void configInfoSubcomponente() {
        final FrotaMaterialRodanteCaracteristica caracteristica = dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica();
        vh.tvTipo.setText(Global.getTipoMedicaoDescricao(this, dadosFichaMedicaoMaterialRodanteItem.isEsteira()));

        subAgreCrtl = caracteristica.getSubagrectrl();
        vh.tvSubComp.setText(String.format("%s %s", getString(R.string.N_SUB_COMP_), subAgreCrtl));

        final TabModeloSubAgregado objTabModeloSubAgregado = new TabModeloSubAgregado();
        subAgreMode = caracteristica.getSubagremode();
        vh.tvSubMode.setText(String.format("%s - %s", caracteristica.getSubagremode(), objTabModeloSubAgregado.getDescricao(subAgreMode)));

        final TabSistema objTabSistema = new TabSistema();
        vh.tvSubSist.setText(String.format("%s - %s", caracteristica.getSubagresist(), objTabSistema.getDescricao(caracteristica.getSubagresist())));

        final TabLocal objTabLocal = new TabLocal();
        vh.tvSubLoca.setText(String.format("%s - %s", caracteristica.getSubagreloca(), objTabLocal.getDescricao(caracteristica.getSubagreloca())));

        final TabMedicaoCaracteristica objTabMedicaoCaracteristica = new TabMedicaoCaracteristica();
        // A missing characteristic shows "-" in both fields and leaves medicaoCaracteristica null,
        // which later sends the input type to plain text and turns off the limit check.
        medicaoCaracteristica = objTabMedicaoCaracteristica.getMedicaoCaracteristica(caracteristica.getCodicara());
        if (medicaoCaracteristica == null) {
            vh.tvCara.setText("-");
            vh.tvCaraUnid.setText("-");
        } else {
            String rCaracteristca = medicaoCaracteristica.getCodicara() == null ? "-" : medicaoCaracteristica.getCodicara();
            String rDescricao = medicaoCaracteristica.getDescricao() == null ? "-" : medicaoCaracteristica.getDescricao();
            vh.tvCara.setText(String.format("%s - %s", rCaracteristca, rDescricao));

            String rUnidade = medicaoCaracteristica.getUnidade() == null ? "-" : medicaoCaracteristica.getUnidade();
            vh.tvCaraUnid.setText(String.format("%s %s", getString(R.string.UNIDADE_), rUnidade));
        }
    }

    private void configInfoComponente(final FrotaMaterialRodante objFrotaMaterialRodante) {
        vh.tvLado.setText(Global.getLadoDescricao(this, objFrotaMaterialRodante.getLado()));

        String rAgreNumeagre = objFrotaMaterialRodante.getNumeagre() == null || objFrotaMaterialRodante.getNumeagre().isEmpty() ? "-" : objFrotaMaterialRodante.getNumeagre();
        vh.tvComp.setText(String.format("%s %s", getString(R.string.N_COMP_), rAgreNumeagre));

        final TabSistema objTabSistema = new TabSistema();
        vh.tvSist.setText(String.format("%s - %s", objFrotaMaterialRodante.getCodisist(), objTabSistema.getDescricao(objFrotaMaterialRodante.getCodisist())));

        final TabLocal objTabLocal = new TabLocal();
        vh.tvLoca.setText(String.format("%s - %s", objFrotaMaterialRodante.getCodiloca(), objTabLocal.getDescricao(objFrotaMaterialRodante.getCodiloca())));

        final TabModeloAgregado objTabModeloAgregado = new TabModeloAgregado();
        vh.tvMode.setText(String.format("%s - %s", objFrotaMaterialRodante.getAgremode(), objTabModeloAgregado.getDescricao(objFrotaMaterialRodante.getAgremode())));
    }

    private void setListeners() {
        vh.btOk.setOnClickListener(btOkOnClickListener);
        vh.btCancel.setOnClickListener(btCancelOnClickListener);
    }

    /**
     * Saving runs only when validation passes at once; the validation dialogs can still save later
     * through their own actions.
     */
    private final View.OnClickListener btOkOnClickListener = view -> {
        final String informe = vh.etValorMedicao.getText().toString();
        if (!validarInformacao(informe)) return;
        executarGravacao(informe);
    };

    private final View.OnClickListener btCancelOnClickListener = view -> finish();

    /**
     * After a successful write the screen either loads the next pending item and stays open, or
     * finishes. A failed write leaves the error dialog from processoGravacao in control.
     */
    private void executarGravacao(final String pInforme) {
        if (processoGravacao(pInforme)) {
            if (processaProximoItem()) {
                return;
            }

            finish();
        }
    }

    /**
     * Returns true when it has taken over what happens next, whether by reloading the screen at
     * once or by showing a dialog; returning false tells the caller to finish the activity.
     */
    private boolean processaProximoItem() {
        // When the configured action is to close the screen after saving, no pending items are
        // queried.
        if (ParametrosAG.getInstance().isAcaoAposGravaFichaMedicao_FinalizarTela()) {
            return false;
        }

        // The item just saved is expected to drop out of the pending list, so the first entry left
        // becomes the next one to edit.
        final List<DadosFichaMedicaoMaterialRodanteItem> objList = new DBMedicaoMaterialRodanteItem().getListaItensPendentes(numeDocu, agreCrtl, isFiltraTruck, isFiltraEsteira);
        if (objList == null || objList.isEmpty()) {
            return false;
        }

        dadosFichaMedicaoMaterialRodanteItem = objList.get(0);
        // itemID is switched at once, even when a confirmation dialog follows, so the next save
        // goes to this item.
        itemID = dadosFichaMedicaoMaterialRodanteItem.getId();

        // With the message option on, the screen asks before loading the next item: the first
        // action reloads, the second closes. The local lookup here only gets the description and
        // leaves the medicaoCaracteristica field unchanged until the reload.
        if (ParametrosAG.getInstance().isAcaoAposGravaFichaMedicao_ExibirMsgParaProximoItem()) {
            final TabMedicaoCaracteristica medicaoCaracteristica = new TabMedicaoCaracteristica();
            final String descricao = medicaoCaracteristica.getDescricao(dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica().getCodicara());

            new DialogAlerta(this,
                    getString(R.string.G_A000),
                    getString(R.string.ALERTA_FICHA_MEDICAO_CARREGAR_NEXT_CARACTERISTICA, descricao),
                    view -> updateTelaProximoItem(),
                    view -> finish()
            );
        } else {
            updateTelaProximoItem();
        }

        return true;
    }

    /**
     * The header and component sections are not refreshed, since the next item comes from the same
     * sheet and component. configInfoSubcomponente must run first because the other three read the
     * state it sets.
     */
    private void updateTelaProximoItem() {
        configInfoSubcomponente();
        configFields();
        configInfoTabela();
        configInfoFicha();
    }

    /**
     * Returns the result of the update. Any exception counts as failure, with its message, or "-"
     * when there is none, added to the error text, and the error dialog then finishes the
     * activity.
     */
    private boolean processoGravacao(final String pInforme) {
        boolean resposta;
        String erro;

        try {
            final DBMedicaoMaterialRodanteItem objDBMedicaoMaterialRodanteItem = new DBMedicaoMaterialRodanteItem();
            resposta = objDBMedicaoMaterialRodanteItem.atualizarValorMedicaoByID(pInforme, itemID);
            erro = "";

        } catch (final Exception ex) {
            resposta = false;
            erro = ex.getMessage() != null ? ex.getMessage() : "-";
        }

        if (!resposta) {
            exibeErro(getString(R.string.G_ERRO_ATUALIZACAO) + "\n" + erro);
        }
        return resposta;
    }

    /**
     * Returns true only when the value may be saved right away. Each false result either blocks
     * the save or opens a dialog whose action calls executarGravacao directly, so a save confirmed
     * there skips this method.
     */
    private boolean validarInformacao(final String pInformacao) {
        // Verificando se o valor medido esta preenchido...
        if (pInformacao == null || pInformacao.trim().isEmpty()) {
            final DialogAlerta dialogAlerta = new DialogAlerta(this,
                    getString(R.string.G_A000),
                    getString(R.string.CONSISTE_VALOR_MEDICAO),
                    true);
            return false;
        }

        // The type is parsed again from the current characteristic, with the same fallback to text
        // as in configFields.
        int tipoInt;
        try {
            tipoInt = Integer.parseInt(medicaoCaracteristica.getTipo());
        } catch (Exception e) {
            tipoInt = C_TIPO_STRING;
        }

        // Regras de validacao...
        // 1 - Parametro LOCAL, definido para consistir o item ?
        // 2 - Caracteristica refere-se a um tipo de medicao numericas ?
        // 3 - Existe uma tabela de limites configurada ?
        final boolean isConsistirValorMedicao = ParametrosAG.getInstance().isConsistirValorInformadoItem()
                && (tipoInt == C_TIPO_INTEGER || tipoInt == C_TIPO_DECIMAL)
                && medicaoTabela != null;

        // Example: min "10", max "20". An input of 25 takes the upper-limit branch, 5 takes the
        // lower one, and 10 or 20 pass because both limits are inclusive.
        if (isConsistirValorMedicao) {
            double medicao;
            double medMin = 0;
            double medMax = 0;

            boolean isErro = false;

            // Input that Double.parseDouble rejects, for example one with a comma as the decimal
            // separator, returns true and is saved with no range check.
            try {
                medicao = Double.parseDouble(pInformacao);
            } catch (Exception e) {
                // Valor informado nao numerico: segue sem consistencia de limites...
                return true;
            }

            // Each limit is parsed separately so that a failure in either one raises the same
            // flag; the 0 values are never compared, because the flag returns first.
            try {
                medMin = Double.parseDouble(medicaoTabela.getMedMin());
            } catch (Exception e) {
                isErro = true;
                medMin = 0;
            }

            try {
                medMax = Double.parseDouble(medicaoTabela.getMedMax());
            } catch (Exception e) {
                isErro = true;
                medMax = 0;
            }

            // An unreadable limit does not block the save: the dialog lets the user confirm and
            // write the value without any range check.
            if (isErro) {
                // A tentativa de conversao dos parametros gerou algum erro na conversao...
                // Deseja continuar a gravacao ???
                DialogAlerta dialogAlerta = new DialogAlerta(this,
                        getString(R.string.G_A000),
                        getString(R.string.ALERTA_CONSISTENCIA_ERRO_CONVERSAO),
                        view -> executarGravacao(pInformacao),
                        null
                );
                return false;
            }
            // Below the minimum, the lock parameter decides the outcome: with the lock on, the
            // save is blocked with only an alert; with it off, the user can confirm and save
            // anyway.
            if (medicao < medMin) {
                if (ParametrosAG.getInstance().isConsistirValorInformadoItemTrava()) {
                    // Existe uma TRAVA definida...
                    DialogAlerta dialogAlerta = new DialogAlerta(this,
                            getString(R.string.G_A000),
                            getString(R.string.TRAVA_CONSISTENCIA_ERRO_VALOR_INFERIOR),
                            true);
                    return false;
                }

                // Exibindo alerta e deixado a cargo do usuario seguir com a informacao...
                DialogAlerta dialogAlerta = new DialogAlerta(this,
                        getString(R.string.G_A000),
                        getString(R.string.ALERTA_CONSISTENCIA_ERRO_VALOR_INFERIOR),
                        view -> executarGravacao(pInformacao),
                        null
                );
                return false;
            } else if (medicao > medMax) {
                if (ParametrosAG.getInstance().isConsistirValorInformadoItemTrava()) {
                    // Existe uma TRAVA definida...
                    DialogAlerta dialogAlerta = new DialogAlerta(this,
                            getString(R.string.G_A000),
                            getString(R.string.TRAVA_CONSISTENCIA_ERRO_VALOR_SUPERIOR),
                            true);
                    return false;
                }

                // Exibindo alerta e deixado a cargo do usuario seguir com a informacao...
                DialogAlerta dialogAlerta = new DialogAlerta(this,
                        getString(R.string.G_A000),
                        getString(R.string.ALERTA_CONSISTENCIA_ERRO_VALOR_SUPERIOR),
                        view -> executarGravacao(pInformacao),
                        null
                );
                return false;
            }
        }

        return true;
    }

    /**
     * Every error shown here closes the screen when the dialog is dismissed, so the user goes back
     * to the previous screen instead of retrying on this one.
     */
    private void exibeErro(final String pMensagem) {
        final DialogAlerta dialogAlerta = new DialogAlerta(this,
                getString(R.string.G_A000),
                pMensagem,
                view -> finish());
    }
}
