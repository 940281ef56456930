/*
 * Holds one document record: its number and key, start and end date and time, equipment codes, a
 * note and a status, plus per-status item counts and up to two FrotaMaterialRodante sides built
 * from the constructor's right-hand and left-hand arguments. Callers fill the counts through
 * getInfoQtdItens or setInfoQtdItens, keyed by the Global item-status constants. The progress
 * methods read those counts back and count an item as done when it is under either the OK or the
 * NOK key. getFrota and getEquipamento pick the company code the same way: codiTerc, unless it is
 * blank or "0", in which case codiEmpr. Equality and hashing use the document number alone.
 */
package br.com.selsaren.AG.model;

import android.content.Context;
import android.util.SparseIntArray;

import br.com.selsaren.AG.Global;
import br.com.selsaren.AG.R;
import br.com.selsaren.AG.table.TabEquipamento;

import java.util.Objects;

public class DadosFichaMedicaoMaterialRodante {

    private String docuDiv2;
    private long numeDocu;
    private String coletor;
    private String chave;
    private String dataInic;
    private String horaInic;
    private String dataFina;
    private String horaFina;
    private String codiFunc;
    private String idEqui;

    private String codiEspe;
    private String codiEmpr;
    private String codiTerc;
    private String numeEqui;

    private String codiMtmd;
    private String obs;
    private String codiUsua;
    /**
     * Set only by the constructor and kept apart from the sparse array; getQtdItensTotal reads the
     * array, not this field.
     */
    private int qtdItens;
    private int status;

    /**
     * Keyed by Global item-status constants; SparseIntArray.get returns 0 for an absent key, so
     * before any counts are stored every progress method sees zeros.
     */
    private SparseIntArray sparseArrayQtdItens = new SparseIntArray();
    /**
     * Null when the constructor's agrectrl argument for that side is null, empty or "0"; callers
     * must check before use.
     */
    private FrotaMaterialRodante frotaMaterialRodanteLadoDireito;
    private FrotaMaterialRodante frotaMaterialRodanteLadoEsquerdo;

    /**
     * UI selection flag, starts false and takes no part in construction or equality.
     */
    private boolean isChecked = false;

    /**
     * Copies the scalar fields, then builds each side from its five agrectrl/subagre* arguments,
     * sharing idEqui between both sides.
     */
    public DadosFichaMedicaoMaterialRodante(String docuDiv2,
                                            long numeDocu,
                                            String coletor,
                                            String chave,
                                            String dataInic,
                                            String horaInic,
                                            String dataFina,
                                            String horaFina,
                                            String codiFunc,
                                            String idEqui,
                                            String codiEspe,
                                            String codiEmpr,
                                            String codiTerc,
                                            String numeEqui,
                                            String codiMtmd,
                                            String agrectrlDireito,
                                            String subagrectrlDireito,
                                            String subagrenumeDireito,
                                            String subagremodeDireito,
                                            String subagresistDireito,
                                            String agrectrlEsquerdo,
                                            String subagrectrlEsquerdo,
                                            String subagrenumeEsquerdo,
                                            String subagremodeEsquerdo,
                                            String subagresistEsquerdo,
                                            String obs,
                                            String codiUsua,
                                            int qtdItens,
                                            int status) {
        this.docuDiv2 = docuDiv2;
        this.numeDocu = numeDocu;
        this.coletor = coletor;
        this.chave = chave;
        this.dataInic = dataInic;
        this.horaInic = horaInic;
        this.dataFina = dataFina;
        this.horaFina = horaFina;
        this.codiFunc = codiFunc;
        this.idEqui = idEqui;

        this.codiEspe = codiEspe;
        this.codiEmpr = codiEmpr;
        this.codiTerc = codiTerc;
        this.numeEqui = numeEqui;

        this.codiMtmd = codiMtmd;
        this.obs = obs;
        this.codiUsua = codiUsua;
        this.qtdItens = qtdItens;
        this.status = status;

        // A side with no agrectrl value, or "0", is treated as absent and left null rather than
        // built from empty codes.
        if (agrectrlDireito == null || agrectrlDireito.isEmpty() || agrectrlDireito.equalsIgnoreCase("0")) {
            this.frotaMaterialRodanteLadoDireito = null;
        } else {
            // The right side is built with "1" as its last argument and the left side with "2", so
            // the two objects can be told apart.
            this.frotaMaterialRodanteLadoDireito = new FrotaMaterialRodante(idEqui, agrectrlDireito, subagrectrlDireito, subagrenumeDireito, subagremodeDireito, subagresistDireito, String.valueOf(1));
        }

        if (agrectrlEsquerdo == null || agrectrlEsquerdo.isEmpty() || agrectrlEsquerdo.equalsIgnoreCase("0")) {
            this.frotaMaterialRodanteLadoEsquerdo = null;
        } else {
            this.frotaMaterialRodanteLadoEsquerdo = new FrotaMaterialRodante(idEqui, agrectrlEsquerdo, subagrectrlEsquerdo, subagrenumeEsquerdo, subagremodeEsquerdo, subagresistEsquerdo, String.valueOf(2));
        }
    }

    public boolean isAguardandoEncerramento() {
        int qtdItensTotal = sparseArrayQtdItens.get(Global.C_ITEM_STATUS_TODOS);
        int qtdItensFeitos = sparseArrayQtdItens.get(Global.C_ITEM_STATUS_INFORMADO_OK) + sparseArrayQtdItens.get(Global.C_ITEM_STATUS_INFORMADO_NOK);
        return qtdItensFeitos == qtdItensTotal;
    }

    public String infoQtdItensRealizados(Context context) {
        int qtdItensTotal = sparseArrayQtdItens.get(Global.C_ITEM_STATUS_TODOS);
        int qtdItensRealizadoOK = sparseArrayQtdItens.get(Global.C_ITEM_STATUS_INFORMADO_OK);
        int qtdItensRealizadoNOK = sparseArrayQtdItens.get(Global.C_ITEM_STATUS_INFORMADO_NOK);
        int qtdItensFeitos = qtdItensRealizadoOK + qtdItensRealizadoNOK;

        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.QTD_ITEM_VERIFICADOS)).append(": [ ").append(qtdItensFeitos).append(" / ").append(qtdItensTotal).append(" ]");
        return sb.toString();
    }

    public int getQtdItensTotal() {
        return sparseArrayQtdItens.get(Global.C_ITEM_STATUS_TODOS);
    }

    /**
     * Sums only the OK and NOK counts, the same figure isAguardandoEncerramento compares against
     * the total.
     */
    public int getQtdItensRealizados() {
        int qtdItensRealizadoOK = sparseArrayQtdItens.get(Global.C_ITEM_STATUS_INFORMADO_OK);
        int qtdItensRealizadoNOK = sparseArrayQtdItens.get(Global.C_ITEM_STATUS_INFORMADO_NOK);
        return qtdItensRealizadoOK + qtdItensRealizadoNOK;
    }

    public String getDataHoraInicial() {
        // Plain string concatenation, so a null date or time shows up as the text "null".
        return dataInic + " " + horaInic;
    }

    public String getDataHoraFinal() {
        return dataFina + " " + horaFina;
    }

    public String getFrota() {
        String codiTercInfoFrota;
        // A third-party code of "0" or only spaces falls back to codiEmpr, as in getEquipamento.
        if (codiTerc == null || codiTerc.trim().isEmpty() || codiTerc.equalsIgnoreCase("0")) {
            codiTercInfoFrota = this.codiEmpr;
        } else {
            codiTercInfoFrota = this.codiTerc;
        }

        StringBuilder sb = new StringBuilder();
        // Any blank part becomes "-". For example, codiEspe "CA", codiTerc "0", codiEmpr "12" and
        // numeEqui "" give "CA-12--".
        sb.append((codiEspe != null && !codiEspe.trim().isEmpty() ? codiEspe : "-")).append("-")
                .append((codiTercInfoFrota != null && !codiTercInfoFrota.trim().isEmpty() ? codiTercInfoFrota : "-")).append("-")
                .append((numeEqui != null && !numeEqui.trim().isEmpty() ? numeEqui : "-"));
        return (sb.toString());
    }

    public Frota getEquipamento() {
        String codiTercFrota;
        if (codiTerc == null || codiTerc.trim().isEmpty() || codiTerc.equalsIgnoreCase("0")) {
            codiTercFrota = this.codiEmpr;
        } else {
            codiTercFrota = this.codiTerc;
        }
        // A new TabEquipamento is created on each call. The lookup receives the chosen company
        // code and also the raw codiTerc.
        TabEquipamento table = new TabEquipamento();
        return table.getFrota(codiEspe, codiTercFrota, codiTerc, numeEqui);
    }


    public String getDocuDiv2() {
        return docuDiv2;
    }

    public long getNumeDocu() {
        return numeDocu;
    }

    public String getDataInic() {
        return dataInic;
    }

    public String getHoraInic() {
        return horaInic;
    }

    public String getDataFina() {
        return dataFina;
    }

    public void setDataFina(String dataFina) {
        this.dataFina = dataFina;
    }

    public String getHoraFina() {
        return horaFina;
    }

    public void setHoraFina(String horaFina) {
        this.horaFina = horaFina;
    }

    public String getCodiFunc() {
        return codiFunc;
    }

    public String getIdEqui() {
        return idEqui;
    }

    public String getCodiEspe() {
        return codiEspe;
    }

    public String getCodiEmpr() {
        return codiEmpr;
    }

    public String getCodiTerc() {
        return codiTerc;
    }

    public String getNumeEqui() {
        return numeEqui;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public int getQtdItens() {
        return qtdItens;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the live array, so counts put into it are seen at once by the progress methods.
     */
    public SparseIntArray getInfoQtdItens() {
        return sparseArrayQtdItens;
    }

    public void setInfoQtdItens(SparseIntArray sparseArrayQtdItens) {
        // Stores the given array reference as is; a null here would make every progress method
        // throw.
        this.sparseArrayQtdItens = sparseArrayQtdItens;
    }

    public String getChave() {
        return chave;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getCodiMtmd() {
        return codiMtmd;
    }

    public FrotaMaterialRodante getFrotaMaterialRodanteLadoDireito() {
        return frotaMaterialRodanteLadoDireito;
    }

    public FrotaMaterialRodante getFrotaMaterialRodanteLadoEsquerdo() {
        return frotaMaterialRodanteLadoEsquerdo;
    }

    /**
     * Leaves every string field and both sides null and numeDocu at 0; only the count array is set
     * up.
     */
    public DadosFichaMedicaoMaterialRodante() {
        sparseArrayQtdItens = new SparseIntArray();
    }

    @Override
    public boolean equals(Object o) {
        // Only objects of exactly this class can match, and only numeDocu is compared, so two
        // records with the same number but different data are equal.
        if (o == null || getClass() != o.getClass()) return false;
        DadosFichaMedicaoMaterialRodante that = (DadosFichaMedicaoMaterialRodante) o;
        return numeDocu == that.numeDocu;
    }

    @Override
    public int hashCode() {
        // Boxes the long and hashes it, which agrees with equals on numeDocu.
        return Objects.hashCode(numeDocu);
    }
}
