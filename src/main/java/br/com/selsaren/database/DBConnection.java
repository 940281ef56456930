package br.com.selsaren.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Conexao unica com a base de dados do modulo. As transacoes seguem o padrao do Android:
 * startTransaction inicia, commitTransaction marca como bem sucedida e endTransaction grava ou
 * desfaz. Transacoes podem ser aninhadas.
 */
public class DBConnection
{
	/**
	 * A base SQLCipher nao carrega a biblioteca nativa fora do aparelho, entao a base usada e a
	 * SQLite padrao.
	 */
	private static final boolean BASE_DADOS_DEFAULT = true;

	private static DBConnection instance;

	private SQLiteDatabase dataBase;

	private DBConnection()
	{
	}

	public static boolean isDatabaseTypeDefault()
	{
		return BASE_DADOS_DEFAULT;
	}

	/**
	 * Devolve a conexao, abrindo (criando ou atualizando) a base na primeira chamada. A base e
	 * aberta de novo quando o arquivo do contexto atual e outro (outra instalacao do aplicativo).
	 */
	public static synchronized DBConnection getInstance(DBSqlDDL dbSqlDDL)
	{
		if (instance == null)
			instance = new DBConnection();

		String caminho = dbSqlDDL.getContexto().getDatabasePath(DBSqlDDL.getDataBaseName()).getPath();
		if (instance.dataBase == null || !instance.dataBase.isOpen() || !instance.dataBase.getPath().equals(caminho))
			instance.dataBase = dbSqlDDL.getDBSqlDDLDefault().getWritableDatabase();

		return instance;
	}

	/**
	 * Conexao ja aberta, usada ao recriar tabelas a partir de um Parcel.
	 */
	static synchronized DBConnection getInstance()
	{
		return instance;
	}

	public SQLiteDatabase getDataBase()
	{
		return dataBase;
	}

	public void startTransaction()
	{
		dataBase.beginTransaction();
	}

	public void commitTransaction()
	{
		dataBase.setTransactionSuccessful();
	}

	public void endTransaction()
	{
		dataBase.endTransaction();
	}
}
