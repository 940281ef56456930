/*
 * Mutable holder of three String values with a getter and setter each; all start null, as only the
 * implicit default constructor exists.
 */
package br.com.selsaren.AG.model;

public class Ponto {
	private String codi;
	private String desc;
	private String seto;

	public String getCodi() {
		return codi;
	}

	public void setCodi(String codi) {
		this.codi = codi;
	}

	public String getSeto() {
		return seto;
	}

	public void setSeto(String seto) {
		this.seto = seto;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
