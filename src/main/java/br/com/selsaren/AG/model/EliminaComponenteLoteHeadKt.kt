/*
 * Turns each code in EliminaComponenteLoteHead into its display description by looking it up in
 * the matching table class. An empty code yields "-" without any lookup. JvmName fixes the class
 * name that Java callers see as EliminaComponenteLoteHeadKt.
 */
@file:JvmName("EliminaComponenteLoteHeadKt")

package br.com.selsaren.AG.model

import br.com.selsaren.AG.table.TabAlmoxarifado
import br.com.selsaren.AG.table.TabEmpresa
import br.com.selsaren.AG.table.TabLocal
import br.com.selsaren.AG.table.TabMecanico
import br.com.selsaren.AG.table.TabPonto
import br.com.selsaren.AG.table.TabSecao
import br.com.selsaren.AG.table.TabSistema

fun EliminaComponenteLoteHead.getDiv2DocuDesc(): String {
    if (codiDiv2Docu.isEmpty()) return "-"
    // The !! turns a lookup that returns null into a NullPointerException rather than a null
    // result. The same holds for every function below.
    return TabEmpresa().getDescricao(codiDiv2Docu)!!
}

fun EliminaComponenteLoteHead.getFuncDesc(): String {
    if (codiFunc.isEmpty()) return "-"
    return TabMecanico().getDescricao(codiFunc)!!
}

fun EliminaComponenteLoteHead.getPomaDesc(): String {
    if (codiPoma.isEmpty()) return "-"
    return TabPonto().getDescricao(codiPoma)!!
}

fun EliminaComponenteLoteHead.getSeofDesc(): String {
    if (codiSeof.isEmpty()) return "-"
    return TabSecao().getDescricao(codiSeof)!!
}
fun EliminaComponenteLoteHead.getSistDesc(): String {
    if (codiSist.isEmpty()) return "-"
    return TabSistema().getDescricao(codiSist)!!
}

fun EliminaComponenteLoteHead.getLocaDesc(): String {
    if (codiLoca.isEmpty()) return "-"
    return TabLocal().getDescricao(codiLoca)!!
}

fun EliminaComponenteLoteHead.getAlmoDesc(): String {
    if (codiAlmo.isEmpty()) return "-"
    return TabAlmoxarifado().getDescricao(codiAlmo)!!
}
