/*
 * Keeps a local table of aggregates (components), each identified by point, section, system,
 * location and component number, and rebuilds it from a JSON list. atualizaTabela clears the table
 * and inserts every parsed item inside one transaction. consistencia, getAgregado and
 * getDescricaoCustomizada all go through getListAgregado, which returns at most the first matching
 * row. pesquisa builds a filtered, optionally joined query whose cursor configuraLista turns into
 * display maps, looking up model, manufacturer, system and location descriptions through other
 * table classes. The sql, conexao and tabela fields used throughout come from Tabela.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.Agregado;
import br.com.selsaren.AG.model.EliminaComponenteLoteHead;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabAgregadoEliminacao extends Tabela {
    /**
     * Column names shared by the CREATE script, both index scripts, the constructor's column list
     * and every query below.
     */
    public static String FLD_IDEQUI = "IDEQUI";
    public static String FLD_AGRECTRL = "AGRECTRL";
    public static String FLD_AGRETIPO = "AGRETIPO";
    public static String FLD_AGRESIST = "AGRESIST";
    public static String FLD_AGRELOCA = "AGRELOCA";
    public static String FLD_AGRENUME = "AGRENUME";
    public static String FLD_CODIMODE = "CODIMODE";
    public static String FLD_CODIFABR = "CODIFABR";
    public static String FLD_CODIPOMA = "CODIPOMA";
    public static String FLD_CODISEOF = "CODISEOF";
    public static String FLD_CODIALMO = "CODIALMO";
    public static String FLD_NUMESERIE = "NUMESERIE";

    public static String TBL_AGREGADO_ELIMINACAO = "AGREGADO_ELIMINACAO";

    /**
     * No primary key or unique constraint is declared, so duplicate keys can be stored; lookups
     * below read only the first row that matches. CODIALMO is text while the other codes are
     * integers.
     */
    public static String SCRIPT_AGREGADO_ELIMINACAO =
            "CREATE TABLE " + TBL_AGREGADO_ELIMINACAO + " ( " +
                    FLD_IDEQUI + " INTEGER(10), " +
                    FLD_AGRECTRL + " INTEGER(10), " +
                    FLD_AGRETIPO + " INTEGER(2),  " +
                    FLD_AGRESIST + " INTEGER(5),  " +
                    FLD_AGRELOCA + " INTEGER(5),  " +
                    FLD_AGRENUME + " VARCHAR(20), " +
                    FLD_CODIMODE + " INTEGER(5),  " +
                    FLD_CODIFABR + " INTEGER(5),  " +
                    FLD_CODIPOMA + " INTEGER(5),  " +
                    FLD_CODISEOF + " INTEGER(5),  " +
                    FLD_CODIALMO + " VARCHAR(5),  " +
                    FLD_NUMESERIE + " VARCHAR(20)   ) ";


    /**
     * Covers the four location keys that pesquisa always filters on by equality, followed by the
     * component number used in getListAgregado. IF NOT EXISTS lets the script run again without
     * failing.
     */
    public static String SCRIPT_AGREGADO_ELIMINACAO_INDEX_AGRE = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_AGREGADO_ELIMINACAO + "_COMP ON " +
            TBL_AGREGADO_ELIMINACAO + " ( " +
            FLD_CODIPOMA + " ASC, " +
            FLD_CODISEOF + " ASC, " +
            FLD_AGRESIST + " ASC, " +
            FLD_AGRELOCA + " ASC, " +
            FLD_AGRENUME + " ASC)";

    public static String SCRIPT_AGREGADO_ELIMINACAO_INDEX_CTRL = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_AGREGADO_ELIMINACAO + "_CTRL ON " +
            TBL_AGREGADO_ELIMINACAO + " ( " +
            FLD_AGRECTRL + " ASC)";

    /**
     * The info array in atualizaTabela lists its values in this same column order.
     */
    public TabAgregadoEliminacao() {
        super(new DBSqlDDL_AG(), TBL_AGREGADO_ELIMINACAO, new String[]{FLD_IDEQUI,
                FLD_AGRECTRL,
                FLD_AGRETIPO,
                FLD_AGRESIST,
                FLD_AGRELOCA,
                FLD_AGRENUME,
                FLD_CODIMODE,
                FLD_CODIFABR,
                FLD_CODIPOMA,
                FLD_CODISEOF,
                FLD_CODIALMO,
                FLD_NUMESERIE});
    }


    @Override
    public void atualizaTabela(Context context, String jSon) throws Exception {
        try {

            // The delete and all inserts share this transaction, so the table is never committed
            // half-loaded.
            conexao.startTransaction();

            // A null where clause clears the whole table before the reload.
            sql.delete(tabela, null, null);

            // A null, empty or '#'-prefixed payload commits only the deletion and leaves the table
            // empty; finally still runs endTransaction on this early return.
            if (jSon == null || jSon.isEmpty() || jSon.charAt(0) == '#') {
                conexao.commitTransaction();
                return;
            }

            Gson g = new GsonBuilder().setPrettyPrinting().create();
            // A TypeToken is needed because the generic element type is erased at runtime; without
            // it Gson could not build Agregado objects.
            java.lang.reflect.Type collectionType = new TypeToken<ArrayList<Agregado>>() {
            }.getType();

            List<Agregado> list = g.fromJson(jSon, collectionType);

            // fromJson can yield null, for example for the JSON literal null, so the loop is
            // guarded.
            if (list != null && !list.isEmpty()) {
                for (Agregado a : list) {
                    // Null entries such as the first element of "[null, {...}]" are skipped rather
                    // than inserted as empty rows.
                    if (a == null)
                        continue;

                    String[] info = {
                            a.getIdequi(),
                            a.getCtrl(),
                            a.getTipo(),
                            a.getSist(),
                            a.getLoca(),
                            a.getNume(),
                            a.getMode(),
                            a.getFabr(),
                            a.getPoma(),
                            a.getSeof(),
                            a.getAlmo(),
                            a.getSerie()
                    };


                    // A return of -1 means the insert failed. The throw skips commitTransaction,
                    // so the transaction is closed in finally without being committed.
                    long ret = sql.insert(tabela, getContent(info));
                    if (ret == -1) {
                        throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
                    }
                }
            }

            conexao.commitTransaction();

        } catch (Exception e) {
            // Every failure, including Gson parse errors and the insert error above, is rethrown
            // as one exception naming the table and carrying the original message when there is
            // one.
            throw new Exception(context.getString(R.string.G_E027)
                    + "( " + tabela + " )"
                    + (e.getMessage() != null ? " - " + e.getMessage() : context.getString(R.string.G_DESCONHECIDO)));
        } finally {
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context context, String[] info) throws Exception {
        // info must hold at least five entries in the order point, section, system, location,
        // component; a shorter array fails with an index error.
        if (info == null)
            throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));

        String poma = info[0];
        String seof = info[1];
        String sist = info[2];
        String loca = info[3];
        String comp = info[4];

        Agregado agregado = getAgregado(poma, seof, sist, loca, comp);
        // A missing row, or one without a control number, is rejected. Blank key parts are shown
        // as "-" in the message; for example point "12" with an empty section gives "Poma.: 12 |
        // Seof.: - | ...".
        if (agregado == null || agregado.getCtrl() == null) {
            poma = (poma == null || poma.trim().isEmpty() ? "-" : poma);
            seof = (seof == null || seof.trim().isEmpty() ? "-" : seof);
            sist = (sist == null || sist.trim().isEmpty() ? "-" : sist);
            loca = (loca == null || loca.trim().isEmpty() ? "-" : loca);
            comp = (comp == null || comp.trim().isEmpty() ? "-" : comp);

            String chave = "Poma.: " + poma + " | Seof.: " + seof + " | Sist.: " + sist + " | Loca.: " + loca + " | Comp.: " + comp;
            throw new Exception(context.getString(R.string.ERRO_AGREGADO_ELIMINADO_NAO_LOCALIZADO).replace("@CHAVE@", chave));
        }

        return true;
    }


    @Override
    public List<HashMap<String, String>> pesquisa(int valor, int comparacao, int tipo, ParametrosPesquisa parametros) throws Exception {

        // Exactly four parameters are required; any other count returns null, not an empty list.
        if (parametros == null || parametros.size() != 4) {
            return null;
        }

        String poma = parametros.getInfo(R.integer.PONTO);
        String seof = parametros.getInfo(R.integer.SECAO_OFICINA);
        String sist = parametros.getInfo(R.integer.SISTEMA);
        String loca = parametros.getInfo(R.integer.LOCAL);

        // The alias A lets valor 3 and 4 add a second table D through a comma join.
        String tab = TBL_AGREGADO_ELIMINACAO + " A";
        StringBuilder where = new StringBuilder();

        where.append("A.").append(FLD_IDEQUI).append(" IS NOT NULL ");

        // AGRENUME comes first in every column list because configuraLista reads column 0 as the
        // row's CODIGO.
        String[] fld = {
                "A." + FLD_AGRENUME,
                "A." + FLD_AGRECTRL,
                "A." + FLD_CODIMODE,
                "A." + FLD_CODIFABR,
                "A." + FLD_NUMESERIE,
                "A." + FLD_AGRESIST,
                "A." + FLD_AGRELOCA,
        };

        String order = FLD_AGRENUME;

        // valor 3 joins the model table on CODIMODE = CODIMOAG; tipo 0 keeps component-number
        // order and any other tipo sorts by the model description.
        if (valor == 3) {
            tab += ", MODELO_AGREGADO D";
            fld = new String[]{
                    "A." + FLD_AGRENUME,
                    "A." + FLD_AGRECTRL,
                    "A." + FLD_CODIMODE,
                    "A." + FLD_CODIFABR,
                    "A." + FLD_NUMESERIE,
                    "A." + FLD_AGRESIST,
                    "A." + FLD_AGRELOCA,
                    "D.DESCRICAO"
            };

            order = (tipo == 0 ? "A." + FLD_AGRENUME : "D.DESCRICAO");
            where.append("AND A." + FLD_CODIMODE).append(" = D.CODIMOAG");
        } else if (valor == 4) {
            // valor 4 does the same with the manufacturer table, joining on CODIFABR = CODIFAAG.
            tab += ", FABRICANTE_AGREGADO D";
            fld = new String[]{
                    "A." + FLD_AGRENUME,
                    "A." + FLD_AGRECTRL,
                    "A." + FLD_CODIMODE,
                    "A." + FLD_CODIFABR,
                    "A." + FLD_NUMESERIE,
                    "A." + FLD_AGRESIST,
                    "A." + FLD_AGRELOCA,
                    "D.DESCRICAO"
            };

            order = (tipo == 0 ? "A." + FLD_AGRENUME : "D.DESCRICAO");
            where.append("AND A." + FLD_CODIFABR).append(" = D.CODIFAAG");
        }

        // The four equality filters are always applied, and their placeholders bind in the same
        // order that whereArgs is filled below.
        ArrayList<String> whereArgs = new ArrayList<>();
        where.append(" AND A.").append(FLD_CODIPOMA).append(" = ?")
                .append(" AND A.").append(FLD_CODISEOF).append(" = ?")
                .append(" AND A.").append(FLD_AGRESIST).append(" = ?")
                .append(" AND A.").append(FLD_AGRELOCA).append(" = ?");

        whereArgs.add(poma);
        whereArgs.add(seof);
        whereArgs.add(sist);
        whereArgs.add(loca);

        // valor 2 adds no text filter, so every aggregate at that location is listed.
        if (valor != 2) {

            String campo = "";
            // valor 0 and 1 filter on the component number, 3 and 4 on the joined description, and
            // any other value on the control number.
            if (valor == 0 || valor == 1) {
                campo = FLD_AGRENUME;
            } else if (valor == 3 || valor == 4) {
                campo = "D.DESCRICAO";
            } else {
                campo = FLD_AGRECTRL;
            }

            where.append(" AND ").append(campo).append(" LIKE ?");

            String info = parametros.get().get(R.integer.CAMPO);
            // comparacao 0 gives a prefix match ("AB" becomes "AB%"); any other value gives a
            // contains match ("%AB%").
            if (comparacao == 0) {
                info += "%";
            } else {
                info = "%" + info + "%";
            }
            whereArgs.add(info);
        }

        Cursor c = sql.query(tab, fld, where.toString(), whereArgs.toArray(new String[]{}), null, null, order);
        return configuraLista(valor, c);
    }

    /**
     * Returns null when the cursor is null or any row fails, and an empty list when there are no
     * rows. Each map holds CODIGO (column 0) and DESCRICAO_SPANNABLE, the multi-line text.
     */
    public List<HashMap<String, String>> configuraLista(int valor, Cursor c) {

        List<HashMap<String, String>> list = new ArrayList<>();

        if (c == null)
            return null;

        // The lookup tables are created once per call, not once per row.
        TabFabricanteAgregado tFa = new TabFabricanteAgregado();
        TabModeloAgregado tMo = new TabModeloAgregado();
        TabSistema tSi = new TabSistema();
        TabLocal tLo = new TabLocal();

        try {

            if (!c.moveToFirst())
                return list;

            do {
                HashMap<String, String> map = new HashMap<>();

                String desMode = "-";
                String desFabr = "-";

                // For valor 3 the model description comes from the joined column; otherwise it is
                // looked up by code, and a missing description becomes "-".
                if (valor == 3) {
                    desMode = c.getString(c.getColumnIndex("D.DESCRICAO"));
                } else {
                    desMode = tMo.getDescricao(c.getString(c.getColumnIndex(FLD_CODIMODE)));
                    desMode = (desMode == null ? "-" : desMode);
                }

                if (valor == 4) {
                    desFabr = c.getString(c.getColumnIndex("D.DESCRICAO"));
                } else {
                    desFabr = tFa.getDescricao(c.getString(c.getColumnIndex(FLD_CODIFABR)));
                    desFabr = (desFabr == null ? "-" : desFabr);
                }

                String cod_sist = c.getString(c.getColumnIndex(FLD_AGRESIST));
                String cod_loca = c.getString(c.getColumnIndex(FLD_AGRELOCA));

                // Example result: "Comp.: 7\nMod.: -\nFab.: X\nNº Controle: 55\nNº Série:
                // S1\nSistema: 3 - <desc>\nLocal: 4 - <desc>".
                String comp = "Comp.: " + c.getString(c.getColumnIndex(FLD_AGRENUME))
                        + "\nMod.: " + desMode
                        + "\nFab.: " + desFabr
                        + "\nNº Controle: " + c.getString(c.getColumnIndex(FLD_AGRECTRL))
                        + "\nNº Série: " + c.getString(c.getColumnIndex(FLD_NUMESERIE))
                        + "\nSistema: " + cod_sist + " - " + tSi.getDescricao(cod_sist)
                        + "\nLocal: " + cod_loca + " - " + tLo.getDescricao(cod_loca);

                map.put("CODIGO", c.getString(0));
                map.put("DESCRICAO_SPANNABLE", comp);

                list.add(map);

            } while (c.moveToNext());

        } catch (Exception e) {
            // The error is swallowed, so callers must treat null as failure.
            return null;
        } finally {
            // The cursor is closed on every path, including the early empty return.
            if (!c.isClosed())
                c.close();
        }


        return list;
    }

    /**
     * head must be non-null; it supplies the four location keys, and the caller supplies the
     * component number.
     */
    public Agregado getAgregado(EliminaComponenteLoteHead head, String codCompIntercambio) {

        String poma = head.getCodiPoma();
        String seof = head.getCodiSeof();
        String sist = head.getCodiSist();
        String loca = head.getCodiLoca();

        return getAgregado(poma, seof, sist, loca, codCompIntercambio);
    }

    /**
     * System, location and component are required, while point and section may be null or empty,
     * in which case they do not filter. Returns the first match or null.
     */
    public Agregado getAgregado(String poma, String seof, String sist, String loca, String comp) {

        if (sist == null || loca == null || comp == null)
            return null;

        ArrayList<Agregado> list = getListAgregado(poma, seof, sist, loca, comp);

        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Builds a WHERE clause from only the non-empty keys. It reads just the first row, so the list
     * holds zero or one item and is never null. Query exceptions propagate after the cursor is
     * closed.
     */
    public ArrayList<Agregado> getListAgregado(String poma, String seof, String sist, String loca, String comp) {

        ArrayList<Agregado> list = new ArrayList<>();

        StringBuilder where = new StringBuilder();
        ArrayList<String> whereArgs = new ArrayList<>();

        Cursor c = null;

        try {

            where.append(FLD_AGRECTRL).append(" IS NOT NULL ");

            // An empty key adds no condition, so for example an empty point matches rows at any
            // point.
            if (!TextUtils.isEmpty(poma)) {
                where.append("AND ").append(FLD_CODIPOMA).append(" = ? ");
                whereArgs.add(poma);
            }

            if (!TextUtils.isEmpty(seof)) {
                where.append("AND ").append(FLD_CODISEOF).append(" = ? ");
                whereArgs.add(seof);
            }

            if (!TextUtils.isEmpty(sist)) {
                where.append("AND ").append(FLD_AGRESIST).append(" = ? ");
                whereArgs.add(sist);
            }

            if (!TextUtils.isEmpty(loca)) {
                where.append("AND ").append(FLD_AGRELOCA).append(" = ? ");
                whereArgs.add(loca);
            }

            if (!TextUtils.isEmpty(comp)) {
                where.append("AND ").append(FLD_AGRENUME).append(" = ? ");
                whereArgs.add(comp);
            }

            // A null column list selects every column, so each field below is read by name.
            c = sql.query(TBL_AGREGADO_ELIMINACAO, null, where.toString(), whereArgs.toArray(new String[]{}), null, null, null);

            if (c == null)
                return list;

            if (!c.moveToFirst())
                return list;

            Agregado a = new Agregado();

            a.setIdequi(c.getString(c.getColumnIndex(FLD_IDEQUI)));
            a.setCtrl(c.getString(c.getColumnIndex(FLD_AGRECTRL)));
            a.setTipo(c.getString(c.getColumnIndex(FLD_AGRETIPO)));
            a.setSist(c.getString(c.getColumnIndex(FLD_AGRESIST)));
            a.setLoca(c.getString(c.getColumnIndex(FLD_AGRELOCA)));
            a.setNume(c.getString(c.getColumnIndex(FLD_AGRENUME)));
            a.setMode(c.getString(c.getColumnIndex(FLD_CODIMODE)));
            a.setFabr(c.getString(c.getColumnIndex(FLD_CODIFABR)));
            a.setPoma(c.getString(c.getColumnIndex(FLD_CODIPOMA)));
            a.setSeof(c.getString(c.getColumnIndex(FLD_CODISEOF)));
            a.setAlmo(c.getString(c.getColumnIndex(FLD_CODIALMO)));
            a.setSerie(c.getString(c.getColumnIndex(FLD_NUMESERIE)));

            list.add(a);

        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }

        return list;
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {

        String poma = parametros.getInfo(R.integer.PONTO);
        String seof = parametros.getInfo(R.integer.SECAO_OFICINA);
        String sist = parametros.getInfo(R.integer.SISTEMA);
        String loca = parametros.getInfo(R.integer.LOCAL);
        String comp = parametros.getInfo(R.integer.CAMPO);

        // All five keys must be present; otherwise "" is returned without querying.
        if (poma == null || poma.isEmpty()
                || seof == null || seof.isEmpty()
                || sist == null || sist.isEmpty()
                || loca == null || loca.isEmpty()
                || comp == null || comp.isEmpty())
            return "";

        return getDescricao(poma, seof, sist, loca, comp);
    }

    /**
     * Only non-empty keys become filter columns. FLD_AGRENUME is passed as the column to return,
     * so the "description" is the component number itself.
     */
    public String getDescricao(String poma, String seof, String sist, String loca, String comp) {

        ArrayList<String> whereArgs = new ArrayList<>();
        ArrayList<String> campos = new ArrayList<>();

        if (!TextUtils.isEmpty(poma)) {
            campos.add(FLD_CODIPOMA);
            whereArgs.add(poma);
        }

        if (!TextUtils.isEmpty(seof)) {
            campos.add(FLD_CODISEOF);
            whereArgs.add(seof);
        }

        if (!TextUtils.isEmpty(sist)) {
            campos.add(FLD_AGRESIST);
            whereArgs.add(sist);
        }

        if (!TextUtils.isEmpty(loca)) {
            campos.add(FLD_AGRELOCA);
            whereArgs.add(loca);
        }

        if (!TextUtils.isEmpty(comp)) {
            campos.add(FLD_AGRENUME);
            whereArgs.add(comp);
        }

        return super.getDescricao(TBL_AGREGADO_ELIMINACAO, campos.toArray(new String[]{}), FLD_AGRENUME, whereArgs.toArray(new String[]{}));
    }


    /**
     * Returns null when any key is missing. Otherwise it returns four labeled strings (model,
     * manufacturer, serial, control number); each stays "-" when no aggregate matches, and a
     * missing value inside a found row also shows "-", such as "Mod.: -".
     */
    public String[] getDescricaoCustomizada(ParametrosPesquisa parametros) {

        String poma = parametros.getInfo(R.integer.PONTO);
        String seof = parametros.getInfo(R.integer.SECAO_OFICINA);
        String sist = parametros.getInfo(R.integer.SISTEMA);
        String loca = parametros.getInfo(R.integer.LOCAL);
        String comp = parametros.getInfo(R.integer.CAMPO);

        if (poma == null || poma.isEmpty()
                || seof == null || seof.isEmpty()
                || sist == null || sist.isEmpty()
                || loca == null || loca.isEmpty()
                || comp == null || comp.isEmpty()) {
            return null;
        }

        Agregado agregado = getAgregado(poma, seof, sist, loca, comp);
        String[] descricoes = {"-", "-", "-", "-"};

        if (agregado != null) {
            TabModeloAgregado tMode = new TabModeloAgregado();
            TabFabricanteAgregado tFabr = new TabFabricanteAgregado();

            String modelo = tMode.getDescricao(agregado.getMode());
            String fabricante = tFabr.getDescricao(agregado.getFabr());

            descricoes[0] = "Mod.: " + (modelo == null ? "-" : modelo);
            descricoes[1] = "Fab.: " + (fabricante == null ? "-" : fabricante);
            descricoes[2] = "Nº Série: " + (agregado.getSerie() == null ? "-" : agregado.getSerie());
            descricoes[3] = "Nº Controle: " + (agregado.getCtrl() != null ? agregado.getCtrl() : "-");
        }

        return descricoes;
    }
}
