package br.com.selsaren.table;

import br.com.selsaren.AG.R;

import java.util.HashMap;

/**
 * Parametros de uma pesquisa ou descricao: valores por chave (ids R.integer). O texto digitado vai
 * na chave R.integer.CAMPO.
 */
public class ParametrosPesquisa
{
	private final HashMap<Integer, String> parametros = new HashMap<Integer, String>();

	public ParametrosPesquisa()
	{
	}

	public ParametrosPesquisa(Integer[] chaves, String[] valores)
	{
		for (int i = 0; i < chaves.length; i++)
		{
			parametros.put(chaves[i], valores[i]);
		}
	}

	public void addParametro(int chave, String valor)
	{
		parametros.put(chave, valor);
	}

	public HashMap<Integer, String> get()
	{
		return parametros;
	}

	/**
	 * Valor da chave, ou null quando ausente.
	 */
	public String getInfo(int chave)
	{
		return parametros.get(chave);
	}

	/**
	 * Quantidade de parametros de filtro; o texto digitado (R.integer.CAMPO) nao e contado.
	 */
	public int size()
	{
		return parametros.containsKey(R.integer.CAMPO) ? parametros.size() - 1 : parametros.size();
	}
}
