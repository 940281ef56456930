/*
 * Models one measurement item of a document. Each item holds the document number and key, a
 * FrotaMaterialRodanteCaracteristica built from equipment, component and characteristic codes, the
 * entered value (informe), and whether its location counts as esteira according to
 * Global.isLocalForEsteira. getListFromFrota turns the right-side list and then the left-side list
 * of characteristics into new items with id -1 and no value. Whether an item is filled in is
 * worked out from informe each time it is asked. Equality rests on id alone.
 */
package br.com.selsaren.AG.model;

import br.com.selsaren.AG.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class DadosFichaMedicaoMaterialRodanteItem {

    private long id;
    private long numeDocu;
    private String chave;
    /**
     * Null after the no-argument constructor until setFrotaMaterialRodanteCaracteristica is
     * called.
     */
    private FrotaMaterialRodanteCaracteristica frotaMaterialRodanteCaracteristica = null;
    /**
     * The entered value; null or only spaces counts as not filled in.
     */
    private String informe;
    private boolean exibirTipoMedicao;
    private String obs = "";
    private int qtdFoto = 0;
    private int obrigaFoto = 0;
    private HashMap<String, String> hashMapNomeFoto = new HashMap<>();
    /**
     * Captured once in the constructor from the informe given there; setInforme does not change
     * it, whereas getStatusInforme recomputes from the current informe.
     */
    private int statusInforme;
    private boolean isEsteira;

    public DadosFichaMedicaoMaterialRodanteItem() {
    }

    public DadosFichaMedicaoMaterialRodanteItem(long id,
                                                long numeDocu,
                                                String chave,
                                                String idequi,
                                                String agrectrl,
                                                String subagrectrl,
                                                String subagrenume,
                                                String subagremode,
                                                String subagresist,
                                                String subagreloca,
                                                boolean isEsteira,
                                                String codimtmd,
                                                String codicara,
                                                boolean exibirTipoMedicao,
                                                String informe) {
        // Runs the empty constructor first; the field initializers for obs, the photo counters and
        // the name map apply either way.
        this();
        this.id = id;
        this.numeDocu = numeDocu;
        this.chave = chave;
        this.frotaMaterialRodanteCaracteristica = new FrotaMaterialRodanteCaracteristica(idequi,
                agrectrl,
                subagrectrl,
                subagrenume,
                subagremode,
                subagresist,
                subagreloca,
                codimtmd,
                codicara
        );
        this.exibirTipoMedicao = exibirTipoMedicao;
        this.informe = informe;
        // Must come after informe is assigned because getStatusInforme reads it; items built by
        // getListFromFrota pass null and so start at 0.
        this.statusInforme = getStatusInforme();
        this.isEsteira = isEsteira;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNumeDocu() {
        return numeDocu;
    }

    public void setNumeDocu(long numeDocu) {
        this.numeDocu = numeDocu;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public FrotaMaterialRodanteCaracteristica getFrotaMaterialRodanteCaracteristica() {
        return frotaMaterialRodanteCaracteristica;
    }

    public void setFrotaMaterialRodanteCaracteristica(FrotaMaterialRodanteCaracteristica frotaMaterialRodanteCaracteristica) {
        this.frotaMaterialRodanteCaracteristica = frotaMaterialRodanteCaracteristica;
    }

    public String getInforme() {
        return informe;
    }

    public void setInforme(String informe) {
        this.informe = informe;
    }

    public boolean isExibirTipoMedicao() {
        return exibirTipoMedicao;
    }

    public void setExibirTipoMedicao(boolean exibirTipoMedicao) {
        this.exibirTipoMedicao = exibirTipoMedicao;
    }

    /**
     * Returns 1 when informe has a non-blank value and 0 otherwise: "12.5" gives 1, while null or
     * "   " gives 0.
     */
    public int getStatusInforme() {
        if (informe != null && !informe.trim().isEmpty()) {
            return 1;
        }
        return 0;
    }

    public boolean isInformeOK() {
        return getStatusInforme() == 1;
    }

    public boolean isEsteira() {
        return isEsteira;
    }

    /**
     * A null or empty list adds nothing, so two empty inputs give an empty list, never null.
     * Right-side items always come before left-side items in the result.
     */
    public static ArrayList<DadosFichaMedicaoMaterialRodanteItem> getListFromFrota(long numeDocu,
                                                                                   String chave,
                                                                                   List<FrotaMaterialRodanteCaracteristica> frotaMaterialRodanteCaracteristicasLadoDireito,
                                                                                   List<FrotaMaterialRodanteCaracteristica> frotaMaterialRodanteCaracteristicasLadoEsquerdo) {
        boolean isEsteira = false;
        ArrayList<DadosFichaMedicaoMaterialRodanteItem> auxList = new ArrayList<>();

        if (frotaMaterialRodanteCaracteristicasLadoDireito != null && !frotaMaterialRodanteCaracteristicasLadoDireito.isEmpty()) {
            for (FrotaMaterialRodanteCaracteristica frotaMaterialRodanteCaracteristica : frotaMaterialRodanteCaracteristicasLadoDireito) {
                // Worked out separately for each characteristic from its own subagreloca; the
                // value from the previous pass is overwritten.
                isEsteira = Global.isLocalForEsteira(frotaMaterialRodanteCaracteristica.getSubagreloca());
                // Each item gets id -1, exibirTipoMedicao false and informe null, so it starts
                // with status 0 and no entered value.
                DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem = new DadosFichaMedicaoMaterialRodanteItem(
                        -1,
                        numeDocu,
                        chave,
                        frotaMaterialRodanteCaracteristica.getIdequi(),
                        frotaMaterialRodanteCaracteristica.getAgrectrl(),
                        frotaMaterialRodanteCaracteristica.getSubagrectrl(),
                        frotaMaterialRodanteCaracteristica.getSubagrenume(),
                        frotaMaterialRodanteCaracteristica.getSubagremode(),
                        frotaMaterialRodanteCaracteristica.getSubagresist(),
                        frotaMaterialRodanteCaracteristica.getSubagreloca(),
                        isEsteira,
                        frotaMaterialRodanteCaracteristica.getCodimtmd(),
                        frotaMaterialRodanteCaracteristica.getCodicara(),
                        false,
                        null
                );
                auxList.add(dadosFichaMedicaoMaterialRodanteItem);
            }
        }

        if (frotaMaterialRodanteCaracteristicasLadoEsquerdo != null && !frotaMaterialRodanteCaracteristicasLadoEsquerdo.isEmpty()) {
            for (FrotaMaterialRodanteCaracteristica frotaMaterialRodanteCaracteristica : frotaMaterialRodanteCaracteristicasLadoEsquerdo) {
                // Same mapping as the right-side loop, applied to the left-side list.
                isEsteira = Global.isLocalForEsteira(frotaMaterialRodanteCaracteristica.getSubagreloca());
                DadosFichaMedicaoMaterialRodanteItem dadosFichaMedicaoMaterialRodanteItem = new DadosFichaMedicaoMaterialRodanteItem(
                        -1,
                        numeDocu,
                        chave,
                        frotaMaterialRodanteCaracteristica.getIdequi(),
                        frotaMaterialRodanteCaracteristica.getAgrectrl(),
                        frotaMaterialRodanteCaracteristica.getSubagrectrl(),
                        frotaMaterialRodanteCaracteristica.getSubagrenume(),
                        frotaMaterialRodanteCaracteristica.getSubagremode(),
                        frotaMaterialRodanteCaracteristica.getSubagresist(),
                        frotaMaterialRodanteCaracteristica.getSubagreloca(),
                        isEsteira,
                        frotaMaterialRodanteCaracteristica.getCodimtmd(),
                        frotaMaterialRodanteCaracteristica.getCodicara(),
                        false,
                        null
                );
                auxList.add(dadosFichaMedicaoMaterialRodanteItem);
            }
        }

        return auxList;
    }

    public String getObs() {
        return obs;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        DadosFichaMedicaoMaterialRodanteItem that = (DadosFichaMedicaoMaterialRodanteItem) o;
        // Because getListFromFrota gives every item id -1, such items are all equal to one another
        // and collapse in a HashSet or HashMap until setId assigns distinct ids.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
