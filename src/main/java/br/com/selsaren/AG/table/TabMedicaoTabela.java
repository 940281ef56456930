/*
 * Stores measurement limits per combination of AGREMODE, CODIMTMD and CODICARA, with each row
 * holding minimum, maximum and average measures kept as text. The table is rebuilt from a JSON
 * list of MedicaoTabela objects inside one transaction. getMedicaoTabelaForCaracteristica reads
 * back the row for one full key. The description, consistency and search overrides return fixed
 * values and do not query the table.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.MedicaoTabela;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabMedicaoTabela extends Tabela
{
	/** SCRIPT DDL da Tabela TBL_MEDICAO_TABELA */
	public static String	SCRIPT_MEDICAO_TABELA	= "CREATE TABLE MEDICAO_TABELA ( "
													  +"AGREMODE INTEGER(5), "
													  +"  CODIMTMD INTEGER(5), "
													  +"  CODICARA INTEGER(5), "
													  +"  MEDIDA_MIN VARCHAR2(20), "
													  +"MEDIDA_MAX VARCHAR2(20), "
													  +"MEDIDA_MEDIA VARCHAR2(20)"
													  + ");";
	/* Index das tabela */
	public static String	SCRIPT_MEDICAO_TABELA_INDEX= "CREATE INDEX IF NOT EXISTS IDX_MEDICAO_TABELA ON MEDICAO_TABELA ( AGREMODE ASC, CODIMTMD ASC, CODICARA ASC) ";

	/** Nome da Tabela */
	public final static String TBL_MEDICAO_TABELA= "MEDICAO_TABELA";
	/** Fields da Tabela */
	private final static String	FLD_AGREMODE		= "AGREMODE";
	private final static String	FLD_CODIMTMD		= "CODIMTMD";
	private final static String	FLD_CODICARA		= "CODICARA";
	private final static String	FLD_MEDIDA_MIN		= "MEDIDA_MIN";
	private final static String	FLD_MEDIDA_MAX		= "MEDIDA_MAX";
	private final static String	FLD_MEDIDA_MEDIA	= "MEDIDA_MEDIA";


	public TabMedicaoTabela()
	{
		super(new DBSqlDDL_AG(), TBL_MEDICAO_TABELA,
				new String[] { FLD_AGREMODE,
							   FLD_CODIMTMD,
							   FLD_CODICARA,
							   FLD_MEDIDA_MIN,
							   FLD_MEDIDA_MAX,
							   FLD_MEDIDA_MEDIA});
	}

	@Override
	public void atualizaTabela(final Context pContext, final String pJson) throws Exception
	{
		try
		{
			// Same replace-all sequence as the other tables: delete every row, insert the parsed
			// items, commit. An exception skips the commit, and endTransaction runs regardless.
			conexao.startTransaction();
			sql.delete(tabela, null, null);


			// Null, empty or '#'-leading JSON leaves the table empty.
			if (!(pJson == null || (pJson.isEmpty()) || pJson.charAt(0) == '#'))
			{
				Gson            gson        = new GsonBuilder().setPrettyPrinting().create();
	            java.lang.reflect.Type type = new TypeToken<ArrayList<MedicaoTabela>>() { }.getType();
	            List<MedicaoTabela>  refData     = gson.fromJson(pJson, type);

				if (!((refData == null) || (refData.isEmpty())))
				{
					for (MedicaoTabela refItem : refData)
					{
						if (refItem != null)
						{
							// Order matches the constructor's columns: AGREMODE, CODIMTMD,
							// CODICARA, MEDIDA_MIN, MEDIDA_MAX, MEDIDA_MEDIA.
							String[] dados = new String[]
							{
								refItem.getAgremode(),
								refItem.getCodimtmd(),
								refItem.getCodicara(),
								refItem.getMedMin(),
								refItem.getMedMax(),
								refItem.getMedMedia()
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
			// Failures, whether parse errors or the G_E015 insert error, come out as the G_E027
			// text plus "( MEDICAO_TABELA )". The cause's message follows after " - ", or
			// "Desconhecido" if it has none.
			throw (new Exception(pContext.getString(R.string.G_E027) +"( " +tabela+" )"+
					(e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido")));
		}
		finally
		{
			conexao.endTransaction();
		}
	}

	/**
	 * Returns an empty string for any code; no query is made.
	 */
	public String getDescricao(String pStrCodigo)
	{
		String  strDescricao = "";
		return strDescricao;
	}

	@Override
	public String getDescricao(ParametrosPesquisa pParametros)
	{
		String strDescricao = "";
		return strDescricao;
	}


    @Override
    public boolean consistencia(Context pContext, String[] pDados) throws Exception {
        return false;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int pTipoExibicao,
                                                  int pTipoLocalizacao, int pChaveFiltro, ParametrosPesquisa pParametros)
            throws Exception {
        return null;
    }

    public MedicaoTabela getMedicaoTabelaForCaracteristica(String pAgremode, String pCodimtmd, String pCodicara)
    {
        // Any null key part returns null before querying, so all three parts are required.
        if( pAgremode == null || pCodimtmd == null || pCodicara == null )
        {
            return null;
        }

        Cursor cursor = null;
        try
        {
            // Equality on all three columns, which are also the columns of IDX_MEDICAO_TABELA in
            // the same order. The ORDER BY over those fixed values only affects which row comes
            // first when duplicates exist.
            cursor = this.sql.query(tabela, null,
                                    FLD_AGREMODE + " = ? AND " + FLD_CODIMTMD + " = ? AND " + FLD_CODICARA + " = ?",
                                    new String[]{pAgremode, pCodimtmd, pCodicara},
                    null, null, FLD_AGREMODE + ", " + FLD_CODIMTMD + "," + FLD_CODICARA);

            // Only the first matching row is mapped; with no match the method returns null after
            // the cursor is closed.
            if (cursor.moveToNext())
            {
                return new MedicaoTabela(cursor.getString(cursor.getColumnIndex(FLD_AGREMODE)),
                		cursor.getString(cursor.getColumnIndex(FLD_CODIMTMD)),
                		cursor.getString(cursor.getColumnIndex(FLD_CODICARA)),
                		cursor.getString(cursor.getColumnIndex(FLD_MEDIDA_MIN)),
                		cursor.getString(cursor.getColumnIndex(FLD_MEDIDA_MAX)),
                		cursor.getString(cursor.getColumnIndex(FLD_MEDIDA_MEDIA)));
            }
        }
        finally
        {
            // This also runs after the return inside try, closing the cursor once the result is
            // built.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return null;
    }
}
