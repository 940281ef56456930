package br.com.selsaren.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper da base SQLite padrao do Android. O modulo implementa onCreate e onUpgrade.
 */
public abstract class DBSqlDDLDefault extends SQLiteOpenHelper
{
	public DBSqlDDLDefault(Context contexto, String nomeBaseDados, int versaoBaseDados)
	{
		super(contexto, nomeBaseDados, null, versaoBaseDados);
	}
}
