/*
 * Creates, fills, stores, lists and sends rows of the MOVIMENTACAO table, one row per saved form.
 * Each row holds the equipment, two component numbers (NUMECOMP_RET and NUMECOMP_COL) with their
 * control numbers, origin and destination codes, up to four photo names and GPS data. novaFicha
 * stamps the start time. getContentValues then reads the form fields and fills blanks through
 * configuraValorAtributoEspecial, and inserir saves the row and writes a CHAVE built from the new
 * DOCUMENTO id. recuperaRegistroTransmissao turns a saved row into an ordered field list for
 * sending. The DBConsulta methods supply the query, labels, detail lines and map markers for
 * browsing saved forms. The start time, last saved time and chave are static and shared by all
 * instances; the key parts and the lookup caches belong to each instance.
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
import br.com.selsaren.AG.model.Frota;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabAgregado;
import br.com.selsaren.AG.table.TabAlmoxarifado;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabEmpresa;
import br.com.selsaren.AG.table.TabEquipamento;
import br.com.selsaren.AG.table.TabEstado;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabModeloAgregado;
import br.com.selsaren.AG.table.TabMotivoRetirada;
import br.com.selsaren.AG.table.TabPonto;
import br.com.selsaren.AG.table.TabSecao;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.AG.table.TabTerceiro;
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
 * Table handler for MOVIMENTACAO; DBTab supplies the insert, update, query and cleanup helpers
 * that the overrides below call, and DBConsulta is the browsing contract.
 */
public class DBMovimentacao extends DBTab implements DBConsulta {

    public static final String DB_MOVIMENTACAO = "MOVIMENTACAO";

    /**
     * Adds CODITERC to a MOVIMENTACAO table that was created without it; the CREATE script below
     * already holds the column, so this only applies to existing tables.
     */
    static final String SCRIPT_DB_MOVIMENTACAO_ADD_COLUMN_FLD_CODITERC = "ALTER TABLE " + DB_MOVIMENTACAO + " ADD " + DBMovimentacao.FLD_CODITERC + " VARCHAR2(10)";

    /**
     * Column names shared by the CREATE script, COLUNAS, the ContentValues keys, the cursor reads
     * and the query labels, so renaming one here changes all of those uses together.
     */
    public static final String FLD_DOCUMENTO = "DOCUMENTO";
    public static final String FLD_COLETOR = "COLETOR";
    public static final String FLD_CHAVE = "CHAVE";
    public static final String FLD_CODIUSUA = "CODIUSUA";
    public static final String FLD_DATA_I = "DATA_I";
    public static final String FLD_HORA_I = "HORA_I";
    public static final String FLD_DATA_F = "DATA_F";
    public static final String FLD_HORA_F = "HORA_F";
    public static final String FLD_CODIFUNC = "CODIFUNC";
    public static final String FLD_CODIEMPR_DOC = "CODIEMPR_DOC";
    public static final String FLD_CODIESPE = "CODIESPE";
    public static final String FLD_CODIEMPR = "CODIEMPR";
    public static final String FLD_NUMEEQUI = "NUMEEQUI";
    public static final String FLD_CODISIST = "CODISIST";
    public static final String FLD_CODILOCA = "CODILOCA";
    public static final String FLD_TIPO_COMP = "TIPO_COMP";
    public static final String FLD_NUMEOS = "NUMEOS";
    public static final String FLD_CTRLCOMP_RET = "CTRLCOMP_RET";
    public static final String FLD_NUMECOMP_RET = "NUMECOMP_RET";
    public static final String FLD_DEST_CODIPOMA = "DEST_CODIPOMA";
    public static final String FLD_DEST_CODISEOF = "DEST_CODISEOF";
    public static final String FLD_DEST_CODIALMO = "DEST_CODIALMO";
    public static final String FLD_CODIMORE = "CODIMORE";
    public static final String FLD_CODIESTA = "CODIESTA";
    public static final String FLD_CTRLCOMP_COL = "CTRLCOMP_COL";
    public static final String FLD_NUMECOMP_COL = "NUMECOMP_COL";
    public static final String FLD_ORIG_CODIPOMA = "ORIG_CODIPOMA";
    public static final String FLD_ORIG_CODISEOF = "ORIG_CODISEOF";
    public static final String FLD_ORIG_CODIALMO = "ORIG_CODIALMO";
    public static final String FLD_CODITERC = "CODITERC";
    public static final String FLD_FOTO_1 = "FOTO_1";
    public static final String FLD_FOTO_2 = "FOTO_2";
    public static final String FLD_FOTO_3 = "FOTO_3";
    public static final String FLD_FOTO_4 = "FOTO_4";

    /**
     * These four ALTER scripts add the photo name columns to a table created without them, using
     * the same VARCHAR2(50) type as the CREATE script.
     */
    static final String SCRIPT_DB_MOVIMENTACAO_ADD_COLUMN_FLD_FOTO_1 = "ALTER TABLE " + DB_MOVIMENTACAO +
            " ADD " + FLD_FOTO_1 + " VARCHAR2(50)";
    static final String SCRIPT_DB_MOVIMENTACAO_ADD_COLUMN_FLD_FOTO_2 = "ALTER TABLE " + DB_MOVIMENTACAO +
            " ADD " + FLD_FOTO_2 + " VARCHAR2(50)";
    static final String SCRIPT_DB_MOVIMENTACAO_ADD_COLUMN_FLD_FOTO_3 = "ALTER TABLE " + DB_MOVIMENTACAO +
            " ADD " + FLD_FOTO_3 + " VARCHAR2(50)";
    static final String SCRIPT_DB_MOVIMENTACAO_ADD_COLUMN_FLD_FOTO_4 = "ALTER TABLE " + DB_MOVIMENTACAO +
            " ADD " + FLD_FOTO_4 + " VARCHAR2(50)";


    /**
     * Column list handed to DBTab by the default constructors; it must name every column of the
     * CREATE script, including the GPS, FLD_ENVIO and FLD_VALIDA columns that DBTab defines.
     */
    public static final String[] COLUNAS = {
            DBMovimentacao.FLD_DOCUMENTO
            , DBMovimentacao.FLD_CHAVE
            , DBMovimentacao.FLD_COLETOR
            , DBMovimentacao.FLD_CODIUSUA
            , DBMovimentacao.FLD_DATA_I
            , DBMovimentacao.FLD_HORA_I
            , DBMovimentacao.FLD_DATA_F
            , DBMovimentacao.FLD_HORA_F
            , DBMovimentacao.FLD_TIPO_COMP
            , DBMovimentacao.FLD_CODIFUNC
            , DBMovimentacao.FLD_CODIEMPR_DOC
            , DBMovimentacao.FLD_CODIESPE
            , DBMovimentacao.FLD_CODIEMPR
            , DBMovimentacao.FLD_NUMEEQUI
            , DBMovimentacao.FLD_CODISIST
            , DBMovimentacao.FLD_CODILOCA
            , DBMovimentacao.FLD_NUMEOS
            , DBMovimentacao.FLD_CTRLCOMP_RET
            , DBMovimentacao.FLD_NUMECOMP_RET
            , DBMovimentacao.FLD_DEST_CODIPOMA
            , DBMovimentacao.FLD_DEST_CODISEOF
            , DBMovimentacao.FLD_DEST_CODIALMO
            , DBMovimentacao.FLD_CODIMORE
            , DBMovimentacao.FLD_CODIESTA
            , DBMovimentacao.FLD_CTRLCOMP_COL
            , DBMovimentacao.FLD_NUMECOMP_COL
            , DBMovimentacao.FLD_ORIG_CODIPOMA
            , DBMovimentacao.FLD_ORIG_CODISEOF
            , DBMovimentacao.FLD_ORIG_CODIALMO
            , DBMovimentacao.FLD_CODITERC
            , DBMovimentacao.FLD_FOTO_1
            , DBMovimentacao.FLD_FOTO_2
            , DBMovimentacao.FLD_FOTO_3
            , DBMovimentacao.FLD_FOTO_4
            , DBTab.FLD_GPS_DATA
            , DBTab.FLD_GPS_HORA
            , DBTab.FLD_GPS_PRECISAO
            , DBTab.FLD_GPS_PROVEDOR
            , DBTab.FLD_GPS_LATITUDE
            , DBTab.FLD_GPS_LONGITUDE
            , DBTab.FLD_ENVIO
            , DBTab.FLD_VALIDA
    };

    /**
     * DOCUMENTO is an autoincrement key, so SQLite hands out the id that inserir reads back and
     * folds into CHAVE; the GPS and sending columns come from DBTab definitions joined in at the
     * end.
     */
    public static final String SCRIPT_DB_MOVIMENTACAO = ""
            + "CREATE TABLE " + DB_MOVIMENTACAO + " ("
            + " " + FLD_DOCUMENTO + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " " + FLD_CHAVE + " VARCHAR2(25),"
            + " " + FLD_COLETOR + " INTEGER(5),"
            + "  " + FLD_CODIUSUA + " INTEGER(10),"
            + " " + FLD_DATA_I + " VARCHAR2(10),"
            + " " + FLD_HORA_I + " VARCHAR2(10),"
            + " " + FLD_DATA_F + " VARCHAR2(10),"
            + " " + FLD_HORA_F + " VARCHAR2(10),"
            + " " + FLD_TIPO_COMP + " INTEGER(3),"
            + "  " + FLD_CODIFUNC + " VARCHAR2(10),"
            + " " + FLD_CODIEMPR_DOC + " VARCHAR2(5),"
            + "  " + FLD_CODIESPE + " INTEGER(5),"
            + "  " + FLD_CODIEMPR + " VARCHAR2(5),"
            + " " + FLD_NUMEEQUI + " VARCHAR2(10),"
            + " " + FLD_CODISIST + " INTEGER(5),"
            + "  " + FLD_CODILOCA + " INTEGER(5),"
            + "  " + FLD_NUMEOS + " INTEGER(10),"
            + " " + FLD_CTRLCOMP_RET + " INTEGER(10),"
            + " " + FLD_NUMECOMP_RET + " VARCHAR2(20),"
            + " " + FLD_DEST_CODIPOMA + " INTEGER(5),"
            + "  " + FLD_DEST_CODISEOF + " INTEGER(5),"
            + "  " + FLD_DEST_CODIALMO + " VARCHAR2(5),"
            + "  " + FLD_CODIMORE + " INTEGER(5),"
            + "  " + FLD_CODIESTA + " INTEGER(5),"
            + " " + FLD_CTRLCOMP_COL + " INTEGER(10),"
            + " " + FLD_NUMECOMP_COL + " VARCHAR2(20),"
            + " " + FLD_ORIG_CODIPOMA + " INTEGER(5),"
            + "  " + FLD_ORIG_CODISEOF + " INTEGER(5),"
            + "  " + FLD_ORIG_CODIALMO + " VARCHAR2(5),"
            + "  " + FLD_CODITERC + " VARCHAR2(10),"
            + "  " + FLD_FOTO_1 + " VARCHAR2(50),"
            + "  " + FLD_FOTO_2 + " VARCHAR2(50),"
            + "  " + FLD_FOTO_3 + " VARCHAR2(50),"
            + "  " + FLD_FOTO_4 + " VARCHAR2(50),"
            + " " + DBTab.DEFINICAO_COLUNAS_GPS
            + ", " + DBTab.DEFINICAO_COLUNAS_ENVIO
            + " "
            + "); "
            + "";

    /**
     * Start date and time of the form being filled in, shared statically so novaFicha can set them
     * and getContentValues can read them without sharing an instance.
     */
    public static String dataInicial;
    public static String horaInicial;
    /**
     * Start date and time of the last row built by getContentValues, first set to the moment the
     * class is loaded; getContentValues checks each new start time against it.
     */
    private static String data_ultima_gravacao = DataHora.getDataAtual();
    private static String hora_ultima_gravacao = DataHora.getHoraAtual(false);

    /**
     * Key of the last row saved by inserir, kept static and public so callers can read it after
     * the insert returns; it stays from the previous insert when an insert fails.
     */
    public static String chave = null;

    /**
     * Must run when a new form opens, because getContentValues uses these values as the row's
     * DATA_I and HORA_I and as the base for CHAVE.
     */
    public static void novaFicha()
    {
        dataInicial = DataHora.getDataAtual();
        horaInicial = DataHora.getHoraAtual(false);
    }


    /**
     * Key parts saved by getContentValues and read by configuraChave; inserir therefore needs
     * getContentValues to have run on the same instance first, or the substring calls have nothing
     * to work on.
     */
    private String keyColetor;
    private String keyData;
    private String keyHora;

    /**
     * Last component type, system and location seen by customizaDadosConsulta; its component
     * number lookup reads them, so they carry values between column calls of the same row.
     */
    private String compTipo;
    private String compSist;
    private String compLoca;

    /**
     * Lookup tables created on first use in customizaDadosConsulta and then reused for every row
     * the list formats.
     */
    private TabTipoComponente tabTipo;
    private TabSistema tabSist;
    private TabLocal tabLoca;
    private TabModeloAgregado tabMode;
    private TabAgregado tabAgre;

    /**
     * The constructors funnel into the private one with the table name MOVIMENTACAO; the variants
     * without a connection take the shared connection from DBConnection.getInstance with the AG
     * DDL.
     */
    public DBMovimentacao(DBConnection connection) {
        this(connection, COLUNAS);
    }

    private DBMovimentacao(DBConnection connection, String nomeTabela, String[] colunas) {
        super(connection, nomeTabela, colunas);
    }

    public DBMovimentacao(DBConnection connection, String[] colunas) {
        this(connection, "MOVIMENTACAO", colunas);
    }

    public DBMovimentacao(String[] colunas) {
        this(DBConnection.getInstance(new DBSqlDDL_AG()), "MOVIMENTACAO", colunas);
    }

    public DBMovimentacao() {
        this(COLUNAS);
    }

    @Override
    public ContentValues getContentValues(long id, Hashtable<String, String> dados) {
        return null;
    }

    /**
     * Builds the full row from the form: timestamps, collector, user, form fields, derived
     * defaults, photo names and GPS. It also records the start time as the last save time and
     * keeps the key parts for inserir.
     */
    @Override
    public ContentValues getContentValues(Context context, FieldsFicha fields, Location gps) {

        // When the start time fails the check against the last save time, the start is moved to
        // one minute after that last start. For example, a last start of 10:15 makes this row
        // start at 10:16, so consecutive rows get different start stamps.
        if (!Global.consisteDataHoraGravacaoFicha(dataInicial, horaInicial, data_ultima_gravacao, hora_ultima_gravacao)) {

            DataHora dataHora = DataHora.adicionaMinutoInDataHora(data_ultima_gravacao, hora_ultima_gravacao, 1);

            dataInicial = dataHora.data;
            horaInicial = dataHora.hora;
        }

        // The end time is the present moment, unless the comparison with the start time returns 2;
        // then the end is set equal to the start, so both the original and the shifted start are
        // covered.
        String agoraData = DataHora.getDataAtual();
        String agoraHora = DataHora.getHoraAtual(false);

        if (DataHora.comparaDataHora(agoraData, agoraHora, dataInicial, horaInicial) == 2) {
            agoraData = dataInicial;
            agoraHora = horaInicial;
        }

        ContentValues values = new ContentValues();
        // The collector number is read again from the configuration for every row; the same value
        // later becomes the first block of CHAVE through keyColetor.
        values.put(DBMovimentacao.FLD_COLETOR, new DBConfiguracao(new DBSqlDDL_AG()).getNumeroColetor());
        values.put(DBMovimentacao.FLD_DATA_I, dataInicial);
        values.put(DBMovimentacao.FLD_HORA_I, horaInicial);
        values.put(DBMovimentacao.FLD_DATA_F, agoraData);
        values.put(DBMovimentacao.FLD_HORA_F, agoraHora);
        values.put(DBMovimentacao.FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);
        // New rows start with FLD_ENVIO and FLD_VALIDA at 0; the list filter
        // configuraFiltroStatusEnvio reads FLD_ENVIO.
        values.put(DBTab.FLD_ENVIO, 0);
        values.put(DBTab.FLD_VALIDA, 0);

        // Form field ids; the returned values are read by position below
        String[] dados  = fields.recuperaValorFields(
                br.com.selsaren.util.Global.configuraArrayList(new Integer[]{
                    6100
                    , 6101
                    , 6102
                    , 6103
                    , 6104
                    , 6120
                    , 6105
                    , 6106
                    , 6107
                    , 6108
                    , 6110
                    , 6111
                    , 6112
                    , 6113
                    , 6114
                    , 6115
                    , 6116
                    , 6117
                    , 6118
                    , 6119
                    , 6109
                })
        );
        // The four values at dados[3] to dados[6] identify the equipment; the stored CODIESPE,
        // CODIEMPR, CODITERC and NUMEEQUI come from the Frota found, not from the raw form text.
        Frota frota = new TabEquipamento().getFrota(dados[3], dados[4], dados[5], dados[6]);
        configureContentValue(values, FLD_CODIESPE, frota.getEspe());

        // Equipment that TabEquipamento.isTerceiro accepts is stored with CODITERC and no
        // CODIEMPR; any other is stored with the Frota div2 as CODIEMPR and no CODITERC. The query
        // and the detail view use the same choice to build the fleet label.
        if (TabEquipamento.isTerceiro(frota.getEspe())) {
            configureContentValue(values, FLD_CODIEMPR, null);
            configureContentValue(values, FLD_CODITERC, frota.getTerc());
        } else {
            configureContentValue(values, FLD_CODIEMPR, frota.getDiv2());
            configureContentValue(values, FLD_CODITERC, null);
        }

        configureContentValue(values, FLD_NUMEEQUI, frota.getEqui());
        // The positions follow the field id order in the call above: 0 to 2 are the first three
        // ids, 7 and up are the ids after the four equipment values, and index 20 (the last id) is
        // only read by configuraValorAtributoEspecial.
        configureContentValue(values, FLD_CODIEMPR_DOC, dados[0]);
        configureContentValue(values, FLD_CODIFUNC, dados[1]);
        configureContentValue(values, FLD_TIPO_COMP, dados[2]);
        configureContentValue(values, FLD_CODISIST, dados[7]);
        configureContentValue(values, FLD_CODILOCA, dados[8]);

        configureContentValue(values, FLD_NUMEOS, dados[9]);

        configureContentValue(values, FLD_NUMECOMP_RET, dados[10]);
        configureContentValue(values, FLD_DEST_CODIPOMA, dados[11]);
        configureContentValue(values, FLD_DEST_CODISEOF, dados[12]);
        configureContentValue(values, FLD_DEST_CODIALMO, dados[13]);
        configureContentValue(values, FLD_CODIMORE, dados[14]);
        configureContentValue(values, FLD_CODIESTA, dados[15]);

        configureContentValue(values, FLD_NUMECOMP_COL, dados[16]);
        configureContentValue(values, FLD_ORIG_CODIPOMA, dados[17]);
        configureContentValue(values, FLD_ORIG_CODISEOF, dados[18]);
        configureContentValue(values, FLD_ORIG_CODIALMO, dados[19]);

        // Must run after every form value and the equipment columns are set, since it tests which
        // of them are still null and uses the equipment columns to find the equipment id.
        configuraValorAtributoEspecial(values, dados);

        // A photo name is stored only when the slot, its name and its file are all present;
        // otherwise the column is written as an explicit null. The same rule repeats for each of
        // the four slots.
        if ( fields.getFoto(1) != null &&
                fields.getFoto(1).getNome() != null && fields.getFoto(1).getFile() != null ) {
            configureContentValue(values, FLD_FOTO_1, fields.getFoto(1).getNome());
        } else {
            values.putNull(FLD_FOTO_1);
        }

        if ( fields.getFoto(2) != null &&
                fields.getFoto(2).getNome() != null && fields.getFoto(2).getFile() != null ) {
            configureContentValue(values, FLD_FOTO_2, fields.getFoto(2).getNome());
        } else {
            values.putNull(FLD_FOTO_2);
        }

        if ( fields.getFoto(3) != null &&
                fields.getFoto(3).getNome() != null && fields.getFoto(3).getFile() != null ) {
            configureContentValue(values, FLD_FOTO_3, fields.getFoto(3).getNome());
        } else {
            values.putNull(FLD_FOTO_3);
        }

        if ( fields.getFoto(4) != null &&
                fields.getFoto(4).getNome() != null && fields.getFoto(4).getFile() != null ) {
            configureContentValue(values, FLD_FOTO_4, fields.getFoto(4).getNome());
        } else {
            values.putNull(FLD_FOTO_4);
        }

        // Saves the start time, not the end time, as the last save; the next getContentValues
        // compares its start against this, even if this row is never inserted.
        data_ultima_gravacao = dataInicial;
        hora_ultima_gravacao = horaInicial;

        // GPS columns are filled by the DBTab helper from the Location passed in by the caller.
        configureGPSContentValue(values, gps);

        // CHAVE is saved empty at first because its final value needs the DOCUMENTO id, which
        // exists only after the insert; inserir then writes the real key.
        values.put(FLD_CHAVE, "");
        // keyData is reformatted to dd/MM/yyyy because configuraChave cuts it by fixed positions:
        // day at 0 to 2, month at 3 to 5, year from 6 on.
        keyColetor = values.getAsString(FLD_COLETOR);
        keyData = DataHora.formataData(values.getAsString(DBMovimentacao.FLD_DATA_I), "dd/MM/yyyy");
        keyHora = values.getAsString(DBMovimentacao.FLD_HORA_I);

        return values;
    }

    /**
     * Fills fields the form left null, in order: document company, component type, then system and
     * location, and finally the control numbers of both components, which depend on the system and
     * location found before them.
     */
    private void configuraValorAtributoEspecial(ContentValues values, String[] dadosFrota)
    {
        // With no company on the form, the configured default company is used; when that setting
        // is 0, the company (div2) of the employee in CODIFUNC is used instead.
        if ( values.getAsString(FLD_CODIEMPR_DOC) == null ) {
            int empresa = ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);
            if (empresa == 0) {
                String codiFunc = values.getAsString(FLD_CODIFUNC);
                configureContentValue(values, FLD_CODIEMPR_DOC, new TabMecanico().getMecanico(codiFunc).getDiv2());
            }
            else {
                configureContentValue(values, FLD_CODIEMPR_DOC, String.valueOf(empresa));
            }
        }

        // An empty component type falls back to the default type from ParametrosAG, so the
        // component lookups below always get a type argument.
        if ( values.getAsString(FLD_TIPO_COMP) == null ) {
            configureContentValue(values, FLD_TIPO_COMP, ParametrosAG.getInstance().getTipoComponenteDefaul());
        }

        TabAgregado tabAgre = new TabAgregado();
        // System and location are derived only when at least one is missing, and a field the form
        // did fill is never overwritten.
        if ( values.getAsString(FLD_CODISIST) == null || values.getAsString(FLD_CODILOCA) == null ) {
            if ( dadosFrota[20] != null && !dadosFrota[20].trim().isEmpty() )
                Integer.parseInt(dadosFrota[20].trim());
            // Reads the equipment back from the stored equipment columns to get its internal id,
            // which is the equipment argument for the removed component lookup.
            TabEquipamento tabEqui = new TabEquipamento();
            Frota frota = tabEqui.getFrota(
                    values.getAsString(FLD_CODIESPE),
                    values.getAsString(FLD_CODIEMPR),
                    values.getAsString(FLD_CODITERC),
                    values.getAsString(FLD_NUMEEQUI));
            String idequi = frota.getIdequi();

            String ctrlRet = values.getAsString(FLD_NUMECOMP_RET);
            String ctrlCol = values.getAsString(FLD_NUMECOMP_COL);
            // The placed component is looked up with equipment "0" and the removed one with the
            // equipment id, both with empty system and location since those are what is being
            // derived.
            Agregado agreColo = tabAgre.getAgregado("0", values.getAsString(FLD_TIPO_COMP), "", "", ctrlCol);
            Agregado agreRetr = tabAgre.getAgregado(idequi, values.getAsString(FLD_TIPO_COMP), "", "", ctrlRet);

            // The placed component wins: its system and location are used when found, the removed
            // component's otherwise, and "0" for both when neither is found.
            String codiSist = "0";
            String codiLoca = "0";
            if ( agreColo != null ) {
                codiSist = agreColo.getSist();
                codiLoca = agreColo.getLoca();
            } else if ( agreRetr != null ) {
                codiSist = agreRetr.getSist();
                codiLoca = agreRetr.getLoca();
            }

            if ( values.getAsString(FLD_CODISIST) == null )
                configureContentValue(values, FLD_CODISIST, codiSist);
            if ( values.getAsString(FLD_CODILOCA) == null )
                configureContentValue(values, FLD_CODILOCA, codiLoca);
        }

        // The control number of the removed component is looked up with every key now set:
        // equipment id, type, system, location and number. "0" is stored when the component or its
        // control number is missing.
        if ( values.getAsString(FLD_NUMECOMP_RET) != null ) {
            TabEquipamento tabEqui = new TabEquipamento();
            Frota frota = tabEqui.getFrota(
                    values.getAsString(FLD_CODIESPE),
                    values.getAsString(FLD_CODIEMPR),
                    values.getAsString(FLD_CODITERC),
                    values.getAsString(FLD_NUMEEQUI));
            String idequi = frota.getIdequi();
            Agregado agreo = tabAgre.getAgregado(idequi, values.getAsString(FLD_TIPO_COMP), values.getAsString(FLD_CODISIST), values.getAsString(FLD_CODILOCA), values.getAsString(FLD_NUMECOMP_RET));
            configureContentValue(values, FLD_CTRLCOMP_RET, agreo != null && agreo.getCtrl() != null ? agreo.getCtrl() : "0");
        }

        // The placed component gets its control number the same way but with equipment "0",
        // matching the lookup above that derived the system and location.
        if ( values.getAsString(FLD_NUMECOMP_COL) != null ) {
            Agregado agreo = tabAgre.getAgregado("0", values.getAsString(FLD_TIPO_COMP), values.getAsString(FLD_CODISIST), values.getAsString(FLD_CODILOCA), values.getAsString(FLD_NUMECOMP_COL));
            configureContentValue(values, FLD_CTRLCOMP_COL, agreo != null && agreo.getCtrl() != null ? agreo.getCtrl() : "0");
        }
    }

    /**
     * Inserts the row and then stores CHAVE in a second update. It returns the new id only when
     * that update changes at least one row, and -1 otherwise.
     */
    @Override
    public long inserir(ContentValues valores) {
        long id = super.inserir(valores);

        // chave is rebuilt only for a real id; -1 is the failed insert result passed on from
        // DBTab.
        if ( id != -1 )
            chave = configuraChave(id);

        // The update matches DOCUMENTO = id, so a row count above 0 confirms the key was written
        // to the new row.
        if ( atualizarChave(id) > 0 )
            return id;

        return -1;
    }

    /**
     * Concatenates "C", the collector number and the id, each run through formatString with "0" at
     * widths 4 and 9, then day, month and year from keyData, then the first two characters of
     * keyHora and everything after its third character.
     */
    private String configuraChave(long id)
    {
        return "C" + br.com.selsaren.util.Global.formatString(keyColetor, "0", 4, 0)
                + br.com.selsaren.util.Global.formatString(String.valueOf(id), "0", 9, 0)
                + keyData.substring(0, 2)   // dia
                + keyData.substring(3, 5)   // mes
                + keyData.substring(6)      // ano
                + keyHora.substring(0, 2)   // hora
                + keyHora.substring(3)      // minuto
                ;
    }

    /**
     * Writes only CHAVE, using the static value set just before, to the row whose DOCUMENTO equals
     * the id.
     */
    private int atualizarChave(long id) {
        ContentValues valores = new ContentValues();
        valores.put(DBMovimentacao.FLD_CHAVE, chave);
        return atualizar(valores, FLD_DOCUMENTO + " = ? ", new String[]{String.valueOf(id)});
    }

    @Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int transmissao) {
        return super.getEstruturaFichaTransmissao(transmissao);
    }

    /**
     * Builds the ordered field list for one cursor row: six header values, then fields that depend
     * on the transmission mode. The receiver reads the list by position, so adding, removing or
     * reordering elements changes the message format.
     */
    @Override
    public RegistroTransmissao recuperaRegistroTransmissao(int transmissao, Cursor cursor) {

        String doc = cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_DOCUMENTO));

        Vector<Object> campos = new Vector<>();
        DBConfiguracao configuracao = new DBConfiguracao(new DBSqlDDL_AG());

        // Header shared by every mode: three fixed numbers, the collector number, the device IMEI
        // and the app version.
        campos.addElement(1);
        campos.addElement(11);
        campos.addElement(0);
        campos.addElement(Integer.valueOf(configuracao.getNumeroColetor()));
        campos.addElement(configuracao.getIMEI());
        campos.addElement(Versao.getVersao());

        // Mode 0 sends the full row: collector, key, document, user, both timestamps, the
        // equipment and component columns, photos, the version again and the GPS columns.
        if ( transmissao == 0 ) {
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_COLETOR)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CHAVE)));
            campos.addElement(doc);
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CODIUSUA)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_DATA_I)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_HORA_I)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_DATA_F)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_HORA_F)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CODIEMPR_DOC)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CODIFUNC)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_TIPO_COMP)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CODIESPE)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CODIEMPR)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_NUMEEQUI)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CODISIST)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CODILOCA)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_NUMEOS)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CTRLCOMP_RET)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_NUMECOMP_RET)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_DEST_CODIPOMA)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_DEST_CODISEOF)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_DEST_CODIALMO)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CODIMORE)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CODIESTA)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CTRLCOMP_COL)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_NUMECOMP_COL)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_ORIG_CODIPOMA)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_ORIG_CODISEOF)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_ORIG_CODIALMO)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CODITERC)));

            // TelaFotoUtil appends the photo fields from the cursor at this point, between
            // CODITERC and the second version value.
            TelaFotoUtil.recuperaEstruturaFichaTransmissaoFotoV2(campos, new ConfiguracaoOnlineAG(), cursor);

            campos.addElement(Versao.getVersao());

            campos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_DATA)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_HORA)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_LATITUDE)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_LONGITUDE)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_PROVEDOR)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_PRECISAO)));

        } else if ( transmissao == 1 || transmissao == 2 ) {
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_COLETOR)));
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_CHAVE)));
            campos.addElement(Versao.getVersao());
        } else if ( transmissao == 4 ) {
            campos.addElement(cursor.getString(cursor.getColumnIndex(DBMovimentacao.FLD_COLETOR)));
        }

        // Wraps the list with "0" and the document id of the row.
        return new RegistroTransmissao(String.valueOf(0), doc, campos);
    }

    /**
     * Rows are picked for removal by their DATA_I age in days and identified by DOCUMENTO.
     */
    @Override
    public void eliminarRegistrosAntigos(int dias) throws Exception {
        eliminarRegistrosAntigos(dias, FLD_DOCUMENTO, FLD_DATA_I);
    }

    /**
     * Delegates to DBTab.limparDB with the flag set to true.
     */
    @Override
    public void limparDataBase(Context context) throws Exception {
        super.limparDB(context, true);
    }

    @Override
    public String getTituloConsulta(Context context) {
        return context.getString(R.string.FICHA_MOVIMENTACAO);
    }

    /**
     * Choice order: the print menu when ImpressaoAG reports a print layout for this form type,
     * then the photo menu when the photo setting is on, otherwise the plain detail menu.
     */
    @Override
    public int getMenuConsulta() {

        ImpressaoAG impressaoAG = new ImpressaoAG(102, -1L);

        if (impressaoAG.fichaPossuiImpressao())
            return R.menu.menu_consulta_detalhes_impressao;
        else if ( ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_FICHA_MOVIMENTA_COM_FOTO) )
            return R.menu.menu_consulta_detalhes_foto;
        else
            return R.menu.menu_consulta_detalhes;
    }

    @Override
    public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {
        return null;
    }

    /**
     * The photo view gets the document id both as a number and inside its title; getDocumento must
     * return digits, or Integer.parseInt throws.
     */
    @Override
    public DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta dadosConsulta) {
        return new DadosFotoConsulta(0
                , Integer.parseInt(getDocumento(dadosConsulta))
                , context.getString(R.string.FICHA_MOVIMENTACAO) + " " + getDocumento(dadosConsulta)
                , new ConfiguracaoOnlineAG());
    }

    /**
     * Maps visible labels to column names or query aliases; the date and fleet entries use the
     * aliases created in getConsulta, so both sides must use the same string resources.
     */
    @Override
    public DadosConsulta getCamposExibicao(Context context) {
        DadosConsulta dados = new DadosConsulta();
        dados.put(context.getString(R.string.DOC), DBMovimentacao.FLD_DOCUMENTO);
        dados.put(context.getString(R.string.DATA), context.getString(R.string.ALIAS_DATA_HORA_I));
        dados.put("QUEBRA_LINHA_1", "");
        dados.put(context.getString(R.string.FROTA), context.getString(R.string.ALIAS_FROTA));
        dados.put("QUEBRA_LINHA_2", "");
        dados.put(context.getString(R.string.SISTEMA), DBMovimentacao.FLD_CODISIST);
        dados.put("QUEBRA_LINHA_3", "");
        dados.put(context.getString(R.string.LOCAL), DBMovimentacao.FLD_CODILOCA);
        dados.put("QUEBRA_LINHA_4", "");
        dados.put(context.getString(R.string.COMP_TIPO), DBMovimentacao.FLD_TIPO_COMP );
        dados.put("QUEBRA_LINHA_5", "");
        dados.put(context.getString(R.string.COMP_RETIRADO), DBMovimentacao.FLD_NUMECOMP_RET);
        dados.put("QUEBRA_LINHA_6", "");
        dados.put(context.getString(R.string.COMP_COLOCADO), DBMovimentacao.FLD_NUMECOMP_COL);
        return dados;
    }

    @Override
    public View getViewItemPersonalizada(Context context, DadosConsulta dados) {
        return null;
    }

    /**
     * Sort choices: newest document first, end date, or equipment number.
     */
    @Override
    public DadosConsulta getCamposOrdenacao(Context context) {
        DadosConsulta dados = new DadosConsulta();
        dados.put(context.getString(R.string.DOCUMENTO), DBMovimentacao.FLD_DOCUMENTO + " DESC");
        dados.put(context.getString(R.string.DATA), DBMovimentacao.FLD_DATA_F);
        dados.put(context.getString(R.string.FROTA), DBMovimentacao.FLD_NUMEEQUI);
        return dados;
    }

    @Override
    public int getVersaoConsulta() {
        return 3;
    }

    @Override
    public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta dados) {
        return null;
    }

    @Override
    public boolean onContextMenuItemSelected(ListaConsulta activity, int position) {
        return false;
    }

    @Override
    public String getLegenda(Context context) {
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
    public String getDescricaoFiltro1(String codigo) {
        return null;
    }

    @Override
    public String getDescricaoFiltro2(String codigo) {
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
    public void consisteFiltro1(Context context, String filtro) throws Exception {
    }

    @Override
    public void consisteFiltro2(Context context, String filtro) throws Exception {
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
    public int getLayoutCabecalho() {
        return 0;
    }

    /**
     * The BT variants reuse the normal detail and display field methods unchanged.
     */
    @Override
    public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta dadosConsulta) {
        return getDetalhes(context, dadosConsulta);
    }

    @Override
    public String getDocumento(DadosConsulta dados) {
        return dados.getDado(FLD_DOCUMENTO);
    }

    /**
     * The print job takes the same form type number as getMenuConsulta and the row's document id;
     * a non-numeric DOCUMENTO makes Long.parseLong throw.
     */
    @Override
    public Impressao getImpressao(DadosConsulta dados) {
        return new ImpressaoAG(102, Long.parseLong(dados.getDado(DBMovimentacao.FLD_DOCUMENTO)));
    }

    @Override
    public DadosConsulta getCamposExibicaoBT(Context context) {
        return getCamposExibicao(context);
    }

    @Override
    public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String documento, String coluna2) throws Exception {
        return null;
    }

    @Override
    public int[] recuperaSequenciaCamposValidacao() {
        return null;
    }

    /**
     * Unpacks the selected filters and forwards them in the order of the long getConsulta
     * signature below.
     */
    @Override
    public ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados selecionados) throws Exception {
        return getConsulta(context, selecionados.tipoData, selecionados.dataInicial, selecionados.dataFinal,
                selecionados.situacao, selecionados.ordenacao, selecionados.filtro1, selecionados.filtro2);
    }

    /**
     * Builds the list query: the table columns plus three computed labels. The inherited where
     * clause and value list are rebuilt from the date, optional filter and sending status
     * selections before DBTab runs the query.
     */
    @Override
    public ArrayList<DadosConsulta> getConsulta(Context context, String tipoData, String dataInicial, String dataFinal, String situacao, String ordernacao, String filtro1, String filtro2) throws Exception {
        // The fleet label joins CODIESPE, CODITERC and NUMEEQUI when CODIESPE is 5 or 6, and
        // CODIESPE, CODIEMPR and NUMEEQUI otherwise; for example 3, 12 and 450 give "3 - 12 -
        // 450".
        String[] campos = { DBMovimentacao.DB_MOVIMENTACAO + ".* "
                            , DBMovimentacao.FLD_DATA_I + " || ' - ' || " + DBMovimentacao.FLD_HORA_I + " AS \"" + context.getString(R.string.ALIAS_DATA_HORA_I) + "\""
                            , DBMovimentacao.FLD_DATA_F + " || ' - ' || " + DBMovimentacao.FLD_HORA_F + " AS \"" + context.getString(R.string.ALIAS_DATA_HORA_F) + "\""
                            , " CASE WHEN " + DBMovimentacao.FLD_CODIESPE + " IN (5, 6) "
                                + "   THEN " + DBMovimentacao.FLD_CODIESPE + " || ' - ' || " + DBMovimentacao.FLD_CODITERC + " || ' - ' || " + DBMovimentacao.FLD_NUMEEQUI
                                + "   ELSE " + DBMovimentacao.FLD_CODIESPE + " || ' - ' || " + DBMovimentacao.FLD_CODIEMPR + " || ' - ' || " + DBMovimentacao.FLD_NUMEEQUI + " END AS \"" + context.getString(R.string.ALIAS_FROTA) + "\""
        };

        // The filter buffer and list are inherited fields, reset on each call so conditions from
        // an earlier query are not carried over.
        whereFilter = new StringBuffer();
        whereValues = new ArrayList<>();

        // The date filter applies to DATA_F, the end time of the form.
        configuraFiltroData(context, DBMovimentacao.FLD_DATA_F, tipoData, dataInicial, dataFinal);

        // Both extra filters depend on getFieldNameFiltro1 and getFieldNameFiltro2, which return
        // null here, so neither condition is added.
        if (getFieldNameFiltro1() != null && !filtro1.isEmpty()) {
            whereFilter.append(" AND ").append(getFieldNameFiltro1()).append(" = ? ");
            whereValues.add(filtro1);
        }

        if (getFieldNameFiltro2() != null && !filtro2.isEmpty()) {
            whereFilter.append(" AND ").append(getFieldNameFiltro2()).append(" = ? ");
            whereValues.add(filtro2);
        }

        configuraFiltroStatusEnvio(context, DBMovimentacao.FLD_ENVIO, situacao);

        // Copies the collected values in order, so each one binds to the matching "?" in the
        // filter text.
        String[] valores = new String[whereValues.size()];
        for (int index=0 ; index < whereValues.size() ; index++) {
            valores[index] = whereValues.get(index);
        }

        return configuraDadosConsulta(context, campos, tabela, whereFilter.toString(), valores, ordernacao);
    }

    @Override
    public ArrayList<DadosConsulta> getConsultaBT(Context context, ArrayList<String[]> filtros) throws Exception {
        return null;
    }

    /**
     * Builds the detail lines of one row, adding a code plus description where a lookup table
     * exists and leaving out optional fields that are empty.
     */
    @Override
    public ArrayList<DadosDetalheConsulta> getDetalhes(Context context, DadosConsulta dadosConsulta) {

        ArrayList<DadosDetalheConsulta> detalhes = new ArrayList<>();

        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.DOCUMENTO), dadosConsulta.getDado(DBMovimentacao.FLD_DOCUMENTO)));
        // The company line appears only when CODIEMPR_DOC is present, not blank and not "0".
        if ( dadosConsulta.getDado(DBMovimentacao.FLD_CODIEMPR_DOC) != null
                && ! dadosConsulta.getDado(DBMovimentacao.FLD_CODIEMPR_DOC).trim().isEmpty()
                && !dadosConsulta.getDado(DBMovimentacao.FLD_CODIEMPR_DOC).equalsIgnoreCase("0") )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.EMPRESA), dadosConsulta.getDado(DBMovimentacao.FLD_CODIEMPR_DOC) + " - " + new TabEmpresa().getDescricao(dadosConsulta.getDado(DBMovimentacao.FLD_CODIEMPR_DOC))));
        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.CHAVE), dadosConsulta.getDado(DBMovimentacao.FLD_CHAVE)));
        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.DTHR_INICIAL), dadosConsulta.getDado(DBMovimentacao.FLD_DATA_I) + " - " + dadosConsulta.getDado(DBMovimentacao.FLD_HORA_I)));
        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.DTHR_FINAL), dadosConsulta.getDado(DBMovimentacao.FLD_DATA_F) + " - " + dadosConsulta.getDado(DBMovimentacao.FLD_HORA_F)));

        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.FUNCIONARIO), dadosConsulta.getDado(DBMovimentacao.FLD_CODIFUNC) + " - " + new TabMecanico().getDescricao(dadosConsulta.getDado(DBMovimentacao.FLD_CODIFUNC))));

        // The fleet label uses CODITERC for equipment that TabEquipamento.isTerceiro accepts and
        // CODIEMPR otherwise, matching the rule used when the row was saved.
        if (TabEquipamento.isTerceiro(dadosConsulta.getDado(FLD_CODIESPE))) {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.TERCEIRO), dadosConsulta.getDado(FLD_CODITERC) + " - " + new TabTerceiro().getDescricao(dadosConsulta.getDado(FLD_CODITERC))));
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.FROTA)
                    , dadosConsulta.getDado(DBMovimentacao.FLD_CODIESPE) + '-' + dadosConsulta.getDado(DBMovimentacao.FLD_CODITERC) + '-' + dadosConsulta.getDado(DBMovimentacao.FLD_NUMEEQUI) + " - " + new TabEquipamento().getDescricao(dadosConsulta.getDado(FLD_CODIESPE), dadosConsulta.getDado(FLD_CODIEMPR), dadosConsulta.getDado(FLD_CODITERC), dadosConsulta.getDado(DBMovimentacao.FLD_NUMEEQUI))));
        } else {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.FROTA)
                    , dadosConsulta.getDado(DBMovimentacao.FLD_CODIESPE) + '-' + dadosConsulta.getDado(DBMovimentacao.FLD_CODIEMPR) + '-' + dadosConsulta.getDado(DBMovimentacao.FLD_NUMEEQUI) + " - " + new TabEquipamento().getDescricao(dadosConsulta.getDado(FLD_CODIESPE), dadosConsulta.getDado(FLD_CODIEMPR), dadosConsulta.getDado(FLD_CODITERC), dadosConsulta.getDado(DBMovimentacao.FLD_NUMEEQUI))));
        }

        // From here on each optional field gets a line only when its value is not empty; the
        // origin and destination codes are shown with the description from their own lookup table.
        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_NUMEOS).isEmpty() )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.N_OS), dadosConsulta.getDado(DBMovimentacao.FLD_NUMEOS)));

        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.TIPO_COMPONENTE), dadosConsulta.getDado(DBMovimentacao.FLD_TIPO_COMP)));
        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.SISTEMA), dadosConsulta.getDado(DBMovimentacao.FLD_CODISIST)));
        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.LOCAL), dadosConsulta.getDado(DBMovimentacao.FLD_CODILOCA)));

        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_NUMECOMP_RET).isEmpty() ) {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.COMP_RET_NUMERO), dadosConsulta.getDado(DBMovimentacao.FLD_NUMECOMP_RET)));
        }

        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_CTRLCOMP_RET).isEmpty() )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.COMP_RET_CONTROLE), dadosConsulta.getDado(DBMovimentacao.FLD_CTRLCOMP_RET)));

        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_DEST_CODIPOMA).isEmpty() )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.DEST_PONTO), dadosConsulta.getDado(DBMovimentacao.FLD_DEST_CODIPOMA) + " - " + new TabPonto().getDescricao(dadosConsulta.getDado(DBMovimentacao.FLD_DEST_CODIPOMA))));

        if ( !dadosConsulta.getDado(DBMovimentacao.FLD_DEST_CODISEOF).isEmpty() )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.DEST_SECAO), dadosConsulta.getDado(DBMovimentacao.FLD_DEST_CODISEOF) + " - " + new TabSecao().getDescricao(dadosConsulta.getDado(DBMovimentacao.FLD_DEST_CODISEOF))));

        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_DEST_CODIALMO).isEmpty() )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.DEST_ALMOXARIFADO)+":", dadosConsulta.getDado(DBMovimentacao.FLD_DEST_CODIALMO) + " - " + new TabAlmoxarifado().getDescricao(dadosConsulta.getDado(DBMovimentacao.FLD_DEST_CODIALMO))));

        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_CODIMORE).isEmpty() )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.MOTIVO_RETIRADA), dadosConsulta.getDado(DBMovimentacao.FLD_CODIMORE) + " - " + new TabMotivoRetirada().getDescricao(dadosConsulta.getDado(DBMovimentacao.FLD_CODIMORE))));

        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_CODIESTA).isEmpty() )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.ESTADO), dadosConsulta.getDado(DBMovimentacao.FLD_CODIESTA) + " - " + new TabEstado().getDescricao(dadosConsulta.getDado(DBMovimentacao.FLD_CODIESTA))));

        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_NUMECOMP_COL).isEmpty() ) {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.COMP_COL_NUMERO), dadosConsulta.getDado(DBMovimentacao.FLD_NUMECOMP_COL)));
        }

        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_CTRLCOMP_COL).isEmpty() )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.COMP_COL_CONTROLE), dadosConsulta.getDado(DBMovimentacao.FLD_CTRLCOMP_COL)));

        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_ORIG_CODIPOMA).isEmpty() )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.ORIG_PONTO), dadosConsulta.getDado(DBMovimentacao.FLD_ORIG_CODIPOMA) + " - " + new TabPonto().getDescricao(dadosConsulta.getDado(DBMovimentacao.FLD_ORIG_CODIPOMA))));

        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_ORIG_CODISEOF).isEmpty() )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.ORIG_SECAO), dadosConsulta.getDado(DBMovimentacao.FLD_ORIG_CODISEOF) + " - " + new TabSecao().getDescricao(dadosConsulta.getDado(DBMovimentacao.FLD_ORIG_CODISEOF))));

        if ( ! dadosConsulta.getDado(DBMovimentacao.FLD_ORIG_CODIALMO).isEmpty() )
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.ORIG_ALMOXARIFADO)+":", dadosConsulta.getDado(DBMovimentacao.FLD_ORIG_CODIALMO) + " - " + new TabAlmoxarifado().getDescricao(dadosConsulta.getDado(DBMovimentacao.FLD_ORIG_CODIALMO))));

        return detalhes;
    }

    /** googlemap **/

    @Override
    public List<FichaGPS> getConsultaGPS(Context context, PersonalizacaoMapa parametros ) throws Exception {

        // CAMPOS DA CONSULTA
        String[] campos = { DBMovimentacao.FLD_DOCUMENTO
                , DBMovimentacao.FLD_DATA_I
                , DBMovimentacao.FLD_HORA_I
                , DBMovimentacao.FLD_CODIESPE, DBMovimentacao.FLD_CODIEMPR, DBMovimentacao.FLD_CODITERC, DBMovimentacao.FLD_NUMEEQUI
                , DBMovimentacao.FLD_NUMECOMP_RET
                , DBMovimentacao.FLD_NUMECOMP_COL
                , DBTab.FLD_GPS_LATITUDE, DBTab.FLD_GPS_LONGITUDE
        };

        // Builds map markers for rows whose DATA_I falls in the chosen range: popup headers for
        // document, date, fleet and components, and column groups telling DBTab which values form
        // each header entry.
        String[] cabecalho = { context.getString(R.string.DOC)
                , context.getString(R.string.DATA)
                , context.getString(R.string.FROTA)
                , context.getString(R.string.COMPONENTE_RET_COL)
        };

        // Unlike getConsulta, the date filter here goes into local builders, leaving the inherited
        // list filter fields alone.
        StringBuilder selectFilter = new StringBuilder();
        List<String> filtros = new ArrayList<>();

        configuraFiltroData(context, selectFilter, filtros, DBMovimentacao.FLD_DATA_I, parametros.getSelectedFiltroData(), parametros.getSelectedDataInic(), parametros.getSelectedDataFina());

        String[] valores = new String[ filtros.size() ];
        filtros.toArray(valores);

        // Column groups: start date and time, the four equipment columns, and the two component
        // numbers, combined by configuraFichasGPS into the date, fleet and component entries.
        String[] dados = new String[]{ DBMovimentacao.FLD_DATA_I, DBMovimentacao.FLD_HORA_I };
        String[] frota  = new String[]{ FLD_CODIESPE, FLD_CODIEMPR, FLD_CODITERC, FLD_NUMEEQUI };
        String[] comp = new String[]{ DBMovimentacao.FLD_NUMECOMP_RET, DBMovimentacao.FLD_NUMECOMP_COL };

        // DOCUMENTO serves as both the key and the title column of each marker, and every marker
        // of this form uses the cyan color.
        return configuraFichasGPS(context.getString(R.string.FICHA_MOVIMENTACAO), campos, tabela, selectFilter.toString(), valores, DBMovimentacao.FLD_DOCUMENTO, cabecalho, DBMovimentacao.FLD_DOCUMENTO, dados, frota, comp, FichaGPS.C_MARKER_CYAN);
    }

    /**
     * Replaces codes with "code - description" for five display columns and returns true when it
     * did, false to leave the value as it is; a null or blank value is never replaced.
     */
    @Override
    public boolean customizaDadosConsulta(Context context, DadosConsulta dado, String coluna, String valor) {

        if (    (coluna.equalsIgnoreCase(DBMovimentacao.FLD_CODISIST)
                || coluna.equalsIgnoreCase(DBMovimentacao.FLD_CODILOCA)
                || coluna.equalsIgnoreCase(DBMovimentacao.FLD_TIPO_COMP)
                || coluna.equalsIgnoreCase(DBMovimentacao.FLD_NUMECOMP_RET)
                || coluna.equalsIgnoreCase(DBMovimentacao.FLD_NUMECOMP_COL)
            )
                && valor != null && !valor.trim().isEmpty() )
        {
            String descricao = "";
            // Type, system and location are also stored in compTipo, compSist and compLoca for the
            // component number lookup later in the same row.
            if (coluna.equalsIgnoreCase(DBMovimentacao.FLD_TIPO_COMP)) {
                if ( tabTipo == null )
                    tabTipo = new TabTipoComponente();
                compTipo = valor;
                descricao = valor + " - " + tabTipo.getDescricao(valor);
            } else if (coluna.equalsIgnoreCase(DBMovimentacao.FLD_CODISIST)) {
                if (tabSist == null)
                    tabSist = new TabSistema();
                compSist = valor;
                descricao = valor + " - " + tabSist.getDescricao(valor);
            } else if (coluna.equalsIgnoreCase(DBMovimentacao.FLD_CODILOCA)) {
                if (tabLoca == null)
                    tabLoca = new TabLocal();
                compLoca = valor;
                descricao = valor + " - " + tabLoca.getDescricao(valor);
            } else if ( coluna.equalsIgnoreCase(DBMovimentacao.FLD_NUMECOMP_RET)
                    || coluna.equalsIgnoreCase(DBMovimentacao.FLD_NUMECOMP_COL) ) {
                // The component lookup passes no equipment and uses the last stored type, system
                // and location, so it matches the current row only when those columns were handled
                // before the component numbers.
                if (tabAgre == null)
                    tabAgre = new TabAgregado();
                if (tabMode == null)
                    tabMode = new TabModeloAgregado();
                // The model description is added only when the component is found and has a model;
                // otherwise the number is shown alone.
                Agregado agre = tabAgre.getAgregado(null, compTipo, compSist, compLoca, valor);
                descricao = valor;
                if (agre != null && agre.getMode() != null) {
                    descricao += " - " + tabMode.getDescricao(agre.getMode());
                }
            }
            // Overwrites the column's value in the row with the text built above, which is what
            // the list then shows.
            dado.put(coluna, descricao);
            return true;
        } else {
            return false;
        }
    }

    /** Outros métodos */
    private DBMovimentacao(Parcel parcel) { super(parcel); }

    /**
     * createFromParcel rebuilds the object with the no-argument constructor, so the result has the
     * default connection and COLUNAS; the private Parcel constructor is not used by this creator.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public DBMovimentacao createFromParcel(Parcel parcel) {
            return new DBMovimentacao();
        }

        @Override
        public DBMovimentacao[] newArray(int size) {
            return new DBMovimentacao[size];
        }
    };

}
