/*
 * Keeps a local SQLite table of sub-components keyed by point, section, system, location and
 * number, each with its own control number and a parent control number. atualizaTabela replaces
 * the whole table from a JSON array inside one transaction. The lookup methods read it back
 * through getListSubAgregado, which getSubAgregado, consistencia and getDescricaoCustomizada build
 * on. pesquisa builds a filtered, optionally joined query and hands the cursor to configuraLista,
 * which turns each row into a CODIGO plus a multi-line display text. The DDL scripts, the
 * constructor and the queries all take table and column names from the static constants.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.EliminaSubCompLoteHead;
import br.com.selsaren.AG.model.SubAgregado;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table wrapper whose inherited sql and conexao fields carry every query and the load transaction.
 */
public class TabSubAgregadoEliminacao extends Tabela {

    static public String TBL_SUB_AGREGADO_ELIMINACAO    = "SUB_AGREGADO_ELIMINACAO";
    static public String FLD_AGRECTRL_PAI               = "AGRECTRL_PAI";
    static public String FLD_AGRECTRL                   = "AGRECTRL";
    static public String FLD_AGRETIPO                   = "AGRETIPO";
    static public String FLD_AGRESIST                   = "AGRESIST";
    static public String FLD_AGRELOCA                   = "AGRELOCA";
    static public String FLD_AGRENUME                   = "AGRENUME";
    static public String FLD_CODIMODE                   = "CODIMODE";
    static public String FLD_CODIFABR                   = "CODIFABR";
    static public String FLD_CODIPOMA                   = "CODIPOMA";
    static public String FLD_CODISEOF                   = "CODISEOF";
    static public String FLD_CODIALMO                   = "CODIALMO";
    static public String FLD_NUMESERIE                  = "NUMESERIE";

    /**
     * DDL for the table; it declares no primary key or unique constraint, and neither index is
     * unique, so rows with the same key columns can coexist.
     */
    public static String SCRIPT_SUB_AGREGADO_ELIMINACAO =
            "CREATE TABLE " + TBL_SUB_AGREGADO_ELIMINACAO + " ( " +
                    FLD_AGRECTRL_PAI + " INTEGER(10), " +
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
     * Composite index over the five key columns used as equality filters by pesquisa and
     * getListSubAgregado: point, section, system, location, number.
     */
    public static String SCRIPT_SUB_AGREGADO_ELIMINACAO_INDEX_AGRE =
            "CREATE INDEX IF NOT EXISTS IDX_" + TBL_SUB_AGREGADO_ELIMINACAO + "_COMP ON " +
                    TBL_SUB_AGREGADO_ELIMINACAO + " " +
                    "( " + FLD_CODIPOMA + " ASC, " + FLD_CODISEOF + " ASC, " + FLD_AGRESIST + " ASC, " + FLD_AGRELOCA + " ASC, " + FLD_AGRENUME + " ASC)";

    /**
     * Separate index on the row's own control number.
     */
    public static String SCRIPT_SUB_AGREGADO_ELIMINACAO_INDEX_CTRL =
            "CREATE INDEX IF NOT EXISTS IDX_" + TBL_SUB_AGREGADO_ELIMINACAO + "_CTRL ON " +
                    TBL_SUB_AGREGADO_ELIMINACAO + " " +
                    "( " + FLD_AGRECTRL + " ASC)";

    //-------------------------------------------------------------------------------------
    public TabSubAgregadoEliminacao() {
        // This column list fixes the order in which atualizaTabela must build each record array.
        super(new DBSqlDDL_AG(), TBL_SUB_AGREGADO_ELIMINACAO, new String[] { FLD_AGRECTRL_PAI, FLD_AGRECTRL, FLD_AGRETIPO, FLD_AGRESIST, FLD_AGRELOCA, FLD_AGRENUME, FLD_CODIMODE, FLD_CODIFABR, FLD_CODIPOMA, FLD_CODISEOF, FLD_CODIALMO, FLD_NUMESERIE
        });
    }

    //-------------------------------------------------------------------------------------
    public void atualizaTabela(Context context, String jsonStr) throws Exception {

        // Replaces the table contents: all rows are deleted first, then the JSON array is inserted
        // row by row, all in one transaction. commitTransaction is reached only when the delete
        // and every insert succeed, and endTransaction in finally runs on every path. Any failure,
        // including a JSON parse error, is rethrown as one exception carrying G_E027, the table
        // name and the cause's message, or G_DESCONHECIDO when the cause has none.
        try {

            conexao.startTransaction();

            String[] colRecord; // Vetor de campos que farão parte do insert

            // Deleta a tabela
            sql.delete(tabela, null, null);

            // se não houver conteudo do JSON, retorna
            if ((jsonStr==null) || jsonStr.isEmpty() || (jsonStr.charAt(0)=='#')) {
                // A null or empty string, or one starting with '#', counts as no data: the delete
                // is committed and the table is left empty.
                conexao.commitTransaction();
                return;
            }

            // Desserializa a string JSON e insere os registros no banco
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // The TypeToken keeps the generic element type, so Gson builds SubAgregado objects
            // instead of generic maps.
            List<SubAgregado> lista = gson.fromJson(jsonStr, new TypeToken<ArrayList<SubAgregado>>(){}.getType());
            // A JSON null or [] yields a null or empty list, and the table is again committed
            // empty.
            if ((lista==null) || lista.isEmpty()) {
                conexao.commitTransaction();
                return;
            }
            for (SubAgregado subAgregado : lista) {
                // Null elements in the array are skipped rather than inserted.
                if (subAgregado!=null) {
                    // Values follow the constructor's column order. getAgreCtrl fills the parent
                    // column and getCtrl the row's own control, the same pairing
                    // getListSubAgregado reads back.
                    colRecord = new String[] {
                            subAgregado.getAgreCtrl(),  // agreCtrlPai
                            subAgregado.getCtrl(),      // agreCtrl
                            subAgregado.getTipo(),      // agreTipo
                            subAgregado.getSist(),      // agreSist
                            subAgregado.getLoca(),      // agreLoca
                            subAgregado.getNume(),      // agreNume
                            subAgregado.getMode(),      // CodiMode
                            subAgregado.getFabr(),      // CodiFabr
                            subAgregado.getPoma(),      // CodiPoma
                            subAgregado.getSeof(),      // CodiSeof
                            subAgregado.getAlmo(),      // CodiAlmo
                            subAgregado.getSerie()      // Serie
                    };

                    // Insere o registro na tabela
                    long id = sql.insert(tabela, getContent(colRecord));
                    // An insert result of -1 aborts the load before commitTransaction; the G_E015
                    // message is then wrapped again by the catch below.
                    if (id == -1)
                        throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
                }
            }

            conexao.commitTransaction();

        } catch (Exception e) {
            throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )" +
                    ((e.getMessage()!=null) ? (" - " +  e.getMessage()) : context.getString(R.string.G_DESCONHECIDO)));
        } finally {
            conexao.endTransaction();
        }
    }

    //-------------------------------------------------------------------------------------
    public boolean consistencia(Context context, String[] codigos) throws Exception {

        // Succeeds only when codigos names an existing row that has a control number. codigos must
        // hold at least five entries in the order point, section, system, location, number. A null
        // array fails with G_E004 and G_C016, and the method returns true or throws, never false.
        if (codigos == null)
            throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));

        String mensagem, codiPoma, codiSeof, agreSist, agreLoca, agreNume;
        SubAgregado subAgregado=null;

        codiPoma = codigos[0];
        codiSeof = codigos[1];
        agreSist = codigos[2];
        agreLoca = codigos[3];
        agreNume = codigos[4];

        // A blank point or section drops that filter in getListSubAgregado. A null system,
        // location or number makes the lookup return null and so fail here.
        subAgregado = getSubAgregado(codiPoma, codiSeof, agreSist, agreLoca, agreNume);
        if ((subAgregado==null) || (subAgregado.getCtrl()==null)) {

            // Each blank part shows as '-'. For example {'12', '', '3', '4', 'A1'} gives 'Poma.:
            // 12 | Seof.: - | Sist.: 3 | Loca.: 4 | Scmp.: A1', which replaces @CHAVE@ in the
            // message.
            mensagem = "Poma.: " + ((codiPoma==null || codiPoma.trim().isEmpty())? "-" : codiPoma) + " | " +
                    "Seof.: " + ((codiSeof==null || codiSeof.trim().isEmpty())? "-" : codiSeof) + " | " +
                    "Sist.: " + ((agreSist==null || agreSist.trim().isEmpty())? "-" : agreSist) + " | " +
                    "Loca.: " + ((agreLoca==null || agreLoca.trim().isEmpty())? "-" : agreLoca) + " | " +
                    "Scmp.: " + ((agreNume==null || agreNume.trim().isEmpty())? "-" : agreNume);

            throw new Exception(context.getString(R.string.ERRO_SUB_AGREGADO_ELIMINADO_NAO_LOCALIZADO).replace("@CHAVE@", mensagem));

        }

        return true;
    }

    //-------------------------------------------------------------------------------------
    public List<HashMap<String, String>> pesquisa(int viewId, int consulta, int atributo,  ParametrosPesquisa filtros) throws Exception {

        // Returns null unless filtros holds exactly four entries. Point, section, system and
        // location are then always applied as equality filters.
        if ((filtros == null) || (filtros.size() != 4)) // Possui as informações de(PONTO, SEÇAO, SISTEMA e LOCAL , obrigatoriamente.
            return null;

        // Default LIKE target, kept only for views 3 and 4, where it names the joined description
        // column.
        String codigo = "D.DESCRICAO";
        String whereCondicao = "";
        String cursorOrderBy, scriptSQL;
        String[] colunas;

        // Seleção dos filtros a serem aplicados na pesquisa
        String codiPoma = filtros.getInfo(R.integer.PONTO);
        String codiSeof = filtros.getInfo(R.integer.SECAO_OFICINA);
        String agreSist = filtros.getInfo(R.integer.SISTEMA);
        String agreLoca = filtros.getInfo(R.integer.LOCAL);

        // Only rows that have a parent control number are listed.
        whereCondicao = "A." + FLD_AGRECTRL_PAI + " IS NOT NULL ";
        // View 3 joins the model table and view 4 the manufacturer table to expose D.DESCRICAO.
        // With atributo 0 they sort by number, otherwise by that description. Any other view reads
        // the table alone and sorts by number.
        if ((viewId == 3) || (viewId == 4)) {

            if (viewId == 3) {

                // Junção com o modelo do agregado
                colunas = new String[] { "A." + FLD_AGRENUME, "A." + FLD_AGRECTRL, "A." + FLD_CODIMODE, "A." + FLD_CODIFABR, "A." + FLD_NUMESERIE, "A." + FLD_AGRESIST, "A." + FLD_AGRELOCA, "D.DESCRICAO" };
                cursorOrderBy = (atributo == 0)?("A." + FLD_AGRENUME) : "D.DESCRICAO";
                scriptSQL = TBL_SUB_AGREGADO_ELIMINACAO + " A, MODELO_AGREGADO D";
                whereCondicao += "AND A." + FLD_CODIMODE + " = D.CODIMOAG";

            } else {

                // Junção com o fabricante do agregado
                colunas = new String[] { "A." + FLD_AGRENUME, "A." + FLD_AGRECTRL, "A." + FLD_CODIMODE, "A." + FLD_CODIFABR, "A." + FLD_NUMESERIE, "A." + FLD_AGRESIST, "A." + FLD_AGRELOCA, "D.DESCRICAO" };
                cursorOrderBy = (atributo == 0)?("A." + FLD_AGRENUME) : "D.DESCRICAO";
                scriptSQL = TBL_SUB_AGREGADO_ELIMINACAO + " A, FABRICANTE_AGREGADO D";
                whereCondicao += "AND A." + FLD_CODIFABR + " = D.CODIFAAG";

            }
        } else {

            colunas     = new String[] { "A." + FLD_AGRENUME, "A." + FLD_AGRECTRL, "A." + FLD_CODIMODE, "A." + FLD_CODIFABR, "A." + FLD_NUMESERIE, "A." + FLD_AGRESIST, "A." + FLD_AGRELOCA };
            cursorOrderBy = FLD_AGRENUME;
            scriptSQL = TBL_SUB_AGREGADO_ELIMINACAO + " A";

        }

        List<String> argumentos = new ArrayList<>();
        // The four key filters are bound as ? arguments in the order they are appended, so the
        // condition and argumentos must stay in step.
        whereCondicao += " AND A." + FLD_CODIPOMA + " = ? AND A." + FLD_CODISEOF + " = ? AND A." + FLD_AGRESIST + " = ? AND A." + FLD_AGRELOCA + " = ?";
        argumentos.add(codiPoma);
        argumentos.add(codiSeof);
        argumentos.add(agreSist);
        argumentos.add(agreLoca);

        // Filtro pelo campo informado
        if (viewId != 2) {

            // View 2 adds no text filter. Views 0 and 1 match the number, 3 and 4 the joined
            // description, and any other view the control number. With consulta 0 the text is a
            // prefix match, so 'A1' becomes 'A1%'; otherwise it may appear anywhere, as '%A1%'.
            if ((viewId == 0) || (viewId == 1))
                codigo = FLD_AGRENUME;
            else if ((viewId != 3) && (viewId != 4))
                codigo = FLD_AGRECTRL;

            whereCondicao += " AND " + codigo + " LIKE ?";
            if (consulta == 0)
                argumentos.add((String) filtros.get().get(R.integer.CAMPO) + "%");
            else
                argumentos.add("%" + (String) filtros.get().get(R.integer.CAMPO) + "%");

        }

        // Executa o SQL
        Cursor cursor = sql.query(scriptSQL, colunas, whereCondicao, argumentos.toArray(new String[0]), null, null, cursorOrderBy);

        // configuraLista takes over the cursor and closes it.
        return configuraLista(viewId, cursor);

    }

    //------------------------------------------------------------------------------------------------
    public List<HashMap<String, String>> configuraLista(int viewId, Cursor cursor) {

        HashMap<String,String> mapLista;
        List<HashMap<String, String>> listaPesquisa = new ArrayList<>();

        // Returns null for a null cursor or when reading any row throws; an empty result gives an
        // empty list. The finally block closes the cursor on both paths.
        if (cursor==null)
            return null;

        // The lookup helpers are created once per call and reused for every row.
        TabFabricanteAgregado fabrAgreTable     = new TabFabricanteAgregado();
        TabModeloSubAgregado  modeSubAgreTable  = new TabModeloSubAgregado();
        TabSistema            sistTable         = new TabSistema();
        TabLocal              localTable        = new TabLocal();

        try {
            if (cursor.moveToFirst()) {

                String fabrDescricao = "-", modeDescricao = "-";

                do {

                    mapLista = new HashMap<>();
                    // In views 3 and 4 the model and manufacturer names come from the joined
                    // column. Otherwise each row does its own lookup, with '-' when nothing is
                    // found.
                    if (viewId == 3)
                        modeDescricao = cursor.getString(cursor.getColumnIndex("D.DESCRICAO"));
                    else {
                        modeDescricao = modeSubAgreTable.getDescricao(cursor.getString(cursor.getColumnIndex(FLD_CODIMODE)));
                        if (modeDescricao == null) modeDescricao = "-";
                    }

                    if (viewId == 4)
                        fabrDescricao = cursor.getString(cursor.getColumnIndex("D.DESCRICAO"));
                    else {
                        fabrDescricao = fabrAgreTable.getDescricao(cursor.getString(cursor.getColumnIndex(FLD_CODIFABR)));
                        if (fabrDescricao == null) fabrDescricao = "-";
                    }

                    String codigoSist = cursor.getString(cursor.getColumnIndex(FLD_AGRESIST));
                    String codigoLoca = cursor.getString(cursor.getColumnIndex(FLD_AGRELOCA));

                    // System and location descriptions are appended exactly as their lookups
                    // return them, without the '-' substitution used for model and manufacturer.
                    String descricaoMultiple =  "Scmp.: " + cursor.getString(cursor.getColumnIndex(FLD_AGRENUME)) + "\n" +
                            "Mod.: "  + modeDescricao + "\n" +
                            "Fab.: "  + fabrDescricao + "\n" +
                            "Nº Controle: "   + cursor.getString(cursor.getColumnIndex(FLD_AGRECTRL)) + "\n" +
                            "Nº Série: "   + cursor.getString(cursor.getColumnIndex(FLD_NUMESERIE)) + "\n" +
                            "Sistema: "       + codigoSist + " - " + sistTable.getDescricao(codigoSist) + "\n" +
                            "Local: "         + codigoLoca + " - " + localTable.getDescricao(codigoLoca);

                    // Column 0 is the number in every column list pesquisa builds, so CODIGO
                    // carries the sub-component number.
                    mapLista.put("CODIGO", cursor.getString(0));
                    mapLista.put("DESCRICAO_SPANNABLE", descricaoMultiple);
                    listaPesquisa.add(mapLista);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (!cursor.isClosed()) cursor.close();
        }

        // Retorna a lista
        return listaPesquisa;
    }

    //------------------------------------------------------------------------------------------------
    public SubAgregado getSubAgregado(EliminaSubCompLoteHead compLoteHead, String agreNume) {
        // Takes point, section, system and location from the batch header and the number from the
        // caller.
        return(getSubAgregado(compLoteHead.getCodiPoma(), compLoteHead.getCodiSeof(), compLoteHead.getCodiSist(), compLoteHead.getCodiLoca(), agreNume));
    }

    //------------------------------------------------------------------------------------------------
    public SubAgregado getSubAgregado(String codiPoma, String codiSeof, String agreSist, String agreLoca, String agreNume) {

        // System, location and number must be non-null. Point and section may be null, in which
        // case they are not filtered on.
        if ((agreSist == null) || (agreLoca == null) || (agreNume == null))
            return null;

        ArrayList<SubAgregado> listaSubAgregado = getListSubAgregado(codiPoma, codiSeof, agreSist, agreLoca, agreNume);
        // Returns the first match, or null when there is none.
        return (((listaSubAgregado != null) && !listaSubAgregado.isEmpty())?listaSubAgregado.get(0):null);

    }

    //------------------------------------------------------------------------------------------------
    public ArrayList<SubAgregado> getListSubAgregado(String codiPoma, String codiSeof, String agreSist, String agreLoca, String agreNume) {

        ArrayList<SubAgregado> listaSubAgregado = new ArrayList();
        String whereCondicao = "";

        List<String> argumentos = new ArrayList<>();
        Cursor cursor = null;
        SubAgregado subAgregado;

        try {
            // Builds an AND of equality tests, one for each non-empty argument, on top of a
            // required control number. With every argument empty it matches any row with a control
            // number. Only the cursor's first row is read, so the list holds zero or one element.
            whereCondicao = FLD_AGRECTRL + " IS NOT NULL ";

            if (!TextUtils.isEmpty(codiPoma)) {
                whereCondicao += "AND " + FLD_CODIPOMA + " = ? ";
                argumentos.add(codiPoma);
            }

            if (!TextUtils.isEmpty(codiSeof)) {
                whereCondicao += "AND " + FLD_CODISEOF + " = ? ";
                argumentos.add(codiSeof);
            }

            if (!TextUtils.isEmpty(agreSist)) {
                whereCondicao += "AND " + FLD_AGRESIST + " = ? ";
                argumentos.add(agreSist);
            }

            if (!TextUtils.isEmpty(agreLoca)) {
                whereCondicao += "AND " + FLD_AGRELOCA + " = ? ";
                argumentos.add(agreLoca);
            }

            if (!TextUtils.isEmpty(agreNume)) {
                whereCondicao += "AND " + FLD_AGRENUME + " = ? ";
                argumentos.add(agreNume);
            }

            cursor = sql.query(TBL_SUB_AGREGADO_ELIMINACAO, null, whereCondicao, argumentos.toArray(new String[0]), null, null, null);

            if ((cursor!=null) && cursor.moveToFirst()) {

                subAgregado = new SubAgregado();

                // The parent control goes to setAgreCtrl and the row's control to setCtrl,
                // mirroring atualizaTabela.
                subAgregado.setAgreCtrl(cursor.getString(cursor.getColumnIndex(FLD_AGRECTRL_PAI)));
                subAgregado.setCtrl(cursor.getString(cursor.getColumnIndex(FLD_AGRECTRL)));
                subAgregado.setTipo(cursor.getString(cursor.getColumnIndex(FLD_AGRETIPO)));
                subAgregado.setSist(cursor.getString(cursor.getColumnIndex(FLD_AGRESIST)));
                subAgregado.setLoca(cursor.getString(cursor.getColumnIndex(FLD_AGRELOCA)));
                subAgregado.setNume(cursor.getString(cursor.getColumnIndex(FLD_AGRENUME)));
                subAgregado.setMode(cursor.getString(cursor.getColumnIndex(FLD_CODIMODE)));
                subAgregado.setFabr(cursor.getString(cursor.getColumnIndex(FLD_CODIFABR)));
                subAgregado.setPoma(cursor.getString(cursor.getColumnIndex(FLD_CODIPOMA)));
                subAgregado.setSeof(cursor.getString(cursor.getColumnIndex(FLD_CODISEOF)));
                subAgregado.setAlmo(cursor.getString(cursor.getColumnIndex(FLD_CODIALMO)));
                subAgregado.setSerie(cursor.getString(cursor.getColumnIndex(FLD_NUMESERIE)));
                listaSubAgregado.add(subAgregado);

            }
        } finally {
            // The cursor is closed even when a column read throws; that exception still propagates
            // to the caller.
            if (cursor!=null && !cursor.isClosed()) cursor.close();
        }

        return(listaSubAgregado);
    }

    //------------------------------------------------------------------------------------------------
    public String getDescricao(ParametrosPesquisa filtros) {

        // Seleção dos filtros a serem aplicados na pesquisa
        String codiPoma = filtros.getInfo(R.integer.PONTO);
        String codiSeof = filtros.getInfo(R.integer.SECAO_OFICINA);
        String agreSist = filtros.getInfo(R.integer.SISTEMA);
        String agreLoca = filtros.getInfo(R.integer.LOCAL);
        String agreNume = filtros.getInfo(R.integer.CAMPO);

        // All five keys, including the number taken from CAMPO, must be non-empty; otherwise an
        // empty string is returned without querying.
        if ((codiPoma == null) || (codiPoma.isEmpty()) ||
                (codiSeof == null) || (codiSeof.isEmpty()) ||
                (agreSist == null) || (agreSist.isEmpty()) ||
                (agreLoca == null) || (agreLoca.isEmpty()) ||
                (agreNume == null) || (agreNume.isEmpty()))
            return("");

        return(getDescricao(codiPoma, codiSeof, agreSist, agreLoca, agreNume));
    }

    /**
     * Builds parallel column and argument lists from the non-empty keys and asks the superclass
     * for the AGRENUME value of the matching row. The returned description is therefore the
     * sub-component number itself.
     */
    public String getDescricao(String codiPoma, String codiSeof, String agreSist, String agreLoca, String agreNume) {

        List<String> colunas = new ArrayList<String>();
        List<String> argumentos = new ArrayList<String>();

        if (!TextUtils.isEmpty(codiPoma)) {
            colunas.add(FLD_CODIPOMA);
            argumentos.add(codiPoma);
        }

        if (!TextUtils.isEmpty(codiSeof)) {
            colunas.add(FLD_CODISEOF);
            argumentos.add(codiSeof);
        }

        if (!TextUtils.isEmpty(agreSist)) {
            colunas.add(FLD_AGRESIST);
            argumentos.add(agreSist);
        }

        if (!TextUtils.isEmpty(agreLoca)) {
            colunas.add(FLD_AGRELOCA);
            argumentos.add(agreLoca);
        }

        if (!TextUtils.isEmpty(agreNume)) {
            colunas.add(FLD_AGRENUME);
            argumentos.add(agreNume);
        }

        return(super.getDescricao(TBL_SUB_AGREGADO_ELIMINACAO, colunas.toArray(new String[0]), FLD_AGRENUME, argumentos.toArray(new String[0])));
    }

    //-------------------------------------------------------------------------------------
    public String[] getDescricaoCustomizada(ParametrosPesquisa filtros) {

        String modeDescricao = "-", fabrDescricao = "-";

        // Seleção dos filtros a serem aplicados na pesquisa
        String codiPoma = filtros.getInfo(R.integer.PONTO);
        String codiSeof = filtros.getInfo(R.integer.SECAO_OFICINA);
        String agreSist = filtros.getInfo(R.integer.SISTEMA);
        String agreLoca = filtros.getInfo(R.integer.LOCAL);
        String agreNume = filtros.getInfo(R.integer.CAMPO);

        // Returns null when any key is missing and four '-' placeholders when no row matches.
        // Otherwise it returns labelled model, manufacturer, serial and control texts, each
        // falling back to '-'.
        if ((codiPoma == null) || (codiPoma.isEmpty()) ||
                (codiSeof == null) || (codiSeof.isEmpty()) ||
                (agreSist == null) || (agreSist.isEmpty()) ||
                (agreLoca == null) || (agreLoca.isEmpty()) ||
                (agreNume == null) || (agreNume.isEmpty()))
            return ( null);

        SubAgregado subAgregado         = getSubAgregado(codiPoma, codiSeof, agreSist, agreLoca, agreNume);
        String[] descricaoCustomizada   = { "-", "-", "-", "-" };

        if (subAgregado!=null) {

            TabModeloSubAgregado modeSubAgreTable  = new TabModeloSubAgregado();
            modeDescricao = modeSubAgreTable.getDescricao(subAgregado.getMode());

            TabFabricanteAgregado fabrAgreTable    = new TabFabricanteAgregado();
            fabrDescricao = fabrAgreTable.getDescricao(subAgregado.getFabr());

            descricaoCustomizada = new String[] {
                    "Mod.: " + ((modeDescricao == null)?"-":modeDescricao),
                    "Fab.: " + ((fabrDescricao == null)?"-":fabrDescricao),
                    "Nº Série: "    + ((subAgregado.getSerie() == null)?"-":subAgregado.getSerie()),
                    "Nº Controle: " + ((subAgregado.getCtrl() != null)?subAgregado.getCtrl():"-")
            };
        }

        return(descricaoCustomizada);
    }
    //-------------------------------------------------------------------------------------
}
