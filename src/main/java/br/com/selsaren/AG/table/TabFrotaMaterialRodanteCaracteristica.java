/*
 * Stores characteristic rows for the sub-aggregates of an equipment's running gear and lists them
 * by equipment, aggregate and measurement code. atualizaTabela empties the table and reloads it
 * from a JSON array in a single transaction. getListaFrotaMaterialRodanteCaracteristica returns
 * every row matching its three keys. The search and description methods required by Tabela return
 * null, false or "" here.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.FrotaMaterialRodanteCaracteristica;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabFrotaMaterialRodanteCaracteristica extends Tabela {

    public static final String TBL_FROTA_MATERIAL_RODANTE_CARACTERISTICA = "FROTA_MATERIAL_RODANTE_CARACTERISTICA";
    private static final String FLD_IDEQUI = "IDEQUI";
    private static final String FLD_AGRECTRL = "AGRECTRL";
    private static final String FLD_SUBAGRECTRL = "SUBAGRECTRL";
    private static final String FLD_SUBAGRENUME = "SUBAGRENUME";
    private static final String FLD_SUBAGREMODE = "SUBAGREMODE";
    private static final String FLD_SUBAGRESIST = "SUBAGRESIST";
    private static final String FLD_SUBAGRELOCA = "SUBAGRELOCA";
    private static final String FLD_CODIMTMD = "CODIMTMD";
    private static final String FLD_CODICARA = "CODICARA";

    /**
     * The CREATE TABLE column order puts SUBAGRENUME after SUBAGRELOCA, and the constructor's
     * column array keeps that same order.
     */
    public static String SCRIPT_FROTA_MATERIAL_RODANTE_CARACTERISTICA = "CREATE TABLE FROTA_MATERIAL_RODANTE_CARACTERISTICA "+
                                                                        "( IDEQUI INTEGER(5),   "+
                                                                        "AGRECTRL INTEGER(9),   "+
                                                                        "SUBAGRECTRL INTEGER(9),   "+
                                                                        "SUBAGREMODE INTEGER(5),   "+
                                                                        "SUBAGRESIST INTEGER(5),   "+
                                                                        "SUBAGRELOCA INTEGER(5),   "+
                                                                        "SUBAGRENUME VARCHAR2(20), "+
                                                                        "CODIMTMD INTEGER(5),   "+
                                                                        "CODICARA INTEGER(5));  ";

    /**
     * The index begins with IDEQUI and AGRECTRL and also includes CODIMTMD, the three columns the
     * list query filters on.
     */
    public static String SCRIPT_FROTA_MATERIAL_RODANTE_CARACTERISTICA_INDEX = "CREATE INDEX IF NOT EXISTS IDX_FROTA_MATERIAL_RODANTE_CARACTERISTICA "+
                                                                               "ON FROTA_MATERIAL_RODANTE_CARACTERISTICA "+
                                                                               "( IDEQUI ASC, "+
                                                                               "AGRECTRL ASC, "+
                                                                               "SUBAGRECTRL ASC, "+
                                                                               "CODIMTMD ASC, "+
                                                                               "CODICARA ASC) ";

    public TabFrotaMaterialRodanteCaracteristica(){
        // This array lists SUBAGREMODE, SUBAGRESIST, SUBAGRELOCA, then SUBAGRENUME; atualizaTabela
        // builds its values in the same sequence.
        super(new DBSqlDDL_AG(), TBL_FROTA_MATERIAL_RODANTE_CARACTERISTICA, new String[] {FLD_IDEQUI, FLD_AGRECTRL, FLD_SUBAGRECTRL, FLD_SUBAGREMODE, FLD_SUBAGRESIST, FLD_SUBAGRELOCA, FLD_SUBAGRENUME, FLD_CODIMTMD, FLD_CODICARA});
    }

    public boolean consistencia(Context context, String[] arg) throws Exception {
        return false;
    }

    /**
     * Replaces all rows with those decoded from arg, a JSON array of
     * FrotaMaterialRodanteCaracteristica objects.
     */
    public void atualizaTabela(Context c, String arg) throws Exception {
        try {
            conexao.startTransaction();

            // Wiping first makes the load a full replacement rather than a merge, so rows missing
            // from the payload disappear.
            sql.delete(tabela, null, null);

            // A null, empty or '#'-prefixed argument commits the emptied table and stops before
            // any JSON parsing.
            if (arg == null || (arg != null && (arg.isEmpty() || arg.charAt(0) == '#'))) {
                conexao.commitTransaction();
                return;
            }

            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            // A JSON syntax error thrown by Gson is caught below and reported with the table name.
            List<FrotaMaterialRodanteCaracteristica> lista = gson.fromJson(arg, new TypeToken<ArrayList<FrotaMaterialRodanteCaracteristica>>(){}.getType());
            if (lista != null && !lista.isEmpty()) {
                for (FrotaMaterialRodanteCaracteristica itemTabela : lista) {
                    // Array entries decoded as null are skipped.
                    if (itemTabela != null) {
                        // Nine values in column-array order; SUBAGRENUME comes seventh here,
                        // matching the constructor.
                        String[] reg = {
                                itemTabela.getIdequi(),
                                itemTabela.getAgrectrl(),
                                itemTabela.getSubagrectrl(),
                                itemTabela.getSubagremode(),
                                itemTabela.getSubagresist(),
                                itemTabela.getSubagreloca(),
                                itemTabela.getSubagrenume(),
                                itemTabela.getCodimtmd(),
                                itemTabela.getCodicara()
                        };

                        long resposta = sql.insert(tabela, getContent(reg));
                        // A -1 from insert stops the load; the wrapped message ends with the
                        // G_E015 text and the table name in brackets.
                        if (resposta == -1L) {
                            throw new Exception(c.getString(R.string.G_E015) + " [" + tabela + "]");
                        }
                    }
                }
            }


                // Reached only after every item was inserted without a -1 result.
                conexao.commitTransaction();

            } catch (Exception erro) {
                // Every failure, including this method's own insert error, leaves as a new
                // Exception prefixed by the G_E027 text and the table name.
                throw new Exception(
                        c.getString(R.string.G_E027) + "( " + tabela + " )" +
                                (erro.getMessage() != null ? " - " + erro.getMessage() : "Desconhecido")
                );
            } finally {
                // Ends the transaction whether the load committed, returned early or failed.
                conexao.endTransaction();
            }
    }

    public List<HashMap<String, String>> pesquisa(int codigoEmpresa, int idSessao, int tipoConsulta, ParametrosPesquisa parametrosPesquisa) throws Exception {
        return null;
    }

    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        return "";
    }

    /**
     * Returns all rows for the given equipment, aggregate and measurement code; a null key yields
     * an empty list rather than null, and no query runs.
     */
    public List<FrotaMaterialRodanteCaracteristica> getListaFrotaMaterialRodanteCaracteristica(String idequi, String agrectrl, String codimtmd){
        ArrayList<FrotaMaterialRodanteCaracteristica> lista = new ArrayList<>();
        Cursor cursor = null;

        if (idequi == null || agrectrl == null || codimtmd == null) {
            return lista;
        }

        try {
            // The three keys are bound as ? arguments in the order IDEQUI, AGRECTRL, CODIMTMD.
            String where = FLD_IDEQUI+" = ? AND "+FLD_AGRECTRL+" = ? AND "+FLD_CODIMTMD+" = ?";
            cursor = sql.query(
                    tabela,
                    null,
                    where,
                    new String[]{ idequi, agrectrl, codimtmd},
                    null,
                    null,
                    FLD_IDEQUI+", "+FLD_AGRECTRL+", "+FLD_CODIMTMD
            );

            // Every matching row is added, so for example three characteristics stored for one
            // aggregate and code produce a three-element list.
            while (cursor.moveToNext()) {
                // Columns are fetched by name and passed in the model constructor's order, where
                // SUBAGRENUME comes fourth, unlike in the table.
                lista.add(
                        new FrotaMaterialRodanteCaracteristica(
                                cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)),
                                cursor.getString(cursor.getColumnIndex(FLD_AGRECTRL)),
                                cursor.getString(cursor.getColumnIndex(FLD_SUBAGRECTRL)),
                                cursor.getString(cursor.getColumnIndex(FLD_SUBAGRENUME)),
                                cursor.getString(cursor.getColumnIndex(FLD_SUBAGREMODE)),
                                cursor.getString(cursor.getColumnIndex(FLD_SUBAGRESIST)),
                                cursor.getString(cursor.getColumnIndex(FLD_SUBAGRELOCA)),
                                cursor.getString(cursor.getColumnIndex(FLD_CODIMTMD)),
                                cursor.getString(cursor.getColumnIndex(FLD_CODICARA))
                        )
                );
            }

        } finally {
            // Closes the cursor even if reading a row throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lista;
    }
}
