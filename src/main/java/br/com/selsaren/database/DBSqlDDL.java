package br.com.selsaren.database;

import android.content.Context;

/**
 * Definicao da base de dados de um modulo: nome, versao e o helper que cria e atualiza as tabelas
 * (SQLite padrao ou SQLCipher, conforme DBConnection.isDatabaseTypeDefault()).
 */
public class DBSqlDDL
{
	// Nome e versao ficam estaticos porque o modulo tem uma so base de dados.
	private static String nomeBaseDados;
	private static int    versaoBaseDados;

	protected Context contexto;

	private DBSqlDDLDefault dbSqlDDLDefault;
	private DBSqlDDLCrypto  dbSqlDDLCrypto;

	public DBSqlDDL(Context contexto, String nomeBaseDados, int versaoBaseDados)
	{
		this.contexto = contexto;
		DBSqlDDL.nomeBaseDados = nomeBaseDados;
		DBSqlDDL.versaoBaseDados = versaoBaseDados;
	}

	public static String getDataBaseName()
	{
		return nomeBaseDados;
	}

	public static int getDataBaseVersion()
	{
		return versaoBaseDados;
	}

	public Context getContexto()
	{
		return contexto;
	}

	public void setDBSqlDDLDefault(DBSqlDDLDefault dbSqlDDLDefault)
	{
		this.dbSqlDDLDefault = dbSqlDDLDefault;
	}

	public DBSqlDDLDefault getDBSqlDDLDefault()
	{
		return dbSqlDDLDefault;
	}

	public void setDBSqlDDLCrypto(DBSqlDDLCrypto dbSqlDDLCrypto)
	{
		this.dbSqlDDLCrypto = dbSqlDDLCrypto;
	}
}
