package br.com.selsaren.AG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric from the manifest's launcher intent, with the stand-in back-end running, and prints
 * what each screen shows: the settings (pointed at the stand-in server), the IMEI set-up and complete sync, the login
 * (sample user 1 / 1234) and the main menu. Run: mvn -B test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        Fluxo fluxo = new Fluxo();
        fluxo.mostrarTelas = true;
        fluxo.iniciarServidor();
        try {
            fluxo.primeiraExecucao("1", "1234");
        } finally {
            fluxo.pararServidor();
        }
    }
}
