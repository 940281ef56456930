/*
 * Keeps a local ESTADO table of code, abbreviation and description rows in step with a JSON list
 * and answers lookups on it. atualizaTabela empties and refills the table inside one transaction.
 * pesquisa, consistencia and both getDescricao methods delegate to Tabela helpers keyed on the
 * CODIESTA column.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.Estado;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabEstado extends Tabela {

    private static final String TBL_ESTADO = "ESTADO";
    private static final String FLD_CODIGO = "CODIESTA";
    private static final String FLD_SIGLA = "SIGLA";
    private static final String FLD_DESCRICAO = "DESCRICAO";

    public static String SCRIPT_ESTADO = "CREATE TABLE ESTADO "+
                                          "( CODIESTA INTEGER(5), "+
                                          "SIGLA VARCHAR2(5), "+
                                          "DESCRICAO VARCHAR2(40))";

    public static String SCRIPT_ESTADO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_ESTADO "+
                                                "ON ESTADO "+
                                                "(CODIESTA ASC) ";

    /**
     * The column order CODIESTA, SIGLA, DESCRICAO given here is the order in which atualizaTabela
     * builds each row's values.
     */
    public TabEstado() {
        super(
                new DBSqlDDL_AG(),
                TBL_ESTADO,
                new String[] { FLD_CODIGO, FLD_SIGLA, FLD_DESCRICAO }
        );
    }

    /**
     * Replaces the whole table with the rows in arg, a JSON array of Estado objects.
     */
    public void atualizaTabela(Context context, String arg) throws Exception {
        try {
            conexao.startTransaction();

            // Rows are deleted before the input is checked, so a null, empty or '#'-prefixed
            // payload commits an empty table instead of keeping the old rows.
            sql.delete(tabela, null, null);

            if (arg == null || (arg != null && (arg.length() == 0 || arg.charAt(0) == '#'))) {
                conexao.commitTransaction();
                return;
            }

            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            // Malformed JSON makes Gson throw here, and the catch below rewraps that error.
            List<Estado> lista = gson.fromJson(arg, new TypeToken<ArrayList<Estado>>(){}.getType());
            if (lista != null && lista.size() > 0) {
                for (Estado itemTabela : lista) {
                    if (itemTabela != null) {
                        String[] reg = {
                                itemTabela.getCodi(),
                                itemTabela.getSigla(),
                                itemTabela.getDesc()
                        };

                        long resposta = sql.insert(tabela, getContent(reg));
                        // An insert result of -1 counts as failure; the catch below wraps this
                        // exception too, so the caller sees the G_E027 text for ESTADO followed by
                        // the G_E015 text.
                        if (resposta == -1L) {
                            throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
                        }
                    }
                }
            }

            conexao.commitTransaction();

        } catch (Exception erro) {
            // Any failure is rethrown with a message naming the table; when the caught exception
            // has no message, Desconhecido is appended instead of the detail.
            throw new Exception(
                    context.getString(R.string.G_E027) + "( " + tabela + " )" +
                            (erro.getMessage() != null ? " - " + erro.getMessage() : "Desconhecido")
            );
        } finally {
            // Runs after success, early return and failure alike.
            conexao.endTransaction();
        }
    }

    public List<HashMap<String, String>> pesquisa(int codigoEmpresa, int idSessao, int tipoConsulta, ParametrosPesquisa parametrosPesquisa) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, codigoEmpresa, idSessao, tipoConsulta, parametrosPesquisa);
    }

    public boolean consistencia(Context c, String[] arg) throws Exception {
        return super.consistencia(c, new String[] {FLD_CODIGO}, arg, R.string.ESPECIE);
    }

    public String getDescricao(String codigo) {
        String sCodigo[] = {codigo};
        return getDescricao(TBL_ESTADO, new String[] {FLD_CODIGO}, FLD_DESCRICAO, sCodigo);
    }

    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        // A missing CAMPO entry yields "" without querying the table.
        String codigo = parametrosPesquisa.getInfo(R.integer.CAMPO);
        if (codigo != null) {
            return getDescricao(codigo);
        }
        return "";
    }
}
