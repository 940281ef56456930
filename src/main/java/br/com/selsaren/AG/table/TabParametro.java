/*
 * Stores the app's parameter record, whose columns hold a few integer settings, using the table
 * name inherited from TabSysParam. atualizaTabela wipes the table and refills it from a JSON array
 * inside one transaction. After that commit it reloads the cached values in ParametrosAG and calls
 * listaDadosTabela, so the two must follow a successful write. Search and description lookup are
 * not offered here, and validation only rejects a null array.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.Parametro;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.TabSysParam;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabParametro extends TabSysParam {

	public static String FLD_EXIBE_ALMOXARIFADO  = "EXIBE_ALMOXARIFADO";
	public static String FLD_EXIBE_INFO_ATUAL_COMP_COL  = "EXIBE_INFO_ATUAL_COMP_COL";
	public static String FLD_OBRIGA_OS  = "OBRIGA_OS";
	public static String FLD_CODILOCA_FOR_ESTEIRA  = "CODILOCA_FOR_ESTEIRA";

	public static String SCRIPT_PARAMETRO = "CREATE TABLE " + TBL_PARAMETRO + "( "
			+ FLD_EXIBE_ALMOXARIFADO + " INTEGER(1), "
			+ FLD_EXIBE_INFO_ATUAL_COMP_COL + " INTEGER(1), "
			+ FLD_OBRIGA_OS + " INTEGER(1), " 
			+ FLD_CODILOCA_FOR_ESTEIRA +  " INTEGER(5)" 
			+ "); ";
	
	public TabParametro() {
		super(new DBSqlDDL_AG(), TBL_PARAMETRO, new String[]{ FLD_EXIBE_ALMOXARIFADO , FLD_EXIBE_INFO_ATUAL_COMP_COL , FLD_OBRIGA_OS , FLD_CODILOCA_FOR_ESTEIRA } );
	}

	public void atualizaTabela(Context context, String jsonResponseBodyString) throws Exception {
		try {
			conexao.startTransaction();
			// Deleting every row first makes each refresh a full replacement; the delete and the
			// inserts are committed together, only when commitTransaction is reached.
			sql.delete(tabela, null, null);

			// A null or empty body, or one starting with '#', is treated as "no data": it is read as
			// an empty list, so the emptied table is committed and the refresh at the end still runs.
			if (jsonResponseBodyString == null
					|| jsonResponseBodyString.isEmpty()
					|| jsonResponseBodyString.charAt(0) == '#') {
				jsonResponseBodyString = "[]";
			}

			Gson gson = new GsonBuilder().setPrettyPrinting().create();

			// Gson maps each array element onto a Parametro; a JSON null element becomes a null
			// list entry, which the loop skips.
			List<Parametro> listaJsonPrametro = gson.fromJson(jsonResponseBodyString,
					new TypeToken<ArrayList<Parametro>>() {
					}.getType());

			if (listaJsonPrametro != null && !listaJsonPrametro.isEmpty()) {
				for (Parametro jsonParam : listaJsonPrametro) {
					if (jsonParam != null) {

						// The values follow the same order as the columns handed to the
						// constructor: almoxarifado flag, info flag, OS flag, then the conveyor
						// location code.
						String [] values = new String[]{ jsonParam.getExibeAlmox() , jsonParam.getExibeInfoAtualCompCol() , jsonParam.getObrigaOS() , jsonParam.getCodilocaForEsteira() };

						long result = sql.insert(tabela, getContent(values) );

						// A result of -1 is treated as a failed insert and aborts the whole
						// refresh before the commit.
						if(result == -1){
							throw new Exception( context.getString ( R.string.G_E015 ) + " [" + tabela + "]");
						}
					}
				}
			}

			conexao.commitTransaction();

		} catch (Exception e) {
			// Every failure, the G_E015 insert error included, is rethrown under the G_E027
			// message with the table name; the original message follows after " - ", or
			// "Desconhecido" is appended when it is null.
			throw new Exception(  context.getString ( R.string.G_E027 ) + "( " + tabela + " )" + ( (e.getMessage() != null ) ? " - " + e.getMessage() : "Desconhecido" ) );
		} finally {
			// endTransaction runs on success and on failure alike, closing the transaction opened
			// at the start.
			conexao.endTransaction();
		}

		// Runs only after a successful commit. It reloads the cached
		// parameters from the new rows.
		ParametrosAG.getInstance().atualizaParam();
		listaDadosTabela();
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int tipoTela, int tipoPesquisa,
			int ordemLista, ParametrosPesquisa parametros) {
		// No search list exists for the parameters table; callers receive null and must handle it.
		return null;
	}

	@Override
	public String getDescricao(ParametrosPesquisa dados) {
		return null;
	}

	@Override
	public boolean consistencia(Context context, String[] dadosConsistencia) throws Exception {

		// Only a null array is rejected; any non-null array, even an empty one, passes as valid.
		if( dadosConsistencia == null  ) {
			throw new Exception( context.getString ( R.string.G_E004 ) + ", " + context.getString ( R.string.G_C016 ) );
		}

		return true;
	}

}
