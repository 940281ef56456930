package br.com.selsaren.gui.consulta;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Identifica a assinatura de um registro consultado: tipo da ficha e documento. Vai como extra
 * "DADOS_ASSINATURA_CONSULTA" para ConsultaAssinatura.
 */
public class DadosAssinaturaConsulta implements Parcelable {

    private final int tipo;
    private final int documento;
    private final String titulo;
    private final ConfiguracaoOnline configuracaoOnline;

    public DadosAssinaturaConsulta(int tipo, int documento, String titulo, ConfiguracaoOnline configuracaoOnline) {
        this.tipo = tipo;
        this.documento = documento;
        this.titulo = titulo;
        this.configuracaoOnline = configuracaoOnline;
    }

    private DadosAssinaturaConsulta(Parcel in) {
        tipo = in.readInt();
        documento = in.readInt();
        titulo = in.readString();
        configuracaoOnline = in.readParcelable(ConfiguracaoOnline.class.getClassLoader());
    }

    public int getTipo() {
        return tipo;
    }

    public int getDocumento() {
        return documento;
    }

    public String getTitulo() {
        return titulo;
    }

    public ConfiguracaoOnline getConfiguracaoOnline() {
        return configuracaoOnline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tipo);
        dest.writeInt(documento);
        dest.writeString(titulo);
        dest.writeParcelable(configuracaoOnline, flags);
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
