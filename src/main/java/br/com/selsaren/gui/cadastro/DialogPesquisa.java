/*
 * Builds a search dialog over a Tabela, with a spinner of search forms, a text box, a search
 * button and a result list. The constructor shows the dialog at once and runs a first search with
 * form 2 and no text. Each later search copies the caller's fixed parameters into a fresh
 * ParametrosPesquisa, adds the typed text unless form 2 is chosen, and refills the parallel lists
 * codigos and linhas behind the list adapter. Tapping row n closes the dialog and passes
 * codigos[n] to the Selecao callback, while query errors are shown in the empty-list label.
 */
package br.com.selsaren.gui.cadastro;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.selsaren.AG.R;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lista de pesquisa de um campo (Tabela.pesquisa). A posicao da forma escolhida e a coluna pesquisada
 * (2 = todos, sem texto); o texto digitado vai em R.integer.CAMPO. Ao tocar numa linha devolve o CODIGO.
 */
public class DialogPesquisa {
    /**
     * Spinner position meaning all records: a search with it sends no text parameter, and the
     * first search uses this form when the dialog opens.
     */
    private static final int C_FORMA_TODOS = 2;

    /**
     * Receives the CODIGO of the tapped row, after the dialog has already been dismissed.
     */
    public interface Selecao {
        void onSelecao(String codigo);
    }

    private final Context context;
    private final Tabela tabela;
    private final ParametrosPesquisa parametros;
    private final int tipoExibicao;
    private final int ordenacao;
    /**
     * codigos and linhas stay parallel, so index i of both describes the same record. Because
     * linhas backs the adapter, a tapped row position maps straight to codigos.
     */
    private final ArrayList<String> codigos = new ArrayList<>();
    private final ArrayList<String> linhas = new ArrayList<>();
    /**
     * The adapter wraps linhas itself, so pesquisar only edits that list and then calls
     * notifyDataSetChanged.
     */
    private final ArrayAdapter<String> adapter;
    private final TextView tvVazio;

    public DialogPesquisa(Context context, Tabela tabela, ParametrosPesquisa parametros, int idArrayFormas,
                          int tipoExibicao, int ordenacao, final Selecao selecao) {
        this.context = context;
        this.tabela = tabela;
        this.parametros = parametros;
        this.tipoExibicao = tipoExibicao;
        this.ordenacao = ordenacao;

        View view = View.inflate(context, R.layout.dialog_pesquisa, null);
        final Spinner spForma = view.findViewById(R.id.dialog_pesquisa_sp_forma);
        final EditText etTexto = view.findViewById(R.id.dialog_pesquisa_et_texto);
        ListView lvResultado = view.findViewById(R.id.dialog_pesquisa_lv_resultado);
        tvVazio = view.findViewById(R.id.dialog_pesquisa_tv_vazio);

        spForma.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                context.getResources().getStringArray(idArrayFormas)));
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, linhas);
        lvResultado.setAdapter(adapter);

        // show() returns the dialog already visible; its reference is kept so the row listener can
        // dismiss it on selection.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.DIALOG_PESQUISA_TITULO)
                .setView(view)
                .setNegativeButton(R.string.G_BTN_CANCELAR, null)
                .show();

        // The spinner position is passed as the form, so the order of entries in idArrayFormas
        // must match the forms that Tabela.pesquisa expects.
        view.findViewById(R.id.dialog_pesquisa_bt_pesquisar).setOnClickListener(
                v -> pesquisar(spForma.getSelectedItemPosition(), etTexto.getText().toString()));
        lvResultado.setOnItemClickListener((parent, v, posicao, id) -> {
            dialog.dismiss();
            selecao.onSelecao(codigos.get(posicao));
        });

        // Initial load of every record; the spinner is not moved to position 2 and still shows its
        // default selection.
        pesquisar(C_FORMA_TODOS, "");
    }

    private void pesquisar(int forma, String texto) {
        // Both lists are cleared first, so a failed query never leaves rows from the previous
        // search.
        codigos.clear();
        linhas.clear();
        // A new parameters object for each search leaves the caller's parametros untouched when
        // the text is added.
        ParametrosPesquisa parametrosPesquisa = new ParametrosPesquisa();
        if (parametros != null) {
            for (Map.Entry<Integer, String> parametro : parametros.get().entrySet()) {
                parametrosPesquisa.addParametro(parametro.getKey(), parametro.getValue());
            }
        }
        // Example: form 0 with text "ab" sends CAMPO="ab" beside the copied parameters, while form
        // 2 sends only the copied ones and ignores the text box.
        if (forma != C_FORMA_TODOS) {
            parametrosPesquisa.addParametro(R.integer.CAMPO, texto);
        }
        String erro = null;
        try {
            List<HashMap<String, String>> lista = tabela.pesquisa(forma, tipoExibicao, ordenacao, parametrosPesquisa);
            if (lista != null) {
                for (HashMap<String, String> registro : lista) {
                    codigos.add(registro.get("CODIGO"));
                    String descricao = registro.get("DESCRICAO_SPANNABLE");
                    // A prebuilt DESCRICAO_SPANNABLE is preferred; otherwise CODIGO "12" and
                    // DESCRICAO "Milho" give the row "12 - Milho".
                    linhas.add(descricao != null ? descricao : registro.get("CODIGO") + " - " + registro.get("DESCRICAO"));
                }
            }
        } catch (Exception e) {
            // The exception is caught so the dialog stays open, and its message takes the place of
            // the "none found" text. Rows added before the failure are kept.
            erro = e.getMessage();
        }
        adapter.notifyDataSetChanged();
        tvVazio.setText(erro != null ? erro : context.getString(R.string.DIALOG_PESQUISA_NENHUM));
        // The label, showing either the error or the default text, is visible only when no row was
        // collected.
        tvVazio.setVisibility(codigos.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
