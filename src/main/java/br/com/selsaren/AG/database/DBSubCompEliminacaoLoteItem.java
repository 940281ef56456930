/*
 * Stores and reads the item rows of SUBCOMP_ELIMINACAO_LOTE_ITEM, each tied to a parent document
 * through DOCUMENTO. getContentValues turns a form hash keyed by numeric field codes into a new
 * row, then fills the subcomponent type and control number by looking the component up in
 * TabSubAgregadoEliminacao, first with all four location keys and then with the first two left
 * null. recuperaItens reads a document's rows back for transmission, filtering by send status and,
 * for type 2, by VALIDA, and returns each row as a map keyed by field codes. The inherited DBTab
 * supplies the connection, queries, send-status columns and Parcel state.
 */
package br.com.selsaren.AG.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.model.SubAgregado;
import br.com.selsaren.AG.table.TabSubAgregadoEliminacao;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.online.EstruturaFichaTransmissao;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class DBSubCompEliminacaoLoteItem extends DBTab {

	/**
	 * Nome da tabela
	 */
	public static final String DB_SUBCOMP_ELIMINACAO_LOTE_ITEM = "SUBCOMP_ELIMINACAO_LOTE_ITEM";

	public static final String FLD_ID = "ID";

	public static final String FLD_DOCUMENTO = "DOCUMENTO";

    public static final String FLD_CTRLCOMP = "CTRLCOMP";

	public static final String FLD_NUMECOMP = "NUMECOMP";

    public static final String FLD_TIPOCOMP = "TIPOCOMP";

	public static final String FLD_CODIELIM = "CODIELIM";

	public static final String FLD_ENTRA_MEDIA_VIDA = "ENTRA_MEDIA_VIDA";

	public static final String FLD_OBS = "OBS";


	public static final String FLD_FOTO_1 = "FOTO_1";

	public static final String FLD_FOTO_2 = "FOTO_2";

	public static final String FLD_FOTO_3 = "FOTO_3";

	public static final String FLD_FOTO_4 = "FOTO_4";

	/**
	 * Column list used by the default constructors; FLD_ENVIO and FLD_VALIDA are inherited from
	 * DBTab, so the send-status columns sit alongside the item fields.
	 */
	public static final String[] COLUNAS = new String[] { FLD_ID, FLD_DOCUMENTO, FLD_CTRLCOMP, FLD_NUMECOMP, FLD_TIPOCOMP, FLD_CODIELIM, FLD_ENTRA_MEDIA_VIDA, FLD_OBS, FLD_FOTO_1, FLD_FOTO_2, FLD_FOTO_3, FLD_FOTO_4, FLD_ENVIO, FLD_VALIDA };

	/**
	 * The send-status column definitions from DBTab are appended last and must match the FLD_ENVIO
	 * and FLD_VALIDA names in COLUNAS; IF NOT EXISTS lets the script run on a database that
	 * already has the table.
	 */
	public static final String SCRIPT_DB_ELIMINACAO_LOTE_ITEM = "CREATE TABLE IF NOT EXISTS SUBCOMP_ELIMINACAO_LOTE_ITEM ( " + FLD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FLD_DOCUMENTO
			+ " INTEGER,      " + 
            FLD_CTRLCOMP + " INTEGER(10),  " +
            FLD_NUMECOMP + " VARCHAR2(20), " +
            FLD_TIPOCOMP + " INTEGER(3),   " +
			FLD_CODIELIM + " INTEGER(5),   " +
			FLD_ENTRA_MEDIA_VIDA + " INTEGER(1),   " +
			FLD_OBS + " VARCHAR2(500)," +
			FLD_FOTO_1+ " VARCHAR2(50), " + FLD_FOTO_2 + " VARCHAR2(50), " + FLD_FOTO_3 + " VARCHAR2(50), " + FLD_FOTO_4 + " VARCHAR2(50), "
			+ DEFINICAO_COLUNAS_ENVIO + " ); ";

	/**
	 * Construtor geral da classe
	 * 
	 * @param conexao
	 * @param nomeTabela
	 * @param campos
	 */
	protected DBSubCompEliminacaoLoteItem(DBConnection conexao, String nomeTabela, String[] campos) {
		super(conexao, nomeTabela, campos);
	}

	/**
	 * Construtor que recebe a conexao e as colunas
	 * 
	 * @param conexao
	 * @param campos
	 */
	public DBSubCompEliminacaoLoteItem(DBConnection conexao, String[] campos) {
		// Fixes the table name to SUBCOMP_ELIMINACAO_LOTE_ITEM while letting the caller choose the
		// column set.
		this(conexao, DB_SUBCOMP_ELIMINACAO_LOTE_ITEM, campos);
	}

	/**
	 * Construtor que utiliza as colunas padrao e recebe a conexao
	 * 
	 * @param conexao
	 */
	public DBSubCompEliminacaoLoteItem(DBConnection conexao) {
		this(conexao, COLUNAS);
	}

	/**
	 * Construtor que utiliza as colunas padrao e a conexao padrao
	 */
	public DBSubCompEliminacaoLoteItem() {
		// Chains down through COLUNAS and the table name, taking the connection from
		// DBConnection.getInstance with the AG DDL definition.
		this(DBConnection.getInstance(new DBSqlDDL_AG()));
	}

	/**
	 * Builds a new row for document documento: ENVIO and VALIDA start at 0, each hash entry is
	 * parsed as an integer code and routed through configuraValorAtributo, the photo columns are
	 * cleared, and derived fields are added last. A key that is not numeric makes Integer.parseInt
	 * throw NumberFormatException; numeric codes outside the switch are ignored.
	 */
	public ContentValues getContentValues(long documento, ContentValues registroPadrao, Hashtable<String, String> hash) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(FLD_DOCUMENTO, documento);
		contentValues.put(FLD_ENVIO, 0);
		contentValues.put(FLD_VALIDA, 0);

		Enumeration<String> chaves = hash.keys();
		while (chaves.hasMoreElements()) {
			String chave = (String) chaves.nextElement();
			String valor = (String) hash.get(chave);
			configuraValorAtributo(contentValues, Integer.parseInt(chave), valor);
		}
		// Photos are set to null in every row built here, and the derived-field step that follows
		// must stay after the hash loop because it reads NUMECOMP back out of contentValues.
		contentValues.putNull(FLD_FOTO_1);
		contentValues.putNull(FLD_FOTO_2);
		contentValues.putNull(FLD_FOTO_3);
		contentValues.putNull(FLD_FOTO_4);

		/**
		 * Atributos que não estão na ficha
		 */
		configuraValorAtributoEspecial(registroPadrao, contentValues);

		return contentValues;
	}

	/**
	 * Configuracao do valor do atributo recebido pelo mapa
	 * 
	 * @param contentValues
	 * @param chave
	 * @param valor
	 */
	private void configuraValorAtributo(ContentValues contentValues, int chave, String valor) {
		// Maps the four form codes to item columns; for example key "8608" with value "12" sets
		// CODIELIM from "12". Any other code matches no case and is dropped without error.
		switch (chave) {
		case 8607:
			configureContentValue(contentValues, FLD_NUMECOMP, valor);
			break;
		case 8608:
			configureContentValue(contentValues, FLD_CODIELIM, valor);
			break;
		case 8609:
			configureContentValue(contentValues, FLD_ENTRA_MEDIA_VIDA, valor);
			break;
		case 8610:
			configureContentValue(contentValues, FLD_OBS, valor);
			break;

		}

	}

	/**
	 * Configura os atributos especiais do registro da tabela
	 * 
	 * @param registroPadrao
	 * @param contentValues
	 */
	private void configuraValorAtributoEspecial(ContentValues registroPadrao, ContentValues contentValues) {
        // Reads CODIPOMA, CODISEOF, CODISIST and CODILOCA from the parent record and NUMECOMP from
        // the row being built, then resolves TIPOCOMP and CTRLCOMP from the matching registered
        // subcomponent. A key missing from registroPadrao comes back as null from getAsString.
        TabSubAgregadoEliminacao tabSubAgregadoEliminacao = new TabSubAgregadoEliminacao();
        
        String codiPoma  = registroPadrao.getAsString("CODIPOMA");
        String codiSeof = registroPadrao.getAsString("CODISEOF");
        String codiSist = registroPadrao.getAsString("CODISIST");
        String codiLoca = registroPadrao.getAsString("CODILOCA");
        String numeComp = contentValues.getAsString(FLD_NUMECOMP);
        
        // Defaults kept when neither lookup finds a match, so both fields are written as "0"
        // rather than left absent.
        String tipoComp = "0"; 
        String ctrlComp = "0";
        
        SubAgregado subAgregado = tabSubAgregadoEliminacao.getSubAgregado(codiPoma, codiSeof, codiSist, codiLoca, numeComp);
        if (subAgregado != null){
            tipoComp = subAgregado.getTipo();
            ctrlComp = subAgregado.getCtrl();
        }else{
            // Nova busca sem ponto de manutencao e setor operacional
            subAgregado = tabSubAgregadoEliminacao.getSubAgregado(null, null, codiSist, codiLoca, numeComp);
            // The retry passes null for the first two keys, widening the match to system, location
            // and component number only.
            if (subAgregado != null){
                tipoComp = subAgregado.getTipo();
                ctrlComp = subAgregado.getCtrl();
            }
        }
		
		configureContentValue(contentValues,FLD_TIPOCOMP, tipoComp); 
		configureContentValue(contentValues,FLD_CTRLCOMP, ctrlComp); 

		// Runs after the form fields, so OBS becomes an empty string only when it is still null at
		// this point, for instance when the hash had no 8610 entry.
		if (contentValues.getAsString(FLD_OBS) == null){
			configureContentValue(contentValues,FLD_OBS,"");
		}
	}

	/**
	 * Recupera os documentos a serem enviados de acordo com o tipo de transmissao
	 * 
	 * @return ArrayList
	 */
	@Override
	public ArrayList<String> recuperaDocumentoEnvio(int tipoTransmissao) {
		// Delegates to DBTab, naming DOCUMENTO as the column that holds the parent document id.
		return super.getDocumentoEnvio(tipoTransmissao, FLD_DOCUMENTO);
	}
	
	/**
	 * Consulta os itens de um documento de acordo com o tipo de transmissao,
	 * retornando cada item como um mapa indexado pelos codigos dos campos.
	 * 
	 * @param tipoTransmissao
	 * @param documento
	 * @return itens
	 */
	ArrayList<HashMap<String, String>> recuperaItens(int tipoTransmissao, String documento) {

		ArrayList<HashMap<String, String>> ultimosDocumentos = new ArrayList<HashMap<String, String>>();
		// Value compared against ENVIO, obtained from DBTab for the given transmission type.
		String statusTransmissaoAux = this.getStatusTransmissao(tipoTransmissao);
		Cursor cursor = null;
		// Types 0, 1 and 4 select by send status and document only; type 2 also requires VALIDA =
		// 0. Any other type leaves cursor null, and the empty list is returned.
		switch (tipoTransmissao) {
		case 0:
		case 1:
		case 4:
			cursor = this.consultar(FLD_ENVIO + " = ? AND " + FLD_DOCUMENTO + " = ? ",
					new String[] { String.valueOf(statusTransmissaoAux), documento });
			break;
		case 2:

			cursor = this.consultar(FLD_ENVIO + " = ? AND " + FLD_VALIDA + " = ? AND " + FLD_DOCUMENTO + " = ? ",
					new String[] { String.valueOf(statusTransmissaoAux), String.valueOf(0), documento });
			break;
		}
		if (cursor == null){
			return ultimosDocumentos;
		}
		// The finally block closes the cursor even if reading a column throws partway through.
		try {
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> item = new HashMap<String, String>();

					// Each column is stored under a field code as a string key; columns are looked
					// up by name, so the order of COLUNAS does not affect this mapping.
					item.put(String.valueOf(8650), cursor.getString(cursor.getColumnIndex(FLD_ID)));
					item.put(String.valueOf(8607), cursor.getString(cursor.getColumnIndex(FLD_CTRLCOMP)));
					
					item.put(String.valueOf(8651),
							cursor.getString(cursor.getColumnIndex(FLD_NUMECOMP)));
					item.put(String.valueOf(8652), cursor.getString(cursor.getColumnIndex(FLD_TIPOCOMP)));
					item.put(String.valueOf(8608), cursor.getString(cursor.getColumnIndex(FLD_CODIELIM)));
					item.put(String.valueOf(8609), cursor.getString(cursor.getColumnIndex(FLD_ENTRA_MEDIA_VIDA)));
					item.put(String.valueOf(8610), cursor.getString(cursor.getColumnIndex(FLD_OBS)));

					item.put(String.valueOf(8653), cursor.getString(cursor.getColumnIndex(FLD_FOTO_1)));
					item.put(String.valueOf(8654), cursor.getString(cursor.getColumnIndex(FLD_FOTO_2)));
					item.put(String.valueOf(5655), cursor.getString(cursor.getColumnIndex(FLD_FOTO_3)));
					item.put(String.valueOf(8656), cursor.getString(cursor.getColumnIndex(FLD_FOTO_4)));

					ultimosDocumentos.add(item);

				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return ultimosDocumentos;

	}

	@Override
	public ArrayList<String> recuperaDocumentoExclusaoDBFilho() {
		// Passes DOCUMENTO as the column linking these rows to their parent document.
		return recuperaDocumentoExclusaoDBFilho(FLD_DOCUMENTO);
	}

	@Override
	public int[] recuperaSequenciaCamposValidacao() {
		return null;
	}

	@Override
	public ContentValues getContentValues(long idDocumento, Hashtable<String, String> camposHash) {
		return null;
	}

	@Override
	public RegistroTransmissao recuperaRegistroTransmissao(int tipoTransmissao, Cursor cursor) {
		return null;
	}

	@Override
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao) {
		return null;
	}

	@Override
	public void eliminarRegistrosAntigos(int dias) throws Exception {

	}

	@Override
	public ContentValues getContentValues(Context context, FieldsFicha fieldsFicha, Location location) {
		return null;
	}

	@Override
	public void limparDataBase(Context context) throws Exception {
		// Delegates to DBTab.limparDB, passing the context and false unchanged.
		super.limparDB(context, false);
	}

	/**
	 * Tratamento da classe Parcel
	 */

	public static final Parcelable.Creator<DBSubCompEliminacaoLoteItem> CREATOR = new Parcelable.Creator<DBSubCompEliminacaoLoteItem>() {
		@Override
		public DBSubCompEliminacaoLoteItem createFromParcel(Parcel parcel) {
			// Rebuilds the helper through the private Parcel constructor, which hands state
			// restoration to DBTab.
			return new DBSubCompEliminacaoLoteItem(parcel);
		}

		@Override
		public DBSubCompEliminacaoLoteItem[] newArray(int tamanho) {
			return new DBSubCompEliminacaoLoteItem[tamanho];
		}
	};

	/**
	 * Only reachable through CREATOR; all fields are restored by the DBTab Parcel constructor.
	 */
	private DBSubCompEliminacaoLoteItem(Parcel parcel) {
		super(parcel);
	}

}
