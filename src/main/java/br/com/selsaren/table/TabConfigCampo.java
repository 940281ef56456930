/*
 * Stores the field configuration of the forms, one row per field, and rebuilds each form's field
 * list from it. atualizaTabela hands the synchronization JSON to Tabela.substituiLinhasTela, which
 * reads each element as a ConfigCampo whose valores() follow COLUNAS. getCampos selects the rows
 * of the requested forms, sorted by screen and then order, and turns each into a Field. The
 * consistency, search and description overrides do no work.
 */
package br.com.selsaren.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.cadastro.Field;
import br.com.selsaren.database.DBSqlDDL;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Configuracao dos campos das fichas: uma linha por campo (ficha, tela, ordem, codigo, titulo, tipo,
 * tamanho, obrigatorio, consiste, pesquisa). Tela 100 = tela de itens.
 */
public class TabConfigCampo extends Tabela {
    public static final String TBL_CONFIGCAMPO = "CONFIGCAMPO";
    public static final String FLD_IDTELA = "IDTELA";
    public static final String FLD_TELA = "TELA";
    public static final String FLD_ORDEM = "ORDEM";
    public static final String FLD_IDOBJETO = "IDOBJETO";
    public static final String FLD_TITULO = "TITULO";
    public static final String FLD_TIPODADO = "TIPODADO";
    public static final String FLD_TAMANHO = "TAMANHO";
    public static final String FLD_OBRIGA = "OBRIGA";
    public static final String FLD_CONSISTE = "CONSISTE";
    public static final String FLD_PESQUISA = "PESQUISA";

    /**
     * This order matches ConfigCampo.valores() and the create script; the constructor and
     * getCampos both use it.
     */
    private static final String[] COLUNAS = {FLD_IDTELA, FLD_TELA, FLD_ORDEM, FLD_IDOBJETO, FLD_TITULO, FLD_TIPODADO,
            FLD_TAMANHO, FLD_OBRIGA, FLD_CONSISTE, FLD_PESQUISA};

    public static final String SCRIPT_CONFIGCAMPO = "CREATE TABLE " + TBL_CONFIGCAMPO + " ("
            + FLD_IDTELA + " INTEGER, "
            + FLD_TELA + " INTEGER, "
            + FLD_ORDEM + " INTEGER, "
            + FLD_IDOBJETO + " INTEGER, "
            + FLD_TITULO + " VARCHAR2(60), "
            + FLD_TIPODADO + " INTEGER, "
            + FLD_TAMANHO + " INTEGER, "
            + FLD_OBRIGA + " INTEGER(1), "
            + FLD_CONSISTE + " INTEGER(1), "
            + FLD_PESQUISA + " INTEGER(1))";

    public TabConfigCampo(DBSqlDDL dbSqlDDL) {
        super(dbSqlDDL, TBL_CONFIGCAMPO, COLUNAS);
    }

    /**
     * Substitui as linhas das fichas pedidas no sincronismo, ou, sem elas, das presentes no JSON (Tabela.substituiLinhasTela).
     */
    @Override
    public void atualizaTabela(Context context, String json) throws Exception {
        // The anonymous TypeToken subclass keeps the ArrayList<ConfigCampo> element type available
        // for parsing.
        substituiLinhasTela(context, json, new TypeToken<ArrayList<ConfigCampo>>() {
        }.getType());
    }

    /** campos das fichas informadas, por tela e ordem */
    public ArrayList<Field> getCampos(int[] idsTela) {
        ArrayList<Field> campos = new ArrayList<>();
        // Adds one placeholder per id: {10, 20} gives "IDTELA IN (?, ?)" with arguments "10" and
        // "20", so ids never enter the SQL text.
        StringBuilder where = new StringBuilder(FLD_IDTELA).append(" IN (");
        String[] valores = new String[idsTela.length];
        for (int i = 0; i < idsTela.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            valores[i] = String.valueOf(idsTela[i]);
        }
        where.append(")");
        // Rows are sorted by screen, then by order within each screen, and the Field list keeps
        // that order.
        Cursor cursor = sql.query(tabela, COLUNAS, where.toString(), valores, null, null, FLD_TELA + ", " + FLD_ORDEM);
        try {
            while (cursor.moveToNext()) {
                // Each of the three flags becomes true only for the stored value 1; 0 or any other
                // number gives false.
                campos.add(new Field(
                        cursor.getInt(cursor.getColumnIndex(FLD_IDOBJETO)),
                        cursor.getInt(cursor.getColumnIndex(FLD_TELA)),
                        cursor.getString(cursor.getColumnIndex(FLD_TITULO)),
                        cursor.getInt(cursor.getColumnIndex(FLD_TIPODADO)),
                        cursor.getInt(cursor.getColumnIndex(FLD_TAMANHO)),
                        cursor.getInt(cursor.getColumnIndex(FLD_OBRIGA)) == 1,
                        cursor.getInt(cursor.getColumnIndex(FLD_CONSISTE)) == 1,
                        cursor.getInt(cursor.getColumnIndex(FLD_PESQUISA)) == 1));
            }
        } finally {
            cursor.close();
        }
        return campos;
    }

    @Override
    public boolean consistencia(Context context, String[] valores) throws Exception {
        // No validation is done for this table.
        return true;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int coluna, int modo, int ordem, ParametrosPesquisa parametros) {
        // This table offers no search or description, so callers receive null.
        return null;
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        return null;
    }

    /** linha do JSON do sincronismo */
    private static class ConfigCampo implements LinhaTela {
        /**
         * Filled from one JSON object; every column arrives as text and is stored in COLUNAS
         * order.
         */
        String idtela;
        String tela;
        String ordem;
        String idobjeto;
        String titulo;
        String tipodado;
        String tamanho;
        String obriga;
        String consiste;
        String pesquisa;

        @Override
        public String[] valores() {
            // Must keep the same order as COLUNAS.
            return new String[]{idtela, tela, ordem, idobjeto, titulo, tipodado, tamanho, obriga, consiste, pesquisa};
        }
    }
}
