/*
 * Dialog-style activity that shows one measurement record, looked up through
 * DBMedicaoMaterialRodante by the document number in the intent, and lets the user edit only its
 * notes. onCreate binds the widgets and loads the record, then sizes the notes editor, fills the
 * read-only labels and wires the buttons. The later steps depend on the loaded record. OK writes
 * the notes through atualizarObservacao and closes; Cancel and the toolbar home button close
 * without saving. No result is returned to the caller.
 */
package br.com.selsaren.AG.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.DadosFichaMedicaoMaterialRodante;
import br.com.selsaren.AG.model.Frota;
import br.com.selsaren.AG.table.TabMecanico;
import br.com.selsaren.AG.table.TabMetodoMedicao;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.dialogs.DialogAlerta;

public class TelaMedicaoMaterialRodanteObs extends BaseActivity
{
    private final ViewHolder vh                                        = new ViewHolder();
    private DadosFichaMedicaoMaterialRodante dadosFichaMedicaoMaterialRodante;

    /**
     * Sends the document number as a long under MEDICAO_NUMEDOCU; started with startActivity, so
     * nothing comes back.
     */
    public static void startActivityTelaMedicaoMaterialRodanteObs(Context context, long numeDocu)
    {
        Intent it = new Intent(context, TelaMedicaoMaterialRodanteObs.class);
        it.putExtra("MEDICAO_NUMEDOCU", numeDocu);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_medicao_material_rodante_obs);
        setFinishOnTouchOutside(false);
        setToolBarInActivityAsDialog(R.id.toolbar, R.string.ACTION_BAR_MEDICAO_OBSERVACAO, -1);
        // Widgets are bound before validation; if validation fails, onCreate stops and the alert's
        // button finishes the activity.
        vh.init(this);
        if (!validacaoInicial())
            return;

        configFields();
        configValues();
        setListeners();

    }

    private void configFields()
    {
      int columnsToGet[] = { 146 };
      
      FieldsFicha fieldsFicha = new FieldsFicha(this, new DBSqlDDL_AG(), columnsToGet);
      Field obs = fieldsFicha.getField(9007);
      // The notes limit is the size of field 9007 when it is defined and positive, otherwise 200.
      vh.obsSize = obs != null && obs.getTamanho() > 0 ? obs.getTamanho() : 200;
      
      // A new auxiliary field of data type 0 carrying that limit configures the editor, so the
      // editor is set up even when field 9007 is not defined.
      obs = Field.criaFieldAuxiliar(9007, false, false, false, null);
      obs.setTipoDado(0);
      obs.setTamanho(vh.obsSize);
      BaseTelaCadastro.configuraEditText_String(this, obs, vh.etObs);
      vh.etObs.setLines(5);
      configObs();
    }

    private boolean validacaoInicial()
    {
        boolean erro = getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().isEmpty();
        if (!erro)
        {
            // A missing number defaults to -1 and goes to the lookup like any other; a null record
            // from the lookup is treated as bad parameters.
            long numeDocu = getIntent().getExtras().getLong("MEDICAO_NUMEDOCU", -1);

            DBMedicaoMaterialRodante dbMedicaoMaterialRodante = new DBMedicaoMaterialRodante();
            this.dadosFichaMedicaoMaterialRodante = dbMedicaoMaterialRodante.getDadosFichaMedicaoMaterialRodanteByDoc(numeDocu);
        }

        if (erro || dadosFichaMedicaoMaterialRodante == null)
        {
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_RECUPERAR_DADOS) + getString(R.string.G_ERRO_PARAMETROS), new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    getActivity().finish();
                }
            });
            return false;
        }
        return true;
    }

    private void configValues()
    {
        vh.tvFrota.setText(String.format("%s %s", getString(R.string.FROTA_), dadosFichaMedicaoMaterialRodante.getFrota()));

        Frota equipamento = dadosFichaMedicaoMaterialRodante.getEquipamento();
        // A null or empty plate is shown as "-".
        String placa = equipamento.getPlaca() == null || equipamento.getPlaca().isEmpty() ? "-" : equipamento.getPlaca();
        vh.tvPlaca.setText(String.format("%s %s", getString(R.string.PLACA_), placa));

        vh.tvDocu.setText(String.valueOf(dadosFichaMedicaoMaterialRodante.getNumeDocu()));
        vh.tvInic.setText(dadosFichaMedicaoMaterialRodante.getDataHoraInicial());

        TabMecanico mecanico = new TabMecanico();
        // Mechanic and method are shown as "code - description", with each description fetched by
        // code from its table.
        vh.tvMeca.setText(String.format("%s - %s", dadosFichaMedicaoMaterialRodante.getCodiFunc(), mecanico.getDescricao(dadosFichaMedicaoMaterialRodante.getCodiFunc())));

        TabMetodoMedicao metodoMedicao = new TabMetodoMedicao();
        vh.tvMtmd.setText(String.format("%s - %s", dadosFichaMedicaoMaterialRodante.getCodiMtmd(), metodoMedicao.getDescricao(dadosFichaMedicaoMaterialRodante.getCodiMtmd())));

        vh.etObs.setText(dadosFichaMedicaoMaterialRodante.getObs());
        vh.etObs.requestFocus();

        // Called again after setText so the counter reflects the loaded notes.
        configObs();

    }

    /**
     * Writes the counter once for the current text, then keeps it current through a watcher on
     * each text change.
     */
    private void configObs()
    {
        configInfoSizeObs(vh.etObs.getText().toString());
        vh.etObs.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                configInfoSizeObs(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    private void configInfoSizeObs(String value)
    {
        // For 12 characters and a limit of 200, the OBS_CONTADOR placeholders become 12 and 200.
        String info = getString(R.string.OBS_CONTADOR).replace("@CARACTERES@", String.valueOf(value.length())).replace("@QTD_MAX_CARACTERES@", String.valueOf(vh.obsSize));
        vh.tvContObs.setText(info);
    }

    private void setListeners()
    {
        vh.btOk.setOnClickListener(this.btOkOnClickListener);
        vh.btCancel.setOnClickListener(this.btCancelOnClickListener);
    }

    /**
     * Shows the error with a button that finishes the activity, so a failed save closes the screen
     * with the notes unsaved.
     */
    private void exibeErro(String erro)
    {
        new DialogAlerta(this, getString(R.string.G_A000), erro, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    private final View.OnClickListener btOkOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The notes are saved as typed, including empty text; finish runs only when the update
            // does not throw.
            String obs = vh.etObs.getText().toString();

            try
            {
                DBMedicaoMaterialRodante ambiente = new DBMedicaoMaterialRodante();
                ambiente.atualizarObservacao(getContext(), dadosFichaMedicaoMaterialRodante.getNumeDocu(), obs);
                finish();
            }
            catch (Exception e)
            {
                exibeErro(e.getMessage());
            }

        }
    };

    private final View.OnClickListener btCancelOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            finish();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case android.R.id.home:
            // The home button goes through the Cancel button so both paths close the same way.
            vh.btCancel.performClick();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static holder for the widget references and the notes limit set by configFields.
     */
    private static class ViewHolder
    {
        private TextView tvFrota;
        private TextView tvPlaca;
        private TextView tvDocu;
        private TextView tvInic;
        private TextView tvMeca;
        private TextView tvMtmd;
        private EditText etObs;
        private TextView tvContObs;
        private Button btOk;
        private Button btCancel;
        private int obsSize;

        private void init(Activity act)
        {
            tvFrota = (TextView) act.findViewById(R.id.tela_medicao_material_rodante_obs_tv_frota);
            tvPlaca = (TextView) act.findViewById(R.id.tela_medicao_material_rodante_obs_tv_placa);
            tvDocu = (TextView) act.findViewById(R.id.tela_medicao_material_rodante_obs_tv_docu);
            tvInic = (TextView) act.findViewById(R.id.tela_medicao_material_rodante_obs_tv_inic);
            tvMeca = (TextView) act.findViewById(R.id.tela_medicao_material_rodante_obs_tv_meca);
            tvMtmd = (TextView) act.findViewById(R.id.tela_medicao_material_rodante_obs_tv_mtmd);
            etObs = (EditText) act.findViewById(R.id.tela_medicao_material_rodante_obs_et_obs);
            tvContObs = (TextView) act.findViewById(R.id.tela_medicao_material_rodante_obs_tv_contObs);
            btOk = (Button) act.findViewById(R.id.tela_medicao_material_rodante_obs_bt_ok);
            btCancel = (Button) act.findViewById(R.id.tela_medicao_material_rodante_obs_bt_cancel);
        }
    }
}
