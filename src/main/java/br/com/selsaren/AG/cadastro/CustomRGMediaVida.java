/*
 * Yes/no radio group for the average-life choice, exposed to the form as the text value "1" or "0"
 * and preset from configuration by form type.
 */
package br.com.selsaren.AG.cadastro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;

public class CustomRGMediaVida extends CustomRadioGroup {

	/**
	 * Both buttons stay null until one of the configuroesAdicionais overloads binds them.
	 * isEntraMediaVida, getValor and setValor must only be called after that.
	 */
	RadioButton rbSim, rbNao;

	public CustomRGMediaVida(Context contexto) {
		super(contexto);
	}

	public CustomRGMediaVida(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isEntraMediaVida() {
		return rbSim.isChecked();
	}

	@Override
	public void configuroesAdicionais(BaseTelaCadastro baseTelaCadastro) {
		rbNao = (RadioButton) findViewById(R.id.rg_media_vida_nao);
		rbSim = (RadioButton) findViewById(R.id.rg_media_vida_sim);

		rbSim.setChecked(true); // default
	}


	public void configuroesAdicionais(BaseTelaCadastro baseTelaCadastro, int tipoFicha) {
		rbNao = (RadioButton) findViewById(R.id.rg_media_vida_nao);
		rbSim = (RadioButton) findViewById(R.id.rg_media_vida_sim);

		// Form types 8209 and 8309 take their default from FLD_FICHA_ELIMINA_ENTRA_MEDIA_VIDA;
		// every other type uses the FLD_SC_ variant.
		boolean marcarEliminaMediaVida;
		if (tipoFicha == 8209 || tipoFicha == 8309) {
			marcarEliminaMediaVida = ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_FICHA_ELIMINA_ENTRA_MEDIA_VIDA);
		} else {
			marcarEliminaMediaVida = ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_FICHA_ELIMINA_ENTRA_MEDIA_VIDA);
		}
		if (marcarEliminaMediaVida){ // Marca o "SIM"
			rbSim.setChecked(true);
		} else {
			rbNao.setChecked(true);
		}
	}

	@Override
	public String getValor() {
		return isEntraMediaVida() ? "1" : "0";
	}

	@Override
	public void setValor(int valor) {
		// Only 0 selects No; any other value, such as 1 or -1, selects Yes.
		if (valor == 0){
			rbNao.setChecked(true);
		} else {
			rbSim.setChecked(true);
		}
	}
}
