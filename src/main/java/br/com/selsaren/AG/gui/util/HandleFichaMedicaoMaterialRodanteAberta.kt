/*
 * Callback contract that gives the measurement-sheet helpers an Activity and receives their
 * outcomes.
 */
package br.com.selsaren.AG.gui.util

import android.app.Activity

interface HandleFichaMedicaoMaterialRodanteAberta {

    fun getACT(): Activity

    fun runEnvioDados()

    fun runAtualizarLista()

    fun onError(message: String)
}
