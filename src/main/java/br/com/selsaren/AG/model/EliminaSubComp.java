/*
 * Holds the elimination data entered for one sub-component number. It has the same fields,
 * photo-id rule, No/Yes flag text, reason lookup and Parcel layout as EliminaComponente: a reason
 * code, a 0/1 flag, a note, a list of photos and a clock-based photo id. The object is passed
 * between screens as a Parcelable, and the write and read order of its fields must stay in step.
 * Equality uses numecomp only.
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

public class EliminaSubComp implements Parcelable {
    private String numecomp;
    private int codielim;
    private int entraMediaVida;
    private String obs;
    private Long idFoto;
    private ArrayList<Foto> fotos;

    public EliminaSubComp() {
        this.fotos = new ArrayList<>();
        // Photo id from the current time in milliseconds; two objects created in the same
        // millisecond share it.
        this.idFoto = System.currentTimeMillis();
    }

    public EliminaSubComp(String numecomp) {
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

    public String getElimWithDesc(){
        int codigo = codielim;
        TabMotivoEliminacao table = new TabMotivoEliminacao();
        // Looks up the reason text by the code written as a string; for example, codielim 0 gives
        // "0 - " followed by whatever description the table returns for "0".
        String descricao = table.getDescricao(String.valueOf(codigo));
        return codigo + " - " + descricao;
    }

    public String getEntraMediaVidaDesc(Context context){
        // Only 0 gives the No string; every other value gives Yes.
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
        // Requires an ArrayList, otherwise ClassCastException; the caller's list is stored by
        // reference.
        this.fotos = (ArrayList<Foto>) fotos;
    }

    public Long getIdFoto() {
        return idFoto;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EliminaSubComp that = (EliminaSubComp) o;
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
        // Order must match readFromParcel field by field, because a Parcel has no field names.
        out.writeString(this.numecomp);
        out.writeInt(this.codielim);
        out.writeInt(this.entraMediaVida);
        out.writeString(this.obs);
        out.writeLong(idFoto);
        out.writeTypedList(fotos);
    }

    public static final Parcelable.Creator<EliminaSubComp> CREATOR
            = new Parcelable.Creator<EliminaSubComp>() {
        @Override
        public EliminaSubComp createFromParcel(Parcel in) {
            return new EliminaSubComp(in);
        }
        @Override
        public EliminaSubComp[] newArray(int size) {
            return new EliminaSubComp[size];
        }
    };

    /**
     * Skips this(), so readFromParcel alone sets every field.
     */
    public EliminaSubComp(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        this.numecomp = in.readString();
        this.codielim = in.readInt();
        this.entraMediaVida = in.readInt();
        this.obs = in.readString();
        idFoto = in.readLong();
        // A fresh list is needed because readTypedList appends into the list passed to it.
        this.fotos = new ArrayList<>();
        in.readTypedList(this.fotos, Foto.CREATOR);

    }


}
