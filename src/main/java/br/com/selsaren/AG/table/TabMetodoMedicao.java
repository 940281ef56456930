/*
 * Binds the METODO_MEDICAO table, a CODIGO and a DESCRICAO per measuring method, to the generic
 * code/description handling of Tabela. The JSON reload, the key check, the search and the
 * description lookup all delegate to inherited helpers with this table's column names.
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
 * Classe Responsavel por gerenciar a tabela "METODO_MEDICAO".
 * 
 */
public class TabMetodoMedicao extends Tabela
{
	/** SCRIPT DDL da Tabela TBL_METODO_MEDICAO */
	public static String SCRIPT_METODO_MEDICAO = "CREATE TABLE METODO_MEDICAO ("
			+ "    CODIGO INTEGER(5), DESCRICAO VARCHAR2(40))";
	/* Index das tabela */
	public static String SCRIPT_METODO_MEDICAO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_METODO_MEDICAO ON METODO_MEDICAO (CODIGO ASC)";

	/** Nome da Tabela */
	public final static String TBL_METODO_MEDICAO = "METODO_MEDICAO";

	/** Fields da Tabela */
	public final static String FLD_CODIGO = "CODIGO";
	public final static String FLD_DESCRICAO = "DESCRICAO";

	public TabMetodoMedicao()
	{
		// Column list in the order code, description, as the base class receives it.
		super(new DBSqlDDL_AG(), TBL_METODO_MEDICAO, new String[] {
				FLD_CODIGO,
				FLD_DESCRICAO});
	}

	/**
	 * Método responsável por atualizar a tabela de METODO_MEDICAO a partir do JSON informado.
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
		// CODIGO is the sole key column given to the base check, labelled with
		// R.string.METODO_MEDICAO.
		return super.consistencia(pContext, new String[] {FLD_CODIGO}, pDados, R.string.METODO_MEDICAO);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(final int pTipoExibicao, final int pTipoLocalizacao,
			final int pChaveFiltro, final ParametrosPesquisa pParametros) throws Exception
	{
		// CODIGO plays the code role and DESCRICAO the text role in the shared search.
		return super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, pTipoExibicao, pTipoLocalizacao,
				pChaveFiltro, pParametros);
	}

	public String getDescricao(String pStrCodigo)
	{
		// Asks the base class for DESCRICAO on METODO_MEDICAO, with CODIGO as the key column and
		// the given code as its value.
		String           strDescricao = super.getDescricao(TBL_METODO_MEDICAO, new String[] {FLD_CODIGO}, FLD_DESCRICAO,
					new String[] {pStrCodigo});
		return strDescricao;
	}

	@Override
	public String getDescricao(ParametrosPesquisa pParametros)
	{
		String strDescricao = "";
		String strCODIGO = pParametros.getInfo(R.integer.CAMPO);
		// Without a CAMPO value the result is an empty string and no lookup happens. For example,
		// CAMPO "5" goes to the overload above with key "5".
		if (strCODIGO != null)
		{
			strDescricao = getDescricao(strCODIGO);
		}
		return strDescricao;
	}

}
