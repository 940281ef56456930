/*
 * Lists the material-wear measurement records still open on the device and lets the mechanic act
 * on each one from a per-row options menu. Every onResume calls atualizarLista, which reads the
 * open records, attaches item counts to each and installs a fresh adapter whose view holders fill
 * one card per record. The anonymous handler object gives the holders and the shared util code one
 * way to reach this activity, refresh the list and report errors. The row last tapped is kept in
 * an activity field so that the result of the signature screen (request code 9998) can be tied to
 * that record.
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
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selsaren.AG.Global;
import br.com.selsaren.AG.R;
import br.com.selsaren.AG.SismaAG;
import br.com.selsaren.AG.cadastro.GravacaoAbreMedicaoMaterialRodante;
import br.com.selsaren.AG.cadastro.PersonalizacaoTelaCamposAG;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodanteItem;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.gui.util.FichaMedicaoMaterialRodanteAbertaUtil;
import br.com.selsaren.AG.gui.util.HandleFichaMedicaoMaterialRodanteAberta;
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodante;
import br.com.selsaren.AG.model.Frota;
import br.com.selsaren.AG.model.FrotaMaterialRodante;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabMetodoMedicao;
import br.com.selsaren.AG.table.TabModeloAgregado;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.consulta.ConsultaAssinatura;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.util.EdgeToEdgeUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Single screen; the RecyclerView layout manager is set in onCreate, and the adapter is set later
 * by atualizarLista.
 */
public class ListaMedicaoMaterialRodanteAberta extends AppCompatActivity {

    /**
     * Gets a new adapter on every atualizarLista call; it has no layout manager until onCreate
     * sets one.
     */
    private RecyclerView rvLista;

    /**
     * Callback object handed to the adapter, to every view holder and to
     * FichaMedicaoMaterialRodanteAbertaUtil, so that code outside the activity class can refresh
     * this list, show errors and get this activity through getACT.
     */
    public final HandleFichaMedicaoMaterialRodanteAberta HandleFichaMedicaoMaterialRodanteAberta =
            new HandleFichaMedicaoMaterialRodanteAberta() {

                @Override
                public void runEnvioDados() {
                    // Passes false to the shared after-save routine, with this activity as the
                    // screen it acts on.
                    new PersonalizacaoTelaCamposAG()
                            .acaoAposGravarRegistro(getActivity(), false);
                }

                @Override
                public void runAtualizarLista() {
                    atualizarLista();
                }

                @Override
                public void onError(String mensagemErro) {
                    // A null error message is shown as "-" below the generic error text, so the
                    // dialog body is never left without detail.
                    new DialogAlerta(
                            getActivity(),
                            getActivity().getString(R.string.G_A000),
                            getActivity().getString(R.string.G_E017) + "\n\n" + (mensagemErro == null ? "-" : mensagemErro),
                            null
                    );
                }

                // Inside this anonymous class "this" is the handler, so the private getActivity
                // helper is used to return the enclosing activity.
                @Override
                public Activity getACT() {
                    return getActivity();
                }

            };

    /**
     * Only builds the views; the list itself is filled by onResume, which always runs after
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeUtil.setDecorFitsSystemWindows(getWindow());
        setContentView(R.layout.lista_medicao_material_rodante_aberta);
        EdgeToEdgeUtil.applyEdgeToEdge(findViewById(R.id.root_container),findViewById(R.id.content_container));

        // Runs only when the activity is rebuilt from saved state; it points the global context at
        // this new instance and sets up the database connection and parameters again before
        // onResume queries the database.
        if (savedInstanceState != null) {
            Log.i("SELSAREN", "###############################################");
            Log.i("SELSAREN", "DadosFichaMedicaoMaterialRodante -> Executou SavedInstanceState - Reload de Objetos");
            Log.i("SELSAREN", "###############################################");
            SismaAG.contexto = this;
            DBConnection.getInstance(new DBSqlDDL_AG());
            ParametrosAG.getInstance().atualizaConfig();
        }

        // The up arrow enabled here is handled in onOptionsItemSelected, which treats it as a back
        // press.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ACTION_BAR_LISTA_MEDICAO);
            actionBar.setSubtitle(R.string.ACTION_BAR_INFORMES);
        }

        // Atribuindo os Eventos aos Objetos da tela
        Button btVoltar = (Button) findViewById(R.id.lista_medicao_material_rodante_aberta_bt_voltar);

        // The layout manager must be set before atualizarLista attaches an adapter, or the
        // RecyclerView cannot lay out its rows.
        this.rvLista = (RecyclerView) findViewById(R.id.lista_medicao_material_rodante_aberta_rv_lista);
        this.rvLista.setLayoutManager(new LinearLayoutManager(this));

        // getActivity() is used because "this" inside the lambda would still be the activity, but
        // the helper keeps the style used by the inner classes.
        btVoltar.setOnClickListener(v -> getActivity().finish());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the ActionBar up arrow; consuming it with true stops the framework
        // from handling it again.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the framework state is saved; the last clicked record field is not put in the bundle,
     * so after a rebuild it is null until a row menu is opened again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Refreshing here means any screen opened from a row menu (items, observation, view) shows
     * updated counts and status when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        atualizarLista();
    }

    /**
     * Rebuilds the whole list from the database: loads the open records, attaches the item-count
     * map to each, toggles the empty-list message and swaps in a new adapter.
     */
    public void atualizarLista() {
        List<DadosFichaMedicaoMaterialRodante> listDados =
                new DBMedicaoMaterialRodante().getListDadosFichaMedicaoMaterialRodanteAberto();

        // Associa a Qtd de Itens
        if (listDados != null && !listDados.isEmpty()) {
            // One item-DB helper is reused for every record in the loop instead of one per record.
            final DBMedicaoMaterialRodanteItem dbMedicaoMaterialRodanteItem = new DBMedicaoMaterialRodanteItem();
            for (DadosFichaMedicaoMaterialRodante item : listDados) {
                // The map stored here is what exibirOpcoesMecanico later reads with the status
                // keys, so every record must pass through this loop before its menu can be opened.
                item.setInfoQtdItens(
                        dbMedicaoMaterialRodanteItem.getInfoQtdItens(item.getNumeDocu(), null, false, false)
                );
            }
        }

        // The info text is shown for both a null and an empty result, and hidden as soon as there
        // is at least one record.
        findViewById(R.id.lista_medicao_material_rodante_aberta_tv_info).setVisibility(
                listDados != null && !listDados.isEmpty() ? View.GONE : View.VISIBLE
        );

        // A null list is passed through as is; the adapter's getItemCount returns 0 for it, so no
        // row is bound.
        RecyclerView.Adapter adapter = new MedicaoMaterialRodanteAbertaAdapter(HandleFichaMedicaoMaterialRodanteAberta, listDados);
        rvLista.setAdapter(adapter);
        // The adapter was just set, so this call only repeats a full redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 only reloads the list; request code 5 sends the returned data to the
        // photo handler.
        if (requestCode == 4) {
            atualizarLista();
        } else if (requestCode == 5) {
            onActivityResultFoto(data);
        } else if (requestCode == 9998) {
            // The list is reloaded before the signature result is handled, and
            // dadosFichaMedicaoMaterialRodante still refers to the object from the previous load,
            // the record whose menu was last opened.
            atualizarLista();
            FichaMedicaoMaterialRodanteAbertaUtil.INSTANCE.onActivityResultTelaAssinatura(
                    resultCode,
                    data,
                    true,
                    HandleFichaMedicaoMaterialRodanteAberta,
                    dadosFichaMedicaoMaterialRodante // Ultimo item clicado
            );
        } else {
            // Any other request code goes to the default framework handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onActivityResultFoto(Intent data) {
        // The photo screen's result is saved through a GravacaoAbreMedicaoMaterialRodante built on
        // this activity.
        TelaFotoUtil.onActivityResultTelaFoto(
                this,
                data,
                new GravacaoAbreMedicaoMaterialRodante(this));
    }

    // *****************************************************************************
    // Método
    // *****************************************************************************

    /**
     * Inicia a Janela TelaAssinatura
     *
     * @param dadosFicha Objeto personalizado com a Ficha
     */
    private void opcaoAssinar(final DadosFichaMedicaoMaterialRodante dadosFicha) {
        // The shared util starts the signature screen through the handler; its result comes back
        // to onActivityResult with request code 9998.
        FichaMedicaoMaterialRodanteAbertaUtil.INSTANCE.startActivityTelaAssinatura(
                HandleFichaMedicaoMaterialRodanteAberta,
                dadosFicha
        );
    }

    /**
     * Inicia a Janela ConsultaAssinatura
     *
     * @param dadosFicha Objeto personalizado com a Ficha
     */
    private void opcaoVerAssinatura(final DadosFichaMedicaoMaterialRodante dadosFicha) {
        // The document number is turned into text for the title and then parsed back to int, so it
        // must fit in int range or Integer.parseInt throws NumberFormatException.
        final String numeDocu = String.valueOf(dadosFicha.getNumeDocu());

        // The title becomes the DOC_ label, a space and the number, for example the label followed
        // by " 1234" for document 1234.
        DadosAssinaturaConsulta dadosAssinaturaConsulta = new DadosAssinaturaConsulta(
                6,
                Integer.parseInt(numeDocu),
                getString(R.string.DOC_) + " " + numeDocu,
                new ConfiguracaoOnlineAG()
        );

        Intent intent = new Intent(this, ConsultaAssinatura.class);
        // The object travels as an Intent extra under this key, so the signature query screen must
        // read the same key.
        intent.putExtra("DADOS_ASSINATURA_CONSULTA", dadosAssinaturaConsulta);

        startActivity(intent);
    }

    /**
     * Executa a Finalizacao da Ficha
     *
     * @param dadosFicha Objeto personalizado com a Ficha
     */
    private void opcaoFinalizar(final DadosFichaMedicaoMaterialRodante dadosFicha) {
        // Closing the record is left to the shared util's confirmation dialog; it reports back
        // through the same handler (refresh, send, error).
        FichaMedicaoMaterialRodanteAbertaUtil.INSTANCE.showDialogFinalizarFichaMedicao(
                HandleFichaMedicaoMaterialRodanteAberta,
                dadosFicha
        );
    }

    /**
     * Menu option ids; the numbers only tell options apart, and the order shown in the menu comes
     * from the order exibirOpcoesMecanico adds them, not from these values.
     */
    @IntDef({
            LineOpcao.OPCAO_EXCLUIR,
            LineOpcao.OPCAO_ENCERRAR,
            LineOpcao.OPCAO_APONTAR,
            LineOpcao.OPCAO_VERIFICAR_ITENS_LE,
            LineOpcao.OPCAO_VERIFICAR_ITENS_LD,
            LineOpcao.OPCAO_OBSERVACAO,
    })
    @Retention(RetentionPolicy.SOURCE)
    private @interface LineOpcao {
        // Each value must stay distinct, because both switch statements in exibirOpcoesMecanico
        // pick the action by this id.
        int OPCAO_EXCLUIR = 5;
        int OPCAO_ENCERRAR = 0;
        int OPCAO_APONTAR = 2;
        int OPCAO_VERIFICAR_ITENS_LE = 4;
        int OPCAO_VERIFICAR_ITENS_LD = 3;
        int OPCAO_OBSERVACAO = 1;
    }

    // *****************************************************************************
    // ViewHolder e Adapter do objeto RecyclerView
    // *****************************************************************************

    private class ViewHolderDadosFichaMedicaoMaterialRodante extends RecyclerView.ViewHolder {

        /**
         * Used instead of the activity itself to get the context for strings, dialogs and intents
         * inside the holder.
         */
        private final HandleFichaMedicaoMaterialRodanteAberta handleFichaMedicaoMaterialRodanteAberta;
        private final ImageView ivOpcao;
        private final TextView tvKey;
        private final TextView tvPlaca;
        private final TextView tvDocu;
        private final TextView tvInic;
        private final TextView tvMeca;
        private final TextView tvMtmd;
        private final ProgressBar pgProgress;

        // ==============================
        // Lado Direito
        // ==============================
        private final TableRow trCDladoOK;
        private final TableRow trCDladoNOK;
        private final TextView tvCDnume;
        private final TextView tvCDsist;
        private final TextView tvCDloca;
        private final TextView tvCDmode;

        // ==============================
        // Lado Esquerdo
        // ==============================
        private final TableRow trCEladoOK;
        private final TableRow trCEladoNOK;
        private final TextView tvCEnume;
        private final TextView tvCEsist;
        private final TextView tvCEloca;
        private final TextView tvCEmode;
        private final TextView tvStatusAberto;
        private final TextView tvStatusAguarda;
        private final TextView tvQtd;

        /**
         * Description lookups, one set per holder; bindForFrotaMaterialRodante and onBind
         * re-create any that are null before they are used.
         */
        private TabSistema tabSist;
        private TabLocal tabLoca;
        private TabMetodoMedicao tabMtmd;
        private TabMecanico tabMeca;
        private TabModeloAgregado tabMode;

        /**
         * Looks up every view once here so that binding a recycled row touches no findViewById.
         */
        private ViewHolderDadosFichaMedicaoMaterialRodante(
                final HandleFichaMedicaoMaterialRodanteAberta handleFichaMedicaoMaterialRodanteAberta,
                final View v
        ) {
            super(v);

            this.handleFichaMedicaoMaterialRodanteAberta = handleFichaMedicaoMaterialRodanteAberta;
            this.tvKey = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_key);
            this.tvPlaca = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_placa);
            this.tvDocu = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_doc);
            this.tvInic = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_inicio);
            this.tvMeca = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_meca);
            this.tvMtmd = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_mtmd);
            // ==============================
            // Lado Direito
            // ==============================
            this.trCDladoOK = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tr_ladoD_OK);
            this.trCDladoNOK = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tr_ladoD_NOK);
            this.tvCDnume = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_numeD);
            this.tvCDsist = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_sistD);
            this.tvCDloca = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_locaD);
            this.tvCDmode = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_modeD);
            // ==============================

            // ==============================
            // Lado Esquerdo
            // ==============================
            this.trCEladoOK = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tr_ladoE_OK);
            this.trCEladoNOK = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tr_ladoE_NOK);
            this.tvCEnume = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_numeE);
            this.tvCEsist = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_sistE);
            this.tvCEloca = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_locaE);
            this.tvCEmode = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_modeE);
            // ==============================

            this.tvStatusAberto = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_status_aberto);
            this.tvStatusAguarda = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_status_aguarda);
            this.tvQtd = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_tv_qtd);
            this.ivOpcao = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_iv_opcao);
            this.pgProgress = v.findViewById(R.id.lista_medicao_material_rodante_aberta_item_pb_progress);

            this.tabSist = new TabSistema();
            this.tabLoca = new TabLocal();
            this.tabMtmd = new TabMetodoMedicao();
            this.tabMeca = new TabMecanico();
            this.tabMode = new TabModeloAgregado();

        }

        /**
         * Fills one side's block; onBind calls it once with the right-side views and once with the
         * left-side views, so the CE names in the parameters stand for whichever side is passed
         * in.
         */
        private void bindForFrotaMaterialRodante(
                final FrotaMaterialRodante frotaMaterialRodante,
                final TableRow trCElocalOK,
                final TableRow trCElocalNOK,
                final TextView tvCEnume,
                final TextView tvCEsist,
                final TextView tvCEloca,
                final TextView tvCEmode
        ) {
            // The lookup objects are built again only if they are null, so the format calls below
            // always have a lookup to call.
            if (tabSist == null) {
                tabSist = new TabSistema();
            }

            if (tabLoca == null) {
                tabLoca = new TabLocal();
            }

            if (tabMode == null) {
                tabMode = new TabModeloAgregado();
            }

            // With no material on this side only the "not OK" row is shown; the text views are
            // left as they were, but they sit inside the hidden row.
            if (frotaMaterialRodante == null) {
                // Sem material rodante neste lado
                trCElocalOK.setVisibility(View.GONE);
                trCElocalNOK.setVisibility(View.VISIBLE);
                return;
            }

            // Both rows are set every time because holders are recycled and may still show the
            // other state from an earlier record.
            trCElocalOK.setVisibility(View.VISIBLE);
            trCElocalNOK.setVisibility(View.GONE);

            // A null or empty number is shown as "-".
            tvCEnume.setText(
                    frotaMaterialRodante.getNumeagre() == null || frotaMaterialRodante.getNumeagre().isEmpty() ? "-" : frotaMaterialRodante.getNumeagre()
            );

            // Each line reads "code - description", for example code 3 with the description found
            // by the lookup becomes "3 - " followed by that description.
            tvCEsist.setText(
                    String.format(
                            "%s - %s",
                            frotaMaterialRodante.getCodisist(),
                            tabSist.getDescricao(frotaMaterialRodante.getCodisist())
                    )
            );

            tvCEloca.setText(
                    String.format(
                            "%s - %s",
                            frotaMaterialRodante.getCodiloca(),
                            tabLoca.getDescricao(frotaMaterialRodante.getCodiloca())
                    )
            );

            tvCEmode.setText(
                    String.format(
                            "%s - %s",
                            frotaMaterialRodante.getAgremode(),
                            tabMode.getDescricao(frotaMaterialRodante.getAgremode())
                    )
            );
        }

        /**
         * Realiza a carga com os dados recebidos
         *
         * @param item Objeto com os dados a serem exibidos
         */
        private void onBind(final DadosFichaMedicaoMaterialRodante item) {
            // Same null guard as in bindForFrotaMaterialRodante, for the lookups only this method
            // uses.
            if (tabMeca == null) {
                tabMeca = new TabMecanico();
            }

            if (tabMtmd == null) {
                tabMtmd = new TabMetodoMedicao();
            }

            // Every string resource in this method is read through the handler's activity.
            final Activity context = handleFichaMedicaoMaterialRodanteAberta.getACT();

            tvKey.setText(
                    String.format(
                            "%s %s",
                            context.getString(R.string.FROTA_),
                            item.getFrota()
                    )
            );

            // The record's equipment is used without a null check, so every record in the list
            // must carry one.
            final Frota equip = item.getEquipamento();

            // The plate falls back to "-" when it is null or empty, giving the PLACA_ label
            // followed by " -".
            tvPlaca.setText(
                    String.format(
                            "%s %s",
                            context.getString(R.string.PLACA_),
                            equip.getPlaca() == null || equip.getPlaca().isEmpty() ? "-" : equip.getPlaca()
                    )
            );

            tvDocu.setText(String.valueOf(item.getNumeDocu()));
            tvInic.setText(item.getDataHoraInicial());

            tvMeca.setText(
                    String.format(
                            "%s - %s",
                            item.getCodiFunc(),
                            tabMeca.getDescricao(item.getCodiFunc())
                    )
            );

            tvMtmd.setText(
                    String.format(
                            "%s - %s",
                            item.getCodiMtmd(),
                            tabMtmd.getDescricao(item.getCodiMtmd())
                    )
            );

            bindForFrotaMaterialRodante(
                    item.getFrotaMaterialRodanteLadoDireito(),
                    trCDladoOK,
                    trCDladoNOK,
                    tvCDnume,
                    tvCDsist,
                    tvCDloca,
                    tvCDmode
            );

            bindForFrotaMaterialRodante(
                    item.getFrotaMaterialRodanteLadoEsquerdo(),
                    trCEladoOK,
                    trCEladoNOK,
                    tvCEnume,
                    tvCEsist,
                    tvCEloca,
                    tvCEmode
            );

            // Both status labels are hidden first and then exactly one is shown, which clears
            // whatever a recycled holder showed before.
            tvStatusAberto.setVisibility(View.GONE);
            tvStatusAguarda.setVisibility(View.GONE);

            // Verificacao do Status
            if (item.isAguardandoEncerramento()) {
                // A record waiting to be closed gets the close icon; any other open record gets
                // the pointing icon.
                tvStatusAguarda.setVisibility(View.VISIBLE);

                ivOpcao.setImageResource(R.drawable.info_ficha_encerrar);
            } else {
                tvStatusAberto.setVisibility(View.VISIBLE);

                ivOpcao.setImageResource(R.drawable.info_ficha_apontar);
            }

            // The text comes from the record itself, built from the counts attached in
            // atualizarLista.
            tvQtd.setText(item.infoQtdItensRealizados(context));

            // The max is set before the progress, so the bar reads done out of total, for example
            // 7 of 10 items fills 70%.
            pgProgress.setMax(item.getQtdItensTotal());
            pgProgress.setProgress(item.getQtdItensRealizados());

            // The listener is set again on every bind so the lambda holds the record now shown in
            // this row, not one from an earlier bind of the recycled holder.
            ivOpcao.setOnClickListener(view -> exibirOpcoesMecanico(item));
        }

        /**
         * Exibe as opções disponíveis para a ficha selecionada
         */
        private void exibirOpcoesMecanico(final DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante) {
            // The three counts come from the map that atualizarLista attaches to each item before
            // binding. All three are unboxed to int, so each key must be present or this line
            // throws. ENCERRAR is offered only when the total equals the items checked OK plus
            // those checked not OK: 10 total, 7 OK and 3 not OK offers it, while 10, 6 and 3 does
            // not.
            final int QTD_ITENS_TOTAL = dadosFichaMedicaoMaterialRodante.getInfoQtdItens().get(Global.C_ITEM_STATUS_TODOS);
            final int QTD_ITENS_REALIZADOS_OK = dadosFichaMedicaoMaterialRodante.getInfoQtdItens().get(Global.C_ITEM_STATUS_INFORMADO_OK);
            final int QTD_ITENS_REALIZADOS_NOK = dadosFichaMedicaoMaterialRodante.getInfoQtdItens().get(Global.C_ITEM_STATUS_INFORMADO_NOK);

            // Stored on the activity before the menu appears, so a signature result that comes
            // back later can be matched to the record whose menu was opened.
            ListaMedicaoMaterialRodanteAberta.this.dadosFichaMedicaoMaterialRodante = dadosFichaMedicaoMaterialRodante;

            // The list order is the menu order: close (only when all items are done), observation,
            // point, right side, left side, delete.
            final ArrayList<Integer> opcoes = new ArrayList<>();

            // When the sum matches the total, close is the first entry in the menu.
            if (QTD_ITENS_TOTAL == (QTD_ITENS_REALIZADOS_OK + QTD_ITENS_REALIZADOS_NOK)) {
                opcoes.add(LineOpcao.OPCAO_ENCERRAR);
            }

            // Observation, point and delete are always offered, so the menu has at least three
            // entries and at most six.
            opcoes.add(LineOpcao.OPCAO_OBSERVACAO);
            opcoes.add(LineOpcao.OPCAO_APONTAR);

            // Each side's check entry needs that side's material object; the click handler reads
            // getAgrectrl from it, which depends on this null check.
            if (dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito() != null) {
                opcoes.add(LineOpcao.OPCAO_VERIFICAR_ITENS_LD);
            }

            if (dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo() != null) {
                opcoes.add(LineOpcao.OPCAO_VERIFICAR_ITENS_LE);
            }

            // Delete is always added last, so it is always the bottom entry.
            opcoes.add(LineOpcao.OPCAO_EXCLUIR);

            // Two arrays kept at the same index: the text shown at a position and the option id
            // behind it, so a tap can be mapped back to the action.
            final int[] INT_MENU = new int[opcoes.size()];
            String[] STR_MENU = new String[opcoes.size()];
            int count = 0;

            // Example: items not all done and left side missing give observation, point, right
            // side, delete; a tap at position 2 reads id 3 and runs the right-side check.
            for (final int item : opcoes) {
                final String opcao;
                switch (item) {
                    case LineOpcao.OPCAO_ENCERRAR:
                        opcao = getString(R.string.ITEM_MENU_ENCERRAR_FICHA);
                        break;
                    case LineOpcao.OPCAO_OBSERVACAO:
                        opcao = getString(R.string.OBSERVACAO);
                        break;
                    case LineOpcao.OPCAO_VERIFICAR_ITENS_LD:
                        opcao = getString(R.string.ITEM_MENU_VERIFICAR_ITENS_LD);
                        break;
                    case LineOpcao.OPCAO_VERIFICAR_ITENS_LE:
                        opcao = getString(R.string.ITEM_MENU_VERIFICAR_ITENS_LE);
                        break;
                    case LineOpcao.OPCAO_APONTAR:
                        opcao = getString(R.string.ITEM_MENU_REALIZAR_APONTAMENTO);
                        break;
                    case LineOpcao.OPCAO_EXCLUIR:
                        opcao = getString(R.string.ITEM_MENU_EXCLUIR_FICHA);
                        break;
                    default:
                        opcao = "-";
                }

                // count moves forward once per option, so both arrays are filled in list order
                // with no gaps.
                STR_MENU[count] = opcao;
                INT_MENU[count] = item;

                count++;
            }

            // The dialog uses the handler's activity and the app's alert theme; the list entries
            // are the labels built above.
            AlertDialog.Builder builder = new AlertDialog.Builder(handleFichaMedicaoMaterialRodanteAberta.getACT(), R.style.AppTheme_AlertDialog)
                    .setIcon(R.drawable.info_ficha_apontar)
                    .setTitle(getString(R.string.G_OPCOES))
                    .setItems(STR_MENU, (dialog, which) -> {
                        dialog.dismiss();

                        // The id is taken by the tapped position; the dialog is closed before the
                        // action runs.
                        switch (INT_MENU[which]) {
                            case LineOpcao.OPCAO_EXCLUIR:
                                opcaoExcluir(dadosFichaMedicaoMaterialRodante);
                                break;
                            case LineOpcao.OPCAO_ENCERRAR:
                                opcaoFinalizar(dadosFichaMedicaoMaterialRodante);
                                break;
                            case LineOpcao.OPCAO_APONTAR:
                                opcaoApontar(dadosFichaMedicaoMaterialRodante);
                                break;
                            case LineOpcao.OPCAO_VERIFICAR_ITENS_LD:
                                // Both side checks open the same view screen, with the document
                                // number and the chosen side's control number.
                                opcaoAnalisar(
                                        dadosFichaMedicaoMaterialRodante.getNumeDocu(),
                                        dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoDireito().getAgrectrl()
                                );
                                break;
                            case LineOpcao.OPCAO_VERIFICAR_ITENS_LE:
                                opcaoAnalisar(
                                        dadosFichaMedicaoMaterialRodante.getNumeDocu(),
                                        dadosFichaMedicaoMaterialRodante.getFrotaMaterialRodanteLadoEsquerdo().getAgrectrl()
                                );
                                break;
                            case LineOpcao.OPCAO_OBSERVACAO:
                                opcaoObservacao(dadosFichaMedicaoMaterialRodante);
                                break;
                        }
                    });

            // Built and shown on each tap, so the entries always match the record's current counts
            // and sides.
            AlertDialog opcoesDialog = builder.create();

            opcoesDialog.show();
        }

        /**
         * Selecionou a opção para apontar
         */
        private void opcaoApontar(final DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante) {
            // Pointing means opening the unit screen for this record's document number.
            abrirTelaAgregado(dadosFichaMedicaoMaterialRodante);
        }

        /**
         * Selecionou a opção para observação
         */
        private void opcaoObservacao(final DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante) {
            // Opens the observation screen for this document number from the handler's activity.
            TelaMedicaoMaterialRodanteObs.startActivityTelaMedicaoMaterialRodanteObs(
                    handleFichaMedicaoMaterialRodanteAberta.getACT(),
                    dadosFichaMedicaoMaterialRodante.getNumeDocu()
            );
        }

        /**
         * Selecionou a opção para verificar os itens de um lado
         */
        private void opcaoAnalisar(final long numedocu, final String agrectrl) {
            // The document number and side control number go straight to the view screen.
            abrirTelaVisualizar(numedocu, agrectrl);
        }

        // ========================================================
        // Trocas de Tela
        // ========================================================

        /**
         * Efetua a troca de tela para Visualizar os lados do equipamento
         *
         * @param numedocu Numero de Docu realizada
         * @param agrectrl Identificacao do Numero de Controle do Agregador
         */
        private void abrirTelaVisualizar(final long numedocu, final String agrectrl) {
            // Both values are sent as extras; the key names must match what
            // ListaMedicaoMaterialRodanteVisualizar reads.
            final Intent intent = new Intent(
                    handleFichaMedicaoMaterialRodanteAberta.getACT(),
                    ListaMedicaoMaterialRodanteVisualizar.class
            );
            intent.putExtra("MEDICAO_NUMEDOCU", numedocu);
            intent.putExtra("MEDICAO_AGRECTRL", agrectrl);

            startActivity(intent);
        }

        /**
         * Efetua a troca de tela para a Tela do Agregado
         *
         * @param dadosFichaMedicaoMaterialRodante Objeto com os dados da ficha
         */
        private void abrirTelaAgregado(final DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante) {
            // Only the document number is passed; the unit screen gets everything else from that
            // key.
            final Intent intent = new Intent(
                    ListaMedicaoMaterialRodanteAberta.this,
                    ListaMedicaoMaterialRodanteAgregado.class
            );
            intent.putExtra("MEDICAO_NUMEDOCU", dadosFichaMedicaoMaterialRodante.getNumeDocu());

            startActivity(intent);
        }

        // ========================================================
        // Opcoes do Aparelho
        // ========================================================

        /**
         * Exibe a opção para a foto
         */
        private void opcaoFoto(final DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante) {
            // The field set is built from the AG DDL with one field id.
            final FieldsFicha fieldsFicha = new FieldsFicha(
                    getContext(),
                    new DBSqlDDL_AG(),
                    new int[]{146}
            );

            // Loads the existing photos for this document with a sub-key of 0 and the online
            // configuration, so the photo screen opens with them.
            final ArrayList<Foto> fotos = TelaFotoUtil.loadFotos(
                    getContext(),
                    dadosFichaMedicaoMaterialRodante.getNumeDocu(),
                    0L,
                    6,
                    new ConfiguracaoOnlineAG()
            );

            // Opens the photo screen for a result, passing the same document number, sub-key 0,
            // the field set and the photos just loaded.
            TelaFotoUtil.startActivityTelaFotoForResult(
                    handleFichaMedicaoMaterialRodanteAberta.getACT(),
                    dadosFichaMedicaoMaterialRodante.getNumeDocu(),
                    0L,
                    fieldsFicha,
                    fotos
            );
        }

        /**
         * Selecionado a opção para exluir uma ficha
         */
        private void opcaoExcluir(final DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante) {
            // Only builds the confirmation; nothing is deleted in this method.
            final Activity context = handleFichaMedicaoMaterialRodanteAberta.getACT();

            // The @INFO@ placeholder in the message is replaced by the document number, for
            // example 1234 gives a message that names document 1234.
            final String INFO = getString(R.string.EXCLUIR_FICHA_MEDICAO).replace("@INFO@", String.valueOf(dadosFichaMedicaoMaterialRodante.getNumeDocu()));

            // The listener from excluirFicha is handed to the dialog, and the delete happens only
            // when that listener runs.
            new DialogAlerta(
                    context,
                    context.getString(R.string.G_A000),
                    INFO,
                    excluirFicha(dadosFichaMedicaoMaterialRodante),
                    null
            );
        }

        /**
         * Returns the delete action as a listener so the dialog can run it later with the record
         * captured here.
         */
        private View.OnClickListener excluirFicha(final DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante) {
            return view -> {
                // The list is refreshed only when the delete returns normally; any exception skips
                // the refresh and shows its message instead.
                try {
                    new DBMedicaoMaterialRodante()
                            .excluirFicha(dadosFichaMedicaoMaterialRodante.getNumeDocu());

                    // Atualiza a Lista
                    handleFichaMedicaoMaterialRodanteAberta.runAtualizarLista();
                } catch (Exception e) {
                    infoExclusaoErro(e.getMessage());
                }
            };
        }

        /**
         * Exibe a mensagem referente ao erro da exclusao
         *
         * @param motivo Mensagem da exceção
         */
        private void infoExclusaoErro(final String motivo) {
            // Shows the delete error text and the exception message, in the same layout as the
            // handler's onError.
            final Activity context = handleFichaMedicaoMaterialRodanteAberta.getACT();

            new DialogAlerta(
                    context,
                    context.getString(R.string.G_A000),
                    context.getString(R.string.G_E030) + "\n\n" + motivo,
                    null
            );
        }
    }

    /**
     * Keeps the list given by atualizarLista; a new adapter is made for each reload and is never
     * changed in place.
     */
    private class MedicaoMaterialRodanteAbertaAdapter extends RecyclerView.Adapter<ViewHolderDadosFichaMedicaoMaterialRodante> {

        private final HandleFichaMedicaoMaterialRodanteAberta handleFichaMedicaoMaterialRodanteAberta;
        /**
         * May be null when the query returns nothing; getItemCount covers that case.
         */
        private final List<DadosFichaMedicaoMaterialRodante> lista;
        private final LayoutInflater inflater;

        private MedicaoMaterialRodanteAbertaAdapter(
                final HandleFichaMedicaoMaterialRodanteAberta handleFichaMedicaoMaterialRodanteAberta,
                final List<DadosFichaMedicaoMaterialRodante> lista
        ) {
            this.handleFichaMedicaoMaterialRodanteAberta = handleFichaMedicaoMaterialRodanteAberta;
            this.lista = lista;
            // The inflater comes from the handler's activity, so rows use the activity's theme.
            this.inflater = LayoutInflater.from(handleFichaMedicaoMaterialRodanteAberta.getACT());
        }

        @NonNull
        @Override
        public ViewHolderDadosFichaMedicaoMaterialRodante onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            final View v = this.inflater.inflate(R.layout.lista_medicao_material_rodante_aberta_item, parent, false);
            return new ViewHolderDadosFichaMedicaoMaterialRodante(handleFichaMedicaoMaterialRodanteAberta, v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderDadosFichaMedicaoMaterialRodante holder, int position) {
            holder.onBind(lista.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, which means onBindViewHolder is never called with a null
            // list.
            return lista == null ? 0 : lista.size();
        }
    }

    /**
     * Retorna a activity
     *
     * @return A Activity referente a interface
     */
    private Activity getActivity() {
        // Lets inner classes and lambdas reach the activity where "this" would be another object.
        return this;
    }

    /**
     * Retorna o Contexto
     *
     * @return Contexto
     */
    private Context getContext() {
        // Same instance as getActivity, typed as Context for APIs that only need a context, such
        // as the photo helpers.
        return this;
    }

    // ============================================================
    // Controle do Objeto
    // ============================================================

    DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante;
}
