/*
 * Replaces the device configuration table with the list received from the server. When asked, it
 * also copies the matching row's collector number and server app version into the server
 * configuration. atualizaTabela clears the table, parses the JSON into ConfiguracaoIMEI rows and
 * inserts each one. With sincronismoForUpdateDBConfiguracao set, it also updates
 * CONFIGURACAO_SERVIDOR, and all of this runs inside one transaction.
 */
package br.com.selsaren.table;

import android.content.ContentValues;
import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBSqlDDL;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Configuracao do aparelho recebida do servidor (tabela CONFIGURACAO_IMEI): numero do coletor do
 * IMEI e versao do aplicativo no servidor. No sincronismo de atualizacao a configuracao do
 * servidor (CONFIGURACAO_SERVIDOR) recebe esses valores.
 */
public class TabConfigIMEI extends Tabela
{
	public static final String TBL_CONFIGURACAO_IMEI = "CONFIGURACAO_IMEI";

	private static final String FLD_IMEI          = "IMEI";
	private static final String FLD_COLETOR       = "COLETOR";
	private static final String FLD_VERSAO_APP_WS = "VERSAO_APP_WS";

	public static String SCRIPT_CONFIGURACAO_IMEI = "CREATE TABLE IF NOT EXISTS " + TBL_CONFIGURACAO_IMEI + " ( "
			+ FLD_IMEI + " VARCHAR2(25), "
			+ FLD_COLETOR + " INTEGER(5), "
			+ FLD_VERSAO_APP_WS + " VARCHAR2(20) )";

	/**
	 * Kept so that DBConfiguracao can be opened while rows are written.
	 */
	private final DBSqlDDL dbSqlDDL;
	/**
	 * Off unless set before atualizaTabela; while off, the received rows are only stored in this
	 * table.
	 */
	private boolean sincronismoForUpdateDBConfiguracao = false;

	/**
	 * Registro do JSON: [{"imei": ..., "coletor": ..., "versao_app_ws": ...}]
	 */
	private static class ConfiguracaoIMEI
	{
		private String imei;
		private String coletor;
		private String versao_app_ws;
	}

	public TabConfigIMEI(DBSqlDDL dbSqlDDL)
	{
		super(dbSqlDDL, TBL_CONFIGURACAO_IMEI, new String[]{FLD_IMEI, FLD_COLETOR, FLD_VERSAO_APP_WS});
		this.dbSqlDDL = dbSqlDDL;
	}

	public void setSincronismoForUpdateDBConfiguracao(boolean sincronismoForUpdateDBConfiguracao)
	{
		this.sincronismoForUpdateDBConfiguracao = sincronismoForUpdateDBConfiguracao;
	}

	@Override
	public void atualizaTabela(Context context, String json) throws Exception
	{
		try
		{
			conexao.startTransaction();
			// The table is cleared first, so null, empty or '#'-starting input leaves it empty
			// after the commit.
			sql.delete(tabela, null, null);

			if (json != null && !json.isEmpty() && json.charAt(0) != '#')
			{
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				List<ConfiguracaoIMEI> lista = gson.fromJson(json, new TypeToken<ArrayList<ConfiguracaoIMEI>>(){}.getType());
				if (lista != null)
				{
					DBConfiguracao dbConfiguracao = new DBConfiguracao(dbSqlDDL);
					String imeiAparelho = dbConfiguracao.getIMEI();
					for (ConfiguracaoIMEI registro : lista)
					{
						// Null array elements, as in "[null, {...}]", are skipped.
						if (registro == null)
							continue;
						// A failed insert throws, so commitTransaction is not reached.
						if (sql.insert(tabela, getContent(new String[]{registro.imei, registro.coletor, registro.versao_app_ws})) == -1)
							throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");

						// a linha do aparelho (ou sem IMEI) atualiza a configuracao do servidor
						if (sincronismoForUpdateDBConfiguracao && (registro.imei == null || registro.imei.equalsIgnoreCase(imeiAparelho)))
						{
							// Only non-null values are written, and with both null no update runs.
							// The update has no condition, so it covers every row of the server
							// configuration.
							ContentValues valores = new ContentValues();
							if (registro.coletor != null)
								valores.put(FLD_COLETOR, registro.coletor);
							if (registro.versao_app_ws != null)
								valores.put(FLD_VERSAO_APP_WS, registro.versao_app_ws);
							if (valores.size() > 0)
								sql.update(DBConfiguracao.TBL_CONFIGURACAO_SERVIDOR, valores, null, null);
						}
					}
				}
			}
			conexao.commitTransaction();
		}
		catch (Exception e)
		{
			// Any failure is rethrown with the table name. Its own message follows " - ", or the
			// unknown-error text is used when it has none.
			throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )"
					+ ((e.getMessage() != null) ? " - " + e.getMessage() : context.getString(R.string.G_DESCONHECIDO)));
		}
		finally
		{
			// Runs on success and failure alike.
			conexao.endTransaction();
		}
	}

	@Override
	public boolean consistencia(Context context, String[] valores) throws Exception
	{
		return true;
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int coluna, int modo, int ordem, ParametrosPesquisa parametros) throws Exception
	{
		return null;
	}

	@Override
	public String getDescricao(ParametrosPesquisa parametros)
	{
		return null;
	}
}
