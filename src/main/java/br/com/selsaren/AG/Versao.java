/*
 * Builds the version label shown to the user by filling placeholders in a string resource with the
 * app version, database version, build tag and client id.
 */
package br.com.selsaren.AG;

import android.content.Context;

import br.com.selsaren.AG.database.DBSqlDDL_AG;

public class Versao {

	private static final String VERSAO = "040";

	public static String getLabelVersao(Context ctx){
		String label = ctx.getString(R.string.G_VERSAO);
		
		// The placeholder for the version is itself read from a resource, while the other three
		// placeholders are fixed literals.
		label = label.replace(ctx.getString(R.string.G_VERSAO_INFO), getVersao());
		label = label.replace("@DB@", String.valueOf(DBSqlDDL_AG.getDataBaseVersion()));
		label = label.replace("@build@", BuildConfig.FLAVOR_SIGLA);
		label = label.replace("@ID_CLIENTE@", ctx.getString(R.string.FLAVOR_CONFIG_ID_CLIENTE_WS));
		
		return label;
	}
	
	public static boolean isAppCompiladoFlavorForNovoCertificado(){
		/*********
		 * Em alguns flavors vai ser usado o Certificado NOVO. Isso é determinado por esse método
		 *********/
		return true;
	}
	
	/**
	 * The certificate check returns true, so this yields "ANDAG-130.040.2".
	 */
	public static String getVersao (){
		if ( isAppCompiladoFlavorForNovoCertificado() ){
			return "ANDAG-130." + VERSAO + ".2";
		}

		return "ANDAG-130." + VERSAO; 
	}
}
