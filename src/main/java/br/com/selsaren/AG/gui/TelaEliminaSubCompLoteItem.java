/*
 * Dialog-style activity that adds or edits one component entry of a batch elimination and hands it
 * back to its caller. The caller passes the batch header, the current list of entries and,
 * optionally, a component number. With no number the screen inserts; otherwise it edits the
 * matching entry from the list. OK first runs the required-field and duplicate checks, then the
 * motive lookup, then a table consistency check on the header codes plus the component number.
 * Only after all of these does it copy the widgets into the entry and return it with RESULT_OK.
 * Cancel and back return RESULT_CANCELED with no data.
 */
package br.com.selsaren.AG.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.cadastro.ConsistenciaAG;
import br.com.selsaren.AG.cadastro.PersonalizacaoTelaCamposAG;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.EliminaSubComp;
import br.com.selsaren.AG.model.EliminaSubCompLoteHead;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabMotivoEliminacao;
import br.com.selsaren.AG.table.TabSubAgregadoEliminacao;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.dialogs.DialogConsistencia;
import br.com.selsaren.model.BaseFieldsAux;
import br.com.selsaren.model.FieldAux;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.util.EdgeToEdgeUtil;

import java.util.ArrayList;
import java.util.List;

public class TelaEliminaSubCompLoteItem extends BaseFieldsAux
{
  /**
   * Entries already in the batch, used to find the entry being edited and to reject a duplicate
   * number when inserting; never null once validaConfiguracaoBasica has run.
   */
  private List<EliminaSubComp> listaEliminaSubComp;
  private final ViewHolder vh = new ViewHolder();
  
  /**
   * Entry being edited, or null while inserting until tratamentoBtGravar creates it; it is the
   * object sent back to the caller.
   */
  private EliminaSubComp eliminaSubComp = null;
  
  private EliminaSubCompLoteHead eliminaSubCompLoteHead = null;
  /**
   * Edit text that exibeErro focuses; each consiste method sets it before validating so the error
   * dialog points at the field that failed.
   */
  private EditText etFoco         = null;
  
  /**
   * Set once in validaConfiguracaoBasica: true when no component number was passed.
   */
  private boolean isInserting = true;

  public static final String EXTRA_NUMERO_SUBCOMP          = "NUMERO_SUBCOMP";
  public static final String EXTRA_OBJ_ELIMINA_SUBCOMP     = "OBJ_ELIMINA_SUBCOMP";
  public static final String EXTRA_LISTA_ELIMINA_SUBCOMP   = "LISTA_ELIMINA_SUBCOMP";
  
  /**
   * Starts the screen with request code 103, so the caller's onActivityResult must match that code
   * and read EXTRA_OBJ_ELIMINA_SUBCOMP on RESULT_OK. A null or empty numerosubcomp opens insert
   * mode; the header is required and the list may be null.
   */
  public static void startActivityForResult_TelaEliminaSubCompLoteItem(Activity activity, String numerosubcomp, EliminaSubCompLoteHead eliminaSubCompLoteHead, ArrayList<EliminaSubComp> listaEliminaSubComp)
  {
    Intent it = new Intent(activity,TelaEliminaSubCompLoteItem.class);
    it.putExtra(EXTRA_NUMERO_SUBCOMP, numerosubcomp);
    it.putExtra("OBJ_ELIMINA_SUBCOMP_LOTE_HEAD", eliminaSubCompLoteHead);
    it.putParcelableArrayListExtra(EXTRA_LISTA_ELIMINA_SUBCOMP, listaEliminaSubComp);
    activity.startActivityForResult(it, 103);  
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    EdgeToEdgeUtil.setDecorFitsSystemWindows(this.getWindow());
    this.setFinishOnTouchOutside(false);
    setContentView(R.layout.tela_elimina_subcomp_lote_item);
    EdgeToEdgeUtil.applyEdgeToEdge (findViewById(R.id.root_container), findViewById(R.id.content_container));
    setToolBarInActivityAsDialog(R.id.toolbar, br.com.selsaren.AG.R.string.FICHA_SUBCOMP_ELIMINACAO_LOTE, br.com.selsaren.AG.R.string.ACTION_BAR_DADOS_ELIMINACAO);
    // On missing extras or header an alert is already showing and its button finishes the
    // activity, so the widgets are never set up.
    if (!validaConfiguracaoBasica()) 
      return;

    configuraTela();
    mostraDados();
  }  

  private boolean validaConfiguracaoBasica()
  {
    boolean erro = getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().isEmpty();
    String numerosubcomp = null;
    this.eliminaSubCompLoteHead = null;
    if (!erro)
    {
      numerosubcomp = getIntent().getExtras().getString(EXTRA_NUMERO_SUBCOMP);
      this.eliminaSubCompLoteHead = getIntent().getExtras().getParcelable("OBJ_ELIMINA_SUBCOMP_LOTE_HEAD");
      this.listaEliminaSubComp = getIntent().getExtras().getParcelableArrayList(EXTRA_LISTA_ELIMINA_SUBCOMP);
      if (this.listaEliminaSubComp == null)
       this.listaEliminaSubComp = new ArrayList<>();
      this.eliminaSubComp     = null; 
      // Without a component number the screen opens for inserting a new one
      if (numerosubcomp != null && !numerosubcomp.isEmpty())
      {
        this.eliminaSubComp = new EliminaSubComp(numerosubcomp);
        // contains and indexOf rely on EliminaSubComp equality, so a match swaps the key-only
        // object for the full list entry, which keeps its motive, flag and notes for mostraDados.
        if (this.listaEliminaSubComp.contains(this.eliminaSubComp))
          this.eliminaSubComp = this.listaEliminaSubComp.get(this.listaEliminaSubComp.indexOf(this.eliminaSubComp));
        if (this.eliminaSubComp == null)
          erro = true;
      }
    }      
    
    // The header feeds the consistency check and the search parameters, so its absence is treated
    // like bad extras.
    if (erro || this.eliminaSubCompLoteHead == null )
    {
      apresentaInfoErro(getString(br.com.selsaren.AG.R.string.G_ERRO_PARAMETROS));
      return false;
    }
    
    this.isInserting = (this.eliminaSubComp == null);
    return true;
  }
  
  private void apresentaInfoErro(String msg)
  {
    // The alert's button finishes the activity; the text is the generic retrieval error followed
    // by msg.
    new DialogAlerta( this,
        getString(R.string.G_E000),
        getString(R.string.G_ERRO_RECUPERAR_DADOS) + msg, 
        new View.OnClickListener() {
          
          @Override
          public void onClick(View v)
          {
            getActivity().finish();
          }
        });
  }
  
  private void configuraTela()
  {
    int columnsToGet[] = { 139, 140 };
    
    this.fieldsFicha = new FieldsFicha(this, new DBSqlDDL_AG(), columnsToGet);
    this.consistencia = new ConsistenciaAG(this);
    this.personalizacao = new PersonalizacaoTelaCamposAG();
    try {
      vh.init(getAppCompatActivity());
    }
    catch(Exception e) {
        erroFecharActivity(e.getMessage());
    }
    vh.btOK.setOnClickListener(this.acaoOk);
    vh.btCancel.setOnClickListener(this.acaoCancelar);
  }
  
  private void mostraDados()
  {
    // Insert mode: the number is typed into the editable field row, and cbMedia takes its default
    // from the FLD_SC_FICHA_ELIMINA_ENTRA_MEDIA_VIDA setting instead of from an entry.
    if(this.isInserting)
    {
      vh.lbComp.setVisibility(View.GONE);
      vh.tvComp.setVisibility(View.GONE);
      vh.fieldComp.getRow().setVisibility(View.VISIBLE);
      ParametrosAG parametrosAG = ParametrosAG.getInstance();
      boolean entraMediaVida = parametrosAG.getBooleanConfig(TabConfiguracao.FLD_SC_FICHA_ELIMINA_ENTRA_MEDIA_VIDA);
      vh.cbMedia.setChecked(entraMediaVida);
      return;
    }
    
    vh.lbComp.setVisibility(View.VISIBLE);
    vh.tvComp.setVisibility(View.VISIBLE);
    vh.tvComp.setText(this.eliminaSubComp.getNumecomp());
    // The number is also copied into the hidden field because consisteSubComp,
    // validacaoEspecialSubComp and tratamentoBtGravar read it from there in both modes.
    vh.fieldComp.getEtCampo().setText(this.eliminaSubComp.getNumecomp());
    vh.fieldComp.getRow().setVisibility(View.GONE);
    
    // A motive code of zero or below leaves the field empty, so the required-field check makes the
    // user enter one.
    if(this.eliminaSubComp.getCodielim() > 0)
      vh.fieldElin.getEtCampo().setText(String.valueOf(this.eliminaSubComp.getCodielim()));
    
    vh.cbMedia.setChecked(this.eliminaSubComp.getEntraMediaVida() == 1);
    vh.etObs.setText(this.eliminaSubComp.getObs());
    
    // Writes the counter for the loaded notes; in insert mode this is skipped and the counter
    // keeps its layout text until the first edit fires the watcher.
    configInfoSizeObs(vh.etObs.getText().toString());    
  }
  
  private void configInfoSizeObs(String value) 
  {
    // Fills both placeholders of OBS_CONTADOR: for notes "abc" and obsSize 200, @CARACTERES@
    // becomes 3 and @QTD_MAX_CARACTERES@ becomes 200.
    String info = getString(br.com.selsaren.AG.R.string.OBS_CONTADOR).replace("@CARACTERES@", String.valueOf(value.length())).replace("@QTD_MAX_CARACTERES@", String.valueOf(vh.obsSize));
    vh.tvContObs.setText(info);
  }
  
  private void exibeErro(final String erro) 
  {
    new DialogConsistencia(DialogConsistencia.TIPO_OK, erro).exibeDialog(this, null);
    this.etFoco.requestFocus();
  }
  
  /**
   * Returns the field's text, or null when the field or edit text is absent because the row was
   * not configured. Empty text throws with the field title plus the required-field message, which
   * acaoOk shows.
   */
  private String validacaoBasica(Field campo, EditText editText) throws Exception
  {
    if (campo == null || editText == null)
      return null;
        
    this.etFoco = editText;
    if (editText.getText().length() == 0)
      throw new Exception(campo.getTitulo() + " "+ getResources().getString(R.string.G_C017));

    return editText.getText().toString();
  }
  
  public void consisteMotivoElimina() throws Exception
  {
    this.etFoco = vh.fieldElin.getEtCampo();
    String codMotivo = this.validacaoBasica(vh.fieldElin.getField(), vh.fieldElin.getEtCampo());
    // Null means the motive field is not configured, so the lookup is skipped. Otherwise
    // TabMotivoEliminacao.consistencia checks the code as a one-element key, and any exception it
    // throws reaches acaoOk.
    if(codMotivo != null && !codMotivo.isEmpty())
    {
      TabMotivoEliminacao motivoEliminacao = new TabMotivoEliminacao();
      String [] pkMotivoEliminacao = new String[1];
      pkMotivoEliminacao[0] = codMotivo;
      motivoEliminacao.consistencia(this, pkMotivoEliminacao);
    }  
  }
   
  public void consisteSubComp() throws Exception
  {
    this.etFoco = vh.fieldComp.getEtCampo();
    String numecomp = this.validacaoBasica(vh.fieldComp.getField(), vh.fieldComp.getEtCampo());
    
    // The duplicate check runs only when inserting, since an edited entry is already in the list
    // and would match itself.
    if (this.isInserting)
    {
      EliminaSubComp comp = new EliminaSubComp(numecomp);
      if (this.listaEliminaSubComp.contains(comp))
        throw new Exception(getString(R.string.COMPONENTE_INFORMADO, numecomp));
    }
  }
 
    
  /**
   * Checks the component against TabSubAgregadoEliminacao, keyed by the header's point, section,
   * system and local codes plus the typed number. Returns true only when the check passes; on
   * failure it shows a dialog and returns false, so acaoOk does not save directly.
   */
  private boolean validacaoEspecialSubComp()
  {
    String codigopoma    = this.eliminaSubCompLoteHead.getCodiPoma();
    String codigoseoficia = this.eliminaSubCompLoteHead.getCodiSeof();
    String codigosistema = this.eliminaSubCompLoteHead.getCodiSist();
    String codigolocal   = this.eliminaSubCompLoteHead.getCodiLoca();
    String numecomp      = vh.fieldComp.getEtCampo().getText().toString();
    
    String pk[] = new String[5];
    pk[0] = codigopoma;
    pk[1] = codigoseoficia;
    pk[2] = codigosistema;
    pk[3] = codigolocal;
    pk[4] = numecomp;
    
    TabSubAgregadoEliminacao tabSubAgregadoEliminacao = new TabSubAgregadoEliminacao();
     
    try
    {
      tabSubAgregadoEliminacao.consistencia(this, pk);
    }
    catch (Exception e)
    {
        ParametrosAG parametros = ParametrosAG.getInstance();
        boolean consistenciaVemZero     = parametros.getBooleanConfig(TabConfiguracao.FLD_SC_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL);
        // When FLD_SC_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL is set, the failure becomes a yes/no
        // question headed by the error text, and the one listener supplied saves through gravar.
        // Otherwise the error is only shown.
        if (consistenciaVemZero)
        {
          View.OnClickListener[] eventosBotoes = null; 
          String msg = getString(br.com.selsaren.AG.R.string.CONFIRMA_SUBCOMPONENTE);
          
          eventosBotoes = new View.OnClickListener []
          { 
              new View.OnClickListener()
              {
                @Override
                public void onClick(View view)
                {
                  gravar();
                } 
              }
          };
   
          msg = e.getMessage()+"\n"+"\n"+msg;
          new DialogConsistencia(DialogConsistencia.TIPO_YESNO, msg).exibeDialog(this, eventosBotoes);
        }
        else 
          new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()).exibeDialog(this);
        return false;
     }
    return true;
  }

  private final View.OnClickListener acaoOk = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    { 
      try
      {
        // The component number is checked before the motive, and the first failure stops the chain
        // with its field focused.
        consisteSubComp();
        consisteMotivoElimina();
      }
      catch (Exception e)
      {
        exibeErro(e.getMessage());
        return;
      } 
      
      if(validacaoEspecialSubComp())
        gravar();
        
    }
  };
  
  /**
   * Wraps tratamentoBtGravar so a failure, such as a motive text that is not a number, is shown in
   * the error dialog instead of escaping the click handler.
   */
  private void gravar()
  {
      try
      {
        tratamentoBtGravar();
      }
      catch (Exception e)
      {
        exibeErro(e.getMessage());
      }  
  }
  
  /**
   * Left empty; saving on this screen goes through tratamentoBtGravar.
   */
  @Override
  protected void tratamentoBtGravarFicha()
  {
  }

  @Override
  protected void tratamentoBtGravar()
  {
    // In edit mode the existing entry is updated in place; in insert mode a new one is built.
    // Either way it is the object fecharTela returns.
    if (this.isInserting)
      this.eliminaSubComp = new EliminaSubComp();
    
    this.eliminaSubComp.setNumecomp(vh.fieldComp.getEtCampo().getText().toString());
    // parseInt throws NumberFormatException for non-numeric text, which gravar catches and shows.
    this.eliminaSubComp.setCodielim(Integer.parseInt(vh.fieldElin.getEtCampo().getText().toString()));
    // Stored as 1 or 0, matching the == 1 test in mostraDados.
    this.eliminaSubComp.setEntraMediaVida(vh.cbMedia.isChecked() ? 1 : 0);
    this.eliminaSubComp.setObs(vh.etObs.getText().toString());
    fecharTela(Activity.RESULT_OK);
  }
  

  private final View.OnClickListener acaoCancelar = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    { 
      fecharTela(Activity.RESULT_CANCELED);
    }
  };
  
  
  @Override
  public void onBackPressed()
  {
    fecharTela(Activity.RESULT_CANCELED);
  }


  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // The search key opens the activity's search instead of the default key handling.
    if (keyCode == KeyEvent.KEYCODE_SEARCH)
      return onSearchRequested();

    return super.onKeyUp(keyCode, event);
  }

  /**
   * Only RESULT_OK carries the entry, under EXTRA_OBJ_ELIMINA_SUBCOMP; any other result returns no
   * data.
   */
  private void fecharTela(int result)
  {
    if (result == Activity.RESULT_OK)
      setResult(result,new Intent().putExtra(EXTRA_OBJ_ELIMINA_SUBCOMP,this.eliminaSubComp));
    else
      setResult(result);
    
    finish();
  }
  
  
  
  /**
   * For the component field (id 8607), supplies the batch header's four codes as search keys, so a
   * lookup on that field is limited to the header's point, section, system and local; every other
   * field gets null.
   */
  @Override
  public ParametrosPesquisa getParametrosPesquisaLinha(Field campo)
  {
    if (campo.getIdObjeto() == 8607)
    {
      Integer pks[] = { R.integer.PONTO, R.integer.SECAO_OFICINA, R.integer.SISTEMA, R.integer.LOCAL};
      
      String pkValues[] = { this.eliminaSubCompLoteHead.getCodiPoma(), this.eliminaSubCompLoteHead.getCodiSeof(), this.eliminaSubCompLoteHead.getCodiSist(), this.eliminaSubCompLoteHead.getCodiLoca()};
      ParametrosPesquisa parametrosPesquisaRetorno =  new ParametrosPesquisa(pks, pkValues);
      
      return parametrosPesquisaRetorno;
      
    }
    
    return null;
  } 
  
  @Override
  public ParametrosPesquisa getParametrosDescricaoLinha(Field campo)
  {
      // Reuses the component search keys and adds the typed number under CAMPO, so a description
      // lookup targets one component; other fields get null.
      if (campo.getIdObjeto() == 8607)
      {
          ParametrosPesquisa parametrosPesquisaRetorno = getParametrosPesquisaLinha(campo);
          parametrosPesquisaRetorno.addParametro(R.integer.CAMPO, vh.fieldComp.getEtCampo() != null ? vh.fieldComp.getEtCampo().getText().toString() : null); 
          
          return parametrosPesquisaRetorno;
      }
      return null;
  }  
  
  /**
   * Widget references and the notes size limit; fieldComp and fieldElin stay null when their field
   * definitions are missing.
   */
  private class ViewHolder
  {
    private FieldAux    fieldComp   = null;
    private FieldAux    fieldElin   = null;
    private TextView    lbComp      = null;
    private TextView    tvComp      = null;
    private CheckBox    cbMedia     = null;
    private EditText    etObs       = null;
    private TextView    tvContObs   = null;
    private Button      btOK        = null;
    private Button      btCancel    = null;
    private int         obsSize     = 0;
    
    private void init(AppCompatActivity act)    {
      lbComp = (TextView) act.findViewById(R.id.tela_elimina_subcomp_lote_item_lb_comp);
      tvComp = (TextView) act.findViewById(R.id.tela_elimina_subcomp_lote_item_tv_comp);
      TableRow rowComp = (TableRow) act.findViewById(R.id.tela_elimina_subcomp_lote_item_row_comp);
      TableRow rowElim = (TableRow) act.findViewById(R.id.tela_elimina_subcomp_lote_item_row_elim);
      this.fieldComp = configField(8607, rowComp);
      this.fieldElin = configField(8608, rowElim);
      this.cbMedia = (CheckBox) act.findViewById(R.id.tela_elimina_subcomp_lote_item_cb_media);
      this.tvContObs = (TextView) act.findViewById(R.id.tela_elimina_subcomp_lote_obs_tv_contObs);
      this.etObs = (EditText) act.findViewById(R.id.tela_elimina_subcomp_lote_item_et_obs);
      
      // Without field 8610 the notes label, editor and counter are hidden and obsSize stays 0.
      // Otherwise the limit comes from the field size, and a watcher redraws the counter on every
      // change.
      Field obs = fieldsFicha.getField(8610);
      if(obs == null)
      {
        act.findViewById(R.id.tela_elimina_subcomp_lote_item_lb_obs).setVisibility(View.GONE);
        this.etObs.setVisibility(View.GONE);
        this.tvContObs.setVisibility(View.GONE);
      }
      else
      {
        vh.obsSize = obs.getTamanho();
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
        
        BaseTelaCadastro.configuraEditText_String(act, obs, this.etObs);
        vh.etObs.setLines(5);
      }
      
      this.btOK     = (Button) act.findViewById(R.id.tela_elimina_subcomp_lote_item_bt_ok);
      this.btCancel = (Button) act.findViewById(R.id.tela_elimina_subcomp_lote_item_bt_cancelar);
    }
    
    /**
     * Hides the row and returns null when fieldsFicha has no definition for idField;
     * validacaoBasica then treats that field as having nothing to check.
     */
    private FieldAux configField(int idField, TableRow row)
    {
      Field field = fieldsFicha.getField(idField);
      if(field == null)
      {
        row.setVisibility(View.GONE);
        return null;
      }

      return criarFieldAux(field,row);
    }
  }
  
  
  private AppCompatActivity getAppCompatActivity()
  {
    return this;
  }
}
