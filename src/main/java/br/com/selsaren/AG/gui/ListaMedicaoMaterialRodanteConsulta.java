/*
 * Shows a read-only list of measurement sheets returned by
 * getListDadosFichaMedicaoMaterialRodanteEncerrado and lets the user open the items of either side
 * of a sheet. onCreate sets up the screen, restores shared singletons when the activity is
 * recreated, and then calls atualizarLista. atualizarLista reads the sheets, attaches an item
 * count to each, and hands the list to an inner RecyclerView adapter. Each view holder fills one
 * row, turning codes into descriptions through its lookup tables. The row's options icon opens a
 * dialog with one entry per side present, and the chosen entry starts
 * ListaMedicaoMaterialRodanteVisualizar with the document number and that side's agrectrl.
 */
package br.com.selsaren.AG.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.SismaAG;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodanteItem;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodante;
import br.com.selsaren.AG.model.Frota;
import br.com.selsaren.AG.model.FrotaMaterialRodante;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabMetodoMedicao;
import br.com.selsaren.AG.table.TabModeloAgregado;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.util.EdgeToEdgeUtil;

import java.util.ArrayList;
import java.util.List;

public class ListaMedicaoMaterialRodanteConsulta extends AppCompatActivity {

    /**
     * Set by exibirOpcoes to the sheet whose options dialog was opened last. It lives only in
     * memory, because onSaveInstanceState stores nothing, so it is null again after the activity
     * is recreated.
     */
    DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The window flag is set before setContentView, and the insets are applied after it,
        // because root_container and content_container only exist once the layout is inflated.
        EdgeToEdgeUtil.setDecorFitsSystemWindows(getWindow());
        setContentView(R.layout.lista_medicao_material_rodante_consulta);
        EdgeToEdgeUtil.applyEdgeToEdge(
                findViewById(R.id.root_container),
                findViewById(R.id.content_container)
        );

        // A non-null bundle means the activity is being recreated from saved state, so the static
        // context, database connection and parameters are set up again. This must run before
        // atualizarLista at the end of onCreate, which queries the database.
        if (savedInstanceState != null) {
            Log.i("SELSAREN", "###############################################");
            Log.i("SELSAREN", "ListaMedicaoMaterialRodanteConsulta -> Executou SavedInstanceState - Reload de Objetos");
            Log.i("SELSAREN", "###############################################");
            SismaAG.contexto     = this;
            // Called only for its side effect; the returned instance is not kept here.
            DBConnection         .getInstance(new DBSqlDDL_AG());
            ParametrosAG.getInstance().atualizaConfig();
        }
        // getSupportActionBar can return null when the theme has no action bar, so the title and
        // up button are set only when one exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ACTION_BAR_LISTA_MEDICAO);
            actionBar.setSubtitle(R.string.ACTION_BAR_CONSULTA);
        }

        Button btVoltar = (Button) findViewById(R.id.lista_medicao_material_rodante_consulta_bt_voltar);
        // Finishes this activity directly, with no confirmation, since the screen only views data.
        btVoltar.setOnClickListener(v -> {
            this.getActivity().finish();
        });

        // Runs on every onCreate, including recreation, so the list always reflects the database
        // at that moment.
        atualizarLista();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate arrives as android.R.id.home and is routed to the back
        // action. Returning true marks the event as consumed, so the superclass does not handle it
        // too.
        if (item.getItemId() == android.R.id.home) {
            // Este trecho trata o evento de clique do botão desta action bar personalizada
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Only the superclass state is saved; no field of this class goes into the bundle.
        super.onSaveInstanceState( savedInstanceState );
    }

    /**
     * Each call builds a new layout manager, queries and adapter instead of updating the existing
     * adapter, so calling it again replaces the whole list.
     */
    public void atualizarLista() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lista_medicao_material_rodante_consulta_rv_lista);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DBMedicaoMaterialRodante dbMedicaoMaterialRodante = new DBMedicaoMaterialRodante();
        // The result may be null or empty; both cases skip the item counting and show the info
        // text instead of rows.
        List<DadosFichaMedicaoMaterialRodante> lista = dbMedicaoMaterialRodante.getListDadosFichaMedicaoMaterialRodanteEncerrado();
        if (lista != null && !lista.isEmpty()) {
            DBMedicaoMaterialRodanteItem dbMedicaoMaterialRodanteItem = new DBMedicaoMaterialRodanteItem();
            // carregar a quantidade de itens de cada medicao
            for (DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante : lista) {
                // One getInfoQtdItens query runs per sheet, keyed by its document number, with the
                // other arguments fixed at null, false, false. Ten sheets therefore mean ten extra
                // queries before the list is displayed.
                dadosFichaMedicaoMaterialRodante.setInfoQtdItens(dbMedicaoMaterialRodanteItem.getInfoQtdItens(dadosFichaMedicaoMaterialRodante.getNumeDocu(),null,false,false));
            }
        }

        View tvInfo = findViewById(R.id.lista_medicao_material_rodante_consulta_tv_info);
        // The info text is visible only when there are no rows: a null or empty list gives
        // VISIBLE, while a list of 3 gives GONE.
        tvInfo.setVisibility(lista != null && !lista.isEmpty() ? View.GONE : View.VISIBLE);

        // The adapter receives the list as it is, even when null; getItemCount turns null into
        // zero rows.
        MedicaoMaterialRodanteAbertaAdapter adapter = new MedicaoMaterialRodanteAbertaAdapter(this,lista);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the activity itself, used by the back button listener to finish it.
     */
    private Activity getActivity() { return this; }
    private Context getContext() { return this; }

    /**
     * Binds each sheet to one row built by the view holder below. It holds the list by reference
     * and never changes it.
     */
    private class MedicaoMaterialRodanteAbertaAdapter extends  RecyclerView.Adapter<ViewHolderDadosFichaMedicaoMaterialRodante> {

        private final LayoutInflater inflater;
        private final Context ctx;
        private final List<DadosFichaMedicaoMaterialRodante> lista;

        private MedicaoMaterialRodanteAbertaAdapter(@NonNull Context ctx,List<DadosFichaMedicaoMaterialRodante> lista) {
            this.ctx        = ctx;
            this.lista      = lista;
            this.inflater   = LayoutInflater.from(ctx);
        }

        @NonNull
        @Override
        public ViewHolderDadosFichaMedicaoMaterialRodante onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view to the parent
            // itself.
            View         view    = inflater.inflate(R.layout.lista_medicao_material_rodante_consulta_item, parent, false);
            ViewHolderDadosFichaMedicaoMaterialRodante viewHolder = new ViewHolderDadosFichaMedicaoMaterialRodante(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderDadosFichaMedicaoMaterialRodante holder, int position) {
            // RecyclerView only asks for positions below getItemCount, so lista is non-null
            // whenever this runs.
            DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante = lista.get(position);
            holder.onBind(this.ctx,dadosFichaMedicaoMaterialRodante);
        }

        @Override
        public int getItemCount() {
            // A null list yields 0, so RecyclerView never calls onBindViewHolder and lista.get is
            // never reached with null.
            return lista == null  ? 0 : lista.size();
        }
    }

    /**
     * Caches the views of one row and the lookup tables used to turn codes into descriptions.
     * RecyclerView reuses holders, so each bind must rewrite every view.
     */
    private class ViewHolderDadosFichaMedicaoMaterialRodante extends RecyclerView.ViewHolder {

        private final TextView   tvKey,tvPlaca,tvDocu,tvInic,tvFina;
        private final TextView   tvMeca,tvMtmd,tvObs;
        private final TableRow   trCDladoOK,trCDladoNOK;
        private final TextView   tvCDnume,tvCDsist,tvCDloca,tvCDmode;
        private final TableRow   trCEladoOK,trCEladoNOK;
        private final TextView   tvCEnume,tvCEsist,tvCEloca,tvCEmode;
        /**
         * These tables are not final, so the bind methods check them for null and create them
         * again when needed.
         */
        private       TabSistema      tabSist;
        private       TabLocal        tabLoca;
        private       TabMetodoMedicao tabMtmd;
        private       TabMecanico      tabMeca;
        private       TabModeloAgregado tabMode;
        private final ImageView        ivOpcao;

        private ViewHolderDadosFichaMedicaoMaterialRodante(View view) {
            super(view);

            this.tvKey       = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_key);
            this.tvPlaca     = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_placa);
            this.tvDocu      = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_doc);
            this.tvInic      = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_inicio);
            this.tvFina      = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_fim);
            this.tvMeca      = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_meca);
            this.tvMtmd      = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_mtmd);
            this.tvObs       = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_obs);
            this.trCDladoOK  = (TableRow) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tr_ladoD_OK);
            this.trCDladoNOK = (TableRow) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tr_ladoD_NOK);
            this.tvCDnume    = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_numeD);
            this.tvCDsist    = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_sistD);
            this.tvCDloca    = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_locaD);
            this.tvCDmode    = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_modeD);
            this.trCEladoOK  = (TableRow) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tr_ladoE_OK);
            this.trCEladoNOK = (TableRow) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tr_ladoE_NOK);
            this.tvCEnume    = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_numeE);
            this.tvCEsist    = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_sistE);
            this.tvCEloca    = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_locaE);
            this.tvCEmode    = (TextView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_modeE);
            this.ivOpcao     = (ImageView) view.findViewById(R.id.lista_medicao_material_rodante_consulta_item_iv_opcao);

            // Each holder creates its own set of lookup tables once, then reuses them for every
            // row it binds.
            this.tabSist     = new TabSistema();
            this.tabLoca     = new TabLocal();
            this.tabMtmd     = new TabMetodoMedicao();
            this.tabMeca     = new TabMecanico();
            this.tabMode     = new TabModeloAgregado();
        }

        /**
         * Fills one side's block (right or left) of a row. It is shared by both sides, with the
         * TableRows and TextViews of that side passed in.
         */
        private void bindForFrotaMaterialRodante(FrotaMaterialRodante frotaMaterialRodante,TableRow trOK, TableRow trNOK, TextView tvNume, TextView tvSist, TextView tvLoca, TextView tvMode) {
            // Recreates any lookup table that is null before it is used for descriptions below.
            if (this.tabSist == null) {
                this.tabSist = new TabSistema();
            }
            if (this.tabLoca == null) {
                this.tabLoca = new TabLocal();
            }
            if (this.tabMode == null) {
                this.tabMode = new TabModeloAgregado();
            }
            // A missing side shows the NOK row and hides the OK row. Visibility is set in both
            // branches because a recycled holder may still hold the other state from a previous
            // row.
            if (frotaMaterialRodante == null) {
                trOK.setVisibility  (View.GONE);
                trNOK.setVisibility (View.VISIBLE);
            } else {
                trOK.setVisibility  (View.VISIBLE);
                trNOK.setVisibility (View.GONE);

                // A null or empty aggregate number is shown as "-".
                tvNume.setText(frotaMaterialRodante.getNumeagre() == null || frotaMaterialRodante.getNumeagre().isEmpty() ? "-" : frotaMaterialRodante.getNumeagre());
                // Each code is shown as "code - description"; for example code A with description
                // B shows as "A - B". The description is looked up by the same code.
                tvSist.setText(String.format("%s - %s",frotaMaterialRodante.getCodisist(),this.tabSist.getDescricao(frotaMaterialRodante.getCodisist())));
                tvLoca.setText(String.format("%s - %s",frotaMaterialRodante.getCodiloca(),this.tabLoca.getDescricao(frotaMaterialRodante.getCodiloca())));
                tvMode.setText(String.format("%s - %s",frotaMaterialRodante.getAgremode(),this.tabMode.getDescricao(frotaMaterialRodante.getAgremode())));

            }
        }

        /**
         * Rewrites every view of the row from one sheet, including both side blocks and the click
         * listener, so nothing from a previously bound sheet remains.
         */
        private void onBind(Context context,DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante) {
            if (this.tabMeca == null) {
                this.tabMeca = new TabMecanico();
            }
            if (this.tabMtmd == null) {
                this.tabMtmd = new TabMetodoMedicao();
            }
            this.tvKey      .setText(String.format("%s %s", context.getString(R.string.FROTA_) ,dadosFichaMedicaoMaterialRodante.getFrota()));
            Frota frota                 = dadosFichaMedicaoMaterialRodante.getEquipamento();
            // getEquipamento is expected to return a non-null Frota; only the plate is checked,
            // and a null or empty plate becomes "-".
            String placa                = frota.getPlaca() == null || frota.getPlaca().isEmpty() ? "-" : frota.getPlaca();
            this.tvPlaca    .setText(String.format("%s %s", context.getString(R.string.PLACA_) ,placa));
            this.tvDocu     .setText(String.valueOf(dadosFichaMedicaoMaterialRodante.getNumeDocu()));
            this.tvInic     .setText(dadosFichaMedicaoMaterialRodante.getDataHoraInicial());
            this.tvFina     .setText(dadosFichaMedicaoMaterialRodante.getDataHoraFinal());
            this.tvMeca     .setText(String.format("%s - %s",dadosFichaMedicaoMaterialRodante.getCodiFunc(),this.tabMeca.getDescricao(dadosFichaMedicaoMaterialRodante.getCodiFunc())));
            this.tvMtmd     .setText(String.format("%s - %s",dadosFichaMedicaoMaterialRodante.getCodiMtmd(),this.tabMtmd.getDescricao(dadosFichaMedicaoMaterialRodante.getCodiMtmd())));

            // The right side (D views) is bound first and the left side (E views) second, each
            // hiding its data row when that side is null.
            bindForFrotaMaterialRodante(dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito()  ,this.trCDladoOK,this.trCDladoNOK,this.tvCDnume,this.tvCDsist,this.tvCDloca,this.tvCDmode);
            bindForFrotaMaterialRodante(dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo(),this.trCEladoOK,this.trCEladoNOK,this.tvCEnume,this.tvCEsist,this.tvCEloca,this.tvCEmode);

            // The emptiness test trims, but the untrimmed text is what gets displayed, so an
            // observation of only spaces shows as "-".
            String obs                  = dadosFichaMedicaoMaterialRodante.getObs() == null || dadosFichaMedicaoMaterialRodante.getObs().trim().isEmpty() ? "-" : dadosFichaMedicaoMaterialRodante.getObs();
            this.tvObs.setText(obs);

            // The listener is replaced on every bind so the lambda captures this row's sheet and
            // not one bound earlier to the same recycled holder.
            this.ivOpcao.setOnClickListener(view -> {
                exibirOpcoes(context,dadosFichaMedicaoMaterialRodante);
            });
        }

        /**
         * Builds an options dialog with one entry per side that exists on the sheet, and maps the
         * tapped entry back to that side.
         */
        private void exibirOpcoes(Context context, DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante) {

            // Writes the sheet into the field of the enclosing activity, not into the holder.
            ListaMedicaoMaterialRodanteConsulta.this.dadosFichaMedicaoMaterialRodante = dadosFichaMedicaoMaterialRodante;
            String[] opcoes;
            int[]    codigos;

            // Side codes in display order: 0 for right, 1 for left, added only when that side is
            // non-null.
            ArrayList<Integer>      listaTipo = new ArrayList<>();

            FrotaMaterialRodante    frotaMaterialRodanteLadoDireito   = dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito();
            FrotaMaterialRodante    frotaMaterialRodanteLadoEsquerdo  = dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo();
            if (frotaMaterialRodanteLadoDireito != null) {
                listaTipo.add(0);
            }
            if (frotaMaterialRodanteLadoEsquerdo != null) {
                listaTipo.add(1);
            }
            // Both arrays share indexes. With only the left side present, codigos is {1} and
            // opcoes holds the left-side text at index 0. With no side present, both are empty and
            // the dialog shows only its title.
            codigos = new int[listaTipo.size()];
            opcoes  = new String[listaTipo.size()];
            int i = 0;
            for (int dado : listaTipo) {
                switch (dado) {
                    case 0:
                        opcoes[i] = ListaMedicaoMaterialRodanteConsulta.this.getString(R.string.ITEM_MENU_VERIFICAR_ITENS_LD);
                        break;
                    case 1:
                        opcoes[i] = ListaMedicaoMaterialRodanteConsulta.this.getString(R.string.ITEM_MENU_VERIFICAR_ITENS_LE);
                        break;
                    default:
                        opcoes[i] = "-";
                        break;
                }
                codigos[i] = dado;
                i++;
            }

            // The dialog is built on the context given to onBind, which is the activity passed to
            // the adapter.
            new AlertDialog.Builder(context,R.style.AppTheme_AlertDialog)
                    .setIcon(R.drawable.info_ficha_apontar)
                    .setTitle(ListaMedicaoMaterialRodanteConsulta.this.getString(R.string.G_OPCOES))
                    .setItems(
                            opcoes,
                            (dialog, which) -> {
                                dialog.dismiss();
                                // which =  indice do array opcoes
                                switch (codigos[which]) {
                                    case 0:
                                        // The side is read again when the entry is tapped; it was
                                        // non-null when the entry was added to the dialog.
                                        opcaoAnalisar(context,dadosFichaMedicaoMaterialRodante.getNumeDocu(),dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito().getAgrectrl());
                                        break;
                                    case 1:
                                        opcaoAnalisar(context,dadosFichaMedicaoMaterialRodante.getNumeDocu(),dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo().getAgrectrl());
                                        break;
                                }
                            }
                    ).show();
        }

        /**
         * Passes the document number and the chosen side's agrectrl straight on to
         * abrirTelaVisualizar.
         */
        private void opcaoAnalisar(Context context, long numeDocu, String agreCtrl) {
            abrirTelaVisualizar(context,numeDocu,agreCtrl);
        }

        private void abrirTelaVisualizar(Context context, long numeDocu, String agreCtrl) {
            // The target screen reads the document number and agrectrl under the keys
            // MEDICAO_NUMEDOCU and MEDICAO_AGRECTRL. startActivity here is the enclosing
            // activity's method, because this is an inner class.
            Intent intent = new Intent(context, ListaMedicaoMaterialRodanteVisualizar.class);
            intent.putExtra("MEDICAO_NUMEDOCU",numeDocu);
            intent.putExtra("MEDICAO_AGRECTRL",agreCtrl);
            startActivity(intent);
        }
    }
}
