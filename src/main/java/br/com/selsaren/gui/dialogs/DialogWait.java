package br.com.selsaren.gui.dialogs;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Aviso de processamento (sem botoes), mostrado com show() e fechado com dismiss().
 */
public class DialogWait extends AlertDialog {

    public DialogWait(Context context, int idTitulo, int idMensagem) {
        super(context);
        setTitle(idTitulo);
        setMessage(context.getString(idMensagem));
        setView(new ProgressBar(context));
        setCancelable(false);
    }
}
