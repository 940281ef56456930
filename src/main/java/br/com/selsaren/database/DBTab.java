package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.util.DataHora;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Tabela de fichas do modulo: gravacao a partir da tela, transmissao ao servidor (colunas ENVIO e
 * VALIDA), consulta, mapa (colunas GPS), limpeza e eliminacao de registros antigos.
 */
public abstract class DBTab implements Parcelable
{
	// Colunas da localizacao GPS do registro
	public static final String FLD_GPS_DATA      = "GPS_DATA";
	public static final String FLD_GPS_HORA      = "GPS_HORA";
	public static final String FLD_GPS_PRECISAO  = "GPS_PRECISAO";
	public static final String FLD_GPS_PROVEDOR  = "GPS_PROVEDOR";
	public static final String FLD_GPS_LATITUDE  = "GPS_LATITUDE";
	public static final String FLD_GPS_LONGITUDE = "GPS_LONGITUDE";

	/**
	 * Situacao da transmissao: ENVIO 0 = nao enviado, 1 = enviado; VALIDA 0 = nao validado,
	 * 1 = validado.
	 */
	public static final String FLD_ENVIO  = "ENVIO";
	public static final String FLD_VALIDA = "VALIDA";

	/** Definicao das colunas GPS para os scripts de criacao (sem virgula no fim). */
	public static final String DEFINICAO_COLUNAS_GPS = FLD_GPS_DATA + " VARCHAR2(10), "
			+ FLD_GPS_HORA + " VARCHAR2(10), "
			+ FLD_GPS_PRECISAO + " VARCHAR2(20), "
			+ FLD_GPS_PROVEDOR + " VARCHAR2(20), "
			+ FLD_GPS_LATITUDE + " VARCHAR2(30), "
			+ FLD_GPS_LONGITUDE + " VARCHAR2(30)";

	/** Definicao das colunas de envio para os scripts de criacao (sem virgula no fim). */
	public static final String DEFINICAO_COLUNAS_ENVIO = FLD_ENVIO + " INTEGER(1), "
			+ FLD_VALIDA + " INTEGER(1)";

	protected DBConnection conexao;
	protected DBSqlDML     sql;
	protected String       tabela;
	protected String[]     colunas;

	// Filtro montado pelas consultas: a clausula e os valores dos "?" na mesma ordem.
	protected StringBuffer      whereFilter;
	protected ArrayList<String> whereValues;

	/**
	 * Registro de uma ficha para transmissao: o tipo da ficha, a chave usada na confirmacao do
	 * servidor e os campos na ordem em que sao enviados.
	 */
	public static class RegistroTransmissao
	{
		private final String    idFicha;
		private final String    chave;
		private final Vector<?> registro;

		public RegistroTransmissao(String idFicha, String chave, Vector<?> registro)
		{
			this.idFicha = idFicha;
			this.chave = chave;
			this.registro = registro;
		}
	}

	protected DBTab(DBConnection conexao, String tabela, String[] colunas)
	{
		this.conexao = conexao;
		this.sql = new DBSqlDML(conexao);
		this.tabela = tabela;
		this.colunas = colunas;
	}

	protected DBTab(Parcel in)
	{
		this(DBConnection.getInstance(), in.readString(), in.createStringArray());
	}

	// Metodos de cada tabela ---------------------------------------------------------------------

	public abstract ContentValues getContentValues(Context context, FieldsFicha fieldsFicha, Location localizacao) throws Exception;

	public abstract ContentValues getContentValues(long documento, Hashtable<String, String> dados);

	public abstract EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao);

	public abstract RegistroTransmissao recuperaRegistroTransmissao(int tipoTransmissao, Cursor cursor);

	public abstract int[] recuperaSequenciaCamposValidacao();

	public abstract void eliminarRegistrosAntigos(int dias) throws Exception;

	public abstract void limparDataBase(Context context) throws Exception;

	/**
	 * Documentos de uma tabela de itens cujos itens ja foram todos enviados. Sobrescrito pelas
	 * tabelas de itens.
	 */
	public ArrayList<String> recuperaDocumentoExclusaoDBFilho()
	{
		return null;
	}

	/**
	 * Documentos de uma tabela de itens com itens a transmitir. Sobrescrito pelas tabelas de itens.
	 */
	public ArrayList<String> recuperaDocumentoEnvio(int tipoTransmissao)
	{
		return null;
	}

	/**
	 * Troca o valor de uma coluna da consulta pelo valor a exibir. Devolve true quando colocou o
	 * valor em dados.
	 */
	public boolean customizaDadosConsulta(Context context, DadosConsulta dados, String campo, String valor)
	{
		return false;
	}

	// Gravacao -----------------------------------------------------------------------------------

	/**
	 * Devolve o id da linha inserida, ou -1 em caso de erro.
	 */
	public long inserir(ContentValues valores)
	{
		return sql.insert(tabela, valores);
	}

	/**
	 * Devolve a quantidade de linhas alteradas, ou -1 em caso de erro.
	 */
	public int atualizar(ContentValues valores, String selecao, String[] argumentos)
	{
		try
		{
			return sql.update(tabela, valores, selecao, argumentos);
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	public Cursor consultar(String selecao, String[] argumentos)
	{
		return consultar(selecao, argumentos, null);
	}

	public Cursor consultar(String selecao, String[] argumentos, String ordenacao)
	{
		return sql.query(tabela, colunas, selecao, argumentos, null, null, ordenacao);
	}

	public int getQtdReg(String selecao, String[] argumentos)
	{
		Cursor cursor = sql.query(tabela, new String[]{"COUNT(*)"}, selecao, argumentos, null, null, null);
		try
		{
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * Apaga as linhas da selecao. Com usaTransacao a exclusao tem transacao propria; sem ela
	 * participa da transacao de quem chama.
	 */
	public void apagaDados(String selecao, String[] argumentos, boolean usaTransacao) throws Exception
	{
		if (usaTransacao)
			conexao.startTransaction();
		try
		{
			sql.delete(tabela, selecao, argumentos);
			if (usaTransacao)
				conexao.commitTransaction();
		}
		finally
		{
			if (usaTransacao)
				conexao.endTransaction();
		}
	}

	/**
	 * Apaga as linhas da selecao dentro da transacao de quem chama.
	 */
	public void excluir(String selecao, String[] argumentos) throws Exception
	{
		apagaDados(selecao, argumentos, false);
	}

	/**
	 * Apaga todas as linhas da tabela.
	 */
	public void limparDB(Context context, boolean usaTransacao) throws Exception
	{
		apagaDados(null, null, usaTransacao);
	}

	/**
	 * Apaga todas as linhas das tabelas de itens e da tabela pai numa so transacao.
	 */
	public void limparDataBase(Context context, DBConnection conexao, DBTab tabelaPai, DBTab[] tabelasFilho) throws Exception
	{
		try
		{
			conexao.startTransaction();
			for (DBTab tabelaFilho : tabelasFilho)
			{
				tabelaFilho.limparDataBase(context);
			}
			tabelaPai.limparDB(context, false);
			conexao.commitTransaction();
		}
		finally
		{
			conexao.endTransaction();
		}
	}

	public void configureContentValue(ContentValues valores, String campo, String valor)
	{
		// Valor nulo grava NULL; texto vazio e gravado como esta.
		if (valor == null)
			valores.putNull(campo);
		else
			valores.put(campo, valor);
	}

	public void configureGPSContentValue(ContentValues valores, Location localizacao)
	{
		if (localizacao == null)
		{
			valores.putNull(FLD_GPS_DATA);
			valores.putNull(FLD_GPS_HORA);
			valores.putNull(FLD_GPS_PRECISAO);
			valores.putNull(FLD_GPS_PROVEDOR);
			valores.putNull(FLD_GPS_LATITUDE);
			valores.putNull(FLD_GPS_LONGITUDE);
			return;
		}
		Date dataLocalizacao = new Date(localizacao.getTime());
		valores.put(FLD_GPS_DATA, new SimpleDateFormat(DataHora.FORMATO_DATA, Locale.US).format(dataLocalizacao));
		valores.put(FLD_GPS_HORA, new SimpleDateFormat(DataHora.FORMATO_HORA_SEGUNDOS, Locale.US).format(dataLocalizacao));
		valores.put(FLD_GPS_PRECISAO, String.valueOf(localizacao.getAccuracy()));
		valores.put(FLD_GPS_PROVEDOR, localizacao.getProvider());
		valores.put(FLD_GPS_LATITUDE, String.valueOf(localizacao.getLatitude()));
		valores.put(FLD_GPS_LONGITUDE, String.valueOf(localizacao.getLongitude()));
	}

	public String configuraStringVazia(String valor)
	{
		return (valor == null) ? "" : valor;
	}

	// Transmissao --------------------------------------------------------------------------------

	/**
	 * Valor de ENVIO dos registros de cada tipo de transmissao: 0 (envio) e 4 (pendencias) tratam
	 * os nao enviados; 1 e 2 (validacao) tratam os ja enviados.
	 */
	public String getStatusTransmissao(int tipoTransmissao)
	{
		if (tipoTransmissao == 1 || tipoTransmissao == 2)
			return "1";
		return "0";
	}

	/**
	 * Monta a estrutura de transmissao com um registro (recuperaRegistroTransmissao) por linha a
	 * transmitir. Devolve null quando nao ha linhas.
	 */
	protected EstruturaFichaTransmissao getEstruturaFichaTransmissao(int tipoTransmissao)
	{
		String status = getStatusTransmissao(tipoTransmissao);
		Cursor cursor = null;
		if (tipoTransmissao == 0 || tipoTransmissao == 1 || tipoTransmissao == 4)
			cursor = consultar(FLD_ENVIO + " = ?", new String[]{status});
		else if (tipoTransmissao == 2)
			cursor = consultar(FLD_ENVIO + " = ? AND " + FLD_VALIDA + " = ?", new String[]{status, "0"});
		if (cursor == null)
			return null;

		EstruturaFichaTransmissao estrutura = null;
		try
		{
			while (cursor.moveToNext())
			{
				RegistroTransmissao registro = recuperaRegistroTransmissao(tipoTransmissao, cursor);
				if (registro != null)
				{
					if (estrutura == null)
						estrutura = new EstruturaFichaTransmissao();
					estrutura.addRegistro(registro.idFicha, registro.chave, registro.registro);
				}
			}
		}
		finally
		{
			cursor.close();
		}
		return estrutura;
	}

	/**
	 * Documentos distintos com itens a transmitir no tipo informado.
	 */
	protected ArrayList<String> getDocumentoEnvio(int tipoTransmissao, String campoDocumento)
	{
		String status = getStatusTransmissao(tipoTransmissao);
		Cursor cursor;
		if (tipoTransmissao == 2)
			cursor = sql.query(true, tabela, new String[]{campoDocumento}, FLD_ENVIO + " = ? AND " + FLD_VALIDA + " = ?",
					new String[]{status, "0"}, null, null, campoDocumento);
		else
			cursor = sql.query(true, tabela, new String[]{campoDocumento}, FLD_ENVIO + " = ?",
					new String[]{status}, null, null, campoDocumento);
		return primeiraColuna(cursor);
	}

	/** os valores da primeira coluna do cursor, que e fechado */
	private static ArrayList<String> primeiraColuna(Cursor cursor)
	{
		ArrayList<String> valores = new ArrayList<String>();
		try
		{
			while (cursor.moveToNext())
			{
				valores.add(cursor.getString(0));
			}
		}
		finally
		{
			cursor.close();
		}
		return valores;
	}

	// Eliminacao de registros antigos ------------------------------------------------------------

	/**
	 * Documentos distintos da tabela de itens sem nenhum item por enviar.
	 */
	protected ArrayList<String> recuperaDocumentoExclusaoDBFilho(String campoDocumento)
	{
		Cursor cursor = sql.query(true, tabela, new String[]{campoDocumento},
				campoDocumento + " NOT IN (SELECT " + campoDocumento + " FROM " + tabela + " WHERE " + FLD_ENVIO + " = ?)",
				new String[]{"0"}, null, null, campoDocumento);
		return primeiraColuna(cursor);
	}

	/**
	 * Apaga os registros ja enviados (ENVIO = 1) cuja data (campoData) tem mais de dias dias.
	 */
	protected void eliminarRegistrosAntigos(int dias, String campoDocumento, String campoData) throws Exception
	{
		ArrayList<String> documentos = new ArrayList<String>();
		String dataAtual = DataHora.getDataAtual();
		Cursor cursor = sql.query(tabela, new String[]{campoDocumento, campoData}, FLD_ENVIO + " = ?", new String[]{"1"},
				null, null, null);
		try
		{
			while (cursor.moveToNext())
			{
				String data = cursor.getString(1);
				if (data != null && DataHora.diferencaEntreDatas(dataAtual, data) > dias)
					documentos.add(cursor.getString(0));
			}
		}
		finally
		{
			cursor.close();
		}
		if (documentos.isEmpty())
			return;

		try
		{
			conexao.startTransaction();
			for (String documento : documentos)
			{
				sql.delete(tabela, campoDocumento + " = ?", new String[]{documento});
			}
			conexao.commitTransaction();
		}
		finally
		{
			conexao.endTransaction();
		}
	}

	/**
	 * Apaga as fichas (tabelaPai) com data (campoData) de mais de dias dias cujos itens
	 * (tabelaFilho, ligados por campoPai) ja foram todos enviados, junto com os itens.
	 */
	public static void eliminarRegistrosAntigosPaiFilho(int dias, DBConnection conexao, DBTab tabelaPai, DBTab tabelaFilho,
			String campoPai, String campoData) throws Exception
	{
		ArrayList<String> documentosEnviados = tabelaFilho.recuperaDocumentoExclusaoDBFilho();
		if (documentosEnviados == null || documentosEnviados.isEmpty())
			return;

		ArrayList<String> documentos = new ArrayList<String>();
		String dataAtual = DataHora.getDataAtual();
		Cursor cursor = tabelaPai.sql.query(tabelaPai.tabela, new String[]{campoPai, campoData}, null, null, null, null, null);
		try
		{
			while (cursor.moveToNext())
			{
				String documento = cursor.getString(0);
				String data = cursor.getString(1);
				if (documentosEnviados.contains(documento) && data != null && DataHora.diferencaEntreDatas(dataAtual, data) > dias)
					documentos.add(documento);
			}
		}
		finally
		{
			cursor.close();
		}
		if (documentos.isEmpty())
			return;

		try
		{
			conexao.startTransaction();
			for (String documento : documentos)
			{
				tabelaFilho.sql.delete(tabelaFilho.tabela, campoPai + " = ?", new String[]{documento});
				tabelaPai.sql.delete(tabelaPai.tabela, campoPai + " = ?", new String[]{documento});
			}
			conexao.commitTransaction();
		}
		finally
		{
			conexao.endTransaction();
		}
	}

	// Consulta -----------------------------------------------------------------------------------

	/**
	 * Acrescenta a whereFilter/whereValues o filtro de data: tipoData "1" = periodo de dataInicial a
	 * dataFinal (dd/MM/yyyy); qualquer outro valor = todas as datas. whereFilter fica sempre pronto
	 * para receber " AND ...".
	 */
	protected void configuraFiltroData(Context context, String campo, String tipoData, String dataInicial, String dataFinal)
	{
		StringBuilder filtro = new StringBuilder(whereFilter);
		configuraFiltroData(context, filtro, whereValues, campo, tipoData, dataInicial, dataFinal);
		whereFilter = new StringBuffer(filtro);
	}

	protected void configuraFiltroData(Context context, StringBuilder where, List<String> valores, String campo, String tipoData,
			String dataInicial, String dataFinal)
	{
		if (where.length() == 0)
			where.append(" 1 = 1 ");
		if (!"1".equals(tipoData))
			return;
		// As datas sao gravadas como dd/MM/yyyy; a comparacao e feita como yyyyMMdd.
		String dataOrdenavel = "(substr(" + campo + ", 7, 4) || substr(" + campo + ", 4, 2) || substr(" + campo + ", 1, 2))";
		if (dataInicial != null && !dataInicial.isEmpty())
		{
			where.append(" AND ").append(dataOrdenavel).append(" >= ? ");
			valores.add(DataHora.formataData(dataInicial, "yyyyMMdd"));
		}
		if (dataFinal != null && !dataFinal.isEmpty())
		{
			where.append(" AND ").append(dataOrdenavel).append(" <= ? ");
			valores.add(DataHora.formataData(dataFinal, "yyyyMMdd"));
		}
	}

	/**
	 * Acrescenta a whereFilter/whereValues o filtro da situacao: "1" = nao enviados (ENVIO 0),
	 * "2" = enviados (ENVIO 1), qualquer outro valor = todos.
	 */
	protected void configuraFiltroStatusEnvio(Context context, String campo, String situacao)
	{
		if ("1".equals(situacao))
		{
			whereFilter.append(" AND ").append(campo).append(" = ? ");
			whereValues.add("0");
		}
		else if ("2".equals(situacao))
		{
			whereFilter.append(" AND ").append(campo).append(" = ? ");
			whereValues.add("1");
		}
	}

	/**
	 * Executa a consulta e devolve uma linha por registro, com as colunas (nome ou apelido) como
	 * chave e o texto da coluna como valor (NULL vira ""), passando cada coluna por
	 * customizaDadosConsulta.
	 */
	protected ArrayList<DadosConsulta> configuraDadosConsulta(Context context, String[] campos, String tabelaConsulta, String selecao,
			String[] argumentos, String ordenacao) throws Exception
	{
		ArrayList<DadosConsulta> lista = new ArrayList<DadosConsulta>();
		Cursor cursor = sql.query(tabelaConsulta, campos, selecao, argumentos, null, null, ordenacao);
		try
		{
			while (cursor.moveToNext())
			{
				DadosConsulta dados = new DadosConsulta();
				for (int coluna = 0; coluna < cursor.getColumnCount(); coluna++)
				{
					String campo = cursor.getColumnName(coluna);
					String valor = configuraStringVazia(cursor.getString(coluna));
					if (!customizaDadosConsulta(context, dados, campo, valor))
						dados.put(campo, valor);
				}
				lista.add(dados);
			}
		}
		finally
		{
			cursor.close();
		}
		return lista;
	}

	/**
	 * Um ponto do mapa por registro com latitude e longitude. A descricao tem uma linha por titulo:
	 * titulos[0] com campoId, titulos[1] com dados1 (separados por " "), titulos[2] e titulos[3]
	 * com dados2 e dados3 (separados por " - ").
	 */
	protected List<FichaGPS> configuraFichasGPS(String titulo, String[] campos, String tabelaConsulta, String selecao,
			String[] argumentos, String campoId, String[] titulos, String campoDocumento, String[] dados1, String[] dados2,
			String[] dados3, float marcador)
	{
		List<FichaGPS> fichas = new ArrayList<FichaGPS>();
		Cursor cursor = sql.query(tabelaConsulta, campos, selecao, argumentos, null, null, campoId);
		try
		{
			while (cursor.moveToNext())
			{
				double latitude;
				double longitude;
				try
				{
					latitude = Double.parseDouble(getValorColuna(cursor, FLD_GPS_LATITUDE));
					longitude = Double.parseDouble(getValorColuna(cursor, FLD_GPS_LONGITUDE));
				}
				catch (Exception e)
				{
					// registro sem localizacao
					continue;
				}
				StringBuilder descricao = new StringBuilder();
				adicionaLinhaDescricao(descricao, titulos, 0, getValorColuna(cursor, campoId));
				adicionaLinhaDescricao(descricao, titulos, 1, juntaValores(cursor, dados1, " "));
				adicionaLinhaDescricao(descricao, titulos, 2, juntaValores(cursor, dados2, " - "));
				adicionaLinhaDescricao(descricao, titulos, 3, juntaValores(cursor, dados3, " - "));
				fichas.add(new FichaGPS(titulo, getValorColuna(cursor, campoDocumento), latitude, longitude,
						descricao.toString(), marcador));
			}
		}
		finally
		{
			cursor.close();
		}
		return fichas;
	}

	private String getValorColuna(Cursor cursor, String campo)
	{
		int indice = cursor.getColumnIndex(campo);
		return (indice < 0) ? null : cursor.getString(indice);
	}

	private String juntaValores(Cursor cursor, String[] campos, String separador)
	{
		if (campos == null)
			return null;
		StringBuilder valores = new StringBuilder();
		for (String campo : campos)
		{
			String valor = getValorColuna(cursor, campo);
			if (valor == null || valor.trim().isEmpty())
				continue;
			if (valores.length() > 0)
				valores.append(separador);
			valores.append(valor);
		}
		return valores.toString();
	}

	private void adicionaLinhaDescricao(StringBuilder descricao, String[] titulos, int posicao, String valor)
	{
		if (titulos == null || posicao >= titulos.length || titulos[posicao] == null || valor == null)
			return;
		if (descricao.length() > 0)
			descricao.append("\n");
		descricao.append(titulos[posicao]).append(": ").append(valor);
	}

	// Parcelable ---------------------------------------------------------------------------------

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(tabela);
		dest.writeStringArray(colunas);
	}
}
