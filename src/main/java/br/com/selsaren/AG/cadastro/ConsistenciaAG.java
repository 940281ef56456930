/*
 * Validates the entry forms for component and sub-component movement, elimination, batch
 * elimination and undercarriage measurement, and builds the filters that their lookup searches
 * use. Every choice keys on a field's numeric object id. recuperaParametro gathers related field
 * values into a String array in a fixed order, and the private checks read that array by position,
 * delegate to table classes and let exceptions carry the message back. consistirDadosEspecial
 * turns such an exception into OK or yes/no dialogs chosen by configuration flags, while
 * consistirFicha and consistirFichaBTItem check a whole form and return dialogs instead of
 * throwing.
 */
package br.com.selsaren.AG.cadastro;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import br.com.selsaren.AG.Global;
import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBMedicaoMaterialRodante;
import br.com.selsaren.AG.model.Agregado;
import br.com.selsaren.AG.model.EliminaComponenteLoteHead;
import br.com.selsaren.AG.model.EliminaSubCompLoteHead;
import br.com.selsaren.AG.model.Frota;
import br.com.selsaren.AG.model.FrotaMaterialRodante;
import br.com.selsaren.AG.model.FrotaMaterialRodanteCaracteristica;
import br.com.selsaren.AG.model.SubAgregado;
import br.com.selsaren.AG.table.ParametrosAG;
import br.com.selsaren.AG.table.TabAgregado;
import br.com.selsaren.AG.table.TabAgregadoEliminacao;
import br.com.selsaren.AG.table.TabComposicao;
import br.com.selsaren.AG.table.TabConfiguracao;
import br.com.selsaren.AG.table.TabEquipamento;
import br.com.selsaren.AG.table.TabFrotaMaterialRodante;
import br.com.selsaren.AG.table.TabFrotaMaterialRodanteCaracteristica;
import br.com.selsaren.AG.table.TabLocal;
import br.com.selsaren.AG.table.TabModeloAgregado;
import br.com.selsaren.AG.table.TabParametro;
import br.com.selsaren.AG.table.TabPonto;
import br.com.selsaren.AG.table.TabPontoSecao;
import br.com.selsaren.AG.table.TabSecao;
import br.com.selsaren.AG.table.TabSistema;
import br.com.selsaren.AG.table.TabSubAgregado;
import br.com.selsaren.AG.table.TabSubAgregadoComposicao;
import br.com.selsaren.AG.table.TabSubAgregadoConfig;
import br.com.selsaren.AG.table.TabSubAgregadoEliminacao;
import br.com.selsaren.AG.table.TabUsuarioSetor;
import br.com.selsaren.cadastro.Consistencia;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.dialogs.DialogConsistencia;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements the Consistencia contract and is Parcelable. Field checks report failure by throwing
 * an Exception whose message is a localized string from ctx; form-level checks return a list of
 * DialogConsistencia.
 */
public class ConsistenciaAG implements Consistencia {
    /**
     * Rebuilds instances through the private Parcel constructor. Because readFromParcel and
     * writeToParcel carry no data, a rebuilt object has a null ctx and edicao false.
     */
    public static final Parcelable.Creator<ConsistenciaAG> CREATOR = new Parcelable.Creator<ConsistenciaAG>() {
        @Override
        public ConsistenciaAG createFromParcel(Parcel parcel) {
            return new ConsistenciaAG(parcel);
        }

        @Override
        public ConsistenciaAG[] newArray(int size) {
            return new ConsistenciaAG[size];
        }
    };
    /**
     * Overwritten on every consistirDados call and read later by validarComponenteItemCadastrado,
     * so it always reflects the most recent field check.
     */
    private boolean edicao; //se é uma ação de edição ou nao(de inclusao)
    /**
     * Source of every message string. consisteTipoComponente and consistirFichaBTItem also cast it
     * to BaseTelaCadastro, so on those paths it must be that screen type or a ClassCastException
     * follows.
     */
    private Context ctx;

    /**
     * Leaves ctx null, so any path that builds a message or casts ctx cannot run on an instance
     * made this way.
     */
    public ConsistenciaAG() {
    }

    public ConsistenciaAG(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Entry point for a single field. The numeric conversion check runs for every field, but
     * parameter gathering and the code and business checks run only when the field is flagged with
     * getConsiste().
     */
    @Override
    public void consistirDados(FieldsFicha f, ArrayList<Field> _fFicha, Field campo, boolean edicao) throws Exception {
        // Stored before any check runs because the duplicate-item rule for batch elimination
        // depends on whether the form is being edited or created.
        this.edicao = edicao;
        // Runs first so that a non-numeric value in field 6108 fails with the conversion message
        // before any lookup is attempted.
        consistirConversao(campo);
        if (campo.getConsiste()) {
            // The array's layout depends on the field id; see recuperaParametro. The validators
            // below index into it, so both sides must agree on positions.
            String[] val = recuperaParametro(f, _fFicha, campo);
            consistirField(campo, val);
        }
    }

    /**
     * Runs the generic code check and then the field-specific rule. It returns true whenever it
     * returns at all; every failure leaves as an exception.
     */
    private boolean consistirField(Field campo, String[] valores) throws Exception {
        int idObjeto = campo.getIdObjeto();
        // These ids skip the generic table lookup because their values are checked only by the
        // field-specific routines in validarInformacao or by consistirFieldEspecial. Adding an id
        // here removes its table check.
        if (idObjeto != 6108 && idObjeto != 6107 && idObjeto != 6106
                && idObjeto != 6110 && idObjeto != 6116 && idObjeto != 8803
                && idObjeto != 8804 && idObjeto != 8805 && idObjeto != 8807
                && idObjeto != 8808 && idObjeto != 8809 && idObjeto != 8815
                && idObjeto != 8204 && idObjeto != 8205 && idObjeto != 8206
                && idObjeto != 8209 && idObjeto != 8304 && idObjeto != 8305
                && idObjeto != 8307 && idObjeto != 8309 && idObjeto != 8504
                && idObjeto != 8505 && idObjeto != 8506 && idObjeto != 8509
                && idObjeto != 8604 && idObjeto != 8605 && idObjeto != 8607
                && idObjeto != 8609) {
            consistirCodigo(campo, valores);
        }
        // Always runs, even for ids excluded above; for ids with no branch in validarInformacao
        // this does nothing.
        validarInformacao(campo, valores); //validar informacao especial
        return true;
    }

    /**
     * Metodo para consistir apenas se o codigo eh valido
     */
    private void consistirCodigo(Field campo, String[] valores) throws Exception {
        Tabela tabela = Global.getTabelaConsistencia(campo.getIdObjeto());
        if (tabela == null) {
            throw new Exception(ctx.getString(R.string.CONSISTE_TABELA));
        }
        int idObjeto = campo.getIdObjeto();
        // For these ids recuperaParametroConsistenciaSecao returns [point, section], so only the
        // section code at index 1 is sent. For example, 6112 with point "P1" and section "S3" is
        // checked as {"S3"}.
        if (idObjeto != 8603 && idObjeto != 8503 && idObjeto != 8203
                && idObjeto != 8303 && idObjeto != 6112 && idObjeto != 6118
                && idObjeto != 8811 && idObjeto != 8817) {
            // Any other field passes its whole parameter array, whose length and order come from
            // recuperaParametro.
            tabela.consistencia(ctx, valores);
        } else {
            // campos de secao: consiste apenas o codigo da secao
            tabela.consistencia(ctx, new String[]{valores[1]});
        }
    }

    /**
     * Picks one business rule per field id; ids not named in any branch get no extra check.
     * Several branches take array layouts built specially by recuperaParametro, so a new id must
     * be added in both places.
     */
    private void validarInformacao(Field campo, String[] valores) throws Exception {
        int idObjeto = campo.getIdObjeto();
        if (idObjeto == 6105 || idObjeto == 9005) {
            consisteSetorUsuarioXEquipamento(campo, valores);
        } else if (idObjeto == 6108) {
            consisteOrdemServico(valores);
        } else if (idObjeto == 6106 || idObjeto == 6107) {
            consisteComposicaoClasseMecanicaSistemaLocal(campo, valores);
        } else if (idObjeto == 8504 || idObjeto == 8604 || idObjeto == 8204
                || idObjeto == 8304 || idObjeto == 8505 || idObjeto == 8605
                || idObjeto == 8205 || idObjeto == 8305) {
            consisteComposicaoSistemaLocal(campo, valores);
        } else if (idObjeto == 8803 || idObjeto == 8804) {
            consisteComposicaoSubCompSistemaLocal(campo, valores);
        } else if (idObjeto == 8807 || idObjeto == 8808) {
            // The array comes from recuperaParametroConsistenciaSistemaCompXSubComp as [component
            // system 8803, sub-component system 8807, sub-component local 8808]. For example "a1"
            // against "A1" passes, since the comparison ignores case, while "A1" against "B2" is
            // rejected.
            String codiSistComp = valores[0];
            String codiSist = valores[1];
            String codiLoca = valores[2];
            if (!codiSistComp.equalsIgnoreCase(codiSist)) {
                throw new Exception(ctx.getString(R.string.ERRO_SISTEMA_COMP_X_SUBCOMP));
            }
            // Drops the first slot so the array has the [system, local] shape that
            // consisteComposicaoSistemaLocal expects; there 8807 checks only the system and 8808
            // checks the local and the system/local pair.
            consisteComposicaoSistemaLocal(campo, new String[]{codiSist, codiLoca});
        } else if (idObjeto == 8502 || idObjeto == 8602 || idObjeto == 8202
                || idObjeto == 8302 || idObjeto == 6117 || idObjeto == 6111
                || idObjeto == 8816 || idObjeto == 8810) {
            consisteSetorUsuarioXPonto(valores);
        } else if (idObjeto == 8603 || idObjeto == 8503 || idObjeto == 8203
                || idObjeto == 8303 || idObjeto == 6112 || idObjeto == 6118
                || idObjeto == 8811 || idObjeto == 8817) {
            consisteSecaoOficina(valores);
        } else if (idObjeto == 8806 || idObjeto == 6109) {
            consisteTipoComponente(campo);
        } else if (idObjeto == 8805) {
            validarMovimentoSubComp(valores);
        } else if (idObjeto == 8307) {
            validarEliminacaoComponenteLote(valores);
        } else if (idObjeto == 8607) {
            validarEliminacaoSubCompLote(valores);
        }
    }

    /**
     * Tipo 2 selects the mode used for field 8805; the special checks use 0 and 1. The array comes
     * from recuperaParametroConsistenciaComponente, whose first slot is null.
     */
    private void validarMovimentoSubComp(String[] valores) throws Exception {
        TabAgregado t = new TabAgregado();
        t.setTipoComponente(2);
        t.consistencia(ctx, valores);
    }

    /**
     * Index 4 holds the value typed into the field and index 5 the "(a)(b)" string of items
     * already in the batch, as built by recuperaParametroConsistenciaComponenteEliminacaoLote.
     */
    private void validarEliminacaoComponenteLote(String[] valores) throws Exception {
        validarComponenteItemCadastrado(valores[4], valores[5], R.string.COMPONENTE_INFORMADO);
    }

    private void validarEliminacaoSubCompLote(String[] valores) throws Exception {
        validarComponenteItemCadastrado(valores[4], valores[5], R.string.SUBCOMPONENTE_INFORMADO);
    }

    /**
     * Rejects a component already present in the batch, but only while creating. The value is
     * wrapped in parentheses before matching, so "12" is not found inside "(123)(45)", while "45"
     * is; the message is formatted with the rejected code.
     */
    private void validarComponenteItemCadastrado(String codiComp, String itensGravados, int stringId) throws Exception {
        // em inclusao, nao permite informar o mesmo componente ja lancado nos itens do lote
        if (!edicao && itensGravados != null && itensGravados.contains("(" + codiComp + ")")) {
            throw new Exception(ctx.getString(stringId, codiComp));
        }
    }

    /**
     * The array is [mechanical class, system, local]. Field 6106 validates only the system code.
     * Field 6107 first rejects the "-1" class that
     * recuperaParametroConsistenciaSistemaLocalForMovimentacao sets when no fleet was found, then
     * validates the local and the class/system/local triple.
     */
    private void consisteComposicaoClasseMecanicaSistemaLocal(Field campo, String[] campos) throws Exception {
        String codiClase = campos[0];
        String codiSist = campos[1];
        String codiLoca = campos[2];
        if (campo.getIdObjeto() == 6106) {
            new TabSistema().consistencia(ctx, new String[]{codiSist});
        } else {
            // This test must come before the composition check, because a "-1" class would
            // otherwise surface as a composition failure instead of the class message.
            if (codiClase.equals("-1")) {
                throw new Exception(ctx.getString(R.string.ERRO_RECUPERAR_CLASSE_MECANICA));
            }
            new TabLocal().consistencia(ctx, new String[]{codiLoca});
            new TabComposicao().consistencia(ctx, new String[]{codiClase, codiSist, codiLoca});
        }
    }

    /**
     * The array is [system, local]. System-side ids (8807, 8504, 8604, 8204, 8304) check only the
     * system code; every other id that reaches here checks the local code and then whether that
     * system/local pair exists in the composition table.
     */
    private void consisteComposicaoSistemaLocal(Field campo, String[] campos) throws Exception {
        String codiSist = campos[0];
        String codiLoca = campos[1];

        if (campo.getIdObjeto() == 8807 || campo.getIdObjeto() == 8504 || campo.getIdObjeto() == 8604
                || campo.getIdObjeto() == 8204 || campo.getIdObjeto() == 8304) {
            TabSistema tabSistema = new TabSistema();
            tabSistema.consistencia(ctx, new String[]{codiSist});
        } else {
            TabLocal tabLocal = new TabLocal();
            tabLocal.consistencia(ctx, new String[]{codiLoca});
            TabComposicao tabComposicao = new TabComposicao();
            tabComposicao.consistenciaSistemaLocal(ctx, codiSist, codiLoca);
        }
    }

    /**
     * Same split as consisteComposicaoSistemaLocal, but the pair is checked against the
     * sub-component composition table: 8803 checks only the system, while 8804 checks the local
     * and then the pair.
     */
    private void consisteComposicaoSubCompSistemaLocal(Field campo, String[] campos) throws Exception {
        String codiSist = campos[0];
        String codiLoca = campos[1];

        if (campo.getIdObjeto() == 8803) {
            TabSistema tabSistema = new TabSistema();
            tabSistema.consistencia(ctx, new String[]{codiSist});
        } else {
            TabLocal tabLocal = new TabLocal();
            tabLocal.consistencia(ctx, new String[]{codiLoca});
            TabSubAgregadoComposicao tabSubAgregadoComposicao = new TabSubAgregadoComposicao();
            tabSubAgregadoComposicao.consistenciaSistemaLocal(ctx, codiSist, codiLoca);
        }
    }

    /**
     * The array is [point, section]. The section code is validated alone first, then the
     * point/section pair as a whole, so an unknown section fails before the pairing check.
     */
    private void consisteSecaoOficina(String[] valores) throws Exception {
        new TabSecao().consistencia(ctx, new String[]{valores[1]});
        new TabPontoSecao().consistencia(ctx, valores);
    }

    /**
     * A service order number is required only when the FLD_OBRIGA_OS parameter is on; a value made
     * only of spaces counts as empty. Whether the value is numeric is already checked in
     * consistirConversao.
     */
    private void consisteOrdemServico(String[] valores) throws Exception {
        if (ParametrosAG.getInstance().getBooleanParam(TabParametro.FLD_OBRIGA_OS)) {
            String codiOrdeServ = valores[0];
            if (codiOrdeServ == null || codiOrdeServ.trim().isEmpty()) {
                throw new Exception(ctx.getString(R.string.CONSISTE_NUMERO_OS));
            }
        }
    }

    /**
     * Reads the current type value from the open screen: 6102 for field 6109, 8802 for 8806. When
     * that value is absent, the configured default type must be "1" or "2", otherwise
     * CONSISTE_TIPO_COMPONENTE is thrown; a present value is not checked here.
     */
    private void consisteTipoComponente(Field field) throws Exception {
        int fldcodigoTipo;
        if (field.getIdObjeto() == 6109) {
            fldcodigoTipo = 6102;
        } else {
            fldcodigoTipo = 8802;
        }
        // Reads from the live screen rather than from the parameter array, which is why ctx has to
        // be a BaseTelaCadastro.
        FieldsFicha fichaCadastro = ((BaseTelaCadastro) ctx).getFieldsFicha();
        String valor = fichaCadastro.recuperaValorFields(
                br.com.selsaren.util.Global.configuraArrayList(new Integer[]{fldcodigoTipo}))[0];
        if (valor == null) {
            String conf;
            if (field.getIdObjeto() == 6109) {
                conf = ParametrosAG.getInstance().getTipoComponenteDefaul();
            } else {
                conf = ParametrosAG.getInstance().getTipoSubComponenteDefaul(); //sub
            }
            if (!conf.equalsIgnoreCase("1") && !conf.equalsIgnoreCase("2")) {
                throw new Exception(ctx.getString(R.string.CONSISTE_TIPO_COMPONENTE));
            }
        }
    }

    /**
     * The array is [espe, colabo, terceiro, equi] from recuperaParametroConsistenciaEquipamento.
     * When the sector rule applies, the fleet must be found, and its sector must then belong to
     * the logged-in user.
     */
    private void consisteSetorUsuarioXEquipamento(Field campo, String[] campos) throws Exception {
        boolean consisteSetorXEquipamento = ParametrosAG.getInstance()
                .getBooleanConfig(TabConfiguracao.FLD_CONSISTE_SETOR_FROTA);
        // Both the sector rule and its exemption come from configuration. The user whose code
        // equals R.string.LOGIN_SELSAREN_USER_CODI (ignoring case) is never restricted.
        if (consisteSetorXEquipamento && !(Login.LOGIN_USUARIO_CODI.equalsIgnoreCase(ctx.getString(R.string.LOGIN_SELSAREN_USER_CODI)))) {
            // Both 6105 and 9005 share this layout; only the source field ids differ.
            String codiEspe = campos[0];
            String codiColabo = campos[1];
            String codiTerceiro = campos[2];
            String codiEqui = campos[3];
            Frota frota = new TabEquipamento().getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);
            // A missing fleet is reported as a sector error, since no sector can be derived from
            // it.
            if (frota == null) {
                throw new Exception(ctx.getString(R.string.ERRO_SETOR_EQUI));
            }
            new TabUsuarioSetor().consistenciaSetorEquipamento(ctx, new String[]{Login.LOGIN_USUARIO_CODI, frota.getSetr()});
        }
    }

    /**
     * Consiste se o setor do ponto informado pertence ao usuario logado
     *
     * @param campos codigo do ponto na primeira posicao
     * @throws Exception
     */
    public void consisteSetorUsuarioXPonto(String[] campos) throws Exception {
        boolean consisteSetorXPonto = ParametrosAG.getInstance()
                .getBooleanConfig(TabConfiguracao.FLD_CONSISTE_SETOR_PONTO);
        if (consisteSetorXPonto && !(Login.LOGIN_USUARIO_CODI.equalsIgnoreCase(ctx.getString(R.string.LOGIN_SELSAREN_USER_CODI)))) {
            String codiPont = campos[0];
            String descSetr = new TabPonto().getSetor(codiPont);
            new TabUsuarioSetor().consistenciaSetorPonto(ctx, new String[]{Login.LOGIN_USUARIO_CODI, descSetr});
        }
    }

    /**
     * Handles the six ids whose failure may be overridden by the user. It returns null when the id
     * is not one of them or when the check passes, otherwise a one-element dialog list.
     */
    @Override
    public ArrayList<DialogConsistencia> consistirDadosEspecial(FieldsFicha f, ArrayList<Field> fields, Field campo) {
        int idObjeto = campo.getIdObjeto();
        if (idObjeto == 8307 || idObjeto == 8607 || idObjeto == 6110
                || idObjeto == 6116 || idObjeto == 8809 || idObjeto == 8815) {
            // Parameter gathering sits outside the try, so an exception raised while reading field
            // values is not turned into a dialog.
            String[] valores = recuperaParametro(f, fields, campo);
            try {
                consistirFieldEspecial(campo, valores);
            } catch (IOException e) {
                ArrayList<DialogConsistencia> dialogs = new ArrayList<>();
                dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()));
                return dialogs;
            } catch (Exception e) {
                ArrayList<DialogConsistencia> dialogs = new ArrayList<>();
                // For the other exceptions, each id group has its own configuration flag: when the
                // flag is on, the user gets a yes/no dialog with a confirmation question appended
                // after a blank line; when it is off, a plain OK dialog with just the message.
                if (idObjeto == 6110 || idObjeto == 6116) {
                    if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_LIBERAR_COMP_NAO_LOCALIZADO)) {
                        dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO,
                                e.getMessage() + "\n\n" + ctx.getString(R.string.CONFIRMA_COMPONENTE)));
                    } else {
                        dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()));
                    }
                } else if (idObjeto == 8809 || idObjeto == 8815) {
                    if (ParametrosAG.getInstance()
                            .getBooleanConfig(TabConfiguracao.FLD_SC_MOVIMENTA_LIBERAR_COMP_NAO_LOCALIZADO)) {
                        dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO,
                                e.getMessage() + "\n\n" + ctx.getString(R.string.CONFIRMA_SUBCOMPONENTE)));
                    } else {
                        dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()));
                    }
                } else if (idObjeto == 8307) {
                    if (ParametrosAG.getInstance()
                            .getBooleanConfig(TabConfiguracao.FLD_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL)) {
                        String confirma = ctx.getString(R.string.CONFIRMA_COMPONENTE);
                        dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO,
                                e.getMessage() + "\n\n" + confirma));
                    } else {
                        dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()));
                    }
                } else if (idObjeto == 8607) {
                    if (ParametrosAG.getInstance()
                            .getBooleanConfig(TabConfiguracao.FLD_SC_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL)) {
                        String confirma = ctx.getString(R.string.CONFIRMA_SUBCOMPONENTE);
                        dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO,
                                e.getMessage() + "\n\n" + confirma));
                    } else {
                        dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()));
                    }
                } else {
                    dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO, e.getMessage()));
                }
                return dialogs;
            }
        }
        return null;
    }

    /**
     * Performs the lookups whose failures consistirDadosEspecial converts into dialogs. A field
     * whose data type is 145000 returns at once, so no lookup runs for it.
     */
    private void consistirFieldEspecial(Field campo, String[] valores) throws IOException, Exception {
        if (campo.getTipoDado() == 145000) {
            return;
        }
        if (campo.getIdObjeto() == 6110 || campo.getIdObjeto() == 6116) {
            // The tipo given to TabAgregado separates the two cases: 0 for 6110 and 1 for 6116,
            // matching the arrays built by recuperaParametroConsistenciaComponenteRetirado and
            // recuperaParametroConsistenciaComponenteColocado.
            TabAgregado tabAgregado = new TabAgregado();
            if (campo.getIdObjeto() == 6110) {
                tabAgregado.setTipoComponente(0);
            } else {
                tabAgregado.setTipoComponente(1);
            }
            tabAgregado.consistencia(ctx, valores);
        } else if (campo.getIdObjeto() == 8809 || campo.getIdObjeto() == 8815) {
            // Reads the seven-slot array built by recuperaParametroConsistenciaSubCompRetirado or
            // recuperaParametroConsistenciaSubCompColocado: component type, system, local and
            // number, then sub-component system, local and the value typed in.
            String codiTipo = valores[0];
            String codiSist = valores[1];
            String codiLoca = valores[2];
            String valorComp = valores[3];
            String codiSistSub = valores[4];
            String codiLocaSub = valores[5];
            String valorSub = valores[6];
            // The owning component must exist and carry a control value; without one,
            // ERRO_COMP_INVALIDO is thrown for both ids, even though 8815 does not use the control
            // afterwards.
            Agregado agregado = new TabAgregado().getAgregado(null, codiTipo, codiSist, codiLoca, valorComp);
            if (agregado == null || agregado.getCtrl() == null) {
                throw new Exception(ctx.getString(R.string.ERRO_COMP_INVALIDO));
            }
            TabSubAgregado tabSubAgregado = new TabSubAgregado();
            String[] parametros;
            // For 8809 the sub-component is searched under the component's control value; for 8815
            // the control slot is "0", and tipo 1 is used instead of 0.
            if (campo.getIdObjeto() == 8809) {
                tabSubAgregado.setTipoSubcomponente(0);
                parametros = new String[]{agregado.getCtrl(), codiTipo, codiSistSub, codiLocaSub, valorSub};
            } else {
                tabSubAgregado.setTipoSubcomponente(1);
                parametros = new String[]{"0", codiTipo, codiSistSub, codiLocaSub, valorSub};
            }
            tabSubAgregado.consistencia(ctx, parametros);
        } else if (campo.getIdObjeto() == 8307) {
            new TabAgregadoEliminacao().consistencia(ctx, valores);
        } else if (campo.getIdObjeto() == 8607) {
            new TabSubAgregadoEliminacao().consistencia(ctx, valores);
        }
    }

    private void consistirConversao(Field campo) throws Exception {
        if (campo.getIdObjeto() == 6108) {
            try {
                if (!campo.getValorCampo().isEmpty())
                    Double.parseDouble(campo.getValorCampo());
            } catch (Exception e) {
                String mensagem = ctx.getString(R.string.ERRO_CONVERSAO);
                mensagem = mensagem.replace("@CAMPO", campo.getTitulo());
                throw new Exception(mensagem);
            }
        }
    }

    private ConsistenciaAG(Parcel parcel) {
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {
    }

    /**
     * Esse metodo eh para consistir field com opçao obrigatoria especial
     */
    @Override
    public void consisteValorObrigaEspecial(FieldsFicha ficha, ArrayList<Field> _ficha, Field campo) throws Exception {
    }

    /**
     * verificar se o field eh especial, ou seja, para obrigar o valor deve se verificar algo especial do field
     */
    @Override
    public boolean consisteFieldObrigaEspecial(Field campo) {
        // Returning false means no field is routed to consisteValorObrigaEspecial, whose body is
        // empty.
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void onActivityResultForConsistenciaCustomizada(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    /**
     * Collects the values already entered in the batch item list into one string, wrapping each in
     * parentheses. The key used in each item row is the field id as text.
     */
    private class recuperaComponentesGravados {
        private int idFieldComp = -1;
        private ArrayList<Hashtable<String, String>> itensGravados = null;
        private final StringBuilder componentesGravados = new StringBuilder();

        recuperaComponentesGravados(int idField, ArrayList<Hashtable<String, String>> itemGravados) {
            this.idFieldComp = idField;
            this.itensGravados = itemGravados;
            carregaItens();
        }

        /**
         * A null or empty list leaves the builder empty, so getItensGravados returns "" and the
         * duplicate check finds nothing.
         */
        private void carregaItens() {
            if (itensGravados == null || itensGravados.isEmpty()) return;
            for (int i = 0; i < itensGravados.size(); i++) {
                // With rows {"8307":"A"} and {"8307":"B"} this builds "(A)(B)". A row lacking the
                // key appends "(null)", because StringBuilder prints a null value as that text.
                componentesGravados.append("(").append(itensGravados.get(i).get(String.valueOf(idFieldComp))).append(")");
            }
        }

        String getItensGravados() {
            return componentesGravados.toString();
        }
    }

    /**
     * Recupera parametros para a consistencia do campo
     */
    @Override
    public String[] recuperaParametro(FieldsFicha f, ArrayList<Field> _fFicha, Field campo) {
        switch (campo.getIdObjeto()) {
            case 6110:
                return recuperaParametroConsistenciaComponenteRetirado(f, campo);
            case 6112:
            case 6118:
            case 8811:
            case 8817:
            case 8203:
            case 8303:
            case 8503:
            case 8603:
                return recuperaParametroConsistenciaSecao(f, campo);
            case 6116:
                return recuperaParametroConsistenciaComponenteColocado(f, campo);
            case 8307:
                return recuperaParametroConsistenciaComponenteEliminacaoLote(f, campo);
            case 8607:
                return recuperaParametroConsistenciaSubCompEliminacaoLote(f, campo);
            case 8815:
                return recuperaParametroConsistenciaSubCompColocado(f, campo);
            case 6105:
            case 9005:
                return recuperaParametroConsistenciaEquipamento(f, campo);
            case 6106:
            case 6107:
                return recuperaParametroConsistenciaSistemaLocalForMovimentacao(f, campo);
            case 8204:
            case 8205:
            case 8304:
            case 8305:
            case 8504:
            case 8505:
            case 8604:
            case 8605:
            case 8803:
            case 8804:
                return recuperaParametroConsistenciaSistemaLocalDefault(f, campo);
            case 8206:
                return recuperaParametroConsistenciaComponenteEliminacao(f, campo);
            case 8506:
                return recuperaParametroConsistenciaSubCompEliminacao(f, campo);
            case 8805:
                return recuperaParametroConsistenciaComponente(f, campo);
            case 8807:
            case 8808:
                return recuperaParametroConsistenciaSistemaCompXSubComp(f, campo);
            case 8809:
                return recuperaParametroConsistenciaSubCompRetirado(f, campo);
            default:
                // Any other id is validated using only its own value, as a one-element list.
                return f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(Integer.valueOf(campo.getIdObjeto())));
        }
    }

    /**
     * Field 6105 takes its companions from 6103, 6104 and 6120; field 9005 from 9002, 9003 and
     * 9004. The result is [espe, colabo, terceiro, equi], the layout
     * consisteSetorUsuarioXEquipamento expects.
     */
    private String[] recuperaParametroConsistenciaEquipamento(FieldsFicha f, Field campo) {
        Integer idEspe = campo.getIdObjeto() == 6105 ? 6103 : 9002,
                idColabo = campo.getIdObjeto() == 6105 ? 6104 : 9003,
                idTerc = campo.getIdObjeto() == 6105 ? 6120 : 9004;
        return f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{idEspe, idColabo, idTerc, campo.getIdObjeto()}));
    }

    /**
     * Recupera a classe mecanica da frota e o sistema / local informados
     */
    private String[] recuperaParametroConsistenciaSistemaLocalForMovimentacao(FieldsFicha f, Field campo) {
        // Both branches request the same ids in the same order, because the field's own id fills
        // its matching slot, so index 4 is always the system and index 5 the local.
        String[] valores;
        if (campo.getIdObjeto() == 6107) {
            valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                    new Integer[]{6103, 6104, 6120, 6105, 6106, campo.getIdObjeto()}));
        } else {
            valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                    new Integer[]{6103, 6104, 6120, 6105, campo.getIdObjeto(), 6107}));
        }

        String codiEspe = valores[0];
        String codiColabo = valores[1];
        String codiTerceiro = valores[2];
        String codiEqui = valores[3];
        String valorSist = valores[4];
        String valorLoca = valores[5];

        // Swaps the equipment fields for the fleet's mechanical class; "-1" marks a fleet that was
        // not found and is rejected later in consisteComposicaoClasseMecanicaSistemaLocal.
        Frota frota = new TabEquipamento().getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);
        String codiClme;
        if (frota != null)
            codiClme = frota.getClme();
        else
            codiClme = "-1";

        // Result layout: [class, system, local].
        return new String[]{codiClme, valorSist, valorLoca};
    }

    /**
     * Recupera os valores de sistema / local do grupo de campos ao qual o campo pertence
     */
    private String[] recuperaParametroConsistenciaSistemaLocalDefault(FieldsFicha f, Field campo) {
        // Maps either member of a system/local pair to the pair, so that 8204 and 8205 both read
        // [8204, 8205]. An id outside these pairs requests id -1 for both slots.
        Integer idSist, idLoca;
        if (campo.getIdObjeto() == 8204 || campo.getIdObjeto() == 8205) {
            idSist = 8204;
            idLoca = 8205;
        } else if (campo.getIdObjeto() == 8304 || campo.getIdObjeto() == 8305) {
            idSist = 8304;
            idLoca = 8305;
        } else if (campo.getIdObjeto() == 8504 || campo.getIdObjeto() == 8505) {
            idSist = 8504;
            idLoca = 8505;
        } else if (campo.getIdObjeto() == 8604 || campo.getIdObjeto() == 8605) {
            idSist = 8604;
            idLoca = 8605;
        } else if (campo.getIdObjeto() == 8803 || campo.getIdObjeto() == 8804) {
            idSist = 8803;
            idLoca = 8804;
        } else {
            idSist = -1;
            idLoca = -1;
        }
        return f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idSist, idLoca}));
    }

    /**
     * Fixed layout [component system, sub-component system, sub-component local], the same for
     * 8807 and 8808, for the equality test in validarInformacao.
     */
    private String[] recuperaParametroConsistenciaSistemaCompXSubComp(FieldsFicha f, Field campo) {
        Integer idSistComp = 8803,
                idSist = 8807,
                idLoca = 8808;
        return f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idSistComp, idSist, idLoca}));
    }

    /**
     * Returns point, section, system and local from the 82xx group, followed by the field's own
     * value.
     */
    private String[] recuperaParametroConsistenciaComponenteEliminacao(FieldsFicha f, Field campo) {
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{8202, 8203, 8204, 8205}));
        return new String[]{valores[0], valores[1], valores[2], valores[3], campo.getValorCampo()};
    }

    /**
     * Same five-slot layout as recuperaParametroConsistenciaComponenteEliminacao, read from the
     * 85xx group.
     */
    private String[] recuperaParametroConsistenciaSubCompEliminacao(FieldsFicha f, Field campo) {
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{8502, 8503, 8504, 8505}));
        return new String[]{valores[0], valores[1], valores[2], valores[3], campo.getValorCampo()};
    }

    /**
     * The items string is built before the header fields are read. The six-slot result ends with
     * the typed value and the "(a)(b)" items string, at the indexes
     * validarEliminacaoComponenteLote reads (4 and 5).
     */
    private String[] recuperaParametroConsistenciaComponenteEliminacaoLote(FieldsFicha f, Field campo) {
        String itensGravados = new recuperaComponentesGravados(campo.getIdObjeto(), f.getArrayListItem(100)).getItensGravados();
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{8302, 8303, 8304, 8305}));

        String codiPoma = valores[0];
        String codiSeof = valores[1];
        String codiSist = valores[2];
        String codiLoca = valores[3];
        String nenuexta = campo.getValorCampo(); //codicomp

        return new String[]{codiPoma, codiSeof, codiSist, codiLoca, nenuexta, itensGravados};
    }

    /**
     * Sub-component counterpart of the batch builder above, reading the 86xx header fields; index
     * 4 is the typed value and index 5 the items already in the batch.
     */
    private String[] recuperaParametroConsistenciaSubCompEliminacaoLote(FieldsFicha f, Field campo) {
        String itensGravados = new recuperaComponentesGravados(campo.getIdObjeto(), f.getArrayListItem(100)).getItensGravados();
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{8602, 8603, 8604, 8605}));

        String codiPoma = valores[0];
        String codiSeof = valores[1];
        String codiSist = valores[2];
        String codiLoca = valores[3];
        String nenuexta = campo.getValorCampo(); //codicomp

        return new String[]{codiPoma, codiSeof, codiSist, codiLoca, nenuexta, itensGravados};
    }

    /**
     * Resolves the fleet from the equipment fields and replaces the equipment code with the
     * fleet's internal id. "-1" is used when no fleet or id is found. Result: [idequi, tipo, sist,
     * loca, value], checked by TabAgregado with tipo 0.
     */
    private String[] recuperaParametroConsistenciaComponenteRetirado(FieldsFicha f, Field campo) {
        Integer idEspe = 6103,
                idColabo = 6104,
                idTerc = 6120,
                idEqui = 6105,
                idTipo = 6102,
                idSist = 6106,
                idLoca = 6107;
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{idEspe, idColabo, idTerc, idEqui, idTipo, idSist, idLoca}));

        String codiEspe = valores[0];
        String codiColabo = valores[1];
        String codiTerceiro = valores[2];
        String codiEqui = valores[3];
        String codiTipo = valores[4];
        String codiSist = valores[5];
        String codiLoca = valores[6];
        String nenuexta = campo.getValorCampo();

        Frota frota = new TabEquipamento().getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);
        if (frota != null && frota.getIdequi() != null) {
            codiEqui = frota.getIdequi();
        } else {
            codiEqui = "-1"; //quer dizer que nao eh valido o equipamento
        }
        return new String[]{codiEqui, codiTipo, codiSist, codiLoca, nenuexta};
    }

    /**
     * Result [null, tipo, sist, loca, value]: the first slot is left null and the rest come from
     * 8802, 8803, 8804 and the field itself, as validarMovimentoSubComp uses it.
     */
    private String[] recuperaParametroConsistenciaComponente(FieldsFicha f, Field campo) {
        Integer idTipo = 8802,
                idSist = 8803,
                idLoca = 8804;

        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idTipo, idSist, idLoca}));
        return new String[]{null, valores[0], valores[1], valores[2], campo.getValorCampo()};
    }

    /**
     * Seven-slot layout read by consistirFieldEspecial for 8809: component type, system, local and
     * number, the sub-component system and local, then the field's own value.
     */
    private String[] recuperaParametroConsistenciaSubCompRetirado(FieldsFicha f, Field campo) {
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{8802, 8803, 8804, 8805, 8807, 8808}));
        return new String[]{valores[0], valores[1], valores[2], valores[3], valores[4], valores[5], campo.getValorCampo()};
    }

    /**
     * Same layout as recuperaParametroConsistenciaSubCompRetirado; consistirFieldEspecial then
     * uses "0" as the control for 8815 instead of the component's control.
     */
    private String[] recuperaParametroConsistenciaSubCompColocado(FieldsFicha f, Field campo) {
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{8802, 8803, 8804, 8805, 8807, 8808}));
        return new String[]{valores[0], valores[1], valores[2], valores[3], valores[4], valores[5], campo.getValorCampo()};
    }

    /**
     * Result ["0", tipo, sist, loca, value, class]. The class is the fleet's mechanical class when
     * a fleet with an internal id is found, otherwise null.
     */
    private String[] recuperaParametroConsistenciaComponenteColocado(FieldsFicha f, Field campo) {
        Integer idTipo = 6102,
                idSist = 6106,
                idLoca = 6107,
                idEspe = 6103,
                idColabo = 6104,
                idTerc = 6120,
                idEqui = 6105;
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{idTipo, idSist, idLoca, idEspe, idColabo, idTerc, idEqui}));

        String codiTipo = valores[0];
        String codiSist = valores[1];
        String codiLoca = valores[2];
        String codiEspe = valores[3];
        String codiColabo = valores[4];
        String codiTerceiro = valores[5];
        String codiEqui = valores[6];

        String nenuexta = campo.getValorCampo();

        Frota frota = new TabEquipamento().getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);
        String codiClme;
        if (frota != null && frota.getIdequi() != null) {
            codiClme = frota.getClme();
        } else {
            codiClme = null;
        }
        return new String[]{"0", codiTipo, codiSist, codiLoca, nenuexta, codiClme};
    }

    /**
     * Recupera o ponto correspondente ao campo de secao, seguido do valor da secao
     */
    private String[] recuperaParametroConsistenciaSecao(FieldsFicha f, Field campo) {
        Integer idPonto = campo.getIdObjeto() == 8817 ? 8816
                : campo.getIdObjeto() == 8811 ? 8810
                : campo.getIdObjeto() == 6118 ? 6117
                : campo.getIdObjeto() == 6112 ? 6111
                : campo.getIdObjeto() == 8203 ? 8202
                : campo.getIdObjeto() == 8503 ? 8502
                : campo.getIdObjeto() == 8603 ? 8602 : 8302;
        return f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idPonto, campo.getIdObjeto()}));
    }

    /**
     * Recupera parametro de pesquisa para o Sistema
     */
    public ParametrosPesquisa recuperaParametroPesquisaSistema(FieldsFicha f) throws Exception {
        Integer idEspe = 6103,
                idColabo = 6104,
                idTerc = 6120,
                idEqui = 6105;
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idEspe, idColabo, idTerc, idEqui}));
        String codiEspe = valores[0];
        String codiColabo = valores[1];
        String codiTerceiro = valores[2];
        String codiEqui = valores[3];
        if (valores.length != 4) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }

        Frota frota = new TabEquipamento().getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);

        if (frota == null) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }

        Integer[] id_objeto_parametros = {R.integer.CLASSE_MECANICA};
        String[] valores_parametros = {frota.getClme()};
        return new ParametrosPesquisa(id_objeto_parametros, valores_parametros);
    }

    /**
     * Recupera parametro de pesquisa para o local
     */
    public ParametrosPesquisa recuperaParametroPesquisaLocalForMovimentacao(FieldsFicha f) throws Exception {
        Integer idEspe = 6103,
                idColabo = 6104,
                idTerc = 6120,
                idEqui = 6105,
                idSist = 6106;
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idEspe, idColabo, idTerc, idEqui, idSist}));
        String codiEspe = valores[0];
        String codiColabo = valores[1];
        String codiTerceiro = valores[2];
        String codiEqui = valores[3];
        String valorSistema = valores[4];

        if (valores.length != 5) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }
        Frota frota = new TabEquipamento().getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);

        if (frota == null) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }

        Integer[] id_objeto_parametros = {R.integer.CLASSE_MECANICA, R.integer.SISTEMA};
        String[] valores_parametros = {frota.getClme(), valorSistema};
        return new ParametrosPesquisa(id_objeto_parametros, valores_parametros);
    }

    /**
     * Sends the text "-1000" in the class slot and the system read from the partner field given by
     * getIdFieldSistema, so the local search for these forms is narrowed by system.
     */
    public ParametrosPesquisa recuperaParametroPesquisaLocalDefault(FieldsFicha f, Field campo) throws Exception {
        Integer idSist = getIdFieldSistema(campo);
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idSist}));
        String[] valorePesquisa = {String.valueOf(-1000), valores[0]};
        Integer[] parametros = {R.integer.CLASSE_MECANICA, R.integer.SISTEMA};
        return new ParametrosPesquisa(parametros, valorePesquisa);
    }

    /**
     * Maps a local field to its system field. Every id not listed, including 8804, falls back to
     * 8803.
     */
    private int getIdFieldSistema(Field campo) {
        if (campo.getIdObjeto() == 8205) {
            return 8204;
        }
        if (campo.getIdObjeto() == 8305) {
            return 8304;
        }
        if (campo.getIdObjeto() == 8505) {
            return 8504;
        }
        if (campo.getIdObjeto() == 8605) {
            return 8604;
        }
        if (campo.getIdObjeto() == 8808) {
            return 8807;
        }
        return 8803;
    }

    /**
     * Recupera parametro de pesquisa para a secao
     */
    public ParametrosPesquisa recuperaParametroPesquisaSecao(FieldsFicha f, Field campo) throws Exception {
        Integer[] id_objeto_parametros = {R.integer.PONTO};

        Integer idPonto = campo.getIdObjeto() == 8817 ? 8816
                : campo.getIdObjeto() == 8811 ? 8810
                : campo.getIdObjeto() == 6118 ? 6117
                : campo.getIdObjeto() == 6112 ? 6111
                : campo.getIdObjeto() == 8203 ? 8202
                : campo.getIdObjeto() == 8503 ? 8502
                : campo.getIdObjeto() == 8603 ? 8602 : 8302;
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idPonto}));
        return new ParametrosPesquisa(id_objeto_parametros, valores);
    }

    @Override
    public ParametrosPesquisa recuperaParametroPesquisa(FieldsFicha f, ArrayList<Field> fields, Field campo, boolean b) throws Exception {
        switch (campo.getIdObjeto()) {
            case 6105:
            case 9005:
                return recuperaParametroPesquisaEquipamento(f, campo);
            case 6106:
                return recuperaParametroPesquisaSistema(f);
            case 6107:
                return recuperaParametroPesquisaLocalForMovimentacao(f);
            case 6110:
                return recuperaParametroPesquisaComponenteRetirado(f);
            case 6112:
            case 6118:
            case 8203:
            case 8303:
            case 8503:
            case 8603:
            case 8811:
            case 8817:
                return recuperaParametroPesquisaSecao(f, campo);
            case 6116:
                return recuperaParametroPesquisaComponenteColocado(f);
            case 8205:
            case 8305:
            case 8505:
            case 8605:
            case 8804:
            case 8808:
                return recuperaParametroPesquisaLocalDefault(f, campo);
            case 8206:
            case 8307:
                return recuperaParametroPesquisaComponenteEliminacao(f, campo);
            case 8506:
            case 8607:
                return recuperaParametroPesquisaSubCompEliminacao(f, campo);
            case 8805:
                return recuperaParametroPesquisaComponente(f);
            case 8809:
                return recuperaParametroPesquisaSubCompRetirado(f);
            case 8815:
                return recuperaParametroPesquisaSubCompColocado(f);
            default:
                return null;
        }
    }

    /**
     * Field 8206 reads the 82xx header group, and every other caller (8307) reads the 83xx group.
     * The filter is point, section, system and local in that order.
     */
    private ParametrosPesquisa recuperaParametroPesquisaComponenteEliminacao(FieldsFicha f, Field campo) throws Exception {
        String[] valores;
        if (campo.getIdObjeto() == 8206) {
            valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{8202, 8203, 8204, 8205}));
        } else {
            valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{8302, 8303, 8304, 8305}));
        }
        String codiPoma = valores[0];
        String codiSeof = valores[1];
        String codiSist = valores[2];
        String codiLoca = valores[3];
        if (valores.length != 4) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }
        Integer[] id_objeto_parametros = {R.integer.PONTO, R.integer.SECAO_OFICINA, R.integer.SISTEMA, R.integer.LOCAL};
        String[] valores_parametros = {codiPoma, codiSeof, codiSist, codiLoca};
        return new ParametrosPesquisa(id_objeto_parametros, valores_parametros);
    }

    /**
     * Sub-component counterpart: 8506 reads the 85xx group and 8607 the 86xx group, in the same
     * four-filter layout.
     */
    private ParametrosPesquisa recuperaParametroPesquisaSubCompEliminacao(FieldsFicha f, Field campo) throws Exception {
        String[] valores;
        if (campo.getIdObjeto() == 8506) {
            valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{8502, 8503, 8504, 8505}));
        } else {
            valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{8602, 8603, 8604, 8605}));
        }
        String codiPoma = valores[0];
        String codiSeof = valores[1];
        String codiSist = valores[2];
        String codiLoca = valores[3];
        if (valores.length != 4) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }
        Integer[] id_objeto_parametros = {R.integer.PONTO, R.integer.SECAO_OFICINA, R.integer.SISTEMA, R.integer.LOCAL};
        String[] valores_parametros = {codiPoma, codiSeof, codiSist, codiLoca};
        return new ParametrosPesquisa(id_objeto_parametros, valores_parametros);
    }

    /**
     * Filters the component search by type, system and local taken from 8802, 8803 and 8804.
     */
    private ParametrosPesquisa recuperaParametroPesquisaComponente(FieldsFicha f) throws Exception {
        Integer idTipo = 8802,
                idSist = 8803,
                idLoca = 8804;
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idTipo, idSist, idLoca}));
        String valorTipo = valores[0];
        String valorSist = valores[1];
        String valorLoca = valores[2];
        if (valores.length != 3) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }

        Integer[] id_objeto_parametros = {R.integer.TIPO_COMPONENTE, R.integer.SISTEMA, R.integer.LOCAL};
        String[] valores_parametros = {valorTipo, valorSist, valorLoca};
        return new ParametrosPesquisa(id_objeto_parametros, valores_parametros);
    }

    /**
     * Needs a resolved fleet with an internal id, otherwise PESQ_ERRO_EQUIP is thrown. The filter
     * pins the search to that fleet's id and mechanical class, along with the entered type, system
     * and local.
     */
    private ParametrosPesquisa recuperaParametroPesquisaComponenteRetirado(FieldsFicha f) throws Exception {
        Integer idEspe = 6103,
                idColabo = 6104,
                idTerc = 6120,
                idEqui = 6105,
                idTipo = 6102,
                idSist = 6106,
                idLoca = 6107;
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{idEspe, idColabo, idTerc, idEqui, idTipo, idSist, idLoca}));

        String codiEspe = valores[0];
        String codiColabo = valores[1];
        String codiTerceiro = valores[2];
        String codiEqui = valores[3];
        String codiTipo = valores[4];
        String codiSist = valores[5];
        String codiLoca = valores[6];

        if (valores.length != 7) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }

        Frota frota = new TabEquipamento().getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);
        if (frota == null || frota.getIdequi() == null) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_EQUIP));
        }

        Integer[] id_objeto_parametros = {R.integer.ID_FROTA, R.integer.TIPO_COMPONENTE, R.integer.SISTEMA, R.integer.LOCAL, R.integer.CLASSE_MECANICA};
        String[] valores_parametros = {frota.getIdequi(), codiTipo, codiSist, codiLoca, frota.getClme()};

        return new ParametrosPesquisa(id_objeto_parametros, valores_parametros);
    }

    /**
     * Quando sistema e local nao foram informados, usa os do componente retirado
     */
    private ParametrosPesquisa recuperaParametroPesquisaComponenteColocado(FieldsFicha f) throws Exception {
        Integer idTipo = 6102,
                idSist = 6106,
                idLoca = 6107,
                idEspe = 6103,
                idColabo = 6104,
                idTerc = 6120,
                idEqui = 6105,
                idCompRetirado = 6110;
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{idTipo, idSist, idLoca, idEspe, idColabo, idTerc, idEqui, idCompRetirado}));

        String codiTipo = valores[0];
        String codiSist = valores[1];
        String codiLoca = valores[2];
        String codiEspe = valores[3];
        String codiColabo = valores[4];
        String codiTerceiro = valores[5];
        String codiEqui = valores[6];
        String comptRetirado = valores[7];

        Frota frota = new TabEquipamento().getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);
        String codiClme = frota != null && frota.getIdequi() != null ? frota.getClme() : null;

        if (valores.length != 8) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }

        if (TextUtils.isEmpty(codiSist) && TextUtils.isEmpty(codiLoca) &&
                !TextUtils.isEmpty(comptRetirado) && frota != null) {
            Agregado agregado = new TabAgregado().getAgregado(frota.getIdequi(), codiTipo, "", "", comptRetirado);
            if (agregado != null) {
                codiSist = agregado.getSist();
                codiLoca = agregado.getLoca();
            }
        }

        String[] valores_parametros = {"0", codiTipo, codiSist, codiLoca, codiClme};
        Integer[] id_objeto_parametros = {R.integer.ID_FROTA, R.integer.TIPO_COMPONENTE, R.integer.SISTEMA, R.integer.LOCAL, R.integer.CLASSE_MECANICA};

        return new ParametrosPesquisa(id_objeto_parametros, valores_parametros);
    }

    /**
     * The removed component must resolve to a control value, else PESQ_ERRO_EQUIP. The filter then
     * uses that control with the sub-component's own system and local from 8807 and 8808, not the
     * component's.
     */
    private ParametrosPesquisa recuperaParametroPesquisaSubCompRetirado(FieldsFicha f) throws Exception {
        Integer idTipo = 8802,
                idSist = 8803,
                idLoca = 8804,
                idComp = 8805,
                idSistSub = 8807,
                idLocaSub = 8808;
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{idTipo, idSist, idLoca, idComp, idSistSub, idLocaSub}));

        String codiTipo = valores[0];
        String codiSist = valores[1];
        String codiLoca = valores[2];
        String comptRetirado = valores[3];
        String codiSistSub = valores[4];
        String codiLocaSub = valores[5];

        if (valores.length != 6) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }

        Agregado agregado = new TabAgregado().getAgregado(null, codiTipo, codiSist, codiLoca, comptRetirado);
        if (agregado == null || agregado.getCtrl() == null) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_EQUIP));
        }

        Integer[] id_objeto_parametros = {R.integer.AGREGADO_N_CONTROLE, R.integer.TIPO_COMPONENTE, R.integer.SISTEMA, R.integer.LOCAL};
        String[] valores_parametros = {agregado.getCtrl(), codiTipo, codiSistSub, codiLocaSub};
        return new ParametrosPesquisa(id_objeto_parametros, valores_parametros);
    }

    /**
     * The control slot is "0" and the filter uses the type plus the placement system and local
     * from 8807 and 8808.
     */
    private ParametrosPesquisa recuperaParametroPesquisaSubCompColocado(FieldsFicha f) throws Exception {
        Integer idTipo = 8802,
                idSistColoca = 8807,
                idLocaColoca = 8808;
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idTipo, idSistColoca, idLocaColoca}));

        String codiTipo = valores[0];
        String codiSistColoca = valores[1];
        String codiLocaColoca = valores[2];

        if (valores.length != 3) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }

        Integer[] id_objeto_parametros = {R.integer.AGREGADO_N_CONTROLE, R.integer.TIPO_COMPONENTE, R.integer.SISTEMA, R.integer.LOCAL};
        String[] valores_parametros = {"0", codiTipo, codiSistColoca, codiLocaColoca};
        return new ParametrosPesquisa(id_objeto_parametros, valores_parametros);
    }

    /**
     * Builds the equipment search filter from the three companion fields (6103/6104/6120 for 6105,
     * 9002/9003/9004 for 9005), passing the values exactly as read.
     */
    private ParametrosPesquisa recuperaParametroPesquisaEquipamento(FieldsFicha f, Field campo) throws Exception {
        Integer[] id_objeto_parametros = {R.integer.ESPECIE, R.integer.EMPRESA, R.integer.TERCEIRO};
        Integer idEspe = campo.getIdObjeto() == 6105 ? 6103 : 9002,
                idColabo = campo.getIdObjeto() == 6105 ? 6104 : 9003,
                idTerc = campo.getIdObjeto() == 6105 ? 6120 : 9004;
        String[] valores = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idEspe, idColabo, idTerc}));

        if (valores == null || valores.length < 3) {
            throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
        }
        return new ParametrosPesquisa(id_objeto_parametros, valores);
    }

    @Override
    public ArrayList<DialogConsistencia> consistirFichaBTItem() throws Exception {
        BaseTelaCadastro tela = (BaseTelaCadastro) ctx;
        if (tela.getIDFicha() == 135) {
            return validarApontamentoItemEliminacaoComponenteLote(tela.fieldsFicha);
        } else if (tela.getIDFicha() == 139) {
            return validarApontamentoItemEliminacaoSubCompLote(tela.fieldsFicha);
        }
        return new ArrayList<>();
    }

    /**
     * Consiste a ficha inteira conforme o seu identificador
     */
    @Override
    public ArrayList<DialogConsistencia> consistirFicha(int id_ficha, FieldsFicha ficha) throws Exception {
        ArrayList<DialogConsistencia> dialogs = null;
        if (ficha == null)
            return null;
        if (id_ficha == 102)
            dialogs = consistirFichaMovimento(ficha);
        if (id_ficha == 144)
            return consistirFichaSubCompMovimento(ficha);
        if (id_ficha == 134)
            return consistirFichaEliminacaoComponente(ficha);
        if (id_ficha == 138)
            return consistirFichaEliminacaoSubComp(ficha);
        if (id_ficha == 146)
            return consistirFichaMedicaoMaterialRodante(ficha);

        return dialogs;
    }

    /**
     * Checks a movement form by the movement code in 6109 (3 substitution, 1 removal, 2 placement,
     * per the comments below). Each failure adds one OK dialog and returns at once. An empty list
     * means the form passed.
     */
    private ArrayList<DialogConsistencia> consistirFichaMovimento(FieldsFicha ficha) {
        ArrayList<DialogConsistencia> dialogs = new ArrayList<>();
        Integer idEspe = 6103,
                idColabo = 6104,
                idTerc = 6120,
                idEqui = 6105,
                idTipo = 6102,
                idSist = 6106,
                idLoca = 6107,
                idComp = 6110,
                idCompColocado = 6116,
                idTipoMovi = 6109;
        String[] valores = ficha.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{idEspe, idColabo, idTerc, idEqui, idTipo, idSist, idLoca, idComp, idCompColocado, idTipoMovi}));
        String codiEspe = valores[0];
        String codiColabo = valores[1];
        String codiTerceiro = valores[2];
        String codiEqui = valores[3];
        String codiTipo = valores[4];
        String codiSist = valores[5];
        String codiLoca = valores[6];
        String valorComp = valores[7];
        String valorCompColocado = valores[8];
        String codiMovi = valores[9];

        // substituicao
        if (codiMovi.equals(String.valueOf(3))) {
            // Every movement type needs the fleet; without it the user sees the generic validation
            // prefix followed by ERRO_FROTA_INVALIDA.
            Frota frota = new TabEquipamento().getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);
            if (frota == null) {
                dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, ctx.getString(R.string.ERRO_VALIDACAO) + ctx.getString(R.string.ERRO_FROTA_INVALIDA)));
                return dialogs;
            }
            TabAgregado ta = new TabAgregado();
            // The removed component is searched on this fleet's id; the placed one under the "0"
            // control with the same type, system and local.
            Agregado a = ta.getAgregado(frota.getIdequi(), codiTipo, codiSist, codiLoca, valorComp);
            Agregado ag = ta.getAgregado("0", codiTipo, codiSist, codiLoca, valorCompColocado);
            if (ag != null && a != null) {
                // When both are found, they must sit at the same system and local; any difference
                // stops with CONSISTE_TIPO_SIST_LOCA_COMP_COL before the composition is checked.
                if (!a.getSist().equals(ag.getSist()) || !a.getLoca().equals(ag.getLoca())) {
                    DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_OK, ctx.getString(R.string.CONSISTE_TIPO_SIST_LOCA_COMP_COL));
                    dialogs.add(dialog);
                    return dialogs;
                }
            }
            String codiClme = frota.getClme();
            boolean valido = false;
            String SO = "";
            // Checks the removed component first. The placed one is checked only when there is no
            // removed component or it was valid, so SO names the side that failed; for example, a
            // valid removed part and an invalid placed part report COLOCADO. When neither is
            // found, no composition check runs.
            if (a != null || ag != null) {
                if (a != null) {
                    valido = new TabComposicao().validaComposicao(codiClme, a.getSist(), a.getLoca());
                    SO = ctx.getString(R.string.RETIRADO);
                }
                if (ag != null && (a == null || valido)) {
                    valido = new TabComposicao().validaComposicao(codiClme, ag.getSist(), ag.getLoca());
                    SO = ctx.getString(R.string.COLOCADO);
                }
                if (!valido) {
                    DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_OK, ctx.getString(R.string.ERRO_COMPONENTE_INVALIDO, SO));
                    dialogs.add(dialog);
                    return dialogs;
                }
            }
        }
        // retirado
        if (codiMovi.equals(String.valueOf(1))) {
            Frota frota = new TabEquipamento().getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);
            if (frota == null) {
                dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, ctx.getString(R.string.ERRO_VALIDACAO) + ctx.getString(R.string.ERRO_FROTA_INVALIDA)));
                return dialogs;
            }
            // For removal, only the removed component must fit the fleet's class composition; a
            // component that is not found passes here.
            Agregado a = new TabAgregado().getAgregado(frota.getIdequi(), codiTipo, codiSist, codiLoca, valorComp);
            String codiClme = frota.getClme();
            if (a != null) {
                boolean valido = new TabComposicao().validaComposicao(codiClme, a.getSist(), a.getLoca());
                if (!valido) {
                    DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_OK, ctx.getString(R.string.ERRO_COMPONENTE_INVALIDO, ctx.getString(R.string.RETIRADO)));
                    dialogs.add(dialog);
                    return dialogs;
                }
            }
        }
        // colocado
        if (codiMovi.equals(String.valueOf(2))) {
            Frota frota = new TabEquipamento().getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);
            if (frota == null) {
                dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, ctx.getString(R.string.ERRO_VALIDACAO) + ctx.getString(R.string.ERRO_FROTA_INVALIDA)));
                return dialogs;
            }
            // For placement, a component found under the "0" control must fit the fleet's class
            // composition; this last branch adds its dialog without returning early, since the
            // list is returned right after.
            Agregado ag = new TabAgregado().getAgregado("0", codiTipo, codiSist, codiLoca, valorCompColocado);
            String codiClme = frota.getClme();
            if (ag != null) {
                boolean valido = new TabComposicao().validaComposicao(codiClme, ag.getSist(), ag.getLoca());
                if (!valido) {
                    DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_OK, ctx.getString(R.string.ERRO_COMPONENTE_INVALIDO, ctx.getString(R.string.COLOCADO)));
                    dialogs.add(dialog);
                }
            }
        }
        return dialogs;
    }

    /**
     * Describes one undercarriage side for the final confirmation: number (or "-" when empty),
     * system, local and model descriptions. A null side yields the INFO_NAO_LOCALIZADO text.
     */
    private String getInfoComponente(FrotaMaterialRodante frotaMaterialRodante) {
        String result = ctx.getString(R.string.INFO_NAO_LOCALIZADO);
        if (frotaMaterialRodante != null) {
            String nenuAgre = (frotaMaterialRodante.getNumeagre() != null && !frotaMaterialRodante.getNumeagre().isEmpty() ? frotaMaterialRodante.getNumeagre() : "-");
            String sist = new TabSistema().getDescricao(frotaMaterialRodante.getCodisist());
            String loca = new TabLocal().getDescricao(frotaMaterialRodante.getCodiloca());
            String tipo = new TabModeloAgregado().getDescricao(frotaMaterialRodante.getAgremode());
            result = ctx.getString(R.string.INFO_MATERIAL_RODANTE, nenuAgre, sist, loca, tipo);
        }
        return result;
    }

    /**
     * Runs ordered gates, each stopping with one OK dialog: the fleet must exist, no measurement
     * form may be open for it, at least one side must have an undercarriage, and each existing
     * side must have the chosen characteristic. Passing all of them yields a single yes/no
     * confirmation.
     */
    private ArrayList<DialogConsistencia> consistirFichaMedicaoMaterialRodante(FieldsFicha ficha) {
        ArrayList<DialogConsistencia> dialogs = new ArrayList<>();
        Integer idEspe = 9002,
                idColabo = 9003,
                idTerc = 9004,
                idEqui = 9005,
                idCaracteristica = 9006;
        String[] valores = ficha.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{idEspe, idColabo, idTerc, idEqui, idCaracteristica}));
        String codiEspe = valores[0];
        String codiColabo = valores[1];
        String codiTerceiro = valores[2];
        String codiEqui = valores[3];
        String codiCaracteristica = valores[4];
        TabEquipamento tabEquipamento = new TabEquipamento();
        Frota frota = tabEquipamento.getFrota(codiEspe, codiColabo, codiTerceiro, codiEqui);
        if (frota == null) {
            String mensagem = ctx.getString(R.string.ERRO_VALIDACAO) + ctx.getString(R.string.ERRO_FROTA_INVALIDA);
            DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_OK, mensagem);
            dialogs.add(dialog);
            return dialogs;
        }
        DBMedicaoMaterialRodante medicaoMaterialRodante = new DBMedicaoMaterialRodante();
        // Only one open measurement form per fleet is allowed, so a second one is stopped before
        // any undercarriage lookup.
        if (medicaoMaterialRodante.locateFichaMedicaoAbertaByFrota(frota) != null) {
            String mensagem = ctx.getString(R.string.ERRO_FICHA_MEDICAO_ABERTA_BY_FROTA);
            DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_OK, mensagem);
            dialogs.add(dialog);
            return dialogs;
        }

        // lado 1 = direito, lado 2 = esquerdo
        TabFrotaMaterialRodante tabFrotaMaterialRodante = new TabFrotaMaterialRodante();
        FrotaMaterialRodante frotaMaterialRodanteDireito = tabFrotaMaterialRodante.getFrotaMaterialRodanteByLado(frota.getIdequi(), String.valueOf(1));
        FrotaMaterialRodante frotaMaterialRodanteEsquerdo = tabFrotaMaterialRodante.getFrotaMaterialRodanteByLado(frota.getIdequi(), String.valueOf(2));

        // One side may be missing; only when both are missing is the form rejected.
        if (frotaMaterialRodanteDireito == null && frotaMaterialRodanteEsquerdo == null) {
            String mensagem = ctx.getString(R.string.ERRO_VALIDACAO) + ctx.getString(R.string.ERRO_MATERIAL_RODANTE_NAO_LOCALIZADO);
            DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_OK, mensagem);
            dialogs.add(dialog);
            return dialogs;
        }

        TabFrotaMaterialRodanteCaracteristica tabFrotaMaterialRodanteCaracteristica = new TabFrotaMaterialRodanteCaracteristica();
        // The right side is checked before the left, so when both lack the characteristic only the
        // right side is reported.
        if (frotaMaterialRodanteDireito != null) {
            List<FrotaMaterialRodanteCaracteristica> listCaracteristicaLado = tabFrotaMaterialRodanteCaracteristica.getListaFrotaMaterialRodanteCaracteristica(frota.getIdequi(), frotaMaterialRodanteDireito.getAgrectrl(), codiCaracteristica);
            if (listCaracteristicaLado == null || listCaracteristicaLado.isEmpty()) {
                String nenuAgre = (frotaMaterialRodanteDireito.getNumeagre() != null && !frotaMaterialRodanteDireito.getNumeagre().isEmpty() ? frotaMaterialRodanteDireito.getNumeagre() : "-");
                String lado = ctx.getString(R.string.LADO_DIREITO);
                String mensagem = ctx.getString(R.string.ERRO_VALIDACAO) + ctx.getString(R.string.ERRO_COMPONENTE_X_CARACTERISTICA_NAO_LOCALIZADA, nenuAgre, lado);
                DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_OK, mensagem);
                dialogs.add(dialog);
                return dialogs;
            }
        }
        if (frotaMaterialRodanteEsquerdo != null) {
            List<FrotaMaterialRodanteCaracteristica> listCaracteristicaLado = tabFrotaMaterialRodanteCaracteristica.getListaFrotaMaterialRodanteCaracteristica(frota.getIdequi(), frotaMaterialRodanteEsquerdo.getAgrectrl(), codiCaracteristica);
            if (listCaracteristicaLado == null || listCaracteristicaLado.isEmpty()) {
                String nenuAgre = (frotaMaterialRodanteEsquerdo.getNumeagre() != null && !frotaMaterialRodanteEsquerdo.getNumeagre().isEmpty() ? frotaMaterialRodanteEsquerdo.getNumeagre() : "-");
                String lado = ctx.getString(R.string.LADO_ESQUERDO);
                String mensagem = ctx.getString(R.string.ERRO_VALIDACAO) + ctx.getString(R.string.ERRO_COMPONENTE_X_CARACTERISTICA_NAO_LOCALIZADA, nenuAgre, lado);
                DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_OK, mensagem);
                dialogs.add(dialog);
                return dialogs;
            }
        }

        // Both descriptions are included even if one side is null, so the user confirms which
        // sides will be recorded.
        String infoCompDirecao = getInfoComponente(frotaMaterialRodanteDireito);
        String infoCompEsquerdo = getInfoComponente(frotaMaterialRodanteEsquerdo);
        String mensagem = ctx.getString(R.string.ALERTA_GRAVACAO, infoCompDirecao, infoCompEsquerdo);
        DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_YESNO, mensagem);
        dialogs.add(dialog);

        return dialogs;
    }

    /**
     * Checks the sub-component movement form. When the owning component is found,
     * TabSubAgregadoConfig must accept the sub-component local for that component's control;
     * otherwise one OK dialog is returned. An empty list means the form passed.
     */
    private ArrayList<DialogConsistencia> consistirFichaSubCompMovimento(FieldsFicha ficha) {
        ArrayList<DialogConsistencia> dialogs = new ArrayList<>();
        Integer idTipoComp = 8802,
                idSistComp = 8803,
                idLocaComp = 8804,
                idNumeComp = 8805,
                idSistSubComp = 8807,
                idLocaSubComp = 8808,
                idSubCompRetirado = 8809,
                idSubCompColocado = 8815,
                idMovi = 8806;

        String[] valores = ficha.recuperaValorFields(
                br.com.selsaren.util.Global.configuraArrayList(new Integer[]{idTipoComp, idSistComp, idLocaComp,
                        idNumeComp, idSistSubComp, idLocaSubComp,
                        idSubCompRetirado, idSubCompColocado, idMovi})
        );

        String codiTipoComp = valores[0];
        String codiSistComp = valores[1];
        String codiLocaComp = valores[2];
        String valorComp = valores[3];
        String codiSistSubComp = valores[4];
        String codiLocaSubComp = valores[5];
        String valorSubComp = valores[6];
        String valorSubCompColocado = valores[7];
        String codiMovi = valores[8];

        Agregado agregado = new TabAgregado().getAgregado(null, codiTipoComp, codiSistComp, codiLocaComp, valorComp);
        TabSubAgregadoConfig sCfg = new TabSubAgregadoConfig();
        if (agregado != null && !sCfg.valida(agregado.getCtrl(), codiLocaSubComp)) {
            dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, ctx.getString(R.string.CONSISTE_AGRENUME_X_SUBAGRELOCA)));
            return dialogs;
        }

        // substituicao
        if (codiMovi.equals(String.valueOf(3))) {
            // For substitution, the removed sub-component is searched under the component's
            // control and only when that control exists; the placed one under "0".
            TabSubAgregado tSub = new TabSubAgregado();

            SubAgregado a = null;
            if (agregado != null && agregado.getCtrl() != null) {
                a = tSub.getSubAgregado(agregado.getCtrl(), codiTipoComp, codiSistSubComp, codiLocaSubComp, valorSubComp);
            }
            SubAgregado ag = tSub.getSubAgregado("0", codiTipoComp, codiSistSubComp, codiLocaSubComp, valorSubCompColocado);

            // When both are found they must share system and local, otherwise
            // CONSISTE_TIPO_SIST_LOCA_SUBCOMP_COL stops the check.
            if (ag != null && a != null) {
                if (!a.getSist().equals(ag.getSist()) || !a.getLoca().equals(ag.getLoca())) {
                    DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_OK, ctx.getString(R.string.CONSISTE_TIPO_SIST_LOCA_SUBCOMP_COL));
                    dialogs.add(dialog);
                    return dialogs;
                }
            }
        }
        if (codiMovi.equals(String.valueOf(1))) {

        }
        if (codiMovi.equals(String.valueOf(2))) {

        }
        return dialogs;
    }

    /**
     * Three tiers: an exact match on point, section, system, local and control passes with an
     * empty list; a match only on system, local and control gives a yes/no warning naming the
     * control; no match gives a yes/no or OK dialog depending on
     * FLD_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL.
     */
    private ArrayList<DialogConsistencia> consistirFichaEliminacaoComponente(FieldsFicha ficha) {

        ArrayList<DialogConsistencia> dialogs = new ArrayList<>();

        Integer pontoCodi = 8202,
                secao = 8203,
                sistema = 8204,
                localiza = 8205,
                componenteCodi = 8206;

        Integer idFields[] = {pontoCodi, secao, sistema, localiza, componenteCodi};
        String[] eliminacao = ficha.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(idFields));

        String codiPoma = eliminacao[0];
        String codiSeof = eliminacao[1];
        String codiSistema = eliminacao[2];
        String codiLocalizacao = eliminacao[3];
        String nenuCtrl = eliminacao[4];
        TabAgregadoEliminacao tabAgregadoEliminacao = new TabAgregadoEliminacao();

        if (tabAgregadoEliminacao.getAgregado(codiPoma, codiSeof, codiSistema, codiLocalizacao, nenuCtrl) != null) {
            return dialogs;
        }

        if (tabAgregadoEliminacao.getAgregado(null, null, codiSistema, codiLocalizacao, nenuCtrl) != null) {
            //componente existe na composicao, mas nao no ponto e nem na secao
            dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO, ctx.getString(R.string.ERRO_COMPONENTE_ELIMINA_NAO_ALOCADO_POMA_X_SEOF, nenuCtrl)));
            return dialogs;
        }

        // The description joins labelled system, local and control values with " | ", for example
        // "<SIST_>S1 | <LOCA_>L2 | <CMP_>123", and fills the not-located message.
        String descricaoComp = ctx.getString(R.string.SIST_) + codiSistema + " | " + ctx.getString(R.string.LOCA_) + codiLocalizacao + " | " + ctx.getString(R.string.CMP_) + nenuCtrl;
        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL)) {
            dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO, ctx.getString(R.string.ERRO_COMPONENTE_ELIMINA_NAO_LOCALIZADO_ALERTA, descricaoComp)));
        } else {
            String mensagem = ctx.getString(R.string.ERRO_COMPONENTE_ELIMINA_NAO_LOCALIZADO_TRAVA, descricaoComp);
            dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, mensagem));
        }
        return dialogs;
    }

    /**
     * Same three-tier rule as consistirFichaEliminacaoComponente, applied to sub-components from
     * the 85xx fields and governed by FLD_SC_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL.
     */
    private ArrayList<DialogConsistencia> consistirFichaEliminacaoSubComp(FieldsFicha ficha) {

        ArrayList<DialogConsistencia> dialogs = new ArrayList<>();

        Integer pontoCodi = 8502,
                secao = 8503,
                sistema = 8504,
                localiza = 8505,
                componenteCodi = 8506;

        Integer idFields[] = {pontoCodi, secao, sistema, localiza, componenteCodi};
        String[] eliminacao = ficha.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(idFields));

        String codiPoma = eliminacao[0];
        String codiSeof = eliminacao[1];
        String codiSistema = eliminacao[2];
        String codiLocalizacao = eliminacao[3];
        String nenuCtrl = eliminacao[4];
        TabSubAgregadoEliminacao tabAgregadoEliminacao = new TabSubAgregadoEliminacao();

        if (tabAgregadoEliminacao.getSubAgregado(codiPoma, codiSeof, codiSistema, codiLocalizacao, nenuCtrl) != null) {
            return dialogs;
        }

        if (tabAgregadoEliminacao.getSubAgregado(null, null, codiSistema, codiLocalizacao, nenuCtrl) != null) {
            //sub-componente existe na composicao, mas nao no ponto e nem na secao
            dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO, ctx.getString(R.string.ERRO_SUB_COMPONENTE_ELIMINA_NAO_ALOCADO_POMA_X_SEOF, nenuCtrl)));
            return dialogs;
        }

        String descricaoComp = ctx.getString(R.string.SIST_) + codiSistema + " | " + ctx.getString(R.string.LOCA_) + codiLocalizacao + " | " + ctx.getString(R.string.CMP_) + nenuCtrl;
        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL)) {
            dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO, ctx.getString(R.string.ERRO_SUB_COMPONENTE_ELIMINA_NAO_LOCALIZADO_ALERTA, descricaoComp)));
        } else {
            String mensagem = ctx.getString(R.string.ERRO_SUB_COMPONENTE_ELIMINA_NAO_LOCALIZADO_TRAVA, descricaoComp);
            dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, mensagem));
        }
        return dialogs;
    }

    /**
     * Passes with an empty list when at least one component exists for the point, section, system
     * and local, with any control. Otherwise it builds a labelled description of the four values,
     * and the configuration flag picks a yes/no warning or a blocking OK.
     */
    private ArrayList<DialogConsistencia> consistirApontamentoItemEliminacaoComponenteLote(String codiPoma, String codiSeof, String codiSist, String codiLoca) {
        ArrayList<DialogConsistencia> dialogs = new ArrayList<>();
        TabAgregadoEliminacao tabAgregadoEliminacao = new TabAgregadoEliminacao();
        ArrayList<Agregado> componentes = tabAgregadoEliminacao.getListAgregado(codiPoma, codiSeof, codiSist, codiLoca, null);
        if (componentes != null && !componentes.isEmpty()) {
            return dialogs;
        }
        String descricao = ctx.getString(R.string.POMA_) + codiPoma + " | " + ctx.getString(R.string.SEOF_) + codiSeof + " | " + ctx.getString(R.string.SIST_) + codiSist + " | " + ctx.getString(R.string.LOCA_) + codiLoca;
        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL)) {
            dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO, ctx.getString(R.string.ERRO_ELIMINA_LOTE_COMPONENTE_NAO_LOCALIZADO_ALERTA, descricao)));
        } else {
            String mensagem = ctx.getString(R.string.ERRO_ELIMINA_LOTE_COMPONENTE_NAO_LOCALIZADO_TRAVA, descricao);
            dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, mensagem));
        }
        return dialogs;
    }

    /**
     * Sub-component version of the batch check, listing sub-components for the four header values
     * and using the SC configuration flag to choose the dialog type.
     */
    private ArrayList<DialogConsistencia> consistirApontamentoItemEliminacaoSubCompLote(String codiPoma, String codiSeof, String codiSist, String codiLoca) {
        ArrayList<DialogConsistencia> dialogs = new ArrayList<>();
        TabSubAgregadoEliminacao tabAgregadoEliminacao = new TabSubAgregadoEliminacao();
        ArrayList<SubAgregado> subComponentes = tabAgregadoEliminacao.getListSubAgregado(codiPoma, codiSeof, codiSist, codiLoca, null);
        if (subComponentes != null && !subComponentes.isEmpty()) {
            return dialogs;
        }
        String descricao = ctx.getString(R.string.POMA_) + codiPoma + " | " + ctx.getString(R.string.SEOF_) + codiSeof + " | " + ctx.getString(R.string.SIST_) + codiSist + " | " + ctx.getString(R.string.LOCA_) + codiLoca;
        if (ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_SC_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL)) {
            dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO, ctx.getString(R.string.ERRO_ELIMINA_LOTE_SUBCOMP_NAO_LOCALIZADO_ALERTA, descricao)));
        } else {
            String mensagem = ctx.getString(R.string.ERRO_ELIMINA_LOTE_SUBCOMP_NAO_LOCALIZADO_TRAVA, descricao);
            dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, mensagem));
        }
        return dialogs;
    }

    /**
     * Public entry that takes the four header values from a saved batch head instead of the screen
     * fields.
     */
    public ArrayList<DialogConsistencia> validarApontamentoItemEliminacaoSubCompLote(EliminaSubCompLoteHead head) {
        String pontoCodi = head.getCodiPoma();
        String secao = head.getCodiSeof();
        String sistema = head.getCodiSist();
        String localiza = head.getCodiLoca();
        return consistirApontamentoItemEliminacaoSubCompLote(pontoCodi, secao, sistema, localiza);
    }

    /**
     * Same as the sub-component variant, taking the header values from a component batch head.
     */
    public ArrayList<DialogConsistencia> validarApontamentoItemEliminacaoComponenteLote(EliminaComponenteLoteHead head) {
        String pontoCodi = head.getCodiPoma();
        String secao = head.getCodiSeof();
        String sistema = head.getCodiSist();
        String localiza = head.getCodiLoca();
        return consistirApontamentoItemEliminacaoComponenteLote(pontoCodi, secao, sistema, localiza);
    }

    /**
     * The header check runs only while the batch has no items yet; once any item is present it
     * returns an empty list, so the header is validated when the first item is added.
     */
    private ArrayList<DialogConsistencia> validarApontamentoItemEliminacaoComponenteLote(FieldsFicha ficha) {

        ArrayList<DialogConsistencia> listaDialog = new ArrayList<>();

        ArrayList<Hashtable<String, String>> componentesLote = ficha.getArrayListItem(100);

        if (componentesLote != null && !componentesLote.isEmpty()) {
            return listaDialog;
        }

        Integer idFields[] = {8302, 8303, 8304, 8305};
        String[] eliminacaoLote = ficha.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(idFields));

        String pontoCodi = eliminacaoLote[0];
        String secao = eliminacaoLote[1];
        String sistema = eliminacaoLote[2];
        String localiza = eliminacaoLote[3];

        return consistirApontamentoItemEliminacaoComponenteLote(pontoCodi, secao, sistema, localiza);
    }

    /**
     * Sub-component counterpart: the check is skipped once items exist, and otherwise the 86xx
     * header values are validated.
     */
    private ArrayList<DialogConsistencia> validarApontamentoItemEliminacaoSubCompLote(FieldsFicha ficha) {

        ArrayList<DialogConsistencia> listaDialog = new ArrayList<>();

        ArrayList<Hashtable<String, String>> componentesLote = ficha.getArrayListItem(100);

        if (componentesLote != null && !componentesLote.isEmpty()) {
            return listaDialog;
        }

        Integer idFields[] = {8602, 8603, 8604, 8605};
        String[] eliminacaoLote = ficha.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(idFields));

        String pontoCodi = eliminacaoLote[0];
        String secao = eliminacaoLote[1];
        String sistema = eliminacaoLote[2];
        String localiza = eliminacaoLote[3];

        return consistirApontamentoItemEliminacaoSubCompLote(pontoCodi, secao, sistema, localiza);
    }
}
