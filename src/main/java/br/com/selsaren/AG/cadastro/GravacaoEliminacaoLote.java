/*
 * Saves a batch form as one header row and a list of item rows, each item optionally carrying its
 * own photos, all in one database transaction. gravarDados inserts the header through
 * DBEliminacaoLote, keeps its id in numeDocu, and passes that id, the header values and the item
 * maps to gravarItem. gravarItem takes each item's photo list out of a JSON entry in the item map,
 * inserts the item, then saves the photos against both the header id and the new item id. The
 * last-save time is updated only after the commit.
 */
package br.com.selsaren.AG.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBEliminacaoLote;
import br.com.selsaren.AG.database.DBEliminacaoLoteItem;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFotoUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

@SuppressWarnings("unchecked")
public class GravacaoEliminacaoLote implements Gravacao {
    private Context ctx;
    /**
     * Header id from the last gravarDados call. It is -1 before any save or when the header insert
     * returns -1.
     */
    private long numeDocu = -1;


    public GravacaoEliminacaoLote(Context ctx) {
        this.ctx = ctx;
    }


    private GravacaoEliminacaoLote(Parcel in) {
        readFromParcel(in);
    }


    public void gravarDados(FieldsFicha fieldsFicha, Location gps) throws Exception {

        // The database helpers are built before the transaction starts and share this one
        // connection, so the header, item and photo inserts fall under the same startTransaction
        // and commit.
        DBConnection conn = DBConnection.getInstance(new DBSqlDDL_AG());

        DBEliminacaoLote dbEliminacaoLote = new DBEliminacaoLote(conn);
        DBEliminacaoLoteItem dbEliminacaoLoteItem = new DBEliminacaoLoteItem(conn);

        DBFoto dbFoto = new DBFoto(conn, new ConfiguracaoOnlineAG());


        try {
            /**
             * *** INICIO TRANSAÇÃO ****
             */
            conn.startTransaction();

            ContentValues
                    contentValues = dbEliminacaoLote.getContentValues(ctx, fieldsFicha, gps);

            numeDocu = dbEliminacaoLote.inserir(contentValues);

            // The message names the header part, so a failure here can be told apart from an item
            // failure, which gravarItem reports with G_FICHA_ITEM.
            if (numeDocu == -1) {
                throw new Exception(ctx.getString(R.string.G_E017) + " [" + ctx.getString(R.string.G_FICHA_CABECALHO) + "]");
            }

            ArrayList<Hashtable<String, String>>
                    arrayListItem = fieldsFicha.getArrayListItem(100);

            // Rewrapping keeps only the message of whatever gravarItem threw, including parse and
            // Gson errors. The original type and stack trace are dropped, and the commit below is
            // skipped.
            try {
                gravarItem(numeDocu, dbEliminacaoLoteItem, dbFoto, contentValues, arrayListItem);
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            }

            /**
             * *** FINALIZANDO TRANSAÇÃO ****
             */
            conn.commitTransaction();
        } finally {
            conn.endTransaction();
        }

        // Not reached when any step above threw, so a failed batch leaves the last-save time
        // unchanged.
        DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_AG());
        dbConfiguracao.atualizarDataHoraGravacao(ctx);
    }


    public long getLastIDRecordInserted() {
        return numeDocu;
    }


    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public GravacaoEliminacaoLote createFromParcel(Parcel in) {
            return new GravacaoEliminacaoLote(in);
        }

        public GravacaoEliminacaoLote[] newArray(int size) {
            return new GravacaoEliminacaoLote[size];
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
     * Inserts the items in list order, and the first failure throws and stops the loop, so later
     * items are never written. An empty list inserts nothing, and the caller still commits the
     * header alone.
     */
    private void gravarItem(
            long numeDocu,
            DBEliminacaoLoteItem dbEliminacaoLoteItem,
            DBFoto dbFoto,
            ContentValues values,
            ArrayList<Hashtable<String, String>> arrayListItem) throws Exception {

        DBConfiguracao dbConfiguracaoLocal = new DBConfiguracao(new DBSqlDDL_AG());

        // Read once per batch, before the loop. parseInt throws if the configured collector is not
        // numeric, and that happens before any item is inserted.
        int numeroColetor = Integer.parseInt(dbConfiguracaoLocal.getNumeroColetor());

        if (!arrayListItem.isEmpty()) {

            for (int position = 0; position < arrayListItem.size(); position++) {
                Hashtable<String, String>
                        hashtableItem = arrayListItem.get(position);

                List imagens = null;
                // Chave que guarda, em JSON, as fotos do item
                String key = String.valueOf(8357);
                String tempLoteItensJson = null;

                // When the photo entry is present, its JSON is parsed into a list of Foto and
                // removed from the map, so the values built for the item insert do not include it.
                if (hashtableItem.containsKey(key)) {
                    Type imagemListType = new TypeToken<ArrayList<Foto>>() {
                    }.getType();
                    tempLoteItensJson = hashtableItem.get(key);
                    // Malformed JSON makes Gson throw here, which aborts the whole batch through
                    // the caller's catch.
                    imagens = new Gson().fromJson(tempLoteItensJson, imagemListType);
                    hashtableItem.remove(key);
                }

                long idLoteItem
                        = dbEliminacaoLoteItem.inserir(dbEliminacaoLoteItem.getContentValues(numeDocu, values, hashtableItem));

                // The JSON goes back into the item map right after the insert, so a rolled-back
                // batch keeps every item's photos.
                if (tempLoteItensJson != null) {
                    hashtableItem.put(key, tempLoteItensJson);
                }

                // This check comes after the JSON is put back, so a -1 result still leaves the map
                // holding its photo entry when the exception is thrown.
                if (idLoteItem == -1) {
                    throw new Exception(ctx.getString(R.string.G_FICHA_ITEM));
                }

                // Gravando as imagens dos itens se houver
                if (imagens != null && !imagens.isEmpty()) {
                    try {
                        // The document-level calls pass 0L and null. This call instead passes the
                        // new item id and "ID", together with type code 2 and the header id.
                        TelaFotoUtil.gravarFotos(ctx, numeroColetor, dbEliminacaoLoteItem, dbFoto, 2, numeDocu, idLoteItem, "DOCUMENTO", "ID", imagens);
                    } catch (Exception e) {
                        // Only the message survives. The catch in gravarDados then wraps it a
                        // second time in the same way.
                        throw new Exception(e.getMessage());
                    }
                }

            }
        }
    }
}
