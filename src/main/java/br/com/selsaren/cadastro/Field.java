/*
 * Holds one configured ficha field and its text value, and carries it between Android components
 * as a Parcelable. Identity rests only on idObjeto: equals, hashCode and list lookups such as
 * FieldsFicha.indexOf and remove match a field by its code alone, whatever its screen, title, type
 * or value. criaFieldAuxiliar builds the bare probe field those lookups pass in.
 */
package br.com.selsaren.cadastro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Um campo configurado de uma ficha (linha de CONFIGCAMPO), identificado pelo codigo idObjeto. O valor e
 * sempre texto ("" = vazio). Dois campos sao iguais quando tem o mesmo idObjeto.
 */
public class Field implements Parcelable {
    /**
     * Data type codes kept in tipoDado; setTipoDado can later replace one with TIPO_OCULTO.
     */
    public static final int TIPO_TEXTO = 0;
    public static final int TIPO_NUMERO = 1;
    public static final int TIPO_CODIGO = 2;
    public static final int TIPO_DATA = 3;
    public static final int TIPO_HORA = 4;
    /** marca de campo oculto, colocada pela personalizacao: a tela nao o consiste */
    public static final int TIPO_OCULTO = 145000;

    private int idObjeto;
    private int tela;
    private String titulo;
    private int tipoDado;
    private int tamanho;
    private boolean obriga;
    private boolean consiste;
    private boolean pesquisa;
    private String valorCampo = "";

    /**
     * A null titulo is stored as "", so getTitulo never returns null; valorCampo starts as "" and
     * is set only through setValorCampo.
     */
    public Field(int idObjeto, int tela, String titulo, int tipoDado, int tamanho, boolean obriga, boolean consiste,
                 boolean pesquisa) {
        this.idObjeto = idObjeto;
        this.tela = tela;
        this.titulo = titulo == null ? "" : titulo;
        this.tipoDado = tipoDado;
        this.tamanho = tamanho;
        this.obriga = obriga;
        this.consiste = consiste;
        this.pesquisa = pesquisa;
    }

    /**
     * Shortcut with obriga, consiste and pesquisa all false; FieldsFicha calls it with an empty
     * value just to search for or remove a field by id.
     */
    public static Field criaFieldAuxiliar(int idObjeto, String valorCampo) {
        return criaFieldAuxiliar(idObjeto, false, false, false, valorCampo);
    }

    public static Field criaFieldAuxiliar(int idObjeto, boolean obriga, boolean consiste, boolean pesquisa,
                                          String valorCampo) {
        // Screen 0, TIPO_TEXTO and size 0 are fixed because only idObjeto counts for equals.
        Field field = new Field(idObjeto, 0, "", TIPO_TEXTO, 0, obriga, consiste, pesquisa);
        field.setValorCampo(valorCampo);
        return field;
    }

    public int getIdObjeto() {
        return idObjeto;
    }

    public int getTela() {
        return tela;
    }

    public String getTitulo() {
        return titulo;
    }

    public int getTipoDado() {
        return tipoDado;
    }

    public void setTipoDado(int tipoDado) {
        this.tipoDado = tipoDado;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public boolean getObriga() {
        return obriga;
    }

    public void setObriga(boolean obriga) {
        this.obriga = obriga;
    }

    public boolean getConsiste() {
        return consiste;
    }

    public void setConsiste(boolean consiste) {
        this.consiste = consiste;
    }

    public boolean getPesquisa() {
        return pesquisa;
    }

    public String getValorCampo() {
        return valorCampo;
    }

    /**
     * Null becomes "", so callers such as FieldsFicha.recuperaValorFields can call isEmpty without
     * a null check.
     */
    public void setValorCampo(String valorCampo) {
        this.valorCampo = valorCampo == null ? "" : valorCampo;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the codes are compared: two fields with id 7 but different values are equal, which
        // is how FieldsFicha.atualizaFieldsFicha finds the stored field to replace.
        return (obj instanceof Field) && ((Field) obj).idObjeto == idObjeto;
    }

    @Override
    public int hashCode() {
        // Returns the code itself, so equal fields always share a hash.
        return idObjeto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR; the booleans go as 1 or 0.
        // Changing one side alone shifts every later value.
        dest.writeInt(idObjeto);
        dest.writeInt(tela);
        dest.writeString(titulo);
        dest.writeInt(tipoDado);
        dest.writeInt(tamanho);
        dest.writeInt(obriga ? 1 : 0);
        dest.writeInt(consiste ? 1 : 0);
        dest.writeInt(pesquisa ? 1 : 0);
        dest.writeString(valorCampo);
    }

    public static final Parcelable.Creator<Field> CREATOR = new Parcelable.Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the constructor's
            // parameter order, the same order writeToParcel uses.
            Field field = new Field(in.readInt(), in.readInt(), in.readString(), in.readInt(), in.readInt(),
                    in.readInt() == 1, in.readInt() == 1, in.readInt() == 1);
            // Read through the setter, so a null string from the parcel comes back as "".
            field.setValorCampo(in.readString());
            return field;
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };
}
