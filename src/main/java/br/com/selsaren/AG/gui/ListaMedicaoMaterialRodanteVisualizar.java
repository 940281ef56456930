/*
 * Shows one measurement record, read-only, for a single side of the undercarriage, chosen from the
 * extras MEDICAO_NUMEDOCU and MEDICAO_AGRECTRL that the activity is started with. onCreate
 * validates the extras and loads the record and the matching side into fields. It then fills the
 * header views and builds a RecyclerView list in which each measured item is joined with its
 * reference minimum/maximum/mean row and its last recorded measurement. A menu action toggles a
 * stored preference that hides or shows two header tables. The list scroll position lives in a
 * static field: onPause saves it, onCreate clears it, and it is restored after each adapter is
 * set.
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
import android.widget.TableRow;
import android.widget.TextView;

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

/**
 * The activity depends on validaConfiguracaoBasica running first, because configTitle,
 * configInfoComponente and atualizarLista all dereference the two fields it fills without null
 * checks.
 */
public class ListaMedicaoMaterialRodanteVisualizar extends BaseActivity {

    /**
     * Loaded by document number in validaConfiguracaoBasica; stays null when validation fails, and
     * onCreate then stops before anything reads it.
     */
    private DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante = null;
    /**
     * The right or left side of the loaded record whose agrectrl matches the extra; its code,
     * model, system and location drive the header and the item query.
     */
    private FrotaMaterialRodante frotaMaterialRodante = null;
    /**
     * Created lazily by whichever of configTitleVisibility or handleMenuItemInfo runs first, then
     * reused.
     */
    private AGPreferences prefs = null;

    public Button btVoltar;
    private RecyclerView rvLista;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Static, so the saved scroll position outlives the activity instance that saved it; onCreate
     * resets it so a newly opened screen starts at the top.
     */
    private static Parcelable listState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before validation so the error dialog shown on failure has a populated
        // window behind it.
        setContentView(R.layout.lista_medicao_material_rodante_visualizar);

        // On invalid extras or a missing record/side, setup stops here; the alert shown by
        // validation closes the screen when the user dismisses it.
        if (!validaConfiguracaoBasica())
            return;

        setActionBar(R.string.ACTION_BAR_LISTA_MEDICAO_ITENS, R.string.ACTION_BAR_VISUALIAZAR_INFORMES);

        btVoltar = findViewById(R.id.lista_medicao_material_rodante_visualizar_bt_voltar);
        // The back button only closes this screen; nothing here is saved, since the view is
        // read-only.
        btVoltar.setOnClickListener(v -> finish());

        configTitle();

        // Passes null because the menu is not inflated yet; this applies header table visibility
        // from the stored preference, and the icon is set later in onCreateOptionsMenu.
        configTitleVisibility(null);

        rvLista = findViewById(R.id.lista_medicao_material_rodante_visualizar_rv_lista);
        linearLayoutManager = new LinearLayoutManager(this);
        rvLista.setLayoutManager(linearLayoutManager);

        // Cleared before the first fill so atualizarLista does not restore a position saved by a
        // previous instance of this screen.
        listState = null;

        atualizarLista();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_material_rodante, menu);

        // Sets the toggle icon to match the current preference as soon as the menu exists, and
        // reapplies header visibility.
        configTitleVisibility(menu.findItem(R.id.action_material_rodante_info));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info toggle is handled here; every other item falls through to the base class.
        if (item.getItemId() == R.id.action_material_rodante_info) {
            handleMenuItemInfo(item);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void handleMenuItemInfo(MenuItem item) {
        if (prefs == null)
            prefs = new AGPreferences(this);

        // Flips the persisted flag, so the choice carries over to later openings; for example
        // basic=true becomes false and both header tables become visible.
        prefs.setShowInfoTypeBasic(!prefs.isShowInfoTypeBasic());

        // Reapplies the icon and visibility right away so the screen reflects the new flag without
        // rebuilding.
        configTitleVisibility(item);
    }

    private void configTitleVisibility(MenuItem item) {
        if (prefs == null)
            prefs = new AGPreferences(this);

        boolean isInfoTypeBasic;
        // item is null when called from onCreate, so only the views are updated in that case.
        if (item != null) {
            if (prefs.isShowInfoTypeBasic()) {
                item.setIcon(R.drawable.ic_rows_basic);
            } else {
                item.setIcon(R.drawable.ic_rows_full);
            }
        }

        isInfoTypeBasic = prefs.isShowInfoTypeBasic();

        // GONE (not INVISIBLE) removes the tables from layout, so in basic mode the list moves up
        // into their space.
        findViewById(R.id.lista_medicao_material_rodante_visualizar_tl_equi).setVisibility(isInfoTypeBasic ? View.GONE : View.VISIBLE);
        findViewById(R.id.lista_medicao_material_rodante_visualizar_tl_comp).setVisibility(isInfoTypeBasic ? View.GONE : View.VISIBLE);
    }

    /**
     *
     * @return boolean - <b>true</b> configuração ok; <b>false</b> erro na configuração
     */
    private boolean validaConfiguracaoBasica() {
        // ================================================================================================
        // Intent passada via BUNDLE
        boolean isErroParametros = getIntent() == null
                || getIntent().getExtras() == null
                || getIntent().getExtras().isEmpty();

        // Sentinels: -1 and null mark a value as absent, and the check below rejects both.
        long numeDocu = -1;
        String agrectrl = null;

        if (!isErroParametros) {
            // A missing key yields the default -1, which the numeDocu < 0 test turns into a
            // parameter error.
            numeDocu = getIntent().getExtras().getLong("MEDICAO_NUMEDOCU", -1);
            agrectrl = getIntent().getExtras().getString("MEDICAO_AGRECTRL", null);
        }

        // A blank agrectrl such as "   " trims to empty and is rejected, as are absent extras or a
        // negative document number.
        if (isErroParametros || numeDocu < 0 || agrectrl == null || agrectrl.trim().isEmpty()) {

            // The error alert is shown and false is returned, so onCreate returns before touching
            // the null fields.
            apresentaInfoErro(getString(R.string.G_ERRO_PARAMETROS));

            return false;
        } else {
            // ================================================================================================

            // Obtendo a instancia da ficha do banco de dados
            dadosFichaMedicaoMaterialRodante = new DBMedicaoMaterialRodante().getDadosFichaMedicaoMaterialRodanteByDoc(numeDocu);

            // A document number that finds no record is treated the same as bad extras.
            isErroParametros = (dadosFichaMedicaoMaterialRodante == null);
            if (!isErroParametros) {

                // Seleciona o lado cujo agrectrl corresponde ao informado
                if (dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito() != null
                        && dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito().getAgrectrl().equalsIgnoreCase(agrectrl)) {

                    frotaMaterialRodante = dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito();
                }

                if (dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo() != null
                        && dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo().getAgrectrl().equalsIgnoreCase(agrectrl)) {

                    frotaMaterialRodante = dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo();
                }

                // A record whose sides both fail to match the extra is also an error, so
                // frotaMaterialRodante is non-null whenever this method returns true.
                isErroParametros = frotaMaterialRodante == null;
            }

            if (isErroParametros) {
                apresentaInfoErro(getString(R.string.G_ERRO_PARAMETROS));
                return false;
            }
        }

        return true;
    }

    private void apresentaInfoErro(String msgErro) {
        // The dialog's callback ends the screen through getActivity().finish(), so a failed
        // validation always leaves the user back where they came from.
        new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_RECUPERAR_DADOS) + msgErro, (view) -> {
            getActivity().finish();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the scroll position each time the screen is left, for atualizarLista to restore on
        // a later fill.
        if (linearLayoutManager != null)
            listState = linearLayoutManager.onSaveInstanceState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void atualizarLista() {
        // A throwaway DadosExibicao is created only to reach the non-static builder; the result is
        // never null, but it may be empty.
        List<DadosExibicao> listDadosExibicao = new DadosExibicao().getListDadosExibicao(dadosFichaMedicaoMaterialRodante, frotaMaterialRodante);

        MedicaoMaterialRodanteAgregadoItemAdapter adapter;
        // A new adapter replaces any previous one, so each call reloads every row from the
        // database.
        adapter = new MedicaoMaterialRodanteAgregadoItemAdapter(this, listDadosExibicao);
        rvLista.setAdapter(adapter);

        // Restoring after setAdapter lets the layout manager apply the saved position to the new
        // rows; it is skipped when onCreate has just cleared the state.
        if (listState != null) {
            linearLayoutManager.onRestoreInstanceState(listState);
        }
    }

    /**
     * Fills the component header for the chosen side: side label, component number, then system,
     * location and model, each as "code - description" from its lookup table.
     */
    private void configInfoComponente(FrotaMaterialRodante frotaMaterialRodante) {
        TextView textView;

        textView = findViewById(R.id.lista_medicao_material_rodante_visualizar_tv_lado);
        textView.setText(Global.getLadoDescricao(this, frotaMaterialRodante.getLado()));

        // A null or empty number shows "-", so the label never ends with a bare prefix.
        String strNumeagre = frotaMaterialRodante.getNumeagre() == null || frotaMaterialRodante.getNumeagre().isEmpty() ? "-" : frotaMaterialRodante.getNumeagre();

        textView = findViewById(R.id.lista_medicao_material_rodante_visualizar_tv_comp);
        textView.setText(String.format("%s %s", getString(R.string.N_COMP_), strNumeagre));

        TabSistema tabSistema = new TabSistema();
        textView = findViewById(R.id.lista_medicao_material_rodante_visualizar_tv_sist);
        // Example format: code "10" with description "Hidraulico" yields "10 - Hidraulico"; the
        // description comes from the table lookup.
        textView.setText(String.format("%s - %s", frotaMaterialRodante.getCodisist(), tabSistema.getDescricao(frotaMaterialRodante.getCodisist())));

        TabLocal tabLocal = new TabLocal();
        textView = findViewById(R.id.lista_medicao_material_rodante_visualizar_tv_loca);
        textView.setText(String.format("%s - %s", frotaMaterialRodante.getCodiloca(), tabLocal.getDescricao(frotaMaterialRodante.getCodiloca())));

        TabModeloAgregado tabModeloAgregado = new TabModeloAgregado();
        textView = findViewById(R.id.lista_medicao_material_rodante_visualizar_tv_mode);
        textView.setText(String.format("%s - %s", frotaMaterialRodante.getAgremode(), tabModeloAgregado.getDescricao(frotaMaterialRodante.getAgremode())));

    }

    /**
     * Fills the equipment header (fleet, plate, document, start time, mechanic, method) from the
     * loaded record, then delegates the component part; it needs both fields set by validation.
     */
    private void configTitle() {
        TextView textView;
        textView = findViewById(R.id.lista_medicao_material_rodante_visualizar_tv_frota);
        textView.setText(String.format("%s %s", getString(R.string.FROTA_), dadosFichaMedicaoMaterialRodante.getFrota()));

        Frota frota = dadosFichaMedicaoMaterialRodante.getEquipamento();
        // An absent or empty plate shows "-", the same fallback used for the component number.
        String strPlaca = frota.getPlaca() == null || frota.getPlaca().isEmpty() ? "-" : frota.getPlaca();

        textView = findViewById(R.id.lista_medicao_material_rodante_visualizar_tv_placa);
        textView.setText(String.format("%s %s", getString(R.string.PLACA_), strPlaca));

        textView = findViewById(R.id.lista_medicao_material_rodante_visualizar_tv_docu);
        // The document number is converted with String.valueOf so it renders as text rather than
        // being used as a resource id.
        textView.setText(String.valueOf(dadosFichaMedicaoMaterialRodante.getNumeDocu()));

        textView = findViewById(R.id.lista_medicao_material_rodante_visualizar_tv_inic);
        textView.setText(dadosFichaMedicaoMaterialRodante.getDataHoraInicial());

        TabMecanico tabMecanico = new TabMecanico();
        textView = findViewById(R.id.lista_medicao_material_rodante_visualizar_tv_meca);
        textView.setText(String.format("%s - %s", dadosFichaMedicaoMaterialRodante.getCodiFunc(), tabMecanico.getDescricao(dadosFichaMedicaoMaterialRodante.getCodiFunc())));

        TabMetodoMedicao tabMetodoMedicao = new TabMetodoMedicao();
        textView = findViewById(R.id.lista_medicao_material_rodante_visualizar_tv_mtmd);
        textView.setText(String.format("%s - %s", dadosFichaMedicaoMaterialRodante.getCodiMtmd(), tabMetodoMedicao.getDescricao(dadosFichaMedicaoMaterialRodante.getCodiMtmd())));


        // Uses the side chosen during validation, so the header matches the side whose items are
        // listed.
        configInfoComponente(frotaMaterialRodante);

    }

    /**
     * One list row: a measured item together with its optional reference values and its optional
     * previous measurement, built once per fill and read by the view holder.
     */
    private static class DadosExibicao {

        private DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem;

        // Registro da tabela com os valores, menor, maior e media
        // Para ser apresentados por medicaoCaracteristica
        private MedicaoTabela medicaoTabela;

        // Tabela com a última medição, por equipamento, agregado e medicaoCaracteristica
        private FrotaLastFichaMedicao frotaLastFichaMedicao;

        /**
         * Empty instance used only as a receiver for getListDadosExibicao.
         */
        private DadosExibicao() {
            this(null, null, null);
        }

        private DadosExibicao(DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem,
                MedicaoTabela medicaoTabela,
                FrotaLastFichaMedicao frotaLastFichaMedicao) {
            this.dadosFichaMedicaoMaterialRodanteItem = dadosFichaMedicaoMaterialRodanteItem;
            this.medicaoTabela = medicaoTabela;
            this.frotaLastFichaMedicao = frotaLastFichaMedicao;
        }

        /**
         * Queries the items of the document for the chosen side, then runs two lookups per item;
         * the result keeps the order returned by the item query.
         */
        private List<DadosExibicao> getListDadosExibicao(DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante, FrotaMaterialRodante frotaMaterialRodante) {
            List<DadosExibicao> dadosExibicaoList = new ArrayList<>();

            List<DadosFichaMedicaoMaterialRodanteItem> dadosFichaMedicaoMaterialRodanteItemList;

            // Items are filtered by document number and by the side's agrectrl, so only one side's
            // items appear.
            dadosFichaMedicaoMaterialRodanteItemList = new DBMedicaoMaterialRodanteItem().getItens(dadosFichaMedicaoMaterialRodante.getNumeDocu(), frotaMaterialRodante.getAgrectrl(), false, false);

            // A null or empty query result gives an empty list, and the adapter then reports zero
            // rows.
            if (dadosFichaMedicaoMaterialRodanteItemList != null && !dadosFichaMedicaoMaterialRodanteItemList.isEmpty()) {
                for (DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem : dadosFichaMedicaoMaterialRodanteItemList) {

                    // pega os valores máximos, mínimos e médios configurados para a medição
                    MedicaoTabela medicaoTabela = new TabMedicaoTabela().getMedicaoTabelaForCaracteristica(
                            dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica().getSubagremode(),
                            dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica().getCodimtmd(),
                            dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica().getCodicara());

                    // Preenche a estrutura com os dados da última medição para o equipamento, agregado e medicaoCaracteristica se houver
                    FrotaLastFichaMedicao frotaLastFichaMedicao = new TabFrotaLastFichaMedicao()
                            .getFrotaLastFichaMedicao(
                                    frotaMaterialRodante.getIdequi(),
                                    dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica().getSubagrectrl(),
                                    dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica().getCodicara());

                    dadosExibicaoList.add(new DadosExibicao(dadosFichaMedicaoMaterialRodanteItem, medicaoTabela, frotaLastFichaMedicao));
                }
            }

            return dadosExibicaoList;
        }

        public DadosFichaMedicaoMaterialRodanteItem getDadosFichaMedicaoMaterialRodanteItem() {
            return dadosFichaMedicaoMaterialRodanteItem;
        }

        public MedicaoTabela getMedicaoTabela() {
            return medicaoTabela;
        }

        public FrotaLastFichaMedicao getFrotaLastFichaMedicao() {
            return frotaLastFichaMedicao;
        }
    }

    /**
     * Adapter over the prebuilt rows; it does no database work itself, only hands each row to its
     * holder.
     */
    private class MedicaoMaterialRodanteAgregadoItemAdapter extends RecyclerView.Adapter<ViewHolderDadosFichaMedicaoMaterialRodanteItem> {

        private final Context ctx;
        private final List<DadosExibicao> lista;
        private final LayoutInflater inflater;

        private MedicaoMaterialRodanteAgregadoItemAdapter(Context context, List<DadosExibicao> objects) {
            ctx = context;
            lista = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolderDadosFichaMedicaoMaterialRodanteItem onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself; attaching
            // it here would add it twice.
            View v = inflater.inflate(R.layout.lista_medicao_material_rodante_visualizar_item, parent, false);
            return new ViewHolderDadosFichaMedicaoMaterialRodanteItem(ctx, v);
        }


        @Override
        public void onBindViewHolder(ViewHolderDadosFichaMedicaoMaterialRodanteItem holder, int position) {
            holder.onBind(lista.get(position));
        }


        @Override
        public int getItemCount() {
            // Guards against a null list by reporting no rows, though the builder shown always
            // returns a list.
            if (lista == null)
                return 0;

            return lista.size();
        }

    }

    /**
     * Holds the views of one item row and fills them in onBind; holders are recycled across
     * positions, so every bind must set every view.
     */
    private class ViewHolderDadosFichaMedicaoMaterialRodanteItem extends RecyclerView.ViewHolder {

        private final Context ctx;

        /**
         * Lookup tables are created once per holder and reused for each bind, rather than created
         * for every row shown.
         */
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

        /**
         * Resolves all child views once so that binding only sets text and visibility.
         */
        private ViewHolderDadosFichaMedicaoMaterialRodanteItem(Context context, View itemView) {
            super(itemView);

            ctx = context;

            tabSist = new TabSistema();
            tabLoca = new TabLocal();
            tabMode = new TabModeloSubAgregado();
            tabCara = new TabMedicaoCaracteristica();

            lbTipoMedi = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_lb_tipomedi);
            tvTipoMedi = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_tipomedi);

            tvSubagreComp = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_comp);
            tvSubagreMode = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_mode);
            tvSubagreSist = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_sist);
            tvSubagreLoca = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_loca);
            tvCara = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_cara);
            tvInfo = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_info);

            tvTabVlMin = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_vl_min);
            tvTabVlMax = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_vl_max);
            tvTabVlMedia = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_vl_media);

            trTabNL = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tr_tab_nl);
            trTabTitle = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tr_tab_title);
            trTabData = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tr_tab_body);

            tvFichaDocu = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_ficha_docu);
            tvFichaData = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_ficha_data);
            tvFichaMedi = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tv_ficha_medi);

            trFichaNL = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tr_ficha_nl);
            trFichaTitle = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tr_ficha_title);
            trFichaData = itemView.findViewById(R.id.lista_ficha_medicao_visualizar_item_tr_ficha_body);

        }

        /**
         * Fills one row: tipo de medição visibility, the sub-aggregate's code/description pairs,
         * reference values, last measurement and the informe.
         */
        private void onBind(DadosExibicao dadosExibicao) {

            DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem = dadosExibicao.getDadosFichaMedicaoMaterialRodanteItem();
            MedicaoTabela medicaoTabela = dadosExibicao.getMedicaoTabela();
            FrotaLastFichaMedicao frotaLastFichaMedicao = dadosExibicao.getFrotaLastFichaMedicao();

            FrotaMaterialRodanteCaracteristica frotaMaterialRodanteCaracteristica = dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica();

            // Label and value are hidden or shown together, based on the item's own flag.
            lbTipoMedi.setVisibility(dadosFichaMedicaoMaterialRodanteItem.isExibirTipoMedicao() ? View.VISIBLE : View.GONE);
            tvTipoMedi.setVisibility(dadosFichaMedicaoMaterialRodanteItem.isExibirTipoMedicao() ? View.VISIBLE : View.GONE);

            tvTipoMedi.setText(Global.getTipoMedicaoDescricao(ctx, dadosFichaMedicaoMaterialRodanteItem.isEsteira()));

            tvSubagreComp.setText(frotaMaterialRodanteCaracteristica.getSubagrenume());
            tvSubagreMode.setText(String.format("%s - %s", frotaMaterialRodanteCaracteristica.getSubagremode(), tabMode.getDescricao(frotaMaterialRodanteCaracteristica.getSubagremode())));
            tvSubagreSist.setText(String.format("%s - %s", frotaMaterialRodanteCaracteristica.getSubagresist(), tabSist.getDescricao(frotaMaterialRodanteCaracteristica.getSubagresist())));
            tvSubagreLoca.setText(String.format("%s - %s", frotaMaterialRodanteCaracteristica.getSubagreloca(), tabLoca.getDescricao(frotaMaterialRodanteCaracteristica.getSubagreloca())));
            tvCara.setText(String.format("%s - %s", frotaMaterialRodanteCaracteristica.getCodicara(), tabCara.getDescricao(frotaMaterialRodanteCaracteristica.getCodicara())));

            // When no reference row exists, the NL row appears in place of the title and data
            // rows; otherwise the reverse, so exactly one of the two states is visible.
            trTabNL.setVisibility(medicaoTabela == null ? View.VISIBLE : View.GONE);
            trTabTitle.setVisibility(medicaoTabela == null ? View.GONE : View.VISIBLE);
            trTabData.setVisibility(medicaoTabela == null ? View.GONE : View.VISIBLE);

            // Text is only set when a reference row exists; a recycled holder may keep old values
            // in the data row, but that row is GONE in this case.
            if (medicaoTabela != null) {
                tvTabVlMin.setText(medicaoTabela.getMedMin());
                tvTabVlMax.setText(medicaoTabela.getMedMax());
                tvTabVlMedia.setText(medicaoTabela.getMedMedia());
            }

            // Same switch for the previous measurement: either the NL row or the title and data
            // rows.
            trFichaNL.setVisibility(frotaLastFichaMedicao == null ? View.VISIBLE : View.GONE);
            trFichaTitle.setVisibility(frotaLastFichaMedicao == null ? View.GONE : View.VISIBLE);
            trFichaData.setVisibility(frotaLastFichaMedicao == null ? View.GONE : View.VISIBLE);

            // As above, stale text in a recycled holder stays hidden when there is no previous
            // measurement.
            if (frotaLastFichaMedicao != null) {
                tvFichaDocu.setText(frotaLastFichaMedicao.getNumedocu());
                tvFichaData.setText(frotaLastFichaMedicao.getDatahora());
                tvFichaMedi.setText(frotaLastFichaMedicao.getValor());
            }

            // Shows the recorded informe only when the item reports it as OK; otherwise the
            // pending string is shown, so unanswered items are flagged in the list.
            if (dadosFichaMedicaoMaterialRodanteItem.isInformeOK()) {
                tvInfo.setText(dadosFichaMedicaoMaterialRodanteItem.getInforme());
            } else {
                tvInfo.setText(ctx.getString(R.string.ITEM_PENDENTE));

            }
        }

    }
}
