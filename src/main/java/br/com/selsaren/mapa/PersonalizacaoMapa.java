package br.com.selsaren.mapa;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.database.DBConsulta;

/**
 * Personalização do mapa de um módulo: as consultas cujos getConsultaGPS dão os pontos, e o
 * filtro de data escolhido na tela do mapa, que as consultas leem.
 */
public abstract class PersonalizacaoMapa implements Parcelable {

    private String filtroData;
    private String dataInic;
    private String dataFina;

    public PersonalizacaoMapa() {
    }

    protected PersonalizacaoMapa(Parcel in) {
        filtroData = in.readString();
        dataInic = in.readString();
        dataFina = in.readString();
    }

    public abstract DBConsulta[] getConsultasMapa();

    public String getSelectedFiltroData() {
        return filtroData;
    }

    public String getSelectedDataInic() {
        return dataInic;
    }

    public String getSelectedDataFina() {
        return dataFina;
    }

    public void setFiltro(String filtroData, String dataInic, String dataFina) {
        this.filtroData = filtroData;
        this.dataInic = dataInic;
        this.dataFina = dataFina;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filtroData);
        dest.writeString(dataInic);
        dest.writeString(dataFina);
    }
}
