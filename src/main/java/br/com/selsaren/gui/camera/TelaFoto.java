/*
 * Lists a form's photo slots, each with a button that launches the device camera to write a new
 * file in TelaFotoUtil's photo directory. The camera request code is the slot position plus 1, and
 * the file being written is kept in arquivoPendente, saved across recreation, so a result can be
 * matched to its slot. A successful capture with a non-empty file replaces the slot's file,
 * deleting the old one, and any other outcome deletes the new file. Each redraw also sets
 * RESULT_OK with the caller's extras and the current list, so leaving by the button or Back
 * returns the photos.
 */
package br.com.selsaren.gui.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import br.com.selsaren.AG.R;

/**
 * Tela de fotos de uma ficha: até quatro fotos, cada uma tirada pela câmera do aparelho
 * (MediaStore.ACTION_IMAGE_CAPTURE, gravando no arquivo indicado em EXTRA_OUTPUT). O resultado
 * (RESULT_OK) devolve "ID_FOTO", "ID_MARCACAO" e a lista "FOTOS", também ao voltar.
 * Iniciada por TelaFotoUtil.startActivityTelaFotoForResult.
 */
public class TelaFoto extends AppCompatActivity {

    private ArrayList<Foto> fotos;
    // arquivo que a câmera está gravando; o request code da câmera é a posição da foto + 1
    private String arquivoPendente;
    private LinearLayout layoutFotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_foto);
        setTitle(R.string.TITULO_TELA_FOTO);

        // On recreation the list and the pending path are restored, so a camera result arriving
        // afterwards still matches its slot.
        if (savedInstanceState == null) {
            fotos = TelaFotoUtil.completaListaFotos(getIntent().<Foto>getParcelableArrayListExtra("FOTOS"));
        } else {
            fotos = savedInstanceState.getParcelableArrayList("FOTOS");
            arquivoPendente = savedInstanceState.getString("ARQUIVO_PENDENTE");
        }

        layoutFotos = findViewById(R.id.layout_fotos);
        findViewById(R.id.bt_concluir_foto).setOnClickListener(v -> finish());
        atualizaTela();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("FOTOS", fotos);
        outState.putString("ARQUIVO_PENDENTE", arquivoPendente);
    }

    private void atualizaTela() {
        layoutFotos.removeAllViews();
        for (int posicao = 0; posicao < fotos.size(); posicao++) {
            Foto foto = fotos.get(posicao);
            View linha = getLayoutInflater().inflate(R.layout.item_tela_foto, layoutFotos, false);
            TextView tvFoto = linha.findViewById(R.id.tv_foto);
            ImageView ivFoto = linha.findViewById(R.id.iv_foto);

            // Slot numbers shown start at 1: position 0 replaces @NUMERO@ with "1".
            String descricao = getString(R.string.FOTO_NUMERO).replace("@NUMERO@", String.valueOf(posicao + 1));
            if (foto.getFile() != null) {
                tvFoto.setText(descricao + "\n" + foto.getNome());
                BitmapFactory.Options opcoes = new BitmapFactory.Options();
                // An inSampleSize of 8 decodes at one eighth of the width and height (1/64 of the
                // pixels), enough for a preview while keeping memory low.
                opcoes.inSampleSize = 8;
                ivFoto.setImageBitmap(BitmapFactory.decodeFile(foto.getFile().getPath(), opcoes));
            } else {
                tvFoto.setText(descricao + "\n" + getString(R.string.FOTO_VAZIA));
            }

            final int posicaoFoto = posicao;
            linha.findViewById(R.id.bt_tirar_foto).setOnClickListener(v -> tirarFoto(posicaoFoto));
            layoutFotos.addView(linha);
        }

        Intent resultado = new Intent();
        // All extras of the starting intent are copied, so the ids it brought go back unchanged
        // alongside the updated list.
        resultado.putExtras(getIntent());
        resultado.putParcelableArrayListExtra("FOTOS", fotos);
        setResult(RESULT_OK, resultado);
    }

    private void tirarFoto(int posicao) {
        // Example: position 0 gives FOTO_<current millis>_1.jpg, so each capture gets a new file
        // and the old one stays until replaced.
        File arquivo = new File(TelaFotoUtil.getDiretorioFotos(this),
                "FOTO_" + System.currentTimeMillis() + "_" + (posicao + 1) + ".jpg");
        arquivoPendente = arquivo.getPath();

        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared by the app; the flags let the camera app write through this URI.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", arquivo);
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(it, posicao + 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.FOTO_SEM_CAMERA, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only codes 1 to the number of slots with a pending file are handled here; everything
        // else goes to the superclass.
        if (requestCode >= 1 && requestCode <= fotos.size() && arquivoPendente != null) {
            File arquivo = new File(arquivoPendente);
            // The pending path is cleared before the result is checked, so it cannot be reused by
            // a later result.
            arquivoPendente = null;
            // The length check rejects an OK result from a camera that wrote nothing to the file.
            if (resultCode == RESULT_OK && arquivo.length() > 0) {
                Foto foto = fotos.get(requestCode - 1);
                if (foto.getFile() != null) {
                    // The slot's previous file is deleted before the slot points to the new one.
                    foto.getFile().delete();
                }
                foto.setNome(arquivo.getName());
                foto.setFile(arquivo);
                atualizaTela();
            } else {
                // A cancelled or empty capture leaves no leftover file in the photo directory.
                arquivo.delete();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
