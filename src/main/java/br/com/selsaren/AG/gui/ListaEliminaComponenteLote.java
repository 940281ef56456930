/*
 * Collects a batch of components to eliminate under one header passed in through the launching
 * intent, then hands the whole batch to the generic registration screen. onCreate checks the
 * header, binds the views, fills the header rows and draws the list. The user can add, edit,
 * remove or photograph entries, and those child screens report back through onActivityResult,
 * which always ends by redrawing the list. The activity owns a single component list and shares
 * that same reference with its adapter and with the item screen. The inner adapter and view holder
 * draw each entry, looking up the matching aggregate by component number on every bind.
 */
package br.com.selsaren.AG.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.cadastro.ConfiguracaoTelaCadastroAG;
import br.com.selsaren.AG.cadastro.PersonalizacaoTelaCamposAG;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.Agregado;
import br.com.selsaren.AG.model.EliminaComponente;
import br.com.selsaren.AG.model.EliminaComponenteLoteHead;
import br.com.selsaren.AG.model.EliminaComponenteLoteHeadKt;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabAgregadoEliminacao;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.GravacaoFoto;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.dialogs.DialogAlerta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements GravacaoFoto so that the photo screen's result can be written back into whichever
 * component owns the matching photo id.
 */
public class ListaEliminaComponenteLote extends BaseActivity implements GravacaoFoto {

    private LinearLayout llEditar;
    private RecyclerView recyclerView;
    private ListaComponenteEliminacaoAdapter adapter;
    private TextView listaVazia;
    private TextView infoNumeroComponente;
    private View vwSeparador;
    /**
     * The one list instance for the batch. It is final, so the adapter, which stores the same
     * reference, sees every add, replace and remove made here. Entries are found by equals in
     * indexOf and remove.
     */
    private final List<EliminaComponente> listaEliminaComponente = new ArrayList<>();
    /**
     * Stays null until validaConfiguracaoBasica reads it from the intent. A successful return from
     * the header screen replaces it, and the adapter is then rebuilt so it picks up the new
     * header.
     */
    private EliminaComponenteLoteHead eliminaComponenteLoteHead = null;
    private final View.OnClickListener onClickAdicionar = view -> {
        // Reads the configured batch size limit. For example, with a limit of 10, a list of 9
        // opens the item screen and a list of 10 shows the limit alert. With a limit of 0 or less,
        // nothing can be added.
        int numMaximoCompPermitido = ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_ELIMINA_LOTE_QTD_MAX_COMPONENTE);
        if (listaEliminaComponente.size() < numMaximoCompPermitido) {
            // Passes an empty component number, unlike the edit option, which passes the selected
            // component's number.
            abreTelaComponenteEliminacaoItem("");
        } else {
            new DialogAlerta(getContext(), getString(R.string.G_A000), getString(R.string.ALERTA_ELIMINA_LIMITE_MAXIMO), true);
        }
    };

    //Acao do Botao editar
    private final View.OnClickListener onClickEditar = view -> {
        // The edited header comes back through onActivityResult, which handles request code 100 as
        // the header screen's result.
        TelaEliminaComponenteLoteHead.startActivityForResult(ListaEliminaComponenteLote.this, eliminaComponenteLoteHead);
    };

    //Acao do Botao avancar
    private final View.OnClickListener onClickGravar = view -> {
        // Steps run in order: an empty batch only offers to discard and close; then the photo rule
        // is checked; then a summary needs confirming before the registration screen opens.
        int numeroComponente = listaEliminaComponente.size();
        if (numeroComponente == 0) {
            String mensagem = getString(R.string.ALERTA_DESCARTA_ELIMINACAO);
            // Confirming this alert closes the screen without saving anything.
            new DialogAlerta(getContext(), getString(R.string.G_A000), mensagem, (@NotNull View view1) -> ListaEliminaComponenteLote.this.finish());
            return;
        }
        // consistenciaFoto has already shown its own alert when it fails, so this only stops the
        // flow.
        if (!consistenciaFoto(listaEliminaComponente)) {
            return;
        }
        // Fills the summary template. For example, 3 components turn @QTD_ELIM@ into "3", and
        // @OBS@ takes the text of another string resource.
        String mensagem = getString(R.string.ALERTA_RESUMO_ELIMINA_LOTE)
                .replace("@QTD_ELIM@", String.valueOf(numeroComponente))
                .replace("@OBS@", getString(R.string.ALERTA_ELIMINACAO_OBS));
        new DialogAlerta(getContext(), getString(R.string.ALERTA_RESUMO), mensagem, new View.OnClickListener() {
            @Override
            public void onClick(@NotNull View view) {
                abrirFichaEliminacao();
            }
        }, null);
    };

    //Acao do Botao cancelar
    private final View.OnClickListener onClickCancelar = view -> eventoCancelar();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_elimina_componente_lote);
        setActionBar(R.string.FICHA_ELIMINACAO_LOTE, R.string.ACTION_BAR_DADOS_ELIMINACAO);
        // When validation fails, the method returns early. Views stay unbound and listeners unset,
        // and the error dialog closes the activity.
        if (!validaConfiguracaoBasica()) {
            return;
        }
        ParametrosAG parametrosAG = ParametrosAG.getInstance();
        conectarPlayService(parametrosAG, null, null);
        // loadViews must run before atualizaLista, which uses the view fields it fills.
        // atualizaInformacaoHead looks up its rows directly.
        loadViews();
        atualizaInformacaoHead();
        atualizaLista();
        setupListeners();
    }

    private void setupListeners() {
        findViewById(R.id.lista_elimina_componente_lote_bt_adicionar).setOnClickListener(onClickAdicionar);
        findViewById(R.id.lista_elimina_componente_lote_bt_cancelar).setOnClickListener(onClickCancelar);
        findViewById(R.id.lista_elimina_componente_lote_bt_gravar).setOnClickListener(onClickGravar);
        findViewById(R.id.lista_elimina_componente_lote_ll_editar).setOnClickListener(onClickEditar);
    }

    private void loadViews() {
        recyclerView = findViewById(R.id.lista_elimina_componente_lote_recyclerView);
        listaVazia = findViewById(android.R.id.empty);
        infoNumeroComponente = findViewById(R.id.lista_elimina_componente_lote_tv_limite_componente);
        vwSeparador = findViewById(R.id.lista_elimina_componente_lote_vw_separador);
        llEditar = findViewById(R.id.lista_elimina_componente_lote_ll_editar);
    }

    /**
     * Handles each of seven header codes the same way: a blank code (empty or whitespace only)
     * hides its table row, and any other code shows the code beside the description from the
     * EliminaComponenteLoteHeadKt helpers. It needs a non-null header, which onCreate guarantees
     * by returning early when validation fails.
     */
    private void atualizaInformacaoHead() {
        if (eliminaComponenteLoteHead.getCodiDiv2Docu().isBlank() || eliminaComponenteLoteHead.getCodiDiv2Docu().isEmpty()) {
            findViewById(R.id.lista_elimina_componente_lote_tr_div2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_componente_lote_tr_div2).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_codidiv2)).setText(eliminaComponenteLoteHead.getCodiDiv2Docu());
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_descdiv2)).setText(EliminaComponenteLoteHeadKt.getDiv2DocuDesc(eliminaComponenteLoteHead));
        }
        if (eliminaComponenteLoteHead.getCodiFunc().isBlank() || eliminaComponenteLoteHead.getCodiFunc().isEmpty()) {
            findViewById(R.id.lista_elimina_componente_lote_tr_func).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_componente_lote_tr_func).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_codifunc)).setText(eliminaComponenteLoteHead.getCodiFunc());
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_descfunc)).setText(EliminaComponenteLoteHeadKt.getFuncDesc(eliminaComponenteLoteHead));
        }
        if (eliminaComponenteLoteHead.getCodiPoma().isBlank() || eliminaComponenteLoteHead.getCodiPoma().isEmpty()) {
            findViewById(R.id.lista_elimina_componente_lote_tr_poma).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_componente_lote_tr_poma).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_codipoma)).setText(eliminaComponenteLoteHead.getCodiPoma());
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_descpoma)).setText(EliminaComponenteLoteHeadKt.getPomaDesc(eliminaComponenteLoteHead));
        }
        if (eliminaComponenteLoteHead.getCodiSeof().isBlank() || eliminaComponenteLoteHead.getCodiSeof().isEmpty()) {
            findViewById(R.id.lista_elimina_componente_lote_tr_seof).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_componente_lote_tr_seof).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_codiseof)).setText(eliminaComponenteLoteHead.getCodiSeof());
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_descseof)).setText(EliminaComponenteLoteHeadKt.getSeofDesc(eliminaComponenteLoteHead));
        }
        if (eliminaComponenteLoteHead.getCodiSist().isBlank() || eliminaComponenteLoteHead.getCodiSist().isEmpty()) {
            findViewById(R.id.lista_elimina_componente_lote_tr_sist).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_componente_lote_tr_sist).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_codisist)).setText(eliminaComponenteLoteHead.getCodiSist());
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_descsist)).setText(EliminaComponenteLoteHeadKt.getSistDesc(eliminaComponenteLoteHead));
        }
        if (eliminaComponenteLoteHead.getCodiLoca().isBlank() || eliminaComponenteLoteHead.getCodiLoca().isEmpty()) {
            findViewById(R.id.lista_elimina_componente_lote_tr_loca).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_componente_lote_tr_loca).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_codiloca)).setText(eliminaComponenteLoteHead.getCodiLoca());
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_descloca)).setText(EliminaComponenteLoteHeadKt.getLocaDesc(eliminaComponenteLoteHead));
        }
        if (eliminaComponenteLoteHead.getCodiAlmo().isBlank() || eliminaComponenteLoteHead.getCodiAlmo().isEmpty()) {
            findViewById(R.id.lista_elimina_componente_lote_tr_almo).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_componente_lote_tr_almo).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_codialmo)).setText(eliminaComponenteLoteHead.getCodiAlmo());
            ((TextView) findViewById(R.id.lista_elimina_componente_lote_tv_descalmo)).setText(EliminaComponenteLoteHeadKt.getAlmoDesc(eliminaComponenteLoteHead));
        }
    }

    private boolean validaConfiguracaoBasica() {
        // Treats a missing intent, missing extras or empty extras as the same error.
        boolean erroCarregar = (getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().isEmpty());
        eliminaComponenteLoteHead = null;
        if (!erroCarregar) {
            // The header is read as a parcelable stored under OBJ_ELIMINA_COMPONENTE_LOTE_HEAD.
            eliminaComponenteLoteHead = (EliminaComponenteLoteHead) getIntent().getExtras().getParcelable("OBJ_ELIMINA_COMPONENTE_LOTE_HEAD");
        }
        // A bundle that exists but lacks this key, or holds null under it, is rejected just like
        // missing extras.
        if (erroCarregar || eliminaComponenteLoteHead == null) {
            apresentaInfoErro(getString(R.string.G_ERRO_PARAMETROS));
            return false;
        }
        return true;
    }

    private void apresentaInfoErro(String msg) {
        // Appends the given detail to the generic recovery error text. Confirming the dialog
        // finishes the activity.
        new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_RECUPERAR_DADOS) + msg, (@NotNull View view) -> ListaEliminaComponenteLote.this.getActivity().finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service may be null, so both onStart and onStop check it before starting or stopping
        // it.
        if (playService != null) {
            playService.start();
        }
    }

    @Override
    protected void onStop() {
        if (playService != null) {
            playService.stop();
        }
        super.onStop();
    }

    /**
     * Returns true at once when the configured required photo count is 0 or less. Otherwise it
     * checks the components in list order and stops at the first one with too few registered
     * photos, alerting with the required count and that component's number. For example, with 2
     * required, a component holding 1 photo makes this return false. An empty list returns true.
     */
    private boolean consistenciaFoto(List<EliminaComponente> listaEliminaComponenteTemp) {
        int quantidadeObrigatoriaFoto = ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_FICHA_ELIMINA_LOTE_OBRIGA_FOTO);
        if (quantidadeObrigatoriaFoto > 0) {
            boolean isFotoRegistrada = true;
            for (EliminaComponente eliminaComponente : listaEliminaComponenteTemp) {
                isFotoRegistrada = TelaFotoUtil.getQtdFotoRegistrada(eliminaComponente.getFotos()) >= quantidadeObrigatoriaFoto;
                if (!isFotoRegistrada) {
                    new DialogAlerta(getContext(), getContext().getString(R.string.G_A000), getContext().getString(R.string.ALERTA_ELIMINA_LOTE_FOTO_OBRIGATORIA,
                            String.valueOf(quantidadeObrigatoriaFoto), eliminaComponente.getNumecomp()), true);
                    return isFotoRegistrada;
                }
            }
            return isFotoRegistrada;
        }
        return true;
    }

    private void abrirFichaEliminacao() {
        // Gives the header and list to PersonalizacaoTelaCamposAG before the registration screen
        // starts, since only new instances go through the intent extras.
        PersonalizacaoTelaCamposAG.setCamposEliminacaoComponente(eliminaComponenteLoteHead, listaEliminaComponente);
        startActivity(new Intent(getContext(), TelaCadastro.class)
                .putExtra("id_tela", new int[]{135, 136})
                .putExtra("configuracao", new ConfiguracaoTelaCadastroAG())
                .putExtra("personalizacao", new PersonalizacaoTelaCamposAG()));
        // Finishing here removes the list screen, so going back from the registration screen does
        // not return to this batch.
        finish();
    }

    /**
     * Once at least one component exists, leaving needs confirmation. Confirming deletes the photo
     * files of every component before finishing. With no components, the screen closes right away.
     */
    private void eventoCancelar() {
        if (listaEliminaComponente != null && !listaEliminaComponente.isEmpty()) {
            String mensagem = getString(R.string.ALERTA_CANCELAR_ELIMINACAO);
            new DialogAlerta(getContext(), getString(R.string.G_A000), mensagem, (@NotNull View view1) -> {
                limparFotos();
                ListaEliminaComponenteLote.this.finish();
            }, null);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back button through the same confirmation as the cancel button.
        eventoCancelar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void atualizaLista() {
        // Toggles views between two states. An empty list shows the empty text, separator and edit
        // header link. A non-empty list shows the recycler view and the counter.
        boolean listaIsVazia = listaEliminaComponente == null || listaEliminaComponente.isEmpty();
        recyclerView.setVisibility(listaIsVazia ? View.GONE : View.VISIBLE);
        listaVazia.setVisibility(listaIsVazia ? View.VISIBLE : View.GONE);
        infoNumeroComponente.setVisibility(listaIsVazia ? View.GONE : View.VISIBLE);
        vwSeparador.setVisibility(listaIsVazia ? View.VISIBLE : View.GONE);
        llEditar.setVisibility(listaIsVazia ? View.VISIBLE : View.GONE);
        // Builds the counter text. For example, 4 components with a limit of 10 fill @ATUAL@ with
        // 4 and @LIMITE@ with 10.
        String numeroRegAtual =
                getResources().getString(R.string.NUMERO_REGISTRO_ATUAL)
                        .replace("@ATUAL@", String.valueOf(listaEliminaComponente.size()))
                        .replace("@LIMITE@", String.valueOf(ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_ELIMINA_LOTE_QTD_MAX_COMPONENTE)));
        infoNumeroComponente.setText(numeroRegAtual);
        // The adapter is created when the list is non-empty and none exists, and is kept until the
        // header changes. It shares this same list instance, so later changes only need a notify
        // call.
        if (!listaIsVazia && adapter == null) {
            adapter = new ListaComponenteEliminacaoAdapter(this, eliminaComponenteLoteHead, listaEliminaComponente);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            infoNumeroComponente.setVisibility(View.VISIBLE);
        } else if (!listaIsVazia) {
            // The adapter reads this same list instance, so a notify is enough to redraw after any
            // change.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is handled as the header result, 101 as the item result and 5 as the
        // photo result, and 4 finishes the screen. Any other code goes to the superclass.
        if (requestCode == 100) {
            onActivityResultTelaEliminacaoHead(resultCode, data);
        } else if (requestCode == 101) {
            onActivityResultTelaEliminacaoItem(resultCode, data);
        } else if (requestCode == 5) {
            TelaFotoUtil.onActivityResultTelaFoto(this, data, this);
        } else if (requestCode == 4) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Runs after every result, including unhandled codes. This is also what rebuilds the
        // adapter after the header changes.
        atualizaLista();
    }

    private void onActivityResultTelaEliminacaoHead(int resultCode, Intent data) {
        // A cancelled result or missing data leaves the current header and adapter unchanged.
        boolean erroBuscarDados = resultCode != RESULT_OK || data == null || data.getExtras() == null || data.getExtras().isEmpty();
        if (!erroBuscarDados) {
            eliminaComponenteLoteHead = (EliminaComponenteLoteHead) data.getExtras().getParcelable("OBJ_ELIMINA_COMPONENTE_LOTE_HEAD");
            atualizaInformacaoHead();
            // The adapter keeps its own final copy of the header, so it is dropped here and
            // rebuilt by the next atualizaLista with the new header.
            adapter = null;
        }
    }

    private void onActivityResultTelaEliminacaoItem(int resultCode, Intent data) {
        boolean erroBuscarDados = resultCode != RESULT_OK || data == null || data.getExtras() == null || data.getExtras().isEmpty();
        if (!erroBuscarDados) {
            // The edited or new component comes back as a parcelable stored under
            // OBJ_ELIMINA_COMPONENTE.
            EliminaComponente eliminaComponente = (EliminaComponente) data.getExtras().getParcelable("OBJ_ELIMINA_COMPONENTE");
            if (eliminaComponente != null) {
                try {
                    // Matching uses equals. A component already in the list is replaced at its
                    // position. A new one gives -1, so set throws and the catch appends it
                    // instead. For example, a list of 2 receiving a new component grows to 3.
                    int index = listaEliminaComponente.indexOf(eliminaComponente);
                    listaEliminaComponente.set(index, eliminaComponente);
                    atualizaLista();
                } catch (Exception e) {
                    listaEliminaComponente.add(eliminaComponente);
                    atualizaLista();
                }
            }
        }
    }

    private void abreTelaComponenteEliminacaoItem(String numeroComponente) {
        // The cast works because the field is always created as an ArrayList. The item screen
        // receives the whole current batch.
        TelaEliminaComponenteLoteItem.startActivityForResult_TelaEliminaComponenteLoteItem(getActivity(), numeroComponente, eliminaComponenteLoteHead, (ArrayList<EliminaComponente>) this.listaEliminaComponente);
    }

    private void exibirTelaFoto(EliminaComponente eliminaComponente) {
        FieldsFicha fields = new FieldsFicha(getContext(), new DBSqlDDL_AG(), new int[]{135});
        // A component with no photo list yet gets a fresh one before the photo screen opens.
        if (eliminaComponente.getFotos().isEmpty()) {
            eliminaComponente.setFotos(TelaFotoUtil.createListaFotos(this, new ConfiguracaoOnlineAG(), null));
        }
        // The photo screen is keyed by the component's photo id. Its result comes back under
        // request code 5, and this activity is passed to TelaFotoUtil as the GravacaoFoto
        // receiver.
        TelaFotoUtil.startActivityTelaFotoForResult(this, eliminaComponente.getIdFoto(), 0L, fields, eliminaComponente.getFotos());
    }

    @Override
    public void gravarFotos(Long idFoto, Long idMarcacao, List<Foto> listaFotos) {
        // A null or empty result leaves the existing photos untouched.
        if (listaFotos == null || listaFotos.isEmpty()) {
            return;
        }
        for (EliminaComponente eliminaComponente : listaEliminaComponente) {
            // Objects.equals also matches when both ids are null, so every component with a null
            // photo id would receive the same list.
            if (Objects.equals(eliminaComponente.getIdFoto(), idFoto)) {
                eliminaComponente.setFotos(listaFotos);
            }
        }
    }

    /**
     * Deletes the photo files of every component in the batch without emptying the list. It is
     * called when a cancel is confirmed.
     */
    public void limparFotos() {
        for (EliminaComponente eliminaComponente : listaEliminaComponente) {
            TelaFotoUtil.excluirFileFotos(eliminaComponente.getFotos());
        }
    }

    private void exibirOpcoes(Context ctx, EliminaComponente EliminaComponente) {
        // The order of this array defines the positions checked below: 0 edits, 1 removes and 2
        // opens photos.
        CharSequence[] items = new CharSequence[]{getString(R.string.EDITAR), getString(R.string.REMOVER), getString(R.string.FOTOS)};
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppTheme_AlertDialog);
        builder.setTitle(getString(R.string.G_OPCOES))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NotNull DialogInterface dialogInterface, int position) {
                        if (position == 0) {
                            // Passes the component's number to the item screen. Its result
                            // replaces the matching entry in onActivityResultTelaEliminacaoItem.
                            abreTelaComponenteEliminacaoItem(EliminaComponente.getNumecomp());
                        } else if (position == 1) {
                            new DialogAlerta(getContext(), getString(R.string.ALERTA_RESUMO), getString(R.string.ALERTA_REMOVER_COMPONENTE), (@NotNull View v1) -> {
                                // Removal happens only after confirmation. It drops the entry by
                                // equals, deletes its photo files and then redraws.
                                listaEliminaComponente.remove(EliminaComponente);
                                TelaFotoUtil.excluirFileFotos(EliminaComponente.getFotos());
                                atualizaLista();
                            }, null);
                        } else if (position == 2) {
                            exibirTelaFoto(EliminaComponente);
                        }
                        // Dismisses the menu in every branch. The removal confirmation is a
                        // separate dialog, so it stays open.
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * bind opens the options menu only when this returns true. As written, it accepts every
     * component.
     */
    private boolean validaAcessoSetorComponente(EliminaComponente eliminaComponente) {
        return true;
    }

    /**
     * Holds the views of one item row, looked up once when the holder is created and reused on
     * each bind.
     */
    private class ListaComponenteEliminacaoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivOpcao;
        private final TextView tvComp;
        private final TextView tvCompMode;
        private final TextView tvCompFabr;
        private final TextView tvCompNSerie;
        private final TextView tvCompNControle;
        private final TextView tvElim;
        private final TextView tvMedia;
        private final TextView tvObs;
        private final TextView tvNumeroFoto;

        private ListaComponenteEliminacaoViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            this.ivOpcao = itemLayoutView.findViewById(R.id.lista_elimina_componente_lote_item_iv_opcao);
            this.tvComp = itemLayoutView.findViewById(R.id.lista_elimina_componente_lote_item_tv_comp);
            this.tvCompMode = itemLayoutView.findViewById(R.id.lista_elimina_componente_lote_item_tv_compmode);
            this.tvCompFabr = itemLayoutView.findViewById(R.id.lista_elimina_componente_lote_item_tv_compfabr);
            this.tvCompNSerie = itemLayoutView.findViewById(R.id.lista_elimina_componente_lote_item_tv_compNSerie);
            this.tvCompNControle = itemLayoutView.findViewById(R.id.lista_elimina_componente_lote_item_tv_compNControle);
            this.tvElim = itemLayoutView.findViewById(R.id.lista_elimina_componente_lote_item_tv_elim);
            this.tvMedia = itemLayoutView.findViewById(R.id.lista_elimina_componente_lote_item_tv_media);
            this.tvObs = itemLayoutView.findViewById(R.id.lista_elimina_componente_lote_item_tv_obs);
            this.tvNumeroFoto = itemLayoutView.findViewById(R.id.tv_numero_fotos);
        }

        /**
         * Fills one row from the component and the aggregate found for it. When no aggregate is
         * found, every aggregate field shows "-".
         */
        private void bind(Context ctx, Agregado agregado, EliminaComponente eliminaComponente) {
            // The listener is replaced on every bind, so it always refers to the component
            // currently bound to this reused row.
            ivOpcao.setOnClickListener(v -> {
                if (!validaAcessoSetorComponente(eliminaComponente)) {
                    return;
                }
                exibirOpcoes(ctx, eliminaComponente);
            });
            tvComp.setText(String.valueOf(eliminaComponente.getNumecomp()));
            if (agregado != null) {
                // A null model or maker shows "-". Otherwise the code is shown together with its
                // description.
                tvCompMode.setText(agregado.getMode() == null ? "-" : agregado.getModeWithDesc());
                tvCompFabr.setText(agregado.getFabr() == null ? "-" : agregado.getFabrWithDesc());
                // A serial or control number that is null or blank after trimming shows "-".
                tvCompNSerie.setText(agregado.getSerie() == null || agregado.getSerie().trim().isEmpty() ? "-" : agregado.getSerie());
                tvCompNControle.setText(agregado.getCtrl() == null || agregado.getCtrl().trim().isEmpty() ? "-" : agregado.getCtrl());
            } else {
                tvCompMode.setText("-");
                tvCompFabr.setText("-");
                tvCompNSerie.setText("-");
                tvCompNControle.setText("-");
            }
            tvElim.setText(eliminaComponente.getElimWithDesc());
            tvMedia.setText(eliminaComponente.getEntraMediaVidaDesc(getContext()));
            tvObs.setText(eliminaComponente.getObs());
            int resourceId = R.drawable.ic_eliminado;
            ivOpcao.setImageResource(resourceId);
            // Counts only photos that are non-null, have a name and have a file that exists on
            // disk. For example, 3 photos with one file missing show 2. A count of 0 hides the
            // label.
            int qdtFotoRegistrada = 0;
            for (Foto foto : eliminaComponente.getFotos()) {
                if (foto == null || foto.getNome() == null || foto.getFile() == null || !foto.getFile().exists()) {
                    continue;
                }
                qdtFotoRegistrada++;
            }
            if (qdtFotoRegistrada == 0) {
                tvNumeroFoto.setVisibility(View.GONE);
            } else {
                tvNumeroFoto.setVisibility(View.VISIBLE);
                tvNumeroFoto.setText(getString(R.string.NUMERO_FOTOS).replace("@fotos@", String.valueOf(qdtFotoRegistrada)));
            }
        }
    }

    /**
     * Adapter over the activity's shared list. It keeps the header it was created with, so a
     * header change needs a new adapter rather than a notify.
     */
    public class ListaComponenteEliminacaoAdapter extends RecyclerView.Adapter<ListaComponenteEliminacaoViewHolder> {

        private final Context ctx;
        private final EliminaComponenteLoteHead eliminaComponenteLoteHead;
        private final List<EliminaComponente> listaEliminaComponente;

        /**
         * Stores the list by reference, which lets the activity's notifyDataSetChanged pick up
         * changes made to its own field.
         */
        private ListaComponenteEliminacaoAdapter(Context ctx, EliminaComponenteLoteHead eliminaComponenteLoteHead, List<EliminaComponente> listaEliminaComponente) {
            this.ctx = ctx;
            this.eliminaComponenteLoteHead = eliminaComponenteLoteHead;
            this.listaEliminaComponente = listaEliminaComponente;
        }

        @NonNull
        @Override
        public ListaComponenteEliminacaoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(ctx).inflate(R.layout.lista_elimina_componente_lote_item, parent, false);
            return new ListaComponenteEliminacaoViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(@NonNull ListaComponenteEliminacaoViewHolder holder, int position) {
            EliminaComponente eliminaComponente = listaEliminaComponente.get(position);
            TabAgregadoEliminacao tabAgregadoEliminacao = new TabAgregadoEliminacao();
            // A new table object is created on every bind to look up the aggregate from the header
            // and component number. It may return null, which bind handles.
            Agregado agregado = tabAgregadoEliminacao.getAgregado(eliminaComponenteLoteHead, eliminaComponente.getNumecomp());
            holder.bind(ctx, agregado, eliminaComponente);
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows.
            return listaEliminaComponente == null ? 0 : listaEliminaComponente.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so an entry's id shifts when an entry above it is
            // removed.
            return (long) position;
        }
    }
}
