/*
 * Exercises undercarriage measurement sheets from creation through recording to closing and
 * transmission, or deletion. Every test starts after a complete first run, logged in as user 1 on
 * the main menu. Sheets are created through the generic form screen and recorded through the
 * open-sheets list, the side screen and the item screen. They are checked both on screen and
 * directly in DB_MEDICAO_MATERIAL_RODANTE and its item table through fluxo.linha and fluxo.linhas.
 * The private helpers chain these steps: abrirFicha fills and saves the form, abrirFichaEApontar
 * also declines recording now and opens the list, opcao drives a sheet's option dialog and
 * informar edits one item. Validation modes are switched in the middle of a test with
 * fluxo.config.
 */
package br.com.selsaren.AG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.selsaren.AG.gui.ListaMedicaoMaterialRodanteAberta;
import br.com.selsaren.AG.gui.ListaMedicaoMaterialRodanteAgregado;
import br.com.selsaren.AG.gui.ListaMedicaoMaterialRodanteInforme;
import br.com.selsaren.AG.gui.ListaMedicaoMaterialRodanteVisualizar;
import br.com.selsaren.AG.gui.TelaMedicaoMaterialRodanteInforme;
import br.com.selsaren.AG.gui.TelaMedicaoMaterialRodanteObs;
import br.com.selsaren.AG.gui.menus.MenuPrincipalAG;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.online.Transmissao;
import br.com.selsaren.util.DataHora;

/**
 * Undercarriage measurement sheets of fleet 101 (sides EST-001 / EST-002, three characteristics a
 * side with method 1): open (form 146), record, close, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the side's item list sits under the sheet's header
public class MedicaoTest {

    /**
     * Used by the tests and by every helper; a new one for each test.
     */
    private final Fluxo fluxo = new Fluxo();
    /**
     * Main menu reached in setUp; abrirFicha and abrirFichaEApontar start from its items.
     */
    private ActivityController<MenuPrincipalAG> menu;

    @Before
    public void setUp() throws Exception {
        fluxo.iniciarServidor();
        // Each test begins logged in as user 1 on the main menu, so the helpers can click menu
        // items straight away.
        menu = fluxo.primeiraExecucao("1", "1234");
    }

    @After
    public void tearDown() {
        fluxo.pararServidor();
    }

    @Test
    public void abreFichaComUmItemPorCaracteristicaDosDoisLadosESoUmaPorFrota() throws Exception {
        // Fleet 101 with method 1, saved and confirmed by the helper.
        TelaCadastro tela = abrirFicha("101", "1");
        Fluxo.responder(DialogInterface.BUTTON_POSITIVE); // apontar agora?
        // Answering yes closes the form, and the open-sheets list is the next screen.
        assertTrue(tela.isFinishing());
        ActivityController<ListaMedicaoMaterialRodanteAberta> lista = fluxo.abrir(ListaMedicaoMaterialRodanteAberta.class);

        // Thirteen columns are read: the first ten are compared together, DATAI at index 10 with
        // today's date, and DOCUMENTO and CHAVE at 11 and 12 select the sheet's items below.
        String[] ficha = fluxo.linha("SELECT STATUS, NUMEEQUI, IDEQUI, CODIESPE, CODIEMPR, CODIFUNC, CODIMTMD, LD_AGRECTRL, LE_AGRECTRL, "
                + "QTD_IT, DATAI, DOCUMENTO, CHAVE FROM DB_MEDICAO_MATERIAL_RODANTE");
        // STATUS 0 marks the sheet as open, the two side columns hold 5001 and 5002, and QTD_IT is
        // 6, three characteristics on each of two sides.
        assertEquals("0|101|1|2|1|101|1|5001|5002|6", String.join("|", Arrays.copyOf(ficha, 10)));
        assertEquals(DataHora.getDataAtual(), ficha[10]);
        // one item per characteristic of each side's sub-components; sprockets (location 10) are track items
        assertEquals("5001 7001 1 1 null 0,5001 7001 3 1 null 0,5001 7002 2 0 null 0,5002 7003 1 1 null 0,"
                        + "5002 7003 3 1 null 0,5002 7004 2 0 null 0",
                String.join(",", fluxo.linhas("SELECT AGRECTRL, SUBAGRECTRL, CODICARA, ESTEIRA, INFORME, STATUS_INFORME "
                        + "FROM DB_MEDICAO_MATERIAL_RODANTE_ITEM WHERE DOCUMENTO = ? AND CHAVE = ? ORDER BY AGRECTRL, SUBAGRECTRL, CODICARA",
                        ficha[11], ficha[12])));

        // The list's first row shows this sheet's document and "[ 0 / 6 ]", with none of the six
        // items recorded yet.
        View linha = primeiraLinha(lista.get());
        assertEquals(ficha[11], texto(linha, R.id.lista_medicao_material_rodante_aberta_item_tv_doc));
        assertTrue(texto(linha, R.id.lista_medicao_material_rodante_aberta_item_tv_qtd).contains("[ 0 / 6 ]"));

        // a second sheet for the same fleet is refused while the first is open
        abrirFicha("101", "2");
        // The second try, with method 2, shows the open-sheet error for the fleet and writes no
        // second row.
        assertEquals(fluxo.getString(R.string.ERRO_FICHA_MEDICAO_ABERTA_BY_FROTA), Fluxo.mensagem());
        assertEquals("1", fluxo.linha("SELECT COUNT(*) FROM DB_MEDICAO_MATERIAL_RODANTE")[0]);
    }

    @Test
    public void apontaDentroEForaDaFaixaAvisandoNoModo1EBloqueandoNoModo2() throws Exception {
        // DOCUMENTO of the new sheet, used to read single items by sub-component and
        // characteristic.
        String doc = abrirFichaEApontar();
        ActivityController<ListaMedicaoMaterialRodanteAberta> lista = fluxo.abrir(ListaMedicaoMaterialRodanteAberta.class);

        // mode "1" (sample): right side, sprocket height 50 is inside 20.1..70 and saved at once
        ActivityController<ListaMedicaoMaterialRodanteAgregado> agregado = apontar(lista);
        // The right side's panel; the item list opened next holds that side's items.
        agregado.get().findViewById(R.id.lista_medicao_material_rodante_agregado_ll_lado_direito).performClick();
        ActivityController<ListaMedicaoMaterialRodanteInforme> informe = fluxo.abrir(ListaMedicaoMaterialRodanteInforme.class);
        // The item whose characteristic starts with "1 -"; 50 is inside its range, so no alert is
        // raised.
        TelaMedicaoMaterialRodanteInforme tela = informar(informe, "1 -", "50");
        // Sub-component 7001, characteristic 1, holds the value just typed.
        assertEquals("50", informe(doc, "7001", "1"));
        // the sprocket's last measurement on the back office (sheet 900) is shown
        assertEquals("900|52", texto(tela.getWindow().getDecorView(), R.id.tela_medicao_material_rodante_informe_tv_ficha_docu)
                + "|" + texto(tela.getWindow().getDecorView(), R.id.tela_medicao_material_rodante_informe_tv_ficha_medicao));
        // MR_ACAO_APOS_GRAVA_IT_MEDICAO "1": asks to go on with the next pending item (the roller, 180..220)
        Fluxo.responder(DialogInterface.BUTTON_POSITIVE);
        // Typed into the same screen, now showing the next pending item; 250 is above that item's
        // upper limit.
        Fluxo.digitar(tela, R.id.tela_medicao_material_rodante_informe_et_valor, "250");
        tela.findViewById(R.id.tela_medicao_material_rodante_informe_bt_ok).performClick();
        assertEquals(fluxo.getString(R.string.ALERTA_CONSISTENCIA_ERRO_VALOR_SUPERIOR), Fluxo.mensagem());
        // Nothing is written while the warning waits for an answer.
        assertNull(informe(doc, "7002", "2"));
        Fluxo.responder(DialogInterface.BUTTON_POSITIVE); // grava assim mesmo
        // Confirming saves the out-of-range value as typed.
        assertEquals("250", informe(doc, "7002", "2"));
        Fluxo.responder(DialogInterface.BUTTON_NEGATIVE); // no next item
        // Declining the next item closes the edit screen.
        assertTrue(tela.isFinishing());
        // The item list and the side screen are finished by hand before the next option is taken
        // from the open-sheets list.
        informe.get().finish();
        agregado.get().finish();

        // the right side's view shows what was recorded
        opcao(lista.get(), fluxo.getString(R.string.ITEM_MENU_VERIFICAR_ITENS_LD));
        // The right side's view lists its three items.
        RecyclerView rv = fluxo.abrir(ListaMedicaoMaterialRodanteVisualizar.class).get()
                .findViewById(R.id.lista_medicao_material_rodante_visualizar_rv_lista);
        List<String> informados = new ArrayList<>();
        // Each row is scrolled into view before it is read, because the RecyclerView only binds
        // rows that are laid out.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            informados.add(texto(linhaDaLista(rv, i), R.id.lista_ficha_medicao_visualizar_item_tv_info));
        }
        // Two recorded values and one item still pending, in the order the view lists them.
        assertEquals("[250, 50, " + fluxo.getString(R.string.ITEM_PENDENTE) + "]", informados.toString());

        // mode "2": left side, 10 is below 20.1 and refused; 20.1, the limit itself, is saved
        fluxo.config("MR_CONSISTIR_VALOR_IT_MEDICAO", "2");
        fluxo.config("MR_ACAO_APOS_GRAVA_IT_MEDICAO", "0");
        agregado = apontar(lista);
        // The right side now counts 2 of its 3 items recorded.
        assertTrue(texto(agregado.get().getWindow().getDecorView(), R.id.lista_medicao_material_rodante_agregado_tv_qtd_direito)
                .contains("[ 2 / 3 ]"));
        agregado.get().findViewById(R.id.lista_medicao_material_rodante_agregado_ll_lado_esquerdo).performClick();
        informe = fluxo.abrir(ListaMedicaoMaterialRodanteInforme.class);
        // 10 is below the lower limit; in mode 2 the alert blocks the value instead of asking.
        tela = informar(informe, "1 -", "10");
        assertEquals(fluxo.getString(R.string.TRAVA_CONSISTENCIA_ERRO_VALOR_INFERIOR), Fluxo.mensagem());
        // Its button only dismisses the alert: nothing is saved and the edit screen stays open.
        Fluxo.responder(DialogInterface.BUTTON_POSITIVE);
        assertNull(informe(doc, "7003", "1"));
        assertFalse(tela.isFinishing());
        // The lower limit itself passes, so the range includes its lower end.
        Fluxo.digitar(tela, R.id.tela_medicao_material_rodante_informe_et_valor, "20.1");
        tela.findViewById(R.id.tela_medicao_material_rodante_informe_bt_ok).performClick();
        assertEquals("20.1", informe(doc, "7003", "1"));
        assertTrue(tela.isFinishing()); // MR_ACAO_APOS_GRAVA_IT_MEDICAO "0" closes the screen
    }

    @Test
    public void encerraAFichaComTodosOsItensApontadosETransmite() throws Exception {
        // The sheet is open and the open-sheets list is shown; the returned document is not needed
        // here.
        abrirFichaEApontar();
        ActivityController<ListaMedicaoMaterialRodanteAberta> lista = fluxo.abrir(ListaMedicaoMaterialRodanteAberta.class);

        // the observation, through its screen
        opcao(lista.get(), fluxo.getString(R.string.OBSERVACAO));
        TelaMedicaoMaterialRodanteObs obs = fluxo.abrir(TelaMedicaoMaterialRodanteObs.class).get();
        Fluxo.digitar(obs, R.id.tela_medicao_material_rodante_obs_et_obs, "Sapata gasta");
        // OK writes the observation to the sheet's row and closes the screen.
        obs.findViewById(R.id.tela_medicao_material_rodante_obs_bt_ok).performClick();
        assertTrue(obs.isFinishing());
        assertEquals("Sapata gasta", fluxo.linha("SELECT OBS FROM DB_MEDICAO_MATERIAL_RODANTE")[0]);

        // with items pending there is no close option
        assertFalse(opcao(lista.get(), null).contains(fluxo.getString(R.string.ITEM_MENU_ENCERRAR_FICHA)));
        ShadowDialog.getLatestDialog().dismiss();
        // Marks every item as recorded directly in the database; pausing and resuming the list
        // lets it show the new state.
        fluxo.executar("UPDATE DB_MEDICAO_MATERIAL_RODANTE_ITEM SET INFORME = '45', STATUS_INFORME = 1");
        lista.pause().resume();

        // With no pending item left, the close option appears.
        opcao(lista.get(), fluxo.getString(R.string.ITEM_MENU_ENCERRAR_FICHA));
        // Confirming sets STATUS to 1 and fills DATAF with today and HORAF.
        Fluxo.responder(DialogInterface.BUTTON_POSITIVE);
        String[] ficha = fluxo.linha("SELECT STATUS, DATAF, HORAF FROM DB_MEDICAO_MATERIAL_RODANTE");
        assertEquals("1", ficha[0]);
        assertEquals(DataHora.getDataAtual(), ficha[1]);
        assertNotNull(ficha[2]);

        // TRANSMITIR_DADOS 1: the closed sheet and its items go to the back office
        Activity transmissao = fluxo.abrir(Transmissao.class).get();
        // Waits, bounded by 30000, for the transmission screen to finish against the local server.
        fluxo.aguardar(transmissao, 30000);
        assertEquals(Activity.RESULT_OK, shadowOf(transmissao).getResultCode());
        fluxo.devolver(lista, transmissao);
        // All six items carry ENVIO 1, since the smallest value is 1, and so does the sheet.
        assertEquals("1|6", String.join("|", fluxo.linha("SELECT MIN(ENVIO), COUNT(*) FROM DB_MEDICAO_MATERIAL_RODANTE_ITEM")));
        assertEquals("1", fluxo.linha("SELECT ENVIO FROM DB_MEDICAO_MATERIAL_RODANTE")[0]);
        // The server stored one file of type 6, which holds the observation, and six of type 7, as
        // many as the items.
        assertEquals(1, recebidos("6").length);
        assertTrue(new String(Files.readAllBytes(recebidos("6")[0].toPath()), StandardCharsets.UTF_8).contains("Sapata gasta"));
        assertEquals(6, recebidos("7").length);
        // The list's info text is now visible.
        assertEquals(View.VISIBLE, lista.get().findViewById(R.id.lista_medicao_material_rodante_aberta_tv_info).getVisibility());
    }

    @Test
    public void excluiAFichaComSeusItens() throws Exception {
        abrirFichaEApontar();
        ActivityController<ListaMedicaoMaterialRodanteAberta> lista = fluxo.abrir(ListaMedicaoMaterialRodanteAberta.class);
        // The observation screen is opened before the deletion and kept for the end of the test.
        opcao(lista.get(), fluxo.getString(R.string.OBSERVACAO));
        TelaMedicaoMaterialRodanteObs obs = fluxo.abrir(TelaMedicaoMaterialRodanteObs.class).get();

        opcao(lista.get(), fluxo.getString(R.string.ITEM_MENU_EXCLUIR_FICHA));
        // Declining keeps the sheet.
        Fluxo.responder(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", fluxo.linha("SELECT COUNT(*) FROM DB_MEDICAO_MATERIAL_RODANTE")[0]);

        opcao(lista.get(), fluxo.getString(R.string.ITEM_MENU_EXCLUIR_FICHA));
        // Confirming removes the sheet and all its items.
        Fluxo.responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", fluxo.linha("SELECT COUNT(*) FROM DB_MEDICAO_MATERIAL_RODANTE")[0]);
        assertEquals("0", fluxo.linha("SELECT COUNT(*) FROM DB_MEDICAO_MATERIAL_RODANTE_ITEM")[0]);
        assertEquals(View.VISIBLE, lista.get().findViewById(R.id.lista_medicao_material_rodante_aberta_tv_info).getVisibility());

        // the observation opened before the deletion has no sheet to go to: the error stays on its screen
        obs.findViewById(R.id.tela_medicao_material_rodante_obs_bt_ok).performClick();
        // The error message is formatted with 0 as its argument.
        assertEquals(fluxo.app.getString(R.string.ERRO_UPDATE_MEDICAO, "0"), Fluxo.mensagem());
        assertFalse(obs.isFinishing());
    }

    // ------------------------------------------------------------------------------------------

    /** Menu "criar ficha", form 146 filled for the own fleet, saved and confirmed; returns the form. */
    private TelaCadastro abrirFicha(String frota, String metodo) {
        // The menu item opens the generic TelaCadastro form.
        menu.get().findViewById(R.id.item_criar_ficha_med_material_rodante).performClick();
        TelaCadastro tela = fluxo.abrir(TelaCadastro.class).get();
        // Fields are found by view id; only frota and metodo change from call to call.
        Fluxo.digitar(tela, 9001, "101");
        Fluxo.digitar(tela, 9002, "2");
        Fluxo.digitar(tela, 9003, "1");
        Fluxo.digitar(tela, 9005, frota);
        Fluxo.digitar(tela, 9006, metodo);
        tela.findViewById(R.id.tela_cadastro_bt_gravar).performClick();
        // Lets the save post its alert before the message is read.
        Fluxo.idle();
        // Only the first ten characters of the save confirmation are compared. Any other alert,
        // such as the open-sheet error, is left for the caller to read.
        if (Fluxo.mensagem().startsWith(fluxo.getString(R.string.ALERTA_GRAVACAO).substring(0, 10))) {
            Fluxo.responder(DialogInterface.BUTTON_POSITIVE);
        }
        return tela;
    }

    /** A sheet for fleet 101, method 1, then the menu's "apontar" item; returns the sheet's number. */
    private String abrirFichaEApontar() {
        TelaCadastro tela = abrirFicha("101", "1");
        Fluxo.responder(DialogInterface.BUTTON_NEGATIVE); // not now: the transmission path (nothing open to send)
        // Declining leads to the transmission screen, which the test does not run here.
        assertEquals(Transmissao.class.getName(), shadowOf(fluxo.app).getNextStartedActivity().getComponent().getClassName());
        tela.finish();
        // Opens the open-sheets list, which callers pick up with fluxo.abrir.
        menu.get().findViewById(R.id.item_apontar_ficha_med_material_rodante).performClick();
        // Only one sheet exists at this point, so the single row gives its document.
        return fluxo.linha("SELECT DOCUMENTO FROM DB_MEDICAO_MATERIAL_RODANTE")[0];
    }

    /** The list's option "Realizar apontamento" for the first sheet. */
    private ActivityController<ListaMedicaoMaterialRodanteAgregado> apontar(ActivityController<ListaMedicaoMaterialRodanteAberta> lista) {
        // Picking the option starts the side screen, whose controller is returned.
        opcao(lista.get(), fluxo.getString(R.string.ITEM_MENU_REALIZAR_APONTAMENTO));
        return fluxo.abrir(ListaMedicaoMaterialRodanteAgregado.class);
    }

    /** On the side's item list, the item whose characteristic starts with cara: its edit screen, value typed, OK. */
    private TelaMedicaoMaterialRodanteInforme informar(ActivityController<ListaMedicaoMaterialRodanteInforme> informe, String cara,
                                                       String valor) {
        // Rows are searched in adapter order and the first match wins; if none matches, the
        // assertion below fails with the prefix.
        RecyclerView rv = informe.get().findViewById(R.id.lista_medicao_material_rodante_informe_rv_lista);
        View item = null;
        for (int i = 0; item == null && i < rv.getAdapter().getItemCount(); i++) {
            if (texto(linhaDaLista(rv, i), R.id.lista_ficha_medicao_informe_item_tv_cara).startsWith(cara)) {
                item = linhaDaLista(rv, i);
            }
        }
        assertNotNull("no item " + cara, item);
        item.findViewById(R.id.lista_ficha_medicao_informe_item_bt_editar).performClick();
        TelaMedicaoMaterialRodanteInforme tela = fluxo.abrir(TelaMedicaoMaterialRodanteInforme.class).get();
        Fluxo.digitar(tela, R.id.tela_medicao_material_rodante_informe_et_valor, valor);
        // OK is pressed at once; any alert it posts is left showing for the caller.
        tela.findViewById(R.id.tela_medicao_material_rodante_informe_bt_ok).performClick();
        Fluxo.idle();
        return tela;
    }

    /** Taps the first sheet's options icon; picks the option named escolha (null = none); returns the options shown. */
    private List<String> opcao(Activity lista, String escolha) {
        // Idle first so the list has laid out its rows before the icon is tapped.
        Fluxo.idle();
        primeiraLinha(lista).findViewById(R.id.lista_medicao_material_rodante_aberta_item_iv_opcao).performClick();
        Fluxo.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = dialog.getListView();
        List<String> opcoes = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Options are collected as strings, so callers can check which are offered even when
            // nothing is picked.
            opcoes.add(String.valueOf(lv.getAdapter().getItem(i)));
        }
        if (escolha != null) {
            assertTrue(opcoes + " lacks " + escolha, opcoes.contains(escolha));
            // Clicks the named option's position with no view, which runs the dialog's item
            // listener.
            lv.performItemClick(null, opcoes.indexOf(escolha), 0);
            Fluxo.idle();
        }
        return opcoes;
    }

    /** Row i of a list, scrolled into view (a row is taller than the room left under a sheet's header). */
    private static View linhaDaLista(RecyclerView rv, int i) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled to and the layout idled first.
        rv.scrollToPosition(i);
        Fluxo.idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private View primeiraLinha(Activity lista) {
        RecyclerView rv = lista.findViewById(R.id.lista_medicao_material_rodante_aberta_rv_lista);
        Fluxo.idle();
        // Fails with a clear message instead of a null row when the list is empty.
        assertTrue("no sheet in the list", rv.getChildCount() > 0);
        // The top visible row, which is the first sheet while the list is not scrolled.
        return rv.getChildAt(0);
    }

    private static String texto(View raiz, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) raiz.findViewById(id)).getText());
    }

    private String informe(String doc, String subagrectrl, String codicara) {
        // Null while the item has no value yet, which the assertNull checks rely on.
        return fluxo.linha("SELECT INFORME FROM DB_MEDICAO_MATERIAL_RODANTE_ITEM WHERE DOCUMENTO = ? AND SUBAGRECTRL = ? AND CODICARA = ?",
                doc, subagrectrl, codicara)[0];
    }

    private File[] recebidos(String tipo) {
        // Files the server wrote for one record type, under registros/<tipo> in the received
        // directory.
        File[] arquivos = fluxo.recebidos.resolve("registros").resolve(tipo).toFile().listFiles();
        // listFiles returns null when that directory does not exist, for example when no record of
        // the type arrived, so an empty array keeps the length checks working.
        return arquivos == null ? new File[0] : arquivos;
    }
}
