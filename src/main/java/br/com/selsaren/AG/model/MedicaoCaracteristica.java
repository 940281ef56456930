/*
 * Holds one measured characteristic in four strings exposed through getters only. Code can build
 * an instance with the four-argument constructor.
 */
package br.com.selsaren.AG.model;

/**
 * Measured characteristic: code, type, unit and description. Gson uses the no-argument
 * constructor.
 */
public class MedicaoCaracteristica {
	private String codicara;
	private String tipo;
	private String unidade;
	private String descricao;

	public MedicaoCaracteristica() {
	}

	/**
	 * Stores the arguments as given, nulls included.
	 */
	public MedicaoCaracteristica(String codicara, String tipo, String unidade, String descricao) {
		this.codicara = codicara;
		this.tipo = tipo;
		this.unidade = unidade;
		this.descricao = descricao;
	}

	public String getCodicara() {
		return codicara;
	}

	public String getTipo() {
		return tipo;
	}

	public String getUnidade() {
		return unidade;
	}

	public String getDescricao() {
		return descricao;
	}
}
