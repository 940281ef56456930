package br.com.selsaren.gui.signature;

import android.os.Parcelable;

import br.com.selsaren.database.DBSqlDDL;

/**
 * Configuração da tela de assinatura de um módulo.
 */
public interface ConfiguraTelaAssinatura extends Parcelable {

    DBSqlDDL getDBSqlDDL();
}
