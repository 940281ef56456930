package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * User table: code, name, password and date of the last password change. The login checks the
 * password here, and a password change updates SENHA and DATA_ULTIMA_TROCA.
 */
public class TabUsuario extends Tabela {

	public static final String TBL_USUARIO = "USUARIO";
	public static final String FLD_CODIUSUA = "CODIUSUA";
	public static final String FLD_NOME = "NOME";
	public static final String FLD_SENHA = "SENHA";
	public static final String FLD_DATA_ULTIMA_TROCA = "DATA_ULTIMA_TROCA";

	public static String SCRIPT_USUARIO = "CREATE TABLE USUARIO ( "
			+ FLD_CODIUSUA + " INTEGER(10), "
			+ FLD_NOME + " VARCHAR2(40), "
			+ FLD_SENHA + " VARCHAR2(40), "
			+ FLD_DATA_ULTIMA_TROCA + " VARCHAR2(10) "
			+ ")";

	public static String SCRIPT_USUARIO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_USUARIO ON USUARIO (" + FLD_CODIUSUA + " ASC) ";

	/**
	 * One user as sent by the server: {"codi", "nome", "senha", "data_ultima_troca"}.
	 */
	private static class Usuario {
		private String codi;
		private String nome;
		private String senha;
		private String data_ultima_troca;
	}

	public TabUsuario() {
		super(new DBSqlDDL_AG(), TBL_USUARIO, new String[] { FLD_CODIUSUA, FLD_NOME, FLD_SENHA, FLD_DATA_ULTIMA_TROCA });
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
				List<Usuario> lista = gson.fromJson(json, new TypeToken<ArrayList<Usuario>>() {}.getType());
				if (lista != null) {
					for (Usuario usuario : lista) {
						if (usuario != null) {
							// The value order must match the column order given to the constructor.
							String[] valores = { usuario.codi, usuario.nome, usuario.senha, usuario.data_ultima_troca };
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

	@Override
	public boolean consistencia(Context context, String[] valores) throws Exception {
		return super.consistencia(context, new String[] { FLD_CODIUSUA }, valores, R.string.USUARIO);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int tipoExibicao, int tipoLocalizacao, int chaveFiltro, ParametrosPesquisa parametros) throws Exception {
		return super.pesquisaCodigoDescricao(FLD_CODIUSUA, FLD_NOME, tipoExibicao, tipoLocalizacao, chaveFiltro, parametros);
	}

	/**
	 * Name of the user, null when the code is not found.
	 */
	public String getDescricao(String usuario) {
		return super.getDescricao(TBL_USUARIO, new String[] { FLD_CODIUSUA }, FLD_NOME, new String[] { usuario });
	}

	@Override
	public String getDescricao(ParametrosPesquisa parametros) {
		String codigo = parametros.getInfo(R.integer.CAMPO);
		if (codigo != null) {
			return getDescricao(codigo);
		}
		return "";
	}

	/**
	 * Date (dd/MM/yyyy) of the user's last password change, null when the user or the date is
	 * missing.
	 */
	public String getDataUltimaTroca(String usuario) {
		if (usuario == null)
			return null;
		Cursor cursor = null;
		try {
			cursor = sql.query(TBL_USUARIO, new String[] { FLD_DATA_ULTIMA_TROCA }, FLD_CODIUSUA + " = ?", new String[] { usuario }, null, null, null);
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}
}
