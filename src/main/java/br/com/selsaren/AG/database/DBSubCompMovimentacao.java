/*
 * Stores, transmits and displays subcomponent movement forms kept in the SUBCOMP_MOVIMENTACAO
 * SQLite table. A form is saved in three steps: novaFicha stamps its start time, getContentValues
 * on an instance turns the screen fields into column values, and inserir on that same instance
 * inserts the row and writes a composite key. That key is built from parts captured by
 * getContentValues. Static fields shared by all instances carry the start time, the last saved
 * start time and the last generated key between these calls. recuperaRegistroTransmissao flattens
 * a row into a positional attribute list for sending, while the DBConsulta methods build the list,
 * detail, print, photo and map views, with customizaDadosConsulta replacing codes by descriptions
 * column by column.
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
import br.com.selsaren.AG.model.SubAgregado;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabAgregado;
import br.com.selsaren.AG.table.TabAlmoxarifado;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabEmpresa;
import br.com.selsaren.AG.table.TabEstado;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabModeloAgregado;
import br.com.selsaren.AG.table.TabModeloSubAgregado;
import br.com.selsaren.AG.table.TabMotivoRetirada;
import br.com.selsaren.AG.table.TabPonto;
import br.com.selsaren.AG.table.TabSecao;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.AG.table.TabSubAgregado;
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
 * Extends DBTab for the table operations it calls (inserir, atualizar, the filter helpers,
 * configuraDadosConsulta, configuraFichasGPS) and implements DBConsulta so the generic list
 * screens can query, describe and print these records.
 */
public class DBSubCompMovimentacao extends DBTab implements DBConsulta
{
	/**
	 * Table name used by every constructor and by the SQL scripts; changing it leaves rows stored
	 * under the old name out of reach.
	 */
	public final static String DB_SUBCOMP_MOVIMENTACAO     = "SUBCOMP_MOVIMENTACAO";
	
	/**
	 * Autoincrement primary key; it is the document number shown to the user, embedded in the key,
	 * used to target the key update, passed as the id column for purging and offered as the
	 * default descending sort.
	 */
	public final static String FLD_DOCUMENTO               = "DOCUMENTO";
	/**
	 * Saved as an empty string on insert and overwritten by inserir with the composite key once
	 * the document number exists.
	 */
	public final static String FLD_CHAVE                  = "CHAVE";
	public final static String FLD_COLETOR                 = "COLETOR";
	public final static String FLD_CODIUSUA                = "CODIUSUA";
	public final static String FLD_DATA_I                  = "DATA_I";
	public final static String FLD_HORA_I                  = "HORA_I";
	public final static String FLD_DATA_F                  = "DATA_F";
	public final static String FLD_HORA_F                  = "HORA_F";
	public final static String FLD_CODIFUNC                = "CODIFUNC";
	public final static String FLD_CODIEMPR_DOC            = "CODIEMPR_DOC";
	public final static String FLD_TIPO_COMP               = "TIPO_COMP";
	public final static String FLD_CODISIST_COMP           = "CODISIST_COMP";
	public final static String FLD_CODILOCA_COMP           = "CODILOCA_COMP";
	public final static String FLD_NUMECOMP                = "NUMECOMP"; 
	public final static String FLD_CTRLCOMP                = "CTRLCOMP";
	public final static String FLD_CODISIST_SC             = "CODISIST_SC";
	public final static String FLD_CODILOCA_SC             = "CODILOCA_SC";
	/**
	 * These two constants differ from their stored column names (NUMECOMP_RET, CTRLCOMP_RET), so
	 * SQL and cursor access must always go through the constants rather than spelled-out names.
	 */
	public final static String FLD_NUMESUBCOMP_RET        = "NUMECOMP_RET";
	public final static String FLD_CTRLSUBCOMP_RET       = "CTRLCOMP_RET";
	public final static String FLD_DEST_CODIPOMA           = "DEST_CODIPOMA";
	public final static String FLD_DEST_CODISEOF           = "DEST_CODISEOF";
	public final static String FLD_DEST_CODIALMO           = "DEST_CODIALMO";
	public final static String FLD_CODIMORE                = "CODIMORE";
	public final static String FLD_CODIESTA                = "CODIESTA";
	public final static String FLD_NUMESUBCOMP_COL        = "NUMESUBCOMP_COL";
	public final static String FLD_CTRLSUBCOMP_COL       = "CTRLSUBCOMP_COL";
	public final static String FLD_ORIG_CODIPOMA           = "ORIG_CODIPOMA";
	public final static String FLD_ORIG_CODISEOF           = "ORIG_CODISEOF";
	public final static String FLD_ORIG_CODIALMO           = "ORIG_CODIALMO";
	/**
	 * Photo name columns; getContentValues writes a name only when the photo entry has both a name
	 * and a file, and writes null otherwise.
	 */
	public final static String FLD_FOTO_1                  = "FOTO_1";
	public final static String FLD_FOTO_2                  = "FOTO_2";
	public final static String FLD_FOTO_3                  = "FOTO_3";
	public final static String FLD_FOTO_4                  = "FOTO_4";

	/**
	 * Each script adds one photo column with the same type as in the CREATE script, for a table
	 * created without it; running one against a table that already has the column makes SQLite
	 * report a duplicate column.
	 */
	final static String SCRIPT_DB_SUBCOMP_MOVIMENTACAO_ADD_COLUMN_FLD_FOTO_1 = "ALTER TABLE " + DB_SUBCOMP_MOVIMENTACAO + " ADD " + FLD_FOTO_1 + " VARCHAR2(50)";
	final static String SCRIPT_DB_SUBCOMP_MOVIMENTACAO_ADD_COLUMN_FLD_FOTO_2 = "ALTER TABLE " + DB_SUBCOMP_MOVIMENTACAO + " ADD " + FLD_FOTO_2 + " VARCHAR2(50)";
	final static String SCRIPT_DB_SUBCOMP_MOVIMENTACAO_ADD_COLUMN_FLD_FOTO_3 = "ALTER TABLE " + DB_SUBCOMP_MOVIMENTACAO + " ADD " + FLD_FOTO_3 + " VARCHAR2(50)";
	final static String SCRIPT_DB_SUBCOMP_MOVIMENTACAO_ADD_COLUMN_FLD_FOTO_4 = "ALTER TABLE " + DB_SUBCOMP_MOVIMENTACAO + " ADD " + FLD_FOTO_4 + " VARCHAR2(50)";

	/**
	 * Start of the form being filled: set by novaFicha, possibly pushed forward by
	 * getContentValues, then stored as DATA_I/HORA_I and used in the key. Being static, one
	 * in-progress start is shared by all instances.
	 */
	public static String            dataInicial;
	public static String            horaInicial;
	
	/**
	 * Default projection for the constructors that take no column list; the GPS, send-status and
	 * validation columns declared in DBTab follow this table's own columns.
	 */
	public final static String[] COLUNAS = new String[] {
			DBSubCompMovimentacao.FLD_DOCUMENTO,
			DBSubCompMovimentacao.FLD_CHAVE,
			DBSubCompMovimentacao.FLD_COLETOR,
			DBSubCompMovimentacao.FLD_CODIUSUA,
			DBSubCompMovimentacao.FLD_DATA_I,
			DBSubCompMovimentacao.FLD_HORA_I,
			DBSubCompMovimentacao.FLD_DATA_F,
			DBSubCompMovimentacao.FLD_HORA_F,
			DBSubCompMovimentacao.FLD_TIPO_COMP,
			DBSubCompMovimentacao.FLD_CODIFUNC,
			DBSubCompMovimentacao.FLD_CODIEMPR_DOC,
			DBSubCompMovimentacao.FLD_CODISIST_COMP,
			DBSubCompMovimentacao.FLD_CODILOCA_COMP,
			DBSubCompMovimentacao.FLD_NUMECOMP,
			DBSubCompMovimentacao.FLD_CTRLCOMP,
			DBSubCompMovimentacao.FLD_CODISIST_SC,
			DBSubCompMovimentacao.FLD_CODILOCA_SC,
			DBSubCompMovimentacao.FLD_NUMESUBCOMP_RET,
			DBSubCompMovimentacao.FLD_CTRLSUBCOMP_RET,
			DBSubCompMovimentacao.FLD_DEST_CODIPOMA,
			DBSubCompMovimentacao.FLD_DEST_CODISEOF,
			DBSubCompMovimentacao.FLD_DEST_CODIALMO,
			DBSubCompMovimentacao.FLD_CODIMORE,
			DBSubCompMovimentacao.FLD_CODIESTA,
			DBSubCompMovimentacao.FLD_NUMESUBCOMP_COL,
			DBSubCompMovimentacao.FLD_CTRLSUBCOMP_COL,
			DBSubCompMovimentacao.FLD_ORIG_CODIPOMA,
			DBSubCompMovimentacao.FLD_ORIG_CODISEOF,
			DBSubCompMovimentacao.FLD_ORIG_CODIALMO,
			DBSubCompMovimentacao.FLD_FOTO_1,
			DBSubCompMovimentacao.FLD_FOTO_2,
			DBSubCompMovimentacao.FLD_FOTO_3,
			DBSubCompMovimentacao.FLD_FOTO_4,
			DBTab.FLD_GPS_DATA,
			DBTab.FLD_GPS_HORA,
			DBTab.FLD_GPS_PRECISAO,
			DBTab.FLD_GPS_PROVEDOR,
			DBTab.FLD_GPS_LATITUDE,
			DBTab.FLD_GPS_LONGITUDE,
			DBTab.FLD_ENVIO,
			DBTab.FLD_VALIDA };
	
	/**
	 * DDL for a fresh table; DOCUMENTO uses AUTOINCREMENT, so SQLite never reuses the number of a
	 * deleted row and keys built from it stay distinct on the device. Column order differs from
	 * COLUNAS in places, which is harmless because all access is by name.
	 */
	public final static String SCRIPT_DB_SUBCOMP_MOVIMENTACAO =
			"CREATE TABLE " + DBSubCompMovimentacao.DB_SUBCOMP_MOVIMENTACAO + " ( " +
					" " + FLD_DOCUMENTO             + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					" " + FLD_CHAVE                 + " VARCHAR2(25), " +
					" " + FLD_COLETOR               + " INTEGER(5), " +
					" " + FLD_CODIUSUA              + " INTEGER(10), " +
					" " + FLD_DATA_I                + " VARCHAR2(10)" +
					", " + FLD_HORA_I                + " VARCHAR2(10)" +
					", " + FLD_DATA_F                + " VARCHAR2(10)" +
					", " + FLD_HORA_F                + " VARCHAR2(10) " +
					", " + FLD_TIPO_COMP             + " INTEGER(3) " +
					", " + FLD_CODIFUNC              + " VARCHAR2(10)" +
					", " + FLD_CODIEMPR_DOC          + " VARCHAR2(5) " +
					", " + FLD_CODISIST_COMP         + " INTEGER(5) " +
					", " + FLD_CODILOCA_COMP         + " INTEGER(5) " +
					", " + FLD_NUMECOMP              + " VARCHAR2(20)" +
					", " + FLD_CTRLCOMP              + " INTEGER(10) " +
					", " + FLD_CODISIST_SC           + " INTEGER(5) " +
					", " + FLD_CODILOCA_SC           + " INTEGER(5) " +
					", " + FLD_CTRLSUBCOMP_RET       + " INTEGER(10) " +
					", " + FLD_NUMESUBCOMP_RET       + " VARCHAR2(20)" +
					", " + FLD_DEST_CODIPOMA         + " INTEGER(5) " +
					", " + FLD_DEST_CODISEOF         + " INTEGER(5) " +
					", " + FLD_DEST_CODIALMO         + " VARCHAR2(5) " +
					", " + FLD_CODIMORE              + " INTEGER(5) " +
					", " + FLD_CODIESTA              + " INTEGER(5) " +
					", " + FLD_CTRLSUBCOMP_COL            + " INTEGER(10) " +
					", " + FLD_NUMESUBCOMP_COL         + " VARCHAR2(20)" +
					", " + FLD_ORIG_CODIPOMA         + " INTEGER(5) " +
					", " + FLD_ORIG_CODISEOF         + " INTEGER(5) " +
					", " + FLD_ORIG_CODIALMO         + " VARCHAR2(5) " +
					", " + FLD_FOTO_1 + " VARCHAR2(50)" +
					", " + FLD_FOTO_2 + " VARCHAR2(50)" +
					", " + FLD_FOTO_3 + " VARCHAR2(50)" +
					", " + FLD_FOTO_4 + " VARCHAR2(50)" +
					", " + DEFINICAO_COLUNAS_GPS     +
					", " + DEFINICAO_COLUNAS_ENVIO   +
					" ); ";
	
	/**
	 * Rebuilds an instance from a Parcel without reading anything from it; the result is a default
	 * instance on COLUNAS, so no per-instance state such as the key parts or lookup caches
	 * survives parceling.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public DBSubCompMovimentacao createFromParcel(Parcel parcel)
		{
			return new DBSubCompMovimentacao();
		}

		@Override
		public DBSubCompMovimentacao[] newArray(int size)
		{
			return new DBSubCompMovimentacao[size];
		}
	};
	
	/**
	 * Marks the start of a new form with the current date and time; it must run before
	 * getContentValues, which otherwise works from the previous form's start, or from null if no
	 * form was started.
	 */
	public static void novaFicha()
	{
		DBSubCompMovimentacao.dataInicial = DataHora.getDataAtual();
		DBSubCompMovimentacao.horaInicial = DataHora.getHoraAtual(false);
	}
	
	
	/**
	 * Per-row context cached by customizaDadosConsulta: type, system, local and control read from
	 * earlier columns are needed to look up the agregado and subcomponent when the number columns
	 * arrive.
	 */
	private String compTipo;

	private String compSist;

	private String compLoca;

	private String compCtrl;
	
	private String subcompSist;
	
	private String subcompLoca;

	/**
	 * Lookup tables created lazily on first use in customizaDadosConsulta and reused for every
	 * later row handled by the same instance.
	 */
	private TabTipoComponente  tabTipo;

	private TabSistema         tabSist;

	private TabLocal           tabLoca;

	private TabAgregado        tabAgre;

	private TabModeloAgregado  tabMode;

	private TabSubAgregado     tabSubAgre; 

	private TabModeloSubAgregado tabSubMode;

	// Atributos para consistir a hora e data minima para a ficha
	private static String           data_ultima_gravacao = DataHora.getDataAtual();
	/**
	 * Initialized when the class loads, so the first save in a process is checked against the load
	 * time rather than against any earlier saved form.
	 */
	private static String          hora_ultima_gravacao = DataHora.getHoraAtual(false);

	
	
	//constructors
	private DBSubCompMovimentacao(DBConnection db, String table, String[] columns)
	{
		// All public constructors end here, with the table name fixed to SUBCOMP_MOVIMENTACAO and
		// only the connection and projection varying.
		super(db, table, columns);
	}

	/**
	 * Obtains the connection through DBConnection.getInstance with the AG DDL, for callers that
	 * hold no connection of their own.
	 */
	public DBSubCompMovimentacao(String[] columns)
	{
		this(DBConnection.getInstance(new DBSqlDDL_AG()), DBSubCompMovimentacao.DB_SUBCOMP_MOVIMENTACAO, columns);
	}

	public DBSubCompMovimentacao(DBConnection db, String[] columns)
	{
		this(db, DBSubCompMovimentacao.DB_SUBCOMP_MOVIMENTACAO, columns);
	}
	
	public DBSubCompMovimentacao(DBConnection db)
	{
		this(db, DBSubCompMovimentacao.COLUNAS);
	}
	
	public DBSubCompMovimentacao()
	{
		this(DBSubCompMovimentacao.COLUNAS);
	}

	private DBSubCompMovimentacao(Parcel parcel)
	{
		// Parcel constructor delegating to DBTab; CREATOR does not call it and builds a default
		// instance instead.
		super(parcel);
	}

	/**
	 * Builds the row to insert. It keeps the start after the last saved start, takes now as the
	 * end, copies identifiers and send flags, reads the form fields, fills defaults and control
	 * codes, sets photo names, records this start as the new minimum, adds GPS columns, leaves
	 * CHAVE empty and captures the key parts. inserir must follow on the same instance, because
	 * those key parts live in instance fields.
	 */
	@Override // SuperClasse
	public ContentValues getContentValues(Context context, FieldsFicha fields, Location location)
	{
		// A start that fails the check against the last saved start is replaced by that last start
		// plus one minute; for example, a last save that started at 14:30 gives this form a start
		// of 14:31.
		if (!Global.consisteDataHoraGravacaoFicha(DBSubCompMovimentacao.dataInicial, DBSubCompMovimentacao.horaInicial, data_ultima_gravacao, hora_ultima_gravacao))
		{
			// Ajustar a data/hora inicial para 1 minuto apos a ultima gravacao
			DataHora dataHora = DataHora.adicionaMinutoInDataHora(data_ultima_gravacao, hora_ultima_gravacao, 1);
			DBSubCompMovimentacao.dataInicial = dataHora.data;
			DBSubCompMovimentacao.horaInicial = dataHora.hora;
		}
		
		// The end time is taken at save time, after the start may already have been moved forward.
		String dataFinal = DataHora.getDataAtual();
		String horaFinal = DataHora.getHoraAtual(false);

		// Conforme a comparacao com a data/hora inicial, a final assume a inicial
		int condicao = DataHora.comparaDataHora(dataFinal, horaFinal, DBSubCompMovimentacao.dataInicial, DBSubCompMovimentacao.horaInicial);
		// Only comparison result 2 replaces the end with the start; any other result keeps the
		// current time as the end.
		if (condicao == 2)
		{
			dataFinal = DBSubCompMovimentacao.dataInicial;
			horaFinal = DBSubCompMovimentacao.horaInicial;
		}
		
		ContentValues values = new ContentValues();

		// Identificadores

		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_AG());

		// Collector number from the configuration table; it is read back at the end of this method
		// as the first key part, so it must be stored here first.
		values.put(DBSubCompMovimentacao.FLD_COLETOR, dbConfiguracao.getNumeroColetor());
		values.put(DBSubCompMovimentacao.FLD_DATA_I , DBSubCompMovimentacao.dataInicial);
		values.put(DBSubCompMovimentacao.FLD_HORA_I , DBSubCompMovimentacao.horaInicial);
		values.put(DBSubCompMovimentacao.FLD_DATA_F , dataFinal);
		values.put(DBSubCompMovimentacao.FLD_HORA_F , horaFinal);
		// The user code comes from the static login state, so it reflects whoever is logged in at
		// save time.
		values.put(DBSubCompMovimentacao.FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);
		values.put(DBSubCompMovimentacao.FLD_ENVIO , 0); // Nao enviado = 0
		// VALIDA also starts at 0; the list screen's status filter works on FLD_ENVIO.
		values.put(DBSubCompMovimentacao.FLD_VALIDA, 0);

		// Recuperando dados da ficha
		String[] valores = fields.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[] {
				8800, 8801, 8802, 8803, 8804, 8805, 8807, 8808, 8809, 8810,
				8811, 8812, 8813, 8814, 8815, 8816, 8817, 8818, 8806 }));
		// valores follows the order of the id list, not numeric order: ids 8800 to 8805 fill
		// indexes 0 to 5, then 8807 to 8818 fill 6 to 17. For example, valores[6] comes from field
		// 8807 and goes to CODISIST_SC. Reordering the id list shifts every index used below.
		configureContentValue(values, FLD_CODIEMPR_DOC, valores[0]);
		configureContentValue(values, FLD_CODIFUNC    , valores[1]);
		configureContentValue(values, FLD_TIPO_COMP    , valores[2]);
		configureContentValue(values, FLD_CODISIST_COMP, valores[3]);
		configureContentValue(values, FLD_CODILOCA_COMP, valores[4]);
		configureContentValue(values, FLD_NUMECOMP     , valores[5]);
		configureContentValue(values, FLD_CODISIST_SC  , valores[6]);
		configureContentValue(values, FLD_CODILOCA_SC  , valores[7]);
		configureContentValue(values, FLD_NUMESUBCOMP_RET, valores[8]);
		configureContentValue(values, FLD_DEST_CODIPOMA, valores[9]);
		configureContentValue(values, FLD_DEST_CODISEOF, valores[10]);
		configureContentValue(values, FLD_DEST_CODIALMO, valores[11]);
		configureContentValue(values, FLD_CODIMORE     , valores[12]);
		configureContentValue(values, FLD_CODIESTA     , valores[13]);
		configureContentValue(values, FLD_NUMESUBCOMP_COL    , valores[14]);
		configureContentValue(values, FLD_ORIG_CODIPOMA, valores[15]);
		configureContentValue(values, FLD_ORIG_CODISEOF, valores[16]);
		configureContentValue(values, FLD_ORIG_CODIALMO, valores[17]);

		// Runs after the field values are in place, because it reads company, type, system, local
		// and numbers back from values to choose defaults and control codes.
		this.configuraValorAtributoEspecial(values, valores);
		
		// A photo slot is stored only when the entry, its name and its file are all present;
		// otherwise the column is explicitly set to null.
		if (fields.getFoto(1) != null && fields.getFoto(1).getNome() != null && fields.getFoto(1).getFile() != null)
			configureContentValue(values, DBSubCompMovimentacao.FLD_FOTO_1, fields.getFoto(1).getNome());
		else
			values.putNull(DBSubCompMovimentacao.FLD_FOTO_1);
		if (fields.getFoto(2) != null && fields.getFoto(2).getNome() != null && fields.getFoto(2).getFile() != null)
			configureContentValue(values, DBSubCompMovimentacao.FLD_FOTO_2, fields.getFoto(2).getNome());
		else
			values.putNull(DBSubCompMovimentacao.FLD_FOTO_2);
		if (fields.getFoto(3) != null && fields.getFoto(3).getNome() != null && fields.getFoto(3).getFile() != null)
			configureContentValue(values, DBSubCompMovimentacao.FLD_FOTO_3, fields.getFoto(3).getNome());
		else
			values.putNull(DBSubCompMovimentacao.FLD_FOTO_3);
		if (fields.getFoto(4) != null && fields.getFoto(4).getNome() != null && fields.getFoto(4).getFile() != null)
			configureContentValue(values, DBSubCompMovimentacao.FLD_FOTO_4, fields.getFoto(4).getNome());
		else
			values.putNull(DBSubCompMovimentacao.FLD_FOTO_4);

		// Gravar variaveis para consistir a hora e data minima para a ficha
		DBSubCompMovimentacao.data_ultima_gravacao = DBSubCompMovimentacao.dataInicial;
		// The stored minimum is this form's start, not its end, so the next form is checked
		// against when this one began.
		DBSubCompMovimentacao.hora_ultima_gravacao = DBSubCompMovimentacao.horaInicial;

		// Inclusão dos campos de GPS
		configureGPSContentValue(values, location);

		// Placeholder only: the key needs the document number, which exists only after the insert,
		// so inserir fills it in with an update.
		values.put(DBSubCompMovimentacao.FLD_CHAVE, "");

		// Captures the key parts for configuraChave. The date is reformatted to dd/MM/yyyy so that
		// fixed substrings yield day, month and year. These are instance fields, so inserir must
		// be called on this same object.
		this.keyColetor = values.getAsString(DBSubCompMovimentacao.FLD_COLETOR);
		this.keyData    = DataHora.formataData(values.getAsString(DBSubCompMovimentacao.FLD_DATA_I), "dd/MM/yyyy");
		this.keyHora    = values.getAsString(DBSubCompMovimentacao.FLD_HORA_I);

		return values;
	}

	/**
	 * Completes values the user may leave blank and derives control codes. Company falls back to
	 * the configured default, or to the mechanic's record when that default is 0. Type falls back
	 * to the default subcomponent type. CTRLCOMP is always set, and each subcomponent control only
	 * when its number was given, with "0" whenever no match is found.
	 */
	private void configuraValorAtributoEspecial(ContentValues values, String[] valores)
	{
		// Recuperar a empresa se nao foi informada
		if (values.getAsString(DBSubCompMovimentacao.FLD_CODIEMPR_DOC) == null)
		{
			// A default company of 0 sends the lookup to the mechanic entered in CODIFUNC; getDiv2
			// is called directly on getMecanico's result, so that path expects the mechanic to be
			// found.
			ParametrosAG parametros = ParametrosAG.getInstance();
			int empresa = parametros.getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);
			if(empresa == 0)
			{
				String codigoMecanico = values.getAsString(DBSubCompMovimentacao.FLD_CODIFUNC);
				TabMecanico tabMecan = new TabMecanico();
				configureContentValue(values, FLD_CODIEMPR_DOC, tabMecan.getMecanico(codigoMecanico).getDiv2());
			}
			else
			{
				configureContentValue(values, FLD_CODIEMPR_DOC, String.valueOf(empresa));
			}
		}
		
		// Recuperar o tipo de subcomponente se nao foi digitado
		if (values.getAsString(DBSubCompMovimentacao.FLD_TIPO_COMP) == null)
			configureContentValue(values, FLD_TIPO_COMP, ParametrosAG.getInstance().getTipoSubComponenteDefaul());

		// Recuperado o controle do agregado
		String tipo   = values.getAsString(DBSubCompMovimentacao.FLD_TIPO_COMP);
		String sistem = values.getAsString(DBSubCompMovimentacao.FLD_CODISIST_COMP);
		String local  = values.getAsString(DBSubCompMovimentacao.FLD_CODILOCA_COMP);
		String numero = values.getAsString(DBSubCompMovimentacao.FLD_NUMECOMP);
		// The agregado is matched on type, system, local and number with a null first argument.
		// Its control, or "0" when it is not found or has none, becomes CTRLCOMP and also scopes
		// the removed-subcomponent lookup below.
		Agregado comp = new TabAgregado().getAgregado(null, tipo, sistem, local, numero);
		String controle = "0";
		if(comp != null && comp.getCtrl() != null)
			controle = comp.getCtrl();
		configureContentValue(values, DBSubCompMovimentacao.FLD_CTRLCOMP, controle);

		// Recuperado o controle do subcomponente retirada
		String tipoRet   = tipo;
		// Removed and installed subcomponents share the component's type and the subcomponent
		// system and local; only their numbers differ.
		String sistemRet = values.getAsString(DBSubCompMovimentacao.FLD_CODISIST_SC);
		String localRet  = values.getAsString(DBSubCompMovimentacao.FLD_CODILOCA_SC);
		String numeroRetirada  = values.getAsString(DBSubCompMovimentacao.FLD_NUMESUBCOMP_RET);
		String numeroColocacao = values.getAsString(DBSubCompMovimentacao.FLD_NUMESUBCOMP_COL);

		if(values.getAsString(DBSubCompMovimentacao.FLD_NUMESUBCOMP_RET) != null)
		{
			// Reset because controle still holds the agregado's control from above; a subcomponent
			// that is not found must store "0", not that value.
			controle = "0";
			// The removed subcomponent is searched under the agregado's control, or under "0" when
			// no agregado matched.
			SubAgregado subagreRetirada = new TabSubAgregado().getSubAgregado(comp != null ? comp.getCtrl() : "0", tipoRet, sistemRet, localRet, numeroRetirada);
			if(subagreRetirada != null && subagreRetirada.getCtrl() != null)
				controle = subagreRetirada.getCtrl();
			configureContentValue(values, DBSubCompMovimentacao.FLD_CTRLSUBCOMP_RET, controle);
		}
		if(values.getAsString(DBSubCompMovimentacao.FLD_NUMESUBCOMP_COL) != null)
		{
			controle = "0";
			// The installed subcomponent is always searched under control "0", never under the
			// agregado, in line with the rule noted in customizaDadosConsulta.
			SubAgregado subagre = new TabSubAgregado().getSubAgregado("0", tipoRet, sistemRet, localRet, numeroColocacao);
			if(subagre != null && subagre.getCtrl() != null)
				controle = subagre.getCtrl();
			configureContentValue(values, DBSubCompMovimentacao.FLD_CTRLSUBCOMP_COL, controle);
		}
	}

	// Chave é criada com o número do coletor, data, hora e o número do registro na tabela

	@Override // DBTab
	public long inserir(ContentValues values)
	{
		// super.inserir yields -1 on failure and otherwise the new document number, from which the
		// static key is built.
		long resultado = super.inserir(values);
		if (resultado != -1)
			DBSubCompMovimentacao.chave = this.configuraChave(resultado);
		
		// The key update runs in both cases. After a failed insert it targets document -1, which
		// an AUTOINCREMENT key never takes, so no row changes and -1 is returned. A successful
		// insert whose key update changes no row also returns -1, even though the row exists.
		if (this.atualizarChave(resultado) > 0)
			return resultado;
		else
			return -1;
	}

	/**
	 * Key parts captured by getContentValues: collector number, start date as dd/MM/yyyy and start
	 * time.
	 */
	private String keyColetor;

	private String keyData; 

	private String keyHora;

	/**
	 * Last key generated by any instance; public and static, so readers see the key of the most
	 * recent successful insert until the next one replaces it.
	 */
	public static String chave                  = null;

	/**
	 * Key layout: "S", then the collector passed through formatString with "0" and width 4, then
	 * the document with width 9. Next comes the date as ddMMyyyy, taken from positions 0-2, 3-5
	 * and 6 onward of dd/MM/yyyy. Last is the time with its character at index 2 dropped, so a
	 * start time of "14:05" ends the key with "1405". The substrings throw if the date or time is
	 * shorter than these positions.
	 */
	private String configuraChave(long documento)
	{
		return "S" + 
		br.com.selsaren.util.Global.formatString(this.keyColetor, "0", 4, 0) + 
		br.com.selsaren.util.Global.formatString(String.valueOf(documento), "0", 9, 0) + 
		this.keyData.substring(0, 2) +
		this.keyData.substring(3, 5) +
		this.keyData.substring(6) +
		this.keyHora.substring(0, 2) +
		this.keyHora.substring(3);
	}

	/**
	 * Writes the static key into the row whose DOCUMENTO equals the given number, passed as a
	 * bound argument; inserir compares the returned count with 0.
	 */
	private int atualizarChave(long documento)
	{
		ContentValues values = new ContentValues();
		values.put(DBSubCompMovimentacao.FLD_CHAVE, DBSubCompMovimentacao.chave);

		String[] arrayWhere = new String[] { String.valueOf(documento) };
		return this.atualizar(values, DBSubCompMovimentacao.FLD_DOCUMENTO + " = ? ", arrayWhere);
	}
	
	
	//Transmissão
	@Override // SuperClasse
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao)
	{
		// Delegates to DBTab with no table-specific changes.
		return super.getEstruturaFichaTransmissao(tipoTransmissao);
	}	

	@Override // SuperClasse
	public RegistroTransmissao recuperaRegistroTransmissao(int tipoTransmissao, Cursor cursor)
	{
		// The document number is read first because it is both an attribute in the full layout and
		// the record id of the returned RegistroTransmissao.
		String documento = cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_DOCUMENTO));

		Vector<Object> atributos = new Vector<Object>();

		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_AG());
		
		// Every record starts with the same six header elements: three fixed numbers, the
		// collector number and IMEI from configuration, and the app version.
		atributos.addElement(1);
		atributos.addElement(11);
		atributos.addElement(5);
		atributos.addElement(dbConfiguracao.getNumeroColetor());
		atributos.addElement(dbConfiguracao.getIMEI());
		atributos.addElement(Versao.getVersao());
		
		// The transmission type selects how much of the row follows the header: 4 adds only the
		// collector; 1 and 2 add collector, key and version; 0 adds the whole row; any other value
		// sends the header alone. Elements carry no names, so each branch's order is the layout,
		// and inserting or moving one shifts every later position.
		if (tipoTransmissao == 4)
		{
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_COLETOR)));
		}
		else if(tipoTransmissao == 1 || tipoTransmissao == 2)
		{
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_COLETOR)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CHAVE)));
			atributos.addElement(Versao.getVersao());
		}
		else if (tipoTransmissao == 0) // Transmissao de todos os dados
		{
			// Full layout: collector, key, document, user, start and end date and time, company
			// and employee. The component's type, system, local, number and control follow. Then
			// the subcomponent system, local, removed number and control, then DEST_CODIPOMA,
			// DEST_CODISEOF, DEST_CODIALMO, CODIMORE and CODIESTA. Last come the installed number
			// and control and the three ORIG columns.
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_COLETOR)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CHAVE)));
			atributos.addElement(documento);
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CODIUSUA)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_DATA_I)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_HORA_I)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_DATA_F)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_HORA_F)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CODIEMPR_DOC)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CODIFUNC)));
			
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_TIPO_COMP)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CODISIST_COMP)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CODILOCA_COMP)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_NUMECOMP)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CTRLCOMP )));
			
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CODISIST_SC)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CODILOCA_SC)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_NUMESUBCOMP_RET)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CTRLSUBCOMP_RET)));
			
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_DEST_CODIPOMA)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_DEST_CODISEOF)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_DEST_CODIALMO)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CODIMORE)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CODIESTA)));
			
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_NUMESUBCOMP_COL)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_CTRLSUBCOMP_COL )));	
            atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_ORIG_CODIPOMA)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_ORIG_CODISEOF)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBSubCompMovimentacao.FLD_ORIG_CODIALMO)));
			
			// Photo attributes are appended by the shared helper straight from the cursor, between
			// the origin columns and the version.
			TelaFotoUtil.recuperaEstruturaFichaTransmissaoFotoV2(atributos, new ConfiguracaoOnlineAG(), cursor);
			
			// The version is repeated here, and the GPS columns follow in the order date, time,
			// latitude, longitude, provider, precision, which differs from their order in COLUNAS.
			atributos.addElement( Versao.getVersao());

			//GPS
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_DATA)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_HORA)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_LATITUDE)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_LONGITUDE)));			
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_PROVEDOR)));
			atributos.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_PRECISAO)));

		}

		// Record type "5", the same number this class passes to DadosFotoConsulta, with the
		// document number as the record id.
		return new RegistroTransmissao(String.valueOf(5), documento, atributos);
	}
	
	@Override
	public void eliminarRegistrosAntigos(int dias) throws Exception
	{
		// Hands DBTab the id column and DATA_I as the date that decides which rows are old enough
		// to purge.
		super.eliminarRegistrosAntigos(dias, FLD_DOCUMENTO, FLD_DATA_I);
	}
	
	@Override // SuperClasse
	public void limparDataBase(Context tela) throws Exception
	{
		super.limparDB(tela, true);
	}


	// Interface DBConsulta

	@Override // Interface DBConsulta
	public int getVersaoConsulta()
	{
		return 3;
	}

	@Override // Interface DBConsulta
	public String getLegenda(Context tela)
	{
		return null;
	}

	@Override // Interface DBConsulta
	public String getTitleFiltro1(Context tela)
	{
		return null;
	}

	@Override // Interface DBConsulta
	public String getTitleFiltro2(Context tela)
	{
		return null;
	}

	@Override // Interface DBConsulta
	public String getTituloConsulta(Context tela)
	{
		return tela.getString(R.string.FICHA_SUBCOMP_MOVIMENTACAO);
	}

	@Override // Interface DBConsulta
	public int getFieldIDFiltro1()
	{
		return 0;
	}

	/**
	 * Both optional filters are switched off: their field names are null and their ids 0, so
	 * getConsulta never adds filter clauses and the check methods do nothing.
	 */
	@Override // Interface DBConsulta
	public String getFieldNameFiltro1()
	{
		return null;
	}

	@Override // Interface DBConsulta
	public void consisteFiltro1(Context tela, String valor) throws Exception
	{
		
	}

	@Override // Interface DBConsulta
	public String getDescricaoFiltro1(String valor)
	{
		return null;
	}

	@Override // Interface DBConsulta
	public int getFieldIDFiltro2()
	{
		return 0;
	}

	@Override // Interface DBConsulta
	public String getFieldNameFiltro2()
	{
		return null;
	}

	@Override // Interface DBConsulta
	public void consisteFiltro2(Context tela, String valor) throws Exception
	{
		
	}

	@Override // Interface DBConsulta
	public String getDescricaoFiltro2(String valor)
	{
		return null;
	}

	@Override // Interface DBConsulta
	public int getMenuConsulta()
	{
		// Print support takes precedence, then the photo setting, then the plain menu; the print
		// object uses the same 144 as getImpressao, but with -1 instead of a document number.
		ImpressaoAG impressao = new ImpressaoAG(144, -1);

		if (impressao.fichaPossuiImpressao())
			return R.menu.menu_consulta_detalhes_impressao;
		else if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_FICHA_MOVIMENTA_COM_FOTO))
			return R.menu.menu_consulta_detalhes_foto;
		else
			return R.menu.menu_consulta_detalhes;
	}

	@Override // Interface DBConsulta
	public int getLayoutCabecalho()
	{
		return 0;
	}

	@Override // Interface DBConsulta
	public ArrayList<DadosConsulta> getConsulta(Context tela, FiltrosSelecionados filtros) throws Exception
	{
		// Unpacks the selected filters into the positional overload below.
		return this.getConsulta(tela, filtros.tipoData, filtros.dataInicial, filtros.dataFinal, filtros.situacao, filtros.ordenacao, filtros.filtro1, filtros.filtro2);
	}

	/**
	 * Builds and runs the list query. It selects all table columns plus two "date - time" columns
	 * aliased with localized labels, applies a date-range filter on the end date, then the
	 * optional filters and the send-status filter. The accumulated clause and arguments go to
	 * configuraDadosConsulta.
	 */
	@Override // Interface DBConsulta
	public ArrayList<DadosConsulta> getConsulta(Context tela, String tipoData, String dataInicial, String dataFinal, String situacao, String ordenacao, String filtro1, String filtro2) throws Exception
	{

		// The aliases come from string resources so getCamposExibicao can refer to the same
		// labels; the double quotes let SQLite accept a label with spaces or accents as an alias.
		String[] colunas = new String[] {
				DBSubCompMovimentacao.DB_SUBCOMP_MOVIMENTACAO + ".* ",
				DBSubCompMovimentacao.FLD_DATA_I + " || ' - ' || " + DBSubCompMovimentacao.FLD_HORA_I + " AS \"" + tela.getString(R.string.ALIAS_DATA_HORA_I) + "\"", 
				DBSubCompMovimentacao.FLD_DATA_F + " || ' - ' || " + DBSubCompMovimentacao.FLD_HORA_F + " AS \"" + tela.getString(R.string.ALIAS_DATA_HORA_F) + "\"" 
		};

		// The clause and its arguments are instance fields that the DBTab filter helpers append
		// to, so they are reset at the start of every query; without this a second query would
		// carry the first one's conditions.
		this.whereFilter = new StringBuffer();
		this.whereValues = new ArrayList<>();

		this.configuraFiltroData(tela, DBSubCompMovimentacao.FLD_DATA_F, tipoData, dataInicial, dataFinal);

		// With the filter names null these blocks are skipped before filtro1 or filtro2 is read,
		// so null filter strings cause no error here.
		if (this.getFieldNameFiltro1() != null && !filtro1.isEmpty())
		{
			this.whereFilter.append(" AND ").append(this.getFieldNameFiltro1()).append(" = ? ");
			this.whereValues.add(filtro1);
		}

		if (this.getFieldNameFiltro2() != null && !filtro2.isEmpty())
		{
			this.whereFilter.append(" AND ").append(this.getFieldNameFiltro2()).append(" = ? ");
			this.whereValues.add(filtro2);
		}

		this.configuraFiltroStatusEnvio(tela, DBSubCompMovimentacao.FLD_ENVIO, situacao);

		// Copies the arguments in insertion order, which is the order of their ? placeholders in
		// the clause.
		String[] argumentos = new String[this.whereValues.size()];
		for (int i = 0; i < this.whereValues.size(); i++)
			argumentos[i] = this.whereValues.get(i);

		return this.configuraDadosConsulta(tela, colunas, this.tabela, this.whereFilter.toString(), argumentos, ordenacao);

	}

	@Override // Interface DBConsulta
	public ArrayList<DadosConsulta> getConsultaBT(Context contexto, ArrayList<String[]> condicoes) throws Exception
	{
		return null;
	}	
	
	@Override // Interface DBConsulta
	public String getDocumento(DadosConsulta dados)
	{
		// Document number of a list row, read from the DOCUMENTO column.
		return dados.getDado(DBSubCompMovimentacao.FLD_DOCUMENTO);
	}

	@Override // Interface DBConsulta
	public DadosFotoConsulta getDadosFotoConsulta(Context tela, DadosConsulta dados)
	{
		// parseInt throws NumberFormatException when the row's document is not numeric.
		return new DadosFotoConsulta(5, Integer.parseInt(this.getDocumento(dados)), tela.getString(R.string.FICHA_SUBCOMP_MOVIMENTACAO) + " " + this.getDocumento(dados), new ConfiguracaoOnlineAG());
	}

    @Override // Interface DBConsulta
	public DadosConsulta getCamposExibicao(Context tela)
	{
		// Maps each screen label to the column or alias it shows. The QUEBRA_LINHA entries carry
		// empty values and distinct numbered keys.
		DadosConsulta campos = new DadosConsulta();

		campos.put(tela.getString(R.string.DOC)                  , DBSubCompMovimentacao.FLD_DOCUMENTO);
		// Points at the start date-time alias created in getConsulta, so both places must use the
		// same ALIAS_DATA_HORA_I resource.
		campos.put(tela.getString(R.string.DATA)                 , tela.getString(R.string.ALIAS_DATA_HORA_I));
		campos.put("QUEBRA_LINHA_1"                              , ""); 
		campos.put(tela.getString(R.string.COMP_TIPO)            , DBSubCompMovimentacao.FLD_TIPO_COMP);
		campos.put("QUEBRA_LINHA_2"                              , ""); 
		campos.put(tela.getString(R.string.SISTEMA)              , DBSubCompMovimentacao.FLD_CODISIST_COMP);
		campos.put("QUEBRA_LINHA_3"                              , ""); 
		campos.put(tela.getString(R.string.LOCAL)                , DBSubCompMovimentacao.FLD_CODILOCA_COMP);
		campos.put("QUEBRA_LINHA_4"                              , ""); 
		campos.put(tela.getString(R.string.COMP_ABREV)           , DBSubCompMovimentacao.FLD_NUMECOMP);
		campos.put("QUEBRA_LINHA_5"                              , ""); 
		campos.put(tela.getString(R.string.SCOMP_SISTEMA)        , DBSubCompMovimentacao.FLD_CODISIST_SC);
		campos.put("QUEBRA_LINHA_6"                              , ""); 
		campos.put(tela.getString(R.string.SCOMP_LOCAL)          , DBSubCompMovimentacao.FLD_CODILOCA_SC);
		campos.put("QUEBRA_LINHA_7"                              , ""); 
		campos.put(tela.getString(R.string.SCOMP_RET_NUMERO)     , DBSubCompMovimentacao.FLD_NUMESUBCOMP_RET);
		campos.put("QUEBRA_LINHA_8"                              , ""); 
		campos.put(tela.getString(R.string.SCOMP_COL_NUMERO)     , DBSubCompMovimentacao.FLD_NUMESUBCOMP_COL);

		return campos;
		
	}

	@Override // Interface DBConsulta
	public View getViewItemPersonalizada(Context tela, DadosConsulta dados)
	{
		return null;
	}

	@Override // Interface DBConsulta
	public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context tela)
	{
		return null;
	}

	@Override // Interface DBConsulta
	public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context tela, String dataInicial, String dataFinal) throws Exception
	{
		return null;
	}

	@Override
	public ContentValues getContentValues(long documento, Hashtable<String, String> dados)
	{
		return null;
	}

	@Override // Interface DBConsulta
	public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context tela, DadosConsulta dados)
	{
		return null;
	}

	@Override // Interface DBConsulta
	public boolean onContextMenuItemSelected(ListaConsulta tela, int item)
	{
		return false;
	}

	@Override
	public int[] recuperaSequenciaCamposValidacao()
	{
		return null;
	}

	@Override // Interface DBConsulta
	public DadosConsulta getCamposOrdenacao(Context tela)
	{
		DadosConsulta campos = new DadosConsulta();

		// Sort choices: newest document first, end date, or component number.
		campos.put(tela.getString(R.string.DOCUMENTO),  DBSubCompMovimentacao.FLD_DOCUMENTO + " DESC");
		campos.put(tela.getString(R.string.DATA),  DBSubCompMovimentacao.FLD_DATA_F);
		campos.put(tela.getString(R.string.COMPONENTE), DBSubCompMovimentacao.FLD_NUMECOMP);

		return campos;
	}

	@Override // Interface DBConsulta
	public Impressao getImpressao(DadosConsulta dados)
	{
		// Print object for form 144 and this row's document; parseLong throws if DOCUMENTO is not
		// numeric.
		return new ImpressaoAG(144, Long.parseLong(dados.getDado(DBSubCompMovimentacao.FLD_DOCUMENTO)));
	}

    @Override // Interface DBConsulta
	public DadosConsulta getCamposExibicaoBT(Context tela)
	{
		// The BT variants reuse the regular display fields and details unchanged.
		return this.getCamposExibicao(tela);
	}

    @Override // Interface DBConsulta
	public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context tela, DadosConsulta dados)
	{
		return this.getDetalhes(tela, dados);
	}

	@Override // Interface DBConsulta
	public ArrayList<DadosDetalheConsulta> getDetalhes(Context tela, DadosConsulta dados)
	{
		// Builds label and value pairs for one row, pairing codes with descriptions from their
		// lookup tables. Company, removed and installed subcomponents, destinations, origins,
		// reason and state appear only when present.
		ArrayList<DadosDetalheConsulta> detalhes = new ArrayList<DadosDetalheConsulta>();

		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.DOCUMENTO), dados.getDado(DBSubCompMovimentacao.FLD_DOCUMENTO)));
		
		// The company is shown only when it is non-null, non-blank and not "0".
		if(dados.getDado(DBSubCompMovimentacao.FLD_CODIEMPR_DOC) != null && 
				!dados.getDado(DBSubCompMovimentacao.FLD_CODIEMPR_DOC).trim().isEmpty() && !dados.getDado(DBSubCompMovimentacao.FLD_CODIEMPR_DOC).equalsIgnoreCase("0"))
		{
			TabEmpresa tabEmp = new TabEmpresa();
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.EMPRESA),
					dados.getDado(DBSubCompMovimentacao.FLD_CODIEMPR_DOC) + " - " + tabEmp.getDescricao(dados.getDado(DBSubCompMovimentacao.FLD_CODIEMPR_DOC))));
		}

		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.CHAVE), dados.getDado(DBSubCompMovimentacao.FLD_CHAVE)));
		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.DTHR_INICIAL), dados.getDado(DBSubCompMovimentacao.FLD_DATA_I) + " - " + dados.getDado(DBSubCompMovimentacao.FLD_HORA_I)));
		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.DTHR_FINAL), dados.getDado(DBSubCompMovimentacao.FLD_DATA_F) + " - " + dados.getDado(DBSubCompMovimentacao.FLD_HORA_F)));

		TabMecanico tabMeca = new TabMecanico();
		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.FUNCIONARIO),
				                                      dados.getDado(DBSubCompMovimentacao.FLD_CODIFUNC) + " - " + tabMeca.getDescricao(dados.getDado(DBSubCompMovimentacao.FLD_CODIFUNC))));

		TabTipoComponente tabTipo = new TabTipoComponente();
		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.TIPO_COMPONENTE), 
				dados.getDado(DBSubCompMovimentacao.FLD_TIPO_COMP) + " - " + tabTipo.getDescricao(dados.getDado(DBSubCompMovimentacao.FLD_TIPO_COMP))));

		// Dados do Agregado
		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.COMP_SISTEMA), dados.getDado(DBSubCompMovimentacao.FLD_CODISIST_COMP)));
		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.COMP_LOCAL), dados.getDado(DBSubCompMovimentacao.FLD_CODILOCA_COMP)));
		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.COMP_NUMERO), dados.getDado(DBSubCompMovimentacao.FLD_NUMECOMP)));
		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.COMP_CONTROLE), dados.getDado(DBSubCompMovimentacao.FLD_CTRLCOMP)));
		
		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.SUBCOMP_SISTEMA), dados.getDado(DBSubCompMovimentacao.FLD_CODISIST_SC)));
		detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.SUBCOMP_LOCAL), dados.getDado(DBSubCompMovimentacao.FLD_CODILOCA_SC)));
		

		// These checks call isEmpty directly, so each of these columns must come back from getDado
		// as a string, possibly empty, and never as null.
		if (!dados.getDado(DBSubCompMovimentacao.FLD_NUMESUBCOMP_RET).isEmpty())
		{
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.SUBCOMP_RET_NUMERO), dados.getDado(DBSubCompMovimentacao.FLD_NUMESUBCOMP_RET)));
		}

		if (!dados.getDado(DBSubCompMovimentacao.FLD_CTRLSUBCOMP_RET).isEmpty())
		{
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.SUBCOMP_RET_CONTROLE), dados.getDado(DBSubCompMovimentacao.FLD_CTRLSUBCOMP_RET)));
		}

		if (!dados.getDado(DBSubCompMovimentacao.FLD_DEST_CODIPOMA).isEmpty())
		{
			TabPonto tabPonta = new TabPonto();
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.DEST_PONTO) ,
					dados.getDado(DBSubCompMovimentacao.FLD_DEST_CODIPOMA) + " - " + tabPonta.getDescricao(dados.getDado(DBSubCompMovimentacao.FLD_DEST_CODIPOMA))));
		}

		if (!dados.getDado(DBSubCompMovimentacao.FLD_DEST_CODISEOF).isEmpty())
		{
			TabSecao tabSeof = new TabSecao();
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.DEST_SECAO),
					dados.getDado(DBSubCompMovimentacao.FLD_DEST_CODISEOF) + " - " + tabSeof.getDescricao(dados.getDado(DBSubCompMovimentacao.FLD_DEST_CODISEOF))));
		}

		if (!dados.getDado(DBSubCompMovimentacao.FLD_DEST_CODIALMO).isEmpty())
		{
			TabAlmoxarifado tabAlmo = new TabAlmoxarifado();
			// Storeroom labels get a trailing colon that the other labels do not.
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.DEST_ALMOXARIFADO) + ":",
					dados.getDado(DBSubCompMovimentacao.FLD_DEST_CODIALMO) + " - " + tabAlmo.getDescricao(dados.getDado(DBSubCompMovimentacao.FLD_DEST_CODIALMO))));
		}

		if (!dados.getDado(DBSubCompMovimentacao.FLD_CODIMORE).isEmpty())
		{
			TabMotivoRetirada tabMoti = new TabMotivoRetirada();
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.MOTIVO_RETIRADA) ,
					dados.getDado(DBSubCompMovimentacao.FLD_CODIMORE) + " - " + tabMoti.getDescricao(dados.getDado(DBSubCompMovimentacao.FLD_CODIMORE))));
		}

		if (!dados.getDado(DBSubCompMovimentacao.FLD_CODIESTA).isEmpty())
		{
			TabEstado tabStatus = new TabEstado();
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.ESTADO),
					dados.getDado(DBSubCompMovimentacao.FLD_CODIESTA) + " - " + tabStatus.getDescricao(dados.getDado(DBSubCompMovimentacao.FLD_CODIESTA))));
		}

		if (!dados.getDado(DBSubCompMovimentacao.FLD_NUMESUBCOMP_COL).isEmpty())
		{
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.SUBCOMP_COL_NUMERO), dados.getDado(DBSubCompMovimentacao.FLD_NUMESUBCOMP_COL)));
			
		}

		if (!dados.getDado(DBSubCompMovimentacao.FLD_CTRLSUBCOMP_COL).isEmpty())
		{
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.SUBCOMP_COL_CONTROLE), dados.getDado(DBSubCompMovimentacao.FLD_CTRLSUBCOMP_COL)));
		}
		
		if(!dados.getDado(DBSubCompMovimentacao.FLD_ORIG_CODIPOMA).isEmpty())
		{
			TabPonto tabPonto = new TabPonto();
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.ORIG_PONTO),
					dados.getDado(DBSubCompMovimentacao.FLD_ORIG_CODIPOMA) + " - " + tabPonto.getDescricao(dados.getDado(DBSubCompMovimentacao.FLD_ORIG_CODIPOMA))));
		}

		if(!dados.getDado(DBSubCompMovimentacao.FLD_ORIG_CODISEOF).isEmpty())
		{
			TabSecao tabSecao = new TabSecao();
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.ORIG_SECAO),
					dados.getDado(DBSubCompMovimentacao.FLD_ORIG_CODISEOF) + " - " + tabSecao.getDescricao(dados.getDado(DBSubCompMovimentacao.FLD_ORIG_CODISEOF))));
		}

		if(!dados.getDado(DBSubCompMovimentacao.FLD_ORIG_CODIALMO).isEmpty())
		{
			TabAlmoxarifado tabAlmo = new TabAlmoxarifado();
			detalhes.add(DadosDetalheConsulta.add(tela.getString(R.string.ORIG_ALMOXARIFADO) + ":",
					dados.getDado(DBSubCompMovimentacao.FLD_ORIG_CODIALMO) + " - " + tabAlmo.getDescricao(dados.getDado(DBSubCompMovimentacao.FLD_ORIG_CODIALMO))));
		}
		return detalhes;
	}

	@Override // Interface DBConsulta
	public boolean customizaDadosConsulta(Context tela, DadosConsulta dados, String coluna, String valor)
	{
		// Called once per column. Only the eight lookup columns with non-blank values are
		// rewritten as "code - description", and those calls return true. Type, system, local and
		// control are cached in fields across calls, so within a row the type, system and local
		// columns must come before the number columns. A blank value returns false and clears the
		// matching cached system or local code.
		String codigo = (valor != null && !valor.trim().isEmpty()) ? valor : null;
		if (coluna.equalsIgnoreCase(FLD_CODISIST_COMP))
			this.compSist = codigo;
		else if (coluna.equalsIgnoreCase(FLD_CODILOCA_COMP))
			this.compLoca = codigo;
		else if (coluna.equalsIgnoreCase(FLD_CODISIST_SC))
			this.subcompSist = codigo;
		else if (coluna.equalsIgnoreCase(FLD_CODILOCA_SC))
			this.subcompLoca = codigo;

		if ((coluna.equalsIgnoreCase(FLD_TIPO_COMP) || 
				coluna.equalsIgnoreCase(FLD_CODISIST_COMP)|| coluna.equalsIgnoreCase(FLD_CODILOCA_COMP) || coluna.equalsIgnoreCase(FLD_NUMECOMP)||
				coluna.equalsIgnoreCase(FLD_CODISIST_SC) || coluna.equalsIgnoreCase(FLD_CODILOCA_SC) || 
				coluna.equalsIgnoreCase(FLD_NUMESUBCOMP_RET) || coluna.equalsIgnoreCase(FLD_NUMESUBCOMP_COL)) && valor != null && !valor.trim().isEmpty())
		{
			if (coluna.equalsIgnoreCase(FLD_TIPO_COMP))
			{
				if (this.tabTipo == null)
					this.tabTipo = new TabTipoComponente();
				
				// The raw code is cached before the description is appended, so the number lookups
				// later in the row use the code and not the display text.
				this.compTipo = valor;
				valor = valor + " - " + this.tabTipo.getDescricao(valor);
			}
			else if (coluna.equalsIgnoreCase(FLD_CODISIST_COMP))
			{
				if (this.tabSist == null)
					this.tabSist = new TabSistema();
				
				valor = valor + " - " + this.tabSist.getDescricao(valor);
			}
			else if (coluna.equalsIgnoreCase(FLD_CODILOCA_COMP))
			{
				if (this.tabLoca == null)
					this.tabLoca = new TabLocal();

				valor = valor + " - " + this.tabLoca.getDescricao(valor);
			}
			else if (coluna.equalsIgnoreCase(FLD_NUMECOMP))
			{
				if (this.tabAgre == null)
					this.tabAgre = new TabAgregado();

				if (this.tabMode == null)
					this.tabMode = new TabModeloAgregado();

				// Reset to "0" for every component number and replaced only when the agregado is
				// found with a model; a miss or an agregado without a model leaves "0" for the
				// removed-subcomponent lookup.
				this.compCtrl = "0";

				// compTipo is set only by a non-blank type and never cleared, so a row with a
				// blank type looks up with the previous row's type.
				Agregado agre = this.tabAgre.getAgregado(null, this.compTipo, this.compSist, this.compLoca, valor);
				if (agre != null && agre.getMode() != null)
				{
					this.compCtrl = agre.getCtrl();

					valor = valor + " - " + this.tabMode.getDescricao(agre.getMode());
				}
			}
			else if (coluna.equalsIgnoreCase(FLD_CODISIST_SC))
			{
				if (this.tabSist == null)
					this.tabSist = new TabSistema();

				valor = valor + " - " + this.tabSist.getDescricao(valor);
			}
			else if (coluna.equalsIgnoreCase(FLD_CODILOCA_SC))
			{
				if (this.tabLoca == null)
					this.tabLoca = new TabLocal();

				valor = valor + " - " + this.tabLoca.getDescricao(valor);
			}
			else if (coluna.equalsIgnoreCase(FLD_NUMESUBCOMP_RET) ||coluna.equalsIgnoreCase(FLD_NUMESUBCOMP_COL))
			{
				// O subcomponente de colocacao nao esta vinculado ao agregado
				if (coluna.equalsIgnoreCase(FLD_NUMESUBCOMP_COL))
					this.compCtrl = "0";
				
				if (this.tabSubAgre == null)
					this.tabSubAgre = new TabSubAgregado();

				if (this.tabSubMode == null)
					this.tabSubMode = new TabModeloSubAgregado();

				// Removed numbers are looked up under the component control from this row; because
				// the installed branch sets compCtrl to "0", a removed number handled after an
				// installed one in the same row would use "0".
				SubAgregado subAgre = this.tabSubAgre.getSubAgregado(this.compCtrl, this.compTipo, this.subcompSist, this.subcompLoca, valor);
				if (subAgre != null && subAgre.getMode() != null)
					valor = valor + " - " + this.tabSubMode.getDescricao(subAgre.getMode());
			}
			
			// Overwrites the row's value for this column with the code and description text built
			// above.
			dados.put(coluna, valor);
			
			return true;
		}
		else
			return false;
	}

	/**
	 * Builds map markers for forms in the selected date range, filtering on the start date DATA_I
	 * while the list filters on DATA_F. It passes the document, the start date and time, the
	 * component location columns and the subcomponent numbers as column groups to
	 * configuraFichasGPS, drawn with orange markers.
	 */
	@Override // Interface DBConsulta
	public List<FichaGPS> getConsultaGPS(Context tela, PersonalizacaoMapa filtros) throws Exception
	{
		String[] colunas = new String[] { 
				DBSubCompMovimentacao.FLD_DOCUMENTO, 
				DBSubCompMovimentacao.FLD_DATA_I, 
				DBSubCompMovimentacao.FLD_HORA_I, 
				DBSubCompMovimentacao.FLD_TIPO_COMP,
				DBSubCompMovimentacao.FLD_CODISIST_COMP,
				DBSubCompMovimentacao.FLD_CODILOCA_COMP,
				DBSubCompMovimentacao.FLD_NUMECOMP, 
				DBSubCompMovimentacao.FLD_NUMESUBCOMP_RET, 
				DBSubCompMovimentacao.FLD_NUMESUBCOMP_COL, 
				DBTab.FLD_GPS_LATITUDE, 
				DBTab.FLD_GPS_LONGITUDE
		};

		String[] aliasColunas = new String[] { 
				tela.getString(R.string.DOC), 
				tela.getString(R.string.DATA), 
				tela.getString(R.string.TIPO_SIST_LOCA_COMP), 
				tela.getString(R.string.SUBCOMP_RET_COL)
		};

		StringBuilder where = new StringBuilder();

		List<String> argumentos = new ArrayList<String>();

		// Unlike getConsulta, this filter writes into local builders, so it leaves the instance
		// whereFilter used by the list untouched.
		this.configuraFiltroData(tela, where, argumentos, DBSubCompMovimentacao.FLD_DATA_I, filtros.getSelectedFiltroData(), filtros.getSelectedDataInic(),
				                                                                               filtros.getSelectedDataFina());

		String[] argumentosArray = new String[argumentos.size()];
		// Copies the arguments in the order the date filter added them, matching their
		// placeholders in the clause.
		argumentos.toArray(argumentosArray);

		String[] dataHora = new String[] { DBSubCompMovimentacao.FLD_DATA_I,
				DBSubCompMovimentacao.FLD_HORA_I };

		String[] _localizacao = new String[] { DBSubCompMovimentacao.FLD_TIPO_COMP,
				DBSubCompMovimentacao.FLD_CODISIST_COMP,
				DBSubCompMovimentacao.FLD_CODILOCA_COMP, 
				DBSubCompMovimentacao.FLD_NUMECOMP };

		String[] _movimentacao = new String[] { DBSubCompMovimentacao.FLD_NUMESUBCOMP_RET,
				DBSubCompMovimentacao.FLD_NUMESUBCOMP_COL };


		return this.configuraFichasGPS(tela.getString(R.string.FICHA_SUBCOMP_MOVIMENTACAO), colunas, this.tabela, where.toString(), argumentosArray, DBSubCompMovimentacao.FLD_DOCUMENTO, aliasColunas, DBSubCompMovimentacao.FLD_DOCUMENTO,
				                                                                               dataHora, _localizacao, _movimentacao, FichaGPS.C_MARKER_ORANGE);
	}	
}
