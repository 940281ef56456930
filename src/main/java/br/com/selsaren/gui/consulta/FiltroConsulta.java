/*
 * Collects query filters for a DBTab that also implements DBConsulta. onCreate fills the spinners
 * from string arrays and from the table's ordering map, shows the date range only for the period
 * option and hides the custom filter rows the table does not name. consultar packs the choices
 * into FiltrosSelecionados and lets the table validate the custom filters. On success it starts
 * ListaConsulta with the same table, personalization and filters; a validation error shows an
 * alert and stays on this screen.
 */
package br.com.selsaren.gui.consulta;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.util.DataHora;

import java.util.ArrayList;

/**
 * Filtros de uma consulta: data (todas ou periodo), situacao de envio, ordenacao
 * (getCamposOrdenacao) e os filtros proprios da classe de banco (getFieldNameFiltro1/2).
 * Extras: "CONSULTA_DB" (a DBTab que implementa DBConsulta) e "PERSONALIZACAO". Consultar abre
 * ListaConsulta com os filtros escolhidos.
 */
public class FiltroConsulta extends AppCompatActivity {

    public static final String EXTRA_CONSULTA_DB = "CONSULTA_DB";
    public static final String EXTRA_PERSONALIZACAO = "PERSONALIZACAO";
    public static final String EXTRA_FILTROS = "FILTROS_SELECIONADOS";

    /** Posicao de R.array.filtro_consulta_data que pede o periodo. */
    private static final int FILTRO_DATA_PERIODO = 1;

    private DBTab tabela;
    /**
     * The same object as tabela, cast for the query callbacks while tabela is what gets passed on;
     * the cast throws ClassCastException if the extra does not implement DBConsulta.
     */
    private DBConsulta consulta;
    /**
     * Maps display label to ORDER BY fragment; the labels fill the spinner in insertion order and
     * the chosen label is looked up back to its fragment.
     */
    private DadosConsulta camposOrdenacao;

    private Spinner spData;
    private Spinner spSituacao;
    private Spinner spOrdenacao;
    private EditText etDataInicial;
    private EditText etDataFinal;
    private EditText etFiltro1;
    private EditText etFiltro2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtro_consulta);

        tabela = getIntent().getParcelableExtra(EXTRA_CONSULTA_DB);
        consulta = (DBConsulta) tabela;
        setTitle(consulta.getTituloConsulta(this));

        spData = findViewById(R.id.filtro_consulta_sp_data);
        spSituacao = findViewById(R.id.filtro_consulta_sp_situacao);
        spOrdenacao = findViewById(R.id.filtro_consulta_sp_ordenacao);
        etDataInicial = findViewById(R.id.filtro_consulta_et_data_inicial);
        etDataFinal = findViewById(R.id.filtro_consulta_et_data_final);
        etFiltro1 = findViewById(R.id.filtro_consulta_et_filtro1);
        etFiltro2 = findViewById(R.id.filtro_consulta_et_filtro2);

        spData.setAdapter(ArrayAdapter.createFromResource(this, R.array.filtro_consulta_data, android.R.layout.simple_spinner_item));
        spData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int posicao, long id) {
                // The period fields show only for position 1; the dates are still read and passed
                // on for the other positions.
                findViewById(R.id.filtro_consulta_ll_periodo).setVisibility(posicao == FILTRO_DATA_PERIODO ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Both dates default to today.
        etDataInicial.setText(DataHora.getDataAtual());
        etDataFinal.setText(DataHora.getDataAtual());

        spSituacao.setAdapter(ArrayAdapter.createFromResource(this, R.array.filtro_consulta_situacao, android.R.layout.simple_spinner_item));

        camposOrdenacao = consulta.getCamposOrdenacao(this);
        spOrdenacao.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(camposOrdenacao.keySet())));

        configuraFiltro(R.id.filtro_consulta_ll_filtro1, R.id.filtro_consulta_tv_filtro1, consulta.getFieldNameFiltro1(), consulta.getTitleFiltro1(this));
        configuraFiltro(R.id.filtro_consulta_ll_filtro2, R.id.filtro_consulta_tv_filtro2, consulta.getFieldNameFiltro2(), consulta.getTitleFiltro2(this));

        findViewById(R.id.filtro_consulta_bt_consultar).setOnClickListener(view -> consultar());
        findViewById(R.id.filtro_consulta_bt_voltar).setOnClickListener(view -> finish());
    }

    /** O filtro proprio so aparece quando a classe de banco da nome ao campo. */
    private void configuraFiltro(int idLinha, int idTitulo, String campo, String titulo) {
        // The title is set even when the row is hidden.
        findViewById(idLinha).setVisibility(campo != null ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(idTitulo)).setText(titulo);
    }

    private void consultar() {
        FiltrosSelecionados filtros = new FiltrosSelecionados();
        // Spinner positions are stored as strings, so getConsulta must read them in the same order
        // as the resource arrays.
        filtros.tipoData = String.valueOf(spData.getSelectedItemPosition());
        filtros.dataInicial = etDataInicial.getText().toString().trim();
        filtros.dataFinal = etDataFinal.getText().toString().trim();
        filtros.situacao = String.valueOf(spSituacao.getSelectedItemPosition());
        // Turns the chosen label back into its ORDER BY fragment; with an empty ordering map
        // nothing is selected and ordenacao ends up null.
        filtros.ordenacao = camposOrdenacao.getDado((String) spOrdenacao.getSelectedItem());
        filtros.filtro1 = etFiltro1.getText().toString().trim();
        filtros.filtro2 = etFiltro2.getText().toString().trim();

        try {
            // Validation runs only for filters the table defines and the user filled in; empty
            // text skips it.
            if (consulta.getFieldNameFiltro1() != null && !filtros.filtro1.isEmpty())
                consulta.consisteFiltro1(this, filtros.filtro1);
            if (consulta.getFieldNameFiltro2() != null && !filtros.filtro2.isEmpty())
                consulta.consisteFiltro2(this, filtros.filtro2);
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_A000), e.getMessage(), null);
            return;
        }

        // The personalization extra is forwarded unchanged; the Parcelable cast selects the
        // putExtra overload.
        startActivity(new Intent(this, ListaConsulta.class)
                .putExtra(EXTRA_CONSULTA_DB, tabela)
                .putExtra(EXTRA_PERSONALIZACAO, (Parcelable) getIntent().getParcelableExtra(EXTRA_PERSONALIZACAO))
                .putExtra(EXTRA_FILTROS, filtros));
    }
}
