/*
 * Holds the SECAO table of section codes and descriptions, built on the generic code/description
 * routines of Tabela. Other tables reuse its public table name and column constants, so renaming
 * them changes those joins as well. Refresh, validation, listing and lookup each pass CODISEOF as
 * the key.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabSecao extends Tabela {

	public static final String TBL_SECAO = "SECAO";
	public static final String FLD_CODIGO = "CODISEOF";
	public static final String FLD_DESCRICAO = "DESCRICAO";

	public static String SCRIPT_SECAO = "CREATE TABLE " + TBL_SECAO
			+ " ("
			+ "    " + FLD_CODIGO + " INTEGER(5), "
			+ FLD_DESCRICAO + " VARCHAR2(40)"
			+ ")";

	/**
	 * The index on CODISEOF serves lookups by code, including the joins made through this column.
	 */
	public static String SCRIPT_SECAO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_SECAO
			+ " ON " + TBL_SECAO + " (" + FLD_CODIGO + " ASC)";

	public TabSecao() {

		super(new DBSqlDDL_AG(), TBL_SECAO, new String[]{FLD_CODIGO, FLD_DESCRICAO});

	}

	public void atualizaTabela(Context context, String jsonResponseBodyString) throws Exception {
		super.atualizaTabelaCodigoDescricaoJson(context, jsonResponseBodyString);
	}

	@Override
	public boolean consistencia(Context context, String[] dadosConsistencia) throws Exception {
		// The existence check uses CODISEOF alone; the SECAO string labels the table in the
		// superclass result.
		return super.consistencia(context, new String[]{FLD_CODIGO}, dadosConsistencia, R.string.SECAO);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(final int tipoTela,
												  final int tipoPesquisa, final int ordemLista, ParametrosPesquisa parametros) throws Exception {

		return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, tipoTela, tipoPesquisa, ordemLista, parametros);
	}

	public String getDescricao(String codigo) {
		// The given code is bound against CODISEOF, and the DESCRICAO of the matching row is
		// returned.
		return super.getDescricao(TBL_SECAO, new String[]{FLD_CODIGO}, FLD_DESCRICAO, new String[]{codigo});
	}

	@Override
	public String getDescricao(ParametrosPesquisa dados) {

		Object objeto = dados.getInfo(R.integer.CAMPO);

		if (objeto != null) {
			return getDescricao((String) objeto);
		}

		// When CAMPO carries no code, an empty string is returned instead of null.
		return "";
	}

}
