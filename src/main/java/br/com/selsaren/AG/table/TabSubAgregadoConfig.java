/*
 * Keeps a local SQLite table of AGRECTRL/CODILOCA pairs and checks whether a given pair is stored.
 * atualizaTabela replaces every row from a JSON array inside a single transaction. valida answers
 * with a plain boolean, while consistencia throws when the pair is absent, so callers pick
 * whichever failure style suits them.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.SubAgregadoConfig;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabSubAgregadoConfig extends Tabela {
	static public final String TBL_SUB_AGREGADO_CONFIG = "SUB_AGREGADO_CONFIG";
	
	static private final String FLD_AGRECTRL = "AGRECTRL";
    static private final String FLD_CODILOCA = "CODILOCA";

    public static String SCRIPT_SUB_AGREGADO_CONFIG =
            "CREATE TABLE " + TBL_SUB_AGREGADO_CONFIG + " ( "
                    + FLD_AGRECTRL + " INTEGER(10), "
                    + FLD_CODILOCA + " INTEGER(5)"
                    + ");";
	
	static public String SCRIPT_SUB_AGREGADO_CONFIG_INDEX = "CREATE INDEX IF NOT EXISTS IDX_SUB_AGREGADO_CONFIG ON "
            + TBL_SUB_AGREGADO_CONFIG
            + " (AGRECTRL ASC, CODILOCA ASC) ";

    public TabSubAgregadoConfig(){
		// Columns are listed in the same order as the values atualizaTabela writes for each row:
		// AGRECTRL first, then CODILOCA.
		super(new DBSqlDDL_AG(), TBL_SUB_AGREGADO_CONFIG, new String[]{FLD_AGRECTRL, FLD_CODILOCA});
    }

    @Override
    public void atualizaTabela(Context context, String listaObjetos) throws Exception {
        Gson gson;
        List<SubAgregadoConfig> mSubAgregado;

        try {
            conexao.startTransaction();
            // Rows are cleared before the payload is checked, so a null, empty or '#'-prefixed
            // string leaves the table empty after the commit.
            sql.delete(tabela, null, null);

            if ((listaObjetos != null) && (!listaObjetos.isEmpty()) && (listaObjetos.charAt(0) != '#')) {
                gson = new GsonBuilder().setPrettyPrinting().create();
                mSubAgregado = gson.fromJson(listaObjetos, new TypeToken<ArrayList<SubAgregadoConfig>>() {
                }.getType());

                // One array is reused for every row, and each iteration overwrites slots 0 and 1
                // before the insert.
                String[] dadosGravar = new String[3];

                if ((mSubAgregado != null) && (!mSubAgregado.isEmpty())) {
                    for (SubAgregadoConfig obj : mSubAgregado) {
                        if (obj != null) {
                            dadosGravar[0] = obj.getAgreCtrl();
                            dadosGravar[1] = obj.getCodiLoca();

                            // A failed insert (-1) throws, which skips commitTransaction and ends
                            // up in the wrapping catch below.
                            if (sql.insert(tabela, getContent(dadosGravar)) == -1) {
                                throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
                            }
                        }
                    }
                }
                conexao.commitTransaction();
            } else {
                conexao.commitTransaction();
            }
        } catch (Exception ex) {
            /*Tratamento para evitar exceptions aninhadas*/
            throw new Exception(context.getString(R.string.G_E027)
                    + "( " + tabela + " )"
                    + (ex.getMessage() != null ? " - " + ex.getMessage() : "Desconhecido"));
        } finally {
            // Runs on every path, after a commit or after an exception.
            conexao.endTransaction();
        }
    }

    public boolean valida( String agreCtrl, String codiLoca ){
	    // A null or empty value in either argument returns false without querying the table.
	    if( ( agreCtrl != null ) && (!agreCtrl.isEmpty()) &&
	        ( codiLoca != null ) && (!codiLoca.isEmpty()) ){
	        Cursor c = null;

	        try {
                c = sql.query(TabSubAgregadoConfig.TBL_SUB_AGREGADO_CONFIG, null,
                        FLD_AGRECTRL+ " = ? AND " +
                        FLD_CODILOCA + " = ?",
                        new String[]{agreCtrl,codiLoca}, null, null, null);

                // moveToFirst is true only if at least one row matched; the cursor is still closed
                // in finally before the value is returned.
                return c.moveToFirst();
            } finally {
                if ((c != null) && (!c.isClosed())) {
                    c.close();
                }
            }
        }

	    return false;
    }

	/**
	 * Método responsável por verificar se os dados existem na
	 * <code>Tabela</code>.
	 * 
	 * @param context
	 * @param dadosConsistir
	 *            String[0] - Campo1, String[1] - Campo2...
	 * @return boolean - true se os dados existem; caso contrário lança
	 *         exceção.
	 * @throws Exception
	 */
	@Override
	public boolean consistencia(Context context, String[] dadosConsistir) throws Exception {
		Cursor c = null;

		if (dadosConsistir == null) {
			throw new Exception(context.getString(R.string.G_E004) + ", "
					+ context.getString(R.string.G_C016));
		}

		try {
            // Element 0 binds to AGRECTRL and element 1 to CODILOCA, in placeholder order.
            c = sql.query(TabSubAgregadoConfig.TBL_SUB_AGREGADO_CONFIG, null,
                    FLD_AGRECTRL + " = ? AND " +
                            FLD_CODILOCA + " = ?",
                    dadosConsistir, null, null, null);
            // A missing pair throws with both values in the message, so the method either returns
            // true or throws.
            if (!c.moveToFirst())
				throw new Exception(context.getString(R.string.CONSISTE_AGRENUME_X_SUBAGRELOCA) + "\n ["
						+ dadosConsistir[0] + " | "
						+ dadosConsistir[1] + "] ");
		} finally {
			if ((c != null) && (!c.isClosed()))
				c.close();
		}

		return true;
	}

	@Override
	public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
		return null;
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int filtro, int caracteres,
			int ordem, ParametrosPesquisa parametrosPesquisa) {
		return null;
	}
}
