package br.com.selsaren.AG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import br.com.selsaren.AG.gui.menus.MenuPrincipalAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.online.Sincronismo;
import stub.servidor.ServidorRetaguarda;

/**
 * Test support: starts the stand-in back-end and walks the app's screens as a user would, under Robolectric,
 * handing each screen's result back to the one that asked for it, as Android does.
 */
public class Fluxo {

    public final Application app = RuntimeEnvironment.getApplication();
    /** When set, each screen opened is printed with the texts it shows. */
    public boolean mostrarTelas;
    public HttpServer servidor;
    public Path recebidos;
    public int porta;

    public Fluxo() {
        // FileProvider keeps the roots of the first test's files directory; each Robolectric test has its own
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Fluxo iniciarServidor() throws IOException {
        // under the build folder, which a clean removes
        recebidos = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "recebidos");
        servidor = ServidorRetaguarda.iniciar(0, Paths.get("stubs/server/data"), recebidos, "sisma");
        porta = servidor.getAddress().getPort();
        return this;
    }

    public void pararServidor() {
        if (servidor != null) {
            servidor.stop(0);
        }
    }

    /** The launcher intent of the manifest, started as Android starts it. */
    public ActivityController<? extends Activity> iniciarApp() throws ClassNotFoundException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launcher);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<? extends Activity> inicio = Robolectric.buildActivity(classe, launcher).setup();
        mostrar(inicio.get());
        return inicio;
    }

    /** Opens the next screen that the app started, which must be of the given class. */
    public <T extends Activity> ActivityController<T> abrir(Class<T> esperada) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started; expected " + esperada.getSimpleName(), intent);
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        ActivityController<T> tela = Robolectric.buildActivity(esperada, intent).setup();
        mostrar(tela.get());
        return tela;
    }

    public void mostrar(Activity tela) {
        if (mostrarTelas) {
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + tela.getClass().getSimpleName() + " (" + tela.getTitle() + ")");
            System.out.println(textos(tela.getWindow().getDecorView()));
        }
    }

    /** Hands the result of a finished screen back to the screen that started it, which then resumes. */
    public void devolver(ActivityController<? extends Activity> origem, Activity tela) {
        assertTrue(tela.getClass().getSimpleName() + " did not finish", tela.isFinishing());
        ShadowActivity shadow = shadowOf(tela);
        origem.pause();
        shadowOf(origem.get()).receiveResult(tela.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        origem.resume();
    }

    /** Lets a screen that works on a background thread run until it finishes or shows a dialog (or the time runs out). */
    public void aguardar(Activity tela, long limiteMs) throws InterruptedException {
        long fim = System.currentTimeMillis() + limiteMs;
        while (!tela.isFinishing() && !exibeDialogo(tela) && System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean exibeDialogo(Activity tela) {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo == null || !dialogo.isShowing()) {
            return false;
        }
        Context contexto = dialogo.getContext();
        while (contexto != tela && contexto instanceof ContextWrapper) {
            contexto = ((ContextWrapper) contexto).getBaseContext();
        }
        return contexto == tela;
    }

    public static void digitar(Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    /** The text of a text view of the screen. */
    public static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Runs what the main thread has pending. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest dialog. */
    public static String mensagem() {
        idle();
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    /** Taps the given button (DialogInterface.BUTTON_...) of the latest dialog. */
    public static void responder(int botao) {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(botao).performClick();
        idle();
    }

    /** The app's text of a string resource. */
    public String getString(int id) {
        return app.getString(id);
    }

    /** Taps the menu's item of a form and opens the form. */
    public ActivityController<TelaCadastro> abrirFicha(ActivityController<MenuPrincipalAG> menu, int itemMenu) {
        menu.get().findViewById(itemMenu).performClick();
        return abrir(TelaCadastro.class);
    }

    /** Taps the form's save button. */
    public static void gravar(Activity tela) {
        tela.findViewById(R.id.tela_cadastro_bt_gravar).performClick();
        idle();
    }

    /** First run: settings pointed at the stand-in server, IMEI set-up and complete sync, login; returns the menu. */
    public ActivityController<MenuPrincipalAG> primeiraExecucao(String usuario, String senha) throws Exception {
        Activity login = abrirLogin().get();
        entrar(login, usuario, senha);
        devolver(inicio, login);

        return abrir(MenuPrincipalAG.class);
    }

    /** Types the user and password on the login screen and taps Enter. */
    public static void entrar(Activity login, String usuario, String senha) {
        digitar(login, R.id.login_et_usuario, usuario);
        digitar(login, R.id.login_et_senha, senha);
        login.findViewById(R.id.login_bt_entrar).performClick();
    }

    /** The start screen of the last run, while it waits for the login. */
    public ActivityController<? extends Activity> inicio;

    /** First run up to the login screen: settings pointed at the stand-in server, IMEI set-up and complete sync. */
    public ActivityController<Login> abrirLogin() throws Exception {
        inicio = iniciarApp();

        configurarServidor();
        assertEquals(Activity.RESULT_OK, sincronizar());
        return abrir(Login.class);
    }

    /** The server settings screen the start opened, pointed at the stand-in server and saved. */
    public void configurarServidor() {
        Activity configuracao = abrir(Configuracao.class).get();
        digitar(configuracao, R.id.configuracao_host, "127.0.0.1");
        digitar(configuracao, R.id.configuracao_porta, String.valueOf(porta));
        digitar(configuracao, R.id.configuracao_servico, "sisma");
        configuracao.findViewById(R.id.configuracao_bt_gravar).performClick();
        devolver(inicio, configuracao);
    }

    /** The sync the start opened, run to its end (an error's alert closed); returns its result. */
    public int sincronizar() throws InterruptedException {
        Activity sincronismo = abrir(Sincronismo.class).get();
        aguardar(sincronismo, 60000);
        mostrar(sincronismo);
        if (!sincronismo.isFinishing()) {
            responder(AlertDialog.BUTTON_POSITIVE);
        }
        devolver(inicio, sincronismo);
        return shadowOf(sincronismo).getResultCode();
    }

    /** The texts a user sees on a screen, one per line. */
    public static String textos(View raiz) {
        StringBuilder sb = new StringBuilder();
        juntarTextos(raiz, sb);
        return sb.toString();
    }

    private static void juntarTextos(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                juntarTextos(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The app's database, opened anew; the caller closes it. */
    public SQLiteDatabase abrirBanco() {
        return SQLiteDatabase.openDatabase(app.getDatabasePath("SISMA_AG").getPath(), null, 0);
    }

    /** Runs an SQL statement on the app's database. */
    public void executar(String sql, Object... args) {
        try (SQLiteDatabase db = abrirBanco()) {
            db.execSQL(sql, args);
        }
    }

    /** Sets a column of CONFIGURACAO and reloads the settings. */
    public void config(String coluna, String valor) {
        executar("UPDATE CONFIGURACAO SET " + coluna + " = ?", valor);
        ParametrosAG.getInstance().atualizaConfig();
    }

    /** The first row of the query, its columns' values; fails if there is none. */
    public String[] linha(String sql, String... args) {
        try (SQLiteDatabase db = abrirBanco(); Cursor c = db.rawQuery(sql, args)) {
            assertTrue("no row: " + sql, c.moveToFirst());
            String[] valores = new String[c.getColumnCount()];
            for (int i = 0; i < valores.length; i++) {
                valores[i] = c.getString(i);
            }
            return valores;
        }
    }

    /** The first column of the query's first row. */
    public String valor(String sql, String... args) {
        return linha(sql, args)[0];
    }

    /** The first column of the query's first row as a number (a COUNT). */
    public int contar(String sql, String... args) {
        return Integer.parseInt(valor(sql, args));
    }

    /** Each row of the query, its columns' values joined by a space. */
    public List<String> linhas(String sql, String... args) {
        List<String> resultado = new ArrayList<>();
        try (SQLiteDatabase db = abrirBanco(); Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    sb.append(i > 0 ? " " : "").append(c.getString(i));
                }
                resultado.add(sb.toString());
            }
        }
        return resultado;
    }
}
