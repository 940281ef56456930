/*
 * Mutable holder of twelve String values with getters and setters, plus two display helpers. Each
 * helper builds a new lookup object from the table package on every call and joins the code with
 * its description. Calling the helpers repeatedly, for example once per row of a list, repeats the
 * lookup each time because nothing is cached.
 */
package br.com.selsaren.AG.model;

import br.com.selsaren.AG.table.TabFabricanteAgregado;
import br.com.selsaren.AG.table.TabModeloSubAgregado;

public class SubAgregado {
	private String agreCtrl;
	private String almo;
	private String ctrl;
	private String fabr;
	private String loca;
	private String mode;
	private String nser;
	private String nume;
	private String poma;
	private String seof;
	private String sist;
	private String tipo;

	public String getAgreCtrl() {
		return agreCtrl;
	}

	public void setAgreCtrl(String agreCtrl) {
		this.agreCtrl = agreCtrl;
	}

	public String getCtrl() {
		return ctrl;
	}

	public void setCtrl(String ctrl) {
		this.ctrl = ctrl;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getSist() {
		return sist;
	}

	public void setSist(String sist) {
		this.sist = sist;
	}

	public String getLoca() {
		return loca;
	}

	public void setLoca(String loca) {
		this.loca = loca;
	}

	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getFabr() {
		return fabr;
	}

	public void setFabr(String fabr) {
		this.fabr = fabr;
	}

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

	public String getAlmo() {
		return almo;
	}

	public void setAlmo(String almo) {
		this.almo = almo;
	}

	/**
	 * The serial accessors are named getSerie and setSerie but read and write the nser field.
	 */
	public String getSerie() {
		return nser;
	}

	public void setSerie(String nser) {
		this.nser = nser;
	}

	/**
	 * For fabr "12" this gives "12 - " plus the description, or "12 - -" when getDescricao returns
	 * null; a null fabr prints as "null" through string concatenation.
	 */
	public String getFabrWithDesc() {
		String descricao = new TabFabricanteAgregado().getDescricao(fabr);
		return fabr + " - " + (descricao == null ? "-" : descricao);
	}

	/**
	 * Same code-plus-description format as getFabrWithDesc, using the mode field and its own
	 * lookup table.
	 */
	public String getModeWithDesc() {
		String descricao = new TabModeloSubAgregado().getDescricao(mode);
		return mode + " - " + (descricao == null ? "-" : descricao);
	}
}
