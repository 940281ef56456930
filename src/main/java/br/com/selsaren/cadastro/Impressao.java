package br.com.selsaren.cadastro;

import android.os.Parcelable;

import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;

/**
 * Impressao de uma ficha gravada (extra "IMPRESSAO" da PrinterActivity).
 */
public interface Impressao extends Parcelable {

    boolean fichaPossuiImpressao();

    boolean moduloUtilizaImpressora();

    void imprimir(PrinterActivity printerActivity);
}
