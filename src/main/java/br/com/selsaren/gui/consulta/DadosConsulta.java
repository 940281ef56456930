package br.com.selsaren.gui.consulta;

import java.util.LinkedHashMap;

/**
 * Uma linha da consulta (coluna -> valor) ou uma lista de campos (rotulo -> coluna). A ordem de
 * insercao e a ordem de exibicao.
 */
public class DadosConsulta extends LinkedHashMap<String, String> {

    public String getDado(String chave) {
        return get(chave);
    }
}
