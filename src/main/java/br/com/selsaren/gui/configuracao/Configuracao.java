/*
 * Edits the single server configuration record. onCreate loads it through a DBConfiguracao built
 * from the DDL of the "personalizacao" extra, falls back to the module defaults from the
 * "configuracao" extra when none is stored, ensures a device identifier and copies the values into
 * the form. gravar writes the form back into the same DadosConfiguracao object, saves it and
 * finishes with RESULT_OK. A failed save shows an alert and keeps the screen open; cancel finishes
 * without setting a result.
 */
package br.com.selsaren.gui.configuracao;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.gui.dialogs.DialogAlerta;

import java.util.UUID;

/**
 * Configuracao do servidor (CONFIGURACAO_SERVIDOR): endereco, porta, servico e certificado do
 * servidor principal e do auxiliar, e o numero do coletor. Sem configuracao gravada, oferece os
 * valores padrao da personalizacao do modulo. O coletor em branco e atribuido pelo servidor na
 * configuracao do aparelho (IMEI). Extras: "configuracao" (ConfigPersonalizada),
 * "personalizacao" (PersonalizacaoTelaCampos, da qual vem o banco). Resultado: RESULT_OK gravado.
 */
public class Configuracao extends AppCompatActivity {

	private DBConfiguracao dbConfiguracao;
	/**
	 * Loaded once in onCreate and reused by gravar, so values the form cannot edit, such as the
	 * IMEI, are saved as they are held here.
	 */
	private DadosConfiguracao dados;

	private EditText edtHost, edtPorta, edtServico, edtHostAux, edtPortaAux, edtServicoAux, edtColetor;
	private CheckBox chkCertificado, chkCertificadoAux, chkUtilizaServicoAux;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuracao);

		ConfigPersonalizada configPersonalizada = getIntent().getParcelableExtra("configuracao");
		PersonalizacaoTelaCampos personalizacao = getIntent().getParcelableExtra("personalizacao");
		// Both extras are required; the configuration database comes from the personalization's
		// DDL.
		dbConfiguracao = new DBConfiguracao(personalizacao.getDBSqlDDL());

		edtHost = findViewById(R.id.configuracao_host);
		edtPorta = findViewById(R.id.configuracao_porta);
		edtServico = findViewById(R.id.configuracao_servico);
		chkCertificado = findViewById(R.id.configuracao_certificado);
		chkUtilizaServicoAux = findViewById(R.id.configuracao_utiliza_servico_aux);
		edtHostAux = findViewById(R.id.configuracao_host_aux);
		edtPortaAux = findViewById(R.id.configuracao_porta_aux);
		edtServicoAux = findViewById(R.id.configuracao_servico_aux);
		chkCertificadoAux = findViewById(R.id.configuracao_certificado_aux);
		edtColetor = findViewById(R.id.configuracao_coletor);

		dados = dbConfiguracao.getConfiguracao();
		if (dados == null) {
			// primeira configuracao: valores padrao do modulo e a identificacao do aparelho
			dados = new DadosConfiguracao();
			dados.setHost(configPersonalizada.getServerConfigHost(this));
			dados.setPorta(configPersonalizada.getServerConfigPorta(this));
			dados.setServico(configPersonalizada.getServerConfigServico(this));
			dados.setUtilizaCertificado(configPersonalizada.getServerConfigUtilizaCertificado(this));
			dados.setHostAux(configPersonalizada.getServerConfigHostAux(this));
			dados.setPortaAux(configPersonalizada.getServerConfigPortaAux(this));
			dados.setServicoAux(configPersonalizada.getServerConfigServicoAux(this));
			dados.setUtilizaCertificadoAux(configPersonalizada.getServerConfigUtilizaCertificadoAux(this));
			// The auxiliary service starts disabled on first setup.
			dados.setUtilizaServicoAux("0");
		}
		// This also runs for a stored record without an identifier; the new value is shown
		// read-only and is saved only if the user presses save.
		if (dados.getIMEI() == null || dados.getIMEI().isEmpty()) {
			String idAparelho = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// Prefers the system ANDROID_ID; if that is null, takes the first 16 hex digits of a
			// random UUID with dashes removed, which differs each time until saved.
			dados.setIMEI(idAparelho != null ? idAparelho : UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		}

		edtHost.setText(dados.getHost());
		edtPorta.setText(dados.getPorta());
		edtServico.setText(dados.getServico());
		// Flags are held as "1"/"0" strings; any other value, null included, shows unchecked.
		chkCertificado.setChecked("1".equals(dados.getUtilizaCertificado()));
		chkUtilizaServicoAux.setChecked("1".equals(dados.getUtilizaServicoAux()));
		edtHostAux.setText(dados.getHostAux());
		edtPortaAux.setText(dados.getPortaAux());
		edtServicoAux.setText(dados.getServicoAux());
		chkCertificadoAux.setChecked("1".equals(dados.getUtilizaCertificadoAux()));
		edtColetor.setText(dados.getColetor());
		((TextView) findViewById(R.id.configuracao_imei)).setText(dados.getIMEI());

		findViewById(R.id.configuracao_bt_gravar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gravar();
			}
		});
		findViewById(R.id.configuracao_bt_cancelar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Text fields are trimmed before saving, and checkboxes map back to "1" or "0".
	 */
	private void gravar() {
		dados.setHost(edtHost.getText().toString().trim());
		dados.setPorta(edtPorta.getText().toString().trim());
		dados.setServico(edtServico.getText().toString().trim());
		dados.setUtilizaCertificado(chkCertificado.isChecked() ? "1" : "0");
		dados.setUtilizaServicoAux(chkUtilizaServicoAux.isChecked() ? "1" : "0");
		dados.setHostAux(edtHostAux.getText().toString().trim());
		dados.setPortaAux(edtPortaAux.getText().toString().trim());
		dados.setServicoAux(edtServicoAux.getText().toString().trim());
		dados.setUtilizaCertificadoAux(chkCertificadoAux.isChecked() ? "1" : "0");
		dados.setColetor(edtColetor.getText().toString().trim());

		try {
			dbConfiguracao.gravarConfiguracao(dados);
		} catch (Exception e) {
			// The alert shows the exception message, and return keeps the activity open so the
			// values can be corrected.
			new DialogAlerta(this, getString(R.string.CONFIGURACAO_TITULO), e.getMessage(), null);
			return;
		}
		setResult(RESULT_OK);
		finish();
	}
}
