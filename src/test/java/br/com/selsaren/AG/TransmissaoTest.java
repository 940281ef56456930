/*
 * Robolectric tests of sending saved forms and photos to a local back-office server. Before each
 * test the server is started and a first run opens the main menu. Each test fills a form through
 * TelaCadastro using its field codes, saves it with Fluxo.gravar and runs the transmission screen
 * to its end. It then reads the ENVIO and VALIDA columns and the files the server writes under
 * fluxo.recebidos. Records land in registros/<type>/<device number>_<key>.json and photos in
 * fotos/<device number>/<name>, paths built by arquivoRecebido and
 * fotoChegaAoServidorAntesDaFicha.
 */
package br.com.selsaren.AG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Arrays;

import br.com.selsaren.AG.gui.menus.MenuPrincipalAG;
import br.com.selsaren.gui.camera.TelaFoto;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.online.Transmissao;

/**
 * Saved forms and their photos sent to the stand-in back-end, after the save (TRANSMITIR_DADOS 1) and from the
 * menu's send option; the server's answer per record kept in ENVIO / VALIDA.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmissaoTest {

    private final Fluxo fluxo = new Fluxo();
    /**
     * Set in setUp and used by every test to open forms and the menu's send option.
     */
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
    public void fichaEnviadaFicaMarcadaNaoVaiDeNovoEVoltaAPendenteSeOServidorNaoATem() throws Exception {
        ActivityController<TelaCadastro> tela = preencherEliminacao("EST-301");
        Fluxo.gravar(tela.get());

        // The save itself started the transmission, so it is picked up and handed back to the
        // form.
        Activity transmissao = transmitir(tela);
        assertEquals(Activity.RESULT_OK, shadowOf(transmissao).getResultCode());
        // The 1 fills the count placeholder: one record sent.
        assertEquals(fluxo.app.getString(R.string.TRANSMISSAO_CONCLUIDA, 1), ShadowToast.getTextOfLatestToast());
        String doc = fluxo.linha("SELECT DOCUMENTO FROM ELIMINACAO")[0];
        // 1|1 means sent and validated by the server.
        assertEquals("1|1", String.join("|", fluxo.linha("SELECT ENVIO, VALIDA FROM ELIMINACAO")));
        JsonObject recebido = recebido("1", doc);
        assertEquals("6101|EST-301|1|101", recebido.get("CTRLCOMP").getAsString() + "|" + recebido.get("NUMECOMP").getAsString()
                + "|" + recebido.get("CODIELIM").getAsString() + "|" + recebido.get("CODIFUNC").getAsString());

        // the menu's send option: nothing new, nothing sent again
        Files.delete(arquivoRecebido("1", doc));
        shadowOf(menu.get()).clickMenuItem(R.id.menu_principal_acao_transmissao);
        transmissao = transmitir(menu);
        assertEquals(Activity.RESULT_OK, shadowOf(transmissao).getResultCode());
        assertEquals(fluxo.app.getString(R.string.TRANSMISSAO_SEM_REGISTROS), ShadowToast.getTextOfLatestToast());
        assertFalse(Files.exists(arquivoRecebido("1", doc)));

        // sent but not validated, and the server has it no more: back to unsent, for the next transmission
        fluxo.executar("UPDATE ELIMINACAO SET VALIDA = 0");
        shadowOf(menu.get()).clickMenuItem(R.id.menu_principal_acao_transmissao);
        transmitir(menu);
        assertEquals("0|0", String.join("|", fluxo.linha("SELECT ENVIO, VALIDA FROM ELIMINACAO")));
    }

    @Test
    public void registroRecusadoFicaPendenteEVaiNaProximaTransmissao() throws Exception {
        // the device's back-office copy gives EST-302 a control number the server does not know for it
        fluxo.executar("UPDATE AGREGADO_ELIMINACAO SET AGRECTRL = 9999 WHERE AGRENUME = 'EST-302'");
        ActivityController<TelaCadastro> tela = preencherEliminacao("EST-302");
        Fluxo.gravar(tela.get());

        // Opened without transmitir because this run ends in an alert rather than finishing by
        // itself.
        Activity transmissao = fluxo.abrir(Transmissao.class).get();
        fluxo.aguardar(transmissao, 30000);
        String doc = fluxo.linha("SELECT DOCUMENTO FROM ELIMINACAO")[0];
        // The alert text is passed as the assertion message so a mismatch shows what the server
        // said.
        assertTrue(Fluxo.mensagem(), Fluxo.mensagem().contains(doc + ": controle 9999 nao e o do componente EST-302"));
        Fluxo.responder(AlertDialog.BUTTON_POSITIVE);
        // The run still ends OK although the server refused its one record.
        assertEquals(Activity.RESULT_OK, shadowOf(transmissao).getResultCode());
        assertEquals("0|0", String.join("|", fluxo.linha("SELECT ENVIO, VALIDA FROM ELIMINACAO")));
        assertFalse(Files.exists(arquivoRecebido("1", doc)));

        // mended, it goes with the next transmission
        fluxo.executar("UPDATE ELIMINACAO SET CTRLCOMP = 6102");
        shadowOf(menu.get()).clickMenuItem(R.id.menu_principal_acao_transmissao);
        transmitir(menu);
        assertEquals("1|1", String.join("|", fluxo.linha("SELECT ENVIO, VALIDA FROM ELIMINACAO")));
        assertEquals("6102", recebido("1", doc).get("CTRLCOMP").getAsString());
    }

    @Test
    public void fotoChegaAoServidorAntesDaFicha() throws Exception {
        ActivityController<TelaCadastro> tela = preencherEliminacao("EST-301");
        byte[] imagem = tirarFoto(tela);
        Fluxo.gravar(tela.get());
        transmitir(tela);

        String[] foto = fluxo.linha("SELECT NOME, ENVIO, VALIDA FROM FOTO");
        // The photo row is marked sent and validated just like the form.
        assertEquals("1|1", foto[1] + "|" + foto[2]);
        String doc = fluxo.linha("SELECT DOCUMENTO FROM ELIMINACAO")[0];
        assertEquals("1", fluxo.linha("SELECT ENVIO FROM ELIMINACAO")[0]);
        JsonObject ficha = recebido("1", doc);
        // The form refers to its photo by the photo's file name.
        assertEquals(foto[0], ficha.get("FOTO_1").getAsString());
        Path arquivo = fluxo.recebidos.resolve("fotos").resolve(coletor()).resolve(foto[0]);
        // The server stores the exact bytes the camera wrote.
        assertTrue(Arrays.equals(imagem, Files.readAllBytes(arquivo)));
        // Type 500 is the receipt record for photos. Using !isAfter lets both receipts share one
        // timestamp and still pass.
        LocalDateTime fotoRecebidaEm = LocalDateTime.parse(recebido("500", foto[0]).get("RECEBIDO_EM").getAsString());
        assertFalse(fotoRecebidaEm.isAfter(LocalDateTime.parse(ficha.get("RECEBIDO_EM").getAsString())));
    }

    @Test
    public void semSinalAvisaENadaFicaEnviado() throws Exception {
        // device offline: the save keeps the form and tells the user, without opening the transmission
        ConnectivityManager cm = (ConnectivityManager) fluxo.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<TelaCadastro> tela = preencherEliminacao("EST-301");
        Fluxo.gravar(tela.get());
        assertEquals(fluxo.app.getString(R.string.TRANSMISSAO_MSG_SEM_SINAL), Fluxo.mensagem());
        // No transmission screen was started by the save.
        assertNull(shadowOf(fluxo.app).getNextStartedActivity());
        assertEquals("0", fluxo.linha("SELECT ENVIO FROM ELIMINACAO")[0]);

        // server out of reach: the transmission screen says so and gives up
        fluxo.pararServidor();
        shadowOf(menu.get()).clickMenuItem(R.id.menu_principal_acao_transmissao);
        Activity transmissao = fluxo.abrir(Transmissao.class).get();
        fluxo.aguardar(transmissao, 30000);
        // With the server stopped, the same no-signal message is shown even though the device has
        // a network.
        assertEquals(fluxo.app.getString(R.string.TRANSMISSAO_MSG_SEM_SINAL), Fluxo.mensagem());
        Fluxo.responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(transmissao).getResultCode());
        assertEquals("0", fluxo.linha("SELECT ENVIO FROM ELIMINACAO")[0]);
    }

    @Test
    public void itensDeLoteVaoComOControleDoComponente() throws Exception {
        // component lot (135/136): EST-302, control 6102
        menu.get().findViewById(R.id.item_ficha_eliminacao_lote).performClick();
        ActivityController<TelaCadastro> lote = fluxo.abrir(TelaCadastro.class);
        // Lot headers use base 8300 (components) and 8600 (sub-components), with locations 1 and
        // 10.
        preencherLote(lote.get(), 8300, "1", "EST-302");
        Fluxo.gravar(lote.get());
        transmitir(lote);
        // sub-component lot (139/140): SAP-201, control 7201
        menu.get().findViewById(R.id.item_ficha_subcomp_eliminacao_lote).performClick();
        ActivityController<TelaCadastro> subLote = fluxo.abrir(TelaCadastro.class);
        preencherLote(subLote.get(), 8600, "10", "SAP-201");
        Fluxo.gravar(subLote.get());
        transmitir(subLote);

        String[] item = fluxo.linha("SELECT ID, ENVIO FROM ELIMINACAO_LOTE_ITEM");
        assertEquals("1", item[1]);
        JsonObject recebido = recebido("2", item[0]);
        assertEquals("6102|EST-302|1", recebido.get("CTRLCOMP").getAsString() + "|" + recebido.get("NUMECOMP").getAsString()
                + "|" + recebido.get("TIPO_COMP").getAsString());
        item = fluxo.linha("SELECT ID, ENVIO FROM SUBCOMP_ELIMINACAO_LOTE_ITEM");
        assertEquals("1", item[1]);
        recebido = recebido("4", item[0]);
        assertEquals("7201|SAP-201|2", recebido.get("CTRLCOMP").getAsString() + "|" + recebido.get("NUMECOMP").getAsString()
                + "|" + recebido.get("TIPO_COMP").getAsString());
    }

    /** The menu's elimination form (134) filled for a component at point 1 / section 1 / system 1 / location 1. */
    private ActivityController<TelaCadastro> preencherEliminacao(String componente) {
        menu.get().findViewById(R.id.item_ficha_eliminacao).performClick();
        ActivityController<TelaCadastro> tela = fluxo.abrir(TelaCadastro.class);
        Activity a = tela.get();
        // Codes 8201 to 8208 are the form's fields, with 8207 left empty. 8206 takes the component
        // number.
        Fluxo.digitar(a, 8201, "101");
        Fluxo.digitar(a, 8202, "1");
        Fluxo.digitar(a, 8203, "1");
        Fluxo.digitar(a, 8204, "1");
        Fluxo.digitar(a, 8205, "1");
        Fluxo.digitar(a, 8206, componente);
        Fluxo.digitar(a, 8208, "1");
        return tela;
    }

    /** A lot form's header (base = its first field code) and one item, typed as the user does. */
    private void preencherLote(Activity tela, int base, String local, String componente) {
        // base + 1 to base + 5 are the header; base + 6 is skipped; base + 7 and base + 8 belong
        // to the item.
        Fluxo.digitar(tela, base + 1, "101");
        Fluxo.digitar(tela, base + 2, "1");
        Fluxo.digitar(tela, base + 3, "1");
        Fluxo.digitar(tela, base + 4, "1");
        Fluxo.digitar(tela, base + 5, local);
        tela.findViewById(R.id.tela_cadastro_bt_tela_itens).performClick();
        // Each click is followed by idling the looper so the item list or editor is shown before
        // the next field is found.
        Fluxo.idle();
        tela.findViewById(R.id.tela_cadastro_fragment_lista_bt_adicionar).performClick();
        Fluxo.idle();
        Fluxo.digitar(tela, base + 7, componente);
        Fluxo.digitar(tela, base + 8, "1");
        tela.findViewById(R.id.tela_cadastro_bt_item_ok).performClick();
        Fluxo.idle();
        // Cancel after OK closes the item editor without adding a second item.
        tela.findViewById(R.id.tela_cadastro_bt_item_cancelar).performClick();
        Fluxo.idle();
    }

    /** The photo screen from the form; the camera (a device) writes slot 1's file and answers OK. */
    private byte[] tirarFoto(ActivityController<TelaCadastro> tela) throws Exception {
        tela.get().findViewById(R.id.tela_cadastro_bt_foto).performClick();
        TelaFoto telaFoto = fluxo.abrir(TelaFoto.class).get();
        telaFoto.findViewById(R.id.bt_tirar_foto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(telaFoto).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names the output file, and its last path segment is the file name
        // written in the photos directory.
        Uri saida = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] imagem = "imagem da camera".getBytes(StandardCharsets.UTF_8);
        File diretorio = TelaFotoUtil.getDiretorioFotos(fluxo.app);
        // Creates the photos directory in case the app has not made it yet.
        diretorio.mkdirs();
        Files.write(new File(diretorio, saida.getLastPathSegment()).toPath(), imagem);
        // Answers OK only after the file exists, since the photo screen reads that file when it
        // gets the result.
        shadowOf(telaFoto).receiveResult(camera.intent, Activity.RESULT_OK, null);
        telaFoto.findViewById(R.id.bt_concluir_foto).performClick();
        // Returns the photo screen's result to the form before the form is saved.
        fluxo.devolver(tela, telaFoto);
        return imagem;
    }

    /** The transmission the screen started, run to its end and handed back. */
    private Activity transmitir(ActivityController<? extends Activity> origem) throws InterruptedException {
        Activity transmissao = fluxo.abrir(Transmissao.class).get();
        fluxo.aguardar(transmissao, 30000);
        // The alert text is only read as the failure message when the screen did not finish.
        assertTrue(transmissao.isFinishing() ? "" : Fluxo.mensagem(), transmissao.isFinishing());
        fluxo.devolver(origem, transmissao);
        return transmissao;
    }

    private String coletor() {
        // The device number that prefixes every received file name and names the photo folder.
        return fluxo.linha("SELECT COLETOR FROM CONFIGURACAO_SERVIDOR")[0];
    }

    private Path arquivoRecebido(String tipo, String chave) {
        // For example, type "1" and key D give registros/1/<device number>_D.json.
        return fluxo.recebidos.resolve("registros").resolve(tipo).resolve(coletor() + "_" + chave + ".json");
    }

    private JsonObject recebido(String tipo, String chave) throws Exception {
        Path arquivo = arquivoRecebido(tipo, chave);
        // Fails with the path when the server never wrote the record.
        assertTrue("not received: " + arquivo, Files.exists(arquivo));
        return JsonParser.parseString(new String(Files.readAllBytes(arquivo), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
