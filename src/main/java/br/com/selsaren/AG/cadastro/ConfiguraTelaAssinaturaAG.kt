/*
 * Gives the signature-screen configuration the app's own DDL object, DBSqlDDL_AG, and makes it a
 * Parcelable that carries no data.
 */
package br.com.selsaren.AG.cadastro

import android.os.Parcel
import android.os.Parcelable
import br.com.selsaren.AG.database.DBSqlDDL_AG
import br.com.selsaren.database.DBSqlDDL
import br.com.selsaren.gui.signature.ConfiguraTelaAssinatura

class ConfiguraTelaAssinaturaAG : ConfiguraTelaAssinatura {

    constructor()

    override fun getDBSqlDDL(): DBSqlDDL = DBSqlDDL_AG()

    /*
    -------------------------
    -------------------------
    ------- Parcelable ------
    -------------------------
    -------------------------
     */

    override fun describeContents(): Int = 0

    /**
     * Nothing is written, so createFromParcel reads nothing and rebuilds a fresh instance, and
     * getDBSqlDDL again returns a new DBSqlDDL_AG.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<ConfiguraTelaAssinaturaAG> {
        override fun createFromParcel(parcel: Parcel): ConfiguraTelaAssinaturaAG {
            return ConfiguraTelaAssinaturaAG()
        }

        override fun newArray(size: Int): Array<ConfiguraTelaAssinaturaAG?> {
            return arrayOfNulls(size)
        }
    }
}
