/*
 * Thin wrappers that send query, insert, update and delete to the connection's current database,
 * returning its results unchanged.
 */
package br.com.selsaren.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Comandos de consulta e alteracao sobre a conexao do modulo.
 */
public class DBSqlDML
{
	private final DBConnection conexao;

	public DBSqlDML(DBConnection conexao)
	{
		this.conexao = conexao;
	}

	public Cursor query(String tabela, String[] colunas, String selecao, String[] argumentos, String agrupamento,
			String filtroAgrupamento, String ordenacao)
	{
		// Fetches the database from the connection on every call rather than keeping it.
		return conexao.getDataBase().query(tabela, colunas, selecao, argumentos, agrupamento, filtroAgrupamento, ordenacao);
	}

	public Cursor query(boolean distinto, String tabela, String[] colunas, String selecao, String[] argumentos,
			String agrupamento, String filtroAgrupamento, String ordenacao)
	{
		// Passes no row limit.
		return conexao.getDataBase().query(distinto, tabela, colunas, selecao, argumentos, agrupamento, filtroAgrupamento,
				ordenacao, null);
	}

	/**
	 * Devolve o id da linha inserida, ou -1 em caso de erro.
	 */
	public long insert(String tabela, ContentValues valores)
	{
		// The null nullColumnHack means an empty ContentValues has no column to fill with NULL.
		return conexao.getDataBase().insert(tabela, null, valores);
	}

	public int update(String tabela, ContentValues valores, String selecao, String[] argumentos)
	{
		return conexao.getDataBase().update(tabela, valores, selecao, argumentos);
	}

	public int delete(String tabela, String selecao, String[] argumentos)
	{
		// A null selection deletes every row, which DBTab.limparDB relies on, and the count of
		// deleted rows is returned.
		return conexao.getDataBase().delete(tabela, selecao, argumentos);
	}
}
