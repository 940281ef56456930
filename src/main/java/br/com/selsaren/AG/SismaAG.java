/*
 * Sets up the AG variant of the main activity and purges its old records. onCreate fills the
 * inherited configuration fields with AG-specific objects, then hands over to the parent's
 * creation logic. eliminarRegistrosAntigos first removes photo files left without a link in the
 * listed tables. It then deletes aged records table by table and turns any collected message into
 * one exception.
 */
package br.com.selsaren.AG;

import android.os.Bundle;

import br.com.selsaren.AG.cadastro.PersonalizacaoTelaCamposAG;
import br.com.selsaren.AG.configuracao.ConfPersonalizadaAG;
import br.com.selsaren.AG.database.DBEliminacao;
import br.com.selsaren.AG.database.DBEliminacaoLote;
import br.com.selsaren.AG.database.DBEliminacaoLoteItem;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante;
import br.com.selsaren.AG.database.DBMovimentacao;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.database.DBSubCompEliminacao;
import br.com.selsaren.AG.database.DBSubCompEliminacaoLote;
import br.com.selsaren.AG.database.DBSubCompEliminacaoLoteItem;
import br.com.selsaren.AG.database.DBSubCompMovimentacao;
import br.com.selsaren.AG.login.LoginConfiguracaoAG;
import br.com.selsaren.AG.online.ConfiguracaoMenuSincronismoIAG;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.ActivityPrincipal;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.camera.TelaFotoUtil;

public class SismaAG extends ActivityPrincipal {

    /**
     * Points the inherited contexto field at this activity as soon as it is constructed, ahead of
     * onCreate.
     */
    public SismaAG() {
        contexto = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All these fields are assigned before super.onCreate, so they are already in place while
        // the inherited creation code runs.
        dbSqlDDL             = new DBSqlDDL_AG();

        configPersonalizada = new ConfPersonalizadaAG();
        personalizacaoTelaCampos = new PersonalizacaoTelaCamposAG();
        configuracaoMenuSincronismo = new ConfiguracaoMenuSincronismoIAG();
        loginConfiguracao = new LoginConfiguracaoAG();
        configOnline = new ConfiguracaoOnlineAG();
        parametros = ParametrosAG.getInstance();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void eliminarRegistrosAntigos(int qtdDiasGuardarRegistros) throws Exception {
        // Photo files are cleaned first, while the rows that link to them still exist; the record
        // deletion below comes afterwards.
        TelaFotoUtil.excluirFileFotosSemLink(new ConfiguracaoOnlineAG(), new DBTab[] {
                new DBMovimentacao(),
                new DBEliminacao(),
                new DBEliminacaoLoteItem(),
                new DBSubCompEliminacao(),
                new DBSubCompEliminacaoLoteItem(),
                new DBSubCompMovimentacao()

        });

        StringBuffer msg = eliminarRegistros(qtdDiasGuardarRegistros, new DBTab[] {
                new DBMovimentacao(),
                new DBEliminacao(),
                new DBEliminacaoLote(),
                new DBSubCompEliminacao(),
                new DBSubCompEliminacaoLote(),
                new DBSubCompMovimentacao(),
                new DBMedicaoMaterialRodante(),
                new DBFoto(configOnline),
        });

        // A non-empty buffer from eliminarRegistros is treated as failure and rethrown as a single
        // exception carrying its whole text. An empty buffer means success.
        if (msg.length() > 0){
            throw new Exception (msg.toString());
        }
    }

}
