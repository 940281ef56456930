/*
 * Read-only record of six String values, set only through the six-argument constructor since there
 * are no setters. medMin, medMax and medMedia are kept as Strings, so any numeric comparison must
 * parse them and handle null or non-numeric text.
 */
package br.com.selsaren.AG.model;

public class MedicaoTabela {
	private String agremode;
	private String codimtmd;
	private String codicara;
	private String medMin;
	private String medMax;
	private String medMedia;

	public MedicaoTabela() {
		super();
	}

	/**
	 * medMin comes before medMax here, the reverse of the getter order below.
	 */
	public MedicaoTabela(String agremode, String codimtmd, String codicara, String medMin, String medMax, String medMedia) {
		super();
		this.agremode = agremode;
		this.codimtmd = codimtmd;
		this.codicara = codicara;
		this.medMin = medMin;
		this.medMax = medMax;
		this.medMedia = medMedia;
	}

	public String getAgremode() {
		return agremode;
	}

	public String getCodimtmd() {
		return codimtmd;
	}

	public String getCodicara() {
		return codicara;
	}

	public String getMedMax() {
		return medMax;
	}

	public String getMedMin() {
		return medMin;
	}

	public String getMedMedia() {
		return medMedia;
	}
}
