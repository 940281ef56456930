/*
 * Printing handler for this module's registration forms that reports printing as unavailable: both
 * capability checks return false, and imprimir only shows an invalid-form message. The form id and
 * record id are kept so they survive being passed between activities as a Parcelable.
 */
package br.com.selsaren.AG.cadastro;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.R;
import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.util.ToastUtil;

public class ImpressaoAG implements Impressao {
    private int idFicha; // código identificador da ficha de cadastro

    private long idRecord; // id do registro que foi gravado ou consultado

    public ImpressaoAG() {
        // Setting both ids to -1 marks an instance that is not tied to any form or record.
        this(-1, -1);
    }

    public ImpressaoAG(int idFicha, long idRecord) {
        this.idFicha = idFicha;
        this.idRecord = idRecord;
    }

    @Override
    public boolean fichaPossuiImpressao() {
        return false;
    }

    @Override
    public boolean moduloUtilizaImpressora() {
        return false;
    }

    @Override
    public void imprimir(PrinterActivity printerActivity) {
        // Uses the activity both as the toast context and to resolve the message string; no
        // printer command is sent.
        ToastUtil.showShortInfo(printerActivity, printerActivity.getString(R.string.FICHA_INVALIDA));
    }

    /**
     * Parte utilizada para passar os dados contidos para implementação do Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Dados armazenados para envio entre as activity (necessário implementar Parcelable)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order, int then long, must match readFromParcel, which reads the same types in
        // the same order; changing either side alone would swap or corrupt the two ids.
        parcel.writeInt(idFicha);
        parcel.writeLong(idRecord);
    }

    public ImpressaoAG(Parcel parcel) {
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {
        this.idFicha = parcel.readInt();
        this.idRecord = parcel.readLong();
    }

    public static final Parcelable.Creator<ImpressaoAG> CREATOR = new Parcelable.Creator<ImpressaoAG>() {
        @Override
        public ImpressaoAG createFromParcel(Parcel parcel) {
            return new ImpressaoAG(parcel);
        }

        @Override
        public ImpressaoAG[] newArray(int size) {
            return new ImpressaoAG[size];
        }
    };
}
