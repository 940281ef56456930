package br.com.selsaren.online;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;

import br.com.selsaren.database.DBTab;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.model.GUIDConfig;
import br.com.selsaren.util.AppPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Base da configuracao online dos modulos: guarda a lista de tabelas a sincronizar, monta os
 * pedidos enviados ao servidor, reune as fichas a transmitir e grava o status devolvido.
 *
 * Pedido de sincronismo (um Vector, enviado como texto por configuraStringEnvio):
 * [sistema, modulo, coletor, IMEI, versao, identificadores da tabela, dados...].
 */
public abstract class ConfiguracaoOnlineUtil implements ConfiguracaoOnline {

	/** identificadores das tabelas a sincronizar, na ordem */
	protected ArrayList<Integer> arrayDadosSincronizar = new ArrayList<Integer>();

	/** configuracao (GUID) informada para a configuracao do aparelho (IMEI) */
	protected GUIDConfig guidConfig;

	/** entradas de R.array.id_opcoes_sincronismo */
	protected String[] opcoes;

	private boolean sincronismoCompleto;

	public void setSincronismoCompleto(boolean sincronismoCompleto) {
		this.sincronismoCompleto = sincronismoCompleto;
	}

	public boolean isSincronismoCompleto() {
		return sincronismoCompleto;
	}

	@Override
	public int getSincronismo(int posicao) {
		return arrayDadosSincronizar.get(posicao);
	}

	/** pedido de uma tabela */
	public Vector<?> configuraSincronismo(int sistema, int modulo, String identificadoresTabela, String coletor,
			String imei, String versao) {
		Vector<Object> pedido = new Vector<Object>();
		pedido.addElement(sistema);
		pedido.addElement(modulo);
		pedido.addElement(coletor);
		pedido.addElement(imei);
		pedido.addElement(versao);
		pedido.addElement(identificadoresTabela);
		return pedido;
	}

	/** pedido de um comando com seus dados */
	public Vector<?> configuraSincronismo(int sistema, int modulo, String comando, String coletor, String imei,
			String versao, ArrayList<String> dadosSincronizar) {
		Vector<Object> pedido = new Vector<Object>();
		pedido.addElement(sistema);
		pedido.addElement(modulo);
		pedido.addElement(coletor);
		pedido.addElement(imei);
		pedido.addElement(versao);
		pedido.addElement(comando);
		if (dadosSincronizar != null)
			pedido.addAll(dadosSincronizar);
		return pedido;
	}

	/** pedido da configuracao do aparelho (tabela 1000): identifica o aparelho pelo IMEI */
	public Vector<?> configuraSincronismoIMEI(Activity atividade, DadosConfiguracao dadosConfiguracao, int sistema,
			int modulo) {
		Vector<Object> pedido = new Vector<Object>();
		pedido.addElement(sistema);
		pedido.addElement(modulo);
		pedido.addElement(dadosConfiguracao.getColetor());
		pedido.addElement(dadosConfiguracao.getIMEI());
		pedido.addElement(getVersaoModulo());
		pedido.addElement(String.valueOf(1000));
		pedido.addElement(guidConfig != null ? guidConfig.getGuid() : null);
		return pedido;
	}

	/** registros da tabela a transmitir na opcao informada, ou null quando nao ha nenhum */
	public FichaTransmissao recuperaFichaTransmissao(int opcao, DBTab dbTab, String descricao) {
		EstruturaFichaTransmissao estrutura = dbTab.recuperaEstruturaFichaTransmissao(opcao);
		if (estrutura == null || estrutura.getQuantidadeRegistros() == 0)
			return null;
		return new FichaTransmissao(descricao, estrutura);
	}

	/**
	 * Grava o status devolvido pelo servidor no registro (condicao com um "?" para o documento).
	 * Tabela desconhecida (dbTab null) nao grava nada.
	 */
	public void atualizarStatusEnvio(Context contexto, int registrosPendentes, DBTab dbTab, ContentValues valores,
			String condicao, String documento, String[] outrosValoresCondicao, int opcaoStatus) {
		if (dbTab == null)
			return;
		ArrayList<String> argumentos = new ArrayList<String>();
		argumentos.add(documento);
		if (outrosValoresCondicao != null) {
			for (String valor : outrosValoresCondicao)
				argumentos.add(valor);
		}
		dbTab.atualizar(valores, condicao, argumentos.toArray(new String[0]));
	}

	/** registro como texto: array JSON com cada campo como texto (null continua null) */
	public String configuraStringEnvio(Vector<?> listaRegistro) {
		ArrayList<String> campos = new ArrayList<String>();
		for (Object campo : listaRegistro)
			campos.add(campo == null ? null : String.valueOf(campo));
		return new Gson().toJson(campos);
	}

	/** sincronismo completo feito: o sincronismo forcado (apos atualizacao do banco) nao e mais exigido */
	public void atualizaInformacaoSincronismo(Context contexto) {
		new AppPreferences(contexto).setForcarExecucaoSincronismo(false);
	}

	public void writeParcel(Parcel dest, int flags) {
		dest.writeList(arrayDadosSincronizar);
		dest.writeParcelable(guidConfig, flags);
		dest.writeStringArray(opcoes);
		dest.writeInt(sincronismoCompleto ? 1 : 0);
	}

	public void readParcel(Parcel in) {
		arrayDadosSincronizar = new ArrayList<Integer>();
		in.readList(arrayDadosSincronizar, Integer.class.getClassLoader());
		guidConfig = in.readParcelable(GUIDConfig.class.getClassLoader());
		opcoes = in.createStringArray();
		sincronismoCompleto = in.readInt() == 1;
	}
}
