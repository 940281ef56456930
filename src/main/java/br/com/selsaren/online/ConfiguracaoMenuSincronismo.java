package br.com.selsaren.online;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Ligacao do menu com o sincronismo: a configuracao online do modulo e a tela de configuracao do
 * servidor.
 */
public interface ConfiguracaoMenuSincronismo extends Parcelable {

	ConfiguracaoOnline getConfiguracaoOnLine();

	/** abre a tela de configuracao do servidor */
	void exibeDialogConfiguracao(Activity atividade);

	boolean utilizaBlueTooth();
}
