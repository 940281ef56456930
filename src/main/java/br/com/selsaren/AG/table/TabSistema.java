/*
 * Manages the SISTEMA table of system codes and descriptions through the shared code/description
 * helpers of Tabela. The scripts create the table and an index on CODISIST. Every method passes
 * this table's column constants to the matching superclass routine, so refresh, validation,
 * listing and lookup all key on the code. The constants are public, so other classes can use the
 * table and column names too.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabSistema extends Tabela {

	public static final String TBL_SISTEMA = "SISTEMA";
	public static final String FLD_CODIGO = "CODISIST";
	public static final String FLD_DESCRICAO = "DESCRICAO";

	public static String SCRIPT_SISTEMA = "CREATE TABLE " + TBL_SISTEMA
											+ " ("
											+ "    " + FLD_CODIGO + " INTEGER(5), "
											+ 		FLD_DESCRICAO + " VARCHAR2(40)"
											+ ")";

	/**
	 * Running the index script again is harmless because of IF NOT EXISTS.
	 */
	public static String SCRIPT_SISTEMA_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_SISTEMA 
											+ " ON " + TBL_SISTEMA + " (" + FLD_CODIGO + " ASC)";

	public TabSistema() {

		super(new DBSqlDDL_AG(), TBL_SISTEMA, new String[]{FLD_CODIGO, FLD_DESCRICAO});

	}

	public void atualizaTabela(Context context, String jsonResponseBodyString) throws Exception {
		super.atualizaTabelaCodigoDescricaoJson(context, jsonResponseBodyString);
	}

	@Override
	public boolean consistencia(Context context, String[] dadosConsistencia) throws Exception {
		// The SISTEMA string identifies the table in the superclass result, and only CODISIST is
		// checked.
		return super.consistencia(context, new String[]{FLD_CODIGO}, dadosConsistencia, R.string.SISTEMA);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(final int tipoTela,
												  final int tipoPesquisa, final int ordemLista, ParametrosPesquisa parametros) throws Exception {

		// The tipoTela, tipoPesquisa and ordemLista values pass unchanged to the shared search
		// over the code and description columns.
		return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, tipoTela, tipoPesquisa, ordemLista, parametros);
	}

	public String getDescricao(String codigo) {
		return super.getDescricao(TBL_SISTEMA, new String[]{FLD_CODIGO}, FLD_DESCRICAO, new String[]{codigo});
	}

	@Override
	public String getDescricao(ParametrosPesquisa dados) {

		// The code to describe is expected as a String under the CAMPO key.
		Object objeto = dados.getInfo(R.integer.CAMPO);

		if (objeto != null) {
			return getDescricao((String) objeto);
		}

		// An absent code gives an empty string, never null.
		return "";
	}

}
