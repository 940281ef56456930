/*
 * Runs the download of server tables for one chosen option, with an optional device-configuration
 * step first. onCreate reads the configuration extra and fills the option list, then either starts
 * at once or waits for the button. iniciar hides the controls and starts a worker thread. That
 * thread calls sincronizarTabelas, which walks the table list the configuration holds, requests
 * each table and writes the answer. Every view change is posted to the main-looper handler, and
 * the executando flag keeps the back key from closing the screen mid-run.
 */
package br.com.selsaren.online;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;
import br.com.selsaren.table.Tabela;
import br.com.selsaren.gui.dialogs.DialogAlerta;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Tela de sincronismo (download das tabelas). Para cada tabela da opcao escolhida, na ordem da
 * configuracao online: monta o pedido, chama o metodo do servico web e grava a resposta na tabela
 * (recuperaTabela(id).atualizaTabela). O trabalho roda numa thread; a tela e atualizada pelo
 * looper principal.
 *
 * Extras: "CONFIGURACAO_ONLINE" (ConfiguracaoOnline); "OPCAO_SINCRONISMO" (int, posicao em
 * R.array.lista_opcoes_sincronismo; presente = inicia logo); "SINCRONISMO_IMEI" (boolean,
 * configuracao do aparelho antes da opcao).
 * Resultado: RESULT_OK quando todas as tabelas foram gravadas.
 */
public class Sincronismo extends AppCompatActivity {

	private ConfiguracaoOnline configuracaoOnline;
	/**
	 * Bound to the main looper so Runnables posted from the worker thread touch the views on the
	 * UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * True from iniciar until concluido or exibeErro runs; onBackPressed reads it to decide
	 * whether the screen may close.
	 */
	private boolean executando;

	private ListView listaOpcoes;
	private Button btIniciar;
	private ProgressBar progresso;
	private TextView txtTabela;
	private TextView txtStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sincronismo);

		configuracaoOnline = getIntent().getParcelableExtra("CONFIGURACAO_ONLINE");

		listaOpcoes = findViewById(R.id.sincronismo_lista_opcoes);
		btIniciar = findViewById(R.id.sincronismo_bt_iniciar);
		progresso = findViewById(R.id.sincronismo_progresso);
		txtTabela = findViewById(R.id.sincronismo_tabela);
		txtStatus = findViewById(R.id.sincronismo_status);

		listaOpcoes.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(configuracaoOnline.getIDOpcoesSincronismo())));
		// The first option starts checked, so pressing the button without choosing sends position
		// 0.
		listaOpcoes.setItemChecked(0, true);

		btIniciar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iniciar(false, listaOpcoes.getCheckedItemPosition());
			}
		});
		findViewById(R.id.sincronismo_bt_voltar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Intent extras decide the start: the IMEI flag or an option >= 0 starts immediately
		// (OPCAO_SINCRONISMO=2 gives iniciar(false, 2)). With neither, option 0 starts only when
		// the configuration asks for automatic start; otherwise the screen waits for the button.
		boolean configuracaoIMEI = getIntent().getBooleanExtra("SINCRONISMO_IMEI", false);
		int opcao = getIntent().getIntExtra("OPCAO_SINCRONISMO", -1);

		if (configuracaoIMEI || opcao >= 0)
			iniciar(configuracaoIMEI, opcao);
		else if (configuracaoOnline.executarSincTelaProgressoAutomaticamente())
			iniciar(false, 0);
	}

	@Override
	public void onBackPressed() {
		// a tela so fecha depois do sincronismo em andamento
		if (!executando)
			super.onBackPressed();
	}

	private void iniciar(final boolean configuracaoIMEI, final int opcao) {
		// Checked before executando is set, so a refusal leaves the screen idle; the error dialog
		// then closes it with RESULT_CANCELED.
		if (configuracaoOnline.naoExecutarSincronismoComFichasPendentesParaEnvio()
				&& configuracaoOnline.configuraPendenciaEnvio(this) != null) {
			exibeErro(getString(R.string.SINCRONISMO_FICHAS_PENDENTES));
			return;
		}

		// Hiding the list and both buttons prevents a second start, or leaving, while the thread
		// runs.
		executando = true;
		listaOpcoes.setVisibility(View.GONE);
		btIniciar.setVisibility(View.GONE);
		findViewById(R.id.sincronismo_bt_voltar).setVisibility(View.GONE);
		progresso.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The IMEI step runs before the chosen option. Each
					// configuraSincronismoConfiguracaoIMEI or setIDSincronismo call must come
					// before sincronizarTabelas, which reads whatever table list the configuration
					// then holds.
					if (configuracaoIMEI) {
						configuracaoOnline.configuraSincronismoConfiguracaoIMEI(null);
						sincronizarTabelas();
					}
					if (opcao >= 0) {
						configuracaoOnline.setIDSincronismo(Sincronismo.this, opcao);
						sincronizarTabelas();
						// Reached only when every table of the option was processed; an exception
						// skips it and concluido.
						configuracaoOnline.atualizaInfoSincronismo(Sincronismo.this);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							concluido();
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// An IOException is shown as server unreachable; other exceptions show
							// their own message.
							exibeErro(e instanceof IOException ? getString(R.string.ONLINE_SERVIDOR_INACESSIVEL) : e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	/** pede cada tabela da lista ao servidor e grava a resposta */
	private void sincronizarTabelas() throws Exception {
		int quantidade = configuracaoOnline.getQuantidadeSinc();
		for (int i = 0; i < quantidade; i++) {
			int idTabela = configuracaoOnline.getSincronismo(i);
			// Progress is posted before the skip test, so skipped tables still move the bar.
			exibeProgresso(i, quantidade, configuracaoOnline.getDescricaoSincronismo(this, idTabela));

			// Tables the configuration does not mark for update are skipped without any request.
			if (!configuracaoOnline.atualizaTabela(idTabela))
				continue;

			// Id 1000 builds its request through configuraSincronismoIMEI; every other id passes
			// its number as text to configuraSincronismo.
			Vector<?> pedido = (idTabela == 1000) ? configuracaoOnline.configuraSincronismoIMEI(this)
					: configuracaoOnline.configuraSincronismo(String.valueOf(idTabela));

			HashMap<String, String> parametros = new HashMap<String, String>();
			parametros.put("dados", configuracaoOnline.configuraStringEnvio(pedido));
			parametros.put("telas", configuracaoOnline.recuperaIdentificadorTela(idTabela));

			// A new connection is made for each table, since both the service and the method come
			// from the table id.
			String resposta = new ConexaoServidor(configuracaoOnline, configuracaoOnline.getServicoSincronismo(idTabela))
					.enviar(configuracaoOnline.getMetodoSincronismo(idTabela), parametros);

			Tabela tabela = configuracaoOnline.recuperaTabela(idTabela);
			// The table receives the same identifier sent as "telas" before it writes the answer.
			tabela.setIdentificadoresTela(configuracaoOnline.recuperaIdentificadorTela(idTabela));
			tabela.atualizaTabela(this, resposta);
		}
		// The final update fills the bar: with 5 tables it shows 5 of 5.
		exibeProgresso(quantidade, quantidade, "");
	}

	/**
	 * The values are captured as finals and applied on the main thread through the handler.
	 */
	private void exibeProgresso(final int atual, final int total, final String descricao) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progresso.setMax(total);
				progresso.setProgress(atual);
				txtTabela.setText(descricao);
				txtStatus.setText(getString(R.string.SINCRONISMO_PROGRESSO, atual, total));
			}
		});
	}

	private void concluido() {
		executando = false;
		Toast.makeText(this, R.string.SINCRONISMO_CONCLUIDO, Toast.LENGTH_SHORT).show();
		// RESULT_OK is set only here, after every table loop has finished.
		setResult(RESULT_OK);
		finish();
	}

	private void exibeErro(String mensagem) {
		// Clearing the flag lets the back key work while the dialog is shown; the result is set
		// only when the dialog is clicked.
		executando = false;
		new DialogAlerta(this, getString(R.string.SINCRONISMO_ERRO), mensagem, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
