/*
 * Mutable pair of String values, poma and seof, with plain getters and setters; both start null.
 */
package br.com.selsaren.AG.model;

public class PontoSecao {
	private String poma;
	private String seof;

	public String getPoma() {
		return poma;
	}

	public void setPoma(String poma) {
		this.poma = poma;
	}

	public String getSeof() {
		return seof;
	}

	public void setSeof(String seof) {
		this.seof = seof;
	}
}
