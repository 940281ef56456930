/*
 * Holds one stored value for an equipment, document, item and characteristic, with the date and
 * time of the document it came from. Every field is a String kept exactly as given, including
 * numedocu, which DadosFichaMedicaoMaterialRodante keeps as a long, and datahora and valor, which
 * are never parsed here. The no-argument constructor leaves all fields null, for filling through
 * setters, while the seven-argument constructor sets every field at once. There is no equals or
 * hashCode, so comparison is by instance.
 */
package br.com.selsaren.AG.model;

public class FrotaLastFichaMedicao {
    private String idequi;
    private String numedocu;
    private String datahora;
    private String codimtmd;
    private String agrectrl;
    private String codicara;
    private String valor;

    public FrotaLastFichaMedicao(){

    }

    public FrotaLastFichaMedicao(String idequi,
                           String numedocu,
                           String datahora,
                           String codimtmd,
                           String agrectrl,
                           String codicara,
                           String valor){
        this.idequi = idequi;
        this.numedocu = numedocu;
        this.datahora = datahora;
        this.codimtmd = codimtmd;
        this.agrectrl = agrectrl;
        this.codicara = codicara;
        this.valor = valor;
    }

    public String getIdequi() {
        return idequi;
    }

    public void setIdequi(String idequi) {
        this.idequi = idequi;
    }

    public String getDatahora() {
        return datahora;
    }

    public void setDatahora(String datahora) {
        this.datahora = datahora;
    }

    public String getCodimtmd() {
        return codimtmd;
    }

    public void setCodimtmd(String codimtmd) {
        this.codimtmd = codimtmd;
    }

    public String getAgrectrl() {
        return agrectrl;
    }

    public void setAgrectrl(String agrectrl) {
        this.agrectrl = agrectrl;
    }

    public String getCodicara() {
        return codicara;
    }

    public void setCodicara(String codicara) {
        this.codicara = codicara;
    }

    public String getNumedocu() {
        return numedocu;
    }

    public void setNumedocu(String numedocu) {
        this.numedocu = numedocu;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }


}
