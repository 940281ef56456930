package br.com.selsaren.login;

import android.content.Context;
import android.os.Bundle;

import br.com.selsaren.model.DadosLogin;

/**
 * Personalizacao do login pelo modulo: quando obrigar a troca de senha e os extras da tela de
 * troca (TelaForcaAlteracaoSenha).
 */
public interface LoginConfiguracao {

    boolean deveForcarTrocaSenha(Context context, DadosLogin dadosLogin);

    Bundle getExtrasForcaTrocaSenha(Context context, DadosLogin dadosLogin);
}
