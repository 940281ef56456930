/*
 * Lists the rows that the table's getConsulta returns for the chosen filters and runs per-row
 * actions. onCreate queries once and builds one text per row from getCamposExibicao. A tap builds
 * an option dialog from the table's menu resource, plus the signature entry when the table
 * provides it, and dispatches the choice, first to the table's own handler and then to details,
 * photos, items, printing or signature. Items are grouped by getConsultaItens. With
 * DBConsultaComItens an item can show its own photos or its full text.
 */
package br.com.selsaren.gui.consulta;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;
import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.database.DBConsultaComItens;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.util.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registros encontrados por getConsulta da classe de banco com os filtros de FiltroConsulta,
 * cada um exibido pelos campos de getCamposExibicao. Tocar num registro oferece as opcoes do menu
 * getMenuConsulta (detalhes, fotos, itens, impressao) e, quando a classe a tem, a assinatura.
 */
public class ListaConsulta extends AppCompatActivity {

    /** Valor de ENVIO que nenhum item tem: getConsultaItens traz todos os itens do documento. */
    private static final String ENVIO_TODOS = "-1";

    private DBTab tabela;
    private DBConsulta consulta;
    /**
     * Kept in the same order as the list texts, so a tapped position indexes both.
     */
    private ArrayList<DadosConsulta> registros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_consulta);

        tabela = getIntent().getParcelableExtra(FiltroConsulta.EXTRA_CONSULTA_DB);
        consulta = (DBConsulta) tabela;
        FiltrosSelecionados filtros = (FiltrosSelecionados) getIntent().getSerializableExtra(FiltroConsulta.EXTRA_FILTROS);
        setTitle(consulta.getTituloConsulta(this));

        try {
            // On failure an alert is shown and the screen goes on with an empty list, which
            // displays the empty message.
            registros = consulta.getConsulta(this, filtros);
        } catch (Exception e) {
            registros = new ArrayList<>();
            new DialogAlerta(this, getString(R.string.G_A000), e.getMessage(), null);
        }

        findViewById(R.id.lista_consulta_tv_vazia).setVisibility(registros.isEmpty() ? View.VISIBLE : View.GONE);

        DadosConsulta campos = consulta.getCamposExibicao(this);
        ArrayList<String> textos = new ArrayList<>();
        for (DadosConsulta registro : registros)
            textos.add(montaTexto(campos, registro));

        ListView lista = findViewById(R.id.lista_consulta_lv_registros);
        lista.setAdapter(new ArrayAdapter<>(this, R.layout.lista_consulta_item, textos));
        // The position is valid for registros because textos was built from it in the same order.
        lista.setOnItemClickListener((adapterView, view, posicao, id) -> exibeOpcoes(registros.get(posicao)));
    }

    /**
     * Rotulo e valor de cada campo; as chaves "QUEBRA_LINHA_n" quebram a linha.
     */
    private String montaTexto(DadosConsulta campos, DadosConsulta registro) {
        // E.g. fields {"Doc"->"DOCUMENTO", "QUEBRA_LINHA_1"->any, "Qtd"->"QTD"} and row
        // {DOCUMENTO=12, QTD=3} give "Doc: 12  \nQtd: 3"; a column missing from the row prints
        // "null", and trim only strips the ends.
        StringBuilder texto = new StringBuilder();
        for (Map.Entry<String, String> campo : campos.entrySet()) {
            if (campo.getKey().startsWith("QUEBRA_LINHA"))
                texto.append("\n");
            else
                texto.append(campo.getKey()).append(": ").append(registro.getDado(campo.getValue())).append("  ");
        }
        return texto.toString().trim();
    }

    /**
     * As opcoes vem do recurso de menu da classe de banco; onContextMenuItemSelected da classe
     * pode tratar a opcao antes da tela.
     */
    private void exibeOpcoes(DadosConsulta registro) {
        // The popup menu is never shown; it only serves to inflate the table's menu resource so
        // the item ids and titles can be copied into parallel lists for the AlertDialog.
        Menu menu = new PopupMenu(this, findViewById(R.id.lista_consulta_lv_registros)).getMenu();
        getMenuInflater().inflate(consulta.getMenuConsulta(), menu);

        // Asked on each tap; a non-null result appends the signature option after the menu items.
        DadosAssinaturaConsulta assinatura = consulta.getDadosAssinaturaConsulta(this, registro);

        List<Integer> ids = new ArrayList<>();
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
            titulos.add(menu.getItem(i).getTitle().toString());
        }
        if (assinatura != null) {
            ids.add(R.id.acao_consulta_assinatura);
            titulos.add(getString(R.string.CONSULTA_ASSINATURA));
        }

        new AlertDialog.Builder(this)
                .setTitle(consulta.getTituloConsulta(this) + " " + consulta.getDocumento(registro))
                .setItems(titulos.toArray(new String[0]), (dialog, which) -> executaOpcao(registro, ids.get(which), assinatura))
                .show();
    }

    private void executaOpcao(DadosConsulta registro, int idOpcao, DadosAssinaturaConsulta assinatura) {
        // The table's handler runs first; returning true consumes the option and skips the
        // built-in actions.
        if (consulta.onContextMenuItemSelected(this, idOpcao))
            return;

        if (idOpcao == R.id.acao_consulta_detalhes) {
            exibeDetalhes(registro);
        } else if (idOpcao == R.id.acao_consulta_fotos) {
            exibeFotos(consulta.getDadosFotoConsulta(this, registro));
        } else if (idOpcao == R.id.acao_consulta_itens) {
            exibeItens(registro);
        } else if (idOpcao == R.id.acao_consulta_imprimir) {
            // The printable content comes from getImpressao and reaches PrinterActivity as the
            // extra "IMPRESSAO".
            startActivity(new Intent(this, PrinterActivity.class).putExtra("IMPRESSAO", consulta.getImpressao(registro)));
        } else if (idOpcao == R.id.acao_consulta_assinatura) {
            startActivity(new Intent(this, ConsultaAssinatura.class).putExtra(ConsultaAssinatura.EXTRA_DADOS_ASSINATURA, assinatura));
        }
    }

    private void exibeDetalhes(DadosConsulta registro) {
        // Null details give an empty message; each line is "label: value".
        ArrayList<DadosDetalheConsulta> detalhes = consulta.getDetalhes(this, registro);

        StringBuilder texto = new StringBuilder();
        if (detalhes != null) {
            for (DadosDetalheConsulta detalhe : detalhes) {
                // Alguns rotulos ja chegam com os dois pontos.
                String titulo = detalhe.getTitulo().endsWith(":") ? detalhe.getTitulo() : detalhe.getTitulo() + ":";
                texto.append(titulo).append(" ").append(detalhe.getValor()).append("\n");
            }
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.MENU_CONSULTA_DETALHES)
                .setMessage(texto.toString().trim())
                .setPositiveButton(R.string.G_BTN_OK, null)
                .show();
    }

    /**
     * Itens do documento, por grupo (getConsultaItens) e exibidos pelos campos do grupo
     * (getCamposExibicaoItem). Numa classe com itens, tocar num item oferece o menu do item.
     */
    private void exibeItens(DadosConsulta registro) {
        HashMap<String, ArrayList<DadosConsulta>> grupos;
        try {
            // ENVIO_TODOS matches no item's ENVIO value, so the query returns all items of the
            // document.
            grupos = consulta.getConsultaItens(this, consulta.getDocumento(registro), ENVIO_TODOS);
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_A000), e.getMessage(), null);
            return;
        }
        // Display fields are looked up per group key; groups come in HashMap iteration order, so
        // their order is not fixed, and each item text starts with its group name on its own line.
        HashMap<String, DadosConsulta> camposGrupos = consulta.getCamposExibicaoItem(this);

        List<DadosConsulta> itens = new ArrayList<>();
        List<String> textos = new ArrayList<>();
        if (grupos != null) {
            for (Map.Entry<String, ArrayList<DadosConsulta>> grupo : grupos.entrySet()) {
                if (grupo.getValue() == null)
                    continue;
                for (DadosConsulta item : grupo.getValue()) {
                    itens.add(item);
                    textos.add(grupo.getKey() + "\n" + montaTexto(camposGrupos.get(grupo.getKey()), item));
                }
            }
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.MENU_CONSULTA_ITENS)
                .setItems(textos.toArray(new String[0]), (dialog, which) -> exibeOpcoesItem(itens.get(which), textos.get(which)))
                .setPositiveButton(R.string.G_BTN_OK, null)
                .show();
    }

    private void exibeOpcoesItem(DadosConsulta item, String texto) {
        // For tables without item support, tapping an item does nothing.
        if (!(consulta instanceof DBConsultaComItens))
            return;
        DBConsultaComItens consultaItens = (DBConsultaComItens) consulta;

        Menu menu = new PopupMenu(this, findViewById(R.id.lista_consulta_lv_registros)).getMenu();
        getMenuInflater().inflate(consultaItens.getMenuConsultaItem(), menu);

        List<Integer> ids = new ArrayList<>();
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
            titulos.add(menu.getItem(i).getTitle().toString());
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.ITEM)
                .setItems(titulos.toArray(new String[0]), (dialog, which) -> {
                    // The photos option loads the item's photos; any other option shows the item's
                    // text in a dialog.
                    if (ids.get(which) == R.id.acao_consulta_fotos)
                        exibeFotos(consultaItens.getDadosFotoConsultaItem(this, item));
                    else
                        new AlertDialog.Builder(this).setTitle(R.string.ITEM).setMessage(texto).setPositiveButton(R.string.G_BTN_OK, null).show();
                })
                .show();
    }

    /**
     * Fotos gravadas (tabela FOTO) do tipo, documento e item.
     */
    private void exibeFotos(DadosFotoConsulta dadosFoto) {
        // Only slots whose file exists are kept, so the empty padding slots from loadFotos drop
        // out; a null dadosFoto leads straight to the no-photos toast.
        List<Foto> fotos = new ArrayList<>();
        if (dadosFoto != null) {
            for (Foto foto : TelaFotoUtil.loadFotos(this, dadosFoto.getDocumento(), dadosFoto.getItem(), dadosFoto.getTipo(), dadosFoto.getConfiguracaoOnline())) {
                if (foto.getFile() != null && foto.getFile().exists())
                    fotos.add(foto);
            }
        }

        if (fotos.isEmpty()) {
            Global.exibeMensagemToast(this, getString(R.string.CONSULTA_SEM_FOTOS));
            return;
        }

        LinearLayout painel = new LinearLayout(this);
        painel.setOrientation(LinearLayout.VERTICAL);
        for (Foto foto : fotos) {
            TextView titulo = new TextView(this);
            titulo.setText(foto.getTitulo());
            painel.addView(titulo);

            ImageView imagem = new ImageView(this);
            imagem.setAdjustViewBounds(true);
            // Each photo is decoded at full size; decodeFile returns null for an unreadable file,
            // which leaves the image empty.
            imagem.setImageBitmap(BitmapFactory.decodeFile(foto.getFile().getAbsolutePath()));
            painel.addView(imagem);
        }
        ScrollView rolagem = new ScrollView(this);
        rolagem.addView(painel);

        new AlertDialog.Builder(this)
                .setTitle(dadosFoto.getTitulo())
                .setView(rolagem)
                .setPositiveButton(R.string.G_BTN_OK, null)
                .show();
    }
}
