/*
 * Screen for building a batch of sub-component eliminations under one header record that arrives
 * as a Parcelable in the launching intent. onCreate validates the extras and reads that header,
 * then shows the header fields and renders the list. The add and options buttons open other
 * screens, and their results come back through onActivityResult, where they are merged into
 * listaEliminaSubComp and the list is redrawn. Saving checks the item count and required photos,
 * then hands the header and list to the generic registration screen and closes. The list is one
 * shared instance that the adapter, the item screen launcher and the photo callback all use
 * directly.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.cadastro.ConfiguracaoTelaCadastroAG;
import br.com.selsaren.AG.cadastro.PersonalizacaoTelaCamposAG;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.EliminaSubComp;
import br.com.selsaren.AG.model.EliminaSubCompLoteHead;
import br.com.selsaren.AG.model.EliminaSubCompLoteHeadKt;
import br.com.selsaren.AG.model.SubAgregado;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabSubAgregadoEliminacao;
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

public class ListaEliminaSubCompLote extends BaseActivity implements GravacaoFoto {
    /**
     * Single shared list of batch items. It is passed by reference to the adapter, and it is cast
     * to ArrayList when handed to the item screen, which works only because it is created as an
     * ArrayList here.
     */
    private final List<EliminaSubComp> listaEliminaSubComp = new ArrayList<>();

    private RecyclerView recyclerView;
    private TextView infoNumeroSubComp;
    private TextView listaVazia;
    private LinearLayout llEditar;

    /**
     * Filled from the intent extras in validaConfiguracaoBasica, and replaced when the header edit
     * screen returns RESULT_OK.
     */
    private EliminaSubCompLoteHead eliminaSubCompLoteHead = null;

    /**
     * Built lazily in atualizaLista and set back to null whenever the header is replaced.
     */
    private ListaSubCompEliminacaoAdapter adapter;

    private View vwSeparador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_elimina_subcomp_lote);

        setActionBar(R.string.FICHA_SUBCOMP_ELIMINACAO_LOTE, R.string.ACTION_BAR_DADOS_ELIMINACAO);

        // Validation must run before loadViews and atualizaInformacaoHead, because the latter
        // dereferences the header. On failure the method returns early, and the error dialog
        // closes the activity.
        if (!validaConfiguracaoBasica()) return;

        conectarPlayService(ParametrosAG.getInstance(), null, null);

        loadViews();
        atualizaInformacaoHead();
        atualizaLista();
        setupListeners();
    }

    private void setupListeners() {
        findViewById(R.id.lista_elimina_subcomp_lote_bt_adicionar).setOnClickListener(onClickAdicionar);
        findViewById(R.id.lista_elimina_subcomp_lote_bt_cancelar).setOnClickListener(onClickCancelar);
        findViewById(R.id.lista_elimina_subcomp_lote_bt_gravar).setOnClickListener(onClickGravar);
        findViewById(R.id.lista_elimina_subcomp_lote_ll_editar).setOnClickListener(onClickEditar);
    }

    private void loadViews() {
        recyclerView = findViewById(R.id.lista_elimina_subcomp_lote_recyclerView);
        listaVazia = findViewById(android.R.id.empty);
        infoNumeroSubComp = findViewById(R.id.lista_elimina_subcomp_lote_tv_limite_componente);
        vwSeparador = findViewById(R.id.lista_elimina_subcomp_lote_vw_separador);
        llEditar = findViewById(R.id.lista_elimina_subcomp_lote_ll_editar);
    }

    private void atualizaInformacaoHead() {
        // Each header code follows the same rule. A blank code hides its whole table row, and
        // otherwise the code and its description from the EliminaSubCompLoteHeadKt helpers are
        // shown. For example, a blank getCodiFunc() hides only the func row, and the other rows
        // are unaffected.
        if (eliminaSubCompLoteHead.getCodiDiv2Docu().isBlank() || eliminaSubCompLoteHead.getCodiDiv2Docu().isEmpty()) {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_div2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_div2).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_codidiv2)).setText(eliminaSubCompLoteHead.getCodiDiv2Docu());
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_descdiv2)).setText(EliminaSubCompLoteHeadKt.getDiv2DocuDesc(eliminaSubCompLoteHead));
        }

        if (eliminaSubCompLoteHead.getCodiFunc().isBlank() || eliminaSubCompLoteHead.getCodiFunc().isEmpty()) {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_func).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_func).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_codifunc)).setText(eliminaSubCompLoteHead.getCodiFunc());
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_descfunc)).setText(EliminaSubCompLoteHeadKt.getFuncDesc(eliminaSubCompLoteHead));
        }

        if (eliminaSubCompLoteHead.getCodiPoma().isBlank() || eliminaSubCompLoteHead.getCodiPoma().isEmpty()) {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_poma).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_poma).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_codipoma)).setText(eliminaSubCompLoteHead.getCodiPoma());
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_descpoma)).setText(EliminaSubCompLoteHeadKt.getPomaDesc(eliminaSubCompLoteHead));
        }

        if (eliminaSubCompLoteHead.getCodiSeof().isBlank() || eliminaSubCompLoteHead.getCodiSeof().isEmpty()) {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_seof).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_seof).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_codiseof)).setText(eliminaSubCompLoteHead.getCodiSeof());
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_descseof)).setText(EliminaSubCompLoteHeadKt.getSeofDesc(eliminaSubCompLoteHead));
        }

        if (eliminaSubCompLoteHead.getCodiSist().isBlank() || eliminaSubCompLoteHead.getCodiSist().isEmpty()) {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_sist).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_sist).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_codisist)).setText(eliminaSubCompLoteHead.getCodiSist());
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_descsist)).setText(EliminaSubCompLoteHeadKt.getSistDesc(eliminaSubCompLoteHead));
        }

        if (eliminaSubCompLoteHead.getCodiLoca().isBlank() || eliminaSubCompLoteHead.getCodiLoca().isEmpty()) {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_loca).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_loca).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_codiloca)).setText(eliminaSubCompLoteHead.getCodiLoca());
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_descloca)).setText(EliminaSubCompLoteHeadKt.getLocaDesc(eliminaSubCompLoteHead));
        }

        if (eliminaSubCompLoteHead.getCodiAlmo().isBlank() || eliminaSubCompLoteHead.getCodiAlmo().isEmpty()) {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_almo).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lista_elimina_subcomp_lote_tr_almo).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_codialmo)).setText(eliminaSubCompLoteHead.getCodiAlmo());
            ((TextView) findViewById(R.id.lista_elimina_subcomp_lote_tv_descalmo)).setText(EliminaSubCompLoteHeadKt.getAlmoDesc(eliminaSubCompLoteHead));
        }
    }

    private boolean validaConfiguracaoBasica() {
        // An absent intent, absent extras and an empty extras bundle all count as invalid, so
        // getParcelable is only reached when there is something to read.
        final boolean invalido = getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().isEmpty();

        eliminaSubCompLoteHead = null;
        if (!invalido) {
            eliminaSubCompLoteHead = getIntent().getExtras().getParcelable("OBJ_ELIMINA_SUBCOMP_LOTE_HEAD");
        }

        // A bundle that is present but lacks the "OBJ_ELIMINA_SUBCOMP_LOTE_HEAD" key leaves the
        // header null, and that is treated the same as missing extras.
        if (invalido || eliminaSubCompLoteHead == null) {
            apresentaInfoErro(getString(R.string.G_ERRO_PARAMETROS));
            return false;
        }
        return true;
    }

    private void apresentaInfoErro(String erro) {
        // The given text is appended directly after the generic recovery message, and confirming
        // the dialog finishes the activity.
        new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_RECUPERAR_DADOS) + erro, v -> getActivity().finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the extras are invalid, onCreate returns before conectarPlayService, so playService
        // may be unset when start and stop run.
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

    private final View.OnClickListener onClickAdicionar = (v) -> {
        // The limit comes from configuration on every click. For example, with a maximum of 10 and
        // 10 items already listed, the alert is shown instead of the item screen. An empty string
        // opens the item screen with no component preselected.
        if (listaEliminaSubComp.size() < ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_SC_ELIMINA_LOTE_QTD_MAX_REG)) {
            abreTelaSubCompEliminacaoItem("");
        } else {
            new DialogAlerta(getContext(), getString(R.string.G_A000), getString(R.string.ALERTA_ELIMINA_LIMITE_MAXIMO), true);
        }
    };

    /**
     * The header screen's result arrives through onActivityResult and replaces
     * eliminaSubCompLoteHead.
     */
    private final View.OnClickListener onClickEditar = (v) -> TelaEliminaSubCompLoteHead.startActivityForResult(this, eliminaSubCompLoteHead);

    private final View.OnClickListener onClickGravar = (v) -> {
        final int totalElim = listaEliminaSubComp.size();
        // With no items, saving does nothing except offer to discard, and confirming that dialog
        // only closes the screen.
        if (totalElim == 0) {
            final String msg = getString(R.string.ALERTA_DESCARTA_ELIMINACAO);
            new DialogAlerta(getContext(), getString(R.string.G_A000), msg, v1 -> finish());
            return;
        }

        final boolean resultado = consistenciaFoto(listaEliminaSubComp);
        if (resultado == false) {
            return;
        }

        // Both placeholders are replaced in the summary text. For example, 3 items turn
        // "@QTD_ELIM@" into "3". Only the dialog's confirm button goes on to abrirFichaEliminacao.
        final String msg = getString(R.string.ALERTA_RESUMO_ELIMINA_LOTE).replace("@QTD_ELIM@", String.valueOf(totalElim)).replace("@OBS@", getString(R.string.ALERTA_ELIMINACAO_OBS));
        new DialogAlerta(getContext(), getString(R.string.ALERTA_RESUMO), msg, v12 -> abrirFichaEliminacao(), null);
    };

    private boolean consistenciaFoto(List<EliminaSubComp> elims) {
        // A configured value of 0 or less disables the photo requirement entirely. Otherwise every
        // item must have at least that many registered photos.
        final int qtdObrigQtdFoto = ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_SC_FICHA_ELIMINA_LOTE_OBRIGA_FOTO);
        if (qtdObrigQtdFoto > 0) {
            boolean possuiRegistroError = true;
            for (EliminaSubComp e : elims) {
                // The flag is overwritten on each item, and the loop stops at the first failure.
                // For example, with 2 photos required and items holding 3, 1 and 0 photos, the
                // alert names the second item and false is returned.
                possuiRegistroError = TelaFotoUtil.getQtdFotoRegistrada(e.getFotos()) >= qtdObrigQtdFoto;
                if (!possuiRegistroError) {
                    new DialogAlerta(getContext(), getContext().getString(R.string.G_A000), getContext().getString(R.string.ALERTA_ELIMINA_LOTE_FOTO_OBRIGATORIA, String.valueOf(qtdObrigQtdFoto), e.getNumecomp()), true);
                    break;
                }
            }
            return possuiRegistroError;
        }

        return true;
    }

    private void abrirFichaEliminacao() {
        // The header and list are handed over through this static setter before the registration
        // screen starts, so it can read them once this activity has finished.
        PersonalizacaoTelaCamposAG.setCamposEliminacaoSubComp(eliminaSubCompLoteHead, listaEliminaSubComp);
        // The screen ids array, the configuration and the personalization objects are all passed
        // as extras to the generic TelaCadastro screen.
        startActivity(new Intent(getContext(), TelaCadastro.class).putExtra("id_tela", new int[]{139, 140}).putExtra("configuracao", new ConfiguracaoTelaCadastroAG()).putExtra("personalizacao", new PersonalizacaoTelaCamposAG()));

        // não necessito mais desta activity
        finish();
    }

    private final View.OnClickListener onClickCancelar = (v) -> eventoCancelar();

    private void eventoCancelar() {
        // An empty batch closes immediately. A non-empty one asks for confirmation first, and then
        // deletes every item's photo files before finishing.
        if (listaEliminaSubComp == null || listaEliminaSubComp.isEmpty()) {
            finish();
        } else {
            final String msg = getString(R.string.ALERTA_CANCELAR_ELIMINACAO);
            new DialogAlerta(getContext(), getString(R.string.G_A000), msg, v -> {
                limparFotos();
                finish();
            }, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the cancel button, so pending photo files are not left
        // behind without a confirmation.
        eventoCancelar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void atualizaLista() {
        // nn is true when there is nothing to show. The header edit row and the separator are
        // visible only in that state, so the header can be changed only before any item is added.
        final boolean nn = listaEliminaSubComp == null || listaEliminaSubComp.isEmpty();
        recyclerView.setVisibility(nn ? View.GONE : View.VISIBLE);
        listaVazia.setVisibility(nn ? View.VISIBLE : View.GONE);
        infoNumeroSubComp.setVisibility(nn ? View.GONE : View.VISIBLE);
        vwSeparador.setVisibility(nn ? View.VISIBLE : View.GONE);
        llEditar.setVisibility(nn ? View.VISIBLE : View.GONE);

        // The counter is always rebuilt, for example "@ATUAL@" becomes 4 and "@LIMITE@" becomes
        // 10, even when it is hidden.
        final String msg = getResources().getString(R.string.NUMERO_REGISTRO_ATUAL).replace("@ATUAL@", String.valueOf(listaEliminaSubComp.size())).replace("@LIMITE@", String.valueOf(ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_SC_ELIMINA_LOTE_QTD_MAX_REG)));
        infoNumeroSubComp.setText(msg);

        // The adapter is created when the list has items and none exists, and is kept until the
        // head changes. It holds this same list, so a later notifyDataSetChanged is enough to show
        // additions and removals.
        if (!nn && adapter == null) {
            adapter = new ListaSubCompEliminacaoAdapter(this, eliminaSubCompLoteHead, listaEliminaSubComp);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            // This repeats the visibility already set above for the non-empty case.
            infoNumeroSubComp.setVisibility(View.VISIBLE);
        } else if (!nn) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 102 goes to the header handler, 103 to the item handler, and 5 to the photo
        // utility. Code 4 closes the screen, and any other code goes to the superclass. The list
        // is redrawn after every branch, including the one that finishes.
        if (requestCode == 102) {
            onActivityResultTelaEliminacaoHead(resultCode, data);
        } else if (requestCode == 103) {
            onActivityResultTelaEliminacaoItem(resultCode, data);
        } else if (requestCode == 5) {
            // This activity is passed as the GravacaoFoto receiver, so the returned photos can
            // reach gravarFotos.
            TelaFotoUtil.onActivityResultTelaFoto(this, data, this);
        } else if (requestCode == 4) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        atualizaLista();
    }

    private void onActivityResultTelaEliminacaoHead(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null && !data.getExtras().isEmpty()) {
            // The adapter holds the header in a final field. It is dropped so that the
            // atualizaLista call in onActivityResult builds a new one with the new header.
            eliminaSubCompLoteHead = data.getExtras().getParcelable("OBJ_ELIMINA_SUBCOMP_LOTE_HEAD");
            atualizaInformacaoHead();
            adapter = null;
        }
    }

    private void onActivityResultTelaEliminacaoItem(int resultCode, Intent data) {
        // atualiza a lista da resposta
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null && !data.getExtras().isEmpty()) {
            final EliminaSubComp eliminaSubComp = data.getExtras().getParcelable("OBJ_ELIMINA_SUBCOMP");

            if (eliminaSubComp != null) {
                try {
                    // indexOf returns -1 for an item not yet in the list, which makes set throw.
                    // The catch then appends the item, so a single path serves both editing and
                    // adding. Whether an item counts as already present depends on
                    // EliminaSubComp.equals.
                    final int index = listaEliminaSubComp.indexOf(eliminaSubComp);
                    listaEliminaSubComp.set(index, eliminaSubComp);
                    atualizaLista();
                } catch (Exception ex) {
                    listaEliminaSubComp.add(eliminaSubComp);
                    atualizaLista();
                }
            }
        }
    }

    private void abreTelaSubCompEliminacaoItem(String n) {
        // The current list is sent along with the header and the component number. An empty number
        // is used for adding, and the item's number for editing.
        TelaEliminaSubCompLoteItem.startActivityForResult_TelaEliminaSubCompLoteItem(getActivity(), n, eliminaSubCompLoteHead, (ArrayList<EliminaSubComp>) listaEliminaSubComp);
    }

    private void exibirTelaFoto(EliminaSubComp e) {
        // Photos are created lazily. An item gets a fresh photo list only on its first visit to
        // the photo screen, and that list is keyed by the item's getIdFoto.
        final FieldsFicha fieldsFicha = new FieldsFicha(getContext(), new DBSqlDDL_AG(), new int[]{139});
        if (e.getFotos().isEmpty()) {
            e.setFotos(TelaFotoUtil.createListaFotos(this, new ConfiguracaoOnlineAG(), null));
        }
        TelaFotoUtil.startActivityTelaFotoForResult(this, e.getIdFoto(), 0L, fieldsFicha, e.getFotos());
    }

    @Override
    public void gravarFotos(Long idDescFoto, Long outro, List<Foto> fotos) {
        // A null or empty result leaves the existing photos untouched. Every item whose idFoto
        // matches receives the same list instance.
        if (fotos != null && !fotos.isEmpty()) {
            listaEliminaSubComp.forEach(e -> {
                if (Objects.equals(e.getIdFoto(), idDescFoto)) {
                    e.setFotos(fotos);
                }
            });
        }
    }

    public void limparFotos() {
        // Only the files are deleted, and the items stay in the list. This runs just before finish
        // when a cancel is confirmed.
        for (EliminaSubComp p : listaEliminaSubComp) {
            TelaFotoUtil.excluirFileFotos(p.getFotos());
        }
    }

    private void exibirOpcoes(Context ctx, EliminaSubComp e) {
        // The order of this array defines the meaning of which in the listener below: 0 edits, 1
        // removes and 2 opens photos.
        final String[] itens = {getString(R.string.EDITAR), getString(R.string.REMOVER), getString(R.string.FOTOS)};

        new AlertDialog.Builder(ctx, R.style.AppTheme_AlertDialog).setTitle(getString(R.string.G_OPCOES)).setItems(itens, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {// editar
                    abreTelaSubCompEliminacaoItem(e.getNumecomp());
                } else if (which == 1) {// remove
                    // Removal needs a second confirmation. It then drops the item, deletes its
                    // photo files and redraws the list, so the counter and empty state update.
                    new DialogAlerta(getContext(), getString(R.string.ALERTA_RESUMO), getString(R.string.ALERTA_REMOVER_COMPONENTE), view -> {
                        listaEliminaSubComp.remove(e);
                        TelaFotoUtil.excluirFileFotos(e.getFotos());
                        atualizaLista();
                    }, null);
                } else if(which == 2) {
                    exibirTelaFoto(e);
                }
                // The options dialog is dismissed for every choice, and the remove confirmation
                // stays open independently.
                dialog.dismiss();
            }
        }).show();
    }

    private boolean validaAcessoSetorSubComp(EliminaSubComp e) {
        //todo validar o acesso a subcomp para usuario/setor
        return true;
    }

    /**
     * Reads the activity's list directly, so changes to listaEliminaSubComp show after
     * notifyDataSetChanged. The header is fixed at construction.
     */
    public class ListaSubCompEliminacaoAdapter extends RecyclerView.Adapter<ListaSubCompEliminacaoViewHolder> {
        private final Context ctx;
        private final EliminaSubCompLoteHead eliminaSubCompLoteHead;
        private final List<EliminaSubComp> listaEliminaSubComp;

        private ListaSubCompEliminacaoAdapter(Context ctx, EliminaSubCompLoteHead eliminaSubCompLoteHead, List<EliminaSubComp> listaEliminaSubComp) {
            this.ctx = ctx;
            this.eliminaSubCompLoteHead = eliminaSubCompLoteHead;
            this.listaEliminaSubComp = listaEliminaSubComp;
        }

        @Override
        public ListaSubCompEliminacaoViewHolder onCreateViewHolder(ViewGroup viewGroup, int tipo) {
            final View view = LayoutInflater.from(ctx).inflate(R.layout.lista_elimina_subcomp_lote_item, viewGroup, false);
            return new ListaSubCompEliminacaoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ListaSubCompEliminacaoViewHolder holder, int position) {
            final EliminaSubComp e = listaEliminaSubComp.get(position);
            // A new lookup by header and component number runs on every bind. A null result is
            // handled by bind, which shows dashes.
            final SubAgregado sub = new TabSubAgregadoEliminacao().getSubAgregado(eliminaSubCompLoteHead, e.getNumecomp());
            holder.bind(ctx, sub, e);
        }

        @Override
        public int getItemCount() {
            return listaEliminaSubComp == null ? 0 : listaEliminaSubComp.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they change when an item is removed.
            return position;
        }
    }

    /**
     * Inner class, so bind can call the activity's exibirOpcoes, validaAcessoSetorSubComp and
     * getString.
     */
    private class ListaSubCompEliminacaoViewHolder extends RecyclerView.ViewHolder {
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


        private ListaSubCompEliminacaoViewHolder(View view) {
            super(view);
            ivOpcao = view.findViewById(R.id.lista_elimina_subcomp_lote_item_iv_opcao);

            tvComp = view.findViewById(R.id.lista_elimina_subcomp_lote_item_tv_comp);
            tvCompMode = view.findViewById(R.id.lista_elimina_subcomp_lote_item_tv_compmode);
            tvCompFabr = view.findViewById(R.id.lista_elimina_subcomp_lote_item_tv_compfabr);
            tvCompNSerie = view.findViewById(R.id.lista_elimina_subcomp_lote_item_tv_compNSerie);
            tvCompNControle = view.findViewById(R.id.lista_elimina_subcomp_lote_item_tv_compNControle);
            tvElim = view.findViewById(R.id.lista_elimina_subcomp_lote_item_tv_elim);
            tvMedia = view.findViewById(R.id.lista_elimina_subcomp_lote_item_tv_media);
            tvObs = view.findViewById(R.id.lista_elimina_subcomp_lote_item_tv_obs);
            tvNumeroFoto = view.findViewById(R.id.tv_numero_fotos);
        }

        private void bind(Context ctx, SubAgregado subAgregado, EliminaSubComp e) {
            // The listener is reassigned on every bind because holders are recycled, and it
            // captures the item of the current position.
            ivOpcao.setOnClickListener(view -> {
                if (validaAcessoSetorSubComp(e) == false) {
                    return;
                }

                exibirOpcoes(ctx, e);
            });

            tvComp.setText(String.valueOf(e.getNumecomp()));
            if (subAgregado != null) {
                // Model and maker fall back to "-" only when null. Series and control numbers also
                // fall back when blank after trimming.
                tvCompMode.setText(subAgregado.getMode() == null ? "-" : subAgregado.getModeWithDesc());
                tvCompFabr.setText(subAgregado.getFabr() == null ? "-" : subAgregado.getFabrWithDesc());
                tvCompNSerie.setText(subAgregado.getSerie() == null || subAgregado.getSerie().trim().isEmpty() ? "-" : subAgregado.getSerie());
                tvCompNControle.setText(subAgregado.getCtrl() == null || subAgregado.getCtrl().trim().isEmpty() ? "-" : subAgregado.getCtrl());
            } else {
                tvCompMode.setText("-");
                tvCompFabr.setText("-");
                tvCompNSerie.setText("-");
                tvCompNControle.setText("-");
            }

            tvElim.setText(e.getElimWithDesc());
            tvMedia.setText(e.getEntraMediaVidaDesc(getContext()));
            tvObs.setText(e.getObs());
            ivOpcao.setImageResource(R.drawable.ic_eliminado);
            int qtdFotos = 0;
            // Only photos with a name and an existing file are counted. For example, three entries
            // with one file deleted show 2, and a count of 0 hides the label.
            for (Foto foto : e.getFotos()) {
                if (foto != null && foto.getNome() != null && foto.getFile() != null && foto.getFile().exists()) {
                    qtdFotos ++;
                }
            }
            if (qtdFotos == 0) {
                tvNumeroFoto.setVisibility(View.GONE);
            } else {
                tvNumeroFoto.setVisibility(View.VISIBLE);
                tvNumeroFoto.setText(getString(R.string.NUMERO_FOTOS).replace("@fotos@", String.valueOf(qtdFotos)));
            }

        }
    }
}
