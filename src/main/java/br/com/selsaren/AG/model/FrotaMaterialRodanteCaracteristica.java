/*
 * Read-only record of nine String values: the full constructor is the only way to set them, since
 * the class has getters and no setters. After the no-argument constructor every field stays null,
 * and nothing can fill it afterwards.
 */
package br.com.selsaren.AG.model;

public class FrotaMaterialRodanteCaracteristica {
	private String idequi;
	private String agrectrl;
	private String subagrectrl;
	private String subagrenume;
	private String subagremode;
	private String subagresist;
	private String subagreloca;
	private String codimtmd;
	private String codicara;

	public FrotaMaterialRodanteCaracteristica() {
	}

	/**
	 * Parameters map one to one onto fields in declaration order; swapping two String arguments
	 * still compiles, so callers must match this order exactly, with codimtmd before codicara.
	 */
	public FrotaMaterialRodanteCaracteristica(String idequi, String agrectrl, String subagrectrl, String subagrenume,
			String subagremode, String subagresist, String subagreloca, String codimtmd, String codicara) {
		this.idequi = idequi;
		this.agrectrl = agrectrl;
		this.subagrectrl = subagrectrl;
		this.subagrenume = subagrenume;
		this.subagremode = subagremode;
		this.subagresist = subagresist;
		this.subagreloca = subagreloca;
		this.codimtmd = codimtmd;
		this.codicara = codicara;
	}

	public String getIdequi() {
		return idequi;
	}

	public String getAgrectrl() {
		return agrectrl;
	}

	public String getSubagrectrl() {
		return subagrectrl;
	}

	public String getSubagrenume() {
		return subagrenume;
	}

	public String getSubagremode() {
		return subagremode;
	}

	public String getSubagresist() {
		return subagresist;
	}

	public String getSubagreloca() {
		return subagreloca;
	}

	public String getCodicara() {
		return codicara;
	}

	public String getCodimtmd() {
		return codimtmd;
	}
}
