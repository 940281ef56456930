/*
 * Shows the item list of the hosting TelaCadastro, which it reaches by casting requireActivity(),
 * so it only works inside that activity. atualiza builds a new adapter from the personalization on
 * each call and wires its edit and remove callbacks back to the activity. The add button calls
 * novoItem, and TelaCadastro calls atualiza whenever items change or the list is shown.
 */
package br.com.selsaren.gui.cadastro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.selsaren.AG.R;
import br.com.selsaren.cadastro.ListaItemAdapterUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Lista dos itens (tela 100) da ficha aberta na TelaCadastro, com o botao de novo item. As linhas vem do
 * adapter da personalizacao; o menu de cada linha edita ou remove o item.
 */
public class TelaCadastroFragmentLista extends Fragment {
    private ListView lvItens;
    private View tvVazio;
    private View btAdicionar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tela_cadastro_fragment_lista, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        lvItens = view.findViewById(R.id.tela_cadastro_fragment_lista_lv_itens);
        tvVazio = view.findViewById(R.id.tela_cadastro_fragment_lista_tv_vazio);
        btAdicionar = view.findViewById(R.id.tela_cadastro_fragment_lista_bt_adicionar);
        // novoItem may first validate header fields and show dialogs before the item screen opens.
        btAdicionar.setOnClickListener(v -> ((TelaCadastro) requireActivity()).novoItem());
        atualiza();
    }

    public void atualiza() {
        // lvItens is null until onViewCreated, so earlier calls from the activity are ignored;
        // onViewCreated refreshes the list itself.
        if (lvItens == null) {
            return;
        }
        final TelaCadastro telaCadastro = (TelaCadastro) requireActivity();
        ArrayList<Hashtable<String, String>> itens = telaCadastro.getFieldsFicha().getArrayListItem(TelaCadastro.C_TELA_ITENS);
        ListaItemAdapterUtil util = new ListaItemAdapterUtil() {
            @Override
            public void editarItem(int position) {
                telaCadastro.editarItem(position);
            }

            @Override
            public void removerItem(int position) {
                telaCadastro.removerItem(position);
            }
        };
        // A new adapter is created on every refresh over the live item list, so edits and removals
        // made in the activity show up after the next atualiza.
        lvItens.setAdapter(telaCadastro.personalizacao.getListaItemAdapter(telaCadastro, util,
                telaCadastro.getIDFichaItens(), itens));
        tvVazio.setVisibility(itens.isEmpty() ? View.VISIBLE : View.GONE);
        // The personalization decides on each refresh whether new items may be added.
        btAdicionar.setEnabled(telaCadastro.personalizacao.habilitarTelaCadastroListaItem(telaCadastro, this));
    }
}
