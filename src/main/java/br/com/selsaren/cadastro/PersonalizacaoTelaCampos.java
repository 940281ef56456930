/*
 * Declares the hooks a module plugs into the registration screen. Most methods receive the
 * BaseTelaCadastro, the Field concerned or both, so the module can read or change the screen while
 * its fields are built, filled, searched, checked and saved. Item hooks deal with item records as
 * Hashtable<String, String>, the same shape FieldsFicha keeps for each item screen. Extending
 * Parcelable lets an implementation travel in an Intent or Bundle.
 */
package br.com.selsaren.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.gui.CustomSpinner;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.cadastro.TelaCadastroFragmentLista;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Personalizacao do modulo para as fichas da TelaCadastro: cada metodo e chamado pela tela no seu momento
 * (montagem dos campos, valores padrao, pesquisa, itens, gravacao, saida).
 */
public interface PersonalizacaoTelaCampos extends Parcelable {

    // valores padrao
    void configurarValorPadraoFields(BaseTelaCadastro telaCadastro);

    /**
     * Per-field counterpart of the hook above: it gets only the Field, with no screen.
     */
    void configurarValorPadraoField(Field field);

    void configurarValorPadraoFieldsItem(BaseTelaCadastro telaCadastro);

    // servicos do modulo
    ConfiguracaoOnline getConfiguraOnline();

    Parametros getParametros();

    /**
     * The DBSqlDDL returned here is the kind of object DBConnection.getInstance and DBConfiguracao
     * take to reach the database.
     */
    DBSqlDDL getDBSqlDDL();

    Class<?> getClassMenuPrincipal();

    String getTituloActionBar(BaseTelaCadastro baseTelaCadastro, int idFicha);

    // pesquisa e descricao dos codigos
    Tabela getTabelaPesquisa(int idTabela);

    /**
     * Variant of getTabelaPesquisa that also gets a Context.
     */
    Tabela getTabelaProviderPesquisa(Context context, int idTabela);

    int getIDArrayFormaPesquisaCustom(Field field);

    int getOrdenacaoPadraoPesquisa();

    int getExibicaoPadraoPesquisa();

    int fieldPossuiDescricaoComplementar(Field field);

    /**
     * Gets the description label, the auxiliary labels and the search parameters, so the module
     * fills those views itself.
     */
    void setDescricaoCustomizada(Field field, Tabela tabela, TextView labelDescricao, TextView[] labelsAuxiliares,
                                 ParametrosPesquisa parametrosPesquisa);

    String getFieldDescricaoAuxiliar(BaseTelaCadastro telaCadastro, Field field, String defaultValue);

    // montagem dos campos
    void alteraConfiguracaoFieldsFicha(BaseTelaCadastro telaCadastro);

    void alteraConfiguracaoFieldsFichaItem(BaseTelaCadastro telaCadastro);

    void customizacaoFieldsFicha(BaseTelaCadastro telaCadastro);

    boolean isEditavel(Field field);

    boolean isFocusable(BaseTelaCadastro telaCadastro, Field field);

    /**
     * Receives the EditText built for the field and returns an EditText, so the module can adjust
     * the given view or hand back another.
     */
    EditText tratamentoEspecialFieldEditText(BaseTelaCadastro telaCadastro, EditText editText, Field field);

    CustomRadioGroup getChoiceGroup(BaseTelaCadastro baseTelaCadastro, int idGroup);

    /**
     * Besides the spinner id, it gets the label TextView that goes with the spinner.
     */
    CustomSpinner getSpinnerGroup(BaseTelaCadastro baseTelaCadastro, int idSpinner, TextView labelTextView);

    boolean isSetOnTouchListenerForDateTime();

    boolean utilizaTextChangedListener(Field field);

    /**
     * Receives the field id and its new text; the single-field hook below gets only the id.
     */
    void atualizaValorFields(BaseTelaCadastro telaCadastro, int idField, String valorCampo);

    void atualizaValorField(BaseTelaCadastro baseTelaCadastro, int idField);

    boolean executaSetVisibilidadeLinhasTabelaByField(BaseTelaCadastro baseTelaCadastro, Field field);

    boolean executaSetVisibilidadeLinhasTabelaByTela(BaseTelaCadastro baseTelaCadastro);

    boolean executaAlteracaoStatusLinhaTabela(BaseTelaCadastro baseTelaCadastro, Field field);

    // botoes
    boolean fieldPossuiBotaoEspecial(Field field);

    int getIdImageForBotaoEspecial(Field field);

    void eventoBotaoEspecial(Activity pActivity, View btTouch, Field field);

    boolean onActivityResultForBarCodeCustomizado(Activity activity, Field field, String resultado);

    boolean onActivityResultForNFCCustomizado(Activity activity, Field field, String resultado);

    /**
     * Takes the same request code, result code and Intent as an Activity result, plus the screen.
     */
    void onActivityResultForTelaCustomizada(BaseTelaCadastro baseTelaCadastro, int requestCode, int resultCode,
                                            Intent data);

    /**
     * Declared to throw, so a failure inside the module reaches the screen as an Exception.
     */
    void tratamentoEspecialBotaoAuxiliar(BaseTelaCadastro telaCadastro, int idBotao) throws Exception;

    boolean utilizaCamera(BaseTelaCadastro telaCadastro);

    // itens (lista 100)
    BaseAdapter getListaItemAdapter(Context mContext, ListaItemAdapterUtil utilAdapter, int idFicha,
                                    ArrayList<Hashtable<String, String>> items);

    int configuratTipoTelaCadastroListaItem(BaseTelaCadastro telaCadastro);

    /**
     * Also receives the list fragment of the item screen, besides the main screen.
     */
    boolean habilitarTelaCadastroListaItem(BaseTelaCadastro baseTelaCadastro,
                                           TelaCadastroFragmentLista telaCadastroFragmentLista);

    void tratamentoEspecialBotaoItem(BaseTelaCadastro telaCadastro) throws Exception;

    boolean consitirFieldsTelaAuxiliarNoBotaoItem(BaseTelaCadastro baseTelaCadastro);

    void configurarValorObjetosTelaItem(BaseTelaCadastro baseTelaCadastro);

    boolean acaoAntesGravarItem(BaseTelaCadastro baseTelaCadastro, int idTela);

    /**
     * Gets two string maps and returns a Hashtable, letting the module hand back an item record,
     * changed or replaced.
     */
    Hashtable<String, String> acaoAposConfigurarRegistroItem(BaseTelaCadastro telaCadastro,
                                                             Hashtable<String, String> fieldsGravacao,
                                                             Hashtable<String, String> gravacao);

    void acaoAposGravarItem(BaseTelaCadastro baseTelaCadastro);

    int executaGravacaoRetornoTelaListaItens();

    boolean permiteGravarFichaSemItem(BaseTelaCadastro telaCadastro);

    // gravacao e saida
    void acaoAntesExecutarConsistencia(BaseTelaCadastro telaCadastro);

    /**
     * Hooks around saving the whole ficha; the one before saving returns a boolean, the one after
     * returns nothing.
     */
    boolean acaoAntesGravarRegistro(BaseTelaCadastro baseTelaCadastro);

    void acaoAposGravarRegistro(BaseTelaCadastro baseTelaCadastro);

    void acaoTransmitirDados(BaseTelaCadastro baseTelaCadastro);

    boolean fecharTelaCadastroAposEnvioDados(BaseTelaCadastro telaCadastro);

    /**
     * Called with the screen when the user leaves the ficha; returns a boolean.
     */
    boolean acaoAoSairDaFicha(BaseTelaCadastro baseTelaCadastro);

    // troca de senha do usuario
    int getIdObjetoUsuarioAlteracaoSenha();

    int getTipoFichaAlteracaoSenha();

    String getLabelUsuarioAlteracaoSenha(Context context);

    /**
     * Both password methods take the user name and may throw, so a failed check or update reaches
     * the caller as an Exception.
     */
    void atualizaSenhaUsuario(Context context, String usuario, String novaSenha) throws Exception;

    void consistenciaUsuarioAlteracaoSenha(Context context, String usuario) throws Exception;
}
