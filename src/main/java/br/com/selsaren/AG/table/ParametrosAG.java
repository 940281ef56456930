/*
 * Gives AG-specific settings access on top of Parametros. The constructor wires the context, a
 * DBConnection built with the AG DDL and a DML helper into inherited fields. One eager static
 * instance is shared. Each accessor reads a configuration or parameter value and turns it into a
 * default code, a flag or a number. On IOException it returns "0" for the two default-type getters
 * and false for the flags.
 */
package br.com.selsaren.AG.table;

import br.com.selsaren.AG.SismaAG;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.util.DataHora;

import java.io.IOException;

public class ParametrosAG extends Parametros {
	/**
	 * Created when the class loads; the accessors below read through this shared instance even
	 * when they are called on a ParametrosAG built with the public constructor.
	 */
	private static ParametrosAG instance = new ParametrosAG();

	public ParametrosAG() {
		contexto = SismaAG.contexto;
		conexao = DBConnection.getInstance(new DBSqlDDL_AG());
		sql = new DBSqlDML(conexao);
	}

	public static ParametrosAG getInstance() {
		return instance;
	}

	public String getTipoComponenteDefaul() {
		try {
			return instance.getConfig(TabConfiguracao.FLD_TIPO_COMPONENTE_DEFAULT);
		} catch (IOException e) {
			return "0";
		}
	}

	public String getTipoSubComponenteDefaul() {
		try {
			return instance.getConfig(TabConfiguracao.FLD_SC_MOVIMENTA_TIPO_COMP_DEFAULT);
		} catch (IOException e) {
			return "0";
		}
	}

	public Boolean isExibirInformacaoComponenteColocado() {
		try {
			// The flag is true only when the stored value is "0", compared ignoring case.
			return instance.getParam(TabParametro.FLD_EXIBE_INFO_ATUAL_COMP_COL).equalsIgnoreCase("0");
		} catch (IOException e) {
			return false;
		}
	}

	public Boolean isAcaoAposGravaFichaMedicao_FinalizarTela() {
		try {
			return instance.getConfig(TabConfiguracao.FLD_MR_ACAO_APOS_GRAVA_IT_MEDICAO).equalsIgnoreCase("0");
		} catch (IOException e) {
			return false;
		}
	}

	public Boolean isAcaoAposGravaFichaMedicao_ExibirMsgParaProximoItem() {
		try {
			return instance.getConfig(TabConfiguracao.FLD_MR_ACAO_APOS_GRAVA_IT_MEDICAO).equalsIgnoreCase("1");
		} catch (IOException e) {
			return false;
		}
	}

	public Boolean isConsistirValorInformadoItem() {
		try {
			// True for "1" (the Alerta variant) or "2" (the Trava variant), matching the two
			// methods below; the setting can be read twice.
			return instance.getConfig(TabConfiguracao.FLD_MR_CONSISTIR_VALOR_IT_MEDICAO).equalsIgnoreCase("1") || instance
					.getConfig(TabConfiguracao.FLD_MR_CONSISTIR_VALOR_IT_MEDICAO).equalsIgnoreCase("2");
		} catch (IOException e) {
			return false;
		}
	}

	public Boolean isConsistirValorInformadoItemAlerta() {
		try {
			return instance.getConfig(TabConfiguracao.FLD_MR_CONSISTIR_VALOR_IT_MEDICAO).equalsIgnoreCase("1");
		} catch (IOException e) {
			return false;
		}
	}

	public Boolean isConsistirValorInformadoItemTrava() {
		try {
			return instance.getConfig(TabConfiguracao.FLD_MR_CONSISTIR_VALOR_IT_MEDICAO).equalsIgnoreCase("2");
		} catch (IOException e) {
			return false;
		}
	}

	public boolean getUtilizaLogoutInatividade() {
		// Only exactly 1 turns this on; 0 or any other integer means off.
		return getIntegerConfig("UTILIZA_LOGOUT_INATIVIDADE") == 1;
	}

	public int getTempoInatividade() {
		return getIntegerConfig("PAD_TEMPO_LOGOUT_INATIVIDADE");
	}

	@Override
	public boolean getForcaTrocaSenha() {
		return getIntegerConfig("FORCA_TROCA_SENHA") == 1;
	}

	@Override
	public int getTempoDiasTrocaSenha() {
		return getIntegerConfig("TEMPO_DIAS_TROCA_SENHA");
	}

	@Override
	public int getDiasDesdeUltimaTrocaSenha(String usuario) {
		String dataUltimaTroca = new TabUsuario().getDataUltimaTroca(usuario);

		// A missing or blank date returns Integer.MAX_VALUE, which is larger than any day limit a
		// caller compares it with.
		if (dataUltimaTroca == null || dataUltimaTroca.trim().isEmpty())
			return Integer.MAX_VALUE;

		// Today's date is passed first and the stored date second; the result is whatever day
		// difference DataHora computes for that order.
		return DataHora.diferencaEntreDatas(DataHora.getDataAtual(), dataUltimaTroca);

	}
}
