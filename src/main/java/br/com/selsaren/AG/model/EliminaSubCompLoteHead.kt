/*
 * Carries seven string codes as an Android Parcelable so the header can pass between components.
 * writeToParcel writes the fields in declaration order, and CREATOR reads them back by position,
 * so any added, removed or reordered field must change both sides together.
 */
package br.com.selsaren.AG.model

import android.os.Parcel
import android.os.Parcelable

data class EliminaSubCompLoteHead(
    val codiDiv2Docu: String,
    val codiFunc: String,
    val codiPoma: String,
    val codiSeof: String,
    val codiSist: String,
    val codiLoca: String,
    val codiAlmo: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(codiDiv2Docu)
        dest.writeString(codiFunc)
        dest.writeString(codiPoma)
        dest.writeString(codiSeof)
        dest.writeString(codiSist)
        dest.writeString(codiLoca)
        dest.writeString(codiAlmo)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EliminaSubCompLoteHead> {
        /**
         * Each readString result is forced non-null with !!, so a parcel holding a null or too few
         * strings throws NullPointerException instead of building a header.
         */
        override fun createFromParcel(params: Parcel) = EliminaSubCompLoteHead(
            params.readString()!!,
            params.readString()!!,
            params.readString()!!,
            params.readString()!!,
            params.readString()!!,
            params.readString()!!,
            params.readString()!!
        )
        override fun newArray(size: Int) = arrayOfNulls<EliminaSubCompLoteHead?>(size)
    }
}
