/*
 * Stores one row per measurement record for an equipment and looks up a record by equipment,
 * control aggregate and characteristic. atualizaTabela empties the table and refills it from a
 * JSON array in one transaction. getFrotaLastFichaMedicao then reads rows back by IDEQUI, AGRECTRL
 * and CODICARA. The search and description methods required by Tabela return null, false or ""
 * here, so this table supplies no code/description listing.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.FrotaLastFichaMedicao;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabFrotaLastFichaMedicao extends Tabela {

    public static final String TBL_FROTA_LAST_FICHA_MEDICAO = "FROTA_LAST_FICHA_MEDICAO";
    private static final String FLD_IDEQUI = "IDEQUI";
    private static final String FLD_NUMEDOCU = "NUMEDOCU";
    private static final String FLD_DATAHORA = "DATAHORA";
    private static final String FLD_CODIMTMD = "CODIMTMD";
    private static final String FLD_AGRECTRL = "AGRECTRL";
    private static final String FLD_CODICARA = "CODICARA";
    private static final String FLD_VALOR = "VALOR";

    public static String SCRIPT_FROTA_LAST_FICHA_MEDICAO = "CREATE TABLE FROTA_LAST_FICHA_MEDICAO "+
                                                           "( IDEQUI INTEGER(5),   "+
                                                           "NUMEDOCU VARCHAR2(15), " +
                                                           "DATAHORA VARCHAR2(20), "+
                                                           "CODIMTMD INTEGER(5),   "+
                                                           "AGRECTRL INTEGER(9),   "+
                                                           "CODICARA INTEGER(2),   "+
                                                           "VALOR VALOR(50));   ";

    /**
     * The index starts with IDEQUI and also covers AGRECTRL and CODICARA, the three columns
     * getFrotaLastFichaMedicao filters on.
     */
    public static String SCRIPT_FROTA_LAST_FICHA_MEDICAO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_FROTA_LAST_FICHA_MEDICAO "+
                                                                  "ON FROTA_LAST_FICHA_MEDICAO "+
                                                                  "( IDEQUI ASC, CODIMTMD ASC, AGRECTRL ASC, CODICARA ASC) ";

    /**
     * The seven columns are listed in the same order as the values array built in atualizaTabela.
     */
    public TabFrotaLastFichaMedicao(){
        super(
                new DBSqlDDL_AG(),
                TBL_FROTA_LAST_FICHA_MEDICAO,
                new String[] {FLD_IDEQUI, FLD_NUMEDOCU, FLD_DATAHORA, FLD_CODIMTMD, FLD_AGRECTRL, FLD_CODICARA, FLD_VALOR});
    }

    @Override
    public boolean consistencia(Context context, String[] arg) throws Exception {
        return false;
    }

    @Override
    public void atualizaTabela(Context c, String arg) throws Exception {
        try {
            conexao.startTransaction();

            // Deleting first means every call replaces the whole content, even when the payload
            // turns out to be empty.
            sql.delete(tabela, null, null);

            // Null input, an empty string or text whose first character is '#' commits the now
            // empty table and returns.
            if (arg == null || (arg != null && (arg.isEmpty() || arg.charAt(0) == '#'))) {
                conexao.commitTransaction();
                return;
            }

            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            // Each JSON object becomes a FrotaLastFichaMedicao; a parse error is thrown from here
            // and wrapped by the catch.
            List<FrotaLastFichaMedicao> lista = gson.fromJson(arg, new TypeToken<ArrayList<FrotaLastFichaMedicao>>(){}.getType());
            if (lista != null && !lista.isEmpty()) {
                for (FrotaLastFichaMedicao itemTabela : lista) {
                    // Null array elements are skipped rather than inserted.
                    if (itemTabela != null) {
                        // Values follow the column order given to the constructor, IDEQUI through
                        // VALOR.
                        String[] reg = {
                                itemTabela.getIdequi(),
                                itemTabela.getNumedocu(),
                                itemTabela.getDatahora(),
                                itemTabela.getCodimtmd(),
                                itemTabela.getAgrectrl(),
                                itemTabela.getCodicara(),
                                itemTabela.getValor()
                        };

                        long resposta = sql.insert(tabela, getContent(reg));
                        // A -1 result from insert aborts the load; this exception is caught below,
                        // so its G_E015 text ends up after the G_E027 prefix.
                        if (resposta == -1L) {
                            throw new Exception(c.getString(R.string.G_E015) + " [" + tabela + "]");
                        }
                    }
                }
            }

            // Reached only when every insert succeeded.
            conexao.commitTransaction();

        } catch (Exception erro) {
            // Rewraps every failure with the table name; when the caught exception has no message,
            // Desconhecido is appended instead of the detail.
            throw new Exception(
                    c.getString(R.string.G_E027) + "( " + tabela + " )" +
                            (erro.getMessage() != null ? " - " + erro.getMessage() : "Desconhecido")
            );
        } finally {
            conexao.endTransaction();
        }
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int codigoEmpresa, int idSessao, int tipoConsulta, ParametrosPesquisa parametrosPesquisa) throws Exception {
        return null;
    }

    public String getDescricao(String codigo) {
        return "";
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        return "";
    }

    /**
     * Returns the stored record matching all three keys, or null when any key is null or no row
     * matches.
     */
    public FrotaLastFichaMedicao getFrotaLastFichaMedicao(String idequi, String agrectrl, String codicara) {
        FrotaLastFichaMedicao retorno = null;
        Cursor cursor = null;

        if (idequi == null || agrectrl == null || codicara == null) {
            return null;
        }

        try {
            // The keys are bound as ? arguments rather than concatenated into the SQL text.
            String where = FLD_IDEQUI+" = ? AND "+FLD_AGRECTRL+" = ? AND "+FLD_CODICARA+" = ?";
            cursor = sql.query(
                    tabela,
                    null,
                    where,
                    new String[]{ idequi, agrectrl, codicara},
                    null,
                    null,
                    FLD_IDEQUI+","+FLD_AGRECTRL+","+FLD_CODICARA
            );

            // Each matching row overwrites retorno, so when several rows share the three keys the
            // last one the cursor yields is returned.
            while (cursor.moveToNext()) {
                retorno = new FrotaLastFichaMedicao(
                        cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)),
                        cursor.getString(cursor.getColumnIndex(FLD_NUMEDOCU)),
                        cursor.getString(cursor.getColumnIndex(FLD_DATAHORA)),
                        cursor.getString(cursor.getColumnIndex(FLD_CODIMTMD)),
                        cursor.getString(cursor.getColumnIndex(FLD_AGRECTRL)),
                        cursor.getString(cursor.getColumnIndex(FLD_CODICARA)),
                        cursor.getString(cursor.getColumnIndex(FLD_VALOR))
                );
            }
        } finally {
            // The cursor is closed on both normal exit and exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return retorno;
    }
}
