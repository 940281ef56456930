/*
 * Tests login, session keeping, logout after inactivity and the forced password change. Each test
 * reaches its screens through Fluxo, with the back-end server started before and stopped after.
 * The session is checked in three places: Login's static fields, Login.getDadosLogin() and the
 * login data stored in AppPreferences. After a login all three hold the user, and after a logout
 * the stored copies are empty. Dialogs are read by idling the main looper and taking
 * ShadowDialog's latest dialog. Results of screens opened from the menu are passed back with
 * fluxo.devolver, and inactivity is simulated by advancing Robolectric's system clock.
 */
package br.com.selsaren.AG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import br.com.selsaren.AG.gui.menus.MenuPrincipalAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.gui.TelaForcaAlteracaoSenha;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.gui.mapa.TelaMapa;
import br.com.selsaren.util.AppPreferences;

/** Login against USUARIO, logout after inactivity, forced password change. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A new instance per test, so each test has its own server and database.
     */
    private final Fluxo fluxo = new Fluxo();

    @Before
    public void setUp() throws Exception {
        fluxo.iniciarServidor();
    }

    @After
    public void tearDown() {
        fluxo.pararServidor();
    }

    @Test
    public void loginAceitoGuardaASessaoEAbreOMenuSemPedirTrocaDeSenha() throws Exception {
        // User 1 from the sample data logs in and reaches the menu directly.
        MenuPrincipalAG menu = fluxo.primeiraExecucao("1", "1234").get();

        // The static code, the login data and the stored preferences must all name user 1.
        assertEquals("1", Login.LOGIN_USUARIO_CODI);
        assertEquals("1", Login.getDadosLogin().getUsuario());
        assertEquals("1", new AppPreferences(fluxo.app).getDadosLogin().getUsuario());
        // The action bar subtitle ends with the logged-in user's code.
        assertTrue(menu.getSupportActionBar().getSubtitle().toString().endsWith(": 1"));
        // user 1 changed the password today: no forced change
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void senhaErradaOuUsuarioInexistenteSaoRecusados() throws Exception {
        // abrirLogin stops at the login screen, so no menu is involved here.
        Activity login = fluxo.abrirLogin().get();

        // A known user with a wrong password.
        Fluxo.entrar(login, "1", "abcd");
        assertEquals(login.getString(R.string.ERRO_SENHA_INVALIDA), fecharAlerta());
        // An unknown user code; each case shows its own message.
        Fluxo.entrar(login, "99", "1234");
        assertEquals(login.getString(R.string.ERRO_USU), fecharAlerta());

        // After both refusals the login stays open, starts nothing and leaves no stored login
        // data.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(fluxo.app).getNextStartedActivity());
        assertNull(new AppPreferences(fluxo.app).getDadosLogin());
    }

    @Test
    public void comEmpresaEPontoNoLoginOsDoisSaoConferidosEGuardados() throws Exception {
        ActivityController<Login> login = fluxo.abrirLogin();
        // Switches on the company and point fields; the singleton is reloaded and the activity
        // recreated so the layout is rebuilt with them.
        fluxo.executar("UPDATE CONFIGURACAO SET LOGIN_INFORMA_EMPRESA = 1, LOGIN_INFORMA_PONTO = 1");
        ParametrosAG.getInstance().atualizaConfig();
        login.recreate();
        Activity tela = login.get();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.login_ll_empresa).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.login_ll_ponto).getVisibility());

        // Company 9 with point 3 is refused with an alert, and the login stays open.
        Fluxo.digitar(tela, R.id.login_et_empresa, "9");
        Fluxo.digitar(tela, R.id.login_et_ponto, "3");
        Fluxo.entrar(tela, "1", "1234");
        fecharAlerta();
        assertFalse(tela.isFinishing());

        // Only the company is retyped; the point field still holds 3.
        Fluxo.digitar(tela, R.id.login_et_empresa, "2");
        Fluxo.entrar(tela, "1", "1234");
        // On success the login ends with RESULT_OK. Company and point go to Login's static fields,
        // and the point also goes into the stored login data.
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertEquals("2", Login.LOGIN_EMPRESA);
        assertEquals("3", Login.LOGIN_PONTO);
        assertEquals("3", new AppPreferences(fluxo.app).getDadosLogin().getPonto());
    }

    @Test
    public void trocaDeSenhaCanceladaEncerraASessao() throws Exception {
        // After logging in, user 2 is warned that the password must be changed.
        ActivityController<MenuPrincipalAG> menu = fluxo.primeiraExecucao("2", "abcd");
        Activity troca = abrirTrocaDeSenha();

        // Cancelling the change and passing its result back to the menu must end the session.
        troca.findViewById(R.id.tela_forca_alteracao_senha_bt_cancelar).performClick();
        fluxo.devolver(menu, troca);

        // The menu finishes, the stored login data is cleared and the password in USUARIO is still
        // the old one.
        assertTrue(menu.get().isFinishing());
        assertNull(new AppPreferences(fluxo.app).getDadosLogin());
        assertEquals("abcd", usuario2()[0]);
    }

    @Test
    public void trocaDeSenhaGravadaSegueNoMenu() throws Exception {
        ActivityController<MenuPrincipalAG> menu = fluxo.primeiraExecucao("2", "abcd");
        Activity troca = abrirTrocaDeSenha();

        // A new password and a confirmation that differ are refused with an alert, and the screen
        // stays open.
        Fluxo.digitar(troca, R.id.tela_forca_alteracao_senha_et_nova, "nova1");
        Fluxo.digitar(troca, R.id.tela_forca_alteracao_senha_et_confirma, "nova2");
        troca.findViewById(R.id.tela_forca_alteracao_senha_bt_gravar).performClick();
        assertEquals(troca.getString(R.string.ERRO_SENHA_CONFIRMACAO), fecharAlerta());
        assertFalse(troca.isFinishing());

        // Only the confirmation is retyped; the new-password field still holds nova1.
        Fluxo.digitar(troca, R.id.tela_forca_alteracao_senha_et_confirma, "nova1");
        troca.findViewById(R.id.tela_forca_alteracao_senha_bt_gravar).performClick();
        fluxo.devolver(menu, troca);

        assertFalse(menu.get().isFinishing());
        // USUARIO for user 2 now holds the new password and today's date as dd/MM/yyyy, and the
        // session stays with user 2.
        assertEquals("nova1", usuario2()[0]);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), usuario2()[1]);
        assertEquals("2", new AppPreferences(fluxo.app).getDadosLogin().getUsuario());
        // back on the menu the change is no longer asked
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog still returns the earlier alert, so the check is that no dialog is
        // showing after the menu resumed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cliqueDepoisDoTempoSemUsoPedeOLoginDeNovo() throws Exception {
        ActivityController<MenuPrincipalAG> menu = fluxo.primeiraExecucao("1", "1234");
        View mapa = menu.get().findViewById(R.id.item_mapa);

        // PAD_TEMPO_LOGOUT_INATIVIDADE is 15 minutes; each touch counts as use
        ShadowSystemClock.advanceBy(Duration.ofMinutes(14));
        // 14 minutes after login is inside the limit, so the tap opens the map.
        tocar(menu, mapa);
        assertEquals(TelaMapa.class.getName(), shadowOf(fluxo.app).getNextStartedActivity().getComponent().getClassName());
        // Another 14 minutes, 28 in all, still passes because the previous touch reset the idle
        // time.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(14));
        tocar(menu, mapa);
        assertEquals(TelaMapa.class.getName(), shadowOf(fluxo.app).getNextStartedActivity().getComponent().getClassName());

        // 16 minutes since the last touch exceeds 15. The touch clears both session copies and the
        // login screen is opened.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
        tocar(menu, mapa);
        assertNull(Login.getDadosLogin());
        assertNull(new AppPreferences(fluxo.app).getDadosLogin());
        Activity login = fluxo.abrir(Login.class).get();
        Fluxo.entrar(login, "1", "1234");
        // Logging in again and passing the result back keeps the menu open, and the next tap
        // reaches the map.
        fluxo.devolver(menu, login);
        assertFalse(menu.get().isFinishing());
        tocar(menu, mapa);
        assertEquals(TelaMapa.class.getName(), shadowOf(fluxo.app).getNextStartedActivity().getComponent().getClassName());

        // leaving the login instead ends the menu
        ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
        tocar(menu, mapa);
        login = fluxo.abrir(Login.class).get();
        // Leaving through the login's exit button ends the menu.
        login.findViewById(R.id.login_bt_sair).performClick();
        fluxo.devolver(menu, login);
        assertTrue(menu.get().isFinishing());
    }

    /** A finger on the item: the activity hears of the touch before the click runs. */
    private static void tocar(ActivityController<MenuPrincipalAG> menu, View item) {
        // Called by hand because performClick does not go through the activity's event dispatch,
        // and without this call the idle time would not be reset.
        menu.get().onUserInteraction();
        item.performClick();
    }

    /** Answers the alert the menu shows for user 2 (last change in 2020) and opens the password change screen. */
    private Activity abrirTrocaDeSenha() {
        // Lets the alert the menu posts after login be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alerta.isShowing());
        assertEquals(alerta.getContext().getString(R.string.ALERTA_AVISO_TROCA_SENHA),
                ((TextView) alerta.findViewById(android.R.id.message)).getText().toString());
        // Accepting the warning opens the password change screen.
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity troca = fluxo.abrir(TelaForcaAlteracaoSenha.class).get();
        // The change screen shows user 2's code somewhere in its text.
        assertTrue(Fluxo.textos(troca.getWindow().getDecorView()).contains(": 2"));
        return troca;
    }

    /** The message of the alert showing, which is then closed with its OK. */
    private String fecharAlerta() {
        // Runs pending main-looper work so the alert is already showing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        AlertDialog alerta = (AlertDialog) dialogo;
        String mensagem = ((TextView) alerta.findViewById(android.R.id.message)).getText().toString();
        // Closing it means a later alert in the same test is the one shown, not this one.
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(alerta.isShowing());
        return mensagem;
    }

    /** SENHA and DATA_ULTIMA_TROCA of user 2. */
    private String[] usuario2() {
        // Index 0 is the password and index 1 the date of the last change.
        return fluxo.linha("SELECT SENHA, DATA_ULTIMA_TROCA FROM USUARIO WHERE CODIUSUA = ?", "2");
    }
}
