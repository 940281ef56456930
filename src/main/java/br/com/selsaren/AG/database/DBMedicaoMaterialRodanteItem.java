/*
 * Stores, reads and prepares for transmission the measurement items of a running-gear inspection
 * form, one row per characteristic under a document number, in a local SQLite table managed
 * through DBTab. Items enter through inserirItens, which flattens each item and its
 * FrotaMaterialRodanteCaracteristica into a row with status and measurement still open. getItens
 * and its wrappers then list them by document, control group, belt flag and status.
 * atualizarValorMedicaoByID records a reading. recuperaEstruturaFichaTransmissao turns the rows of
 * the documents listed by DBMedicaoMaterialRodante into positional vectors for sending. The
 * DBConsulta display and filter hooks return null, 0 or false, or do nothing.
 */
package br.com.selsaren.AG.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.View;

import br.com.selsaren.AG.Global;
import br.com.selsaren.AG.Versao;
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodante;
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodanteItem;
import br.com.selsaren.AG.model.FrotaMaterialRodante;
import br.com.selsaren.AG.model.FrotaMaterialRodanteCaracteristica;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.DadosDetalheConsulta;
import br.com.selsaren.gui.consulta.DadosFotoConsulta;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.gui.consulta.ListaConsulta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.online.EstruturaFichaTransmissao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Table access class for the measurement items; besides its own queries it satisfies DBTab and
 * DBConsulta so it can join the app's generic table and transmission handling.
 */
public class DBMedicaoMaterialRodanteItem extends DBTab implements DBConsulta {
    public static final String FLD_ID              = "ID";
    public static final String FLD_DOCUMENTO       = "DOCUMENTO";
    public static final String FLD_CHAVE           = "CHAVE" ;
    public static final String FLD_COLETOR         = "COLETOR";

    public static final String FLD_IDEQUI          = "IDEQUI";
    public static final String FLD_AGRECTRL        = "AGRECTRL";
    public static final String FLD_SUBAGRECTRL     = "SUBAGRECTRL";
    public static final String FLD_SUBAGREMODE     = "SUBAGREMODE";
    public static final String FLD_SUBAGRESIST     = "SUBAGRESIST";
    public static final String FLD_SUBAGRELOCA     = "SUBAGRELOCA";
    public static final String FLD_SUBAGRENUME     = "SUBAGRENUME";
    public static final String FLD_CODIMTMD        = "CODIMTMD";
    public static final String FLD_CODICARA        = "CODICARA";
    public static final String FLD_INFORME         = "INFORME";


    public static final String FLD_STATUS_INFORME  = "STATUS_INFORME";
    public static final String FLD_ESTEIRA         = "ESTEIRA";
    public static final String FLD_OBS             = "OBS";
    public static final String FLD_FOTO_1          = "FOTO_1";
    public static final String FLD_FOTO_2          = "FOTO_2";
    public static final String FLD_FOTO_3          = "FOTO_3";
    public static final String FLD_FOTO_4          = "FOTO_4";



    public static final String DB_MEDICAO_MATERIAL_RODANTE_ITEM  = "DB_MEDICAO_MATERIAL_RODANTE_ITEM";

    /**
     * Column list handed to the base class; it must name every column created by the script below,
     * including the inherited FLD_ENVIO and FLD_VALIDA send-control columns, or reads of those
     * columns through the base class will not see them.
     */
    public static final String[] COLUNAS                = new String[]{
            FLD_ID, FLD_DOCUMENTO, FLD_CHAVE, FLD_COLETOR

            ,FLD_IDEQUI
            ,FLD_AGRECTRL
            ,FLD_SUBAGRECTRL
            ,FLD_SUBAGREMODE
            ,FLD_SUBAGRESIST
            ,FLD_SUBAGRELOCA
            ,FLD_SUBAGRENUME
            ,FLD_CODIMTMD
            ,FLD_CODICARA
            ,FLD_INFORME

            ,FLD_STATUS_INFORME

            ,FLD_OBS
            ,FLD_ESTEIRA

            ,FLD_FOTO_1
            ,FLD_FOTO_2
            ,FLD_FOTO_3
            ,FLD_FOTO_4

            ,FLD_ENVIO, FLD_VALIDA};

    /**
     * DDL for the item table; ID autoincrements and becomes the item's identity used by the ID
     * lookup, the measurement update and transmission, while DOCUMENTO ties every row to its form;
     * the send-control columns come from the inherited DEFINICAO_COLUNAS_ENVIO fragment appended
     * at the end.
     */
    public static final String SCRIPT_DB_MEDICAO_MATERIAL_RODANTE_ITEM = "CREATE TABLE "+DB_MEDICAO_MATERIAL_RODANTE_ITEM+" ( "
            + FLD_ID                     + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FLD_DOCUMENTO              + " INTEGER, "
            + FLD_CHAVE                  + " VARCHAR2(40), "
            + FLD_COLETOR                + " INTEGER(5), "

            + FLD_IDEQUI                 + " INTEGER(5), "
            + FLD_AGRECTRL               + " INTEGER(9), "
            + FLD_SUBAGRECTRL            + " INTEGER(9), "
            + FLD_SUBAGREMODE            + " INTEGER(5), "
            + FLD_SUBAGRESIST            + " INTEGER(5), "
            + FLD_SUBAGRELOCA            + " INTEGER(5), "
            + FLD_SUBAGRENUME            + " VARCHAR2(20), "
            + FLD_CODIMTMD               + " INTEGER(5), "
            + FLD_CODICARA               + " INTEGER(5), "
            + FLD_INFORME                + " VARCHAR2(100), "

            + FLD_STATUS_INFORME         + " INTEGER(1), "
            + FLD_ESTEIRA                + " INTEGER(1), "
            + FLD_OBS                    + " VARCHAR2(600),"

            + FLD_FOTO_1                 + " VARCHAR2(50),"
            + FLD_FOTO_2                 + " VARCHAR2(50),"
            + FLD_FOTO_3                 + " VARCHAR2(50),"
            + FLD_FOTO_4                 + " VARCHAR2(50),"

            + DEFINICAO_COLUNAS_ENVIO+" "
            +");";

    /**
     * Lets subclasses reuse this logic against a different table name and column set.
     */
    protected DBMedicaoMaterialRodanteItem( DBConnection dbConnection, String tabela , String[] colunas ) {
        super(dbConnection, tabela, colunas);
    }

    public DBMedicaoMaterialRodanteItem(DBConnection dbConnection, String[] colunas) {
        this(dbConnection, DB_MEDICAO_MATERIAL_RODANTE_ITEM , colunas);
    }

    public DBMedicaoMaterialRodanteItem(DBConnection oDBConnection) {
        this( oDBConnection, COLUNAS);
    }

    /**
     * Default constructor used throughout this class itself; it takes its connection from
     * DBConnection.getInstance with the AG DDL definition.
     */
    public DBMedicaoMaterialRodanteItem() {
        this(DBConnection.getInstance(new DBSqlDDL_AG()));
    }

    public DBMedicaoMaterialRodanteItem(byte opcao) {
        this(DBConnection.getInstance(new DBSqlDDL_AG()));
    }

    /**
     * Builds a full insert row from one item; the collector number comes from the current
     * configuration at insert time rather than from the item, and the four photo columns start as
     * NULL so no photo is attached on creation.
     */
    private ContentValues getContentValues(DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem){

        ContentValues contentValues = new ContentValues();

        contentValues.put(FLD_COLETOR, new DBConfiguracao(new DBSqlDDL_AG()).getNumeroColetor());
        // Both send-control columns start at 1 for every new row; the transmission query for tipo
        // 2 later selects only rows whose FLD_VALIDA is 0.
        contentValues.put(FLD_ENVIO, 1);
        contentValues.put(FLD_VALIDA, 1);

        contentValues.put(FLD_DOCUMENTO, dadosFichaMedicaoMaterialRodanteItem.getNumeDocu());
        contentValues.put(FLD_CHAVE, dadosFichaMedicaoMaterialRodanteItem.getChave());

        // Equipment, control group, sub-assembly and characteristic codes are all copied from the
        // item's characteristic; a null characteristic would throw here before anything is
        // written.
        FrotaMaterialRodanteCaracteristica caracteristica = dadosFichaMedicaoMaterialRodanteItem.getFrotaMaterialRodanteCaracteristica();

        contentValues.put(FLD_IDEQUI, caracteristica.getIdequi());
        contentValues.put(FLD_AGRECTRL, caracteristica.getAgrectrl());
        contentValues.put(FLD_SUBAGRECTRL, caracteristica.getSubagrectrl());
        contentValues.put(FLD_SUBAGREMODE, caracteristica.getSubagremode());
        contentValues.put(FLD_SUBAGRESIST, caracteristica.getSubagresist());
        contentValues.put(FLD_SUBAGRELOCA, caracteristica.getSubagreloca());
        contentValues.put(FLD_SUBAGRENUME, caracteristica.getSubagrenume());
        contentValues.put(FLD_CODIMTMD, caracteristica.getCodimtmd());
        contentValues.put(FLD_CODICARA, caracteristica.getCodicara());
        contentValues.put(FLD_INFORME, dadosFichaMedicaoMaterialRodanteItem.getInforme());

        contentValues.put(FLD_STATUS_INFORME, dadosFichaMedicaoMaterialRodanteItem.getStatusInforme());

        // The boolean is stored by SQLite as 1 or 0, which is the value the ESTEIRA = 0 and
        // ESTEIRA = 1 filters in the queries compare against.
        contentValues.put(FLD_ESTEIRA, dadosFichaMedicaoMaterialRodanteItem.isEsteira());
        contentValues.put(FLD_OBS, dadosFichaMedicaoMaterialRodanteItem.getObs());

        contentValues.putNull(FLD_FOTO_1);
        contentValues.putNull(FLD_FOTO_2);
        contentValues.putNull(FLD_FOTO_3);
        contentValues.putNull(FLD_FOTO_4);

        return contentValues;
    }

    /**
     * Inserts items one by one in list order and returns false on the first insert that reports
     * -1; rows inserted before that failure are not removed here, and an empty list returns true
     * without touching the table.
     */
    public boolean inserirItens(final ArrayList<DadosFichaMedicaoMaterialRodanteItem> listDadosFichaMedicaoMaterialRodanteItem){

        long reg;

        for(DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem: listDadosFichaMedicaoMaterialRodanteItem){
            reg = inserir(getContentValues(dadosFichaMedicaoMaterialRodanteItem));
            if(reg == -1){
                return false;
            }
        }

        return true;
    }

    /**
     * Lists the items of one document and control group whose status still equals
     * C_ITEM_STATUS_NAO_INFORMADO, ordered by document, control group, belt flag and
     * characteristic code; the ordering by ESTEIRA keeps the per-type header marking in the list
     * builder grouped.
     */
    public List<DadosFichaMedicaoMaterialRodanteItem> getListaItensPendentes(final long numDocumento, final String agrectrl, boolean esteiraSomente, boolean esteiraNaoMedir){

        Cursor cursor = null;

        try{

            StringBuilder sSelecao = new StringBuilder();

            sSelecao.append(FLD_DOCUMENTO).append(" = ?");
            sSelecao.append(" AND ").append(FLD_AGRECTRL).append(" = ? ");
            sSelecao.append(" AND ").append(FLD_STATUS_INFORME).append(" = ?");

            // esteiraSomente keeps only rows with ESTEIRA = 0 and esteiraNaoMedir only rows with
            // ESTEIRA = 1; passing both true yields no rows, and both false applies no belt
            // filter.
            if (esteiraSomente){
                sSelecao.append(" AND ").append(FLD_ESTEIRA).append(" = 0 ");
            }

            if (esteiraNaoMedir){
                sSelecao.append(" AND ").append(FLD_ESTEIRA).append(" = 1 ");
            }

            cursor = consultar(sSelecao.toString(),
                    new String[]{String.valueOf(numDocumento), agrectrl, String.valueOf(Global.C_ITEM_STATUS_NAO_INFORMADO)},
                    FLD_DOCUMENTO + ", " + FLD_AGRECTRL + ", " + FLD_ESTEIRA + ", " + FLD_CODICARA);

            // The list is built before the finally block closes the cursor, so the returned items
            // no longer depend on it.
            return crateListDadosFichaMedicaoMaterialRodanteItem(cursor);

        }finally{

            if (cursor != null){

                cursor.close();
            }
        }
    }

    /**
     * Looks up a single item by its autoincrement ID; a null ID or no matching row gives null, and
     * since ID is the primary key at most one row can match.
     */
    public DadosFichaMedicaoMaterialRodanteItem getDadosFichaMedicaoMaterialRodanteItemByID(final Long idItem){

        if (idItem == null){
            return null;
        }

        Cursor cursor = null;

        try{

            StringBuilder sSelecao = new StringBuilder();

            sSelecao.append(FLD_ID).append(" = ? ");

            cursor = consultar(sSelecao.toString(),
                    new String[]{String.valueOf(idItem)});

            ArrayList<DadosFichaMedicaoMaterialRodanteItem> list = crateListDadosFichaMedicaoMaterialRodanteItem(cursor);

            if (list == null || list.isEmpty()){
                return null;
            }

            return list.get(0);//esperado apenas um item

        }finally{

            if (cursor != null){

                cursor.close();
            }
        }
    }

    /**
     * Converts every remaining cursor row into an item, reading columns by name, so it works for
     * any query that selects all the columns of this table; the cursor is advanced but not closed,
     * which is left to the caller.
     */
    private ArrayList<DadosFichaMedicaoMaterialRodanteItem> crateListDadosFichaMedicaoMaterialRodanteItem(final Cursor cursor) {

        ArrayList<DadosFichaMedicaoMaterialRodanteItem> dadosFichaMedicaoMaterialRodanteItens = new ArrayList<>();

        int tipo = -1;
        while (cursor.moveToNext()) {

            // Belt classification is derived from the sub-assembly location code through
            // Global.isLocalForEsteira, not read from the ESTEIRA column, and is passed to the
            // item as a boolean.
            int aTipo = Global.isLocalForEsteira(cursor.getString(cursor.getColumnIndex(FLD_SUBAGRELOCA))) ? 1 : 0;

            DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem = new DadosFichaMedicaoMaterialRodanteItem(
                    cursor.getLong(cursor.getColumnIndex(FLD_ID)), cursor.getLong(cursor.getColumnIndex(FLD_DOCUMENTO))
                    , cursor.getString(cursor.getColumnIndex(FLD_CHAVE)), cursor.getString(cursor.getColumnIndex(FLD_IDEQUI))
                    , cursor.getString(cursor.getColumnIndex(FLD_AGRECTRL)), cursor.getString(cursor.getColumnIndex(FLD_SUBAGRECTRL))
                    , cursor.getString(cursor.getColumnIndex(FLD_SUBAGRENUME)), cursor.getString(cursor.getColumnIndex(FLD_SUBAGREMODE))
                    , cursor.getString(cursor.getColumnIndex(FLD_SUBAGRESIST)), cursor.getString(cursor.getColumnIndex(FLD_SUBAGRELOCA))
                    , (aTipo != 0)
                    , cursor.getString(cursor.getColumnIndex(FLD_CODIMTMD))
                    , cursor.getString(cursor.getColumnIndex(FLD_CODICARA))
                    , false
                    , cursor.getString(cursor.getColumnIndex(FLD_INFORME)));

            // Marca o primeiro item de cada tipo de medicao (esteira ou nao)
            dadosFichaMedicaoMaterialRodanteItem.setExibirTipoMedicao(false);
            // tipo starts at -1 so the first row always gets the header flag; afterwards the flag
            // is set only when the classification changes from the previous row, e.g.
            // classifications 0,0,1,1 give flags true,false,true,false.
            if (tipo != aTipo){
                dadosFichaMedicaoMaterialRodanteItem.setExibirTipoMedicao(true);
                tipo = aTipo;
            }

            HashMap<String, String> mFotos = new HashMap<>();

            String foto = cursor.getString(cursor.getColumnIndex(FLD_FOTO_1));
            if (foto != null && !foto.trim().isEmpty()) {
                mFotos.put(FLD_FOTO_1, foto);
            }else{
                mFotos.put(FLD_FOTO_1, null);
            }

            foto = cursor.getString(cursor.getColumnIndex(FLD_FOTO_2));
            if (foto != null && !foto.trim().isEmpty()) {
                mFotos.put(FLD_FOTO_2, foto);
            }else{
                mFotos.put(FLD_FOTO_2, null);
            }

            foto = cursor.getString(cursor.getColumnIndex(FLD_FOTO_3));
            if (foto != null && !foto.trim().isEmpty()) {
                mFotos.put(FLD_FOTO_3, foto);
            }else{
                mFotos.put(FLD_FOTO_3, null);
            }

            foto = cursor.getString(cursor.getColumnIndex(FLD_FOTO_4));
            if (foto != null && !foto.trim().isEmpty()) {
                mFotos.put(FLD_FOTO_4, foto);
            }else{
                mFotos.put(FLD_FOTO_4, null);
            }

            dadosFichaMedicaoMaterialRodanteItens.add(dadosFichaMedicaoMaterialRodanteItem);
        }

        return dadosFichaMedicaoMaterialRodanteItens;
    }

    /**
     * Records a reading for one item by ID: stores the text in INFORME and sets STATUS_INFORME to
     * 1 in the same update; returns true only when at least one row was changed, so an unknown ID
     * gives false.
     */
    public boolean atualizarValorMedicaoByID(final String valorMedicao, final long numSeqItem) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(FLD_INFORME, valorMedicao);
        contentValues.put(FLD_STATUS_INFORME, 1);

        return atualizar(contentValues, FLD_ID + " = ?",
                new String[]{String.valueOf(numSeqItem)}) > 0;
    }

    /**
     * Public entry without a status filter: returns items of every status, with only the document,
     * optional control group and belt filters applied.
     */
    public ArrayList<DadosFichaMedicaoMaterialRodanteItem> getItens(final long numeDocu, final String agrectrl, boolean esteiraSomente, boolean esteiraNaoMedir ){
        return getItens(numeDocu, agrectrl, esteiraSomente, esteiraNaoMedir, null);
    }

    /**
     * APONTADOS is handled specially by the private getItens and becomes STATUS_INFORME > 0, so
     * this returns every item with any recorded status rather than a single status value.
     */
    public ArrayList<DadosFichaMedicaoMaterialRodanteItem> getItensApontados(final long numeDocu, final String agrectrl){
        return getItens(numeDocu, agrectrl, false, false,  new String[]{String.valueOf(Global.C_ITEM_STATUS_APONTADOS)});
    }

    public ArrayList<DadosFichaMedicaoMaterialRodanteItem> getItensPendentes(final long numeDocu, final String agrectrl){
        return getItens(numeDocu, agrectrl, false, false, new String[]{String.valueOf(Global.C_ITEM_STATUS_NAO_INFORMADO)});
    }

    public ArrayList<DadosFichaMedicaoMaterialRodanteItem> getItensApontadosOK(final long numeDocu, final String agrectrl){
        return getItens(numeDocu, agrectrl, false, false, new String[]{String.valueOf(Global.C_ITEM_STATUS_INFORMADO_OK)});
    }

    public ArrayList<DadosFichaMedicaoMaterialRodanteItem> getItensVerificadosNOK(final long numeDocu, final String agrectrl){
        return getItens(numeDocu, agrectrl, false, false, new String[]{String.valueOf(Global.C_ITEM_STATUS_INFORMADO_NOK)});
    }

    /**
     * Counts the items of a document per status using a single unfiltered-by-status query; for
     * example 5 items with statuses NAO_INFORMADO, NAO_INFORMADO, INFORMADO_OK, INFORMADO_OK and
     * some other value give total 5, pending 2, OK 2, NOK 0.
     */
    public SparseIntArray getInfoQtdItens(final long numeDocu, final String agrectrl, boolean esteiraSomente, boolean granvasExiste){

        int total = 0, pendentes = 0, verificadoOK = 0, verificadoNOK = 0;

        ArrayList<DadosFichaMedicaoMaterialRodanteItem> listItens = getItens(numeDocu, agrectrl, esteiraSomente, granvasExiste, null);
        for(DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem : listItens){
            total++;
            // Statuses other than the three listed fall through the switch and count only toward
            // the total.
            switch(dadosFichaMedicaoMaterialRodanteItem.getStatusInforme()){
                case Global.C_ITEM_STATUS_NAO_INFORMADO://Pendentes
                    pendentes++;
                    break;

                case Global.C_ITEM_STATUS_INFORMADO_OK://Verificado ok
                    verificadoOK++;
                    break;

                case Global.C_ITEM_STATUS_INFORMADO_NOK://Verificado nok
                    verificadoNOK++;
                    break;
            }
        }

        // Results are keyed by the Global status constants, with C_ITEM_STATUS_TODOS holding the
        // total, so callers read each count with the same constant they filter by.
        SparseIntArray infos = new SparseIntArray();
        infos.put(Global.C_ITEM_STATUS_TODOS, total);
        infos.put(Global.C_ITEM_STATUS_NAO_INFORMADO, pendentes);
        infos.put(Global.C_ITEM_STATUS_INFORMADO_OK, verificadoOK);
        infos.put(Global.C_ITEM_STATUS_INFORMADO_NOK, verificadoNOK);

        return infos;
    }
    /**
     * Shared query behind the public getItens variants; it builds the WHERE clause and its
     * argument list together so each ? keeps the position of its value, then orders rows the same
     * way as getListaItensPendentes.
     */
    private ArrayList<DadosFichaMedicaoMaterialRodanteItem> getItens(final long numeDocu, final String agrectrl, boolean esteiraSomente, boolean granvasExiste, final String[] sRange){

        Cursor cursor = null;

        try{

            StringBuilder sSelecao = new StringBuilder();
            ArrayList<String> args = new ArrayList<>();

            sSelecao.append(FLD_DOCUMENTO).append(" = ? ");
            args.add(String.valueOf(numeDocu));

            // A null or empty control group drops that filter, widening the result to all control
            // groups of the document.
            if (agrectrl != null && !agrectrl.isEmpty()) {

                sSelecao.append(" AND ").append(FLD_AGRECTRL).append(" = ? ");
                args.add(agrectrl);
            }

            if (esteiraSomente){
                sSelecao.append(" AND ").append(FLD_ESTEIRA).append(" = 0 ");
            }

            if (granvasExiste){
                sSelecao.append(" AND ").append(FLD_ESTEIRA).append(" = 1 ");
            }

            // sRange null or empty means no status filter; a single APONTADOS entry is turned into
            // STATUS_INFORME > 0 instead of being matched as a value.
            if (sRange != null && sRange.length > 0){

                if (sRange.length == 1 && sRange[0].equalsIgnoreCase(String.valueOf(Global.C_ITEM_STATUS_APONTADOS))){

                    sSelecao.append(" AND ").append(FLD_STATUS_INFORME).append(" > ").append(0);
                }else{

                    // Other status lists are joined with commas, e.g. {"2","3"} becomes "2,3", and
                    // that one string is bound to the single placeholder inside IN; with one entry
                    // this matches exactly that status.
                    StringBuilder statusRange = new StringBuilder(sRange[0]);

                    if (sRange.length > 1) {

                        for (int i = 1; i < sRange.length; i++) {

                            statusRange.append(",").append(sRange[i]);
                        }
                    }

                    sSelecao.append(" AND ").append(FLD_STATUS_INFORME).append(" IN ( ? ) ");
                    args.add(statusRange.toString());
                }
            }

            cursor = consultar(sSelecao.toString(), args.toArray(new String[args.size()]),
                    FLD_DOCUMENTO + ", " + FLD_AGRECTRL + ", " + FLD_ESTEIRA + ", " + FLD_CODICARA);

            return crateListDadosFichaMedicaoMaterialRodanteItem(cursor);

        }finally{

            if (cursor != null){

                cursor.close();
            }
        }
    }

    @Override
    public void eliminarRegistrosAntigos(int i) {

    }

    @Override
    public RegistroTransmissao recuperaRegistroTransmissao(int tipo, Cursor cursor) {
        return null;
    }

    /**
     * Collects the item rows to send for the documents returned by
     * getListDadosFichaMedicaoMaterialRodanteEncerrado; returns null when that list is empty or no
     * row matches, otherwise one structure holding a record per item row across all those
     * documents.
     */
    @Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipo) {
        ArrayList<DadosFichaMedicaoMaterialRodante> listFichas = new DBMedicaoMaterialRodante().getListDadosFichaMedicaoMaterialRodanteEncerrado();
        if(listFichas == null || listFichas.isEmpty()){
            return null;
        }

        final String sStatusTransmissao = getStatusTransmissao(tipo);
        DBConfiguracao oconDBConfiguracao = new DBConfiguracao(new DBSqlDDL_AG());

        EstruturaFichaTransmissao eft = null;
        Cursor cursor = null;
        for(DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante : listFichas){

            long numeDocu = dadosFichaMedicaoMaterialRodante.getNumeDocu();

            // Types 0, 1 and 4 select rows by document and send status; type 2 also requires
            // FLD_VALIDA = 0. Any other type leaves the cursor null on the first document, so the
            // loop stops and null is returned.
            switch(tipo){
                case 0:
                case 1:
                case 4:
                    cursor = consultar(FLD_DOCUMENTO+" = ? AND "+FLD_ENVIO+" = ?",
                            new String[]{String.valueOf(numeDocu), sStatusTransmissao});
                    break;

                case 2:
                    cursor = consultar(FLD_DOCUMENTO+" = ? AND "+FLD_ENVIO+" = ? AND "+ FLD_VALIDA +" = ?",
                            new String[]{String.valueOf(numeDocu), sStatusTransmissao, String.valueOf(0)});
                    break;
            }

            if(cursor == null){
                break;
            }

            // Created per document so the type 0 branch can fetch the form's left and right fleet
            // data for the document being read.
            DBMedicaoMaterialRodante dbMedicaoMaterialRodante = new DBMedicaoMaterialRodante();

            try {

                // The structure is created lazily on the first document that has matching rows,
                // which is what keeps the result null when nothing matches.
                if (cursor.moveToFirst()){

                    if(eft == null){
                        eft = new EstruturaFichaTransmissao();
                    }

                    String idRegistro;
                    Vector<Object> vRegistro;
                    int indexOfNull;
                    do{

                        idRegistro = cursor.getString(cursor.getColumnIndex(FLD_ID));

                        // Every record starts with the same six fields: the constants 1, 11 and 7,
                        // then this device's collector number, IMEI and app version; the fields
                        // after them depend on tipo and are read positionally by the receiver.
                        vRegistro = new Vector<>();
                        vRegistro.addElement(1);
                        vRegistro.addElement(11);
                        vRegistro.addElement(7);
                        vRegistro.addElement(oconDBConfiguracao.getNumeroColetor());
                        vRegistro.addElement(oconDBConfiguracao.getIMEI());
                        vRegistro.addElement(Versao.getVersao());

                        switch (tipo) {

                            // Type 4 adds only the collector stored on the row, which may differ
                            // from the current device's collector written in the header.
                            case 4:

                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
                                break;

                            // Types 1 and 2 add collector, key and row ID, then the version again
                            // as the closing field.
                            case 1:
                            case 2:

                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_CHAVE)));
                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_ID)));
                                vRegistro.addElement(Versao.getVersao());
                                break;

                            case 0:

                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_CHAVE)));
                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_ID)));

                                // The row's control group decides which side of the form, if any,
                                // contributes its five fleet fields; each side is matched
                                // case-insensitively and independently, so zero, one or two groups
                                // of five fields can appear.
                                String sAgrectrl = cursor.getString(cursor.getColumnIndex(FLD_AGRECTRL));

                                // The form is read again for each row of the document; if it is
                                // not found, no side fields are added and the record is shorter.
                                DadosFichaMedicaoMaterialRodante dadosFicha = dbMedicaoMaterialRodante.getDadosFichaMedicaoMaterialRodanteByDoc(numeDocu);
                                if (dadosFicha != null){

                                    FrotaMaterialRodante frotaLadoDireito = dadosFicha.getFrotaMaterialRodanteLadoDireito();

                                    if (frotaLadoDireito != null && frotaLadoDireito.getAgrectrl().equalsIgnoreCase(sAgrectrl)){

                                        vRegistro.addElement(frotaLadoDireito.getAgrectrl());
                                        vRegistro.addElement(frotaLadoDireito.getNumeagre());
                                        vRegistro.addElement(frotaLadoDireito.getAgremode());
                                        vRegistro.addElement(frotaLadoDireito.getCodisist());
                                        vRegistro.addElement(frotaLadoDireito.getCodiloca());

                                    }

                                    FrotaMaterialRodante frotaLadoEsquerdo = dadosFicha.getFrotaMaterialRodanteLadoEsquerdo();

                                    if (frotaLadoEsquerdo != null && frotaLadoEsquerdo.getAgrectrl().equalsIgnoreCase(sAgrectrl)){

                                        vRegistro.addElement(frotaLadoEsquerdo.getAgrectrl());
                                        vRegistro.addElement(frotaLadoEsquerdo.getNumeagre());
                                        vRegistro.addElement(frotaLadoEsquerdo.getAgremode());
                                        vRegistro.addElement(frotaLadoEsquerdo.getCodisist());
                                        vRegistro.addElement(frotaLadoEsquerdo.getCodiloca());

                                    }
                                }

                                // After the side fields come the row's sub-assembly fields,
                                // characteristic code and measurement text, then the version as
                                // the closing field.
                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_SUBAGRECTRL)));
                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_SUBAGRENUME)));
                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_SUBAGREMODE)));
                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_SUBAGRESIST)));
                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_SUBAGRELOCA)));

                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODICARA)));
                                vRegistro.addElement(cursor.getString(cursor.getColumnIndex(FLD_INFORME)));

                                vRegistro.addElement(Versao.getVersao());

                                break;
                        }

                        // Repeats until no null remains, replacing each with the string "0", so
                        // missing column values still occupy their position in the record.
                        while (( indexOfNull = vRegistro.indexOf(null)) > -1) {
                            // Elimina valores nulos
                            vRegistro.setElementAt("0", indexOfNull);
                        }

                        // Each record is filed under the key "7" and identified by the row's ID.
                        eft.addRegistro(String.valueOf(7), idRegistro, vRegistro);

                    }while(cursor.moveToNext());
                }

            } finally {
                // Closed per document inside the loop, so each cursor is released before the next
                // document's query replaces it.
                cursor.close();
            }
        }

        return eft;
    }

    /**
     * Writes the given send status into the values; used with the document-wide update below to
     * change the send state of all items of a form.
     */
    ContentValues configuraContentValuesStatusEnvio(ContentValues contentValues, String s) {
        contentValues.put(FLD_ENVIO, s);
        return contentValues;
    }

    /**
     * Applies the values to every item row of the document; the number of rows changed is
     * discarded.
     */
    public void atualizar(ContentValues contentValues, long numeDocu){
        atualizar(contentValues, FLD_DOCUMENTO+" = ? ", new String[]{String.valueOf(numeDocu)});
    }

    /**
     * Delegates to the base class cleanup with its boolean option set to false.
     */
    @Override
    public void limparDataBase(Context context) throws Exception {
        super.limparDB(context, false);
    }

    /**
     * The DBConsulta display, filter, detail and print hooks from here to the end of the interface
     * methods return null, 0 or false, or do nothing, so generic consultation screens get no data
     * from this table.
     */
    @Override
    public DadosConsulta getCamposExibicao(Context contexto) {
        return null;
    }

    @Override
    public ContentValues getContentValues(long l, Hashtable<String, String> hashtable) {
        return null;
    }

    @Override
    public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {
        return null;
    }

    @Override
    public DadosConsulta getCamposOrdenacao(Context context) {
        return null;
    }

    @Override
    public String getFieldNameFiltro1() {
        return null;
    }

    @Override
    public String getFieldNameFiltro2() {
        return null;
    }

    @Override
    public String getTitleFiltro1(Context context) {
        return null;
    }

    @Override
    public String getTitleFiltro2(Context context) {
        return null;
    }

    @Override
    public int getFieldIDFiltro1() {
        return 0;
    }

    @Override
    public int getFieldIDFiltro2() {
        return 0;
    }

    @Override
    public String getDescricaoFiltro1(String s) {
        return null;
    }

    @Override
    public String getDescricaoFiltro2(String s) {
        return null;
    }

    @Override
    public String getDocumento(DadosConsulta dadosConsulta) {
        return null;
    }

    @Override
    public ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados filtrosSelecionados) {
        return null;
    }

    @Override
    public ArrayList<DadosConsulta> getConsulta(Context context, String s, String s1, String s2, String s3, String s4, String s5, String s6) {
        return null;
    }

    @Override
    public ArrayList<DadosConsulta> getConsultaBT(Context context, ArrayList<String[]> listaBonus) {
        return null;
    }

    @Override
    public List<FichaGPS> getConsultaGPS(Context context, PersonalizacaoMapa personalizacaoMapa) {
        return null;
    }

    @Override
    public View getViewItemPersonalizada(Context context, DadosConsulta dadosConsulta) {
        return null;
    }

    @Override
    public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String s, String s1) {
        return null;
    }

    @Override
    public ArrayList<DadosDetalheConsulta> getDetalhes(Context context, DadosConsulta dadosConsulta) {
        return null;
    }

    @Override
    public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta dadosConsulta) {
        return null;
    }

    @Override
    public DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta dadosConsulta) {
        return null;
    }

    /**
     * Delegates to getCamposExibicao, which returns null, so this also yields null.
     */
    @Override
    public DadosConsulta getCamposExibicaoBT(Context context) {
        return getCamposExibicao(context);
    }

    /**
     * Delegates to getDetalhes, which returns null, so this also yields null.
     */
    @Override
    public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta dadosConsulta) {
        return getDetalhes(context, dadosConsulta);
    }

    @Override
    public Impressao getImpressao(DadosConsulta dadosConsulta) {
        return null;
    }

    @Override
    public int getMenuConsulta() {
        return 0;
    }

    @Override
    public String getTituloConsulta(Context context) {
        return null;
    }

    @Override
    public int getVersaoConsulta() {
        return 0;
    }

    @Override
    public String getLegenda(Context context) {
        return null;
    }

    @Override
    public int getLayoutCabecalho() {
        return 0;
    }

    @Override
    public boolean onContextMenuItemSelected(ListaConsulta listaConsulta, int i) {
        return false;
    }

    @Override
    public void consisteFiltro1(Context context, String s) {

    }

    @Override
    public void consisteFiltro2(Context context, String s) {

    }

    @Override
    public ContentValues getContentValues(Context context, FieldsFicha fieldsFicha, Location location) {
        return null;
    }

    @Override
    public int[] recuperaSequenciaCamposValidacao() {
        return null;
    }

    /**
     * Parcelable factory so the table object can be passed in a Parcel; each instance is rebuilt
     * through the Parcel constructor of the base class.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public DBMedicaoMaterialRodanteItem createFromParcel( Parcel in ) {
            return new DBMedicaoMaterialRodanteItem( in );
        }

        @Override
        public DBMedicaoMaterialRodanteItem[] newArray( int size ) {
            return new DBMedicaoMaterialRodanteItem[size];
        }
    };

    /**
     * Restores only what DBTab reads from the Parcel; this class adds no fields of its own to
     * restore.
     */
    private DBMedicaoMaterialRodanteItem( Parcel in ) {
        super( in );
    }
}
