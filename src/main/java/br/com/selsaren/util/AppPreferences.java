/*
 * Keeps two values across app runs in one private SharedPreferences file: a flag that forces the
 * synchronization to run, and the last login's data saved as JSON. Setters write with apply, so
 * the change is visible to the getters at once while the disk write happens later.
 */
package br.com.selsaren.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.selsaren.model.DadosLogin;

import com.google.gson.Gson;

/**
 * Preferencias do aplicativo guardadas entre as execucoes: sincronismo forcado (apos atualizar a
 * base) e os dados do ultimo login.
 */
public class AppPreferences
{
	/**
	 * Every instance opens this same file, so all of them share these values.
	 */
	private static final String C_PREFERENCE_ID            = "SISMA_PREFERENCE";
	private static final String CL_FORCAR_SINCRONISMO      = "FORCAR_EXECUCAO_SINCRONISMO";
	private static final String CL_DADOS_LOGIN             = "DADOS_LOGIN";

	private final SharedPreferences mPreferences;

	public AppPreferences(Context context)
	{
		mPreferences = context.getSharedPreferences(C_PREFERENCE_ID, Context.MODE_PRIVATE);
	}

	public void setForcarExecucaoSincronismo(boolean forcar)
	{
		mPreferences.edit().putBoolean(CL_FORCAR_SINCRONISMO, forcar).apply();
	}

	public boolean isForcarExecucaoSincronismo()
	{
		return mPreferences.getBoolean(CL_FORCAR_SINCRONISMO, false);
	}

	/**
	 * null apaga os dados do login.
	 */
	public void setDadosLogin(DadosLogin dadosLogin)
	{
		// A null login removes the key, so getDadosLogin goes back to returning null.
		if (dadosLogin == null)
			mPreferences.edit().remove(CL_DADOS_LOGIN).apply();
		else
			mPreferences.edit().putString(CL_DADOS_LOGIN, new Gson().toJson(dadosLogin)).apply();
	}

	public DadosLogin getDadosLogin()
	{
		String json = mPreferences.getString(CL_DADOS_LOGIN, null);
		// Gson rebuilds the object from the JSON written by setDadosLogin, so DadosLogin's fields
		// must stay readable from data saved earlier.
		return (json == null) ? null : new Gson().fromJson(json, DadosLogin.class);
	}
}
