/*
 * Manages the four photo slots of a form record. It builds padded slot lists and launches the
 * photo screen with request code 5, handing that screen's result to a GravacaoFoto. It rewrites
 * the FOTO rows and the FOTO_n columns of the form row, reloads saved photos as Foto objects that
 * point into the app's private "fotos" directory, and deletes files that no row names. Slot lists
 * passed to the screen and returned by loadFotos go through completaListaFotos, so they hold at
 * least four entries. The photo file name is the shared key between the FOTO table, the form
 * columns and the files on disk.
 */
package br.com.selsaren.gui.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import br.com.selsaren.ActivityPrincipal;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.GravacaoFoto;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Rotinas das fotos das fichas: a tela de fotos (request code 5), a gravação na tabela FOTO e nas
 * colunas FOTO_1..FOTO_4 da ficha, a transmissão e a limpeza dos arquivos.
 */
public class TelaFotoUtil {

    /**
     * Number of photo slots; it also fixes the column names FOTO_1 to FOTO_4 used by every loop
     * here.
     */
    public static final int QTD_FOTOS = 4;

    /**
     * Returns the "fotos" subfolder of the app's internal files directory and creates it on each
     * call; the mkdirs result is ignored, so an existing folder is fine.
     */
    public static File getDiretorioFotos(Context context) {
        File diretorio = new File(context.getFilesDir(), "fotos");
        diretorio.mkdirs();
        return diretorio;
    }

    /**
     * Lista de QTD_FOTOS espaços, com as fotos informadas nos primeiros.
     */
    public static ArrayList<Foto> createListaFotos(Activity activity, ConfiguracaoOnline configuracaoOnline, List<Foto> fotos) {
        return completaListaFotos(fotos);
    }

    /**
     * Copies the given photos and appends empty Foto objects until there are QTD_FOTOS; null input
     * gives four empty slots, and a longer list is kept whole, never truncated. E.g. two photos in
     * gives [f1, f2, empty, empty].
     */
    static ArrayList<Foto> completaListaFotos(List<Foto> fotos) {
        ArrayList<Foto> lista = new ArrayList<>();
        if (fotos != null) {
            lista.addAll(fotos);
        }
        while (lista.size() < QTD_FOTOS) {
            lista.add(new Foto());
        }
        return lista;
    }

    /**
     * The ids travel as the extras "ID_FOTO" and "ID_MARCACAO" and are read back from the result
     * intent, so onActivityResultTelaFoto can save without any state here; the caller must route
     * request code 5 to it.
     */
    public static void startActivityTelaFotoForResult(Activity activity, Long idFoto, Long idMarcacao, FieldsFicha fieldsFicha, List<Foto> fotos) {
        Intent it = new Intent(activity, TelaFoto.class);
        it.putExtra("ID_FOTO", (long) idFoto);
        it.putExtra("ID_MARCACAO", (long) idMarcacao);
        it.putParcelableArrayListExtra("FOTOS", completaListaFotos(fotos));
        activity.startActivityForResult(it, 5);
    }

    /**
     * A null result intent saves nothing. Any exception from the save is shown as a long toast
     * with its message instead of propagating.
     */
    public static void onActivityResultTelaFoto(Activity activity, Intent data, GravacaoFoto gravacaoFoto) {
        if (data == null) {
            return;
        }
        ArrayList<Foto> fotos = data.getParcelableArrayListExtra("FOTOS");
        try {
            gravacaoFoto.gravarFotos(data.getLongExtra("ID_FOTO", 0), data.getLongExtra("ID_MARCACAO", 0), fotos);
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Counts only slots whose file exists on disk; e.g. [file present, empty Foto, missing file,
     * null] gives 1.
     */
    public static int getQtdFotoRegistrada(List<Foto> fotos) {
        int qtd = 0;
        if (fotos != null) {
            for (Foto foto : fotos) {
                if (foto != null && foto.getFile() != null && foto.getFile().exists()) {
                    qtd++;
                }
            }
        }
        return qtd;
    }

    /**
     * Deletes the file of every slot that has one; null entries and empty slots are skipped, and
     * delete results are ignored.
     */
    public static void excluirFileFotos(List<Foto> fotos) {
        if (fotos == null) {
            return;
        }
        for (Foto foto : fotos) {
            if (foto != null && foto.getFile() != null) {
                foto.getFile().delete();
            }
        }
    }

    /**
     * Substitui as linhas da FOTO de tipoFoto/documento/item pelas fotos tiradas e grava os nomes
     * nas colunas FOTO_1..FOTO_4 da linha da ficha. Roda dentro da transação de quem chama.
     */
    public static void gravarFotos(Context context, int coletor, DBTab tabela, DBFoto dbFoto, int tipoFoto,
                                   long documento, long item, String campoDocumento, String campoItem,
                                   List<Foto> fotos) throws Exception {
        // Removing every FOTO row for this type, document and item first makes the save a full
        // replace, so slots emptied on screen also disappear from FOTO.
        dbFoto.excluir(DBFoto.FLD_TIPO + " = ? AND " + DBFoto.FLD_DOCUMENTO + " = ? AND " + DBFoto.FLD_ITEM + " = ?",
                new String[]{String.valueOf(tipoFoto), String.valueOf(documento), String.valueOf(item)});

        ContentValues valoresFicha = new ContentValues();
        // ordemFoto counts only filled slots, so titles stay consecutive: filled slots 1 and 3 get
        // "1º foto" and "2º foto", while their names still go to FOTO_1 and FOTO_3.
        int ordemFoto = 1;
        for (int numeroFoto = 1; numeroFoto <= QTD_FOTOS; numeroFoto++) {
            // Positions beyond a short list, or any position of a null list, are treated as empty
            // slots.
            Foto foto = (fotos != null && fotos.size() >= numeroFoto) ? fotos.get(numeroFoto - 1) : null;
            if (foto != null && foto.getFile() != null) {
                foto.setTitulo("Foto [ " + ordemFoto + "º foto ]");
                foto.setLegenda("Foto retirada pelo coletor " + coletor);
                // An insert returning -1 aborts with the slot number as the message; the caller's
                // transaction decides whether the delete above is undone.
                if (dbFoto.inserir(dbFoto.getContentValues(coletor, tipoFoto, documento, item, foto)) == -1) {
                    throw new Exception("FOTO [" + numeroFoto + "]");
                }
                valoresFicha.put("FOTO_" + numeroFoto, foto.getNome());
                ordemFoto++;
            } else {
                // Empty slots write NULL, so a name stored earlier in that column is cleared.
                valoresFicha.putNull("FOTO_" + numeroFoto);
            }
        }

        // With no item column the update hits every row of the document; otherwise only the row
        // matching both document and item.
        if (campoItem == null) {
            tabela.atualizar(valoresFicha, campoDocumento + " = ?", new String[]{String.valueOf(documento)});
        } else {
            tabela.atualizar(valoresFicha, campoDocumento + " = ? AND " + campoItem + " = ?",
                    new String[]{String.valueOf(documento), String.valueOf(item)});
        }
    }

    /**
     * Fotos gravadas na FOTO para tipoFoto/documento/item, na ordem em que foram gravadas.
     */
    public static ArrayList<Foto> loadFotos(Context context, long documento, long item, int tipoFoto, ConfiguracaoOnline configuracaoOnline) {
        ArrayList<Foto> fotos = new ArrayList<>();
        Cursor cursor = new DBFoto(configuracaoOnline).consultar(
                DBFoto.FLD_TIPO + " = ? AND " + DBFoto.FLD_DOCUMENTO + " = ? AND " + DBFoto.FLD_ITEM + " = ?",
                new String[]{String.valueOf(tipoFoto), String.valueOf(documento), String.valueOf(item)});
        try {
            // Each row's name is resolved against the photos directory; the file may be gone, so
            // callers must check exists().
            while (cursor.moveToNext()) {
                Foto foto = new Foto();
                foto.setNome(cursor.getString(cursor.getColumnIndex(DBFoto.FLD_NOME)));
                foto.setFile(new File(getDiretorioFotos(context), foto.getNome()));
                foto.setTitulo(cursor.getString(cursor.getColumnIndex(DBFoto.FLD_TITULO)));
                foto.setLegenda(cursor.getString(cursor.getColumnIndex(DBFoto.FLD_LEGENDA)));
                fotos.add(foto);
            }
        } finally {
            cursor.close();
        }
        // Pads to four slots so the result can go straight back to the photo screen.
        return completaListaFotos(fotos);
    }

    /**
     * Apaga os arquivos do diretório de fotos que nenhuma coluna FOTO_1..FOTO_4 das tabelas nem
     * a coluna NOME da FOTO citam.
     */
    public static void excluirFileFotosSemLink(ConfiguracaoOnline configuracaoOnline, DBTab[] tabelas) {
        // Collects every name still referenced, from all FOTO_n columns of every given table and
        // from FOTO.NOME; anything else in the directory is deleted.
        HashSet<String> nomes = new HashSet<>();
        for (DBTab tabela : tabelas) {
            Cursor cursor = tabela.consultar(null, null);
            try {
                while (cursor.moveToNext()) {
                    for (int numeroFoto = 1; numeroFoto <= QTD_FOTOS; numeroFoto++) {
                        // A table without a given FOTO_n column yields index -1 and is skipped for
                        // that column.
                        int coluna = cursor.getColumnIndex("FOTO_" + numeroFoto);
                        if (coluna >= 0 && !cursor.isNull(coluna)) {
                            nomes.add(cursor.getString(coluna));
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }

        Cursor cursor = new DBFoto(configuracaoOnline).consultar(null, null);
        try {
            while (cursor.moveToNext()) {
                nomes.add(cursor.getString(cursor.getColumnIndex(DBFoto.FLD_NOME)));
            }
        } finally {
            cursor.close();
        }

        // Uses the static ActivityPrincipal.contexto to locate the directory; listFiles gives null
        // when the folder cannot be listed, and then nothing is deleted.
        File[] arquivos = getDiretorioFotos(ActivityPrincipal.contexto).listFiles();
        if (arquivos != null) {
            for (File arquivo : arquivos) {
                if (!nomes.contains(arquivo.getName())) {
                    arquivo.delete();
                }
            }
        }
    }

    /**
     * Bloco de fotos da ficha transmitida: as colunas FOTO_1..FOTO_4 da linha do cursor.
     */
    public static void recuperaEstruturaFichaTransmissaoFotoV2(Vector<Object> registro, ConfiguracaoOnline configuracaoOnline, Cursor cursor) {
        // Appends exactly four strings in slot order, with "" for empty slots, so the receiver
        // gets fixed positions.
        for (int numeroFoto = 1; numeroFoto <= QTD_FOTOS; numeroFoto++) {
            String nomeFoto = cursor.getString(cursor.getColumnIndex("FOTO_" + numeroFoto));
            registro.addElement(nomeFoto == null ? "" : nomeFoto);
        }
    }

    /**
     * Uma foto no registro transmitido: o nome do arquivo (enviado à parte pela FOTO), ou "" sem foto.
     */
    public static void recuperaRegistroFotoTransmissaoV2(DBFoto dbFoto, Vector<Object> registro, String nomeFoto) {
        // A null name is sent as "".
        registro.addElement(nomeFoto == null ? "" : nomeFoto);
    }
}
