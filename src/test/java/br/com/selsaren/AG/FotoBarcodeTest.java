package br.com.selsaren.AG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.selsaren.AG.gui.ListaEliminaComponenteLote;
import br.com.selsaren.AG.gui.TelaEliminaComponenteLoteHead;
import br.com.selsaren.AG.gui.TelaEliminaComponenteLoteItem;
import br.com.selsaren.AG.gui.menus.MenuPrincipalAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFoto;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.scanner.barcode.ActBarcodeCapture;

/**
 * Photos on a form (the photo screen, Android's camera answering with the file, the FOTO rows and FOTO_1..4,
 * a batch's own photos per item, the purge of unlinked files at start) and the scanner's result in a component field
 * and in the fleet fields.
 */
@RunWith(RobolectricTestRunner.class)
public class FotoBarcodeTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a new Fluxo, whose constructor
     * clears FileProvider's cached roots for this test's files directory.
     */
    private final Fluxo fluxo = new Fluxo();
    /**
     * The main menu reached in setUp; every test opens its forms from it.
     */
    private ActivityController<MenuPrincipalAG> menu;

    @Before
    public void setUp() throws Exception {
        // The server must be running before primeiraExecucao, because the settings screen is given
        // the port it bound, which iniciarServidor reads back after binding port 0.
        fluxo.iniciarServidor();
        menu = fluxo.primeiraExecucao("1", "1234");
    }

    @After
    public void tearDown() {
        fluxo.pararServidor();
    }

    @Test
    public void eliminacaoGravadaComDuasFotos() throws Exception {
        // Saves one filled form with photos in slots 1 and 3; the returned list holds the slot 1
        // name, then the slot 3 name.
        List<String> nomes = gravarEliminacaoComFotos();

        // valor fails unless the query gives exactly one row, so this also checks that a single
        // ELIMINACAO was saved.
        String documento = valor("SELECT DOCUMENTO FROM ELIMINACAO");
        // Slots 2 and 4 stayed empty and are NULL. In SQLite, || with a NULL gives NULL for the
        // whole expression, so IFNULL turns them into 'null' first.
        assertEquals(nomes.get(0) + "|null|" + nomes.get(1) + "|null",
                valor("SELECT FOTO_1 || '|' || IFNULL(FOTO_2, 'null') || '|' || FOTO_3 || '|' || IFNULL(FOTO_4, 'null') FROM ELIMINACAO"));
        String coletor = valor("SELECT COLETOR FROM CONFIGURACAO_SERVIDOR");
        // Titles count photos in the order they were taken, not by slot: the slot 3 photo is the
        // "2º foto". Both rows have TIPO 1, ITEM 0 and ENVIO 0.
        assertEquals(Arrays.asList(
                "1|" + documento + "|0|" + nomes.get(0) + "|Foto [ 1º foto ]|Foto retirada pelo coletor " + coletor + "|0",
                "1|" + documento + "|0|" + nomes.get(1) + "|Foto [ 2º foto ]|Foto retirada pelo coletor " + coletor + "|0"),
                linhas("SELECT TIPO, DOCUMENTO, ITEM, NOME, TITULO, LEGENDA, ENVIO FROM FOTO ORDER BY ID"));
        for (String nome : nomes) {
            // A length above zero shows that the JPEG bytes fotografar wrote through the content
            // address ended up in the photos directory.
            assertTrue(nome, new File(TelaFotoUtil.getDiretorioFotos(fluxo.app), nome).length() > 0);
        }
    }

    @Test
    public void telaFotoDescartaAFotoCanceladaETrocaAFotoRefeita() throws Exception {
        ActivityController<TelaCadastro> tela = fluxo.abrirFicha(menu, R.id.item_ficha_eliminacao);
        tela.get().findViewById(R.id.tela_cadastro_bt_foto).performClick();
        ActivityController<TelaFoto> telaFoto = fluxo.abrir(TelaFoto.class);

        File primeira = fotografar(telaFoto.get(), 1, true);
        File cancelada = fotografar(telaFoto.get(), 2, false);
        // fotografar has already asserted that this file existed, because opening it for writing
        // creates it. Its absence here shows the photo screen deleted it on CANCELED.
        assertFalse(cancelada.exists());
        Thread.sleep(5); // a camera round trip takes time; photo names carry the millisecond
        File refeita = fotografar(telaFoto.get(), 1, true);
        // Retaking slot 1 replaces its photo, and the earlier file is deleted.
        assertFalse(primeira.exists());
        assertTrue(refeita.exists());

        // back (not "Concluir") also hands the photos to the form
        telaFoto.get().onBackPressed();
        fluxo.devolver(tela, telaFoto.get());

        // the form opens the photo screen again with the photo taken
        tela.get().findViewById(R.id.tela_cadastro_bt_foto).performClick();
        // The intent is read from the started-activity queue without opening the screen. FOTOS
        // carries one entry per slot, which is four in all.
        ArrayList<Foto> enviadas = shadowOf(fluxo.app).getNextStartedActivity().getParcelableArrayListExtra("FOTOS");
        assertEquals(4, enviadas.size());
        assertEquals(refeita.getName(), enviadas.get(0).getNome());
        // Only slot 1 holds a photo after the cancel and the retake.
        assertEquals(1, TelaFotoUtil.getQtdFotoRegistrada(enviadas));
    }

    @Test
    public void loteGuardaAsFotosDeCadaItem() throws Exception {
        // The row is changed directly, then the settings are reloaded, so the menu tap below sees
        // the new value.
        fluxo.executar("UPDATE CONFIGURACAO SET ELIMINA_LOTE_TIPO_TELA = 1");
        ParametrosAG.getInstance().atualizaConfig();
        menu.get().findViewById(R.id.item_ficha_eliminacao_lote).performClick();
        Activity cabecalho = fluxo.abrir(TelaEliminaComponenteLoteHead.class).get();
        // Each field id is paired by index with the value in valores, so the two arrays must keep
        // the same length and order.
        int[] campos = { 8301, 8302, 8303, 8304, 8305, 8306 };
        String[] valores = { "101", "1", "1", "1", "1", "2" };
        for (int i = 0; i < campos.length; i++) {
            Fluxo.digitar(cabecalho, campos[i], valores[i]);
        }
        cabecalho.findViewById(R.id.tela_elimina_componente_lote_head_ok).performClick();
        ActivityController<ListaEliminaComponenteLote> lista = fluxo.abrir(ListaEliminaComponenteLote.class);
        for (String numero : new String[] { "EST-301", "EST-302" }) {
            lista.get().findViewById(R.id.lista_elimina_componente_lote_bt_adicionar).performClick();
            Activity item = fluxo.abrir(TelaEliminaComponenteLoteItem.class).get();
            Fluxo.digitar(item, 8307, numero);
            Fluxo.digitar(item, 8308, "1");
            item.findViewById(R.id.tela_elimina_componente_lote_item_bt_ok).performClick();
            // The item screen must have finished; its result is handed to the list, which resumes
            // with the new component.
            fluxo.devolver(lista, item);
        }

        // a photo in slot 1 of the first component, one in slot 2 of the second
        List<String> nomes = new ArrayList<>();
        for (int posicao = 0; posicao < 2; posicao++) {
            // Lets the list's pending main-thread work run, so the adapter shows the items just
            // added.
            Fluxo.idle();
            RecyclerView rv = lista.get().findViewById(R.id.lista_elimina_componente_lote_recyclerView);
            // With no layout pass, the RecyclerView binds no view holders, and
            // findViewHolderForAdapterPosition below would return null.
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 2000);
            rv.findViewHolderForAdapterPosition(posicao).itemView
                    .findViewById(R.id.lista_elimina_componente_lote_item_iv_opcao).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
            ActivityController<TelaFoto> telaFoto = fluxo.abrir(TelaFoto.class);
            // The slot is posicao + 1, so the first component's photo is in slot 1 and the second
            // component's is in slot 2.
            nomes.add(fotografar(telaFoto.get(), posicao + 1, true).getName());
            telaFoto.get().findViewById(R.id.bt_concluir_foto).performClick();
            fluxo.devolver(lista, telaFoto.get());
        }

        lista.get().findViewById(R.id.lista_elimina_componente_lote_bt_gravar).performClick();
        Fluxo.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fluxo.idle();
        TelaCadastro ficha = fluxo.abrir(TelaCadastro.class).get();
        ficha.findViewById(R.id.tela_cadastro_bt_gravar).performClick();
        Fluxo.idle();

        String documento = valor("SELECT DOCUMENTO FROM ELIMINACAO_LOTE");
        List<String> itens = linhas("SELECT ID, NUMECOMP, IFNULL(FOTO_1, '-'), IFNULL(FOTO_2, '-') FROM ELIMINACAO_LOTE_ITEM ORDER BY ID");
        assertEquals(2, itens.size());
        // split takes a regular expression, so the pipe is escaped. The item ID comes first in
        // each row.
        String id1 = itens.get(0).split("\\|")[0];
        String id2 = itens.get(1).split("\\|")[0];
        assertEquals(Arrays.asList(id1 + "|EST-301|" + nomes.get(0) + "|-", id2 + "|EST-302|-|" + nomes.get(1)), itens);
        // Both rows have TIPO 2 and the ITEM ID of their own component. Titles are numbered per
        // item, so the second item's slot 2 photo is still "1º foto".
        assertEquals(Arrays.asList("2|" + documento + "|" + id1 + "|" + nomes.get(0) + "|Foto [ 1º foto ]",
                "2|" + documento + "|" + id2 + "|" + nomes.get(1) + "|Foto [ 1º foto ]"),
                linhas("SELECT TIPO, DOCUMENTO, ITEM, NOME, TITULO FROM FOTO ORDER BY ID"));
    }

    @Test
    public void leituraPreencheOComponenteEAFrotaDoQRCode() {
        ActivityController<TelaCadastro> tela = fluxo.abrirFicha(menu, R.id.item_ficha_movimentacao);

        // Scanned text goes straight into the component field.
        ler(tela, 6110, "EST-001");
        assertEquals("EST-001", Fluxo.texto(tela.get(), 6110));

        // own fleet: the company left out of the code ("0") comes from the fleet found
        ler(tela, 6105, "{\"espe\":\"2\",\"empr\":\"0\",\"terc\":\"0\",\"equi\":\"102\"}");
        assertEquals("2|2|102", Fluxo.texto(tela.get(), 6103) + "|" + Fluxo.texto(tela.get(), 6104) + "|" + Fluxo.texto(tela.get(), 6105));

        // third party fleet: the third party too
        ler(tela, 6105, "{\"espe\":\"5\",\"empr\":\"0\",\"terc\":\"0\",\"equi\":\"502\"}");
        // For fleet 502, the fields read 5|1|20|502: the company becomes 1 and field 6120 becomes
        // 20, both from the fleet found.
        assertEquals("5|1|20|502", Fluxo.texto(tela.get(), 6103) + "|" + Fluxo.texto(tela.get(), 6104) + "|"
                + Fluxo.texto(tela.get(), 6120) + "|" + Fluxo.texto(tela.get(), 6105));
    }

    @Test
    public void qrCodeInvalidoOuDeFrotaDesconhecidaLimpaAFrota() {
        ActivityController<TelaCadastro> tela = fluxo.abrirFicha(menu, R.id.item_ficha_movimentacao);
        // The fleet fields are filled first, so the test can see them being cleared.
        Fluxo.digitar(tela.get(), 6103, "2");
        Fluxo.digitar(tela.get(), 6105, "101");

        // A plain number is not the JSON form, so the read fails: a toast is shown and the three
        // fleet fields are emptied.
        ler(tela, 6105, "101");
        assertEquals("Erro na leitura do QR Code.", ShadowToast.getTextOfLatestToast());
        assertEquals("||", Fluxo.texto(tela.get(), 6103) + "|" + Fluxo.texto(tela.get(), 6104) + "|" + Fluxo.texto(tela.get(), 6105));

        // The code is valid JSON, but fleet 999 is not found, so there is a different toast and
        // the fields are cleared the same way.
        ler(tela, 6105, "{\"espe\":\"2\",\"empr\":\"1\",\"terc\":\"0\",\"equi\":\"999\"}");
        assertEquals("Frota 999 do QR Code inválida.", ShadowToast.getTextOfLatestToast());
        assertEquals("||", Fluxo.texto(tela.get(), 6103) + "|" + Fluxo.texto(tela.get(), 6104) + "|" + Fluxo.texto(tela.get(), 6105));

        // the scanner closed without reading: the field stays
        Fluxo.digitar(tela.get(), 6110, "EST-002");
        campoRow(tela.get(), 6110).findViewById(R.id.bt_especial_campo).performClick();
        ActivityController<ActBarcodeCapture> leitor = fluxo.abrir(ActBarcodeCapture.class);
        // Back closes the scanner without confirming a code; devolver still hands the form
        // whatever result the scanner set.
        leitor.get().onBackPressed();
        fluxo.devolver(tela, leitor.get());
        assertEquals("EST-002", Fluxo.texto(tela.get(), 6110));
    }

    @Test
    public void partidaApagaOsArquivosDeFotoQueNenhumaFichaCita() throws Exception {
        List<String> nomes = gravarEliminacaoComFotos();
        File diretorio = TelaFotoUtil.getDiretorioFotos(fluxo.app);
        File orfa = new File(diretorio, "FOTO_1_1.jpg");
        // createNewFile returns false if the file is already there, so the assertion ensures the
        // test itself made this file.
        assertTrue(orfa.createNewFile());

        // The launcher runs again on the configured and synced data. Opening the login screen
        // shows the start-up has finished before the files are checked.
        fluxo.iniciarApp();
        fluxo.abrir(Login.class);

        assertFalse(orfa.exists());
        for (String nome : nomes) {
            assertTrue(nome, new File(diretorio, nome).exists());
        }
    }

    // ------------------------------------------------------------------ steps

    /** Form 134 filled, photos taken in slots 1 and 3, saved; returns the two file names. */
    private List<String> gravarEliminacaoComFotos() throws Exception {
        ActivityController<TelaCadastro> tela = fluxo.abrirFicha(menu, R.id.item_ficha_eliminacao);
        int[] campos = { 8201, 8202, 8203, 8204, 8205, 8206, 8207, 8208 };
        String[] valores = { "101", "1", "1", "1", "1", "EST-301", "2", "2" };
        for (int i = 0; i < campos.length; i++) {
            Fluxo.digitar(tela.get(), campos[i], valores[i]);
        }

        tela.get().findViewById(R.id.tela_cadastro_bt_foto).performClick();
        ActivityController<TelaFoto> telaFoto = fluxo.abrir(TelaFoto.class);
        List<String> nomes = Arrays.asList(fotografar(telaFoto.get(), 1, true).getName(),
                fotografar(telaFoto.get(), 3, true).getName());
        // Concluir finishes the photo screen with its photos, which devolver hands to the form
        // before it is saved.
        telaFoto.get().findViewById(R.id.bt_concluir_foto).performClick();
        fluxo.devolver(tela, telaFoto.get());

        tela.get().findViewById(R.id.tela_cadastro_bt_gravar).performClick();
        Fluxo.idle();
        // valor returns text, so the count is compared as the string "1".
        assertEquals("1", valor("SELECT COUNT(*) FROM ELIMINACAO"));
        return nomes;
    }

    /**
     * Taps the slot's camera button; the camera (a device) writes a JPEG to the content address it was given and
     * answers OK, or writes nothing and answers CANCELED. Returns the file behind the address.
     */
    private File fotografar(Activity telaFoto, int posicao, boolean tirar) throws Exception {
        ((ViewGroup) telaFoto.findViewById(R.id.layout_fotos)).getChildAt(posicao - 1)
                .findViewById(R.id.bt_tirar_foto).performClick();
        // Robolectric only queues the camera intent and nothing runs; this test answers in place
        // of the device.
        ShadowActivity.IntentForResult camera = shadowOf(telaFoto).getNextStartedActivityForResult();
        assertNotNull(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The request code is the slot number. receiveResult below reuses camera.intent, so the
        // answer goes back under that code.
        assertEquals(posicao, camera.requestCode);
        Uri saida = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The address must come from the app's FileProvider authority, which is what lets the
        // content resolver open the file in the photos directory.
        assertEquals(fluxo.app.getPackageName() + ".fileprovider", saida.getAuthority());
        // (the stream is closed, not the descriptor: Robolectric's close needs java.io opened to it)
        ParcelFileDescriptor descritor = fluxo.app.getContentResolver().openFileDescriptor(saida, "w");
        try (OutputStream out = new FileOutputStream(descritor.getFileDescriptor())) {
            if (tirar) {
                // An 8x8 bitmap is compressed as JPEG at quality 80. With tirar false nothing is
                // written, and the file is left empty.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        File arquivo = new File(TelaFotoUtil.getDiretorioFotos(fluxo.app), saida.getLastPathSegment());
        assertTrue(arquivo.exists());
        // The data intent is null because, with EXTRA_OUTPUT, the picture goes to the file rather
        // than into the answer.
        shadowOf(telaFoto).receiveResult(camera.intent, tirar ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return arquivo;
    }

    /** Taps the field's scanner button; the scanner reads the text and answers; the form gets the result. */
    private void ler(ActivityController<TelaCadastro> tela, int campo, String lido) {
        campoRow(tela.get(), campo).findViewById(R.id.bt_especial_campo).performClick();
        ActivityController<ActBarcodeCapture> leitor = fluxo.abrir(ActBarcodeCapture.class);
        // Typing the code and confirming stands in for a real scan of the same text.
        Fluxo.digitar(leitor.get(), R.id.et_codigo_lido, lido);
        leitor.get().findViewById(R.id.bt_confirmar_codigo).performClick();
        fluxo.devolver(tela, leitor.get());
        // Lets work posted by the form's handling of the result run, such as toasts and field
        // updates, before the caller asserts.
        Fluxo.idle();
    }

    private static View campoRow(Activity tela, int campo) {
        // A field's parent is its row, which also holds that field's special button
        // (bt_especial_campo).
        return (View) tela.findViewById(campo).getParent();
    }

    private String valor(String sql) {
        List<String> l = linhas(sql);
        // The SQL is used as the failure message; zero rows or more than one row both fail.
        assertEquals(sql, 1, l.size());
        return l.get(0);
    }

    /** Each row of the query, its columns joined by '|'. */
    private List<String> linhas(String sql) {
        List<String> l = new ArrayList<>();
        try (SQLiteDatabase db = fluxo.abrirBanco(); Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Unlike Fluxo.linhas, columns are joined by '|' and no arguments are bound. A
                    // NULL column is appended as "null".
                    sb.append(i > 0 ? "|" : "").append(c.getString(i));
                }
                l.add(sb.toString());
            }
        }
        return l;
    }
}
