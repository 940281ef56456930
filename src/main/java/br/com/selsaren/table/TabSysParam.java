package br.com.selsaren.table;

import br.com.selsaren.database.DBSqlDDL;

/**
 * Tabela de parametros do modulo (PARAMETRO), lida por Parametros.
 */
public abstract class TabSysParam extends Tabela
{
	public static String TBL_PARAMETRO = "PARAMETRO";

	public TabSysParam(DBSqlDDL dbSqlDDL, String tabela, String[] colunas)
	{
		super(dbSqlDDL, tabela, colunas);
	}
}
