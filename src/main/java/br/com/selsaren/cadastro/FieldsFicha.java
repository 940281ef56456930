package br.com.selsaren.cadastro;

import android.content.Context;

import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.table.TabConfigCampo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

/**
 * Os campos de uma ficha (todas as telas dos ids informados, tela 100 = itens), os itens gravados de cada
 * tela de itens e as fotos da ficha.
 */
public class FieldsFicha {
    private final ArrayList<Field> fields;
    private final HashMap<Integer, ArrayList<Hashtable<String, String>>> itens = new HashMap<>();
    private List<Foto> fotos = new ArrayList<>();

    public FieldsFicha(Context context, DBSqlDDL dbSqlDDL, int[] idsTela) {
        fields = new TabConfigCampo(dbSqlDDL).getCampos(idsTela);
    }

    /** numeros das telas que tem campos, em ordem */
    public ArrayList<Integer> getTelas() {
        TreeSet<Integer> telas = new TreeSet<>();
        for (Field field : fields) {
            telas.add(field.getTela());
        }
        return new ArrayList<>(telas);
    }

    /** campos da tela, na ordem da configuracao (lista vazia quando a tela nao existe) */
    public ArrayList<Field> getFieldsTela(int tela) {
        ArrayList<Field> fieldsTela = new ArrayList<>();
        for (Field field : fields) {
            if (field.getTela() == tela) {
                fieldsTela.add(field);
            }
        }
        return fieldsTela;
    }

    public Field getField(int idObjeto) {
        for (Field field : fields) {
            if (field.getIdObjeto() == idObjeto) {
                return field;
            }
        }
        return null;
    }

    public boolean localizaFieldTela(int tela, int idObjeto) {
        return localizaIndexFieldTela(tela, idObjeto) >= 0;
    }

    public int localizaIndexFieldTela(int tela, int idObjeto) {
        return getFieldsTela(tela).indexOf(Field.criaFieldAuxiliar(idObjeto, ""));
    }

    /** valores dos campos na ordem dos ids pedidos; null para campo ausente ou vazio */
    public String[] recuperaValorFields(ArrayList<Integer> idsObjeto) {
        String[] valores = new String[idsObjeto.size()];
        for (int i = 0; i < valores.length; i++) {
            Field field = getField(idsObjeto.get(i));
            if ((field != null) && !field.getValorCampo().isEmpty()) {
                valores[i] = field.getValorCampo();
            }
        }
        return valores;
    }

    public void atualizaValorFields(HashMap<Integer, String> valores) {
        for (Integer idObjeto : valores.keySet()) {
            Field field = getField(idObjeto);
            if (field != null) {
                field.setValorCampo(valores.get(idObjeto));
            }
        }
    }

    public void atualizaFieldsFicha(ArrayList<Field> fieldsAtualizados) {
        for (Field field : fieldsAtualizados) {
            int index = fields.indexOf(field);
            if (index >= 0) {
                fields.set(index, field);
            }
        }
    }

    public void removeFieldsTela(ArrayList<Integer> idsObjeto) {
        for (Integer idObjeto : idsObjeto) {
            fields.remove(Field.criaFieldAuxiliar(idObjeto, ""));
        }
    }

    /** itens gravados da tela de itens (nunca null) */
    public ArrayList<Hashtable<String, String>> getArrayListItem(int tela) {
        ArrayList<Hashtable<String, String>> lista = itens.get(tela);
        if (lista == null) {
            lista = new ArrayList<>();
            itens.put(tela, lista);
        }
        return lista;
    }

    public void addItem(int tela, Hashtable<String, String> item) {
        getArrayListItem(tela).add(item);
    }

    public List<Foto> getFotos() {
        return fotos;
    }

    public void setFotos(List<Foto> fotos) {
        this.fotos = fotos == null ? new ArrayList<Foto>() : fotos;
    }

    /** foto da posicao 1..4, null quando nao existe */
    public Foto getFoto(int numeroFoto) {
        return numeroFoto <= fotos.size() ? fotos.get(numeroFoto - 1) : null;
    }
}
