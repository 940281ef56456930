/*
 * Declares what one query screen over a table of records supplies: its title, layout and menu ids,
 * the columns it shows and sorts by, the list rows for given filters, and per-row details, photos,
 * signature, print data and map points. Rows travel as DadosConsulta objects keyed by query
 * column, and a row taken from the list is passed back to the per-row methods such as
 * getDocumento, getDetalhes and getImpressao. Each of the two text filters comes with a title, a
 * field id and name, a description and a check method.
 */
package br.com.selsaren.database;

import android.content.Context;
import android.view.View;

import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.DadosDetalheConsulta;
import br.com.selsaren.gui.consulta.DadosFotoConsulta;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.gui.consulta.ListaConsulta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Consulta de uma tabela de fichas: titulo, colunas exibidas, ordenacoes, filtros, lista,
 * detalhes, fotos, assinatura, impressao e pontos do mapa. Cada linha e um DadosConsulta com as
 * colunas da consulta como chave.
 */
public interface DBConsulta
{
	String getTituloConsulta(Context context);

	int getVersaoConsulta();

	int getMenuConsulta();

	int getLayoutCabecalho();

	String getLegenda(Context context);

	/** rotulo exibido -> coluna (chave do DadosConsulta) */
	DadosConsulta getCamposExibicao(Context context);

	/**
	 * Same contract as getCamposExibicao, for the rows built by getConsultaBT.
	 */
	DadosConsulta getCamposExibicaoBT(Context context);

	HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context);

	/** rotulo exibido -> clausula ORDER BY */
	DadosConsulta getCamposOrdenacao(Context context);

	/**
	 * Builds the list rows for the filters chosen on screen, and passes any failure to the caller
	 * as an exception.
	 */
	ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados filtros) throws Exception;

	/**
	 * Same list, with each filter passed as a separate string.
	 */
	ArrayList<DadosConsulta> getConsulta(Context context, String tipoData, String dataInicial, String dataFinal, String situacao,
			String ordenacao, String filtro1, String filtro2) throws Exception;

	ArrayList<DadosConsulta> getConsultaBT(Context context, ArrayList<String[]> registros) throws Exception;

	/**
	 * Item rows for the given documento and envio, grouped in lists under string keys.
	 */
	HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String documento, String envio) throws Exception;

	List<FichaGPS> getConsultaGPS(Context context, PersonalizacaoMapa personalizacaoMapa) throws Exception;

	String getDocumento(DadosConsulta dados);

	ArrayList<DadosDetalheConsulta> getDetalhes(Context context, DadosConsulta dados);

	ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta dados);

	DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta dados);

	DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta dados);

	Impressao getImpressao(DadosConsulta dados);

	View getViewItemPersonalizada(Context context, DadosConsulta dados);

	/**
	 * Returns whether the menu item given by idItemMenu was handled for the list.
	 */
	boolean onContextMenuItemSelected(ListaConsulta listaConsulta, int idItemMenu);

	String getTitleFiltro1(Context context);

	String getTitleFiltro2(Context context);

	int getFieldIDFiltro1();

	int getFieldIDFiltro2();

	String getFieldNameFiltro1();

	String getFieldNameFiltro2();

	String getDescricaoFiltro1(String filtro);

	String getDescricaoFiltro2(String filtro);

	/**
	 * Checks the text typed for the first filter and signals a rejected value by throwing.
	 */
	void consisteFiltro1(Context context, String filtro) throws Exception;

	void consisteFiltro2(Context context, String filtro) throws Exception;
}
