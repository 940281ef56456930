/*
 * Turns each code of an EliminaSubCompLoteHead into display text, with one extension function per
 * field. Each function returns "-" for an empty code, and otherwise creates a new lookup table
 * object and asks it for that code's description. The JvmName annotation fixes the class name that
 * Java callers use for these functions.
 */
@file:JvmName("EliminaSubCompLoteHeadKt")

package br.com.selsaren.AG.model

import br.com.selsaren.AG.table.TabAlmoxarifado
import br.com.selsaren.AG.table.TabEmpresa
import br.com.selsaren.AG.table.TabLocal
import br.com.selsaren.AG.table.TabMecanico
import br.com.selsaren.AG.table.TabPonto
import br.com.selsaren.AG.table.TabSecao
import br.com.selsaren.AG.table.TabSistema

fun EliminaSubCompLoteHead.getDiv2DocuDesc(): String {
    // An empty code returns "-" without touching a table; for example, codiDiv2Docu "" gives "-".
    // A non-empty code whose getDescricao returns null throws NullPointerException at the !!. The
    // six functions below follow the same rule.
    return if (this.codiDiv2Docu.isEmpty()) {
        "-"
    } else {
        TabEmpresa().getDescricao(this.codiDiv2Docu)!!
    }
}

fun EliminaSubCompLoteHead.getFuncDesc(): String {
    return if (this.codiFunc.isEmpty()) {
        "-"
    } else {
        TabMecanico().getDescricao(this.codiFunc)!!
    }
}

fun EliminaSubCompLoteHead.getPomaDesc(): String {
    return if (this.codiPoma.isEmpty()) {
        "-"
    } else {
        TabPonto().getDescricao(this.codiPoma)!!
    }
}

fun EliminaSubCompLoteHead.getSeofDesc(): String {
    return if (this.codiSeof.isEmpty()) {
        "-"
    } else {
        TabSecao().getDescricao(this.codiSeof)!!
    }
}

fun EliminaSubCompLoteHead.getSistDesc(): String {
    return if (this.codiSist.isEmpty()) {
        "-"
    } else {
        TabSistema().getDescricao(this.codiSist)!!
    }
}

fun EliminaSubCompLoteHead.getLocaDesc(): String {
    return if (this.codiLoca.isEmpty()) {
        "-"
    } else {
        TabLocal().getDescricao(this.codiLoca)!!
    }
}

fun EliminaSubCompLoteHead.getAlmoDesc(): String {
    return if (this.codiAlmo.isEmpty()) {
        "-"
    } else {
        TabAlmoxarifado().getDescricao(this.codiAlmo)!!
    }
}
