/*
 * Opens a two-option dialog for one row of a ficha's item list and sends the choice to the
 * subclass's editarItem or removerItem, together with the row position given to showDialogMenu.
 */
package br.com.selsaren.cadastro;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.selsaren.AG.R;

/**
 * Menu de um item da lista de itens da ficha (editar / remover), aberto pelo adapter da lista.
 */
public abstract class ListaItemAdapterUtil {

    public void showDialogMenu(View view, final int position) {
        Context context = view.getContext();
        CharSequence[] opcoes = new CharSequence[]{context.getString(R.string.EDITAR), context.getString(R.string.REMOVER)};
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.G_OPCOES))
                .setItems(opcoes, (dialog, opcao) -> {
                    // Index 0 is EDITAR, the first entry of opcoes; any other index, which here
                    // can only be 1, removes the item.
                    if (opcao == 0) {
                        editarItem(position);
                    } else {
                        removerItem(position);
                    }
                })
                .show();
    }

    public abstract void editarItem(int position);

    public abstract void removerItem(int position);
}
