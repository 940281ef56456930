/*
 * Holds the module's configuration values as strings filled from the sync JSON, with one getter
 * per field and no setters. It raises the generic configuration count by the number of module
 * fields. Nothing here parses or defaults the values, so flags and numbers keep their raw text. A
 * key missing from the JSON leaves its field null, and callers must convert the values themselves.
 */
package br.com.selsaren.AG.model;

import br.com.selsaren.model.Configuracao;

/**
 * AG configuration received by sync (table CONFIGURACAO): the generic values plus the 37 module
 * values. The JSON keys are the field names, e.g. "habilita_ponto".
 */
public class ConfiguracaoAG extends Configuracao {
	/**
	 * There are 37 fields from here on, matching the 37 added in getQtdConfig. Adding or removing
	 * a field without changing that literal makes the two disagree. Renaming a field also changes
	 * the JSON key it is read from.
	 */
	private String habilita_ponto;
	private String consistir_setor;
	private String filtrar_equip_setor;
	private String consistir_setor_ponto;
	private String filtrar_setor_ponto;
	private String informa_empresa;
	private String utiliza_usufunc;
	private String tipo_componente_default;
	private String liberar_comp_nao_localizado;
	private String habilita_ficha_movimentacao;
	private String habilita_ficha_eliminacao;
	/**
	 * Kept as text; a caller that needs a number must parse it and handle null or malformed
	 * values.
	 */
	private String fator_escala_foto;
	private String ficha_elimina_com_foto;
	private String ficha_elimina_libera_comp_indisponivel;
	private String empresa_padrao;
	private String habilita_ficha_elimina_lote;
	private String elimina_lote_tipo_tela;
	/**
	 * A numeric limit stored as text, so the same parsing care applies.
	 */
	private String elimina_lote_qtd_max_componente;
	/**
	 * The sc_ fields look like the earlier fields but are separate keys, each read on its own.
	 */
	private String sc_habilita_ficha_movimenta;
	private String sc_habilita_ficha_elimina;
	private String sc_habilita_ficha_elimina_lote;
	private String sc_elimina_libera_comp_ind;
	private String sc_ficha_elimina_com_foto;
	private String sc_elimina_lote_tipo_tela;
	private String sc_elimina_lote_qtd_max_reg;
	private String sc_movimenta_tipo_comp_default;
	private String sc_movimenta_liberar_comp_nao_localizado;
	private String ficha_movimenta_com_foto;
	private String sc_ficha_movimenta_com_foto;
	private String elimina_lote_obriga_foto;
	private String sc_elimina_lote_obriga_foto;
	private String elimina_entra_media_vida;
	private String sc_elimina_entra_media_vida;
	private String habilita_ficha_mate_rodante;
	private String mr_facilita_encerra_medicao;
	private String mr_acao_apos_grava_it_medicao;
	private String mr_consistir_valor_it_medicao;

	/**
	 * Generic values plus the 37 module values written by TabConfiguracao.
	 */
	@Override
	public int getQtdConfig() {
		// If the generic configuration counts N values, this returns N + 37. The literal is not
		// derived from the fields, so it must be kept up to date by hand.
		return super.getQtdConfig() + 37;
	}

	/**
	 * Each getter returns the stored string as it is, or null when the key was absent.
	 */
	public String getHabilita_ponto() {
		return habilita_ponto;
	}

	public String getConsistir_setor() {
		return consistir_setor;
	}

	public String getFiltrar_equip_setor() {
		return filtrar_equip_setor;
	}

	public String getConsistir_setor_ponto() {
		return consistir_setor_ponto;
	}

	public String getFiltrar_setor_ponto() {
		return filtrar_setor_ponto;
	}

	public String getInforma_empresa() {
		return informa_empresa;
	}

	public String getUtiliza_usufunc() {
		return utiliza_usufunc;
	}

	public String getTipo_componente_default() {
		return tipo_componente_default;
	}

	public String getLiberar_comp_nao_localizado() {
		return liberar_comp_nao_localizado;
	}

	public String getHabilita_ficha_movimentacao() {
		return habilita_ficha_movimentacao;
	}

	public String getHabilita_ficha_eliminacao() {
		return habilita_ficha_eliminacao;
	}

	/**
	 * A numeric factor returned as text; callers do the conversion.
	 */
	public String getFator_escala_foto() {
		return fator_escala_foto;
	}

	public String getFicha_elimina_com_foto() {
		return ficha_elimina_com_foto;
	}

	public String getFicha_elimina_libera_comp_indisponivel() {
		return ficha_elimina_libera_comp_indisponivel;
	}

	public String getEmpresa_padrao() {
		return empresa_padrao;
	}

	public String getHabilita_ficha_elimina_lote() {
		return habilita_ficha_elimina_lote;
	}

	public String getElimina_lote_tipo_tela() {
		return elimina_lote_tipo_tela;
	}

	/**
	 * Returned unparsed, so callers must handle null or non-numeric text.
	 */
	public String getElimina_lote_qtd_max_componente() {
		return elimina_lote_qtd_max_componente;
	}

	public String getSc_habilita_ficha_movimenta() {
		return sc_habilita_ficha_movimenta;
	}

	public String getSc_habilita_ficha_elimina() {
		return sc_habilita_ficha_elimina;
	}

	public String getSc_habilita_ficha_elimina_lote() {
		return sc_habilita_ficha_elimina_lote;
	}

	public String getSc_elimina_libera_comp_ind() {
		return sc_elimina_libera_comp_ind;
	}

	public String getSc_ficha_elimina_com_foto() {
		return sc_ficha_elimina_com_foto;
	}

	public String getSc_elimina_lote_tipo_tela() {
		return sc_elimina_lote_tipo_tela;
	}

	public String getSc_elimina_lote_qtd_max_reg() {
		return sc_elimina_lote_qtd_max_reg;
	}

	public String getSc_movimenta_tipo_comp_default() {
		return sc_movimenta_tipo_comp_default;
	}

	public String getSc_movimenta_liberar_comp_nao_localizado() {
		return sc_movimenta_liberar_comp_nao_localizado;
	}

	public String getFicha_movimenta_com_foto() {
		return ficha_movimenta_com_foto;
	}

	public String getSc_ficha_movimenta_com_foto() {
		return sc_ficha_movimenta_com_foto;
	}

	public String getElimina_lote_obriga_foto() {
		return elimina_lote_obriga_foto;
	}

	public String getSc_elimina_lote_obriga_foto() {
		return sc_elimina_lote_obriga_foto;
	}

	public String getElimina_entra_media_vida() {
		return elimina_entra_media_vida;
	}

	public String getSc_elimina_entra_media_vida() {
		return sc_elimina_entra_media_vida;
	}

	public String getHabilita_ficha_mate_rodante() {
		return habilita_ficha_mate_rodante;
	}

	public String getMr_facilita_encerra_medicao() {
		return mr_facilita_encerra_medicao;
	}

	public String getMr_acao_apos_grava_it_medicao() {
		return mr_acao_apos_grava_it_medicao;
	}

	/**
	 * Last of the 37 fields. A new field needs a getter like these and a higher count in
	 * getQtdConfig.
	 */
	public String getMr_consistir_valor_it_medicao() {
		return mr_consistir_valor_it_medicao;
	}
}
