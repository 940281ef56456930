/*
 * Creates and migrates the app's local SQLite schema. onCreate builds the full current schema for
 * a fresh install: every table, then its indexes, then the server settings table and the work
 * tables from the DB* scripts. onUpgrade applies numbered steps guarded by versaoAntiga < N, so an
 * old database runs every later step in ascending order within one call. The steps share one
 * instance flag, so CONFIGURACAO is dropped and rebuilt at most once per helper instance, and they
 * use verificaColunaExistente to add photo columns only where they are missing.
 */
package br.com.selsaren.AG.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selsaren.AG.SismaAG;
import br.com.selsaren.AG.table.TabAgregado;
import br.com.selsaren.AG.table.TabAgregadoEliminacao;
import br.com.selsaren.AG.table.TabAlmoxarifado;
import br.com.selsaren.AG.table.TabAtividade;
import br.com.selsaren.AG.table.TabComposicao;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabEmpresa;
import br.com.selsaren.AG.table.TabEquipamento;
import br.com.selsaren.AG.table.TabEspecie;
import br.com.selsaren.AG.table.TabEstado;
import br.com.selsaren.AG.table.TabFabricanteAgregado;
import br.com.selsaren.AG.table.TabFrotaLastFichaMedicao;
import br.com.selsaren.AG.table.TabFrotaMaterialRodante;
import br.com.selsaren.AG.table.TabFrotaMaterialRodanteCaracteristica;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabMedicaoCaracteristica;
import br.com.selsaren.AG.table.TabMedicaoTabela;
import br.com.selsaren.AG.table.TabMetodoMedicao;
import br.com.selsaren.AG.table.TabModeloAgregado;
import br.com.selsaren.AG.table.TabModeloSubAgregado;
import br.com.selsaren.AG.table.TabMotivoEliminacao;
import br.com.selsaren.AG.table.TabMotivoRetirada;
import br.com.selsaren.AG.table.TabParametro;
import br.com.selsaren.AG.table.TabPonto;
import br.com.selsaren.AG.table.TabPontoSecao;
import br.com.selsaren.AG.table.TabSecao;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.AG.table.TabSubAgregado;
import br.com.selsaren.AG.table.TabSubAgregadoComposicao;
import br.com.selsaren.AG.table.TabSubAgregadoConfig;
import br.com.selsaren.AG.table.TabSubAgregadoEliminacao;
import br.com.selsaren.AG.table.TabTipoComponente;
import br.com.selsaren.AG.table.TabUsuario;
import br.com.selsaren.AG.table.TabUsuarioSetor;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBSqlDDLDefault;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.util.AppPreferences;

import java.util.UUID;

/**
 * Schema helper whose onCreate and onUpgrade overrides receive an open SQLiteDatabase; the
 * database name and the target version both come from DBSqlDDL_AG.
 */
public class DBSqlDDL_AG_Default extends DBSqlDDLDefault {
    /**
     * Set by atualizarTabConfiguracao after its first rebuild and never reset, so later calls on
     * the same instance skip the drop and recreate. Example: an upgrade from version 4 rebuilds
     * CONFIGURACAO in the version 5 step, and the calls in steps 8 through 22 do nothing.
     */
    private boolean atualizouTabelaConfiguracao = false;
    // <editor-fold defaultstate="collapsed" desc="Construtor">

    public DBSqlDDL_AG_Default() {
        // The context is the static one held by SismaAG, so that context must be set before this
        // helper is built. The version passed here is the versaoNova that onUpgrade later compares
        // against the stored version.
        super(SismaAG.contexto, DBSqlDDL_AG.getDataBaseName(), DBSqlDDL_AG.getVersaoAtual());
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Criação Base">
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tabelas
        db.execSQL(TabConfigIMEI.SCRIPT_CONFIGURACAO_IMEI);
        // Table scripts run before any index script, because each CREATE INDEX needs its table to
        // exist already.
        db.execSQL(TabConfiguracao.SCRIPT_CONFIGURACAO);
        db.execSQL(TabParametro.SCRIPT_PARAMETRO);
        db.execSQL(TabAgregado.SCRIPT_AGREGADO);
        db.execSQL(TabAlmoxarifado.SCRIPT_ALMOXARIFADO);
        db.execSQL(TabAtividade.SCRIPT_ATIVIDADE);
        db.execSQL(TabComposicao.SCRIPT_COMPOSICAO);
        db.execSQL(TabEmpresa.SCRIPT_EMPRESA);
        db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
        db.execSQL(TabEspecie.SCRIPT_ESPECIE);
        db.execSQL(TabEstado.SCRIPT_ESTADO);
        db.execSQL(TabFabricanteAgregado.SCRIPT_FABRICANTE_AGREGADO);
        db.execSQL(TabLocal.SCRIPT_LOCAL);
        db.execSQL(TabMecanico.SCRIPT_MECANICO);
        db.execSQL(TabModeloAgregado.SCRIPT_MODELO_AGREGADO);
        db.execSQL(TabMotivoRetirada.SCRIPT_MOTIVO_RETIRADA);
        db.execSQL(TabPonto.SCRIPT_PONTO);
        db.execSQL(TabPontoSecao.SCRIPT_PONTO_SECAO);
        db.execSQL(TabSecao.SCRIPT_SECAO);
        db.execSQL(TabSistema.SCRIPT_SISTEMA);
        // TERCEIRO has no Tab* class; its DDL is written inline here and again in the version 2
        // step, so both copies must be kept identical.
        db.execSQL("CREATE TABLE TERCEIRO (" +
                "    CODITERC VARCHAR2(10), " +
                "DESCRICAO VARCHAR2(40)" +
                ");");
        db.execSQL(TabTipoComponente.SCRIPT_TIPO_COMPONENTE);
        db.execSQL(TabUsuario.SCRIPT_USUARIO);
        db.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR);
        db.execSQL(TabMotivoEliminacao.SCRIPT_MOTIVO_ELIMINACAO);
        db.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO);
        db.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO);
        db.execSQL(TabModeloSubAgregado.SCRIPT_MODELO_SUB_AGREGADO);
        db.execSQL(TabSubAgregado.SCRIPT_SUB_AGREGADO);
        db.execSQL(TabSubAgregadoConfig.SCRIPT_SUB_AGREGADO_CONFIG);
        db.execSQL(TabSubAgregadoComposicao.SCRIPT_SUB_AGREGADO_COMPOSICAO);
        db.execSQL(TabMetodoMedicao.SCRIPT_METODO_MEDICAO);
        db.execSQL(TabMedicaoCaracteristica.SCRIPT_MEDICAO_CARACTERISTICA);
        db.execSQL(TabMedicaoTabela.SCRIPT_MEDICAO_TABELA);
        db.execSQL(TabFrotaMaterialRodante.SCRIPT_FROTA_MATERIAL_RODANTE);
        db.execSQL(TabFrotaMaterialRodanteCaracteristica.SCRIPT_FROTA_MATERIAL_RODANTE_CARACTERISTICA);
        db.execSQL(TabFrotaLastFichaMedicao.SCRIPT_FROTA_LAST_FICHA_MEDICAO);
        db.execSQL(TabConfigTela.SCRIPT_CONFIGTELA);
        db.execSQL(TabConfigCampo.SCRIPT_CONFIGCAMPO);

        // Índices
        db.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_AGRE);
        db.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_CTRL);
        db.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_ORIGEM);
        db.execSQL(TabAlmoxarifado.SCRIPT_ALMOXARIFADO_INDEX);
        db.execSQL(TabAtividade.SCRIPT_ATIVIDADE_INDEX);
        db.execSQL(TabComposicao.SCRIPT_COMPOSICAO_INDEX);
        db.execSQL(TabEmpresa.SCRIPT_EMPRESA_INDEX);
        db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX_EQUI);
        db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX_ID);
        db.execSQL(TabEspecie.SCRIPT_ESPECIE_INDEX);
        db.execSQL(TabEstado.SCRIPT_ESTADO_INDEX);
        db.execSQL(TabFabricanteAgregado.SCRIPT_FABRICANTE_AGREGADO_INDEX);
        db.execSQL(TabLocal.SCRIPT_LOCAL_INDEX);
        db.execSQL(TabMecanico.SCRIPT_MECANICO_INDEX);
        db.execSQL(TabModeloAgregado.SCRIPT_MODELO_AGREGADO_INDEX);
        db.execSQL(TabMotivoRetirada.SCRIPT_MOTIVO_RETIRADA_INDEX);
        db.execSQL(TabPonto.SCRIPT_PONTO_INDEX);
        db.execSQL(TabPontoSecao.SCRIPT_PONTO_SECAO_INDEX);
        db.execSQL(TabSecao.SCRIPT_SECAO_INDEX);
        db.execSQL(TabSistema.SCRIPT_SISTEMA_INDEX);
        // This index is also inline and is the same statement the version 2 step uses.
        db.execSQL("CREATE INDEX IF NOT EXISTS IDX_TERCEIRO ON TERCEIRO (CODITERC ASC)");
        db.execSQL(TabTipoComponente.SCRIPT_TIPO_COMPONENTE_INDEX);
        db.execSQL(TabUsuario.SCRIPT_USUARIO_INDEX);
        db.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR_INDEX);
        db.execSQL(TabMotivoEliminacao.SCRIPT_MOTIVO_ELIMINACAO_INDEX);
        db.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO_INDEX_AGRE);
        db.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO_INDEX_CTRL);
        db.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO_INDEX_AGRE);
        db.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO_INDEX_CTRL);
        db.execSQL(TabModeloSubAgregado.SCRIPT_MODELO_SUB_AGREGADO_INDEX);
        db.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_AGRE);
        db.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_CTRL_PAI);
        db.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_CTRL);
        db.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_ORIGEM);
        db.execSQL(TabSubAgregadoConfig.SCRIPT_SUB_AGREGADO_CONFIG_INDEX);
        db.execSQL(TabSubAgregadoComposicao.SCRIPT_SUB_AGREGADO_COMPOSICAO_INDEX);
        db.execSQL(TabMetodoMedicao.SCRIPT_METODO_MEDICAO_INDEX);
        db.execSQL(TabMedicaoCaracteristica.SCRIPT_MEDICAO_CARACTERISTICA_INDEX);
        db.execSQL(TabMedicaoTabela.SCRIPT_MEDICAO_TABELA_INDEX);
        db.execSQL(TabFrotaMaterialRodante.SCRIPT_FROTA_MATERIAL_RODANTE_INDEX);
        db.execSQL(TabFrotaMaterialRodanteCaracteristica.SCRIPT_FROTA_MATERIAL_RODANTE_CARACTERISTICA_INDEX);
        db.execSQL(TabFrotaLastFichaMedicao.SCRIPT_FROTA_LAST_FICHA_MEDICAO_INDEX);


        //Sincronismo
        db.execSQL("CREATE TABLE IF NOT EXISTS CONFIGURACAO_SERVIDOR ( TIPO INTEGER(1),  " +
                "  IMEI VARCHAR2(25),  COLETOR INTEGER(5),  " +
                "  UTILIZA_CERTIFICADO INTEGER(1),  " +
                "  HOST VARCHAR2(40),  PORTA INTEGER(10), " +
                "  SERVICO VARCHAR2(40), " +
                " ABREOS VARCHAR2(1), " +
                " OSINICIAL VARCHAR2(10), " +
                " OSFINAL VARCHAR2(10), " +
                " CODIMOPR INTEGER(5),  " +
                " PROXIMAOS VARCHAR2(10), " +
                " FILIAL VARCHAR2(5), " +
                " ESTOQUE VARCHAR2(5), " +
                " DATA_CONTROLE_GRAVA VARCHAR2(10), " +
                " HORA_CONTROLE_GRAVA VARCHAR2(10), " +
                " DATA_CONTROLE_SINCRONISMO VARCHAR2(10), " +
                " UTILIZA_CERTIFICADO_AUX INTEGER(1),  " +
                " UTILIZA_SERVICO_AUX INTEGER(1),  " +
                " HOST_AUX VARCHAR2(40),  PORTA_AUX INTEGER(10), " +
                " SERVICO_AUX VARCHAR2(40), " +
                " UTILIZA_FICHA_APROVACAO_MN INTEGER(1),  " +
                " HASH_ID VARCHAR2(10),  " +
                " DATA_LIMITE_UTILIZACAO INTEGER(1),  " +
                " VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3),  " +
                " VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3),  " +
                " VERSAO_APP_WS VARCHAR2(20)  " +
                "  ); ");

        //DBFoto
        db.execSQL(DBFoto.SCRIPT_DB_FOTO);

        //DBMovimentacao
        db.execSQL(DBMovimentacao.SCRIPT_DB_MOVIMENTACAO);

        //DBEliminacao
        db.execSQL(DBEliminacao.SCRIPT_DB_ELIMINACAO);

        //DBEliminacaoLote
        db.execSQL(DBEliminacaoLote.SCRIPT_DB_ELIMINACAO_LOTE);

        //DBEliminacaoLoteItem
        db.execSQL(DBEliminacaoLoteItem.SCRIPT_DB_ELIMINACAO_LOTE_ITEM);

        //DBSubCompEliminacao
        db.execSQL(DBSubCompEliminacao.SCRIPT_DB_SUBCOMP_ELIMINACAO);

        // The sub-component elimination lot and lot-item tables are also created by the version 14
        // step, so a fresh install and an upgraded database end with the same set.
        db.execSQL(DBSubCompEliminacaoLote.SCRIPT_DB_SUBCOMP_ELIMINACAO_LOTE);

        db.execSQL(DBSubCompEliminacaoLoteItem.SCRIPT_DB_ELIMINACAO_LOTE_ITEM);

        //DBSubCompMovimentacao
        db.execSQL(DBSubCompMovimentacao.SCRIPT_DB_SUBCOMP_MOVIMENTACAO);

        //Medição
        db.execSQL(DBMedicaoMaterialRodante.SCRIPT_DB_MEDICAO_MATERIAL_RODANTE);
        // The measurement tables are the last scripts run here. They match the ones the version 19
        // step adds, so the schema stays the same after either path.
        db.execSQL(DBMedicaoMaterialRodanteItem.SCRIPT_DB_MEDICAO_MATERIAL_RODANTE_ITEM);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Atualização Base">
    @Override
    public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int versaoNova) {
        // Runs only when the requested version is higher; an equal or lower versaoNova leaves the
        // database untouched here.
        if (versaoNova > versaoAntiga) {
            // Set once for any upgrade, before the schema steps, so a sync is requested whenever
            // the schema version rises. This covers the many steps below that drop tables and
            // recreate them empty.
            new AppPreferences(SismaAG.contexto).setForcarExecucaoSincronismo(true);

            // Versão 2
            if (versaoAntiga < 2) {
                // Drop and recreate discards every existing EQUIPAMENTO row; the indexes are
                // rebuilt right after because dropping the table also drops its indexes.
                db.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
                db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
                db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX_EQUI);
                db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX_ID);

                db.execSQL("DROP TABLE IF EXISTS " + TabAgregado.TBL_AGREGADO);
                db.execSQL(TabAgregado.SCRIPT_AGREGADO);
                db.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_AGRE);
                db.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_CTRL);
                db.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_ORIGEM);

                // TERCEIRO is recreated with the same inline DDL and index as onCreate, so
                // databases older than version 2 end with the same structure.
                db.execSQL("DROP TABLE IF EXISTS TERCEIRO");

                db.execSQL("CREATE TABLE TERCEIRO (" +
                        "    CODITERC VARCHAR2(10), " +
                        "DESCRICAO VARCHAR2(40)" +
                        ");");

                db.execSQL("CREATE INDEX IF NOT EXISTS IDX_TERCEIRO ON TERCEIRO (CODITERC ASC)");

                // The new column is added to existing MOVIMENTACAO rows. The update that follows
                // has no WHERE clause, so every existing row gets the text "0" instead of NULL.
                db.execSQL("ALTER TABLE MOVIMENTACAO ADD CODITERC VARCHAR2(10)");
                ContentValues cv = new ContentValues();
                cv.put("CODITERC", "0");
                db.update("MOVIMENTACAO", cv, null, null);
            }

            // Versão 3
            if (versaoAntiga < 3) {
                // AGREGADO is rebuilt again for version 3. An upgrade from version 1 therefore
                // drops and creates it twice, once in each step.
                db.execSQL("DROP TABLE IF EXISTS " + TabAgregado.TBL_AGREGADO);
                db.execSQL(TabAgregado.SCRIPT_AGREGADO);
                db.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_AGRE);
                db.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_CTRL);
                db.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_ORIGEM);
            }

            // Versão 4
            if (versaoAntiga < 4) {
                // Builds one installation id from a random UUID. Example: a hashCode of -12345
                // becomes 12345 and is stored as "12345". The largest positive int has 10 digits,
                // which fits the VARCHAR2(10) column.
                UUID uuid = UUID.randomUUID();
                int hashId = uuid.hashCode();
                hashId = (hashId < 0) ? Math.abs(hashId) : hashId;

                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD HASH_ID VARCHAR2(10)");
                ContentValues cv = new ContentValues();
                cv.put("HASH_ID", Integer.toString(hashId));
                // With no WHERE clause, every CONFIGURACAO_SERVIDOR row gets the same HASH_ID.
                db.update("CONFIGURACAO_SERVIDOR", cv, null, null);
            }

            // Versão 5
            if (versaoAntiga < 5) {
                // This is the first of many calls to the rebuild helper; because of the instance
                // flag, only the earliest step reached in a given upgrade actually drops the
                // table.
                atualizarTabConfiguracao(db);

                // The two certificate flags are added and then set to 0 on every existing server
                // settings row, so old rows do not keep NULL.
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO INTEGER(1)");
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO_AUX INTEGER(1)");
                ContentValues cv = new ContentValues();
                cv.put("UTILIZA_CERTIFICADO", 0);
                cv.put("UTILIZA_CERTIFICADO_AUX", 0);
                db.update("CONFIGURACAO_SERVIDOR", cv, null, null);
            }

            // Versão 6
            if (versaoAntiga < 6) {
                // CONFIGCAMPO is recreated with no index script and starts empty.
                db.execSQL("DROP TABLE IF EXISTS " + TabConfigCampo.TBL_CONFIGCAMPO);
                db.execSQL(TabConfigCampo.SCRIPT_CONFIGCAMPO);
            }

            // Versão 7
            if (versaoAntiga < 7) {
                // These four columns are already part of the onCreate DDL. Existing rows are
                // filled below with empty strings and "0" so they match what a fresh install
                // expects to read.
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD DATA_LIMITE_UTILIZACAO INTEGER(1)");
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3)");
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3)");
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_APP_WS VARCHAR2(20)");
                ContentValues cv = new ContentValues();
                cv.put("DATA_LIMITE_UTILIZACAO", "");
                cv.put("VERSAO_LIMITE_ACESSO_ATUAL", "0");
                cv.put("VERSAO_LIMITE_ACESSO_TOTAL", "0");
                cv.put("VERSAO_APP_WS", "");
                db.update("CONFIGURACAO_SERVIDOR", cv, null, null);
            }
            // Versão 8
            if (versaoAntiga < 8) {
                // Versions 8, 11, 12, 17, 18 and 20 consist only of this call, so they change
                // nothing if an earlier step in the same upgrade has already rebuilt CONFIGURACAO.
                atualizarTabConfiguracao(db);
            }
            // Versão 9
            if (versaoAntiga < 9) {
                atualizarTabConfiguracao(db);
                // The elimination reason table and the AGREGADO_ELIMINACAO table are dropped and
                // recreated with their indexes, so both start empty.
                db.execSQL("DROP TABLE IF EXISTS MOTIVO_ELIMINACAO");
                db.execSQL(TabMotivoEliminacao.SCRIPT_MOTIVO_ELIMINACAO);
                db.execSQL(TabMotivoEliminacao.SCRIPT_MOTIVO_ELIMINACAO_INDEX);

                db.execSQL("DROP TABLE IF EXISTS "  + TabAgregadoEliminacao.TBL_AGREGADO_ELIMINACAO);
                db.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO);
                db.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO_INDEX_AGRE);
                db.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO_INDEX_CTRL);

                // The elimination work table is added here for databases created before version 9.
                db.execSQL(DBEliminacao.SCRIPT_DB_ELIMINACAO);
            }
            //Versão 10
            if (versaoAntiga < 10) {
                atualizarTabConfiguracao(db);
                // The elimination lot and lot-item work tables are added here for databases older
                // than version 10.
                db.execSQL(DBEliminacaoLote.SCRIPT_DB_ELIMINACAO_LOTE);
                db.execSQL(DBEliminacaoLoteItem.SCRIPT_DB_ELIMINACAO_LOTE_ITEM);
            }
            //Versão 11
            if (versaoAntiga < 11) {
                atualizarTabConfiguracao(db);
            }
            //Versão 12
            if (versaoAntiga < 12){
                atualizarTabConfiguracao(db);
            }
            //Versão 14
            if (versaoAntiga < 14){
                // There is no version 13 step, so an upgrade from 13 starts with this block; from
                // 12, this is also the first step that runs.
                atualizarTabConfiguracao(db);

                db.execSQL("DROP TABLE IF EXISTS "  + TabSubAgregadoEliminacao.TBL_SUB_AGREGADO_ELIMINACAO);
                db.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO);
                db.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO_INDEX_AGRE);
                db.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO_INDEX_CTRL);

                db.execSQL("DROP TABLE IF EXISTS MODELO_SUB_AGREGADO");
                db.execSQL(TabModeloSubAgregado.SCRIPT_MODELO_SUB_AGREGADO);
                db.execSQL(TabModeloSubAgregado.SCRIPT_MODELO_SUB_AGREGADO_INDEX);

                // The three sub-component elimination work tables are created here, matching the
                // ones onCreate builds.
                db.execSQL(DBSubCompEliminacao.SCRIPT_DB_SUBCOMP_ELIMINACAO);

                db.execSQL(DBSubCompEliminacaoLote.SCRIPT_DB_SUBCOMP_ELIMINACAO_LOTE);

                db.execSQL(DBSubCompEliminacaoLoteItem.SCRIPT_DB_ELIMINACAO_LOTE_ITEM);
            }

            //Versão 15
            if (versaoAntiga < 15){
                atualizarTabConfiguracao(db);

                // MECANICO and three sub-aggregate tables are rebuilt empty, each with its
                // indexes. SUB_AGREGADO is recreated last of these, after its config and
                // composition tables.
                db.execSQL("DROP TABLE IF EXISTS MECANICO");
                db.execSQL(TabMecanico.SCRIPT_MECANICO);
                db.execSQL(TabMecanico.SCRIPT_MECANICO_INDEX);

                db.execSQL("DROP TABLE IF EXISTS SUB_AGREGADO_CONFIG");
                db.execSQL(TabSubAgregadoConfig.SCRIPT_SUB_AGREGADO_CONFIG);
                db.execSQL(TabSubAgregadoConfig.SCRIPT_SUB_AGREGADO_CONFIG_INDEX);

                db.execSQL("DROP TABLE IF EXISTS SUB_AGREGADO_COMPOSICAO");
                db.execSQL(TabSubAgregadoComposicao.SCRIPT_SUB_AGREGADO_COMPOSICAO);
                db.execSQL(TabSubAgregadoComposicao.SCRIPT_SUB_AGREGADO_COMPOSICAO_INDEX);

                db.execSQL("DROP TABLE IF EXISTS "  + TabSubAgregado.TBL_SUB_AGREGADO);
                db.execSQL(TabSubAgregado.SCRIPT_SUB_AGREGADO);
                db.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_AGRE);
                db.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_CTRL_PAI);
                db.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_CTRL);
                db.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_ORIGEM);

                // The sub-component movement table is added here; version 16 then alters this
                // table, so this step must run first.
                db.execSQL(DBSubCompMovimentacao.SCRIPT_DB_SUBCOMP_MOVIMENTACAO);
            }

            //Versão 16
            if(versaoAntiga < 16){
                // The same four photo column names are reused for both tables; only the table name
                // and the ALTER scripts built from it change.
                atualizarTabConfiguracao(db);

                String table = "MOVIMENTACAO";
                String columnFoto1 = "FOTO_1";
                String columnFoto2 = "FOTO_2";
                String columnFoto3 = "FOTO_3";
                String columnFoto4 = "FOTO_4";

                // Each ALTER script is run only if its column is missing, because SQLite rejects
                // ADD for a column that already exists.
                String scriptFoto1 = "ALTER TABLE " + table + " ADD " + columnFoto1 + " VARCHAR2(50)";
                String scriptFoto2 = "ALTER TABLE " + table + " ADD " + columnFoto2 + " VARCHAR2(50)";
                String scriptFoto3 = "ALTER TABLE " + table + " ADD " + columnFoto3 + " VARCHAR2(50)";
                String scriptFoto4 = "ALTER TABLE " + table + " ADD " + columnFoto4 + " VARCHAR2(50)";

                // Besides adding missing columns, this call sets ITEM to 0 on every FOTO row and
                // clears the four photo columns on every MOVIMENTACAO row.
                execScriptDBFoto(db, table,
                        columnFoto1, scriptFoto1,
                        columnFoto2, scriptFoto2,
                        columnFoto3, scriptFoto3,
                        columnFoto4, scriptFoto4);

                // For the second call the scripts are rebuilt against SUBCOMP_MOVIMENTACAO. The
                // FOTO reset then runs a second time with the same result.
                table = "SUBCOMP_MOVIMENTACAO";

                scriptFoto1 = "ALTER TABLE " + table + " ADD " + columnFoto1 + " VARCHAR2(50)";
                scriptFoto2 = "ALTER TABLE " + table + " ADD " + columnFoto2 + " VARCHAR2(50)";
                scriptFoto3 = "ALTER TABLE " + table + " ADD " + columnFoto3 + " VARCHAR2(50)";
                scriptFoto4 = "ALTER TABLE " + table + " ADD " + columnFoto4 + " VARCHAR2(50)";

                execScriptDBFoto(db, table,
                        columnFoto1, scriptFoto1,
                        columnFoto2, scriptFoto2,
                        columnFoto3, scriptFoto3,
                        columnFoto4, scriptFoto4);
            }
            //Versão 17
            if(versaoAntiga < 17){
                atualizarTabConfiguracao(db);
            }

            //Versão 18
            if(versaoAntiga < 18){
                atualizarTabConfiguracao(db);
            }

            //Versão 19
            if(versaoAntiga < 19){
                // Version 19 adds the measurement feature. PARAMETRO is rebuilt, the two
                // measurement work tables are created, and the reference tables below are dropped
                // and recreated with their indexes.
                atualizarTabConfiguracao(db);

                // tabelas da implantação da medição
                db.execSQL("DROP TABLE IF EXISTS " + TabParametro.TBL_PARAMETRO);
                db.execSQL(TabParametro.SCRIPT_PARAMETRO);

                // Unlike the reference tables around them, these two scripts run without a
                // preceding DROP.
                db.execSQL(DBMedicaoMaterialRodante.SCRIPT_DB_MEDICAO_MATERIAL_RODANTE);
                db.execSQL(DBMedicaoMaterialRodanteItem.SCRIPT_DB_MEDICAO_MATERIAL_RODANTE_ITEM);

                db.execSQL("DROP TABLE IF EXISTS METODO_MEDICAO");
                db.execSQL(TabMetodoMedicao.SCRIPT_METODO_MEDICAO);
                db.execSQL(TabMetodoMedicao.SCRIPT_METODO_MEDICAO_INDEX);

                db.execSQL("DROP TABLE IF EXISTS MEDICAO_CARACTERISTICA");
                db.execSQL(TabMedicaoCaracteristica.SCRIPT_MEDICAO_CARACTERISTICA);
                db.execSQL(TabMedicaoCaracteristica.SCRIPT_MEDICAO_CARACTERISTICA_INDEX);


                db.execSQL("DROP TABLE IF EXISTS MEDICAO_TABELA");
                db.execSQL(TabMedicaoTabela.SCRIPT_MEDICAO_TABELA);
                db.execSQL(TabMedicaoTabela.SCRIPT_MEDICAO_TABELA_INDEX);

                db.execSQL("DROP TABLE IF EXISTS FROTA_MATERIAL_RODANTE");
                db.execSQL(TabFrotaMaterialRodante.SCRIPT_FROTA_MATERIAL_RODANTE);
                db.execSQL(TabFrotaMaterialRodante.SCRIPT_FROTA_MATERIAL_RODANTE_INDEX);

                db.execSQL("DROP TABLE IF EXISTS FROTA_MATERIAL_RODANTE_CARACTERISTICA");
                db.execSQL(TabFrotaMaterialRodanteCaracteristica.SCRIPT_FROTA_MATERIAL_RODANTE_CARACTERISTICA);
                db.execSQL(TabFrotaMaterialRodanteCaracteristica.SCRIPT_FROTA_MATERIAL_RODANTE_CARACTERISTICA_INDEX);

                db.execSQL("DROP TABLE IF EXISTS FROTA_LAST_FICHA_MEDICAO");
                db.execSQL(TabFrotaLastFichaMedicao.SCRIPT_FROTA_LAST_FICHA_MEDICAO);
                db.execSQL(TabFrotaLastFichaMedicao.SCRIPT_FROTA_LAST_FICHA_MEDICAO_INDEX);
            }

            //Versão 20
            if(versaoAntiga < 20){
                // There is no version 21 step, so an upgrade from 20 or 21 goes straight to the
                // version 22 block.
                atualizarTabConfiguracao(db);
            }

            //Versão 22
            if(versaoAntiga < 22){
                // The user table is rebuilt with its index, so stored users are gone until new
                // data is loaded.
                atualizarTabConfiguracao(db);
                db.execSQL("DROP TABLE IF EXISTS " + TabUsuario.TBL_USUARIO);
                db.execSQL(TabUsuario.SCRIPT_USUARIO);
                db.execSQL(TabUsuario.SCRIPT_USUARIO_INDEX);
            }

            //Versão 23
            if(versaoAntiga < 23){
                // Version 23 changes data only. It rewrites the server connection settings and
                // does not alter any table.
                executaMigracaoHostEldoradoQAS(db);
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="UtilDB">

    private void execScriptDBFoto(SQLiteDatabase db, String table,
                                  String column1, String script1,
                                  String column2, String script2,
                                  String column3, String script3,
                                  String column4, String script4) {
        // The four column checks are independent, so a table that already has some of the photo
        // columns only gets the missing ones. Each check queries the table's column list again.
        boolean temFoto;
        temFoto = verificaColunaExistente(db, table, column1);
        if(!temFoto) { db.execSQL(script1); }

        temFoto = verificaColunaExistente(db, table, column2);
        if(!temFoto) { db.execSQL(script2); }

        temFoto = verificaColunaExistente(db, table, column3);
        if(!temFoto) { db.execSQL(script3); }

        temFoto = verificaColunaExistente(db, table, column4);
        if(!temFoto) { db.execSQL(script4); }

        // Applies to the whole FOTO table, whatever table is passed in, because the update has no
        // WHERE clause.
        ContentValues cvFoto = new ContentValues();
        cvFoto.put("ITEM", 0);
        db.update("FOTO", cvFoto, null, null);

        // Every row of the given table loses any value in the four photo columns, including rows
        // where a column already existed before this call.
        ContentValues cvMovimentacao = new ContentValues();
        cvMovimentacao.putNull(column1);
        cvMovimentacao.putNull(column2);
        cvMovimentacao.putNull(column3);
        cvMovimentacao.putNull(column4);
        db.update(table, cvMovimentacao, null, null);
    }

    /**
     * Overwrites host, certificate flag, port and service on every CONFIGURACAO_SERVIDOR row. Both
     * the primary and the auxiliary certificate columns exist from version 5 onward, so the
     * UTILIZA_CERTIFICADO write finds its column.
     */
    private void executaMigracaoHostEldoradoQAS(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("HOST", "mobile-qa.host.example");
        cv.put("UTILIZA_CERTIFICADO", "1");
        cv.put("PORTA", "");
        cv.put("SERVICO", "Servidor_Q9_AG");
        db.update("CONFIGURACAO_SERVIDOR", cv, null, null);
    }

    /**
     * Rebuilds CONFIGURACAO empty from its script at most once per instance, however many version
     * steps call it during one upgrade.
     */
    private void atualizarTabConfiguracao(SQLiteDatabase db){
        if (!atualizouTabelaConfiguracao) {
            db.execSQL("DROP TABLE IF EXISTS CONFIGURACAO");
            db.execSQL(TabConfiguracao.SCRIPT_CONFIGURACAO);
            atualizouTabelaConfiguracao = true;
        }
    }

    public boolean verificaColunaExistente(SQLiteDatabase db, String nomeTabela, String nomeColuna) {
        Cursor cursor = db.rawQuery("PRAGMA table_info("+ nomeTabela +")", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String coluna = cursor.getString(cursor.getColumnIndex("name"));
                // String.equals is case-sensitive, so the name passed in must match the declared
                // column's case exactly.
                if (coluna.equals(nomeColuna)) {
                    // The cursor is closed before the early return and again after a full scan, so
                    // it is released on both exits.
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        }

        // Returned when the cursor is null, the table has no columns, or no column name matched.
        return false;
    }
    // </editor-fold>
}
