/*
 * Loads equipment descriptions from JSON by handing them to TabEquipamento, with a type chosen
 * from the value set by setTipo; the other table hooks are stubs.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabDescricao extends Tabela{

    private int tipo;
    public static final int C_TIPO_FROTA_PROPRIA = 1;
    public static final int C_TIPO_FROTA_TERCEIRO = 2;

    public void setTipo(int pTipoDescricao){
        tipo = pTipoDescricao;
    }

    @Override
    public void atualizaTabela(final Context context, final String pJson) throws Exception {
        TabEquipamento lcEquip = new TabEquipamento();
        // Any value other than C_TIPO_FROTA_PROPRIA selects type 2, including 0 when setTipo was
        // never called.
        if (tipo == C_TIPO_FROTA_PROPRIA){
            // The literals 1 and 2 equal C_TIPO_FROTA_PROPRIA and C_TIPO_FROTA_TERCEIRO.
            lcEquip.setTipo(1);
        } else {
            lcEquip.setTipo(2);
        }
        lcEquip.updateDescricao(context, pJson);
    }
    @Override
    public boolean consistencia(Context pContext, String[] valores) throws Exception {
        // Always false, for any values.
        return false;
    }
    @Override
    public String getDescricao(ParametrosPesquisa pParametros) {
        return null;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int apartirRegistro, int numeroLinhas,
                                                  int colunaOrdenada, ParametrosPesquisa parametros) {
        return null;
    }
}
