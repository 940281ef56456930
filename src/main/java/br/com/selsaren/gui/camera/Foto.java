/*
 * Holds one photo slot of a form: file name, path, title and caption, all Strings. An empty slot
 * has null name and path. The file is kept as its path and turned into a new File on each getFile
 * call. Parcel support writes and reads the four strings in the same order, so a slot survives
 * being passed between activities or saved in instance state.
 */
package br.com.selsaren.gui.camera;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Um espaço de foto de uma ficha. Enquanto nenhuma foto foi tirada, nome e caminho ficam nulos.
 * Só campos String, para que a Gson grave e leia a lista.
 */
public class Foto implements Parcelable {

    private String nome;
    private String caminho;
    private String titulo;
    private String legenda;

    public Foto() {
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public File getFile() {
        // A null path means no photo yet; TelaFoto uses this null to tell empty slots apart.
        return caminho == null ? null : new File(caminho);
    }

    public void setFile(File file) {
        this.caminho = file == null ? null : file.getPath();
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getLegenda() {
        return legenda;
    }

    public void setLegenda(String legenda) {
        this.legenda = legenda;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor below, or fields would
        // swap values.
        dest.writeString(nome);
        dest.writeString(caminho);
        dest.writeString(titulo);
        dest.writeString(legenda);
    }

    private Foto(Parcel in) {
        nome = in.readString();
        caminho = in.readString();
        titulo = in.readString();
        legenda = in.readString();
    }

    public static final Parcelable.Creator<Foto> CREATOR = new Parcelable.Creator<Foto>() {
        public Foto createFromParcel(Parcel in) {
            return new Foto(in);
        }

        public Foto[] newArray(int size) {
            return new Foto[size];
        }
    };
}
