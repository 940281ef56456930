package br.com.selsaren.gui.consulta;

import java.io.Serializable;

/**
 * Filtros escolhidos em FiltroConsulta e repassados a getConsulta da classe de banco.
 * tipoData e situacao sao os indices das listas R.array.filtro_consulta_data e
 * R.array.filtro_consulta_situacao; ordenacao e o trecho ORDER BY de getCamposOrdenacao.
 */
public class FiltrosSelecionados implements Serializable {

    public String tipoData;
    public String dataInicial;
    public String dataFinal;
    public String situacao;
    public String ordenacao;
    public String filtro1;
    public String filtro2;
}
