/*
 * Tells the generic registration screen which class names to load to save and to validate each
 * kind of form. It can be passed between components as a Parcelable that carries no data.
 */
package br.com.selsaren.AG.cadastro;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.cadastro.ConfiguracaoTelaCadastro;

public class ConfiguracaoTelaCadastroAG implements ConfiguracaoTelaCadastro {

	/**
	 * Fully qualified names are built from this package prefix, so the target classes must live in
	 * this package under these exact names.
	 */
	private final String C_PACKAGE = "br.com.selsaren.AG.cadastro.";

	private final String C_GRAVACAO_MOVIMENTACAO               = C_PACKAGE + "GravacaoMovimentacao";
	private final String C_GRAVACAO_ELIMINACAO                 = C_PACKAGE + "GravacaoEliminacao";
	private final String C_GRAVACAO_ELIMINACAO_LOTE            = C_PACKAGE + "GravacaoEliminacaoLote";
	private final String C_GRAVACAO_SUBCOMP_ELIMINACAO         = C_PACKAGE + "GravacaoSubCompEliminacao";
	private final String C_GRAVACAO_SUBCOMP_ELIMINACAO_LOTE    = C_PACKAGE + "GravacaoSubCompEliminacaoLote";
	private final String C_GRAVACAO_SUBCOMP_MOVIMENTACAO   	   = C_PACKAGE + "GravacaoSubCompMovimentacao";
	private final String C_GRAVACAO_MEDICAO_MATERIAL_RODANTE   = C_PACKAGE + "GravacaoAbreMedicaoMaterialRodante";

	public ConfiguracaoTelaCadastroAG() {
	}

	private ConfiguracaoTelaCadastroAG(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public String getClassNameForGravacao(int tipoFicha) throws Exception {
		String className = "";

		// Maps a form type code to its saving class. For example, 135 gives
		// br.com.selsaren.AG.cadastro.GravacaoEliminacaoLote. A code not listed, such as 8209,
		// falls through and returns an empty string instead of throwing.
		switch (tipoFicha) {
		case 102: // movimentação
			className = C_GRAVACAO_MOVIMENTACAO;
			break;
		case 144: // movimentação de subcomponente
			className = C_GRAVACAO_SUBCOMP_MOVIMENTACAO;
			break;						
		case 134: // eliminação
			className = C_GRAVACAO_ELIMINACAO;
			break;
		case 135: // eliminação em lote
			className = C_GRAVACAO_ELIMINACAO_LOTE;
			break;
		case 138: // eliminação de subcomponente
			className = C_GRAVACAO_SUBCOMP_ELIMINACAO;
			break;	
		case 139: // eliminação de subcomponente em lote
			className = C_GRAVACAO_SUBCOMP_ELIMINACAO_LOTE;
			break;	
		case 146: // medição de material rodante
			className = C_GRAVACAO_MEDICAO_MATERIAL_RODANTE;
			break;
		}

		return className;
	}

	@Override
	public String getClassNameForConsistencia(int tipoFicha) throws Exception {
		// Every form type is validated by the same ConsistenciaAG class; tipoFicha is not
		// consulted.
		return C_PACKAGE + "ConsistenciaAG";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Nothing is written or read, so unparceling simply creates a fresh instance equivalent to one
	 * from the default constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ConfiguracaoTelaCadastroAG createFromParcel(Parcel in) {
			return new ConfiguracaoTelaCadastroAG(in);
		}

		public ConfiguracaoTelaCadastroAG[] newArray(int size) {
			return new ConfiguracaoTelaCadastroAG[size];
		}
	};

	private void readFromParcel(Parcel in) {

	}
}
