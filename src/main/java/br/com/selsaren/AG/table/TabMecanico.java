/*
 * Keeps the MECANICO table (a number, two short codes and a name) in step with a JSON list of
 * Mecanico objects, and reads it back. A reload empties the table and inserts every parsed item
 * inside one transaction. Searches and description lookups go through inherited Tabela helpers
 * keyed by NUMEMECA, with NOME as the text. getMecanico rebuilds one Mecanico from the first
 * matching row.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.Mecanico;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabMecanico extends Tabela
{
	/** SCRIPT DDL da Tabela TBL_MECANICO */
	public static String	SCRIPT_MECANICO			= "CREATE TABLE MECANICO ( "
															+"NUMEMECA INTEGER(10), "
															+"CODIDIV2 VARCHAR2(5), "
															+"CODISEOF VARCHAR2(5), "
															+"NOME VARCHAR2(40) "
															+ ")";
	/* Index das tabela */
	public static String	SCRIPT_MECANICO_INDEX	= "CREATE INDEX IF NOT EXISTS IDX_MECANICO ON MECANICO (NUMEMECA ASC) ";


	/** Nome da Tabela */
	public final static String TBL_MECANICO 		= "MECANICO";
	/** Fields da Tabela */
	private final static String FLD_NUMEMECA		= "NUMEMECA";
	private final static String FLD_CODIDIV2		= "CODIDIV2";
	private final static String FLD_CODISEOF		= "CODISEOF";
	private final static String FLD_NOME			= "NOME";

	public TabMecanico()
	{
		super(new DBSqlDDL_AG(), TBL_MECANICO, 
				new String[] { FLD_NUMEMECA,
							   FLD_CODIDIV2,
							   FLD_CODISEOF,
							   FLD_NOME});
	}

	@Override
	public void atualizaTabela(final Context pContext, final String pJson) throws Exception
	{
		try
		{
			// The delete and the inserts share one transaction, and the commit is reached only
			// after every item is inserted, so any exception skips it. The finally ends the
			// transaction on both paths.
			conexao.startTransaction();
			sql.delete(tabela, null, null);

			// A null, empty or '#'-prefixed payload leaves the table empty: the delete above has
			// already run, and the JSON parse is skipped.
			if (!(pJson == null || (pJson.isEmpty()) || pJson.charAt(0) == '#'))
			{
				Gson            gson        = new GsonBuilder().setPrettyPrinting().create();
	            java.lang.reflect.Type type = new TypeToken<ArrayList<Mecanico>>() { }.getType();
	            List<Mecanico>  refData     = gson.fromJson(pJson, type);

				if (!((refData == null) || (refData.isEmpty())))
				{
					for (Mecanico refItem : refData)
					{
						if (refItem != null)
						{
							// Values follow the constructor's column order: getCodi to NUMEMECA,
							// getDiv2 to CODIDIV2, getSeof to CODISEOF, getNome to NOME.
							String[] dados = new String[]
							{
								refItem.getCodi(),
								refItem.getDiv2(),
								refItem.getSeof(),
								refItem.getNome()
							};

							if (sql.insert(tabela, getContent(dados)) == -1)
								throw (new Exception(pContext.getString(R.string.G_E015) + " ["+tabela+"]"));
						}
					}
				}
			}
			conexao.commitTransaction();
		}
		catch (Exception e)
		{
			// Parse and insert failures both end here and are rethrown with the G_E027 text and
			// the table name. For example, a failed insert gives the G_E027 text, "( MECANICO )",
			// " - ", then the G_E015 text with " [MECANICO]". When the cause has a null message,
			// "Desconhecido" is appended instead.
			throw (new Exception(pContext.getString(R.string.G_E027) +"( " +tabela+" )"+
					(e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido")));
		}
		finally
		{
			conexao.endTransaction();
		}
	}

	@Override
	public boolean consistencia(final Context pContext, final String[] pDados) throws Exception
	{
		// NUMEMECA is the single key column passed to the base check, with R.string.FUNCIONARIO as
		// the label resource.
		return super.consistencia(pContext, new String[] {FLD_NUMEMECA}, pDados, R.string.FUNCIONARIO);
	}
	
	@Override
	public List<HashMap<String, String>> pesquisa(final int pTipoExibicao, final int pTipoLocalizacao,
			final int pChaveFiltro, final ParametrosPesquisa pParametros) throws Exception
	{
		// NUMEMECA serves as the code and NOME as the description in the generic search.
		return super.pesquisaCodigoDescricao(FLD_NUMEMECA, FLD_NOME, pTipoExibicao, pTipoLocalizacao,
				pChaveFiltro, pParametros);
	}

	public String getDescricao(String pStrCodigo)
	{
		String           strDescricao = super.getDescricao(TBL_MECANICO, new String[] {FLD_NUMEMECA}, FLD_NOME,
					new String[] {pStrCodigo});
		return strDescricao;
	}

	@Override
	public String getDescricao(ParametrosPesquisa pParametros)
	{
		String strDescricao = "";
		String strCODIGO = pParametros.getInfo(R.integer.CAMPO);
		if (strCODIGO != null)
		{
			strDescricao = getDescricao(strCODIGO);
		}
		return strDescricao;
	}


	public Mecanico getMecanico(String pCodiMecanico)
	{
		Mecanico mecanico = null;
		Cursor cursor = null;

		// A null or empty number returns null without querying.
		if( pCodiMecanico != null && !pCodiMecanico.isEmpty())
		{
			try
			{

				// Filters on NUMEMECA with a bound argument. Only the first row is read, so
				// duplicate numbers yield whichever row the cursor returns first.
				cursor = this.sql.query(TBL_MECANICO, null , FLD_NUMEMECA + " = ? "   , new String[]{pCodiMecanico} , null, null, null);

				if(cursor != null )
				{
					if(cursor.moveToFirst())
					{
						mecanico = new Mecanico();

						mecanico.setCodi(cursor.getString(cursor.getColumnIndex(FLD_NUMEMECA)));
						mecanico.setDiv2(cursor.getString(cursor.getColumnIndex(FLD_CODIDIV2)));
						mecanico.setSeof(cursor.getString(cursor.getColumnIndex(FLD_CODISEOF)));
						mecanico.setNome(cursor.getString(cursor.getColumnIndex(FLD_NOME)));
					}
				}
			}
			finally
			{
				// The cursor is closed even when reading a column throws.
				if (cursor != null && !cursor.isClosed()                    )
				{
					cursor.close();
					cursor = null;
				}
			}
			return mecanico;
		}
		return null;
	}

}
