/*
 * Ties the MODELO_AGREGADO table, identified by CODIMOAG with a DESCRICAO, to the shared Tabela
 * routines. Reloading from JSON, checking a key, searching and fetching a description each call an
 * inherited helper with this table's column names.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

/**
 * Classe Responsavel por gerenciar a tabela "MODELO_AGREGADO".
 * 
 */
public class TabModeloAgregado extends Tabela
{
	/** SCRIPT DDL da Tabela TBL_MODELO_AGREGADO */
	public static String SCRIPT_MODELO_AGREGADO = "CREATE TABLE MODELO_AGREGADO ("
			+ "    CODIMOAG INTEGER(5), DESCRICAO VARCHAR2(40))";
	/* Index das tabela */
	public static String SCRIPT_MODELO_AGREGADO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_MODELO_AGREGADO ON MODELO_AGREGADO (CODIMOAG ASC)";

	/** Nome da Tabela */
	public final static String TBL_MODELO_AGREGADO = "MODELO_AGREGADO";

	/** Fields da Tabela */
	public final static String FLD_CODIGO = "CODIMOAG";
	public final static String FLD_DESCRICAO = "DESCRICAO";

	public TabModeloAgregado()
	{
		// Column order CODIMOAG, DESCRICAO is what the base class is given for this table.
		super(new DBSqlDDL_AG(), TBL_MODELO_AGREGADO, new String[] {FLD_CODIGO, FLD_DESCRICAO});
	}

	/**
	 * Método responsável por atualizar a tabela de MODELO_AGREGADO a partir do JSON informado.
	 * 
	 * @throws Exception
	 */
	@Override
	public void atualizaTabela(final Context pContext, final String pJson) throws Exception
	{
		super.atualizaTabelaCodigoDescricaoJson(pContext, pJson);
	}

	@Override
	public boolean consistencia(final Context pContext, final String[] pDados) throws Exception
	{
		// Key check on CODIMOAG alone, labelled with R.string.AGREGADO_MODELO.
		return super.consistencia(pContext, new String[] {FLD_CODIGO}, pDados, R.string.AGREGADO_MODELO);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(final int pTipoExibicao, final int pTipoLocalizacao,
			final int pChaveFiltro, final ParametrosPesquisa pParametros) throws Exception
	{
		// CODIMOAG is used as the code column and DESCRICAO as the text column in the generic
		// search.
		return super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, pTipoExibicao, pTipoLocalizacao,
				pChaveFiltro, pParametros);
	}

	public String getDescricao(String pStrCodigo)
	{
		// Passes the table name, CODIMOAG as the single key column and DESCRICAO as the field to
		// return, with the given code as the key value.
		String           strDescricao = super.getDescricao(TBL_MODELO_AGREGADO, new String[] {FLD_CODIGO}, FLD_DESCRICAO,
					new String[] {pStrCodigo});
		return strDescricao;
	}

	@Override
	public String getDescricao(ParametrosPesquisa pParametros)
	{
		String strDescricao = "";
		String strCODIGO = pParametros.getInfo(R.integer.CAMPO);
		// A null CAMPO returns an empty string at once; otherwise the code goes through the
		// overload above.
		if (strCODIGO != null)
		{
			strDescricao = getDescricao(strCODIGO);
		}
		return strDescricao;
	}

}
