/*
 * Maps the ATIVIDADE table, which holds a code and a description, onto the shared table base
 * class. It supplies the table's create and index scripts and three fixed activity codes.
 * Updating, checking and searching are all handed to the base class's code/description helpers,
 * keyed on CODIATIV.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;


public class TabAtividade extends Tabela {
	private static final String TBL_ATIVIDADE = "ATIVIDADE";
	private static final String FLD_CODIGO = "CODIATIV";
	private static final String FLD_DESCRICAO = "DESCRICAO";
	public static final int C_ATIV_RETIRA = 1;
	public static final int C_ATIV_COLOCA = 2;
	public static final int C_ATIV_RETIRA_COLOCA = 3;
	
	public static String SCRIPT_ATIVIDADE = "CREATE TABLE ATIVIDADE ("  
			+ "    CODIATIV INTEGER(2), "  
			+ "DESCRICAO VARCHAR2(40))"; 
 
	public static String SCRIPT_ATIVIDADE_INDEX = "CREATE INDEX IF NOT EXISTS IDX_ATIVIDADE ON ATIVIDADE (CODIATIV ASC)"; 

	public TabAtividade() {
		// The column order given here, code then description, is the order the base class receives
		// for this table.
		super(new DBSqlDDL_AG(), TBL_ATIVIDADE, new String[] { FLD_CODIGO, FLD_DESCRICAO });
	}
	
	@Override
	public void atualizaTabela(Context context, String json) throws Exception {
		super.atualizaTabelaCodigoDescricaoJson(context, json);
	}
	
	@Override
	public boolean consistencia(Context context, String[] chave) throws Exception {
		// The check runs on CODIATIV only, so chave must carry the activity code as its single
		// value.
		return super.consistencia(context, new String[] { FLD_CODIGO }, chave, R.string.ATIVIDADE);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int iBusca, int tipoLike, int iOrdem, ParametrosPesquisa parametros)
			throws Exception {
		return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, iBusca, tipoLike, iOrdem, parametros);
	}

	public String getDescricao(String codigo) {
		return super.getDescricao(TBL_ATIVIDADE, new String[] { FLD_CODIGO }, FLD_DESCRICAO, new String[] { codigo });
	}

	@Override
	public String getDescricao(ParametrosPesquisa parametros) {
		String codigo = parametros.getInfo(R.integer.CAMPO);
		// Returns "" when the search parameters hold no CAMPO entry, instead of running a lookup
		// with a null code.
		return codigo != null ? getDescricao(codigo) : "";
	}

}
