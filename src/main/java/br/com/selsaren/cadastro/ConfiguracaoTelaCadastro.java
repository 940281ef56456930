package br.com.selsaren.cadastro;

import android.os.Parcelable;

/**
 * Nomes (classe completa) das classes de gravacao e de consistencia de cada ficha. A TelaCadastro cria
 * as duas por reflexao com o construtor (Context). Nome vazio = a ficha nao grava.
 */
public interface ConfiguracaoTelaCadastro extends Parcelable {

    String getClassNameForGravacao(int tipoFicha) throws Exception;

    String getClassNameForConsistencia(int tipoFicha) throws Exception;
}
