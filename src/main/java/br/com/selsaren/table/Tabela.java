package br.com.selsaren.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.com.selsaren.AG.R;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.model.TabelaCodiDesc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Tabela de cadastro recebida no sincronismo: carga pelo JSON do servidor, consistencia dos codigos
 * digitados, lista de pesquisa e descricao de um codigo.
 */
public abstract class Tabela
{
	protected DBConnection conexao;
	protected DBSqlDML     sql;
	protected String       tabela;
	protected String[]     colunas;
	/** ids das telas (separados por virgula) a que o sincronismo limita a tabela; null = os ids da resposta */
	protected String       identificadoresTela;

	public Tabela()
	{
	}

	public Tabela(DBSqlDDL dbSqlDDL, String tabela, String[] colunas)
	{
		this.conexao = DBConnection.getInstance(dbSqlDDL);
		this.sql = new DBSqlDML(conexao);
		this.tabela = tabela;
		this.colunas = colunas;
	}

	/**
	 * Carrega a tabela com o JSON (um array) recebido do servidor.
	 */
	public abstract void atualizaTabela(Context context, String json) throws Exception;

	public void setIdentificadoresTela(String identificadoresTela) {
		this.identificadoresTela = identificadoresTela;
	}

	/**
	 * Confere os valores digitados; lanca uma Exception com a mensagem ao usuario quando nao existem.
	 */
	public abstract boolean consistencia(Context context, String[] valores) throws Exception;

	/**
	 * Lista de pesquisa: coluna 0 = codigo, 1 = descricao, 2 = sem filtro; modo 0 = comeca com,
	 * outro = contem; ordem 0 = codigo, outra = descricao. O texto digitado vem em R.integer.CAMPO.
	 */
	public abstract List<HashMap<String, String>> pesquisa(int coluna, int modo, int ordem, ParametrosPesquisa parametros) throws Exception;

	public abstract String getDescricao(ParametrosPesquisa parametros);

	/**
	 * Valores na ordem das colunas da tabela (null grava NULL).
	 */
	protected ContentValues getContent(String[] valores)
	{
		ContentValues content = new ContentValues();
		for (int i = 0; i < colunas.length; i++)
		{
			content.put(colunas[i], valores[i]);
		}
		return content;
	}

	/** linha do JSON de uma tabela de configuracao de telas: valores na ordem das colunas, o id da tela primeiro */
	protected interface LinhaTela
	{
		String[] valores();
	}

	/**
	 * Carga das tabelas de configuracao de telas (JSON: lista do tipo dado, elementos LinhaTela): substitui as linhas
	 * das telas pedidas no sincronismo (setIdentificadoresTela), ou, sem elas, das telas presentes no JSON; as
	 * demais ficam. Texto vazio ou iniciado por '#' esvazia as telas pedidas.
	 */
	protected void substituiLinhasTela(Context context, String json, Type tipo) throws Exception
	{
		boolean vazio = (json == null) || json.isEmpty() || (json.charAt(0) == '#');
		if (vazio && (identificadoresTela == null))
		{
			return;
		}
		try
		{
			conexao.startTransaction();
			List<? extends LinhaTela> lista = vazio ? null : new Gson().<List<? extends LinhaTela>>fromJson(json, tipo);
			LinkedHashSet<String> idsTela = new LinkedHashSet<>();
			if (identificadoresTela != null)
			{
				idsTela.addAll(Arrays.asList(identificadoresTela.split(",")));
			}
			else
			{
				for (LinhaTela linha : lista)
				{
					idsTela.add(linha.valores()[0]);
				}
			}
			for (String idTela : idsTela)
			{
				sql.delete(tabela, colunas[0] + " = ?", new String[]{idTela.trim()});
			}
			if (lista != null)
			{
				for (LinhaTela linha : lista)
				{
					if (sql.insert(tabela, getContent(linha.valores())) == -1)
					{
						throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
					}
				}
			}
			conexao.commitTransaction();
		}
		catch (Exception e)
		{
			throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " ) - " + e.getMessage());
		}
		finally
		{
			conexao.endTransaction();
		}
	}

	/**
	 * Carga padrao das tabelas de codigo e descricao: troca todo o conteudo pelo JSON
	 * [{"codi": ..., "desc": ...}]. Conteudo vazio ou iniciado por '#' deixa a tabela vazia.
	 */
	protected void atualizaTabelaCodigoDescricaoJson(Context context, String json) throws Exception
	{
		try
		{
			conexao.startTransaction();
			sql.delete(tabela, null, null);

			if (json != null && !json.isEmpty() && json.charAt(0) != '#')
			{
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				List<TabelaCodiDesc> lista = gson.fromJson(json, new TypeToken<ArrayList<TabelaCodiDesc>>(){}.getType());
				if (lista != null)
				{
					for (TabelaCodiDesc registro : lista)
					{
						if (registro != null)
						{
							if (sql.insert(tabela, getContent(new String[]{registro.getCodi(), registro.getDesc()})) == -1)
								throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
						}
					}
				}
			}
			conexao.commitTransaction();
		}
		catch (Exception e)
		{
			throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )"
					+ ((e.getMessage() != null) ? " - " + e.getMessage() : context.getString(R.string.G_DESCONHECIDO)));
		}
		finally
		{
			conexao.endTransaction();
		}
	}

	/**
	 * Confere se existe linha com colunasChave[i] = valores[i]; senao lanca a mensagem
	 * "titulo [valores] nao cadastrado".
	 */
	protected boolean consistencia(Context context, String[] colunasChave, String[] valores, int titulo) throws Exception
	{
		if (valores == null)
			throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));

		String[] chave = new String[colunasChave.length];
		StringBuilder selecao = new StringBuilder();
		for (int i = 0; i < colunasChave.length; i++)
		{
			chave[i] = valores[i];
			if (i > 0)
				selecao.append(" AND ");
			selecao.append(colunasChave[i]).append(" = ?");
		}

		Cursor cursor = sql.query(tabela, colunasChave, selecao.toString(), chave, null, null, null);
		try
		{
			if (!cursor.moveToFirst())
				throw new Exception(context.getString(titulo) + " [" + String.join(" | ", chave) + "] " + context.getString(R.string.G_C019));
		}
		finally
		{
			cursor.close();
		}
		return true;
	}

	/**
	 * Pesquisa padrao das tabelas de codigo e descricao (ver pesquisa).
	 */
	protected List<HashMap<String, String>> pesquisaCodigoDescricao(String campoCodigo, String campoDescricao, int coluna, int modo,
			int ordem, ParametrosPesquisa parametros) throws Exception
	{
		String selecao = campoCodigo + " IS NOT NULL ";
		String[] argumentos = null;
		if (coluna != 2 && coluna != -1)
		{
			String texto = parametros.getInfo(R.integer.CAMPO);
			if (texto == null)
				texto = "";
			selecao += " AND " + ((coluna == 0) ? campoCodigo : campoDescricao) + " LIKE ? ";
			argumentos = new String[]{(modo == 0) ? texto + "%" : "%" + texto + "%"};
		}
		Cursor cursor = sql.query(tabela, new String[]{campoCodigo, campoDescricao}, selecao, argumentos, null, null,
				(ordem == 0) ? campoCodigo : campoDescricao);
		return configuraLista(cursor);
	}

	/**
	 * Uma linha por registro com "CODIGO" (coluna 0) e "DESCRICAO" (coluna 1). Fecha o cursor.
	 */
	public List<HashMap<String, String>> configuraLista(Cursor cursor)
	{
		if (cursor == null)
			return null;
		List<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
		try
		{
			while (cursor.moveToNext())
			{
				HashMap<String, String> linha = new HashMap<String, String>();
				linha.put("CODIGO", cursor.getString(0));
				linha.put("DESCRICAO", cursor.getString(1));
				lista.add(linha);
			}
		}
		finally
		{
			cursor.close();
		}
		return lista;
	}

	/**
	 * Descricao (campoDescricao) da primeira linha de nomeTabela com colunasChave[i] = valores[i],
	 * ou null quando nao encontrada.
	 */
	public String getDescricao(String nomeTabela, String[] colunasChave, String campoDescricao, String[] valores)
	{
		StringBuilder selecao = new StringBuilder();
		for (int i = 0; i < colunasChave.length; i++)
		{
			if (i > 0)
				selecao.append(" AND ");
			selecao.append(colunasChave[i]).append(" = ?");
		}
		Cursor cursor = null;
		try
		{
			cursor = sql.query(nomeTabela, new String[]{campoDescricao}, selecao.toString(), valores, null, null, null);
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
		catch (Exception e)
		{
			// chave nula ou consulta invalida: descricao nao encontrada
			return null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Lista no log o conteudo da tabela.
	 */
	protected void listaDadosTabela()
	{
		Cursor cursor = sql.query(tabela, colunas, null, null, null, null, null);
		try
		{
			while (cursor.moveToNext())
			{
				StringBuilder linha = new StringBuilder(tabela).append(":");
				for (int i = 0; i < cursor.getColumnCount(); i++)
				{
					linha.append(" ").append(cursor.getColumnName(i)).append("=").append(cursor.getString(i));
				}
				Log.d("Tabela", linha.toString());
			}
		}
		finally
		{
			cursor.close();
		}
	}
}
