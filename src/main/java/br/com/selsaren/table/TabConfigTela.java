package br.com.selsaren.table;

import android.content.Context;

import br.com.selsaren.database.DBSqlDDL;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Configuracao das fichas (telas de cadastro): uma linha por ficha, com o seu titulo.
 */
public class TabConfigTela extends Tabela {
    public static final String TBL_CONFIGTELA = "CONFIGTELA";
    public static final String FLD_IDTELA = "IDTELA";
    public static final String FLD_TITULO = "TITULO";

    public static final String SCRIPT_CONFIGTELA = "CREATE TABLE " + TBL_CONFIGTELA + " ("
            + FLD_IDTELA + " INTEGER, "
            + FLD_TITULO + " VARCHAR2(60))";

    private final DBSqlDDL dbSqlDDL;

    public TabConfigTela(DBSqlDDL dbSqlDDL) {
        super(dbSqlDDL, TBL_CONFIGTELA, new String[]{FLD_IDTELA, FLD_TITULO});
        this.dbSqlDDL = dbSqlDDL;
    }

    /**
     * Substitui as linhas das fichas pedidas no sincronismo, ou, sem elas, das presentes no JSON (Tabela.substituiLinhasTela).
     */
    @Override
    public void atualizaTabela(Context context, String json) throws Exception {
        substituiLinhasTela(context, json, new TypeToken<ArrayList<ConfigTela>>() {
        }.getType());
    }

    /** titulo da ficha ("" quando nao configurada) */
    public String getTitulo(int idTela) {
        String titulo = getDescricao(TBL_CONFIGTELA, new String[]{FLD_IDTELA}, FLD_TITULO,
                new String[]{String.valueOf(idTela)});
        return titulo == null ? "" : titulo;
    }

    /** a ficha esta configurada e tem campos */
    public boolean validaConfiguracaoFicha(int idTela) {
        String titulo = getDescricao(TBL_CONFIGTELA, new String[]{FLD_IDTELA}, FLD_TITULO,
                new String[]{String.valueOf(idTela)});
        return (titulo != null) && !new TabConfigCampo(dbSqlDDL).getCampos(new int[]{idTela}).isEmpty();
    }

    @Override
    public boolean consistencia(Context context, String[] valores) throws Exception {
        return true;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int coluna, int modo, int ordem, ParametrosPesquisa parametros) {
        return null;
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        return null;
    }

    /** linha do JSON do sincronismo */
    private static class ConfigTela implements LinhaTela {
        String idtela;
        String titulo;

        @Override
        public String[] valores() {
            return new String[]{idtela, titulo};
        }
    }
}
