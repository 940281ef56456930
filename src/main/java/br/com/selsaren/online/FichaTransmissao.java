package br.com.selsaren.online;

/**
 * Um tipo de ficha com registros a transmitir e sua descricao (exibida na tela de transmissao).
 */
public class FichaTransmissao {

	private final String descricao;
	private final EstruturaFichaTransmissao estrutura;

	public FichaTransmissao(String descricao, EstruturaFichaTransmissao estrutura) {
		this.descricao = descricao;
		this.estrutura = estrutura;
	}

	public String getDescricao() {
		return descricao;
	}

	public EstruturaFichaTransmissao getEstrutura() {
		return estrutura;
	}
}
