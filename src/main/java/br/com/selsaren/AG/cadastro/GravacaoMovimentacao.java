/*
 * Saves one form as a header row through DBMovimentacao plus up to four photos, all within a
 * single database transaction, then records the save time in the local configuration. The header
 * id returned by the insert becomes the parent of each DBFoto row and is kept for
 * getLastIDRecordInserted. gravarFotos follows the same transaction pattern to attach a later
 * photo list to an existing document through TelaFotoUtil. Each path reaches commitTransaction
 * only if no insert threw, and calls endTransaction in finally.
 */
package br.com.selsaren.AG.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBMovimentacao;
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

public class GravacaoMovimentacao implements Gravacao, GravacaoFoto {
    private Context ctx;
    /**
     * Set by gravarDados from the header insert. It holds -1 before the first save and after an
     * insert that returns -1.
     */
    private long numeDocu = -1;


    public GravacaoMovimentacao(Context ctx) {
        this.ctx = ctx;
    }


    private GravacaoMovimentacao(Parcel in) {
        readFromParcel(in);
    }


    public void gravarDados(FieldsFicha fieldsFicha, Location gps) throws Exception {
        // The dialog is closed in the finally block below, so it is dismissed on both the commit
        // path and the exception path.
        DialogWait dialog = new DialogWait(ctx, R.string.G_INFO_PROCESSANDO, R.string.G_INFO_GRAVANDO_DADOS);
        dialog.show();

        DBConnection conn = DBConnection.getInstance(new DBSqlDDL_AG());
        try {
            /**
             * *** INICIO TRANSAÇÃO ****
             */
            conn.startTransaction();

            DBMovimentacao dbMovimentacao = new DBMovimentacao(conn);

            // Kept in a variable because each photo reads its collector number from the COLETOR
            // entry of these same values.
            ContentValues insertValues = dbMovimentacao.getContentValues(ctx, fieldsFicha, gps);

            numeDocu = dbMovimentacao.inserir(insertValues);

            // Throwing on -1 keeps the commit from running, so the photo inserts never go ahead
            // without a header id to point at.
            if (numeDocu == -1) {
                throw new Exception(ctx.getString(R.string.G_E017));
            }

            if (fieldsFicha.getFotos() != null && !fieldsFicha.getFotos().isEmpty()) {

                DBFoto dbFoto = new DBFoto(conn, new ConfiguracaoOnlineAG());

                // Titles are numbered by saved photos, not by slot. With photos in slots 1 and 3,
                // the titles are 1º and 2º, and a failure on the second one reports [3].
                int ordemFoto = 1;

                for (int numeroFoto = 1; numeroFoto <= 4; numeroFoto++) {
                    Foto foto = fieldsFicha.getFoto(numeroFoto);

                    if (foto != null && foto.getFile() != null) {
                        try {
                            // A missing COLETOR value makes this unboxing throw, and the catch
                            // turns that into the same G_E031 message as a failed insert.
                            int numeroColetor = insertValues.getAsInteger("COLETOR");

                            foto.setTitulo("Foto [ " + ordemFoto + "º foto ]");
                            foto.setLegenda("Foto retirada pelo coletor " + numeroColetor);

                            // Type code 0 is passed here, while the elimination recorders in this
                            // package pass 1 and 3.
                            ContentValues values = dbFoto.getContentValues(
                                    numeroColetor
                                    , 0
                                    , numeDocu
                                    , 0L
                                    , foto);

                            dbFoto.inserir(values);

                            ordemFoto++;
                        } catch (Exception e) {
                            // Only the slot number is reported, and the caught exception itself is
                            // discarded.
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
            // Called on every path once the try block is entered, after the commit if it was
            // reached.
            conn.endTransaction();
            dialog.dismiss();
        }

        // Skipped whenever the transaction work threw, because the exception leaves the method
        // first.
        DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_AG());
        dbConfiguracao.atualizarDataHoraGravacao(ctx);
    }


    /**
     * idDocumento is the id handed to TelaFotoUtil as the parent, with 0L for the item. An empty
     * or null list returns at once, without touching the database.
     */
    @Override
    public void gravarFotos(Long idDocumento, Long idFicha, List<Foto> fotos) throws Exception {

        if (fotos == null || fotos.isEmpty()) {
            return;
        }

        DBConnection conn = DBConnection.getInstance(new DBSqlDDL_AG());
        ConfiguracaoOnlineAG configuracao = new ConfiguracaoOnlineAG();
        DBMovimentacao dbMovimentacao = new DBMovimentacao(conn);
        DBFoto dbFoto = new DBFoto(conn, configuracao);
        try {
            /**
             * *** INICIO TRANSAÇÃO ****
             */
            conn.startTransaction();

            DBConfiguracao dbConfiguracaoLocal = new DBConfiguracao(new DBSqlDDL_AG());

            // Collector number taken from the stored configuration. parseInt throws on a
            // non-numeric value, and the transaction is still ended in finally.
            int numeroColetor = Integer.parseInt(dbConfiguracaoLocal.getNumeroColetor());

            // Uses type code 0, the same code gravarDados writes, so photos added later match
            // those saved with the form.
            TelaFotoUtil.gravarFotos(ctx, numeroColetor, dbMovimentacao, dbFoto, 0, idDocumento, 0L, "DOCUMENTO", null, fotos);

            /**
             * *** FINALIZANDO TRANSAÇÃO ****
             */
            conn.commitTransaction();
        } finally {
            conn.endTransaction();
        }
    }


    @Override
    public long getLastIDRecordInserted() {
        return numeDocu;
    }


    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public GravacaoMovimentacao createFromParcel(Parcel in) {
            return new GravacaoMovimentacao(in);
        }

        public GravacaoMovimentacao[] newArray(int size) {
            return new GravacaoMovimentacao[size];
        }
    };


    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest, int flags) {

    }


    private void readFromParcel(Parcel in) {

    }
}
