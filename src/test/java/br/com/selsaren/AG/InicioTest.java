/*
 * Drives the app's start end to end under Robolectric, with a local back-end server started before
 * each test and stopped after it, all through the shared Fluxo helper. One test follows a first
 * run to the main menu, checks the SQLite schema that run left behind, and checks how CONFIGURACAO
 * flags decide which menu items show. The other starts with the server stopped, to check that a
 * failed sync returns to the settings and that no login follows until a sync succeeds.
 */
package br.com.selsaren.AG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import br.com.selsaren.AG.gui.menus.MenuPrincipalAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.gui.login.Login;
import stub.servidor.ServidorRetaguarda;

/** The start, from the launcher to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own Fluxo and
     * nothing carries over between tests.
     */
    private final Fluxo fluxo = new Fluxo();

    @Before
    public void setUp() throws Exception {
        // Started before each test so the sync in the first run has a server to reach.
        fluxo.iniciarServidor();
    }

    @After
    public void tearDown() {
        // Runs after failed tests too, so no server outlives its test.
        fluxo.pararServidor();
    }

    @Test
    public void primeiraExecucaoCriaOBancoEAbreOMenuComOsItensHabilitados() throws Exception {
        // The controller of the main menu reached after the whole first start with user 1 and
        // password 1234.
        ActivityController<MenuPrincipalAG> menu = fluxo.primeiraExecucao("1", "1234");

        SQLiteDatabase db = fluxo.abrirBanco();
        // The database left by the first run must already be at schema version 23.
        assertEquals(23, db.getVersion());
        Set<String> tabelas = new HashSet<>();
        // sqlite_master lists the schema's tables, and the names go into a set so each expected
        // table is checked by membership whatever their order.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tabelas.add(c.getString(0));
            }
        }
        for (String t : new String[] { "CONFIGURACAO", "PARAMETRO", "AGREGADO", "EQUIPAMENTO", "USUARIO", "USUARIO_SETOR",
                "TIPO_COMPONENTE", "MEDICAO_TABELA", "CONFIGTELA", "CONFIGCAMPO", "CONFIGURACAO_SERVIDOR", "FOTO",
                "MOVIMENTACAO", "ELIMINACAO", "ELIMINACAO_LOTE_ITEM", "SUBCOMP_ELIMINACAO_LOTE_ITEM", "SUBCOMP_MOVIMENTACAO",
                "DB_MEDICAO_MATERIAL_RODANTE", "DB_MEDICAO_MATERIAL_RODANTE_ITEM" }) {
            // The table name is the assertion message, so a failure names the missing table.
            assertTrue(t, tabelas.contains(t));
        }

        // the sample back office enables every form
        for (int id : new int[] { R.id.item_ficha_movimentacao, R.id.item_ficha_eliminacao, R.id.item_ficha_eliminacao_lote,
                R.id.item_ficha_subcomp_movimentacao, R.id.item_ficha_subcomp_eliminacao, R.id.item_ficha_subcomp_eliminacao_lote,
                R.id.item_criar_ficha_med_material_rodante, R.id.item_apontar_ficha_med_material_rodante, R.id.item_consulta,
                R.id.item_mapa }) {
            assertEquals(View.VISIBLE, menu.get().findViewById(id).getVisibility());
        }

        // with movement, the sub-component forms and the map switched off, their items and section go
        db.execSQL("UPDATE CONFIGURACAO SET HABILITA_FICHA_MOVIMENTACAO = '0', SC_HABILITA_FICHA_MOVIMENTA = '0', "
                + "SC_HABILITA_FICHA_ELIMINA = '0', SC_HABILITA_FICHA_ELIMINA_LOTE = '0', EXIBIR_BT_MAPA = '0'");
        db.close();
        // The menu reads its flags through the ParametrosAG singleton, so the update only shows
        // after this reload.
        ParametrosAG.getInstance().atualizaConfig();
        // setup() takes a fresh menu through create, start and resume, so its items are set from
        // the reloaded flags while the first menu is left untouched.
        MenuPrincipalAG outro = org.robolectric.Robolectric.buildActivity(MenuPrincipalAG.class).setup().get();
        assertEquals(View.GONE, outro.findViewById(R.id.item_ficha_movimentacao).getVisibility());
        // With all three sub-component forms off, the whole section is hidden and not only its
        // items.
        assertEquals(View.GONE, outro.findViewById(R.id.ll_secao_subcomp).getVisibility());
        assertEquals(View.GONE, outro.findViewById(R.id.item_mapa).getVisibility());
        // Forms whose flags were not changed stay visible.
        assertEquals(View.VISIBLE, outro.findViewById(R.id.item_ficha_eliminacao).getVisibility());
        assertEquals(View.VISIBLE, outro.findViewById(R.id.item_consulta).getVisibility());
    }

    @Test
    public void semSincronismoCompletoUmaFalhaVoltaAConfiguracaoENaoChegaAoMenu() throws Exception {
        // The server from setUp is stopped, so the first sync cannot reach a back-end.
        fluxo.pararServidor();
        fluxo.inicio = fluxo.iniciarApp();
        fluxo.configurarServidor();
        // With no server, the sync ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, fluxo.sincronizar());
        // the settings again, with what was typed; leaving them without saving ends the start
        Activity configuracao = fluxo.abrir(Configuracao.class).get();
        // The port typed before the failure is still in the field.
        assertEquals(String.valueOf(fluxo.porta), Fluxo.texto(configuracao, R.id.configuracao_porta));
        configuracao.findViewById(R.id.configuracao_bt_cancelar).performClick();
        // Hands the cancelled settings' result back to the start activity.
        fluxo.devolver(fluxo.inicio, configuracao);
        assertTrue(fluxo.inicio.get().isFinishing());
        assertNull(shadowOf(fluxo.app).getNextStartedActivity());

        // the next start syncs again at once; failed, the settings come back and, saved, the sync is tried again
        fluxo.inicio = fluxo.iniciarApp();
        // It still fails, because the server only comes back on the next line.
        assertEquals(Activity.RESULT_CANCELED, fluxo.sincronizar());
        // Restarted by hand on the same port with the same data and received-files directory,
        // since the setUp server was stopped.
        fluxo.servidor = ServidorRetaguarda.iniciar(fluxo.porta, Paths.get("stubs/server/data"), fluxo.recebidos, "sisma");
        fluxo.configurarServidor();
        // Once the settings are saved with the server up, the retried sync succeeds and the login
        // screen is expected next.
        assertEquals(Activity.RESULT_OK, fluxo.sincronizar());
        fluxo.abrir(Login.class);
    }
}
