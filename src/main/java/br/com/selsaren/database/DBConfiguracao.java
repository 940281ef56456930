/*
 * Reads and writes the server configuration through a DBSqlDML built on the shared DBConnection.
 * getConfiguracao copies each column into a DadosConfiguracao; gravarConfiguracao turns the
 * non-null getters into ContentValues, then inserts when the table is empty and updates otherwise.
 * The remaining getters and atualizar methods read or set single columns. Every update passes a
 * null where clause, so it applies to every row of the table.
 */
package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.util.DataHora;

import java.util.UUID;

/**
 * Acesso a configuracao do servidor (tabela CONFIGURACAO_SERVIDOR, uma linha): endereco do
 * servidor, numero do coletor, IMEI e datas de controle de gravacao e de sincronismo.
 */
public class DBConfiguracao
{
	/**
	 * Column names are used both for reading, through getColumnIndex, and as ContentValues keys
	 * when writing.
	 */
	public static final String TBL_CONFIGURACAO_SERVIDOR = "CONFIGURACAO_SERVIDOR";

	public static final String FLD_TIPO                       = "TIPO";
	public static final String FLD_IMEI                       = "IMEI";
	public static final String FLD_COLETOR                    = "COLETOR";
	public static final String FLD_UTILIZA_CERTIFICADO        = "UTILIZA_CERTIFICADO";
	public static final String FLD_HOST                       = "HOST";
	public static final String FLD_PORTA                      = "PORTA";
	public static final String FLD_SERVICO                    = "SERVICO";
	public static final String FLD_DATA_CONTROLE_GRAVA        = "DATA_CONTROLE_GRAVA";
	public static final String FLD_HORA_CONTROLE_GRAVA        = "HORA_CONTROLE_GRAVA";
	public static final String FLD_DATA_CONTROLE_SINCRONISMO  = "DATA_CONTROLE_SINCRONISMO";
	public static final String FLD_UTILIZA_CERTIFICADO_AUX    = "UTILIZA_CERTIFICADO_AUX";
	public static final String FLD_UTILIZA_SERVICO_AUX        = "UTILIZA_SERVICO_AUX";
	public static final String FLD_HOST_AUX                   = "HOST_AUX";
	public static final String FLD_PORTA_AUX                  = "PORTA_AUX";
	public static final String FLD_SERVICO_AUX                = "SERVICO_AUX";
	public static final String FLD_HASH_ID                    = "HASH_ID";
	public static final String FLD_DATA_LIMITE_UTILIZACAO     = "DATA_LIMITE_UTILIZACAO";
	public static final String FLD_VERSAO_LIMITE_ACESSO_ATUAL = "VERSAO_LIMITE_ACESSO_ATUAL";
	public static final String FLD_VERSAO_LIMITE_ACESSO_TOTAL = "VERSAO_LIMITE_ACESSO_TOTAL";
	public static final String FLD_VERSAO_APP_WS              = "VERSAO_APP_WS";

	private final DBSqlDML     sql;

	/**
	 * Goes through DBConnection.getInstance, which opens the database on first use or reopens it
	 * when the database path has changed.
	 */
	public DBConfiguracao(DBSqlDDL dbSqlDDL)
	{
		this(DBConnection.getInstance(dbSqlDDL));
	}

	public DBConfiguracao(DBConnection conexao)
	{
		this.sql = new DBSqlDML(conexao);
	}

	/**
	 * Devolve a configuracao gravada, ou null quando ainda nao ha configuracao.
	 */
	public DadosConfiguracao getConfiguracao()
	{
		// No selection and every column; only the first row is read.
		Cursor cursor = sql.query(TBL_CONFIGURACAO_SERVIDOR, null, null, null, null, null, null);
		try
		{
			// An empty table means nothing has been configured yet, so the caller gets null
			// instead of an empty object.
			if (!cursor.moveToFirst())
				return null;

			DadosConfiguracao dados = new DadosConfiguracao();
			// getValor gives null for a column the table lacks, so that field stays null instead
			// of the read failing.
			dados.setTipo(getValor(cursor, FLD_TIPO));
			dados.setIMEI(getValor(cursor, FLD_IMEI));
			dados.setColetor(getValor(cursor, FLD_COLETOR));
			dados.setUtilizaCertificado(getValor(cursor, FLD_UTILIZA_CERTIFICADO));
			dados.setHost(getValor(cursor, FLD_HOST));
			dados.setPorta(getValor(cursor, FLD_PORTA));
			dados.setServico(getValor(cursor, FLD_SERVICO));
			dados.setDataControleGrava(getValor(cursor, FLD_DATA_CONTROLE_GRAVA));
			dados.setHoraControleGrava(getValor(cursor, FLD_HORA_CONTROLE_GRAVA));
			dados.setDataControleSincronismo(getValor(cursor, FLD_DATA_CONTROLE_SINCRONISMO));
			dados.setUtilizaCertificadoAux(getValor(cursor, FLD_UTILIZA_CERTIFICADO_AUX));
			dados.setUtilizaServicoAux(getValor(cursor, FLD_UTILIZA_SERVICO_AUX));
			dados.setHostAux(getValor(cursor, FLD_HOST_AUX));
			dados.setPortaAux(getValor(cursor, FLD_PORTA_AUX));
			dados.setServicoAux(getValor(cursor, FLD_SERVICO_AUX));
			dados.setHashId(getValor(cursor, FLD_HASH_ID));
			dados.setDataLimiteUtilizacao(getValor(cursor, FLD_DATA_LIMITE_UTILIZACAO));
			dados.setVersaoLimiteAcessoAtual(getValor(cursor, FLD_VERSAO_LIMITE_ACESSO_ATUAL));
			dados.setVersaoLimiteAcessoTotal(getValor(cursor, FLD_VERSAO_LIMITE_ACESSO_TOTAL));
			dados.setVersaoAppWS(getValor(cursor, FLD_VERSAO_APP_WS));
			return dados;
		}
		finally
		{
			// The finally block closes the cursor on both returns and on any exception.
			cursor.close();
		}
	}

	/**
	 * Grava a configuracao: altera a linha existente ou insere a primeira. Campos nulos em dados
	 * mantem o valor gravado. Na primeira gravacao sem HASH_ID um identificador e gerado.
	 */
	public void gravarConfiguracao(DadosConfiguracao dados) throws Exception
	{
		// colocaValor skips nulls: on update a null getter keeps the stored value, and on insert
		// that column is left out.
		ContentValues valores = new ContentValues();
		colocaValor(valores, FLD_TIPO, dados.getTipo());
		colocaValor(valores, FLD_IMEI, dados.getIMEI());
		colocaValor(valores, FLD_COLETOR, dados.getColetor());
		colocaValor(valores, FLD_UTILIZA_CERTIFICADO, dados.getUtilizaCertificado());
		colocaValor(valores, FLD_HOST, dados.getHost());
		colocaValor(valores, FLD_PORTA, dados.getPorta());
		colocaValor(valores, FLD_SERVICO, dados.getServico());
		colocaValor(valores, FLD_DATA_CONTROLE_GRAVA, dados.getDataControleGrava());
		colocaValor(valores, FLD_HORA_CONTROLE_GRAVA, dados.getHoraControleGrava());
		colocaValor(valores, FLD_DATA_CONTROLE_SINCRONISMO, dados.getDataControleSincronismo());
		colocaValor(valores, FLD_UTILIZA_CERTIFICADO_AUX, dados.getUtilizaCertificadoAux());
		colocaValor(valores, FLD_UTILIZA_SERVICO_AUX, dados.getUtilizaServicoAux());
		colocaValor(valores, FLD_HOST_AUX, dados.getHostAux());
		colocaValor(valores, FLD_PORTA_AUX, dados.getPortaAux());
		colocaValor(valores, FLD_SERVICO_AUX, dados.getServicoAux());
		colocaValor(valores, FLD_HASH_ID, dados.getHashId());
		colocaValor(valores, FLD_DATA_LIMITE_UTILIZACAO, dados.getDataLimiteUtilizacao());
		colocaValor(valores, FLD_VERSAO_LIMITE_ACESSO_ATUAL, dados.getVersaoLimiteAcessoAtual());
		colocaValor(valores, FLD_VERSAO_LIMITE_ACESSO_TOTAL, dados.getVersaoLimiteAcessoTotal());
		colocaValor(valores, FLD_VERSAO_APP_WS, dados.getVersaoAppWS());

		// Re-reads the table to choose between insert and update.
		if (getConfiguracao() == null)
		{
			if (dados.getHashId() == null)
				valores.put(FLD_HASH_ID, Integer.toString(Math.abs(UUID.randomUUID().hashCode())));
			// A -1 result is turned into an Exception carrying the table name in brackets.
			if (sql.insert(TBL_CONFIGURACAO_SERVIDOR, valores) == -1)
				throw new Exception("[" + TBL_CONFIGURACAO_SERVIDOR + "]");
		}
		else if (valores.size() > 0)
		{
			// Reached only when some getter was non-null, so there is something to set.
			sql.update(TBL_CONFIGURACAO_SERVIDOR, valores, null, null);
		}
	}

	/**
	 * Numero do coletor, "0" enquanto nao configurado.
	 */
	public String getNumeroColetor()
	{
		DadosConfiguracao dados = getConfiguracao();
		// A null, empty or blank COLETOR gives "0"; for example "  " gives "0", while " 12" is
		// returned as is.
		if (dados == null || dados.getColetor() == null || dados.getColetor().trim().isEmpty())
			return "0";
		return dados.getColetor();
	}

	/**
	 * IMEI do aparelho, "" enquanto nao configurado.
	 */
	public String getIMEI()
	{
		DadosConfiguracao dados = getConfiguracao();
		// Unlike the coletor, an empty IMEI is not trimmed and is returned as "".
		if (dados == null || dados.getIMEI() == null)
			return "";
		return dados.getIMEI();
	}

	/**
	 * Registra a data do ultimo sincronismo completo.
	 */
	public void atualizarDataSincronismo(Context context) throws Exception
	{
		ContentValues valores = new ContentValues();
		valores.put(FLD_DATA_CONTROLE_SINCRONISMO, DataHora.getDataAtual());
		// Without a configuration row the UPDATE matches nothing, so no date is recorded.
		sql.update(TBL_CONFIGURACAO_SERVIDOR, valores, null, null);
	}

	/**
	 * Registra a data e a hora da ultima gravacao de ficha.
	 */
	public void atualizarDataHoraGravacao(Context context)
	{
		ContentValues valores = new ContentValues();
		valores.put(FLD_DATA_CONTROLE_GRAVA, DataHora.getDataAtual());
		valores.put(FLD_HORA_CONTROLE_GRAVA, DataHora.getHoraAtual(false));
		// The date and the hour are set in one update, so both describe the same save.
		sql.update(TBL_CONFIGURACAO_SERVIDOR, valores, null, null);
	}

	private String getValor(Cursor cursor, String campo)
	{
		int indice = cursor.getColumnIndex(campo);
		// getColumnIndex returns -1 for a column the table lacks, which becomes null here.
		return (indice < 0) ? null : cursor.getString(indice);
	}

	private void colocaValor(ContentValues valores, String campo, String valor)
	{
		// A null value is never written, so it cannot overwrite a stored one.
		if (valor != null)
			valores.put(campo, valor);
	}
}
