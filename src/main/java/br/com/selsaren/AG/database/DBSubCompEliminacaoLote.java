/*
 * Persists the header rows of a batch component-elimination form in SQLite and serves them to the
 * query, detail, item, GPS and transmission screens through the DBTab and DBConsultaComItens
 * contracts. A save runs in a fixed order: novaFicha stamps the start time, getContentValues
 * builds the row and remembers the key parts, then inserir writes the row and updates it with a
 * key built from the new DOCUMENTO. Start and last-save times are static, so they are shared by
 * every instance. Item rows live in SUBCOMP_ELIMINACAO_LOTE_ITEM and are joined to headers by
 * DOCUMENTO, both when filtering the query list and when building transmission records.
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

@SuppressWarnings({ "unchecked", "rawtypes" })
public class DBSubCompEliminacaoLote extends DBTab implements DBConsultaComItens {

	// constantes
	public static final String	DB_SUBCOMP_ELIMINACAO_LOTE	= "SUBCOMP_ELIMINACAO_LOTE";

	// campos da tabela
	public static final String	FLD_DOCUMENTO			= "DOCUMENTO";
	// Column name constants; getConsulta, getDetalhes and the transmission builder read cursor and
	// query values back through these same names.
	public static final String	FLD_CHAVE				= "CHAVE";
	public static final String	FLD_COLETOR				= "COLETOR";
	public static final String	FLD_DATA_I				= "DATAI";
	public static final String	FLD_HORA_I				= "HORAI";
	public static final String	FLD_DATA_F				= "DATAF";
	public static final String	FLD_HORA_F				= "HORAF";
	public static final String	FLD_CODIEMPR_DOC		= "CODIEMPR_DOC";
	public static final String	FLD_CODIFUNC			= "CODIFUNC";
	public static final String	FLD_CODIPOMA			= "CODIPOMA";
	public static final String	FLD_CODISEOF			= "CODISEOF";
	public static final String	FLD_CODISIST			= "CODISIST";
	public static final String	FLD_CODILOCA			= "CODILOCA";
	public static final String	FLD_CODIALMO			= "CODIALMO";
	public static final String	FLD_CODIUSUA			= "CODIUSUA";

	// data e hora de inicio da ficha
	public static String		dataInicial;
	// Set by novaFicha and possibly moved forward by getContentValues; being static, a value from
	// one form carries over to the next until novaFicha runs again.
	public static String		horaInicial;

	// Start date and time of the last form that built its values, initialised to the moment the
	// class loads; getContentValues compares each new start against this pair and then overwrites
	// it.
	private static String		data_ultima_gravacao	= DataHora.getDataAtual();
	private static String		hora_ultima_gravacao	= DataHora.getHoraAtual(false);

	// chave do ultimo documento inserido
	public static String		chave					= null;

	// colunas do db physical
	public static final String[]	COLUNAS				= new String[] { FLD_DOCUMENTO, FLD_CHAVE, FLD_COLETOR,
		FLD_DATA_I, FLD_HORA_I, FLD_DATA_F, FLD_HORA_F, FLD_CODIUSUA, FLD_CODIFUNC, FLD_CODIEMPR_DOC, FLD_CODIFUNC,
		FLD_CODIPOMA, FLD_CODISEOF, FLD_CODISIST, FLD_CODILOCA, FLD_CODIALMO, FLD_GPS_DATA, FLD_GPS_HORA, FLD_GPS_PRECISAO, FLD_GPS_PROVEDOR, FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE};

	// DOCUMENTO is AUTOINCREMENT, so inserir can only build the key after the insert returns the
	// row id; the GPS columns come from DBTab's shared definition.
	public static final String	SCRIPT_DB_SUBCOMP_ELIMINACAO_LOTE	= "CREATE TABLE IF NOT EXISTS "
		+ DB_SUBCOMP_ELIMINACAO_LOTE
		+ " ( "
		+ FLD_DOCUMENTO + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ FLD_CHAVE + " VARCHAR2(25), "
		+ FLD_COLETOR + " INTEGER(5),   "
		+ FLD_CODIUSUA + " INTEGER(10),  "
		+ FLD_DATA_I + " VARCHAR2(10), "
		+ FLD_HORA_I + " VARCHAR2(10), "
		+ FLD_DATA_F + " VARCHAR2(10), "
		+ FLD_HORA_F + " VARCHAR2(10), "
		+ FLD_CODIFUNC + " VARCHAR2(10), "
		+ FLD_CODIEMPR_DOC + " VARCHAR2(5),  "
		+ FLD_CODIPOMA + " INTEGER(5),   "
		+ FLD_CODISEOF + " INTEGER(5),   "
		+ FLD_CODISIST + " INTEGER(5),   "
		+ FLD_CODILOCA + " INTEGER(5),   "
		+ FLD_CODIALMO + " VARCHAR2(5),  "
		+ DEFINICAO_COLUNAS_GPS
		+ " ); ";

	// Key parts captured by getContentValues and read by configuraChave during inserir, so both
	// calls must use the same instance and run in that order.
	private String	keyColetor;
	private String	keyData;
	private String	keyHora;

	// tabelas de apoio
	private TabPonto	tabPoma;
	// Lookup tables used by customizaDadosConsulta; each is created on first use and then reused
	// for later rows of the same listing.
	private TabSecao	tabSeof;
	private TabSistema	tabSist;
	private TabLocal	tabLoca;
	private TabTipoComponente	tabTipo;
	private TabMotivoEliminacao	tabElim;

	// Starts a new form by stamping the current date and time as its start; getContentValues reads
	// these static values, so this call must come first.
	public static void novaFicha() {
		dataInicial = DataHora.getDataAtual();
		horaInicial = DataHora.getHoraAtual(false);
	}
	
	// Base constructor; the public overloads chain down to it, filling in the table name and the
	// COLUNAS list.
	protected DBSubCompEliminacaoLote(DBConnection dbConnection, String tableName, String[] allColumns) {
		super(dbConnection, tableName, allColumns);
	}

	public DBSubCompEliminacaoLote(DBConnection dbConnection, String[] tableValues) {
		this(dbConnection, DB_SUBCOMP_ELIMINACAO_LOTE, tableValues);
	}

	public DBSubCompEliminacaoLote(DBConnection dbConnection) {
		this(dbConnection, COLUNAS);
	}

	// Uses the connection returned by DBConnection.getInstance for this app's DDL; CREATOR and the
	// cleanup methods build instances this way.
	public DBSubCompEliminacaoLote() {
		this(DBConnection.getInstance(new DBSqlDDL_AG()));
	}

	// retorna um objeto ContentValues com os dados da ficha
	@Override
	public ContentValues getContentValues(Context context, FieldsFicha ficha, Location localizacao) {
		// Builds the header row: the start time is kept after the last save, the end time is
		// clamped to be no earlier than the start, and the field values are read from the form.
		ContentValues values = null;
		String[] valores = null;

		// When the start fails the check against the last saved start, it is replaced by the last
		// saved start plus one minute, so consecutive forms keep distinct, increasing start times.
		if (!Global.consisteDataHoraGravacaoFicha(dataInicial, horaInicial, data_ultima_gravacao, hora_ultima_gravacao)) {
			DataHora res = DataHora.adicionaMinutoInDataHora(data_ultima_gravacao, hora_ultima_gravacao, 1);
			dataInicial = res.data;
			horaInicial = res.hora;
		}

		String data_termino = DataHora.getDataAtual();
		String hora_termino = DataHora.getHoraAtual(false);

		// When comparaDataHora returns 2 for the pair (now, start), the end is set equal to the
		// start, so a start pushed forward by the step above never leaves an end before it.
		if (DataHora.comparaDataHora(data_termino, hora_termino, dataInicial, horaInicial) == 2) {
			data_termino = dataInicial;
			hora_termino = horaInicial;
		}

		values = new ContentValues();

		// coletor
		DBConfiguracao configuracao = new DBConfiguracao(new DBSqlDDL_AG());
		// The collector number is read from the configuration at save time and later becomes the
		// first part of the key.
		values.put(FLD_COLETOR, configuracao.getNumeroColetor());

		values.put(FLD_DATA_I, dataInicial);
		values.put(FLD_HORA_I, horaInicial);
		values.put(FLD_DATA_F, data_termino);
		values.put(FLD_HORA_F, hora_termino);
		// The user code comes from the static login state, so whoever is logged in when the form
		// is saved is recorded.
		values.put(FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);

		// recupera todos os campos da ficha (empresa, funcionario, ponto, secao, sistema, local, almoxarifado)
		valores = ficha.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
				new Integer[] { 8600, 8601, 8602,
						8603, 8604, 8605,
						8606}));

		// atualiza Campos-Banco
		configureContentValue(values, FLD_CODIEMPR_DOC, valores[0]);
		// valores is positional: index 0 is the first requested field id, index 6 the last, so the
		// id list and these seven assignments must stay in the same order.
		configureContentValue(values, FLD_CODIFUNC, valores[1]);
		configureContentValue(values, FLD_CODIPOMA, valores[2]);
		configureContentValue(values, FLD_CODISEOF, valores[3]);
		configureContentValue(values, FLD_CODISIST, valores[4]);
		configureContentValue(values, FLD_CODILOCA, valores[5]);
		configureContentValue(values, FLD_CODIALMO, valores[6]);

		// configura valores especiais
		configuraValorAtributoEspecial(values, valores);

		// Recorded only after the start has been settled, so the next form is checked against this
		// form's final start time.
		data_ultima_gravacao = dataInicial;
		hora_ultima_gravacao = horaInicial;

		// gps
		configureGPSContentValue(values, localizacao);

		// chave
		values.put(FLD_CHAVE, "");
		
		// salva campos que serão usados na configuração da chave
		keyColetor = values.getAsString(FLD_COLETOR);
		// configuraChave takes fixed character positions from these strings: day at 0-1, month at
		// 3-4, year from 6 on, hour at 0-1 and the rest of the time from 3 on.
		keyData = DataHora.formataData(values.getAsString(FLD_DATA_I), "dd/MM/yyyy");
		keyHora = values.getAsString(FLD_HORA_I);
		
		// CHAVE is stored empty here; inserir fills it in once the row id is known.
		return values;
	}

	// chamada para a inclusao da ficha pela tela de insercao
	@Override
	public long inserir(ContentValues values) {

		// insere o registro
		long rowID = super.inserir(values);
		
		// A failed insert returns -1; the key is built only when a row exists.
		if (rowID != -1) {
			// gera a chave
			DBSubCompEliminacaoLote.chave = configuraChave(rowID);
		}
		
		// A result of -1 is also returned when the key update touches no row, so callers treat a
		// row saved without its key as a failure.
		if (atualizarChave(rowID) <= 0) {
			rowID = -1;
		}
		
		return rowID;

	}

	// Key layout: "S", then the collector formatted by formatString with fill "0" and width 4,
	// then the document with width 9, then the day, month and year digits without separators, then
	// the time without its first separator. For example, with keyHora "14:30" the time part is
	// "1430".
	private String configuraChave(long documento) {

		String ret = null;
		String aux = String.valueOf(documento);

		// Each substring call assumes the exact "dd/MM/yyyy" and HH?MM layouts; a shorter string
		// throws StringIndexOutOfBoundsException.
		ret = "S";
		ret += br.com.selsaren.util.Global.formatString(keyColetor, "0", 4, 0);
		ret += br.com.selsaren.util.Global.formatString(aux, "0", 9, 0);

		// data
		ret += keyData.substring(0, 2);
		ret += keyData.substring(3, 5);
		ret += keyData.substring(6);

		// hora
		ret += keyHora.substring(0, 2);
		ret += keyHora.substring(3);

		return ret;
	}

	// Writes the static chave into the row whose DOCUMENTO matches and returns the number of rows
	// the update changed.
	private int atualizarChave(long documento) {

		ContentValues values = new ContentValues();
		values.put(FLD_CHAVE, chave);

		return this.atualizar(values, FLD_DOCUMENTO + " = ? ", new String[] { String.valueOf(documento)});
	}

	// recupera valores customizados
	private void configuraValorAtributoEspecial(ContentValues values, String[] valores) {

		// Fills CODIEMPR_DOC when the form left it empty, trying the system's default company
		// parameter first and then the company of the employee given in CODIFUNC.
		String documento;
		TabMecanico tabMeca = null;
		String codigo_empresa = null;

		// recupera o codigo da empresa do documento
		documento = values.getAsString(FLD_CODIEMPR_DOC);

		// Runs only when the value stored earlier reads back as null; a value already present is
		// kept.
		if (documento == null) {
			// recupera codigo empresa - padronizado
			int codiEmpr = ParametrosAG.getInstance().getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);

			// A parameter value of 0 means no default company is configured, so the company is
			// taken from the Div2 field of the employee record found by CODIFUNC.
			if (codiEmpr == 0) {
				// recupera codigo empresa - buscar através do usuario
				tabMeca = new TabMecanico();
				br.com.selsaren.AG.model.Mecanico reg = tabMeca.getMecanico(values.getAsString(FLD_CODIFUNC));

				// atualiza valor em CONTENTVALUES
				codigo_empresa = reg.getDiv2();
				configureContentValue(values, FLD_CODIEMPR_DOC, codigo_empresa);

			} else {
				// atualiza codigo da empresa através do parametro do sistema
				configureContentValue(values, FLD_CODIEMPR_DOC, String.valueOf(codiEmpr));
			}

		}

	}

	// Métodos exigidos pela interface

	@Override
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipo) {

		// Builds one transmission record per item of every header that the item table reports as
		// ready for the given tipo; returns null when no document qualifies or when the header
		// table is empty.
		String documento = null;
		String chaveDocumento = null;
		String itemId = null;
		String tipoComp = null;
		String numeroComp = null;
		String ctrlComp = null;
		String codiElim = null;
		String entraMediaVida = null;
		String obs = null;
		DBConfiguracao configuracao = null;
		DBFoto dbFoto = null;

		EstruturaFichaTransmissao estrutura = null;
		Vector<Object> ficha = null;
		int indice = 0;

		String foto1 = null;
		String foto2 = null;
		String foto3 = null;
		String foto4 = null;

		ArrayList<String> documentos = null;
		ArrayList<HashMap<String, String>> registros = null;

		// consulta todos os registros
		Cursor cursor = this.consultar(null, null, FLD_DOCUMENTO);

		// The finally block closes the cursor on every path, including the early return when no
		// documents qualify.
		try {

			// The document list is fetched only when at least one header exists, so an empty
			// header table returns the still-null estrutura.
			if (cursor.moveToFirst()) {

				// tabelas
				DBSubCompEliminacaoLoteItem dbItem = new DBSubCompEliminacaoLoteItem();

				// recupera documentos
				documentos = dbItem.recuperaDocumentoEnvio(tipo);

				if ((documentos == null) || (documentos.isEmpty())) {
					return null;
				}

				estrutura = new EstruturaFichaTransmissao();

				// pega a instância
				dbFoto = new DBFoto(new ConfiguracaoOnlineAG());

				do {

					// informacoes do documento
					chaveDocumento = cursor.getString(cursor.getColumnIndex(FLD_CHAVE));
					documento = cursor.getString(cursor.getColumnIndex(FLD_DOCUMENTO));

					// Headers are scanned in DOCUMENTO order and only those in the list returned
					// by recuperaDocumentoEnvio are sent.
					if (!documentos.isEmpty() && documentos.contains(documento)) {
						// recupera todos os registros da tabela
						registros = dbItem.recuperaItens(tipo, documento);

						// configuração do banco/coletor
						configuracao = new DBConfiguracao(new DBSqlDDL_AG());

						// A header yields one record per item; item values are read from each map
						// by the string form of their numeric field id.
						for (HashMap<String, String> dados : registros) {

							itemId = dados.get(String.valueOf(8650));

							// campos para BD (somente na transmissao da ficha)
							tipoComp = (tipo == 0) ? dados.get(String.valueOf(8607))
									: null;
							// Component, reason, life and photo values are read only for tipo 0;
							// for other types they stay null and later become "0", except
							// entraMediaVida, which defaults to "0".
							numeroComp = (tipo == 0) ? dados.get(String.valueOf(8651))
									: null;
							ctrlComp = (tipo == 0) ? dados.get(String.valueOf(8652))
									: null;
							codiElim = (tipo == 0) ? dados.get(String.valueOf(8608))
									: null;
							entraMediaVida = (tipo == 0) ? dados.get(String.valueOf(8609))
									: "0";
							// For tipo 0 a missing observation is sent as an empty string rather
							// than turned into "0" by the null replacement.
							obs = (tipo == 0) ? dados.get(String.valueOf(8610)) == null ? ""
									: dados.get(String.valueOf(8610))
									: null;

							foto1 = (tipo == 0) ? dados.get(String.valueOf(8653))
									: null;
							foto2 = (tipo == 0) ? dados.get(String.valueOf(8654))
									: null;
							foto3 = (tipo == 0) ? dados.get(String.valueOf(5655))
									: null;
							foto4 = (tipo == 0) ? dados.get(String.valueOf(8656))
									: null;

							// instancia o obj
							ficha = new Vector<Object>();

							// recupera transmissao
							ficha.addElement(1);
							// The order of addElement calls defines the record layout, so adding,
							// removing or reordering a field shifts every later field.
							ficha.addElement(11); // tipo de transmissao

							// informa o tipo de ficha + versao
							ficha.addElement(4); // fixo 04 para filhos

							// código do coletor
							ficha.addElement(configuracao.getNumeroColetor());

							// IMEI do aparelho
							ficha.addElement(configuracao.getIMEI());

							// agrega a versão da ficha
							ficha.addElement(Versao.getVersao());

							// verifica o tipo de transmissao
							if (tipo == 0) {

								// agrega o coletor
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));

								// agrega a chave
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_CHAVE)));

								// item
								ficha.addElement(itemId);

								// usuario
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIUSUA)));

								// data início
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_DATA_I)));
								// For tipo 0 the header fields are written in the order collector,
								// key, item, user, start date and time, end date and time,
								// company, employee, point, section, system, place, then the item
								// fields.
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_HORA_I)));

								// data final
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_DATA_F)));
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_HORA_F)));

								// codigo empresa
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR_DOC)));

								// código do funcionário
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIFUNC)));

								// código do ponto
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIPOMA)));

								// código da seção
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODISEOF)));

								// código do sistema
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODISIST)));

								// código do local
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODILOCA)));

								// tipo de componente
								ficha.addElement(tipoComp);

								// número do componente
								ficha.addElement(numeroComp);

								// controle do componente
								ficha.addElement(ctrlComp);

								// código do almoxarifado
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIALMO)));

								// codigo motivo eliminacao
								ficha.addElement(codiElim);

								// entra media vida
								ficha.addElement(entraMediaVida);

								// observação
								ficha.addElement(obs);

								// foto(s)
								TelaFotoUtil.recuperaRegistroFotoTransmissaoV2(dbFoto, ficha, foto1);

								// foto(s)
								TelaFotoUtil.recuperaRegistroFotoTransmissaoV2(dbFoto, ficha, foto2);

								// foto(s)
								TelaFotoUtil.recuperaRegistroFotoTransmissaoV2(dbFoto, ficha, foto3);

								// foto(s)
								TelaFotoUtil.recuperaRegistroFotoTransmissaoV2(dbFoto, ficha, foto4);

								// versao da ficha
								ficha.addElement(Versao.getVersao());

								// gps
								ficha.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_DATA)));
								// GPS fields go out as date, time, latitude, longitude, provider
								// and precision, which differs from their order in COLUMNS.
								ficha.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_HORA)));
								ficha.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_LATITUDE)));
								ficha.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_LONGITUDE)));
								ficha.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_PROVEDOR)));
								ficha.addElement(cursor.getString(cursor.getColumnIndex(DBTab.FLD_GPS_PRECISAO)));

							} // end-if

							else if ((tipo == 1) || (tipo == 2)) {

								// agrega o coletor
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));

								// agrega a chave
								ficha.addElement(chaveDocumento);

								// item
								ficha.addElement(itemId);

								// versao da ficha
								ficha.addElement(Versao.getVersao());
							}

							else if (tipo == 4) {

								// agrega o coletor
								ficha.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
							}

							// status
							ficha.addElement("1");

							// substitui valores nulos por "0"
							while ((indice = ficha.indexOf(null)) > -1) {
								// Vector.indexOf(null) finds the first null element, so this loop
								// replaces every null with "0" until none are left.
								ficha.setElementAt("0", indice);
							}

							// adiciona a ficha
							estrutura.addRegistro(String.valueOf(4), itemId, ficha);

						} // end-for

					} // end-if
				} while (cursor.moveToNext());

			} // end-if

			return estrutura;

		} finally {
			cursor.close();
		}
	}

	// Returns null: this table's records are built only by recuperaEstruturaFichaTransmissao.
	@Override
	public RegistroTransmissao recuperaRegistroTransmissao(int tipo,
			Cursor cursor) {
		return null;
	}

	// No validation sequence is defined, so an empty array is returned.
	@Override
	public int[] recuperaSequenciaCamposValidacao() {
		return new int[] {};
	}

	@Override
	public void consisteFiltro1(Context context, String valor) throws Exception {
	}

	@Override
	public void consisteFiltro2(Context context, String valor) throws Exception {
	}

	@Override
	public void eliminarRegistrosAntigos(int minimoDias) throws Exception {

		// tabelas
		DBConnection dbConnection = DBConnection.getInstance(new DBSqlDDL_AG());
		// Old headers are selected by DATA_I and removed together with their items through
		// DOCUMENTO.
		DBSubCompEliminacaoLote tabPai = this;
		DBSubCompEliminacaoLoteItem tabFilho = new DBSubCompEliminacaoLoteItem();

		// relacionados
		String colunaPais = DBSubCompEliminacaoLote.FLD_DOCUMENTO;
		String colunaDataEmissao = DBSubCompEliminacaoLote.FLD_DATA_I;

		eliminarRegistrosAntigosPaiFilho(minimoDias, dbConnection, tabPai, tabFilho, colunaPais, colunaDataEmissao);
	}

	@Override
	public boolean onContextMenuItemSelected(final ListaConsulta activity, int idx) {

		return false;
	}

	@Override
	public void limparDataBase(Context context) throws Exception {

		// Clears this table and its item table through the inherited helper, with the item table
		// passed as the only child.
		DBConnection dbConnection = DBConnection.getInstance(new DBSqlDDL_AG());
		DBTab tabPai = this;
		DBTab[] tabFilho = new DBTab[] { new DBSubCompEliminacaoLoteItem(dbConnection)};
		limparDataBase(context, dbConnection, tabPai, tabFilho);
	}

	@Override
	public String getTituloConsulta(Context context) {
		return context.getString(R.string.FICHA_SUBCOMP_ELIMINACAO_LOTE);
	}

	@Override
	public int getVersaoConsulta() {
		// Fixed query version number returned to the query screen.
		return 3;
	}

	@Override
	public boolean customizaDadosConsulta(Context context,
			DadosConsulta linha, String coluna, String valor) {

		// Replaces a code with "code - description" for the point, section, system, place,
		// component type and elimination reason columns, and shows the media-vida flag as yes or
		// no; returns false, leaving the value unchanged, for other columns and for blank values.
		boolean res = false;
		String dado = "";

		if ((coluna.equalsIgnoreCase(FLD_CODIPOMA) || coluna.equalsIgnoreCase(FLD_CODISEOF) || coluna.equalsIgnoreCase(FLD_CODISIST) || coluna.equalsIgnoreCase(FLD_CODILOCA) || coluna.equalsIgnoreCase("TIPOCOMP") || coluna.equalsIgnoreCase("CODIELIM") || coluna.equalsIgnoreCase("ENTRA_MEDIA_VIDA")) &&
				((valor != null) && !(valor.trim().isEmpty()))) {

			// POMA
			if (coluna.equalsIgnoreCase(FLD_CODIPOMA)) {
				// The table is created on first use and reused for later rows, so a long list does
				// not build a new lookup per row.
				if (tabPoma == null) {
					tabPoma = new TabPonto();
				}
				dado = valor + " - " + tabPoma.getDescricao(valor);
			}

			// SEOF
			else if (coluna.equalsIgnoreCase(FLD_CODISEOF)) {
				if (tabSeof == null) {
					tabSeof = new TabSecao();
				}
				dado = valor + " - " + tabSeof.getDescricao(valor);
			}

			// SIST
			else if (coluna.equalsIgnoreCase(FLD_CODISIST)) {
				if (tabSist == null) {
					tabSist = new TabSistema();
				}
				dado = valor + " - " + tabSist.getDescricao(valor);
			}

			// LOCA
			else if (coluna.equalsIgnoreCase(FLD_CODILOCA)) {
				if (tabLoca == null) {
					tabLoca = new TabLocal();
				}
				dado = valor + " - " + tabLoca.getDescricao(valor);
			}

			// TIPO
			else if (coluna.equalsIgnoreCase("TIPOCOMP")) {
				if (tabTipo == null) {
					tabTipo = new TabTipoComponente();
				}
				dado = valor + " - " + tabTipo.getDescricao(valor);
			}

			// ELIM
			else if (coluna.equalsIgnoreCase("CODIELIM")) {
				if (tabElim == null) {
					tabElim = new TabMotivoEliminacao();
				}
				dado = valor + " - " + tabElim.getDescricao(valor);
			}

			else if (coluna.equalsIgnoreCase("ENTRA_MEDIA_VIDA")) {
				// Only the exact value "1", in any case, shows as yes; any other non-blank value
				// shows as no.
				dado = valor.equalsIgnoreCase("1") ? context.getString(R.string.G_BTN_SIM) : context.getString(R.string.G_BTN_NAO);
			}

			// atualiza
			linha.put(coluna, dado);
			res = true;
		}

		return res;
	}

	// Metodos de Consulta

	@Override
	public DadosConsulta getCamposExibicao(Context context) {
		// The QUEBRA_LINHA entries carry empty values and are numbered so that each key stays
		// distinct.
		DadosConsulta campos = new DadosConsulta();

		campos.put(context.getString(R.string.DOC), FLD_DOCUMENTO);
		campos.put(context.getString(R.string.DATA), context.getString(R.string.ALIAS_DATA_HORA_I));
		campos.put("QUEBRA_LINHA_1", "");

		campos.put(context.getString(R.string.PONTO), FLD_CODIPOMA);
		campos.put("QUEBRA_LINHA_2", "");

		campos.put(context.getString(R.string.SECAO), FLD_CODISEOF);
		campos.put("QUEBRA_LINHA_3", "");

		campos.put(context.getString(R.string.SISTEMA), FLD_CODISIST);
		campos.put("QUEBRA_LINHA_4", "");

		campos.put(context.getString(R.string.LOCAL), FLD_CODILOCA);

		return campos;
	}

	@Override
	public DadosConsulta getCamposOrdenacao(Context context) {
		DadosConsulta campos = new DadosConsulta();

		// Document order is descending, so the newest rows come first; date order uses the end
		// date.
		campos.put(context.getString(R.string.DOCUMENTO), FLD_DOCUMENTO + " DESC");
		campos.put(context.getString(R.string.DATA), FLD_DATA_F);

		return campos;
	}

	@Override
	public ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados filtros) throws Exception {

		return getConsulta(context, filtros.tipoData, filtros.dataInicial, filtros.dataFinal, filtros.situacao, filtros.ordenacao, filtros.filtro1, filtros.filtro2);
	}

	@Override
	public ArrayList<DadosConsulta> getConsulta(Context context, String tipoData, String dataIni, String dataFim, String situacao, String ordenacao, String valorFiltro1,
			String valorFiltro2) throws Exception {

		// retorno
		ArrayList<DadosConsulta> retorno = null;

		// Selects every header column plus two display columns that join each date and time with "
		// - ", named by the localised aliases that getCamposExibicao refers to.
		String[] campos = new String[] {
			"SUBCOMP_ELIMINACAO_LOTE.*",
			FLD_DATA_I + " || ' - ' || " + FLD_HORA_I + " AS \"" + context.getString(R.string.ALIAS_DATA_HORA_I) + "\"",
			FLD_DATA_F + " || ' - ' || " + FLD_HORA_F + " AS \"" + context.getString(R.string.ALIAS_DATA_HORA_F) + "\""
		};

		// arguments
		whereFilter = new StringBuffer();
		// whereFilter and whereValues are inherited and rebuilt on each call; configuraFiltroData
		// appends to them before the conditions added here.
		whereValues = new ArrayList<String>();
		String campoData = FLD_DATA_F;

		// configura o filtro data
		configuraFiltroData(context, campoData, tipoData, dataIni, dataFim);

		// consiste o filtro
		if (getFieldNameFiltro1() != null) {
			// getFieldNameFiltro1 and getFieldNameFiltro2 return null in this class, so neither
			// filter is ever applied here.
			if (!valorFiltro1.isEmpty()) {
				whereFilter.append(" AND " + getFieldNameFiltro1() + " = ? ");
				whereValues.add(valorFiltro1);
			}
		}
		if (getFieldNameFiltro2() != null) {
			if (!valorFiltro2.isEmpty()) {
				whereFilter.append(" AND " + getFieldNameFiltro2() + " = ? ");
				whereValues.add(valorFiltro2);
			}
		}

		// condicao item
		whereFilter.append(" AND " + DB_SUBCOMP_ELIMINACAO_LOTE + "." + DBSubCompEliminacaoLote.FLD_DOCUMENTO + " IN (");
		// Only headers that have at least one item are listed; the status filter is appended
		// inside this subquery, before the closing parenthesis, so it tests the items' ENVIO
		// column.
		whereFilter.append("SELECT " + "SUBCOMP_ELIMINACAO_LOTE_ITEM" + "." + FLD_DOCUMENTO +
				"  FROM " + "SUBCOMP_ELIMINACAO_LOTE_ITEM" + " WHERE " + "SUBCOMP_ELIMINACAO_LOTE_ITEM" + "." +
				FLD_DOCUMENTO + " > 0 ");

		// filtro enviado(S/N/T)
		configuraFiltroStatusEnvio(context, DBSubCompEliminacaoLoteItem.FLD_ENVIO, situacao);

		whereFilter.append(")");

		// argumentos
		String[] wArgs = new String[whereValues.size()];
		// The placeholder values are copied in the same order their "?" markers were appended.
		for (int i = 0; i < whereValues.size(); i++) {
			wArgs[i] = whereValues.get(i);
		}

		// recupera os registros

		retorno = configuraDadosConsulta(context, campos, DB_SUBCOMP_ELIMINACAO_LOTE, whereFilter.toString(), wArgs, ordenacao);

		return retorno;
	}

	// Detalhes

	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhes(Context context, DadosConsulta dados) {

		// Builds detail rows for one header; company and warehouse rows appear only when those
		// values are present.
		ArrayList<DadosDetalheConsulta> retorno = new ArrayList<DadosDetalheConsulta>();
		DadosDetalheConsulta linha = null;

		linha = DadosDetalheConsulta.add(context.getString(R.string.DOCUMENTO), dados.getDado(FLD_DOCUMENTO));
		retorno.add(linha);

		// empresa
		if ((dados.getDado(FLD_CODIEMPR_DOC) != null) && (!dados.getDado(FLD_CODIEMPR_DOC).trim().isEmpty()) && (!dados.getDado(FLD_CODIEMPR_DOC).equalsIgnoreCase("0"))) {
			// The company row is left out when the code is null, blank or "0".
			linha = DadosDetalheConsulta.add(context.getString(R.string.EMPRESA), dados.getDado(FLD_CODIEMPR_DOC) + " - " + new TabEmpresa().getDescricao(dados.getDado(FLD_CODIEMPR_DOC)));
			retorno.add(linha);
		}

		linha = DadosDetalheConsulta.add(context.getString(R.string.CHAVE), dados.getDado(FLD_CHAVE));
		retorno.add(linha);

		linha = DadosDetalheConsulta.add(context.getString(R.string.DTHR_INICIAL), dados.getDado(FLD_DATA_I) + " - " + dados.getDado(FLD_HORA_I));
		retorno.add(linha);

		linha = DadosDetalheConsulta.add(context.getString(R.string.DTHR_FINAL), dados.getDado(FLD_DATA_F) + " - " + dados.getDado(FLD_HORA_F));
		retorno.add(linha);

		linha = DadosDetalheConsulta.add(context.getString(R.string.FUNCIONARIO), dados.getDado(FLD_CODIFUNC) + " - " + new TabMecanico().getDescricao(dados.getDado(FLD_CODIFUNC)));
		retorno.add(linha);

		linha = DadosDetalheConsulta.add(context.getString(R.string.PONTO), dados.getDado(FLD_CODIPOMA));
		retorno.add(linha);

		linha = DadosDetalheConsulta.add(context.getString(R.string.SECAO), dados.getDado(FLD_CODISEOF));
		retorno.add(linha);

		linha = DadosDetalheConsulta.add(context.getString(R.string.SISTEMA), dados.getDado(FLD_CODISIST));
		retorno.add(linha);

		linha = DadosDetalheConsulta.add(context.getString(R.string.LOCAL), dados.getDado(FLD_CODILOCA));
		retorno.add(linha);

		// A null warehouse value would throw here, since isEmpty is called without a null check.
		if (!dados.getDado(FLD_CODIALMO).isEmpty()) {
			linha = DadosDetalheConsulta.add(context.getString(R.string.ALMOXARIFADO) + ":", dados.getDado(FLD_CODIALMO) + " - " + new TabAlmoxarifado().getDescricao(dados.getDado(FLD_CODIALMO)));
			retorno.add(linha);
		}

		return retorno;
	}

	@Override
	public String getDocumento(DadosConsulta dados) {
		return dados.getDado(FLD_DOCUMENTO);
	}

	@Override
	public int getFieldIDFiltro1() {
		// Zero ids and null names, titles and descriptions mean this query offers neither custom
		// filter.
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
	public String getTitleFiltro1(Context context) {
		return null;
	}

	@Override
	public String getTitleFiltro2(Context context) {
		return null;
	}

	@Override
	public String getDescricaoFiltro1(String codiSelecao) {
		return null;
	}

	@Override
	public String getDescricaoFiltro2(String codiSelecao) {
		return null;
	}

	@Override
	public Impressao getImpressao(DadosConsulta registro) {
		return null;
	}

	@Override
	public String getLegenda(Context context) {
		return null;
	}

	@Override
	public int getMenuConsulta() {
		// Selects the item-aware menu, since this query lists items under each header.
		return R.menu.menu_consulta_itens;
	}

	@Override
	public int getLayoutCabecalho() {
		return 0;
	}

	@Override
	public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta dados) {
		return null;
	}

	@Override
	public DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta dados) {
		return null;
	}

	//
	// Consulta com itens

	@Override
	public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {

		// cria o mapa
		HashMap<String, DadosConsulta> mapa = new HashMap<String, DadosConsulta>();
		// Columns shown for each item, grouped under the localised "item" label; the numbered
		// QUEBRA_LINHA keys stay distinct.
		DadosConsulta campos = new DadosConsulta();

		// monta o map
		campos.put(context.getString(R.string.SUBCOMP_TIPO), "TIPOCOMP");
		campos.put("QUEBRA_LINHA_1", "");

		campos.put(context.getString(R.string.SUBCOMP_NUMERO), "NUMECOMP");
		campos.put("QUEBRA_LINHA_2", "");

		campos.put(context.getString(R.string.SUBCOMP_CONTROLE), "CTRLCOMP");
		campos.put("QUEBRA_LINHA_3", "");

		campos.put(context.getString(R.string.M_ELIMINACAO), "CODIELIM");
		campos.put("QUEBRA_LINHA_4", "");

		campos.put(context.getString(R.string.MEDIA_VIDA), "ENTRA_MEDIA_VIDA");
		campos.put("QUEBRA_LINHA_5", "");
		campos.put(context.getString(R.string.OBS), "OBS");

		// adiciona ao objeto principal
		mapa.put(context.getString(R.string.ITEM), campos);

		return mapa;
	}

	@Override
	public DadosFotoConsulta getDadosFotoConsultaItem(Context context, DadosConsulta dado) {

		// Uses the same value 4 that the transmission builder writes as the record type;
		// Integer.parseInt throws NumberFormatException when DOCUMENTO or ID is missing or not
		// numeric.
		int codiFichaMobile = 4;
		int documento = Integer.parseInt(dado.getDado(FLD_DOCUMENTO));
		int id = Integer.parseInt(dado.getDado("ID"));
		String nomeFicha = context.getString(R.string.FICHA_SUBCOMP_ELIMINACAO_LOTE);
		ConfiguracaoOnlineAG configuracaoOnline = new ConfiguracaoOnlineAG();

		return new DadosFotoConsulta(codiFichaMobile, documento, id, nomeFicha, configuracaoOnline);
	}

	@Override
	public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String documento, String status) throws Exception {

		// retorno
		HashMap<String, ArrayList<DadosConsulta>> mapa = new HashMap<String, ArrayList<DadosConsulta>>();
		// Lists the items of one document whose ENVIO differs from the given status, ordered by
		// ID.
		ArrayList<DadosConsulta> resultado = null;

		// campos em foco
		String[] camposFoco = new String[] { "NUMECOMP",
			"CTRLCOMP",
			"TIPOCOMP",
			"CODIELIM",
			"ENTRA_MEDIA_VIDA",
			"OBS",
			FLD_DOCUMENTO,
			"ID"};

		// condicao
		String condicao = FLD_DOCUMENTO + " = ? AND " + DBSubCompEliminacaoLoteItem.FLD_ENVIO + " <> ?";
		String[] wArgs = new String[] { documento, status};

		try {

			// recupera os registros
			resultado = configuraDadosConsulta(context, camposFoco, "SUBCOMP_ELIMINACAO_LOTE_ITEM", condicao, wArgs, "ID");

		} catch (Exception e) {
			// Any query error is swallowed and the map then holds null for the item label instead
			// of a list.
			resultado = null;
		}

		// adiciona ao mapa
		mapa.put(context.getString(R.string.ITEM), resultado);

		return mapa;
	}

	@Override
	public View getViewItemPersonalizada(Context context, DadosConsulta registro) {

		return null;
	}

	@Override
	public int getMenuConsultaItem() {

		return R.menu.menu_consulta_item_foto;
	}

	@Override
	public ContentValues getContentValues(long documento, Hashtable<String, String> dados) {

		// Returns null, so this form has no row built from a Hashtable of values.
		return null;
	}

	@Override
	public DadosConsulta getCamposExibicaoBT(Context context) {

		// Bluetooth listing reuses the normal display columns; the Bluetooth detail and query
		// methods return null.
		return this.getCamposExibicao(context);
	}

	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta dados) {

		return null;
	}

	@Override
	public ArrayList<DadosConsulta> getConsultaBT(Context context, ArrayList<String[]> documentos) throws Exception {

		return null;
	}

	@Override
	public List<FichaGPS> getConsultaGPS(Context context, PersonalizacaoMapa personalizacao) throws Exception {

		// campos
		String[] campos = new String[] { "DOCUMENTO", "DATAI", "HORAI", "CODIPOMA", "CODISEOF", "CODISIST", "CODILOCA", DBTab.FLD_GPS_LATITUDE, DBTab.FLD_GPS_LONGITUDE};

		// titulos
		String[] titulos = new String[] { context.getString(R.string.DOC), context.getString(R.string.DATA), context.getString(R.string.POMA_SEOF), context.getString(R.string.SIST_LOCA)};

		// where
		StringBuilder filtro = new StringBuilder();
		// Map points are filtered by start date (DATAI), while the main query filters by end date.
		List<String> arguments = new ArrayList<String>();
		String fieldDT = "DATAI";

		// configura o filtro data
		configuraFiltroData(context, filtro, arguments, fieldDT, personalizacao.getSelectedFiltroData(), personalizacao.getSelectedDataInic(), personalizacao.getSelectedDataFina());
		// toArray fills wArgs in place because it was sized to the argument count beforehand.
		String[] wArgs = new String[arguments.size()];
		arguments.toArray(wArgs);

		// objeto data
		String[] dados1 = new String[] { "DATAI", "HORAI"};
		String[] dados2 = new String[] { "CODIPOMA", "CODISEOF"};
		String[] dados3 = new String[] { "CODISIST", "CODILOCA"};

		// Each yellow marker is keyed by DOCUMENTO and shows the start date and time, point and
		// section, and system and place; the table name comes from the inherited tabela field.
		return configuraFichasGPS(
				context.getString(R.string.FICHA_SUBCOMP_ELIMINACAO_LOTE),
				campos,
				tabela,
				filtro.toString(),
				wArgs,
				"DOCUMENTO",
				titulos,
				"DOCUMENTO",
				dados1,
				dados2,
				dados3,
				FichaGPS.C_MARKER_YELLOW);
	}

	// Unparcelling reads nothing from the parcel and returns a fresh instance on the default
	// connection.
	public static final Parcelable.Creator	CREATOR	= new Parcelable.Creator() {

		@Override
		public DBSubCompEliminacaoLote createFromParcel(Parcel in) {

			return new DBSubCompEliminacaoLote();
		}

		@Override
		public DBSubCompEliminacaoLote[] newArray(int size) {

			return new DBSubCompEliminacaoLote[size];
		}
	};

	// Private and not called by CREATOR, which uses the no-argument constructor instead.
	private DBSubCompEliminacaoLote(Parcel in) {
		super(in);

	}
}
