/*
 * Holds the elimination data entered for one component number: a reason code, a 0/1 flag that is
 * shown as No or Yes, a note, a list of photos and a photo id taken from the clock at creation. It
 * implements Parcelable so the whole object, photos included, can be written to and read from a
 * Parcel. writeToParcel and readFromParcel must keep exactly the same field order. Equality uses
 * numecomp only.
 */
package br.com.selsaren.AG.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.table.TabMotivoEliminacao;
import br.com.selsaren.gui.camera.Foto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EliminaComponente implements Parcelable {

    private String numecomp;
    private int codielim;
    private int entraMediaVida;
    private String obs;
    private Long idFoto;
    private ArrayList<Foto> fotos;

    public EliminaComponente() {
        this.fotos = new ArrayList<>();
        // The id is the creation time in milliseconds, so two objects made in the same millisecond
        // get the same id.
        this.idFoto = System.currentTimeMillis();
    }

    public EliminaComponente(String numecomp) {
        this();
        this.numecomp = numecomp;
        this.codielim = 0;
        this.entraMediaVida = 0;
        this.obs = "";
    }

    public String getNumecomp() {
        return numecomp;
    }

    public void setNumecomp(String numecomp) {
        this.numecomp = numecomp;
    }

    /**
     * Looks up the reason text by the code written as a string; for example, codielim 3 becomes "3
     * - " followed by that description.
     */
    public String getElimWithDesc(){
        int codigo = codielim;
        TabMotivoEliminacao table = new TabMotivoEliminacao();
        String descricao = table.getDescricao(String.valueOf(codigo));
        return codigo + " - " + descricao;
    }

    public String getEntraMediaVidaDesc(Context context){
        // Only 0 maps to the No string; any other value, not just 1, maps to Yes.
        return context.getString(entraMediaVida == 0 ? R.string.G_BTN_NAO : R.string.G_BTN_SIM);
    }

    public int getCodielim() {
        return codielim;
    }

    public void setCodielim(int codielim) {
        this.codielim = codielim;
    }

    public int getEntraMediaVida() {
        return entraMediaVida;
    }

    public void setEntraMediaVida(int entraMediaVida) {
        this.entraMediaVida = entraMediaVida;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public ArrayList<Foto> getFotos() {
        return fotos;
    }

    public void setFotos(List<Foto> fotos) {
        // The argument must really be an ArrayList, or the cast throws ClassCastException; the
        // list is stored without copying.
        this.fotos = (ArrayList<Foto>) fotos;
    }

    public Long getIdFoto() {
        return idFoto;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EliminaComponente that = (EliminaComponente) o;
        return Objects.equals(numecomp, that.numecomp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(numecomp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match readFromParcel exactly, because Parcel values are read back
        // by position.
        out.writeString(this.numecomp);
        out.writeInt(this.codielim);
        out.writeInt(this.entraMediaVida);
        out.writeString(this.obs);
        // Unboxes idFoto; every constructor sets it, so it is not null here.
        out.writeLong(idFoto);
        out.writeTypedList(fotos);
    }

    public static final Parcelable.Creator<EliminaComponente> CREATOR
            = new Parcelable.Creator<EliminaComponente>() {
        @Override
        public EliminaComponente createFromParcel(Parcel in) {
            return new EliminaComponente(in);
        }
        @Override
        public EliminaComponente[] newArray(int size) {
            return new EliminaComponente[size];
        }
    };

    /**
     * Does not call this(), so every field, the photo list included, comes from readFromParcel.
     */
    public EliminaComponente(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        this.numecomp = in.readString();
        this.codielim = in.readInt();
        this.entraMediaVida = in.readInt();
        this.obs = in.readString();
        idFoto = in.readLong();
        // readTypedList fills the list it is given, so a fresh list must exist first.
        this.fotos = new ArrayList<>();
        in.readTypedList(this.fotos, Foto.CREATOR);
    }

}
