/*
 * Saves a running-gear measurement form inside one database transaction. It inserts the header row
 * and reads it back, then collects the right and left side component characteristics for the
 * equipment. From these it builds and stores the item rows and writes the item count back onto the
 * header. A wait dialog covers the transaction and is dismissed on every path, and the last saved
 * time is refreshed only when everything succeeded. The generated document number is kept so
 * callers can fetch it after saving.
 */
package br.com.selsaren.AG.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodanteItem;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodante;
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodanteItem;
import br.com.selsaren.AG.model.FrotaMaterialRodanteCaracteristica;
import br.com.selsaren.AG.table.TabFrotaMaterialRodanteCaracteristica;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.cadastro.GravacaoFoto;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.dialogs.DialogWait;

import java.util.ArrayList;
import java.util.List;

public class GravacaoAbreMedicaoMaterialRodante implements Gravacao, GravacaoFoto {

	private Context ctx;
	/**
	 * Document number of the inserted header. It is -1 until the insert succeeds and keeps the
	 * assigned number even if a later step throws.
	 */
	private long numeDocu = -1;

	public GravacaoAbreMedicaoMaterialRodante(Context ctx) {
		this.ctx = ctx;
	}
	
	private GravacaoAbreMedicaoMaterialRodante(Parcel in) {
		readFromParcel(in);
	}	

	@Override
	public void gravarDados(FieldsFicha fichaCampos, Location localizacao) throws Exception {
		DBConnection db = DBConnection.getInstance(new DBSqlDDL_AG());
		DialogWait dpw = new DialogWait(ctx, R.string.G_INFO_PROCESSANDO, R.string.G_INFO_GRAVANDO_DADOS);
		dpw.show();

		DBMedicaoMaterialRodante tabCabecalho = new DBMedicaoMaterialRodante(db);
		DBMedicaoMaterialRodanteItem tabItem = new DBMedicaoMaterialRodanteItem(db);
		DBConfiguracao tabCodigoGPS = new DBConfiguracao(db);
		String baseMsgErro; // Mensagem padrão de erro

		try {
			// Everything up to commitTransaction belongs to this transaction; any exception skips
			// the commit before endTransaction runs in finally.
			db.startTransaction();

			ContentValues cvTabCabecalho = tabCabecalho.getContentValues(ctx, fichaCampos, localizacao);

			this.numeDocu = tabCabecalho.inserir(cvTabCabecalho);
			// inserir reports failure with -1, and the error then names the header part of the
			// form.
			if (this.numeDocu == -1) {
				throw new Exception(ctx.getString(R.string.G_E017) + " ["+ctx.getString(R.string.G_FICHA_CABECALHO)+"]");
			}
			// The new number is also published through the static documento field, so it is shared
			// by every user of that class.
			DBMedicaoMaterialRodante.documento = String.valueOf(this.numeDocu);
            // Grava TabItens
			baseMsgErro = ctx.getString(R.string.G_E017) + " ["+ctx.getString(R.string.G_FICHA_ITEM)+" - @ERRO@ ]";
			// Re-reads the header just written, inside the same transaction, to get the equipment,
			// side assemblies, measurement code and key needed for the items.
			DadosFichaMedicaoMaterialRodante dadosFicha = tabCabecalho.getDadosFichaMedicaoMaterialRodanteByDoc(this.numeDocu);
			if (dadosFicha == null) {
				throw new Exception(baseMsgErro.replace("@ERRO@", ctx.getString(R.string.ERRO_LOCATE_FICHA_MEDICAO)));
			}
			try {
				List<FrotaMaterialRodanteCaracteristica> compMaterialRodanteDireito = null;
				// A side is looked up only when the header has an assembly for it. A present side
				// with no characteristics aborts the save, while an absent side passes null on.
				if (dadosFicha.getFrotaMaterialRodanteLadoDireito() != null) {
					compMaterialRodanteDireito = new TabFrotaMaterialRodanteCaracteristica().getListaFrotaMaterialRodanteCaracteristica(
							dadosFicha.getIdEqui(),
							dadosFicha.getFrotaMaterialRodanteLadoDireito().getAgrectrl(),
							dadosFicha.getCodiMtmd());
					if (compMaterialRodanteDireito == null || compMaterialRodanteDireito.isEmpty()) {
						throw new Exception(ctx.getString(R.string.ERRO_FICHA_MEDICAO_LOCATE_COMP_DIREITO));
					}
				}
				List<FrotaMaterialRodanteCaracteristica> compMaterialRodanteEsquerdo = null;
				if (dadosFicha.getFrotaMaterialRodanteLadoEsquerdo() != null) {
					compMaterialRodanteEsquerdo = new TabFrotaMaterialRodanteCaracteristica().getListaFrotaMaterialRodanteCaracteristica(
							dadosFicha.getIdEqui(),
							dadosFicha.getFrotaMaterialRodanteLadoEsquerdo().getAgrectrl(),
							dadosFicha.getCodiMtmd());
					if (compMaterialRodanteEsquerdo == null || compMaterialRodanteEsquerdo.isEmpty()) {
						throw new Exception(ctx.getString(R.string.ERRO_FICHA_MEDICAO_LOCATE_COMP_ESQUERDO));
					}
				}
				ArrayList<DadosFichaMedicaoMaterialRodanteItem> listItems = DadosFichaMedicaoMaterialRodanteItem.getListFromFrota(
						dadosFicha.getNumeDocu(),
						dadosFicha.getChave(),
						compMaterialRodanteDireito,
						compMaterialRodanteEsquerdo);
				// An empty item list and a failed batch insert are both errors, so no header is
				// committed without its items.
				if (listItems.isEmpty()) {
					throw new Exception(ctx.getString(R.string.ITENS_NAO_LOCALIZADOS));
				} else if (!tabItem.inserirItens(listItems)) {
					throw new Exception(ctx.getString(R.string.FALHA_GRAVACAO_ITENS));
				}
				// Writes the number of items just saved back onto the header.
				tabCabecalho.atualizar(numeDocu, listItems.size(), null);
			} catch (Exception e) {
				// Every failure in the item phase, including those thrown just above, is rewrapped
				// into the item error template; a null message becomes "-".
				throw new Exception(baseMsgErro.replace("@ERRO@", e.getMessage() == null ? "-" : e.getMessage()));
			}

			db.commitTransaction();
		} finally {
			// Runs on success and failure alike, so the dialog never stays on screen. The time
			// update after this block runs only when no exception escaped.
			db.endTransaction();
			dpw.dismiss();
		}

		// Atualiza a hora
		tabCodigoGPS.atualizarDataHoraGravacao(ctx);
	}

	@Override
	public void gravarFotos(Long pIdOs, Long pIdItem, List<Foto> listFotos) throws Exception {

	}

	@Override
	public long getLastIDRecordInserted() {
		// Callers read the header's document number here after gravarDados; it is -1 if no header
		// was inserted.
		return this.numeDocu;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public GravacaoAbreMedicaoMaterialRodante createFromParcel(Parcel in) {
			return new GravacaoAbreMedicaoMaterialRodante(in);
		}

		public GravacaoAbreMedicaoMaterialRodante[] newArray(int size) {
			return new GravacaoAbreMedicaoMaterialRodante[size];
		}
	};

	private void readFromParcel(Parcel in) {

	}
}
