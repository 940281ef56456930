/*
 * Saves a sub-component movement record together with up to four photos in one database
 * transaction, and can later attach a list of photos to an existing record. gravarDados inserts
 * the record and keeps its returned document number in numeDocu. It uses that number as the key
 * for each photo row, commits, and then stores the save time. getLastIDRecordInserted hands the
 * number back to the caller afterwards. gravarFotos runs its own transaction and passes the photo
 * inserts to TelaFotoUtil, while the Parcelable members carry no fields.
 */
package br.com.selsaren.AG.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.database.DBSubCompMovimentacao;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.cadastro.GravacaoFoto;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.dialogs.DialogWait;

import java.util.List;

public class GravacaoSubCompMovimentacao implements Gravacao, GravacaoFoto {
    private Context ctx;
    /**
     * Document number of the last record inserted by gravarDados; it stays -1 until an insert
     * succeeds.
     */
    private long numeDocu = -1;

    public GravacaoSubCompMovimentacao(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void gravarDados(FieldsFicha fieldsFicha, Location location) throws Exception {
        // Inicia dialog
        DialogWait dialogWait = new DialogWait(this.ctx, R.string.G_INFO_PROCESSANDO, R.string.G_INFO_GRAVANDO_DADOS);
        // The wait dialog is dismissed in the finally block, so it closes whether the save
        // succeeds or throws.
        dialogWait.show();

        DBConnection connection = DBConnection.getInstance(new DBSqlDDL_AG());

        try {
            connection.startTransaction();

            DBSubCompMovimentacao dbSubCompMovimentacao = new DBSubCompMovimentacao(connection);
            ContentValues values = dbSubCompMovimentacao.getContentValues(this.ctx, fieldsFicha, location);
            // A return of -1 from inserir is treated as a failed insert and aborts the whole
            // transaction before any photo is written.
            this.numeDocu = dbSubCompMovimentacao.inserir(values);

            if (this.numeDocu == -1) {
                throw new Exception(ctx.getString(R.string.G_E017));
            }

            // Grava as fotos da ficha caso existam
            if (fieldsFicha.getFotos() != null && !fieldsFicha.getFotos().isEmpty()) {
                DBFoto dbFoto = new DBFoto(connection, new ConfiguracaoOnlineAG());
                int nFoto = 1;
                // Slots 1 to 4 are read by index, while nFoto advances only for slots holding a
                // file, so photos in slots 1 and 3 get titles numbered 1 and 2.
                for (int i = 1; i <= 4; i++) {
                    Foto foto = fieldsFicha.getFoto(i);
                    if (foto != null && foto.getFile() != null) {
                        try {
                            // getAsInteger gives null when COLETOR is absent or not convertible,
                            // and unboxing it into int then throws; like any insert error, this is
                            // rethrown as the photo error tagged with the slot index i.
                            int coletor = values.getAsInteger("COLETOR");
                            foto.setTitulo("Foto [ " + nFoto + "º foto ]");
                            foto.setLegenda("Foto retirada pelo coletor " + coletor);
                            ContentValues valueFoto = dbFoto.getContentValues(coletor, 5, this.numeDocu, 0L, foto);
                            dbFoto.inserir(valueFoto);
                            nFoto++;
                        } catch (Exception e) {
                            throw new Exception(ctx.getString(R.string.G_E031) + " [" + i + "]");
                        }
                    }
                }
            }

            // Reached only when the record and every present photo were inserted; any exception
            // skips the commit and goes straight to endTransaction.
            connection.commitTransaction();
        } finally {
            connection.endTransaction();
            dialogWait.dismiss();
        }

        // Grava data / hora da gravação
        DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_AG());
        // Runs after the transaction block and only when no exception escaped it, so a failed save
        // leaves the stored save time unchanged.
        dbConfiguracao.atualizarDataHoraGravacao(this.ctx);
    }

    @Override
    public void gravarFotos(Long numeSequencial, Long numeAparelho, List<Foto> listaFotos) throws Exception {
        // With nothing to attach, it returns before opening a transaction.
        if (listaFotos == null || listaFotos.isEmpty()) {
            return;
        }

        DBConnection connection = DBConnection.getInstance(new DBSqlDDL_AG());
        ConfiguracaoOnlineAG configuracaoOnline = new ConfiguracaoOnlineAG();
        DBSubCompMovimentacao dbSubCompMovimentacao = new DBSubCompMovimentacao(connection);
        DBFoto dbFoto = new DBFoto(connection, configuracaoOnline);

        try {
            connection.startTransaction();

            DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_AG());
            // The collector number is read from configuration as text; a non-numeric value makes
            // parseInt throw, and the finally block then ends the transaction without committing.
            int coletor = Integer.parseInt(dbConfiguracao.getNumeroColetor());

            // The photos are keyed by numeSequencial and use the same constant 5 that gravarDados
            // passes for its photos.
            TelaFotoUtil.gravarFotos(this.ctx, coletor, dbSubCompMovimentacao, dbFoto, 5, numeSequencial,
                    0L, "DOCUMENTO", null, listaFotos);

            connection.commitTransaction();
        } finally {
            connection.endTransaction();
        }
    }

    @Override
    public long getLastIDRecordInserted() {
        return this.numeDocu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, so an instance rebuilt through CREATOR has a null context and numeDocu
     * of -1.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    private GravacaoSubCompMovimentacao(Parcel parcel) {
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public GravacaoSubCompMovimentacao createFromParcel(Parcel parcel) {
            return new GravacaoSubCompMovimentacao(parcel);
        }

        @Override
        public GravacaoSubCompMovimentacao[] newArray(int size) {
            return new GravacaoSubCompMovimentacao[size];
        }
    };
}
