/*
 * Android form that collects the header codes for a batch subcomponent elimination: Div2, Func,
 * Poma, Seof, Sist, Loca and, when a parameter enables it, Almo. onCreate reads an optional
 * EliminaSubCompLoteHead from the intent, builds one row per field, and prefills the rows from
 * that object (edit mode) or from personalization defaults (insert mode). On OK, the consiste*
 * methods check each code in a fixed order and store it in the codi* fields, and ConsistenciaAG
 * runs the cross checks. A new header object is then built and passed on: in insert mode it opens
 * ListaEliminaSubCompLote, and in edit mode it is returned as the activity result.
 */
package br.com.selsaren.AG.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;

import br.com.selsaren.AG.Global;
import br.com.selsaren.AG.R;
import br.com.selsaren.AG.cadastro.ConsistenciaAG;
import br.com.selsaren.AG.cadastro.PersonalizacaoTelaCamposAG;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.EliminaSubCompLoteHead;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabComposicao;
import br.com.selsaren.AG.table.TabEmpresa;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabParametro;
import br.com.selsaren.AG.table.TabPonto;
import br.com.selsaren.AG.table.TabPontoSecao;
import br.com.selsaren.AG.table.TabSecao;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogConsistencia;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.ArrayList;

public class TelaEliminaSubCompLoteHead extends BaseActivity {

    /**
     * Validated codes, filled by the consiste* methods during consistencia() and read by later
     * checks and by the header constructor; each one is normalized to "" rather than left null.
     */
    private String codiDiv2 = "";
    private String codiFunc = "";
    private String codiPoma = "";
    private String codiSeof = "";
    private String codiSist = "";
    private String codiLoca = "";
    private String codiAlmo = "";

    private EditText etDiv2 = null;
    private EditText etFunc = null;
    private EditText etPoma = null;
    private EditText etSeof = null;
    private EditText etSist = null;
    private EditText etLoca = null;
    private EditText etAlmo = null;

    /**
     * Last edit box that entered validacaoBasica, so exibeErro returns focus to the field whose
     * check threw, including when a table lookup fails after the empty check passed.
     */
    private EditText etFoco = null;
    private Field fieldDiv2 = null;
    private Field fieldFunc = null;
    private Field fieldPoma = null;
    private Field fieldSeof = null;
    private Field fieldSist = null;
    private Field fieldLoca = null;
    /**
     * Stays null unless the warehouse parameter is on; a null field makes configEditText skip the
     * search table and makes validacaoBasica skip the check, so codiAlmo ends up "".
     */
    private Field fieldAlmo = null;

    private EliminaSubCompLoteHead eliminaSubCompLoteHead = null;
    /**
     * True when the intent carried no header object; this decides both the prefill source and
     * whether executaFicha starts the list screen or sets a result.
     */
    private boolean isInsertMode = true;

    public static void startActivity(Activity activity, EliminaSubCompLoteHead eliminaSubCompLoteHead) {
        Intent intent = new Intent(activity, TelaEliminaSubCompLoteHead.class);
        intent.putExtra("OBJ_ELIMINA_SUBCOMP_LOTE_HEAD", eliminaSubCompLoteHead);
        activity.startActivity(intent);
    }

    /**
     * Use this variant when the caller needs the edited header back; it is delivered through
     * setResult with request code 102.
     */
    public static void startActivityForResult(Activity activity, EliminaSubCompLoteHead eliminaSubCompLoteHead) {
        Intent intent = new Intent(activity, TelaEliminaSubCompLoteHead.class);
        intent.putExtra("OBJ_ELIMINA_SUBCOMP_LOTE_HEAD", eliminaSubCompLoteHead);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFinishOnTouchOutside(false);
        setContentView(R.layout.tela_elimina_subcomp_lote_head);
        setToolBarInActivityAsDialog(R.id.toolbar, R.string.FICHA_SUBCOMP_ELIMINACAO_LOTE, R.string.ACTION_BAR_DADOS_INICIAIS);

        getInfoExtra();

        configTela();
    }

    protected void getInfoExtra() {
        Intent mIntent = getIntent();
        // Requires a non-empty extras bundle; otherwise the header stays null and the screen opens
        // in insert mode.
        boolean isContemExtra = mIntent != null && getIntent().getExtras() != null && !getIntent().getExtras().isEmpty();

        eliminaSubCompLoteHead = null;

        if (isContemExtra) {
            eliminaSubCompLoteHead = getIntent().getExtras().getParcelable("OBJ_ELIMINA_SUBCOMP_LOTE_HEAD");
        }

        isInsertMode = eliminaSubCompLoteHead == null;
    }

    private void configTela() {
        PersonalizacaoTelaCamposAG personalizacaoAG = new PersonalizacaoTelaCamposAG();
        FieldsFicha fieldsFicha = new FieldsFicha(this, new DBSqlDDL_AG(),  new int[] {139});

        // Campos da ficha de eliminação de subcomponentes em lote
        fieldDiv2 = fieldsFicha.getField(8600);
        fieldFunc = fieldsFicha.getField(8601);
        fieldPoma = fieldsFicha.getField(8602);
        fieldSeof = fieldsFicha.getField(8603);
        fieldSist = fieldsFicha.getField(8604);
        fieldLoca = fieldsFicha.getField(8605);

        // The Almo field is looked up only when the almoxarifado parameter is true, so its row
        // receives a null field otherwise.
        if (ParametrosAG.getInstance().getBooleanParam(TabParametro.FLD_EXIBE_ALMOXARIFADO)) {
            fieldAlmo = fieldsFicha.getField(8606);
        }

        etDiv2 = configEditText(fieldDiv2, R.id.tela_elimina_subcomp_lote_head_row_div2, personalizacaoAG);
        etFunc = configEditText(fieldFunc, R.id.tela_elimina_subcomp_lote_head_row_func, personalizacaoAG);
        etPoma = configEditText(fieldPoma, R.id.tela_elimina_subcomp_lote_head_row_poma, personalizacaoAG);
        etSeof = configEditText(fieldSeof, R.id.tela_elimina_subcomp_lote_head_row_seof, personalizacaoAG);
        etSist = configEditText(fieldSist, R.id.tela_elimina_subcomp_lote_head_row_sist, personalizacaoAG);
        etLoca = configEditText(fieldLoca, R.id.tela_elimina_subcomp_lote_head_row_loca, personalizacaoAG);
        etAlmo = configEditText(fieldAlmo, R.id.tela_elimina_subcomp_lote_head_row_almo, personalizacaoAG);

        // Rows must exist before prefilling, because setInfoIntoEdit writes into the EditTexts
        // returned above.
        if (isInsertMode) {
            configurarValorPadraoFields(personalizacaoAG);
        } else {
            configurarValorFields();
        }

        findViewById(R.id.tela_elimina_subcomp_lote_head_ok).setOnClickListener(acaoOk);
        findViewById(R.id.tela_elimina_subcomp_lote_head_cancelar).setOnClickListener(acaoCancelar);
    }

    private void setInfoIntoEdit(EditText etLocal, String valorCampo) {
        // Null, blank or "0" values are ignored; for example, a stored code "0" leaves the box
        // empty, so validation will later demand input.
        if (etLocal != null && valorCampo != null && !valorCampo.trim().isEmpty() && !valorCampo.equalsIgnoreCase("0")) {
            etLocal.setText(valorCampo);
        }
    }

    private void configurarValorFields() {
        setInfoIntoEdit(etDiv2, eliminaSubCompLoteHead.getCodiDiv2Docu());
        setInfoIntoEdit(etFunc, eliminaSubCompLoteHead.getCodiFunc());
        setInfoIntoEdit(etPoma, eliminaSubCompLoteHead.getCodiPoma());
        setInfoIntoEdit(etSeof, eliminaSubCompLoteHead.getCodiSeof());
        setInfoIntoEdit(etSist, eliminaSubCompLoteHead.getCodiSist());
        setInfoIntoEdit(etLoca, eliminaSubCompLoteHead.getCodiLoca());
        setInfoIntoEdit(etAlmo, eliminaSubCompLoteHead.getCodiAlmo());
    }

    public void configurarValorPadraoFields(PersonalizacaoTelaCamposAG personalizacaoAG) {
        // Only Div2, Func and Poma get defaults; the other rows start empty in insert mode.
        setInfoIntoEdit(etDiv2, personalizacaoAG.getEmpresaDefault());

        String codiFuncDefault = personalizacaoAG.getFuncDefault();
        setInfoIntoEdit(etFunc, codiFuncDefault);

        String pomaDefault = personalizacaoAG.getPomaDefault();
        setInfoIntoEdit(etPoma, pomaDefault);
    }

    private EditText configEditText(Field field, int resIdLinhaEdit, PersonalizacaoTelaCamposAG personalizacaoAG) {
        // A null field means no search table; configuraLinha still receives the row.
        Tabela tabelaPesquisa = field != null ? Global.getTabelaPesquisa(field.getIdObjeto()) : null;

        TableRow mTableRow = findViewById(resIdLinhaEdit);

        return configuraLinha(field, mTableRow, tabelaPesquisa, personalizacaoAG);
    }

    private void exibeErro(String pMensagem) {
        new DialogConsistencia(DialogConsistencia.TIPO_OK, pMensagem).exibeDialog(this, null);

        if (etFoco != null) {
            etFoco.requestFocus();
        }
    }

    /**
     * Returns null when the field or its box is absent, throws "<title> <G_C017 text>" when the
     * box is empty, and otherwise returns the raw text without trimming.
     */
    private String validacaoBasica(Field field, EditText etCampo) throws Exception {
        String resultado = null;

        if (field != null && etCampo != null) {
            etFoco = etCampo;

            if (etFoco.getText().toString().isEmpty()) {
                throw new Exception(field.getTitulo() + " " + getResources().getString(R.string.G_C017));
            }

            resultado = etFoco.getText().toString();
        }

        return resultado;
    }

    public void consisteDiv2() throws Exception {
        codiDiv2 = validacaoBasica(fieldDiv2, etDiv2);

        // A null result from an absent field becomes "" so the table check below is skipped.
        if (codiDiv2 == null) {
            codiDiv2 = "";
        }

        if (!codiDiv2.isEmpty()) {
            new TabEmpresa().consistencia(TelaEliminaSubCompLoteHead.this, new String[] {codiDiv2});
        }
    }

    public void consisteFunc() throws Exception {
        codiFunc = validacaoBasica(fieldFunc, etFunc);

        if (codiFunc == null) {
            codiFunc = "";
        }

        if (!codiFunc.isEmpty()) {
            new TabMecanico().consistencia(TelaEliminaSubCompLoteHead.this, new String[] {codiFunc});
        }
    }

    public void consistePoma() throws Exception {
        codiPoma = validacaoBasica(fieldPoma, etPoma);

        if (codiPoma == null) {
            codiPoma = "";
        }

        if (!codiPoma.isEmpty()) {
            new TabPonto().consistencia(TelaEliminaSubCompLoteHead.this, new String[] {codiPoma});
        }
    }

    public void consisteSeof() throws Exception {
        codiSeof = validacaoBasica(fieldSeof, etSeof);

        if (codiSeof == null) {
            codiSeof = "";
        }

        if (!codiSeof.isEmpty()) {
            new TabSecao().consistencia(TelaEliminaSubCompLoteHead.this, new String[] {codiSeof});
            // The point-section check uses codiPoma, so consistePoma must run before this method
            // or the pair check sees a stale or empty point.
            new TabPontoSecao().consistencia(TelaEliminaSubCompLoteHead.this, new String[] {codiPoma, codiSeof});
        }
    }

    public void consisteSist() throws Exception {
        codiSist = validacaoBasica(fieldSist, etSist);

        if (codiSist == null) {
            codiSist = "";
        }

        if (!codiSist.isEmpty()) {
            new TabSistema().consistencia(TelaEliminaSubCompLoteHead.this, new String[] {codiSist});
        }
    }

    public void consisteLoca() throws Exception {
        codiLoca = validacaoBasica(fieldLoca, etLoca);

        if (codiLoca == null) {
            codiLoca = "";
        }

        if (!codiLoca.isEmpty()) {
            new TabLocal().consistencia(TelaEliminaSubCompLoteHead.this, new String[] {codiLoca});
            // The composition check pairs the location with codiSist, which consisteSist must have
            // set first.
            new TabComposicao().consistenciaSistemaLocal(TelaEliminaSubCompLoteHead.this, codiSist, codiLoca);
        }
    }

    public void consisteAlmo() throws Exception {
        codiAlmo = validacaoBasica(fieldAlmo, etAlmo);

        if (codiAlmo == null) {
            codiAlmo = "";
        }

        if (!codiAlmo.isEmpty()) {
            new br.com.selsaren.AG.table.TabAlmoxarifado().consistencia(TelaEliminaSubCompLoteHead.this, new String[] {codiAlmo});
        }
    }

    /**
     * Runs the checks in dependency order; the first failure throws, and acaoOk turns that into an
     * error dialog. It returns true only when no warnings remain after the header is built.
     */
    private boolean consistencia() throws Exception {
        consisteDiv2();
        consisteFunc();
        consistePoma();
        consisteSeof();
        consisteSist();
        consisteLoca();
        consisteAlmo();

        ConsistenciaAG consistenciaAG = new ConsistenciaAG(this);
        // Checks the user's sector against the chosen point; a failure throws before the header
        // object is created.
        consistenciaAG.consisteSetorUsuarioXPonto(new String[] {String.valueOf(codiPoma)});

        eliminaSubCompLoteHead = new EliminaSubCompLoteHead(codiDiv2, codiFunc, codiPoma, codiSeof, codiSist, codiLoca, codiAlmo);
        // The header is rebuilt from the validated codes, so the object passed onward never
        // carries unvalidated text.
        ArrayList<DialogConsistencia> listaMsgWarning = consistenciaAG.validarApontamentoItemEliminacaoSubCompLote(eliminaSubCompLoteHead);

        if (listaMsgWarning != null && !listaMsgWarning.isEmpty()) {
            // Only the first warning is shown; its button continues with
            // carregaListaCompartimento. Returning false stops acaoOk from continuing immediately,
            // so the user must confirm the warning first.
            listaMsgWarning.get(0).exibeDialog(this, new View.OnClickListener[]{view -> carregaListaCompartimento()});
            return false;
        }

        return true;
    }

    @Override
    public ParametrosPesquisa getParametrosPesquisaLinha(Field field) {

        // The search for field 8603 (Seof) is filtered by whatever is currently typed in the Poma
        // box, even before Poma is validated.
        if (field.getIdObjeto() == 8603) {
            ParametrosPesquisa parametros = new ParametrosPesquisa();
            parametros.addParametro(R.integer.PONTO, etPoma != null ? etPoma.getText().toString() : null);

            return parametros;
        } else if (field.getIdObjeto() == 8605) {
            ParametrosPesquisa parametros = new ParametrosPesquisa();
            // Field 8605 (Loca) searches with a fixed CLASSE_MECANICA value and the current Sist
            // text.
            parametros.addParametro(R.integer.CLASSE_MECANICA, String.valueOf(-1000));
            parametros.addParametro(R.integer.SISTEMA, etSist != null ? etSist.getText().toString() : null);

            return parametros;
        }

        return  null;
    }

    @Override
    public ParametrosPesquisa getParametrosDescricaoLinha(Field field) {

        if (field.getIdObjeto() == 8603) {
            // Description lookups reuse the search parameters and add the current text of the
            // field itself as CAMPO.
            ParametrosPesquisa parametros = getParametrosPesquisaLinha(field);
            parametros.addParametro(R.integer.CAMPO, etSeof != null ? etSeof.getText().toString() : null);

            return parametros;
        } else if (field.getIdObjeto() == 8605) {
            ParametrosPesquisa parametros = getParametrosPesquisaLinha(field);
            parametros.addParametro(R.integer.CAMPO, etLoca != null ? etLoca.getText().toString() : null);

            return parametros;
        }

        return  null;
    }

    private final View.OnClickListener acaoOk = mView -> {
        try {
            // A false result means a warning dialog is open and will call
            // carregaListaCompartimento itself, so nothing more happens here.
            if (!consistencia()) {
                return;
            }
        } catch  (Exception e) {
            exibeErro(e.getMessage());
            return;
        }

        carregaListaCompartimento();
    };

    /**
     * Finishes the screen only when executaFicha succeeds; on an exception the error is shown and
     * the form stays open for correction.
     */
    private void carregaListaCompartimento() {
        try {
            executaFicha();
        } catch (Exception ex) {
            exibeErro(ex.getMessage());
            return;
        }

        finish();
    }

    private void executaFicha() throws Exception {
        Intent mIntent = new Intent(this, ListaEliminaSubCompLote.class);
        mIntent.putExtra("OBJ_ELIMINA_SUBCOMP_LOTE_HEAD", eliminaSubCompLoteHead);

        // In insert mode the list screen is started with the header. In edit mode the same intent
        // is returned as RESULT_OK data to the caller that used startActivityForResult.
        if (isInsertMode) {
            startActivity(mIntent);
        } else {
            setResult(Activity.RESULT_OK, mIntent);
        }
    }

    private final View.OnClickListener acaoCancelar = v -> fecharTela();

    @Override
    public void onBackPressed() {
        fecharTela();
    }

    private void fecharTela() {
        finish();
    }
}
