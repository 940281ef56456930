/*
 * Drives the component and sub-component batch eliminations end to end under Robolectric. Each
 * test reaches the menu after a first run, then fills either the single form (screen type 0) or
 * the header, list and item screens (screen type 1). Field views are found by numeric ids offset
 * from a per-flow base: +1 to +6 for the header and +7/+8 for an item. Clicks and dialog answers
 * idle the main looper, so posted work runs before the asserts. The results are checked with SQL
 * on the header and item tables and through the query class's item view.
 */
package br.com.selsaren.AG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import br.com.selsaren.AG.database.DBEliminacaoLote;
import br.com.selsaren.AG.database.DBSubCompEliminacaoLote;
import br.com.selsaren.AG.gui.menus.MenuPrincipalAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.database.DBConsultaComItens;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.online.Transmissao;

/** Batch eliminations of components (135/136) and sub-components (139/140). */
@RunWith(RobolectricTestRunner.class)
public class EliminacaoLoteTest {

    /**
     * Shared by every helper for typing, opening screens and running SQL; its server lives from
     * setUp to tearDown.
     */
    private final Fluxo fluxo = new Fluxo();
    private ActivityController<MenuPrincipalAG> menu;

    @Before
    public void setUp() throws Exception {
        fluxo.iniciarServidor();
        // The menu controller returned here is where every flow starts, by clicking a menu item on
        // it.
        menu = fluxo.primeiraExecucao("1", "1234");
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the server is stopped in every case.
        fluxo.pararServidor();
    }

    /**
     * Screen type 0 (the sample data): the engine's form with the header and the item list; a component that is not
     * at the header's place is refused, two are saved. With no default company the document gets the mechanic's.
     */
    @Test
    public void pelaFichaDoMotorGravaOCabecalhoEUmItemPorComponente() throws Exception {
        // The SQL change reaches the screens only after ParametrosAG reloads the configuration on
        // the next line.
        fluxo.executar("UPDATE CONFIGURACAO SET EMPRESA_PADRAO = 0");
        ParametrosAG.getInstance().atualizaConfig();

        // Base 8300 puts the header at 8301..8305 and the item at 8307/8308; EST-303 is tried
        // first and refused, then EST-301 and EST-302 are saved.
        pelaFichaDoMotor(R.id.item_ficha_eliminacao_lote, 8300, "1", "EST-303", "EST-301", "EST-302");
        // "2 201 1 1 1 1 null" reads company 2 (the mechanic 201's), mechanic 201, point, section,
        // system, location 1 and no warehouse, because this path never types base+6.
        confereLote("ELIMINACAO_LOTE", new DBEliminacaoLote(), "2 201 1 1 1 1 null", "EST-301 6101", "EST-302 6102");

        pelaFichaDoMotor(R.id.item_ficha_subcomp_eliminacao_lote, 8600, "10", "ROL-201", "SAP-201", "SAP-202");
        // Only one document exists in each table per test, which confereLote relies on when it
        // asks for exactly one header row.
        confereLote("SUBCOMP_ELIMINACAO_LOTE", new DBSubCompEliminacaoLote(), "2 201 1 1 1 10 null", "SAP-201 7201", "SAP-202 7202");
    }

    /**
     * Screen type 1: the header screen (a location code typed as warehouse is refused), the item list with its item
     * screen (a component not at the header's place is refused), then the form opens filled in and saves; a batch
     * cancelled on the list saves nothing.
     */
    @Test
    public void pelasTelasPropriasPassaOLoteAFichaQueGrava() throws Exception {
        fluxo.executar("UPDATE CONFIGURACAO SET ELIMINA_LOTE_TIPO_TELA = 1, SC_ELIMINA_LOTE_TIPO_TELA = 1");
        ParametrosAG.getInstance().atualizaConfig();

        pelasTelasProprias(R.id.item_ficha_eliminacao_lote, "Componente", 8300, "1", "EST-303", "EST-301", "EST-302");
        // The warehouse is 2, the value accepted after 10 was refused in cabecalhoProprio, and the
        // company is 1 because the default company is left as configured.
        confereLote("ELIMINACAO_LOTE", new DBEliminacaoLote(), "1 101 1 1 1 1 2", "EST-301 6101", "EST-302 6102");

        pelasTelasProprias(R.id.item_ficha_subcomp_eliminacao_lote, "SubComp", 8600, "10", "ROL-201", "SAP-201", "SAP-202");
        confereLote("SUBCOMP_ELIMINACAO_LOTE", new DBSubCompEliminacaoLote(), "1 101 1 1 1 10 2", "SAP-201 7201", "SAP-202 7202");

        // A third component batch is started and then cancelled: after the confirmation the list
        // finishes and no form opens, so the counts still show the first batch's one header and
        // two items.
        ActivityController<? extends Activity> lista = cabecalhoProprio(R.id.item_ficha_eliminacao_lote, "Componente", 8300, "1");
        itemProprio(lista, "Componente", 8300, "EST-302", true);
        clicar(lista.get(), "lista_elimina_componente_lote_bt_cancelar");
        responder();
        assertTrue(lista.get().isFinishing());
        assertNull(shadowOf(fluxo.app).getNextStartedActivity());
        assertEquals(Arrays.asList("1"), fluxo.linhas("SELECT COUNT(*) FROM ELIMINACAO_LOTE"));
        assertEquals(Arrays.asList("2"), fluxo.linhas("SELECT COUNT(*) FROM ELIMINACAO_LOTE_ITEM"));
    }

    /**
     * The refused number goes first, so its check can require the item list (key 100) to still be
     * empty; the accepted ones then fill it to exactly two.
     */
    private void pelaFichaDoMotor(int itemMenu, int base, String local, String recusado, String... itens) {
        menu.get().findViewById(itemMenu).performClick();
        TelaCadastro ficha = fluxo.abrir(TelaCadastro.class).get();
        Fluxo.digitar(ficha, base + 1, "201");
        Fluxo.digitar(ficha, base + 2, "1");
        Fluxo.digitar(ficha, base + 3, "1");
        Fluxo.digitar(ficha, base + 4, "1");
        Fluxo.digitar(ficha, base + 5, local);
        // The item screen is opened once and stays open across the loop: each OK adds or refuses
        // an item without clicking "add" again.
        ficha.findViewById(R.id.tela_cadastro_bt_tela_itens).performClick();
        ficha.findViewById(R.id.tela_cadastro_fragment_lista_bt_adicionar).performClick();
        for (String numero : numeros(recusado, itens)) {
            Fluxo.digitar(ficha, base + 7, numero);
            Fluxo.digitar(ficha, base + 8, "1");
            ficha.findViewById(R.id.tela_cadastro_bt_item_ok).performClick();
            if (numero.equals(recusado)) {
                assertTrue(responder().contains(numero));
                assertTrue(ficha.getFieldsFicha().getArrayListItem(100).isEmpty());
            }
        }
        // Closing the item entry returns to the list, which must hold the two accepted components
        // before the save.
        ficha.findViewById(R.id.tela_cadastro_bt_item_cancelar).performClick();
        assertEquals(2, ficha.getFieldsFicha().getArrayListItem(100).size());
        gravar(ficha);
    }

    /**
     * Screen type 1 saves on the list, and that hands the batch to the form, which must arrive
     * with the header's location and both items before it is saved.
     */
    private void pelasTelasProprias(int itemMenu, String tipo, int base, String local, String recusado, String... itens) {
        ActivityController<? extends Activity> lista = cabecalhoProprio(itemMenu, tipo, base, local);
        for (String numero : numeros(recusado, itens)) {
            itemProprio(lista, tipo, base, numero, !numero.equals(recusado));
        }
        // The ids are built from tipo, for example "lista_elimina_componente_lote_bt_gravar" for
        // "Componente".
        clicar(lista.get(), "lista_elimina_" + tipo.toLowerCase() + "_lote_bt_gravar");
        responder();
        assertTrue(lista.get().isFinishing());

        TelaCadastro ficha = fluxo.abrir(TelaCadastro.class).get();
        assertEquals(local, ((EditText) ficha.findViewById(base + 5)).getText().toString());
        assertEquals(2, ficha.getFieldsFicha().getArrayListItem(100).size());
        gravar(ficha);
    }

    /** The header screen from the menu: the warehouse is checked against the warehouses; returns the list screen. */
    private ActivityController<? extends Activity> cabecalhoProprio(int itemMenu, String tipo, int base, String local) {
        menu.get().findViewById(itemMenu).performClick();
        // For tipo "Componente" this resolves TelaEliminaComponenteLoteHead in the gui package.
        Activity cabecalho = fluxo.abrir(classe("TelaElimina" + tipo + "LoteHead")).get();
        Fluxo.digitar(cabecalho, base + 1, "101");
        Fluxo.digitar(cabecalho, base + 2, "1");
        Fluxo.digitar(cabecalho, base + 3, "1");
        Fluxo.digitar(cabecalho, base + 4, "1");
        Fluxo.digitar(cabecalho, base + 5, local);
        // Warehouse 10 is typed first and must be refused with a message naming ALMOXARIFADO, and
        // no screen may start; 2 is then accepted and the header closes.
        Fluxo.digitar(cabecalho, base + 6, "10");
        clicar(cabecalho, "tela_elimina_" + tipo.toLowerCase() + "_lote_head_ok");
        assertTrue(responder().contains(fluxo.app.getString(R.string.ALMOXARIFADO)));
        assertNull(shadowOf(fluxo.app).getNextStartedActivity());
        Fluxo.digitar(cabecalho, base + 6, "2");
        clicar(cabecalho, "tela_elimina_" + tipo.toLowerCase() + "_lote_head_ok");
        assertTrue(cabecalho.isFinishing());
        return fluxo.abrir(classe("ListaElimina" + tipo + "Lote"));
    }

    /** One item through the item screen; a refused one leaves the screen open with the check's message. */
    private void itemProprio(ActivityController<? extends Activity> lista, String tipo, int base, String numero, boolean aceito) {
        // Ids of the item screen's buttons share this prefix, for example
        // "tela_elimina_subcomp_lote_item_bt_ok".
        String prefixo = "tela_elimina_" + tipo.toLowerCase() + "_lote_item_";
        clicar(lista.get(), "lista_elimina_" + tipo.toLowerCase() + "_lote_bt_adicionar");
        Activity item = fluxo.abrir(classe("TelaElimina" + tipo + "LoteItem")).get();
        Fluxo.digitar(item, base + 7, numero);
        Fluxo.digitar(item, base + 8, "1");
        clicar(item, prefixo + "bt_ok");
        // A refused item keeps its screen open, so it is cancelled before the screen is handed
        // back to the list, just as an accepted one is.
        if (!aceito) {
            assertTrue(responder().contains(numero));
            assertFalse(item.isFinishing());
            clicar(item, prefixo + "bt_cancelar");
        }
        fluxo.devolver(lista, item);
    }

    /**
     * One header row and one item row per component ("number control"), in order, life-average stored as 1 and
     * shown as Yes by the query's items.
     */
    private void confereLote(String tabela, DBConsultaComItens consulta, String cabecalho, String... itens) throws Exception {
        // fluxo.linhas joins each row's columns with spaces, so the first token is DOCUMENTO and
        // the rest must equal the expected header text.
        List<String> cabecalhos = fluxo.linhas("SELECT DOCUMENTO, CODIEMPR_DOC, CODIFUNC, CODIPOMA, CODISEOF, CODISIST, CODILOCA, CODIALMO FROM "
                + tabela);
        assertEquals(1, cabecalhos.size());
        String documento = cabecalhos.get(0).split(" ")[0];
        assertEquals(documento + " " + cabecalho, cabecalhos.get(0));
        List<String> esperados = new ArrayList<>();
        for (String item : itens) {
            // Each item row is document, component number, control number and ENTRA_MEDIA_VIDA 1,
            // for example "1 EST-301 6101 1".
            esperados.add(documento + " " + item + " 1");
        }
        assertEquals(esperados,
                fluxo.linhas("SELECT DOCUMENTO, NUMECOMP, CTRLCOMP, ENTRA_MEDIA_VIDA FROM " + tabela + "_ITEM ORDER BY ID"));
        List<String> mediaVida = new ArrayList<>();
        // Items are read for this document with "-1" as the second argument and taken from the map
        // under the ITEM string; each must show the stored 1 as the "Yes" text.
        for (DadosConsulta item : consulta.getConsultaItens(fluxo.app, documento, "-1").get(fluxo.app.getString(R.string.ITEM))) {
            mediaVida.add(item.getDado("ENTRA_MEDIA_VIDA"));
        }
        assertEquals(Collections.nCopies(itens.length, fluxo.app.getString(R.string.G_BTN_SIM)), mediaVida);
    }

    /** Saves the form, which then sends the data (the stand-in server is on line). */
    private void gravar(TelaCadastro ficha) {
        ficha.findViewById(R.id.tela_cadastro_bt_gravar).performClick();
        // getNextStartedActivity removes the intent it returns, so later checks see only
        // activities started afterwards.
        assertEquals(Transmissao.class.getName(), shadowOf(fluxo.app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The refused number is put first: numeros("EST-303", "EST-301", "EST-302") gives [EST-303,
     * EST-301, EST-302].
     */
    private static List<String> numeros(String primeiro, String... outros) {
        List<String> todos = new ArrayList<>(Arrays.asList(outros));
        todos.add(0, primeiro);
        return todos;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classe(String nome) {
        try {
            // A class name that does not exist fails the test with an AssertionError instead of a
            // checked exception.
            return (Class<? extends Activity>) Class.forName("br.com.selsaren.AG.gui." + nome);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void clicar(Activity tela, String id) {
        // Ids are looked up by resource name at run time because the names are built from tipo;
        // idling afterwards runs what the click posted.
        tela.findViewById(fluxo.app.getResources().getIdentifier(id, "id", fluxo.app.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the dialog on screen with its positive button (OK / Sim) and returns its message. */
    private String responder() {
        // The message is read before the positive button is clicked, since the click closes the
        // dialog.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no dialog on screen", dialogo != null && dialogo.isShowing());
        String mensagem = ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return mensagem;
    }
}
