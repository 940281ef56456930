/*
 * Manages the MEDICAO_CARACTERISTICA table, whose rows carry a code, a type, a unit and a
 * description, and loads it from a JSON list of MedicaoCaracteristica objects. atualizaTabela
 * replaces all rows in one transaction. pesquisa builds its own filtered, ordered query over an
 * aliased table rather than using the generic code/description search. The lookups return either
 * the description or a full MedicaoCaracteristica for one CODICARA.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.MedicaoCaracteristica;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Classe Responsavel por gerenciar a tabela "MEDICAO_CARACTERISTICA".
 */
public class TabMedicaoCaracteristica extends Tabela
{
    /**
     * SCRIPT DDL da Tabela TBL_MEDICAO_CARACTERISTICA
     */
    public static String SCRIPT_MEDICAO_CARACTERISTICA = "CREATE TABLE MEDICAO_CARACTERISTICA ( "
            + "CODICARA INTEGER(5), "
            + "TIPO INTEGER(2), "
            + "UNIDADE VARCHAR2(5), "
            + "DESCRICAO VARCHAR2(40)"
            + ");";

    /* Index das tabela */
    public static String SCRIPT_MEDICAO_CARACTERISTICA_INDEX = "CREATE INDEX IF NOT EXISTS IDX_MEDICAO_CARACTERISTICA "
            + "ON MEDICAO_CARACTERISTICA ( CODICARA ASC) ";

    /**
     * Nome da Tabela
     */
    public final static String TBL_MEDICAO_CARACTERISTICA = "MEDICAO_CARACTERISTICA";

    /** Fields da Tabela */
    private final static String FLD_CODICARA = "CODICARA";
    private final static String FLD_TIPO = "TIPO";
    private final static String FLD_UNIDADE = "UNIDADE";
    private final static String FLD_DESCRICAO = "DESCRICAO";

    public TabMedicaoCaracteristica()
    {
        super(new DBSqlDDL_AG(), TBL_MEDICAO_CARACTERISTICA,
                new String[]{FLD_CODICARA, FLD_TIPO, FLD_UNIDADE, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(final Context pContext, final String pJson) throws Exception
    {
        try
        {
            // Rows are deleted and reinserted inside a single transaction. The commit happens only
            // when the loop finishes without an exception, and endTransaction runs in the finally
            // either way.
            this.conexao.startTransaction();
            this.sql.delete(this.tabela, null, null);

            // Null, empty or '#'-prefixed input skips parsing, so the table is left empty after
            // the delete.
            if (!(pJson == null || (pJson.isEmpty()) || pJson.charAt(0) == '#'))
            {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                java.lang.reflect.Type type = new TypeToken<ArrayList<MedicaoCaracteristica>>()
                {
                }.getType();
                List<MedicaoCaracteristica> refData = gson.fromJson(pJson, type);

                if (!((refData == null) || (refData.isEmpty())))
                {
                    for (MedicaoCaracteristica refItem : refData)
                    {
                        if (refItem != null)
                        {
                            // Values are in the constructor's column order: CODICARA, TIPO,
                            // UNIDADE, DESCRICAO.
                            String[] dados = new String[]
                                    {
                                    refItem.getCodicara(),
                                    refItem.getTipo(),
                                    refItem.getUnidade(),
                                    refItem.getDescricao(),
                                    };

                            if (this.sql.insert(this.tabela, getContent(dados)) == -1)
                            {
                                throw (new Exception(pContext.getString(R.string.G_E015) + " [" + this.tabela + "]"));
                            }
                        }
                    }
                }
            }
            this.conexao.commitTransaction();
        }
        catch (Exception e)
        {
            // Wraps any failure, including JSON parse errors and the G_E015 insert error, into one
            // message. It holds the G_E027 text, the table name in parentheses, then " - " and the
            // cause's message, or "Desconhecido" when the cause has none.
            throw (new Exception(pContext.getString(R.string.G_E027) + "( " + this.tabela + " )" +
                    (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido")));
        }
        finally
        {
            this.conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(final Context pContext, final String[] pDados) throws Exception
    {
        // CODICARA is the only key column handed to the base check, with R.string.CARACTERISTICA
        // as the label.
        return super.consistencia(pContext, new String[]{FLD_CODICARA}, pDados, R.string.CARACTERISTICA);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(final int pTipoExibicao, final int pTipoLocalizacao,
                                                  final int pChaveFiltro, final ParametrosPesquisa pParametros) throws Exception
    {
        // arrArg stays null when pTipoExibicao is 2 or -1, so the query then has no bound
        // arguments. The select columns carry the "P." alias that the query gives the table.
        String[] arrSelect = null;
        String[] arrArg = null;

        // Definido os FIELDs que serão apresentados
        arrSelect = new String[]{"P." + FLD_CODICARA, "P." + FLD_DESCRICAO};

        // Base condition excluding rows with a null CODICARA; the optional LIKE clause is appended
        // to it with AND.
        String strDados = " P."+FLD_CODICARA + " IS NOT NULL ";

        // Ordenar por CAMPO ou DESCRICAO
        String ordem = (pChaveFiltro == 0) ? "P." + FLD_CODICARA : "P." + FLD_DESCRICAO;

        /*
         * Os valores 2 e -1 dispensam o filtro; nos demais casos filtra por CODICARA (0) ou DESCRICAO,
         * iniciando pela informação (0) ou contendo a informação.
         */
        if ((pTipoExibicao != 2) &&
                (pTipoExibicao != -1))
        {
            // Any pTipoExibicao other than 0 searches DESCRICAO, and 0 searches CODICARA. Example:
            // pTipoExibicao 1 gives " P.CODICARA IS NOT NULL  AND P.DESCRICAO LIKE ? ".
            strDados += " AND " + "P." + ((pTipoExibicao != 0) ? FLD_DESCRICAO : FLD_CODICARA) + " LIKE ? ";

            String strLocalizar;
            // pTipoLocalizacao 0 is a prefix match and any other value a substring match. For
            // example, CAMPO "TEMP" becomes "TEMP%" or "%TEMP%".
            strLocalizar = (pTipoLocalizacao == 0) ?
                    pParametros.get().get(R.integer.CAMPO) + "%" : "%" + pParametros.get().get(R.integer.CAMPO) + "%";

            arrArg = new String[]{strLocalizar};
        }

        // Pesquisa no TABELA
        Cursor    cursor = sql.query(TBL_MEDICAO_CARACTERISTICA + " P ", arrSelect, strDados, arrArg, null, null, ordem);

        // Configuração para exibir a informação
        List<HashMap<String, String>> lista  = configuraLista(cursor);

        return (lista);
    }

    public String getDescricao(String pStrCodigo)
    {
        String strDescricao = super.getDescricao(TBL_MEDICAO_CARACTERISTICA, new String[]{FLD_CODICARA}, FLD_DESCRICAO,
                    new String[]{pStrCodigo});
        return strDescricao;
    }

    @Override
    public String getDescricao(ParametrosPesquisa pParametros)
    {
        String strDescricao = "";
        String strCODIGO = pParametros.getInfo(R.integer.CAMPO);
        if (strCODIGO != null)
        {
            // A null CAMPO skips the lookup and returns an empty string.
            strDescricao = getDescricao(strCODIGO);
        }
        return strDescricao;
    }

    public MedicaoCaracteristica getMedicaoCaracteristica(String pCodiCaracteristica)
    {
        // Only null is rejected before querying; an empty string is passed to the query as is.
        if (pCodiCaracteristica == null)
        {
            return null;
        }

        Cursor cursor = null;
        try
        {
            cursor = this.sql.query(tabela, null,
                    FLD_CODICARA + " = ?",
                    new String[]{pCodiCaracteristica},
                    null, null, null);

            // On a fresh cursor moveToNext lands on the first row, so only the first match is
            // returned. No match falls through to null.
            if (cursor.moveToNext())
            {
                return new MedicaoCaracteristica(
					cursor.getString(cursor.getColumnIndex(FLD_CODICARA)),
					cursor.getString(cursor.getColumnIndex(FLD_TIPO)),
					cursor.getString(cursor.getColumnIndex(FLD_UNIDADE)),
					cursor.getString(cursor.getColumnIndex(FLD_DESCRICAO))
				);
            }
        }
        finally
        {
            // This also runs after the return inside try, so the cursor is closed once the object
            // has been built.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return null;
    }
}
