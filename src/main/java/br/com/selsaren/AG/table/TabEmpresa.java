/*
 * Defines the EMPRESA code and description table with its index script. Loading, key validation,
 * paged search and description lookup are routed to the generic Tabela helpers, with CODIEMPR as
 * the key and DESCRICAO as the text.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabEmpresa extends Tabela{

    private static final String TBL_EMPRESA = "EMPRESA";
    private static final String FLD_CODIGO = "CODIEMPR";
    private static final String FLD_DESCRICAO = "DESCRICAO";

    /**
     * Columns are named through the FLD_ constants, so the DDL, the index and the queries all use
     * the same names.
     */
    public static String SCRIPT_EMPRESA =
            "CREATE TABLE EMPRESA (" +
                    "    " + FLD_CODIGO + " VARCHAR2(5)," +
                    " " + FLD_DESCRICAO + " VARCHAR2(40)" +
                    ")";
    /**
     * IF NOT EXISTS lets this script run again without failing when the index already exists.
     */
    public static String SCRIPT_EMPRESA_INDEX =
            "CREATE INDEX IF NOT EXISTS IDX_EMPRESA ON EMPRESA (" + FLD_CODIGO + " ASC)";

    public TabEmpresa() {
        super(new DBSqlDDL_AG(), TBL_EMPRESA, new String[] {FLD_CODIGO, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(final Context context, final String json) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(context, json);
    }

    @Override
    public boolean consistencia(Context context, String[] valores) throws Exception {
        // CODIEMPR is the only key column, and R.string.EMPRESA is handed to the superclass check.
        String[] colunasChave = {FLD_CODIGO};

        return super.consistencia(context,colunasChave, valores, R.string.EMPRESA);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int apartirRegistro,int numeroLinhas,int colunaOrdenada,
                                                      ParametrosPesquisa parametros) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, apartirRegistro, numeroLinhas, colunaOrdenada,
                parametros);
    }

    /**
     * Wraps the single code in one-element key arrays and looks up DESCRICAO for that CODIEMPR
     * value through the superclass.
     */
    public String getDescricao(final String pCodigo){
        String lcColunasChave[] = {FLD_CODIGO};
        String lcValoresChave[] = new String[1];

        lcValoresChave[0] = pCodigo;

        return super.getDescricao(TBL_EMPRESA, lcColunasChave, FLD_DESCRICAO,lcValoresChave);
    }
    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        String valor = parametros.getInfo(R.integer.CAMPO);
        // When the parameters carry no CAMPO value, an empty string is returned instead of calling
        // the lookup.
        if (valor != null) {
            return getDescricao(valor);
        }
        return "";
    }
}
