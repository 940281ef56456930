/*
 * Maps the items of a lot elimination document to the ELIMINACAO_LOTE_ITEM SQLite table and back.
 * On save, form answers keyed by numeric attribute codes become column values. The component type
 * and control number are then looked up in the aggregate table, using codes taken from the
 * document header. For transmission, recuperaItens selects one document's rows by send status and
 * turns each row back into a map keyed by attribute codes. Document-level helpers from DBTab are
 * reused, with DOCUMENTO as the link column to the parent record.
 */
package br.com.selsaren.AG.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.model.Agregado;
import br.com.selsaren.AG.table.TabAgregadoEliminacao;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.online.EstruturaFichaTransmissao;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class DBEliminacaoLoteItem extends DBTab
{
    public static final String DB_ELIMINACAO_LOTE_ITEM     = "ELIMINACAO_LOTE_ITEM";
    public static final String FLD_ID                         = "ID";
    public static final String FLD_DOCUMENTO                  = "DOCUMENTO";
    public static final String FLD_CTRLCOMP                   = "CTRLCOMP";
    public static final String FLD_NUMECOMP                        = "NUMECOMP";
    public static final String FLD_TIPOCOMP                          = "TIPOCOMP";
    public static final String FLD_CODIELIM                       = "CODIELIM";
    public static final String FLD_ENTRA_MEDIA_VIDA                        = "ENTRA_MEDIA_VIDA";
    public static final String FLD_OBS                    = "OBS";
    public static final String FLD_FOTO_1                    = "FOTO_1";
    public static final String FLD_FOTO_2                    = "FOTO_2";
    public static final String FLD_FOTO_3                    = "FOTO_3";
    public static final String FLD_FOTO_4                    = "FOTO_4";



    /**
     * The table is created only if absent. SQLite assigns ID, and the column definition text from
     * DBTab.DEFINICAO_COLUNAS_ENVIO is appended before the closing parenthesis.
     */
    public static final String SCRIPT_DB_ELIMINACAO_LOTE_ITEM =
            "CREATE TABLE IF NOT EXISTS " +DB_ELIMINACAO_LOTE_ITEM+" ( " +
                    FLD_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FLD_DOCUMENTO +" INTEGER, " +
                    FLD_CTRLCOMP +" INTEGER(10), " +
                    FLD_NUMECOMP +" VARCHAR2(20), " +
                    FLD_TIPOCOMP +" INTEGER(3), " +
                    FLD_CODIELIM +" INTEGER(5), " +
                    FLD_ENTRA_MEDIA_VIDA +" INTEGER(1), " +
                    FLD_OBS +" VARCHAR2(500), " +
                    FLD_FOTO_1 +" VARCHAR2(50), " +
                    FLD_FOTO_2 +" VARCHAR2(50), " +
                    FLD_FOTO_3 +" VARCHAR2(50), " +
                    FLD_FOTO_4 +" VARCHAR2(50), " +
                    DBTab.DEFINICAO_COLUNAS_ENVIO +" ); ";

    /**
     * Default projection for the shorter constructors: every item column plus DBTab's FLD_ENVIO
     * and FLD_VALIDA, which getContentValues also fills.
     */
    public static final String[] COLUNAS =
            new String[]{
                    FLD_ID,
                    FLD_DOCUMENTO,
                    FLD_CTRLCOMP,
                    FLD_NUMECOMP,
                    FLD_TIPOCOMP,
                    FLD_CODIELIM,
                    FLD_ENTRA_MEDIA_VIDA,
                    FLD_OBS,
                    FLD_FOTO_1,
                    FLD_FOTO_2,
                    FLD_FOTO_3,
                    FLD_FOTO_4,
                    DBTab.FLD_ENVIO,
                    DBTab.FLD_VALIDA

            };

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DBEliminacaoLoteItem createFromParcel(Parcel in) {
            return new DBEliminacaoLoteItem(in);
        }

        public DBEliminacaoLoteItem[] newArray(int size) {
            return new DBEliminacaoLoteItem[size];
        }
    };

    protected DBEliminacaoLoteItem(DBConnection dbConnection, String sNomeTabela, String[] sColunas)
    {
        super(dbConnection, sNomeTabela, sColunas);
    }

    public DBEliminacaoLoteItem(DBConnection dbConnection, String[] sColunas)
    {
        this(dbConnection, DB_ELIMINACAO_LOTE_ITEM, sColunas);
    }

    public DBEliminacaoLoteItem(DBConnection dbConnection)
    {
        this(dbConnection, COLUNAS);
    }

    /**
     * The no-argument form takes the shared DBConnection for the AG schema helper, then falls
     * through to the full column list and this table name.
     */
    public DBEliminacaoLoteItem()
    {
        this(DBConnection.getInstance(new DBSqlDDL_AG()));
    }

    //metodo não implementado
    @Override
    public ContentValues getContentValues(Context context, FieldsFicha objFicha, Location objLocal)
    {
        return null;
    }

    /**
     * Returns null. Item rows need the header values, so the three-argument overload below builds
     * them.
     */
    @Override
    public ContentValues getContentValues(long lDocumento, Hashtable<String, String> htDados)
    {
        return null;
    }

    /**
     * Builds one item row: the document id, with ENVIO and VALIDA set to 0, then one column for
     * each recognised attribute code in htDados. The photo columns are always stored as explicit
     * nulls. The derived columns come last because their lookup reads the NUMECOMP value already
     * set.
     */
    public ContentValues getContentValues(long lDocumento, ContentValues cvCabecalho, Hashtable<String, String> htDados)
    {
        ContentValues cv = new ContentValues();
        cv.put(FLD_DOCUMENTO, lDocumento);
        cv.put(FLD_ENVIO, 0);
        cv.put(FLD_VALIDA, 0);

        String key;
        String value;

        Enumeration<String> keys = htDados.keys();

        while (keys.hasMoreElements()){
            key = keys.nextElement();
            value = htDados.get(key);

            // Keys must be numeric text, since Integer.parseInt throws NumberFormatException
            // otherwise. For example, key 8307 with value A12 sets NUMECOMP to A12, while an
            // unknown code such as 9000 is passed on and ignored.
            configuraValorAtributo (cv, Integer.parseInt(key), value);

        }

        cv.putNull(FLD_FOTO_1);
        cv.putNull(FLD_FOTO_2);
        cv.putNull(FLD_FOTO_3);
        cv.putNull(FLD_FOTO_4);

        configuraValorAtributoEspecial(cvCabecalho, cv);

        return cv;

    }

    // Códigos de atributo recebidos da ficha
    private void configuraValorAtributo (ContentValues cv, int iAtributo, String sValor)
    {
        // Codes not listed fall to default and leave the row unchanged, so extra form fields are
        // dropped.
        switch (iAtributo)
        {
            case 8307:
                configureContentValue (cv, FLD_NUMECOMP, sValor);
                break;
            case 8308:
                configureContentValue (cv, FLD_CODIELIM, sValor);
                break;
            case 8309:
                configureContentValue (cv, FLD_ENTRA_MEDIA_VIDA, sValor);
                break;
            case 8310:
                configureContentValue (cv, FLD_OBS, sValor);
                break;
            default:

                break;
        }
    }

    /**
     * Fills TIPOCOMP and CTRLCOMP from the aggregate that matches the header codes and the item's
     * NUMECOMP. The first lookup uses all four header codes. If none matches, a second lookup
     * passes null for CODIPOMA and CODISEOF and keeps system, location and number. If that also
     * fails, both columns get 0.
     */
    private void configuraValorAtributoEspecial(ContentValues cvCabecalho, ContentValues cvItem)
    {
        TabAgregadoEliminacao tab = new TabAgregadoEliminacao();

        // ContentValues.getAsString returns null for a missing key, so an incomplete header still
        // reaches the lookup, with null codes.
        String strCodigoPoma = cvCabecalho.getAsString("CODIPOMA");
        String strCodigoSeof = cvCabecalho.getAsString("CODISEOF");
        String strCodigoSist = cvCabecalho.getAsString("CODISIST");
        String strCodigoLoca = cvCabecalho.getAsString("CODILOCA");
        String strNumeComp = cvItem.getAsString(DBEliminacaoLoteItem.FLD_NUMECOMP);

        Agregado oAgregado = tab.getAgregado(strCodigoPoma, strCodigoSeof, strCodigoSist, strCodigoLoca, strNumeComp);
        String strTipoComp;
        String strControle;

        if (oAgregado != null)
        {
            strTipoComp = oAgregado.getTipo();
            strControle = oAgregado.getCtrl();
        }
        else{
            Agregado oAgregadoSemEntidade = tab.getAgregado(null, null, strCodigoSist, strCodigoLoca, strNumeComp);

            if (oAgregadoSemEntidade != null)
            {
                strTipoComp = oAgregadoSemEntidade.getTipo();
                strControle = oAgregadoSemEntidade.getCtrl();
            }
            else {
                strTipoComp = "0";
                strControle = "0";
            }
        }

        configureContentValue(cvItem, FLD_TIPOCOMP, strTipoComp);
        configureContentValue(cvItem, FLD_CTRLCOMP, strControle);

        // An item saved without an observation gets an empty string rather than null.
        if(cvItem.getAsString(FLD_OBS)==null)
            configureContentValue(cvItem, FLD_OBS,"");
    }

    /**
     * Transmission types 0, 1 and 4 select the document's rows with the matching send status, and
     * type 2 also requires VALIDA = 0. Any other type leaves the cursor null, so type 3, for
     * example, returns an empty list without querying.
     */
    ArrayList<HashMap<String,String>> recuperaItens(int iTipoTransmissao, String strDocumento)
    {
        ArrayList<HashMap<String,String>> oLista = new ArrayList<HashMap<String,String>>();

        // getStatusTransmissao from DBTab converts the transmission type into the ENVIO value used
        // in the query.
        String strEnvio = getStatusTransmissao(iTipoTransmissao);

        Cursor c = null;
        HashMap<String,String> oMapa;

        if((iTipoTransmissao==0) || (iTipoTransmissao==1) || (iTipoTransmissao==4))
        {
            c = consultar(FLD_ENVIO + " = ? AND " + FLD_DOCUMENTO + " = ? ",  new String[]{String.valueOf(strEnvio), strDocumento});
        }
        else if(iTipoTransmissao == 2)
        {
            c = consultar(FLD_ENVIO + " = ? AND " + FLD_VALIDA + " = ? AND " + FLD_DOCUMENTO + " = ? ",  new String[]{String.valueOf(strEnvio), String.valueOf(0), strDocumento});
        }


        if (c == null)
            return oLista;


        // The cursor is closed in finally, so it is released even if reading a column throws.
        try{
            if(c.moveToFirst()){
                do
                {
                    // Each row becomes a new map keyed by attribute codes as strings. NULL
                    // columns, such as photos never set, come back as null values.
                    oMapa = new HashMap<String, String>();
                    oMapa.put( String.valueOf(8350), c.getString( c.getColumnIndex(FLD_ID) ));
                    oMapa.put( String.valueOf(8307), c.getString( c.getColumnIndex(FLD_CTRLCOMP) ));
                    oMapa.put( String.valueOf(8351), c.getString( c.getColumnIndex(FLD_NUMECOMP) ));
                    oMapa.put( String.valueOf(8352), c.getString( c.getColumnIndex(FLD_TIPOCOMP) ));
                    oMapa.put( String.valueOf(8308), c.getString( c.getColumnIndex(FLD_CODIELIM) ));
                    oMapa.put( String.valueOf(8309), c.getString( c.getColumnIndex(FLD_ENTRA_MEDIA_VIDA) ));
                    oMapa.put( String.valueOf(8310), c.getString( c.getColumnIndex(FLD_OBS) ));
                    oMapa.put( String.valueOf(8353), c.getString( c.getColumnIndex(FLD_FOTO_1) ));
                    oMapa.put( String.valueOf(8354), c.getString( c.getColumnIndex(FLD_FOTO_2) ));
                    oMapa.put( String.valueOf(5255), c.getString( c.getColumnIndex(FLD_FOTO_3) ));
                    oMapa.put( String.valueOf(8356), c.getString( c.getColumnIndex(FLD_FOTO_4) ));
                    oLista.add(oMapa);
                }while (c.moveToNext());
            }
        }finally {
            c.close();
        }

        return oLista;
    }

    @Override
    public void eliminarRegistrosAntigos(int iQtdeDia)  throws Exception{
    }

    @Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int iTipoTransmissao)
    {
        return null;
    }

    @Override
    public ArrayList<String> recuperaDocumentoExclusaoDBFilho()
    {
        // Both document helpers come from DBTab and use DOCUMENTO as the column that links items
        // to their parent document.
        return recuperaDocumentoExclusaoDBFilho(FLD_DOCUMENTO);
    }
    @Override
    public ArrayList<String> recuperaDocumentoEnvio(int iTipoEnvio)
    {
        return getDocumentoEnvio(iTipoEnvio, FLD_DOCUMENTO);
    }

    @Override
    public RegistroTransmissao recuperaRegistroTransmissao(int iTipoEnvio , Cursor c)
    {
        return null;
    }

    @Override
    public int[] recuperaSequenciaCamposValidacao()
    {
        return null;
    }

    @Override
    public void limparDataBase(Context ctx) throws Exception{
        limparDB(ctx, false);
    }

    /**
     * Used by CREATOR. The base class restores its state from the parcel, and this class adds
     * nothing.
     */
    private DBEliminacaoLoteItem(Parcel in) {
        super(in);
    }
}
