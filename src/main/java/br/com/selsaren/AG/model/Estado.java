package br.com.selsaren.AG.model;

/**
 * State code, abbreviation and description, filled by Gson.
 */
public class Estado {
	private String codi;
	private String sigla;
	private String desc;

	public String getCodi() {
		return codi;
	}

	public String getSigla() {
		return sigla;
	}

	public String getDesc() {
		return desc;
	}
}
