package br.com.selsaren.model;

/**
 * Conteudo (JSON) do QR code de uma frota: especie, empresa, terceiro e numero do equipamento.
 */
public class QRCodeFrota {
    private String espe = "";
    private String empr = "";
    private String terc = "";
    private String equi = "";

    public QRCodeFrota() {
    }

    public String getEspe() {
        return espe;
    }

    public void setEspe(String espe) {
        this.espe = espe;
    }

    public String getEmpr() {
        return empr;
    }

    public void setEmpr(String empr) {
        this.empr = empr;
    }

    public String getTerc() {
        return terc;
    }

    public void setTerc(String terc) {
        this.terc = terc;
    }

    public String getEqui() {
        return equi;
    }
}
