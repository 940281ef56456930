package br.com.selsaren.AG.model;

import br.com.selsaren.AG.table.TabFabricanteAgregado;
import br.com.selsaren.AG.table.TabModeloAgregado;

/**
 * Component holder, filled by Gson from the sync JSON or by the component lookups. Every field is
 * null until set.
 */
public class Agregado {
	private String idequi;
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

	public String getIdequi() {
		return idequi;
	}

	public void setIdequi(String idequi) {
		this.idequi = idequi;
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
	 * The serial number is kept in field nser, as in SubAgregado, so its JSON key is "nser".
	 */
	public String getSerie() {
		return nser;
	}

	public void setSerie(String nser) {
		this.nser = nser;
	}

	/**
	 * Manufacturer code with its description, "-" when the code has none.
	 */
	public String getFabrWithDesc() {
		String descricao = new TabFabricanteAgregado().getDescricao(fabr);
		return fabr + " - " + (descricao == null ? "-" : descricao);
	}

	/**
	 * Component model code with its description, "-" when the code has none.
	 */
	public String getModeWithDesc() {
		String descricao = new TabModeloAgregado().getDescricao(mode);
		return mode + " - " + (descricao == null ? "-" : descricao);
	}
}
