/*
 * Holds a two-column code and description table keyed by CODIESPE. Loading, validation, search and
 * description lookup are all delegated to the generic code and description helpers inherited from
 * Tabela.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabEspecie extends Tabela
{
    /**
     * The code column has the same CODIESPE name as the column in TabEquipamento.
     */
    private static final String TBL_ESPECIE  = "ESPECIE";
    private static final String FLD_CODIGO   = "CODIESPE";
    private static final String FLD_DESCRICAO = "DESCRICAO";

    public static String SCRIPT_ESPECIE =
            "CREATE TABLE " + TBL_ESPECIE +
                    " (    " +
                    FLD_CODIGO          + " INTEGER(5), " +
                    FLD_DESCRICAO       + " VARCHAR2(40))";

    public static String SCRIPT_ESPECIE_INDEX =
            "CREATE INDEX IF NOT EXISTS IDX_" + TBL_ESPECIE + " ON "  +
                    TBL_ESPECIE + " (" +
                    FLD_CODIGO + " ASC)";

    /**
     * The column order given here, code then description, is the order the inherited code and
     * description helpers rely on.
     */
    public TabEspecie() {
        super(new DBSqlDDL_AG(), TBL_ESPECIE,  new String[] {FLD_CODIGO, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(Context contexto, String json) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(contexto, json);
    }

    @Override
    public boolean consistencia(Context contexto, String[] params) throws Exception {
        return super.consistencia(contexto, new String[] {FLD_CODIGO}, params, R.string.ESPECIE);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int colunaTabela, int tipoPesquisa, int colunaOrdenacao, ParametrosPesquisa parametrosPesquisa) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, colunaTabela, tipoPesquisa, colunaOrdenacao, parametrosPesquisa);
    }

    public String getDescricao(String codigo) {
        return super.getDescricao(TBL_ESPECIE, new String[] {FLD_CODIGO}, FLD_DESCRICAO, new String[] {codigo});
    }

    /**
     * Only a null CAMPO returns "". An empty string is still passed to the lookup, whereas
     * TabEquipamento returns "" for both cases.
     */
    @Override
    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        String codigo = parametrosPesquisa.getInfo(R.integer.CAMPO);

        if (codigo != null) {
            return getDescricao(codigo);
        } else {
            return "";
        }
    }
}
