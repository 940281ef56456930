package br.com.selsaren.model;

/**
 * Dados do usuario logado: codigo do usuario e, quando a configuracao pede, empresa e ponto.
 * Guardado por AppPreferences entre as execucoes.
 */
public class DadosLogin {

    private String usuario;
    private String empresa;
    private String ponto;

    public DadosLogin(String usuario, String empresa, String ponto) {
        this.usuario = usuario;
        this.empresa = empresa;
        this.ponto = ponto;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getEmpresa() {
        return empresa;
    }

    public String getPonto() {
        return ponto;
    }
}
