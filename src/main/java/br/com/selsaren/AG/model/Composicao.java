package br.com.selsaren.AG.model;

/**
 * Mechanical class, system and location of one composition row, filled by Gson.
 */
public class Composicao {
	private String clme;
	private String sist;
	private String loca;

	public String getClme() {
		return clme;
	}

	public String getSist() {
		return sist;
	}

	public String getLoca() {
		return loca;
	}
}
