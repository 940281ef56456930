package br.com.selsaren.util;

import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Exibicao de ponta a ponta: a janela desenha atras das barras do sistema e o conteudo recebe
 * o espaco delas como margem interna.
 */
public class EdgeToEdgeUtil {

    public static void setDecorFitsSystemWindows(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    public static void applyEdgeToEdge(View raiz, View conteudo) {
        ViewCompat.setOnApplyWindowInsetsListener(raiz, (view, insets) -> {
            Insets barras = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            conteudo.setPadding(barras.left, barras.top, barras.right, barras.bottom);
            return insets;
        });
    }
}
