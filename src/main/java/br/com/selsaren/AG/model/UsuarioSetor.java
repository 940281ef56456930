/*
 * Mutable pair of String values, seto and usua, with getters and setters; both start null.
 */
package br.com.selsaren.AG.model;

public class UsuarioSetor {
	private String seto;
	private String usua;

	public String getUsua() {
		return usua;
	}

	public void setUsua(String usua) {
		this.usua = usua;
	}

	public String getSeto() {
		return seto;
	}

	public void setSeto(String seto) {
		this.seto = seto;
	}
}
