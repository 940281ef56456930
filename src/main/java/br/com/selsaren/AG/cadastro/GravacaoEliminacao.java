/*
 * Saves one form as a header row plus up to four attached photos in a single database transaction,
 * then updates the last-save time in the local configuration. gravarDados inserts the header
 * through DBEliminacao and uses the generated id as the parent of each DBFoto row. That id stays
 * in numeDocu for getLastIDRecordInserted. gravarFotos attaches a later list of photos to an
 * existing record through TelaFotoUtil, under its own transaction. Both paths commit only after
 * every insert returned, and end the transaction in a finally block.
 */
package br.com.selsaren.AG.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBEliminacao;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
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

public class GravacaoEliminacao implements Gravacao, GravacaoFoto {

    private Context	ctx;
    /**
     * Id of the header row from the last gravarDados call. It is -1 until a save runs, and -1
     * again when inserir returns -1.
     */
    private long	numeDocu	= -1;


    public GravacaoEliminacao(Context ctx) {
        this.ctx = ctx;
    }


    private GravacaoEliminacao(Parcel in) {
        readFromParcel(in);
    }


    public void gravarDados(FieldsFicha fichaCampos, Location gps) throws Exception {
        // The wait dialog is shown before any database work and dismissed in the finally block, so
        // it closes whether the save commits or throws.
        DialogWait dialog = new DialogWait(ctx, R.string.G_INFO_PROCESSANDO, R.string.G_INFO_GRAVANDO_DADOS);
        dialog.show();

        DBConnection conn = DBConnection.getInstance(new DBSqlDDL_AG());
        try {
            /**
             * *** INICIO TRANSAÇÃO ****
             */
            conn.startTransaction();

            DBEliminacao dbEliminacao = new DBEliminacao(conn);

            // The values map is kept because the photo loop below reads the collector number from
            // its COLETOR entry.
            ContentValues insertValues = dbEliminacao.getContentValues(ctx, fichaCampos, gps);

            numeDocu = dbEliminacao.inserir(insertValues);

            // A -1 id means the header row was not written. Throwing here skips the commit, so no
            // photo is inserted for a header that is missing.
            if (numeDocu == -1) {
                throw new Exception(ctx.getString(R.string.G_E017));
            }

            if (fichaCampos.getFotos() != null && !fichaCampos.getFotos().isEmpty()) {

                DBFoto dbFoto = new DBFoto(conn, new ConfiguracaoOnlineAG());

                // ordemFoto counts only the photos actually saved, while numeroFoto walks the
                // fixed slots 1 to 4. With photos in slots 2 and 4 the titles read 1º and 2º, but
                // a failure on the second photo is reported as slot [4].
                int ordemFoto = 1;

                for (int numeroFoto = 1; numeroFoto <= 4; numeroFoto++) {
                    Foto foto = fichaCampos.getFoto(numeroFoto);

                    if (foto != null && foto.getFile() != null) {
                        try {
                            // Unboxing into int throws if COLETOR is absent from the map. That
                            // exception lands in the catch below like any other photo failure.
                            int numeroColetor = insertValues.getAsInteger("COLETOR");

                            foto.setTitulo("Foto [ " + ordemFoto + "º foto ]");
                            foto.setLegenda("Foto retirada pelo coletor " + numeroColetor);

                            ContentValues values = dbFoto.getContentValues(
                                    numeroColetor
                                    , 1
                                    , numeDocu
                                    , 0L
                                    , foto);

                            dbFoto.inserir(values);

                            ordemFoto++;
                        } catch (Exception e) {
                            // The original exception is replaced by a message carrying the slot
                            // number, so its type and stack trace are not passed on.
                            throw new Exception(ctx.getString(R.string.G_E031) + " [" + numeroFoto + "]");
                        }
                    }
                }
            }

            /**
             * *** FINALIZANDO TRANSAÇÃO ****
             */
            conn.commitTransaction();
        } finally {
            // Runs after commitTransaction on success and also when any step threw, so every
            // startTransaction here is matched.
            conn.endTransaction();
            dialog.dismiss();
        }

        // Reached only when the transaction committed. Any exception above propagates before the
        // save time is updated.
        DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_AG());
        dbConfiguracao.atualizarDataHoraGravacao(ctx);
    }


    @Override
    public long getLastIDRecordInserted() {
        return numeDocu;
    }


    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public GravacaoEliminacao createFromParcel(Parcel in) {
            return new GravacaoEliminacao(in);
        }

        public GravacaoEliminacao[] newArray(int size) {
            return new GravacaoEliminacao[size];
        }
    };


    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest, int flags) {

    }


    private void readFromParcel(Parcel in) {

    }


    /**
     * idFicha is passed to TelaFotoUtil as the parent record id, with 0L as the item id. A null or
     * empty list returns before any connection or transaction is opened.
     */
    @Override
    public void gravarFotos(Long idFicha, Long numeDocu, List<Foto> fotos) throws Exception {

        if (fotos == null || fotos.isEmpty()) {
            return;
        }

        DBConnection conn = DBConnection.getInstance(new DBSqlDDL_AG());
        ConfiguracaoOnlineAG configuracao = new ConfiguracaoOnlineAG();
        DBEliminacao dbEliminacao = new DBEliminacao(conn);
        DBFoto dbFoto = new DBFoto(conn, configuracao);
        try {
            /**
             * *** INICIO TRANSAÇÃO ****
             */
            conn.startTransaction();

            DBConfiguracao dbConfiguracaoLocal = new DBConfiguracao(new DBSqlDDL_AG());

            // Here the collector number comes from the local configuration, not from a values map.
            // A non-numeric value makes parseInt throw, and the finally block still ends the
            // transaction.
            int numeroColetor = Integer.parseInt(dbConfiguracaoLocal.getNumeroColetor());

            // Type code 1 matches the code gravarDados writes into its DBFoto rows, so photos
            // saved by either path carry the same code.
            TelaFotoUtil.gravarFotos(ctx, numeroColetor, dbEliminacao, dbFoto, 1, idFicha, 0L, "DOCUMENTO", null, fotos);

            /**
             * *** FINALIZANDO TRANSAÇÃO ****
             */
            conn.commitTransaction();
        } finally {
            conn.endTransaction();
        }

    }

}
