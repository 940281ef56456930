package br.com.selsaren.gui.consulta;

/**
 * Uma linha dos detalhes de um registro consultado: rotulo e valor.
 */
public class DadosDetalheConsulta {

    private final String titulo;
    private final String valor;

    private DadosDetalheConsulta(String titulo, String valor) {
        this.titulo = titulo;
        this.valor = valor;
    }

    public static DadosDetalheConsulta add(String titulo, String valor) {
        return new DadosDetalheConsulta(titulo, valor);
    }

    public String getTitulo() {
        return titulo;
    }

    public String getValor() {
        return valor;
    }
}
