package br.com.selsaren.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Datas e horas como texto: data "dd/MM/yyyy", hora "HH:mm" (ou "HH:mm:ss"). Uma instancia guarda
 * um par data e hora.
 */
public class DataHora
{
	public static final String FORMATO_DATA          = "dd/MM/yyyy";
	public static final String FORMATO_HORA          = "HH:mm";
	public static final String FORMATO_HORA_SEGUNDOS = "HH:mm:ss";

	public String data;
	public String hora;

	private DataHora(String data, String hora)
	{
		this.data = data;
		this.hora = hora;
	}

	public static String getDataAtual()
	{
		return new SimpleDateFormat(FORMATO_DATA, Locale.US).format(new Date());
	}

	public static String getHoraAtual(boolean comSegundos)
	{
		return new SimpleDateFormat(comSegundos ? FORMATO_HORA_SEGUNDOS : FORMATO_HORA, Locale.US).format(new Date());
	}

	/**
	 * Data e hora somadas de minutos. Ex.: 31/12/2023 23:59 + 1 = 01/01/2024 00:00.
	 */
	public static DataHora adicionaMinutoInDataHora(String data, String hora, int minutos)
	{
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(getDataHora(data, hora));
		calendario.add(Calendar.MINUTE, minutos);
		Date resultado = calendario.getTime();
		return new DataHora(new SimpleDateFormat(FORMATO_DATA, Locale.US).format(resultado),
				new SimpleDateFormat(FORMATO_HORA, Locale.US).format(resultado));
	}

	/**
	 * 1 quando data1/hora1 e posterior a data2/hora2, 2 quando e anterior, 0 quando sao iguais.
	 */
	public static int comparaDataHora(String data1, String hora1, String data2, String hora2)
	{
		int comparacao = getDataHora(data1, hora1).compareTo(getDataHora(data2, hora2));
		if (comparacao > 0)
			return 1;
		if (comparacao < 0)
			return 2;
		return 0;
	}

	/**
	 * Quantidade de dias de data2 ate data1 (negativa quando data1 e anterior).
	 */
	public static int diferencaEntreDatas(String data1, String data2)
	{
		long diferenca = getDataHora(data1, "00:00").getTime() - getDataHora(data2, "00:00").getTime();
		return (int) Math.round(diferenca / (double) TimeUnit.DAYS.toMillis(1));
	}

	/**
	 * A data (dd/MM/yyyy ou yyyy-MM-dd) no formato pedido; a propria data quando nao e reconhecida.
	 */
	public static String formataData(String data, String formato)
	{
		Date dataConvertida = converteData(data);
		if (dataConvertida == null)
			return data;
		return new SimpleDateFormat(formato, Locale.US).format(dataConvertida);
	}

	private static Date converteData(String data)
	{
		if (data == null)
			return null;
		String[] formatos = {FORMATO_DATA, "yyyy-MM-dd"};
		for (String formato : formatos)
		{
			SimpleDateFormat formatador = new SimpleDateFormat(formato, Locale.US);
			formatador.setLenient(false);
			try
			{
				return formatador.parse(data.trim());
			}
			catch (ParseException e)
			{
				// tenta o proximo formato
			}
		}
		return null;
	}

	private static Date getDataHora(String data, String hora)
	{
		Date dia = converteData(data);
		if (dia == null)
			dia = new Date(0);
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(dia);
		if (hora != null)
		{
			String[] partes = hora.trim().split(":");
			try
			{
				calendario.set(Calendar.HOUR_OF_DAY, Integer.parseInt(partes[0]));
				if (partes.length > 1)
					calendario.set(Calendar.MINUTE, Integer.parseInt(partes[1]));
				if (partes.length > 2)
					calendario.set(Calendar.SECOND, Integer.parseInt(partes[2]));
			}
			catch (NumberFormatException e)
			{
				// hora invalida: fica o inicio do dia
			}
		}
		return calendario.getTime();
	}
}
