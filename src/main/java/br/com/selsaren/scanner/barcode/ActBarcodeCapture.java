package br.com.selsaren.scanner.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;

/**
 * Leitura de código de barras / QR code. O leitor (a câmera) é um aparelho: o texto decodificado
 * chega na caixa de texto da tela e o botão o devolve como a biblioteca de leitura devolveria:
 * RESULT_OK com o extra "SCAN_RESULT", junto com os extras recebidos (o "FIELD" do campo lido).
 */
public class ActBarcodeCapture extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_barcode_capture);
        setTitle(R.string.TITULO_LEITURA_CODIGO);

        EditText etCodigoLido = findViewById(R.id.et_codigo_lido);
        findViewById(R.id.bt_confirmar_codigo).setOnClickListener(v -> {
            Intent resultado = new Intent();
            resultado.putExtras(getIntent());
            resultado.putExtra("SCAN_RESULT", etCodigoLido.getText().toString());
            setResult(RESULT_OK, resultado);
            finish();
        });
    }
}
