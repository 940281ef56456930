package stub.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the back-office web service of SismaAG (the real service cannot be had). A small
 * HTTP server on 127.0.0.1, JDK only, that the app reaches through its settings
 * (CONFIGURACAO_SERVIDOR: HOST, PORTA, SERVICO):
 * <ul>
 * <li>POST /SERVICO/sincronismo_dados: answers a sync request with the rows of the asked table, read
 * from the data files (data folder) and filtered by the request (screen ids for the screen and
 * field configuration; the device (IMEI) set-up registers the device in the received folder);</li>
 * <li>POST /SERVICO/transmissao: receives a form record (and a photo file), reads it with the record
 * layout of its type, stores it in the received folder and answers "1" or "0;reason";</li>
 * <li>POST /SERVICO/validacao: answers "1" when a record was received, "0;reason" otherwise.</li>
 * </ul>
 * Requests are form-encoded: "dados" (the request or record, a JSON array of strings), "telas" (screen ids),
 * "tipo" and "chave" (record type and key), "arquivo" (a photo, Base64). Answers are plain text; any status but
 * 200 is an error whose body is the reason.
 *
 * Usage: java stub.servidor.ServidorRetaguarda PORT [--dados DIR] [--recebidos DIR] [--servico NAME]
 * (defaults: stubs/server/data, target/servidor-recebidos, sisma).
 */
public class ServidorRetaguarda {

	private static final List<String> CABECALHO = Arrays.asList("SISTEMA", "MODULO", "TIPO_REGISTRO", "COLETOR_APARELHO", "IMEI", "VERSAO");
	private static final List<String> GPS = Arrays.asList("GPS_DATA", "GPS_HORA", "GPS_LATITUDE", "GPS_LONGITUDE", "GPS_PROVEDOR", "GPS_PRECISAO");
	private static final List<String> FOTOS = Arrays.asList("FOTO_1", "FOTO_2", "FOTO_3", "FOTO_4");
	private static final List<String> RASTREIO = Arrays.asList("CODIUSUA", "DATA_I", "HORA_I", "DATA_F", "HORA_F", "CODIEMPR_DOC", "CODIFUNC");
	private static final List<String> ELIMINACAO = Arrays.asList("CODIPOMA", "CODISEOF", "CODISIST", "CODILOCA", "CTRLCOMP", "NUMECOMP",
			"TIPO_COMP", "CODIALMO", "CODIELIM", "ENTRA_MEDIA_VIDA", "OBS");
	private static final List<String> LADO = Arrays.asList("AGRECTRL", "NUMEAGRE", "AGREMODE", "CODISIST", "CODILOCA");

	/** sync ids of the screen configuration (CONFIGTELA) and of the field configuration (CONFIGCAMPO) */
	private static final List<String> IDS_CONFIG_TELA = Arrays.asList("2", "31", "35", "37", "41", "45", "49");
	private static final List<String> IDS_CONFIG_CAMPO = Arrays.asList("3", "32", "36", "38", "42", "46", "50");

	/** sync ids whose rows are components (ctrl / nume) and sub-components */
	private static final List<String> IDS_COMPONENTES = Arrays.asList("23", "24", "30", "34");
	private static final List<String> IDS_SUBCOMPONENTES = Arrays.asList("39", "43", "44");

	private final Path dados;
	private final Path recebidos;
	private final String servico;

	ServidorRetaguarda(Path dados, Path recebidos, String servico) {
		this.dados = dados;
		this.recebidos = recebidos;
		this.servico = servico;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: ServidorRetaguarda PORT [--dados DIR] [--recebidos DIR] [--servico NAME]");
			System.exit(2);
		}
		int porta = Integer.parseInt(args[0]);
		Path dados = Paths.get("stubs/server/data");
		Path recebidos = Paths.get("target/servidor-recebidos");
		String servico = "sisma";
		for (int i = 1; i + 1 < args.length; i += 2) {
			if (args[i].equals("--dados"))
				dados = Paths.get(args[i + 1]);
			else if (args[i].equals("--recebidos"))
				recebidos = Paths.get(args[i + 1]);
			else if (args[i].equals("--servico"))
				servico = args[i + 1];
		}
		HttpServer servidor = iniciar(porta, dados, recebidos, servico);
		System.out.println("ServidorRetaguarda: http://127.0.0.1:" + servidor.getAddress().getPort() + "/" + servico
				+ "/ (dados " + dados.toAbsolutePath() + ", recebidos " + recebidos.toAbsolutePath() + ")");
	}

	/** starts the server (port 0 = any free port) and returns it; stop it with stop(0) */
	public static HttpServer iniciar(int porta, Path dados, Path recebidos, String servico) throws IOException {
		ServidorRetaguarda retaguarda = new ServidorRetaguarda(dados, recebidos, servico);
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		servidor.createContext("/", retaguarda::atender);
		servidor.start();
		return servidor;
	}

	private void atender(HttpExchange troca) throws IOException {
		int codigo = 200;
		String resposta;
		try {
			String caminho = troca.getRequestURI().getPath();
			String prefixo = "/" + servico + "/";
			if (!"POST".equals(troca.getRequestMethod()) || !caminho.startsWith(prefixo)) {
				codigo = 404;
				resposta = "servico desconhecido: " + caminho;
			} else {
				Map<String, String> parametros = parametros(ler(troca.getRequestBody()));
				String metodo = caminho.substring(prefixo.length());
				synchronized (this) {
					switch (metodo) {
						case "sincronismo_dados": resposta = sincronismo(parametros); break;
						case "transmissao": resposta = transmissao(parametros); break;
						case "validacao": resposta = validacao(parametros); break;
						default:
							codigo = 404;
							resposta = "metodo desconhecido: " + metodo;
					}
				}
			}
		} catch (RequisicaoInvalida e) {
			codigo = 400;
			resposta = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			codigo = 500;
			resposta = "erro no servidor: " + e;
		}
		System.out.println(troca.getRequestURI().getPath() + " -> " + codigo + " "
				+ (resposta.length() > 120 ? resposta.substring(0, 120) + "..." : resposta));
		byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		troca.sendResponseHeaders(codigo, bytes.length);
		OutputStream saida = troca.getResponseBody();
		saida.write(bytes);
		saida.close();
	}

	// ---------------------------------------------------------------- sync

	/**
	 * Request "dados" = [sistema, modulo, coletor, imei, versao, idTabela, ...]; "telas" = screen
	 * ids ("135,136") for the configuration tables. Answer: a JSON array.
	 */
	private String sincronismo(Map<String, String> parametros) throws Exception {
		List<String> pedido = campos(parametros.get("dados"));
		if (pedido.size() < 6 || !"1".equals(pedido.get(0)) || !"11".equals(pedido.get(1)))
			throw new RequisicaoInvalida("pedido de sincronismo invalido: " + pedido);
		String coletor = pedido.get(2);
		String imei = pedido.get(3);
		String idTabela = pedido.get(5);

		if (idTabela.equals("1000") || idTabela.equals("1001")) {
			if (imei == null || imei.isEmpty())
				throw new RequisicaoInvalida("aparelho sem IMEI");
			Map<String, Object> aparelho = new LinkedHashMap<>();
			aparelho.put("imei", imei);
			aparelho.put("coletor", registraAparelho(imei, coletor));
			return Json.escrever(Collections.singletonList(aparelho));
		}

		if (IDS_CONFIG_TELA.contains(idTabela) || IDS_CONFIG_CAMPO.contains(idTabela)) {
			String telas = parametros.get("telas");
			if (telas == null || telas.isEmpty())
				throw new RequisicaoInvalida("tabela " + idTabela + " sem as telas");
			List<String> idsTela = Arrays.asList(telas.split(","));
			List<Object> linhas = new ArrayList<>();
			for (Object linha : tabela(IDS_CONFIG_TELA.contains(idTabela) ? "CONFIGTELA.json" : "CONFIGCAMPO.json")) {
				if (idsTela.contains(texto(((Map<?, ?>) linha).get(CAMPO_TELA))))
					linhas.add(linha);
			}
			return Json.escrever(linhas);
		}

		return Json.escrever(tabela("sync/" + idTabela + ".json"));
	}

	/** key of the screen id in the CONFIGTELA / CONFIGCAMPO rows */
	private static final String CAMPO_TELA = "idtela";

	private List<Object> tabela(String arquivo) throws Exception {
		Path caminho = dados.resolve(arquivo);
		if (!Files.exists(caminho))
			throw new RequisicaoInvalida("tabela sem dados no servidor: " + arquivo);
		// "@HOJE@" in a data file is the date of the request
		String texto = new String(Files.readAllBytes(caminho), StandardCharsets.UTF_8)
				.replace("@HOJE@", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
		@SuppressWarnings("unchecked")
		List<Object> linhas = (List<Object>) Json.ler(texto);
		return linhas;
	}

	/**
	 * The collector number of the device: the one registered for its IMEI; a new device keeps the
	 * number it asks for when no other device has it, else it gets the next free number.
	 */
	@SuppressWarnings("unchecked")
	private String registraAparelho(String imei, String coletor) throws Exception {
		Path registro = recebidos.resolve("aparelhos.json");
		List<Object> aparelhos = Files.exists(registro)
				? (List<Object>) Json.ler(new String(Files.readAllBytes(registro), StandardCharsets.UTF_8))
				: tabela("aparelhos.json");
		int maior = 0;
		boolean numeroOcupado = false;
		for (Object item : aparelhos) {
			Map<String, Object> aparelho = (Map<String, Object>) item;
			if (imei.equals(texto(aparelho.get("imei"))))
				return texto(aparelho.get("coletor"));
			int numero = Integer.parseInt(texto(aparelho.get("coletor")));
			maior = Math.max(maior, numero);
			if (String.valueOf(numero).equals(coletor))
				numeroOcupado = true;
		}
		String numero = (coletor != null && coletor.matches("[1-9][0-9]*") && !numeroOcupado) ? coletor : String.valueOf(maior + 1);
		Map<String, Object> novo = new LinkedHashMap<>();
		novo.put("imei", imei);
		novo.put("coletor", numero);
		aparelhos.add(novo);
		Files.createDirectories(recebidos);
		Files.write(registro, Json.escrever(aparelhos).getBytes(StandardCharsets.UTF_8));
		return numero;
	}

	// ---------------------------------------------------------------- transmission

	/**
	 * Parameters: "tipo" (record type), "chave" (DOCUMENTO, item ID or photo NOME), "dados" (the
	 * record, a JSON array) and, for photos (500), "arquivo" (the file, Base64).
	 */
	private String transmissao(Map<String, String> parametros) throws Exception {
		String tipo = parametros.get("tipo");
		String chave = parametros.get("chave");
		List<String> registro = campos(parametros.get("dados"));

		Map<String, String> lido;
		try {
			lido = leRegistro(tipo, chave, registro);
		} catch (RequisicaoInvalida e) {
			return "0;" + e.getMessage();
		}
		String coletor = lido.get("COLETOR_APARELHO");
		Path pastaFotos = recebidos.resolve("fotos").resolve(coletor);

		if (tipo.equals("500")) {
			String arquivo = parametros.get("arquivo");
			if (arquivo == null || arquivo.isEmpty())
				return "0;foto " + chave + " sem o arquivo";
			Files.createDirectories(pastaFotos);
			Files.write(pastaFotos.resolve(Paths.get(chave).getFileName()), Base64.getDecoder().decode(arquivo));
		} else {
			for (String foto : FOTOS) {
				String nome = lido.get(foto);
				if (nome != null && !nome.isEmpty() && !nome.equals("0") && !Files.exists(pastaFotos.resolve(nome)))
					return "0;foto " + nome + " nao recebida";
			}
			String problema = confereComponente(tipo, lido);
			if (problema != null)
				return "0;" + problema;
		}

		Map<String, Object> armazenado = new LinkedHashMap<>(lido);
		armazenado.put("RECEBIDO_EM", LocalDateTime.now().toString());
		Path pasta = recebidos.resolve("registros").resolve(tipo);
		Files.createDirectories(pasta);
		Files.write(pasta.resolve(coletor + "_" + chave + ".json"), Json.escrever(armazenado).getBytes(StandardCharsets.UTF_8));
		return "1";
	}

	/** "1" when the record (type, collector, key) was received */
	private String validacao(Map<String, String> parametros) throws Exception {
		String tipo = parametros.get("tipo");
		String chave = parametros.get("chave");
		List<String> registro = campos(parametros.get("dados"));
		if (registro.size() < 6 || !"1".equals(registro.get(0)) || !"11".equals(registro.get(1)) || !String.valueOf(tipo).equals(registro.get(2)))
			return "0;registro ilegivel";
		Path arquivo = recebidos.resolve("registros").resolve(tipo).resolve(registro.get(3) + "_" + chave + ".json");
		return Files.exists(arquivo) ? "1" : "0;registro nao recebido";
	}

	/**
	 * Reads a record sent with option 0 with the layout of its type: the field names in the order
	 * the app sends them. A record of another size, of another type, whose key is not the one given
	 * or with text where a number or a date goes cannot be read.
	 */
	private Map<String, String> leRegistro(String tipo, String chave, List<String> registro) throws RequisicaoInvalida {
		if (registro.size() < 6 || !"1".equals(registro.get(0)) || !"11".equals(registro.get(1)) || !String.valueOf(tipo).equals(registro.get(2)))
			throw new RequisicaoInvalida("cabecalho do registro ilegivel");

		List<String> layout = layout(tipo, registro.size());
		if (layout == null)
			throw new RequisicaoInvalida("layout do registro tipo " + tipo + " ilegivel (" + registro.size() + " campos)");

		Map<String, String> lido = new LinkedHashMap<>();
		for (int i = 0; i < layout.size(); i++)
			lido.put(layout.get(i), registro.get(i));

		String campoChave = tipo.equals("500") ? "NOME" : (layout.contains("ID") ? "ID" : "DOCUMENTO");
		if (!String.valueOf(chave).equals(lido.get(campoChave)))
			throw new RequisicaoInvalida(campoChave + " do registro nao confere com a chave " + chave);

		for (Map.Entry<String, String> campo : lido.entrySet()) {
			String nome = campo.getKey();
			String valor = campo.getValue();
			boolean numerico = nome.equals("COLETOR") || nome.equals("COLETOR_APARELHO") || nome.equals("DOCUMENTO") || nome.equals("ID");
			if (numerico && (valor == null || !valor.matches("-?[0-9]+")))
				throw new RequisicaoInvalida(nome + " nao numerico: " + valor);
			boolean data = nome.startsWith("DATA") || nome.equals("GPS_DATA");
			if (data && valor != null && !valor.isEmpty() && !valor.equals("0") && !valor.matches("[0-9]{2}/[0-9]{2}/[0-9]{4}"))
				throw new RequisicaoInvalida(nome + " nao e data: " + valor);
		}
		return lido;
	}

	/** field names of a record of the type (option 0), or null when no layout of the type has that size */
	private static List<String> layout(String tipo, int tamanho) {
		List<String> campos = new ArrayList<>(CABECALHO);
		switch (tipo) {
			case "0":
				campos.addAll(Arrays.asList("COLETOR", "CHAVE", "DOCUMENTO"));
				campos.addAll(RASTREIO);
				campos.addAll(Arrays.asList("TIPO_COMP", "CODIESPE", "CODIEMPR", "NUMEEQUI", "CODISIST", "CODILOCA", "NUMEOS",
						"CTRLCOMP_RET", "NUMECOMP_RET", "DEST_CODIPOMA", "DEST_CODISEOF", "DEST_CODIALMO", "CODIMORE", "CODIESTA",
						"CTRLCOMP_COL", "NUMECOMP_COL", "ORIG_CODIPOMA", "ORIG_CODISEOF", "ORIG_CODIALMO", "CODITERC"));
				campos.addAll(FOTOS);
				campos.add("VERSAO_APP");
				campos.addAll(GPS);
				break;
			case "1":
			case "3":
				campos.addAll(Arrays.asList("COLETOR", "CHAVE", "DOCUMENTO"));
				campos.addAll(RASTREIO);
				campos.addAll(ELIMINACAO);
				campos.addAll(FOTOS);
				campos.add("VERSAO_APP");
				campos.addAll(GPS);
				break;
			case "2":
			case "4":
				campos.addAll(Arrays.asList("COLETOR", "CHAVE", "ID"));
				campos.addAll(RASTREIO);
				campos.addAll(ELIMINACAO);
				campos.addAll(FOTOS);
				campos.add("VERSAO_APP");
				campos.addAll(GPS);
				campos.add("REGISTRO_COMPLETO");
				break;
			case "5":
				campos.addAll(Arrays.asList("COLETOR", "CHAVE", "DOCUMENTO"));
				campos.addAll(RASTREIO);
				campos.addAll(Arrays.asList("TIPO_COMP", "CODISIST_COMP", "CODILOCA_COMP", "NUMECOMP", "CTRLCOMP", "CODISIST_SC",
						"CODILOCA_SC", "NUMESUBCOMP_RET", "CTRLSUBCOMP_RET", "DEST_CODIPOMA", "DEST_CODISEOF", "DEST_CODIALMO",
						"CODIMORE", "CODIESTA", "NUMESUBCOMP_COL", "CTRLSUBCOMP_COL", "ORIG_CODIPOMA", "ORIG_CODISEOF", "ORIG_CODIALMO"));
				campos.addAll(FOTOS);
				campos.add("VERSAO_APP");
				campos.addAll(GPS);
				break;
			case "6":
				campos.addAll(Arrays.asList("COLETOR", "CHAVE", "DOCUMENTO", "CODIUSUA", "DATAI", "HORAI", "DATAF", "HORAF",
						"CODIEMPR_DOC", "CODIFUNC", "IDEQUI", "CODIESPE", "CODIEMPR", "CODITERC", "NUMEEQUI", "CODIMTMD", "QTD_IT", "OBS",
						"VERSAO_APP"));
				campos.addAll(GPS);
				break;
			case "7":
				// the sides of the sheet whose component is the item's (none, one or both) come first
				campos.addAll(Arrays.asList("COLETOR", "CHAVE", "ID"));
				int lados = (tamanho - campos.size() - 8) / LADO.size();
				if (lados < 0 || lados > 2)
					return null;
				for (int lado = 1; lado <= lados; lado++) {
					for (String campo : LADO)
						campos.add("LADO" + lado + "_" + campo);
				}
				campos.addAll(Arrays.asList("SUBAGRECTRL", "SUBAGRENUME", "SUBAGREMODE", "SUBAGRESIST", "SUBAGRELOCA", "CODICARA", "INFORME",
						"VERSAO_APP"));
				break;
			case "500":
				campos.addAll(Arrays.asList("COLETOR", "NOME", "TIPO", "DOCUMENTO", "ITEM"));
				break;
			default:
				return null;
		}
		return campos.size() == tamanho ? campos : null;
	}

	/**
	 * An eliminated component (types 1 to 4) that the back office knows by its number must come with
	 * its control number.
	 */
	@SuppressWarnings("unchecked")
	private String confereComponente(String tipo, Map<String, String> lido) throws Exception {
		List<String> ids;
		if (tipo.equals("1") || tipo.equals("2"))
			ids = IDS_COMPONENTES;
		else if (tipo.equals("3") || tipo.equals("4"))
			ids = IDS_SUBCOMPONENTES;
		else
			return null;

		String numero = lido.get("NUMECOMP");
		String controle = lido.get("CTRLCOMP");
		List<String> controles = new ArrayList<>();
		for (String id : ids) {
			if (!Files.exists(dados.resolve("sync/" + id + ".json")))
				continue;
			for (Object linha : tabela("sync/" + id + ".json")) {
				Map<String, Object> componente = (Map<String, Object>) linha;
				if (String.valueOf(numero).equals(texto(componente.get("nume"))))
					controles.add(texto(componente.get("ctrl")));
			}
		}
		if (!controles.isEmpty() && !controles.contains(controle))
			return "controle " + controle + " nao e o do componente " + numero + " " + controles;
		return null;
	}

	// ---------------------------------------------------------------- helpers

	/** a JSON array of texts (numbers read as text) */
	private static List<String> campos(String json) throws RequisicaoInvalida {
		if (json == null)
			throw new RequisicaoInvalida("sem dados");
		Object valor;
		try {
			valor = Json.ler(json);
		} catch (RuntimeException e) {
			throw new RequisicaoInvalida("dados ilegiveis: " + e.getMessage());
		}
		if (!(valor instanceof List))
			throw new RequisicaoInvalida("dados nao sao um array");
		List<String> campos = new ArrayList<>();
		for (Object campo : (List<?>) valor)
			campos.add(texto(campo));
		return campos;
	}

	private static String texto(Object valor) {
		if (valor == null)
			return null;
		if (valor instanceof BigDecimal)
			return ((BigDecimal) valor).toPlainString();
		return String.valueOf(valor);
	}

	private static Map<String, String> parametros(String corpo) {
		Map<String, String> parametros = new HashMap<>();
		for (String par : corpo.split("&")) {
			if (par.isEmpty())
				continue;
			int igual = par.indexOf('=');
			String nome = URLDecoder.decode(igual < 0 ? par : par.substring(0, igual), StandardCharsets.UTF_8);
			String valor = igual < 0 ? "" : URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8);
			parametros.put(nome, valor);
		}
		return parametros;
	}

	private static String ler(InputStream entrada) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		entrada.transferTo(bytes);
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** a request the server cannot read: answered with 400 (sync) or "0;reason" (records) */
	private static class RequisicaoInvalida extends Exception {
		RequisicaoInvalida(String mensagem) {
			super(mensagem);
		}
	}
}
