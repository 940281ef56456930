/*
 * Stores elimination records in a local SQLite table and serves the query, detail, map and
 * transmission screens that read them back. A form starts with novaFicha, which records a start
 * date and time in static fields. getContentValues then turns the screen fields into a row and
 * keeps the collector, date and time on the instance, and inserir saves the row before writing a
 * composite key built from those kept values and the new row id. So getContentValues must run on
 * the same instance before inserir. recuperaRegistroTransmissao flattens a stored row into an
 * ordered value list whose content depends on the transmission position, and the consult methods
 * build filters, labels and descriptions for the listing screens.
 */
package br.com.selsaren.AG.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import br.com.selsaren.AG.Global;
import br.com.selsaren.AG.R;
import br.com.selsaren.AG.Versao;
import br.com.selsaren.AG.cadastro.ImpressaoAG;
import br.com.selsaren.AG.model.Agregado;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabAgregadoEliminacao;
import br.com.selsaren.AG.table.TabAlmoxarifado;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabEmpresa;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabModeloAgregado;
import br.com.selsaren.AG.table.TabMotivoEliminacao;
import br.com.selsaren.AG.table.TabPonto;
import br.com.selsaren.AG.table.TabSecao;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.AG.table.TabTipoComponente;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.DadosDetalheConsulta;
import br.com.selsaren.gui.consulta.DadosFotoConsulta;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.gui.consulta.ListaConsulta;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.util.DataHora;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Acts both as the table helper (inherited insert, update and cleanup from DBTab) and as the
 * DBConsulta provider that the listing, detail, print, photo and map screens query.
 */
public class DBEliminacao extends DBTab implements DBConsulta
{

    // atributos estaticos
    public static final String DB_ELIMINACAO = "ELIMINACAO";
    /**
     * Column names, used both as ContentValues keys and inside the SQL built below; renaming one
     * changes the stored schema.
     */
    public static final String FLD_DOCUMENTO = "DOCUMENTO", FLD_COLETOR = "COLETOR", FLD_CHAVE = "CHAVE", FLD_CODIUSUA = "CODIUSUA", FLD_DATA_I = "DATA_I",
            FLD_HORA_I = "HORA_I", FLD_DATA_F = "DATA_F", FLD_HORA_F = "HORA_F", FLD_CODIFUNC = "CODIFUNC", FLD_CODIPOMA = "CODIPOMA",
            FLD_CODISEOF = "CODISEOF", FLD_CODISIST = "CODISIST", FLD_CODILOCA = "CODILOCA", FLD_CTRLCOMP = "CTRLCOMP", FLD_NUMECOMP = "NUMECOMP",
            FLD_TIPO_COMP = "TIPO_COMP", FLD_CODIALMO = "CODIALMO", FLD_CODIELIM = "CODIELIM", FLD_CODIEMPR_DOC = "CODIEMPR_DOC",
            FLD_ENTRA_MEDIA_VIDA = "ENTRA_MEDIA_VIDA",
            FLD_OBS = "OBS", FLD_FOTO_1 = "FOTO_1", FLD_FOTO_2 = "FOTO_2", FLD_FOTO_3 = "FOTO_3", FLD_FOTO_4 = "FOTO_4";
    /**
     * Default projection used by the no-argument and connection-only constructors; it adds the
     * GPS, envio and valida columns that DBTab defines.
     */
    public static final String[] COLUNAS = new String[]{FLD_DOCUMENTO, FLD_CHAVE, FLD_COLETOR, FLD_CODIUSUA, FLD_DATA_I, FLD_HORA_I, FLD_DATA_F,
            FLD_HORA_F, FLD_CODIFUNC, FLD_CODIEMPR_DOC, FLD_CODIPOMA, FLD_CODISEOF, FLD_CODISIST, FLD_CODILOCA, FLD_CTRLCOMP, FLD_NUMECOMP, FLD_TIPO_COMP,
            FLD_CODIALMO, FLD_CODIELIM, FLD_ENTRA_MEDIA_VIDA, FLD_OBS, FLD_FOTO_1, FLD_FOTO_2, FLD_FOTO_3, FLD_FOTO_4,
            DBTab.FLD_GPS_DATA,
            DBTab.FLD_GPS_HORA,
            DBTab.FLD_GPS_PRECISAO,
            DBTab.FLD_GPS_PROVEDOR,
            DBTab.FLD_GPS_LATITUDE,
            DBTab.FLD_GPS_LONGITUDE,
            DBTab.FLD_ENVIO, DBTab.FLD_VALIDA};
    /**
     * DOCUMENTO is the autoincrement row id that inserir feeds into the key. SQLite applies type
     * affinity, so sizes such as VARCHAR2(25) are not enforced lengths.
     */
    public static final String SCRIPT_DB_ELIMINACAO = "CREATE TABLE " + DB_ELIMINACAO + " ( " + FLD_DOCUMENTO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            FLD_CHAVE + " VARCHAR2(25), " +
            FLD_COLETOR + " INTEGER(5),   " +
            FLD_CODIUSUA + " INTEGER(10),  " +
            FLD_DATA_I + " VARCHAR2(10), " +
            FLD_HORA_I + " VARCHAR2(10), " +
            FLD_DATA_F + " VARCHAR2(10), " +
            FLD_HORA_F + " VARCHAR2(10), " +
            FLD_CODIFUNC + " VARCHAR2(10), " +
            FLD_CODIEMPR_DOC + " VARCHAR2(5),  " +
            FLD_CODIPOMA + " INTEGER(5),   " +
            FLD_CODISEOF + " INTEGER(5),   " +
            FLD_CODISIST + " INTEGER(5),   " +
            FLD_CODILOCA + " INTEGER(5),   " +
            FLD_CTRLCOMP + " INTEGER(10),  " +
            FLD_NUMECOMP + " VARCHAR2(20), " +
            FLD_TIPO_COMP + " INTEGER(3),   " +
            FLD_CODIALMO + " VARCHAR2(5),  " +
            FLD_CODIELIM + " INTEGER(5),   " +
            FLD_ENTRA_MEDIA_VIDA + " INTEGER(1),   " +
            FLD_OBS + " VARCHAR2(500)," +
            FLD_FOTO_1 + " VARCHAR2(50), " +
            FLD_FOTO_2 + " VARCHAR2(50), " +
            FLD_FOTO_3 + " VARCHAR2(50), " +
            FLD_FOTO_4 + " VARCHAR2(50), " +
            DBTab.DEFINICAO_COLUNAS_GPS + ", " + DBTab.DEFINICAO_COLUNAS_ENVIO +
            " ); ";

    /**
     * Key produced by the most recent successful inserir; it is static, so every instance shares
     * it and a later insert overwrites it.
     */
    public static String chave = null;
    /**
     * Start date and time of the form being filled; set by novaFicha and possibly moved forward by
     * getContentValues.
     */
    public static String dataInicial, horaInicial;
    /**
     * Start date and time of the last row built, first set to the moment the class loads;
     * getContentValues checks each new start against it.
     */
    private static String data_ultima_gravacao = DataHora.getDataAtual();
    private static String hora_ultima_gravacao = DataHora.getHoraAtual(false);

    /**
     * Rebuilds the object through the no-argument constructor, so it gets the default columns and
     * connection; nothing is read from the parcel.
     */
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
        public DBEliminacao createFromParcel(Parcel p)
        {
            return new DBEliminacao();
        }

        @Override
        public DBEliminacao[] newArray(int size)
        {
            return new DBEliminacao[size];
        }
    };
    //campos temporarios para customizacao da consulta
    private String keyColetor;
    private String keyData;
    private String keyHora;
    private String compPoma;
    private String compSeof;
    private String compLoca;
    private String compSist;
    private TabPonto tabPoma;
    private TabSecao tabSeof;
    private TabSistema tabSist;
    private TabLocal tabLoca;
    private TabAgregadoEliminacao tabAgel;
    private TabModeloAgregado tabMode;

    /**
     * Must be called when a new form opens, otherwise getContentValues works with the start time
     * left by an earlier form or with null.
     */
    public static void novaFicha()
    {
        dataInicial = DataHora.getDataAtual();
        horaInicial = DataHora.getHoraAtual(false);
    }

    /**
     * Every public constructor ends here, always with the ELIMINACAO table name.
     */
    private DBEliminacao(DBConnection connection, String tabela, String[] colunas)
    {
        super(connection, tabela, colunas);
    }

    /**
     * Uses the shared DBConnection instance built from the AG schema definition.
     */
    public DBEliminacao(String[] colunas)
    {
        this(DBConnection.getInstance(new DBSqlDDL_AG()), DBEliminacao.DB_ELIMINACAO, colunas);
    }

    public DBEliminacao(DBConnection connection, String[] asColunas)
    {
        this(connection, DBEliminacao.DB_ELIMINACAO, asColunas);
    }

    public DBEliminacao(DBConnection connection)
    {
        this(connection, DBEliminacao.COLUNAS);
    }

    public DBEliminacao()
    {
        this(DBEliminacao.COLUNAS);
    }

    // cria o objeto coleta a partir dos dados fornecidos pela tela
    @Override
    public ContentValues getContentValues(Context context, FieldsFicha tela, Location location)
    {
        // When the start time fails the check against the last saved time, the start becomes one
        // minute after that last save; for example a last save at 10:15 moves the start to 10:16.
        if (!Global.consisteDataHoraGravacaoFicha(dataInicial, horaInicial, data_ultima_gravacao, hora_ultima_gravacao))
        {
            DataHora data = DataHora.adicionaMinutoInDataHora(data_ultima_gravacao, hora_ultima_gravacao, 1);
            dataInicial = data.data;
            horaInicial = data.hora;
        }
        // End date and time are taken at save time, not when the form opened.
        String dataFinal = DataHora.getDataAtual();
        String horaFinal = DataHora.getHoraAtual(false);
        // On comparison result 2 the end is replaced by the (possibly adjusted) start, so both
        // pairs hold the same moment.
        if (DataHora.comparaDataHora(dataFinal, horaFinal, dataInicial, horaInicial) == 2)
        {
            dataFinal = dataInicial;
            horaFinal = horaInicial;
        }

        ContentValues valores = new ContentValues();
        // The collector number is read from the configuration table on every call.
        valores.put(DBEliminacao.FLD_COLETOR, new DBConfiguracao(new DBSqlDDL_AG()).getNumeroColetor());
        valores.put(DBEliminacao.FLD_DATA_I, dataInicial);
        valores.put(DBEliminacao.FLD_HORA_I, horaInicial);
        valores.put(DBEliminacao.FLD_DATA_F, dataFinal);
        valores.put(DBEliminacao.FLD_HORA_F, horaFinal);
        valores.put(DBEliminacao.FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);
        // Both flags start at 0; the status filter in getConsulta reads ENVIO.
        valores.put(DBEliminacao.FLD_ENVIO, 0);
        valores.put(DBEliminacao.FLD_VALIDA, 0);

        // The field IDs are read in this order and campos is indexed positionally below; adding or
        // reordering an ID shifts every mapping after it.
        String[] campos = tela.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{
                8200, 8201, 8202,
                8203, 8204, 8205,
                8206, 8207, 8208,
                8209, 8210}));


        this.configureContentValue(valores, DBEliminacao.FLD_CODIEMPR_DOC, campos[0]);
        this.configureContentValue(valores, DBEliminacao.FLD_CODIFUNC, campos[1]);
        this.configureContentValue(valores, DBEliminacao.FLD_CODIPOMA, campos[2]);
        this.configureContentValue(valores, DBEliminacao.FLD_CODISEOF, campos[3]);
        this.configureContentValue(valores, DBEliminacao.FLD_CODISIST, campos[4]);
        this.configureContentValue(valores, DBEliminacao.FLD_CODILOCA, campos[5]);
        this.configureContentValue(valores, DBEliminacao.FLD_NUMECOMP, campos[6]);
        this.configureContentValue(valores, DBEliminacao.FLD_CODIALMO, campos[7]);
        this.configureContentValue(valores, DBEliminacao.FLD_CODIELIM, campos[8]);
        this.configureContentValue(valores, DBEliminacao.FLD_ENTRA_MEDIA_VIDA, campos[9]);
        this.configureContentValue(valores, DBEliminacao.FLD_OBS, campos[10]);

        // Must run after the screen values are in place because it reads the company, employee and
        // location codes just set.
        this.configuraValorAtributoEspecial(valores, campos);

        // prepara as fotos
        if (tela.getFoto(1) != null && tela.getFoto(1).getNome() != null && tela.getFoto(1).getFile() != null)// se existe foto, prepara a foto
        {
            this.configureContentValue(valores, DBEliminacao.FLD_FOTO_1, tela.getFoto(1).getNome());
        }
        else
            valores.putNull(DBEliminacao.FLD_FOTO_1);

        if (tela.getFoto(2) != null && tela.getFoto(2).getNome() != null && tela.getFoto(2).getFile() != null)// se existe foto, prepara a foto
        {
            this.configureContentValue(valores, DBEliminacao.FLD_FOTO_2, tela.getFoto(2).getNome());

        }
        else
            valores.putNull(DBEliminacao.FLD_FOTO_2);

        if (tela.getFoto(3) != null && tela.getFoto(3).getNome() != null && tela.getFoto(3).getFile() != null)// se existe foto, prepara a foto
        {
            this.configureContentValue(valores, DBEliminacao.FLD_FOTO_3, tela.getFoto(3).getNome());

        }
        else
            valores.putNull(DBEliminacao.FLD_FOTO_3);

        if (tela.getFoto(4) != null && tela.getFoto(4).getNome() != null && tela.getFoto(4).getFile() != null)// se existe foto, prepara a foto
        {
            this.configureContentValue(valores, DBEliminacao.FLD_FOTO_4, tela.getFoto(4).getNome());
        }
        else
            valores.putNull(DBEliminacao.FLD_FOTO_4);

        // The start time becomes the reference for the next record's check; it is updated when the
        // values are built, before any insert.
        data_ultima_gravacao = dataInicial;
        hora_ultima_gravacao = horaInicial;

        // Adds the GPS columns from the given location through the DBTab helper.
        configureGPSContentValue(valores, location);

        // Saved empty here; the real key needs the row id, so inserir writes it afterwards.
        valores.put(FLD_CHAVE, "");

        // Kept for configuraChave; keyData is reformatted to dd/MM/yyyy because the key reads day,
        // month and year by fixed positions.
        keyColetor = valores.getAsString(FLD_COLETOR);
        keyData = DataHora.formataData(valores.getAsString(FLD_DATA_I), "dd/MM/yyyy");
        keyHora = valores.getAsString(FLD_HORA_I);

        return valores;
    }

    // completa os campos que dependem de outros campos: empresa, tipo e controle do componente e observacao.
    private void configuraValorAtributoEspecial(ContentValues valores, String[] campos)
    {
        if (valores.getAsString(DBEliminacao.FLD_CODIEMPR_DOC) == null)
        {
            int empresaDefault = ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);
            if (empresaDefault == 0)
            {
                TabMecanico tabMecanico = new TabMecanico();
                String codiFunc = valores.getAsString(DBEliminacao.FLD_CODIFUNC);
                // The mechanic lookup result is used directly, so an employee code with no
                // matching mechanic is not handled here.
                configureContentValue(valores, DBEliminacao.FLD_CODIEMPR_DOC, tabMecanico.getMecanico(codiFunc).getDiv2());
            }
            else
            {
                configureContentValue(valores, DBEliminacao.FLD_CODIEMPR_DOC, String.valueOf(empresaDefault));
            }
        }
        TabAgregadoEliminacao tabAgregado = new TabAgregadoEliminacao();

        String codiPoma = valores.getAsString(DBEliminacao.FLD_CODIPOMA);
        String codiSeof = valores.getAsString(DBEliminacao.FLD_CODISEOF);
        String codiSist = valores.getAsString(DBEliminacao.FLD_CODISIST);
        String codiLoca = valores.getAsString(DBEliminacao.FLD_CODILOCA);
        String numeComp = valores.getAsString(DBEliminacao.FLD_NUMECOMP);

        // First lookup: ponto, secao, sistema, local and component number must all match.
        Agregado agregado = tabAgregado.getAgregado(codiPoma, codiSeof, codiSist, codiLoca, numeComp);

        String tipo = null;
        String ctrl = null;

        if (agregado != null)
        {
            // caso 1
            tipo = agregado.getTipo();
            ctrl = agregado.getCtrl();
        }
        else
        {
            // Second lookup drops ponto and secao, so a component registered only by sistema,
            // local and number is still found.
            agregado = tabAgregado.getAgregado(null, null, codiSist, codiLoca, numeComp);

            if (agregado != null)
            {
                // caso 2
                tipo = agregado.getTipo();
                ctrl = agregado.getCtrl();
            }
            else
            {
                // caso 3
                tipo = "0";
                ctrl = "0";
            }
        }

        configureContentValue(valores, DBEliminacao.FLD_TIPO_COMP, tipo);
        configureContentValue(valores, DBEliminacao.FLD_CTRLCOMP, ctrl);

        // A null observation is stored as an empty string, which getDetalhes relies on when it
        // calls isEmpty on OBS.
        if (valores.getAsString(DBEliminacao.FLD_OBS) == null)
            configureContentValue(valores, DBEliminacao.FLD_OBS, "");
    }

    /**
     * Returns the new row id only when the insert succeeded and the key update then changed at
     * least one row; any other outcome returns -1.
     */
    @Override
    public long inserir(ContentValues valores)
    {
        long result = super.inserir(valores);
        if (result != -1)
        {
            chave = configuraChave(result);
        }
        if (atualizarChave(result) > 0)
            return result;
        return -1;
    }

    /**
     * Concatenates "C", the collector padded with "0" to 4 characters, the row id padded with "0"
     * to 9 characters, the dd/MM/yyyy date without slashes and the time without its separator; a
     * keyHora of "08:30" contributes "0830".
     */
    private String configuraChave(long doc)
    {
        return "C" + br.com.selsaren.util.Global.formatString(keyColetor, "0", 4, 0) +
                br.com.selsaren.util.Global.formatString(String.valueOf(doc), "0", 9, 0) + keyData.substring(0, 2) + keyData.substring(3, 5) +
                keyData.substring(6) + keyHora.substring(0, 2) + keyHora.substring(3);
    }

    /**
     * Writes the static chave into the row whose DOCUMENTO equals the given id and returns the
     * number of rows updated.
     */
    private int atualizarChave(long documento)
    {
        ContentValues valores = new ContentValues();
        valores.put(DBEliminacao.FLD_CHAVE, chave);
        return atualizar(valores, DBEliminacao.FLD_DOCUMENTO + " = ? ", new String[]{String.valueOf(documento)});
    }

    /**
     * Delegates to the DBTab implementation without changes.
     */
    @Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int posicao)
    {
        return super.getEstruturaFichaTransmissao(posicao);
    }

    // recupera um registro para transmissao do servidor online
    // @param posicao posicao de transmissao do registro.
    // @param cursor contendo o registro
    // @return registro para transmissao.
    @Override
    public DBTab.RegistroTransmissao recuperaRegistroTransmissao(int posicao, Cursor cursor)
    {
        // Every record starts with the same six header values. Position 4 adds the collector only;
        // positions 1 and 2 add collector, key, document and app version; position 0 adds the full
        // row; any other position sends only the header.
        String documento = cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_DOCUMENTO));
        Vector<Object> valores = new Vector<Object>();
        DBConfiguracao config = new DBConfiguracao(new DBSqlDDL_AG());
        valores.addElement(1); // versao online
        valores.addElement(11); // codigo da ficha
        valores.addElement(1); // versao estrutura ficha
        valores.addElement(config.getNumeroColetor()); // numero coletor
        valores.addElement(config.getIMEI()); // IMEI device
        valores.addElement(br.com.selsaren.AG.Versao.getVersao()); // versao usada coletor
        // campos que variam de acordo com a posicao de transmissao.
        if (posicao == 4)
        {
            // somente o coletor
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_COLETOR)));
        }
        else if (posicao == 1 || posicao == 2)
        {
            // colocamos somente a chave
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_COLETOR)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CHAVE)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_DOCUMENTO)));
            valores.addElement(br.com.selsaren.AG.Versao.getVersao());
        }
        else if (posicao == 0)
        {
            // todos os campos
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_COLETOR)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CHAVE)));
            valores.addElement(documento);
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CODIUSUA)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_DATA_I)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_HORA_I)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_DATA_F)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_HORA_F)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CODIEMPR_DOC)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CODIFUNC)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CODIPOMA)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CODISEOF)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CODISIST)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CODILOCA)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CTRLCOMP)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_NUMECOMP)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_TIPO_COMP)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CODIALMO)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_CODIELIM)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_ENTRA_MEDIA_VIDA)));
            // OBS goes through configuraStringVazia before being sent, unlike the other columns.
            valores.addElement(this.configuraStringVazia(cursor.getString(cursor.getColumnIndex(DBEliminacao.FLD_OBS))));
            // configura fotos para envio
            TelaFotoUtil.recuperaEstruturaFichaTransmissaoFotoV2(valores, new ConfiguracaoOnlineAG(), cursor);

            // versao do aplicativo
            valores.addElement(br.com.selsaren.AG.Versao.getVersao());

            // gps
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_DATA)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_HORA)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_LATITUDE)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_LONGITUDE)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_PROVEDOR)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_PRECISAO)));
        }
        // The record pairs the fixed "1" with the document id and the value list built above.
        DBTab.RegistroTransmissao result = new DBTab.RegistroTransmissao(String.valueOf(1), documento, valores);
        return result;
    }

    // elimina registros antigos deste banco de dados
    // @param dias informados
    @Override
    public void eliminarRegistrosAntigos(int dias) throws Exception
    {
        // The age of a row is judged by DATA_I, and rows are identified by DOCUMENTO.
        eliminarRegistrosAntigos(dias, DBEliminacao.FLD_DOCUMENTO, DBEliminacao.FLD_DATA_I);
    }

    @Override
    public void limparDataBase(Context context) throws Exception
    {
        // Clears this table through the DBTab helper with its flag set to true.
        super.limparDB(context, true);
    }

    // Consulta. [Begin] -------------------------------------------------------------------------------------------------------------------------

    private DBEliminacao(Parcel p)
    {
        super(p);
    }

    @Override
    public boolean customizaDadosConsulta(Context context, DadosConsulta dados, String field, String value)
    {
        // Only non-blank values of the five location and component fields get a description.
        // Anything else returns false and is left unchanged by this method. A blank ponto, secao,
        // sistema or local clears the code kept for the component lookup.
        String compCodigo = (value != null && !value.trim().isEmpty()) ? value : null;
        // These assignments run for blank values too, so a blank code clears the stored one and
        // the component lookup then receives null for it.
        if (field.equalsIgnoreCase(DBEliminacao.FLD_CODIPOMA))
            compPoma = compCodigo;
        else if (field.equalsIgnoreCase(DBEliminacao.FLD_CODISEOF))
            compSeof = compCodigo;
        else if (field.equalsIgnoreCase(DBEliminacao.FLD_CODISIST))
            compSist = compCodigo;
        else if (field.equalsIgnoreCase(DBEliminacao.FLD_CODILOCA))
            compLoca = compCodigo;

        // NUMECOMP is not stored in a field; it only triggers the component lookup that uses the
        // codes kept from the same row.
        if ((field.equalsIgnoreCase(DBEliminacao.FLD_CODIPOMA) ||
                field.equalsIgnoreCase(DBEliminacao.FLD_CODISEOF) ||
                field.equalsIgnoreCase(DBEliminacao.FLD_CODISIST) ||
                field.equalsIgnoreCase(DBEliminacao.FLD_CODILOCA) ||
                field.equalsIgnoreCase(DBEliminacao.FLD_NUMECOMP)) && value != null &&
                !value.trim().isEmpty())
        {
            // Each branch yields "code - description"; for example value "7" with description "X"
            // gives "7 - X".
            String result = "";
            if (field.equalsIgnoreCase(DBEliminacao.FLD_CODIPOMA))
            {
                if (tabPoma == null)
                    tabPoma = new TabPonto();
                // The ponto, secao, sistema and local values are kept in fields, set above, because
                // the component lookup below uses them. Since they come from earlier calls, those
                // fields must be handled before NUMECOMP for the same row.
                result = value + " - " + tabPoma.getDescricao(compPoma);
            }
            else if (field.equalsIgnoreCase(DBEliminacao.FLD_CODISEOF))
            {
                if (tabSeof == null)
                    tabSeof = new TabSecao();
                result = value + " - " + tabSeof.getDescricao(compSeof);
            }
            else if (field.equalsIgnoreCase(DBEliminacao.FLD_CODISIST))
            {
                if (tabSist == null)
                    tabSist = new TabSistema();
                result = value + " - " + tabSist.getDescricao(compSist);
            }
            else if (field.equalsIgnoreCase(DBEliminacao.FLD_CODILOCA))
            {
                if (tabLoca == null)
                    tabLoca = new TabLocal();
                result = value + " - " + tabLoca.getDescricao(compLoca);
            }
            else if (field.equalsIgnoreCase(DBEliminacao.FLD_NUMECOMP))
            {
                if (tabAgel == null)
                    tabAgel = new TabAgregadoEliminacao();
                if (tabMode == null)
                    tabMode = new TabModeloAgregado();
                // Unlike configuraValorAtributoEspecial there is no sistema-and-local fallback
                // here; when no component or no model is found, only the number is shown.
                Agregado agregado = tabAgel.getAgregado(compPoma, compSeof, compSist, compLoca, value);
                if (agregado != null && agregado.getMode() != null)
                {
                    result = value + " - " + tabMode.getDescricao(agregado.getMode());
                }
                else
                    result = value;
            }
            // The raw code in dados is replaced by the text with its description, and true tells
            // the caller the value was handled.
            dados.put(field, result);
            return true;
        }
        return false;
    }

    @Override
    public String getTituloConsulta(Context context)
    {
        return context.getString(R.string.FICHA_ELIMINACAO);
    }

    @Override
    public int getMenuConsulta()
    {
        // The print menu wins when form 134 has a print layout; otherwise the photo menu is chosen
        // when the photo parameter is on, and the plain detail menu in all other cases.
        if (new ImpressaoAG(134, -1L).fichaPossuiImpressao())
        {
            return R.menu.menu_consulta_detalhes_impressao;
        }
        else if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_FICHA_ELIMINA_COM_FOTO))
            return R.menu.menu_consulta_detalhes_foto;
        return R.menu.menu_consulta_detalhes;
    }

    @Override
    public String getLegenda(Context context)
    {
        return null;
    }

    @Override
    public String getTitleFiltro1(Context context)
    {
        return null;
    }

    @Override
    public String getTitleFiltro2(Context context)
    {
        return null;
    }

    /**
     * Returning null for both filter field names makes getConsulta skip its filtro1 and filtro2
     * clauses, so this form offers no extra filters.
     */
    @Override
    public String getFieldNameFiltro1()
    {
        return null;
    }

    @Override
    public String getFieldNameFiltro2()
    {
        return null;
    }

    @Override
    public String getDescricaoFiltro1(String filtro1)
    {
        return null;
    }

    @Override
    public String getDescricaoFiltro2(String filtro2)
    {
        return null;
    }

    @Override
    public void consisteFiltro1(Context context, String value) throws Exception
    {
    }

    @Override
    public void consisteFiltro2(Context context, String value) throws Exception
    {
    }

    @Override
    public DadosConsulta getCamposExibicao(Context context)
    {
        // Keys are the labels shown on screen and values are the columns or alias to read; the
        // Data entry reads the alias built in getConsulta, so both must use the same
        // ALIAS_DATA_HORA_I string.
        DadosConsulta result = new DadosConsulta();
        result.put(context.getString(R.string.DOC), DBEliminacao.FLD_DOCUMENTO);
        result.put(context.getString(R.string.DATA), context.getString(R.string.ALIAS_DATA_HORA_I));
        result.put("QUEBRA_LINHA_1", "");
        result.put(context.getString(R.string.PONTO), DBEliminacao.FLD_CODIPOMA);
        result.put("QUEBRA_LINHA_2", "");
        result.put(context.getString(R.string.SECAO), DBEliminacao.FLD_CODISEOF);
        result.put("QUEBRA_LINHA_3", "");
        result.put(context.getString(R.string.SISTEMA), DBEliminacao.FLD_CODISIST);
        result.put("QUEBRA_LINHA_4", "");
        result.put(context.getString(R.string.LOCAL), DBEliminacao.FLD_CODILOCA);
        result.put("QUEBRA_LINHA_5", "");
        result.put(context.getString(R.string.COMP_ABREV), DBEliminacao.FLD_NUMECOMP);
        return result;
    }

    @Override
    public DadosConsulta getCamposOrdenacao(Context context)
    {
        DadosConsulta result = new DadosConsulta();
        // Values are ORDER BY fragments passed to the query; the document option sorts newest
        // first.
        result.put(context.getString(R.string.DOCUMENTO), DBEliminacao.FLD_DOCUMENTO + " DESC");
        result.put(context.getString(R.string.DATA), DBEliminacao.FLD_DATA_F);
        result.put(context.getString(R.string.COMPONENTE), DBEliminacao.FLD_NUMECOMP);
        return result;
    }

    @Override
    public String getDocumento(DadosConsulta dados)
    {
        return (dados.getDado(DBEliminacao.FLD_DOCUMENTO));
    }

    @Override
    public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta dados)
    {
        return null;
    }

    @Override
    public DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta dados)
    {
        // Assumes DOCUMENTO holds a numeric string; parseInt throws otherwise.
        return new DadosFotoConsulta(1, Integer.parseInt(this.getDocumento(dados)),
                context.getString(R.string.FICHA_ELIMINACAO) + " " + this.getDocumento(dados), new ConfiguracaoOnlineAG());
    }

    @Override
    public ArrayList<DadosConsulta> getConsultaBT(Context context, ArrayList<String[]> value) throws Exception
    {
        return null;
    }

    @Override
    public ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados filtros) throws Exception
    {
        return getConsulta(context, filtros.tipoData, filtros.dataInicial, filtros.dataFinal, filtros.situacao,
                filtros.ordenacao, filtros.filtro1, filtros.filtro2);
    }

    @Override
    public ArrayList<DadosConsulta> getConsulta(Context context, String filtroData, String dataInicial,
                                                String dataFinal, String situacao, String ordenacao, String value1, String value2) throws Exception
    {
        // Selects every column plus two aliases joining date and time with " - "; the alias names
        // come from string resources so the display map can find them.
        String[] campos = {
                // todos os campos
                DBEliminacao.DB_ELIMINACAO + ".* ",
                // campo alias para data concatenado com a hora
                DBEliminacao.FLD_DATA_I + " || ' - ' || " + DBEliminacao.FLD_HORA_I + " AS \"" +
                        context.getString(R.string.ALIAS_DATA_HORA_I) + "\"",
                DBEliminacao.FLD_DATA_F + " || ' - ' || " + DBEliminacao.FLD_HORA_F + " AS \"" +
                        context.getString(R.string.ALIAS_DATA_HORA_F) + "\""
        };

        // whereFilter and whereValues are inherited fields reset on every call; the date filter
        // applies to DATA_F, while the map query filters on DATA_I.
        whereFilter = new StringBuffer();
        whereValues = new ArrayList<String>();
        this.configuraFiltroData(context, DBEliminacao.FLD_DATA_F, filtroData, dataInicial, dataFinal);
        // value1 and value2 are only read when a field name exists, so with the null names above
        // they may be null without harm.
        if (getFieldNameFiltro1() != null && !value1.isEmpty())
        {
            whereFilter.append(" AND ").append(getFieldNameFiltro1()).append(" = ? ");
            whereValues.add(value1);
        }
        if (getFieldNameFiltro2() != null && !value2.isEmpty())
        {
            whereFilter.append(" AND ").append(getFieldNameFiltro2()).append(" = ? ");
            whereValues.add(value2);
        }
        // Adds the send-status condition on ENVIO according to the chosen situation.
        this.configuraFiltroStatusEnvio(context, DBEliminacao.FLD_ENVIO, situacao);

        // The collected parameters are copied into an array in the same order as their
        // placeholders in whereFilter.
        String[] values = new String[whereValues.size()];
        for (int i = 0; i < whereValues.size(); i++)
        {
            values[i] = whereValues.get(i);
        }
        return configuraDadosConsulta(context, campos, tabela, whereFilter.toString(),
                values, ordenacao);
    }

    @Override
    public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String filtro1,
                                                                      String filtro2) throws Exception
    {
        return null;
    }

    @Override
    public ContentValues getContentValues(long documento, Hashtable<String, String> dados)
    {
        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ArrayList<DadosDetalheConsulta> getDetalhes(Context context, DadosConsulta dados)
    {
        ArrayList<DadosDetalheConsulta> result = new ArrayList<DadosDetalheConsulta>();
        // Documento
        result.add(DadosDetalheConsulta.add(context.getString(R.string.DOCUMENTO),
                dados.getDado(DBEliminacao.FLD_DOCUMENTO)));

        // The company line appears only when the code is non-null, non-blank and not "0", which
        // covers rows saved without a company.
        if (dados.getDado(DBEliminacao.FLD_CODIEMPR_DOC) != null && !dados.getDado(DBEliminacao.FLD_CODIEMPR_DOC).trim().isEmpty() &&
                !dados.getDado(DBEliminacao.FLD_CODIEMPR_DOC).equalsIgnoreCase("0"))
        {
            String codigo = dados.getDado(DBEliminacao.FLD_CODIEMPR_DOC);
            TabEmpresa tabEmpr = new TabEmpresa();
            codigo += " - " + tabEmpr.getDescricao(dados.getDado(DBEliminacao.FLD_CODIEMPR_DOC));

            result.add(DadosDetalheConsulta.add(context.getString(R.string.EMPRESA), codigo));
        }

        // Chave
        result.add(DadosDetalheConsulta.add(context.getString(R.string.CHAVE),
                dados.getDado(DBEliminacao.FLD_CHAVE)));
        // Data\Hora inicial
        result.add(DadosDetalheConsulta.add(context.getString(R.string.DTHR_INICIAL),
                dados.getDado(DBEliminacao.FLD_DATA_I) + " - "
                        + dados.getDado(DBEliminacao.FLD_HORA_I)));
        // Data\Hora final
        result.add(DadosDetalheConsulta.add(context.getString(R.string.DTHR_FINAL),
                dados.getDado(DBEliminacao.FLD_DATA_F) + " - "
                        + dados.getDado(DBEliminacao.FLD_HORA_F)));
        // Funcionario
        TabMecanico tabMecanico = new TabMecanico();
        // The employee line is always added and always joins the code with its description.
        String codigo = dados.getDado(DBEliminacao.FLD_CODIFUNC);
        codigo += " - " + tabMecanico.getDescricao(dados.getDado(DBEliminacao.FLD_CODIFUNC));
        result.add(DadosDetalheConsulta.add(context.getString(R.string.FUNCIONARIO),
                codigo));
        // Ponto
        result.add(DadosDetalheConsulta.add(context.getString(R.string.PONTO),
                dados.getDado(DBEliminacao.FLD_CODIPOMA)));
        // Secao
        result.add(DadosDetalheConsulta.add(context.getString(R.string.SECAO),
                dados.getDado(DBEliminacao.FLD_CODISEOF)));
        // Sistema
        result.add(DadosDetalheConsulta.add(context.getString(R.string.SISTEMA),
                dados.getDado(DBEliminacao.FLD_CODISIST)));
        // Local
        result.add(DadosDetalheConsulta.add(context.getString(R.string.LOCAL),
                dados.getDado(DBEliminacao.FLD_CODILOCA)));

        // These checks call isEmpty directly, so dados must hold a non-null string for NUMECOMP,
        // CTRLCOMP, CODIALMO, CODIELIM, ENTRA_MEDIA_VIDA and OBS.
        if (!dados.getDado(DBEliminacao.FLD_NUMECOMP).isEmpty())
        {
            // Numero de componente
            result.add(DadosDetalheConsulta.add(context.getString(R.string.COMP_NUMERO),
                    dados.getDado(DBEliminacao.FLD_NUMECOMP)));
        }
        if (!dados.getDado(DBEliminacao.FLD_CTRLCOMP).isEmpty())
        {
            // Controle do componente
            result.add(DadosDetalheConsulta.add(context.getString(R.string.COMP_CONTROLE),
                    dados.getDado(DBEliminacao.FLD_CTRLCOMP)));
        }
        // Tipo do componente
        TabTipoComponente tabTpco = new TabTipoComponente();
        // The component type line is always added, including the "0" stored when no component was
        // found.
        codigo = dados.getDado(DBEliminacao.FLD_TIPO_COMP);
        codigo += " - " + tabTpco.getDescricao(dados.getDado(DBEliminacao.FLD_TIPO_COMP));
        result.add(DadosDetalheConsulta.add(context.getString(R.string.TIPO_COMPONENTE),
                codigo));

        if (!dados.getDado(DBEliminacao.FLD_CODIALMO).isEmpty())
        {
            // Almoxarifado
            TabAlmoxarifado tabAlmo = new TabAlmoxarifado();
            codigo = dados.getDado(DBEliminacao.FLD_CODIALMO);
            codigo += " - " + tabAlmo.getDescricao(dados.getDado(DBEliminacao.FLD_CODIALMO));
            result.add(DadosDetalheConsulta.add(
                    context.getString(R.string.ALMOXARIFADO) + ":", codigo));
        }
        if (!dados.getDado(DBEliminacao.FLD_CODIELIM).isEmpty())
        {
            // Motivo da eliminacao
            TabMotivoEliminacao tabElim = new TabMotivoEliminacao();
            codigo = dados.getDado(DBEliminacao.FLD_CODIELIM);
            codigo += " - " + tabElim.getDescricao(dados.getDado(DBEliminacao.FLD_CODIELIM));

            result.add(DadosDetalheConsulta.add(context.getString(R.string.MOTIVO_ELIMINACAO), codigo));
        }

        // A stored "1" shows the yes label; any other non-empty value shows the no label.
        if (!dados.getDado(DBEliminacao.FLD_ENTRA_MEDIA_VIDA).isEmpty())
        {
            result.add(DadosDetalheConsulta.add(context.getString(R.string.ENTRA_MEDIA_VIDA),
                    dados.getDado(DBEliminacao.FLD_ENTRA_MEDIA_VIDA).equalsIgnoreCase("1") ? context
                            .getString(R.string.G_BTN_SIM) : context.getString(R.string.G_BTN_NAO)));
        }

        if (!dados.getDado(DBEliminacao.FLD_OBS).isEmpty())
        {
            // Observacao
            result.add(DadosDetalheConsulta.add(context.getString(R.string.OBS) + ":",
                    dados.getDado(DBEliminacao.FLD_OBS)));
        }

        return result;
    }

    @Override
    public Impressao getImpressao(DadosConsulta dados)
    {
        // Print form 134 is bound to this row's document, which must parse as a long.
        return new ImpressaoAG(134, Long.parseLong(dados
                .getDado(DBEliminacao.FLD_DOCUMENTO)));
    }

    @Override
    public boolean onContextMenuItemSelected(ListaConsulta listaConsulta, int itemSelecionado)
    {
        return false;
    }

    @Override
    public int getVersaoConsulta()
    {
        // Version number reported to the consult framework for this form.
        return 3;
    }

    @Override
    public int getFieldIDFiltro1()
    {
        return 0;
    }

    @Override
    public int getFieldIDFiltro2()
    {
        return 0;
    }

    @Override
    public DadosConsulta getCamposExibicaoBT(Context context)
    {
        // The BT screen reuses the same columns as the normal listing.
        return this.getCamposExibicao(context);
    }

    @Override
    public View getViewItemPersonalizada(Context context, DadosConsulta dados)
    {
        return null;
    }

    @Override
    public int getLayoutCabecalho()
    {
        return 0;
    }

    @Override
    public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context)
    {
        return null;
    }

    @Override
    public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta dados)
    {
        // The BT screen reuses the same detail lines.
        return this.getDetalhes(context, dados);
    }

    @Override
    public List<FichaGPS> getConsultaGPS(Context context, PersonalizacaoMapa personalizacao) throws Exception
    {
        // Only the columns the map needs are read; the date filter here uses DATA_I, whereas the
        // listing filters on DATA_F.
        String[] campos = new String[]{FLD_DOCUMENTO, FLD_DATA_I, FLD_HORA_I, FLD_NUMECOMP, FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE};
        String[] nomesCampos = new String[]{
                context.getString(R.string.DOC),
                context.getString(R.string.DATA),
                context.getString(R.string.COMPONENTE), null
        };

        StringBuilder sbWhere = new StringBuilder();
        List<String> values = new ArrayList<String>();

        this.configuraFiltroData(context, sbWhere, values, DBEliminacao.FLD_DATA_I, personalizacao.getSelectedFiltroData(),
                personalizacao.getSelectedDataInic(), personalizacao.getSelectedDataFina());
        // The filter values are turned into an array in the order configuraFiltroData appended
        // them.
        String[] params = new String[values.size()];
        values.toArray(params);

        String[] titulos = new String[]{FLD_DATA_I, FLD_HORA_I};
        String[] descricoes = new String[]{FLD_NUMECOMP};

        // Markers use the document as id, DATA_I and HORA_I as title, the component number as
        // description and the red marker style.
        return configuraFichasGPS(context.getString(R.string.FICHA_ELIMINACAO), campos, tabela, sbWhere.toString(), params,
                FLD_DOCUMENTO, nomesCampos, FLD_DOCUMENTO, titulos, descricoes, null,
                FichaGPS.C_MARKER_RED);
    }

    @Override
    public int[] recuperaSequenciaCamposValidacao()
    {
        // Returns null as this form's sequence of validation fields.
        return null;
    }

    // Consulta. [End] ---------------------------------------------------------------------------------------------------------------------------
}
