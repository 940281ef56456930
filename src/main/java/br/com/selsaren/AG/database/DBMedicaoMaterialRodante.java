/*
 * Keeps measurement forms in a local SQLite table, each form owning a set of item rows in
 * DBMedicaoMaterialRodanteItem that share its DOCUMENTO number, and serves those forms to query
 * screens, the map view and transmission. A form is created open by getContentValues, which merges
 * screen fields, an equipment lookup and the equipment's side 1 and side 2 records, then passes
 * through atualizar and atualizarObservacao while open. finalizaFicha closes it and marks its
 * items for sending, after which recuperaEstruturaFichaTransmissao packs closed forms into
 * transmission records. excluirFicha, eliminarRegistrosAntigos and limparDataBase remove items
 * before forms inside a connection transaction. The static start date and time set by novaFicha
 * are shared by every instance and read back by getContentValues.
 */
package br.com.selsaren.AG.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.Versao;
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodante;
import br.com.selsaren.AG.model.Frota;
import br.com.selsaren.AG.model.FrotaMaterialRodante;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabEquipamento;
import br.com.selsaren.AG.table.TabFrotaMaterialRodante;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBTab;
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
import br.com.selsaren.util.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class DBMedicaoMaterialRodante extends DBTab implements DBConsulta {

	/**
	 * Table name, also used as the query target in recuperaListDadosFichaMedicaoMaterialRodante
	 * and as the prefix of the "*" projection in getConsulta.
	 */
	public static final String DB_MEDICAO_MATERIAL_RODANTE = "DB_MEDICAO_MATERIAL_RODANTE";
	public static final String FLD_COLETOR = "COLETOR";
	public static final String FLD_CHAVE = "CHAVE";
	public static final String FLD_DOCUMENTO = "DOCUMENTO";
	public static final String FLD_STATUS = "STATUS";
	public static final String FLD_DATAI = "DATAI";
	public static final String FLD_HORAI = "HORAI";
	public static final String FLD_DATAF = "DATAF";
	public static final String FLD_HORAF = "HORAF";
	public static final String FLD_CODIEMPR_DOC = "CODIEMPR_DOC";
	public static final String FLD_CODIFUNC = "CODIFUNC";
	public static final String FLD_IDEQUI = "IDEQUI";
	public static final String FLD_CODIESPE = "CODIESPE";
	public static final String FLD_CODIEMPR = "CODIEMPR";
	public static final String FLD_CODITERC = "CODITERC";
	public static final String FLD_NUMEEQUI = "NUMEEQUI";
	public static final String FLD_CODIMTMD = "CODIMTMD";
	public static final String FLD_OBS = "OBS";
	public static final String FLD_LD_AGRECTRL = "LD_AGRECTRL";
	public static final String FLD_LD_NUMEAGRE = "LD_NUMEAGRE";
	public static final String FLD_LD_CODISIST = "LD_CODISIST";
	public static final String FLD_LD_CODILOCA = "LD_CODILOCA";
	public static final String FLD_LD_AGREMODE = "LD_AGREMODE";
	public static final String FLD_LE_AGRECTRL = "LE_AGRECTRL";
	public static final String FLD_LE_NUMEAGRE = "LE_NUMEAGRE";
	public static final String FLD_LE_CODISIST = "LE_CODISIST";
	public static final String FLD_LE_CODILOCA = "LE_CODILOCA";
	public static final String FLD_LE_AGREMODE = "LE_AGREMODE";
	public static final String FLD_CODIUSUA = "CODIUSUA";
	public static final String FLD_QTD_IT = "QTD_IT";
	
	/**
	 * Values stored in STATUS; every filter in this class and the CASE text built in getConsulta
	 * compare against these two numbers, so changing them changes which stored rows count as open
	 * or closed.
	 */
	public static int FICHA_ABERTA = 0;
	public static int FICHA_ENCERRADA = 1;
	
	/**
	 * DOCUMENTO is an AUTOINCREMENT primary key, so SQLite assigns document numbers on insert and
	 * getContentValues never sets it; the GPS and send columns come from the DBTab definitions,
	 * and any column added here must also be added to COLUNAS.
	 */
	public static final String SCRIPT_DB_MEDICAO_MATERIAL_RODANTE = "CREATE TABLE DB_MEDICAO_MATERIAL_RODANTE ( "
			+ FLD_DOCUMENTO 		+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FLD_COLETOR 			+ " INTEGER(5),   "
			+ FLD_CHAVE 			+ " VARCHAR2(40), "
			+ FLD_DATAI 			+ " VARCHAR2(10), "
			+ FLD_HORAI 			+ " VARCHAR2(10), "
			+ FLD_DATAF 			+ " VARCHAR2(10), "
			+ FLD_HORAF 			+ " VARCHAR2(10), "
			+ FLD_CODIFUNC 			+ " VARCHAR2(10), "
			+ FLD_CODIEMPR_DOC 		+ " VARCHAR2(5),  "
			+ FLD_IDEQUI 			+ " INTEGER(5),   "
			+ FLD_CODIESPE 			+ " INTEGER(5),   "
			+ FLD_CODIEMPR 			+ " VARCHAR2(5),  "
			+ FLD_CODITERC 			+ " VARCHAR2(10), "
			+ FLD_NUMEEQUI 			+ " VARCHAR2(10), "
			+ FLD_CODIMTMD			+ " INTEGER(5),   "
			+ FLD_OBS 				+ " VARCHAR2(250),"
			+ FLD_LD_AGRECTRL 		+ " INTEGER(9),   "
			+ FLD_LD_NUMEAGRE 		+ " VARCHAR2(20), "
			+ FLD_LD_CODISIST 		+ " INTEGER(5),   "
			+ FLD_LD_CODILOCA 		+ " INTEGER(5),   "
			+ FLD_LD_AGREMODE 		+ " INTEGER(5),   "
			+ FLD_LE_AGRECTRL 		+ " INTEGER(9),   "
			+ FLD_LE_NUMEAGRE 		+ " VARCHAR2(20), "
			+ FLD_LE_CODISIST 		+ " INTEGER(5),   "
			+ FLD_LE_CODILOCA 		+ " INTEGER(5),   "
			+ FLD_LE_AGREMODE 		+ " INTEGER(5),   "
			+ FLD_CODIUSUA 			+ " INTEGER(10),  "
			+ FLD_QTD_IT			+ " INTEGER(3),   "
			+ FLD_STATUS 			+ " INTEGER(1),   "
			+ DEFINICAO_COLUNAS_GPS + ", "
			+ DEFINICAO_COLUNAS_ENVIO
			+ "   ); ";
	
	/**
	 * Column list handed to DBTab; it mirrors the CREATE script, including the inherited GPS,
	 * ENVIO and VALIDA names, so both must be edited together.
	 */
	private static final String COLUNAS[] = { FLD_DOCUMENTO, FLD_COLETOR, FLD_CHAVE, FLD_DATAI, FLD_HORAI, 
		FLD_DATAF, FLD_HORAF, FLD_CODIFUNC, FLD_CODIEMPR_DOC, FLD_IDEQUI, FLD_CODIESPE,
		FLD_CODIEMPR, FLD_CODITERC, FLD_NUMEEQUI, FLD_CODIMTMD, FLD_OBS, 
		FLD_LD_AGRECTRL, FLD_LD_NUMEAGRE, FLD_LD_CODISIST, FLD_LD_CODILOCA,
		FLD_LD_AGREMODE, FLD_LE_AGRECTRL, FLD_LE_NUMEAGRE, FLD_LE_CODISIST,
		FLD_LE_CODILOCA, FLD_LE_AGREMODE, FLD_CODIUSUA, FLD_QTD_IT,
		FLD_STATUS, FLD_GPS_DATA, FLD_GPS_HORA, FLD_GPS_PRECISAO, FLD_GPS_PROVEDOR,
		FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE, FLD_ENVIO, FLD_VALIDA
	};
	
	
	/**
	 * Initialised at class load with the current date and time, then overwritten by
	 * getContentValues with the start stamp of each newly built form.
	 */
	private static String data_ultima_gravacao = DataHora.getDataAtual();
	private static String hora_ultima_gravacao = DataHora.getHoraAtual(false);
	
	public static String chave = null;
	/**
	 * Shared by all instances; whichever call to novaFicha ran last defines the start date and
	 * time that getContentValues writes.
	 */
	public static String dataInicial;
	public static String horaInicial;
	public static String documento = null;	
	/**
	 * Stamps the current date and time into the shared start fields; getContentValues calls it
	 * first so DATAI and HORAI reflect when the form values were built, not when the class loaded.
	 */
	public static void novaFicha() {
		dataInicial = DataHora.getDataAtual();
		horaInicial = DataHora.getHoraAtual(false);
	}
	
	
	// Construtores
	public DBMedicaoMaterialRodante(DBConnection connection) {
		// Uses the full column list on the default table.
		this(connection, COLUNAS);
	}
	
	/**
	 * Lets a subclass reuse this logic against another table name and column set.
	 */
	protected DBMedicaoMaterialRodante(DBConnection connection, String tabela, String[] colunas) {
		super(connection, tabela, colunas);
	}
	
	public DBMedicaoMaterialRodante(DBConnection connection, String[] colunas) {
		this(connection, DB_MEDICAO_MATERIAL_RODANTE, colunas);
	}
	
	/**
	 * Gets the shared connection from DBConnection.getInstance with the AG DDL; the Parcelable
	 * creator below also builds instances this way.
	 */
	public DBMedicaoMaterialRodante() {
		this(DBConnection.getInstance(new DBSqlDDL_AG()));
	}
	
	public DBMedicaoMaterialRodante(DBSqlDDL sqlDDL) {
		this(DBConnection.getInstance(sqlDDL));
	}
	
	@Override
	public long inserir(ContentValues valores){
		return super.inserir(valores);
	}	
	
	/**
	 * Open forms, newest first because the shared query orders by DOCUMENTO DESC; returns null,
	 * not an empty list, when there are none.
	 */
	public ArrayList<DadosFichaMedicaoMaterialRodante> getListDadosFichaMedicaoMaterialRodanteAberto() {
		String selection = FLD_STATUS + " = ? ";
		String[] selectionArgs = { String.valueOf(FICHA_ABERTA) };
		return this.getListDadosFichaMedicaoMaterialRodante(selection, selectionArgs);
	}
	
	/**
	 * Same as the open variant but for closed forms, again null when nothing matches.
	 */
	public ArrayList<DadosFichaMedicaoMaterialRodante> getListDadosFichaMedicaoMaterialRodanteEncerrado() {
		String selection = FLD_STATUS + " = ? ";
		String[] selectionArgs = { String.valueOf(FICHA_ENCERRADA) };
		return this.getListDadosFichaMedicaoMaterialRodante(selection, selectionArgs);
	}
	
	/**
	 * LISTA TODAS OS DADOS DE TODAS AS FICHAS DE RODANTE COM BASE NOS CRITERIOS DE UMA SELEVÃO QUALQUER
	 */
	private ArrayList<DadosFichaMedicaoMaterialRodante> getListDadosFichaMedicaoMaterialRodante(String selection, String[] selectionArgs) {
		return this.recuperaListDadosFichaMedicaoMaterialRodante(selection, selectionArgs);
	}
	
	
	// LISTA APENAS OS DOCUMENTOS DE FICHAS DE MEDICAÇÔES DE MATERIAL RODANTE ENCERRADOS
	public ArrayList<String> getListDocumentoEncerrado() {
		// Returns null when no closed form exists, so callers must check for null rather than for
		// an empty list; each document number is converted with String.valueOf, e.g. 42 becomes
		// "42".
		ArrayList<DadosFichaMedicaoMaterialRodante> listaDadosFichaMedicaoMaterialRodante = getListDadosFichaMedicaoMaterialRodante(FLD_STATUS + " = ? ", new String[] { String.valueOf(FICHA_ENCERRADA) });
		if (listaDadosFichaMedicaoMaterialRodante == null || listaDadosFichaMedicaoMaterialRodante.isEmpty()){
			return null;
		}
		ArrayList<String> listaDocumentoEncerrado = new ArrayList<String>();
		for (DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante : listaDadosFichaMedicaoMaterialRodante) {
			listaDocumentoEncerrado.add(String.valueOf(dadosFichaMedicaoMaterialRodante.getNumeDocu()));
		}			
		return listaDocumentoEncerrado;
	}

	
	public DadosFichaMedicaoMaterialRodante getDadosFichaMedicaoMaterialRodanteByDoc(long numeDocu) {
		// Filtering on the primary key yields at most one row, so get(0) is the only possible
		// match.
		ArrayList<DadosFichaMedicaoMaterialRodante> listDadosFichaMedicaoMaterialRodante = recuperaListDadosFichaMedicaoMaterialRodante(FLD_DOCUMENTO + " = ?", new String[] { String.valueOf(numeDocu) });
		if (listDadosFichaMedicaoMaterialRodante == null || listDadosFichaMedicaoMaterialRodante.isEmpty())
			return null;
		
		DadosFichaMedicaoMaterialRodante ficha = listDadosFichaMedicaoMaterialRodante.get(0);
		
		// configura a quantidade de itens
		DBMedicaoMaterialRodanteItem dbMedicaoMaterialRodanteItem = new DBMedicaoMaterialRodanteItem();
		// Only this lookup fills the item count info; forms returned by the list methods do not
		// carry it.
		ficha.setInfoQtdItens(dbMedicaoMaterialRodanteItem.getInfoQtdItens(ficha.getNumeDocu(), "0", false, false));
		
		return ficha;
	}
	
	/**
	 * LOCALIZA UMA FICHA DE MEDICAÇÃO ABERTA COM BASE NA EQUIPAMENTO
	 * 
	 * @param equipamento
	 * @return dados da ficha de medicão, null - quando não existir ou houver erro
	 */
	public DadosFichaMedicaoMaterialRodante locateFichaMedicaoAbertaByFrota(Frota equipamento) {
		// A null equipment, a blank id or the id "0" returns null without touching the database.
		if (equipamento == null || equipamento.getIdequi().trim().isEmpty() || equipamento.getIdequi().equalsIgnoreCase("0"))
			return null;
		
		final String selection = FLD_STATUS + " = ? AND " + FLD_IDEQUI + " = ?";
		final String selectionArgs[] = new String[] { String.valueOf(FICHA_ABERTA), equipamento.getIdequi() };
		ArrayList<DadosFichaMedicaoMaterialRodante> listDadosFichaMedicaoMaterialRodante = getListDadosFichaMedicaoMaterialRodante(selection, selectionArgs);
		if (listDadosFichaMedicaoMaterialRodante == null || listDadosFichaMedicaoMaterialRodante.isEmpty())
			return null;
		
		// If several open forms exist for the same equipment, the DESC ordering makes this the one
		// with the highest document number.
		return listDadosFichaMedicaoMaterialRodante.get(0);
	}
	
	/**
	 * Shared reader for every lookup: a null projection selects all columns, ordering is by
	 * DOCUMENTO DESC, and the result is null when no row matches or any exception occurs,
	 * otherwise a non-empty list.
	 */
	private ArrayList<DadosFichaMedicaoMaterialRodante> recuperaListDadosFichaMedicaoMaterialRodante(final String selection, final String[] selectionArgs) {
		ArrayList<DadosFichaMedicaoMaterialRodante> listaDadosFichaMedicoMaterialRodante = new ArrayList<DadosFichaMedicaoMaterialRodante>();
		Cursor cursor = null;
		try {
			cursor = sql.query(DB_MEDICAO_MATERIAL_RODANTE, null, selection, selectionArgs, null, null, FLD_DOCUMENTO + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Argument order must follow the DadosFichaMedicaoMaterialRodante constructor;
					// all columns are read as strings except DOCUMENTO as long and QTD_IT and
					// STATUS as int.
					DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante = new DadosFichaMedicaoMaterialRodante(
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIEMPR_DOC)),
						cursor.getLong(cursor.getColumnIndexOrThrow(FLD_DOCUMENTO)),
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_COLETOR)),
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_CHAVE)),
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_DATAI)),
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_HORAI)),
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_DATAF)),
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_HORAF)),
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIFUNC)),
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_IDEQUI)), 
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIESPE)),
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIEMPR)),
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODITERC)), 
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_NUMEEQUI)),
						cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIMTMD)),
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_LD_AGRECTRL)),
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_LD_NUMEAGRE)), 
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_LD_CODISIST)),
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_LD_CODILOCA)),
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_LD_AGREMODE)),
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_LE_AGRECTRL)), 
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_LE_NUMEAGRE)),
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_LE_CODISIST)),
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_LE_CODILOCA)),
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_LE_AGREMODE)), 					    
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_OBS)), 
					    cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIUSUA)),								 
					    cursor.getInt(cursor.getColumnIndexOrThrow(FLD_QTD_IT)),
					    cursor.getInt(cursor.getColumnIndexOrThrow(FLD_STATUS))
					);
					listaDadosFichaMedicoMaterialRodante.add(dadosFichaMedicaoMaterialRodante);
				} while (cursor.moveToNext());
			} // if
			else
				return null;
				
		} catch (Exception e) {			
			// Any failure, such as a column missing for getColumnIndexOrThrow, is swallowed and
			// reported as null, which callers cannot tell apart from no rows.
			return null;
		} finally {
			// Runs on every exit path, including the early null returns, so the cursor is closed
			// in each case.
			if (cursor != null && !cursor.isClosed())
				cursor.close();			
		}

		return listaDadosFichaMedicoMaterialRodante;
	}
	
	

	@Override
	public ContentValues getContentValues(Context context, final FieldsFicha fieldsFicha, Location localizacaoEvento) throws Exception {
		novaFicha(); // cria uma nova ficha.
		final ContentValues camposFicha = new ContentValues();
		camposFicha.put(FLD_COLETOR, (new DBConfiguracao(new DBSqlDDL_AG())).getNumeroColetor());
		camposFicha.put(FLD_ENVIO, 0);
		camposFicha.put(FLD_VALIDA, 0);
		camposFicha.put(FLD_STATUS, FICHA_ABERTA); // cria uma ficha com STATUS aberta
		camposFicha.put(FLD_DATAI, dataInicial);
		camposFicha.put(FLD_HORAI, horaInicial);
		camposFicha.put(FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);
		
		// Configurar valor dos campos
		String[] dadosCampos = fieldsFicha.recuperaValorFields(Global.configuraArrayList(new Integer[] {
					9000, 9001, 9002, 9003, 9004, 9005, 9006, 9007 }));
		// The four middle field values select the equipment whose species, company or third-party
		// code, id and number are copied below.
		Frota equipamento = (new TabEquipamento()).getFrota(dadosCampos[2], dadosCampos[3], dadosCampos[4], dadosCampos[5]);

		this.configureContentValue(camposFicha, FLD_CODIESPE, equipamento.getEspe());
		// Se equipamento Terceiros armazena o campo "CODITERC"
		if (TabEquipamento.isTerceiro(equipamento.getEspe())) {
			this.configureContentValue(camposFicha, FLD_CODIEMPR, null);
			this.configureContentValue(camposFicha, FLD_CODITERC, equipamento.getTerc());
		} else {
			this.configureContentValue(camposFicha, FLD_CODIEMPR, equipamento.getDiv2());
			this.configureContentValue(camposFicha, FLD_CODITERC, null);
		}
		
		this.configureContentValue(camposFicha, FLD_IDEQUI, equipamento.getIdequi());
		this.configureContentValue(camposFicha, FLD_NUMEEQUI, equipamento.getEqui());
		this.configureContentValue(camposFicha, FLD_CODIEMPR_DOC, dadosCampos[0]); // configura empresa do documento - informada por parametro ou obtida pelo cadastro de mecanicos 
		this.configureContentValue(camposFicha, FLD_CODIFUNC,  dadosCampos[1]);  // configura o codigo do mecanico 
		this.configureContentValue(camposFicha, FLD_CODIMTMD,  dadosCampos[6]);
		this.configureContentValue(camposFicha, FLD_OBS,       dadosCampos[7]);
		
		final TabFrotaMaterialRodante tabelaRodante = new TabFrotaMaterialRodante();
		// Side "1" fills the LD columns and side "2" the LE columns; AGRECTRL is first set to "0"
		// so it has a value even when no record exists for that side, in which case the other side
		// columns stay unset.
		final FrotaMaterialRodante frotaMaterialRodanteLadoDireito = tabelaRodante.getFrotaMaterialRodanteByLado(equipamento.getIdequi(), String.valueOf(1));
		this.configureContentValue(camposFicha, FLD_LD_AGRECTRL, "0");		
		if (frotaMaterialRodanteLadoDireito != null) {			
			this.configureContentValue(camposFicha, FLD_LD_AGRECTRL, frotaMaterialRodanteLadoDireito.getAgrectrl());
			this.configureContentValue(camposFicha, FLD_LD_NUMEAGRE, frotaMaterialRodanteLadoDireito.getNumeagre());
			this.configureContentValue(camposFicha, FLD_LD_CODISIST, frotaMaterialRodanteLadoDireito.getCodisist());
			this.configureContentValue(camposFicha, FLD_LD_CODILOCA, frotaMaterialRodanteLadoDireito.getCodiloca());
			this.configureContentValue(camposFicha, FLD_LD_AGREMODE, frotaMaterialRodanteLadoDireito.getAgremode());
		}
		
		final FrotaMaterialRodante frotaMaterialRodanteLadoEsquerdo = tabelaRodante.getFrotaMaterialRodanteByLado(equipamento.getIdequi(), String.valueOf(2));
		this.configureContentValue(camposFicha, FLD_LE_AGRECTRL, "0");
		if (frotaMaterialRodanteLadoEsquerdo != null) {			
			this.configureContentValue(camposFicha, FLD_LE_AGRECTRL, frotaMaterialRodanteLadoEsquerdo.getAgrectrl());
			this.configureContentValue(camposFicha, FLD_LE_NUMEAGRE, frotaMaterialRodanteLadoEsquerdo.getNumeagre());
			this.configureContentValue(camposFicha, FLD_LE_CODISIST, frotaMaterialRodanteLadoEsquerdo.getCodisist());
			this.configureContentValue(camposFicha, FLD_LE_CODILOCA, frotaMaterialRodanteLadoEsquerdo.getCodiloca());
			this.configureContentValue(camposFicha, FLD_LE_AGREMODE, frotaMaterialRodanteLadoEsquerdo.getAgremode());
		}
		
		// Must run after CODIEMPR_DOC, CODIFUNC and OBS have been set, because it reads those
		// entries to decide its fallbacks.
		this.configuraValorAtributoEspecial(context, camposFicha);		
		this.configureGPSContentValue(camposFicha, localizacaoEvento);
		
		// A random UUID with hyphens removed is 32 hex characters, which fits the VARCHAR2(40)
		// CHAVE column.
		camposFicha.put(FLD_CHAVE, UUID.randomUUID().toString().replace("-", "")); //cria uma chave de autenticaçao aleatoria
		// Item count starts at zero and is later changed through atualizar(numeDocu, qtdIt,
		// dataFinalFicha).
		camposFicha.put(FLD_QTD_IT, 0);
		data_ultima_gravacao = dataInicial;
		hora_ultima_gravacao = horaInicial;
		return camposFicha;
	}	
	
	/**
	 * Fills a missing document company: the configured default company when it is not 0, e.g. 3
	 * stores "3"; when it is 0, the company (getDiv2) of the mechanic found by CODIFUNC is used
	 * instead.
	 */
	private void configuraValorAtributoEspecial(Context context, ContentValues camposFicha) throws Exception {
		if (camposFicha.getAsString(FLD_CODIEMPR_DOC) == null) {
			int codigoEmpresaPadrao = ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);
			if (codigoEmpresaPadrao == 0) {
				// configura a empesa com base no mecanico
				String codigoMecanico = camposFicha.getAsString(FLD_CODIFUNC);
				TabMecanico tabelaMecanico = new TabMecanico();
				configureContentValue(camposFicha, FLD_CODIEMPR_DOC, tabelaMecanico.getMecanico(codigoMecanico).getDiv2());
			} else {
				configureContentValue(camposFicha, FLD_CODIEMPR_DOC, String.valueOf(codigoEmpresaPadrao));
			}
		}
		
		// garante que o atributo OBS nao fique nulo
		if (!camposFicha.containsKey(FLD_OBS) || camposFicha.get(FLD_OBS) == null) {			
			// Removing before putting guarantees OBS ends up as an empty string, whether the key
			// was absent or held null.
			camposFicha.remove(FLD_OBS);
			camposFicha.put(FLD_OBS, "");
		}
	}
	
	@Override
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao) {
		final String statusTransmissao = this.getStatusTransmissao(tipoTransmissao);
		// seleciona a consulta com acordo com o tipo de tranmissao
		Cursor consulta = null;
		if (tipoTransmissao == 0 || tipoTransmissao == 1 || tipoTransmissao == 4) {
			consulta = consultar(FLD_STATUS + " = ? AND " + FLD_ENVIO + " = ?", new String[] { String.valueOf(FICHA_ENCERRADA), statusTransmissao });
		} else if (tipoTransmissao == 2) {
			consulta = consultar(FLD_STATUS + " = ? AND " + FLD_ENVIO + " = ? AND " + FLD_VALIDA + " = ?", new String[] { String.valueOf(FICHA_ENCERRADA), statusTransmissao, String.valueOf(0) });
		}
		if (consulta == null)
			return null;

		EstruturaFichaTransmissao estruturFichaTransmissao = null;
		try {
			// With no matching rows the structure stays null and null is returned.
			if (consulta.moveToFirst()) {
				estruturFichaTransmissao = new EstruturaFichaTransmissao();
				DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_AG());			
				do {
					final String numeDocu = consulta.getString(consulta.getColumnIndexOrThrow(FLD_DOCUMENTO));
					// Every record starts with six header values (1, 11, 6, collector number,
					// IMEI, version) followed by a type-specific tail; type 4 adds one value (7 in
					// total), types 1 and 2 add four (10), and type 0 adds 25 (31).
					final Vector registro = new Vector();
					registro.addElement(1);
				    registro.addElement(11);
					registro.addElement(6);
					registro.addElement(Integer.valueOf(dbConfiguracao.getNumeroColetor()));
					registro.addElement(dbConfiguracao.getIMEI());
					registro.addElement(Versao.getVersao());
					if (tipoTransmissao == 4) {
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_COLETOR)));
					} else if (tipoTransmissao == 1 || tipoTransmissao == 2) {
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_COLETOR)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_CHAVE)));
						registro.addElement(numeDocu);
						registro.addElement(Versao.getVersao());
					} else if (tipoTransmissao == 0) {
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_COLETOR)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_CHAVE)));
						registro.addElement(numeDocu);
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_CODIUSUA)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_DATAI)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_HORAI)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_DATAF)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_HORAF)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_CODIEMPR_DOC)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_CODIFUNC)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_IDEQUI)));
								
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_CODIESPE)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_CODIEMPR)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_CODITERC)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_NUMEEQUI)));
						
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_CODIMTMD)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_QTD_IT)));
						registro.addElement(consulta.getString(consulta.getColumnIndexOrThrow(FLD_OBS)));
						registro.addElement(Versao.getVersao());
						
						// GPS
						registro.addElement(this.configuraStringVazia(consulta.getString(consulta.getColumnIndexOrThrow(FLD_GPS_DATA))));
						registro.addElement(this.configuraStringVazia(consulta.getString(consulta.getColumnIndexOrThrow(FLD_GPS_HORA))));
						registro.addElement(this.configuraStringVazia(consulta.getString(consulta.getColumnIndexOrThrow(FLD_GPS_LATITUDE))));
						registro.addElement(this.configuraStringVazia(consulta.getString(consulta.getColumnIndexOrThrow(FLD_GPS_LONGITUDE))));
						registro.addElement(this.configuraStringVazia(consulta.getString(consulta.getColumnIndexOrThrow(FLD_GPS_PROVEDOR))));
						registro.addElement(this.configuraStringVazia(consulta.getString(consulta.getColumnIndexOrThrow(FLD_GPS_PRECISAO))));
					}
					
					// Se tiver algum campo do registro carregado com o valor Null, 
					// atualiza o seu valor para '0'.
					int indexNulo = -1;
					// Each pass replaces the first remaining null with "0" until indexOf finds
					// none; e.g. a form for the company's own equipment has a null CODITERC, which
					// is sent as "0".
					while ((indexNulo = registro.indexOf(null)) > -1) {
						registro.setElementAt("0", indexNulo);
					}
					
					// Records are grouped under the key "6" and identified by the document number.
					estruturFichaTransmissao.addRegistro(String.valueOf(6), numeDocu, registro);
				} while (consulta.moveToNext());
			} // moveToFirst
		} finally {
			// Closes the cursor even when building a record throws.
			consulta.close();
		}
		return estruturFichaTransmissao;
	}	
	
	/**
	 * Always overwrites QTD_IT, and sets DATAF and HORAF only when an end stamp is given; returns
	 * the row count reported by DBTab.atualizar.
	 */
	public int atualizar(long numeDocu, int qtdIt, DataHora dataFinalFicha) {
		ContentValues valores = new ContentValues();
		valores.put(FLD_QTD_IT, qtdIt);
		if (dataFinalFicha != null) {
			valores.put(FLD_DATAF, dataFinalFicha.data);
			valores.put(FLD_HORAF, dataFinalFicha.hora);
		}
		return atualizar(valores, FLD_DOCUMENTO + " = ? ", new String[] { String.valueOf(numeDocu) });
	}
	
	/**
	 * Elimina os registro nas tabelas de "Ficha de Medicao de Medicao de Material 
	 * Rodante" e "Itens de Medicao de Material Rodante", POR TRANSMISSAO.
	 * 
	 * @param prazoApagar o prazo, em dias, para excluir o registro da ficha.
	 * @throws Exception 
	 */
	@Override
	public void eliminarRegistrosAntigos(int prazoApagar) throws Exception {
		// Candidates are closed forms already sent (ENVIO = 1); those whose reader fails or finds
		// nothing make this return without deleting anything.
		String filtro = FLD_STATUS + " = ? AND " + FLD_ENVIO + " = ? ";
		ArrayList<DadosFichaMedicaoMaterialRodante> listaFichasTransmitidas = this.recuperaListDadosFichaMedicaoMaterialRodante(filtro, new String[] { String.valueOf(FICHA_ENCERRADA), String.valueOf(1) });
		if (listaFichasTransmitidas == null || listaFichasTransmitidas.isEmpty())
			return;
		
		int diferencaData;
		DBMedicaoMaterialRodanteItem dbMedicaoMaterialRodanteItem = new DBMedicaoMaterialRodanteItem();
		final String dataAtual = DataHora.getDataAtual();
		StringBuilder listaDocumentosApagar = new StringBuilder();
		for (DadosFichaMedicaoMaterialRodante dadosFicha : listaFichasTransmitidas) {
			final long numeDocu = dadosFicha.getNumeDocu();
			// verifica se o prazo foi cumprido 
			diferencaData = DataHora.diferencaEntreDatas(dataAtual, dadosFicha.getDataFina());
			if (diferencaData > prazoApagar) {
				// mantem a ficha que ainda possui itens nao transmitidos
				String filtroExclusao = FLD_DOCUMENTO  + " = ? AND " + FLD_ENVIO + " = ?";
				// A form that still has an item with ENVIO = 0 is kept whatever its age.
				if (dbMedicaoMaterialRodanteItem.getQtdReg(filtroExclusao, new String[] { String.valueOf(numeDocu), String.valueOf(0) }) > 0)
					continue;
				
				// Document numbers are longs, so the comma list holds only digits and commas for
				// the IN clause.
				listaDocumentosApagar.append(numeDocu).append(",");
			}
		}
		
		if (listaDocumentosApagar.toString().isEmpty())
			return;
		
		// Drops the trailing comma, e.g. "12,15," becomes "12,15".
		listaDocumentosApagar.deleteCharAt(listaDocumentosApagar.length() - 1);

		final DBConnection dbConnection 	 	= DBConnection.getInstance(new DBSqlDDL_AG());
		try {
			// Items are deleted before their forms inside one transaction; commit is reached only
			// if both deletes succeed, and endTransaction runs in finally in every case.
			dbConnection.startTransaction();
			
			// apaga os itens das fichas de medicao de material rodante
			dbMedicaoMaterialRodanteItem.apagaDados(FLD_DOCUMENTO + " IN (" + listaDocumentosApagar + ")", null, false);			
			// apaga as fichas de medicao de material rodante
			apagaDados(FLD_DOCUMENTO + " IN (" + listaDocumentosApagar + ")", null, false);

			dbConnection.commitTransaction();
			 
		} finally {
			dbConnection.endTransaction();
		}
	}

	/**
	 * Deletes one form and its items with the same items-first order and transaction handling as
	 * the age-based cleanup.
	 */
	public void excluirFicha(long numeDocu) throws Exception {
		final DBConnection dbConnection 	 	= DBConnection.getInstance(new DBSqlDDL_AG());
		try {
			dbConnection.startTransaction();
			
			// apaga os itens da ficha de medicao de material rodante
			DBMedicaoMaterialRodanteItem dbMedicaoMaterialRodanteItem = new DBMedicaoMaterialRodanteItem();
			dbMedicaoMaterialRodanteItem.apagaDados(FLD_DOCUMENTO + " = ? ", new String[] { String.valueOf(numeDocu)}, false);			
			// apaga a ficha de medicao de material rodante
			apagaDados(FLD_DOCUMENTO + " = ? ", new String[] { String.valueOf(numeDocu) }, false);
			
			dbConnection.commitTransaction();
			 
		} finally {
			dbConnection.endTransaction();
		}
	}
	
	@Override
	public void limparDataBase(Context context) throws Exception {
		// The item table is cleared through the same connection object before the form table, both
		// inside one transaction.
		final DBConnection dbConnection 	 			 = DBConnection.getInstance(new DBSqlDDL_AG());
		try {
			dbConnection.startTransaction();
			// remove registros da tabela de itens da ficha de medicao de material rodante
			DBMedicaoMaterialRodanteItem dbMedicaoMaterialRodanteItem = new DBMedicaoMaterialRodanteItem(dbConnection);
			dbMedicaoMaterialRodanteItem.limparDataBase(context);
		    // remove todos os registros da tabela
			super.limparDB(context, false);
			
			dbConnection.commitTransaction();
		} finally {
			dbConnection.endTransaction();
		}
	}
	
	@Override
	public String getTituloConsulta(Context context) {
		return context.getString(R.string.FICHA_MEDICAO_MATERIAL_RODANTE);
	}
	
	@Override
	public DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta dadosConsulta) {
		// Parses the document text as int, so a non-numeric DOCUMENTO value throws
		// NumberFormatException; the leading 6 is the same literal used as the record group in
		// transmissions.
		return new DadosFotoConsulta(6, Integer.parseInt(this.getDocumento(dadosConsulta)), 
                context.getString(R.string.FICHA_MEDICAO_) + getDocumento(dadosConsulta), new ConfiguracaoOnlineAG());
	}
	
	@Override
	public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta dadosRegistro) {
		// Same document parse and type code as the photo data, with the label built from the DOC_
		// string.
		return new DadosAssinaturaConsulta(6, Integer.parseInt(this.getDocumento(dadosRegistro)), 
				context.getString(R.string.DOC_)+ " " + this.getDocumento(dadosRegistro), new ConfiguracaoOnlineAG());
	}
	
	@Override
	public DadosConsulta getCamposOrdenacao(Context context) {
		// Maps each visible option to its ORDER BY text; the date and fleet entries use the column
		// aliases created in getConsulta's projection.
		DadosConsulta campos = new DadosConsulta();
		campos.put(context.getString(R.string.DOCUMENTO), FLD_DOCUMENTO + " DESC");
		campos.put(context.getString(R.string.DTHR_INICIAL), context.getString(R.string.ALIAS_DATA_INICIAL));
		campos.put(context.getString(R.string.FROTA), context.getString(R.string.FROTA));
		return campos;
	}
	
	@Override
    public ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados filtrosSelecionados) throws Exception {
        return getConsulta(context, filtrosSelecionados.tipoData, filtrosSelecionados.dataInicial, filtrosSelecionados.dataFinal,
                filtrosSelecionados.situacao, filtrosSelecionados.ordenacao, filtrosSelecionados.filtro1, filtrosSelecionados.filtro2);
    }

    @Override
	public ArrayList<DadosConsulta> getConsulta(Context context, String tipoData, String dataInicial, String dataFinal, String situacaoDocumento, String ordenacao, String filtro1, String filtro2) throws Exception {
		// Projection adds a status label, joined start and end strings, and a fleet string:
		// species 5 or 6 use CODITERC, others CODIEMPR, so species 5 with third party 77 and
		// number 12 reads "5-77-12".
		final String campos[] = { DB_MEDICAO_MATERIAL_RODANTE + ".* ",
				"CASE WHEN " + FLD_STATUS + " = " + FICHA_ABERTA + "  THEN " + "'" + context.getString(R.string.FICHA_ABERTA) + "' " + " ELSE " + "'" + context.getString(R.string.FICHA_ENCERRADA) + "'END AS " + "\"" + context.getString(R.string.INFO_STATUS) + "\"",
				FLD_DATAI + " || ' - ' || " + FLD_HORAI + " AS \"" + context.getString(R.string.ALIAS_DATA_INICIAL) + "\"",
				FLD_DATAF + " || ' - ' || " + FLD_HORAF + " AS \"" + context.getString(R.string.ALIAS_DATA_FINAL) + "\"",
				" CASE " +
				"WHEN (" + FLD_CODIESPE + " = 5 OR " + FLD_CODIESPE + " = 6) "  + 
				"   THEN " + FLD_CODIESPE + " || '-' || " + FLD_CODITERC + " || '-' || " + FLD_NUMEEQUI + "   "  + 
				"ELSE "    + FLD_CODIESPE + " || '-' || " + FLD_CODIEMPR + " || '-' || " + FLD_NUMEEQUI + " " +
				"END AS " + "\"" + context.getString(R.string.FROTA) +"\""
				
			 };
		
		// The inherited filter buffer and value list are reset on each call; the two
		// configuraFiltro helpers append the date and send-status conditions to them.
		whereFilter = new StringBuffer();
		whereValues = new ArrayList<String>();
		
		this.configuraFiltroData(context, FLD_DATAI, tipoData, dataInicial, dataFinal);
		this.configuraFiltroStatusEnvio(context, FLD_ENVIO, situacaoDocumento);
		
		// getFieldNameFiltro1 and getFieldNameFiltro2 return null in this class, so neither extra
		// condition is ever added here.
		if (this.getFieldNameFiltro1() != null && !filtro1.isEmpty()) {
			whereFilter.append(" AND ").append(this.getFieldNameFiltro1()).append(" = ? ");
			whereValues.add(filtro1);
		}
		
		if (this.getFieldNameFiltro2() != null && !filtro2.isEmpty()) {
			whereFilter.append(" AND ").append(this.getFieldNameFiltro2()).append(" = ? ");
			whereValues.add(filtro2);
		}
		
		// Copies the collected bind values into an array in the same order as their placeholders.
		final String[] valueFiltro = new String[whereValues.size()];
		for (int i = 0; i < whereValues.size(); i++) {
			valueFiltro[i] = whereValues.get(i);
		}

		return configuraDadosConsulta(context, campos, tabela, whereFilter.toString(), valueFiltro, ordenacao);
	}


	@Override
	public String getDocumento(DadosConsulta dadosConsulta) {
		return dadosConsulta.getDado(FLD_DOCUMENTO);
	}
	
	/**
	 * Finaliza o registro na tabela de ficha de medicao de material rodante.
	 * 
	 * @param context contexto do sistema
	 * @param dadosFicha entidade com os dados da ficha
	 * @throws Exception exceçao lançada para tratamento
	 */
	public void finalizaFicha(Context context, DadosFichaMedicaoMaterialRodante dadosFicha) throws Exception {
		// Closes a form: values are prepared before the transaction, a result of -1 and a result
		// of 0 raise different messages, and the items are set to send status 0 through the same
		// connection before commit.
		final DBConnection dbConnection = DBConnection.getInstance(new DBSqlDDL_AG());
		try {
			final ContentValues camposFicha = new ContentValues();
			camposFicha.put(FLD_ENVIO, 0);
			camposFicha.put(FLD_VALIDA, 0);
			camposFicha.put(FLD_STATUS, FICHA_ENCERRADA); // encerra ficha de medicao
			camposFicha.put(FLD_DATAF, dadosFicha.getDataFina());
			camposFicha.put(FLD_HORAF, dadosFicha.getHoraFina());
			
			dbConnection.startTransaction();
			
			final DBMedicaoMaterialRodanteItem dbMedicaoMaterialRodanteItem = new DBMedicaoMaterialRodanteItem(dbConnection);
			// Matching only on DOCUMENTO means an already closed form is closed again with the new
			// end stamp.
			int qtdLinhaFichaAfetada = atualizar(camposFicha, FLD_DOCUMENTO + " = ?", new String[] { String.valueOf(dadosFicha.getNumeDocu()) });
			if (qtdLinhaFichaAfetada == -1)
				throw new Exception(context.getString(R.string.ERRO_ENCERRAR_FICHA_MEDICAO));
			if (qtdLinhaFichaAfetada == 0)
				throw new Exception(context.getString(R.string.ERRO_FICHA_MEDICAO_NAO_ENCERRADO));
			
			// atualiza a tabela de itens os dados para transmissao dos dados
			dbMedicaoMaterialRodanteItem.atualizar(dbMedicaoMaterialRodanteItem.configuraContentValuesStatusEnvio(new ContentValues(), String.valueOf(0)), dadosFicha.getNumeDocu());						
					
			dbConnection.commitTransaction();
			
		} finally {
			dbConnection.endTransaction();
		}
	}
	
	
	/**
	 * ATUALIZA A OBSERVAÇÃO DE UNA FICHA DE MEDICÃO ABERTA
	 * 
	 * @param context contexto do sistema
	 * @param numeDocu código do documento da ficha que o usuário deseja inserir ou atualizar a observação
	 * @param observacao valor a ser inserido em observação
	 * @throws Exception uma excessão lançada para o tratamento da atualização da observação
	 */
	public void atualizarObservacao(Context context, long numeDocu, String observacao) throws Exception {		
		// Any row count of zero or less throws with the count in the message, so endTransaction
		// runs without commit.
		final DBConnection dbConnection = DBConnection.getInstance(new DBSqlDDL_AG());
		try {
			dbConnection.startTransaction();
			
			final ContentValues camposFicha = new ContentValues();
			camposFicha.put(FLD_OBS, observacao);
			final int qtdLinhaAfetada = atualizar(camposFicha, FLD_DOCUMENTO + " = ?", new String[] { String.valueOf(numeDocu) });
			if (qtdLinhaAfetada <= 0)
				throw new Exception(context.getString(R.string.ERRO_UPDATE_MEDICAO, String.valueOf(qtdLinhaAfetada)));
								
			dbConnection.commitTransaction();	
		} finally {
			dbConnection.endTransaction();
		}
	}
			
	@Override
	public DadosConsulta getCamposExibicaoBT(Context context) {
		// Delegates to getCamposExibicao, which returns null in this class.
		return getCamposExibicao(context);
	}
	
	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta dadosRegistro) {
		// Delegates to getDetalhes, which returns null in this class.
		return getDetalhes(context, dadosRegistro);
	}	
	
	/*********** BEGIN [ PARCELABLE STUFF ] *************/
	
	private DBMedicaoMaterialRodante(Parcel in) {
		super(in);
	}
	
	/**
	 * createFromParcel does not read the parcel; it builds a fresh instance on the shared
	 * connection through the no-argument constructor.
	 */
	public static final Parcelable.Creator<DBMedicaoMaterialRodante> 
		CREATOR 	= new Parcelable.Creator<DBMedicaoMaterialRodante>() {
		
		@Override
		public DBMedicaoMaterialRodante createFromParcel(Parcel in) {
			return new DBMedicaoMaterialRodante();
		}
		
		@Override
		public DBMedicaoMaterialRodante[] newArray(int size) {
			return new DBMedicaoMaterialRodante[size];
		}
	};

	/**************** END [ PARCELABLE STUFF ] ********************/
	
	@Override
	public int getFieldIDFiltro1() {
		// Filter ids 0 and null filter names here are what make getConsulta skip both extra
		// filters.
		return 0;
	}

	@Override
	public int getFieldIDFiltro2() {
		return 0;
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
	public RegistroTransmissao recuperaRegistroTransmissao(int tipoTransmissao,	Cursor consulta) {
		return null;
	}	
	
	@Override
	public int getVersaoConsulta() {
		// Query version reported to the query framework.
		return 3;
	}

	@Override
	public ContentValues getContentValues(long codigo, Hashtable<String, String> dadosRegistro) {
		return null;
	}

	@Override
	public int[] recuperaSequenciaCamposValidacao() {
		return null;
	}

	@Override
	public String getDescricaoFiltro1(String filtro1) {
		return null;
	}

	@Override
	public String getDescricaoFiltro2(String filtro2) {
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
	public DadosConsulta getCamposExibicao(Context context) {
		return null;
	}

	@Override
	public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String tipoData, String dataInicial)	throws Exception {
		return null;
	}

	@Override
	public ArrayList<DadosConsulta> getConsultaBT(Context context, ArrayList<String[]> linhasBT) throws Exception {
		return null;
	}
	
	@Override
	public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {
		return null;
	}


	@Override
	public int getMenuConsulta() {
		// Menu resource shown by the query screen for this form type.
		return R.menu.menu_consulta_itens;
	}
	
	@Override
	public int getLayoutCabecalho() {
		return 0;
	}

	@Override
	public View getViewItemPersonalizada(Context context, DadosConsulta registro) {
		return null;
	}
	
	@Override
	public boolean customizaDadosConsulta(Context context, DadosConsulta registro, String chaveRegistro, String documentoRegistro) {
		return false;
	}


	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhes(final Context context, final DadosConsulta dadosRegistro) {
		return null;
	}


	@Override
	public String getLegenda(Context context) {
		return null;
	}

	@Override
	public boolean onContextMenuItemSelected(ListaConsulta consulta, int idItemMenu) {
		return false;
	}


	@Override
	public Impressao getImpressao(DadosConsulta dadosRegistro) {
		return null;
	}


	@Override
	public void consisteFiltro1(Context context, String filtro) throws Exception {
	}


	@Override
	public void consisteFiltro2(Context context, String filtro) throws Exception {
	}

	@Override
	public List<FichaGPS> getConsultaGPS(final Context context, final PersonalizacaoMapa personalizacaoMapa) throws Exception {
		// Map projection: the fleet string uses CODIEMPR when it is non-null and greater than
		// zero, otherwise CODITERC, and is aliased "FROTA" so camposReferencia can name it.
		final String campos[] = {
			FLD_DOCUMENTO,
			FLD_DATAI,
			FLD_HORAI,						
			" CASE " +
					"WHEN (" + FLD_CODIEMPR + " IS NOT NULL AND " + FLD_CODIEMPR + " > 0) "  + 
					"  THEN " + FLD_CODIESPE + " || '-' || " + FLD_CODIEMPR + " || '-' || " + FLD_NUMEEQUI + "   "  + 
					"ELSE "    + FLD_CODIESPE + " || '-' || " + FLD_CODITERC + " || '-' || " + FLD_NUMEEQUI +" " +
					"END AS \"FROTA\"",
			FLD_CODIMTMD,
			FLD_GPS_LATITUDE,
			FLD_GPS_LONGITUDE
		};
		
		// Five titles, the last one null.
		final String[] titulos = { 
			context.getString(R.string.DOC),
			context.getString(R.string.DATA),
			context.getString(R.string.FROTA),
			context.getString(R.string.MET_MEDICAO),
			null};
		
		final StringBuilder filtro = new StringBuilder();
		final List<String> valoresFiltros = new ArrayList<String>();
		// Only the date range chosen in the map settings filters the rows, applied to DATAI.
		this.configuraFiltroData(context, filtro, valoresFiltros, FLD_DATAI, personalizacaoMapa.getSelectedFiltroData(), personalizacaoMapa.getSelectedDataInic(), personalizacaoMapa.getSelectedDataFina());
		final String[] valoresFiltrosArray = new String[valoresFiltros.size()];
		valoresFiltros.toArray(valoresFiltrosArray);
		final String titulo = context.getString(R.string.FICHA_MEDICAO_MATERIAL_RODANTE);
		final String[] camposData = { FLD_DATAI, FLD_HORAI };
		final String[] camposReferencia = { "FROTA" };
		final String[] camposDetalhe = { FLD_CODIMTMD };

		// Each form becomes a blue marker keyed by DOCUMENTO, dated by DATAI and HORAI and
		// detailed by CODIMTMD.
		return this.configuraFichasGPS(
			titulo,
			campos,
			tabela,
			filtro.toString(),
			valoresFiltrosArray,
			FLD_DOCUMENTO,
			titulos,
			FLD_DOCUMENTO,
			camposData,
			camposReferencia,
			camposDetalhe,
			FichaGPS.C_MARKER_BLUE
		);
	}
}
