/*
 * Holds one validation result, its message and optional button actions, and shows it as a
 * non-cancelable alert titled with G_A000. exibeDialog builds the buttons through
 * DialogAlerta.configuraBotao, so a tapped button first dismisses the alert and then runs its
 * action. A missing action just closes the alert.
 */
package br.com.selsaren.gui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.selsaren.AG.R;

/**
 * Resultado de uma consistencia: TIPO_OK bloqueia (botao OK = acao[0]); TIPO_YESNO pergunta se continua
 * (Sim = acao[0], Nao = acao[1]).
 */
public class DialogConsistencia {
    public static final int TIPO_OK = 0;
    public static final int TIPO_YESNO = 1;

    private final int tipo;
    private final String mensagem;
    private final View.OnClickListener[] acoes;

    public DialogConsistencia(int tipo, String mensagem) {
        this(tipo, mensagem, null);
    }

    /**
     * acoes may be null or shorter than the buttons shown; acao() turns any missing slot into
     * null.
     */
    public DialogConsistencia(int tipo, String mensagem, View.OnClickListener[] acoes) {
        this.tipo = tipo;
        this.mensagem = mensagem;
        this.acoes = acoes;
    }

    public int getTipo() {
        return tipo;
    }

    public void exibeDialog(Activity activity) {
        exibeDialog(activity, acoes);
    }

    /**
     * The array passed here is used for this showing only; the stored acoes field is left
     * unchanged.
     */
    public void exibeDialog(Activity activity, View.OnClickListener[] acoes) {
        // Any tipo other than TIPO_YESNO gets the single OK button, not only TIPO_OK.
        boolean simNao = tipo == TIPO_YESNO;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.G_A000)
                .setMessage(mensagem)
                .setCancelable(false)
                .setPositiveButton(simNao ? R.string.G_BTN_SIM : R.string.G_BTN_OK, null);
        if (simNao) {
            builder.setNegativeButton(R.string.G_BTN_NAO, null);
        }
        // Buttons exist only once the dialog is shown, so configuraBotao has to run after show().
        AlertDialog dialog = builder.show();
        DialogAlerta.configuraBotao(dialog, DialogInterface.BUTTON_POSITIVE, acao(acoes, 0));
        if (simNao) {
            DialogAlerta.configuraBotao(dialog, DialogInterface.BUTTON_NEGATIVE, acao(acoes, 1));
        }
    }

    private static View.OnClickListener acao(View.OnClickListener[] acoes, int posicao) {
        // Example: acoes of length 1 with posicao 1 gives null, so Nao only dismisses.
        return (acoes != null) && (acoes.length > posicao) ? acoes[posicao] : null;
    }
}
