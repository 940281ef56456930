/*
 * Stores one row per running-gear aggregate of an equipment, with its number, system, location,
 * model and side, and looks one up by equipment and side. atualizaTabela wipes the table and
 * reloads it from a JSON array inside one transaction. getFrotaMaterialRodanteByLado reads the
 * first matching row back into a FrotaMaterialRodante. The search and description methods required
 * by Tabela return null, false or "" here.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.FrotaMaterialRodante;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabFrotaMaterialRodante extends Tabela {

    public static final String TBL_FROTA_MATERIAL_RODANTE = "FROTA_MATERIAL_RODANTE";
    private static final String FLD_IDEQUI = "IDEQUI";
    private static final String FLD_AGRECTRL = "AGRECTRL";
    private static final String FLD_NUMEAGRE = "NUMEAGRE";
    private static final String FLD_CODISIST = "CODISIST";
    private static final String FLD_CODILOCA = "CODILOCA";
    private static final String FLD_AGREMODE = "AGREMODE";
    private static final String FLD_LADO = "LADO";

    public static String SCRIPT_FROTA_MATERIAL_RODANTE = "CREATE TABLE FROTA_MATERIAL_RODANTE "+
                                                         "( IDEQUI INTEGER(5),   "+
                                                         "AGRECTRL INTEGER(9),   "+
                                                         "NUMEAGRE VARCHAR2(20), "+
                                                         "CODISIST INTEGER(5),   "+
                                                         "CODILOCA INTEGER(5),   "+
                                                         "AGREMODE INTEGER(5),   "+
                                                         "LADO INTEGER(2));";

    /**
     * The index on IDEQUI, AGRECTRL and LADO starts with IDEQUI, and LADO is the other column
     * getFrotaMaterialRodanteByLado filters on.
     */
    public static String SCRIPT_FROTA_MATERIAL_RODANTE_INDEX = "CREATE INDEX IF NOT EXISTS IDX_FROTA_MATERIAL_RODANTE "+
                                                               "ON FROTA_MATERIAL_RODANTE "+
                                                               "( IDEQUI ASC, "+
                                                               "AGRECTRL ASC, "+
                                                               "LADO ASC) ";

    public TabFrotaMaterialRodante(){
        // The column array order, IDEQUI through LADO, is the order in which atualizaTabela
        // supplies row values.
        super(new DBSqlDDL_AG(), TBL_FROTA_MATERIAL_RODANTE, new String[] {FLD_IDEQUI, FLD_AGRECTRL, FLD_NUMEAGRE, FLD_CODISIST, FLD_CODILOCA, FLD_AGREMODE, FLD_LADO});
    }

    public boolean consistencia(Context context, String[] arg) throws Exception {
        return false;
    }

    /**
     * Refills the table from arg, a JSON array of FrotaMaterialRodante objects.
     */
    public void atualizaTabela(Context c, String arg) throws Exception {
        try {
            conexao.startTransaction();

            // The delete runs before the input check, so a blank or '#'-prefixed payload leaves
            // zero rows once committed.
            sql.delete(tabela, null, null);

            // For example, a payload of "#" or "" commits at this point with the table empty.
            if (arg == null || (arg != null && (arg.isEmpty() || arg.charAt(0) == '#'))) {
                conexao.commitTransaction();
                return;
            }

            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            // Gson syntax errors raised here reach the catch and are reported with the table name.
            List<FrotaMaterialRodante> lista = gson.fromJson(arg, new TypeToken<ArrayList<FrotaMaterialRodante>>(){}.getType());
            if (lista != null && !lista.isEmpty()) {
                for (FrotaMaterialRodante itemTabela : lista) {
                    if (itemTabela != null) {
                        // Value positions must stay aligned with the constructor's column array;
                        // the trailing comma is allowed by Java array initializers.
                        String[] reg = {
                                itemTabela.getIdequi(),
                                itemTabela.getAgrectrl(),
                                itemTabela.getNumeagre(),
                                itemTabela.getCodisist(),
                                itemTabela.getCodiloca(),
                                itemTabela.getAgremode(),
                                itemTabela.getLado(),
                        };

                        long resposta = sql.insert(tabela, getContent(reg));
                        // Any failed insert throws, and the catch below wraps it, so no commit
                        // happens for this call.
                        if (resposta == -1L) {
                            throw new Exception(c.getString(R.string.G_E015) + " [" + tabela + "]");
                        }
                    }
                }
            }

            conexao.commitTransaction();

        } catch (Exception erro) {
            // The rethrown text is the G_E027 string, the table name in parentheses, then " - "
            // and the original message, or Desconhecido when there is none.
            throw new Exception(
                    c.getString(R.string.G_E027) + "( " + tabela + " )" +
                            (erro.getMessage() != null ? " - " + erro.getMessage() : "Desconhecido")
            );
        } finally {
            // Runs on every exit path, including the early return after an empty payload.
            conexao.endTransaction();
        }
    }

    public List<HashMap<String, String>> pesquisa(int codigoEmpresa, int idSessao, int tipoConsulta, ParametrosPesquisa parametrosPesquisa) throws Exception {
        return null;
    }

    public String getDescricao(String codigo) {
        return "";
    }

    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        return "";
    }

    /**
     * Returns the record for one equipment and side, or null when either argument is null or
     * nothing matches.
     */
    public FrotaMaterialRodante getFrotaMaterialRodanteByLado(String idquip, String lado) {
        FrotaMaterialRodante retorno = null;
        Cursor cursor = null;

        if (idquip == null || lado == null) {
            return null;
        }

        try {
            // The two values are bound as ? arguments in the order IDEQUI, LADO.
            String where = FLD_IDEQUI+" = ? AND "+FLD_LADO+" = ?";
            cursor = sql.query(
                    tabela,
                    null,
                    where,
                    new String[]{ idquip, lado},
                    null,
                    null,
                    FLD_IDEQUI+","+FLD_LADO
            );

            // With no matching row, retorno is still null; the finally block still closes the
            // cursor before this return completes.
            if (!cursor.moveToFirst()) {
                return retorno;
            }

            // Only the first matching row is read; columns are looked up by name, so their
            // physical order in the table does not matter.
            retorno = new FrotaMaterialRodante(
                    cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)),
                    cursor.getString(cursor.getColumnIndex(FLD_AGRECTRL)),
                    cursor.getString(cursor.getColumnIndex(FLD_NUMEAGRE)),
                    cursor.getString(cursor.getColumnIndex(FLD_CODISIST)),
                    cursor.getString(cursor.getColumnIndex(FLD_CODILOCA)),
                    cursor.getString(cursor.getColumnIndex(FLD_AGREMODE)),
                    cursor.getString(cursor.getColumnIndex(FLD_LADO))
            );

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return retorno;
    }
}
