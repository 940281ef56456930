package br.com.selsaren.gui.consulta;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Assinatura de um registro consultado, para ConsultaAssinatura (extra "DADOS_ASSINATURA_CONSULTA").
 * Como o modulo nao grava assinaturas, so o titulo do registro e guardado; tipo da ficha, documento
 * e configuracao online ficam de fora.
 */
public class DadosAssinaturaConsulta implements Parcelable {

    private final String titulo;

    public DadosAssinaturaConsulta(int tipo, int documento, String titulo, ConfiguracaoOnline configuracaoOnline) {
        this.titulo = titulo;
    }

    private DadosAssinaturaConsulta(Parcel in) {
        titulo = in.readString();
    }

    public String getTitulo() {
        return titulo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titulo);
    }

    public static final Parcelable.Creator<DadosAssinaturaConsulta> CREATOR = new Parcelable.Creator<DadosAssinaturaConsulta>() {
        @Override
        public DadosAssinaturaConsulta createFromParcel(Parcel in) {
            return new DadosAssinaturaConsulta(in);
        }

        @Override
        public DadosAssinaturaConsulta[] newArray(int size) {
            return new DadosAssinaturaConsulta[size];
        }
    };
}
