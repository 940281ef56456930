package br.com.selsaren.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import br.com.selsaren.AG.R;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.gui.dialogs.DialogAlerta;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Funcoes utilitarias do framework usadas pelas telas e classes de banco.
 */
public class Global {

    /**
     * Completa valor com preenchimento ate tamanho caracteres: lado 0 completa a esquerda,
     * qualquer outro a direita. Um valor ja do tamanho, ou maior, volta como esta.
     */
    public static String formatString(String valor, String preenchimento, int tamanho, int lado) {
        StringBuilder sb = new StringBuilder(valor == null ? "" : valor);
        while (sb.length() < tamanho) {
            if (lado == 0)
                sb.insert(0, preenchimento);
            else
                sb.append(preenchimento);
        }
        return sb.toString();
    }

    public static ArrayList<Integer> configuraArrayList(Integer... valores) {
        return new ArrayList<>(Arrays.asList(valores));
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        return rede != null && rede.isConnected();
    }

    public static void exibeMensagemToast(Context context, String mensagem) {
        Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();
    }

    /**
     * Controle de data e hora: o relogio do aparelho nao pode estar antes da data e hora da ultima
     * gravacao de ficha (CONFIGURACAO_SERVIDOR.DATA_CONTROLE_GRAVA / HORA_CONTROLE_GRAVA). Quando
     * esta, avisa o usuario e devolve false.
     */
    public static boolean validaDataHoraApontamento(Activity activity, DBConfiguracao dbConfiguracao) {
        DadosConfiguracao dadosConfiguracao = dbConfiguracao.getConfiguracao();
        if (dadosConfiguracao == null)
            return true;

        String dataGravacao = dadosConfiguracao.getDataControleGrava();
        String horaGravacao = dadosConfiguracao.getHoraControleGrava();

        if (dataGravacao == null || dataGravacao.trim().isEmpty() || horaGravacao == null || horaGravacao.trim().isEmpty())
            return true;

        if (DataHora.comparaDataHora(dataGravacao, horaGravacao, DataHora.getDataAtual(), DataHora.getHoraAtual(false)) == 1) {
            new DialogAlerta(activity, activity.getString(R.string.G_A000),
                    activity.getString(R.string.ERRO_DATA_HORA_APARELHO).replace("@DATA_HORA@", dataGravacao + " " + horaGravacao), null);
            return false;
        }

        return true;
    }
}
