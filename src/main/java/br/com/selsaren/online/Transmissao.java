/*
 * Sends saved records to the server and then checks earlier sends, on a worker thread that
 * onCreate starts without any user action. transmitir posts each record of configuraEnvio to
 * "transmissao", marks accepted ones as sent and collects refusal lines. validar then asks
 * "validacao" about the records that configuraValidacao(this, 2) returns, and sets their
 * validation or sending status from the reply. The counters are shared between the worker and the
 * final main-thread post, and progress reaches the views through the main-looper handler.
 * executando blocks the back key until a toast or alert ends the run.
 */
package br.com.selsaren.online;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.dialogs.DialogAlerta;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tela de transmissao das fichas gravadas. Envia cada registro de configuraEnvio (fotos primeiro,
 * na ordem da configuracao online) ao metodo "transmissao" e grava a resposta do servidor no status
 * de envio; depois confere no metodo "validacao" os registros enviados e ainda nao validados
 * (configuraValidacao opcao 2): confirmados ficam validados, os que o servidor nao tem voltam a
 * pendentes de envio. Sem conexao com o servidor, exibe o alerta de falta de sinal.
 *
 * Resposta do servidor a cada registro: "1" (aceito / confirmado) ou "0;motivo".
 * Extra: "CONFIGURACAO_ONLINE" (ConfiguracaoOnline).
 */
public class Transmissao extends AppCompatActivity {

	private ConfiguracaoOnline configuracaoOnline;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean executando;

	private ProgressBar progresso;
	private TextView txtFicha;
	private TextView txtStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transmissao);

		configuracaoOnline = getIntent().getParcelableExtra("CONFIGURACAO_ONLINE");

		progresso = findViewById(R.id.transmissao_progresso);
		txtFicha = findViewById(R.id.transmissao_ficha);
		txtStatus = findViewById(R.id.transmissao_status);

		// Set before the thread starts, because the work begins without any button.
		executando = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A one-element array lets the worker increment the count and the later
					// Runnable read it.
					final int[] enviados = new int[1];
					final ArrayList<String> recusados = new ArrayList<String>();
					transmitir(enviados, recusados);
					// Runs after transmitir, so the statuses written there are already stored when
					// the validation list is built.
					validar();
					// Called only when sending and validation both finished without an exception.
					configuracaoOnline.acaoAposTransmissaoDados(0);
					handler.post(new Runnable() {
						@Override
						public void run() {
							concluido(enviados[0], recusados);
						}
					});
				} catch (final IOException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							exibeAlerta(getString(R.string.TRANSMISSAO_TITLE_ENVIO), getString(R.string.TRANSMISSAO_MSG_SEM_SINAL),
									RESULT_CANCELED);
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							exibeAlerta(getString(R.string.TRANSMISSAO_TITLE_ENVIO), e.getMessage(), RESULT_CANCELED);
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		if (!executando)
			super.onBackPressed();
	}

	/** envia os registros novos; os aceitos ficam marcados como enviados */
	private void transmitir(int[] enviados, ArrayList<String> recusados) throws Exception {
		ArrayList<FichaTransmissao> fichas = configuracaoOnline.configuraEnvio(this);
		// With no list there is nothing to send; enviados stays 0 and concluido shows the
		// no-records toast.
		if (fichas == null)
			return;

		// One connection serves every record of this phase.
		ConexaoServidor conexao = new ConexaoServidor(configuracaoOnline, (byte) 0);
		for (FichaTransmissao ficha : fichas) {
			EstruturaFichaTransmissao estrutura = ficha.getEstrutura();
			int quantidade = estrutura.getQuantidadeRegistros();
			for (int i = 0; i < quantidade; i++) {
				// Shows the record index before sending, so 3 records show 0, 1 and 2 of 3.
				exibeProgresso(ficha.getDescricao(), i, quantidade);

				String idFicha = estrutura.getIdFicha(i);
				String idRegistro = estrutura.getIdRegistro(i);
				HashMap<String, String> parametros = parametros(estrutura, i);

				// foto: o arquivo vai junto com o registro
				if ("500".equals(idFicha)) {
					File arquivo = new File(TelaFotoUtil.getDiretorioFotos(this), idRegistro);
					if (arquivo.exists())
						parametros.put("arquivo", Base64.encodeToString(lerArquivo(arquivo), Base64.NO_WRAP));
				}

				String resposta = conexao.enviar("transmissao", parametros);
				// A reply starting with "1" marks the record as sent. Any other reply leaves its
				// status as it is and keeps a line such as "Desc 42: duplicado" for the final
				// message.
				if (resposta.startsWith("1")) {
					configuracaoOnline.atualizaStatusEnvio(this, idFicha, idRegistro, 1);
					enviados[0]++;
				} else {
					recusados.add(ficha.getDescricao() + " " + idRegistro + ": " + motivo(resposta));
				}
			}
		}
	}

	/** confere os registros enviados e ainda nao validados */
	private void validar() throws Exception {
		ArrayList<FichaTransmissao> fichas = configuracaoOnline.configuraValidacao(this, 2);
		if (fichas == null)
			return;

		ConexaoServidor conexao = new ConexaoServidor(configuracaoOnline, (byte) 0);
		for (FichaTransmissao ficha : fichas) {
			EstruturaFichaTransmissao estrutura = ficha.getEstrutura();
			int quantidade = estrutura.getQuantidadeRegistros();
			for (int i = 0; i < quantidade; i++) {
				exibeProgresso(ficha.getDescricao(), i, quantidade);

				String resposta = conexao.enviar("validacao", parametros(estrutura, i));
				// A reply of "1" marks the record validated. Any other reply sets its sending
				// status back to 0, so a later transmission sends it again.
				if (resposta.startsWith("1"))
					configuracaoOnline.atualizaStatusValiacao(this, estrutura.getIdFicha(i), estrutura.getIdRegistro(i), 1);
				else
					configuracaoOnline.atualizaStatusEnvio(this, estrutura.getIdFicha(i), estrutura.getIdRegistro(i), 0);
			}
		}
	}

	/**
	 * Both server methods receive the same keys: the record type, the record key and the record
	 * text built by configuraStringEnvio.
	 */
	private HashMap<String, String> parametros(EstruturaFichaTransmissao estrutura, int posicao) {
		HashMap<String, String> parametros = new HashMap<String, String>();
		parametros.put("tipo", estrutura.getIdFicha(posicao));
		parametros.put("chave", estrutura.getIdRegistro(posicao));
		parametros.put("dados", configuracaoOnline.configuraStringEnvio(estrutura.getRegistro(posicao)));
		return parametros;
	}

	/**
	 * Reads the whole file into memory in 8 KB chunks; the stream is closed in finally even when a
	 * read fails.
	 */
	private static byte[] lerArquivo(File arquivo) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream entrada = new FileInputStream(arquivo);
		try {
			byte[] buffer = new byte[8192];
			int lidos;
			while ((lidos = entrada.read(buffer)) != -1)
				bytes.write(buffer, 0, lidos);
		} finally {
			entrada.close();
		}
		return bytes.toByteArray();
	}

	/**
	 * Returns the text after the first ';': "0;sem cadastro" gives "sem cadastro", and a reply
	 * with no ';' is returned whole.
	 */
	private static String motivo(String resposta) {
		int separador = resposta.indexOf(';');
		return separador >= 0 ? resposta.substring(separador + 1) : resposta;
	}

	private void exibeProgresso(final String descricao, final int atual, final int total) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progresso.setMax(total);
				progresso.setProgress(atual);
				txtFicha.setText(descricao);
				txtStatus.setText(getString(R.string.SINCRONISMO_PROGRESSO, atual, total));
			}
		});
	}

	private void concluido(int enviados, ArrayList<String> recusados) {
		// With no refusals the screen closes at once with a toast; zero sends shows the no-records
		// message instead of the count.
		if (recusados.isEmpty()) {
			executando = false;
			Toast.makeText(this, enviados == 0 ? getString(R.string.TRANSMISSAO_SEM_REGISTROS)
					: getString(R.string.TRANSMISSAO_CONCLUIDA, enviados), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
			return;
		}
		// Refusals are listed one per line in an alert, and the result is still RESULT_OK.
		StringBuilder mensagem = new StringBuilder(getString(R.string.TRANSMISSAO_CONCLUIDA, enviados));
		mensagem.append('\n').append(getString(R.string.TRANSMISSAO_RECUSADOS));
		for (String recusado : recusados)
			mensagem.append('\n').append(recusado);
		exibeAlerta(getString(R.string.TRANSMISSAO_TITLE_ENVIO), mensagem.toString(), RESULT_OK);
	}

	private void exibeAlerta(String titulo, String mensagem, final int resultado) {
		// The back key works again while the alert is shown; the result is set only when the alert
		// is clicked.
		executando = false;
		new DialogAlerta(this, titulo, mensagem, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(resultado);
				finish();
			}
		});
	}
}
