package br.com.selsaren.gui;

import android.content.Context;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Campo de lista de uma ficha (PersonalizacaoTelaCampos.getSpinnerGroup). O valor do campo e a posicao
 * escolhida.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public String getValor() {
        return String.valueOf(getSelectedItemPosition());
    }

    public void setValor(int valor) {
        setSelection(valor);
    }
}
