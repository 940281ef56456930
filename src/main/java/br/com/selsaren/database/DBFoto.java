/*
 * Stores one row per photo taken on a record, keyed by record type, document and item, and turns
 * unsent rows into transmission records of record type 500. New rows come from getContentValues
 * with ENVIO and VALIDA set to 0. DBTab.getEstruturaFichaTransmissao picks the rows for a
 * transmission type and calls recuperaRegistroTransmissao once per row. Old sent photos are
 * deleted by date, and the whole object can be passed through a Parcel together with its
 * ConfiguracaoOnline.
 */
package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.util.DataHora;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Fotos das fichas. Cada linha liga o arquivo da foto (NOME) a ficha que a tirou: tipo da ficha,
 * documento e item (0 nas fichas sem itens). As fotos sao transmitidas como registros do tipo 500.
 */
public class DBFoto extends DBTab
{
	public static final String DB_FOTO = "FOTO";

	public static final String FLD_ID        = "ID";
	public static final String FLD_COLETOR   = "COLETOR";
	public static final String FLD_TIPO      = "TIPO";
	public static final String FLD_DOCUMENTO = "DOCUMENTO";
	public static final String FLD_ITEM      = "ITEM";
	public static final String FLD_NOME      = "NOME";
	public static final String FLD_TITULO    = "TITULO";
	public static final String FLD_LEGENDA   = "LEGENDA";
	public static final String FLD_DATA      = "DATA";
	public static final String FLD_HORA      = "HORA";

	/**
	 * ENVIO and VALIDA come from DBTab, and this array is what consultar selects and what
	 * writeToParcel saves.
	 */
	public static final String[] COLUNAS = new String[]{FLD_ID, FLD_COLETOR, FLD_TIPO, FLD_DOCUMENTO, FLD_ITEM, FLD_NOME,
			FLD_TITULO, FLD_LEGENDA, FLD_DATA, FLD_HORA, FLD_ENVIO, FLD_VALIDA};

	/**
	 * The two send-state columns are appended from DBTab.DEFINICAO_COLUNAS_ENVIO, which has no
	 * trailing comma, so the closing parenthesis follows it directly.
	 */
	public static final String SCRIPT_DB_FOTO = "CREATE TABLE IF NOT EXISTS " + DB_FOTO + " ( "
			+ FLD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FLD_COLETOR + " INTEGER(5), "
			+ FLD_TIPO + " INTEGER(3), "
			+ FLD_DOCUMENTO + " INTEGER(10), "
			+ FLD_ITEM + " INTEGER(10), "
			+ FLD_NOME + " VARCHAR2(50), "
			+ FLD_TITULO + " VARCHAR2(100), "
			+ FLD_LEGENDA + " VARCHAR2(200), "
			+ FLD_DATA + " VARCHAR2(10), "
			+ FLD_HORA + " VARCHAR2(10), "
			+ DEFINICAO_COLUNAS_ENVIO + " ); ";

	/** Tipo da ficha das fotos na transmissao */
	public static final int ID_FICHA_FOTO = 500;

	/**
	 * Supplies the system, module and module version written into every transmission record.
	 */
	private final ConfiguracaoOnline configuracaoOnline;

	public DBFoto(DBConnection conexao, ConfiguracaoOnline configuracaoOnline)
	{
		super(conexao, DB_FOTO, COLUNAS);
		this.configuracaoOnline = configuracaoOnline;
	}

	public DBFoto(ConfiguracaoOnline configuracaoOnline)
	{
		// Uses the shared connection built from the configuration's DDL.
		this(DBConnection.getInstance(configuracaoOnline.getDBSqlDDL()), configuracaoOnline);
	}

	private DBFoto(Parcel in)
	{
		super(in);
		// Reads after super(in) has taken the table name and columns, in the same order
		// writeToParcel writes them.
		configuracaoOnline = in.readParcelable(ConfiguracaoOnline.class.getClassLoader());
	}

	/**
	 * Linha de uma foto tirada na ficha tipo/documento/item. A foto comeca nao enviada.
	 */
	public ContentValues getContentValues(int coletor, int tipo, long documento, long item, Foto foto)
	{
		// The photo file is referenced only by name, and any date or hour comes from the clock at
		// build time.
		ContentValues valores = new ContentValues();
		valores.put(FLD_COLETOR, coletor);
		valores.put(FLD_TIPO, tipo);
		valores.put(FLD_DOCUMENTO, documento);
		valores.put(FLD_ITEM, item);
		valores.put(FLD_NOME, foto.getNome());
		// A null title or caption is stored as NULL, while an empty string is kept as an empty
		// string.
		configureContentValue(valores, FLD_TITULO, foto.getTitulo());
		configureContentValue(valores, FLD_LEGENDA, foto.getLegenda());
		valores.put(FLD_DATA, DataHora.getDataAtual());
		valores.put(FLD_HORA, DataHora.getHoraAtual(true));
		// ENVIO 0 makes the row eligible for transmission types 0 and 4, and VALIDA 0 later lets
		// type 2 pick it up once it is sent.
		valores.put(FLD_ENVIO, 0);
		valores.put(FLD_VALIDA, 0);
		return valores;
	}

	@Override
	public ContentValues getContentValues(Context context, FieldsFicha fieldsFicha, Location localizacao)
	{
		return null;
	}

	@Override
	public ContentValues getContentValues(long documento, Hashtable<String, String> dados)
	{
		return null;
	}

	@Override
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao)
	{
		// Returns null when no row matches the send state for the type.
		return getEstruturaFichaTransmissao(tipoTransmissao);
	}

	/**
	 * Registro de uma foto. A chave e o NOME; o arquivo e anexado por quem transmite.
	 */
	@Override
	public RegistroTransmissao recuperaRegistroTransmissao(int tipoTransmissao, Cursor cursor)
	{
		// Built anew for each row, on the same connection, to read the collector number and IMEI.
		DBConfiguracao dbConfiguracao = new DBConfiguracao(conexao);
		String nome = cursor.getString(cursor.getColumnIndex(FLD_NOME));

		Vector<Object> registro = new Vector<Object>();
		registro.addElement(configuracaoOnline.getSistema());
		registro.addElement(configuracaoOnline.getModulo());
		registro.addElement(ID_FICHA_FOTO);
		registro.addElement(dbConfiguracao.getNumeroColetor());
		registro.addElement(dbConfiguracao.getIMEI());
		registro.addElement(configuracaoOnline.getVersaoModulo());
		// Every record begins with the same six header fields, and the rest depends on the type.
		// Type 4 adds COLETOR, for 7 fields. Types 1 and 2 add COLETOR, NOME, DOCUMENTO and the
		// module version, for 10 fields. Type 0 adds COLETOR, NOME, TIPO, DOCUMENTO and ITEM, for
		// 11 fields. Any other type sends only the header.
		if (tipoTransmissao == 4)
		{
			registro.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
		}
		else if (tipoTransmissao == 1 || tipoTransmissao == 2)
		{
			registro.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
			registro.addElement(nome);
			registro.addElement(cursor.getString(cursor.getColumnIndex(FLD_DOCUMENTO)));
			registro.addElement(configuracaoOnline.getVersaoModulo());
		}
		else if (tipoTransmissao == 0)
		{
			registro.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
			registro.addElement(nome);
			registro.addElement(cursor.getString(cursor.getColumnIndex(FLD_TIPO)));
			registro.addElement(cursor.getString(cursor.getColumnIndex(FLD_DOCUMENTO)));
			registro.addElement(cursor.getString(cursor.getColumnIndex(FLD_ITEM)));
		}
		// The photo name serves as the confirmation key, so two rows with the same NOME share one
		// key.
		return new RegistroTransmissao(String.valueOf(ID_FICHA_FOTO), nome, registro);
	}

	@Override
	public int[] recuperaSequenciaCamposValidacao()
	{
		return null;
	}

	@Override
	public void eliminarRegistrosAntigos(int dias) throws Exception
	{
		// Passing ID as the document column deletes each sent photo (ENVIO 1) row by row, once its
		// DATA is more than dias days away from today's date.
		eliminarRegistrosAntigos(dias, FLD_ID, FLD_DATA);
	}

	@Override
	public void limparDataBase(Context context) throws Exception
	{
		// Deletes all photo rows inside a transaction of its own.
		limparDB(context, true);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order must match the Parcel constructor: DBTab's fields first, then the
		// configuration.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(configuracaoOnline, flags);
	}

	public static final Parcelable.Creator<DBFoto> CREATOR = new Parcelable.Creator<DBFoto>()
	{
		@Override
		public DBFoto createFromParcel(Parcel in)
		{
			return new DBFoto(in);
		}

		@Override
		public DBFoto[] newArray(int size)
		{
			return new DBFoto[size];
		}
	};
}
