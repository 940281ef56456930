/*
 * Keeps a local SQLite table of system/local code pairs (CODISIST, CODILOCA) and answers lookups
 * against it. atualizaTabela replaces the whole table from a JSON array inside one transaction.
 * consistencia, consistenciaSistemaLocal and validaSubAgregadoComposicao check whether a given
 * pair exists: the first two throw when it is missing, the last returns false. The search mode set
 * through setTipoPesquisa is shared state that pesquisa and getDescricao read to decide whether to
 * list systems (joined with SISTEMA) or locals (joined with LOCAL), so it has to be set before
 * those calls.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.SubAgregadoComposicao;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class TabSubAgregadoComposicao extends Tabela {
	
	static public final String TBL_SUB_AGREGADO_COMPOSICAO = "SUB_AGREGADO_COMPOSICAO";
	
	static public String FLD_CODISIST = "CODISIST";
	static public String FLD_CODILOCA = "CODILOCA";
	
	static public String SCRIPT_SUB_AGREGADO_COMPOSICAO = "CREATE TABLE " + TBL_SUB_AGREGADO_COMPOSICAO + " ( " +
			FLD_CODISIST + " INTEGER(5), " +
			FLD_CODILOCA + " INTEGER(5));";
	
	static public String SCRIPT_SUB_AGREGADO_COMPOSICAO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_SUB_AGREGADO_COMPOSICAO ON " + TBL_SUB_AGREGADO_COMPOSICAO + " (" +
			FLD_CODISIST + " ASC, " +
			FLD_CODILOCA + " ASC) ";
	
	
	/**
	 * Values for tipoPesquisa; pesquisa and getDescricao only test for C_FILTRO_SISTEMA, so any
	 * other value, not just C_FILTRO_LOCAL, selects the local search.
	 */
	public static final int C_FILTRO_SISTEMA = 0;
	public static final int C_FILTRO_LOCAL = 1;
	
	/**
	 * Starts at 0 as an int field, so a new instance searches systems until setTipoPesquisa
	 * changes it.
	 */
	private int tipoPesquisa;

    public TabSubAgregadoComposicao(){
    	// Columns are listed in the same order as the values atualizaTabela builds for each row:
    	// system code first, then local code.
    	super(new DBSqlDDL_AG(), TBL_SUB_AGREGADO_COMPOSICAO, new String[] {
				FLD_CODISIST,
				FLD_CODILOCA });
    }

    @Override
    public void atualizaTabela(Context context, String listaObjetos) throws Exception {
        Gson gson;
        List<SubAgregadoComposicao> mSubAgregado;

        try {
            conexao.startTransaction();
            // All rows are deleted before the input is checked, so a null, empty or '#'-prefixed
            // payload still leaves the table empty once committed.
            sql.delete(tabela, null, null);

            if( (listaObjetos != null ) && (!listaObjetos.isEmpty()) && (listaObjetos.charAt(0) != '#') ) {
                gson = new GsonBuilder().setPrettyPrinting().create();
                mSubAgregado = gson.fromJson(listaObjetos, new TypeToken<ArrayList<SubAgregadoComposicao>>() {}.getType());

                // A JSON null or an empty array inserts nothing, and null elements inside the
                // array are skipped.
                if( (mSubAgregado != null) && (!mSubAgregado.isEmpty()) ) {

                    for (SubAgregadoComposicao obj : mSubAgregado) {
                        if (obj != null) {
                            String[] dadosGravar = new String[]{obj.getCodiSist(), obj.getCodiLoca()};

                            // An insert returning -1 aborts the loop; the exception skips
                            // commitTransaction and is rewrapped by the catch below.
                            if (sql.insert(tabela, getContent(dadosGravar)) == -1){
                                throw new Exception(context.getString(R.string.G_E015)+" [" + tabela + "]");
                            }
                        }
                    }
                }
                conexao.commitTransaction();
            }else{
                conexao.commitTransaction();
            }
        } catch (Exception ex) {
            /*Tratamento para evitar exceptions aninhadas*/
            throw new Exception(context.getString(R.string.G_E027)
                    + "( " + tabela + " )"
                    + (ex.getMessage() != null ? " - " + ex.getMessage() : "Desconhecido"));
        } finally {
            // Runs on every path, whether after a commit or after an exception.
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context mContexto, String[] dadosConsistir) throws Exception {
    	Cursor c = null;

    	// A null array is rejected before querying, since its elements are needed both as bind
    	// values and in the error text.
    	if( dadosConsistir == null ){
    		throw new Exception(mContexto.getString(R.string.G_E004) + ", " + mContexto.getString(R.string.G_C016));
    	}
    	
		try {
			// The array fills the two placeholders in order: element 0 is the system code and
			// element 1 the local code.
			c = sql.query(TabSubAgregadoComposicao.TBL_SUB_AGREGADO_COMPOSICAO, null,
					FLD_CODISIST + " = ? AND " +
					FLD_CODILOCA + " = ?",
					dadosConsistir, null, null, null);
			// A missing row is reported as an exception, so this method either returns true or
			// throws.
			if (!c.moveToFirst()) {
				throw new Exception(
						mContexto.getString(R.string.SUBCOMP_COMPOSICAO) + " ["+ dadosConsistir[0] +
							" | " + dadosConsistir[1] + "] " + mContexto.getString(R.string.G_C019));
			}
			return (true);
		} finally {
			// The cursor is closed in finally, so it is released both on success and when the
			// not-found exception is thrown.
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}
    }

	/**
	 * Faz a consistência do sistema e do local.
	 * 
	 * @param mContexto
	 * @return true - dados consistidos (lança exceção caso não existam)
	 * @throws Exception
	 */
	public boolean consistenciaSistemaLocal(Context mContexto,
			String sistema, String local) throws Exception {
		Cursor c = null;

		// Both codes are required; a null in either one throws before any query runs.
		if ((sistema == null) || (local == null)) {
			throw new Exception(mContexto.getString(R.string.G_E004) + ", "
					+ mContexto.getString(R.string.G_C016));
		}

		try {
			c = sql.query(TabSubAgregadoComposicao.TBL_SUB_AGREGADO_COMPOSICAO, null, 
					FLD_CODISIST + " = ? AND " +
					FLD_CODILOCA + " = ?",
					new String[] { sistema,
							local }, null, null, null);
			if (!c.moveToFirst()) {
				throw new Exception(
						mContexto.getString(R.string.SUBCOMP_COMPOSICAO) + " ["
								+ sistema + " | " + local + "] "
								+ mContexto.getString(R.string.G_C019));
			}
		} finally {
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}

		return (true);
	}
	
    /**
     * Call this before pesquisa or getDescricao to select local mode; nothing in the class resets
     * it afterwards.
     */
    public void setTipoPesquisa(int tipoPesquisa) {
		this.tipoPesquisa = tipoPesquisa;
	}
	
    /**
     * Pesquisa por sistema (Pesquisar sistema).
     * 
     * @param filtro
     * @param caracteres
     * @param ordem
     * @param pHashMapParam
     * @return List<HashMap<String, String>>
     */
	private List<HashMap<String, String>> pesquisaSistema( int filtro,
			int caracteres, int ordem, ParametrosPesquisa pHashMapParam) {
		// System search is delegated entirely to pesquisaLocalSistema.
		return pesquisaLocalSistema(filtro, caracteres, ordem, pHashMapParam);
	}

	/**
     * Pesquisa por sistema e local (Pesquisar sistema -> local).
     * 
     * @param filtro
     * @param caracteres
     * @param ordem
     * @param pHashMapParam
     * @return List<HashMap<String, String>>
     */
	private List<HashMap<String, String>> pesquisaLocalSistema( int filtro,
			int caracteres, int ordem, ParametrosPesquisa pHashMapParam) {
		// Lists the systems present in the composition, selecting the composition's system code
		// and the SISTEMA description, joined on CODISIST.
		String[] cols = { "C."+FLD_CODISIST, "S.DESCRICAO" };
		String colNomeOrdem = "S.DESCRICAO", ordenarPorCol;
		StringBuilder selectClause = new StringBuilder(" C.")
				.append(FLD_CODISIST).append(" = S.CODISIST");

		Vector<String> pesquisas = new Vector<String>();
		String[] argsSelection;

		/** Adiciona parâmetros de pesquisa */
		if (pHashMapParam.get().containsKey(R.integer.LOCAL)) {
			// Placeholders and their values are appended in the same order, which is what binds
			// each value to its ?; the LOCAL restriction always comes before the CAMPO one.
			selectClause.append(" AND C.").append(FLD_CODILOCA).append(" = ? ");
			pesquisas
					.add(pHashMapParam.get().get(R.integer.LOCAL));
		}

		/** Adiciona campo de pesquisa */
		if (pHashMapParam.get().containsKey(R.integer.CAMPO)) {
			// filtro 2 or -1 means an exact code match, 0 a LIKE on the code, and any other value
			// a LIKE on the description.
			if ((filtro == 2)
					|| (filtro == -1)) {
				/** Pesquisa por código do SISTEMA */
				selectClause.append(" AND C.").append(FLD_CODISIST).append(
						" = ? ");
				pesquisas.add(pHashMapParam.get().get(R.integer.CAMPO));
			} else {
				/** Pesquisa por descrição ou código do SISTEMA (Choose) */
				selectClause
						.append(
								filtro == 0 ? " AND C." + FLD_CODISIST
										: " AND S.DESCRICAO").append(
								" LIKE ? ");
				// caracteres 0 gives a prefix match and any other value a contains match. Example:
				// LOCAL "7", CAMPO "ab", filtro 1, caracteres 1 yields " C.CODISIST = S.CODISIST
				// AND C.CODILOCA = ? AND S.DESCRICAO LIKE ? " with args ["7", "%ab%"].
				pesquisas
						.add(caracteres == 0 ? pHashMapParam
								.get().get(R.integer.CAMPO)
								+ "%"
								: "%"
										+ pHashMapParam.get().get(
												R.integer.CAMPO) + "%");
			}
		}

		/** Campo de pesquisa */
		switch (ordem) {
			// ordem 0 sorts by system code; every other value sorts by description.
			case 0 : ordenarPorCol = "C." + FLD_CODISIST; break;
			default : ordenarPorCol = colNomeOrdem; break;
		}

		argsSelection = new String[pesquisas.size()];
		pesquisas.toArray(argsSelection);

		/** Recuperando o cursor com os dados */
		Cursor c = sql.query(true, TBL_SUB_AGREGADO_COMPOSICAO + " C, SISTEMA S",
				cols, selectClause.toString(), argsSelection, null, null,
				ordenarPorCol);
		// The query above passes true for DISTINCT, so a system paired with several locals appears
		// only once; configuraLista turns the cursor into the returned rows.
		List<HashMap<String, String>> listaReturn = configuraLista(c);

		return listaReturn;
	}

	/**
	 * Pesquisa por local e sistema (Pesquisar local -> sistema).
	 * 
	 * @param filtro
	 * @param caracteres
	 * @param ordem
	 * @param pHashMapParam
	 * @return List<HashMap<String, String>>
	 */
	private List<HashMap<String, String>> pesquisaSistemaLocal(
			int filtro, int caracteres, int ordem,
			ParametrosPesquisa pHashMapParam) {
		// Mirror of pesquisaLocalSistema for locals: selects the composition's local code and the
		// LOCAL description, joined on CODILOCA.
		String[] cols = { "C."+FLD_CODILOCA, "L.DESCRICAO" };
		String colNomeOrdem = "L.DESCRICAO", ordenarPorCol;
		StringBuilder selectClause = new StringBuilder(" C.")
				.append(FLD_CODILOCA).append(" = L.CODILOCA");

		/*
		 * Declarando o vetor de argumentos, soma-se +1 para cada parâmetro
		 * habilitado.
		 */
		String[] arrPesquisa = null;
		// The argument array is sized first by counting SISTEMA and CAMPO (0 to 2 slots) and then
		// filled by position.
		int tamanhoVetor = 0;
		if (pHashMapParam.get().containsKey(R.integer.SISTEMA)) {
			/* Verifica se o sistema está habilitado. */
			tamanhoVetor++;
		}

		if (pHashMapParam.get().containsKey(R.integer.CAMPO)) {
			/* Adiciona o campo de pesquisa para a view */
			tamanhoVetor++;
		}

		arrPesquisa = new String[tamanhoVetor];
		int indice = 0;

		/* Filtra pelo sistema, se informado. */
		if (pHashMapParam.get().containsKey(R.integer.SISTEMA)) {
			/* Adiciona o parâmetro de pesquisa para a view. */
			selectClause.append(" AND C.").append(FLD_CODISIST).append(" = ? ");
			arrPesquisa[0] = pHashMapParam.get().get(
					R.integer.SISTEMA);
			// When SISTEMA is present the CAMPO value goes into slot 1, otherwise into slot 0,
			// which keeps the values in the order of their placeholders.
			indice = 1;
		}

		/* Adiciona campo de pesquisa. */
		if (pHashMapParam.get().containsKey(R.integer.CAMPO)) {
			// Same filter modes as the system search, applied to CODILOCA and L.DESCRICAO.
			if ((filtro == 2)
					|| (filtro == -1)) {
				/* Pesquisa por código do LOCAL (Choose). */
				selectClause.append(" AND C.").append(FLD_CODILOCA).append(
						" = ? ");
				arrPesquisa[indice] = pHashMapParam.get().get(R.integer.CAMPO);
			} else {
				/* Pesquisa por descrição ou código do LOCAL (Choose). */
				selectClause
						.append(
								(filtro == 0 ? " AND C." + FLD_CODILOCA
										: " AND L.DESCRICAO")).append(
								" LIKE ? ");
				arrPesquisa[indice] = caracteres == 0 ? pHashMapParam
								.get().get(R.integer.CAMPO)
								+ "%"
								: "%"
										+ pHashMapParam.get().get(
												R.integer.CAMPO) + "%";
			}
		}

		/* Campo de pesquisa. */
		switch (ordem) {
			// ordem 0 sorts by local code; every other value sorts by description.
			case 0 : ordenarPorCol = "C." + FLD_CODILOCA; break;
			default : ordenarPorCol = colNomeOrdem; break;
		}

		/* Recuperando o cursor com os dados. */
		Cursor c = sql.query(true, TBL_SUB_AGREGADO_COMPOSICAO + " C, LOCAL L",
				cols, selectClause.toString(), arrPesquisa, null, null,
				ordenarPorCol);
		// DISTINCT is requested here too, so each local is listed once even when several systems
		// share it.
		List<HashMap<String, String>> listaReturn = configuraLista(c);

		return listaReturn;
	}

	/**
     * Pesquisa por local (Pesquisar local).
     * 
     * @param filtro
     * @param caracteres
     * @param ordem
     * @param pHashMapParam
     * @return List<HashMap<String, String>>
     */
	private List<HashMap<String, String>> pesquisaLocal( int filtro,
			int caracteres, int ordem, ParametrosPesquisa pHashMapParam) {
		// Local search is delegated entirely to pesquisaSistemaLocal.
		return pesquisaSistemaLocal(filtro, caracteres, ordem, pHashMapParam);
	}
	
	@Override
	public List<HashMap<String, String>> pesquisa(int filtro,
			int caracteres, int ordem, ParametrosPesquisa pHashMapParam) {
		List<HashMap<String, String>> listSistema = null;
		
		// Only C_FILTRO_SISTEMA picks the system search; every other tipoPesquisa value goes to
		// the local search.
		if (tipoPesquisa == TabSubAgregadoComposicao.C_FILTRO_SISTEMA)
			listSistema = pesquisaSistema(filtro, caracteres, ordem, pHashMapParam);
			else listSistema = pesquisaSistemaLocal(filtro, caracteres, ordem, pHashMapParam);
	
		return listSistema;
	}

    /**
     * Returns true when the exact pair is stored and false otherwise, without throwing when the
     * row is missing.
     */
    public boolean validaSubAgregadoComposicao(String codiSist, String codiLoca ){
        StringBuilder selectWhere = new StringBuilder();
        ArrayList<Object> arrImages = new ArrayList<Object>();

        Cursor c = null;
        try{
            selectWhere.append(FLD_CODISIST)
                       .append(" = ? AND ")
                       .append(FLD_CODILOCA)
                       .append(" = ? ");

            arrImages.add(codiSist);
            arrImages.add(codiLoca);

            String[] arrCombo = arrImages.toArray(new String[arrImages.size()]);

            c = sql.query(TBL_SUB_AGREGADO_COMPOSICAO, null, selectWhere.toString(), arrCombo, null, null, null );

            // On a freshly opened cursor, moveToNext moves to the first row, so this is true only
            // if at least one row matched.
            if( (c != null) && (c.moveToNext()) ){
                return true;
            }

            return false;
        }finally{
            if ((c != null) && (!c.isClosed())){
            	c.close();
            }
        }
    }
	
	/**
     * Recuperar o campo descrição para exibir no componente Choose.
     */
	@Override
	public String getDescricao(ParametrosPesquisa pHashMapParam) {
		List<HashMap<String, String>> itens = null;
		String filtros = null;
		
		/** Pesquisar sistema */
		if (tipoPesquisa == TabSubAgregadoComposicao.C_FILTRO_SISTEMA) {
			// In system mode a description is looked up only when CAMPO holds a non-empty code.
			filtros = pHashMapParam.getInfo(R.integer.CAMPO);
			
			if ((filtros != null) && (!filtros.isEmpty())) {
				// filtro -1 forces an exact code match and ordem 0 sorts by code, so the first
				// row's DESCRICAO entry is the description for that code; no matching row yields
				// the empty string.
				itens = pesquisaSistema(-1, -1, 0, pHashMapParam);
				return (itens != null) && (!itens.isEmpty()) ? itens.get(0)
						.get("DESCRICAO") : "";
			}
		/** Pesquisa sistema local */
		} else {
			String sistema = pHashMapParam.getInfo(R.integer.SISTEMA);
			filtros = pHashMapParam.getInfo(R.integer.CAMPO);

			// In local mode both the system and the local code must be non-empty, because the
			// local search is narrowed to that system.
			if ((sistema != null) && (!sistema.isEmpty())
					&& (filtros != null) && (!filtros.isEmpty())) {
				itens = pesquisaSistemaLocal(-1, -1, 0, pHashMapParam);
				return (itens != null) && (!itens.isEmpty()) ? itens.get(0)
						.get("DESCRICAO") : "";
			}
		}

		// Reached when the required parameters are absent or empty, giving the empty string rather
		// than null.
		return "";
	}
}
