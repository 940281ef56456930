/*
 * Builds and migrates the app's SQLCipher-encrypted schema. The constructor hands the app context
 * and the database name and version from DBSqlDDL_AG to the DBSqlDDLCrypto superclass. onCreate
 * lays down every table and index for a fresh install. onUpgrade walks a chain of version checks
 * that drop and rebuild tables, add columns and backfill values in existing rows. Most CREATE
 * scripts come from the Tab* and DB* classes, but TERCEIRO and CONFIGURACAO_SERVIDOR have their
 * DDL written inline here. The only state kept between calls is a flag that stops CONFIGURACAO
 * from being rebuilt twice by the same object.
 */
package br.com.selsaren.AG.database;

import android.content.ContentValues;
import android.database.Cursor;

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
import br.com.selsaren.database.DBSqlDDLCrypto;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.util.AppPreferences;

import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

public class DBSqlDDL_AG_Crypto extends DBSqlDDLCrypto {

	/**
	 * Set by atualizarTabConfiguracao after it first drops and rebuilds CONFIGURACAO, and no shown
	 * code clears it, so it stays true for the life of this object. For example, an upgrade from
	 * version 7 calls that method in the blocks for 8, 9, 10 and later, yet only the call in block
	 * 8 does any work.
	 */
	private boolean atualizouTabelaConfiguracao = false;

	/**
	 * The database name and target version both come from DBSqlDDL_AG, so raising the version
	 * there is what makes onUpgrade run with the new number. The context is read from the static
	 * SismaAG.contexto when this object is built.
	 */
	public DBSqlDDL_AG_Crypto() {
		super(SismaAG.contexto,DBSqlDDL_AG.getDataBaseName() , DBSqlDDL_AG.getVersaoAtual());
	
	}
	/**
	 * Builds the full current schema in one pass for a new database, in this order: configuration
	 * tables, reference tables, every index, the server configuration table, then the transaction
	 * tables. Each index statement comes after its table's CREATE, because SQLite rejects an index
	 * on a table that does not exist yet. A table added to the app needs its script here as well
	 * as in an upgrade block, or fresh and upgraded installs will differ.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(TabConfigIMEI.SCRIPT_CONFIGURACAO_IMEI);
		database.execSQL(TabConfiguracao.SCRIPT_CONFIGURACAO);
		database.execSQL(TabParametro.SCRIPT_PARAMETRO);

		database.execSQL(TabAgregado.SCRIPT_AGREGADO);
		database.execSQL(TabAlmoxarifado.SCRIPT_ALMOXARIFADO);
		database.execSQL(TabAtividade.SCRIPT_ATIVIDADE);
		database.execSQL(TabComposicao.SCRIPT_COMPOSICAO);
		database.execSQL(TabEmpresa.SCRIPT_EMPRESA);
		database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
		database.execSQL(TabEspecie.SCRIPT_ESPECIE);
		database.execSQL(TabEstado.SCRIPT_ESTADO);
		database.execSQL(TabFabricanteAgregado.SCRIPT_FABRICANTE_AGREGADO);
		database.execSQL(TabLocal.SCRIPT_LOCAL);
		database.execSQL(TabMecanico.SCRIPT_MECANICO);
		database.execSQL(TabModeloAgregado.SCRIPT_MODELO_AGREGADO);
		database.execSQL(TabMotivoRetirada.SCRIPT_MOTIVO_RETIRADA);
		database.execSQL(TabPonto.SCRIPT_PONTO);
		database.execSQL(TabPontoSecao.SCRIPT_PONTO_SECAO);
		database.execSQL(TabSecao.SCRIPT_SECAO);
		database.execSQL(TabSistema.SCRIPT_SISTEMA);
		// TERCEIRO has no table class, and this DDL is repeated word for word in the version 2
		// upgrade block, so both copies have to change together.
		database.execSQL("CREATE TABLE TERCEIRO (    CODITERC VARCHAR2(10), DESCRICAO VARCHAR2(40));");
		database.execSQL(TabTipoComponente.SCRIPT_TIPO_COMPONENTE);
		database.execSQL(TabUsuario.SCRIPT_USUARIO);
		database.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR);
		database.execSQL(TabMotivoEliminacao.SCRIPT_MOTIVO_ELIMINACAO);
		database.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO);
		database.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO);
		database.execSQL(TabModeloSubAgregado.SCRIPT_MODELO_SUB_AGREGADO);
		database.execSQL(TabSubAgregado.SCRIPT_SUB_AGREGADO);
		database.execSQL(TabSubAgregadoConfig.SCRIPT_SUB_AGREGADO_CONFIG);
		database.execSQL(TabSubAgregadoComposicao.SCRIPT_SUB_AGREGADO_COMPOSICAO);
		database.execSQL(TabMetodoMedicao.SCRIPT_METODO_MEDICAO);
		database.execSQL(TabMedicaoCaracteristica.SCRIPT_MEDICAO_CARACTERISTICA);
		database.execSQL(TabMedicaoTabela.SCRIPT_MEDICAO_TABELA);
		database.execSQL(TabFrotaMaterialRodante.SCRIPT_FROTA_MATERIAL_RODANTE);
		database.execSQL(TabFrotaMaterialRodanteCaracteristica.SCRIPT_FROTA_MATERIAL_RODANTE_CARACTERISTICA);
		database.execSQL(TabFrotaLastFichaMedicao.SCRIPT_FROTA_LAST_FICHA_MEDICAO);
		database.execSQL(TabConfigTela.SCRIPT_CONFIGTELA);
		database.execSQL(TabConfigCampo.SCRIPT_CONFIGCAMPO);

		database.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_AGRE);
		database.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_CTRL);
		database.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_ORIGEM);
		database.execSQL(TabAlmoxarifado.SCRIPT_ALMOXARIFADO_INDEX);
		database.execSQL(TabAtividade.SCRIPT_ATIVIDADE_INDEX);
		database.execSQL(TabComposicao.SCRIPT_COMPOSICAO_INDEX);
		database.execSQL(TabEmpresa.SCRIPT_EMPRESA_INDEX);
		database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX_EQUI);
		database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX_ID);
		database.execSQL(TabEspecie.SCRIPT_ESPECIE_INDEX);
		database.execSQL(TabEstado.SCRIPT_ESTADO_INDEX);
		database.execSQL(TabFabricanteAgregado.SCRIPT_FABRICANTE_AGREGADO_INDEX);
		database.execSQL(TabLocal.SCRIPT_LOCAL_INDEX);
		database.execSQL(TabMecanico.SCRIPT_MECANICO_INDEX);
		database.execSQL(TabModeloAgregado.SCRIPT_MODELO_AGREGADO_INDEX);
		database.execSQL(TabMotivoRetirada.SCRIPT_MOTIVO_RETIRADA_INDEX);
		database.execSQL(TabPonto.SCRIPT_PONTO_INDEX);
		database.execSQL(TabPontoSecao.SCRIPT_PONTO_SECAO_INDEX);
		database.execSQL(TabSecao.SCRIPT_SECAO_INDEX);
		database.execSQL(TabSistema.SCRIPT_SISTEMA_INDEX);
		// This index text is also repeated in the version 2 upgrade block, just like the TERCEIRO
		// table DDL.
		database.execSQL("CREATE INDEX IF NOT EXISTS IDX_TERCEIRO ON TERCEIRO (CODITERC ASC)");
		database.execSQL(TabTipoComponente.SCRIPT_TIPO_COMPONENTE_INDEX);
		database.execSQL(TabUsuario.SCRIPT_USUARIO_INDEX);
		database.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR_INDEX);
		database.execSQL(TabMotivoEliminacao.SCRIPT_MOTIVO_ELIMINACAO_INDEX);
		database.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO_INDEX_AGRE);
		database.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO_INDEX_CTRL);
		database.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO_INDEX_AGRE);
		database.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO_INDEX_CTRL);
		database.execSQL(TabModeloSubAgregado.SCRIPT_MODELO_SUB_AGREGADO_INDEX);
		database.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_AGRE);
		database.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_CTRL_PAI);
		database.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_CTRL);
		database.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_ORIGEM);
		database.execSQL(TabSubAgregadoConfig.SCRIPT_SUB_AGREGADO_CONFIG_INDEX);
		database.execSQL(TabSubAgregadoComposicao.SCRIPT_SUB_AGREGADO_COMPOSICAO_INDEX);
		database.execSQL(TabMetodoMedicao.SCRIPT_METODO_MEDICAO_INDEX);
		database.execSQL(TabMedicaoCaracteristica.SCRIPT_MEDICAO_CARACTERISTICA_INDEX);
		database.execSQL(TabMedicaoTabela.SCRIPT_MEDICAO_TABELA_INDEX);
		database.execSQL(TabFrotaMaterialRodante.SCRIPT_FROTA_MATERIAL_RODANTE_INDEX);
		database.execSQL(TabFrotaMaterialRodanteCaracteristica.SCRIPT_FROTA_MATERIAL_RODANTE_CARACTERISTICA_INDEX);
		database.execSQL(TabFrotaLastFichaMedicao.SCRIPT_FROTA_LAST_FICHA_MEDICAO_INDEX);
		// CONFIGURACAO_SERVIDOR is created here with every column that upgrades 4, 5 and 7 add by
		// ALTER TABLE, so a fresh install already has HASH_ID, both certificate flags and the
		// version-limit columns. A new column for this table therefore needs both this text and a
		// new upgrade block with its own ALTER TABLE.
		database.execSQL("CREATE TABLE IF NOT EXISTS CONFIGURACAO_SERVIDOR ( TIPO INTEGER(1),    IMEI VARCHAR2(25),  COLETOR INTEGER(5),    UTILIZA_CERTIFICADO INTEGER(1),    HOST VARCHAR2(40),  PORTA INTEGER(10),   SERVICO VARCHAR2(40),  ABREOS VARCHAR2(1),   OSINICIAL VARCHAR2(10),  OSFINAL VARCHAR2(10),  CODIMOPR INTEGER(5),    PROXIMAOS VARCHAR2(10),  FILIAL VARCHAR2(5),   ESTOQUE VARCHAR2(5),   DATA_CONTROLE_GRAVA VARCHAR2(10),  HORA_CONTROLE_GRAVA VARCHAR2(10),  DATA_CONTROLE_SINCRONISMO VARCHAR2(10),  UTILIZA_CERTIFICADO_AUX INTEGER(1),    UTILIZA_SERVICO_AUX INTEGER(1),    HOST_AUX VARCHAR2(40),  PORTA_AUX INTEGER(10),   SERVICO_AUX VARCHAR2(40),  UTILIZA_FICHA_APROVACAO_MN INTEGER(1),    HASH_ID VARCHAR2(10),  DATA_LIMITE_UTILIZACAO INTEGER(1),    VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3),    VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3),    VERSAO_APP_WS VARCHAR2(20)    ); ");

		// The photo, movement, elimination and measurement tables come last, and their scripts
		// live in DB* classes rather than Tab* classes. Several of them are also run by the
		// upgrade blocks that first introduced them (9, 10, 14, 15 and 19).
		database.execSQL(DBFoto.SCRIPT_DB_FOTO);
		database.execSQL(DBMovimentacao.SCRIPT_DB_MOVIMENTACAO);
		database.execSQL(DBEliminacao.SCRIPT_DB_ELIMINACAO);
		database.execSQL(DBEliminacaoLote.SCRIPT_DB_ELIMINACAO_LOTE);
		database.execSQL(DBEliminacaoLoteItem.SCRIPT_DB_ELIMINACAO_LOTE_ITEM);
		database.execSQL(DBSubCompEliminacao.SCRIPT_DB_SUBCOMP_ELIMINACAO);
		database.execSQL(DBSubCompEliminacaoLote.SCRIPT_DB_SUBCOMP_ELIMINACAO_LOTE);
		database.execSQL(DBSubCompEliminacaoLoteItem.SCRIPT_DB_ELIMINACAO_LOTE_ITEM);
		database.execSQL(DBSubCompMovimentacao.SCRIPT_DB_SUBCOMP_MOVIMENTACAO);
		database.execSQL(DBMedicaoMaterialRodante.SCRIPT_DB_MEDICAO_MATERIAL_RODANTE);
		database.execSQL(DBMedicaoMaterialRodanteItem.SCRIPT_DB_MEDICAO_MATERIAL_RODANTE_ITEM);
	}

	/**
	 * Migrates step by step from oldVersion. Each block tests oldVersion < N on its own rather
	 * than as an else chain, so every block above the old version runs, in ascending order. For
	 * example, oldVersion 14 runs the blocks for 15, 16, 17, 18, 19, 20, 22 and 23, while
	 * oldVersion 22 runs only the last block. When newVersion is not greater than oldVersion,
	 * nothing runs, and the sync preference is left untouched. Tables rebuilt with DROP and CREATE
	 * come back empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// The forced-sync preference is set before any migration statement runs, so it stays
			// set even if a later statement throws.
			AppPreferences appPreferences = new AppPreferences(SismaAG.contexto);
			appPreferences.setForcarExecucaoSincronismo(true);

		
			// Version 2 rebuilds EQUIPAMENTO, AGREGADO and TERCEIRO, which discards their rows,
			// and then adds CODITERC to MOVIMENTACAO.
			if ( oldVersion < 2 ) {
				database.execSQL("DROP TABLE IF EXISTS "+  TabEquipamento.TBL_EQUIPAMENTO);
				database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
				database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX_EQUI);
				database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX_ID);

				database.execSQL("DROP TABLE IF EXISTS "+  TabAgregado.TBL_AGREGADO);
				database.execSQL(TabAgregado.SCRIPT_AGREGADO);
				database.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_AGRE);
				database.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_CTRL);
				database.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_ORIGEM);

				database.execSQL("DROP TABLE IF EXISTS TERCEIRO");
				database.execSQL("CREATE TABLE TERCEIRO (    CODITERC VARCHAR2(10), DESCRICAO VARCHAR2(40));");
				database.execSQL("CREATE INDEX IF NOT EXISTS IDX_TERCEIRO ON TERCEIRO (CODITERC ASC)");

				// MOVIMENTACAO keeps its rows, and the new column starts as NULL in each one. The
				// update below has a null where clause, so it writes the text "0" into every row.
				database.execSQL("ALTER TABLE MOVIMENTACAO ADD CODITERC VARCHAR2(10)");

				ContentValues values = new ContentValues();
				values.put("CODITERC", "0");

				database.update("MOVIMENTACAO", values, null , null);

			}

			// Version 3 rebuilds AGREGADO with its three indexes. An upgrade from version 1
			// therefore drops and recreates this table twice: first in the version 2 block, then
			// here.
			if ( oldVersion < 3 ) {
				database.execSQL("DROP TABLE IF EXISTS "+  TabAgregado.TBL_AGREGADO);
				database.execSQL(TabAgregado.SCRIPT_AGREGADO);
				database.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_AGRE);
				database.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_CTRL);
				database.execSQL(TabAgregado.SCRIPT_AGREGADO_INDEX_ORIGEM);
			}

			if (oldVersion < 4 ) {
				// HASH_ID is filled from the hash code of a random UUID. A negative hash is
				// replaced by its Math.abs value, and the number is stored as decimal text. The
				// one value generated here is written to every CONFIGURACAO_SERVIDOR row by the
				// update below.
				int hashID = UUID.randomUUID().hashCode();
				if(hashID < 0) {
					hashID = Math.abs(hashID);
				}
				// The column must be added before the update runs, because an update naming a
				// column that does not exist yet fails.
				database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD HASH_ID VARCHAR2(10)");
				ContentValues values = new ContentValues();
				values.put("HASH_ID", Integer.toString(hashID));
				database.update("CONFIGURACAO_SERVIDOR", values, null, null);
			}

			// Version 5 is the first block to call atualizarTabConfiguracao. From here on,
			// whichever block runs first in a given upgrade does the rebuild, and later calls
			// return at once.
			if (oldVersion < 5 ) {
				atualizarTabConfiguracao(database);

				// Both certificate flags are added and then set to 0 on every existing row, so
				// upgraded rows do not hold NULL in them.
				database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO INTEGER(1)");
				database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO_AUX INTEGER(1)");
				ContentValues values = new ContentValues();
				values.put("UTILIZA_CERTIFICADO", 0);
				values.put("UTILIZA_CERTIFICADO_AUX", 0);
				database.update("CONFIGURACAO_SERVIDOR", values, null, null);
			}
			
			if (oldVersion < 6 ) {
				// Version 6 only rebuilds the table defined by TabConfigCampo. It has no index
				// script, and onCreate gives it none either.
				database.execSQL("DROP TABLE IF EXISTS "+ TabConfigCampo.TBL_CONFIGCAMPO);
				database.execSQL(TabConfigCampo.SCRIPT_CONFIGCAMPO);
			}

			if (oldVersion < 7 ) {
				database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD DATA_LIMITE_UTILIZACAO INTEGER(1)");
				database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3)");
				database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3)");
				database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_APP_WS VARCHAR2(20)");

				ContentValues values = new ContentValues();
				// These values replace the NULL that ALTER TABLE leaves in each existing row,
				// using empty text for two columns and the text "0" for the two version counters.
				values.put("DATA_LIMITE_UTILIZACAO", "");
				values.put("VERSAO_LIMITE_ACESSO_ATUAL", "0");
				values.put("VERSAO_LIMITE_ACESSO_TOTAL", "0");
				values.put("VERSAO_APP_WS", "");
				database.update("CONFIGURACAO_SERVIDOR", values, null, null);
			}

			if (oldVersion < 8 ) {
				atualizarTabConfiguracao(database);
			}

			if (oldVersion < 9 ) {
				atualizarTabConfiguracao(database);

				// Version 9 rebuilds the MOTIVO_ELIMINACAO and aggregate-elimination tables with
				// their indexes, then creates the table from DBEliminacao.
				database.execSQL("DROP TABLE IF EXISTS MOTIVO_ELIMINACAO");
				database.execSQL(TabMotivoEliminacao.SCRIPT_MOTIVO_ELIMINACAO);
				database.execSQL(TabMotivoEliminacao.SCRIPT_MOTIVO_ELIMINACAO_INDEX);

				database.execSQL("DROP TABLE IF EXISTS "+ TabAgregadoEliminacao.TBL_AGREGADO_ELIMINACAO);
				database.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO);
				database.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO_INDEX_AGRE);
				database.execSQL(TabAgregadoEliminacao.SCRIPT_AGREGADO_ELIMINACAO_INDEX_CTRL);

				database.execSQL(DBEliminacao.SCRIPT_DB_ELIMINACAO);
			}

			if (oldVersion < 10 ) {
				atualizarTabConfiguracao(database);
				database.execSQL(DBEliminacaoLote.SCRIPT_DB_ELIMINACAO_LOTE);
				database.execSQL(DBEliminacaoLoteItem.SCRIPT_DB_ELIMINACAO_LOTE_ITEM);
			}

			if (oldVersion < 11 ) {
				atualizarTabConfiguracao(database);
			}

			if (oldVersion < 12 ) {
				atualizarTabConfiguracao(database);
			}

			// There is no block for version 13 or 21. An upgrade from 12 runs this block, and an
			// upgrade from 20 or 21 runs the version 22 block.
			if (oldVersion < 14 ) {
				atualizarTabConfiguracao(database);

				// Rebuilds the sub-aggregate elimination and sub-aggregate model tables with their
				// indexes, then creates the three sub-component elimination tables.
				database.execSQL("DROP TABLE IF EXISTS "+ TabSubAgregadoEliminacao.TBL_SUB_AGREGADO_ELIMINACAO);
				database.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO);
				database.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO_INDEX_AGRE);
				database.execSQL(TabSubAgregadoEliminacao.SCRIPT_SUB_AGREGADO_ELIMINACAO_INDEX_CTRL);

				database.execSQL("DROP TABLE IF EXISTS MODELO_SUB_AGREGADO");
				database.execSQL(TabModeloSubAgregado.SCRIPT_MODELO_SUB_AGREGADO);
				database.execSQL(TabModeloSubAgregado.SCRIPT_MODELO_SUB_AGREGADO_INDEX);

				database.execSQL(DBSubCompEliminacao.SCRIPT_DB_SUBCOMP_ELIMINACAO);
				database.execSQL(DBSubCompEliminacaoLote.SCRIPT_DB_SUBCOMP_ELIMINACAO_LOTE);
				database.execSQL(DBSubCompEliminacaoLoteItem.SCRIPT_DB_ELIMINACAO_LOTE_ITEM);
			}

			if (oldVersion < 15 ) {
				atualizarTabConfiguracao(database);

				// Version 15 rebuilds MECANICO, the sub-aggregate config and composition tables,
				// and SUB_AGREGADO with all four of its indexes. It then creates the sub-component
				// movement table, which the version 16 block extends.
				database.execSQL("DROP TABLE IF EXISTS MECANICO");
				database.execSQL(TabMecanico.SCRIPT_MECANICO);
				database.execSQL(TabMecanico.SCRIPT_MECANICO_INDEX);

				database.execSQL("DROP TABLE IF EXISTS SUB_AGREGADO_CONFIG");
				database.execSQL(TabSubAgregadoConfig.SCRIPT_SUB_AGREGADO_CONFIG);
				database.execSQL(TabSubAgregadoConfig.SCRIPT_SUB_AGREGADO_CONFIG_INDEX);

				database.execSQL("DROP TABLE IF EXISTS SUB_AGREGADO_COMPOSICAO");
				database.execSQL(TabSubAgregadoComposicao.SCRIPT_SUB_AGREGADO_COMPOSICAO);
				database.execSQL(TabSubAgregadoComposicao.SCRIPT_SUB_AGREGADO_COMPOSICAO_INDEX);

				database.execSQL("DROP TABLE IF EXISTS "+ TabSubAgregado.TBL_SUB_AGREGADO);
				database.execSQL(TabSubAgregado.SCRIPT_SUB_AGREGADO);
				database.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_AGRE);
				database.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_CTRL_PAI);
				database.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_CTRL);
				database.execSQL(TabSubAgregado.SCRIPT_SUBAGREGADO_INDEX_ORIGEM);

				database.execSQL(DBSubCompMovimentacao.SCRIPT_DB_SUBCOMP_MOVIMENTACAO);
			}

			if (oldVersion < 16) {
				atualizarTabConfiguracao(database);

				// Version 16 adds FOTO_1 to FOTO_4 to both movement tables. execScriptDBFoto
				// checks each column first, so if a table's CREATE script already includes a
				// column, no duplicate ALTER TABLE is issued for SQLite to reject. That case can
				// arise for SUBCOMP_MOVIMENTACAO when it was created from its current script by
				// the version 15 block in the same run.
				execScriptDBFoto(database, "MOVIMENTACAO", "FOTO_1","ALTER TABLE MOVIMENTACAO ADD FOTO_1 VARCHAR2(50)",
						"FOTO_2","ALTER TABLE MOVIMENTACAO ADD FOTO_2 VARCHAR2(50)",
						"FOTO_3","ALTER TABLE MOVIMENTACAO ADD FOTO_3 VARCHAR2(50)",
						"FOTO_4","ALTER TABLE MOVIMENTACAO ADD FOTO_4 VARCHAR2(50)");


				execScriptDBFoto(database, "SUBCOMP_MOVIMENTACAO", "FOTO_1","ALTER TABLE SUBCOMP_MOVIMENTACAO ADD FOTO_1 VARCHAR2(50)",
						"FOTO_2","ALTER TABLE SUBCOMP_MOVIMENTACAO ADD FOTO_2 VARCHAR2(50)",
						"FOTO_3","ALTER TABLE SUBCOMP_MOVIMENTACAO ADD FOTO_3 VARCHAR2(50)",
						"FOTO_4","ALTER TABLE SUBCOMP_MOVIMENTACAO ADD FOTO_4 VARCHAR2(50)");

			}

			if (oldVersion < 17) {
				atualizarTabConfiguracao(database);
			}

			if ( oldVersion < 18) {
				atualizarTabConfiguracao(database);
			}

			if ( oldVersion < 19) {
				atualizarTabConfiguracao(database);

				// Version 19 rebuilds PARAMETRO, creates the two measurement tables from the DB*
				// classes, and rebuilds the measurement-method, characteristic, measurement-table
				// and fleet tables with their indexes. Every table rebuilt here starts empty.
				database.execSQL("DROP TABLE IF EXISTS "+ TabParametro.TBL_PARAMETRO);
				database.execSQL(TabParametro.SCRIPT_PARAMETRO);

				database.execSQL(DBMedicaoMaterialRodante.SCRIPT_DB_MEDICAO_MATERIAL_RODANTE);
				database.execSQL(DBMedicaoMaterialRodanteItem.SCRIPT_DB_MEDICAO_MATERIAL_RODANTE_ITEM);

				database.execSQL("DROP TABLE IF EXISTS METODO_MEDICAO");
				database.execSQL(TabMetodoMedicao.SCRIPT_METODO_MEDICAO);
				database.execSQL(TabMetodoMedicao.SCRIPT_METODO_MEDICAO_INDEX);

				database.execSQL("DROP TABLE IF EXISTS MEDICAO_CARACTERISTICA");
				database.execSQL(TabMedicaoCaracteristica.SCRIPT_MEDICAO_CARACTERISTICA);
				database.execSQL(TabMedicaoCaracteristica.SCRIPT_MEDICAO_CARACTERISTICA_INDEX);

				database.execSQL("DROP TABLE IF EXISTS MEDICAO_TABELA");
				database.execSQL(TabMedicaoTabela.SCRIPT_MEDICAO_TABELA);
				database.execSQL(TabMedicaoTabela.SCRIPT_MEDICAO_TABELA_INDEX);

				database.execSQL("DROP TABLE IF EXISTS FROTA_MATERIAL_RODANTE");
				database.execSQL(TabFrotaMaterialRodante.SCRIPT_FROTA_MATERIAL_RODANTE);
				database.execSQL(TabFrotaMaterialRodante.SCRIPT_FROTA_MATERIAL_RODANTE_INDEX);

				database.execSQL("DROP TABLE IF EXISTS FROTA_MATERIAL_RODANTE_CARACTERISTICA");
				database.execSQL(TabFrotaMaterialRodanteCaracteristica.SCRIPT_FROTA_MATERIAL_RODANTE_CARACTERISTICA);
				database.execSQL(TabFrotaMaterialRodanteCaracteristica.SCRIPT_FROTA_MATERIAL_RODANTE_CARACTERISTICA_INDEX);

				database.execSQL("DROP TABLE IF EXISTS FROTA_LAST_FICHA_MEDICAO");
				database.execSQL(TabFrotaLastFichaMedicao.SCRIPT_FROTA_LAST_FICHA_MEDICAO);
				database.execSQL(TabFrotaLastFichaMedicao.SCRIPT_FROTA_LAST_FICHA_MEDICAO_INDEX);
			}

			if ( oldVersion < 20) {
				atualizarTabConfiguracao(database);
			}

			if(oldVersion < 22) {
				atualizarTabConfiguracao(database);

				// Version 22 rebuilds USUARIO and its index, so stored user rows are dropped.
				database.execSQL("DROP TABLE IF EXISTS "+ TabUsuario.TBL_USUARIO);
				database.execSQL(TabUsuario.SCRIPT_USUARIO);
				database.execSQL(TabUsuario.SCRIPT_USUARIO_INDEX);
			}

			if(oldVersion < 23) {
				// Version 23 makes no schema change; it only rewrites connection fields in
				// CONFIGURACAO_SERVIDOR.
				executaMigracaoHostEldoradoQAS(database);
			}
		}
	}

	/**
	 * Takes four column/ALTER pairs for one table and runs each ALTER only when
	 * verificaColunaExistente reports that column missing, so a re-run does not hit a
	 * duplicate-column error. Whether or not any column was added, it then runs two updates with
	 * null where clauses. The first sets ITEM to 0 on every FOTO row, and the second sets all four
	 * columns to NULL on every row of the given table.
	 */
	private void execScriptDBFoto(SQLiteDatabase database, String tabela, String coluna, String script, String coluna2, String script2, String coluna3, String script3, String coluna4, String script4) {
		if(!verificaColunaExistente(database, tabela,  coluna))
			database.execSQL(script);

		if(!verificaColunaExistente(database, tabela,  coluna2))
			database.execSQL(script2);

		if(!verificaColunaExistente(database, tabela,  coluna3))
			database.execSQL(script3);

		if(!verificaColunaExistente(database, tabela,  coluna4))
			database.execSQL(script4);

		ContentValues values = new ContentValues();
		values.put("ITEM", 0);

		database.update("FOTO", values, null , null);

		// Because every row is updated, any values already stored in these four columns are
		// cleared too, not only the NULLs in freshly added columns.
		ContentValues valuesNull = new ContentValues();
		valuesNull.putNull(coluna);
		valuesNull.putNull(coluna2);
		valuesNull.putNull(coluna3);
		valuesNull.putNull(coluna4);

		database.update(tabela, valuesNull, null , null);
	}

	/**
	 * Overwrites HOST, UTILIZA_CERTIFICADO, PORTA and SERVICO on every CONFIGURACAO_SERVIDOR row
	 * with fixed values. PORTA becomes empty text and the certificate flag becomes the text "1",
	 * whatever was stored before. The _AUX columns and all other columns are left as they were.
	 */
	private void executaMigracaoHostEldoradoQAS(SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.put("HOST", "servidor-qa.example");
		values.put("UTILIZA_CERTIFICADO", "1");
		values.put("PORTA", "");
		values.put("SERVICO", "Servidor_Q9_AG");
		database.update("CONFIGURACAO_SERVIDOR", values, null, null);
	}

	// Recreates CONFIGURACAO at most once per upgrade run
	private void atualizarTabConfiguracao(SQLiteDatabase database) {
		// The flag is checked before the DROP, so a later block cannot wipe a CONFIGURACAO that an
		// earlier block on this object has already rebuilt. This table gets no index script,
		// neither here nor in onCreate.
		if(!atualizouTabelaConfiguracao) {
			database.execSQL("DROP TABLE IF EXISTS CONFIGURACAO");
			database.execSQL(TabConfiguracao.SCRIPT_CONFIGURACAO);

			atualizouTabelaConfiguracao = true;
		}
	}

	public boolean  verificaColunaExistente(SQLiteDatabase db, String tabela, String coluna){
		boolean existe = false;

		String query = "PRAGMA table_info("+ tabela + ")";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String nomeColuna = cursor.getString(cursor.getColumnIndex("name"));
				if (nomeColuna.equals(coluna)) {
					existe = true;
					break;
				}
			}
			// The cursor is closed after the loop, including when the loop ends early through the
			// break.
			cursor.close();
		}

		return existe;
	}
}
