/*
 * Adapter that turns each row of a list of field maps into a view for one of two batch-elimination
 * forms, chosen by idFicha: 136 for components and 140 for sub-components. Each map is keyed by
 * numeric field codes written as strings. The matching builder reads its four codes, formats
 * labelled text lines and hands them to configuraLinhas, which fills the numbered TextViews of an
 * inflated layout. getView then wires the item's menu area to ListaItemAdapterUtil and alternates
 * the row background.
 */
package br.com.selsaren.AG.cadastro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.table.TabMotivoEliminacao;
import br.com.selsaren.cadastro.ListaItemAdapterUtil;
import br.com.selsaren.util.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Objects;

public class ListaItemAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Rows shown by the adapter; each Hashtable maps a field code such as "8307" to its value.
     */
    private ArrayList<Hashtable<String, String>> lista;

    private ListaItemAdapterUtil listaItemAdapterUtil;
    /**
     * Selects the row builder in getView; values other than 136 and 140 produce no view.
     */
    private int idFicha;

    private String lbSbcp;
    private String lbComp;
    private String lbEntraMedia;
    private String lbElim;
    private String lbObs;

    ListaItemAdapter(Context ctx, ListaItemAdapterUtil listaItemAdapterUtil,
                     int idFicha, ArrayList<Hashtable<String, String>> lista) {
        this.ctx = ctx;
        this.idFicha = idFicha;
        this.lista = lista;
        this.listaItemAdapterUtil = listaItemAdapterUtil;
        // Each label is the resource text plus ": ", so a line reads label then value, and the
        // same strings are passed again as the label set in configuraLinhas.
        this.lbSbcp = this.ctx.getString(R.string.SUBCOMP) + ": ";
        this.lbComp = this.ctx.getString(R.string.COMPONENTE) + ": ";
        this.lbElim = this.ctx.getString(R.string.M_ELIMINACAO) + ": ";
        this.lbEntraMedia = this.ctx.getString(R.string.MEDIA_VIDA) + ": ";
        this.lbObs = this.ctx.getString(R.string.OBS) + ": ";
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    /**
     * Método utilizado para montar uma lista de eliminação de componentes por lote
     *
     * @param tabela Lista de campos que compõem o registro
     * @return Uma View
     */

    private View montaListaEliminacaoComponenteLote(Hashtable<String, String> tabela) {
        // Codes 8307 to 8310 hold the component, the elimination reason, the average-life flag and
        // the note.
        String codigoComponente = tabela.get(String.valueOf(8307));
        String codigoEliminacao = tabela.get(String.valueOf(8308));
        // The average-life field must be present, since requireNonNull throws a
        // NullPointerException when code 8309 is missing; "0" shows Não and any other value shows
        // Sim.
        String entraMediaVida = Objects.requireNonNull(tabela.get(String.valueOf(8309)))
                .equalsIgnoreCase("0") ? "Não" : "Sim";
        String observacao = tabela.get(String.valueOf(8310));
        ArrayList<StringBuilder> listaLinhas = new ArrayList<>();

        listaLinhas.add(new StringBuilder().append(lbComp).append(codigoComponente));

        // The reason code is followed by " - " and the description that TabMotivoEliminacao
        // returns for it.
        String descricaoMotivo = new TabMotivoEliminacao().getDescricao(codigoEliminacao);
        listaLinhas.add(new StringBuilder().append(lbElim).append(codigoEliminacao)
                .append(" - ").append(descricaoMotivo));
        listaLinhas.add(new StringBuilder().append(lbEntraMedia).append(entraMediaVida));
        // The note line is added only when it has non-blank text, so a row has either three lines
        // or four.
        if (observacao != null && !observacao.trim().isEmpty()) {
            listaLinhas.add(new StringBuilder().append(this.lbObs).append(observacao));
        }

        ArrayList<String> listaAux = new ArrayList<>();
        for (StringBuilder aux : listaLinhas) {
            if (aux != null) {
                listaAux.add(aux.toString());
            }
        }

        View layoutView = View.inflate(this.ctx, R.layout.cadastro_lista_item_linhas, null);
        return configuraLinhas(layoutView, listaAux);
    }

    /**
     * Método utilizado para montar a lista de eliminação de sub-componentes por lote
     *
     * @param hashtable Lista de campos que compõem o registro
     * @return Uma View
     */
    private View montaListaEliminacaoSubCompLote(Hashtable<String, String> hashtable) {
        // Same structure as the component builder, but it reads codes 8607 to 8610 and uses the
        // sub-component label; here code 8609 must be present.
        String codigoSubComponente = hashtable.get(String.valueOf(8607));
        String codigoEliminacao = hashtable.get(String.valueOf(8608));
        String entraMediaVida = Objects.requireNonNull(hashtable.get(String.valueOf(8609)))
                .equalsIgnoreCase("0") ? "Não" : "Sim";
        String observacao = hashtable.get(String.valueOf(8610));
        ArrayList<StringBuilder> listaLinhas = new ArrayList<>();

        listaLinhas.add(new StringBuilder().append(lbSbcp).append(codigoSubComponente));

        String descricaoMotivo = new TabMotivoEliminacao().getDescricao(codigoEliminacao);
        listaLinhas.add(new StringBuilder().append(lbElim).append(codigoEliminacao)
                .append(" - ").append(descricaoMotivo));
        listaLinhas.add(new StringBuilder().append(lbEntraMedia).append(entraMediaVida));
        if (observacao != null && !observacao.trim().isEmpty()) {
            listaLinhas.add(new StringBuilder().append(this.lbObs).append(observacao));
        }

        ArrayList<String> listaAux = new ArrayList<>();
        for (StringBuilder aux : listaLinhas) {
            if (aux != null) {
                listaAux.add(aux.toString());
            }
        }

        View layoutView = View.inflate(this.ctx, R.layout.cadastro_lista_item_linhas, null);
        return configuraLinhas(layoutView, listaAux);
    }

    /**
     * Método utilizado para montar o item de uma lista padrão
     *
     * @param view       View utilizada na visualização e configuração do item
     * @param listaItens Lista de campos que compõem o registro
     * @return Uma View
     */
    private View configuraLinhas(View view, ArrayList<String> listaItens) {
        int colorYellow = ContextCompat.getColor(this.ctx, R.color.amarelo_1);
        // The full label set and the yellow color go to StringUtil.setCorString with every line,
        // so the same call serves any line type from either form.
        String[] labels = new String[]{
                this.lbSbcp, this.lbComp, this.lbElim, this.lbEntraMedia, this.lbObs
        };

        // Line k of the list fills the view with id linha_k and makes it visible, for at most six
        // lines; views for lines that are absent keep the visibility the layout gives them.
        if (!listaItens.isEmpty()) {
            view.findViewById(R.id.linha_1).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_1)).setText(StringUtil.setCorString(listaItens.get(0), labels, colorYellow));
        }
        if (listaItens.size() >= 2) {
            view.findViewById(R.id.linha_2).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_2)).setText(StringUtil.setCorString(listaItens.get(1), labels, colorYellow));
        }
        if (listaItens.size() >= 3) {
            view.findViewById(R.id.linha_3).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_3)).setText(StringUtil.setCorString(listaItens.get(2), labels, colorYellow));
        }
        if (listaItens.size() >= 4) {
            view.findViewById(R.id.linha_4).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_4)).setText(StringUtil.setCorString(listaItens.get(3), labels, colorYellow));
        }
        if (listaItens.size() >= 5) {
            view.findViewById(R.id.linha_5).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_5)).setText(StringUtil.setCorString(listaItens.get(4), labels, colorYellow));
        }
        if (listaItens.size() >= 6) {
            view.findViewById(R.id.linha_6).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.linha_6)).setText(StringUtil.setCorString(listaItens.get(5), labels, colorYellow));
        }

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hashtable<String, String> tabela = this.lista.get(position);
        // convertView is not reused, so each call inflates a new layout through the builders.
        View view = null;

        // Only forms 136 and 140 have a builder; any other id leaves view null, and getView then
        // returns null.
        switch (this.idFicha) {
            case 136:
                view = montaListaEliminacaoComponenteLote(tabela);
                break;
            case 140:
                view = montaListaEliminacaoSubCompLote(tabela);
                break;
        }

        if (view != null) {
            // The listener captures position so the menu is opened for this row.
            view.findViewById(R.id.layout_opcao_menu_item_consulta).setOnClickListener(v -> this.listaItemAdapterUtil.showDialogMenu(v, position));

            // Alterna a cor de fundo entre itens pares e ímpares
            if (position % 2 == 0) {
                // Even positions such as 0 and 2 take selector_list; odd ones such as 1 and 3 take
                // selector_list_aux.
                view.setBackgroundResource(R.drawable.selector_list);
            } else {
                view.setBackgroundResource(R.drawable.selector_list_aux);
            }
        }

        return view;
    }
}
