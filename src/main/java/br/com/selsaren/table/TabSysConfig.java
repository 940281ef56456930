/*
 * Base for the one-row configuration table, whose columns are 26 generic ones followed by the
 * module's own. getColunas builds that column list. valuesGenerico fills the first 26 values from
 * a Configuracao in the same order and returns where the module values start. atualizaTabelaJSON
 * then writes the completed array as the only row.
 */
package br.com.selsaren.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.model.Configuracao;

/**
 * Tabela de configuracao (CONFIGURACAO, uma linha): as colunas genericas seguidas das colunas do
 * modulo.
 */
public abstract class TabSysConfig extends Tabela
{
	public static final String TBL_CONFIGURACAO = "CONFIGURACAO";

	/** Colunas genericas, na ordem do script da tabela */
	private static final String[] COLUNAS_GENERICAS = {
			"CONSISTE_DATA", "NUMERO_DIAS", "TIPO_PESQUISA", "TIPO_ORDENACAO", "SINCRONISMO", "TRANSMITIR_DADOS",
			"EXIBIR_DESCRICAO", "CONFIRMAR_DATA_HORA", "HABILITA_LOGIN", "HABILITA_PESQUISA_LOGIN", "TIPO_TECLADO_LOGIN_SENHA",
			"EXIBIR_BT_CONSULTA_ONLINE", "EXIBIR_BT_MAPA", "CONECTAR_PLAYSERVICE_GPS", "TIPO_SINCRONISMO", "NOME_EMPRESA",
			"TELA_SINC_AUTOMATICA", "RETORNO_LISTA_ITENS_GRAVACAO", "JSON_CONFIG_GPS", "SALVAR_DADOS_LOGIN",
			"DIR_DOWNLOAD_APP_FROM_FILE_INI", "ALTURA_LINHA_LISTA_PESQ", "UTILIZA_LOGOUT_INATIVIDADE",
			"PAD_TEMPO_LOGOUT_INATIVIDADE", "FORCA_TROCA_SENHA", "TEMPO_DIAS_TROCA_SENHA"};

	public TabSysConfig(DBSqlDDL dbSqlDDL, String tabela, String[] colunas)
	{
		super(dbSqlDDL, tabela, colunas);
	}

	/**
	 * Colunas genericas seguidas das colunas do modulo.
	 */
	public static String[] getColunas(String[] colunasModulo)
	{
		// Module columns follow the generic ones: a module with 3 columns gets a 29-slot array
		// with them at positions 26 to 28.
		String[] colunas = new String[COLUNAS_GENERICAS.length + colunasModulo.length];
		System.arraycopy(COLUNAS_GENERICAS, 0, colunas, 0, COLUNAS_GENERICAS.length);
		System.arraycopy(colunasModulo, 0, colunas, COLUNAS_GENERICAS.length, colunasModulo.length);
		return colunas;
	}

	/**
	 * Coloca os valores genericos no inicio de valores e devolve a posicao do primeiro valor do
	 * modulo.
	 */
	public int valuesGenerico(String[] valores, Configuracao configuracao)
	{
		// valores must have room for the 26 generic values, which are written in COLUNAS_GENERICAS
		// order. The returned 26 is where the caller writes the module values, which must follow
		// the module column order.
		int i = 0;
		valores[i++] = configuracao.getConsiste_data();
		valores[i++] = configuracao.getNumero_dias();
		valores[i++] = configuracao.getTipo_pesquisa();
		valores[i++] = configuracao.getTipo_ordenacao();
		valores[i++] = configuracao.getSincronismo();
		valores[i++] = configuracao.getTransmitir_dados();
		valores[i++] = configuracao.getExibir_descricao();
		valores[i++] = configuracao.getConfirmar_data_hora();
		valores[i++] = configuracao.getHabilita_login();
		valores[i++] = configuracao.getHabilita_pesquisa_login();
		valores[i++] = configuracao.getTipo_teclado_login_senha();
		valores[i++] = configuracao.getExibir_bt_consulta_online();
		valores[i++] = configuracao.getExibir_bt_mapa();
		valores[i++] = configuracao.getConectar_playservice_gps();
		valores[i++] = configuracao.getTipo_sincronismo();
		valores[i++] = configuracao.getNome_empresa();
		valores[i++] = configuracao.getTela_sinc_automatica();
		valores[i++] = configuracao.getRetorno_lista_itens_gravacao();
		valores[i++] = configuracao.getJson_config_gps();
		valores[i++] = configuracao.getSalvar_dados_login();
		valores[i++] = configuracao.getDir_download_app_from_file_ini();
		valores[i++] = configuracao.getAltura_linha_lista_pesq();
		valores[i++] = configuracao.getUtiliza_logout_inatividade();
		valores[i++] = configuracao.getPad_tempo_logout_inatividade();
		valores[i++] = configuracao.getForca_troca_senha();
		valores[i++] = configuracao.getTempo_dias_troca_senha();
		return i;
	}

	/**
	 * Grava a configuracao recebida; a tabela guarda uma so linha.
	 */
	public void atualizaTabelaJSON(Context context, String[] valores) throws Exception
	{
		// Every existing row is deleted first, so the table keeps only the row inserted next. A -1
		// from insert raises the insert error with the table name.
		sql.delete(tabela, null, null);
		if (sql.insert(tabela, getContent(valores)) == -1)
			throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
	}
}
