/*
 * Fills the single forms for component movement, component elimination, sub-component elimination
 * and sub-component movement as a user would, with field views found by numeric ids. Each save is
 * read back as the one stored row, mapped from column name to value, and chosen columns are
 * compared as one "|"-joined string. gravarERecuperar also checks the columns every save shares:
 * collector, user, start and end date and time, the built key, ENVIO and VALIDA, plus the start of
 * Transmissao with its online configuration. Other tests cover refusals, where the dialog message
 * is compared, focus returns to the field and nothing is stored, and a yes/no question where only
 * "yes" saves. The server is started before each test and stopped after it.
 */
package br.com.selsaren.AG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import br.com.selsaren.AG.gui.menus.MenuPrincipalAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabSubAgregadoComposicao;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.online.Transmissao;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.util.DataHora;

/**
 * The single forms 102, 134, 138 and 144 opened from the menu, filled as a user does with
 * the sample back-office data, checked and saved through their own Gravacao and DB class.
 */
@RunWith(RobolectricTestRunner.class)
public class FichasTest {

    private final Fluxo fluxo = new Fluxo();
    private ActivityController<MenuPrincipalAG> menu;

    @Before
    public void setUp() throws Exception {
        fluxo.iniciarServidor();
        menu = fluxo.primeiraExecucao("1", "1234");
    }

    @After
    public void tearDown() {
        fluxo.pararServidor();
    }

    @Test
    public void movimentacaoDeComponenteGravaASubstituicao() {
        // Movement fields are numbered 6100 onward; only the fields that have no default are
        // typed.
        ActivityController<TelaCadastro> tela = fluxo.abrirFicha(menu, R.id.item_ficha_movimentacao);
        // company 6100, component type 6102 and the fleet's company 6104 come filled with the defaults (1)
        preencher(tela.get(), 6101, "101", 6103, "2", 6105, "101", 6106, "1", 6107, "1", 6108, "4500");
        // the removed and placed components' rows show once the movement type says substitution
        assertFalse(tela.get().findViewById(6110).isShown() || tela.get().findViewById(6116).isShown());
        // Movement type 3 makes both component rows visible, which the asserts before and after
        // this line check.
        Fluxo.digitar(tela.get(), 6109, "3");
        assertTrue(tela.get().findViewById(6110).isShown() && tela.get().findViewById(6116).isShown());
        preencher(tela.get(), 6110, "EST-001", 6111, "1", 6112, "1", 6113, "1", 6114, "1", 6115, "2",
                6116, "EST-101", 6117, "1", 6118, "2", 6119, "2");
        // The key prefix is "C" for the component tables and "S" for the sub-component ones, as
        // passed in each test.
        Map<String, String> r = gravarERecuperar(tela, "MOVIMENTACAO", "C");
        assertEquals("1|101|1|2|1|101|1|1|4500", valores(r, "CODIEMPR_DOC", "CODIFUNC", "TIPO_COMP", "CODIESPE",
                "CODIEMPR", "NUMEEQUI", "CODISIST", "CODILOCA", "NUMEOS"));
        // Control numbers 5001 here and 6001 below are never typed; the saved row gets them for
        // the components EST-001 and EST-101.
        assertEquals("EST-001|5001|1|1|1|1|2", valores(r, "NUMECOMP_RET", "CTRLCOMP_RET", "DEST_CODIPOMA",
                "DEST_CODISEOF", "DEST_CODIALMO", "CODIMORE", "CODIESTA"));
        assertEquals("EST-101|6001|1|2|2", valores(r, "NUMECOMP_COL", "CTRLCOMP_COL", "ORIG_CODIPOMA", "ORIG_CODISEOF",
                "ORIG_CODIALMO"));

        // back from the transmission the form closes
        shadowOf(tela.get()).receiveResult(new Intent(tela.get(), Transmissao.class), Activity.RESULT_OK, null);
        assertTrue(tela.get().isFinishing());
    }

    @Test
    public void eliminacaoDeComponenteGravaComAMediaDeVidaEAObservacao() {
        ActivityController<TelaCadastro> tela = fluxo.abrirFicha(menu, R.id.item_ficha_eliminacao);
        preencherEliminacao(tela.get(), "101", "1", "EST-301");
        // 8208 is typed again here, so the 1 typed by preencherEliminacao is replaced by 2.
        preencher(tela.get(), 8207, "2", 8208, "2", 8210, "Trinca na garra");
        // Choosing "no" for average life stores ENTRA_MEDIA_VIDA as 0; the sub-component test,
        // which leaves it alone, gets 1.
        tela.get().findViewById(R.id.rg_media_vida_nao).performClick();
        Map<String, String> r = gravarERecuperar(tela, "ELIMINACAO", "C");
        assertEquals("1|101|1|1|1|1|EST-301|6101|1|2|2|0|Trinca na garra", valores(r, "CODIEMPR_DOC", "CODIFUNC",
                "CODIPOMA", "CODISEOF", "CODISIST", "CODILOCA", "NUMECOMP", "CTRLCOMP", "TIPO_COMP", "CODIALMO",
                "CODIELIM", "ENTRA_MEDIA_VIDA", "OBS"));
    }

    @Test
    public void eliminacaoDeSubcomponenteGrava() {
        ActivityController<TelaCadastro> tela = fluxo.abrirFicha(menu, R.id.item_ficha_subcomp_eliminacao);
        preencherEliminacaoSubcomponente(tela.get(), "102");
        Map<String, String> r = gravarERecuperar(tela, "SUBCOMP_ELIMINACAO", "S");
        // The trailing "|" means OBS is stored as an empty string; a null column would be joined
        // as "null".
        assertEquals("1|102|1|1|1|11|ROL-201|7203|2|1|2|1|", valores(r, "CODIEMPR_DOC", "CODIFUNC", "CODIPOMA",
                "CODISEOF", "CODISIST", "CODILOCA", "NUMECOMP", "CTRLCOMP", "TIPO_COMP", "CODIALMO", "CODIELIM",
                "ENTRA_MEDIA_VIDA", "OBS"));
    }

    @Test
    public void movimentacaoDeSubcomponenteGravaASubstituicao() {
        ActivityController<TelaCadastro> tela = fluxo.abrirFicha(menu, R.id.item_ficha_subcomp_movimentacao);
        preencherMovimentacaoSubcomponente(tela.get(), "101");
        Map<String, String> r = gravarERecuperar(tela, "SUBCOMP_MOVIMENTACAO", "S");
        assertEquals("1|101|2|1|1|EST-003|5005|1|10", valores(r, "CODIEMPR_DOC", "CODIFUNC", "TIPO_COMP",
                "CODISIST_COMP", "CODILOCA_COMP", "NUMECOMP", "CTRLCOMP", "CODISIST_SC", "CODILOCA_SC"));
        assertEquals("SAP-003|7005|1|1|1|1|2", valores(r, "NUMECOMP_RET", "CTRLCOMP_RET", "DEST_CODIPOMA",
                "DEST_CODISEOF", "DEST_CODIALMO", "CODIMORE", "CODIESTA"));
        assertEquals("SAP-101|7101|1|2|2", valores(r, "NUMESUBCOMP_COL", "CTRLSUBCOMP_COL", "ORIG_CODIPOMA",
                "ORIG_CODISEOF", "ORIG_CODIALMO"));

        // the component's locations of system 1, searched with a fleet's mechanical class (10) as well
        TabSubAgregadoComposicao locais = new TabSubAgregadoComposicao();
        // Search type 1 with mechanical class 10 and system 1 must find three locations.
        locais.setTipoPesquisa(1);
        assertEquals(3, locais.pesquisa(0, 0, 0, new ParametrosPesquisa(
                new Integer[] {R.integer.CLASSE_MECANICA, R.integer.SISTEMA}, new String[] {"10", "1"})).size());
    }

    @Test
    public void codigosRecusadosMostramAMensagemENadaGrava() {
        Activity tela = fluxo.abrirFicha(menu, R.id.item_ficha_eliminacao).get();
        // An empty mechanic gives the "required" text G_C017 after the field's label.
        preencherEliminacao(tela, "", "1", "EST-301");
        Fluxo.gravar(tela);
        assertEquals("Funcionário " + tela.getString(R.string.G_C017), mensagemAberta());
        Fluxo.responder(AlertDialog.BUTTON_POSITIVE);

        // a mechanic the back office does not have: the table's message, on the field
        Fluxo.digitar(tela, 8201, "999");
        Fluxo.gravar(tela);
        assertEquals(tela.getString(R.string.FUNCIONARIO) + " [999] " + tela.getString(R.string.G_C019), mensagemAberta());
        Fluxo.responder(AlertDialog.BUTTON_POSITIVE);
        assertTrue(tela.findViewById(8201).isFocused());

        // a component the back office does not have: the whole-form check stops the save
        preencher(tela, 8201, "101", 8206, "EST-999");
        Fluxo.gravar(tela);
        assertEquals(tela.getString(R.string.ERRO_COMPONENTE_ELIMINA_NAO_LOCALIZADO_TRAVA, tela.getString(R.string.SIST_)
                + "1 | " + tela.getString(R.string.LOCA_) + "1 | " + tela.getString(R.string.CMP_) + "EST-999"), mensagemAberta());
        Fluxo.responder(AlertDialog.BUTTON_POSITIVE);

        // After the three refusals nothing is stored, nothing is started and the form stays open.
        assertEquals(0, fluxo.contar("SELECT COUNT(*) FROM ELIMINACAO"));
        assertNull(shadowOf(fluxo.app).getNextStartedActivity());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void componenteForaDoPontoESecaoPerguntaEGravaSoNoSim() {
        Activity tela = fluxo.abrirFicha(menu, R.id.item_ficha_eliminacao).get();
        // EST-301 is at point 1 / section 1; the form says section 2
        preencherEliminacao(tela, "101", "2", "EST-301");
        String pergunta = tela.getString(R.string.ERRO_COMPONENTE_ELIMINA_NAO_ALOCADO_POMA_X_SEOF, "EST-301");

        Fluxo.gravar(tela);
        assertEquals(pergunta, mensagemAberta());
        // "No" stores nothing and starts nothing, and the same question comes back on the next
        // save.
        Fluxo.responder(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, fluxo.contar("SELECT COUNT(*) FROM ELIMINACAO"));
        assertNull(shadowOf(fluxo.app).getNextStartedActivity());

        Fluxo.gravar(tela);
        assertEquals(pergunta, mensagemAberta());
        // "Yes" stores the row with the typed section 2 and the component's control number 6101.
        Fluxo.responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2|6101", valores(linha("SELECT CODISEOF, CTRLCOMP FROM ELIMINACAO"), "CODISEOF", "CTRLCOMP"));
        assertEquals(Transmissao.class.getName(), shadowOf(fluxo.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void semEmpresaPadraoAEmpresaDoDocumentoEhADoFuncionario() {
        // EMPRESA_PADRAO 0: the company field opens blank and the document takes the mechanic's company (201 is of 2)
        fluxo.executar("UPDATE CONFIGURACAO SET EMPRESA_PADRAO = '0'");
        ParametrosAG.getInstance().atualizaConfig();

        ActivityController<TelaCadastro> tela = fluxo.abrirFicha(menu, R.id.item_ficha_eliminacao);
        // View 8200, the company field, opens empty when there is no default company.
        assertEquals("", ((TextView) tela.get().findViewById(8200)).getText().toString());
        preencherEliminacao(tela.get(), "201", "1", "EST-301");
        // Mechanic 201 belongs to company 2, so each of the three documents takes company 2.
        assertEquals("2", gravarERecuperar(tela, "ELIMINACAO", "C").get("CODIEMPR_DOC"));

        tela = fluxo.abrirFicha(menu, R.id.item_ficha_subcomp_eliminacao);
        preencherEliminacaoSubcomponente(tela.get(), "201");
        assertEquals("2", gravarERecuperar(tela, "SUBCOMP_ELIMINACAO", "S").get("CODIEMPR_DOC"));

        tela = fluxo.abrirFicha(menu, R.id.item_ficha_subcomp_movimentacao);
        preencherMovimentacaoSubcomponente(tela.get(), "201");
        assertEquals("2", gravarERecuperar(tela, "SUBCOMP_MOVIMENTACAO", "S").get("CODIEMPR_DOC"));
    }

    /** Form 134 for a component at point 1 / system 1 / location 1, reason 1. */
    private static void preencherEliminacao(Activity tela, String funcionario, String secao, String componente) {
        preencher(tela, 8201, funcionario, 8202, "1", 8203, secao, 8204, "1", 8205, "1", 8206, componente, 8208, "1");
    }

    /** Form 138 for ROL-201, in stock at point 1 / section 1, system 1 / location 11. */
    private static void preencherEliminacaoSubcomponente(Activity tela, String funcionario) {
        preencher(tela, 8501, funcionario, 8502, "1", 8503, "1", 8504, "1", 8505, "11", 8506, "ROL-201", 8507, "1",
                8508, "2");
    }

    /**
     * Form 144 with the sub-component type (8802, default 2) that the form also looks the component up by: on
     * component EST-003 (system 1 / location 1), SAP-003 (location 10) swapped for SAP-101 from stock.
     */
    private static void preencherMovimentacaoSubcomponente(Activity tela, String funcionario) {
        // the sub-component's system 8807 follows the component's (8803)
        preencher(tela, 8801, funcionario, 8803, "1", 8804, "1", 8805, "EST-003", 8806, "3", 8808, "10",
                8809, "SAP-003", 8810, "1", 8811, "1", 8812, "1", 8813, "1", 8814, "2",
                8815, "SAP-101", 8816, "1", 8817, "2", 8818, "2");
    }

    /** The form's view for each field code gets the text, in the order given (code, text, code, text...). */
    private static void preencher(Activity tela, Object... campos) {
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException, and
        // a code that is not an Integer fails the cast.
        for (int i = 0; i < campos.length; i += 2) {
            Fluxo.digitar(tela, (Integer) campos[i], (String) campos[i + 1]);
        }
    }

    /**
     * Saves the form, which starts the transmission (TRANSMITIR_DADOS 1), and returns its one saved row after
     * checking the columns every DB class fills: key, collector, user, start/end, ENVIO/VALIDA.
     */
    private Map<String, String> gravarERecuperar(ActivityController<TelaCadastro> tela, String tabela, String tipoChave) {
        Fluxo.gravar(tela.get());
        Intent transmissao = shadowOf(fluxo.app).getNextStartedActivity();
        // The open dialog's message, if any, is the failure text, so a refused save shows why no
        // transmission started.
        assertNotNull(mensagemAberta(), transmissao);
        assertEquals(Transmissao.class.getName(), transmissao.getComponent().getClassName());
        assertNotNull(transmissao.getParcelableExtra("CONFIGURACAO_ONLINE"));

        // linha requires exactly one row, so each call expects its table to hold only this save.
        Map<String, String> r = linha("SELECT * FROM " + tabela);
        String coletor = linha("SELECT COLETOR FROM CONFIGURACAO_SERVIDOR").get("COLETOR");
        assertEquals(coletor, r.get("COLETOR"));
        assertEquals("1", r.get("CODIUSUA"));
        String hoje = DataHora.getDataAtual();
        assertEquals(hoje + "|" + hoje, valores(r, "DATA_I", "DATA_F"));
        // Times are compared as strings, which orders them only while both use the same
        // fixed-width format.
        assertTrue(r.get("HORA_I") + " > " + r.get("HORA_F"), r.get("HORA_I").compareTo(r.get("HORA_F")) <= 0);
        // The key is the prefix, the collector left-padded to 4 and the document to 9 with zeros,
        // then the date without "/" and the time without ":"; collector "7" and document "1" start
        // it with "C0007000000001".
        assertEquals(String.format(tipoChave + "%4s%9s", coletor, r.get("DOCUMENTO")).replace(' ', '0')
                + r.get("DATA_I").replace("/", "") + r.get("HORA_I").replace(":", ""), r.get("CHAVE"));
        assertEquals("0|0", valores(r, "ENVIO", "VALIDA"));
        return r;
    }

    /** The row's values of the columns, joined by "|". */
    private static String valores(Map<String, String> r, String... colunas) {
        // A column missing from the row gives null, which String.join writes as "null".
        String[] valores = new String[colunas.length];
        for (int i = 0; i < colunas.length; i++) {
            valores[i] = r.get(colunas[i]);
        }
        return String.join("|", valores);
    }

    /** The message of the dialog on screen, or null. */
    private static String mensagemAberta() {
        // Idling first lets a dialog posted by the last click appear before it is looked up.
        Fluxo.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /** The one row the query gives, column name to value. */
    private Map<String, String> linha(String sql) {
        // Both the cursor and the database are closed when the method returns, and any count other
        // than 1 fails with the SQL as the message.
        try (SQLiteDatabase db = fluxo.abrirBanco(); Cursor c = db.rawQuery(sql, null)) {
            assertEquals(sql, 1, c.getCount());
            c.moveToFirst();
            Map<String, String> r = new HashMap<>();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Every value is read as a string, so numbers compare as text such as "0" and a
                // SQL NULL becomes null.
                r.put(c.getColumnName(i), c.getString(i));
            }
            return r;
        }
    }
}
