/*
 * Shows one measurement document: its fleet, its document number and one row per side of the
 * component with how many of that side's items were checked. Tapping a row opens the item list for
 * that side. onCreate stores the document number from the intent. onResume then calls atualizar,
 * which loads the sheet and passes each side to configuraLado, so every lookup runs after numeDocu
 * is set. If the sheet cannot be loaded, an alert is shown whose listener finishes the activity.
 */
package br.com.selsaren.AG.gui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import br.com.selsaren.AG.Global;
import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodanteItem;
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodante;
import br.com.selsaren.AG.model.FrotaMaterialRodante;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;

/**
 * Lados (agregados) de uma ficha de medicao aberta, cada um com a quantidade de itens verificados.
 * Iniciada com o extra MEDICAO_NUMEDOCU (long); tocar num lado abre
 * ListaMedicaoMaterialRodanteInforme com MEDICAO_NUMEDOCU e MEDICAO_AGRECTRL do lado.
 */
public class ListaMedicaoMaterialRodanteAgregado extends BaseActivity {

    /**
     * Document number read from EXTRA_MEDICAO_NUMEDOCU, or -1 when the extra is missing. It is
     * reused for the sheet lookup and the item counts, and is passed on to the detail screen.
     */
    private long numeDocu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_medicao_material_rodante_agregado);

        setActionBar(R.string.ACTION_BAR_LISTA_MEDICAO, R.string.ACTION_BAR_INFORMES);

        numeDocu = getIntent().getLongExtra(Global.EXTRA_MEDICAO_NUMEDOCU, -1);

        // The back button only finishes this screen.
        findViewById(R.id.lista_medicao_material_rodante_agregado_bt_voltar).setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recarregado a cada volta dos apontamentos, para as quantidades ficarem em dia.
        atualizar();
    }

    private void atualizar() {
        // Reads the sheet header and both sides for numeDocu. A null result is treated as an error
        // in the parameters.
        DadosFichaMedicaoMaterialRodante dadosFicha = new DBMedicaoMaterialRodante().getDadosFichaMedicaoMaterialRodanteByDoc(numeDocu);

        if (dadosFicha == null) {
            // The alert's listener finishes the activity, and the return keeps the text fields and
            // rows from being filled without data.
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_RECUPERAR_DADOS) + getString(R.string.G_ERRO_PARAMETROS), view -> finish());
            return;
        }

        ((TextView) findViewById(R.id.lista_medicao_material_rodante_agregado_tv_frota)).setText(String.format("%s %s", getString(R.string.FROTA_), dadosFicha.getFrota()));
        ((TextView) findViewById(R.id.lista_medicao_material_rodante_agregado_tv_docu)).setText(String.format("%s %s", getString(R.string.DOC_), dadosFicha.getNumeDocu()));

        // The right side is handled first, then the left. Each call shows or hides only its own
        // row, so a sheet with one side shows a single row.
        configuraLado(dadosFicha.getFrotaMaterialRodanteLadoDireito(),
                R.id.lista_medicao_material_rodante_agregado_ll_lado_direito,
                R.id.lista_medicao_material_rodante_agregado_tv_lado_direito,
                R.id.lista_medicao_material_rodante_agregado_tv_qtd_direito);

        configuraLado(dadosFicha.getFrotaMaterialRodanteLadoEsquerdo(),
                R.id.lista_medicao_material_rodante_agregado_ll_lado_esquerdo,
                R.id.lista_medicao_material_rodante_agregado_tv_lado_esquerdo,
                R.id.lista_medicao_material_rodante_agregado_tv_qtd_esquerdo);
    }

    /**
     * Um lado ausente na ficha fica escondido.
     */
    private void configuraLado(FrotaMaterialRodante lado, int idLinha, int idDescricao, int idQuantidade) {
        View linha = findViewById(idLinha);

        if (lado == null) {
            linha.setVisibility(View.GONE);
            return;
        }
        linha.setVisibility(View.VISIBLE);

        // A null or empty component number shows "-", giving text such as "<side> - <label> -".
        String numero = lado.getNumeagre() == null || lado.getNumeagre().isEmpty() ? "-" : lado.getNumeagre();
        ((TextView) findViewById(idDescricao)).setText(String.format("%s - %s %s", Global.getLadoDescricao(this, lado.getLado()), getString(R.string.N_COMP_), numero));

        // Item counts keyed by item status for this document and side. SparseIntArray.get returns
        // 0 for a missing key, so a status with no items adds nothing.
        SparseIntArray quantidades = new DBMedicaoMaterialRodanteItem().getInfoQtdItens(numeDocu, lado.getAgrectrl(), false, false);
        // Verified items are those informed OK plus those informed not OK. For example, 3 OK, 1
        // not OK and 10 in total display "[ 4 / 10 ]".
        int verificados = quantidades.get(Global.C_ITEM_STATUS_INFORMADO_OK) + quantidades.get(Global.C_ITEM_STATUS_INFORMADO_NOK);
        ((TextView) findViewById(idQuantidade)).setText(String.format("%s: [ %s / %s ]", getString(R.string.QTD_ITEM_VERIFICADOS), verificados, quantidades.get(Global.C_ITEM_STATUS_TODOS)));

        // The listener is set again on every refresh and captures the current side. The detail
        // screen therefore gets that side's agrectrl together with the document.
        linha.setOnClickListener(view -> {
            Intent intent = new Intent(this, ListaMedicaoMaterialRodanteInforme.class);
            intent.putExtra(Global.EXTRA_MEDICAO_NUMEDOCU, numeDocu);
            intent.putExtra(Global.EXTRA_MEDICAO_AGRECTRL, lado.getAgrectrl());
            startActivity(intent);
        });
    }
}
