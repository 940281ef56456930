/*
 * Plain equipment record with only the implicit no-argument constructor, so every field is null
 * until its setter runs. getEquipamento in DadosFichaMedicaoMaterialRodante returns one of these
 * from TabEquipamento.getFrota. There is no equals or hashCode here, so two Frota objects match
 * only when they are the same instance. All values are kept as strings exactly as set, with no
 * checks or conversions.
 */
package br.com.selsaren.AG.model;

public class Frota {

    private String idequi;
    private String espe;
    private String div2;
    private String equi;
    private String clme;
    private String clop;
    private String idmode;
    private String mode;
    private String setr;
    private String placa;
    private String desc;
    private String terc;

    public String getIdequi() {
        return idequi;
    }

    public void setIdequi(String idequi) {
        this.idequi = idequi;
    }

    public String getEspe() {
        return espe;
    }

    public void setEspe(String espe) {
        this.espe = espe;
    }

    public String getDiv2() {
        return div2;
    }

    public void setDiv2(String div2) {
        this.div2 = div2;
    }

    public String getEqui() {
        return equi;
    }

    public void setEqui(String equi) {
        this.equi = equi;
    }

    public String getClme() {
        return clme;
    }

    public void setClme(String clme) {
        this.clme = clme;
    }

    public String getClop() {
        return clop;
    }

    public void setClop(String clop) {
        this.clop = clop;
    }

    public String getIdmode() {
        return idmode;
    }

    public void setIdmode(String idmode) {
        this.idmode = idmode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSetr() {
        return setr;
    }

    public void setSetr(String setr) {
        this.setr = setr;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTerc() {
        return terc;
    }

    public void setTerc(String terc) {
        this.terc = terc;
    }

}
