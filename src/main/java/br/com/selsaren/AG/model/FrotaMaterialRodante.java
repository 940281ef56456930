/*
 * Plain mutable holder of seven String values, filled either all at once through the
 * seven-argument constructor or one by one through setters after the no-argument constructor.
 * Nothing is validated or copied, so null and empty values pass through unchanged.
 */
package br.com.selsaren.AG.model;

public class FrotaMaterialRodante {
	private String idequi;
	private String agrectrl;
	private String numeagre;
	private String codisist;
	private String codiloca;
	private String agremode;
	private String lado;

	public FrotaMaterialRodante() {
	}

	/**
	 * Arguments are assigned by position, so callers must keep this order; numeagre is the third
	 * argument even though its accessors sit last in the class.
	 */
	public FrotaMaterialRodante(String idequi, String agrectrl, String numeagre, String codisist, String codiloca, String agremode,
			String lado) {
		this.idequi = idequi;
		this.agrectrl = agrectrl;
		this.numeagre = numeagre;
		this.codisist = codisist;
		this.codiloca = codiloca;
		this.agremode = agremode;
		this.lado = lado;
	}

	public String getIdequi() {
		return idequi;
	}

	public void setIdequi(String idequi) {
		this.idequi = idequi;
	}

	public String getAgrectrl() {
		return agrectrl;
	}

	public void setAgrectrl(String agrectrl) {
		this.agrectrl = agrectrl;
	}

	public String getCodisist() {
		return codisist;
	}

	public void setCodisist(String codisist) {
		this.codisist = codisist;
	}

	public String getCodiloca() {
		return codiloca;
	}

	public void setCodiloca(String codiloca) {
		this.codiloca = codiloca;
	}

	public String getAgremode() {
		return agremode;
	}

	public void setAgremode(String agremode) {
		this.agremode = agremode;
	}

	public String getLado() {
		return lado;
	}

	public void setLado(String lado) {
		this.lado = lado;
	}

	public String getNumeagre() {
		return numeagre;
	}

	public void setNumeagre(String numeagre) {
		this.numeagre = numeagre;
	}
}
