/*
 * Maps the TERCEIRO table of code and description pairs, handing loading, validation, search and
 * lookup to the shared Tabela helpers along with its two column names.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabTerceiro extends Tabela {

    static public final String TBL_TERCEIRO       = "TERCEIRO";

    static private final String FLD_CODIGO        = "CODITERC";
    static private final String FLD_DESCRICAO     = "DESCRICAO";

    public static final String SCRIPT_TERCEIRO =
            "CREATE TABLE TERCEIRO (" +
                    "    CODITERC VARCHAR2(10), "         +
                    "DESCRICAO VARCHAR2(40)"              +
                    ");";

    /**
     * Non-unique index on the code, the column that validation and lookup filter by.
     */
    public static final String SCRIPT_TERCEIRO_INDEX =
            "CREATE INDEX IF NOT EXISTS IDX_TERCEIRO ON TERCEIRO (" +
                    FLD_CODIGO + " ASC)";
    //-------------------------------------------------------------------------------------
    public TabTerceiro() {
        super(new DBSqlDDL_AG(), TBL_TERCEIRO, new String[] { FLD_CODIGO, FLD_DESCRICAO });
    }
    //-------------------------------------------------------------------------------------
    public void atualizaTabela(Context context, String jsonStr) throws Exception {
        // Loading is delegated to the base code-and-description JSON loader.
        super.atualizaTabelaCodigoDescricaoJson(context, jsonStr);
    }

    //-------------------------------------------------------------------------------------
    public boolean consistencia(Context context, String[] codigos) throws Exception {
        // Validation checks codigos against the code column and reports failures under the
        // TERCEIRO label.
        return(super.consistencia(context, new String[]{ FLD_CODIGO }, codigos, R.string.TERCEIRO));
    }
    //-------------------------------------------------------------------------------------
    public List<HashMap<String, String>> pesquisa(int viewId, int consulta, int atributo,  ParametrosPesquisa filtros)  throws Exception {
        // Search uses the shared code-and-description routine with this table's two columns.
        return(super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, viewId, consulta, atributo,  filtros));
    }
    //-------------------------------------------------------------------------------------
    public String getDescricao(String codigo) {
        // Returns the description stored for one code.
        return(super.getDescricao(TBL_TERCEIRO, new String[]{ FLD_CODIGO }, FLD_DESCRICAO, new String[]{ codigo }));
    }

    public String getDescricao(ParametrosPesquisa filtros) {

        // Seleção dos filtros a serem aplicados na pesquisa
        String codigo = filtros.getInfo(R.integer.CAMPO);

        // A null code returns an empty string without a query, while an empty code is still looked
        // up.
        return ((codigo != null)?getDescricao(codigo):"");
    }
    //-------------------------------------------------------------------------------------
}
