/*
 * Mutable pair of String values, agreCtrl and codiLoca, exposed through getters and setters; both
 * start null until set.
 */
package br.com.selsaren.AG.model;

public class SubAgregadoConfig {
	private String agreCtrl;
	private String codiLoca;

	public String getAgreCtrl() {
		return agreCtrl;
	}

	public void setAgreCtrl(String agreCtrl) {
		this.agreCtrl = agreCtrl;
	}

	public String getCodiLoca() {
		return codiLoca;
	}

	public void setCodiLoca(String codiLoca) {
		this.codiLoca = codiLoca;
	}
}
