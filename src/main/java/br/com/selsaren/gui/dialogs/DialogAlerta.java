package br.com.selsaren.gui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.selsaren.AG.R;

/**
 * Alerta exibido ao ser criado: so OK, ou Sim/Nao quando recebe as duas acoes. A acao recebe o botao tocado
 * e roda depois de o alerta fechar; acao null apenas fecha.
 */
public class DialogAlerta {

    /** alerta informativo, so com OK */
    public DialogAlerta(Context context, String titulo, String mensagem, boolean cancelavel) {
        exibe(context, titulo, mensagem, null, null, false, cancelavel);
    }

    /** alerta com OK, que executa acaoOk */
    public DialogAlerta(Context context, String titulo, String mensagem, View.OnClickListener acaoOk) {
        exibe(context, titulo, mensagem, acaoOk, null, false, false);
    }

    /** pergunta Sim/Nao */
    public DialogAlerta(Context context, String titulo, String mensagem, View.OnClickListener acaoSim,
                        View.OnClickListener acaoNao) {
        exibe(context, titulo, mensagem, acaoSim, acaoNao, true, false);
    }

    private static void exibe(Context context, String titulo, String mensagem, View.OnClickListener acaoPositiva,
                              View.OnClickListener acaoNegativa, boolean simNao, boolean cancelavel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setCancelable(cancelavel)
                .setPositiveButton(simNao ? R.string.G_BTN_SIM : R.string.G_BTN_OK, null);
        if (simNao) {
            builder.setNegativeButton(R.string.G_BTN_NAO, null);
        }
        AlertDialog dialog = builder.show();
        configuraBotao(dialog, DialogInterface.BUTTON_POSITIVE, acaoPositiva);
        if (simNao) {
            configuraBotao(dialog, DialogInterface.BUTTON_NEGATIVE, acaoNegativa);
        }
    }

    static void configuraBotao(final AlertDialog dialog, int botao, final View.OnClickListener acao) {
        dialog.getButton(botao).setOnClickListener(v -> {
            dialog.dismiss();
            if (acao != null) {
                acao.onClick(v);
            }
        });
    }
}
