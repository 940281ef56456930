/*
 * Shows the measurement items of one component within a document, so each item's recorded value
 * can be reviewed and opened for entry or editing. onCreate reads a document number and a
 * component key from the intent extras, loads the document, picks the left or right component
 * whose key matches, fills the header views and wires a filter radio group. If any of this fails,
 * an error dialog is shown and setup stops. Each onResume or filter change rebuilds the list
 * through DadosExibicao, which queries the items and, for each item, its reference table and last
 * recorded measurement, then hands them to a new adapter. The scroll position is kept in a static
 * field that is saved on pause and reapplied after each rebuild.
 */
package br.com.selsaren.AG.gui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import br.com.selsaren.AG.model.MedicaoTabela;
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

import java.util.ArrayList;
import java.util.List;

public class ListaMedicaoMaterialRodanteInforme  extends BaseActivity {

    /**
     * Loaded in validaConfiguracaoBasica and non-null after a successful validation; configTitle
     * and atualizarLista both rely on that.
     */
    private DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante = null;
    /**
     * Holds the right-side or left-side component of the document, whichever has the key passed in
     * the MEDICAO_AGRECTRL extra.
     */
    private FrotaMaterialRodante frotaMaterialRodante = null;

    public Button btVoltar;
    private RecyclerView rvLista;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Because this field is static, all instances share one saved scroll state. onCreate clears it
     * so a new screen starts at the top, onPause stores it, and atualizarLista restores it after
     * replacing the adapter.
     */
    private static Parcelable listState;
    private AGPreferences prefs = null;
    public RadioGroup rgFiltro;

    /**
     * These are the filter modes. At most one of isFiltraTruck and isFiltraEsteira is true at a
     * time, and C_FILTRO_TODOS makes both false, so the item query gets no narrowing flag.
     */
    private static final int C_FILTRO_TODOS = 0;
    private static final int C_FILTRO_TRUCK = 1;
    private static final int C_FILTRO_ESTEIRA = 2;

    private int tipoFiltro = C_FILTRO_TODOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_medicao_material_rodante_informe);

        // On failure the error dialog is already showing. Returning here leaves rvLista and
        // linearLayoutManager null, which onResume and onPause check before using them.
        if (!validaConfiguracaoBasica()) return;

        setActionBar(R.string.ACTION_BAR_LISTA_MEDICAO_INFORME, R.string.ACTION_BAR_INFORMES);

        btVoltar = findViewById(R.id.lista_medicao_material_rodante_informe_bt_voltar);
        btVoltar.setOnClickListener(view -> finish());

        // configTitle reads the loaded document and component, so it must run after validation.
        // The null argument to configTitleVisibility means only the header tables are toggled,
        // because the options menu does not exist yet.
        configTitle();
        configTitleVisibility(null);
        configFiltro();

        rvLista = findViewById(R.id.lista_medicao_material_rodante_informe_rv_lista);
        linearLayoutManager = new LinearLayoutManager(this);
        rvLista.setLayoutManager(linearLayoutManager);

        listState = null;
    }

    private void configFiltro() {
        rgFiltro = findViewById(R.id.lista_medicao_material_rodante_informe_rg_filtro);
        rgFiltro.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the two specific options, including -1 when the group is
                // cleared, falls back to showing all items.
                if (checkedId == R.id.lista_medicao_material_rodante_informe_op_truck) {
                    tipoFiltro = C_FILTRO_TRUCK;
                }
                else if (checkedId == R.id.lista_medicao_material_rodante_informe_op_esteira) {
                    tipoFiltro = C_FILTRO_ESTEIRA;
                }
                else {
                    tipoFiltro = C_FILTRO_TODOS;
                }

                // Rebuilds right away so the list matches the new filter. The edit buttons read
                // the filter again at click time, so they pass on the same choice.
                atualizarLista();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_material_rodante, menu);
        // Runs again once the menu exists, so the info icon matches the stored preference.
        configTitleVisibility(menu.findItem(R.id.action_material_rodante_info));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_material_rodante_info) {
            handleMenuItemInfo(item);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inverts the basic/full flag stored in AGPreferences and reapplies it to both the icon and
     * the header tables.
     */
    private void handleMenuItemInfo(MenuItem item) {
        if (prefs == null) prefs = new AGPreferences(this);
        prefs.setShowInfoTypeBasic(!prefs.isShowInfoTypeBasic());
        configTitleVisibility(item);
    }

    /**
     * Creates prefs lazily because this method can run from onCreate before anything else has set
     * prefs. When the preference is basic, both the equipment and the component header tables are
     * hidden; otherwise both are shown.
     */
    private void configTitleVisibility(MenuItem item) {
        if (prefs == null) prefs = new AGPreferences(this);
        if (item != null) {
            if (prefs.isShowInfoTypeBasic())
                item.setIcon(R.drawable.ic_rows_basic);
            else
                item.setIcon(R.drawable.ic_rows_full);
        }

        boolean showBasic = prefs.isShowInfoTypeBasic();
        findViewById(R.id.lista_medicao_material_rodante_informe_tl_equi)
                .setVisibility(showBasic?View.GONE:View.VISIBLE);
        findViewById(R.id.lista_medicao_material_rodante_informe_tl_comp)
                .setVisibility(!showBasic?View.VISIBLE:View.GONE);
    }

    /**
     * Succeeds only when all of these hold: the extras contain a document number of 0 or more and
     * a non-blank component key, the document is found, and one of its sides has that key. Missing
     * extras, the default number -1 or a blank key all leave the document null, which counts as an
     * error.
     */
    private boolean validaConfiguracaoBasica() {
        boolean erro = false;

        if (getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().isEmpty())
            erro = true;

        long numedocu = -1;
        String agresubg = null;
        if (!erro) {
            numedocu = getIntent().getExtras().getLong("MEDICAO_NUMEDOCU", -1);
            agresubg = getIntent().getExtras().getString("MEDICAO_AGRECTRL", null);
        }

        if (!erro && numedocu >= 0 && agresubg != null && !agresubg.trim().isEmpty())
            dadosFichaMedicaoMaterialRodante = new DBMedicaoMaterialRodante()
                    .getDadosFichaMedicaoMaterialRodanteByDoc(numedocu);

        // A lookup that returns null for a valid-looking number is treated the same as bad extras.
        if (!erro) erro = dadosFichaMedicaoMaterialRodante == null;

        if (!erro) {
            // The key comparison ignores case, so "abc" in the extra matches a side whose key is
            // "ABC". The left side is checked second, so if both sides matched, the left one would
            // be kept.
            if (dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito() != null
                    && dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito().getAgrectrl().equalsIgnoreCase(agresubg)) {
                frotaMaterialRodante = dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito();
            }

            if (dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo() != null
                    && dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo().getAgrectrl().equalsIgnoreCase(agresubg)) {
                frotaMaterialRodante = dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo();
            }

            erro = frotaMaterialRodante == null;
        }

        // Every failure case shows the same generic parameter error message.
        if (erro) apresentaInfoErro(getString(R.string.G_ERRO_PARAMETROS));

        return !erro;
    }

    private void apresentaInfoErro(String msg) {
        // Closing the dialog finishes the activity, because the screen cannot work without its
        // document and component.
        new DialogAlerta(ListaMedicaoMaterialRodanteInforme.this, getString(R.string.G_E000),
                getString(R.string.G_ERRO_RECUPERAR_DADOS) + msg, view -> getActivity().finish());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the scroll position before the screen is left, so the rebuild in onResume can put
        // the list back where it was.
        if (linearLayoutManager != null) listState = linearLayoutManager.onSaveInstanceState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check skips the rebuild when onCreate returned early after a failed validation.
        if (rvLista != null) atualizarLista();
    }

    /**
     * Runs the database queries on each call and replaces the adapter instead of updating it. Any
     * saved scroll state is reapplied afterwards, so a filter change or a return from the edit
     * screen does not lose the user's place.
     */
    public void atualizarLista() {
        List<DadosExibicao> lista = new DadosExibicao().getListDadosExibicao(
                dadosFichaMedicaoMaterialRodante,
                frotaMaterialRodante,
                isFiltraTruck(),
                isFiltraEsteira()
        );

        // A new adapter is created for each rebuild, so an existing list is never changed in
        // place.
        MedicaoMaterialRodanteAgregadoItemAdapter itemAdapter = new MedicaoMaterialRodanteAgregadoItemAdapter(this, lista);
        rvLista.setAdapter(itemAdapter);
        if (listState != null) linearLayoutManager.onRestoreInstanceState(listState);
    }

    private boolean isFiltraTruck() {return tipoFiltro == C_FILTRO_TRUCK;}
    private boolean isFiltraEsteira() {return tipoFiltro == C_FILTRO_ESTEIRA;}

    /**
     * Fills the component header. A null or empty component number shows as "-". System, location
     * and model each show as the code followed by the description looked up in its table, for
     * example "12 - description".
     */
    private void configInfoComponente(FrotaMaterialRodante frotaMaterialRodante) {
        TextView tvLado = findViewById(R.id.lista_medicao_material_rodante_informe_tv_lado);
        tvLado.setText(Global.getLadoDescricao(this, frotaMaterialRodante.getLado()));

        String numeagre = frotaMaterialRodante.getNumeagre() == null || frotaMaterialRodante.getNumeagre().isEmpty()
                ? "-" : frotaMaterialRodante.getNumeagre();
        TextView tvComp = findViewById(R.id.lista_medicao_material_rodante_informe_tv_comp);
        tvComp.setText(String.format("%s %s", getString(R.string.N_COMP_), numeagre));

        TabSistema tabSistema = new TabSistema();
        TextView tvSist = findViewById(R.id.lista_medicao_material_rodante_informe_tv_sist);
        tvSist.setText(String.format("%s - %s", frotaMaterialRodante.getCodisist(),
                tabSistema.getDescricao(frotaMaterialRodante.getCodisist())));

        TabLocal tabLocal = new TabLocal();
        TextView tvLoca = findViewById(R.id.lista_medicao_material_rodante_informe_tv_loca);
        tvLoca.setText(String.format("%s - %s", frotaMaterialRodante.getCodiloca(),
                tabLocal.getDescricao(frotaMaterialRodante.getCodiloca())));

        TabModeloAgregado tabModeloAgregado = new TabModeloAgregado();
        TextView tvMode = findViewById(R.id.lista_medicao_material_rodante_informe_tv_mode);
        tvMode.setText(String.format("%s - %s", frotaMaterialRodante.getAgremode(),
                tabModeloAgregado.getDescricao(frotaMaterialRodante.getAgremode())));
    }

    private void configTitle() {
        TextView tvFrota = findViewById(R.id.lista_medicao_material_rodante_informe_tv_frota);
        // Needs dadosFichaMedicaoMaterialRodante to be non-null, which validation guarantees
        // before this runs.
        tvFrota.setText(String.format("%s %s", getString(R.string.FROTA_), dadosFichaMedicaoMaterialRodante.getFrota()));

        Frota equipamento = dadosFichaMedicaoMaterialRodante.getEquipamento();
        // A null or empty plate shows as "-", in the same way as the component number.
        String placa = equipamento.getPlaca() == null || equipamento.getPlaca().isEmpty()
                ? "-" : equipamento.getPlaca();
        TextView tvPlaca = findViewById(R.id.lista_medicao_material_rodante_informe_tv_placa);
        tvPlaca.setText(String.format("%s %s", getString(R.string.PLACA_), placa));

        TextView tvDocu = findViewById(R.id.lista_medicao_material_rodante_informe_tv_docu);
        tvDocu.setText(String.valueOf(dadosFichaMedicaoMaterialRodante.getNumeDocu()));

        TextView tvInic = findViewById(R.id.lista_medicao_material_rodante_informe_tv_inic);
        tvInic.setText(dadosFichaMedicaoMaterialRodante.getDataHoraInicial());

        TabMecanico tabMecanico = new TabMecanico();
        TextView tvMeca = findViewById(R.id.lista_medicao_material_rodante_informe_tv_meca);
        // Mechanic and method each show as the stored code plus the description from its lookup
        // table.
        tvMeca.setText(String.format("%s - %s", dadosFichaMedicaoMaterialRodante.getCodiFunc(),
                tabMecanico.getDescricao(dadosFichaMedicaoMaterialRodante.getCodiFunc())));

        TabMetodoMedicao tabMetodoMedicao = new TabMetodoMedicao();
        TextView tvMtmd = findViewById(R.id.lista_medicao_material_rodante_informe_tv_mtmd);
        tvMtmd.setText(String.format("%s - %s", dadosFichaMedicaoMaterialRodante.getCodiMtmd(),
                tabMetodoMedicao.getDescricao(dadosFichaMedicaoMaterialRodante.getCodiMtmd())));

        configInfoComponente(frotaMaterialRodante);
    }

    private class MedicaoMaterialRodanteAgregadoItemAdapter extends RecyclerView.Adapter<ViewHolderDadosFichaMedicaoMaterialRodanteItem> {

        private final Context ctx;
        private final List<DadosExibicao> lista;
        private final LayoutInflater inflater;

        private MedicaoMaterialRodanteAgregadoItemAdapter(Context ctx, List<DadosExibicao> list) {
            this.ctx = ctx;
            this.lista = list;
            inflater = LayoutInflater.from(ctx);
        }

        @NonNull
        @Override
        public ViewHolderDadosFichaMedicaoMaterialRodanteItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.lista_medicao_material_rodante_informe_item, parent, false);
            return new ViewHolderDadosFichaMedicaoMaterialRodanteItem(ctx, view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderDadosFichaMedicaoMaterialRodanteItem holder, int position) {
            holder.onBind(lista.get(position));
        }

        @Override
        public int getItemCount() {return lista == null ? 0 : lista.size();}
    }

    /**
     * Binds one measurement item. Each holder creates its own lookup tables once and reuses them
     * for every item it binds.
     */
    private class ViewHolderDadosFichaMedicaoMaterialRodanteItem extends RecyclerView.ViewHolder {

        private final Context ctx;

        private final TabSistema tabSist;
        private final TabLocal tabLoca;
        private final TabModeloSubAgregado tabMode;
        private final TabMedicaoCaracteristica tabCara;

        private final TextView lbTipoMedi;
        private final TextView tvTipoMedi;
        private final TextView tvSubagreComp;
        private final TextView tvSubagreMode;
        private final TextView tvSubagreSist;
        private final TextView tvSubagreLoca;
        private final TextView tvCara;
        private final TextView tvInfo;
        private final TextView tvTabVlMin;
        private final TextView tvTabVlMax;
        private final TextView tvTabVlMedia;
        private final TableRow trTabNL;
        private final TableRow trTabTitle;
        private final TableRow trTabData;
        private final TextView tvFichaDocu;
        private final TextView tvFichaData;
        private final TextView tvFichaMedi;
        private final TableRow trFichaNL;
        private final TableRow trFichaTitle;
        private final TableRow trFichaData;
        private final Button btEditar;

        private ViewHolderDadosFichaMedicaoMaterialRodanteItem(Context ctx, View v) {
            super(v);
            this.ctx = ctx;
            tabSist = new TabSistema();
            tabLoca = new TabLocal();
            tabMode = new TabModeloSubAgregado();
            tabCara = new TabMedicaoCaracteristica();
            lbTipoMedi = v.findViewById(R.id.lista_ficha_medicao_informe_item_lb_tipomedi);
            tvTipoMedi = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_tipomedi);
            tvSubagreComp = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_comp);
            tvSubagreMode = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_mode);
            tvSubagreSist = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_sist);
            tvSubagreLoca = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_loca);
            tvCara = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_cara);
            tvInfo = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_info);
            tvTabVlMin = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_vl_min);
            tvTabVlMax = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_vl_max);
            tvTabVlMedia = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_vl_media);
            trTabNL = v.findViewById(R.id.lista_ficha_medicao_informe_item_tr_tab_nl);
            trTabTitle = v.findViewById(R.id.lista_ficha_medicao_informe_item_tr_tab_title);
            trTabData = v.findViewById(R.id.lista_ficha_medicao_informe_item_tr_tab_body);
            tvFichaDocu = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_ficha_docu);
            tvFichaData = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_ficha_data);
            tvFichaMedi = v.findViewById(R.id.lista_ficha_medicao_informe_item_tv_ficha_medi);
            trFichaNL = v.findViewById(R.id.lista_ficha_medicao_informe_item_tr_ficha_nl);
            trFichaTitle = v.findViewById(R.id.lista_ficha_medicao_informe_item_tr_ficha_title);
            trFichaData = v.findViewById(R.id.lista_ficha_medicao_informe_item_tr_ficha_body);
            btEditar = v.findViewById(R.id.lista_ficha_medicao_informe_item_bt_editar);
        }

        /**
         * Every visibility is set both ways on each bind because holders are recycled: a row
         * hidden for one item must be shown again for the next.
         */
        private void onBind(DadosExibicao dadosExibicao) {
            DadosFichaMedicaoMaterialRodanteItem item = dadosExibicao.getDadosFichaMedicaoMaterialRodanteItem();
            FrotaMaterialRodante frotaMaterialRodante = dadosExibicao.getFrotaMaterialRodante();
            MedicaoTabela medicaoTabela = dadosExibicao.getMedicaoTabela();
            FrotaLastFichaMedicao lastFichaMedicao = dadosExibicao.getFrotaLastFichaMedicao();
            FrotaMaterialRodanteCaracteristica caracteristica = item.getFrotaMaterialRodanteCaracteristica();

            // The measurement type label and value are visible only when the item asks for them,
            // but the text is set either way.
            lbTipoMedi.setVisibility(item.isExibirTipoMedicao() ? View.VISIBLE : View.GONE);
            tvTipoMedi.setVisibility(item.isExibirTipoMedicao() ? View.VISIBLE : View.GONE);
            tvTipoMedi.setText(Global.getTipoMedicaoDescricao(ctx, item.isEsteira()));

            tvSubagreComp.setText(caracteristica.getSubagrenume());
            tvSubagreMode.setText(String.format("%s - %s", caracteristica.getSubagremode(),
                    tabMode.getDescricao(caracteristica.getSubagremode())));
            tvSubagreSist.setText(String.format("%s - %s", caracteristica.getSubagresist(),
                    tabSist.getDescricao(caracteristica.getSubagresist())));
            tvSubagreLoca.setText(String.format("%s - %s", caracteristica.getSubagreloca(),
                    tabLoca.getDescricao(caracteristica.getSubagreloca())));
            tvCara.setText(String.format("%s - %s", caracteristica.getCodicara(),
                    tabCara.getDescricao(caracteristica.getCodicara())));

            // With no reference table, only the "no table" row shows. Otherwise the title and data
            // rows show the minimum, maximum and average values. Text is written only when a table
            // exists, so hidden rows may still hold an earlier item's values.
            trTabNL.setVisibility(medicaoTabela == null ? View.VISIBLE : View.GONE);
            trTabTitle.setVisibility(medicaoTabela == null ? View.GONE : View.VISIBLE);
            trTabData.setVisibility(medicaoTabela == null ? View.GONE : View.VISIBLE);

            if (medicaoTabela != null) {
                tvTabVlMin.setText(medicaoTabela.getMedMin());
                tvTabVlMax.setText(medicaoTabela.getMedMax());
                tvTabVlMedia.setText(medicaoTabela.getMedMedia());
            }

            // Uses the same pattern for the last recorded measurement: its document, date/time and
            // value, or the "none" row when there is no such record.
            trFichaNL.setVisibility(lastFichaMedicao == null ? View.VISIBLE : View.GONE);
            trFichaTitle.setVisibility(lastFichaMedicao == null ? View.GONE : View.VISIBLE);
            trFichaData.setVisibility(lastFichaMedicao == null ? View.GONE : View.VISIBLE);

            if (lastFichaMedicao != null) {
                tvFichaDocu.setText(lastFichaMedicao.getNumedocu());
                tvFichaData.setText(lastFichaMedicao.getDatahora());
                tvFichaMedi.setText(lastFichaMedicao.getValor());
            }

            // Opens the entry screen for this item with the document number, the component key and
            // the item id. The filter flags are evaluated when the button is clicked, so the
            // filter active at that moment is passed on.
            btEditar.setOnClickListener(v -> TelaMedicaoMaterialRodanteInforme.startActivityTelaMedicaoMaterialRodanteInforme(
                    ctx,
                    dadosFichaMedicaoMaterialRodante.getNumeDocu(),
                    frotaMaterialRodante.getAgrectrl(),
                    item.getId(),
                    isFiltraTruck(),
                    isFiltraEsteira()));

            // A completed item shows its value in dark blue with an edit button. A pending item
            // shows the pending text in red with an insert button.
            if (item.isInformeOK()) {
                tvInfo.setText(item.getInforme());
                tvInfo.setTextColor(getResources().getColor(R.color.azul_escuro));
                btEditar.setText(R.string.G_BTN_EDITAR);
                btEditar.setBackground(ContextCompat.getDrawable(ctx, R.drawable.shape_dark_blue));
            }
            else {
                tvInfo.setText(ctx.getString(R.string.ITEM_PENDENTE));
                tvInfo.setTextColor(getResources().getColor(R.color.vermelho_1));
                btEditar.setText(R.string.G_BTN_INSERIR);
                btEditar.setBackground(ContextCompat.getDrawable(ctx, R.drawable.shape_red));
            }
        }
    }

    /**
     * Pairs one measurement item with its component, its reference table and its last recorded
     * measurement, so binding needs no database access of its own.
     */
    private static class DadosExibicao {

        private DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem;
        private FrotaMaterialRodante frotaMaterialRodante;
        private MedicaoTabela medicaoTabela;
        private FrotaLastFichaMedicao frotaLastFichaMedicao;

        /**
         * Used only as a receiver for getListDadosExibicao, which does not read the instance
         * fields.
         */
        private DadosExibicao() {
            this(null, null, null, null);
        }

        private DadosExibicao(DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem, FrotaMaterialRodante frotaMaterialRodante, MedicaoTabela medicaoTabela, FrotaLastFichaMedicao frotaLastFichaMedicao) {
            this.dadosFichaMedicaoMaterialRodanteItem = dadosFichaMedicaoMaterialRodanteItem;
            this.frotaMaterialRodante = frotaMaterialRodante;
            this.medicaoTabela = medicaoTabela;
            this.frotaLastFichaMedicao = frotaLastFichaMedicao;
        }

        /**
         * Returns an empty list when the item query gives null or no rows. Each item adds two more
         * lookups, so the number of queries grows with the item count; for example, 10 items mean
         * 1 + 20 queries per rebuild.
         */
        private List<DadosExibicao> getListDadosExibicao(DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante,
                                                         FrotaMaterialRodante frotaMaterialRodante,
                                                         boolean filtraTruck, boolean filtraEsteira) {

            List<DadosExibicao> lista = new ArrayList<>();

            // The filter flags go to the item query, and this method does no filtering of its own.
            final List<DadosFichaMedicaoMaterialRodanteItem> listDadosFichaMedicaoMaterialRodanteItem = new DBMedicaoMaterialRodanteItem()
                    .getItens(dadosFichaMedicaoMaterialRodante.getNumeDocu(), frotaMaterialRodante.getAgrectrl(), filtraTruck, filtraEsteira);

            if (
                    listDadosFichaMedicaoMaterialRodanteItem != null && !listDadosFichaMedicaoMaterialRodanteItem.isEmpty()
            ) {

                for(DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem : listDadosFichaMedicaoMaterialRodanteItem) {

                    // The reference table is looked up by the characteristic's subagremode,
                    // codimtmd and codicara. A null result is shown by onBind as the "no table"
                    // row.
                    MedicaoTabela medicaoTabela = new TabMedicaoTabela().getMedicaoTabelaForCaracteristica(
                            dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica().getSubagremode(),
                            dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica().getCodimtmd(),
                            dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica().getCodicara()
                    );

                    // The last measurement is looked up by the component's getIdequi plus the
                    // characteristic's subagrectrl and codicara. A null result means no earlier
                    // measurement is shown.
                    FrotaLastFichaMedicao lastFichaMedicao = new TabFrotaLastFichaMedicao().getFrotaLastFichaMedicao(
                            frotaMaterialRodante.getIdequi(),
                            dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica().getSubagrectrl(),
                            dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica().getCodicara()
                    );

                    lista.add(
                            new DadosExibicao(
                                    dadosFichaMedicaoMaterialRodanteItem,
                                    frotaMaterialRodante,
                                    medicaoTabela,
                                    lastFichaMedicao
                            )
                    );
                }
            }

            return lista;
        }

        public DadosFichaMedicaoMaterialRodanteItem getDadosFichaMedicaoMaterialRodanteItem() {return dadosFichaMedicaoMaterialRodanteItem;}
        public MedicaoTabela getMedicaoTabela() {return medicaoTabela;}
        public FrotaLastFichaMedicao getFrotaLastFichaMedicao() {return frotaLastFichaMedicao;}
        public FrotaMaterialRodante getFrotaMaterialRodante() {return frotaMaterialRodante;}
    }
}
