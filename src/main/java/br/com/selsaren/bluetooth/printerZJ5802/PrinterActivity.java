package br.com.selsaren.bluetooth.printerZJ5802;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.cadastro.Impressao;

/**
 * Stand-in of the Bluetooth printer screen (the ZJ-5802 printer is a device and is not rebuilt).
 * It only hands itself to the Impressao of the extra "IMPRESSAO" and closes. SismaAG never opens
 * it: ImpressaoAG.fichaPossuiImpressao is false.
 */
public class PrinterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Impressao impressao = getIntent().getParcelableExtra("IMPRESSAO");
        impressao.imprimir(this);
        finish();
    }
}
