/*
 * Builds a SpannableString in which every occurrence of each given word is painted in one color,
 * ready to show in a text view.
 */
package br.com.selsaren.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Utilitarios de texto.
 */
public class StringUtil
{
	/**
	 * O texto com cada ocorrencia das palavras pintada na cor informada.
	 */
	public static CharSequence setCorString(String texto, String[] palavras, int cor)
	{
		if (texto == null)
			return "";
		SpannableString resultado = new SpannableString(texto);
		if (palavras == null)
			return resultado;
		for (String palavra : palavras)
		{
			if (palavra == null || palavra.isEmpty())
				continue;
			int inicio = texto.indexOf(palavra);
			while (inicio >= 0)
			{
				resultado.setSpan(new ForegroundColorSpan(cor), inicio, inicio + palavra.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after the end of the match, so overlaps are skipped: "aa" in
				// "aaa" marks only characters 0 to 2.
				inicio = texto.indexOf(palavra, inicio + palavra.length());
			}
		}
		return resultado;
	}
}
