/*
 * Stores subcomponent elimination forms in the SUBCOMP_ELIMINACAO table and serves them to the
 * capture, query, detail, map and transmission screens. A form goes novaFicha, then
 * getContentValues, then inserir: novaFicha stamps the start time, getContentValues turns the form
 * fields into a row and caches the key parts on the instance, and inserir saves the row and then
 * writes the CHAVE built from the new DOCUMENTO. The start time, the last-save time and the last
 * key are static, so every instance shares them. The query side builds filtered selects, detail
 * lists and map markers from stored rows, and recuperaRegistroTransmissao flattens a row into the
 * ordered record sent out.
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
import br.com.selsaren.AG.model.SubAgregado;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabAlmoxarifado;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabEmpresa;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabModeloSubAgregado;
import br.com.selsaren.AG.table.TabMotivoEliminacao;
import br.com.selsaren.AG.table.TabPonto;
import br.com.selsaren.AG.table.TabSecao;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.AG.table.TabSubAgregadoEliminacao;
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

public class DBSubCompEliminacao extends DBTab implements DBConsulta {

    /**
     * Table name used by the DDL script, by the constructors and as the prefix of the "table.*"
     * column in getConsulta.
     */
    public static final String DB_SUBCOMP_ELIMINACAO = "SUBCOMP_ELIMINACAO";

    // colunas da tabela COLUNAS
    public static final String FLD_DOCUMENTO = "DOCUMENTO";
    public static final String FLD_CHAVE = "CHAVE";
    public static final String FLD_COLETOR = "COLETOR";
    public static final String FLD_CODIUSUA = "CODIUSUA";
    public static final String FLD_DATA_I = "DATA_I";
    public static final String FLD_HORA_I = "HORA_I";
    public static final String FLD_DATA_F = "DATA_F";
    public static final String FLD_HORA_F = "HORA_F";
    public static final String FLD_CODIFUNC = "CODIFUNC";
    public static final String FLD_CODIEMPR_DOC = "CODIEMPR_DOC";
    public static final String FLD_CODIPOMA = "CODIPOMA";
    public static final String FLD_CODISEOF = "CODISEOF";
    public static final String FLD_CODISIST = "CODISIST";
    public static final String FLD_CODILOCA = "CODILOCA";
    public static final String FLD_CTRLCOMP = "CTRLCOMP";
    public static final String FLD_NUMECOMP = "NUMECOMP";
    public static final String FLD_TIPO_COMP = "TIPO_COMP";
    public static final String FLD_CODIALMO = "CODIALMO";
    public static final String FLD_CODIELIM = "CODIELIM";
    public static final String FLD_ENTRA_MEDIA_VIDA = "ENTRA_MEDIA_VIDA";
    public static final String FLD_OBS = "OBS";
    public static final String FLD_FOTO_1 = "FOTO_1";
    public static final String FLD_FOTO_2 = "FOTO_2";
    public static final String FLD_FOTO_3 = "FOTO_3";
    public static final String FLD_FOTO_4 = "FOTO_4";

    /**
     * Full column list used by the convenience constructors; the GPS, ENVIO and VALIDA names are
     * inherited constants, declared outside this class.
     */
    public static final String[] COLUNAS = {FLD_DOCUMENTO, FLD_CHAVE, FLD_COLETOR, FLD_CODIUSUA, FLD_DATA_I, FLD_HORA_I,
            FLD_DATA_F, FLD_HORA_F, FLD_CODIFUNC, FLD_CODIEMPR_DOC, FLD_CODIPOMA, FLD_CODISEOF, FLD_CODISIST,
            FLD_CODILOCA, FLD_CTRLCOMP, FLD_NUMECOMP, FLD_TIPO_COMP, FLD_CODIALMO, FLD_CODIELIM, FLD_ENTRA_MEDIA_VIDA,
            FLD_OBS, FLD_FOTO_1, FLD_FOTO_2, FLD_FOTO_3, FLD_FOTO_4, FLD_GPS_DATA, FLD_GPS_HORA, FLD_GPS_PRECISAO,
            FLD_GPS_PROVEDOR, FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE, FLD_ENVIO, FLD_VALIDA};

    /**
     * DOCUMENTO is an autoincrement primary key, so SQLite assigns it on insert; inserir then
     * reads it back to build CHAVE, which starts as an empty string.
     */
    public static final String SCRIPT_DB_SUBCOMP_ELIMINACAO = "CREATE TABLE " + DB_SUBCOMP_ELIMINACAO + " ( " + FLD_DOCUMENTO
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FLD_CHAVE + " VARCHAR2(25), " + FLD_COLETOR + " INTEGER(5), " +
            "  " + FLD_CODIUSUA + " INTEGER(10), " +

            " " + FLD_DATA_I + " VARCHAR2(10), " + FLD_HORA_I + " VARCHAR2(10), " + FLD_DATA_F + " VARCHAR2(10), "
            + FLD_HORA_F + " VARCHAR2(10), " + FLD_CODIFUNC + " VARCHAR2(10), " + FLD_CODIEMPR_DOC + " VARCHAR2(5), " +
            " " + FLD_CODIPOMA + " INTEGER(5), " + "  " + FLD_CODISEOF + " INTEGER(5), " + "  " + FLD_CODISIST
            + " INTEGER(5), " + "  " + FLD_CODILOCA + " INTEGER(5), " + "  " + FLD_CTRLCOMP + " INTEGER(10), " +
            " " + FLD_NUMECOMP + " VARCHAR2(20), " + FLD_TIPO_COMP + " INTEGER(3), " + "  " + FLD_CODIALMO
            + " VARCHAR2(5), " + " " + FLD_CODIELIM + " INTEGER(5), " + "  " + FLD_ENTRA_MEDIA_VIDA + " INTEGER(1), "
            + "  " + FLD_OBS + " VARCHAR2(500)," +

            FLD_FOTO_1 + " VARCHAR2(50), " + FLD_FOTO_2 + " VARCHAR2(50), " + FLD_FOTO_3 + " VARCHAR2(50), " +
            FLD_FOTO_4 + " VARCHAR2(50), " +

            DEFINICAO_COLUNAS_GPS + ", " + DEFINICAO_COLUNAS_ENVIO + " ); ";

    /**
     * Key parts cached by getContentValues and read by configuraChave, so both calls must run on
     * the same instance and in that order.
     */
    private String keyColetor, keyData, keyHora;
    /**
     * Last key built by inserir; being static it is shared by all instances and overwritten by
     * each successful insert.
     */
    public static String chave = null;

    /**
     * Start date and time of the form being filled, set by novaFicha and possibly moved forward by
     * getContentValues.
     */
    public static String dataInicial, horaInicial;
    /**
     * Start time of the last saved form, seeded with the current time when the class loads;
     * getContentValues checks each new start against it.
     */
    private static String data_ultima_gravacao = DataHora.getDataAtual(),
            hora_ultima_gravacao = DataHora.getHoraAtual(false);

    /**
     * Call when a new form opens so its start time is the moment it was opened rather than a
     * previous form's.
     */
    public static void novaFicha() {
        dataInicial = DataHora.getDataAtual();
        horaInicial = DataHora.getHoraAtual(false);
    }

    /**
     * Every public constructor funnels here with the fixed table name.
     */
    private DBSubCompEliminacao(DBConnection conn, String nomeTabela, String colunas[]) {
        super(conn, nomeTabela, colunas);
    }

    public DBSubCompEliminacao(String[] colunas) {
        // Default connection built with the AG DDL helper, the same one used for DBConfiguracao
        // below.
        this(DBConnection.getInstance(new DBSqlDDL_AG()), DB_SUBCOMP_ELIMINACAO, colunas);
    }

    public DBSubCompEliminacao(DBConnection c, String[] colunas) {
        this(c, DB_SUBCOMP_ELIMINACAO, colunas);
    }

    public DBSubCompEliminacao(DBConnection c) {
        this(c, COLUNAS);
    }

    public DBSubCompEliminacao() {
        this(COLUNAS);
    }

    @Override
    public ContentValues getContentValues(Context ctx, FieldsFicha campos, Location gps) {
        // When the consistency check between this form's start and the last saved start fails, the
        // start is moved to one minute after the last saved start.
        if (!Global.consisteDataHoraGravacaoFicha(dataInicial, horaInicial, data_ultima_gravacao,
                hora_ultima_gravacao)) {
            DataHora dh = DataHora.adicionaMinutoInDataHora(data_ultima_gravacao, hora_ultima_gravacao, 1);
            dataInicial = dh.data;
            horaInicial = dh.hora;
        }

        // End time defaults to now.
        String newDataInicial = DataHora.getDataAtual(), newHoraInicial = DataHora.getHoraAtual(false);

        // When the comparison of now with the start returns 2, the end time is set to the start
        // time instead of now, so the two match.
        if (DataHora.comparaDataHora(newDataInicial, newHoraInicial, dataInicial, horaInicial) == 2) {
            newDataInicial = dataInicial;
            newHoraInicial = horaInicial;
        }

        ContentValues values = new ContentValues();

        // DADOS BASICOS
        values.put(FLD_COLETOR, (new DBConfiguracao(new DBSqlDDL_AG())).getNumeroColetor());
        values.put(FLD_DATA_I, dataInicial);
        values.put(FLD_HORA_I, horaInicial);

        values.put(FLD_DATA_F, newDataInicial);
        values.put(FLD_HORA_F, newHoraInicial);

        values.put(FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);

        // ENVIO DA FICHA
        values.put(FLD_ENVIO, 0);
        values.put(FLD_VALIDA, 0);

        // coleta dos dados
        String[] arColeta = campos.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{8500,
                8501, 8502, 8503, 8504, 8505, 8506, 8507, 8508, 8509, 8510}));

        configureContentValue(values, FLD_CODIEMPR_DOC, arColeta[0]);
        configureContentValue(values, FLD_CODIFUNC, arColeta[1]);
        configureContentValue(values, FLD_CODIPOMA, arColeta[2]);
        configureContentValue(values, FLD_CODISEOF, arColeta[3]);
        configureContentValue(values, FLD_CODISIST, arColeta[4]);
        configureContentValue(values, FLD_CODILOCA, arColeta[5]);
        configureContentValue(values, FLD_NUMECOMP, arColeta[6]);
        configureContentValue(values, FLD_CODIALMO, arColeta[7]);
        configureContentValue(values, FLD_CODIELIM, arColeta[8]);
        configureContentValue(values, FLD_ENTRA_MEDIA_VIDA, arColeta[9]);
        configureContentValue(values, FLD_OBS, arColeta[10]);

        // DADOS ESPECIAIS
        configuraValorAtributoEspecial(values, arColeta);

        // FOTOS
        if (campos.getFoto(1) != null && campos.getFoto(1).getNome() != null && campos.getFoto(1).getFile() != null) {
            configureContentValue(values, FLD_FOTO_1, campos.getFoto(1).getNome());
        } else {
            values.putNull(FLD_FOTO_1);
        }

        if (campos.getFoto(2) != null && campos.getFoto(2).getNome() != null && campos.getFoto(2).getFile() != null) {
            configureContentValue(values, FLD_FOTO_2, campos.getFoto(2).getNome());
        } else {
            values.putNull(FLD_FOTO_2);
        }

        if (campos.getFoto(3) != null && campos.getFoto(3).getNome() != null && campos.getFoto(3).getFile() != null) {
            configureContentValue(values, FLD_FOTO_3, campos.getFoto(3).getNome());
        } else {
            values.putNull(FLD_FOTO_3);
        }

        if (campos.getFoto(4) != null && campos.getFoto(4).getNome() != null && campos.getFoto(4).getFile() != null) {
            configureContentValue(values, FLD_FOTO_4, campos.getFoto(4).getNome());
        } else {
            values.putNull(FLD_FOTO_4);
        }

        // Remembers this form's start as the last saved start, for the check made by the next
        // form.
        data_ultima_gravacao = dataInicial;
        hora_ultima_gravacao = horaInicial;

        configureGPSContentValue(values, gps);

        // CHAVE needs the DOCUMENTO that only exists after the insert, so an empty string is
        // stored now and inserir overwrites it.
        values.put(FLD_CHAVE, ""); // setando a chave para nao ficar nula (atualizada apos a insercao)
        // dados usados na montagem da CHAVE
        keyColetor = values.getAsString(FLD_COLETOR);
        // The start date is normalised to dd/MM/yyyy so configuraChave can cut day, month and year
        // at fixed positions.
        keyData = DataHora.formataData(values.getAsString(FLD_DATA_I), "dd/MM/yyyy");
        keyHora = values.getAsString(FLD_HORA_I);

        return values;
    }

    /**
     * Fills the values derived from lookups rather than typed by the user: the company fallback,
     * the component type and control, and an empty observation.
     */
    private void configuraValorAtributoEspecial(ContentValues values, String[] arColeta) {

        // no caso de deixar a empresa em branco passar 0 ou deixar em branco

        if (values.getAsString(FLD_CODIEMPR_DOC) == null) {
            int empresaPadrao = ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);

            if (empresaPadrao == 0) {

                TabMecanico tabMec = new TabMecanico();
                String codi_funcionario = values.getAsString(FLD_CODIFUNC);

                String mec_empresa = tabMec.getMecanico(codi_funcionario).getDiv2();

                configureContentValue(values, FLD_CODIEMPR_DOC, mec_empresa);
            } else {
                configureContentValue(values, FLD_CODIEMPR_DOC, String.valueOf(empresaPadrao));
            }

        }

        // tratamento para carregar o tipo de componente e o controle do mesmo

        TabSubAgregadoEliminacao tabSubAgreg = new TabSubAgregadoEliminacao();

        String keyCompPoma = values.getAsString(FLD_CODIPOMA);
        String keyCompSeof = values.getAsString(FLD_CODISEOF);
        String keyCompSist = values.getAsString(FLD_CODISIST);
        String keyCompLoca = values.getAsString(FLD_CODILOCA);
        String keyCompNume = values.getAsString(FLD_NUMECOMP);

        String tipoComp = "0";
        String ctrlComp = "0";

        // The lookup first uses all five component keys; when that finds nothing it retries with
        // only system, location and number. If both miss, type and control stay "0".
        SubAgregado subAgr = tabSubAgreg.getSubAgregado(keyCompPoma, keyCompSeof, keyCompSist, keyCompLoca,
                keyCompNume); // primeiro pesquisa completo

        if (subAgr != null) {
            tipoComp = subAgr.getTipo();
            ctrlComp = subAgr.getCtrl();
        } else {

            subAgr = tabSubAgreg.getSubAgregado(null, null, keyCompSist, keyCompLoca, keyCompNume); // depois pesquisa
            // excluindo ponto
            // e secao
            if (subAgr != null) {
                tipoComp = subAgr.getTipo();
                ctrlComp = subAgr.getCtrl();
            }
        }

        configureContentValue(values, FLD_TIPO_COMP, tipoComp);
        configureContentValue(values, FLD_CTRLCOMP, ctrlComp);

        // OBSERVACAO
        if (values.getAsString(FLD_OBS) == null) {
            configureContentValue(values, FLD_OBS, "");
        }

    }

    @Override
    public long inserir(ContentValues values) {
        // The base insert returns the new DOCUMENTO, or -1 when it fails; the key is built only
        // for a real document.
        long documento = super.inserir(values);

        if (documento != -1) {
            chave = configuraChave(documento);
        }

        // Returns the document only when the key update changed at least one row; otherwise the
        // caller sees -1, as with a failed insert.
        int atualiza = atualizarChave(documento);

        if (atualiza > 0) {
            return documento;
        } else {
            return -1;
        }
    }

    /**
     * Monta a CHAVE da tabela: S + COLETOR(4) + DOCUMENTO(9) + DD + MM + ano + HH + minutos
     *
     * @return chave montada
     */
    private String configuraChave(long documento) {
        // Example: a time of "14:07" adds "14" then "07", and a date in dd/MM/yyyy adds characters
        // 0-1 (day), 3-4 (month) and 6 onward (year), with the separators dropped.
        StringBuilder sb = new StringBuilder();

        sb.append("S");
        // Collector padded to 4 and document to 9 with "0", giving the fixed widths named in the
        // Javadoc.
        sb.append(br.com.selsaren.util.Global.formatString(keyColetor, "0", 4, 0));
        sb.append(br.com.selsaren.util.Global.formatString(String.valueOf(documento), "0", 9, 0));
        sb.append(keyData.substring(0, 2));
        sb.append(keyData.substring(3, 5));
        sb.append(keyData.substring(6));
        sb.append(keyHora.substring(0, 2));
        // substring(3) takes everything after the hour and its separator, so any extra time parts
        // would also end up in the key.
        sb.append(keyHora.substring(3));

        return sb.toString();
    }

    /**
     * Writes the static chave into the row whose DOCUMENTO matches, binding the document as a
     * query argument, and returns what atualizar reports.
     */
    private int atualizarChave(long documento) {
        ContentValues values = new ContentValues();
        values.put(FLD_CHAVE, chave);
        String whereClause = FLD_DOCUMENTO + " = ? ";
        String whereArgs[] = {String.valueOf(documento)};
        int atualiza = atualizar(values, whereClause, whereArgs);

        return atualiza;
    }

    @Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipo) {
        return super.getEstruturaFichaTransmissao(tipo);
    }

    @Override
    public RegistroTransmissao recuperaRegistroTransmissao(int tipo, Cursor c) {
        // This local chave holds the DOCUMENTO value and hides the static key field inside this
        // method.
        String chave = c.getString(c.getColumnIndex(FLD_DOCUMENTO));

        Vector<Object> dados = new Vector<Object>();
        DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_AG());

        // Every record starts with these six header values whatever the tipo; a tipo other than 0,
        // 1, 2 or 4 sends the header alone.
        dados.addElement(1); // Tipo de registro
        dados.addElement(11); // Tipo de ficha
        dados.addElement(3); // Versao Atual da ficha
        dados.addElement(dbConfig.getNumeroColetor());
        dados.addElement(dbConfig.getIMEI());
        dados.addElement(Versao.getVersao());

        // Tipo 4 adds only the collector; tipos 1 and 2 add collector, key, document and version;
        // tipo 0 adds the whole form.
        if (tipo == 4) {
            dados.addElement(c.getString(c.getColumnIndex(FLD_COLETOR)));

        } else if (tipo == 1 || tipo == 2) {

            dados.addElement(c.getString(c.getColumnIndex(FLD_COLETOR)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_CHAVE)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_DOCUMENTO)));
            dados.addElement(Versao.getVersao());

        } else if (tipo == 0) {

            dados.addElement(c.getString(c.getColumnIndex(FLD_COLETOR)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_CHAVE)));
            // The document goes in as read from the cursor at the top of the method.
            dados.addElement(chave); // documento
            dados.addElement(c.getString(c.getColumnIndex(FLD_CODIUSUA)));

            dados.addElement(c.getString(c.getColumnIndex(FLD_DATA_I)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_HORA_I)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_DATA_F)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_HORA_F)));

            dados.addElement(c.getString(c.getColumnIndex(FLD_CODIEMPR_DOC)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_CODIFUNC)));

            // COMPONENTE
            dados.addElement(c.getString(c.getColumnIndex(FLD_CODIPOMA)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_CODISEOF)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_CODISIST)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_CODILOCA)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_CTRLCOMP)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_NUMECOMP)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_TIPO_COMP)));

            // OS +DADOS
            dados.addElement(c.getString(c.getColumnIndex(FLD_CODIALMO)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_CODIELIM)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_ENTRA_MEDIA_VIDA)));
            // The observation passes through configuraStringVazia, while every other column is
            // sent as the cursor returns it.
            dados.addElement(configuraStringVazia(c.getString(c.getColumnIndex(FLD_OBS))));

            // fotos
            TelaFotoUtil.recuperaEstruturaFichaTransmissaoFotoV2(dados, new ConfiguracaoOnlineAG(), c);

            dados.addElement((Versao.getVersao()));

            // dados ultima localizacao
            dados.addElement(c.getString(c.getColumnIndex(FLD_GPS_DATA)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_GPS_HORA)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_GPS_LATITUDE)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_GPS_LONGITUDE)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_GPS_PROVEDOR)));
            dados.addElement(c.getString(c.getColumnIndex(FLD_GPS_PRECISAO)));
        }

        // The record is labelled "3", the same value used as the form version in the header and by
        // getVersaoConsulta.
        return new RegistroTransmissao(String.valueOf(3), chave, dados);
    }

    /**
     * Metodo usado para excluir registros antigos
     *
     * @param dias
     * @throws Exception
     */
    @Override
    public void eliminarRegistrosAntigos(int dias) throws Exception {
        // Age is measured on the start date DATA_I, and rows are identified by DOCUMENTO.
        eliminarRegistrosAntigos(dias, FLD_DOCUMENTO, FLD_DATA_I);
    }

    /**
     * Limpa os dados da base e mantem/recria tabelas
     *
     * @param ctx
     * @throws Exception
     */
    @Override
    public void limparDataBase(Context ctx) throws Exception {
        super.limparDB(ctx, true);
    }

    @Override
    public ContentValues getContentValues(long documento, Hashtable<String, String> camposEditaveisAlterados) {
        // Editing a saved form is not done here, so no values are built for changed fields.
        return null;
    }

    @Override
    public String getTituloConsulta(Context ctx) {
        return ctx.getString(R.string.FICHA_SUBCOMP_ELIMINACAO);
    }

    @Override
    public int getMenuConsulta() {
        // Print layout 138 is also used by getImpressao; here -1 is passed because only the
        // existence of a layout is checked, not a specific document.
        ImpressaoAG imp = new ImpressaoAG(138, -1L);

        // Printing takes priority over the photo menu, and the plain menu is used when neither
        // applies.
        if (imp.fichaPossuiImpressao()) {
            return R.menu.menu_consulta_detalhes_impressao;
        }

        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_FICHA_ELIMINA_COM_FOTO)) {
            return R.menu.menu_consulta_detalhes_foto;
        }

        return R.menu.menu_consulta_detalhes;
    }

    @Override
    public int getVersaoConsulta() {
        return 3;
    }

    @Override
    public DadosFotoConsulta getDadosFotoConsulta(Context ctx, DadosConsulta dados) {
        // The document is parsed as an int, so DOCUMENTO values must fit in an int for photos to
        // open.
        return new DadosFotoConsulta(3,
                Integer.parseInt(getDocumento(dados)),
                ctx.getString(R.string.FICHA_SUBCOMP_ELIMINACAO) + " " + getDocumento(dados),
                new ConfiguracaoOnlineAG());
    }

    @Override
    public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context ctx, DadosConsulta dados) {
        return null;
    }

    @Override
    public DadosConsulta getCamposExibicao(Context ctx) {
        DadosConsulta lista = new DadosConsulta();

        // The DATA entry points to the alias built in getConsulta, not to a real column, so the
        // two must keep the same alias string.
        lista.put(ctx.getString(R.string.DOC), FLD_DOCUMENTO);
        lista.put(ctx.getString(R.string.DATA), ctx.getString(R.string.ALIAS_DATA_HORA_I)); // alias de data/hora
        // inicial, existe apenas
        // na exibicao
        lista.put("QUEBRA_LINHA_1", "");

        lista.put(ctx.getString(R.string.PONTO), FLD_CODIPOMA);
        lista.put("QUEBRA_LINHA_2", "");

        lista.put(ctx.getString(R.string.SECAO), FLD_CODISEOF);
        lista.put("QUEBRA_LINHA_3", "");

        lista.put(ctx.getString(R.string.SISTEMA), FLD_CODISIST);
        lista.put("QUEBRA_LINHA_4", "");

        lista.put(ctx.getString(R.string.LOCAL), FLD_CODILOCA);
        lista.put("QUEBRA_LINHA_5", "");

        lista.put(ctx.getString(R.string.SUBCOMP), FLD_NUMECOMP);

        return lista;
    }

    @Override
    public DadosConsulta getCamposExibicaoBT(Context ctx) {
        return getCamposExibicao(ctx);
    }

    @Override
    public DadosConsulta getCamposOrdenacao(Context ctx) {
        DadosConsulta lista = new DadosConsulta();

        // Autoincrement documents grow with each insert, so descending order lists the newest
        // forms first.
        lista.put(ctx.getString(R.string.DOCUMENTO), FLD_DOCUMENTO + " DESC");
        // The date sort and getConsulta's date filter both use the end date, while the map uses
        // the start date.
        lista.put(ctx.getString(R.string.DATA), FLD_DATA_F);
        lista.put(ctx.getString(R.string.SUBCOMPONENTE), FLD_NUMECOMP);

        return lista;
    }

    @Override
    public int[] recuperaSequenciaCamposValidacao() {
        return null;
    }

    // ************** FILTROS DE CONSULTA **************************************

    @Override
    public ArrayList<DadosConsulta> getConsulta(Context ctx, FiltrosSelecionados filtros) throws Exception {
        // Unpacks the selected filters into the positional overload.
        return getConsulta(ctx, filtros.tipoData, filtros.dataInicial, filtros.dataFinal, filtros.situacao,
                filtros.ordenacao, filtros.filtro1, filtros.filtro2);
    }

    @Override
    public ArrayList<DadosConsulta> getConsulta(Context ctx, String tipoData, String dataIni, String dataFin,
                                                String situacao, String ordenacao, String filtro1, String filtro2) throws Exception {
        // tratamento de dados exibidos
        String campos[] = {DBSubCompEliminacao.DB_SUBCOMP_ELIMINACAO + ".* ",
                FLD_DATA_I + " || ' - ' || " + FLD_HORA_I + " AS \"" + ctx.getString(R.string.ALIAS_DATA_HORA_I) + "\"",
                FLD_DATA_F + " || ' - ' || " + FLD_HORA_F + " AS \"" + ctx.getString(R.string.ALIAS_DATA_HORA_F) + "\""};

        // tratamento de WHERE
        whereFilter = new StringBuffer();
        whereValues = new ArrayList<String>();

        configuraFiltroData(ctx, FLD_DATA_F, tipoData, dataIni, dataFin);

        // Both field names are null in this class, so these branches are skipped before filtro1 or
        // filtro2 is read, and a null filter text does no harm.
        if (getFieldNameFiltro1() != null && !filtro1.isEmpty()) {
            whereFilter.append(" AND ").append(getFieldNameFiltro1()).append(" = ? ");
            whereValues.add(filtro1);
        }

        if (getFieldNameFiltro2() != null && !filtro2.isEmpty()) {
            whereFilter.append(" AND ").append(getFieldNameFiltro2()).append(" = ? ");
            whereValues.add(filtro2);
        }

        configuraFiltroStatusEnvio(ctx, FLD_ENVIO, situacao);

        // Copies the collected arguments in order so each "?" in the filter binds to the matching
        // value.
        String whereArgs[] = new String[whereValues.size()];
        for (int i = 0; i < whereValues.size(); i++) {
            whereArgs[i] = whereValues.get(i);
        }

        return configuraDadosConsulta(ctx, campos, tabela, whereFilter.toString(), whereArgs, ordenacao);
    }

    @Override
    public ArrayList<DadosConsulta> getConsultaBT(Context ctx, ArrayList<String[]> parametrosBuscaTextual)
            throws Exception {
        return null;
    }

    // ************** FILTRO 1 **************************************

    @Override
    public String getFieldNameFiltro1() {
        // No first filter is offered: a null field name makes getConsulta skip it, and the other
        // filter methods return empty answers to match.
        return null;
    }

    @Override
    public int getFieldIDFiltro1() {
        return 0;
    }

    @Override
    public String getTitleFiltro1(Context ctx) {
        return null;
    }

    @Override
    public void consisteFiltro1(Context ctx, String filtro1) throws Exception {
    }

    @Override
    public String getDescricaoFiltro1(String filtro1) {
        return null;
    }

    // ************** FILTRO 2 **************************************

    @Override
    public String getFieldNameFiltro2() {
        return null;
    }

    @Override
    public int getFieldIDFiltro2() {
        return 0;
    }

    @Override
    public String getTitleFiltro2(Context ctx) {
        return null;
    }

    @Override
    public void consisteFiltro2(Context ctx, String filtro2) throws Exception {
    }

    @Override
    public String getDescricaoFiltro2(String filtro2) {
        return null;
    }

    // ************** DETALHES DA CONSULTA **************************************

    @Override
    public ArrayList<DadosDetalheConsulta> getDetalhes(Context ctx, DadosConsulta consulta) {

        ArrayList<DadosDetalheConsulta> lista = new ArrayList<DadosDetalheConsulta>();

        lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.DOCUMENTO), consulta.getDado(FLD_DOCUMENTO)));

        // The company line appears only when the code is present, not blank and not "0", which
        // covers rows where no company was resolved.
        if (consulta.getDado(FLD_CODIEMPR_DOC) != null && !consulta.getDado(FLD_CODIEMPR_DOC).trim().isEmpty()
                && !consulta.getDado(FLD_CODIEMPR_DOC).equalsIgnoreCase("0")) {

            TabEmpresa tabEmpresa = new TabEmpresa();

            lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.EMPRESA),
                    (consulta.getDado(FLD_CODIEMPR_DOC) + " - " + tabEmpresa.getDescricao(consulta.getDado(FLD_CODIEMPR_DOC)))));
        }

        lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.CHAVE), consulta.getDado(FLD_CHAVE)));
        lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.DTHR_INICIAL),
                (consulta.getDado(FLD_DATA_I) + " - " + consulta.getDado(FLD_HORA_I))));
        lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.DTHR_FINAL),
                (consulta.getDado(FLD_DATA_F) + " - " + consulta.getDado(FLD_HORA_F))));
        lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.FUNCIONARIO),
                (consulta.getDado(FLD_CODIFUNC) + " - " + (new TabMecanico()).getDescricao(consulta.getDado(FLD_CODIFUNC)))));

        lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.PONTO), consulta.getDado(FLD_CODIPOMA)));
        lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.SECAO), consulta.getDado(FLD_CODISEOF)));
        lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.SISTEMA), consulta.getDado(FLD_CODISIST)));
        lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.LOCAL), consulta.getDado(FLD_CODILOCA)));

        // Number, control, warehouse, reason, average-life flag and observation lines appear only
        // when non-empty; the component type is always shown.
        if (!consulta.getDado(FLD_NUMECOMP).isEmpty()) {
            lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.SUBCOMP_NUMERO), consulta.getDado(FLD_NUMECOMP)));
        }

        if (!consulta.getDado(FLD_CTRLCOMP).isEmpty()) {
            lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.SUBCOMP_CONTROLE), consulta.getDado(FLD_CTRLCOMP)));
        }

        // Tipo de Componente
        TabTipoComponente tabTipoComp = new TabTipoComponente();

        lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.TIPO_SUBCOMP), (consulta.getDado(FLD_TIPO_COMP) + " - "
                + tabTipoComp.getDescricao(consulta.getDado(FLD_TIPO_COMP)))));

        // Almoxarifado

        if (!consulta.getDado(FLD_CODIALMO).isEmpty()) {
            TabAlmoxarifado tabAlmo = new TabAlmoxarifado();
            lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.ALMOXARIFADO) + ":",
                    (consulta.getDado(FLD_CODIALMO) + " - " + tabAlmo.getDescricao(consulta.getDado(FLD_CODIALMO)))));
        }

        if (!consulta.getDado(FLD_CODIELIM).isEmpty()) {

            TabMotivoEliminacao tabMotivo = new TabMotivoEliminacao();

            lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.MOTIVO_ELIMINACAO),
                    (consulta.getDado(FLD_CODIELIM) + " - " + tabMotivo.getDescricao(consulta.getDado(FLD_CODIELIM)))));
        }

        if (!consulta.getDado(FLD_ENTRA_MEDIA_VIDA).isEmpty()) {
            lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.ENTRA_MEDIA_VIDA),
                    consulta.getDado(FLD_ENTRA_MEDIA_VIDA).equalsIgnoreCase("1") ? ctx.getString(R.string.G_BTN_SIM)
                            : ctx.getString(R.string.G_BTN_NAO)));
        }

        if (!consulta.getDado(FLD_OBS).isEmpty()) {
            lista.add(DadosDetalheConsulta.add(ctx.getString(R.string.OBS) + ":", consulta.getDado(FLD_OBS)));
        }

        return lista;
    }

    @Override
    public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context ctx, DadosConsulta consulta) {
        return getDetalhes(ctx, consulta);
    }

    @Override
    public Impressao getImpressao(DadosConsulta consulta) {
        // Uses the same print layout id as getMenuConsulta, for the document of the selected row.
        return new ImpressaoAG(138, Long.parseLong(consulta.getDado(FLD_DOCUMENTO)));
    }

    @Override
    public String getDocumento(DadosConsulta consulta) {
        return consulta.getDado(FLD_DOCUMENTO);
    }

    @Override
    public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context ctx, String alias, String documento)
            throws Exception {
        return null;
    }

    @Override
    public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context ctx) {
        return null;
    }

    @Override
    public String getLegenda(Context ctx) {
        return null;
    }

    @Override
    public int getLayoutCabecalho() {
        return 0;
    }

    @Override
    public View getViewItemPersonalizada(Context ctx, DadosConsulta dados) {
        return null;
    }

    // GPS

    @Override
    public List<FichaGPS> getConsultaGPS(Context ctx, PersonalizacaoMapa mapa) throws Exception {

        // Six columns are read for each marker, with the first three labelled as document, date
        // and component.
        String[] camposConsulta = {FLD_DOCUMENTO, FLD_DATA_I, FLD_HORA_I, FLD_NUMECOMP, FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE};
        String[] colunas = {ctx.getString(R.string.DOC), ctx.getString(R.string.DATA), ctx.getString(R.string.COMPONENTE),
                null};

        StringBuilder whereFilter = new StringBuilder();
        List<String> whereValues = new ArrayList<String>();

        // Unlike the list query, the map filters on the start date, using local builders rather
        // than the inherited ones.
        configuraFiltroData(ctx, whereFilter, whereValues, FLD_DATA_I, mapa.getSelectedFiltroData(),
                mapa.getSelectedDataInic(), mapa.getSelectedDataFina());

        String whereArgs[] = new String[whereValues.size()];

        whereValues.toArray(whereArgs);

        String campoData[] = {FLD_DATA_I, FLD_HORA_I};
        String campoCompacto[] = {FLD_NUMECOMP};

        // Markers are keyed by DOCUMENTO, dated from DATA_I and HORA_I, labelled with the
        // subcomponent number, and drawn green.
        return configuraFichasGPS(ctx.getString(R.string.FICHA_SUBCOMP_ELIMINACAO), camposConsulta, tabela,
                whereFilter.toString(), whereArgs, FLD_DOCUMENTO, colunas, FLD_DOCUMENTO, campoData, campoCompacto,
                null, FichaGPS.C_MARKER_GREEN);
    }

    @Override
    public boolean onContextMenuItemSelected(ListaConsulta consulta, int index) {

        return false;
    }

    @Override
    public boolean customizaDadosConsulta(Context ctx, DadosConsulta dados, String key, String codigo) {
        // Only the component columns are rewritten as "code - description". The raw codes are kept
        // in compPoma..compLoca so the NUMECOMP lookup can use them. This relies on PONTO, SECAO,
        // SISTEMA and LOCAL being visited before NUMECOMP for each row. A blank code clears the
        // matching field.
        String compCodigo = (codigo != null && !codigo.trim().isEmpty()) ? codigo : null;
        // Row state is kept even for blank codes, which clear the field to null so the NUMECOMP
        // lookup does not reuse a previous row's value.
        if (key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODIPOMA)) {
            compPoma = compCodigo;
        } else if (key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODISEOF)) {
            compSeof = compCodigo;
        } else if (key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODISIST)) {
            compSist = compCodigo;
        } else if (key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODILOCA)) {
            compLoca = compCodigo;
        }

        if ((key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODIPOMA) || key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODISEOF)
                || key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODISIST) || key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODILOCA)
                || key.equalsIgnoreCase(DBSubCompEliminacao.FLD_NUMECOMP)) && (codigo != null) && !(codigo.trim().isEmpty())) {

            String valor = "";

            // Each lookup table is created on first use and kept in a field, so later rows reuse
            // the same instance.
            if (key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODIPOMA)) {
                if (tabPoma == null) {
                    tabPoma = new TabPonto();
                }
                valor = codigo + " - " + tabPoma.getDescricao(codigo);

            } else if (key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODISEOF)) {
                if (tabSeof == null) {
                    tabSeof = new TabSecao();
                }

                valor = codigo + " - " + tabSeof.getDescricao(codigo);

            } else if (key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODISIST)) {
                if (tabSist == null) {
                    tabSist = new TabSistema();
                }
                valor = codigo + " - " + tabSist.getDescricao(codigo);

            } else if (key.equalsIgnoreCase(DBSubCompEliminacao.FLD_CODILOCA)) {
                if (tabLoca == null) {
                    tabLoca = new TabLocal();
                }
                valor = codigo + " - " + tabLoca.getDescricao(codigo);

            } else if (key.equalsIgnoreCase(DBSubCompEliminacao.FLD_NUMECOMP)) {
                if (tabAgel == null) {
                    tabAgel = new TabSubAgregadoEliminacao();
                }

                if (tabMode == null) {
                    tabMode = new TabModeloSubAgregado();
                }

                // Uses the raw codes kept for this row, so a row whose earlier fields were already
                // rewritten still looks up by code.
                SubAgregado subAgr = tabAgel.getSubAgregado(compPoma, compSeof, compSist, compLoca, codigo);

                // Shows the model description when the subcomponent is found and has a model;
                // otherwise the plain number.
                if (subAgr != null && subAgr.getMode() != null) {
                    valor = codigo + " - " + tabMode.getDescricao(subAgr.getMode());

                } else {
                    valor = codigo;
                }
            }

            dados.put(key, valor);

            // True tells the caller this value was replaced; false leaves it as read, which also
            // happens for blank codes.
            return true;
        }

        return false;
    }

    /**
     * Lazily built lookup tables shared by all rows of one query on this instance.
     */
    private TabLocal tabLoca;
    private TabSistema tabSist;
    private TabSecao tabSeof;
    private TabPonto tabPoma;
    private TabSubAgregadoEliminacao tabAgel;
    private TabModeloSubAgregado tabMode;

    /**
     * Raw component codes of the row being customised, written before NUMECOMP is reached.
     */
    private String compPoma, compSeof, compSist, compLoca;

    // Parcelable

    private DBSubCompEliminacao(Parcel source) {
        // Rebuilds the inherited state from the parcel.
        super(source);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DBSubCompEliminacao createFromParcel(Parcel in) {
            // Returns a fresh instance on the default connection and columns; nothing is read from
            // the parcel.
            return new DBSubCompEliminacao();
        }

        public DBSubCompEliminacao[] newArray(int size) {
            return new DBSubCompEliminacao[size];
        }
    };
}
