/*
 * Mutable holder of four String values with a getter and setter each; every field starts null
 * because only the implicit default constructor exists.
 */
package br.com.selsaren.AG.model;

public class Mecanico {
	private String codi;
	private String div2;
	private String nome;
	private String seof;

	public String getCodi() {
		return codi;
	}

	public void setCodi(String codi) {
		this.codi = codi;
	}

	public String getSeof() {
		return seof;
	}

	public void setSeof(String seof) {
		this.seof = seof;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDiv2() {
		return div2;
	}

	public void setDiv2(String div2) {
		this.div2 = div2;
	}
}
