/*
 * Stores batch elimination records in the ELIMINACAO_LOTE table, with their item rows in
 * ELIMINACAO_LOTE_ITEM reached through DBEliminacaoLoteItem, and serves them to the query, GPS map
 * and transmission screens. A record is built by getContentValues, which also keeps the collector,
 * date and time in instance fields. inserir then uses those fields to compose the CHAVE key once
 * the row has its autoincremented DOCUMENTO, so getContentValues must run on the same instance
 * before inserir. The start date and time set by novaFicha and the last-save timestamps are
 * static, so every instance shares them. recuperaEstruturaFichaTransmissao walks the header rows
 * and their pending items to build one transmission record per item, and the query methods build
 * filtered SQL for lists, details, items and map markers.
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
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabAlmoxarifado;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabEmpresa;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabMotivoEliminacao;
import br.com.selsaren.AG.table.TabPonto;
import br.com.selsaren.AG.table.TabSecao;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.AG.table.TabTipoComponente;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBConsultaComItens;
import br.com.selsaren.database.DBFoto;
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
 * Header table for batch elimination records; as a DBConsultaComItens it lets the query screen
 * open a header and list its item rows from ELIMINACAO_LOTE_ITEM.
 */
public class DBEliminacaoLote extends DBTab implements DBConsultaComItens {
	public final static String DB_ELIMINACAO_LOTE = "ELIMINACAO_LOTE";
	public final static String FLD_DOCUMENTO = "DOCUMENTO";
	public final static String FLD_CHAVE = "CHAVE";
	public final static String FLD_COLETOR = "COLETOR";
	public final static String FLD_CODIUSUA = "CODIUSUA";
	public final static String FLD_DATA_I = "DATAI";
	public final static String FLD_HORA_I = "HORAI";
	public final static String FLD_DATA_F = "DATAF";
	public final static String FLD_HORA_F = "HORAF";
	public final static String FLD_CODIFUNC = "CODIFUNC";
	public final static String FLD_CODIEMPR_DOC = "CODIEMPR_DOC";
	public final static String FLD_CODIPOMA = "CODIPOMA";
	public final static String FLD_CODISEOF = "CODISEOF";
	public final static String FLD_CODISIST = "CODISIST";
	public final static String FLD_CODILOCA = "CODILOCA";
	public final static String FLD_CODIALMO = "CODIALMO";

	/**
	 * Default column list handed to DBTab by the shorter constructors; the trailing GPS columns
	 * are declared by DBTab.
	 */
	public static final String[] COLUNAS = new String[] { 
			FLD_DOCUMENTO,
			FLD_CHAVE,
			FLD_COLETOR,
			FLD_DATA_I,
			FLD_HORA_I,
			FLD_DATA_F,
			FLD_HORA_F,
			FLD_CODIUSUA,
			FLD_CODIFUNC,
			FLD_CODIEMPR_DOC,
			FLD_CODIFUNC,	
			FLD_CODIPOMA,		
			FLD_CODISEOF,
			FLD_CODISIST,
			FLD_CODILOCA,
			FLD_CODIALMO,
			FLD_GPS_DATA,
			FLD_GPS_HORA,
			FLD_GPS_PRECISAO,
			FLD_GPS_PROVEDOR,
			FLD_GPS_LATITUDE,
			FLD_GPS_LONGITUDE};

	/**
	 * DOCUMENTO is an autoincrement primary key, so inserts leave it out and take the new id from
	 * the insert result; the GPS column definitions are appended from DBTab.DEFINICAO_COLUNAS_GPS.
	 */
	public static final String SCRIPT_DB_ELIMINACAO_LOTE = "CREATE TABLE IF NOT EXISTS "+DB_ELIMINACAO_LOTE+" ( "
			+ FLD_DOCUMENTO                		+" INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FLD_CHAVE 						+ " VARCHAR2(25), "
			+ FLD_COLETOR            	+ " INTEGER(5),   "
			+ FLD_CODIUSUA            	+ " INTEGER(10),  "
			+ FLD_DATA_I				+ " VARCHAR2(10), "
			+ FLD_HORA_I				+ " VARCHAR2(10), "
			+ FLD_DATA_F				+ " VARCHAR2(10), "
			+ FLD_HORA_F         	+ " VARCHAR2(10), "
			+ FLD_CODIFUNC           	+ " VARCHAR2(10), "
			+ FLD_CODIEMPR_DOC	        + " VARCHAR2(5),  "
			+ FLD_CODIPOMA          	+ " INTEGER(5),   "
			+ FLD_CODISEOF   	        + " INTEGER(5),   "
			+ FLD_CODISIST         	+ " INTEGER(5),   "
			+ FLD_CODILOCA   	        + " INTEGER(5),   "
			+ FLD_CODIALMO   	        + " VARCHAR2(5),  "
			+DEFINICAO_COLUNAS_GPS+" ); ";

	/**
	 * Start date and time used by the last record built, first set to the moment the class loads;
	 * getContentValues checks each new start against this pair and moves the start one minute past
	 * it when the check fails.
	 */
	private static String data_ultima_gravacao = DataHora.getDataAtual(); 
	private static String hora_ultima_gravacao = DataHora.getHoraAtual(false);

	/**
	 * Key parts captured by getContentValues and read by configuraChave during inserir; they stay
	 * null until getContentValues has run on this instance.
	 */
	private String keyColetor;
	private String keyData;
	private String keyHora;

	/**
	 * Key composed by the last successful insert; static, so every instance sees and overwrites
	 * the same value, and it is only replaced when the insert returns an id.
	 */
	public static String chave = null;	

	/**
	 * Lookup tables created on first use by customizaDadosConsulta and reused for later rows of
	 * the same instance.
	 */
	private TabSecao tabSeof;
	private TabPonto tabPoma;
	private TabSistema tabSist;
	private TabLocal   tabLoca;
	private TabTipoComponente tabTipo;
	private TabMotivoEliminacao tabElim;	

	/**
	 * Start date and time of the record being filled; novaFicha sets them and getContentValues may
	 * move them forward.
	 */
	public static String   dataInicial;
	public static String   horaInicial;	

	/**
	 * Stamps the current date and time as the start of a new record; call it when the record is
	 * opened, so the start differs from the end taken at save time.
	 */
	public static void novaFicha() {
		dataInicial = DataHora.getDataAtual();
		horaInicial = DataHora.getHoraAtual(false);			
	}


	/** Construtores da Classe */
	protected DBEliminacaoLote(DBConnection pConexao, String pTabela, String[] pColunas) {
		super(pConexao, pTabela, pColunas);
	}

	public DBEliminacaoLote(DBConnection pConexao, String pColunas[]) {
		this(pConexao, DB_ELIMINACAO_LOTE, pColunas);
	}

	public DBEliminacaoLote(DBConnection pConexao) {
		this(pConexao, COLUNAS);
	}

	/**
	 * Uses the connection returned by DBConnection.getInstance for the AG DDL and the default
	 * column list.
	 */
	public DBEliminacaoLote() {
		this(DBConnection.getInstance(new DBSqlDDL_AG()));
	}

	@Override
	public ContentValues getContentValues(Context context, FieldsFicha fields, Location localizacao) {
		// When Global.consisteDataHoraGravacaoFicha rejects the start against the last save, the
		// start becomes one minute after it; for example a last start of 10:00 gives a new start
		// of 10:01.
		if(!Global.consisteDataHoraGravacaoFicha(dataInicial, horaInicial, data_ultima_gravacao, hora_ultima_gravacao)){			
			DataHora dataHora = DataHora.adicionaMinutoInDataHora(data_ultima_gravacao, hora_ultima_gravacao,1);
			dataInicial = dataHora.data;
			horaInicial = dataHora.hora;
		}

		// The end of the record is the moment of saving.
		String dataFinal = DataHora.getDataAtual();       
		String horaFinal = DataHora.getHoraAtual(false);  

		//-- Tratamento para data maior que a data atual
		if(DataHora.comparaDataHora(dataFinal, horaFinal, dataInicial, horaInicial) == 2){
			// In the case flagged above the end takes the start values, so the stored end never
			// comes out before the stored start.
			dataFinal = dataInicial; horaFinal = horaInicial;
		}

		ContentValues values = new ContentValues();
		// The collector number is read from the configuration table on each call.
		values.put(FLD_COLETOR, new DBConfiguracao(new DBSqlDDL_AG()).getNumeroColetor());
		values.put(FLD_DATA_I, dataInicial);
		values.put(FLD_HORA_I, horaInicial);
		values.put(FLD_DATA_F, dataFinal);
		values.put(FLD_HORA_F, horaFinal);
		values.put(FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);

		// Seven values come back in the order of the listed field ids; position i goes into the
		// column set on the seventh line below it, so reordering the ids shifts every column.
		String[] valoresFieldsFixos = fields.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
				new Integer[]{8300, 8301, 8302, 8303, 8304, 8305, 8306}));

		configureContentValue(values, FLD_CODIEMPR_DOC,       valoresFieldsFixos[0]); //-- EMPRESA_DOC
		configureContentValue(values, FLD_CODIFUNC,     valoresFieldsFixos[1]); //-- MECANICO
		configureContentValue(values, FLD_CODIPOMA,       valoresFieldsFixos[2]); //-- PONTO
		configureContentValue(values, FLD_CODISEOF,       valoresFieldsFixos[3]); //-- SECAO
		configureContentValue(values, FLD_CODISIST,       valoresFieldsFixos[4]); //-- SISTEMA
		configureContentValue(values, FLD_CODILOCA,       valoresFieldsFixos[5]); //-- LOCAL
		configureContentValue(values, FLD_CODIALMO,       valoresFieldsFixos[6]); //-- ALMOXARIFADO

		// Fills the company column when the form left it empty.
		configuraValorAtributoEspecial(values, valoresFieldsFixos);

		// Remembered before the insert happens, so the next record is checked against this start
		// even if this insert fails.
		data_ultima_gravacao=dataInicial;
		hora_ultima_gravacao=horaInicial;

		//-- GPS
		configureGPSContentValue(values, localizacao);

		//-- Conclusão e atualização dos dados da Ficha 
		values.put(FLD_CHAVE, "");
		keyColetor = values.getAsString(FLD_COLETOR);					
		// The date is put in dd/MM/yyyy form so configuraChave can cut day, month and year at
		// fixed offsets.
		keyData    = DataHora.formataData(values.getAsString(FLD_DATA_I), "dd/MM/yyyy");		
		// configuraChave expects the hour text to have two digits, a separator, then the minutes.
		keyHora    = values.getAsString(FLD_HORA_I);

		return values;
	}

	@Override
	public long inserir(ContentValues valores) {
		long docto = super.inserir(valores);

		if (docto!=-1) {
			chave = configuraChave(docto);
		}

		int registrosAtualizados = atualizarChave(docto);

		if (registrosAtualizados<=0) {
			docto = -1;
		}

		return docto;
	}

	/**
	 * Builds "C", then the collector formatted by Global.formatString with fill "0" and size 4,
	 * then DOCUMENTO with size 9, then the date without slashes, then the hour without its
	 * separator; for example collector 7, document 123 and hour 14:30 give a key starting "C" and
	 * ending "1430" with the date digits in between.
	 */
	private String configuraChave(long docto) {
		String chaveTratada = "";

		chaveTratada+="C"; 
		chaveTratada+=br.com.selsaren.util.Global.formatString(keyColetor, "0", 4, 0);
		chaveTratada+=br.com.selsaren.util.Global.formatString(String.valueOf(docto), "0", 9, 0);      
		// Taking characters 0-1, 3-4 and 6 onward drops both slashes of dd/MM/yyyy, leaving
		// ddMMyyyy.
		chaveTratada+=keyData.substring(0, 2)+keyData.substring(3, 5)+keyData.substring(6);               
		// Characters 0-1 and everything from position 3 give HHMM for an HH:MM hour; if seconds
		// were present they would be kept together with their colon.
		chaveTratada+=keyHora.substring(0, 2)+keyHora.substring(3); //  HHMM   

		return chaveTratada;
	}
	
	/**
	 * Writes the static chave into the row whose DOCUMENTO matches and returns how many rows the
	 * update changed.
	 */
	private int atualizarChave(long docto) {
		ContentValues values = new ContentValues();

		values.put(FLD_CHAVE, chave);

		return atualizar(values, FLD_DOCUMENTO+" = ? ", new String[]{String.valueOf(docto)});
	}
	
	/**
	 * When the company column is still empty, takes the configured default company; if that
	 * default is 0, it uses the getDiv2 value of the mechanic chosen in the form instead.
	 */
	private void configuraValorAtributoEspecial(ContentValues values, String[] valoresFieldsFixos) {		
		//-- EMPRESA OS
		if(values.getAsString(FLD_CODIEMPR_DOC)==null){
			int emprPadrao = ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);
			
			if(emprPadrao==0){			
				String funcionario = values.getAsString(FLD_CODIFUNC);
																			
				configureContentValue(values, FLD_CODIEMPR_DOC, new TabMecanico().getMecanico(funcionario).getDiv2()); //-- EMPRESA_DOC
			}else{				
				configureContentValue(values, FLD_CODIEMPR_DOC, String.valueOf(emprPadrao));
			}
		}				
	}

	@Override
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoEnvio) {
		EstruturaFichaTransmissao estruturaFicha =null;
		ArrayList<HashMap<String, String>>itens =null;
		ArrayList<String> documentosRecuperados =null;		

		Cursor fichas = consultar(null, null, FLD_DOCUMENTO);		

		try{
			if (fichas.moveToFirst()) {								
				DBEliminacaoLoteItem dbItem = new DBEliminacaoLoteItem();
				// Documents that have items pending for this send type, as decided by
				// DBEliminacaoLoteItem.
				documentosRecuperados = dbItem.recuperaDocumentoEnvio(tipoEnvio);

				if (documentosRecuperados!=null && !documentosRecuperados.isEmpty()){
					estruturaFicha =new EstruturaFichaTransmissao();
					DBFoto dbFoto = new DBFoto(new  ConfiguracaoOnlineAG());
					String chave=null;
					String documento=null;

					do{
						chave = fichas.getString(fichas.getColumnIndex(FLD_CHAVE));
						documento = fichas.getString(fichas.getColumnIndex(FLD_DOCUMENTO));					

						// Headers whose DOCUMENTO is not in the pending list are skipped without
						// sending anything.
						if (!documentosRecuperados.isEmpty() && documentosRecuperados.contains(documento)){
							itens = dbItem.recuperaItens(tipoEnvio, documento);
							DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_AG());

							for (HashMap<String, String> item : itens) {

								// Item maps are keyed by numeric field ids written as strings.
								String tipo = item.get(String.valueOf(8350));
								String causaeliminacao=null, numero=null, controle=null, complemento=null, midiaVida=null, obs=null;
								String codAudio=null, codFoto=null, codVideo=null, codDesenho=null;

								// Only send type 0 reads the item details; for the other types
								// these stay null and end up as "0" in the record.
								if(tipoEnvio == 0){
									causaeliminacao = item.get(String.valueOf(8307));
									numero = item.get(String.valueOf(8351));
									controle = item.get(String.valueOf(8352));
									complemento = item.get(String.valueOf(8308));
									midiaVida = item.get(String.valueOf(8309));
									obs = item.get(String.valueOf(8310));

									if(obs==null)
										obs="";

									codAudio = item.get(String.valueOf(8353));
									codFoto = item.get(String.valueOf(8354));
									codVideo = item.get(String.valueOf(5255));
									codDesenho = item.get(String.valueOf(8356));
								}

								Vector<Object> registro = new Vector<>();

								//-- Cabeçalho: registro, tipo de ficha e tabela
								registro.addElement(1);
								registro.addElement(11);
								registro.addElement(2);
								registro.addElement(dbConfig.getNumeroColetor()); 
								registro.addElement(dbConfig.getIMEI()); 
								registro.addElement(Versao.getVersao()); 

								// Type 4 adds only the collector, types 1 and 2 add collector,
								// key, item type and version, type 0 adds the full record, and any
								// other type keeps just the common header.
								if(tipoEnvio == 4){
									registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_COLETOR))); 
								}
								else{
									if((tipoEnvio == 1) || (tipoEnvio == 2)){
										registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_COLETOR))); // COLETOR
										registro.addElement(chave); // CHAVE
										registro.addElement(tipo);
										registro.addElement(Versao.getVersao());
									}
									else{
										if(tipoEnvio == 0){
											/* IDENTIFICACAO */
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_COLETOR))); // COLETOR
											registro.addElement(chave); // CHAVE
											registro.addElement(tipo);

											/* RASTREABILIDADE E CONTROLE */
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_CODIUSUA))); // Codigo do usuario
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_DATA_I))); // Data inicial
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_HORA_I))); // Hora inicial
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_DATA_F))); // Data final
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_HORA_F))); // Hora final
											
											/* CAMPOS FIXOS */
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_CODIEMPR_DOC))); // Empresa DOCUMENTO
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_CODIFUNC))); // Mecanico
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_CODIPOMA))); // Código do Ponto
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_CODISEOF))); // Código da Secao
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_CODISIST))); // Código do Sistema
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_CODILOCA))); // Código do Local

											/* DADOS PRINCIPAIS */
											registro.addElement(causaeliminacao);
											registro.addElement(numero);
											registro.addElement(controle);
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_CODIALMO)));
											registro.addElement(complemento);
											registro.addElement(midiaVida);
											registro.addElement(obs);

											/* ANEXOS */
											TelaFotoUtil.recuperaRegistroFotoTransmissaoV2(dbFoto, registro, codAudio);
											TelaFotoUtil.recuperaRegistroFotoTransmissaoV2(dbFoto, registro, codFoto);
											TelaFotoUtil.recuperaRegistroFotoTransmissaoV2(dbFoto, registro, codVideo);
											TelaFotoUtil.recuperaRegistroFotoTransmissaoV2(dbFoto, registro, codDesenho);
											
											/* CAMPOS EXTRAS */
											registro.addElement(Versao.getVersao());
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_GPS_DATA)));
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_GPS_HORA)));
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_GPS_LATITUDE)));
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_GPS_LONGITUDE)));
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_GPS_PROVEDOR)));
											registro.addElement(fichas.getString(fichas.getColumnIndex(FLD_GPS_PRECISAO)));						
										}
									}
								}

								// The flag is appended for every send type, after whatever fields
								// that type added.
								registro.addElement("1");//-- Flag de registro completo, para sinalizar se envio completo ou apenas um campo.

								//Substitui os null por 0 do Vector
								int position;

								// Replaces every null, such as unset item fields or empty GPS
								// columns, with "0", searching again after each replacement until
								// none are left.
								while ((position = registro.indexOf(null)) > -1){
									registro.setElementAt("0", position);
								}

								// Registered under "2", the same value placed third in the record
								// header, grouped by item type.
								estruturaFicha.addRegistro(String.valueOf(2), tipo, registro);
							}
						}
					}while(fichas.moveToNext());
				}
			}else{
				// An empty table yields no structure, so the caller has nothing to send.
				estruturaFicha=null;
			}
		}finally{
			// The cursor is closed in the finally block, even when building a record throws.
			fichas.close();
		}

		return estruturaFicha;
	}


	@Override
	public RegistroTransmissao recuperaRegistroTransmissao(int tipoEnvio, Cursor consulta) {
		// This record type has no per-row transmission entry and always returns null.
		return null;
	}

	@Override
	public int[] recuperaSequenciaCamposValidacao() {				
		// No fields are listed for sequential validation.
		return new int[]{};
	}

	@SuppressWarnings("static-access")
	@Override
	public void eliminarRegistrosAntigos(int dias) throws Exception {
		// Removes records older than the given number of days, handing over this table, the item
		// table, DOCUMENTO as the column linking them and DATAI as the date column.
		eliminarRegistrosAntigosPaiFilho(dias, DBConnection.getInstance(new DBSqlDDL_AG()), this, new DBEliminacaoLoteItem(), FLD_DOCUMENTO, FLD_DATA_I);		
	}

	@Override
	public void limparDataBase(Context context) throws Exception {
		DBConnection conexao = DBConnection.getInstance(new DBSqlDDL_AG());	
		// The item table is cleared as the child of this table, through the same connection.
		DBTab[] dbLimparFilho = new DBTab[]{new DBEliminacaoLoteItem(conexao)};
		limparDataBase(context, conexao, this, dbLimparFilho);		

	}

	@Override
	public String getTituloConsulta(Context context) {
		return context.getString(R.string.FICHA_ELIMINACAO_LOTE);
	}

	@Override
	public boolean customizaDadosConsulta(Context context, DadosConsulta dadosConsulta, String coluna, String valorReal) {
		String valorLegivel = "";

		if((coluna.equalsIgnoreCase(FLD_CODIPOMA)   ||
				coluna.equalsIgnoreCase(FLD_CODISEOF)   ||
				coluna.equalsIgnoreCase(FLD_CODISIST)   ||
				coluna.equalsIgnoreCase(FLD_CODILOCA)   ||
				coluna.equalsIgnoreCase("TIPOCOMP") ||
				coluna.equalsIgnoreCase("CODIELIM") ||
				coluna.equalsIgnoreCase("ENTRA_MEDIA_VIDA")) && 
				valorReal != null && 
				!valorReal.trim().isEmpty()) {
			/** Ponto **/
			if (coluna.equalsIgnoreCase(FLD_CODIPOMA)) { 
				if (tabPoma==null) {
					tabPoma = new TabPonto();
				}
				valorLegivel = valorReal +" - "+	tabPoma.getDescricao(valorReal);
				/** Seção **/
			} else if (coluna.equalsIgnoreCase(FLD_CODISEOF)) { 
				if (tabSeof==null) {
					tabSeof = new TabSecao();
				}
				valorLegivel = valorReal + " - " + tabSeof.getDescricao(valorReal);
				/** Sistema **/
			} else if (coluna.equalsIgnoreCase(FLD_CODISIST)) {
				if (tabSist==null) {
					tabSist = new TabSistema();
				}
				valorLegivel = valorReal + " - " + tabSist.getDescricao(valorReal);
				/** Local **/
			} else if (coluna.equalsIgnoreCase(FLD_CODILOCA)){
				if (tabLoca==null) {
					tabLoca = new TabLocal();									
				}
				valorLegivel = valorReal + " - " +  tabLoca.getDescricao(valorReal);
				/** Tipo Componente **/
			} else if (coluna.equalsIgnoreCase("TIPOCOMP")){
				if (tabTipo==null) {
					tabTipo = new TabTipoComponente();
				}
				valorLegivel = valorReal + " - " + tabTipo.getDescricao(valorReal);		
				/** Eliminação **/
			} else if (coluna.equalsIgnoreCase("CODIELIM")) {
				if (tabElim==null) {
					tabElim = new TabMotivoEliminacao();
				}				
				valorLegivel = valorReal + " - " + tabElim.getDescricao(valorReal);
			}/** Media Vida**/
			else if (coluna.equalsIgnoreCase("ENTRA_MEDIA_VIDA")) {								
				// "1" is shown as G_BTN_SIM, and any other value is shown as G_BTN_NAO.
				if (valorReal.equalsIgnoreCase("1")){
					valorLegivel = context.getString(R.string.G_BTN_SIM); 
				} else {						
					valorLegivel = context.getString(R.string.G_BTN_NAO); 
				}
			}			
			dadosConsulta.put(coluna, valorLegivel);							

			return true;
		} else {
			return false;
		} 		
	}

	@Override
	public DadosConsulta getCamposExibicao(Context context) {
		DadosConsulta dadosExibicao = new DadosConsulta();

		dadosExibicao.put(context.getString(R.string.DOC),FLD_DOCUMENTO);
		// The date entry points at the date-time alias that getConsulta builds, not at a table
		// column.
		dadosExibicao.put(context.getString(R.string.DATA),context.getString(R.string.ALIAS_DATA_HORA_I));
		dadosExibicao.put("QUEBRA_LINHA_1", "");
		dadosExibicao.put(context.getString(R.string.PONTO),FLD_CODIPOMA); 
		dadosExibicao.put("QUEBRA_LINHA_2", "");
		dadosExibicao.put(context.getString(R.string.SECAO),FLD_CODISEOF);
		dadosExibicao.put("QUEBRA_LINHA_3", "");
		dadosExibicao.put(context.getString(R.string.SISTEMA),FLD_CODISIST);
		dadosExibicao.put("QUEBRA_LINHA_4", "");
		dadosExibicao.put(context.getString(R.string.LOCAL),FLD_CODILOCA);

		return dadosExibicao;
	}


	@Override
	public DadosConsulta getCamposOrdenacao(Context context) {
		DadosConsulta dadosOrdenacao = new DadosConsulta();

		// The values are ORDER BY fragments: newest document first, or by end date.
		dadosOrdenacao.put(context.getString(R.string.DOCUMENTO), FLD_DOCUMENTO+" DESC");
		dadosOrdenacao.put(context.getString(R.string.DATA), FLD_DATA_F);

		return dadosOrdenacao;
	}

	/********************************************************************************************************
	 ***********************************  Métodos Responsáveis pela Consulta ********************************
	 *******************************************************************************************************/

	@Override
	public ArrayList<DadosConsulta> getConsulta(Context context,
			FiltrosSelecionados filtros) throws Exception {
		// Unpacks the selected filters and delegates to the full getConsulta below.
		return getConsulta(context,                           				
				filtros.tipoData               ,       			
				filtros.dataInicial            ,           		
				filtros.dataFinal              ,           		 
				filtros.situacao               ,          		 
				filtros.ordenacao              ,          		 
				filtros.filtro1                ,           		 
				filtros.filtro2                ); 
	}

	@Override
	public ArrayList<DadosConsulta> getConsulta(Context context,
			String tipoData,
			String dataInicial,
			String dataFinal,
			String situacao,
			String dadoOrdenacao,
			String filtro1,
			String filtro2) throws Exception{		
		// Selects every table column plus two aliases that join date and hour as "date - hour" for
		// the list display.
		String[] abrangencia = {	
				DB_ELIMINACAO_LOTE+".*",
				FLD_DATA_I+" || ' - ' || "+FLD_HORA_I+" AS \""+ context.getString(R.string.ALIAS_DATA_HORA_I) + "\"",
				FLD_DATA_F+" || ' - ' || "+FLD_HORA_F+" AS \""+ context.getString(R.string.ALIAS_DATA_HORA_F) + "\""
		};

		// whereFilter and whereValues are inherited fields rebuilt on each call;
		// configuraFiltroData and configuraFiltroStatusEnvio append to them, so clauses and values
		// keep the same order.
		whereFilter = new StringBuffer();
		whereValues = new ArrayList<String>();		

		configuraFiltroData(context, FLD_DATA_F, tipoData, dataInicial, dataFinal);

		// ---- Filtro 1 ----
		if ((getFieldNameFiltro1() != null)&&(filtro1!=null)&&(!filtro1.isEmpty())) {
			whereFilter.append (" AND "+ getFieldNameFiltro1() + " = ? ");
			whereValues.add(filtro1);
		}

		// ---- Filtro 2 ----
		if ((getFieldNameFiltro2() != null)&&(filtro2!=null)&&(!filtro2.isEmpty())) {
			whereFilter.append (" AND "+ getFieldNameFiltro2() + " = ? ");
			whereValues.add(filtro2);
		}		

		// ---- Campos adicionados pelos registros DBEliminacaoLoteItem
		whereFilter.append(" AND "+DB_ELIMINACAO_LOTE+"."+FLD_DOCUMENTO+" IN (SELECT "+"ELIMINACAO_LOTE_ITEM"+"."+FLD_DOCUMENTO+" "+
				" FROM "+"ELIMINACAO_LOTE_ITEM"+
				" WHERE "+"ELIMINACAO_LOTE_ITEM"+"."+FLD_DOCUMENTO+" > 0 ");

		// ---- Filtro 3 ----
		configuraFiltroStatusEnvio(context, DBEliminacaoLoteItem.FLD_ENVIO, situacao);

		whereFilter.append(")");


		// ---- VETOR ----
		String[] selectionArgs = new String[whereValues.size()]; 

		// Copies the values in the same order as their ? placeholders in whereFilter.
		for(int i=0; i<whereValues.size(); i ++) {
			selectionArgs[i] = (String)whereValues.get(i);
		} 

		return configuraDadosConsulta(context, abrangencia,                 
				DB_ELIMINACAO_LOTE,
				whereFilter.toString(), 
				selectionArgs, 
				dadoOrdenacao);

	}

	@Override
	public ArrayList<DadosConsulta> getConsultaBT(Context context,
			ArrayList<String[]> itens) throws Exception {
		// N/A	
		return null;
	}

	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhes(Context context,DadosConsulta dadosConsulta) {				
		ArrayList<DadosDetalheConsulta> detalhes = new ArrayList<DadosDetalheConsulta>();
		
		detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.DOCUMENTO),    dadosConsulta.getDado(FLD_DOCUMENTO)));
		
		if ((dadosConsulta.getDado(FLD_CODIEMPR_DOC) != null)
				&&(!dadosConsulta.getDado(FLD_CODIEMPR_DOC).trim().isEmpty())
				&&(!dadosConsulta.getDado(FLD_CODIEMPR_DOC).equalsIgnoreCase("0"))) {
			detalhes.add(DadosDetalheConsulta.add(
					context.getString(R.string.EMPRESA), dadosConsulta.getDado(FLD_CODIEMPR_DOC) + " - " + new TabEmpresa().getDescricao(dadosConsulta.getDado(FLD_CODIEMPR_DOC))));
		}							 					
		
		detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.CHAVE),        dadosConsulta.getDado(FLD_CHAVE)));

		detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.DTHR_INICIAL), dadosConsulta.getDado(FLD_DATA_I)+" - "+dadosConsulta.getDado(FLD_HORA_I)));
		detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.DTHR_FINAL),   dadosConsulta.getDado(FLD_DATA_F)+" - "+dadosConsulta.getDado(FLD_HORA_F)));

		detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.FUNCIONARIO),   dadosConsulta.getDado(FLD_CODIFUNC)+" - "+ new TabMecanico().getDescricao(dadosConsulta.getDado(FLD_CODIFUNC))));		
		detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.PONTO),         dadosConsulta.getDado(FLD_CODIPOMA)));    
		detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.SECAO),         dadosConsulta.getDado(FLD_CODISEOF)));    
		detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.SISTEMA),       dadosConsulta.getDado(FLD_CODISIST)));    
		detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.LOCAL),         dadosConsulta.getDado(FLD_CODILOCA)));    

		//Almoxarifado
		if(!dadosConsulta.getDado(FLD_CODIALMO).isEmpty()){
			detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.ALMOXARIFADO) + ":", dadosConsulta.getDado(FLD_CODIALMO) + " - " + new TabAlmoxarifado().getDescricao(dadosConsulta.getDado(FLD_CODIALMO))));
		}

		return detalhes;
	}

	@Override
	public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context,DadosConsulta dadosConsulta) {
		return null;
	}

	@Override
	public String getDocumento(DadosConsulta dadosConsulta) {	
		// The list rows carry DOCUMENTO under its own column name, so it is read back directly.
		return dadosConsulta.getDado(FLD_DOCUMENTO);
	}

	@Override
	public Impressao getImpressao(DadosConsulta imprimir) {
		return null;
	}

	@Override
	public int getLayoutCabecalho() {		
		return 0;
	}

	@Override
	public int getMenuConsulta() {		
		return R.menu.menu_consulta_itens;
	}

	/*******************************************************************************************************
	 ************************************  Métodos Responsáveis pelos ITENS ********************************
	 *******************************************************************************************************/	

	@Override
	public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {		
		DadosConsulta configuracaoFicha = new DadosConsulta();
		configuracaoFicha.put(context.getString(R.string.CP_TIPO),"TIPOCOMP");
		configuracaoFicha.put("QUEBRA_LINHA_1", "");	
		configuracaoFicha.put(context.getString(R.string.CP_NUMERO),"NUMECOMP");
		configuracaoFicha.put("QUEBRA_LINHA_2", "");	
		configuracaoFicha.put(context.getString(R.string.CP_CONTROLE),"CTRLCOMP");
		configuracaoFicha.put("QUEBRA_LINHA_3", "");
		configuracaoFicha.put(context.getString(R.string.M_ELIMINACAO),"CODIELIM");
		configuracaoFicha.put("QUEBRA_LINHA_4", "");
		configuracaoFicha.put(context.getString(R.string.MEDIA_VIDA),"ENTRA_MEDIA_VIDA");
		configuracaoFicha.put("QUEBRA_LINHA_5", "");
		configuracaoFicha.put(context.getString(R.string.OBS),"OBS");
		
		HashMap<String, DadosConsulta> dadosExibicao = new HashMap<String, DadosConsulta>();
		dadosExibicao.put(context.getString(R.string.ITEM),configuracaoFicha);
		
		return dadosExibicao;
	}

	@Override
	public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String documento, String envio) throws Exception{
		HashMap<String, ArrayList<DadosConsulta>> itens = new HashMap<String, ArrayList<DadosConsulta>>();
		/** Colunas a serem apresentadas na consulta **/
		String colunas[] = { 
				"NUMECOMP",
				"CTRLCOMP",
				"TIPOCOMP",								
				"CODIELIM",
				"ENTRA_MEDIA_VIDA",
				"OBS",
				"DOCUMENTO",
				"ID"
		};

		/** Filtro da consulta **/
		StringBuffer where = new StringBuffer();

		/** Filtro por Documento **/
		where.append(FLD_DOCUMENTO+" = ? ");

		/** Filtro por Status de envio **/
		where.append("AND "+DBEliminacaoLoteItem.FLD_ENVIO+" <> ?");

		/** Configuração dos dados para filtrar **/
		String selectionArgs[] = new String[] { 
				documento, 
				envio
		};

		/** Ordenação **/
		String ordenacao = "ID";

		try{
			ArrayList<DadosConsulta> lista = configuraDadosConsulta(context, colunas, "ELIMINACAO_LOTE_ITEM", where.toString(), selectionArgs, ordenacao); 
			itens.put(context.getString(R.string.ITEM), lista);
		}catch(Exception f){
			itens.put(context.getString(R.string.ITEM), null);
		}

		return itens;
	}

	@Override
	public DadosConsulta getCamposExibicaoBT(Context context) {
		// The Bluetooth list shows the same fields as the normal list.
		return getCamposExibicao(context);
	}

	@Override
	public ContentValues getContentValues(long docto, Hashtable<String, String> registro) {
		// N/A
		return null;
	}

	@Override
	public List<FichaGPS> getConsultaGPS(Context context,PersonalizacaoMapa configuracaoMapa) throws Exception {

		String[] colunas = { 
				DBEliminacaoLote.FLD_DOCUMENTO,
				DBEliminacaoLote.FLD_DATA_I,
				DBEliminacaoLote.FLD_HORA_I,
				DBEliminacaoLote.FLD_CODIPOMA,
				DBEliminacaoLote.FLD_CODISEOF,
				DBEliminacaoLote.FLD_CODISIST,
				DBEliminacaoLote.FLD_CODILOCA,
				DBTab.FLD_GPS_LATITUDE,
				DBTab.FLD_GPS_LONGITUDE
		};

		String[] legendaValores = {
				context.getString(R.string.DOC),
				context.getString(R.string.DATA),
				context.getString(R.string.POMA_SEOF),
				context.getString(R.string.SIST_LOCA)
		};

		StringBuilder where = new StringBuilder();
		List<String> valores = new ArrayList<String>();

		configuraFiltroData(context, where, valores, DBEliminacaoLote.FLD_DATA_I, configuracaoMapa.getSelectedFiltroData(), configuracaoMapa.getSelectedDataInic(), configuracaoMapa.getSelectedDataFina());

		String[] selectionArgs = new String[valores.size()];
		// toArray fills the presized array in list order, matching the placeholders added by
		// configuraFiltroData.
		valores.toArray(selectionArgs);

		String[] camposData = {DBEliminacaoLote.FLD_DATA_I, DBEliminacaoLote.FLD_HORA_I};    		
		String[] camposPoma = {DBEliminacaoLote.FLD_CODIPOMA, DBEliminacaoLote.FLD_CODISEOF};
		String[] camposSist = {DBEliminacaoLote.FLD_CODISIST, DBEliminacaoLote.FLD_CODILOCA};
		
		return configuraFichasGPS(context.getString(R.string.FICHA_ELIMINACAO_LOTE), colunas, tabela, where.toString(), selectionArgs, DBEliminacaoLote.FLD_DOCUMENTO, legendaValores, DBEliminacaoLote.FLD_DOCUMENTO, camposData, camposPoma, camposSist, FichaGPS.C_MARKER_AZURE);
	}

	@Override
	public String getTitleFiltro1(Context context) {
		return null;
	}

	@Override
	public int getFieldIDFiltro1() {
		return 0;
	}

	@Override
	public String getFieldNameFiltro1() {
		return null;
	}

	@Override
	public void consisteFiltro1(Context context, String key1) throws Exception {
	}

	@Override
	public String getDescricaoFiltro1(String chave) {
		return null;
	}

	@Override
	public String getTitleFiltro2(Context context) {
		return null;
	}

	@Override
	public int getFieldIDFiltro2() {
		return 0;
	}

	@Override
	public String getFieldNameFiltro2() {
		return null;
	}

	@Override
	public void consisteFiltro2(Context context, String key2) throws Exception {
	}

	@Override
	public String getDescricaoFiltro2(String chave) {
		return null;
	}

	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context,DadosConsulta dadosConsulta) {
		// N/A
		return null;
	}

	@Override
	public DadosFotoConsulta getDadosFotoConsulta(Context context,DadosConsulta dadosConsulta) {
		// N/A
		return null;
	}

	@Override
	public int getMenuConsultaItem() {
		return R.menu.menu_consulta_item_foto;
	}

	@Override
	public int getVersaoConsulta() {
		// Tells the query screen which version of its layout to use with this record.
		return 3;
	}

	@Override
	public View getViewItemPersonalizada(Context context, DadosConsulta dadosConsulta) {
		return null;
	}

	@Override
	public String getLegenda(Context context) {
		return null;
	}

	@Override
	public boolean onContextMenuItemSelected(ListaConsulta activityConsulta, int itemID) {
		return false;
	}


	/*******************************************************************************************************
	 ************************************  Métodos Construtores da Classe  *********************************
	 *******************************************************************************************************/	

	private DBEliminacaoLote(Parcel in) {
		super(in);
	}

	/**
	 * createFromParcel builds the object through the default constructor on the shared connection.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public DBEliminacaoLote createFromParcel(Parcel in) {
			return new DBEliminacaoLote();
		}

		@Override
		public DBEliminacaoLote[] newArray(int size) {
			return new DBEliminacaoLote[size]; 
		} 
	};

	@Override
	public DadosFotoConsulta getDadosFotoConsultaItem(Context context, DadosConsulta dadosConsulta) {
		// Reads DOCUMENTO and ID from the item row; Integer.parseInt throws NumberFormatException
		// if either is missing or not numeric.
		return new DadosFotoConsulta(2, Integer.parseInt(dadosConsulta.getDado("DOCUMENTO")), Integer.parseInt(dadosConsulta.getDado("ID")), context.getString(R.string.FICHA_ELIMINACAO_LOTE), new ConfiguracaoOnlineAG());		
	}
}
