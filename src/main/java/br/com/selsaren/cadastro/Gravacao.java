package br.com.selsaren.cadastro;

import android.location.Location;
import android.os.Parcelable;

/**
 * Gravacao de uma ficha da TelaCadastro (classe indicada por ConfiguracaoTelaCadastro.getClassNameForGravacao).
 */
public interface Gravacao extends Parcelable {

    void gravarDados(FieldsFicha fieldsFicha, Location gps) throws Exception;

    long getLastIDRecordInserted();
}
