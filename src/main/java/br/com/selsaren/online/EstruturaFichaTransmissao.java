package br.com.selsaren.online;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Registros de um tipo de ficha a transmitir. Cada registro guarda o identificador da ficha (tipo
 * do registro, ex.: "1" eliminacao, "500" foto), o identificador do registro (DOCUMENTO, ID ou
 * NOME, o valor usado em atualizaStatusEnvio) e os campos na ordem em que sao enviados.
 */
public class EstruturaFichaTransmissao {

	private final ArrayList<String> idFichas = new ArrayList<String>();
	private final ArrayList<String> idRegistros = new ArrayList<String>();
	private final ArrayList<Vector<?>> registros = new ArrayList<Vector<?>>();

	public EstruturaFichaTransmissao() {
	}

	public void addRegistro(String idFicha, String idRegistro, Vector<?> registro) {
		idFichas.add(idFicha);
		idRegistros.add(idRegistro);
		registros.add(registro);
	}

	public int getQuantidadeRegistros() {
		return registros.size();
	}

	public String getIdFicha(int posicao) {
		return idFichas.get(posicao);
	}

	public String getIdRegistro(int posicao) {
		return idRegistros.get(posicao);
	}

	public Vector<?> getRegistro(int posicao) {
		return registros.get(posicao);
	}
}
