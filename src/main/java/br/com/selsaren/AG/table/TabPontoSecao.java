/*
 * Links points to sections through pairs of CODIPOMA and CODISEOF codes. atualizaTabela replaces
 * every pair from a JSON array inside one transaction. consistencia confirms that a given pair
 * exists. pesquisa lists the sections of one point, joined with SECAO for their descriptions.
 * getDescricao either reuses that search when a point is known or falls back to TabSecao's own
 * lookup.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.PontoSecao;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabPontoSecao extends Tabela {

	private static final String TBL_PONTO_SECAO = "PONTO_SECAO";
	private static final String FLD_CODIPOMA = "CODIPOMA"; 
	private static final String FLD_CODISEOF = "CODISEOF"; 
	
	public static String SCRIPT_PONTO_SECAO = "CREATE TABLE " + TBL_PONTO_SECAO + " ( "
			+ FLD_CODIPOMA + " INTEGER(5), "
			+ FLD_CODISEOF + " INTEGER(5));";
	
	public static String SCRIPT_PONTO_SECAO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_PONTO_SECAO 
			+ " ON " + TBL_PONTO_SECAO + " (" + FLD_CODIPOMA + " ASC, " + FLD_CODISEOF + " ASC) ";

	
	public TabPontoSecao() {
		
		super(new DBSqlDDL_AG(), TBL_PONTO_SECAO, new String[]{FLD_CODIPOMA, FLD_CODISEOF});
    	
    }
	
	public void atualizaTabela(Context context, String jsonResponseBodyString) throws Exception {
		try {
			conexao.startTransaction();
			sql.delete(tabela, null, null);

			if( jsonResponseBodyString == null || jsonResponseBodyString.length() == 0 || jsonResponseBodyString.charAt(0) == '#') {
				
				conexao.commitTransaction();
					
			} else {
				
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
			
				List<PontoSecao> listaJsonPontoSecao = gson.fromJson(jsonResponseBodyString, new TypeToken<ArrayList<PontoSecao>>() {}.getType());
			
				// The array is reused across rows; each pass overwrites slots 0 and 1 before the
				// insert.
				String [] values = new String[3];
			
				if (listaJsonPontoSecao != null && listaJsonPontoSecao.size() > 0) {
					for (PontoSecao jsonPontoSecao : listaJsonPontoSecao) {
						if (jsonPontoSecao != null) {		
						
							values[0] = jsonPontoSecao.getPoma();
							values[1] = jsonPontoSecao.getSeof();
						
							long result = sql.insert(tabela, getContent(values));
						
							if(result == -1){
								throw new Exception( context.getString ( R.string.G_E015 ) + " [" + tabela + "]");
							}
						}		
					}
				}
				conexao.commitTransaction();
					
			} 
				
		} catch (Exception e) {
			throw new Exception(  context.getString ( R.string.G_E027 ) + "( " + tabela + " )" + ( (e.getMessage() != null ) ? " - " + e.getMessage() : "Desconhecido" ) );
		} finally {			
			conexao.endTransaction();
		}	
	}

	
	@Override
	public boolean consistencia(Context context, String[] dadosConsistencia) throws Exception {
		
		if( dadosConsistencia == null ) {
			throw new Exception( context.getString ( R.string.G_E004 ) + ", " + context.getString ( R.string.G_C016 ) );
		}
		
		Cursor cursor = null;

		try { 

			// The array supplies the bound values in order, point then section: {"3","10"} checks
			// CODIPOMA = 3 and CODISEOF = 10.
			cursor = sql.query(TBL_PONTO_SECAO, null, FLD_CODIPOMA + " = ? AND " + FLD_CODISEOF + " = ?", dadosConsistencia, null, null, null);
			
			// With no matching row the call fails with a message naming the pair, such as "[3 |
			// 10]", instead of returning false.
			if( !cursor.moveToFirst() ) {
				throw new Exception( context.getString ( R.string.PONTO_SECAO ) + " [" + dadosConsistencia[0] + " | " + dadosConsistencia[1] + "] " + context.getString ( R.string.G_C019 ) );
			} 
		} finally {
			if( cursor != null && !cursor.isClosed() ){
				cursor.close();
				cursor = null;
			}
		}

		return true;
		
	}
	
	
	@Override
	public List<HashMap<String, String>> pesquisa(final int tipoTela,
			final int tipoPesquisa, final int ordemLista, ParametrosPesquisa parametros) {
 		
		String[] colunas = new String[]{	"P." + FLD_CODISEOF			//0
										,   "S." + TabSecao.FLD_DESCRICAO 	//1
										}; 
		 
		// The base condition joins each pair to its SECAO row through the section code.
		StringBuilder selecao = new StringBuilder( " P." + FLD_CODISEOF + " = S." + TabSecao.FLD_CODIGO);
		String[] argumentosWhere = null;

		HashMap<Integer, String> hashMap = parametros.get();

		// When CAMPO is present the list narrows to that one section of the point; otherwise it
		// lists every section linked to the point under the PONTO key.
		if( hashMap.containsKey( R.integer.CAMPO ) ) {
			
			selecao.append( " AND P." + FLD_CODIPOMA + " = ? AND P." + FLD_CODISEOF + " = ? ");
			argumentosWhere = new String[ ]{ parametros.get().get ( R.integer.PONTO ), parametros.get().get ( R.integer.CAMPO ) };
			
		} else {
		
			selecao.append( " AND P." + FLD_CODIPOMA + " = ? ");
			argumentosWhere = new String[ ]{ parametros.get().get ( R.integer.PONTO ) };
		}
		
		// ordemLista 0 orders by section code; any other value orders by section description.
		String coluna = ordemLista == 0 ? "P." + FLD_CODISEOF : "S." + TabSecao.FLD_DESCRICAO;
		
		// The first argument asks for distinct rows, so a pair stored twice appears once.
		Cursor cursor = sql.query(true, "PONTO_SECAO P, SECAO S"
						   , colunas, selecao.toString(), argumentosWhere, null, null, coluna);
	
		return configuraLista(cursor);
	}

	@Override
	public String getDescricao(ParametrosPesquisa dados) {

		String ponto = dados.getInfo(R.integer.PONTO);
		String campo = dados.getInfo(R.integer.CAMPO);
		
		if (campo != null && !campo.isEmpty()) { 
			if(ponto != null && !ponto.isEmpty()){
				
				// The -1 arguments only fill the signature; with CAMPO set, the search returns at
				// most the one matching section, and order 0 sorts by code.
				List<HashMap<String, String>> consulta = pesquisa(-1, -1, 0, dados);

				if (consulta == null || consulta.isEmpty()) {
					return "";
			
				} else {
					// The description is read from the first row under the DESCRICAO key.
					return consulta.get(0).get(TabSecao.FLD_DESCRICAO);
				}
			} else {
				// Without a point, the section is described from SECAO alone, with no check that
				// it belongs to any point.
				return new TabSecao().getDescricao(campo);
			}
		} else {
		
			return "";
		}	
	}

}
