/*
 * Robolectric tests that drive the sync screen through the main menu, the settings screen and the
 * start after a database upgrade, against a local back-office server that the Fluxo helper starts
 * before each test and stops after it. Each test first changes the app's database with plain SQL,
 * then syncs through sincronizarPeloMenu and waits for the screen to stop. It then checks row
 * counts and values against the JSON files the server serves from DADOS, with TABELAS pairing each
 * sync id with the query whose count must match. The error test copies that data directory,
 * removes a file from the copy and restarts the server on the same port.
 */
package br.com.selsaren.AG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.gui.menus.MenuPrincipalAG;
import br.com.selsaren.AG.online.ConfiguracaoMenuSincronismoIAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.online.Sincronismo;
import br.com.selsaren.util.AppPreferences;
import br.com.selsaren.util.DataHora;
import stub.servidor.ServidorRetaguarda;

/** The settings screen, the sync options against the stand-in server and the sync's error path. */
@RunWith(RobolectricTestRunner.class)
public class SincronismoTest {

    /**
     * Relative path, so it resolves against the test run's working directory. Both lerServidor and
     * the copy in the error test read from it.
     */
    private static final Path DADOS = Paths.get("stubs/server/data");
    /**
     * Positions in the sync option list. OPCAO_COMPLETO is also compared with the intent extra
     * OPCAO_SINCRONISMO, so the index doubles as the option code.
     */
    private static final int OPCAO_COMPLETO = 0;
    private static final int OPCAO_USUARIO = 1;

    /** the app's rows of each sync table id (by table and, for shared tables, the rows of that id) */
    private static final Map<String, String> TABELAS = new LinkedHashMap<>();

    static {
        // Flat id/table pairs that the loop below walks two at a time, so an odd length would
        // throw at tabelas[i + 1]. Each value is appended after "SELECT COUNT(*) FROM", so it must
        // be a table with an optional WHERE. Shared tables use disjoint filters: 7 and 28 split
        // EQUIPAMENTO by CODIESPE, while 23, 24 and 30 split AGREGADO by ORIGEM.
        String[] tabelas = { "4", "USUARIO", "5", "EMPRESA", "6", "ESPECIE", "7", "EQUIPAMENTO WHERE CODIESPE IN (1, 2)",
                "28", "EQUIPAMENTO WHERE CODIESPE IN (5, 6)", "9", "MECANICO", "10", "SISTEMA", "11", "LOCAL",
                "12", "COMPOSICAO", "13", "PONTO", "14", "MOTIVO_RETIRADA", "15", "ESTADO", "16", "USUARIO_SETOR",
                "17", "MODELO_AGREGADO", "18", "FABRICANTE_AGREGADO", "19", "PONTO_SECAO", "20", "SECAO", "21", "ALMOXARIFADO",
                "22", "TIPO_COMPONENTE", "23", "AGREGADO WHERE ORIGEM = 1", "24", "AGREGADO WHERE ORIGEM = 0",
                "30", "AGREGADO WHERE ORIGEM = 2", "25", "ATIVIDADE", "27", "TERCEIRO", "33", "MOTIVO_ELIMINACAO",
                "34", "AGREGADO_ELIMINACAO", "39", "SUB_AGREGADO_ELIMINACAO", "40", "MODELO_SUB_AGREGADO",
                "43", "SUB_AGREGADO WHERE ORIGEM = 1", "44", "SUB_AGREGADO WHERE ORIGEM = 0", "47", "SUB_AGREGADO_CONFIG",
                "48", "SUB_AGREGADO_COMPOSICAO", "51", "METODO_MEDICAO", "52", "MEDICAO_CARACTERISTICA", "53", "MEDICAO_TABELA",
                "54", "FROTA_MATERIAL_RODANTE", "55", "FROTA_MATERIAL_RODANTE_CARACTERISTICA", "56", "FROTA_LAST_FICHA_MEDICAO",
                "1", "CONFIGURACAO", "26", "PARAMETRO" };
        // For example, i = 0 stores "4" → "USUARIO" and i = 2 stores "5" → "EMPRESA".
        // LinkedHashMap keeps this order for the assertion loop.
        for (int i = 0; i < tabelas.length; i += 2) {
            TABELAS.put(tabelas[i], tabelas[i + 1]);
        }
    }

    /**
     * JUnit builds a new test instance per method, so each test gets its own Fluxo and shares no
     * state with other tests.
     */
    private final Fluxo fluxo = new Fluxo();

    @Before
    public void setUp() throws Exception {
        // The error test stops this server and later puts its own in fluxo.servidor, the field
        // tearDown's pararServidor works on.
        fluxo.iniciarServidor();
    }

    @After
    public void tearDown() {
        fluxo.pararServidor();
    }

    @Test
    public void sincronismoCompletoGravaCadaTabelaDoServidorSemDuplicarEComAsTelasDoEscopo() throws Exception {
        // Password 1234 is the one the server holds for user 1; the user-option test expects
        // exactly that value restored.
        ActivityController<MenuPrincipalAG> menu = fluxo.primeiraExecucao("1", "1234");
        // rows the back office no longer has (a field of screen 102, a user sector) and a screen outside every scope
        fluxo.executar("INSERT INTO CONFIGCAMPO (IDTELA, TELA, ORDEM, IDOBJETO, TITULO) VALUES (102, 1, 99, 9999, 'antigo')");
        fluxo.executar("INSERT INTO CONFIGTELA (IDTELA, TITULO) VALUES (999, 'outra')");
        fluxo.executar("INSERT INTO USUARIO_SETOR (CODIUSUA, CODISETO) VALUES (9, 9)");
        // Set to a past value so the final assertion can show the sync overwrote it with today's
        // date.
        fluxo.executar("UPDATE CONFIGURACAO_SERVIDOR SET DATA_CONTROLE_SINCRONISMO = '01/01/2020'");
        // with TELA_SINC_AUTOMATICA the menu's sync starts the complete option at once
        fluxo.executar("UPDATE CONFIGURACAO SET TELA_SINC_AUTOMATICA = '1'");
        // Runs after the direct SQL updates above, which the app's own settings code did not make.
        ParametrosAG.getInstance().atualizaConfig();

        // -1 tells sincronizarPeloMenu to expect the option list hidden and to click nothing.
        Activity sincronismo = sincronizarPeloMenu(menu, -1);
        assertEquals(Activity.RESULT_OK, shadowOf(sincronismo).getResultCode());
        assertEquals(sincronismo.getString(R.string.SINCRONISMO_CONCLUIDO), ShadowToast.getTextOfLatestToast());

        // Each entry's expected count is the length of sync/<id>.json. For example, "7" compares
        // sync/7.json with the count of EQUIPAMENTO WHERE CODIESPE IN (1, 2). The message names
        // both, so a failure points to the table.
        for (Map.Entry<String, String> tabela : TABELAS.entrySet()) {
            assertEquals("sync " + tabela.getKey() + ": " + tabela.getValue(), linhasNoServidor("sync/" + tabela.getKey() + ".json"),
                    fluxo.contar("SELECT COUNT(*) FROM " + tabela.getValue()));
        }
        // the descriptions (8, 29) go into the fleets of their model
        assertEquals("Trator de esteira D6", fluxo.valor("SELECT DESCRICAO FROM EQUIPAMENTO WHERE NUMEEQUI = '101'"));
        // Fleet 502's description comes from description file 29, and fleet 101's from file 8.
        assertEquals("Caminhão locado", fluxo.valor("SELECT DESCRICAO FROM EQUIPAMENTO WHERE NUMEEQUI = '502'"));
        // Columns are joined with '|' so that three values are checked in one assertion.
        assertEquals("Eldorado Brasil|10|30",
                fluxo.valor("SELECT NOME_EMPRESA || '|' || ELIMINA_LOTE_QTD_MAX_COMPONENTE || '|' || NUMERO_DIAS FROM CONFIGURACAO"));
        // Same joining for three PARAMETRO columns, here with the server's parameter values.
        assertEquals("10|1|0", fluxo.valor("SELECT CODILOCA_FOR_ESTEIRA || '|' || EXIBE_ALMOXARIFADO || '|' || OBRIGA_OS FROM PARAMETRO"));

        // screen configuration: every screen of the scopes, each with its fields; the screen outside them stays
        List<Map<String, Object>> campos = lerServidor("CONFIGCAMPO.json");
        // Gson reads JSON numbers in a Map<String, Object> as Double, hence the Number cast. For
        // example, 102.0 becomes "102", the form the queries bind.
        for (Map<String, Object> tela : lerServidor("CONFIGTELA.json")) {
            String id = String.valueOf(((Number) tela.get("idtela")).intValue());
            assertEquals(tela.get("titulo"), fluxo.valor("SELECT TITULO FROM CONFIGTELA WHERE IDTELA = ?", id));
            // Expected field count for this screen, taken from the server's CONFIGCAMPO.json
            // entries with the same idtela.
            long doServidor = campos.stream().filter(c -> ((Number) c.get("idtela")).intValue() == Integer.parseInt(id)).count();
            assertEquals("fields of screen " + id, doServidor, fluxo.contar("SELECT COUNT(*) FROM CONFIGCAMPO WHERE IDTELA = ?", id));
        }
        // The +1 is screen 999 inserted above, which lies outside every scope and so is kept.
        assertEquals(lerServidor("CONFIGTELA.json").size() + 1, fluxo.contar("SELECT COUNT(*) FROM CONFIGTELA"));
        // Equal totals mean the stale field of screen 102 inserted above is gone, not just
        // outnumbered.
        assertEquals(campos.size(), fluxo.contar("SELECT COUNT(*) FROM CONFIGCAMPO"));

        // the device set-up: a new device (no number asked) gets the next number after the registered 90, kept by the server
        String imei = fluxo.valor("SELECT IMEI FROM CONFIGURACAO_SERVIDOR");
        // 91 is the next number after the registered 90, since the settings asked for none.
        assertEquals("91", fluxo.valor("SELECT COLETOR FROM CONFIGURACAO_SERVIDOR"));
        // (?s) lets .* cross line breaks; the pattern needs imei followed directly by coletor "91"
        // in the server's received aparelhos.json.
        assertTrue(new String(Files.readAllBytes(fluxo.recebidos.resolve("aparelhos.json")), StandardCharsets.UTF_8)
                .matches("(?s).*\"imei\"\\s*:\\s*\"" + imei + "\"\\s*,\\s*\"coletor\"\\s*:\\s*\"91\".*"));
        // Only a complete sync rewrites the control date.
        assertEquals(DataHora.getDataAtual(), fluxo.valor("SELECT DATA_CONTROLE_SINCRONISMO FROM CONFIGURACAO_SERVIDOR"));
    }

    @Test
    public void opcaoUsuariosSoAtualizaUsuarioEUsuarioSetor() throws Exception {
        ActivityController<MenuPrincipalAG> menu = fluxo.primeiraExecucao("1", "1234");
        fluxo.executar("UPDATE USUARIO SET SENHA = 'trocada' WHERE CODIUSUA = 1");
        fluxo.executar("DELETE FROM USUARIO WHERE CODIUSUA = 2");
        fluxo.executar("INSERT INTO USUARIO_SETOR (CODIUSUA, CODISETO) VALUES (9, 9)");
        fluxo.executar("UPDATE EMPRESA SET DESCRICAO = 'Alterada' WHERE CODIEMPR = 1");
        fluxo.executar("DELETE FROM MECANICO");
        fluxo.executar("UPDATE PARAMETRO SET OBRIGA_OS = 1");
        fluxo.executar("DELETE FROM CONFIGCAMPO WHERE IDTELA = 102");
        fluxo.executar("UPDATE CONFIGURACAO SET NOME_EMPRESA = 'Outra'");
        fluxo.executar("UPDATE CONFIGURACAO_SERVIDOR SET DATA_CONTROLE_SINCRONISMO = '01/01/2020'");
        // Set beforehand so the end of the test can show that a user-only sync leaves it set.
        new AppPreferences(fluxo.app).setForcarExecucaoSincronismo(true);

        Activity sincronismo = sincronizarPeloMenu(menu, OPCAO_USUARIO);
        assertEquals(Activity.RESULT_OK, shadowOf(sincronismo).getResultCode());

        // The password changed at 145 is restored from the server.
        assertEquals("1234", fluxo.valor("SELECT SENHA FROM USUARIO WHERE CODIUSUA = 1"));
        // Two users again, so the user deleted at 146 comes back.
        assertEquals(2, fluxo.contar("SELECT COUNT(*) FROM USUARIO"));
        assertEquals(linhasNoServidor("sync/16.json"), fluxo.contar("SELECT COUNT(*) FROM USUARIO_SETOR"));
        // The stray sector of user 9 is removed, as in the complete sync.
        assertEquals(0, fluxo.contar("SELECT COUNT(*) FROM USUARIO_SETOR WHERE CODIUSUA = 9"));
        // as ConfiguracaoOnlineAG lists them, the device set-up (1001) and CONFIGURACAO (1) come first in every option
        assertEquals("Eldorado Brasil", fluxo.valor("SELECT NOME_EMPRESA FROM CONFIGURACAO"));
        // the other tables keep the app's rows
        assertEquals("Alterada", fluxo.valor("SELECT DESCRICAO FROM EMPRESA WHERE CODIEMPR = 1"));
        // The MECANICO rows deleted at 149 are not restored because this option skips that table.
        assertEquals(0, fluxo.contar("SELECT COUNT(*) FROM MECANICO"));
        assertEquals("1", fluxo.valor("SELECT OBRIGA_OS FROM PARAMETRO"));
        assertEquals(0, fluxo.contar("SELECT COUNT(*) FROM CONFIGCAMPO WHERE IDTELA = 102"));
        // not a complete sync: neither its date nor the forced sync after an upgrade are cleared
        assertEquals("01/01/2020", fluxo.valor("SELECT DATA_CONTROLE_SINCRONISMO FROM CONFIGURACAO_SERVIDOR"));
        assertTrue(new AppPreferences(fluxo.app).isForcarExecucaoSincronismo());
    }

    @Test
    public void servidorForaDoArOuRecusandoUmaTabelaAvisaECancelaSemApagarAsTabelas() throws Exception {
        ActivityController<MenuPrincipalAG> menu = fluxo.primeiraExecucao("1", "1234");
        fluxo.executar("UPDATE EMPRESA SET DESCRICAO = 'Alterada' WHERE CODIEMPR = 1");
        fluxo.executar("UPDATE USUARIO SET SENHA = 'trocada' WHERE CODIUSUA = 1");
        fluxo.executar("UPDATE CONFIGURACAO_SERVIDOR SET DATA_CONTROLE_SINCRONISMO = '01/01/2020'");
        new AppPreferences(fluxo.app).setForcarExecucaoSincronismo(true);
        // Counted before the failed attempt so the attempt can be shown to delete no users.
        int usuarios = fluxo.contar("SELECT COUNT(*) FROM USUARIO");

        // With the server down, every request fails before any table is written.
        fluxo.pararServidor();
        Activity sincronismo = sincronizarPeloMenu(menu, OPCAO_COMPLETO);
        // fecharAlerta returns the text and closes the alert with its OK. The CANCELED result
        // checked next is only set after that.
        assertEquals(sincronismo.getString(R.string.ONLINE_SERVIDOR_INACESSIVEL), fecharAlerta(sincronismo));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sincronismo).getResultCode());
        assertEquals("trocada", fluxo.valor("SELECT SENHA FROM USUARIO WHERE CODIUSUA = 1"));
        assertEquals("Alterada", fluxo.valor("SELECT DESCRICAO FROM EMPRESA WHERE CODIEMPR = 1"));
        assertEquals(usuarios, fluxo.contar("SELECT COUNT(*) FROM USUARIO"));

        // back up on the same address, without the companies (5): the server's reason is shown and EMPRESA is kept
        Path copia = Files.createTempDirectory("dados");
        // Files.walk is pre-order, so each directory (the root included, which maps to copia
        // itself) is created before its files are copied. REPLACE_EXISTING lets the root copy over
        // the already-made, still empty temp directory.
        try (Stream<Path> arquivos = Files.walk(DADOS)) {
            for (Path arquivo : (Iterable<Path>) arquivos::iterator) {
                Files.copy(arquivo, copia.resolve(DADOS.relativize(arquivo).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Without sync/5.json the server refuses the companies request, and its reason names that
        // file.
        Files.delete(copia.resolve("sync/5.json"));
        // and with no fields left for form 102 (asked before the companies): the requested screen is emptied
        List<String> campos = Files.readAllLines(copia.resolve("CONFIGCAMPO.json"), StandardCharsets.UTF_8);
        // Matches only the exact spacing `"idtela": 102,` used in the file. A different layout
        // would remove nothing, and the check that screen 102 ends empty would fail.
        campos.removeIf(linha -> linha.contains("\"idtela\": 102,"));
        Files.write(copia.resolve("CONFIGCAMPO.json"), campos, StandardCharsets.UTF_8);
        // Same port as before, so the app's saved settings reach the new server without being
        // changed.
        fluxo.servidor = ServidorRetaguarda.iniciar(fluxo.porta, copia, fluxo.recebidos, "sisma");
        sincronismo = sincronizarPeloMenu(menu, OPCAO_COMPLETO);
        assertTrue(fecharAlerta(sincronismo).contains("sync/5.json"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sincronismo).getResultCode());
        assertEquals("Alterada", fluxo.valor("SELECT DESCRICAO FROM EMPRESA WHERE CODIEMPR = 1"));
        // the users (4) come before the companies (5) and were stored; the sync is not complete
        assertEquals("1234", fluxo.valor("SELECT SENHA FROM USUARIO WHERE CODIUSUA = 1"));
        // Screen 102 is empty because its empty field list was fetched before the failing
        // companies table. Screen 134 still has fields.
        assertEquals(0, fluxo.contar("SELECT COUNT(*) FROM CONFIGCAMPO WHERE IDTELA = 102"));
        assertTrue(fluxo.contar("SELECT COUNT(*) FROM CONFIGCAMPO WHERE IDTELA = 134") > 0);
        assertEquals("01/01/2020", fluxo.valor("SELECT DATA_CONTROLE_SINCRONISMO FROM CONFIGURACAO_SERVIDOR"));
        assertTrue(new AppPreferences(fluxo.app).isForcarExecucaoSincronismo());
        // The canceled result is handed back to the menu, which stays open.
        fluxo.devolver(menu, sincronismo);
        assertFalse(menu.get().isFinishing());
    }

    @Test
    public void sincronismoForcadoDepoisDaAtualizacaoDoBanco() throws Exception {
        // abrirLogin leaves the app after a completed first sync, so the forced-sync flag starts
        // cleared.
        fluxo.abrirLogin();
        assertFalse(new AppPreferences(fluxo.app).isForcarExecucaoSincronismo());

        // the next start after a complete sync goes straight to the login
        ActivityController<? extends Activity> inicio = fluxo.iniciarApp();
        assertEquals(Login.class.getName(), shadowOf(fluxo.app).getNextStartedActivity().getComponent().getClassName());

        // a database of the previous version (22) opened by this one
        DBConnection.getInstance(new DBSqlDDL_AG()).getDataBase().close();
        try (SQLiteDatabase db = fluxo.abrirBanco()) {
            db.setVersion(22);
        }
        inicio = fluxo.iniciarApp();
        // Opening the version-22 file upgrades it to 23, which raises the forced-sync flag.
        assertEquals("23", fluxo.valor("PRAGMA user_version"));
        assertTrue(new AppPreferences(fluxo.app).isForcarExecucaoSincronismo());
        // The start only records the sync intent here; it is built and run at 250 once the server
        // settings are restored.
        Intent pedido = shadowOf(fluxo.app).getNextStartedActivity();
        assertEquals(Sincronismo.class.getName(), pedido.getComponent().getClassName());
        assertEquals(OPCAO_COMPLETO, pedido.getIntExtra("OPCAO_SINCRONISMO", -1));
        // Defaults to true, so reading false shows the extra was set to false.
        assertFalse(pedido.getBooleanExtra("SINCRONISMO_IMEI", true));

        // step 23 of the upgrade points the settings elsewhere: back to the stand-in server through the settings screen
        new ConfiguracaoMenuSincronismoIAG().exibeDialogConfiguracao(inicio.get());
        Activity configuracao = fluxo.abrir(Configuracao.class).get();
        Fluxo.digitar(configuracao, R.id.configuracao_host, "127.0.0.1");
        Fluxo.digitar(configuracao, R.id.configuracao_porta, String.valueOf(fluxo.porta));
        Fluxo.digitar(configuracao, R.id.configuracao_servico, "sisma");
        ((CheckBox) configuracao.findViewById(R.id.configuracao_certificado)).setChecked(false);
        // Saving is what stores the host, port, service and certificate choice typed above.
        configuracao.findViewById(R.id.configuracao_bt_gravar).performClick();

        Activity sincronismo = Robolectric.buildActivity(Sincronismo.class, pedido).setup().get();
        // Waits up to 60 seconds for the sync screen to stop.
        fluxo.aguardar(sincronismo, 60000);
        assertEquals(Activity.RESULT_OK, shadowOf(sincronismo).getResultCode());
        // A complete sync clears the flag, unlike the partial and failed runs in the other tests.
        assertFalse(new AppPreferences(fluxo.app).isForcarExecucaoSincronismo());
        assertEquals("91", fluxo.valor("SELECT COLETOR FROM CONFIGURACAO_SERVIDOR"));
        fluxo.devolver(inicio, sincronismo);
        // After the forced sync is handed back, the start goes on to the login.
        fluxo.abrir(Login.class);
    }

    @Test
    public void configuracaoOfereceOPadraoESemGravarEncerraAPartida() throws Exception {
        ActivityController<? extends Activity> inicio = fluxo.iniciarApp();
        Activity configuracao = fluxo.abrir(Configuracao.class).get();
        // Default host, port and service offered when nothing is stored yet. The device number is
        // blank and the IMEI is filled.
        assertEquals("localhost", Fluxo.texto(configuracao, R.id.configuracao_host));
        assertEquals("8089", Fluxo.texto(configuracao, R.id.configuracao_porta));
        assertEquals("sisma", Fluxo.texto(configuracao, R.id.configuracao_servico));
        assertFalse(((CheckBox) configuracao.findViewById(R.id.configuracao_certificado)).isChecked());
        assertEquals("", Fluxo.texto(configuracao, R.id.configuracao_coletor));
        assertFalse(Fluxo.texto(configuracao, R.id.configuracao_imei).isEmpty());

        // leaving without settings ends the start: nothing can run without a server
        configuracao.findViewById(R.id.configuracao_bt_cancelar).performClick();
        // Cancel ends the screen with RESULT_CANCELED, which the start treats as the end of the
        // app.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configuracao).getResultCode());
        fluxo.devolver(inicio, configuracao);
        assertTrue(inicio.get().isFinishing());
        assertNull(shadowOf(fluxo.app).getNextStartedActivity());
        // Nothing was saved, so CONFIGURACAO_SERVIDOR has no row.
        assertEquals(0, fluxo.contar("SELECT COUNT(*) FROM CONFIGURACAO_SERVIDOR"));
    }

    /**
     * The menu's sync option, the given entry of the list picked and started (-1: the screen starts by itself);
     * returns the screen once it stops.
     */
    private Activity sincronizarPeloMenu(ActivityController<MenuPrincipalAG> menu, int opcao) throws InterruptedException {
        // The menu item opens the sync screen, and fluxo.abrir picks up that started activity.
        shadowOf(menu.get()).clickMenuItem(R.id.menu_principal_acao_sincronismo);
        Activity sincronismo = fluxo.abrir(Sincronismo.class).get();
        ListView lista = sincronismo.findViewById(R.id.sincronismo_lista_opcoes);
        // With TELA_SINC_AUTOMATICA set the list is hidden, because the screen has already chosen
        // the complete option.
        if (opcao < 0) {
            assertEquals(View.GONE, lista.getVisibility());
        } else {
            assertEquals(sincronismo.getResources().getStringArray(R.array.lista_opcoes_sincronismo).length, lista.getCount());
            // Selecting the row first is what makes the start button run that option.
            lista.performItemClick(lista.getChildAt(opcao), opcao, lista.getItemIdAtPosition(opcao));
            sincronismo.findViewById(R.id.sincronismo_bt_iniciar).performClick();
        }
        // Back is ignored while it runs (its end only comes when the main looper is idled below)
        sincronismo.onBackPressed();
        assertFalse(sincronismo.isFinishing());
        fluxo.aguardar(sincronismo, 60000);
        return sincronismo;
    }

    /** The message of the alert the screen shows, which is then closed with its OK. */
    private String fecharAlerta(Activity tela) {
        // Idling the main looper lets the screen show the alert it queued when the sync failed.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alerta.isShowing());
        assertFalse(tela.isFinishing());
        String mensagem = ((TextView) alerta.findViewById(android.R.id.message)).getText().toString();
        // The screen finishes only once OK is pressed, as the assertions before and after this
        // click show.
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tela.isFinishing());
        return mensagem;
    }

    private static List<Map<String, Object>> lerServidor(String arquivo) throws Exception {
        // Gson maps each record to a Map with number values as Double, so callers cast to Number.
        return new Gson().fromJson(new String(Files.readAllBytes(DADOS.resolve(arquivo)), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    private static int linhasNoServidor(String arquivo) throws Exception {
        // Number of records in a server file. Callers compare it with table row counts.
        return lerServidor(arquivo).size();
    }
}
