/*
 * Holds app-wide constants and turns numeric keys into new Tabela subclass instances through two
 * switches, getTabelaConsistencia and getTabelaPesquisa. Most keys come in numeric blocks by
 * prefix: MV in the 6100s, EC 8200s, EL and ELOI 8300s, SCES 8500s, SCLO and SCLI 8600s, SCMV
 * 8800s and MEMR 9000s. The two switches share many keys, but for some they return a different
 * subclass or set it up differently, and each returns null for a key it does not list. The other
 * static helpers compare record timestamps, build the collector label, map side and
 * measurement-type codes to resource strings, and test a location code against a stored parameter.
 */
package br.com.selsaren.AG;

import android.content.Context;

import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabAgregado;
import br.com.selsaren.AG.table.TabAgregadoEliminacao;
import br.com.selsaren.AG.table.TabAlmoxarifado;
import br.com.selsaren.AG.table.TabAtividade;
import br.com.selsaren.AG.table.TabComposicao;
import br.com.selsaren.AG.table.TabEmpresa;
import br.com.selsaren.AG.table.TabEquipamento;
import br.com.selsaren.AG.table.TabEspecie;
import br.com.selsaren.AG.table.TabEstado;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabMetodoMedicao;
import br.com.selsaren.AG.table.TabMotivoEliminacao;
import br.com.selsaren.AG.table.TabMotivoRetirada;
import br.com.selsaren.AG.table.TabParametro;
import br.com.selsaren.AG.table.TabPonto;
import br.com.selsaren.AG.table.TabPontoSecao;
import br.com.selsaren.AG.table.TabSecao;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.AG.table.TabSubAgregado;
import br.com.selsaren.AG.table.TabSubAgregadoComposicao;
import br.com.selsaren.AG.table.TabSubAgregadoEliminacao;
import br.com.selsaren.AG.table.TabTerceiro;
import br.com.selsaren.AG.table.TabTipoComponente;
import br.com.selsaren.AG.table.TabUsuario;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.table.Tabela;
import br.com.selsaren.util.DataHora;

import java.io.IOException;

public class Global {
	/**
	 * Consecutive identifiers from 1 to 56 across this block and the next. None of them is read by
	 * the methods of this class.
	 */
	public static final int CONFIGURACAO = 1;
	public static final int CONFIGTELAMOVI = 2;
	public static final int CONFIGCAMPOMOVI = 3;
	public static final int USUARIO = 4;
	public static final int EMPRESA = 5;
	public static final int ESPECIE = 6;
	public static final int FROTA_PROPRIA = 7;
	public static final int FROTA_PROPRIA_DESC = 8;
	public static final int MECANICO = 9;
	public static final int SISTEMA = 10;
	public static final int LOCAL = 11;
	public static final int COMPOSICAO = 12;
	public static final int PONTO = 13;
	public static final int MOTIVO_RETIRADA = 14;
	public static final int ESTADO = 15;
	public static final int USUARIO_SETOR = 16;
	public static final int AGREGADO_MODELO = 17;
	public static final int AGREGADO_FABRICANTE = 18;
	public static final int PONTO_SECAO = 19;
	public static final int SECAO = 20;
	public static final int ALMOXARIFADO = 21;
	public static final int TIPO_COMPONENTE = 22;
	public static final int AGREGADO_IN_FROTA_PROPRIA = 23;
	public static final int AGREGADO_IN_ESTOQUE = 24;
	public static final int ATIVIDADE = 25;
	public static final int PARAMETRO = 26;
	public static final int TERCEIRO = 27;
	public static final int FROTA_TERCEIRO = 28;
	public static final int FROTA_TERCEIRO_DESC = 29;
	public static final int AGREGADO_IN_FROTA_TERCEIRO = 30;
	public static final int CONFIGTELAELIM = 31;
	public static final int CONFIGCAMPOELIM = 32;
	public static final int MOTIVO_ELIMINACAO = 33;
	public static final int AGREGADO_DISPONIVEL_ELIMINACAO = 34;
	public static final int CONFIGTELAELLO = 35;
	public static final int CONFIGCAMPOELLO = 36;
	public static final int CONFIGTELASCES = 37;
	public static final int CONFIGCAMPOSCES = 38;
	public static final int SUB_AGREGADO_DISPONIVEL_ELIMINACAO = 39;
	public static final int SUB_AGREGADO_MODELO = 40;
	public static final int CONFIGTELASCLO = 41;
	public static final int CONFIGCAMPOSCLO = 42;
	public static final int SUB_AGREGADO_IN_AGREGADO = 43;
	public static final int SUB_AGREGADO_IN_ESTOQUE = 44;
	public static final int CONFIGTELASCMV = 45;
	public static final int CONFIGCAMPOSCMV = 46;
	public static final int SUB_AGREGADO_CONFIG = 47;
	public static final int SUB_AGREGADO_COMPOSICAO = 48;

	public static final int CONFIGTELAMEMR = 49;
	public static final int CONFIGCAMPOMEMR = 50;
	public static final int METODO_MEDICAO = 51;
	public static final int MEDICAO_CARACTERISTICA = 52;
	public static final int MEDICAO_TABELA = 53;
	public static final int FROTA_MAT_RODANTE = 54;
	public static final int FROTA_MAT_RODANTE_CARACTERISTICA = 55;
	public static final int FROTA_LAST_FICHA_MEDICAO = 56;

	/**
	 * Three item states numbered 0 to 2.
	 */
	public static final int C_ITEM_STATUS_NAO_INFORMADO = 0;
	public static final int C_ITEM_STATUS_INFORMADO_OK = 1;
	public static final int C_ITEM_STATUS_INFORMADO_NOK = 2;

	/**
	 * These two values lie well outside the 0 to 2 item states above, so neither can be mistaken
	 * for one of them.
	 */
	public static final int C_ITEM_STATUS_APONTADOS = 900;
	public static final int C_ITEM_STATUS_TODOS = 901;

	public static final String EXTRA_OBJ_ELIMINA_COMPONENTE_LOTE_HEAD = "OBJ_ELIMINA_COMPONENTE_LOTE_HEAD";
	public static final int ID_RESULT_ACTIVITY_TELA_ELIMINA_COMPONENTE_LOTE_ITEM = 101;
	public static final int ID_RESULT_ACTIVITY_TELA_ELIMINA_COMPONENTE_LOTE = 100;
	public static final int ID_TELA_MOVIMENTACAO = 102;

	public static final int ID_TELA_ELIMINACAO = 134;
	public static final int ID_TELA_ELIMINACAO_LOTE = 135;
	public static final int ID_TELA_ELIMINACAO_LOTE_ITEM = 136;

	public static final int ID_TELA_SUBCOMP_ELIMINACAO = 138;
	public static final int ID_TELA_SUBCOMP_ELIMINACAO_LOTE = 139;
	public static final int ID_TELA_SUBCOMP_ELIMINACAO_LOTE_ITEM = 140;
	public static final int ID_TELA_SUBCOMP_MOVIMENTACAO = 144;

	public static final String EXTRA_OBJ_ELIMINA_SUBCOMP_LOTE_HEAD = "OBJ_ELIMINA_SUBCOMP_LOTE_HEAD";

	public static final int ID_RESULT_ACTIVITY_TELA_ELIMINA_SUBCOMP_LOTE_ITEM = 103;
	public static final int ID_RESULT_ACTIVITY_TELA_ELIMINA_SUBCOMP_LOTE = 102;
	
	public static final int ID_TELA_MEDICAO_MATERIAL_RODANTE = 146;

	public static final String EXTRA_MEDICAO_AGRECTRL = "MEDICAO_AGRECTRL";
	public static final String EXTRA_MEDICAO_NUMEDOCU = "MEDICAO_NUMEDOCU";
	public static final String EXTRA_MEDICAO_ITEM_ID = "MEDICAO_ITEM_ID";
	public static final String EXTRA_MEDICAO_ITEM_FILTRA_TRUCK = "MEDICAO_FILTRA_TRUCK";
	public static final String EXTRA_MEDICAO_ITEM_FILTRA_ESTEIRA = "MEDICAO_FILTRA_ESTEIRA";

	/**
	 * A negative marker value, well apart from the positive codes defined in this class.
	 */
	public static final int C_NAO_FILTRA_CLASSE_MECANICA = -1000;
	
	public static final int C_ESPECIE_EQUI_TERCEIRO = 5;
	public static final int C_ESPECIE_IMPL_TERCEIRO = 6;

	/**
	 * getLadoDescricao checks a side string only against the text of the right-side value, "1".
	 * Any other text, including "2", is described as the left side.
	 */
	public static final int C_LADO_DIREITO_MATERIAL_RODANTE = 1;
	public static final int C_LADO_ESQUERDO_MATERIAL_RODANTE = 2;

	/**
	 * MV keys range from 6100 to 6120 but are not declared in numeric order; for example, 6102 is
	 * declared after 6120. They serve as case labels in both switches below. Java rejects
	 * duplicate labels within one switch, so any key added to a switch must differ from every
	 * label already in it.
	 */
	public static final int MV_DEST_CODIPOMA = 6111;
	public static final int MV_DEST_CODISEOF = 6112;
	public static final int MV_DEST_CODIALMO = 6113;
	public static final int MV_CODIMORE = 6114;
	public static final int MV_CODIESTA = 6115;
	public static final int MV_NUMECOMP_COL = 6116;
	public static final int MV_ORIG_CODIPOMA = 6117;
	public static final int MV_ORIG_CODISEOF = 6118;
	public static final int MV_ORIG_CODIALMO = 6119;
	public static final int MV_CODITERC = 6120;
	public static final int MV_TIPO_COMPONENTE = 6102;
	public static final int MV_CODIEMPR_DOC = 6100;
	public static final int MV_CODIFUNC = 6101;
	public static final int MV_CODIEMPR = 6104;
	public static final int MV_CODIESPE = 6103;
	public static final int MV_CODIATIV = 6109;
	public static final int MV_CODISIST = 6106;
	public static final int MV_NUMEEQUI = 6105;
	public static final int MV_NUMEOS = 6108;
	public static final int MV_CODILOCA = 6107;
	public static final int MV_NUMECOMP_RET = 6110;

	/**
	 * MEMR keys run from 9000 to 9007. MEMR_OBS has no case in either switch, so both methods
	 * return null for it.
	 */
	public static final int MEMR_CODIEMPR_DOC = 9000;
	public static final int MEMR_CODIFUNC = 9001;
	public static final int MEMR_CODIESPE = 9002;
	public static final int MEMR_CODIEMPR = 9003;
	public static final int MEMR_CODITERC = 9004;
	public static final int MEMR_NUMEEQUI = 9005;
	public static final int MEMR_CODIMTMD = 9006;
	public static final int MEMR_OBS = 9007;


	/**
	 * EC keys run from 8200 to 8210. EC_ENTRA_MEDIA_VIDA and EC_OBS have no case in either switch,
	 * so both methods return null for them.
	 */
	public static final int EC_CODIEMPR_DOC = 8200;
	public static final int EC_CODIFUNC = 8201;
	public static final int EC_CODIPOMA = 8202;
	public static final int EC_CODISEOF = 8203;
	public static final int EC_CODISIST = 8204;
	public static final int EC_CODILOCA = 8205;
	public static final int EC_NUMECOMP = 8206;
	public static final int EC_CODIALMO = 8207;
	public static final int EC_CODIELIM = 8208;
	public static final int EC_ENTRA_MEDIA_VIDA = 8209;
	public static final int EC_OBS = 8210;
	
	/**
	 * All seven EL keys, 8300 to 8306, are mapped in both switches.
	 */
	public static final int EL_CODIEMPR_DOC = 8300;
	public static final int EL_CODIFUNC = 8301;
	public static final int EL_CODIPOMA = 8302;
	public static final int EL_CODISEOF = 8303;
	public static final int EL_CODISIST = 8304;
	public static final int EL_CODILOCA = 8305;
	public static final int EL_CODIALMO = 8306;

	/**
	 * Each SCES key is its EC counterpart plus 300; for example, EC_OBS 8210 becomes SCES_OBS
	 * 8510. Both switches map them the same way as EC, except that SCES_NUMECOMP yields the
	 * sub-component elimination table.
	 */
	public static final int SCES_CODIEMPR_DOC = 8500;
	public static final int SCES_CODIFUNC = 8501;
	public static final int SCES_CODIPOMA = 8502;
	public static final int SCES_CODISEOF = 8503;
	public static final int SCES_CODISIST = 8504;
	public static final int SCES_CODILOCA = 8505;
	public static final int SCES_NUMECOMP = 8506;
	public static final int SCES_CODIALMO = 8507;
	public static final int SCES_CODIELIM = 8508;
	public static final int SCES_ENTRA_MEDIA_VIDA = 8509;
	public static final int SCES_OBS = 8510;
	
	/**
	 * Each SCLO key is its EL counterpart plus 300, from 8600 to 8606.
	 */
	public static final int SCLO_CODIEMPR_DOC = 8600;
	public static final int SCLO_CODIFUNC = 8601;
	public static final int SCLO_CODIPOMA = 8602;
	public static final int SCLO_CODISEOF= 8603;
	public static final int SCLO_CODISIST = 8604;
	public static final int SCLO_CODILOCA = 8605;
	public static final int SCLO_CODIALMO = 8606;

	/**
	 * Of the ELOI keys, only ELOI_NUMECOMP and ELOI_CODIELIM have cases in the switches. The ID,
	 * type, photo, list, average-life and observation keys all return null from both methods.
	 */
	public static final int ELOI_CTRLCOMP = 8351;
	public static final int ELOI_ID = 8350;
	public static final int ELOI_TIPOCOMP = 8352;
	public static final int ELOI_FOTO_1 = 8353;
	public static final int ELOI_FOTO_2 = 8354;
	public static final int ELOI_FOTO_3 = 5255;
	public static final int ELOI_FOTO_4 = 8356;
	public static final int ELOI_LISTA_FOTOS = 8357;
	public static final int ELOI_NUMECOMP = 8307;
	public static final int ELOI_CODIELIM = 8308;
	public static final int ELOI_ENTRA_MEDIA_VIDA = 8309;
	public static final int ELOI_OBS = 8310;
	/**
	 * Of the SCLI keys, only SCLI_NUMECOMP and SCLI_CODIELIM are mapped; every other SCLI key
	 * returns null from both methods.
	 */
	public static final int SCLI_CTRLCOMP = 8651;
	public static final int SCLI_ID = 8650;
	public static final int SCLI_TIPOCOMP = 8652;
	public static final int SCLI_FOTO_1 = 8653;
	public static final int SCLI_FOTO_2 = 8654;
	public static final int SCLI_FOTO_3 = 5655;
	public static final int SCLI_FOTO_4 = 8656;
	public static final int SCLI_LISTA_FOTOS = 8657;
	public static final int SCLI_NUMECOMP = 8607;
	public static final int SCLI_CODIELIM = 8608;
	public static final int SCLI_ENTRA_MEDIA_VIDA = 8609;
	public static final int SCLI_OBS = 8610;

	/**
	 * SCMV keys run from 8800 to 8818. SCMV_NUMECOMP, SCMV_NUMESUBCOMP_RET and
	 * SCMV_NUMESUBCOMP_COL have cases only in getTabelaPesquisa, so getTabelaConsistencia returns
	 * null for them.
	 */
	public static final int SCMV_CODIEMPR_DOC = 8800;
	public static final int SCMV_CODIFUNC = 8801;
	public static final int SCMV_TIPO_COMPONENTE = 8802;
	public static final int SCMV_CODISIST_COMP = 8803;
	public static final int SCMV_CODILOCA_COMP = 8804;
	public static final int SCMV_NUMECOMP = 8805;
	public static final int SCMV_CODIATIV = 8806;
	public static final int SCMV_CODISIST_SC = 8807;
	public static final int SCMV_CODILOCA_SC = 8808;
	public static final int SCMV_NUMESUBCOMP_RET = 8809;
	public static final int SCMV_DEST_CODIPOMA = 8810;
	public static final int SCMV_DEST_CODISEOF = 8811;
	public static final int SCMV_DEST_CODIALMO = 8812;
	public static final int SCMV_CODIMORE = 8813;
	public static final int SCMV_CODIESTA = 8814;
	public static final int SCMV_NUMESUBCOMP_COL = 8815;
	public static final int SCMV_ORIG_CODIPOMA = 8816;
	public static final int SCMV_ORIG_CODISEOF = 8817;
	public static final int SCMV_ORIG_CODIALMO = 8818;
	
	/**
	 * Consecutive record-type codes from 0 to 7.
	 */
	public static final int FICHA_MOVIMENTACAO = 0;
	public static final int FICHA_ELIMINACAO = 1;
	public static final int FICHA_ELIMINACAO_LOTE = 2;
	public static final int FICHA_SUBCOMP_ELIMINACAO = 3;
	public static final int FICHA_SUBCOMP_ELIMINACAO_LOTE = 4;
	public static final int FICHA_SUBCOMP_MOVIMENTACAO = 5;
	public static final int FICHA_MEDICAO_MATERIAL_RODANTE = 6;
	public static final int FICHA_MEDICAO_MATERIAL_RODANTE_ITEM = 7;

	/**
	 * Builds a fresh Tabela for a key, chosen by which case group the key falls into. For example,
	 * MV_CODIEMPR (6104) yields a TabEmpresa. A new object is created on each call, so the caller
	 * can configure it freely without affecting other callers.
	 */
	public static Tabela getTabelaConsistencia(int tipoConsistencia) {
		Tabela classeObjeto = null;
		switch(tipoConsistencia) {
			case Global.EL_CODIEMPR_DOC: 	// EL_CODIEMPR_DOC
			case Global.MV_CODIEMPR_DOC:	// MV_CODIEMPR_DOC
			case Global.MV_CODIEMPR:		// MV_CODIEMPR
			case Global.EC_CODIEMPR_DOC:	// EC_CODIEMPR_DOC
			case Global.SCES_CODIEMPR_DOC:	// SCES_CODIEMPR_DOC
			case Global.SCMV_CODIEMPR_DOC:	// SCMV_CODIEMPR_DOC
			case Global.SCLO_CODIEMPR_DOC:	// SCLO_CODIEMPR_DOC
			case Global.MEMR_CODIEMPR_DOC:
			case Global.MEMR_CODIEMPR:
				classeObjeto = new TabEmpresa();
				break;

			case Global.EL_CODIFUNC:		// EL_CODIFUNC
			case Global.EC_CODIFUNC:		// EC_CODIFUNC
			case Global.MV_CODIFUNC:		// MV_CODIFUNC
			case Global.SCES_CODIFUNC:		// SCES_CODIFUNC
			case Global.SCMV_CODIFUNC:		// SCMV_CODIFUNC
			case Global.SCLO_CODIFUNC:		// SCLO_CODIFUNC
			case Global.MEMR_CODIFUNC:
				classeObjeto = new TabMecanico();
				break;

			case Global.EL_CODIPOMA:		// EL_CODIPOMA
			case Global.EC_CODIPOMA:		// EC_CODIPOMA
			case Global.MV_DEST_CODIPOMA:
			case Global.MV_ORIG_CODIPOMA:
			case Global.SCMV_DEST_CODIPOMA:
			case Global.SCMV_ORIG_CODIPOMA:
			case Global.SCES_CODIPOMA:	 	// SCES_CODIPOMA
			case Global.SCLO_CODIPOMA:	 	// SCLO_CODIPOMA
				classeObjeto = new TabPonto();
				break;

			// For section keys this method returns TabSecao, whereas getTabelaPesquisa returns
			// TabPontoSecao for the same keys.
			case Global.SCES_CODISEOF:		// SCES_CODISEOF
			case Global.EL_CODISEOF:		// EL_CODISEOF
			case Global.EC_CODISEOF:		// EC_CODISEOF
			case Global.SCLO_CODISEOF:		// SCLO_CODISEOF
			case Global.MV_DEST_CODISEOF:
			case Global.MV_ORIG_CODISEOF:
			case Global.SCMV_DEST_CODISEOF:
			case Global.SCMV_ORIG_CODISEOF:
				classeObjeto = new TabSecao();
				break;

			// MV_CODISIST and SCMV_CODISIST_COMP both map to TabSistema here. In getTabelaPesquisa
			// they yield composition tables in search mode 0 instead.
			case Global.SCES_CODISIST:		// SCES_CODISIST
			case Global.EL_CODISIST:		// EL_CODISIST
			case Global.EC_CODISIST:		// EC_CODISIST
			case Global.SCLO_CODISIST:		// SCLO_CODISIST
			case Global.MV_CODISIST:		// MV_CODISIST
			case Global.SCMV_CODISIST_COMP:
			case Global.SCMV_CODISIST_SC:
				classeObjeto = new TabSistema();
				break;

			// Location keys yield TabLocal here. In getTabelaPesquisa the same keys yield a
			// composition table in search mode 1.
			case Global.SCES_CODILOCA:		// SCES_CODILOCA
			case Global.EL_CODILOCA:		// EL_CODILOCA
			case Global.EC_CODILOCA:		// EC_CODILOCA
			case Global.SCLO_CODILOCA:		// SCLO_CODILOCA
			case Global.SCMV_CODILOCA_SC:
			case Global.MV_CODILOCA:		// MV_CODILOCA
			case Global.SCMV_CODILOCA_COMP:
				classeObjeto = new TabLocal();
				break;

			case Global.EC_NUMECOMP:		// EC_NUMECOMP
			case Global.ELOI_NUMECOMP:		// ELOI_NUMECOMP
				classeObjeto = new TabAgregadoEliminacao();
				break;

			case Global.SCES_NUMECOMP:		// SCES_NUMECOMP
			case Global.SCLI_NUMECOMP:		// SCLI_NUMECOMP
				classeObjeto = new TabSubAgregadoEliminacao();
				break;

			case Global.SCES_CODIALMO:		// SCES_CODIALMO
			case Global.EC_CODIALMO:		// EC_CODIALMO
			case Global.EL_CODIALMO:		// EL_CODIALMO
			case Global.SCLO_CODIALMO:		// SCLO_CODIALMO
			case Global.MV_DEST_CODIALMO:	// MV_DEST_CODIALMO
			case Global.SCMV_DEST_CODIALMO:
			case Global.SCMV_ORIG_CODIALMO:
			case Global.MV_ORIG_CODIALMO:	// MV_ORIG_CODIALMO
				classeObjeto = new TabAlmoxarifado();
				break;

			// Movimentacao ************************************************
			case Global.MV_CODIESPE:		// MV_CODIESPE
			case Global.MEMR_CODIESPE:
				classeObjeto = new TabEspecie();
				break;

			case Global.MV_TIPO_COMPONENTE:
			case Global.SCMV_TIPO_COMPONENTE:
				classeObjeto = new TabTipoComponente();
				break;

			case Global.MV_NUMEEQUI:		// MV_NUMEEQUI
			case Global.MEMR_NUMEEQUI:
				classeObjeto = new TabEquipamento();
				break;

			case Global.MV_CODIMORE:		// MV_CODIMORE
			case Global.SCMV_CODIMORE:
				classeObjeto = new TabMotivoRetirada();
				break;

			case Global.MV_CODIESTA:		// MV_CODIESTA
			case Global.SCMV_CODIESTA:
				classeObjeto = new TabEstado();
				break;
			case Global.MV_CODIATIV:
			case Global.SCMV_CODIATIV:
				classeObjeto = new TabAtividade();
				break;
			// The two component-number keys produce the same class and differ only in the
			// component type set on it: 0 for MV_NUMECOMP_RET and 1 for MV_NUMECOMP_COL.
			case Global.MV_NUMECOMP_RET:
				classeObjeto = new TabAgregado();
				((TabAgregado)classeObjeto).setTipoComponente(0); // Retirada
				break;
			case Global.MV_NUMECOMP_COL:
				classeObjeto = new TabAgregado();
				((TabAgregado)classeObjeto).setTipoComponente(1); // Colocacao
				break;

			case Global.EC_CODIELIM:
			case Global.SCES_CODIELIM:
			case Global.SCLI_CODIELIM:
			case Global.ELOI_CODIELIM:
				classeObjeto = new TabMotivoEliminacao();
				break;

			case Global.MV_CODITERC:
			case Global.MEMR_CODITERC:
				classeObjeto = new TabTerceiro();
				break;

			case Global.MEMR_CODIMTMD:
				classeObjeto = new TabMetodoMedicao();
				break;
		}
		// There is no default branch, so any key not listed above, such as EC_OBS or
		// SCMV_NUMECOMP, returns null here. Callers must handle that null.
		return classeObjeto;
	}

	/**
	 * Counterpart of getTabelaConsistencia over the same key space, plus the raw keys 1000000 to
	 * 1000002. For some keys it returns a different class or search mode. For example, MV_CODILOCA
	 * gives TabComposicao with search mode 1 here but TabLocal there.
	 */
	public static Tabela getTabelaPesquisa(int tipoConsistencia) {
		Tabela classeObjeto = null;
		switch(tipoConsistencia) {
			case Global.EL_CODIEMPR_DOC: 	// EL_CODIEMPR_DOC
			case Global.MV_CODIEMPR_DOC:	// MV_CODIEMPR_DOC
			case Global.MV_CODIEMPR:		// MV_CODIEMPR
			case Global.EC_CODIEMPR_DOC:	// EC_CODIEMPR_DOC
			case Global.SCES_CODIEMPR_DOC:	// SCES_CODIEMPR_DOC
			case Global.SCMV_CODIEMPR_DOC:	// SCMV_CODIEMPR_DOC
			case Global.SCLO_CODIEMPR_DOC:	// SCLO_CODIEMPR_DOC
			case Global.MEMR_CODIEMPR_DOC:
			case Global.MEMR_CODIEMPR:
			// The raw key 1000001 appears only in this switch and adds a TabEmpresa lookup.
			case 1000001:
				classeObjeto = new TabEmpresa();
				break;

			case Global.EL_CODIFUNC:		// EL_CODIFUNC
			case Global.EC_CODIFUNC:		// EC_CODIFUNC
			case Global.MV_CODIFUNC:		// MV_CODIFUNC
			case Global.SCES_CODIFUNC:		// SCES_CODIFUNC
			case Global.SCMV_CODIFUNC:		// SCMV_CODIFUNC
			case Global.SCLO_CODIFUNC:		// SCLO_CODIFUNC
			case Global.MEMR_CODIFUNC:
				classeObjeto = new TabMecanico();
				break;

			case Global.EL_CODIPOMA:		// EL_CODIPOMA
			case Global.EC_CODIPOMA:		// EC_CODIPOMA
			case Global.SCES_CODIPOMA:	 	// SCES_CODIPOMA
			case Global.SCLO_CODIPOMA:	 	// SCLO_CODIPOMA
			case Global.SCMV_DEST_CODIPOMA:
			case Global.SCMV_ORIG_CODIPOMA:
			case Global.MV_DEST_CODIPOMA:
			case Global.MV_ORIG_CODIPOMA:
			// The raw key 1000002 appears only in this switch and adds a TabPonto lookup.
			case 1000002:
				classeObjeto = new TabPonto();
				break;

			case Global.SCES_CODISEOF:		// SCES_CODISEOF
			case Global.EL_CODISEOF:		// EL_CODISEOF
			case Global.EC_CODISEOF:		// EC_CODISEOF
			case Global.SCLO_CODISEOF:		// SCLO_CODISEOF
			case Global.SCMV_DEST_CODISEOF:
			case Global.SCMV_ORIG_CODISEOF:
			case Global.MV_DEST_CODISEOF:
			case Global.MV_ORIG_CODISEOF:
				classeObjeto = new TabPontoSecao();
				break;

			// MV_CODISIST and SCMV_CODISIST_COMP are left out of this group because they are
			// handled further down with composition tables.
			case Global.SCES_CODISIST:		// SCES_CODISIST
			case Global.EL_CODISIST:		// EL_CODISIST
			case Global.EC_CODISIST:		// EC_CODISIST
			case Global.SCLO_CODISIST:		// SCLO_CODISIST
			case Global.SCMV_CODISIST_SC:
				classeObjeto = new TabSistema();
				break;

			case Global.SCES_CODILOCA:		// SCES_CODILOCA
			case Global.EL_CODILOCA:		// EL_CODILOCA
			case Global.EC_CODILOCA:		// EC_CODILOCA
			case Global.SCLO_CODILOCA:		// SCLO_CODILOCA
			case Global.MV_CODILOCA:
			case Global.SCMV_CODILOCA_SC:
				// Location keys share TabComposicao with MV_CODISIST and are told apart only by
				// the search mode set next: 1 here and 0 for MV_CODISIST.
				classeObjeto = new TabComposicao();
				((TabComposicao)classeObjeto).setTipoPesquisa(1);
				break;

			case Global.EC_NUMECOMP:		// EC_NUMECOMP
			case Global.ELOI_NUMECOMP:		// ELOI_NUMECOMP
				classeObjeto = new TabAgregadoEliminacao();
				break;

			case Global.SCES_NUMECOMP:		// SCES_NUMECOMP
			case Global.SCLI_NUMECOMP:		// SCLI_NUMECOMP
				classeObjeto = new TabSubAgregadoEliminacao();
				break;

			case Global.SCES_CODIELIM:		// SCES_CODIELIM
			case Global.EC_CODIELIM:		// EC_CODIELIM
			case Global.ELOI_CODIELIM:		// ELOI_CODIELIM
			case Global.SCLI_CODIELIM:		// SCLI_CODIELIM
				classeObjeto = new TabMotivoEliminacao();
				break;

			case Global.SCES_CODIALMO: 		// SCES_CODIALMO
			case Global.EL_CODIALMO:   		// EL_CODIALMO
			case Global.EC_CODIALMO:		// EC_CODIALMO
			case Global.SCLO_CODIALMO: 		// SCLO_CODIALMO
			case Global.MV_DEST_CODIALMO:	// MV_DEST_CODIALMO
			case Global.SCMV_DEST_CODIALMO :
			case Global.SCMV_ORIG_CODIALMO :
			case Global.MV_ORIG_CODIALMO:	// MV_ORIG_CODIALMO
				classeObjeto = new TabAlmoxarifado();
				break;

			// Movimentacao ************************************************
			case Global.MV_CODIMORE:		// MV_CODIMORE
			case Global.SCMV_CODIMORE:
				classeObjeto = new TabMotivoRetirada();
				break;

			case Global.MV_CODITERC:
			case Global.MEMR_CODITERC:
				classeObjeto = new TabTerceiro();
				break;

			case Global.MV_CODIESPE:		// MV_CODIESPE
			case Global.MEMR_CODIESPE:
				classeObjeto = new TabEspecie();
				break;

			case Global.MV_TIPO_COMPONENTE:
			case Global.SCMV_TIPO_COMPONENTE:
				classeObjeto = new TabTipoComponente();
				break;

			case Global.MV_CODIESTA:		// MV_CODIESTA
			case Global.SCMV_CODIESTA:
				classeObjeto = new TabEstado();
				break;
			case Global.MV_CODIATIV:
			case Global.SCMV_CODIATIV:
				classeObjeto = new TabAtividade();
				break;
			case Global.MV_NUMEEQUI:
			case Global.MEMR_NUMEEQUI:
				classeObjeto = new TabEquipamento();
				break;
			case Global.MV_CODISIST:
				classeObjeto = new TabComposicao();
				((TabComposicao)classeObjeto).setTipoPesquisa(0);
				break;
			// The sub-component composition table follows the same split as TabComposicao: mode 0
			// for the system key and mode 1 for the location key below.
			case Global.SCMV_CODISIST_COMP:
				classeObjeto = new TabSubAgregadoComposicao();
				((TabSubAgregadoComposicao)classeObjeto).setTipoPesquisa(0);
				break;
			case Global.SCMV_CODILOCA_COMP:
				classeObjeto = new TabSubAgregadoComposicao();
				((TabSubAgregadoComposicao)classeObjeto).setTipoPesquisa(1);
				break;
			// SCMV_NUMECOMP searches components in mode 0. The two MV component keys below share
			// mode 1, so unlike in getTabelaConsistencia, removal and fitting get identical
			// objects here.
			case Global.SCMV_NUMECOMP:
				classeObjeto = new TabAgregado();
				((TabAgregado)classeObjeto).setTipoPesquisa(0);
				break;
			case Global.MV_NUMECOMP_RET:
			case Global.MV_NUMECOMP_COL:
				classeObjeto = new TabAgregado();
				((TabAgregado)classeObjeto).setTipoPesquisa(1);
				break;
			// This key has no named constant and is the only one that yields TabUsuario.
			case 1000000:	// pesquisa de usuario
				classeObjeto = new TabUsuario();
				break;
			case Global.MEMR_CODIMTMD:
				classeObjeto = new TabMetodoMedicao();
				break;
			// The fitted and removed sub-component keys share one TabSubAgregado with no extra
			// setup.
			case Global.SCMV_NUMESUBCOMP_COL:
			case Global.SCMV_NUMESUBCOMP_RET:
				classeObjeto = new TabSubAgregado();
				break;
		}
		// Keys matched by no case, such as the ELOI photo keys, return null.
		return classeObjeto;
	}

	/**
	 * Returns true only when DataHora.comparaDataHora, given the last date and time followed by
	 * the record's date and time, returns exactly 1. Any other result gives false.
	 */
	public static boolean consisteDataHoraGravacaoFicha(String ultimaData, String ultimaHora, String dataGravacaoFicha, String horaGravacaoFicha) {
		return (DataHora.comparaDataHora(ultimaData, ultimaHora, dataGravacaoFicha, horaGravacaoFicha) == 1);
	}

	public static String getLabelColetor(Context context) {
		// A new configuration object is built on every call, so each label reflects the stored
		// values at the time of the call.
		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_AG());
		// Each placeholder in the G_COLETOR text is replaced at every occurrence, collector number
		// first and then IMEI. String.replace throws NullPointerException if either replacement
		// value is null.
		return (context.getString(R.string.G_COLETOR).replace("@COLETOR@", dbConfiguracao.getNumeroColetor())).replace("@IMEI@", dbConfiguracao.getIMEI());
	}

	public static String getLadoDescricao(Context context, String lado) {
		// The string "1" matches case-insensitively and gives the right-side label. Any other
		// value gives the left-side label, including "2", "" and " 1". A null lado throws on the
		// method call.
		return context.getString(lado.equalsIgnoreCase("" + Global.C_LADO_DIREITO_MATERIAL_RODANTE) ? R.string.LADO_DIREITO : R.string.LADO_ESQUERDO);
	}

	public static boolean isLocalForEsteira(String codigoLocal) {
		// Fallback used when reading the parameter fails, so a read error turns into a plain
		// comparison against "0".
		String codigoPaEsteira = "0";
		try {
			// ParametrosAG is read through its shared instance. An IOException is swallowed and
			// leaves the "0" fallback in place.
			codigoPaEsteira = ParametrosAG.getInstance().getParam(TabParametro.FLD_CODILOCA_FOR_ESTEIRA);
		} catch (IOException e) {
		}
		// For example, a parameter of "12" makes "12" return true and "13" return false. A null
		// codigoLocal returns false, because equalsIgnoreCase(null) is false.
		return codigoPaEsteira.equalsIgnoreCase(codigoLocal);
	}

	public static String getTipoMedicaoDescricao(Context context, boolean isEsteira) {
		// A true isEsteira picks the ESTEIRA string and false picks TRUCK.
		return context.getString(isEsteira ? R.string.ESTEIRA : R.string.TRUCK);
	}
}
