/*
 * Maps the FABRICANTE_AGREGADO table, which has a code column and a description column, onto the
 * shared Tabela helpers. Loading, searching, validation and description lookup all delegate to
 * superclass methods keyed on CODIFAAG, with DESCRICAO as the text column. The public DDL strings
 * create the table and its index on the code.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabFabricanteAgregado extends Tabela {

    public static final String TBL_FABRICANTE_AGREGADO = "FABRICANTE_AGREGADO";
    public static final String FLD_CODIGO = "CODIFAAG";
    public static final String FLD_DESCRICAO = "DESCRICAO";

    public static String SCRIPT_FABRICANTE_AGREGADO = "CREATE TABLE FABRICANTE_AGREGADO (    "+
                                                            "CODIFAAG INTEGER(5), "+
                                                            "DESCRICAO VARCHAR2(40))";

    public static String SCRIPT_FABRICANTE_AGREGADO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_FABRICANTE_AGREGADO "+
                                                            "ON FABRICANTE_AGREGADO "+
                                                            "(CODIFAAG ASC)";

    /**
     * The two-column array here fixes the layout the generic code/description helpers work on.
     */
    public TabFabricanteAgregado(){
        super(
                new DBSqlDDL_AG(),
                TBL_FABRICANTE_AGREGADO,
                new String[] {FLD_CODIGO, FLD_DESCRICAO});
    }

    public void atualizaTabela(Context context, String arg) throws Exception {
        // The JSON refill is handled entirely by the superclass code/description loader.
        super.atualizaTabelaCodigoDescricaoJson(context, arg);
    }

    public List<HashMap<String, String>> pesquisa(int codigoEmpresa, int idSessao, int tipoConsulta, ParametrosPesquisa parametrosPesquisa) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, codigoEmpresa, idSessao, tipoConsulta, parametrosPesquisa);
    }

    public boolean consistencia(Context context, String[] arg) throws Exception {
        // Validates the given values against CODIFAAG, passing R.string.AGREGADO_FABRICANTE to the
        // check.
        return super.consistencia(context, new String[]{FLD_CODIGO}, arg, R.string.AGREGADO_FABRICANTE);
    }

    public String getDescricao(String codigo) {
        String sCodigo[] = {codigo};

        return getDescricao(TBL_FABRICANTE_AGREGADO, new String[] {FLD_CODIGO}, FLD_DESCRICAO, sCodigo);
    }

    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        // When no CAMPO value is present, "" is returned and the table is not read.
        String codigo = parametrosPesquisa.getInfo(R.integer.CAMPO);
        if (codigo != null) {
            return getDescricao(codigo);
        }

        return "";
    }
}
