package br.com.selsaren.database;

import android.content.Context;

import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.DadosFotoConsulta;

/**
 * Consulta de fichas com itens (lotes): acrescenta o menu e as fotos de cada item.
 */
public interface DBConsultaComItens extends DBConsulta
{
	int getMenuConsultaItem();

	DadosFotoConsulta getDadosFotoConsultaItem(Context context, DadosConsulta dados);
}
