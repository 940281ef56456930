package br.com.selsaren.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Helper da base criptografada (SQLCipher). O modulo implementa onCreate e onUpgrade. So e usado
 * quando DBConnection.isDatabaseTypeDefault() e falso.
 */
public abstract class DBSqlDDLCrypto extends SQLiteOpenHelper
{
	public DBSqlDDLCrypto(Context contexto, String nomeBaseDados, int versaoBaseDados)
	{
		super(contexto, nomeBaseDados, null, versaoBaseDados);
	}
}
