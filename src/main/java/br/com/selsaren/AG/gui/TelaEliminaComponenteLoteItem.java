/*
 * Edits a single item of a batch elimination in a dialog-style screen: the component number, an
 * elimination reason code, a "media vida" checkbox and an observation. The caller passes the batch
 * head, the current item list and optionally a component number. onCreate validates these extras,
 * binds the views through ViewHolder and fills them; the OK button then checks the component, the
 * reason and the server-side component rule in that order. The edited EliminaComponente is
 * returned to the caller as the activity result.
 */
package br.com.selsaren.AG.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.cadastro.ConsistenciaAG;
import br.com.selsaren.AG.cadastro.PersonalizacaoTelaCamposAG;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.EliminaComponente;
import br.com.selsaren.AG.model.EliminaComponenteLoteHead;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabAgregadoEliminacao;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabMotivoEliminacao;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.dialogs.DialogConsistencia;
import br.com.selsaren.model.BaseFieldsAux;
import br.com.selsaren.model.FieldAux;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.util.EdgeToEdgeUtil;

import java.util.ArrayList;
import java.util.List;

public class TelaEliminaComponenteLoteItem extends BaseFieldsAux {

    /**
     * Intent keys shared with callers; the batch head travels under a literal key that is written
     * in the starter and read back in validaConfiguracaoBasica.
     */
    public static final String EXTRA_NUMERO_COMPONENTE = "NUMERO_COMPONENTE";
    public static final String EXTRA_OBJ_ELIMINA_COMPONENTE = "OBJ_ELIMINA_COMPONENTE";
    public static final String EXTRA_LISTA_ELIMINA_COMPONENTE = "LISTA_ELIMINA_COMPONENTE";

    private final ViewHolder vh = new ViewHolder();
    private EliminaComponente eliminaComponente = null;
    private List<EliminaComponente> listaEliminaComponente;
    private EliminaComponenteLoteHead eliminaComponenteLoteHead = null;
    /**
     * Field whose check started last, so exibeErro can return focus to the input that caused the
     * error.
     */
    private EditText etFoco = null;

    /**
     * True only when no component number was passed; set once in validaConfiguracaoBasica and read
     * by display, duplicate check and save.
     */
    private boolean isInserting = true;

    /**
     * Checks run component first, then reason, and the first exception stops the chain, so only
     * one message is shown at a time.
     */
    private final View.OnClickListener acaoOk = view -> {
        try {
            consisteComponente();
            consisteMotivoElimina();
        } catch (Exception e) {
            exibeErro(e.getMessage());
            return;
        }

       // Saving happens here only when the component rule passes; otherwise
       // validacaoEspecialComponente may still save through its confirmation dialog.
       if (validacaoEspecialComponente()) gravar();

    };


    private final View.OnClickListener acaoCancelar = view -> {
        fecharTela(Activity.RESULT_CANCELED);
    };

    /**
     * Request code 101 identifies this screen's result in the caller's onActivityResult; the list
     * is sent so duplicates can be checked locally.
     */
    public static void startActivityForResult_TelaEliminaComponenteLoteItem(Activity activity, String numeroComponente, EliminaComponenteLoteHead eliminaComponenteLoteHead, ArrayList<EliminaComponente> listaEliminaComponente) {
        Intent it = new Intent(activity, TelaEliminaComponenteLoteItem.class);
        it.putExtra(EXTRA_NUMERO_COMPONENTE, numeroComponente);
        it.putExtra("OBJ_ELIMINA_COMPONENTE_LOTE_HEAD", eliminaComponenteLoteHead);
        it.putParcelableArrayListExtra(EXTRA_LISTA_ELIMINA_COMPONENTE, listaEliminaComponente);
        activity.startActivityForResult(it, 101);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdgeUtil.setDecorFitsSystemWindows(getWindow());
        // Touching outside the dialog window does not close it, so the only exits are OK, Cancel
        // and back, each of which sets a result.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.tela_elimina_componente_lote_item);
        View rootLayout = findViewById(R.id.root_container);
        View contentLayout = findViewById(R.id.content_container);
        EdgeToEdgeUtil.applyEdgeToEdge(rootLayout, contentLayout);

        setToolBarInActivityAsDialog(R.id.toolbar, R.string.FICHA_ELIMINACAO_LOTE, R.string.ACTION_BAR_DADOS_ELIMINACAO);

        // On invalid extras the error dialog finishes the activity, and views are never configured
        // or filled.
        if (!validaConfiguracaoBasica()) return;

        configuraTela();
        mostraDados();
    }

    /**
     * Three outcomes for the number: empty or null leaves eliminaComponente null (insert); a
     * number found in the list edits that list element; a number not in the list creates a new
     * EliminaComponente that is still treated as an edit.
     */
    private boolean validaConfiguracaoBasica() {
        boolean err = false;

        if (getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().isEmpty()) err = true;
        // Cleared first so a failed or missing read of the head is caught by the null test below.
        eliminaComponenteLoteHead = null;

        if (!err) {
            String numeroComponente = getIntent().getExtras().getString(EXTRA_NUMERO_COMPONENTE);
            eliminaComponenteLoteHead = getIntent().getExtras().getParcelable("OBJ_ELIMINA_COMPONENTE_LOTE_HEAD");
            listaEliminaComponente = getIntent().getExtras().getParcelableArrayList(EXTRA_LISTA_ELIMINA_COMPONENTE);

            // A missing list becomes empty, so later contains calls need no null checks.
            if (listaEliminaComponente == null) listaEliminaComponente = new ArrayList<>();

            eliminaComponente = null;
            if (numeroComponente != null && ! numeroComponente.isEmpty()) {
                EliminaComponente ecAux = new EliminaComponente(numeroComponente);
                if (listaEliminaComponente.contains(ecAux)) {
                    eliminaComponente = listaEliminaComponente.get(listaEliminaComponente.indexOf(ecAux));
                    if (eliminaComponente == null) err = true;
                } else eliminaComponente = ecAux;
            }
        }

        // A missing batch head is fatal even when all other extras are present, because the search
        // parameters and the component rule depend on its four codes.
        if (err || eliminaComponenteLoteHead == null) {
            apresentaInfoErro(getString(R.string.G_ERRO_PARAMETROS));
            return false;
        }

        isInserting = eliminaComponente == null;
        return true;
    }

    /**
     * The dialog's button listener finishes the activity, so no half-initialised screen stays
     * open.
     */
    private void apresentaInfoErro(String erro) {
        new DialogAlerta(this,
                getString(R.string.G_E000),
                getString(R.string.G_ERRO_RECUPERAR_DADOS) + erro,
                view -> getActivity().finish());
    }

    /**
     * The form definition is loaded from the database for the two object ids; fields missing from
     * it lead to hidden rows in ViewHolder.
     */
    private void configuraTela() {
        int[] idsObjetos = {135, 136};

        fieldsFicha = new FieldsFicha(this, new DBSqlDDL_AG(), idsObjetos);
        consistencia = new ConsistenciaAG(this);
        personalizacao = new PersonalizacaoTelaCamposAG();

        try {
            vh.init(getAppCompatActivity());
        } catch (Exception e) {
            erroFecharActivity(e.getMessage());
        }

        vh.btOK.setOnClickListener(acaoOk);
        vh.btCancel.setOnClickListener(acaoCancelar);

    }

    /**
     * In insert mode the number is typed into the component field; in edit mode it is shown
     * read-only in tvComp.
     */
    private void mostraDados() {
        if (isInserting) {
            vh.lbComp.setVisibility(View.GONE);
            vh.tvComp.setVisibility(View.GONE);
            if (vh.fieldComp != null) vh.fieldComp.getRow().setVisibility(View.VISIBLE);

            // A new item starts with the checkbox set from the configuration flag.
            boolean qtdVidaUti = ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_FICHA_ELIMINA_ENTRA_MEDIA_VIDA);
            vh.cbMedia.setChecked(qtdVidaUti);

        } else {
            vh.lbComp.setVisibility(View.VISIBLE);
            vh.tvComp.setVisibility(View.VISIBLE);
            vh.tvComp.setText(eliminaComponente.getNumecomp());

            // In edit mode the number stays in the hidden field, because validation and saving
            // read it from there when the form defines it.
            if (vh.fieldComp != null) {
                vh.fieldComp.getEtCampo().setText(eliminaComponente.getNumecomp());
                vh.fieldComp.getRow().setVisibility(View.GONE);
            }

            // A reason code of zero or less is treated as not set and leaves the field empty.
            if (eliminaComponente.getCodielim() > 0) vh.fieldElin.getEtCampo().setText(String.valueOf(eliminaComponente.getCodielim()));
            vh.cbMedia.setChecked(eliminaComponente.getEntraMediaVida() == 1);

            vh.etObs.setText(eliminaComponente.getObs());
            // Called explicitly because the counter must match the loaded text, e.g. a
            // 12-character note with limit 200 shows 12 of 200.
            configInfoSizeObs(vh.etObs.getText().toString());

        }
    }

    /**
     * Holds the screen's views; fieldComp and fieldElin are null when the form lacks fields 8307
     * or 8308.
     */
    private class ViewHolder {
        private TextView lbComp;
        private TextView tvComp; // só apresentará quando estiver editando o registro

        private FieldAux fieldComp;
        private FieldAux fieldElin;

        private CheckBox cbMedia;

        private TextView tvContObs;
        private EditText etObs;
        /**
         * Maximum observation length from the form's field 8310, used only in the counter text.
         */
        private int obsSize;

        private Button btOK;
        private Button btCancel;

        private void init(AppCompatActivity appCompatActivity) {
            lbComp = appCompatActivity.findViewById(R.id.tela_elimina_componente_lote_item_lb_comp);
            tvComp = appCompatActivity.findViewById(R.id.tela_elimina_componente_lote_item_tv_comp);

            TableRow rowComp = appCompatActivity.findViewById(R.id.tela_elimina_componente_lote_item_row_comp);
            fieldComp = configField(8307, rowComp);

            TableRow rowElim = appCompatActivity.findViewById(R.id.tela_elimina_componente_lote_item_row_elim);
            fieldElin = configField(8308, rowElim);

            cbMedia = appCompatActivity.findViewById(R.id.tela_elimina_componente_lote_item_cb_media);

            tvContObs = appCompatActivity.findViewById(R.id.tela_elimina_componente_lote_obs_tv_contObs);
            etObs = appCompatActivity.findViewById(R.id.tela_elimina_componente_lote_item_et_obs);
            // Without field 8310 the label, text box and counter are all hidden, and the note is
            // saved as whatever text the hidden box holds.
            Field field = fieldsFicha.getField(8310);
            if (field == null) {
                appCompatActivity.findViewById(R.id.tela_elimina_componente_lote_item_lb_obs).setVisibility(View.GONE);
                etObs.setVisibility(View.GONE);
                tvContObs.setVisibility(View.GONE);
            } else {
                obsSize = field.getTamanho();
                etObs.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The counter is updated on every edit, before the text settles in
                        // afterTextChanged.
                        configInfoSizeObs(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                BaseTelaCadastro.configuraEditText_String(appCompatActivity,field,etObs);
                etObs.setLines(5);
            }

            btOK = appCompatActivity.findViewById(R.id.tela_elimina_componente_lote_item_bt_ok);
            btCancel = appCompatActivity.findViewById(R.id.tela_elimina_componente_lote_item_bt_cancelar);
        }

        /**
         * Returns null and hides the row when the form does not define the field, so callers must
         * test for null.
         */
        private FieldAux configField(int idField, TableRow row) {
            Field field = fieldsFicha.getField(idField);
            if (field == null) {
                row.setVisibility(View.GONE);
                return null;
            }
            return criarFieldAux(field, row);
        }

    }

    private void configInfoSizeObs(String strAtual) {
        String aux = getString(R.string.OBS_CONTADOR).replace("@CARACTERES@", String.valueOf(strAtual.length()))
                .replace("@QTD_MAX_CARACTERES@", String.valueOf(vh.obsSize));
        vh.tvContObs.setText(aux);
    }

    /**
     * Relies on etFoco having been set by the check that failed, so the cursor lands on that
     * field.
     */
    private void exibeErro(String msg) {
        new DialogConsistencia(DialogConsistencia.TIPO_OK, msg).exibeDialog(this, null);
        etFoco.requestFocus();
    }

    /**
     * Returns null when the field is not in the form, letting callers skip checks; an empty text
     * throws with the field title, and otherwise the raw text is returned.
     */
    private String validacaoBasica(Field field, EditText editText) throws Exception {
        if (field == null || editText == null) return null;
        etFoco = editText;

        if (editText.getText().toString().isEmpty())
            throw new Exception(field.getTitulo() + " " + getResources().getString(R.string.G_C017));

        return editText.getText().toString();

    }

    /**
     * An empty or absent code returns early; otherwise TabMotivoEliminacao checks the code, and
     * any exception it throws reaches acaoOk.
     */
    public void consisteMotivoElimina() throws Exception {
        etFoco = vh.fieldElin.getEtCampo();
        String idIelim = validacaoBasica(vh.fieldElin.getField(), vh.fieldElin.getEtCampo());
        if (idIelim == null || idIelim.isEmpty()) return;

        // Analisa se é um código válido
        TabMotivoEliminacao baseTabela = new TabMotivoEliminacao();
        baseTabela.consistencia(this, new String[]{idIelim});
    }

    /**
     * Only new items are checked for duplicates, since an edited item is already in the list by
     * definition.
     */
    public void consisteComponente() throws Exception {
        if (vh.fieldComp == null) return;
        etFoco = vh.fieldComp.getEtCampo();
        String componente = validacaoBasica(vh.fieldComp.getField(), vh.fieldComp.getEtCampo());

        // Verifica duplicidade
        if (isInserting) {
            // Duplicates are found by contains on the list, the same equality used when opening an
            // existing item.
            EliminaComponente ecAux = new EliminaComponente(componente);
            if (listaEliminaComponente.contains(ecAux))
                throw new Exception(getString(R.string.COMPONENTE_INFORMADO, componente));
        }
    }

    /**
     * Sends the head's point, section, system and location codes plus the component to
     * TabAgregadoEliminacao; a thrown exception means the component failed the rule.
     */
    private boolean validacaoEspecialComponente() {
        String componente = getNumeroComponente();

        String[] consistenciaRequest = {eliminaComponenteLoteHead.getCodiPoma(),
                eliminaComponenteLoteHead.getCodiSeof(),
                eliminaComponenteLoteHead.getCodiSist(),
                eliminaComponenteLoteHead.getCodiLoca(),
                componente};

        TabAgregadoEliminacao baseTabela = new TabAgregadoEliminacao();
        try {
            baseTabela.consistencia(this, consistenciaRequest);
            return true;

        } catch (Exception e) {
            // When the configuration allows unavailable components, the user may confirm, and the
            // Yes listener saves directly without rerunning any check.
            if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL)) {
                String aviso = getString(R.string.CONFIRMA_COMPONENTE);
                new DialogConsistencia(DialogConsistencia.TIPO_YESNO, e.getMessage()+"\n\n"+aviso)
                        .exibeDialog(this, new View.OnClickListener[]{view -> gravar()});

            } else new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()).exibeDialog(this);

        }

        // Reached in both failure branches, so acaoOk never saves here and any save comes only
        // from the dialog.
        return false;
    }

    /**
     * The form field wins when present, which is why edit mode copies the number into the hidden
     * field; without it an insert yields an empty number.
     */
    private String getNumeroComponente() {
        if (vh.fieldComp != null) return vh.fieldComp.getEtCampo().getText().toString();
        return isInserting ? "" : eliminaComponente.getNumecomp();
    }

    /**
     * Any exception while building the item, such as a non-numeric reason code, is shown as an
     * error instead of closing the screen.
     */
    private void gravar() {
        try {
            tratamentoBtGravar();
        } catch (Exception e) {
            exibeErro(e.getMessage());
        }
    }

    /**
     * Left empty; this screen saves through tratamentoBtGravar.
     */
    @Override
    protected void tratamentoBtGravarFicha() {
    }

    /**
     * Insert mode builds a fresh object; edit mode changes the object read from the extras, and
     * the caller receives it through the result.
     */
    @Override
    protected void tratamentoBtGravar() {
        if (isInserting) eliminaComponente = new EliminaComponente();
        eliminaComponente.setNumecomp(getNumeroComponente());
        // Integer.parseInt throws on empty or non-numeric text, which gravar catches and shows.
        eliminaComponente.setCodielim(Integer.parseInt(vh.fieldElin.getEtCampo().getText().toString()));
        eliminaComponente.setEntraMediaVida(vh.cbMedia.isChecked() ? 1 : 0);
        eliminaComponente.setObs(vh.etObs.getText().toString());
        fecharTela(Activity.RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        fecharTela(Activity.RESULT_CANCELED);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The search key opens the search, like other screens that use the base class lookup.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) return onSearchRequested();
        else return super.onKeyUp(keyCode, event);
    }

    /**
     * Only RESULT_OK carries the item back; cancel returns no data, so the caller's list stays as
     * it was.
     */
    private void fecharTela(int statusTela) {
        if (statusTela == Activity.RESULT_OK)
            setResult(statusTela, new Intent().putExtra(EXTRA_OBJ_ELIMINA_COMPONENTE, eliminaComponente));
        else
            setResult(statusTela);
        finish();
    }

    /**
     * For field 8307 the lookup is limited by the head's four codes, each paired with its
     * parameter name in the same order.
     */
    @Override
    public ParametrosPesquisa getParametrosPesquisaLinha(Field field) {
        if (field.getIdObjeto() == 8307) { // Idobjeto do campo Componente
            Integer[] nomeParam = {R.integer.PONTO,R.integer.SECAO_OFICINA,R.integer.SISTEMA,R.integer.LOCAL};

            String[] valorParam = {eliminaComponenteLoteHead.getCodiPoma(),
                                   eliminaComponenteLoteHead.getCodiSeof(),
                                   eliminaComponenteLoteHead.getCodiSist(),
                                   eliminaComponenteLoteHead.getCodiLoca()};

            return new ParametrosPesquisa(nomeParam, valorParam);
        } else return null;
    }

    @Override
    public ParametrosPesquisa getParametrosDescricaoLinha(Field field) {
        // Reuses the search filters and adds the typed component as CAMPO so its description can
        // be resolved.
        if (field.getIdObjeto() == 8307) { // Idobjeto do campo Componente
            ParametrosPesquisa retorno = getParametrosPesquisaLinha(field);
            retorno.addParametro(R.integer.CAMPO,(vh.fieldComp.getEtCampo() != null) ? vh.fieldComp.getEtCampo().getText().toString() : null);
            return retorno;
        } else return null;
    }

    /**
     * Gives the ViewHolder the activity typed as AppCompatActivity.
     */
    private AppCompatActivity getAppCompatActivity() {
        return this;
    }

}
