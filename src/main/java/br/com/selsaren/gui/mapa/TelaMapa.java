/*
 * Lists the GPS points of saved records for a date filter. onCreate wires the views and loads
 * once, and the filter button reloads. carregaPontos first stores the spinner choice and both date
 * texts in the PersonalizacaoMapa, then runs every query from getConsultasMapa with that same
 * object. The results are merged into one list, and the screen shows their count and a row per
 * point.
 */
package br.com.selsaren.gui.mapa;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.AG.R;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;

/**
 * Mapa das fichas gravadas (extra "PERSONALIZACAO_MAPA"). O desenho do mapa não é refeito: os
 * pontos que as consultas da personalização dão para o filtro de data aparecem numa lista, cada
 * um com a cor da sua marca, a ficha, o documento e a posição. Nada é buscado fora do aparelho.
 */
public class TelaMapa extends AppCompatActivity {

    /**
     * This object carries the current filter from setFiltro into the queries that carregaPontos
     * runs.
     */
    private PersonalizacaoMapa personalizacaoMapa;
    private Spinner spFiltroData;
    private EditText etDataInic;
    private EditText etDataFina;
    private TextView tvQtdPontos;
    private ListView lvPontos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_mapa);
        setTitle(R.string.TITULO_TELA_MAPA);

        // The extra must be present, because carregaPontos uses it without a null check.
        personalizacaoMapa = getIntent().getParcelableExtra("PERSONALIZACAO_MAPA");

        spFiltroData = findViewById(R.id.sp_filtro_data_mapa);
        // The labels come from lista_filtro_data_mapa, while carregaPontos reads ids by the same
        // position from id_filtro_data_mapa, so both arrays must line up. Example: position 2
        // selects id_filtro_data_mapa[2].
        spFiltroData.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.lista_filtro_data_mapa)));
        etDataInic = findViewById(R.id.et_data_inic_mapa);
        etDataFina = findViewById(R.id.et_data_fina_mapa);
        tvQtdPontos = findViewById(R.id.tv_qtd_pontos_mapa);
        lvPontos = findViewById(R.id.lv_pontos_mapa);
        findViewById(R.id.bt_filtrar_mapa).setOnClickListener(v -> carregaPontos());

        carregaPontos();
    }

    private void carregaPontos() {
        // The filter is set before any query runs, since each query receives this same object.
        personalizacaoMapa.setFiltro(
                getResources().getStringArray(R.array.id_filtro_data_mapa)[spFiltroData.getSelectedItemPosition()],
                etDataInic.getText().toString(),
                etDataFina.getText().toString());

        List<FichaGPS> pontos = new ArrayList<>();
        // A failing query stops the queries after it, but the points already gathered are still
        // counted and listed, next to a toast with the error.
        try {
            for (DBConsulta consulta : personalizacaoMapa.getConsultasMapa()) {
                List<FichaGPS> fichas = consulta.getConsultaGPS(this, personalizacaoMapa);
                // A query that returns null adds nothing and does not stop the loop.
                if (fichas != null) {
                    pontos.addAll(fichas);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // "@QTD@" in the string is replaced by the number of points. Example: 3 points gives "3".
        tvQtdPontos.setText(getString(R.string.QTD_PONTOS_MAPA).replace("@QTD@", String.valueOf(pontos.size())));
        // A new adapter is created on each load, replacing the previous list completely.
        lvPontos.setAdapter(new ArrayAdapter<FichaGPS>(this, R.layout.item_tela_mapa, pontos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and every field is set again below so old values do
                // not carry over.
                View linha = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_tela_mapa, parent, false);
                FichaGPS ficha = getItem(position);
                // The marker value is used as an HSV hue in degrees, with full saturation and
                // brightness. Example: 0 gives red and 120 gives green.
                linha.findViewById(R.id.v_marcador_ponto).setBackgroundColor(
                        Color.HSVToColor(new float[]{ficha.getMarcador(), 1f, 1f}));
                ((TextView) linha.findViewById(R.id.tv_titulo_ponto)).setText(
                        ficha.getTitulo() + " - " + ficha.getDocumento());
                ((TextView) linha.findViewById(R.id.tv_descricao_ponto)).setText(ficha.getDescricao());
                ((TextView) linha.findViewById(R.id.tv_posicao_ponto)).setText(
                        ficha.getLatitude() + ", " + ficha.getLongitude());
                return linha;
            }
        });
    }
}
