package br.com.selsaren.online;

import android.content.Context;
import android.os.Parcelable;

import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.model.GUIDConfig;
import br.com.selsaren.table.Tabela;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Configuracao online do modulo: as tabelas a sincronizar (na ordem), como montar cada pedido ao
 * servidor, onde gravar a resposta, as fichas a transmitir e a atualizacao do status de envio.
 * Passada as telas Sincronismo e Transmissao no extra "CONFIGURACAO_ONLINE".
 */
public interface ConfiguracaoOnline extends Parcelable {

	/** array (R.array) com os rotulos das opcoes de sincronismo */
	int getIDOpcoesSincronismo();

	int getModulo();

	int getSistema();

	String getVersaoModulo();

	String getLabelVersaoModulo(Context contexto);

	/** 0 = servidor principal, 1 = servidor auxiliar (AUX) */
	byte getServicoSincronismo(int idTabelaSincronismo);

	/** metodo do servico web chamado para a tabela */
	String getMetodoSincronismo(int idTabelaSincronismo);

	int getQuantidadeSinc();

	void configuraSincronismoConfiguracaoIMEI(GUIDConfig guid);

	void configuraArraySincronismo(String opcao);

	/** identificador da tabela na posicao informada da lista de sincronismo */
	int getSincronismo(int posicao);

	Vector<?> configuraSincronismo(String identificadoresTabela);

	Vector<?> configuraSincronismo(String comando, ArrayList<String> dadosSincronizar);

	Vector<?> configuraSincronismoIMEI(Context contexto);

	/** telas (ex.: "135,136") cujas configuracoes a tabela traz, ou null */
	String recuperaIdentificadorTela(int idSincronismo);

	Tabela recuperaTabela(int idTabela);

	ArrayList<FichaTransmissao> configuraFichasTransmissao(Context contexto, int opcaoEnvio);

	ArrayList<FichaTransmissao> configuraEnvio(Context contexto);

	ArrayList<FichaTransmissao> configuraPendenciaEnvio(Context contexto);

	ArrayList<FichaTransmissao> configuraValidacao(Context contexto, int opcaoValidacao);

	void atualizaStatusEnvio(Context contexto, String ID, String documento, int opcaoEnvio);

	void atualizaStatusValiacao(Context contexto, String ID, String documento, int opcaoValidacao);

	String configuraStringEnvio(Vector<?> listaRegistro);

	String getDescricaoSincronismo(Context contexto, int idSincronismo);

	String getDescricaoEnvio(Context contexto, int idEnvio);

	/** posicao em R.array.id_opcoes_sincronismo */
	void setIDSincronismo(Context contexto, long idSincronismo);

	void atualizaInfoSincronismo(Context contexto);

	Context getContexto();

	DBSqlDDL getDBSqlDDL();

	boolean executarSincTelaProgressoAutomaticamente();

	EstruturaFichaTransmissao configuraDadosValidacaoBT(EstruturaFichaTransmissao fichaTransmissaoBT);

	int getFotoQualityFactor();

	int getFotoResizeFactor();

	boolean naoExecutarSincronismoComFichasPendentesParaEnvio();

	String getArquivoEnvio(int opcaoEnvio);

	void acaoAposTransmissaoDados(int opcao);

	boolean atualizaTabela(int idTabela);
}
