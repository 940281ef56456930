package br.com.selsaren.AG.login;

import android.content.Context;
import android.os.Bundle;

import br.com.selsaren.AG.cadastro.PersonalizacaoTelaCamposAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.gui.TelaForcaAlteracaoSenha;
import br.com.selsaren.login.LoginConfiguracao;
import br.com.selsaren.model.DadosLogin;

/**
 * Login do AG: a troca de senha e obrigada quando FORCA_TROCA_SENHA esta ligado e a ultima troca
 * do usuario tem TEMPO_DIAS_TROCA_SENHA dias ou mais (ou nunca houve).
 */
public class LoginConfiguracaoAG implements LoginConfiguracao {

    public LoginConfiguracaoAG() {
    }

    @Override
    public boolean deveForcarTrocaSenha(Context context, DadosLogin dadosLogin) {
        ParametrosAG parametros = ParametrosAG.getInstance();

        return parametros.getForcaTrocaSenha()
                && parametros.getDiasDesdeUltimaTrocaSenha(dadosLogin.getUsuario()) >= parametros.getTempoDiasTrocaSenha();
    }

    @Override
    public Bundle getExtrasForcaTrocaSenha(Context context, DadosLogin dadosLogin) {
        Bundle extras = new Bundle();
        extras.putString(TelaForcaAlteracaoSenha.EXTRA_USUARIO, dadosLogin.getUsuario());
        extras.putParcelable(TelaForcaAlteracaoSenha.EXTRA_PERSONALIZACAO, new PersonalizacaoTelaCamposAG());
        return extras;
    }
}
