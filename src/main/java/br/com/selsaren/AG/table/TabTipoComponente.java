/*
 * Declares the SQLite schema and index for the component type lookup table and binds the table to
 * the generic Tabela operations. Sync loading goes to the superclass's code/description JSON
 * loader. Consistency checks use CODIGO as the only key column. Search lists code and description,
 * and description lookups go by code.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

/**
 * Component type table with one code column and one description column.
 */
public class TabTipoComponente extends Tabela{

    private static final String TBL_TIPO_COMPONENTE = "TIPO_COMPONENTE";
    private static final String FLD_CODIGO = "CODIGO";
    private static final String FLD_DESCRICAO = "DESCRICAO";

    /**
     * The table name is written literally here instead of using TBL_TIPO_COMPONENTE, so the two
     * must be kept equal.
     */
    public static String SCRIPT_TIPO_COMPONENTE =
            "CREATE TABLE TIPO_COMPONENTE (" +
                    "    " + FLD_CODIGO + " INTEGER(3)," +
                    " " + FLD_DESCRICAO + " VARCHAR2(40)" +
                    ")";

    /**
     * The index on CODIGO serves the lookups by code. IF NOT EXISTS lets the statement run again
     * without error.
     */
    public static String SCRIPT_TIPO_COMPONENTE_INDEX =
            "CREATE INDEX IF NOT EXISTS IDX_TIPO_COMPONENTE ON TIPO_COMPONENTE (" + FLD_CODIGO + " ASC)";

    public TabTipoComponente() {
        super(new DBSqlDDL_AG(), TBL_TIPO_COMPONENTE, new String[] {FLD_CODIGO, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(final Context context, final String json) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(context, json);
    }

    @Override
    public boolean consistencia(Context context, String[] valores) throws Exception {
        String[] colunasChave = {FLD_CODIGO};

        // Only CODIGO is passed as a key column, so only the code takes part in the check.
        return super.consistencia(context, colunasChave, valores, R.string.TIPO_COMPONENTE);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int apartirRegistro, int numeroLinhas, int colunaOrdenada,
                                                  ParametrosPesquisa parametros) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, apartirRegistro, numeroLinhas, colunaOrdenada,
                parametros);
    }

    /**
     * Looks up the description of the given component type code, null when not found.
     */
    public String getDescricao(final String pCodigo){
        return super.getDescricao(TBL_TIPO_COMPONENTE, new String[] {FLD_CODIGO}, FLD_DESCRICAO, new String[] {pCodigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        // Reads the value under R.integer.CAMPO. A missing value gives an empty string, while an
        // unknown code gives the null that the lookup above returns.
        String valor = parametros.getInfo(R.integer.CAMPO);
        if (valor != null) {
            return getDescricao(valor);
        }
        return "";
    }
}
