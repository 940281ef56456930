/*
 * Declares the checks a ficha's consistency class supplies to the registration screen. Per-field
 * methods receive the whole FieldsFicha, the fields of the screen being shown and the field under
 * test; ficha-wide methods work from the ficha id or from the item button. Extending Parcelable
 * lets an implementation travel in an Intent or Bundle.
 */
package br.com.selsaren.cadastro;

import android.content.Intent;
import android.os.Parcelable;

import br.com.selsaren.gui.dialogs.DialogConsistencia;
import br.com.selsaren.table.ParametrosPesquisa;

import java.util.ArrayList;

/**
 * Consistencia dos campos de uma ficha. Erro de campo = Exception (a mensagem e exibida); os metodos que
 * devolvem DialogConsistencia pedem confirmacao (TIPO_YESNO) ou bloqueiam (TIPO_OK).
 */
public interface Consistencia extends Parcelable {

    /**
     * Per-field check that takes an edicao flag besides the field, so one implementation can serve
     * both a new ficha and an edited one.
     */
    void consistirDados(FieldsFicha fieldsFicha, ArrayList<Field> fieldsTela, Field campo, boolean edicao) throws Exception;

    ArrayList<DialogConsistencia> consistirDadosEspecial(FieldsFicha fieldsFicha, ArrayList<Field> fieldsTela, Field campo);

    void consisteValorObrigaEspecial(FieldsFicha fieldsFicha, ArrayList<Field> fieldsTela, Field campo) throws Exception;

    boolean consisteFieldObrigaEspecial(Field campo);

    String[] recuperaParametro(FieldsFicha fieldsFicha, ArrayList<Field> fieldsTela, Field campo);

    ParametrosPesquisa recuperaParametroPesquisa(FieldsFicha fieldsFicha, ArrayList<Field> fieldsTela, Field campo,
                                                 boolean descricao) throws Exception;

    ArrayList<DialogConsistencia> consistirFichaBTItem() throws Exception;

    /**
     * Runs over the whole ficha by its id, not a single field; the returned list may carry several
     * confirmation or blocking dialogs.
     */
    ArrayList<DialogConsistencia> consistirFicha(int idFicha, FieldsFicha fieldsFicha) throws Exception;

    void onActivityResultForConsistenciaCustomizada(int requestCode, int resultCode, Intent data);
}
