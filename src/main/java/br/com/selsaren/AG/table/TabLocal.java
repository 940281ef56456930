/*
 * Maps the LOCAL lookup table, a code (CODILOCA) and a description, onto the shared Tabela
 * machinery. The DDL strings create the table and its code index, and each operation passes this
 * table's column names to an inherited helper. Reload from JSON, the key check, the
 * code/description search and the description lookup all run in Tabela.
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
 * Classe Responsavel por gerenciar a tabela "LOCAL".
 * 
 */
public class TabLocal extends Tabela
{
	/** SCRIPT DDL da Tabela TBL_LOCAL */
	public static String SCRIPT_LOCAL = "CREATE TABLE LOCAL (" + "    CODILOCA INTEGER(5), "
			+ "DESCRICAO VARCHAR2(40)" + ")";
	/* Index das tabela */
	public static String SCRIPT_LOCAL_INDEX = "CREATE INDEX IF NOT EXISTS IDX_LOCAL ON LOCAL (CODILOCA ASC)";

	/** Nome da Tabela */
	public final static String TBL_LOCAL = "LOCAL";

	/** Fields da Tabela */
	public final static String FLD_CODIGO = "CODILOCA";
	public final static String FLD_DESCRICAO = "DESCRICAO";

	public TabLocal()
	{
		// The column array fixes which fields the base class is given for LOCAL: code first, then
		// description.
		super(new DBSqlDDL_AG(), TBL_LOCAL, new String[] {
				FLD_CODIGO,
				FLD_DESCRICAO});
	}

	@Override
	public void atualizaTabela(final Context pContext, final String pJson) throws Exception
	{
		super.atualizaTabelaCodigoDescricaoJson(pContext, pJson);
	}

	@Override
	public boolean consistencia(final Context pContext, final String[] pDados) throws Exception
	{
		// Passes CODILOCA as the only key column and R.string.LOCAL as the label resource.
		return super.consistencia(pContext, new String[] {FLD_CODIGO}, pDados, R.string.LOCAL);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(final int pTipoExibicao, final int pTipoLocalizacao,
			final int pChaveFiltro, final ParametrosPesquisa pParametros) throws Exception
	{
		// CODILOCA takes the code role and DESCRICAO the text role in the shared search.
		return super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, pTipoExibicao, pTipoLocalizacao,
				pChaveFiltro, pParametros);
	}

	public String getDescricao(String pStrCodigo)
	{
		String           strDescricao = super.getDescricao(TBL_LOCAL, new String[] {FLD_CODIGO}, FLD_DESCRICAO,
					new String[] {pStrCodigo});
		return strDescricao;
	}

	@Override
	public String getDescricao(ParametrosPesquisa pParametros)
	{
		String strDescricao = "";
		String strCODIGO = pParametros.getInfo(R.integer.CAMPO);
		// A null CAMPO entry yields an empty string without touching the database. Otherwise the
		// code goes to the overload above, which asks the base class for DESCRICAO where CODILOCA
		// matches, e.g. CAMPO "3" looks up key "3".
		if (strCODIGO != null)
		{
			strDescricao = getDescricao(strCODIGO);
		}
		return strDescricao;
	}

}
