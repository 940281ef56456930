/*
 * Robolectric scenarios that start from the main menu after a first run done through Fluxo, and
 * check what the user sees and what ends up in the database. They cover the elimination query
 * (list row, details, photos), the batch form's items, the filters by send status and by period,
 * the reset action when cancelled and when confirmed, the map of forms with a GPS position, and
 * the measurement sheet query. The helpers at the end fill and save an elimination form, open the
 * query screens, and read documents or map points back from the lists. Each test gets its own
 * Fluxo and menu from setUp.
 */
package br.com.selsaren.AG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.selsaren.AG.gui.ListaMedicaoMaterialRodanteConsulta;
import br.com.selsaren.AG.gui.ListaMedicaoMaterialRodanteVisualizar;
import br.com.selsaren.AG.gui.menus.MenuPrincipalAG;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFoto;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.consulta.FiltroConsulta;
import br.com.selsaren.gui.consulta.ListaConsulta;
import br.com.selsaren.gui.mapa.TelaMapa;
import br.com.selsaren.online.Transmissao;
import br.com.selsaren.util.DataHora;

/** The query menu, the map of the forms' GPS points, the reset of the local data. */
@RunWith(RobolectricTestRunner.class)
public class ConsultaMapaResetTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets a new Fluxo; it gives
     * access to the app, the database (linha, executar) and the strings used by every helper.
     */
    private final Fluxo fluxo = new Fluxo();
    /**
     * Filled in setUp; every scenario and helper starts by clicking one of this menu's items.
     */
    private ActivityController<MenuPrincipalAG> menu;

    @Before
    public void setUp() throws Exception {
        fluxo.iniciarServidor();
        // The first run uses the values "1" and "1234" and hands back the controller of the main
        // menu.
        menu = fluxo.primeiraExecucao("1", "1234");
    }

    @After
    public void tearDown() {
        // Undoes what setUp started, so the next test can start its own.
        fluxo.pararServidor();
    }

    @Test
    public void consultaEncontraAFichaGravadaEMostraOsDetalhesEAsFotos() throws Exception {
        // One form with a photo: the query further down must list exactly this row and show the
        // photo under its caption.
        String doc = gravarEliminacao(null, foto());

        ListaConsulta lista = consultar(consultaEliminacao());
        ListView lv = lista.findViewById(R.id.lista_consulta_lv_registros);
        assertEquals(1, lv.getAdapter().getCount());
        String linha = String.valueOf(lv.getAdapter().getItem(0));
        // The row begins "label: document, two spaces, label: today's date - ". documentos relies
        // on those two spaces to cut out the document number.
        assertTrue(linha, linha.startsWith(fluxo.getString(R.string.DOC) + ": " + doc + "  " + fluxo.getString(R.string.DATA) + ": "
                + DataHora.getDataAtual() + " - "));
        assertTrue(linha, linha.contains(fluxo.getString(R.string.PONTO) + ": 1 - Oficina central"));
        assertTrue(linha, linha.endsWith(fluxo.getString(R.string.COMP_ABREV) + ": EST-301 - Esteira D6"));

        // escolher taps row 0 and picks the details option by its text; Fluxo.mensagem then reads
        // the message that was shown.
        escolher(lv, 0, fluxo.getString(R.string.MENU_CONSULTA_DETALHES));
        String detalhes = Fluxo.mensagem();
        for (String esperado : new String[] { fluxo.getString(R.string.DOCUMENTO) + ": " + doc,
                fluxo.getString(R.string.FUNCIONARIO) + ": 101 - João da Silva", fluxo.getString(R.string.COMP_CONTROLE) + ": 6101",
                fluxo.getString(R.string.TIPO_COMPONENTE) + ": 1 - Agregado",
                fluxo.getString(R.string.MOTIVO_ELIMINACAO) + ": 1 - Fim de vida útil" }) {
            assertTrue(detalhes + "\nlacks " + esperado, detalhes.contains(esperado));
        }

        escolher(lv, 0, fluxo.getString(R.string.MENU_CONSULTA_FOTOS));
        // The photos appear in a dialog whose whole text is read from its decor view. The latest
        // toast is added to the failure text to show why the dialog may be missing.
        String fotos = Fluxo.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // gravarEliminacao hands the file back in the first of four photo slots, hence the caption
        // of the first photo.
        assertTrue(fotos + " / " + ShadowToast.getTextOfLatestToast(), fotos.contains(fluxo.getString(R.string.FICHA_ELIMINACAO) + " " + doc
                + "\nFoto [ 1º foto ]\n"));
    }

    @Test
    public void consultaDaFichaEmLoteMostraOsSeusItens() throws Exception {
        // Batch form: the header fields 8301 to 8305 are typed, then the items screen is opened.
        menu.get().findViewById(R.id.item_ficha_eliminacao_lote).performClick();
        TelaCadastro tela = fluxo.abrir(TelaCadastro.class).get();
        Fluxo.digitar(tela, 8301, "101");
        Fluxo.digitar(tela, 8302, "1");
        Fluxo.digitar(tela, 8303, "1");
        Fluxo.digitar(tela, 8304, "1");
        Fluxo.digitar(tela, 8305, "1");
        tela.findViewById(R.id.tela_cadastro_bt_tela_itens).performClick();
        Fluxo.idle();
        // Each pass adds one item with the add, OK and cancel buttons in that order, so two items
        // are saved with reason code 2.
        for (String componente : new String[] { "EST-301", "EST-302" }) {
            tela.findViewById(R.id.tela_cadastro_fragment_lista_bt_adicionar).performClick();
            Fluxo.idle();
            Fluxo.digitar(tela, 8307, componente);
            Fluxo.digitar(tela, 8308, "2");
            tela.findViewById(R.id.tela_cadastro_bt_item_ok).performClick();
            Fluxo.idle();
            tela.findViewById(R.id.tela_cadastro_bt_item_cancelar).performClick();
            Fluxo.idle();
        }
        tela.findViewById(R.id.tela_cadastro_bt_gravar).performClick();
        Fluxo.idle();
        // Saving starts the transmission activity, checked through the next started intent; it is
        // never run here.
        assertEquals(Transmissao.class.getName(), shadowOf(fluxo.app).getNextStartedActivity().getComponent().getClassName());
        tela.finish();
        // ELIMINACAO_LOTE holds only this one form at this point, so the first row is its number.
        String doc = fluxo.linha("SELECT DOCUMENTO FROM ELIMINACAO_LOTE")[0];

        menu.get().findViewById(R.id.item_consulta).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_consulta_ficha_ello).performClick();
        ListaConsulta lista = consultar(fluxo.abrir(FiltroConsulta.class).get());
        assertEquals(List.of(doc), documentos(lista));
        escolher(lista.findViewById(R.id.lista_consulta_lv_registros), 0, fluxo.getString(R.string.MENU_CONSULTA_ITENS));
        // The items option shows a list dialog with one entry per item, in the order they were
        // added: EST-301, then EST-302.
        ListView itens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, itens.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            String item = String.valueOf(itens.getAdapter().getItem(i));
            assertTrue(item, item.contains(fluxo.getString(R.string.CP_NUMERO) + ": EST-30" + (i + 1)));
            assertTrue(item, item.contains(fluxo.getString(R.string.M_ELIMINACAO) + ": 2 - Avaria irreparável"));
        }
    }

    @Test
    public void consultaFiltraPorSituacaoDeEnvioEPorPeriodo() throws Exception {
        String enviada = gravarEliminacao(null, null);
        String pendente = gravarEliminacao(null, null);
        // The transmission is never run, so the sent state is set directly in the database to get
        // one form of each kind.
        fluxo.executar("UPDATE ELIMINACAO SET ENVIO = 1 WHERE DOCUMENTO = ?", enviada);
        FiltroConsulta filtro = consultaEliminacao();

        ((Spinner) filtro.findViewById(R.id.filtro_consulta_sp_situacao)).setSelection(1);
        // Situation index 1 lists only the pending form, index 2 only the sent one.
        assertEquals(List.of(pendente), documentos(consultar(filtro)));
        ((Spinner) filtro.findViewById(R.id.filtro_consulta_sp_situacao)).setSelection(2);
        assertEquals(List.of(enviada), documentos(consultar(filtro)));

        // the period: DATA_F inclusive at both ends
        ((Spinner) filtro.findViewById(R.id.filtro_consulta_sp_situacao)).setSelection(0);
        ((Spinner) filtro.findViewById(R.id.filtro_consulta_sp_data)).setSelection(1);
        Fluxo.digitar(filtro, R.id.filtro_consulta_et_data_inicial, DataHora.getDataAtual());
        Fluxo.digitar(filtro, R.id.filtro_consulta_et_data_final, DataHora.getDataAtual());
        // Both forms are dated today, so a today-to-today period lists both, newest document
        // first.
        assertEquals(List.of(pendente, enviada), documentos(consultar(filtro))); // ordered by DOCUMENTO DESC
        Fluxo.digitar(filtro, R.id.filtro_consulta_et_data_inicial, ontem());
        Fluxo.digitar(filtro, R.id.filtro_consulta_et_data_final, ontem());
        // A period with no forms still opens the list screen, which then shows its empty-list
        // text.
        ListaConsulta vazia = consultar(filtro);
        assertEquals(List.of(), documentos(vazia));
        assertEquals(View.VISIBLE, vazia.findViewById(R.id.lista_consulta_tv_vazia).getVisibility());
    }

    @Test
    public void resetCanceladoNaoApagaNadaEConfirmadoApagaAsFichasAsFotosEOsArquivos() throws Exception {
        File arquivo = foto();
        String doc = gravarEliminacao(null, arquivo);
        // The photo's file name is stored in FOTO_1, and a FOTO row links the file to the document
        // with TIPO 1 and ITEM 0.
        assertEquals(arquivo.getName(), fluxo.linha("SELECT FOTO_1 FROM ELIMINACAO WHERE DOCUMENTO = ?", doc)[0]);
        assertEquals("1|" + doc + "|0",
                String.join("|", fluxo.linha("SELECT TIPO, DOCUMENTO, ITEM FROM FOTO WHERE NOME = ?", arquivo.getName())));
        // a row in every other form table, items included
        for (String tabela : TABELAS_FICHAS) {
            // A blank row in every other form table, so the counts after the reset show that each
            // one was emptied; this needs those tables to accept a row with no values.
            fluxo.executar("INSERT INTO " + tabela + " DEFAULT VALUES");
        }

        // The reset comes from the options menu; cancelling it first must leave every table and
        // the photo file as they were.
        shadowOf(menu.get()).clickMenuItem(R.id.menu_principal_acao_reset);
        Dialog reset = ShadowDialog.getLatestDialog();
        reset.findViewById(R.id.dialog_reset_bt_cancelar).performClick();
        Fluxo.idle();
        assertFalse(reset.isShowing());
        for (String tabela : TABELAS_FICHAS) {
            assertEquals(tabela, "1", fluxo.linha("SELECT COUNT(*) FROM " + tabela)[0]);
        }
        assertEquals("1", fluxo.linha("SELECT COUNT(*) FROM ELIMINACAO")[0]);
        assertEquals("1", fluxo.linha("SELECT COUNT(*) FROM FOTO")[0]);
        assertTrue(arquivo.exists());

        shadowOf(menu.get()).clickMenuItem(R.id.menu_principal_acao_reset);
        reset = ShadowDialog.getLatestDialog();
        // Confirming removes the form rows, the FOTO rows and the photo file, and shows the
        // data-erased toast.
        reset.findViewById(R.id.dialog_reset_bt_confirmar).performClick();
        Fluxo.idle();
        assertFalse(reset.isShowing());
        for (String tabela : TABELAS_FICHAS) {
            assertEquals(tabela, "0", fluxo.linha("SELECT COUNT(*) FROM " + tabela)[0]);
        }
        assertEquals("0", fluxo.linha("SELECT COUNT(*) FROM ELIMINACAO")[0]);
        assertEquals("0", fluxo.linha("SELECT COUNT(*) FROM FOTO")[0]);
        assertFalse(arquivo.exists());
        assertEquals(fluxo.getString(R.string.INFO_DADOS_APAGADOS), ShadowToast.getTextOfLatestToast());
        // the back office's data and the settings stay
        assertEquals("2", fluxo.linha("SELECT COUNT(*) FROM USUARIO")[0]);
        assertEquals("1", fluxo.linha("SELECT COUNT(*) FROM CONFIGURACAO_SERVIDOR")[0]);
    }

    @Test
    public void mapaMostraOsPontosDasFichasGravadasComGPSNoPeriodo() throws Exception {
        // The default configuration has GPS off, so this form is saved with no position and adds
        // no point to the map.
        gravarEliminacao(null, null); // GPS off (CONECTAR_PLAYSERVICE_GPS 0): no position
        fluxo.config("CONECTAR_PLAYSERVICE_GPS", "1");
        shadowOf(fluxo.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) fluxo.app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned on through the configuration, the fine-location permission and the GPS
        // provider, so the next form can take a position.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Both coordinates are exact in binary floating point, so the stored text comes out
        // exactly as "-20.5" and "-51.25".
        Location posicao = new Location(LocationManager.GPS_PROVIDER);
        posicao.setLatitude(-20.5);
        posicao.setLongitude(-51.25);
        posicao.setAccuracy(4f);
        posicao.setTime(System.currentTimeMillis());
        String doc = gravarEliminacao(posicao, null);
        assertEquals("-20.5|-51.25|gps|" + DataHora.getDataAtual(), String.join("|",
                fluxo.linha("SELECT GPS_LATITUDE, GPS_LONGITUDE, GPS_PROVEDOR, GPS_DATA FROM ELIMINACAO WHERE DOCUMENTO = ?", doc)));
        // GPS turned off: the next form carries no position (not the earlier fix) and adds no point
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the provider off again, the form must store null coordinates, not the fix it
        // received earlier.
        String semGps = gravarEliminacao(null, null);
        assertEquals("[null, null]", Arrays.toString(
                fluxo.linha("SELECT GPS_LATITUDE, GPS_LONGITUDE FROM ELIMINACAO WHERE DOCUMENTO = ?", semGps)));

        // Cleared so the assertNull below checks only toasts raised by the map screen.
        ShadowToast.reset();
        menu.get().findViewById(R.id.item_mapa).performClick();
        TelaMapa mapa = fluxo.abrir(TelaMapa.class).get();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Only the form saved with GPS is a point, shown as "title - document" and "latitude,
        // longitude".
        assertEquals(List.of(fluxo.getString(R.string.FICHA_ELIMINACAO) + " - " + doc + "|-20.5, -51.25"), pontos(mapa));
        assertEquals(fluxo.getString(R.string.QTD_PONTOS_MAPA).replace("@QTD@", "1"),
                ((TextView) mapa.findViewById(R.id.tv_qtd_pontos_mapa)).getText().toString());

        // a period that ends yesterday: no point (the map filters DATA_I)
        ((Spinner) mapa.findViewById(R.id.sp_filtro_data_mapa)).setSelection(1);
        // The map filters on the start date, which is today, so a period ending yesterday shows
        // nothing; moving the end to today brings the point back.
        Fluxo.digitar(mapa, R.id.et_data_inic_mapa, ontem());
        Fluxo.digitar(mapa, R.id.et_data_fina_mapa, ontem());
        mapa.findViewById(R.id.bt_filtrar_mapa).performClick();
        assertEquals(List.of(), pontos(mapa));
        Fluxo.digitar(mapa, R.id.et_data_fina_mapa, DataHora.getDataAtual());
        mapa.findViewById(R.id.bt_filtrar_mapa).performClick();
        assertEquals(1, pontos(mapa).size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consultaDeMedicaoListaSoAsFichasEncerradasEAbreOsItensDeUmLado() throws Exception {
        // Measurement sheet: fields 9001 to 9006, except 9004, are typed and the sheet is saved.
        menu.get().findViewById(R.id.item_criar_ficha_med_material_rodante).performClick();
        TelaCadastro tela = fluxo.abrir(TelaCadastro.class).get();
        Fluxo.digitar(tela, 9001, "101");
        Fluxo.digitar(tela, 9002, "2");
        Fluxo.digitar(tela, 9003, "1");
        Fluxo.digitar(tela, 9005, "101");
        Fluxo.digitar(tela, 9006, "1");
        tela.findViewById(R.id.tela_cadastro_bt_gravar).performClick();
        Fluxo.responder(DialogInterface.BUTTON_POSITIVE); // opens the sheet for both sides
        Fluxo.responder(DialogInterface.BUTTON_NEGATIVE); // no recording now: the transmission starts
        assertEquals(Transmissao.class.getName(), shadowOf(fluxo.app).getNextStartedActivity().getComponent().getClassName());
        tela.finish();
        String doc = fluxo.linha("SELECT DOCUMENTO FROM DB_MEDICAO_MATERIAL_RODANTE")[0];

        // still open: not listed
        Activity lista = consultaMedicao();
        // The sheet is still open (STATUS not 1), so the query lists nothing and shows its info
        // text.
        assertEquals(0, ((RecyclerView) lista.findViewById(R.id.lista_medicao_material_rodante_consulta_rv_lista)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, lista.findViewById(R.id.lista_medicao_material_rodante_consulta_tv_info).getVisibility());

        // No screen here closes the sheet, so STATUS is set to 1 directly, which makes the query
        // list it.
        fluxo.executar("UPDATE DB_MEDICAO_MATERIAL_RODANTE SET STATUS = 1"); // closed
        lista = consultaMedicao();
        RecyclerView rv = lista.findViewById(R.id.lista_medicao_material_rodante_consulta_rv_lista);
        // Runs the pending work so the RecyclerView has laid out its rows before getChildAt is
        // used.
        Fluxo.idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(doc, ((TextView) rv.getChildAt(0).findViewById(R.id.lista_medicao_material_rodante_consulta_item_tv_doc)).getText()
                .toString().trim());
        // The row's option icon opens a list dialog whose first entry opens the items of one side.
        rv.getChildAt(0).findViewById(R.id.lista_medicao_material_rodante_consulta_item_iv_opcao).performClick();
        Fluxo.idle();
        ListView opcoes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(fluxo.getString(R.string.ITEM_MENU_VERIFICAR_ITENS_LD), String.valueOf(opcoes.getAdapter().getItem(0)));
        opcoes.performItemClick(null, 0, 0);
        Fluxo.idle();
        Activity itens = fluxo.abrir(ListaMedicaoMaterialRodanteVisualizar.class).get();
        // The items screen gets the document as a long extra and the control value as a string
        // extra.
        assertEquals(Long.parseLong(doc), itens.getIntent().getLongExtra("MEDICAO_NUMEDOCU", -1));
        assertEquals("5001", itens.getIntent().getStringExtra("MEDICAO_AGRECTRL"));
        Fluxo.idle();
        assertEquals(3, ((RecyclerView) itens.findViewById(R.id.lista_medicao_material_rodante_visualizar_rv_lista)).getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------------------------------

    private static final String[] TABELAS_FICHAS = { "MOVIMENTACAO", "ELIMINACAO_LOTE", "ELIMINACAO_LOTE_ITEM", "SUBCOMP_ELIMINACAO",
            "SUBCOMP_ELIMINACAO_LOTE", "SUBCOMP_ELIMINACAO_LOTE_ITEM", "SUBCOMP_MOVIMENTACAO", "DB_MEDICAO_MATERIAL_RODANTE",
            "DB_MEDICAO_MATERIAL_RODANTE_ITEM" };

    /**
     * The menu's elimination form, filled for component EST-301 and saved; gps = the position the location service
     * gives while the form is open (null = none); foto = a photo file handed back by the photo screen (null = none).
     * Returns the form's number.
     */
    private String gravarEliminacao(Location gps, File foto) {
        // Opens the elimination form from the menu and returns the number of the form it saved.
        menu.get().findViewById(R.id.item_ficha_eliminacao).performClick();
        ActivityController<TelaCadastro> tela = fluxo.abrir(TelaCadastro.class);
        if (gps != null) {
            // The position is given after the form opens, so the form receives it while it is on
            // screen.
            shadowOf((LocationManager) fluxo.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
            Fluxo.idle();
        }
        if (foto != null) {
            tela.get().findViewById(R.id.tela_cadastro_bt_foto).performClick();
            // The photo button must start TelaFoto; its intent is reused below to deliver the
            // result.
            Intent pedido = shadowOf(fluxo.app).getNextStartedActivity();
            assertEquals(TelaFoto.class.getName(), pedido.getComponent().getClassName());
            Foto tirada = new Foto();
            tirada.setNome(foto.getName());
            tirada.setFile(foto);
            // Four slots as the photo screen returns them, with only the first one holding a file.
            ArrayList<Foto> fotos = new ArrayList<>(List.of(tirada, new Foto(), new Foto(), new Foto()));
            // Pausing before the result and resuming after it follows the lifecycle of an activity
            // coming back from another one.
            tela.pause();
            shadowOf(tela.get()).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("ID_FOTO", 0L)
                    .putExtra("ID_MARCACAO", 0L).putParcelableArrayListExtra("FOTOS", fotos));
            tela.resume();
        }
        // Field ids 8201 to 8206 and 8208 get codes; 8207 is not typed.
        Fluxo.digitar(tela.get(), 8201, "101");
        Fluxo.digitar(tela.get(), 8202, "1");
        Fluxo.digitar(tela.get(), 8203, "1");
        Fluxo.digitar(tela.get(), 8204, "1");
        Fluxo.digitar(tela.get(), 8205, "1");
        Fluxo.digitar(tela.get(), 8206, "EST-301");
        Fluxo.digitar(tela.get(), 8208, "1");
        tela.get().findViewById(R.id.tela_cadastro_bt_gravar).performClick();
        Fluxo.idle();
        // saved: the transmission starts (TRANSMITIR_DADOS 1); it is not run here
        assertEquals(Transmissao.class.getName(), shadowOf(fluxo.app).getNextStartedActivity().getComponent().getClassName());
        tela.get().finish();
        // MAX picks the form just saved, since each save gives a higher document number.
        return fluxo.linha("SELECT MAX(DOCUMENTO) FROM ELIMINACAO")[0];
    }

    /** The menu's query item, its measurement entry: the closed sheets. */
    private Activity consultaMedicao() {
        menu.get().findViewById(R.id.item_consulta).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_consulta_ficha_medicao_material_rodante).performClick();
        return fluxo.abrir(ListaMedicaoMaterialRodanteConsulta.class).get();
    }

    /** The menu's query item, its elimination entry: the filter screen. */
    private FiltroConsulta consultaEliminacao() {
        menu.get().findViewById(R.id.item_consulta).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_consulta_ficha_elim).performClick();
        return fluxo.abrir(FiltroConsulta.class).get();
    }

    private ListaConsulta consultar(FiltroConsulta filtro) {
        // Presses consult with whatever the filter holds now, so one filter screen can be reused
        // after its spinners and dates change.
        filtro.findViewById(R.id.filtro_consulta_bt_consultar).performClick();
        return fluxo.abrir(ListaConsulta.class).get();
    }

    /** The document numbers of the rows listed, in order. */
    private List<String> documentos(ListaConsulta lista) {
        ListView lv = lista.findViewById(R.id.lista_consulta_lv_registros);
        List<String> docs = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            String linha = String.valueOf(lv.getAdapter().getItem(i));
            // Cuts between the first ": " and the first double space: a row "X: 12  Y: 01/02/2024"
            // gives "12".
            docs.add(linha.substring(linha.indexOf(": ") + 2, linha.indexOf("  ")));
        }
        return docs;
    }

    /** The map's points as shown: "title - document|position". */
    private List<String> pontos(TelaMapa mapa) {
        ListView lv = mapa.findViewById(R.id.lv_pontos_mapa);
        List<String> pontos = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built through the adapter's getView, so it can be read even if the
            // ListView has not laid it out.
            View linha = lv.getAdapter().getView(i, null, lv);
            pontos.add(((TextView) linha.findViewById(R.id.tv_titulo_ponto)).getText() + "|"
                    + ((TextView) linha.findViewById(R.id.tv_posicao_ponto)).getText());
        }
        return pontos;
    }

    /** A photo file as the camera leaves it in the photo directory. */
    private File foto() throws Exception {
        // A file with a camera-style name and three bytes in the photo directory; the tests check
        // only its name and whether it exists.
        File arquivo = new File(TelaFotoUtil.getDiretorioFotos(fluxo.app), "F_1700000000000_1.jpg");
        Files.write(arquivo.toPath(), new byte[] { 1, 2, 3 });
        return arquivo;
    }

    private static String ontem() {
        // Yesterday in the same dd/MM/yyyy form as DataHora, for the period fields.
        return LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** Taps row posicao of the list and picks the option named escolha. */
    private void escolher(ListView lv, int posicao, String escolha) {
        shadowOf(lv).performItemClick(posicao);
        Fluxo.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView opcoes = dialog.getListView();
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < opcoes.getAdapter().getCount(); i++) {
            textos.add(String.valueOf(opcoes.getAdapter().getItem(i)));
        }
        // When the option is missing, the failure text lists the options that were offered.
        assertTrue(textos + " lacks " + escolha, textos.contains(escolha));
        // Clicks the option at the index of its text in the dialog's list.
        opcoes.performItemClick(null, textos.indexOf(escolha), 0);
        Fluxo.idle();
    }
}
