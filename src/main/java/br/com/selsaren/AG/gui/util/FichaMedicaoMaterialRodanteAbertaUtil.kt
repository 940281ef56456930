/*
 * Asks the user to confirm closing an open DadosFichaMedicaoMaterialRodante record, then stamps it
 * with the current date and time, saves it through DBMedicaoMaterialRodante and hands control back
 * to the caller. The caller implements HandleFichaMedicaoMaterialRodanteAberta, which supplies the
 * Activity for strings and dialogs. It is then told the outcome: runEnvioDados after a successful
 * save, or onError if anything throws.
 */
package br.com.selsaren.AG.gui.util

import android.content.Context
import android.content.Intent
import android.view.View
import br.com.selsaren.AG.R
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodante
import br.com.selsaren.gui.dialogs.DialogAlerta
import br.com.selsaren.util.DataHora

object FichaMedicaoMaterialRodanteAbertaUtil {


    fun showDialogFinalizarFichaMedicao(handleFichaMedicaoMaterialRodanteAberta:
        HandleFichaMedicaoMaterialRodanteAberta, dadosFichaMedicaoMaterialRodante: DadosFichaMedicaoMaterialRodante) {

        var str = handleFichaMedicaoMaterialRodanteAberta.getACT().getString(R.string.FINALIZAR_FICHA_MEDICAO)
        str = str.replace("@INFO@", dadosFichaMedicaoMaterialRodante.getNumeDocu().toString(), false)

        DialogAlerta(
            handleFichaMedicaoMaterialRodanteAberta.getACT(),
            handleFichaMedicaoMaterialRodanteAberta.getACT().getString(R.string.G_A000),
            str,
            View.OnClickListener { finalizarFichaMedicao(handleFichaMedicaoMaterialRodanteAberta, dadosFichaMedicaoMaterialRodante) },
            null)

    }

    /**
     * The end date and time are set before finalizaFicha so that the save stores them.
     * runEnvioDados is reached only when the save throws nothing. Any exception goes to onError
     * instead, passing "-" when it has no message.
     */
    fun finalizarFichaMedicao(handleFichaMedicaoMaterialRodanteAberta: HandleFichaMedicaoMaterialRodanteAberta, dadosFichaMedicaoMaterialRodante: DadosFichaMedicaoMaterialRodante) {
        try {

            dadosFichaMedicaoMaterialRodante.setDataFina(DataHora.getDataAtual())
            dadosFichaMedicaoMaterialRodante.setHoraFina(DataHora.getHoraAtual(false))

            DBMedicaoMaterialRodante().finalizaFicha(handleFichaMedicaoMaterialRodanteAberta.getACT(), dadosFichaMedicaoMaterialRodante)

            handleFichaMedicaoMaterialRodanteAberta.runEnvioDados()

        } catch (e: Exception) {
            handleFichaMedicaoMaterialRodanteAberta.onError(e.message ?: "-")
        }
    }

    private fun showDialodGravacaoErro(ctx: Context, msg: String) {
        DialogAlerta(ctx, ctx.getString(R.string.G_A000),
            ctx.getString(R.string.G_E017) + "\n\n" + msg, null)
    }

    fun isFichaMedicaoAssinada(dadosFichaMedicaoMaterialRodante: DadosFichaMedicaoMaterialRodante): Boolean {
        return false
    }

    fun onActivityResultTelaAssinatura(
        resultCode: Int, it: Intent,
        isExibirAlerta: Boolean, handleFichaMedicaoMaterialRodanteAberta: HandleFichaMedicaoMaterialRodanteAberta,
        dadosFichaMedicaoMaterialRodante: DadosFichaMedicaoMaterialRodante
    ) {
    }

    fun startActivityTelaAssinatura(handleFichaMedicaoMaterialRodanteAberta: HandleFichaMedicaoMaterialRodanteAberta,
                                    dadosFichaMedicaoMaterialRodante: DadosFichaMedicaoMaterialRodante) {
    }

}
