/*
 * Keeps a local database table of components ("agregados") and offers reload, validation, search
 * and description lookups over it. Rows are keyed by equipment id, type, system, location and
 * number. atualizaTabela replaces only the rows of the current origem, so setOrigem must be called
 * before it. pesquisa uses the tipoPesquisa field to choose frota or default parameter handling;
 * both paths feed processaPesquisa, which builds a WHERE clause with bound parameters and hands
 * the cursor to configuraLista for display formatting. getAgregado and getDescricao use the same
 * pattern of optional filters, where an empty key is left out of the query rather than matched.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.Agregado;
import br.com.selsaren.AG.model.Frota;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances carry state in tipoComponente, origem and tipoPesquisa, and each changes how later
 * calls behave, so an instance reused for another origin or search mode must be set again first.
 */
public class TabAgregado extends Tabela {
    public static String TBL_AGREGADO              = "AGREGADO";

    public static String FLD_IDEQUI                = "IDEQUI";
    public static String FLD_AGRECTRL              = "AGRECTRL";
    public static String FLD_AGRETIPO              = "AGRETIPO";
    public static String FLD_AGRESIST              = "AGRESIST";
    public static String FLD_AGRELOCA              = "AGRELOCA";
    public static String FLD_AGRENUME              = "AGRENUME";
    public static String FLD_CODIMODE              = "CODIMODE";
    public static String FLD_CODIFABR              = "CODIFABR";
    public static String FLD_CODIPOMA              = "CODIPOMA";
    public static String FLD_CODISEOF              = "CODISEOF";
    public static String FLD_CODIALMO              = "CODIALMO";
    public static String FLD_ORIGEM                = "ORIGEM";
    public static String FLD_NUMESERIE             = "NUMESERIE";

    /**
     * The column order here matches the constructor's field list and the vlr array in
     * atualizaTabela. No primary key or unique constraint is declared, so the same key can appear
     * twice; getAgregado then returns whichever matching row the cursor yields first.
     */
    public static String SCRIPT_AGREGADO           = "CREATE TABLE " + TBL_AGREGADO + " ( " +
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
            FLD_ORIGEM   + " INTEGER(1),  " +
            FLD_NUMESERIE   + " VARCHAR(20)   " +
            ") ";

    /**
     * The composite index follows the equality columns that getAgregado and processaPesquisa
     * filter on, in that order.
     */
    public static String SCRIPT_AGREGADO_INDEX_AGRE  = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_AGREGADO + "_AGRE ON " + TBL_AGREGADO +
            " ( " + FLD_IDEQUI +
            " ASC, " + FLD_AGRETIPO +
            " ASC, " + FLD_AGRESIST +
            " ASC, " + FLD_AGRELOCA +
            " ASC, " + FLD_AGRENUME +
            " ASC)";

    public static String SCRIPT_AGREGADO_INDEX_CTRL  = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_AGREGADO + "_EQUI ON " + TBL_AGREGADO + " ( " + FLD_AGRECTRL + " ASC)";

    /**
     * Supports the delete-by-origin at the start of atualizaTabela, which runs on every reload.
     */
    public static String SCRIPT_AGREGADO_INDEX_ORIGEM= "CREATE INDEX IF NOT EXISTS IDX_" + TBL_AGREGADO + "_ORIGEM ON " + TBL_AGREGADO + " ( " + FLD_ORIGEM + " ASC)";

    /**
     * consistencia reads these values only to word its error: FROTA inserts RETIRADO,
     * FROTA_OR_ESTOQUE inserts nothing, and any other value inserts COLOCADO.
     */
    public static final int C_AGREGADO_IN_FROTA            = 0;

    public static final int C_AGREGADO_IN_ESTOQUE          = 1;

    public static final int C_AGREGADO_IN_FROTA_OR_ESTOQUE = 2;

    /**
     * Defaults to 0, which equals C_AGREGADO_IN_FROTA, until setTipoComponente is called.
     */
    private int tipoComponente;

    //Valores gravados no campo ORIGEM
    public static final int C_ORIGEM_ESTOQUE               = 0;
    public static final int C_ORIGEM_FROTA_PROPRIA         = 1;
    public static final int C_ORIGEM_FROTA_TERCEIRO        = 2;

    /**
     * Defaults to 0 (C_ORIGEM_ESTOQUE). It is both the delete filter and the ORIGEM value written
     * into every inserted row, so the JSON payload never sets ORIGEM itself.
     */
    private int origem;

    public static final int C_FILTRO_PESQUISA_NAO_INFORMADO= 0;
    /**
     * pesquisa compares the tipoPesquisa field with this value; any other value, including
     * NAO_INFORMADO, takes the default path.
     */
    public static final int C_FILTRO_PESQUISA_FROTA        = 1;

    /**
     * The vlr array in atualizaTabela lists its values in exactly this column order, so both must
     * change together.
     */
    public TabAgregado(){
        super(new DBSqlDDL_AG(),TBL_AGREGADO,new String [] {
                FLD_IDEQUI,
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
                FLD_ORIGEM,
                FLD_NUMESERIE
        });
    }

    public void setTipoComponente(int tipoComponente){
        this.tipoComponente = tipoComponente;
    }

    public void setOrigem(int origem){
        this.origem = origem;
    }

    @Override
    public void atualizaTabela(Context context,String resultado) throws Exception{
        try
        {
            conexao.startTransaction();
            // Only rows of the current origin are removed. For example, with origem 1 the rows for
            // origins 0 and 2 are kept, so separate loads per origin can share the table.
            sql.delete(tabela,FLD_ORIGEM +" = ?",new String[] {String.valueOf(origem)});

            // A null, empty or '#'-prefixed result still commits the delete above, which leaves
            // this origin with no rows.
            if(resultado == null || resultado.isEmpty() || resultado.charAt(0) == '#') {
                conexao.commitTransaction();
                return;
            }

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.setPrettyPrinting().create();
            // Gson parses the payload as a JSON array of Agregado. Pretty printing affects only
            // serialization, not this parse. A malformed payload throws, so the commit below is
            // never reached.
            List<Agregado> agregados = gson.fromJson(resultado, new TypeToken<ArrayList<Agregado>>() {}.getType());

            if(agregados != null && !agregados.isEmpty()){

                Agregado obj;
                String [] vlr;
                for(int i=0; i < agregados.size(); i++ ){
                    obj = agregados.get(i);
                    // Null array elements are skipped rather than inserted as empty rows.
                    if(obj == null)
                        continue;

                    vlr = new String []{
                            obj.getIdequi(),
                            obj.getCtrl(),
                            obj.getTipo(),
                            obj.getSist(),
                            obj.getLoca(),
                            obj.getNume(),
                            obj.getMode(),
                            obj.getFabr(),
                            obj.getPoma(),
                            obj.getSeof(),
                            obj.getAlmo(),
                            String.valueOf(origem),
                            obj.getSerie()
                    };

                    // A -1 result is treated as a failed insert and aborts the whole load before
                    // commitTransaction runs.
                    if(sql.insert(tabela,getContent(vlr)) == -1)
                        throw new Exception(context.getString(R.string.G_E015)+" ["+tabela+"]");
                }
            }

            conexao.commitTransaction();
        }
        catch(Exception e) {
            // Every failure, including the G_E015 insert error, is rewrapped with the table name,
            // so callers see one message format.
            throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )" + ((e.getMessage() != null) ? " - "+ e.getMessage() : context.getString(R.string.G_DESCONHECIDO)));
        }
        finally {
            // Runs on every path, including the early return after an empty payload.
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context context, String [] reg) throws Exception {
        if(reg == null)
            throw new Exception(context.getString(R.string.G_E004)+", "+context.getString(R.string.G_C016));

        // reg must hold at least five entries, in the order id, type, system, location, number; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        String id_ = reg[0],
                tip_ = reg[1],
                sis_ = reg[2],
                loc_ = reg[3],
                num_ = reg[4];
        if(tip_ == null)
            tip_ = ParametrosAG.getInstance().getTipoComponenteDefaul();

        // getAgregado returns null when the number is null, so a missing number always fails here.
        // A found row also fails when its control number is null.
        Agregado obj = getAgregado(id_, tip_, sis_, loc_, num_);
        if(obj == null || obj.getCtrl() == null)
            throw new Exception(context.getString(R.string.ERRO_AGREGADO_NAO_LOCALIZADO)
                    .replace("@TIPO@",
                             (tipoComponente == TabAgregado.C_AGREGADO_IN_FROTA_OR_ESTOQUE)
                                    ?
                                    ""
                                    :
                                     (tipoComponente == TabAgregado.C_AGREGADO_IN_FROTA)
                                             ?
                                             context.getString(R.string.RETIRADO)
                                             :
                                             context.getString(R.string.COLOCADO)
                    )
                    .replace("@CHAVE@",
                            "Id: "   +  ((id_  == null || id_.trim().isEmpty())  ? "-" : id_ ) +
                            " | Tipo: " + ((tip_ == null || tip_.trim().isEmpty())  ? "-" : tip_ ) +
                            " | Sis.: "+  ((sis_ == null || sis_.trim().isEmpty())  ? "-" : sis_ ) +
                            " | Loc.: "+  ((loc_ == null || loc_.trim().isEmpty())  ? "-" : loc_ ) +
                            " | Num.: "+  ((num_ == null || num_.trim().isEmpty())  ? "-" : num_ )
                    )
            );

        // Success is only ever true; every failure is reported by throwing.
        return true;
    }

    /**
     * This field is separate from the tipoPesquisa parameter of pesquisa and processaPesquisa. It
     * picks the frota or default path there, and getDescricaoCustomizada tests it against 1.
     */
    private int tipoPesquisa;
    public void setTipoPesquisa(int tipoPesquisa){
        this.tipoPesquisa = tipoPesquisa;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int tipoPesquisa,int tipoBusca,int tipoOrdenacao,ParametrosPesquisa param) throws Exception {
        // The parameter tipoPesquisa passes through unchanged to choose the search column; only
        // the field decides which method builds the filters.
        return (this.tipoPesquisa == C_FILTRO_PESQUISA_FROTA)
                 ?
                  pesquisaByFrota(tipoPesquisa,tipoBusca,tipoOrdenacao,param)
                 :
                  pesquisaDefault(tipoPesquisa,tipoBusca,tipoOrdenacao,param);
    }

    public List<HashMap<String, String>> pesquisaByFrota(int tipoPesquisa,int tipoBusca,int tipoOrdenacao,ParametrosPesquisa param) throws Exception {
        String id_          = null,
               tip_         = null,
               loc_         = null,
               sis_         = null,
               filtroBusca  = null,
               classeMecanica  = null;

        if(param != null){
            id_           = param.getInfo(R.integer.ID_FROTA);
            tip_          = param.getInfo(R.integer.TIPO_COMPONENTE);
            sis_          = param.getInfo(R.integer.SISTEMA);
            loc_          = param.getInfo(R.integer.LOCAL);
            classeMecanica= param.getInfo(R.integer.CLASSE_MECANICA);
            filtroBusca   = param.getInfo(R.integer.CAMPO);
        }

        String tipoComponente = (tip_ == null) ? ParametrosAG.getInstance().getTipoComponenteDefaul() : tip_;

        // Returns null, not an empty list, when filters are incomplete. With a null param, id_
        // stays null and the check stops before param.get() is reached. A SISTEMA or LOCAL key
        // that is present but empty blocks the search, while an absent key means no filter. A type
        // of "0" counts as no type.
        if(id_ == null || tipoComponente == null || tipoComponente.equalsIgnoreCase("0") ||
                (param.get().containsKey(R.integer.SISTEMA) && TextUtils.isEmpty(sis_)) ||
                (param.get().containsKey(R.integer.LOCAL) && TextUtils.isEmpty(loc_))
        )
            return null;

        // This is the only caller that passes classeMecanica, which adds the COMPOSICAO join in
        // processaPesquisa.
        return processaPesquisa(tipoPesquisa,tipoBusca,tipoOrdenacao,id_,classeMecanica,tipoComponente,sis_,loc_,filtroBusca);
    }

    public List<HashMap<String, String>> pesquisaDefault(int tipoPesquisa,int tipoBusca,int tipoOrdenacao,ParametrosPesquisa param) throws Exception {
        String
                tip_         = null,
                loc_         = null,
                sis_         = null,
                filtroBusca  = null;

        if(param != null){
            tip_          = param.getInfo(R.integer.TIPO_COMPONENTE);
            sis_          = param.getInfo(R.integer.SISTEMA);
            loc_          = param.getInfo(R.integer.LOCAL);
            filtroBusca   = param.getInfo(R.integer.CAMPO);
        }

        String tipoComponente = (tip_ == null) ? ParametrosAG.getInstance().getTipoComponenteDefaul() : tip_;

        // There is no equipment id requirement here, so param must be null-checked before each
        // param.get() call.
        if(tipoComponente == null || tipoComponente.equalsIgnoreCase("0") ||
                (param != null && param.get().containsKey(R.integer.SISTEMA) && TextUtils.isEmpty(sis_)) ||
                (param != null && param.get().containsKey(R.integer.LOCAL) && TextUtils.isEmpty(loc_))
        )
            return null;

        // With no id and no class, the search spans every equipment, including stock rows whose
        // IDEQUI is "0".
        return processaPesquisa(tipoPesquisa,tipoBusca,tipoOrdenacao,null,null,tipoComponente,sis_,loc_,filtroBusca);
    }

    public List<HashMap<String, String>>  processaPesquisa(
                                                            int tipoPesquisa,int tipoBusca,int tipoOrdenacao,
                                                            String id_,String classeMecanica , String tip_, String sis_,
                                                            String loc_,String filtroBusca
                                                          ) throws Exception {
        // Stays D.DESCRICAO only for tipoPesquisa 3 or 4, where a description table is joined as
        // alias D.
        String campo        = "D.DESCRICAO";
        String tabela;
        String [] colResult;
        String coluna;
        StringBuilder cond = new StringBuilder();
        // The always-present IS NOT NULL clause lets every later filter start with AND. Its
        // trailing space is needed because the join clauses append "AND" without a leading space.
        cond.append("A.");
        cond.append(FLD_IDEQUI);
        cond.append(" IS NOT NULL ");

        if(tipoPesquisa == 3)
        {
            // Pesquisa pela descricao do modelo
            tabela = TBL_AGREGADO + " A, MODELO_AGREGADO D";
            colResult = new String[]{"A." + FLD_AGRENUME, "A." + FLD_AGRECTRL, "A." + FLD_CODIMODE, "A." + FLD_CODIFABR, "A." + FLD_NUMESERIE, "A." + FLD_AGRESIST, "A." + FLD_AGRELOCA, "A." + FLD_IDEQUI, "D.DESCRICAO"};
            // tipoOrdenacao 0 sorts by component number; any other value sorts by the joined
            // description.
            coluna = (tipoOrdenacao == 0) ? "A." + FLD_AGRENUME : "D.DESCRICAO";

            cond.append("AND A.");
            cond.append(FLD_CODIMODE);
            cond.append(" = D.CODIMOAG");
        }
        else if(tipoPesquisa == 4)
        {
            // Pesquisa pela descricao do fabricante
            tabela = TBL_AGREGADO + " A, FABRICANTE_AGREGADO D";
            colResult = new String[]{"A." + FLD_AGRENUME, "A." + FLD_AGRECTRL, "A." + FLD_CODIMODE, "A." + FLD_CODIFABR, "A." + FLD_NUMESERIE, "A." + FLD_AGRESIST, "A." + FLD_AGRELOCA, "A." + FLD_IDEQUI, "D.DESCRICAO"};
            coluna = (tipoOrdenacao == 0) ? "A." + FLD_AGRENUME : "D.DESCRICAO";

            cond.append("AND A.");
            cond.append(FLD_CODIFABR);
            cond.append(" = D.CODIFAAG");
        }
        else
        {
            tabela = TBL_AGREGADO + " A";
            colResult = new String[]{"A." + FLD_AGRENUME, "A." + FLD_AGRECTRL, "A." + FLD_CODIMODE, "A." + FLD_CODIFABR, "A." + FLD_NUMESERIE, "A." + FLD_AGRESIST, "A." + FLD_AGRELOCA, "A." + FLD_IDEQUI};
            coluna = FLD_AGRENUME;
        }

        // Values are added in the same order as their '?' placeholders are appended, which keeps
        // the bindings aligned.
        List<String> paramWhere = new ArrayList<>();
        if(!TextUtils.isEmpty(id_)){
            cond.append(" AND A.");
            cond.append(FLD_IDEQUI);
            cond.append(" = ?");
            paramWhere.add(id_);
        }
        if(!TextUtils.isEmpty(tip_))
        {
            cond.append(" AND A.");
            cond.append(FLD_AGRETIPO);
            cond.append(" = ?");
            paramWhere.add(tip_);
        }
        if(!TextUtils.isEmpty(sis_))
        {
            cond.append(" AND A.");
            cond.append(FLD_AGRESIST);
            cond.append(" = ?");
            paramWhere.add(sis_);
        }
        if(!TextUtils.isEmpty(loc_))
        {
            cond.append(" AND A.");
            cond.append(FLD_AGRELOCA);
            cond.append(" = ?");
            paramWhere.add(loc_);
        }
        if(!TextUtils.isEmpty(classeMecanica))
        {
            // The COMPOSICAO join keeps only components whose system/location pair is listed for
            // the given mechanical class.
            tabela = tabela + ", COMPOSICAO C";
            cond.append(" AND C.");
            cond.append(TabComposicao.FLD_CODICLME);
            cond.append(" = ? AND A.");
            paramWhere.add(classeMecanica);

            cond.append(FLD_AGRESIST);
            cond.append(" = C.");
            cond.append(TabComposicao.FLD_CODISIST);

            cond.append(" AND A.");
            cond.append(FLD_AGRELOCA);
            cond.append(" = C.");
            cond.append(TabComposicao.FLD_CODILOCA);
        }

        // tipoPesquisa 2 adds no text filter, so filtroBusca is ignored.
        if(tipoPesquisa != 2)
        {
            // Maps the search mode to a column: 0 or 1 gives AGRENUME, 3 or 4 keep D.DESCRICAO,
            // and any other value (for example 5) gives AGRECTRL.
            if(tipoPesquisa == 0 || tipoPesquisa == 1)
                campo = FLD_AGRENUME;
            else
                if(tipoPesquisa != 3 && tipoPesquisa != 4)
                    campo = FLD_AGRECTRL;

            cond.append(" AND ");
            cond.append(campo);
            cond.append(" LIKE ?");
            // tipoBusca 0 gives a prefix match ("AB" becomes "AB%"); any other value gives a
            // contains match ("%AB%").
            paramWhere.add(((tipoBusca == 0) ?"" :"%")+filtroBusca+"%");
        }

        return configuraLista(tipoPesquisa, sql.query(tabela, colResult, cond.toString(), paramWhere.toArray(new String[0]), null,null, coluna));
    }

    public List<HashMap<String, String>> configuraLista(int tipoPesquisa,Cursor cursor){
        List<HashMap<String, String >> lista = new ArrayList<>();
        // A null cursor yields null, while a query with no rows yields an empty list; callers must
        // handle both.
        if(cursor == null)
            return null;

        TabFabricanteAgregado fab = new TabFabricanteAgregado();
        TabModeloAgregado mod = new TabModeloAgregado();
        try {
            String desModelo,desFabricante,idFrota;
            StringBuilder destinoOrigem;
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> item = new HashMap<>();

                    // For modes 3 and 4 the description comes from the joined column. Otherwise
                    // each row does a separate lookup by code, falling back to "-".
                    if (tipoPesquisa == 3)
                        desModelo = cursor.getString(cursor.getColumnIndex("D.DESCRICAO"));
                    else
                    {
                        desModelo= mod.getDescricao(cursor.getString(cursor.getColumnIndex(FLD_CODIMODE)));
                        if(desModelo == null)
                            desModelo = "-";
                    }

                    if (tipoPesquisa == 4)
                        desFabricante = cursor.getString(cursor.getColumnIndex("D.DESCRICAO"));
                    else
                    {
                        desFabricante = fab.getDescricao(cursor.getString(cursor.getColumnIndex(FLD_CODIFABR)));
                        if(desFabricante == null)
                            desFabricante = "-";
                    }

                    String num_s = cursor.getString(cursor.getColumnIndex(FLD_AGRESIST)),
                           num_l = cursor.getString(cursor.getColumnIndex(FLD_AGRELOCA));

                    //Verifica se o agregado e de um equipamento terceirizado
                    destinoOrigem = new StringBuilder("Origem: ");
                    String idEqui = cursor.getString(cursor.getColumnIndex(FLD_IDEQUI));
                    // An IDEQUI of "0" marks a stock component; any other value is looked up as an
                    // equipment, so each such row costs one extra query.
                    if(idEqui.equalsIgnoreCase("0"))
                        destinoOrigem.append("Estoque");
                    else
                    {
                        idFrota = cursor.getString(cursor.getColumnIndex(FLD_IDEQUI));
                        Frota obj = (new TabEquipamento()).getFrota(idFrota);
                        // Third-party equipment or implements show the Terc value in the middle
                        // slot; own equipment repeats Div2 there.
                        if(obj.getEspe().equalsIgnoreCase(TabEquipamento.C_FROTA_TERC_EQUI) || obj.getEspe().equalsIgnoreCase(TabEquipamento.C_FROTA_TERC_IMPL))
                            destinoOrigem.append("Frota [ "+obj.getDiv2()+"-"+obj.getTerc()+"-"+obj.getEqui()+" ]");
                        else
                            destinoOrigem.append("Frota [ "+obj.getDiv2()+"-"+obj.getDiv2()+"-"+obj.getEqui()+" ]");
                    }

                    StringBuilder modeloFormatado = new StringBuilder();

                    modeloFormatado.append  ("Cmp.: ");    modeloFormatado.append(cursor.getString(cursor.getColumnIndex(FLD_AGRENUME)));
                    modeloFormatado.append  ("\n");
                    modeloFormatado.append  (destinoOrigem);
                    modeloFormatado.append  ("\nMod.: ");   modeloFormatado.append(desModelo);
                    modeloFormatado.append  ("\nFab.: ");   modeloFormatado.append(desFabricante);
                    modeloFormatado.append  ("\nNº Controle: ");  modeloFormatado.append(cursor.getString(cursor.getColumnIndex(FLD_AGRECTRL)));
                    modeloFormatado.append  ("\nNº Série: ");     modeloFormatado.append(cursor.getString(cursor.getColumnIndex(FLD_NUMESERIE)));
                    modeloFormatado.append  ("\nSistema: ");  modeloFormatado.append(num_s);
                    modeloFormatado.append  (" - ");           modeloFormatado.append((new TabSistema()).getDescricao(num_s));
                    modeloFormatado.append  ("\nLocal: ");    modeloFormatado.append(num_l);
                    modeloFormatado.append  (" - ");         modeloFormatado.append((new TabLocal()).getDescricao(num_l));

                    // The first selected column is AGRENUME in every colResult variant, so CODIGO
                    // is always the component number.
                    item.put("CODIGO", cursor.getString(0));
                    item.put("DESCRICAO_SPANNABLE",modeloFormatado.toString());

                    lista.add(item);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e){
            // Any failure in any row, such as an unknown equipment, discards the whole list and
            // returns null.
            lista = null;
        }
        finally {
            // This method owns the cursor and closes it on every path, so callers must not reuse
            // it.
            if(!cursor.isClosed())
                cursor.close();
        }
        return lista;
    }

    public Agregado getAgregado(String id_,String tip_,String num_sis_,String num_loc_,String num) {
        Agregado ret = null;
        Cursor cursor = null;
        // The component number is the one mandatory key; the other keys narrow the match only when
        // they are non-empty.
        if(num == null)
            return null;

        if(tip_ == null)
            tip_ = ParametrosAG.getInstance().getTipoComponenteDefaul();

        StringBuilder cond = new StringBuilder();
        List<String> paramWhere = new ArrayList<>();
        try
        {
            cond.append(FLD_IDEQUI);
            cond.append(" IS NOT NULL ");

            if (!TextUtils.isEmpty(id_)) {
                cond.append("AND ");
                cond.append(FLD_IDEQUI);
                cond.append(" = ? ");
                paramWhere.add(id_);
            }

            if (!TextUtils.isEmpty(tip_)) {
                cond.append("AND ");
                cond.append(FLD_AGRETIPO);
                cond.append(" = ? ");
                paramWhere.add(tip_);
            }

            if (!TextUtils.isEmpty(num_sis_)) {
                cond.append("AND ");
                cond.append(FLD_AGRESIST);
                cond.append(" = ? ");
                paramWhere.add(num_sis_);
            }

            if (!TextUtils.isEmpty(num_loc_)) {
                cond.append("AND ");
                cond.append(FLD_AGRELOCA);
                cond.append(" = ? ");
                paramWhere.add(num_loc_);
            }

            cond.append("AND ");
            cond.append(FLD_AGRENUME);
            cond.append(" = ? ");
            paramWhere.add(num);

            // A null column list selects all columns, and every one of them is copied into the
            // result below.
            cursor = sql.query(TBL_AGREGADO, null, cond.toString(), paramWhere.toArray(new String[0]), null, null, null);
            // Only the first matching row is read; further duplicates are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                ret = new Agregado();
                ret.setIdequi(cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)));
                ret.setCtrl  (cursor.getString(cursor.getColumnIndex(FLD_AGRECTRL)));
                ret.setTipo  (cursor.getString(cursor.getColumnIndex(FLD_AGRETIPO)));
                ret.setSist  (cursor.getString(cursor.getColumnIndex(FLD_AGRESIST)));
                ret.setLoca  (cursor.getString(cursor.getColumnIndex(FLD_AGRELOCA)));
                ret.setNume  (cursor.getString(cursor.getColumnIndex(FLD_AGRENUME)));
                ret.setMode  (cursor.getString(cursor.getColumnIndex(FLD_CODIMODE)));
                ret.setFabr  (cursor.getString(cursor.getColumnIndex(FLD_CODIFABR)));
                ret.setPoma  (cursor.getString(cursor.getColumnIndex(FLD_CODIPOMA)));
                ret.setSeof  (cursor.getString(cursor.getColumnIndex(FLD_CODISEOF)));
                ret.setAlmo  (cursor.getString(cursor.getColumnIndex(FLD_CODIALMO)));
                ret.setSerie (cursor.getString(cursor.getColumnIndex(FLD_NUMESERIE)));
            }
        }
        finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return ret;
    }

    @Override
    public String getDescricao(ParametrosPesquisa param){
        String id_    = param.getInfo(R.integer.ID_FROTA);
        String tip_   = param.getInfo(R.integer.TIPO_COMPONENTE);
        String sis    = param.getInfo(R.integer.SISTEMA);
        String loc_   = param.getInfo(R.integer.LOCAL);
        String filtro = param.getInfo(R.integer.CAMPO);

        tip_ = (tip_ == null) ? ParametrosAG.getInstance().getTipoComponenteDefaul() : tip_;
        // All five keys are required here, unlike the overload below; if any is blank, the result
        // is "" and no query runs.
        if(id_ == null || id_.isEmpty() || tip_ == null || tip_.isEmpty() || sis == null || sis.isEmpty() || loc_ == null || loc_.isEmpty() || filtro == null || filtro.isEmpty())
            return "";

        return getDescricao(id_,tip_,sis,loc_,filtro);
    }

    /**
     * Método para recuperar a descrição de um componente
     * @return String com a descrição do componente
     */
    public String getDescricao(String id_,String tip_,String sis_,String loc_,String num) {
        // Field names and values are kept in parallel lists so each name lines up with its value
        // by index. A blank key is left out, so it matches any value.
        List<String> fields = new ArrayList<>();
        List<String> values = new ArrayList<>();

        if(!TextUtils.isEmpty(id_))
        {
            fields.add(FLD_IDEQUI);
            values.add(id_ );
        }
        if(!TextUtils.isEmpty(tip_))
        {
            fields.add(FLD_AGRETIPO);
            values.add(tip_);
        }

        if(!TextUtils.isEmpty(sis_))
        {
            fields.add(FLD_AGRESIST);
            values.add(sis_);
        }

        if(!TextUtils.isEmpty(loc_))
        {
            fields.add(FLD_AGRELOCA);
            values.add(loc_);
        }

        if(!TextUtils.isEmpty(num))
        {
            fields.add(FLD_AGRENUME);
            values.add(num);
        }

        String campo = FLD_AGRENUME;
        return super.getDescricao(TBL_AGREGADO,fields.toArray(new String[0]),campo,values.toArray(new String[0]));
    }

    public String[] getDescricaoCustomizada(ParametrosPesquisa param){
        String id_    = null;
        // When tipoPesquisa is 1, an equipment id is required. Otherwise id_ stays null and
        // getAgregado searches across all equipment.
        if(tipoPesquisa == 1)//FILTRAR
        {
            id_ = param.getInfo(R.integer.ID_FROTA);
            if(id_ == null || id_.isEmpty())
                return null;
        }

        String tip_   = param.getInfo(R.integer.TIPO_COMPONENTE);
        String sis_   = param.getInfo(R.integer.SISTEMA);
        String loc_   = param.getInfo(R.integer.LOCAL);
        String num    = param.getInfo(R.integer.CAMPO);

        tip_ = (tip_ == null) ? ParametrosAG.getInstance().getTipoComponenteDefaul() : tip_;
        if( tip_ == null || tip_.isEmpty() || num == null || num.isEmpty())
            return null;


        Agregado agr = getAgregado(id_,tip_,sis_,loc_,num);
        final String i = "-";
        // When no component matches, four "-" placeholders come back instead of null, so the
        // caller always gets four lines.
        String []ret =  new String[]{i,i,i,i};
        if(agr != null)
        {
            String aux = (new TabModeloAgregado()).getDescricao(agr.getMode());
            ret[0] = "Mod.: "   + ( (aux   == null) ? i : aux);
            ret[1] = "Nº Série: "  + ( (agr.getSerie() == null) ? i : agr.getSerie());
            // A known system shows code and description; for example, system "12" becomes
            // "Sistema: 12 - " followed by its TabSistema description.
            ret[2] = "Sistema: " + ( (agr.getSist() == null) ? i : agr.getSist()   + " - " + (new TabSistema()).getDescricao(agr.getSist()));
            ret[3] = "Local: "   + ( (agr.getLoca() == null) ? i : agr.getLoca()   + " - " + (new TabLocal()).getDescricao(agr.getLoca()));
        }

        return ret;
    }
 }
