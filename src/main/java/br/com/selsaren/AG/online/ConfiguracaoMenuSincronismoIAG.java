/*
 * Implements the sync-menu configuration contract. It supplies a new ConfiguracaoOnlineAG, opens
 * the Configuracao activity with the AG customization objects as extras, and reports that
 * Bluetooth is not used. It is Parcelable but carries no state, so writing and reading a parcel do
 * nothing and unparcelling just builds a fresh instance.
 */
package br.com.selsaren.AG.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.cadastro.PersonalizacaoTelaCamposAG;
import br.com.selsaren.AG.configuracao.ConfPersonalizadaAG;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.online.ConfiguracaoMenuSincronismo;
import br.com.selsaren.online.ConfiguracaoOnline;

public class ConfiguracaoMenuSincronismoIAG implements ConfiguracaoMenuSincronismo {

	@Override
	public ConfiguracaoOnline getConfiguracaoOnLine() {
		return new ConfiguracaoOnlineAG();
	}

	@Override
	public void exibeDialogConfiguracao(Activity atividade) {
		// Both extras are objects placed in the Intent, so their classes must be Parcelable or
		// Serializable for these putExtra calls to compile; the receiving activity reads them
		// under the keys "configuracao" and "personalizacao".
		atividade.startActivity(new Intent(atividade, Configuracao.class).putExtra("configuracao", new ConfPersonalizadaAG()).putExtra(
				"personalizacao", new PersonalizacaoTelaCamposAG()));
	}

	@Override
	public boolean utilizaBlueTooth() {
		return false;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ConfiguracaoMenuSincronismoIAG createFromParcel(Parcel in) {
			return new ConfiguracaoMenuSincronismoIAG(in);
		}

		public ConfiguracaoMenuSincronismoIAG[] newArray(int size) {
			return new ConfiguracaoMenuSincronismoIAG[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Used only by CREATOR; since readFromParcel reads nothing, the parcel's contents are ignored.
	 */
	private ConfiguracaoMenuSincronismoIAG(Parcel in) {
		readFromParcel(in);
	}

	public ConfiguracaoMenuSincronismoIAG() {
	}

	private void readFromParcel(Parcel in) {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
