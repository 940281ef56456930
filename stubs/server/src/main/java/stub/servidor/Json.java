/*
 * Reads JSON text into LinkedHashMap, ArrayList, String, BigDecimal, Boolean or null, and writes
 * such values back. ler descends recursively from valor over one cursor, pos, skipping whitespace
 * between tokens, and rejects text left after the top value. escrever recurses the other way,
 * escaping quotes, backslashes and control characters, and writes numbers with toPlainString.
 */
package stub.servidor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON minimo do servidor substituto (so JDK): le texto JSON para Map (objeto, ordem mantida),
 * List (array), String, BigDecimal, Boolean ou null, e escreve esses valores de volta como texto.
 */
final class Json {

	private final String texto;
	private int pos;

	private Json(String texto) {
		this.texto = texto;
	}

	static Object ler(String texto) {
		Json json = new Json(texto);
		Object valor = json.valor();
		json.espacos();
		if (json.pos != texto.length())
			throw json.erro("texto apos o valor");
		return valor;
	}

	static String escrever(Object valor) {
		StringBuilder saida = new StringBuilder();
		escrever(valor, saida);
		return saida.toString();
	}

	private static void escrever(Object valor, StringBuilder saida) {
		if (valor == null) {
			saida.append("null");
		} else if (valor instanceof String) {
			String s = (String) valor;
			saida.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
					case '"': saida.append("\\\""); break;
					case '\\': saida.append("\\\\"); break;
					case '\n': saida.append("\\n"); break;
					case '\r': saida.append("\\r"); break;
					case '\t': saida.append("\\t"); break;
					default:
						if (c < 0x20)
							saida.append(String.format("\\u%04x", (int) c));
						else
							saida.append(c);
				}
			}
			saida.append('"');
		} else if (valor instanceof BigDecimal) {
			saida.append(((BigDecimal) valor).toPlainString());
		} else if (valor instanceof Map) {
			saida.append('{');
			boolean primeiro = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
				if (!primeiro)
					saida.append(',');
				primeiro = false;
				escrever(String.valueOf(e.getKey()), saida);
				saida.append(':');
				escrever(e.getValue(), saida);
			}
			saida.append('}');
		} else if (valor instanceof List) {
			saida.append('[');
			boolean primeiro = true;
			for (Object item : (List<?>) valor) {
				if (!primeiro)
					saida.append(',');
				primeiro = false;
				escrever(item, saida);
			}
			saida.append(']');
		} else {
			saida.append(valor);
		}
	}

	private Object valor() {
		espacos();
		if (pos >= texto.length())
			throw erro("fim inesperado");
		char c = texto.charAt(pos);
		switch (c) {
			case '{': return objeto();
			case '[': return array();
			case '"': return string();
			case 't': return literal("true", Boolean.TRUE);
			case 'f': return literal("false", Boolean.FALSE);
			case 'n': return literal("null", null);
			default: return numero();
		}
	}

	private Map<String, Object> objeto() {
		Map<String, Object> mapa = new LinkedHashMap<>();
		pos++;
		espacos();
		if (texto.charAt(pos) == '}') {
			pos++;
			return mapa;
		}
		while (true) {
			espacos();
			if (texto.charAt(pos) != '"')
				throw erro("nome esperado");
			String nome = string();
			espacos();
			if (texto.charAt(pos++) != ':')
				throw erro("':' esperado");
			mapa.put(nome, valor());
			espacos();
			char c = texto.charAt(pos++);
			if (c == '}')
				return mapa;
			if (c != ',')
				throw erro("',' ou '}' esperado");
		}
	}

	private List<Object> array() {
		List<Object> lista = new ArrayList<>();
		pos++;
		espacos();
		if (texto.charAt(pos) == ']') {
			pos++;
			return lista;
		}
		while (true) {
			lista.add(valor());
			espacos();
			char c = texto.charAt(pos++);
			if (c == ']')
				return lista;
			if (c != ',')
				throw erro("',' ou ']' esperado");
		}
	}

	private String string() {
		StringBuilder s = new StringBuilder();
		pos++;
		while (true) {
			char c = texto.charAt(pos++);
			if (c == '"')
				return s.toString();
			if (c != '\\') {
				s.append(c);
				continue;
			}
			char e = texto.charAt(pos++);
			switch (e) {
				case 'n': s.append('\n'); break;
				case 'r': s.append('\r'); break;
				case 't': s.append('\t'); break;
				case 'b': s.append('\b'); break;
				case 'f': s.append('\f'); break;
				case 'u':
					s.append((char) Integer.parseInt(texto.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: s.append(e);
			}
		}
	}

	private Object literal(String palavra, Object valor) {
		if (!texto.startsWith(palavra, pos))
			throw erro("valor invalido");
		pos += palavra.length();
		return valor;
	}

	private BigDecimal numero() {
		int inicio = pos;
		while (pos < texto.length() && "+-0123456789.eE".indexOf(texto.charAt(pos)) >= 0)
			pos++;
		if (inicio == pos)
			throw erro("valor invalido");
		// Any run of sign, digit, dot and exponent characters is taken, so a malformed run such as
		// "1-2" makes BigDecimal throw NumberFormatException.
		return new BigDecimal(texto.substring(inicio, pos));
	}

	private void espacos() {
		while (pos < texto.length() && Character.isWhitespace(texto.charAt(pos)))
			pos++;
	}

	private IllegalArgumentException erro(String motivo) {
		return new IllegalArgumentException("JSON: " + motivo + " (posicao " + pos + ")");
	}
}
