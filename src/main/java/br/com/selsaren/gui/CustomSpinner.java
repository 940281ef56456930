package br.com.selsaren.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Campo de lista de uma ficha (PersonalizacaoTelaCampos.getSpinnerGroup). O valor do campo e a posicao
 * escolhida.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getValor() {
        return String.valueOf(getSelectedItemPosition());
    }

    public void setValor(int valor) {
        setSelection(valor);
    }
}
