package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.UsuarioSetor;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sectors each user may work in. The fleet and point sector checks and filters look up
 * (CODIUSUA, CODISETO) here.
 */
public class TabUsuarioSetor extends Tabela {

	public static String TBL_USUARIO_SETOR = "USUARIO_SETOR";
	public static String FLD_CODIUSUA = "CODIUSUA";
	public static String FLD_CODISETO = "CODISETO";

	/**
	 * CODIUSUA is numeric because the sector filters compare it with the login code without
	 * quotes.
	 */
	public static String SCRIPT_USUARIO_SETOR = "CREATE TABLE USUARIO_SETOR ( "
			+ FLD_CODIUSUA + " INTEGER(10), "
			+ FLD_CODISETO + " VARCHAR2(5) "
			+ ")";

	public static String SCRIPT_USUARIO_SETOR_INDEX = "CREATE INDEX IF NOT EXISTS IDX_USUARIO_SETOR ON USUARIO_SETOR ("
			+ FLD_CODIUSUA + " ASC, " + FLD_CODISETO + " ASC) ";

	public TabUsuarioSetor() {
		super(new DBSqlDDL_AG(), TBL_USUARIO_SETOR, new String[] { FLD_CODIUSUA, FLD_CODISETO });
	}

	@Override
	public void atualizaTabela(Context context, String json) throws Exception {
		try {
			// The delete and all inserts share one transaction.
			conexao.startTransaction();
			sql.delete(tabela, null, null);

			// A null or empty body, or one starting with '#', leaves the table empty.
			if (json != null && !json.isEmpty() && json.charAt(0) != '#') {
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				List<UsuarioSetor> lista = gson.fromJson(json, new TypeToken<ArrayList<UsuarioSetor>>() {}.getType());
				if (lista != null) {
					for (UsuarioSetor usuarioSetor : lista) {
						if (usuarioSetor != null) {
							// The value order must match the column order given to the constructor.
							String[] valores = { usuarioSetor.getUsua(), usuarioSetor.getSeto() };
							if (sql.insert(tabela, getContent(valores)) == -1)
								throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
						}
					}
				}
			}
			conexao.commitTransaction();
		} catch (Exception e) {
			throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )" + ((e.getMessage() != null) ? " - " + e.getMessage() : "Desconhecido"));
		} finally {
			conexao.endTransaction();
		}
	}

	/**
	 * valores = {user, sector}. Throws when the user is not linked to the sector.
	 */
	@Override
	public boolean consistencia(Context context, String[] valores) throws Exception {
		return super.consistencia(context, new String[] { FLD_CODIUSUA, FLD_CODISETO }, valores, R.string.USUARIO_SETOR);
	}

	/**
	 * valores = {user, sector of the fleet}.
	 */
	public boolean consistenciaSetorEquipamento(Context context, String[] valores) throws Exception {
		return consistencia(context, valores);
	}

	/**
	 * valores = {user, sector of the point}.
	 */
	public boolean consistenciaSetorPonto(Context context, String[] valores) throws Exception {
		return consistencia(context, valores);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int tipoExibicao, int tipoLocalizacao, int chaveFiltro, ParametrosPesquisa parametros) throws Exception {
		return null;
	}

	@Override
	public String getDescricao(ParametrosPesquisa parametros) {
		return null;
	}
}
