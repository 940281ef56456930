package br.com.selsaren.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;

import java.io.IOException;
import java.util.HashMap;

/**
 * Copia em memoria da configuracao (CONFIGURACAO) e dos parametros (PARAMETRO) do modulo. Lida na
 * primeira consulta e de novo em atualizaConfig/atualizaParam (apos o sincronismo).
 */
public abstract class Parametros
{
	protected Context      contexto;
	protected DBConnection conexao;
	protected DBSqlDML     sql;

	private HashMap<String, String> configuracao;
	private HashMap<String, String> parametro;

	public abstract boolean getForcaTrocaSenha();

	public abstract int getTempoDiasTrocaSenha();

	public abstract int getDiasDesdeUltimaTrocaSenha(String usuario);

	public void atualizaConfig()
	{
		configuracao = carregaTabela(TabSysConfig.TBL_CONFIGURACAO);
	}

	public void atualizaParam()
	{
		parametro = carregaTabela(TabSysParam.TBL_PARAMETRO);
	}

	/**
	 * Valor da coluna da configuracao (pode ser null). IOException quando nao ha configuracao ou a
	 * coluna nao existe.
	 */
	public String getConfig(String campo) throws IOException
	{
		if (configuracao == null)
			atualizaConfig();
		if (!configuracao.containsKey(campo))
			throw new IOException(TabSysConfig.TBL_CONFIGURACAO + "." + campo);
		return configuracao.get(campo);
	}

	/**
	 * Valor da coluna dos parametros (pode ser null). IOException quando nao ha parametros ou a
	 * coluna nao existe.
	 */
	public String getParam(String campo) throws IOException
	{
		if (parametro == null)
			atualizaParam();
		if (!parametro.containsKey(campo))
			throw new IOException(TabSysParam.TBL_PARAMETRO + "." + campo);
		return parametro.get(campo);
	}

	/**
	 * Valor numerico da configuracao; 0 quando ausente ou nao numerico.
	 */
	public int getIntegerConfig(String campo)
	{
		try
		{
			return Integer.parseInt(getConfig(campo).trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * true quando a configuracao vale "1".
	 */
	public boolean getBooleanConfig(String campo)
	{
		try
		{
			return "1".equals(getConfig(campo));
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * true quando o parametro vale "1".
	 */
	public boolean getBooleanParam(String campo)
	{
		try
		{
			return "1".equals(getParam(campo));
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Metodo do servidor para o sincronismo das tabelas.
	 */
	public String getMetodoSincronismo()
	{
		return "sincronismo_dados";
	}

	public String getNomeEmpresaForFirebase()
	{
		try
		{
			String nomeEmpresa = getConfig("NOME_EMPRESA");
			return (nomeEmpresa == null) ? "" : nomeEmpresa;
		}
		catch (IOException e)
		{
			return "";
		}
	}

	// Primeira linha da tabela, coluna -> valor (vazio quando a tabela nao tem linhas).
	private HashMap<String, String> carregaTabela(String nomeTabela)
	{
		HashMap<String, String> valores = new HashMap<String, String>();
		Cursor cursor = sql.query(nomeTabela, null, null, null, null, null, null);
		try
		{
			if (cursor.moveToFirst())
			{
				for (int i = 0; i < cursor.getColumnCount(); i++)
				{
					valores.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		}
		finally
		{
			cursor.close();
		}
		return valores;
	}
}
