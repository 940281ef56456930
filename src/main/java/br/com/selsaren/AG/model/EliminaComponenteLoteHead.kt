/*
 * Immutable holder for seven code strings. @Parcelize generates its Parcel code, so it can travel
 * in an Intent or Bundle.
 */
package br.com.selsaren.AG.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EliminaComponenteLoteHead(
    val codiDiv2Docu: String,
    val codiFunc: String,
    val codiPoma: String,
    val codiSeof: String,
    val codiSist: String,
    val codiLoca: String,
    val codiAlmo: String

) : Parcelable
