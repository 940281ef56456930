/*
 * A modal dialog offers one button per query form that is enabled by boolean settings read from
 * ParametrosAG. Each button passes an integer code to consulta. Code 6 opens
 * ListaMedicaoMaterialRodanteConsulta; codes 0 to 5 each pick a DBTab that is handed to
 * FiltroConsulta, started for a result. A spinner listener writes the selected data source into
 * baseSelecionada, and consulta reads it to decide whether the filter screen opens. The static
 * runConsultaLocal repeats the code-to-table mapping for callers that skip the dialog.
 */
package br.com.selsaren.AG.gui.menus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.cadastro.PersonalizacaoTelaCamposAG;
import br.com.selsaren.AG.database.DBEliminacao;
import br.com.selsaren.AG.database.DBEliminacaoLote;
import br.com.selsaren.AG.database.DBMovimentacao;
import br.com.selsaren.AG.database.DBSubCompEliminacao;
import br.com.selsaren.AG.database.DBSubCompEliminacaoLote;
import br.com.selsaren.AG.database.DBSubCompMovimentacao;
import br.com.selsaren.AG.gui.ListaMedicaoMaterialRodanteConsulta;
import br.com.selsaren.AG.online.ConfiguracaoMenuSincronismoIAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.consulta.FiltroConsulta;

public class MenuConsulta extends Dialog {

    /**
     * Only when baseSelecionada equals this value does consulta open the filter screen.
     */
    private static final int LOCAL = 0;

    private Activity activity;
    /**
     * Defaults to 0. When the spinner is hidden and has no adapter, the listener never fires, so
     * the value stays 0 and queries use the local base.
     */
    private int baseSelecionada;

    public MenuConsulta(Activity activity) {
        super(activity, R.style.AppTheme_Dialog);
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.dialog_menu_consulta);
        setCanceledOnTouchOutside(false);
        this.activity = activity;
        Spinner spin = findViewById(R.id.dialog_consulta_selecao);
        // The data source choice appears only when Bluetooth sync is in use. Otherwise the spinner
        // is hidden and its adapter cleared.
        if (new ConfiguracaoMenuSincronismoIAG().utilizaBlueTooth()) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_item, activity.getResources().getStringArray(R.array.id_base_consulta));
            spin.setAdapter(adapter);
        } else {
            spin.setVisibility(View.GONE);
            spin.setAdapter(null);
        }
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // ArrayAdapter returns the position as the item id. Choosing the first entry
                // therefore gives 0, which matches LOCAL.
                baseSelecionada = (int) l;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Visibility and click handlers are settled here, before show(), so the dialog opens in
        // its final layout.
        configOpcaoComponente();
        configOpcaoSubcomponente();
        configOpcaoMaterialRodante();
        // The constructor displays the dialog itself, so callers only need to create an instance.
        show();
    }

    /**
     * The component heading stays visible if any of its three forms is enabled. Each button has
     * its own flag and sends code 0 (movement), 1 (elimination) or 2 (lot elimination).
     */
    private void configOpcaoComponente() {
        /**Habilita a opcao de Componente*/
        boolean habilita = ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_MOVIMENTACAO)
                || ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_ELIMINACAO)
                || ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_ELIMINACAO_LOTE);
        findViewById(R.id.dialog_consulta_lb_comp).setVisibility(habilita ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_ficha_movi).setVisibility(ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_MOVIMENTACAO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_ficha_movi).setOnClickListener(view -> consulta(0));
        findViewById(R.id.dialog_consulta_ficha_elim).setVisibility(ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_ELIMINACAO) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_ficha_elim).setOnClickListener(view -> consulta(1));
        findViewById(R.id.dialog_consulta_ficha_ello).setVisibility(ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_ELIMINACAO_LOTE) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_ficha_ello).setOnClickListener(view -> consulta(2));
    }


    /**
     * These codes are not in layout order: movement sends 5, elimination 3 and lot elimination 4.
     * They must match the switch in consulta. The heading and first separator show together when
     * any flag is set.
     */
    private void configOpcaoSubcomponente() {
        /**Habilita a opcao de Subcomponente*/
        boolean habilita = ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_HABILITA_FICHA_MOVIMENTA)
                || ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_HABILITA_FICHA_ELIMINA)
                || ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_HABILITA_FICHA_ELIMINA_LOTE);
        findViewById(R.id.dialog_consulta_lb_subcomp).setVisibility(habilita ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_vw_separador_1).setVisibility(habilita ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_ficha_subcomp_movi).setVisibility(ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_HABILITA_FICHA_MOVIMENTA) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_ficha_subcomp_movi).setOnClickListener(view -> consulta(5));
        findViewById(R.id.dialog_consulta_ficha_subcomp_elim).setVisibility(ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_HABILITA_FICHA_ELIMINA) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_ficha_subcomp_elim).setOnClickListener(view -> consulta(3));
        findViewById(R.id.dialog_consulta_ficha_subcomp_ello).setVisibility(ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_HABILITA_FICHA_ELIMINA_LOTE) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_ficha_subcomp_ello).setOnClickListener(view -> consulta(4));
    }


    /**
     * A single flag controls the heading, the second separator and the button, which sends code 6.
     */
    private void configOpcaoMaterialRodante() {
        /**Habilita a opcao de Material Rodante*/
        boolean habilita = ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_MATE_RODANTE);
        findViewById(R.id.dialog_consulta_lb_material_rodante).setVisibility(habilita ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_vw_separador_2).setVisibility(habilita ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_ficha_medicao_material_rodante).setVisibility(ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_FICHA_MATE_RODANTE) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_consulta_ficha_medicao_material_rodante).setOnClickListener(view -> consulta(6));
    }


    /**
     * Code 6 goes straight to the list activity. Codes 0 to 5 choose which table FiltroConsulta
     * queries.
     */
    private void consulta(int tipo) {
        if (tipo == 6) {
            activity.startActivity(new Intent(getContext(), ListaMedicaoMaterialRodanteConsulta.class));
        } else {
            // Starts as null and is set only by a matching case below.
            DBTab consulta = null;
            switch (tipo) {
                case 0:
                    consulta = new DBMovimentacao();
                    break;
                case 1:
                    consulta = new DBEliminacao();
                    break;
                case 2:
                    consulta = new DBEliminacaoLote();
                    break;
                case 3:
                    consulta = new DBSubCompEliminacao();
                    break;
                case 4:
                    consulta = new DBSubCompEliminacaoLote();
                    break;
                case 5:
                    consulta = new DBSubCompMovimentacao();
                    break;
            }

            // If a base other than LOCAL is selected, no screen starts, but the dialog is still
            // closed below.
            if (baseSelecionada == LOCAL) {
                Intent consultar = new Intent(getContext(), FiltroConsulta.class)
                        .putExtra("CONSULTA_DB", consulta)
                        .putExtra("PERSONALIZACAO", new PersonalizacaoTelaCamposAG());
                // The calling activity receives the result in onActivityResult with request code
                // 900.
                activity.startActivityForResult(consultar,900);
            }
        }
        // Runs for every button, so the dialog closes whichever option is chosen.
        dismiss();
    }

    /**
     * Uses the same 0 to 5 codes as consulta but has no base check and no dialog. It always starts
     * FiltroConsulta with request code 900.
     */
    public static void runConsultaLocal(Activity activity, int tipo){
        DBTab consulta = null;
        switch (tipo) {
            case 0:
                consulta = new DBMovimentacao();
                break;
            case 1:
                consulta = new DBEliminacao();
                break;
            case 2:
                consulta = new DBEliminacaoLote();
                break;
            case 3:
                consulta = new DBSubCompEliminacao();
                break;
            case 4:
                consulta = new DBSubCompEliminacaoLote();
                break;
            case 5:
                consulta = new DBSubCompMovimentacao();
                break;
        }
        // The Intent is built from the given activity because no dialog context exists in this
        // static path.
        Intent consultar = new Intent(activity, FiltroConsulta.class)
                .putExtra("CONSULTA_DB", consulta)
                .putExtra("PERSONALIZACAO", new PersonalizacaoTelaCamposAG());
        activity.startActivityForResult(consultar,900);
    }




}
