/*
 * Mutable pair of String values, codiLoca and codiSist, exposed through getters and setters; both
 * start null until set.
 */
package br.com.selsaren.AG.model;

public class SubAgregadoComposicao {
	private String codiLoca;
	private String codiSist;

	public String getCodiSist() {
		return codiSist;
	}

	public void setCodiSist(String codiSist) {
		this.codiSist = codiSist;
	}

	public String getCodiLoca() {
		return codiLoca;
	}

	public void setCodiLoca(String codiLoca) {
		this.codiLoca = codiLoca;
	}
}
