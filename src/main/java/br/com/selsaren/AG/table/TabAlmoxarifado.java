/*
 * Keeps a code/description table of storerooms. It hands loading, validation, search and
 * description lookup to the generic code/description routines in Tabela, passing this table's
 * column names.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabAlmoxarifado  extends Tabela {
    private static final String TBL_ALMOXARIFADO  = "ALMOXARIFADO";
    private static final String FLD_CODIGO       = "CODIALMO";
    private static final String FLD_DESCRICAO  = "DESCRICAO";

    /**
     * SQLite accepts VARCHAR2 as a declared type and gives it text affinity.
     */
    public static String  SCRIPT_ALMOXARIFADO       = "CREATE TABLE "+ TBL_ALMOXARIFADO+" (    CODIALMO VARCHAR2(5), " +
                                                                                                                    "DESCRICAO VARCHAR2(40))";

    /**
     * Indexes the code column, which validation and description lookups filter on.
     */
    public static String  SCRIPT_ALMOXARIFADO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_ALMOXARIFADO ON "+TBL_ALMOXARIFADO+" ("+ FLD_CODIGO +" ASC)";

    public TabAlmoxarifado() {
        super( new DBSqlDDL_AG(),TBL_ALMOXARIFADO,new String[] {FLD_CODIGO,
                                                                             FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(Context context, String jSon) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(context,jSon);
    }

    @Override
    public boolean consistencia(Context context, String[] info) throws Exception {
        // Validation checks only the code column; R.string.ALMOXARIFADO supplies the label used by
        // the base routine.
        return super.consistencia(context, new String[]{FLD_CODIGO},info,R.string.ALMOXARIFADO);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int tipoPes, int forma, int campo, ParametrosPesquisa parametros) throws Exception {
        return  pesquisaCodigoDescricao(FLD_CODIGO,FLD_DESCRICAO,tipoPes,forma,campo,parametros);
    }

    /**
     * Looks up the DESCRICAO value of the row whose code equals pCodigo.
     */
    public String getDescricao(String pCodigo){
        return super.getDescricao(TBL_ALMOXARIFADO, new String[]{FLD_CODIGO},FLD_DESCRICAO,new String[]{pCodigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {

        String codigo = parametros.getInfo(R.integer.CAMPO);

        // A null code returns "" without querying the table.
        if(codigo != null){
            return getDescricao(codigo);
        } else{
            return "";
        }
    }
}
