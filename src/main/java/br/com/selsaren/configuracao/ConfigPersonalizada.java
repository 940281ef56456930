/*
 * Describes a module to the shared screens: its names, version, image and numeric codes, the
 * device features it uses, an optional custom main menu with its item handler, and the default
 * server settings. Extending Parcelable lets an implementation travel in an Intent or Bundle.
 */
package br.com.selsaren.configuracao;

import android.content.Context;
import android.os.Parcelable;
import android.view.MenuItem;

/**
 * Personalizacao do modulo: identificacao, versao, recursos do aparelho e os valores padrao da
 * configuracao do servidor (CONFIGURACAO_SERVIDOR) oferecidos na tela de configuracao.
 */
public interface ConfigPersonalizada extends Parcelable {

	String getDescModulo(Context contexto);

	String getNomeSistema();

	String getSiglaModulo();

	String getLabelVersaoModulo(Context contexto);

	String getVersaoModulo();

	boolean utilizaBlueTooth();

	boolean utilizaImpressora();

	int getIDImgModulo();

	int getModulo();

	int getSistema();

	/** null = menu principal padrao */
	Integer getIDMenuPrincipalCustom();

	void onOptionsItemSelectedCustom(Context context, MenuItem item);

	/**
	 * Default server values; each getter takes a Context and returns text, matching the text
	 * columns DBConfiguracao stores, including the certificate flags.
	 */
	String getServerConfigHost(Context context);

	String getServerConfigHostAux(Context context);

	String getServerConfigPortaAux(Context context);

	String getServerConfigServicoAux(Context context);

	String getServerConfigUtilizaCertificadoAux(Context context);

	String getServerConfigPorta(Context context);

	String getServerConfigServico(Context context);

	String getServerConfigUtilizaCertificado(Context context);

	String getDirDownloadApp();

	boolean isRequestBluetoothPermission(Context context);

	boolean isConfigInicialQRCode(Context context);

	/**
	 * Checks value os against the range osMinima..osMaxima and may throw, with
	 * labelElementoVerificado naming what was checked.
	 */
	void consisteFaixaOS(Context context, String osMinima, String osMaxima, String os, String labelElementoVerificado) throws Exception;

	void consisteMotivoParada(String motivoParada) throws Exception;
}
