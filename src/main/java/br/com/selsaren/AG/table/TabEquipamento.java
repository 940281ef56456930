/*
 * Keeps a local database table of equipment rows and provides the operations the app runs on it:
 * loading, lookup, validation and search. atualizaTabela replaces one group of rows with rows
 * parsed from JSON, and updateDescricao later rewrites DESCRICAO inside that same group. The group
 * is chosen by the tipo value from setTipo, so setTipo must be called before either method. The
 * getFrota overloads, getDescricao, getClasseMecanica and getDescricaoCustomizada read single
 * rows, while pesquisa builds a filtered query whose cursor configuraLista turns into list items.
 * All of them work through the sql and conexao helpers inherited from Tabela.
 */
package br.com.selsaren.AG.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.SismaAG;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.Frota;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.model.TabelaCodiDesc;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabEquipamento extends Tabela {

    public static String TBL_EQUIPAMENTO = "EQUIPAMENTO";
    public static String FLD_IDEQUI      = "IDEQUI";
    public static String FLD_CODIESPE    = "CODIESPE";
    public static String FLD_CODIEMPR    = "CODIEMPR";
    public static String FLD_CODITERC    = "CODITERC";
    public static String FLD_NUMEEQUI    = "NUMEEQUI";
    public static String FLD_CODICLME    = "CODICLME";
    public static String FLD_CODICLOP    = "CODICLOP";
    public static String FLD_CODISETO    = "CODISETO";
    public static String FLD_IDMODE      = "IDMODE";
    public static String FLD_CODIMODE    = "CODIMODE";
    public static String FLD_PLACA       = "PLACA";
    public static String FLD_DESCRICAO   = "DESCRICAO";

    /**
     * The table has no primary key or unique constraint, so rows with the same IDEQUI or the same
     * four-column key can coexist. The lookups below read only the first matching row.
     */
    public static String SCRIPT_EQUIPAMENTO =
            "CREATE TABLE "  + TBL_EQUIPAMENTO + " ( " +
                    FLD_IDEQUI         + " INTEGER(10), " +
                    FLD_CODIESPE       + " INTEGER(5), " +
                    FLD_CODIEMPR       + " VARCHAR(5), " +
                    FLD_CODITERC       + " VARCHAR(10), " +
                    FLD_NUMEEQUI       + " VARCHAR(10), " +
                    FLD_CODICLME       + " INTEGER(5), " +
                    FLD_CODICLOP       + " INTEGER(6), " +
                    FLD_CODISETO       + " VARCHAR(5), " +
                    FLD_IDMODE         + " INTEGER(5),  " +
                    FLD_CODIMODE       + " INTEGER(5), " +
                    FLD_PLACA          + " VARCHAR(10), " +
                    FLD_DESCRICAO      + " VARCHAR(40)) ";

    public static String SCRIPT_EQUIPAMENTO_INDEX_ID =
            "CREATE INDEX IF NOT EXISTS IDX_" + TBL_EQUIPAMENTO + "_ID ON "  +
                    TBL_EQUIPAMENTO + " ( " + FLD_IDEQUI + " ASC)";

    /**
     * This composite index matches the CODIESPE, CODIEMPR, CODITERC and NUMEEQUI equality filters
     * that getFrota and getDescricao build.
     */
    public static String SCRIPT_EQUIPAMENTO_INDEX_EQUI =
            "CREATE INDEX IF NOT EXISTS IDX_" + TBL_EQUIPAMENTO + "_ESPE_EMPR_TERC_EQUI ON "  +
                    TBL_EQUIPAMENTO + " ( " +
                    FLD_CODIESPE    + " ASC, " +
                    FLD_CODIEMPR    + " ASC, " +
                    FLD_CODITERC    + " ASC, " +
                    FLD_NUMEEQUI    + " ASC)";

    /**
     * These are the CODIESPE values that isTerceiro matches, and they also form
     * C_WHERE_FROTA_TERCEIRO. Changing one here changes both the classification and the delete and
     * update filters.
     */
    public static String C_FROTA_TERC_EQUI = "5";
    public static String C_FROTA_TERC_IMPL = "6";

    /**
     * These are the values for setTipo. Any value other than C_TIPO_FROTA_PROPRIA selects the
     * C_WHERE_FROTA_TERCEIRO filter, and that includes the default 0 when setTipo was never
     * called.
     */
    public static final int C_TIPO_FROTA_PROPRIA = 1;
    public static final int C_TIPO_FROTA_TERCEIRO = 2;

    /**
     * These suffixes are appended directly after the CODIESPE column name, which yields for
     * example "CODIESPE IN (5, 6)". The leading space is what separates them from the column.
     */
    public static final String C_WHERE_FROTA_PROPRIA  = " IN (1, 2)";
    public static final String C_WHERE_FROTA_TERCEIRO = " IN (" + C_FROTA_TERC_EQUI + ", " + C_FROTA_TERC_IMPL + ")";

    /**
     * getDescricao(String...) treats these sentinels, compared case-insensitively, as "do not
     * filter on this column". getDescricao(ParametrosPesquisa) fills them in when a key is absent.
     */
    private final String C_NAO_FILTRA_ESPECIE = "NAO_FILTRA_ESPECIE";
    private final String C_NAO_FILTRA_EMPRESA = "NAO_FILTRA_EMPRESA";
    private final String C_NAO_FILTRA_TERCEIRO = "NAO_FILTRA_TERCEIRO";

    /**
     * Selects which CODIESPE group atualizaTabela deletes and reloads and which group
     * updateDescricao updates.
     */
    private int tipo;

    public TabEquipamento() {
        // atualizaTabela builds each value array for getContent in this same column order. A
        // column added or moved here must be added or moved at the same position there.
        super(new DBSqlDDL_AG(), TBL_EQUIPAMENTO,
                new String[] {
                        FLD_IDEQUI,
                        FLD_CODIESPE,
                        FLD_CODIEMPR,
                        FLD_CODITERC,
                        FLD_NUMEEQUI,
                        FLD_CODICLME,
                        FLD_CODICLOP,
                        FLD_CODISETO,
                        FLD_IDMODE,
                        FLD_CODIMODE,
                        FLD_PLACA,
                        FLD_DESCRICAO
                });
    }

    public void setTipo(int tipo) { this.tipo = tipo; }

    @Override
    public void atualizaTabela(Context contexto, String json) throws Exception {
        try {
            // All steps share one transaction. commitTransaction is reached only when nothing
            // throws, and endTransaction in finally runs in every case.
            super.conexao.startTransaction();

            // Only rows of the current group are deleted; for example tipo 1 gives "CODIESPE IN
            // (1, 2)" and rows with 5 or 6 stay in place. The delete runs before the payload
            // check, so a null, empty or '#'-prefixed payload still clears the group.
            super.sql.delete(tabela,
                    FLD_CODIESPE + (tipo == C_TIPO_FROTA_PROPRIA ? C_WHERE_FROTA_PROPRIA : C_WHERE_FROTA_TERCEIRO),
                    null);

            // A payload that is null, empty or starts with '#' skips parsing but is still
            // committed, so the delete above takes effect.
            if ((json != null) && (!json.isEmpty()) && (json.charAt(0) != '#')) {
                List<Frota> listaFrotas;

                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                // Gson maps the JSON array to a list of Frota objects. Malformed JSON throws here
                // and the catch below rewraps the error.
                listaFrotas = gson.fromJson(json, new TypeToken<List<Frota>>() {}.getType());

                if ((listaFrotas != null) && (!listaFrotas.isEmpty())) {
                    for (Frota frotas : listaFrotas) {
                        if (frotas != null) {
                            // The entries follow the constructor's column order: getDiv2 fills
                            // CODIEMPR, getSetr fills CODISETO and getMode fills CODIMODE. Null
                            // list entries were skipped above.
                            String[] linhaValores = new String[] {
                                    frotas.getIdequi(),
                                    frotas.getEspe(),
                                    frotas.getDiv2(),
                                    frotas.getTerc(),
                                    frotas.getEqui(),
                                    frotas.getClme(),
                                    frotas.getClop(),
                                    frotas.getSetr(),
                                    frotas.getIdmode(),
                                    frotas.getMode(),
                                    frotas.getPlaca(),
                                    frotas.getDesc()
                            };

                            // An insert result of -1 is treated as failure. Throwing skips the
                            // commit and ends the whole load.
                            if ((super.sql.insert(super.tabela, super.getContent(linhaValores))) == -1) {
                                throw new Exception(contexto.getString(R.string.G_E015)+ " [" + tabela + "]");
                            }
                        }
                    }
                }
                super.conexao.commitTransaction();
            } else {
                super.conexao.commitTransaction();
            }

        } catch (Exception e) {
            // Every failure is rewrapped with G_E027 and the table name, for example "...(
            // EQUIPAMENTO ) - <message>". The original exception type is not kept.
            throw new Exception(contexto.getString(R.string.G_E027) + "( " + tabela + " )"
                    + ((e.getMessage() == null) ? "Desconhecido" : " - " + e.getMessage()));
        } finally {
            super.conexao.endTransaction();
        }
    }

    /**
     * Sets DESCRICAO on existing rows from a JSON list of code and description pairs, matching
     * each code against IDMODE within the current tipo group. No rows are deleted or inserted, and
     * a code that matches nothing updates zero rows without an error.
     */
    public void updateDescricao(Context contexto, String json) throws Exception {
        try {
            super.conexao.startTransaction();

            if ((json != null) && (!json.isEmpty()) && (json.charAt(0) != '#')) {
                List<TabelaCodiDesc> listaTiposFrotas;

                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                listaTiposFrotas = gson.fromJson(json, new TypeToken<List<TabelaCodiDesc>>() {}.getType());

                if ((listaTiposFrotas != null) && (!listaTiposFrotas.isEmpty())) {
                    for (TabelaCodiDesc equipamento : listaTiposFrotas) {
                        if (equipamento != null) {
                            String cod = equipamento.getCodi();
                            String desc = equipamento.getDesc();

                            // Entries with a null code, a null description or a blank description
                            // are skipped, so the rows keep their current DESCRICAO.
                            if ((cod != null) && (desc != null) && (!desc.trim().isEmpty())) {
                                ContentValues container = new ContentValues();
                                container.put(FLD_DESCRICAO, desc);

                                // With tipo 2 the clause is "IDMODE = ? AND CODIESPE IN (5, 6)",
                                // and cod is the only bound argument. Every row sharing that
                                // IDMODE in the group is updated.
                                String where = FLD_IDMODE+ " = ?" +
                                        " AND " + FLD_CODIESPE + (tipo == C_TIPO_FROTA_PROPRIA ? C_WHERE_FROTA_PROPRIA : C_WHERE_FROTA_TERCEIRO);

                                String[] arguments = new String[] {
                                        cod
                                };

                                // The number of updated rows is not checked, so an unmatched code
                                // does not stop the loop.
                                super.sql.update(super.tabela, container, where, arguments);
                            }
                        }
                    }
                }

                super.conexao.commitTransaction();
            } else {
                super.conexao.commitTransaction();
            }

        } catch (Exception e) {
            // This uses the same wrapping as atualizaTabela, except that a missing message is
            // replaced by the G_DESCONHECIDO resource text.
            throw new Exception(contexto.getString(R.string.G_E027) + "( " + super.tabela + " )"
                    + ((e.getMessage() == null) ? contexto.getString(R.string.G_DESCONHECIDO)
                    : " - " + e.getMessage()));
        } finally {
            super.conexao.endTransaction();
        }
    }

    /**
     * params carries espe, div2, terc and equi at indexes 0 to 3. A null array or a null equi
     * throws G_E004. A blank equi returns false, meaning there is nothing to check. A row that is
     * found returns true, and a row that is not found throws the formatted message instead of
     * returning false.
     */
    @Override
    public boolean consistencia(Context context, String[] params) throws Exception {
        if ((params == null) || (params[3] == null)) {
            throw new Exception(context.getString(R.string.G_E004)  + ", "  + context.getString(R.string.G_C016));
        }

        String equi = params[3];

        if (equi.trim().isEmpty()) {
            return false;
        }

        String espe = params[0];
        String div2 = params[1];
        String terc = params[2];

        Frota frota = getFrota(espe, div2, terc, equi);

        // A found row whose NUMEEQUI is blank is treated the same as a missing row.
        if (frota == null || frota.getEqui().trim().isEmpty()) {
            throw new Exception(getMessageErroFrotaNaoLocalizada(context, espe, div2, terc, equi));
        } else {
            return true;
        }
    }

    /**
     * Builds "<FROTA> [ espe | key | equi ] <G_C019>", where key is terc when isTerceiro(espe)
     * holds and div2 otherwise, and blank parts become "-". For example espe "5", terc "", equi
     * "12" gives "[ 5 | - | 12 ]". equi must not be null, because trim is called on it.
     */
    public static String getMessageErroFrotaNaoLocalizada (Context context, String espe, String div2, String terc, String equi) {
        String div2Final;

        if (isTerceiro(espe)) {
            if ((terc == null) || (terc.trim().isEmpty())) {
                div2Final = "-";
            } else {
                div2Final = terc;
            }
        } else {
            if ((div2 == null) || (div2.trim().isEmpty())) {
                div2Final = "-";
            } else {
                div2Final = div2;
            }
        }

        return context.getString(R.string.FROTA) + " [ " +
                (((espe == null) || (espe.trim().isEmpty())) ? "-" : espe) + " | " +
                div2Final + " | " +
                (equi.trim().isEmpty() ? "-" : equi) + " ] " +
                context.getString(R.string.G_C019);
    }

    /**
     * A null value gives false. A padded value such as " 5" does not match, because there is no
     * trim.
     */
    public static boolean isTerceiro(String espe) {
        return espe != null && (espe.equalsIgnoreCase(C_FROTA_TERC_EQUI) || espe.equalsIgnoreCase(C_FROTA_TERC_IMPL));
    }

    /**
     * equiColumn picks the LIKE column: 0 is NUMEEQUI, 3 is PLACA, 2 means no text filter, and any
     * other value is DESCRICAO. tipoPesquisa 0 gives a prefix match and any other value a contains
     * match. valorPesquisa 0 orders by NUMEEQUI and any other value by DESCRICAO.
     */
    @Override
    public List<HashMap<String, String>> pesquisa(int equiColumn, int tipoPesquisa, int valorPesquisa, ParametrosPesquisa parametrosPesquisa) {
        // NUMEEQUI must stay first, because configuraLista reads column 0 as CODIGO.
        String[] colunas = {"E." + FLD_NUMEEQUI, "E." + FLD_DESCRICAO, "E." + FLD_PLACA};

        String orderBy = "E." + ((valorPesquisa == 0) ? FLD_NUMEEQUI : FLD_DESCRICAO);

        StringBuilder fromJoin = new StringBuilder();
        fromJoin.append(TBL_EQUIPAMENTO).append(" E ");

        StringBuilder where = new StringBuilder();
        where.append(" E.").append(FLD_NUMEEQUI).append(" IS NOT NULL ");

        // When the sector-filter configuration is on and a logged-in user is present whose code
        // differs from the user code in the resources, the query joins the user-sector table. This
        // limits the results to equipment whose CODISETO is linked to that user.
        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_FILTRA_SETOR_FROTA)) {
            if (Login.LOGIN_USUARIO_CODI != null && !Login.LOGIN_USUARIO_CODI.trim().isEmpty() &&
                !Login.LOGIN_USUARIO_CODI.equalsIgnoreCase(SismaAG.contexto.getString(R.string.LOGIN_SELSAREN_USER_CODI)))
            {
                fromJoin.append(", ").append(TabUsuarioSetor.TBL_USUARIO_SETOR).append(" U ");
                where.append(" AND U.").append(TabUsuarioSetor.FLD_CODISETO).append(" = E.").append(FLD_CODISETO)
                        .append(" AND U.").append(TabUsuarioSetor.FLD_CODIUSUA).append(" = ").append(Login.LOGIN_USUARIO_CODI);
            }
        }

        // argumentos stays null when parametrosPesquisa is null, so the query then uses only the
        // NOT NULL and sector conditions.
        String[] argumentos = null;

        if (parametrosPesquisa != null) {
            String espe = (String) parametrosPesquisa.get().get(R.integer.ESPECIE);
            String div2 = (String) parametrosPesquisa.get().get(R.integer.EMPRESA);
            String terc = (String) parametrosPesquisa.get().get(R.integer.TERCEIRO);

            // qtDados counts the placeholders so the array can be sized exactly. The second set of
            // checks must test the same conditions in the same order, or values bind to the wrong
            // "?". For example espe "1", blank div2, terc "7" and equiColumn 0 with CAMPO "AB"
            // give ["1", "7", "AB%"].
            int qtDados = 0;

            if (espe != null && !espe.trim().isEmpty()) {
                where.append(" AND E.").append(FLD_CODIESPE).append(" = ? ");
                qtDados++;
            }

            if (div2 != null && !div2.trim().isEmpty()) {
                where.append(" AND E.").append(FLD_CODIEMPR).append(" = ? ");
                qtDados++;
            }


            if (terc != null && !terc.trim().isEmpty()) {
                where.append(" AND E.").append(FLD_CODITERC).append(" = ? ");
                qtDados++;
            }

            String fldWhere = "";

            if (equiColumn != 2) {
                switch (equiColumn) {
                    case 0: fldWhere = FLD_NUMEEQUI; break;
                    case 3: fldWhere = FLD_PLACA; break;
                    default: fldWhere = FLD_DESCRICAO; break;
                }
                where.append(" AND E.").append(fldWhere).append(" LIKE ?");
                qtDados++;
            }

            argumentos = new String[qtDados];

            int posArgumento = 0;

            if (espe != null && !espe.trim().isEmpty()) {
                argumentos[posArgumento] = espe;
                posArgumento++;
            }

            if (div2 != null && !div2.trim().isEmpty()) {
                argumentos[posArgumento] = div2;
                posArgumento++;
            }

            if (terc != null && !terc.trim().isEmpty()) {
                argumentos[posArgumento] = terc;
                posArgumento++;
            }

            if (equiColumn != 2) {
                // The last slot receives the LIKE pattern. A prefix search on "AB" gives "AB%" and
                // a contains search gives "%AB%".
                argumentos[posArgumento] = ((tipoPesquisa == 0) ?
                        (String) parametrosPesquisa.get().get(R.integer.CAMPO) + "%" : "%" + (String) parametrosPesquisa.get().get(R.integer.CAMPO) + "%");
            }
        }

        Cursor cursor = super.sql.query(fromJoin.toString(), colunas, where.toString(), argumentos, null, null, orderBy);

        return configuraLista(cursor);
    }

    /**
     * Each row becomes a map with CODIGO, taken from column 0, and DESCRICAO_SPANNABLE, a two-line
     * "Mod.: ...\nPlaca: ..." text. A null cursor or any read error returns null, and an empty
     * result returns an empty list.
     */
    @Override
    public List<HashMap<String, String>> configuraLista(Cursor cursor) {
        List<HashMap<String, String>> lista = new ArrayList<>();

        if (cursor == null) {
            return null;
        }

        try {
            String fldDescricao = FLD_DESCRICAO;
            String fldPlaca = FLD_PLACA;

            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> hashMap = new HashMap<>();
                    String descricao, codigo;

                    StringBuilder itemLista = new StringBuilder();

                    // StringBuilder.append writes a null DESCRICAO or PLACA as the text "null".
                    itemLista.append("Mod.: ").
                            append(cursor.getString(cursor.getColumnIndex(fldDescricao))).
                            append("\n").append("Placa: ").
                            append(cursor.getString(cursor.getColumnIndex(fldPlaca)));

                    descricao = itemLista.toString();
                    codigo = cursor.getString(0);

                    hashMap.put("CODIGO", codigo);
                    hashMap.put("DESCRICAO_SPANNABLE", descricao);

                    lista.add(hashMap);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return null;
        } finally {
            // After the null check, the cursor is closed on both the normal path and the error
            // path.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return lista;
    }

    /**
     * Key columns come from each non-blank, non-sentinel value, and NUMEEQUI with equi is always
     * added last. For example ("5", C_NAO_FILTRA_EMPRESA, "", "12") gives keys [CODIESPE,
     * NUMEEQUI] and args ["5", "12"] for the inherited lookup.
     */
    public String getDescricao(String espe, String div2, String terc, String equi) {
        ArrayList<String> argsWhereBetterSearch = new ArrayList<>();
        ArrayList<String> keysWhereBetterSearch = new ArrayList<>();

        if (espe != null && !espe.trim().isEmpty() && !espe.equalsIgnoreCase(C_NAO_FILTRA_ESPECIE)) {
            keysWhereBetterSearch.add(FLD_CODIESPE);
            argsWhereBetterSearch.add(espe);
        }

        if (div2 != null && !div2.trim().isEmpty() && !div2.equalsIgnoreCase(C_NAO_FILTRA_EMPRESA)) {
            keysWhereBetterSearch.add(FLD_CODIEMPR);
            argsWhereBetterSearch.add(div2);
        }

        if (terc != null && !terc.trim().isEmpty() && !terc.equalsIgnoreCase(C_NAO_FILTRA_TERCEIRO)) {
            keysWhereBetterSearch.add(FLD_CODITERC);
            argsWhereBetterSearch.add(terc);
        }

        keysWhereBetterSearch.add(FLD_NUMEEQUI);
        argsWhereBetterSearch.add(equi);

        String[] keysBetterSearch = keysWhereBetterSearch.toArray(new String[keysWhereBetterSearch.size()]);
        String[] argsBetterSearch = argsWhereBetterSearch.toArray(new String[argsWhereBetterSearch.size()]);

        return super.getDescricao(TBL_EQUIPAMENTO, keysBetterSearch, FLD_DESCRICAO, argsBetterSearch);
    }

    /**
     * An empty CAMPO returns "". Only one of terc and div2 is read, depending on isTerceiro(espe),
     * and the other keeps its sentinel. For example ESPECIE "5" with a blank TERCEIRO filters only
     * on CODIESPE and NUMEEQUI, whatever EMPRESA holds.
     */
    @Override
    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        String equi = parametrosPesquisa.getInfo(R.integer.CAMPO);

        if ((equi == null) || (equi.isEmpty())) {
            return "";
        }

        String espe = C_NAO_FILTRA_ESPECIE;

        if (parametrosPesquisa.get().containsKey(R.integer.ESPECIE)) {
            espe = (String) parametrosPesquisa.get().get(R.integer.ESPECIE);
        }

        String div2 = C_NAO_FILTRA_EMPRESA;
        String terc = C_NAO_FILTRA_TERCEIRO;

        if (isTerceiro(espe)) {
            if (parametrosPesquisa.get().containsKey(R.integer.TERCEIRO)) {
                terc = (String) parametrosPesquisa.get().get(R.integer.TERCEIRO);

                if ((terc == null) || (terc.trim().isEmpty())) {
                    terc = C_NAO_FILTRA_TERCEIRO;
                }
            }
        } else {
            if (parametrosPesquisa.get().containsKey(R.integer.EMPRESA)) {
                div2 = (String) parametrosPesquisa.get().get(R.integer.EMPRESA);

                if ((div2 == null) || (div2.trim().isEmpty())) {
                    div2 = C_NAO_FILTRA_EMPRESA;
                }
            }
        }

        return getDescricao(espe,div2, terc, equi);
    }

    /**
     * Looks up by IDEQUI alone. A null or empty id returns null without querying.
     */
    public Frota getFrota(String idEqui) {
        if ((idEqui == null) || (idEqui.isEmpty())) {
            return null;
        }

        return getFrota(idEqui, null, null, null, null);
    }

    /**
     * Looks up by the four-column key. A null or empty equi returns null without querying, and
     * blank espe, div2 or terc values are dropped from the filter by the private overload.
     */
    public Frota getFrota(String espe, String div2, String terc, String equi) {
        if ((equi == null) || (equi.isEmpty())) {
            return null;
        }

        return getFrota(null, espe, div2, terc, equi);
    }

    /**
     * Each non-blank argument adds an equality placeholder after "NUMEEQUI IS NOT NULL".
     * Exceptions from the query are not caught here and reach the caller, and the cursor is closed
     * in finally.
     */
    private Frota getFrota(String idEqui, String espe, String div2, String terc, String equi) {
        StringBuilder where = new StringBuilder();
        ArrayList<String> arguments = new ArrayList<>();

        Frota frota = null;
        Cursor cursor = null;
        try {
            where.
                    append(FLD_NUMEEQUI).
                    append(" IS NOT NULL ");

            if ((idEqui != null && !idEqui.trim().isEmpty())) {
                where.append(" AND ").
                        append(FLD_IDEQUI).
                        append(" = ? ");

                arguments.add(idEqui);
            }

            if ((espe != null && !espe.trim().isEmpty())) {
                where.append(" AND ").
                        append(FLD_CODIESPE).
                        append(" = ? ");

                arguments.add(espe);
            }

            if ((div2 != null && !div2.trim().isEmpty())) {
                where.append(" AND ").
                        append(FLD_CODIEMPR).
                        append(" = ? ");

                arguments.add(div2);
            }

            if ((terc != null && !terc.trim().isEmpty())) {
                where.append(" AND ").
                        append(FLD_CODITERC).
                        append(" = ? ");

                arguments.add(terc);
            }

            if ((equi != null && !equi.trim().isEmpty())) {
                where.append(" AND ").
                        append(FLD_NUMEEQUI).
                        append(" = ? ");

                arguments.add(equi);
            }

            String[] stringsArgumentos = arguments.toArray(new String[arguments.size()]);

            cursor = super.sql.query(TBL_EQUIPAMENTO, null, where.toString(), stringsArgumentos, null, null, null);

            // On a fresh cursor moveToNext lands on the first row. Only that first match is
            // mapped; all other matches are ignored.
            if ((cursor != null) && (cursor.moveToNext())) {
                frota = new Frota();

                frota.setIdequi(cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)));
                frota.setEspe(cursor.getString(cursor.getColumnIndex(FLD_CODIESPE)));
                frota.setDiv2(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)));
                frota.setTerc(cursor.getString(cursor.getColumnIndex(FLD_CODITERC)));
                frota.setEqui(cursor.getString(cursor.getColumnIndex(FLD_NUMEEQUI)));
                frota.setClme(cursor.getString(cursor.getColumnIndex(FLD_CODICLME)));
                frota.setClop(cursor.getString(cursor.getColumnIndex(FLD_CODICLOP)));
                frota.setIdmode(cursor.getString(cursor.getColumnIndex(FLD_IDMODE)));
                frota.setMode(cursor.getString(cursor.getColumnIndex(FLD_CODIMODE)));
                frota.setSetr(cursor.getString(cursor.getColumnIndex(FLD_CODISETO)));
                frota.setPlaca(cursor.getString(cursor.getColumnIndex(FLD_PLACA)));
                frota.setDesc(cursor.getString(cursor.getColumnIndex(FLD_DESCRICAO)));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return frota;
    }

    /**
     * Returns CODICLME of the first row with the given IDEQUI, or null when there is no such row.
     */
    public String getClasseMecanica(String idEqui) {
        StringBuilder where = new StringBuilder();
        ArrayList<String> arguments = new ArrayList<>();

        String classe = null;
        Cursor cursor = null;

        try {
            where.
                    append(FLD_IDEQUI).
                    append(" = ?");

            arguments.add(idEqui);

            String[] stringsArgumentos = arguments.toArray(new String[arguments.size()]);

            cursor = super.sql.query(TBL_EQUIPAMENTO, new String[] {FLD_CODICLME}, where.toString(), stringsArgumentos, null, null, null);

            if ((cursor != null) && (cursor.moveToNext())) {
                classe = cursor.getString(cursor.getColumnIndex(FLD_CODICLME));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return classe;
    }

    /**
     * Returns null when CAMPO is empty; otherwise it returns a two-slot array whose slots stay
     * null when nothing is found. Unlike getDescricao(ParametrosPesquisa), it passes both div2 and
     * terc whatever espe is.
     */
    public String[] getDescricaoCustomizada(ParametrosPesquisa parametrosPesquisa) {
        String equi = parametrosPesquisa.getInfo(R.integer.CAMPO);

        if ((equi == null) || (equi.isEmpty())) {
            return null;
        }

        String espe = null;

        if (parametrosPesquisa.get().containsKey(R.integer.ESPECIE)) {
            espe = (String) parametrosPesquisa.get().get(R.integer.ESPECIE);
        }

        String div2 = null;

        if (parametrosPesquisa.get().containsKey(R.integer.EMPRESA)) {
            div2 = (String) parametrosPesquisa.get().get(R.integer.EMPRESA);
        }

        String terc = null;

        if (parametrosPesquisa.get().containsKey(R.integer.TERCEIRO)) {
            terc = (String) parametrosPesquisa.get().get(R.integer.TERCEIRO);
        }

        Frota frota = getFrota(espe, div2, terc, equi);

        String[] descricoes = new String[2];

        if (frota != null) {
            descricoes[0] = "Mod.: " + frota.getDesc();
            descricoes[1] = "Placa: " + frota.getPlaca();
        }

        return descricoes;
    }

}
