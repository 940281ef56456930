/*
 * Adapts a generic online synchronisation framework to this module. It builds the ordered list of
 * table identifiers to download, and maps each identifier to a Tabela instance, a screen
 * identifier and a localized label. It also assembles upload batches (FichaTransmissao) from local
 * database tables and writes their send or validation status back. Construction goes through
 * setIDSincronismo, which picks an option name from a resource array and passes it to
 * configuraArraySincronismo, so arrayDadosSincronizar and the complete-sync flag, both inherited
 * from the superclass, are filled before anything reads them. The identifier numbers must stay in
 * step across configuraArraySincronismo, recuperaTabela, getDescricaoSincronismo and
 * recuperaIdentificadorTela.
 */
package br.com.selsaren.AG.online;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.SismaAG;
import br.com.selsaren.AG.Versao;
import br.com.selsaren.AG.database.DBEliminacao;
import br.com.selsaren.AG.database.DBEliminacaoLote;
import br.com.selsaren.AG.database.DBEliminacaoLoteItem;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodanteItem;
import br.com.selsaren.AG.database.DBMovimentacao;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.database.DBSubCompEliminacao;
import br.com.selsaren.AG.database.DBSubCompEliminacaoLote;
import br.com.selsaren.AG.database.DBSubCompEliminacaoLoteItem;
import br.com.selsaren.AG.database.DBSubCompMovimentacao;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabAgregado;
import br.com.selsaren.AG.table.TabAgregadoEliminacao;
import br.com.selsaren.AG.table.TabAlmoxarifado;
import br.com.selsaren.AG.table.TabAtividade;
import br.com.selsaren.AG.table.TabComposicao;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabDescricao;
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
import br.com.selsaren.AG.table.TabTerceiro;
import br.com.selsaren.AG.table.TabTipoComponente;
import br.com.selsaren.AG.table.TabUsuario;
import br.com.selsaren.AG.table.TabUsuarioSetor;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.model.GUIDConfig;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.ConfiguracaoOnlineUtil;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.online.FichaTransmissao;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.table.Tabela;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Vector;

public class ConfiguracaoOnlineAG extends ConfiguracaoOnlineUtil implements
		ConfiguracaoOnline {
	
	/**
	 * idOpcoesSincronismo is an index into R.array.id_opcoes_sincronismo; the table list is built
	 * immediately, and an index past the end of that array throws ArrayIndexOutOfBoundsException.
	 */
	public ConfiguracaoOnlineAG(Context contexto, long idOpcoesSincronismo) {
		setIDSincronismo(contexto, idOpcoesSincronismo );
	}
	
	/**
	 * Uses the static context held by SismaAG and index 0, so the first entry of the option array
	 * decides the initial table list.
	 */
	public ConfiguracaoOnlineAG() {
		this(SismaAG.contexto, 0);
	}
	
	@Override
	public int getIDOpcoesSincronismo() {
		// Returns the resource id of the option array, not its contents; setIDSincronismo reads a
		// different array, R.array.id_opcoes_sincronismo.
		return R.array.lista_opcoes_sincronismo;
	}

	@Override
	public int getModulo() {
		// The same 11 is passed as a literal to the superclass in both configuraSincronismo
		// overloads and in configuraSincronismoIMEI, so changing it here alone would leave those
		// calls on the old value.
		return 11;
	}

	@Override
	public int getSistema() {
		// Also passed as the literal 1 to the superclass in the configuraSincronismo overloads and
		// in configuraSincronismoIMEI.
		return 1;
	}
	
	@Override
	public String getVersaoModulo() {
		return Versao.getVersao();
	}

	@Override
	public String getLabelVersaoModulo(Context contexto) {
		return Versao.getLabelVersao(contexto);
	}

	/**
	 * Returns 0 for every table identifier.
	 */
	@Override
	public byte getServicoSincronismo(int idTabelaSincronismo) {
		return 0;
	}

	@Override
	public String getMetodoSincronismo(int idTabelaSincronismo) {
		
		/* configuracao (1), IMEI (1000) e configuracao do IMEI (1001) sempre por dados */
		if(idTabelaSincronismo == 1 ||
				idTabelaSincronismo == 1000 ||
				idTabelaSincronismo == 1001) 
			return "sincronismo_dados";
		
		// Every other identifier, for example 26 or 4, uses the method held by the ParametrosAG
		// singleton, read again on each call, so a table synchronised after the parameters are
		// reloaded follows the new value.
		return ParametrosAG.getInstance().getMetodoSincronismo();
	}

	@Override
	public int getQuantidadeSinc() {
		// Worked sizes: the IMEI option gives 1, the user option gives 4 (1001, 1, 4, 16), the
		// complete option gives 57 (1001, 1 and 55 more), and an option name that matches no
		// string resource gives 2.
		return arrayDadosSincronizar.size();
	}
	
	@Override
	public void configuraSincronismoConfiguracaoIMEI(GUIDConfig guid) {
		// Keeps the GUID in the inherited guidConfig field, then rebuilds the list for the IMEI
		// option, which clears the complete flag and leaves only identifier 1000.
		this.guidConfig = guid;
		this.configuraArraySincronismo("IMEI");
		return;
	}
	
	@Override
	public void configuraArraySincronismo(String opcao) {
		// Reset first so that the flag from an earlier complete run does not carry over; only the
		// sync_completo branch sets it again, and atualizaInfoSincronismo depends on it.
		setSincronismoCompleto(false);
		// A new list on every call, so earlier entries are dropped rather than merged.
		arrayDadosSincronizar = new ArrayList<Integer>();
		
		// Matched case-insensitively and returned before the reflection lookup, so this option
		// gets 1000 but not 1001 or 1.
		if(opcao.equalsIgnoreCase("IMEI")){
			this.arrayDadosSincronizar.add(1000);
			return;
		}
		
		// Stays -1 when the lookup below fails; -1 matches neither branch, so the list keeps only
		// 1001 and 1.
		int valorSincronismo = -1;
		
		try {
			// opcao must be the name of a field in R.string, and that field's int value is the
			// resource id compared below; the field is static, so the argument given to getInt is
			// ignored.
			Field campos =  R.string.class.getDeclaredField(opcao);
			valorSincronismo = campos.getInt(campos);
		} catch(Exception e) {
			// A missing field or any other reflection error is only printed, and the method goes
			// on with the -1 value.
			e.printStackTrace();
		} 
		
		// Every option except IMEI starts with 1001 and then 1, so the IMEI configuration and the
		// general configuration come before any other table.
		this.arrayDadosSincronizar.add(1001);
		this.arrayDadosSincronizar.add(1);

		/* identificadores de tabela, na ordem de sincronismo (ver recuperaTabela) */
		if(valorSincronismo == br.com.selsaren.AG.R.string.sync_completo){
			// The order is not numeric: 26 comes first, then each screen/field pair (2/3, 31/32
			// ... 49/50) with the TabConfigTela entry before its TabConfigCampo one. 28 and 29 sit
			// right after 7 and 8, and 23, 30, 24 are grouped. A new identifier therefore needs a
			// chosen slot, plus a case in recuperaTabela and getDescricaoSincronismo, as every
			// identifier listed here has.
			setSincronismoCompleto(true);
			this.arrayDadosSincronizar.add(26);
			this.arrayDadosSincronizar.add(2);
			this.arrayDadosSincronizar.add(3);
			this.arrayDadosSincronizar.add(31);
			this.arrayDadosSincronizar.add(32);
			this.arrayDadosSincronizar.add(35);
			this.arrayDadosSincronizar.add(36);
			this.arrayDadosSincronizar.add(37);
			this.arrayDadosSincronizar.add(38);
			this.arrayDadosSincronizar.add(41);
			this.arrayDadosSincronizar.add(42);
			this.arrayDadosSincronizar.add(45);
			this.arrayDadosSincronizar.add(46);
			this.arrayDadosSincronizar.add(49);
			this.arrayDadosSincronizar.add(50);
			this.arrayDadosSincronizar.add(4);
			this.arrayDadosSincronizar.add(5);
			this.arrayDadosSincronizar.add(6);
			this.arrayDadosSincronizar.add(7);
			this.arrayDadosSincronizar.add(28);
			this.arrayDadosSincronizar.add(8);
			this.arrayDadosSincronizar.add(29);
			this.arrayDadosSincronizar.add(9);
			this.arrayDadosSincronizar.add(10);
			this.arrayDadosSincronizar.add(11);
			this.arrayDadosSincronizar.add(12);
			this.arrayDadosSincronizar.add(13);
			this.arrayDadosSincronizar.add(14);
			this.arrayDadosSincronizar.add(15);
			this.arrayDadosSincronizar.add(23);
			this.arrayDadosSincronizar.add(30);
			this.arrayDadosSincronizar.add(24);
			this.arrayDadosSincronizar.add(16);
			this.arrayDadosSincronizar.add(20);
			this.arrayDadosSincronizar.add(19);
			this.arrayDadosSincronizar.add(18);
			this.arrayDadosSincronizar.add(17);
			this.arrayDadosSincronizar.add(40);
			this.arrayDadosSincronizar.add(21);
			this.arrayDadosSincronizar.add(22);
			this.arrayDadosSincronizar.add(25);
			this.arrayDadosSincronizar.add(27);
			this.arrayDadosSincronizar.add(33);
			this.arrayDadosSincronizar.add(34);
			this.arrayDadosSincronizar.add(39);
			this.arrayDadosSincronizar.add(44);
			this.arrayDadosSincronizar.add(43);
			this.arrayDadosSincronizar.add(47);
			this.arrayDadosSincronizar.add(48);
			this.arrayDadosSincronizar.add(51);
			this.arrayDadosSincronizar.add(52);
			this.arrayDadosSincronizar.add(53);
			this.arrayDadosSincronizar.add(54);
			this.arrayDadosSincronizar.add(55);
			this.arrayDadosSincronizar.add(56);
		} else if (valorSincronismo == br.com.selsaren.AG.R.string.sync_usuario){
			// The user option adds only the user and user-sector tables and leaves the complete
			// flag false, so atualizaInfoSincronismo does nothing after this run.
			this.arrayDadosSincronizar.add(4);
			this.arrayDadosSincronizar.add(16);
			
		}
	}
	
	@Override
	public int getSincronismo(int opcao) {
		// Pure delegation to the superclass.
		return super.getSincronismo(opcao);
	}
	
	@Override
	public Vector<?> configuraSincronismo(String identificadoresTabela) {
		// A new DBConfiguracao is created on each call to read the collector number and IMEI, so
		// the latest stored values are sent together with the module version.
		DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_AG());
		return super.configuraSincronismo(1, 11, identificadoresTabela, dbConfig.getNumeroColetor(), 
				dbConfig.getIMEI(), Versao.getVersao());
	}
	
	@Override
	public Vector<?> configuraSincronismo(String comando, ArrayList<String> dadosSincronizar){
		DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_AG());
		// Same values as the other overload, plus the command and the list of data to synchronise.
		return super.configuraSincronismo(1, 11, comando, dbConfig.getNumeroColetor(), dbConfig.getIMEI(), Versao.getVersao(), dadosSincronizar);
	}
	
	
	@Override
	public Vector<?> configuraSincronismoIMEI(Context contexto) {
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		DadosConfiguracao dadosConfig = (new DBConfiguracao(new DBSqlDDL_AG())).getConfiguracao();
		return super.configuraSincronismoIMEI((Activity) contexto, dadosConfig, 1, 11);
	}

	@Override
	public String recuperaIdentificadorTela(int idSincronismo) {
		// Both members of a screen/field pair map to the same screen identifier; for example, 31
		// and 32 both give "134". Pairs 35/36 and 41/42 give two comma-separated identifiers.
		// Every other id, including 1 and 4, gives null.
		switch (idSincronismo) {
			case 2:
			case 3:
				return String.valueOf(102);
				
			case 31:
			case 32:
				return String.valueOf(134);

			case 35:
			case 36:
				return "135,136";
				
			case 37:
			case 38:
				return String.valueOf(138);
			
			case 41:
			case 42:
				return "139,140";

			case 45:
			case 46:
				return String.valueOf(144);
				
			case 49:
			case 50:
				return String.valueOf(146);
		}
		return null;
	}

	@Override
	public Tabela recuperaTabela(int idTabela) {
			
		switch (idTabela) {
		case 1: return new TabConfiguracao();
		// 1001 and 1000 build the same class; only 1001 sets the flag for updating DBConfiguracao,
		// and it is the one used for every option except IMEI.
		case 1001:
			TabConfigIMEI tabDeleteIMEI = new TabConfigIMEI(new DBSqlDDL_AG());
			tabDeleteIMEI.setSincronismoForUpdateDBConfiguracao(true);
			return tabDeleteIMEI;
		case 1000:
			 return new TabConfigIMEI(new DBSqlDDL_AG());
		// First member of each screen/field pair; the second member of the pair is handled in the
		// next group.
		case 2:
		case 31:
		case 35:
		case 37:
		case 41:
		case 45:
		case 49: return new TabConfigTela(new DBSqlDDL_AG());
		case 3:
		case 32:
		case 36:
		case 38:
		case 42:
		case 46:
		case 50: return new TabConfigCampo(new DBSqlDDL_AG());
		case 4: return new TabUsuario();
		case 5: return new TabEmpresa();
		case 6: return new TabEspecie();
		// 7 and 28 share TabEquipamento and differ only in setTipo (1 or 2), just as 8 and 29
		// differ in TabDescricao.
		case 7: 
			TabEquipamento tabEquipamentoLocal = new TabEquipamento();
			tabEquipamentoLocal.setTipo(1);
			return tabEquipamentoLocal;
		case 8: 
			TabDescricao tabFrotaPropriaDesc = new TabDescricao();
			tabFrotaPropriaDesc.setTipo(1);
			return tabFrotaPropriaDesc;
		case 9: return new TabMecanico();
		case 10: return new TabSistema();
		case 11: return new TabLocal();
		case 12: return new TabComposicao();
		case 13: return new TabPonto();
		case 14: return new TabMotivoRetirada();
		case 15: return new TabEstado();
		case 16: return new TabUsuarioSetor();
		case 17: return new TabModeloAgregado();
		case 18: return new TabFabricanteAgregado();
		case 19: return new TabPontoSecao();
		case 20: return new TabSecao();
		case 21: return new TabAlmoxarifado();
		case 22: return new TabTipoComponente();
		// Three identifiers share TabAgregado and are told apart by setOrigem: 23 uses 1, 24 uses
		// 0, 30 uses 2.
		case 23: 
			TabAgregado tabstockAgregado = new TabAgregado();
			tabstockAgregado.setOrigem(1);
			return tabstockAgregado;
		case 24: 
			TabAgregado tabAggEmEstoque = new TabAgregado();
			tabAggEmEstoque.setOrigem(0);
			return tabAggEmEstoque;
		case 25: return new TabAtividade();
		case 26: return new TabParametro();
		case 27: return new TabTerceiro();
		case 28: 
			TabEquipamento tabEquipamentoTerceiro = new TabEquipamento();
			tabEquipamentoTerceiro.setTipo(2);
			return tabEquipamentoTerceiro;
		case 29: 
			TabDescricao tabFrotaTerceiroDesc = new TabDescricao();
			tabFrotaTerceiroDesc.setTipo(2);
			return tabFrotaTerceiroDesc;
		case 30: 
			TabAgregado tabAggFrotaTerc = new TabAgregado();
			tabAggFrotaTerc.setOrigem(2);
			return tabAggFrotaTerc;
		case 33: return new TabMotivoEliminacao();
		case 34: return new TabAgregadoEliminacao();
		case 39: return new TabSubAgregadoEliminacao();
		case 40: return new TabModeloSubAgregado();
		// 44 and 43 share TabSubAgregado with setOrigem 0 and 1; any identifier not listed, such
		// as 57, falls to default and returns null.
		case 44: 
			TabSubAgregado tabAggSubEmEstoque = new TabSubAgregado();
			tabAggSubEmEstoque.setOrigem(0);
			return tabAggSubEmEstoque;
		case 43: 
			TabSubAgregado tabAggSubEmAgregado = new TabSubAgregado();
			tabAggSubEmAgregado.setOrigem(1);
			return tabAggSubEmAgregado;
		case 47: return new TabSubAgregadoConfig();
		case 48: return new TabSubAgregadoComposicao();
		case 51: return new TabMetodoMedicao();
		case 52: return new TabMedicaoCaracteristica();
		case 53: return new TabMedicaoTabela();
		case 54: return new TabFrotaMaterialRodante();
		case 55: return new TabFrotaMaterialRodanteCaracteristica();
		case 56: return new TabFrotaLastFichaMedicao();
		default: return null;
		}
	}
	@Override
	public ArrayList<FichaTransmissao> configuraFichasTransmissao(Context contexto, int opcaoEnvio) {

		// Each superclass call receives the same opcaoEnvio, a table accessor and a localized
		// label, and a null result is skipped. If only movement records qualify, for example, the
		// result is a one-element list.
		ArrayList<FichaTransmissao> listaFichaTransmissao = new ArrayList<FichaTransmissao>();
		
		FichaTransmissao fichaTransmissaoMov = super.recuperaFichaTransmissao(opcaoEnvio, new DBMovimentacao(), contexto.getString(R.string.ENVIO_MOVIMENTACAO));
		FichaTransmissao fichaTransmissaoEli = super.recuperaFichaTransmissao(opcaoEnvio, new DBEliminacao(), contexto.getString(R.string.ENVIO_ELIMINACAO));
		FichaTransmissao fichaTransmissaoEliLote = super.recuperaFichaTransmissao(opcaoEnvio, new DBEliminacaoLote(), contexto.getString(R.string.ENVIO_ELIMINACAO_LOTE));
		FichaTransmissao fichaTransmissaoSubComp = super.recuperaFichaTransmissao(opcaoEnvio, new DBSubCompEliminacao(), contexto.getString(R.string.ENVIO_SUBCOMP_ELIMINACAO));
		FichaTransmissao fichaTransmissaoSubCompLo = super.recuperaFichaTransmissao(opcaoEnvio, new DBSubCompEliminacaoLote(), contexto.getString(R.string.ENVIO_SUBCOMP_ELIMINACAO_LOTE));
		FichaTransmissao fichaTransmissaoSubCompMov = super.recuperaFichaTransmissao(opcaoEnvio, new DBSubCompMovimentacao(), contexto.getString(R.string.ENVIO_SUBCOMP_MOVIMENTACAO));
		FichaTransmissao fichaTransmissaoMedicaoMatRod = super.recuperaFichaTransmissao(opcaoEnvio, new DBMedicaoMaterialRodante(), contexto.getString(R.string.ENVIO_MEDICAO_MATERIAL_RODANTE));
		FichaTransmissao fichaTransmissaoMedicaoMatRodItem = super.recuperaFichaTransmissao(opcaoEnvio, new DBMedicaoMaterialRodanteItem(), contexto.getString(R.string.ENVIO_MEDICAO_MATERIAL_RODANTE_ITEM));
		// DBFoto is given this configuration object.
		FichaTransmissao fichaTransmissaoFoto = super.recuperaFichaTransmissao(opcaoEnvio, new DBFoto(this), contexto.getString(R.string.ENVIO_FOTO));
		
		// Photos are built last but added first, so they lead the returned list; the remaining
		// order follows the creation order above.
		if(fichaTransmissaoFoto != null){
			listaFichaTransmissao.add(fichaTransmissaoFoto);
		}
		if(fichaTransmissaoMov != null){
			listaFichaTransmissao.add(fichaTransmissaoMov);
		}
		if(fichaTransmissaoEli != null){
			listaFichaTransmissao.add(fichaTransmissaoEli);
		}
		if(fichaTransmissaoEliLote != null){
			listaFichaTransmissao.add(fichaTransmissaoEliLote);
		}
		if(fichaTransmissaoSubComp != null){
			listaFichaTransmissao.add(fichaTransmissaoSubComp);
		}
		if(fichaTransmissaoSubCompLo != null){
			listaFichaTransmissao.add(fichaTransmissaoSubCompLo);
		}
		if(fichaTransmissaoSubCompMov != null){
			listaFichaTransmissao.add(fichaTransmissaoSubCompMov);
		}
		if(fichaTransmissaoMedicaoMatRod != null){
			listaFichaTransmissao.add(fichaTransmissaoMedicaoMatRod);
		}
		if(fichaTransmissaoMedicaoMatRodItem != null){
			listaFichaTransmissao.add(fichaTransmissaoMedicaoMatRodItem);
		}
		// Returns null rather than an empty list, so callers must check for null.
		return (listaFichaTransmissao.isEmpty() ? null : listaFichaTransmissao);
	}

	@Override
	public ArrayList<FichaTransmissao> configuraEnvio(Context contexto) {
		// Send option 0.
		return configuraFichasTransmissao(contexto, 0);
	}

	@Override
	public ArrayList<FichaTransmissao> configuraPendenciaEnvio(Context contexto) {
		// Send option 4.
		return configuraFichasTransmissao(contexto, 4);
	}

	@Override
	public ArrayList<FichaTransmissao> configuraValidacao(Context contexto, int opcaoValidacao) {
		// The caller's validation option is passed straight through as the send option.
		return configuraFichasTransmissao(contexto, opcaoValidacao);
	}
	
	@Override
	public void atualizaStatusEnvio(Context contexto, String ID, String documento, int opcaoEnvio) {
		// Passes 0 as the pending-records argument and writes the send field.
		atualizaStatus(contexto, 0, ID, documento, 
				DBTab.FLD_ENVIO, opcaoEnvio);
	}

	@Override
	public void atualizaStatusValiacao(Context contexto, String ID, String documento, int opcaoValidacao) {
		// Passes 1 as the pending-records argument and writes the validation field.
		atualizaStatus(contexto, 1, ID, documento, 
				DBTab.FLD_VALIDA, opcaoValidacao);
	}
	
	/**
	 * ID is parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException.
	 * Header tables (0, 1, 3, 5, 6) are matched by DOCUMENTO, item tables (2, 4, 7) by ID and
	 * photos (500) by NOME. For 2 and 4 the status goes to the LoteItem tables, not the Lote
	 * tables read in configuraFichasTransmissao. Any other ID leaves dbTab, valor and condicao
	 * null, and they are passed on as null.
	 */
	private void atualizaStatus(Context contexto, final int registrosPendentes, String ID, String documento, String campoAtualizar,
			int opcaoStatus) {
		
		DBTab dbTab = null;
		ContentValues valor = null;
		String condicao = null;
		
		switch (Integer.parseInt(ID)) {
		
		case 1: 
			dbTab = new DBEliminacao();
			valor = new ContentValues();
			valor.put(campoAtualizar, opcaoStatus);
			condicao = "DOCUMENTO = ?";
			break;
		case 2: 
			dbTab = new DBEliminacaoLoteItem();
			valor = new ContentValues();
			valor.put(campoAtualizar, opcaoStatus);
			condicao = "ID = ?";
			break;
		case 5: 
			dbTab = new DBSubCompMovimentacao();
			valor = new ContentValues();
			valor.put(campoAtualizar, opcaoStatus);
			condicao = "DOCUMENTO = ?";
			break; 
		case 3: 
			dbTab = new DBSubCompEliminacao();
			valor = new ContentValues();
			valor.put(campoAtualizar, opcaoStatus);
			condicao = "DOCUMENTO = ?";
			break;
		case 4: 
			dbTab = new DBSubCompEliminacaoLoteItem();
			valor = new ContentValues();
			valor.put(campoAtualizar, opcaoStatus);
			condicao = "ID = ?";
			break;
		case 0:
			dbTab = new DBMovimentacao();
			valor = new ContentValues();
			valor.put(campoAtualizar, opcaoStatus);
			condicao = "DOCUMENTO = ?";
			break;
		case 7:
			dbTab = new DBMedicaoMaterialRodanteItem();
			valor = new ContentValues();
			valor.put(campoAtualizar, opcaoStatus);
			condicao = "ID = ?";
			break;
		case 6:
			dbTab = new DBMedicaoMaterialRodante();
			valor = new ContentValues();
			valor.put(campoAtualizar, opcaoStatus);
			condicao = "DOCUMENTO = ?";
			break;
		case 500: 
			dbTab = new DBFoto(this);
			valor = new ContentValues();
			valor.put(campoAtualizar, opcaoStatus);
			condicao = "NOME = ?";
			break;
		}
		
		// condicao holds one ? placeholder and documento is passed with it; the new status is sent
		// both inside valor and as opcaoStatus.
		super.atualizarStatusEnvio(contexto, registrosPendentes, dbTab, valor, condicao, documento, null, opcaoStatus);
	}
	
	@Override
	public String configuraStringEnvio(Vector<?> listaRegistro) {
		// Pure delegation to the superclass.
		return super.configuraStringEnvio(listaRegistro);
	}
	
	
	@Override
	public String getDescricaoSincronismo(Context contexto, int idSincronismo) {
		// 1000 and 1001 share one label, as do 1 and 26; an unknown identifier gives an empty
		// string rather than null.
		switch (idSincronismo) {
			case 1000:
			case 1001: 			return contexto.getString(R.string.CONF_IMEI);
			case 1: 			return contexto.getString(R.string.CONFIGURACAO);
			case 2: 			return contexto.getString(R.string.CONFIG_TELA_MOVI);
			case 3: 			return contexto.getString(R.string.CONFIG_CAMPO_MOVI);
			case 4: 			return contexto.getString(R.string.USUARIO);
			case 5: 			return contexto.getString(R.string.EMPRESA);
			case 6: 			return contexto.getString(R.string.ESPECIE);
			case 7:				return contexto.getString(R.string.FROTA_PROPRIA);
			case 8:				return contexto.getString(R.string.FROTA_PROPRIA_DESC);
			case 9:				return contexto.getString(R.string.MECANICO);
			case 10: 			return contexto.getString(R.string.SISTEMA);
			case 11: 			return contexto.getString(R.string.LOCAL);
			case 12: 			return contexto.getString(R.string.COMPOSICAO);
			case 13: 			return contexto.getString(R.string.PONTO);
			case 14: 			return contexto.getString(R.string.MOTIVO_RETIRADA);
			case 15: 			return contexto.getString(R.string.ESTADO);
			case 16: 			return contexto.getString(R.string.USUARIO_SETOR);
			case 17: 			return contexto.getString(R.string.AGREGADO_MODELO);
			case 18: 			return contexto.getString(R.string.AGREGADO_FABRICANTE);
			case 19: 			return contexto.getString(R.string.PONTO_SECAO);
			case 20: 			return contexto.getString(R.string.SECAO);
			case 21: 			return contexto.getString(R.string.ALMOXARIFADO);
			case 22: 			return contexto.getString(R.string.TIPO_COMPONENTE);
			case 23:			return contexto.getString(R.string.AGREGADO_IN_FROTA_PROPRIA);
			case 24:			return contexto.getString(R.string.AGREGADO_IN_ESTOQUE);
			case 25:			return contexto.getString(R.string.ATIVIDADE);
			case 26:			return contexto.getString(R.string.CONFIGURACAO);
			case 27: 			return contexto.getString(R.string.TERCEIRO);
			case 28:			return contexto.getString(R.string.FROTA_TERCEIRO);
			case 29:			return contexto.getString(R.string.FROTA_TERCEIRO_DESC);
			case 30:			return contexto.getString(R.string.AGREGADO_IN_FROTA_TERCEIRO);
			case 31: 			return contexto.getString(R.string.CONFIG_TELA_ELIM);
			case 32: 			return contexto.getString(R.string.CONFIG_CAMPO_ELIM);
			case 33: 			return contexto.getString(R.string.MOTIVO_ELIMINACAO);
			case 34: 			return contexto.getString(R.string.AGREGADO_DISPONIVEL_ELIMINACAO);
			case 35: 			return contexto.getString(R.string.CONFIG_TELA_ELLO);
			case 36: 			return contexto.getString(R.string.CONFIG_CAMPO_ELLO);
			case 37: 			return contexto.getString(R.string.CONFIG_TELA_SCES);
			case 38: 			return contexto.getString(R.string.CONFIG_CAMPO_SCES);
			case 39: 			return contexto.getString(R.string.SUB_AGREGADO_DISPONIVEL_ELIMINACAO);
			case 40: 			return contexto.getString(R.string.SUB_AGREGADO_MODELO);
			case 41: 			return contexto.getString(R.string.CONFIG_TELA_SCLO);
			case 42: 			return contexto.getString(R.string.CONFIG_CAMPO_SCLO);
			case 43:			return contexto.getString(R.string.SUB_AGREGADO_IN_AGREGADO);
			case 44:			return contexto.getString(R.string.SUB_AGREGADO_IN_ESTOQUE);
			case 45: 			return contexto.getString(R.string.CONFIG_TELA_SCMV);
			case 46: 			return contexto.getString(R.string.CONFIG_CAMPO_SCMV);
			case 47: 			return contexto.getString(R.string.SUB_AGREGADO_CONFIG);
			case 48: 			return contexto.getString(R.string.SUB_AGREGADO_COMPOSICAO);
			case 49:			return contexto.getString(R.string.CONFIG_TELA_MEMR);
			case 50:			return contexto.getString(R.string.CONFIG_CAMPO_MEMR);
			case 51: 			return contexto.getString(R.string.METODO_MEDICAO);
			case 52: 			return contexto.getString(R.string.MEDICAO_CARACTERISTICA);
			case 53: 			return contexto.getString(R.string.MEDICAO_TABELA);
			case 54: 			return contexto.getString(R.string.FROTA_MAT_RODANTE);
			case 55: 			return contexto.getString(R.string.FROTA_MAT_RODANTE_CARACTERISTICA);
			case 56: 			return contexto.getString(R.string.FROTA_LAST_FICHA_MEDICAO);
		}
		
		return "";
	}



	@Override
	public String getDescricaoEnvio(Context contexto, int idEnvio) {
		// Identifiers 0 to 7 match the cases in atualizaStatus; 500 (photos) has no case here and
		// so gives an empty string.
		switch (idEnvio) {
			case 0: 			return contexto.getString(R.string.FICHA_MOVIMENTACAO);
			case 1: 			return contexto.getString(R.string.FICHA_ELIMINACAO);
			case 2: 			return contexto.getString(R.string.FICHA_ELIMINACAO_LOTE);
			case 3:				return contexto.getString(R.string.FICHA_SUBCOMP_ELIMINACAO);
			case 4: 			return contexto.getString(R.string.FICHA_SUBCOMP_ELIMINACAO_LOTE);
			case 5: 			return contexto.getString(R.string.FICHA_SUBCOMP_MOVIMENTACAO);
			case 6: 			return contexto.getString(R.string.FICHA_MEDICAO_MATERIAL);
			case 7: 			return contexto.getString(R.string.FICHA_MEDICAO_MATERIAL_ITEM);
		}
		
		return "";
	}
	
	
	@Override
	public void setIDSincronismo(Context contexto, long idSincronismo) {
		// The chosen entry must be the name of an R.string field, because
		// configuraArraySincronismo looks it up by reflection; complete sync is selected only when
		// the entry names sync_completo. The long is cast to int to index the array.
		opcoes = contexto.getResources().getStringArray(R.array.id_opcoes_sincronismo);
		this.configuraArraySincronismo(opcoes[(int) idSincronismo]);
	}
	
	@Override
	public void atualizaInfoSincronismo(Context contexto) {
		/* atualiza a informacao de sincronismo apenas quando o sincronismo for completo */
		if(this.isSincronismoCompleto()) {
			// Runs before the date write below, so its effect stays even when the date write
			// fails.
			atualizaInformacaoSincronismo(contexto);
			// Any exception from the date write is swallowed, so a failure there does not reach
			// the caller.
			try {
				(new DBConfiguracao(new DBSqlDDL_AG())).atualizarDataSincronismo(contexto);
			} catch (Exception e) {
				/* Não faz nada */
			}
		}
	}
	
	@Override
	public Context getContexto() {
		// Always the static application context, not the context given to the constructor.
		return SismaAG.contexto;
	}
	
	
	@Override
	public DBSqlDDL getDBSqlDDL() {
		// A new instance on every call.
		return new DBSqlDDL_AG();
	}
	
	@Override
	public boolean executarSincTelaProgressoAutomaticamente() {
		// Read from the parameters on each call, so a change takes effect without rebuilding this
		// object.
		return ParametrosAG.getInstance().getBooleanConfig("TELA_SINC_AUTOMATICA");
	}
	
	
	@Override
	public EstruturaFichaTransmissao configuraDadosValidacaoBT(
			EstruturaFichaTransmissao fichaTransmissaoBT) {
		// validação via bluetooth não é tratada
		return null;
	}
	
	
	@Override
	public int getFotoQualityFactor() {
		// Fixed value returned for every photo.
		return 100;
	}
	
	@Override
	public int getFotoResizeFactor() {
		// Fixed value returned for every photo.
		return 0;
	}
	
	@Override
	public boolean naoExecutarSincronismoComFichasPendentesParaEnvio() {
		// Always false, whatever records are pending.
		return false;
	}
	
	@Override
	public String getArquivoEnvio(int opcaoEnvio) {
		// Null for every send option.
		return null;
	}
	
	/**
	 * Does nothing for any option.
	 */
	@Override
	public void acaoAposTransmissaoDados(int opcaoEliminacao) {
		
	}

	@Override
	public boolean atualizaTabela(int idTabela) {
		// True for every table identifier.
		return true;
	}

	/**
	 * Objects built here go through the private Parcel constructor, which does not call
	 * setIDSincronismo, so their table list and options come only from readParcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	    @Override
	    public ConfiguracaoOnlineAG createFromParcel(Parcel parcel) {
	        return new ConfiguracaoOnlineAG(parcel);
	    }

	    @Override
	    public ConfiguracaoOnlineAG[] newArray(int size) {
	        return new ConfiguracaoOnlineAG[size];
	    }
	};
	
	/**
	 * Restores state solely from the parcel, without needing a Context.
	 */
	private ConfiguracaoOnlineAG(Parcel parcel) {
        readFromParcel(parcel);
    }
	
	 
	@Override  
	public int describeContents() {
		// No special parcel contents are flagged.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writing and reading both go through inherited helpers, writeParcel and readParcel, which
		// must keep the same field order.
		writeParcel(dest, flags);
	}
	
	/** reconstroi o objeto a partir de parcel */ 
	private void readFromParcel(Parcel parcel) {
	    readParcel(parcel);
	}
	
}
