/*
 * Shows a message on screen as a short-duration Toast.
 */
package br.com.selsaren.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Mensagens curtas na tela.
 */
public class ToastUtil
{
	public static void showShortInfo(Context context, String mensagem)
	{
		Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show();
	}
}
