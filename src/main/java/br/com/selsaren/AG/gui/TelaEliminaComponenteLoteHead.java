/*
 * A dialog-style Android screen that collects seven header codes for a batch elimination entry,
 * checks them and passes them on as an EliminaComponenteLoteHead. onCreate reads any parcelable
 * from the Intent before building the form, because that choice sets insert or edit mode: insert
 * mode fills a few defaults, and edit mode refills every field from the object. On OK,
 * consistencia checks the codes in a fixed order and stores each one in a field that later checks
 * read. It then builds a new header object. In insert mode that object is sent on to
 * ListaEliminaComponenteLote; in edit mode it goes back as the activity result, and in both cases
 * the screen finishes.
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
import br.com.selsaren.AG.model.EliminaComponenteLoteHead;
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

public class TelaEliminaComponenteLoteHead extends BaseActivity {

    /**
     * Codes captured by the consiste methods. Each becomes "" when its field is not shown, and
     * later checks read earlier ones (codiPoma in consisteSeof, codiSist in consisteLoca).
     */
    private String codiDiv2 = "";
    private String codiFunc = "";
    private String codiPoma = "";
    private String codiSeof = "";
    private String codiSist = "";
    private String codiLoca = "";
    private String codiAlmo = "";

    /**
     * etFoco holds the last edit checked by validacaoBasica, so exibeErro can move focus back to
     * the input that failed.
     */
    private EditText etDiv2 = null;
    private EditText etFunc = null;
    private EditText etPoma = null;
    private EditText etSeof = null;
    private EditText etSist = null;
    private EditText etLoca = null;
    private EditText etAlmo = null;
    private EditText etFoco = null;

    /**
     * fieldAlmo is loaded only when the warehouse parameter is on; while it stays null,
     * validacaoBasica skips it and codiAlmo ends up "".
     */
    private Field fieldDiv2 = null;
    private Field fieldFunc = null;
    private Field fieldPoma = null;
    private Field fieldSeof = null;
    private Field fieldSist = null;
    private Field fieldLoca = null;
    private Field fieldAlmo = null;

    /**
     * Holds the object received in the Intent, then is replaced by the one built in consistencia
     * and sent on by executaFicha.
     */
    private EliminaComponenteLoteHead eliminaComponenteLoteHead = null;
    private boolean isInsertMode = true;

    /**
     * Any exception from the checks is shown as a dialog and stops here. The next screen opens
     * only when consistencia returns true.
     */
    private final View.OnClickListener acaoOk = v -> {
        boolean consistencia;
        try {
            consistencia = consistencia();
        } catch (Exception e) {
            exibeErro(e.getMessage());
            return;
        }
        if (consistencia) carregaListaCompartimento();
    };

    private final View.OnClickListener acaoCancelar = v -> fecharTela();

    /**
     * The extra key must match the one read in getInfoExtra. Passing a non-null object puts the
     * screen in edit mode whichever launcher is used.
     */
    public static void startActivity(Activity activity, EliminaComponenteLoteHead eliminaComponenteLoteHead) {
        Intent it = new Intent(activity, TelaEliminaComponenteLoteHead.class);
        it.putExtra("OBJ_ELIMINA_COMPONENTE_LOTE_HEAD", eliminaComponenteLoteHead);
        activity.startActivity(it);
    }

    /**
     * With request code 100 the caller gets the Intent set by executaFicha through setResult, but
     * only when the screen is in edit mode.
     */
    public static void startActivityForResult(Activity activity, EliminaComponenteLoteHead eliminaComponenteLoteHead) {
        Intent it = new Intent(activity, TelaEliminaComponenteLoteHead.class);
        it.putExtra("OBJ_ELIMINA_COMPONENTE_LOTE_HEAD", eliminaComponenteLoteHead);
        activity.startActivityForResult(it, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the dialog-themed activity open when the user taps outside it, so a half-filled
        // form is not lost.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.tela_elimina_componente_lote_head);
        setToolBarInActivityAsDialog(R.id.toolbar, R.string.FICHA_ELIMINACAO_LOTE, R.string.ACTION_BAR_DADOS_INICIAIS);
        // Must run before configTela, which reads isInsertMode to decide how to fill the fields.
        getInfoExtra();
        configTela();
    }

    protected void getInfoExtra() {
        // Guards against a null Intent and null or empty extras. A missing parcelable leaves the
        // object null, which means insert mode.
        boolean haveInfoExtra = getIntent() != null && getIntent().getExtras() != null && !getIntent().getExtras().isEmpty();

        eliminaComponenteLoteHead = null;

        if (haveInfoExtra)
            eliminaComponenteLoteHead = getIntent().getExtras().getParcelable("OBJ_ELIMINA_COMPONENTE_LOTE_HEAD");

        isInsertMode = eliminaComponenteLoteHead == null;
    }

    private void configTela() {

        PersonalizacaoTelaCamposAG personalizacaoTelaCamposAG = new PersonalizacaoTelaCamposAG();
        FieldsFicha map = new FieldsFicha(this, new DBSqlDDL_AG(), new int[]{135});

        // Field definitions are fetched by fixed ids 8300 to 8306. getParametrosPesquisaLinha and
        // getParametrosDescricaoLinha match on the same ids 8303 and 8305.
        fieldDiv2 = map.getField(8300);
        fieldFunc = map.getField(8301);
        fieldPoma = map.getField(8302);
        fieldSeof = map.getField(8303);
        fieldSist = map.getField(8304);
        fieldLoca = map.getField(8305);
        if (ParametrosAG.getInstance().getBooleanParam(TabParametro.FLD_EXIBE_ALMOXARIFADO)) {
            fieldAlmo = map.getField(8306);
        }

        etDiv2 = configEditText(fieldDiv2, R.id.tela_elimina_componente_lote_head_row_div2, personalizacaoTelaCamposAG);
        etFunc = configEditText(fieldFunc, R.id.tela_elimina_componente_lote_head_row_func, personalizacaoTelaCamposAG);
        etPoma = configEditText(fieldPoma, R.id.tela_elimina_componente_lote_head_row_poma, personalizacaoTelaCamposAG);
        etSeof = configEditText(fieldSeof, R.id.tela_elimina_componente_lote_head_row_seof, personalizacaoTelaCamposAG);
        etSist = configEditText(fieldSist, R.id.tela_elimina_componente_lote_head_row_sist, personalizacaoTelaCamposAG);
        etLoca = configEditText(fieldLoca, R.id.tela_elimina_componente_lote_head_row_loca, personalizacaoTelaCamposAG);
        etAlmo = configEditText(fieldAlmo, R.id.tela_elimina_componente_lote_head_row_almo, personalizacaoTelaCamposAG);

        // Insert mode prefills only the first three codes from defaults; edit mode copies all
        // seven from the received object.
        if (isInsertMode)
            configurarValorPadraoFields(personalizacaoTelaCamposAG);
        else
            configurarValorFields();

        findViewById(R.id.tela_elimina_componente_lote_head_ok).setOnClickListener(acaoOk);
        findViewById(R.id.tela_elimina_componente_lote_head_cancelar).setOnClickListener(acaoCancelar);
    }

    private void setInfoIntoEdit(EditText editText, String value) {
        // Values that are null, blank or exactly "0" leave the edit untouched. For example, a
        // saved code of "0" shows as an empty field instead of "0".
        if (editText != null && value != null && !value.trim().isEmpty() && !value.equalsIgnoreCase("0")) {
            editText.setText(value);
        }
    }

    private void configurarValorFields() {
        setInfoIntoEdit(etDiv2, eliminaComponenteLoteHead.getCodiDiv2Docu());
        setInfoIntoEdit(etFunc, eliminaComponenteLoteHead.getCodiFunc());
        setInfoIntoEdit(etPoma, eliminaComponenteLoteHead.getCodiPoma());
        setInfoIntoEdit(etSeof, eliminaComponenteLoteHead.getCodiSeof());
        setInfoIntoEdit(etSist, eliminaComponenteLoteHead.getCodiSist());
        setInfoIntoEdit(etLoca, eliminaComponenteLoteHead.getCodiLoca());
        setInfoIntoEdit(etAlmo, eliminaComponenteLoteHead.getCodiAlmo());
    }

    public void configurarValorPadraoFields(PersonalizacaoTelaCamposAG personalizacaoTelaCamposAG) {
        String codiDiv2Default = personalizacaoTelaCamposAG.getEmpresaDefault();
        setInfoIntoEdit(etDiv2, codiDiv2Default);

        String codiFuncDefault = personalizacaoTelaCamposAG.getFuncDefault();
        setInfoIntoEdit(etFunc, codiFuncDefault);

        String codiPomaDefault = personalizacaoTelaCamposAG.getPomaDefault();
        setInfoIntoEdit(etPoma, codiPomaDefault);
    }

    /**
     * A search table is looked up by the field's object id only when the field exists, then the
     * row and table go to the base class's configuraLinha.
     */
    private EditText configEditText(Field field, int id, PersonalizacaoTelaCamposAG personalizacaoTelaCamposAG) {
        Tabela tabPesquisa = null;
        if (field != null) {
            tabPesquisa = Global.getTabelaPesquisa(field.getIdObjeto());
        }
        TableRow row = (TableRow) findViewById(id);
        return configuraLinha(field, row, tabPesquisa, personalizacaoTelaCamposAG);
    }

    private void exibeErro(String msg) {
        new DialogConsistencia(DialogConsistencia.TIPO_OK, msg).exibeDialog(this, null);
        if (etFoco != null)
            etFoco.requestFocus();
    }

    /**
     * Returns null when the field or edit is absent. It sets etFoco before the check so an error
     * can focus this edit. Only a truly empty text fails; spaces pass.
     */
    private String validacaoBasica(Field field, EditText edit) throws Exception {
        if (field != null && edit != null) {
            etFoco = edit;
            if (etFoco.getText().toString().isEmpty())
                throw new Exception(field.getTitulo() + " " + getResources().getString(R.string.G_C017));
            return etFoco.getText().toString();
        }
        return null;
    }

    public void consisteDiv2() throws Exception {
        codiDiv2 = validacaoBasica(fieldDiv2, etDiv2);
        // Since an empty edit already throws, the empty check below only skips the lookup when the
        // field is not shown.
        if (codiDiv2 == null)
            codiDiv2 = "";
        if (!codiDiv2.isEmpty())
            new TabEmpresa().consistencia(TelaEliminaComponenteLoteHead.this, new String[]{codiDiv2});
    }

    public void consisteFunc() throws Exception {
        codiFunc = validacaoBasica(fieldFunc, etFunc);
        if (codiFunc == null)
            codiFunc = "";
        if (!codiFunc.isEmpty())
            new TabMecanico().consistencia(TelaEliminaComponenteLoteHead.this, new String[]{codiFunc});
    }

    public void consistePoma() throws Exception {
        codiPoma = validacaoBasica(fieldPoma, etPoma);
        if (codiPoma == null)
            codiPoma = "";
        if (!codiPoma.isEmpty())
            new TabPonto().consistencia(TelaEliminaComponenteLoteHead.this, new String[]{codiPoma});
    }

    public void consisteSeof() throws Exception {
        codiSeof = validacaoBasica(fieldSeof, etSeof);
        if (codiSeof == null)
            codiSeof = "";
        if (!codiSeof.isEmpty()) {
            new TabSecao().consistencia(TelaEliminaComponenteLoteHead.this, new String[]{codiSeof});
            // Also checks that the section fits the point, using codiPoma; this relies on
            // consistePoma having run just before.
            new TabPontoSecao().consistencia(TelaEliminaComponenteLoteHead.this, new String[]{codiPoma, codiSeof});
        }
    }

    public void consisteSist() throws Exception {
        codiSist = validacaoBasica(fieldSist, etSist);
        if (codiSist == null)
            codiSist = "";
        if (!codiSist.isEmpty())
            new TabSistema().consistencia(TelaEliminaComponenteLoteHead.this, new String[]{codiSist});
    }

    public void consisteLoca() throws Exception {
        codiLoca = validacaoBasica(fieldLoca, etLoca);
        if (codiLoca == null)
            codiLoca = "";
        if (!codiLoca.isEmpty()) {
            new TabLocal().consistencia(TelaEliminaComponenteLoteHead.this, new String[]{codiLoca});
            // Checks the location together with the system, using codiSist from consisteSist,
            // which must run first.
            new TabComposicao().consistenciaSistemaLocal(TelaEliminaComponenteLoteHead.this, codiSist, codiLoca);
        }
    }

    public void consisteAlmo() throws Exception {
        codiAlmo = validacaoBasica(fieldAlmo, etAlmo);
        if (codiAlmo == null)
            codiAlmo = "";
        if (!codiAlmo.isEmpty())
            new br.com.selsaren.AG.table.TabAlmoxarifado().consistencia(TelaEliminaComponenteLoteHead.this, new String[]{codiAlmo});
    }

    /**
     * Runs the field checks in order; any failing lookup throws and ends validation there. It then
     * checks the user's sector against the point, builds the header and asks for item-level
     * warnings. Only the first returned DialogConsistencia is shown. Its button continues to
     * carregaListaCompartimento, so the user can accept the warning. The method returns false so
     * acaoOk does not move on a second time.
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

        consistenciaAG.consisteSetorUsuarioXPonto(new String[]{String.valueOf(codiPoma)});

        eliminaComponenteLoteHead = new EliminaComponenteLoteHead(
                codiDiv2,
                codiFunc,
                codiPoma,
                codiSeof,
                codiSist,
                codiLoca,
                codiAlmo
        );

        ArrayList listaConsistencia = consistenciaAG.validarApontamentoItemEliminacaoComponenteLote(eliminaComponenteLoteHead);

        if (listaConsistencia != null && !listaConsistencia.isEmpty()) {
            ((DialogConsistencia) listaConsistencia.get(0)).exibeDialog(
                    this,
                    new View.OnClickListener[]{v -> carregaListaCompartimento()}
            );
            return false;
        }

        return true;
    }

    @Override
    public ParametrosPesquisa getParametrosPesquisaLinha(Field field) {

        // For id 8303 the search is filtered by the point typed so far; a missing etPoma passes
        // null.
        if (field.getIdObjeto() == 8303) {
            ParametrosPesquisa parametrosPesquisa = new ParametrosPesquisa();
            parametrosPesquisa.addParametro(R.integer.PONTO, etPoma == null ? null : etPoma.getText().toString());
            return parametrosPesquisa;
        }

        if (field.getIdObjeto() == 8305) {
            ParametrosPesquisa parametros = new ParametrosPesquisa();
            // For id 8305 the search is filtered by the system typed so far, plus a fixed value of
            // -1000 for CLASSE_MECANICA.
            parametros.addParametro(R.integer.CLASSE_MECANICA, String.valueOf(-1000));
            parametros.addParametro(R.integer.SISTEMA, etSist == null ? null : etSist.getText().toString());
            return parametros;
        }

        return null;
    }

    @Override
    public ParametrosPesquisa getParametrosDescricaoLinha(Field field) {

        // Description lookups reuse the search filters and add the field's own current text as
        // CAMPO. This depends on getParametrosPesquisaLinha returning non-null for the same two
        // ids.
        if (field.getIdObjeto() == 8303) {
            ParametrosPesquisa parametrosPesquisa = getParametrosPesquisaLinha(field);
            parametrosPesquisa.addParametro(R.integer.CAMPO, etSeof == null ? null : etSeof.getText().toString());
            return parametrosPesquisa;
        }

        if (field.getIdObjeto() == 8305) {
            ParametrosPesquisa parametros = getParametrosPesquisaLinha(field);
            parametros.addParametro(R.integer.CAMPO, etLoca == null ? null : etLoca.getText().toString());
            return parametros;
        }

        return null;
    }

    /**
     * The screen finishes only when executaFicha succeeds; on an exception it stays open with the
     * error shown.
     */
    private void carregaListaCompartimento() {
        try {
            executaFicha();
        } catch (Exception e) {
            exibeErro(e.getMessage());
            return;
        }
        finish();
    }

    private void executaFicha() throws Exception {
        Intent it = new Intent(this, ListaEliminaComponenteLote.class);
        // The list screen and the caller both read the header under the same extra key used for
        // this screen's input.
        it.putExtra("OBJ_ELIMINA_COMPONENTE_LOTE_HEAD", eliminaComponenteLoteHead);

        // Insert mode opens the list directly, while edit mode hands the Intent back to the
        // activity that started this one.
        if (isInsertMode)
            startActivity(it);
        else
            setResult(RESULT_OK, it);
    }

    @Override
    public void onBackPressed() {
        fecharTela();
    }

    private void fecharTela() {
        finish();
    }
}
