/*
 * Supplies the AG module's settings to the shared configuration interface: fixed identity values,
 * text from string resources, and answers passed on to other AG classes. Server host, port,
 * service and certificate settings are read from build-flavor string resources through the given
 * Context, so each build flavor can point at a different server. The object holds no fields, so
 * its Parcelable methods write and read nothing and a parcelled copy behaves the same as the
 * original.
 */
package br.com.selsaren.AG.configuracao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MenuItem;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.Versao;
import br.com.selsaren.AG.cadastro.ImpressaoAG;
import br.com.selsaren.AG.online.ConfiguracaoMenuSincronismoIAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.configuracao.ConfigPersonalizada;

import java.io.IOException;

public class ConfPersonalizadaAG implements ConfigPersonalizada {


    @Override
    public String getDescModulo(Context contexto) {
        return contexto.getString(R.string.app_titulo);
    }

    @Override
    public String getNomeSistema() {
        return "SISMA";
    }

    @Override
    public String getSiglaModulo() {
        return "AG";
    }

    @Override
    public String getLabelVersaoModulo(Context contexto) {
        return Versao.getLabelVersao(contexto);
    }

    @Override
    public String getVersaoModulo() {
        return Versao.getVersao();
    }

    @Override
    public boolean utilizaBlueTooth()
    {
        // A new ConfiguracaoMenuSincronismoIAG is built on every call, so the answer is not cached
        // here.
        return new ConfiguracaoMenuSincronismoIAG().utilizaBlueTooth();
    }

    @Override
    public boolean utilizaImpressora() {
        ImpressaoAG oImpressao = new ImpressaoAG();
        // Same pattern as utilizaBlueTooth: a fresh ImpressaoAG is asked on each call.
        return oImpressao.moduloUtilizaImpressora();
    }

    @Override
    public int getIDImgModulo() {
        return R.drawable.modulo_icon;
    }

    @Override
    public int getModulo() {
        return 11;
    }

    @Override
    public int getSistema() {
        return 1;
    }

    @Override
    public Integer getIDMenuPrincipalCustom() {

        return null;
    }

    @Override
    public void onOptionsItemSelectedCustom(Context context, MenuItem item) {


    }

    @Override
    public String getServerConfigHost(Context context) {
        return context.getString(R.string.FLAVOR_CONFIG_SERVER_HOST);
    }

    @Override
    public String getServerConfigHostAux(Context context) {
        return context.getString(R.string.FLAVOR_CONFIG_SERVER_HOST_AUX);
    }

    @Override
    public String getServerConfigPortaAux(Context context) {
        return context.getString(R.string.FLAVOR_CONFIG_SERVER_PORTA_AUX);
    }

    @Override
    public String getServerConfigServicoAux(Context context) {
        return context.getString(R.string.FLAVOR_CONFIG_SERVER_SERVICO_AUX);
    }

    @Override
    public String getServerConfigUtilizaCertificadoAux(Context context) {
        return context.getString(R.string.FLAVOR_CONFIG_SERVER_UTILIZA_CERTIFICADO_AUX);
    }

    @Override
    public String getServerConfigPorta(Context context) {
        return context.getString(R.string.FLAVOR_CONFIG_SERVER_PORTA);
    }

    @Override
    public String getServerConfigServico(Context context) {
        return context.getString(R.string.FLAVOR_CONFIG_SERVER_SERVICO);
    }

    @Override
    public String getServerConfigUtilizaCertificado(Context context) {
        return context.getString(R.string.FLAVOR_CONFIG_SERVER_UTILIZA_CERTIFICADO);
    }

    @Override
    public String getDirDownloadApp()
    {
        try{
            // Reads the download directory from ParametrosAG. Builds for the new-certificate
            // flavor get a separate directory: a configured value of APP becomes APP_v2. If
            // reading the configuration throws IOException, the system name SISMA is used as the
            // directory.
            String strDir = ParametrosAG.getInstance().getConfig("DIR_DOWNLOAD_APP_FROM_FILE_INI");
            if(Versao.isAppCompiladoFlavorForNovoCertificado())
                strDir = strDir +"_v2";
            return strDir;
        }catch (IOException e){
            return getNomeSistema();
        }
    }

    @Override
    public boolean isRequestBluetoothPermission(Context context) {
        // The comparison ignores case, so TRUE, true or True enable the request, and any other
        // text yields false.
        return (context.getString(R.string.FLAVOR_REQUEST_BLUETOOTH_PERMISSION).equalsIgnoreCase("TRUE"));
    }

    @Override
    public boolean isConfigInicialQRCode(Context context) {
        // Only the exact text 1 enables the QR-code initial setup; 0, true or any other value
        // yields false.
        return (context.getString(R.string.FLAVOR_CONFIG_QR_CODE).equalsIgnoreCase("1"));
    }

    @Override
    public void consisteFaixaOS(Context context, String str_os_min_emd, String str_os_max_emd, String osEMD, String labelElementoVerificado) throws Exception {

    }

    /**
     * Also empty, so every stop reason is accepted.
     */
    @Override
    public void consisteMotivoParada(String strMotivoParada) throws Exception {
    }

    public ConfPersonalizadaAG(){}

    private ConfPersonalizadaAG(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Parcelable requires this Creator. It rebuilds the object through the private Parcel
     * constructor, which reads nothing.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ConfPersonalizadaAG createFromParcel(Parcel in) {
            return new ConfPersonalizadaAG(in);
        }

        public ConfPersonalizadaAG[] newArray(int size) {
            return new ConfPersonalizadaAG[size];
        }
    };

    private void readFromParcel(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }



}
