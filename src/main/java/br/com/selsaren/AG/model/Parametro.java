/*
 * Holds four String values behind getters; only exibeInfoAtualCompCol has a setter, and nothing in
 * this class assigns the other three, so they stay null here.
 */
package br.com.selsaren.AG.model;

public class Parametro {
	private String codilocaForEsteira;
	private String exibeAlmox;
	private String exibeInfoAtualCompCol;
	private String obrigaOS;

	public String getExibeAlmox() {
		return exibeAlmox;
	}

	public String getExibeInfoAtualCompCol() {
		return exibeInfoAtualCompCol;
	}

	public void setExibeInfoAtualCompCol(String exibeInfoAtualCompCol) {
		this.exibeInfoAtualCompCol = exibeInfoAtualCompCol;
	}

	public String getObrigaOS() {
		return obrigaOS;
	}

	public String getCodilocaForEsteira() {
		return codilocaForEsteira;
	}
}
