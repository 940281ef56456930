/*
 * Builds the service address once from the stored server settings. Each enviar call then posts
 * form-encoded UTF-8 parameters to one method under that address and returns the reply text. Every
 * call opens and disconnects its own connection, so one instance serves several methods.
 */
package br.com.selsaren.online;

import br.com.selsaren.AG.R;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DadosConfiguracao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Chamada ao servico web: POST application/x-www-form-urlencoded (UTF-8) em
 * http(s)://HOST[:PORTA]/SERVICO/metodo, com o endereco lido de CONFIGURACAO_SERVIDOR (servico 0 =
 * principal, 1 = auxiliar). A resposta 200 e devolvida como texto; outra resposta gera uma excecao
 * com o texto do servidor. Falha de conexao chega como IOException.
 */
public class ConexaoServidor {

	private final String endereco;

	public ConexaoServidor(ConfiguracaoOnline configuracaoOnline, byte servico) throws Exception {
		DadosConfiguracao dados = new DBConfiguracao(configuracaoOnline.getDBSqlDDL()).getConfiguracao();
		if (dados == null)
			throw new Exception(configuracaoOnline.getContexto().getString(R.string.ONLINE_SERVIDOR_NAO_CONFIGURADO));

		String host, porta, nomeServico, certificado;
		// Only servico 1 selects the auxiliary set; 0 or any other value falls back to the main
		// server.
		if (servico == 1) {
			host = dados.getHostAux();
			porta = dados.getPortaAux();
			nomeServico = dados.getServicoAux();
			certificado = dados.getUtilizaCertificadoAux();
		} else {
			host = dados.getHost();
			porta = dados.getPorta();
			nomeServico = dados.getServico();
			certificado = dados.getUtilizaCertificado();
		}

		// The scheme flag must be exactly "1" for https; null or any other text gives http.
		StringBuilder url = new StringBuilder("1".equals(certificado) ? "https://" : "http://");
		url.append(host);
		if (porta != null && !porta.isEmpty())
			url.append(':').append(porta);
		url.append('/');
		if (nomeServico != null && !nomeServico.isEmpty())
			url.append(nomeServico).append('/');
		endereco = url.toString();
	}

	public String enviar(String metodo, Map<String, String> parametros) throws Exception {
		StringBuilder corpo = new StringBuilder();
		for (Map.Entry<String, String> parametro : parametros.entrySet()) {
			// Parameters with a null value are left out entirely, not sent as empty; for example
			// {a=1, b=null} yields "a=1".
			if (parametro.getValue() == null)
				continue;
			if (corpo.length() > 0)
				corpo.append('&');
			corpo.append(URLEncoder.encode(parametro.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(parametro.getValue(), "UTF-8"));
		}
		// setFixedLengthStreamingMode needs the byte length, not the character count, because
		// accented text takes more than one byte in UTF-8.
		byte[] bytes = corpo.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection conexao = (HttpURLConnection) new URL(endereco + metodo).openConnection();
		try {
			conexao.setConnectTimeout(15000);
			conexao.setReadTimeout(60000);
			conexao.setRequestMethod("POST");
			conexao.setDoOutput(true);
			conexao.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conexao.setFixedLengthStreamingMode(bytes.length);
			OutputStream saida = conexao.getOutputStream();
			saida.write(bytes);
			saida.close();

			int codigo = conexao.getResponseCode();
			// On a non-200 code the body is read from the error stream, which can be null; ler
			// turns that into an empty string.
			String resposta = ler(codigo == HttpURLConnection.HTTP_OK ? conexao.getInputStream() : conexao.getErrorStream());
			if (codigo != HttpURLConnection.HTTP_OK)
				throw new Exception(resposta.isEmpty() ? "HTTP " + codigo : resposta);
			return resposta;
		} finally {
			conexao.disconnect();
		}
	}

	private static String ler(InputStream entrada) throws IOException {
		if (entrada == null)
			return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int lidos;
		while ((lidos = entrada.read(buffer)) != -1)
			bytes.write(buffer, 0, lidos);
		entrada.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
