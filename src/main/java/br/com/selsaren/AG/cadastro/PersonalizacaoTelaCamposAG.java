/*
 * Implements the AG module's PersonalizacaoTelaCampos hooks for the generic registration screens
 * (BaseTelaCadastro): seeding default values, removing fields, showing or hiding table rows,
 * choosing search arrays and descriptions, handling barcode scans and routing what happens after a
 * save. Almost every decision compares a field's getIdObjeto() or the screen's getIDFicha()
 * against fixed ids. The same id lists therefore recur across several hooks and have to be kept in
 * step when a field is added. Defaults come from ParametrosAG and the static Login values. The
 * batch elimination fichas also read a lot header and item list that callers store in the four
 * static fields through setCamposEliminacaoComponente or setCamposEliminacaoSubComp. After a
 * record is saved, control passes to printing, to the Transmissao activity or to an alert,
 * depending on the ficha and the configuration.
 */
package br.com.selsaren.AG.cadastro;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.selsaren.AG.Global;
import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.gui.ListaMedicaoMaterialRodanteAberta;
import br.com.selsaren.AG.gui.menus.MenuPrincipalAG;
import br.com.selsaren.AG.model.Agregado;
import br.com.selsaren.AG.model.EliminaComponente;
import br.com.selsaren.AG.model.EliminaComponenteLoteHead;
import br.com.selsaren.AG.model.EliminaSubComp;
import br.com.selsaren.AG.model.EliminaSubCompLoteHead;
import br.com.selsaren.AG.model.Frota;
import br.com.selsaren.AG.online.ConfiguracaoOnlineAG;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabAgregado;
import br.com.selsaren.AG.table.TabAgregadoEliminacao;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabEquipamento;
import br.com.selsaren.AG.table.TabParametro;
import br.com.selsaren.AG.table.TabSubAgregado;
import br.com.selsaren.AG.table.TabSubAgregadoEliminacao;
import br.com.selsaren.AG.table.TabUsuario;
import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.cadastro.ListaItemAdapterUtil;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.gui.CustomSpinner;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.cadastro.TelaCadastroFragmentLista;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.dialogs.DialogConsistencia;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.model.QRCodeFrota;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.Transmissao;
import br.com.selsaren.scanner.barcode.ActBarcodeCapture;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.table.Tabela;
import br.com.selsaren.util.DataHora;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance state of its own; everything it needs comes from ParametrosAG, Login, the
 * database tables or the four static fields below, which is why the Parcelable methods write and
 * read nothing.
 */
public class PersonalizacaoTelaCamposAG implements PersonalizacaoTelaCampos {
    /**
     * Lot header of a component elimination batch. While it is non-null, configuraValorPadrao
     * fills ids 8300 to 8306 from it instead of the general defaults. Being static, it stays set
     * across screens until a later setCamposEliminacaoComponente call replaces it; nothing in this
     * class clears it.
     */
    public static EliminaComponenteLoteHead eliminaComponenteLoteHead;
    /**
     * Items of the current component batch; customizacaoFieldsFichaEliminacaoComponenteLote turns
     * each one into a row of item table 100 on ficha 135.
     */
    public static List<EliminaComponente> listaEliminaComponente;

    /**
     * Sub-component counterpart of the lot header; while non-null it drives ids 8600 to 8606 in
     * configuraValorPadrao.
     */
    public static EliminaSubCompLoteHead eliminaSubCompLoteHead;
    /**
     * Items of the current sub-component batch, turned into rows of item table 100 on ficha 139.
     */
    public static List<EliminaSubComp> listaEliminaSubComp;

    /**
     * Public no-argument constructor; the private Parcel constructor further down is reached only
     * through CREATOR.
     */
    public PersonalizacaoTelaCamposAG() {
    }

    /**
     * Must run before the batch screen seeds its defaults and builds its items, since both steps
     * read these statics at that moment; passing a null header switches the header-driven defaults
     * off again.
     */
    public static void setCamposEliminacaoComponente(EliminaComponenteLoteHead objHead,
                                                     List<EliminaComponente> lista) {
        eliminaComponenteLoteHead = objHead;
        listaEliminaComponente = lista;
    }

    /**
     * Same contract as the component setter, for the sub-component header and items read by ficha
     * 139 and ids 8600 to 8606.
     */
    public static void setCamposEliminacaoSubComp(EliminaSubCompLoteHead objHead, List<EliminaSubComp> lista) {
        eliminaSubCompLoteHead = objHead;
        listaEliminaSubComp = lista;
    }

//	Configurando os valores padroes para as telas/fields
    @Override
    public void configurarValorPadraoFields(BaseTelaCadastro telaCadastro) {
        FieldsFicha fields = telaCadastro.getFieldsFicha();
        String empresaDefault = getEmpresaDefault();
        String pomaDefault = getPomaDefault();
        String funcDefault = getFuncDefault();
        String tipoCompDefault = getTipoCompDefault();
        String tipoSubCompDefault = getTipoSubCompDefault();

        configuraValorPadrao(fields.getFieldsTela(1), empresaDefault, pomaDefault,
                funcDefault, tipoCompDefault, tipoSubCompDefault);

        configuraValorPadrao(fields.getFieldsTela(2), empresaDefault, pomaDefault,
                funcDefault, tipoCompDefault, tipoSubCompDefault);

        configuraValorPadrao(fields.getFieldsTela(3), empresaDefault, pomaDefault,
                funcDefault, tipoCompDefault, tipoSubCompDefault);

        configuraValorPadrao(fields.getFieldsTela(4), empresaDefault, pomaDefault,
                funcDefault, tipoCompDefault, tipoSubCompDefault);

        configuraValorPadrao(fields.getFieldsTela(5), empresaDefault, pomaDefault,
                funcDefault, tipoCompDefault, tipoSubCompDefault);
    }

    /**
     * Company default. The login value wins when the login asks for the company; otherwise, or
     * when that value is null, the configured FLD_EMPRESA_PADRAO is used.
     */
    public String getEmpresaDefault() {
        String vlrEmpr = null;
        if ((ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_LOGIN_INFORMA_EMPRESA))) {
            vlrEmpr = Login.LOGIN_EMPRESA;
        }
        if (vlrEmpr == null) {
            int empresaDefault = ParametrosAG.getInstance().getIntegerConfig(
                    TabConfiguracao.FLD_EMPRESA_PADRAO);
            // Zero or a negative configured value means no default, so the method returns null and
            // callers leave company fields alone. Example: login flag off and FLD_EMPRESA_PADRAO =
            // 12 gives "12"; with 0 it gives null.
            if (empresaDefault > 0) {
                vlrEmpr = String.valueOf(empresaDefault);
            }
        }
        return vlrEmpr;
    }

    /**
     * Returns Login.LOGIN_PONTO only when FLD_LOGIN_INFORMA_PONTO is on, else null; unlike the
     * company there is no configured fallback.
     */
    public String getPomaDefault() {
        String vlrPoma = null;
        if ((ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_LOGIN_INFORMA_PONTO))) {
            vlrPoma = Login.LOGIN_PONTO;
        }
        return vlrPoma;
    }

    /**
     * Returns Login.LOGIN_USUARIO_CODI only when FLD_UTILIZA_USUA_FUNC is on, else null.
     */
    public String getFuncDefault() {
        String vlrFunc = null;
        if ((ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_USUA_FUNC))) {
            vlrFunc = Login.LOGIN_USUARIO_CODI;
        }
        return vlrFunc;
    }

    /**
     * May be null, blank or "0"; configuraValorPadrao treats all three as no default for field
     * 6102.
     */
    private String getTipoCompDefault() {
        String vlrTipo = ParametrosAG.getInstance().getTipoComponenteDefaul();
        return vlrTipo;
    }

    /**
     * May be null, blank or "0"; configuraValorPadrao treats all three as no default for field
     * 8802.
     */
    private String getTipoSubCompDefault() {
        String vlrTipo = ParametrosAG.getInstance().getTipoSubComponenteDefaul();
        return vlrTipo;
    }

    /**
     * Applies exactly the same rules as configurarValorPadraoFields to one field by wrapping it in
     * a one-element list, so a single field and a whole screen get the same defaults.
     */
    @Override
    public void configurarValorPadraoField(Field field) {
        String empresaDefault = getEmpresaDefault();
        String pomaDefault = getPomaDefault();
        String funcDefault = getFuncDefault();
        String tipoCompDefault = getTipoCompDefault();
        String tipoSubCompDefault = getTipoSubCompDefault();

        ArrayList<Field> fields = new ArrayList<Field>();
        fields.add(field);
        configuraValorPadrao(fields, empresaDefault, pomaDefault, funcDefault, tipoCompDefault, tipoSubCompDefault);
    }

    /**
     * Item screens get only the media-vida defaults; the company, ponto, func and type defaults
     * are not applied here.
     */
    @Override
    public void configurarValorPadraoFieldsItem(BaseTelaCadastro telaCadastro) {
        configuraValorPadrao_item(telaCadastro, telaCadastro.getFieldsTela());
    }

    private void configuraValorPadrao_item(BaseTelaCadastro telaCadastro, ArrayList<Field> fields) {
        // A null or empty list is a no-op.
        if ((fields == null) || (fields.isEmpty())) {
            return;
        }

        for (int i = 0; i < fields.size(); i++) {
            int iIDObjeto = fields.get(i).getIdObjeto();
            // campos "entra na media de vida" da eliminacao de componente/sub-componente
            if ((iIDObjeto == 8309) || (iIDObjeto == 8609)) {
                boolean isConfigAtiva = false;
                if (iIDObjeto == 8309) {
                    isConfigAtiva = ParametrosAG.getInstance().getBooleanConfig(
                            TabConfiguracao.FLD_FICHA_ELIMINA_ENTRA_MEDIA_VIDA);
                } else {
                    isConfigAtiva = ParametrosAG.getInstance().getBooleanConfig(
                            TabConfiguracao.FLD_SC_FICHA_ELIMINA_ENTRA_MEDIA_VIDA);
                }
                // Config on gives "1", off gives "0". FLD_FICHA_ELIMINA_ENTRA_MEDIA_VIDA drives
                // 8309 and FLD_SC_FICHA_ELIMINA_ENTRA_MEDIA_VIDA drives 8609, so component and
                // sub-component batches are configured separately. Other ids are left untouched.
                String valorPadrao = (isConfigAtiva ? "1" : "0");
                fields.get(i).setValorCampo(valorPadrao);
            }
        }
    }

    /**
     * Configurando o valor padrao dos campos conforme os campos fixos
     */
    private void configuraValorPadrao(ArrayList<Field> fields, String empresaDefault, String pomaDefault,
                                      String funcDefault, String tipoCompDefault, String tipoSubCompDefault) {
        // A null or empty list is a no-op.
        if ((fields == null) || (fields.isEmpty())) {
            return;
        }

        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);

            // The branch order is the precedence. Ids 8300, 8301, 8302, 8600, 8601 and 8602 also
            // appear in the company, ponto or func lists below, but while a lot header is set they
            // only ever take the header value. A null header attribute leaves the field unchanged,
            // because the else-if chain never reaches the general defaults. Example: header set,
            // getCodiPoma() null and pomaDefault "3" leaves 8302 as it was.
            if ((eliminaComponenteLoteHead != null)
                    && ((field.getIdObjeto() == 8300)
                    || (field.getIdObjeto() == 8301)
                    || (field.getIdObjeto() == 8302)
                    || (field.getIdObjeto() == 8303)
                    || (field.getIdObjeto() == 8304)
                    || (field.getIdObjeto() == 8305) || (field
                    .getIdObjeto() == 8306))) {
                configuraValorFichaEliminacaoComponente(field);
            } else if ((eliminaSubCompLoteHead != null)
                    && ((field.getIdObjeto() == 8600)
                    || (field.getIdObjeto() == 8601)
                    || (field.getIdObjeto() == 8602)
                    || (field.getIdObjeto() == 8603)
                    || (field.getIdObjeto() == 8604)
                    || (field.getIdObjeto() == 8605) || (field
                    .getIdObjeto() == 8606))) {
                configuraValorFichaEliminacaoSubComp(field);
            } else if ((empresaDefault != null)
                    && ((field.getIdObjeto() == 8500)
                    || (field.getIdObjeto() == 8600)
                    || (field.getIdObjeto() == 8800)
                    || (field.getIdObjeto() == 9000)
                    || (field.getIdObjeto() == 9003)
                    || (field.getIdObjeto() == 8300)
                    || (field.getIdObjeto() == 8200)
                    || (field.getIdObjeto() == 6100) || (field
                    .getIdObjeto() == 6104))) {
                field.setValorCampo(empresaDefault);
            } else if ((pomaDefault != null)
                    && ((field.getIdObjeto() == 8602) || (field
                    .getIdObjeto() == 8502)
                    || (field.getIdObjeto() == 8302)
                    || (field.getIdObjeto() == 8202)
                    || (field.getIdObjeto() == 6117)
                    || (field.getIdObjeto() == 6111) || (field
                    .getIdObjeto() == 8816) || (field
                    .getIdObjeto() == 8810))) {
                field.setValorCampo(pomaDefault);
            } else if (field.getIdObjeto() == 6102) {
                if ((tipoCompDefault != null) && (!tipoCompDefault.trim().isEmpty())
                        && (!tipoCompDefault.equalsIgnoreCase("0"))) {
                    field.setValorCampo(tipoCompDefault);
                }
            } else if (field.getIdObjeto() == 8802) {
                if ((tipoSubCompDefault != null) && (!tipoSubCompDefault.trim().isEmpty())
                        && (!tipoSubCompDefault.equalsIgnoreCase("0"))) {
                    field.setValorCampo(tipoSubCompDefault);
                }
            } else if (((field.getIdObjeto() == 8501)
                    || (field.getIdObjeto() == 8601)
                    || (field.getIdObjeto() == 8801)
                    || (field.getIdObjeto() == 9001)
                    || (field.getIdObjeto() == 6101)
                    || (field.getIdObjeto() == 8201) || (field
                    .getIdObjeto() == 8301))
                    && ((funcDefault != null) && (!funcDefault.trim().isEmpty())
                    && (!funcDefault.equalsIgnoreCase("0")))) {
                field.setValorCampo(funcDefault);
            }
        }
    }

    /**
     * Copies one lot-header attribute into the matching field: 8300 getCodiDiv2Docu, 8301
     * getCodiFunc, 8302 getCodiPoma, 8303 getCodiSeof, 8304 getCodiSist, 8305 getCodiLoca, 8306
     * getCodiAlmo. Null attributes and any other id leave the field as it is.
     */
    private void configuraValorFichaEliminacaoComponente(Field field) {
        // Repeats the caller's null check, so a direct call with no header set does nothing.
        if (eliminaComponenteLoteHead == null) {
            return;
        }

        if (field.getIdObjeto() == 8300) {
            if (eliminaComponenteLoteHead.getCodiDiv2Docu() != null) {
                field.setValorCampo(eliminaComponenteLoteHead.getCodiDiv2Docu());
            }
        } else if (field.getIdObjeto() == 8301) {
            if (eliminaComponenteLoteHead.getCodiFunc() != null) {
                field.setValorCampo(eliminaComponenteLoteHead.getCodiFunc());
            }
        } else if (field.getIdObjeto() == 8302) {
            if (eliminaComponenteLoteHead.getCodiPoma() != null) {
                field.setValorCampo(eliminaComponenteLoteHead.getCodiPoma());
            }
        } else if (field.getIdObjeto() == 8303) {
            if (eliminaComponenteLoteHead.getCodiSeof() != null) {
                field.setValorCampo(eliminaComponenteLoteHead.getCodiSeof());
            }
        } else if (field.getIdObjeto() == 8304) {
            if (eliminaComponenteLoteHead.getCodiSist() != null) {
                field.setValorCampo(eliminaComponenteLoteHead.getCodiSist());
            }
        } else if (field.getIdObjeto() == 8305) {
            if (eliminaComponenteLoteHead.getCodiLoca() != null) {
                field.setValorCampo(eliminaComponenteLoteHead.getCodiLoca());
            }
        } else if (field.getIdObjeto() == 8306) {
            if (eliminaComponenteLoteHead.getCodiAlmo() != null) {
                field.setValorCampo(eliminaComponenteLoteHead.getCodiAlmo());
            }
        }
    }

    /**
     * Sub-component mirror of the method above: 8600 to 8606 take getCodiDiv2Docu, getCodiFunc,
     * getCodiPoma, getCodiSeof, getCodiSist, getCodiLoca and getCodiAlmo in that order; null
     * attributes leave the field unchanged.
     */
    private void configuraValorFichaEliminacaoSubComp(Field field) {
        if (eliminaSubCompLoteHead == null) {
            return;
        }

        if (field.getIdObjeto() == 8600) {
            if (eliminaSubCompLoteHead.getCodiDiv2Docu() != null) {
                field.setValorCampo(eliminaSubCompLoteHead.getCodiDiv2Docu());
            }
        } else if (field.getIdObjeto() == 8601) {
            if (eliminaSubCompLoteHead.getCodiFunc() != null) {
                field.setValorCampo(eliminaSubCompLoteHead.getCodiFunc());
            }
        } else if (field.getIdObjeto() == 8602) {
            if (eliminaSubCompLoteHead.getCodiPoma() != null) {
                field.setValorCampo(eliminaSubCompLoteHead.getCodiPoma());
            }
        } else if (field.getIdObjeto() == 8603) {
            if (eliminaSubCompLoteHead.getCodiSeof() != null) {
                field.setValorCampo(eliminaSubCompLoteHead.getCodiSeof());
            }
        } else if (field.getIdObjeto() == 8604) {
            if (eliminaSubCompLoteHead.getCodiSist() != null) {
                field.setValorCampo(eliminaSubCompLoteHead.getCodiSist());
            }
        } else if (field.getIdObjeto() == 8605) {
            if (eliminaSubCompLoteHead.getCodiLoca() != null) {
                field.setValorCampo(eliminaSubCompLoteHead.getCodiLoca());
            }
        } else if (field.getIdObjeto() == 8606) {
            if (eliminaSubCompLoteHead.getCodiAlmo() != null) {
                field.setValorCampo(eliminaSubCompLoteHead.getCodiAlmo());
            }
        }
    }

    /**
     * Returns a new ConfiguracaoOnlineAG on each call; acaoAposGravarRegistro puts it into the
     * Transmissao intent as CONFIGURACAO_ONLINE.
     */
    @Override
    public ConfiguracaoOnline getConfiguraOnline() {
        ConfiguracaoOnlineAG configuracaoOnlineAG = new ConfiguracaoOnlineAG();
        return configuracaoOnlineAG;
    }

    @Override
    public Tabela getTabelaPesquisa(int idTabela) {
        return Global.getTabelaPesquisa(idTabela);
    }

    /**
     * No content-provider search table is offered for any id; always returns null.
     */
    @Override
    public Tabela getTabelaProviderPesquisa(Context context, int idTabela) {
        return null;
    }

    /**
     * Returns a string-array resource id: the equipment variant for 6105 and 9005, the component
     * variant for the nine component ids, and 0 for any other field. These are the same eleven ids
     * used by fieldPossuiBotaoEspecial, fieldPossuiDescricaoComplementar, setDescricaoCustomizada
     * and eventoBotaoEspecial, so adding a searchable field means updating all five lists.
     */
    @Override
    public int getIDArrayFormaPesquisaCustom(Field field) {
        int pesquisaCustom = 0;
        if ((field.getIdObjeto() == 6105)
                || (field.getIdObjeto() == 9005)) {
            pesquisaCustom = R.array.id_pesq_forma_custom_equi;
        } else if ((field.getIdObjeto() == 8506)
                || (field.getIdObjeto() == 8206)
                || (field.getIdObjeto() == 8307)
                || (field.getIdObjeto() == 8607)
                || (field.getIdObjeto() == 6110)
                || (field.getIdObjeto() == 6116)
                || (field.getIdObjeto() == 8805)
                || (field.getIdObjeto() == 8809)
                || (field.getIdObjeto() == 8815)
        ) {
            pesquisaCustom = R.array.id_pesq_forma_custom_comp;
        }
        return pesquisaCustom;
    }

    /**
     * Reads TIPO_ORDENACAO as an integer. A missing value (parseInt(null)) or non-numeric text
     * throws, and the exception is turned into 0.
     */
    @Override
    public int getOrdenacaoPadraoPesquisa() {
        try {
            return Integer.parseInt(ParametrosAG.getInstance().getConfig("TIPO_ORDENACAO"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads TIPO_PESQUISA the same way; a missing or non-numeric value yields 0.
     */
    @Override
    public int getExibicaoPadraoPesquisa() {
        try {
            return Integer.parseInt(ParametrosAG.getInstance().getConfig("TIPO_PESQUISA"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Read-only ids are 8302 to 8305 and 8307 on component elimination, and 8602 to 8605 and 8607
     * on sub-component elimination. Most of these overlap the header-filled ids, so those values
     * cannot be edited. 8300, 8301 and 8306, and their 86xx counterparts, stay editable, as does
     * every other field.
     */
    @Override
    public boolean isEditavel(Field field) {
        int idObj = field.getIdObjeto();

        if ((idObj == 8302)
                || (idObj == 8303)
                || (idObj == 8304)
                || (idObj == 8305)
                || (idObj == 8307)
                || (idObj == 8602)
                || (idObj == 8603)
                || (idObj == 8604)
                || (idObj == 8605)
                || (idObj == 8607)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only 8509, 8209, 8309 and 8609 get a group, inflated as a CustomRGMediaVida from
     * R.layout.radiogroup_media_vida with no parent view; any other id returns null, and
     * configuroesAdicionais then is not called.
     */
    @Override
    public CustomRadioGroup getChoiceGroup(BaseTelaCadastro baseTelaCadastro, int idGroup) {
        CustomRGMediaVida campo = null;
        if ((idGroup == 8509)
                || (idGroup == 8209)
                || (idGroup == 8309)
                || (idGroup == 8609)) {
            LayoutInflater inflater = (LayoutInflater) baseTelaCadastro.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            campo = (CustomRGMediaVida) inflater.inflate(R.layout.radiogroup_media_vida, null);
        }
        // verificar se existe eventos adicionais que serao necessarios
        // no radioGroup recem criado
        if (campo != null) {
            campo.configuroesAdicionais(baseTelaCadastro, idGroup);
        }

        return campo;
    }

    /**
     * No custom spinner for any id; always null.
     */
    @Override
    public CustomSpinner getSpinnerGroup(BaseTelaCadastro baseTelaCadastro, int idSpinner, TextView labelTextView) {
        return null;
    }

    @Override
    public Class<?> getClassMenuPrincipal() {
        return MenuPrincipalAG.class;
    }

    /**
     * Builds a new DBSqlDDL_AG on each call; getTituloActionBar, configuraVisibilidadeField and
     * atualizaSenhaUsuario each get theirs here.
     */
    @Override
    public DBSqlDDL_AG getDBSqlDDL() {
        return new DBSqlDDL_AG();
    }

    /**
     * Builds a new ListaItemAdapter over the given rows on each call.
     */
    @Override
    public BaseAdapter getListaItemAdapter(Context mContext, ListaItemAdapterUtil utilAdapter, int idFicha,
                                           ArrayList<Hashtable<String, String>> items) {
        return new ListaItemAdapter(mContext, utilAdapter, idFicha, items);
    }

    /**
     * Post-save routing. Ficha 146 asks whether to open the list of open measurements. Every other
     * ficha builds an ImpressaoAG for the record just inserted and either starts printing or goes
     * straight to transmission.
     */
    @Override
    public void acaoAposGravarRegistro(BaseTelaCadastro baseTelaCadastro) {
        if (baseTelaCadastro.getIDFicha() == 146) {
            acaoAposGravarAberturaMedicaoMaterialRodante(baseTelaCadastro);
        } else {
            // Uses getLastIDRecordInserted, so this has to run after getGravacao() has written the
            // record.
            Impressao impressao = new ImpressaoAG(baseTelaCadastro.getIDFicha(),
                    baseTelaCadastro.getGravacao().getLastIDRecordInserted());
            if (impressao.fichaPossuiImpressao()) {
                // Printing goes through PrinterActivity with request code 6; on this path
                // transmission is not started here.
                Intent it = new Intent(baseTelaCadastro, PrinterActivity.class);
                it.putExtra("IMPRESSAO", impressao);
                baseTelaCadastro.startActivityForResult(it, 6);
            } else {
                acaoTransmitirDados(baseTelaCadastro);
            }
        }
    }

    /**
     * Yes opens ListaMedicaoMaterialRodanteAberta and closes the form; No goes on to the normal
     * transmission or alert step with fecharTelaCadastroAposEnvioDados, which returns true here.
     */
    private void acaoAposGravarAberturaMedicaoMaterialRodante(final BaseTelaCadastro baseTelaCadastro) {
        String mensagem = baseTelaCadastro.getString(R.string.ALERTA_ABRE_TELA_MEDICAO_APONTA);

        View.OnClickListener[] listeners = new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseTelaCadastro, ListaMedicaoMaterialRodanteAberta.class);
                        baseTelaCadastro.startActivity(intent);
                        // finish() after startActivity removes the saved form, so going back from
                        // the list does not return to it; the gc call only requests a collection.
                        baseTelaCadastro.finish();
                        System.gc();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acaoAposGravarRegistro(baseTelaCadastro, fecharTelaCadastroAposEnvioDados(baseTelaCadastro));
                    }
                }
        };

        DialogConsistencia dialogConsistencia = new DialogConsistencia(DialogConsistencia.TIPO_YESNO, mensagem,
                listeners);
        dialogConsistencia.exibeDialog(baseTelaCadastro);
    }

    /**
     * Entry point for sending data when nothing is printed. The activity is finished after the
     * alert, because fecharTelaCadastroAposEnvioDados returns true.
     */
    @Override
    public void acaoTransmitirDados(BaseTelaCadastro baseTelaCadastro) {
        acaoAposGravarRegistro(baseTelaCadastro, fecharTelaCadastroAposEnvioDados(baseTelaCadastro));
    }

    /**
     * Three outcomes. With TRANSMITIR_DADOS on and a connection, Transmissao starts with request
     * code 4 and no alert is shown. With it on but offline, the no-signal alert appears. With it
     * off, an alert says the data is saved. The finalizarActivity logic runs only for the two
     * alert outcomes, when the alert's button is pressed.
     */
    public void acaoAposGravarRegistro(final Activity act, final boolean finalizarActivity) {
        boolean exibeAlerta = true;
        boolean isEnviouDados = ParametrosAG.getInstance().getBooleanConfig("TRANSMITIR_DADOS");

        String mensagem = null;
        String titulo = null;
        if (isEnviouDados) {
            // Connectivity is checked once here through br.com.selsaren.util.Global.isOnline, not
            // the AG Global class.
            boolean isConectado = br.com.selsaren.util.Global.isOnline(act);
            if (isConectado) { // se possuir conectado, entao enviar os dados
                exibeAlerta = false;
                Intent it = new Intent(act, Transmissao.class);
                it.putExtra("CONFIGURACAO_ONLINE", getConfiguraOnline());
                act.startActivityForResult(it, 4);
            } else {
                titulo = act.getString(R.string.TRANSMISSAO_TITLE_ENVIO);
                mensagem = act.getString(R.string.TRANSMISSAO_MSG_SEM_SINAL);
            }
        } else { // exibira uma mensagem informando que os dados estao gravados
            titulo = act.getString(R.string.G_INFO);
            mensagem = act.getString(R.string.G_INFO_GRAVACAO);
        }

        if (exibeAlerta) {
            new DialogAlerta(act, titulo, mensagem,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // With finalizarActivity false the activity stays open: the
                            // open-measurement list calls atualizarLista, and a registration
                            // screen is cast to TelaCadastro and runs tratamentoBtCancelar.
                            if (finalizarActivity) { // finalizar a activity
                                act.finish();
                            } else { // tratamento especial, utilizado na
                                // medicao
                                // dentro da lista de aberturas
                                if (act instanceof ListaMedicaoMaterialRodanteAberta) {
                                    ((ListaMedicaoMaterialRodanteAberta) act).atualizarLista();
                                } else if (act instanceof BaseTelaCadastro) {
                                    ((TelaCadastro) act).tratamentoBtCancelar();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * These hooks add nothing for AG: record and item pre-save checks pass, post-item and
     * item-object hooks are empty, the list item screen type is 0 and acaoAoSairDaFicha returns
     * false.
     */
    @Override
    public boolean acaoAntesGravarItem(BaseTelaCadastro baseTelaCadastro, int idTela) {
        return true;
    }

    @Override
    public void acaoAposGravarItem(BaseTelaCadastro baseTelaCadastro) {
    }

    @Override
    public void configurarValorObjetosTelaItem(BaseTelaCadastro baseTelaCadastro) {
    }

    @Override
    public int configuratTipoTelaCadastroListaItem(BaseTelaCadastro telaCadastro) {
        return 0;
    }

    @Override
    public boolean acaoAntesGravarRegistro(BaseTelaCadastro baseTelaCadastro) {
        return true;
    }

    @Override
    public boolean acaoAoSairDaFicha(BaseTelaCadastro baseTelaCadastro) {
        return false;
    }

    /**
     * Removendo os campos das telas conforme a ficha
     */
    @Override
    public void alteraConfiguracaoFieldsFicha(BaseTelaCadastro telaCadastro) {
        // Each listed ficha has its own remover; any other ficha, including 146, keeps all its
        // fields.
        if (telaCadastro.getIDFicha() == 102) {
            alteraConfiguracaoFieldsFichaMovimentacaoComponente(telaCadastro);
        } else if (telaCadastro.getIDFicha() == 134) {
            alteraConfiguracaoFieldsFichaEliminacaoComponente(telaCadastro);
        } else if (telaCadastro.getIDFicha() == 135) {
            alteraConfiguracaoFieldsFichaEliminacaoLoteComponente(telaCadastro);
        } else if (telaCadastro.getIDFicha() == 144) {
            alteraConfiguracaoFieldsFichaMovimentacaoSubComp(telaCadastro);
        } else if (telaCadastro.getIDFicha() == 138) {
            alteraConfiguracaoFieldsFichaEliminacaoSubComp(telaCadastro);
        } else if (telaCadastro.getIDFicha() == 139) {
            alteraConfiguracaoFieldsFichaEliminacaoLoteSubComp(telaCadastro);
        }
    }

    /**
     * Removendo os campos da telas que nao serao exibidos
     */
    private void alteraConfiguracaoFieldsFichaMovimentacaoComponente(BaseTelaCadastro telaCadastro) {

        // Ficha 102 drops 6113 and 6119 when TabParametro.FLD_EXIBE_ALMOXARIFADO is off; with it
        // on an empty list is passed and both stay.
        ArrayList<Integer> idsFiels = new ArrayList<Integer>();
        if (!ParametrosAG.getInstance().getBooleanParam(TabParametro.FLD_EXIBE_ALMOXARIFADO)) {
            idsFiels.add(6113);
            idsFiels.add(6119);
        }
        telaCadastro.getFieldsFicha().removeFieldsTela(idsFiels);
    }

    /**
     * Removendo os campos da telas que nao serao exibidos
     */
    private void alteraConfiguracaoFieldsFichaEliminacaoComponente(BaseTelaCadastro telaCadastro) {
        // Ficha 134 drops only 8207 when the parameter is off.
        ArrayList<Integer> idsFiels = new ArrayList<Integer>();
        if (!ParametrosAG.getInstance().getBooleanParam(TabParametro.FLD_EXIBE_ALMOXARIFADO)) {
            idsFiels.add(8207);
        }
        telaCadastro.getFieldsFicha().removeFieldsTela(idsFiels);
    }

    /**
     * Removendo os campos da telas que nao serao exibidos
     */
    private void alteraConfiguracaoFieldsFichaEliminacaoSubComp(BaseTelaCadastro telaCadastro) {

        // Ficha 138 drops only 8507 when the parameter is off.
        ArrayList<Integer> idsFiels = new ArrayList<Integer>();
        if (!ParametrosAG.getInstance().getBooleanParam(TabParametro.FLD_EXIBE_ALMOXARIFADO)) {
            idsFiels.add(8507);
        }
        telaCadastro.getFieldsFicha().removeFieldsTela(idsFiels);
    }

    /**
     * Removendo os campos da telas que nao serao exibidos
     */
    private void alteraConfiguracaoFieldsFichaEliminacaoLoteComponente(BaseTelaCadastro telaCadastro) {

        // Ficha 135 drops only 8306 when the parameter is off, which is the field the lot header
        // fills from getCodiAlmo.
        ArrayList<Integer> idsFiels = new ArrayList<Integer>();
        if (!ParametrosAG.getInstance().getBooleanParam(TabParametro.FLD_EXIBE_ALMOXARIFADO)) {
            idsFiels.add(8306);
        }
        telaCadastro.getFieldsFicha().removeFieldsTela(idsFiels);
    }

    /**
     * Removendo os campos da telas que nao serao exibidos
     */
    private void alteraConfiguracaoFieldsFichaEliminacaoLoteSubComp(BaseTelaCadastro telaCadastro) {

        // Ficha 139 drops only 8606 when the parameter is off, the sub-component header's
        // getCodiAlmo target.
        ArrayList<Integer> idsFiels = new ArrayList<Integer>();
        if (!ParametrosAG.getInstance().getBooleanParam(TabParametro.FLD_EXIBE_ALMOXARIFADO)) {
            idsFiels.add(8606);
        }
        telaCadastro.getFieldsFicha().removeFieldsTela(idsFiels);
    }

    /**
     * Removendo os campos da telas que nao serao exibidos
     */
    private void alteraConfiguracaoFieldsFichaMovimentacaoSubComp(BaseTelaCadastro telaCadastro) {

        // Ficha 144 drops 8812 and 8818 when the parameter is off.
        ArrayList<Integer> idsFiels = new ArrayList<Integer>();
        if (!ParametrosAG.getInstance().getBooleanParam(TabParametro.FLD_EXIBE_ALMOXARIFADO)) {
            idsFiels.add(8812);
            idsFiels.add(8818);
        }
        telaCadastro.getFieldsFicha().removeFieldsTela(idsFiels);
    }

    /**
     * No field removal on item screens.
     */
    @Override
    public void alteraConfiguracaoFieldsFichaItem(BaseTelaCadastro telaCadastro) {
    }

    /**
     * Configurando o conteudo e visibilidade dos campos da tela
     */
    @Override
    public void customizacaoFieldsFicha(BaseTelaCadastro telaCadastro) {
        // Fichas 102, 144 and 146 run configuraVisibilidadeField with each controlling field's
        // current value, so rows match that value from the start. Fichas 135 and 139 preload their
        // batch items. 134 and 138 get no customization here.
        if (telaCadastro.getIDFicha() == 102) {
            customizacaoFieldsFichaMovimentacaoComponente(telaCadastro);
        } else if (telaCadastro.getIDFicha() == 144) {
            customizacaoFieldsFichaMovimentacaoSubComp(telaCadastro);
        } else if (telaCadastro.getIDFicha() == 135) {
            customizacaoFieldsFichaEliminacaoComponenteLote(telaCadastro);
        } else if (telaCadastro.getIDFicha() == 139) {
            customizacaoFieldsFichaEliminacaoSubCompLote(telaCadastro);
        } else if (telaCadastro.getIDFicha() == 146) {
            customizacaoFieldsFichaMedicaoMaterialRodante(telaCadastro);
        }
    }

    private void customizacaoFieldsFichaEliminacaoComponenteLote(BaseTelaCadastro telaCadastro) {
        // Runs only when a non-empty batch list was stored. It fills item table 100 only when that
        // table exists and is still empty, so a second call does not duplicate the rows.
        if ((listaEliminaComponente != null) && (!listaEliminaComponente.isEmpty())) {
            FieldsFicha campos = telaCadastro.getFieldsFicha();
            ArrayList<Hashtable<String, String>> items = campos
                    .getArrayListItem(100);
            if ((items == null) || (!items.isEmpty())) {
                return;
            }
            for (EliminaComponente item : listaEliminaComponente) {
                Hashtable<String, String> itemReg = new Hashtable<String, String>();
                // Each column is written only when screen 100 really contains that field, so a
                // ficha configured without 8308 or 8310 yields rows without those keys.
                if (campos.localizaFieldTela(100, 8307)) {
                    itemReg.put(String.valueOf(8307),
                            String.valueOf(item.getNumecomp()));
                }
                if (campos.localizaFieldTela(100, 8308)) {
                    itemReg.put(String.valueOf(8308),
                            String.valueOf(item.getCodielim()));
                }
                if (campos.localizaFieldTela(100, 8309)) {
                    itemReg.put(
                            String.valueOf(8309),
                            String.valueOf(item.getEntraMediaVida()));
                }
                if (campos.localizaFieldTela(100, 8310)) {
                    itemReg.put(String.valueOf(8310),
                            String.valueOf(item.getObs()));
                }
                // Photos are always stored, as JSON under key 8357, whether or not such a field
                // exists; acaoAposConfigurarRegistroItem later copies that key into the saved
                // record.
                itemReg.put(String.valueOf(8357),
                        new Gson().toJson(item.getFotos()));

                campos.addItem(100, itemReg);
            }
        }
    }

    private void customizacaoFieldsFichaEliminacaoSubCompLote(BaseTelaCadastro telaCadastro) {
        // Sub-component mirror of the method above for ficha 139: columns 8607 to 8610 are added
        // only when present on screen 100, and photos always go under key 8657.
        if ((listaEliminaSubComp != null) && (!listaEliminaSubComp.isEmpty())) {
            FieldsFicha campos = telaCadastro.getFieldsFicha();
            ArrayList<Hashtable<String, String>> items = campos
                    .getArrayListItem(100);
            if ((items == null) || (!items.isEmpty())) {
                return;
            }
            for (EliminaSubComp item : listaEliminaSubComp) {
                Hashtable<String, String> itemReg = new Hashtable<String, String>();
                if (campos.localizaFieldTela(100, 8607)) {
                    itemReg.put(
                            String.valueOf(8607),
                            String.valueOf(item.getNumecomp()));
                }
                if (campos.localizaFieldTela(100, 8608)) {
                    itemReg.put(
                            String.valueOf(8608),
                            String.valueOf(item.getCodielim()));
                }
                if (campos.localizaFieldTela(100, 8609)) {
                    itemReg.put(
                            String.valueOf(8609),
                            String.valueOf(item.getEntraMediaVida()));
                }
                if (campos.localizaFieldTela(100, 8610)) {
                    itemReg.put(String.valueOf(8610),
                            String.valueOf(item.getObs()));
                }
                itemReg.put(
                        String.valueOf(8657),
                        new Gson().toJson(item.getFotos()));

                campos.addItem(100, itemReg);
            }
        }
    }

    /**
     * Definindo a visibilidade dos fields
     */
    public void customizacaoFieldsFichaMedicaoMaterialRodante(BaseTelaCadastro telaCadastro) {
        // 9002 controls the 9003 and 9004 rows; a ficha without 9002 is left as is.
        Field field = telaCadastro.getFieldsFicha().getField(9002);

        if (field != null) {
            configuraVisibilidadeField(telaCadastro, telaCadastro.getObjetosTela(),
                    telaCadastro.getFieldsFicha(), telaCadastro.getIDTelaAtual(),
                    field.getIdObjeto(), field.getValorCampo());
        }
    }

    public void customizacaoFieldsFichaMovimentacaoComponente(BaseTelaCadastro telaCadastro) {
        // 6103 controls the 6104 and 6120 rows, and 6109 below controls 6110 to 6119; both run on
        // the current screen, one after the other.
        Field field = telaCadastro.getFieldsFicha().getField(6103);

        if (field != null) {
            configuraVisibilidadeField(telaCadastro, telaCadastro.getObjetosTela(),
                    telaCadastro.getFieldsFicha(), telaCadastro.getIDTelaAtual(),
                    field.getIdObjeto(), field.getValorCampo());
        }

        Field field1 = telaCadastro.getFieldsFicha().getField(6109);

        if (field1 != null) {
            configuraVisibilidadeField(telaCadastro, telaCadastro.getObjetosTela(),
                    telaCadastro.getFieldsFicha(), telaCadastro.getIDTelaAtual(),
                    field1.getIdObjeto(), field1.getValorCampo());
        }

    }

    public void customizacaoFieldsFichaMovimentacaoSubComp(BaseTelaCadastro telaCadastro) {
        // 8806 controls the 8809 to 8818 rows.
        Field field = telaCadastro.getFieldsFicha().getField(8806);

        if (field != null) {
            configuraVisibilidadeField(telaCadastro, telaCadastro.getObjetosTela(),
                    telaCadastro.getFieldsFicha(), telaCadastro.getIDTelaAtual(),
                    field.getIdObjeto(), field.getValorCampo());
        }
    }

    /**
     * Atualizando o valor dos fields conforme a selecao efetuada
     */
    @Override
    public void atualizaValorFields(BaseTelaCadastro telaCadastro, int idField, String valorCampo) {
        // Receives a field's new value. The ids handled here are exactly those for which
        // utilizaTextChangedListener returns true. 9002, 6103, 6109 and 8806 recompute row
        // visibility and clear the dependent fields, 8803 copies into 8807, and 6116 refreshes
        // 6117 to 6119.
        if (idField == 9002) {
            configuraVisibilidadeField(telaCadastro, telaCadastro.getObjetosTela(),
                    telaCadastro.getFieldsFicha(), telaCadastro.getIDTelaAtual(), idField,
                    valorCampo);
        } else if (idField == 6103) {
            // Visibilidade dos fields
            configuraVisibilidadeField(telaCadastro, telaCadastro.getObjetosTela(),
                    telaCadastro.getFieldsFicha(), telaCadastro.getIDTelaAtual(), idField,
                    valorCampo);

        } else if (idField == 6109) {
            // Visibilidade dos fields
            configuraVisibilidadeField(telaCadastro, telaCadastro.getObjetosTela(),
                    telaCadastro.getFieldsFicha(), telaCadastro.getIDTelaAtual(), idField,
                    valorCampo);

        } else if (idField == 8806) {
            configuraVisibilidadeField(telaCadastro, telaCadastro.getObjetosTela(),
                    telaCadastro.getFieldsFicha(), telaCadastro.getIDTelaAtual(), idField,
                    valorCampo);
        } else if (idField == 8803) {
            configuraInformacaoSistemaSubComp(telaCadastro, valorCampo);
        } else if (idField == 6116) {
            // informacoes do componente
            configuraInformacaoCompoenteColocado(telaCadastro, valorCampo);
        }
    }

    /**
     * Mirrors 8803 into 8807: null, blank or "0" becomes "", anything else is copied. The Field
     * object is set first, then pushed to the model through atualizaFieldsFicha, then written to
     * its EditText on screen 1.
     */
    private void configuraInformacaoSistemaSubComp(BaseTelaCadastro telaCadastro, String valorCampo) {
        // preenchendo o campo "sistema" do subcomponente
        Field fieldSistemaSubComp = telaCadastro.getFieldsFicha().getField(8807);
        ArrayList<Field> fldsAtualizar = new ArrayList<Field>();
        List<Integer> fldsIdTela = new ArrayList<Integer>();
        List<String> fldsIdValores = new ArrayList<String>();

        if ((valorCampo == null) || (valorCampo.trim().isEmpty())
                || (valorCampo.equalsIgnoreCase("0"))) {
            fieldSistemaSubComp.setValorCampo("");
        } else {
            fieldSistemaSubComp.setValorCampo(valorCampo);
        }
        fldsIdTela.add(fieldSistemaSubComp.getIdObjeto());
        fldsIdValores.add(fieldSistemaSubComp.getValorCampo());
        fldsAtualizar.add(fieldSistemaSubComp);

        telaCadastro.getFieldsFicha().atualizaFieldsFicha(fldsAtualizar);

        if (!fldsIdTela.isEmpty()) {
            atualizaValorFieldView(telaCadastro, 1, fldsIdTela, fldsIdValores);
        }
    }

    private void configuraInformacaoCompoenteColocado(BaseTelaCadastro telaCadastro, String valorCampo) {
        // Does nothing unless isExibirInformacaoComponenteColocado is on.
        if (ParametrosAG.getInstance().isExibirInformacaoComponenteColocado()) {
            // Target ids and the values added below are paired by position: 6117 gets poma, 6118
            // seof, 6119 almo.
            List<Integer> fldsIdTela = new ArrayList<Integer>(

            ) {{
                add(6117);
                add(6118);
                add(6119);
            }};
            List<String> fldsIdValores = new ArrayList<String>(

            ) {{
            }};
            // A blank component code clears all three fields. Three empty values keep both lists
            // the same length, so atualizaValorFieldView accepts them.
            if ((valorCampo == null) || (valorCampo.trim().isEmpty())) {
                fldsIdValores.add("");
                fldsIdValores.add("");
                fldsIdValores.add("");
                atualizaValorFieldView(telaCadastro, telaCadastro.getIDTelaAtual(), fldsIdTela, fldsIdValores);
                return;
            }

            // Reads the values of 6102, 6106 and 6107 in that order; a null type falls back to the
            // configured default component type.
            String[] vlrCampos = telaCadastro.getFieldsFicha().recuperaValorFields(
                    br.com.selsaren.util.Global.configuraArrayList(new Integer[]{6102, 6106, 6107}));

            String tipoComp = vlrCampos[0];
            String equiComp = vlrCampos[1];
            String cod_comp = vlrCampos[2];

            if (tipoComp == null) {
                tipoComp = ParametrosAG.getInstance().getTipoComponenteDefaul();
            }
            TabAgregado tabComp = new TabAgregado();
            // Looks the component up from type, equipment, code and the typed value. A missing
            // record, or a null or "0" attribute, gives "". Example: poma "0", seof "4", almo null
            // gives "", "4", "".
            Agregado comp = tabComp.getAgregado("0", tipoComp, equiComp, cod_comp,
                    valorCampo);
            fldsIdValores.add(((comp == null) || (comp.getPoma() == null) || (comp.getPoma().equalsIgnoreCase("0")) ? ""
                    : comp.getPoma()));
            fldsIdValores.add(((comp == null) || (comp.getSeof() == null) || (comp.getSeof().equalsIgnoreCase("0")) ? ""
                    : comp.getSeof()));
            fldsIdValores.add(((comp == null) || (comp.getAlmo() == null) || (comp.getAlmo().equalsIgnoreCase("0")) ? ""
                    : comp.getAlmo()));

            atualizaValorFieldView(telaCadastro, telaCadastro.getIDTelaAtual(), fldsIdTela, fldsIdValores);
        }
    }

    /**
     * Pushes values to the model and to the screen. Both lists must be non-null and of equal
     * length, otherwise nothing happens. Ids are paired with values by position, and a repeated id
     * keeps the last value in the map.
     */
    private void atualizaValorFieldView(BaseTelaCadastro telaCadastro, int idTela, List<Integer> idObjetos,
                                        List<String> valores) {
        if ((idObjetos == null) || (valores == null) || (idObjetos.size() != valores.size())) {
            return;
        }

        // atualizar o valor do campos
        HashMap<Integer, String> mapFields = new HashMap<Integer, String>();
        for (int i = 0; i < idObjetos.size(); i++) {
            mapFields.put(idObjetos.get(i), valores.get(i));
        }
        telaCadastro.getFieldsFicha().atualizaValorFields(mapFields);

        // atualizar a informacao de cada objeto da tela
        for (int i = 0; i < idObjetos.size(); i++) {
            // Views are found by the field's index on idTela, so objetosTela must follow the order
            // of that screen's fields. Ids not on the screen (index below 0) and views that are
            // not an EditText are skipped, though their model value was still updated.
            int index = telaCadastro.getFieldsFicha().localizaIndexFieldTela(idTela,
                    idObjetos.get(i));
            if ((index >= 0) && (telaCadastro.getObjetosTela().get(index) instanceof EditText)) {
                ((EditText) telaCadastro.getObjetosTela().get(index)).setText(valores.get(i));
            }
        }
    }

    /**
     * Casts to TelaCadastro, so the screen must be that subclass, and opens the auxiliary screen
     * for the button id.
     */
    @Override
    public void tratamentoEspecialBotaoAuxiliar(BaseTelaCadastro telaCadastro, int idBotao) throws Exception {
        ((TelaCadastro) telaCadastro).abrirTelaAuxiliar(idBotao);
    }

    @Override
    public void tratamentoEspecialBotaoItem(BaseTelaCadastro telaCadastro) throws Exception {
    }

    /**
     * Only the batch elimination fichas 135 and 139 answer true; every other ficha answers false.
     */
    @Override
    public boolean consitirFieldsTelaAuxiliarNoBotaoItem(BaseTelaCadastro baseTelaCadastro) {
        if ((baseTelaCadastro.getIDFicha() == 135)
                || (baseTelaCadastro.getIDFicha() == 139)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public EditText tratamentoEspecialFieldEditText(BaseTelaCadastro telaCadastro, EditText editText, Field field) {
        return editText;
    }

    @Override
    public boolean isFocusable(BaseTelaCadastro telaCadastro, Field field) {
        return true;
    }

    /**
     * Same eleven ids as eventoBotaoEspecial, which starts the barcode scanner for them.
     */
    @Override
    public boolean fieldPossuiBotaoEspecial(Field field) {
        return (field.getIdObjeto() == 9005)
                || (field.getIdObjeto() == 6105)
                || (field.getIdObjeto() == 6116)
                || (field.getIdObjeto() == 6110)
                || (field.getIdObjeto() == 8506)
                || (field.getIdObjeto() == 8206)
                || (field.getIdObjeto() == 8307)
                || (field.getIdObjeto() == 8607)
                || (field.getIdObjeto() == 8805)
                || (field.getIdObjeto() == 8815)
                || (field.getIdObjeto() == 8809);
    }

    @Override
    public int getIdImageForBotaoEspecial(Field field) {
        return -1000;
    }

    /**
     * Returns 1 for the equipment fields 6105 and 9005, 3 for the nine component fields and 0 for
     * any other field; setDescricaoCustomizada splits the ids the same way.
     */
    @Override
    public int fieldPossuiDescricaoComplementar(Field field) {
        int tipoEvento = 0;
        if ((field.getIdObjeto() == 6105)
                || (field.getIdObjeto() == 9005)) {
            tipoEvento = 1;
        } else if ((field.getIdObjeto() == 8506)
                || (field.getIdObjeto() == 8206)
                || (field.getIdObjeto() == 8307)
                || (field.getIdObjeto() == 8607)
                || (field.getIdObjeto() == 6116)
                || (field.getIdObjeto() == 6110)
                || (field.getIdObjeto() == 8805)
                || (field.getIdObjeto() == 8815)
                || (field.getIdObjeto() == 8809)) {
            tipoEvento = 3;
        }

        return tipoEvento;
    }

    /**
     * Picks the table cast and search mode from the id. 8805 searches TabAgregado with tipo 0 and
     * 6110 or 6116 with tipo 1; 8809 and 8815 use TabSubAgregado, 8206 and 8307
     * TabAgregadoEliminacao, 8506 and 8607 TabSubAgregadoEliminacao. The caller must pass a Tabela
     * of the matching class, or the cast throws.
     */
    private void setDescricaoCustomizadaComp(Field field, Tabela tabela, TextView labelDescricao,
                                             TextView[] labelsAuxiliares, ParametrosPesquisa parametrosPesquisa) {
        String[] descricoes = null;
        int idObj = field.getIdObjeto();
        if ((idObj == 8805) || (idObj == 6110) || (idObj == 6116)) {
            TabAgregado tabAgregado = (TabAgregado) tabela;
            tabAgregado.setTipoPesquisa(idObj == 8805 ? 0 : 1);
            descricoes = tabAgregado.getDescricaoCustomizada(parametrosPesquisa);
        } else if ((idObj == 8809) || (idObj == 8815)) {
            descricoes = ((TabSubAgregado) tabela).getDescricaoCustomizada(parametrosPesquisa);
        } else if ((idObj == 8206) || (idObj == 8307)) {
            descricoes = ((TabAgregadoEliminacao) tabela).getDescricaoCustomizada(parametrosPesquisa);
        } else if ((idObj == 8506) || (idObj == 8607)) {
            descricoes = ((TabSubAgregadoEliminacao) tabela).getDescricaoCustomizada(parametrosPesquisa);
        }

        // No descriptions found leaves every label unchanged.
        if (descricoes == null) {
            return;
        }

        // With at least three auxiliary labels, entries 0 to 2 fill them and entry 3 the main
        // label, so the table must return four entries. Otherwise entry 0 alone goes to the main
        // label. Each text gets a leading space, and null becomes "".
        if ((labelsAuxiliares != null) && (labelsAuxiliares.length > 2)) {
            labelsAuxiliares[0].setText(String.format(" %s", descricoes[0] == null ? "" : descricoes[0]));
            labelsAuxiliares[1].setText(String.format(" %s", descricoes[1] == null ? "" : descricoes[1]));
            labelsAuxiliares[2].setText(String.format(" %s", descricoes[2] == null ? "" : descricoes[2]));
            labelDescricao.setText(String.format(" %s", descricoes[3] == null ? "" : descricoes[3]));
        } else {
            labelDescricao.setText(String.format(" %s", descricoes[0] == null ? "" : descricoes[0]));
        }
    }

    /**
     * Equipment variant: with at least one auxiliary label, entry 0 fills it and entry 1 goes to
     * the main label; with none, entry 0 goes to the main label. A null result leaves the labels
     * unchanged.
     */
    private void setDescricaoCustomizadaFrota(Tabela tabela, TextView labelDescricao, TextView[] labelsAuxiliares,
                                              ParametrosPesquisa parametrosPesquisa) {
        String[] descricoes = ((TabEquipamento) tabela).getDescricaoCustomizada(parametrosPesquisa);
        if (descricoes == null) {
            return;
        }

        if ((labelsAuxiliares != null) && (labelsAuxiliares.length > 0)) {
            labelsAuxiliares[0].setText(String.format(" %s", descricoes[0] == null ? "" : descricoes[0]));
            labelDescricao.setText(String.format(" %s", descricoes[1] == null ? "" : descricoes[1]));
        } else {
            labelDescricao.setText(String.format(" %s", descricoes[0] == null ? "" : descricoes[0]));
        }
    }

    /**
     * Component ids go to setDescricaoCustomizadaComp and 6105 or 9005 to the equipment variant;
     * any other id leaves the labels untouched.
     */
    @Override
    public void setDescricaoCustomizada(Field field, Tabela tabela, TextView labelDescricao,
                                        TextView[] labelsAuxiliares, ParametrosPesquisa parametrosPesquisa) {
        int idObj = field.getIdObjeto();
        if ((idObj == 8805) || (idObj == 8809) || (idObj == 8815)
                || (idObj == 6110) || (idObj == 6116) || (idObj == 8506)
                || (idObj == 8206) || (idObj == 8307) || (idObj == 8607)) {
            setDescricaoCustomizadaComp(field, tabela, labelDescricao, labelsAuxiliares, parametrosPesquisa);
        } else if ((idObj == 6105) || (idObj == 9005)) {
            setDescricaoCustomizadaFrota(tabela, labelDescricao, labelsAuxiliares, parametrosPesquisa);
        }
    }

    @Override
    public String getFieldDescricaoAuxiliar(BaseTelaCadastro telaCadastro, Field field, String defaultValue) {
        return "";
    }

    @Override
    public Parametros getParametros() {
        return ParametrosAG.getInstance();
    }

    /**
     * For the eleven lookup fields, opens ActBarcodeCapture with request code 3000 and the Field
     * as the FIELD extra; the answer comes back through onActivityResultForBarCodeCustomizado.
     * Other fields do nothing.
     */
    @Override
    public void eventoBotaoEspecial(Activity pActivity, View btTouch, Field field) {
        // utiliza o layout do Barcode customizado
        if ((field.getIdObjeto() == 9005)
                || (field.getIdObjeto() == 6105)
                || (field.getIdObjeto() == 6116)
                || (field.getIdObjeto() == 6110)
                || (field.getIdObjeto() == 8805)
                || (field.getIdObjeto() == 8815)
                || (field.getIdObjeto() == 8809)
                || (field.getIdObjeto() == 8506)
                || (field.getIdObjeto() == 8206)
                || (field.getIdObjeto() == 8307)
                || (field.getIdObjeto() == 8607)) {
            Intent intent = new Intent(pActivity, ActBarcodeCapture.class);
            intent.putExtra("FIELD", field);
            pActivity.startActivityForResult(intent, 3000);
        }
    }

    @Override
    public boolean onActivityResultForBarCodeCustomizado(Activity activity, Field field, String resultado) {
        // Returns false for any field but 6105 and 9005. For those two it returns true, even after
        // an error toast.
        if ((field.getIdObjeto() != 6105)
                && (field.getIdObjeto() != 9005)) {
            return false;
        }

        // Maps the scanned field to its companions: 6105 goes with espe 6103, empr 6104 and terc
        // 6120; 9005 goes with 9002, 9003 and 9004.
        int idFieldEspe = (field.getIdObjeto() == 6105 ? 6103 : 9002);
        int idFieldEmpr = (field.getIdObjeto() == 6105 ? 6104 : 9003);
        int idFieldTerc = (field.getIdObjeto() == 6105 ? 6120 : 9004);

        QRCodeFrota qrCodeFrota = new QRCodeFrota();
        // An empty result yields a blank QRCodeFrota, and the target fields below are cleared.
        if ((resultado == null) || (resultado.isEmpty())) {
            qrCodeFrota = new QRCodeFrota();
        } else {

            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            // The scan text must be JSON for QRCodeFrota. A parse error shows ERRO_LEITURA_QRCODE
            // and ends in a blank object.
            try {
                qrCodeFrota = gson.fromJson(resultado, QRCodeFrota.class);
            } catch (Exception e) {
                Toast.makeText(activity, activity.getString(R.string.ERRO_LEITURA_QRCODE),
                        Toast.LENGTH_LONG).show();
                qrCodeFrota = null;
            }

            if (qrCodeFrota != null) {
                // "0" in espe, empr or terc means the value was not set; it becomes "" before the
                // database lookup.
                if (qrCodeFrota.getEspe().equals("0")) {// nao foi configurado o valor
                    qrCodeFrota.setEspe("");
                }
                if (qrCodeFrota.getEmpr().equals("0")) {// nao foi configurado o valor
                    qrCodeFrota.setEmpr("");
                }
                if (qrCodeFrota.getTerc().equals("0")) {// nao foi configurado o valor
                    qrCodeFrota.setTerc("");
                }

                TabEquipamento tabEqui = new TabEquipamento();
                Frota frota = tabEqui.getFrota(qrCodeFrota.getEspe(), qrCodeFrota.getEmpr(),
                        qrCodeFrota.getTerc(), qrCodeFrota.getEqui());
                // An unknown fleet, or an equi of "0" or blank, shows FROTA_QRCODE_INVALIDA with
                // @EQUI@ replaced by the scanned equi and clears everything. A match replaces the
                // scanned espe, empr and terc with the stored values, with empr taken from
                // getDiv2.
                if ((frota == null) || (qrCodeFrota.getEqui().equals("0"))
                        || (qrCodeFrota.getEqui().trim().isEmpty())) {

                    String error = activity.getString(R.string.FROTA_QRCODE_INVALIDA);
                    error = error.replace("@EQUI@", qrCodeFrota.getEqui());
                    Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                    qrCodeFrota = new QRCodeFrota();
                } else {
                    qrCodeFrota.setEspe(frota.getEspe());
                    qrCodeFrota.setEmpr(frota.getDiv2());
                    qrCodeFrota.setTerc(frota.getTerc());
                }
            } else {
                qrCodeFrota = new QRCodeFrota();
            }
        }


        // Fields are filled in a fixed order (espe, then terc if it applies, then empr, then the
        // scanned field), each receiving focus in turn, so focus ends on the scanned field;
        // setConfigurouFocus(true) is called each time a field is filled.
        if (activity instanceof BaseTelaCadastro) {
            BaseTelaCadastro baseTelaCadastro = (BaseTelaCadastro) activity;

            Field fieldAux = null;
            int indexField = -1;

            // Especie da frota
            fieldAux = Field.criaFieldAuxiliar(idFieldEspe, "");
            // A probe Field built from the id is located in getFieldsTela with indexOf, and the
            // view at that index is cast to EditText.
            indexField = baseTelaCadastro.getFieldsTela().indexOf(fieldAux);
            if (indexField >= 0) {
                ((View) baseTelaCadastro.getObjetosTela().get(indexField)).requestFocus();
                baseTelaCadastro.setConfigurouFocus(true);
                ((EditText) baseTelaCadastro.getObjetosTela().get(indexField))
                        .setText(qrCodeFrota.getEspe() == null ? "" : qrCodeFrota.getEspe());
            }

            // The terc field is written only when TabEquipamento.isTerceiro accepts the resolved
            // espe; otherwise its previous text stays.
            if (TabEquipamento.isTerceiro(qrCodeFrota.getEspe())) {
                fieldAux = Field.criaFieldAuxiliar(idFieldTerc, "");
                indexField = baseTelaCadastro.getFieldsTela().indexOf(fieldAux);
                if (indexField >= 0) {
                    ((View) baseTelaCadastro.getObjetosTela().get(indexField)).requestFocus();
                    baseTelaCadastro.setConfigurouFocus(true);
                    ((EditText) baseTelaCadastro.getObjetosTela().get(indexField))
                            .setText(qrCodeFrota.getTerc() == null ? "" : qrCodeFrota.getTerc());
                }
            }

            fieldAux = Field.criaFieldAuxiliar(idFieldEmpr, "");
            indexField = baseTelaCadastro.getFieldsTela().indexOf(fieldAux);
            if (indexField >= 0) {
                ((View) baseTelaCadastro.getObjetosTela().get(indexField)).requestFocus();
                baseTelaCadastro.setConfigurouFocus(true);
                ((EditText) baseTelaCadastro.getObjetosTela().get(indexField))
                        .setText(qrCodeFrota.getEmpr() == null ? "" : qrCodeFrota.getEmpr());
            }

            indexField = baseTelaCadastro.getFieldsTela().indexOf(field);
            if (indexField >= 0) {
                ((View) baseTelaCadastro.getObjetosTela().get(indexField)).requestFocus();
                baseTelaCadastro.setConfigurouFocus(true);
                ((EditText) baseTelaCadastro.getObjetosTela().get(indexField)).setText(
                        qrCodeFrota.getEqui() != null ? qrCodeFrota.getEqui() : "");
            }

        }

        return true;
    }

    @Override
    public boolean onActivityResultForNFCCustomizado(Activity activity, Field field, String resultado) {
        return false;
    }

    @Override
    public void onActivityResultForTelaCustomizada(BaseTelaCadastro baseTelaCadastro, int requestCode,
                                                   int resultCode, Intent data) {
    }

    /**
     * For fichas 135 and 139, copies the photo JSON (key 8357 or 8657) from the item row into the
     * record being saved. For other fichas, or rows without the key, gravacao is returned
     * unchanged; in both cases the same table is mutated and returned.
     */
    @Override
    public Hashtable<String, String> acaoAposConfigurarRegistroItem(BaseTelaCadastro telaCadastro,
                                                                    Hashtable<String, String> fieldsGravacao,
                                                                    Hashtable<String, String> gravacao) {
        if (telaCadastro.getIDFicha() == 135) {
            if ((fieldsGravacao != null)
                    && (fieldsGravacao.containsKey(String
                    .valueOf(8357)))) {
                gravacao.put(
                        String.valueOf(8357),
                        fieldsGravacao
                                .get(String
                                        .valueOf(8357)));
            }
        } else if (telaCadastro.getIDFicha() == 139) {
            if ((fieldsGravacao != null)
                    && (fieldsGravacao.containsKey(String
                    .valueOf(8657)))) {
                gravacao.put(
                        String.valueOf(8657),
                        fieldsGravacao
                                .get(String
                                        .valueOf(8657)));
            }
        }

        return gravacao;
    }

    /**
     * Validando se o sistema ira utilizar a camera
     */
    @Override
    public boolean utilizaCamera(BaseTelaCadastro telaCadastro) {
        // Fichas 102, 144, 134 and 138 each have their own photo switch; lot fichas 135 and 139,
        // and every other ficha, return false.
        boolean ret = false;

        if (telaCadastro.getIDFicha() == 102) {// movimentacao de componente
            ret = ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_FICHA_MOVIMENTA_COM_FOTO);
        } else if (telaCadastro.getIDFicha() == 144) {// movimentacao de sub-componente
            ret = ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_FICHA_MOVIMENTA_COM_FOTO);
        } else if (telaCadastro.getIDFicha() == 134) {// eliminacao de componente
            ret = ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_FICHA_ELIMINA_COM_FOTO);
        } else if (telaCadastro.getIDFicha() == 138) {// eliminacao de sub-componente
            ret = ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_FICHA_ELIMINA_COM_FOTO);
        }

        return ret;
    }

    @Override
    public boolean permiteGravarFichaSemItem(BaseTelaCadastro telaCadastro) {
        return false;
    }

    /**
     * The title is read from TabConfigTela using the idFicha argument, not the screen's own ficha
     * id.
     */
    @Override
    public String getTituloActionBar(BaseTelaCadastro baseTelaCadastro, int idFicha) {

        return new TabConfigTela(getDBSqlDDL()).getTitulo(idFicha);
    }

    /**
     * Must list exactly the ids that atualizaValorFields handles, or changes to those fields never
     * reach it.
     */
    @Override
    public boolean utilizaTextChangedListener(Field field) {
        return (field.getIdObjeto() == 9002)
                || (field.getIdObjeto() == 6103)
                || (field.getIdObjeto() == 6109)
                || (field.getIdObjeto() == 6116)
                || (field.getIdObjeto() == 8803)
                || (field.getIdObjeto() == 8806);
    }

    /**
     * True for the rows that configuraVisibilidadeField shows and hides (6110 to 6119 and 8809 to
     * 8818).
     */
    @Override
    public boolean executaSetVisibilidadeLinhasTabelaByField(BaseTelaCadastro baseTelaCadastro, Field field) {
        return ((field.getIdObjeto() == 6110)
                || (field.getIdObjeto() == 6111)
                || (field.getIdObjeto() == 6112)
                || (field.getIdObjeto() == 6113)
                || (field.getIdObjeto() == 6114)
                || (field.getIdObjeto() == 6115)
                || (field.getIdObjeto() == 6116)
                || (field.getIdObjeto() == 6117)
                || (field.getIdObjeto() == 6118)
                || (field.getIdObjeto() == 6119)
                || (field.getIdObjeto() == 8809)
                || (field.getIdObjeto() == 8810)
                || (field.getIdObjeto() == 8811)
                || (field.getIdObjeto() == 8812)
                || (field.getIdObjeto() == 8813)
                || (field.getIdObjeto() == 8814)
                || (field.getIdObjeto() == 8815)
                || (field.getIdObjeto() == 8816)
                || (field.getIdObjeto() == 8817)
                || (field.getIdObjeto() == 8818));
    }

    @Override
    public boolean executaAlteracaoStatusLinhaTabela(BaseTelaCadastro baseTelaCadastro, Field field) {
        return true;
    }

    @Override
    public boolean executaSetVisibilidadeLinhasTabelaByTela(BaseTelaCadastro baseTelaCadastro) {

        return false;
    }

    @Override
    public void atualizaValorField(BaseTelaCadastro baseTelaCadastro, int idField) {

    }

    /**
     * Shows or hides the rows that depend on idField, clears their values and resets their
     * tipoDado, consiste and obriga settings. It walks every field of idTela and acts only on
     * those in idField's group.
     */
    private void configuraVisibilidadeField(BaseTelaCadastro baseTelaCadastro, ArrayList<View> objetosTela, FieldsFicha campos,
                                            int idTela, int idField, String valorField) {
        // index counts the fields of idTela and is reused to address objetosTela, so that list
        // must follow the same order.
        Iterator<Field> itFields = campos.getFieldsTela(idTela).iterator();
        int index = -1;
        while (itFields.hasNext()) {
            index++;
            Field fieldEndereco = itFields.next();
            boolean tableRowEnderecoVisivel = false;

            // empresa/terceiro da frota na movimentacao de componente
            boolean movimentaComp_Frota = ((idField == 6103)
                    && ((fieldEndereco.getIdObjeto() == 6104)
                    || (fieldEndereco.getIdObjeto() == 6120)));

            // empresa/terceiro da frota na medicao
            boolean medicao_Frota = ((idField == 9002)
                    && ((fieldEndereco.getIdObjeto() == 9003)
                    || (fieldEndereco.getIdObjeto() == 9004)));

            // Four dependency groups: 6103 controls 6104 and 6120, 9002 controls 9003 and 9004,
            // 6109 controls 6110 to 6119, and 8806 controls 8809 to 8818. Fields outside idField's
            // group are skipped untouched.
            boolean colocadoComp = ((idField == 6109)
                    && ((fieldEndereco.getIdObjeto() == 6110)
                    || (fieldEndereco.getIdObjeto() == 6111)
                    || (fieldEndereco.getIdObjeto() == 6112)
                    || (fieldEndereco.getIdObjeto() == 6113)
                    || (fieldEndereco.getIdObjeto() == 6114)
                    || (fieldEndereco.getIdObjeto() == 6115)
                    || (fieldEndereco.getIdObjeto() == 6116)
                    || (fieldEndereco.getIdObjeto() == 6117)
                    || (fieldEndereco.getIdObjeto() == 6118)
                    || (fieldEndereco.getIdObjeto() == 6119)));

            boolean colocadoSubComp = ((idField == 8806)
                    && ((fieldEndereco.getIdObjeto() == 8809)
                    || (fieldEndereco.getIdObjeto() == 8810)
                    || (fieldEndereco.getIdObjeto() == 8811)
                    || (fieldEndereco.getIdObjeto() == 8812)
                    || (fieldEndereco.getIdObjeto() == 8813)
                    || (fieldEndereco.getIdObjeto() == 8814)
                    || (fieldEndereco.getIdObjeto() == 8815)
                    || (fieldEndereco.getIdObjeto() == 8816)
                    || (fieldEndereco.getIdObjeto() == 8817)
                    || (fieldEndereco.getIdObjeto() == 8818)));

            if (!medicao_Frota && !movimentaComp_Frota && !colocadoComp && !colocadoSubComp) {
                // entrando em campo indevido, continuar o processamento
                continue;
            }

            // Ficha whose settings are reloaded below: 146 for the measurement group, 102 for the
            // two 61xx groups, and 144 for the 88xx group.
            int idFicha = medicao_Frota ? 146 :
                    ((!movimentaComp_Frota && !colocadoComp) ? 144 : 102);

            // A null value leaves every controlled row hidden.
            if (valorField != null) {
                if (!medicao_Frota && !movimentaComp_Frota) {
                    if ((fieldEndereco.getIdObjeto() == 6110)
                            || (fieldEndereco.getIdObjeto() == 6111)
                            || (fieldEndereco.getIdObjeto() == 6112)
                            || (fieldEndereco.getIdObjeto() == 6113)
                            || (fieldEndereco.getIdObjeto() == 6114)
                            || (fieldEndereco.getIdObjeto() == 6115)
                            || (fieldEndereco.getIdObjeto() == 8809)
                            || (fieldEndereco.getIdObjeto() == 8810)
                            || (fieldEndereco.getIdObjeto() == 8811)
                            || (fieldEndereco.getIdObjeto() == 8812)
                            || (fieldEndereco.getIdObjeto() == 8813)
                            || (fieldEndereco.getIdObjeto() == 8814)) {
                        // In each placement group, the first six rows (6110 to 6115, 8809 to 8814)
                        // show for value 1 or 3. The last four (6116 to 6119, 8815 to 8818) show
                        // for 2 or 3. Example: 6109 = "2" hides 6110 to 6115 and shows 6116 to
                        // 6119; "3" shows all ten, and "0" shows none.
                        tableRowEnderecoVisivel = ((valorField.equalsIgnoreCase(String.valueOf(1)))
                                || (valorField.equalsIgnoreCase(String.valueOf(3))));
                    } else {
                        tableRowEnderecoVisivel = ((fieldEndereco.getIdObjeto() == 6116)
                                || (fieldEndereco.getIdObjeto() == 6117)
                                || (fieldEndereco.getIdObjeto() == 6118)
                                || (fieldEndereco.getIdObjeto() == 6119)
                                || (fieldEndereco.getIdObjeto() == 8815)
                                || (fieldEndereco.getIdObjeto() == 8816)
                                || (fieldEndereco.getIdObjeto() == 8817)
                                || (fieldEndereco.getIdObjeto() == 8818))
                                && ((valorField.equalsIgnoreCase(String.valueOf(2)))
                                || (valorField.equalsIgnoreCase(String.valueOf(3))));
                    }
                } else {
                    // Equipment groups: values 5 and 6 show the terc row (6120 or 9004) and hide
                    // the empr row (6104 or 9003); any other value does the reverse. Example: 6103
                    // = "5" hides 6104 and shows 6120; "1" shows 6104 and hides 6120.
                    tableRowEnderecoVisivel = ((valorField.equalsIgnoreCase("5")) ||
                            (valorField.equalsIgnoreCase("6")));
                    if ((fieldEndereco.getIdObjeto() == 6104) ||
                            (fieldEndereco.getIdObjeto() == 9003)) {
                        tableRowEnderecoVisivel = !tableRowEnderecoVisivel;
                    } else if ((fieldEndereco.getIdObjeto() != 6120) &&
                            (fieldEndereco.getIdObjeto() != 9004)) {
                        tableRowEnderecoVisivel = false;
                    }
                }
            }

            // 6116 and 8815 have the screen's TextWatcher removed while they are cleared and added
            // back afterwards, so the reset does not go through that listener.
            if ((fieldEndereco.getIdObjeto() == 8815)
                    || (fieldEndereco.getIdObjeto() == 6116)) {
                ((EditText) objetosTela.get(index)).removeTextChangedListener(baseTelaCadastro.textWatcherListener);
            }

            // Every controlled field is cleared on each change, whether it ends up shown or
            // hidden. The empr rows 6104 and 9003 get getEmpresaDefault() instead, or "" when that
            // returns null.
            String vlr = "";
            if ((fieldEndereco.getIdObjeto() == 6104)
                    || (fieldEndereco.getIdObjeto() == 9003)) {
                vlr = getEmpresaDefault();
                if (vlr == null) {
                    vlr = "";
                }
            } else {
                vlr = "";
            }

            fieldEndereco.setValorCampo(vlr);
            ((EditText) objetosTela.get(index)).setText(vlr);

            if ((fieldEndereco.getIdObjeto() == 8815)
                    || (fieldEndereco.getIdObjeto() == 6116)) {
                ((EditText) objetosTela.get(index)).addTextChangedListener(baseTelaCadastro.textWatcherListener);
            }

            // A shown row gets its tipoDado, consiste and obriga back from a fresh FieldsFicha of
            // the owning ficha. If that ficha lacks the field, 2, true and true are used.
            if (tableRowEnderecoVisivel) {
                getTableRow(objetosTela.get(index)).setVisibility(View.VISIBLE);
                // recuperando novamente a configuracao original do campo na ficha
                FieldsFicha novosFields = new FieldsFicha(baseTelaCadastro, getDBSqlDDL(),
                        new int[]{idFicha});
                Field novoField = novosFields.getField(fieldEndereco.getIdObjeto());
                if (novoField != null) {
                    fieldEndereco.setTipoDado(novoField.getTipoDado());
                    fieldEndereco.setConsiste(novoField.getConsiste());
                    fieldEndereco.setObriga(novoField.getObriga());
                } else {
                    fieldEndereco.setTipoDado(2);
                    fieldEndereco.setConsiste(true);
                    fieldEndereco.setObriga(true);
                }
            } else {
                // A hidden row becomes GONE, with tipoDado 145000 and consiste and obriga set to
                // false.
                getTableRow(objetosTela.get(index)).setVisibility(View.GONE);
                fieldEndereco.setTipoDado(145000);
                fieldEndereco.setConsiste(false);
                fieldEndereco.setObriga(false);
            }
        }
    }

    /**
     * Climbs the parent chain up to the first TableRow; each view handled by
     * configuraVisibilidadeField has to sit inside one.
     */
    private TableRow getTableRow(View objView) {
        ViewParent size = objView.getParent();
        while (!(size instanceof TableRow)) {
            size = size.getParent();
        }

        return (TableRow) size;
    }

    // parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written or read, so an instance rebuilt from a Parcel behaves like a new one; the
     * static batch fields are not part of the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Raw Parcelable.Creator; createFromParcel ignores the parcel contents apart from calling the
     * empty readFromParcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PersonalizacaoTelaCamposAG createFromParcel(Parcel in) {
            return new PersonalizacaoTelaCamposAG(in);
        }

        @Override
        public PersonalizacaoTelaCamposAG[] newArray(int size) {
            return new PersonalizacaoTelaCamposAG[size];
        }
    };

    private PersonalizacaoTelaCamposAG(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
    }

    /**
     * Returns true, so acaoTransmitirDados and the No answer of the measurement dialog finish the
     * activity when the alert is dismissed.
     */
    @Override
    public boolean fecharTelaCadastroAposEnvioDados(BaseTelaCadastro telaCadastro) {
        return true;
    }

    @Override
    public void acaoAntesExecutarConsistencia(BaseTelaCadastro telaCadastro) {
    }

    @Override
    public int getIdObjetoUsuarioAlteracaoSenha() {
        return 1000000;
    }

    @Override
    public int getTipoFichaAlteracaoSenha() {
        return 7000;
    }

    @Override
    public String getLabelUsuarioAlteracaoSenha(Context context) {
        return context.getString(R.string.USUARIO);
    }

    @Override
    public void atualizaSenhaUsuario(Context context, String usuario, String novaSenha) throws Exception {
        // Updates the user's password and last-change date inside one transaction.
        DBConnection dbConnection = DBConnection.getInstance(getDBSqlDDL());
        DBSqlDML dbSqlDML = new DBSqlDML(dbConnection);
        try {
            dbConnection.startTransaction();
            ContentValues values = new ContentValues();
            values.put(TabUsuario.FLD_SENHA, novaSenha);
            values.put(TabUsuario.FLD_DATA_ULTIMA_TROCA, DataHora.getDataAtual());
            int retUpdate = dbSqlDML.update(TabUsuario.TBL_USUARIO, values, TabUsuario.FLD_CODIUSUA + " = ?",
                    new String[] { usuario });
            // Zero updated rows means no user has that code. This throw is caught below and
            // rethrown with the G_E027 prefix, like any other failure, and the commit is skipped.
            if (retUpdate == 0) {
                throw new Exception(context.getString(R.string.G_E015));
            }

            dbConnection.commitTransaction();
        } catch (Exception e) {
            throw new Exception(context.getString(R.string.G_E027) + ": " + e.getMessage());
        } finally {
            // endTransaction runs on success and failure alike.
            dbConnection.endTransaction();
        }
    }

    @Override
    public void consistenciaUsuarioAlteracaoSenha(Context context, String usuario) throws Exception {
        // A null or blank user is rejected first, then a code for which TabUsuario returns no
        // description.
        if ((usuario == null) || (usuario.trim().isEmpty())) {
            throw new Exception(context.getString(R.string.USUARIO) + " " + context.getString(R.string.G_C019));
        }
        String descricao = new TabUsuario().getDescricao(usuario);
        if ((descricao == null) || (descricao.trim().isEmpty())) {
            throw new Exception(context.getString(R.string.ERRO_USU));
        }
    }

    @Override
    public boolean isSetOnTouchListenerForDateTime() {
        return true;
    }

    @Override
    public int executaGravacaoRetornoTelaListaItens() {
        // Returns the RETORNO_LISTA_ITENS_GRAVACAO config integer unchanged.
        return ParametrosAG.getInstance()
                .getIntegerConfig("RETORNO_LISTA_ITENS_GRAVACAO");
    }

    @Override
    public boolean habilitarTelaCadastroListaItem(BaseTelaCadastro baseTelaCadastro,
                                                  TelaCadastroFragmentLista telaCadastroFragmentLista) {
        return true;
    }
}
