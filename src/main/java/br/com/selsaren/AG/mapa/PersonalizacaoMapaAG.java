/*
 * Tells the map feature which record queries supply its GPS points, and can be written to and
 * rebuilt from a Parcel.
 */
package br.com.selsaren.AG.mapa;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.database.DBEliminacao;
import br.com.selsaren.AG.database.DBEliminacaoLote;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante;
import br.com.selsaren.AG.database.DBMovimentacao;
import br.com.selsaren.AG.database.DBSubCompEliminacao;
import br.com.selsaren.AG.database.DBSubCompEliminacaoLote;
import br.com.selsaren.AG.database.DBSubCompMovimentacao;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.mapa.PersonalizacaoMapa;

/**
 * Mapa do SismaAG: os pontos GPS das fichas gravadas.
 */
public class PersonalizacaoMapaAG extends PersonalizacaoMapa {

    public PersonalizacaoMapaAG() {
    }

    /**
     * Used only by CREATOR. The superclass reads its own state, and this class adds no fields.
     */
    private PersonalizacaoMapaAG(Parcel in) {
        super(in);
    }

    @Override
    public DBConsulta[] getConsultasMapa() {
        // Every call returns a new array of seven query objects, one per record type whose points
        // appear on the map.
        return new DBConsulta[]{
                new DBMovimentacao(),
                new DBEliminacao(),
                new DBEliminacaoLote(),
                new DBSubCompEliminacao(),
                new DBSubCompEliminacaoLote(),
                new DBSubCompMovimentacao(),
                new DBMedicaoMaterialRodante()
        };
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the private constructor, and newArray
     * returns an array of nulls.
     */
    public static final Parcelable.Creator<PersonalizacaoMapaAG> CREATOR = new Parcelable.Creator<PersonalizacaoMapaAG>() {
        public PersonalizacaoMapaAG createFromParcel(Parcel in) {
            return new PersonalizacaoMapaAG(in);
        }

        public PersonalizacaoMapaAG[] newArray(int size) {
            return new PersonalizacaoMapaAG[size];
        }
    };
}
