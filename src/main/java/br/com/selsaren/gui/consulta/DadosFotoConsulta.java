/*
 * Immutable key that ListaConsulta passes to TelaFotoUtil.loadFotos: tipo, documento and item
 * select the FOTO rows, configuracaoOnline is passed to the DBFoto query, and titulo heads the
 * photo dialog.
 */
package br.com.selsaren.gui.consulta;

import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Identifica as fotos de um registro (ou de um item) consultado: tipo da ficha, documento e item.
 */
public class DadosFotoConsulta {

    private final int tipo;
    private final int documento;
    private final int item;
    private final String titulo;
    private final ConfiguracaoOnline configuracaoOnline;

    /**
     * Record-level photos use item 0.
     */
    public DadosFotoConsulta(int tipo, int documento, String titulo, ConfiguracaoOnline configuracaoOnline) {
        this(tipo, documento, 0, titulo, configuracaoOnline);
    }

    public DadosFotoConsulta(int tipo, int documento, int item, String titulo, ConfiguracaoOnline configuracaoOnline) {
        this.tipo = tipo;
        this.documento = documento;
        this.item = item;
        this.titulo = titulo;
        this.configuracaoOnline = configuracaoOnline;
    }

    public int getTipo() {
        return tipo;
    }

    public int getDocumento() {
        return documento;
    }

    public int getItem() {
        return item;
    }

    public String getTitulo() {
        return titulo;
    }

    public ConfiguracaoOnline getConfiguracaoOnline() {
        return configuracaoOnline;
    }
}
