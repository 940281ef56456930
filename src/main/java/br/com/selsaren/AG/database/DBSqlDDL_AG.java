/*
 * Sets up the SISMA_AG database at schema version 23 with the AG context, attaching the default
 * DDL helper or the encrypted one depending on DBConnection's database type.
 */
package br.com.selsaren.AG.database;

import br.com.selsaren.AG.SismaAG;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;

public class DBSqlDDL_AG extends DBSqlDDL
{
    public DBSqlDDL_AG()
    {
        super(SismaAG.contexto, "SISMA_AG", getVersaoAtual());
        if(DBConnection.isDatabaseTypeDefault())
            setDBSqlDDLDefault(new DBSqlDDL_AG_Default());
        else
            setDBSqlDDLCrypto(new DBSqlDDL_AG_Crypto());

    }

    public static int getVersaoAtual()
    {
        return 23;
    }

}
