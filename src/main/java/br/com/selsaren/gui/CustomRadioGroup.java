package br.com.selsaren.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import br.com.selsaren.gui.cadastro.BaseTelaCadastro;

/**
 * Campo de escolha de uma ficha (PersonalizacaoTelaCampos.getChoiceGroup). O valor do campo e o de getValor().
 */
public abstract class CustomRadioGroup extends RadioGroup {

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void configuroesAdicionais(BaseTelaCadastro baseTelaCadastro);

    public abstract String getValor();

    public abstract void setValor(int valor);
}
