/*
 * Stores and queries the COMPOSICAO link table, whose rows tie together a CODICLME, a CODISIST and
 * a CODILOCA code. atualizaTabela replaces the whole table from a JSON array inside one
 * transaction. consistencia, consistenciaSistemaLocal and validaComposicao test whether a given
 * combination exists. pesquisa and getDescricao branch on the tipoPesquisa field, which must be
 * set through setTipoPesquisa before they are called. One branch lists systems joined with
 * SISTEMA; the other lists locals joined with LOCAL.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.Composicao;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabComposicao extends Tabela {
	public static final String TBL_COMPOSICAO = "COMPOSICAO";
	public static String FLD_CODISIST = "CODISIST";
	public static String FLD_CODILOCA = "CODILOCA";
	public static String FLD_CODICLME = "CODICLME";
	public static final int C_FILTRO_SISTEMA = 0;
	public static final int C_FILTRO_LOCAL = 1;
	/**
	 * Defaults to 0, which equals C_FILTRO_SISTEMA; any other value sends searches down the local
	 * path.
	 */
	private int tipoPesquisa;
	
	public static String SCRIPT_COMPOSICAO = "CREATE TABLE COMPOSICAO ( "  
		     + FLD_CODICLME + " INTEGER(5), "  
		     + FLD_CODISIST + " INTEGER(5), "  
		     + FLD_CODILOCA + " INTEGER(5));"; 

	public static String SCRIPT_COMPOSICAO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_COMPOSICAO ON COMPOSICAO ("  
  			 + FLD_CODICLME +  " ASC, "  
  			 + FLD_CODISIST +  " ASC, "  
  			 + FLD_CODILOCA +  " ASC) "; 


	public TabComposicao() {
		super(new DBSqlDDL_AG(), TBL_COMPOSICAO, new String[] { FLD_CODICLME, FLD_CODISIST, FLD_CODILOCA });
	}
	
	@Override
	public void atualizaTabela(Context context, String json) throws Exception {
		try {
			String[] valor;
			conexao.startTransaction();
			// Every update first empties the table, so null, empty or '#'-prefixed content leaves
			// it empty after the commit.
			sql.delete(tabela, null, null);
			// Conteúdo iniciado por '#' apenas limpa a tabela
			if (json != null && !json.isEmpty() && json.charAt(0) != '#') {
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				List<Composicao> lista = gson.fromJson(json, new TypeToken<ArrayList<Composicao>>() {}.getType());
				if (lista != null && !lista.isEmpty()) {
					for (Composicao obj : lista) {
						if (obj != null) {
							// Values follow the same order as the column list passed to the
							// constructor: CODICLME, CODISIST, CODILOCA.
							valor = new String[] { obj.getClme(), obj.getSist(), obj.getLoca() };
							// A -1 from insert means the row was not written; throwing here skips
							// the commit, and endTransaction still runs in finally.
							if (sql.insert(tabela, getContent(valor)) == -1)
								throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
						}
					}
				}
				conexao.commitTransaction();
			}
			else {
				conexao.commitTransaction();
			}
		}
		catch (Exception e) {
			throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
		}
		finally { conexao.endTransaction(); }
	}

	@Override
	public boolean consistencia(Context context, String[] chave) throws Exception {
		if (chave == null)
			throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
		Cursor C = null;
		try {
			C = sql.query(TBL_COMPOSICAO, null, FLD_CODICLME + " = ? AND " + FLD_CODISIST + " = ? AND " + FLD_CODILOCA + " = ?"
					, chave, null, null, null);
			// A missing combination raises an exception, so this method returns true or throws and
			// never returns false.
			if (!C.moveToFirst())
				throw new Exception(context.getString(R.string.COMPOSICAO) + " [" + chave[0] + " | " + chave[1] + " | " + chave[2] + "] " + context.getString(R.string.G_C019));
 		}
		finally {
			if (C != null && !C.isClosed())
				C.close();
		}
		return true;
	}

	/**
	 * Works like consistencia but ignores CODICLME, so any row with this system and local passes.
	 */
	public boolean consistenciaSistemaLocal(Context context, String sCodiSist, String sCodiLoca) throws Exception {
		if (sCodiSist == null || sCodiLoca == null)
			throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
		Cursor C = null;
		try {
			C = sql.query(TBL_COMPOSICAO, null, FLD_CODISIST + " = ? AND " + FLD_CODILOCA + " = ?"
				, new String[] { sCodiSist, sCodiLoca }, null, null, null);
			if (!C.moveToFirst())
				throw new Exception(context.getString(R.string.COMPOSICAO) + " [" + sCodiSist + " | " + sCodiLoca + "] " + context.getString(R.string.G_C019));
		}
		finally {
			if (C != null && !C.isClosed()) C.close();
		}
		return true;
	}

	public void setTipoPesquisa(int tipoPesquisa) {
		this.tipoPesquisa = tipoPesquisa;
	}

	private List<HashMap<String, String>> pesquisaSistema(int iBusca, int tipoLike, int iOrdem, ParametrosPesquisa parametros) {
		return pesquisaLocalSistema(iBusca, tipoLike, iOrdem, parametros);
	}

	private List<HashMap<String, String>> pesquisaLocalSistema(int iBusca, int tipoLike, int iOrdem, ParametrosPesquisa parametros) {
		String[] sSelect = new String[] { "C." + FLD_CODISIST, "S.DESCRICAO" };
		String sOrdem = "S.DESCRICAO";
		StringBuilder query = new StringBuilder(" C.").append(FLD_CODISIST).append(" = S.CODISIST AND C.");
		// Classe mecânica sempre, local e campo quando informados
		String[] sParSql = new String[(parametros.get().containsKey(R.integer.LOCAL) ? 2 : 1) + (parametros.get().containsKey(R.integer.CAMPO) ? 1 : 0)];
		query.append(FLD_CODICLME).append(" = ? ");
		sParSql[0] = parametros.get().get(R.integer.CLASSE_MECANICA);
		int iCont = 1;
		if (parametros.get().containsKey(R.integer.LOCAL)) {
			query.append(" AND C.").append(FLD_CODILOCA).append(" = ? ");
			sParSql[1] = parametros.get().get(R.integer.LOCAL);
			iCont ++;
		}
		if (parametros.get().containsKey(R.integer.CAMPO)) {
			// An iBusca of 2 or -1 matches the system code exactly, 0 runs LIKE on the code, and
			// any other value runs LIKE on the description. A tipoLike of 0 gives a prefix match
			// such as "12%"; any other value gives a contains match such as "%12%".
			if (iBusca == 2 || iBusca == -1) {
				query.append(" AND C.").append(FLD_CODISIST).append(" = ? ");
				sParSql[iCont] = parametros.get().get(R.integer.CAMPO);
				iCont++;
			}
			else if (iBusca == 0) {
				query.append(" AND C.").append(FLD_CODISIST);
				query.append(" LIKE ? ");
				sParSql[iCont] = tipoLike == 0 ? parametros.get().get(R.integer.CAMPO) + "%" : "%" + parametros.get().get(R.integer.CAMPO) + "%";
				iCont++;
			}
			else {
				query.append(" AND S.DESCRICAO");
				query.append(" LIKE ? ");
				sParSql[iCont] = tipoLike == 0 ? parametros.get().get(R.integer.CAMPO) + "%" : "%" + parametros.get().get(R.integer.CAMPO) + "%";
				iCont++;
			}
		}
		// An iOrdem of 0 orders by code; any other value keeps ordering by description.
		sOrdem = iOrdem == 0 ? "C." + FLD_CODISIST : sOrdem;
		// The first argument asks for distinct rows. The join condition sits at the start of the
		// selection string, since two tables are listed in the FROM part.
		Cursor C = sql.query(true, "COMPOSICAO C, SISTEMA S", sSelect, query.toString(), sParSql , null, null, sOrdem);
		return configuraLista(C);
	}

	private List<HashMap<String, String>> pesquisaSistemaLocal(int iBusca, int tipoLike, int iOrdem, ParametrosPesquisa parametros) {
		String[] sSelect = new String[] { "C." + FLD_CODILOCA, "L.DESCRICAO" };
		String sOrdem = "L.DESCRICAO";
		StringBuilder query = new StringBuilder(" C.").append(FLD_CODILOCA).append(" = L.CODILOCA");
		int iContador = 0;
		String classeMecanica = null;
		// A classe mecânica só filtra quando maior que zero
		if (parametros.get().containsKey(R.integer.CLASSE_MECANICA)) {
			classeMecanica = parametros.get().get(R.integer.CLASSE_MECANICA);
			if (classeMecanica != null)
				if (Integer.parseInt(classeMecanica) > 0)
					iContador = 1;
		}
		if (parametros.get().containsKey(R.integer.SISTEMA))
			iContador++;
		if (parametros.get().containsKey(R.integer.CAMPO))
			iContador++;
		int iPar = 0;
		// Example: class "5" with SISTEMA and CAMPO present gives 1 + 1 + 1 = 3 slots, filled as
		// class, system, then CAMPO.
		String[] sParSql = new String[iContador];
		if (classeMecanica != null)
			if (Integer.parseInt(classeMecanica) > 0) {
				query.append(" AND C.").append(FLD_CODICLME).append(" = ? ");
				sParSql[iPar] = parametros.get().get(R.integer.CLASSE_MECANICA);
				iPar = 1;
			}
		if (parametros.get().containsKey(R.integer.SISTEMA)) {
			query.append(" AND C.").append(FLD_CODISIST).append(" = ? ");
			sParSql[iPar] = parametros.get().get(R.integer.SISTEMA);
			iPar++;
		}
		if (parametros.get().containsKey(R.integer.CAMPO)) {
			// CAMPO always takes the last slot, so iPar is not advanced after it.
			if (iBusca == 2 || iBusca == -1) {
				query.append(" AND C.").append(FLD_CODILOCA).append(" = ? ");
				sParSql[iPar] = parametros.get().get(R.integer.CAMPO);
			}
			else if (iBusca == 0) {
				query.append(" AND C.").append(FLD_CODILOCA);
				query.append(" LIKE ? ");
				sParSql[iPar] = tipoLike == 0 ? parametros.get().get(R.integer.CAMPO) + "%" : "%" + parametros.get().get(R.integer.CAMPO) + "%";
			}
			else {
				query.append(" AND L.DESCRICAO");
				query.append(" LIKE ? ");
				sParSql[iPar] = tipoLike == 0 ? parametros.get().get(R.integer.CAMPO) + "%" : "%" + parametros.get().get(R.integer.CAMPO) + "%";
			}
		}
		sOrdem = iOrdem == 0 ? "C." + FLD_CODILOCA : sOrdem;
		Cursor C = sql.query(true, "COMPOSICAO C, LOCAL L", sSelect, query.toString(), sParSql , null, null, sOrdem);
		return configuraLista(C);
	}

	private List<HashMap<String, String>> pesquisaLocal(int iBusca, int tipoLike, int iOrdem, ParametrosPesquisa parametros) {
		return pesquisaSistemaLocal(iBusca, tipoLike, iOrdem, parametros);
	}

	
	@Override
	public List<HashMap<String, String>> pesquisa(int iBusca, int tipoLike, int iOrdem, ParametrosPesquisa parametros) {
		// Both private helpers only forward their calls, so the effective choice is between
		// pesquisaLocalSistema and pesquisaSistemaLocal.
		return tipoPesquisa == C_FILTRO_SISTEMA ? pesquisaSistema(iBusca, tipoLike, iOrdem, parametros) : pesquisaLocal(iBusca, tipoLike, iOrdem, parametros);
	}

	@SuppressWarnings("resource")
	public boolean validaComposicao(String sClme, String sSist, String sLoca) {
		Cursor C = null;
		StringBuilder query = new StringBuilder();
		List<String> parSql = new ArrayList<String>();
		try {
			query.append(FLD_CODICLME).append(" = ? AND ").append(FLD_CODISIST).append(" = ? AND ").append(FLD_CODILOCA).append(" = ? ");
			parSql.add(sClme);
			parSql.add(sSist);
			parSql.add(sLoca);
			C = sql.query(tabela, null, query.toString() , parSql.toArray(new String[parSql.size()]) , null, null, null);
			// On a freshly opened cursor, moveToNext lands on the first row, so true means at
			// least one match.
			return C != null && C.moveToNext();
		}
		finally {
			if (C != null && !C.isClosed())
				C.close();
		}
	}

	@Override
	public String getDescricao(ParametrosPesquisa parametros) {
		List<HashMap<String, String>> lista = null;
		if (tipoPesquisa == C_FILTRO_SISTEMA) {
			String codigoClasse = parametros.getInfo(R.integer.CLASSE_MECANICA);
			String codigoPesquisa = parametros.getInfo(R.integer.CAMPO);
			// The system path needs the class and CAMPO; the local path below also needs SISTEMA.
			// A missing value returns "" without querying.
			if (codigoClasse == null || codigoClasse.isEmpty() || codigoPesquisa == null || codigoPesquisa.isEmpty())
				return "";
			// An iBusca of -1 forces an exact code match on CAMPO, and the first row's DESCRICAO
			// is returned.
			lista = pesquisaSistema(-1, -1,0, parametros);
		}
		else {
			String codigoClasse = parametros.getInfo(R.integer.CLASSE_MECANICA);
			String codigoSistema = parametros.getInfo(R.integer.SISTEMA);
			String codigoPesquisa = parametros.getInfo(R.integer.CAMPO);
			if (codigoClasse == null || codigoClasse.isEmpty() || codigoSistema == null || codigoSistema.isEmpty() || codigoPesquisa == null || codigoPesquisa.isEmpty())
				return "";
			lista = pesquisaSistemaLocal(-1, -1, 0, parametros);
		}
		return lista != null && !lista.isEmpty() ? lista.get(0).get("DESCRICAO") : "";
	}
	
}
