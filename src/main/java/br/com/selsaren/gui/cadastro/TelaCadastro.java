/*
 * Runs one configurable registration form. onCreate reads the screen ids, configuration and
 * personalization from the intent extras and creates the consistency and recording classes by
 * reflection. iniciaFicha then builds one TableLayout per header screen and, when screen 100
 * exists, hosts the item list fragment. Validation is chained rather than returned: validaCampos
 * walks the fields and resumes after each set of confirmation dialogs through a Runnable, so
 * saving (tratamentoBtGravar, validaCampos, consistirFicha, gravaFicha) and item entry (novoItem,
 * gravarItem) are continuations. The shared fields idTelaAtual and objetosTela are switched by
 * exibeTela, exibeListaItens and exibeItem, and are what focaCampo and barcode results index into.
 */
package br.com.selsaren.gui.cadastro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import br.com.selsaren.AG.R;
import br.com.selsaren.cadastro.Consistencia;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.cadastro.GravacaoFoto;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.dialogs.DialogConsistencia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Ficha de cadastro configurada (extras "id_tela" int[], "configuracao", "personalizacao"): monta os campos
 * das telas da ficha (id_tela[0] = a ficha; tela 100 = itens, com a lista), consiste cada campo (obrigatorio,
 * consistirDados, consistirDadosEspecial) e a ficha (consistirFicha), grava pela classe de gravacao da ficha
 * e segue a personalizacao depois de gravar e ao sair.
 */
public class TelaCadastro extends BaseTelaCadastro implements GravacaoFoto {
    /**
     * Item screen id; iniciaFicha takes it out of the header screens and shows it as the item list
     * or item entry instead.
     */
    public static final int C_TELA_ITENS = 100;

    /**
     * layoutsTela and objetosPorTela are keyed by header screen id and filled together in
     * iniciaFicha. aplicaStatusCampos and focaCampo look up a view by its field's index, so each
     * views list is expected to follow the field order of getFieldsTela.
     */
    private final HashMap<Integer, TableLayout> layoutsTela = new HashMap<>();
    private final HashMap<Integer, ArrayList<View>> objetosPorTela = new HashMap<>();
    /**
     * Header screens in the order fieldsFicha gives them, without 100; the one at index 0 is shown
     * first and its button gets the fixed data id.
     */
    private ArrayList<Integer> telasCabecalho;
    private boolean possuiItens;
    /**
     * Item entry table, built by exibeItem into the same container as the header tables. It is
     * non-null only while an item is open, which onBackPressed checks.
     */
    private TableLayout layoutItem;
    /**
     * Position of the item being edited, -1 for a new one; gravarItem uses it to choose between
     * replacing and appending.
     */
    private int posicaoItem = -1;
    private TelaCadastroFragmentLista fragmentLista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_cadastro);
        Bundle extras = getIntent().getExtras();
        idsTela = extras.getIntArray("id_tela");
        configuracao = extras.getParcelable("configuracao");
        personalizacao = extras.getParcelable("personalizacao");
        // An empty class name leaves that object null; for gravacao this makes gravaFicha simply
        // finish without recording.
        try {
            consistencia = (Consistencia) criaClasse(configuracao.getClassNameForConsistencia(getIDFicha()));
            gravacao = (Gravacao) criaClasse(configuracao.getClassNameForGravacao(getIDFicha()));
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_E000), e.getMessage(), v -> finish());
            return;
        }
        setTitle(personalizacao.getTituloActionBar(this, getIDFicha()));
        conectarPlayService(personalizacao.getParametros(), null, null);

        findViewById(R.id.tela_cadastro_bt_gravar).setOnClickListener(v -> tratamentoBtGravar());
        findViewById(R.id.tela_cadastro_bt_foto).setOnClickListener(
                v -> TelaFotoUtil.startActivityTelaFotoForResult(this, 0L, 0L, fieldsFicha, fieldsFicha.getFotos()));
        findViewById(R.id.tela_cadastro_bt_item_ok).setOnClickListener(v -> gravarItem());
        findViewById(R.id.tela_cadastro_bt_item_cancelar).setOnClickListener(v -> exibeListaItens());
        iniciaFicha();
    }

    /** instancia a classe pelo nome, com o construtor (Context); nome vazio = nenhuma */
    private Object criaClasse(String nomeClasse) throws Exception {
        if ((nomeClasse == null) || nomeClasse.isEmpty()) {
            return null;
        }
        // getConstructor finds only public constructors, so the named class needs a public
        // constructor taking a single Context.
        return Class.forName(nomeClasse).getConstructor(Context.class).newInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playService != null) {
            // GPS updates run only between onStart and onStop, so location is not tracked while
            // the screen is hidden.
            playService.start();
        }
    }

    @Override
    protected void onStop() {
        if (playService != null) {
            playService.stop();
        }
        super.onStop();
    }

    /** carrega os campos da ficha com os valores padrao e monta as telas */
    private void iniciaFicha() {
        // Every call creates a new FieldsFicha, so the values and items kept by the previous one
        // are dropped; this is what lets tratamentoBtCancelar reuse it.
        fieldsFicha = new FieldsFicha(this, personalizacao.getDBSqlDDL(), idsTela);
        personalizacao.alteraConfiguracaoFieldsFicha(this);
        telasCabecalho = fieldsFicha.getTelas();
        // Integer.valueOf forces List.remove(Object), which removes the value 100 and reports
        // whether it was present. remove(int) would instead try to remove the element at index
        // 100.
        possuiItens = telasCabecalho.remove(Integer.valueOf(C_TELA_ITENS));
        if (possuiItens) {
            personalizacao.alteraConfiguracaoFieldsFichaItem(this);
        }
        // Defaults are applied after the configuration hooks, so they act on the fields as already
        // altered.
        personalizacao.configurarValorPadraoFields(this);

        LinearLayout llCampos = findViewById(R.id.tela_cadastro_ll_campos);
        // Clearing the container and both maps lets a repeated call rebuild every screen from
        // scratch without stale views.
        llCampos.removeAllViews();
        layoutsTela.clear();
        objetosPorTela.clear();
        for (int tela : telasCabecalho) {
            // The shared current-screen fields point at each screen while it is built; exibeTela
            // below resets them to the first screen.
            idTelaAtual = tela;
            objetosTela = new ArrayList<>();
            TableLayout tableLayout = montaTela(tela, objetosTela);
            llCampos.addView(tableLayout);
            layoutsTela.put(tela, tableLayout);
            objetosPorTela.put(tela, objetosTela);
        }
        montaBotoesTelas();
        // An attached fragment is looked up first, so a repeated call reuses it instead of adding
        // a duplicate. commitNow attaches the new one synchronously, before atualizaItens calls
        // atualiza on it.
        if (possuiItens && (fragmentLista == null)) {
            fragmentLista = (TelaCadastroFragmentLista) getSupportFragmentManager()
                    .findFragmentById(R.id.tela_cadastro_fl_lista);
        }
        if (possuiItens && (fragmentLista == null)) {
            fragmentLista = new TelaCadastroFragmentLista();
            getSupportFragmentManager().beginTransaction().add(R.id.tela_cadastro_fl_lista, fragmentLista).commitNow();
        }
        findViewById(R.id.tela_cadastro_bt_foto).setVisibility(
                personalizacao.utilizaCamera(this) ? View.VISIBLE : View.GONE);

        // The first header screen is shown and any item table is removed.
        exibeTela(telasCabecalho.get(0));
        personalizacao.customizacaoFieldsFicha(this);
        // Applies the locked state for the current item count, which is zero on a fresh record,
        // and refreshes the list.
        atualizaItens();
    }

    /** um botao por tela quando a ficha tem mais de uma (dados / itens) */
    private void montaBotoesTelas() {
        LinearLayout llTelas = findViewById(R.id.tela_cadastro_ll_telas);
        llTelas.removeAllViews();
        // Example: header screens [10, 20] plus items give three buttons: the data label with "
        // 10", the data label with " 20", and the item label. With only [10] and no items there is
        // a single button and the bar is hidden.
        ArrayList<Integer> telas = new ArrayList<>(telasCabecalho);
        if (possuiItens) {
            telas.add(C_TELA_ITENS);
        }
        llTelas.setVisibility(telas.size() > 1 ? View.VISIBLE : View.GONE);
        for (final int tela : telas) {
            Button botao = new Button(this);
            if (tela == C_TELA_ITENS) {
                botao.setId(R.id.tela_cadastro_bt_tela_itens);
                botao.setText(R.string.ITEM);
            } else {
                botao.setId(tela == telasCabecalho.get(0) ? R.id.tela_cadastro_bt_tela_dados : View.generateViewId());
                botao.setText(getString(R.string.TELA_CADASTRO_DADOS) + (telasCabecalho.size() > 1 ? " " + tela : ""));
            }
            // The click only calls the personalization hook with the screen id; switching screens
            // is left to it, and abrirTelaAuxiliar is the public way to do so. Any exception
            // becomes an error dialog.
            botao.setOnClickListener(v -> {
                try {
                    personalizacao.tratamentoEspecialBotaoAuxiliar(this, tela);
                } catch (Exception e) {
                    exibeErro(e.getMessage());
                }
            });
            llTelas.addView(botao, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** exibe a tela pedida (100 = lista de itens) */
    public void abrirTelaAuxiliar(int idTela) {
        if (idTela == C_TELA_ITENS) {
            exibeListaItens();
        } else {
            exibeTela(idTela);
        }
    }

    /**
     * Showing a header screen discards any open item table, hides the other header tables and
     * restores the form buttons.
     */
    private void exibeTela(int tela) {
        idTelaAtual = tela;
        objetosTela = objetosPorTela.get(tela);
        removeLayoutItem();
        for (Integer telaCabecalho : layoutsTela.keySet()) {
            layoutsTela.get(telaCabecalho).setVisibility(telaCabecalho == tela ? View.VISIBLE : View.GONE);
        }
        exibePainel(true, false);
    }

    private void exibeListaItens() {
        idTelaAtual = C_TELA_ITENS;
        // The list has no input views, so objetosTela is emptied and focus or barcode lookups find
        // nothing to act on.
        objetosTela = new ArrayList<>();
        removeLayoutItem();
        exibePainel(false, false);
        // Reached only from item screens, where possuiItens made iniciaFicha create fragmentLista.
        fragmentLista.atualiza();
    }

    /** campos (true) ou lista; botoes do item (true) ou da ficha */
    private void exibePainel(boolean campos, boolean item) {
        findViewById(R.id.tela_cadastro_sv_campos).setVisibility(campos ? View.VISIBLE : View.GONE);
        findViewById(R.id.tela_cadastro_fl_lista).setVisibility(campos ? View.GONE : View.VISIBLE);
        findViewById(R.id.tela_cadastro_ll_botoes_item).setVisibility(item ? View.VISIBLE : View.GONE);
        findViewById(R.id.tela_cadastro_ll_botoes).setVisibility(item ? View.GONE : View.VISIBLE);
    }

    private void removeLayoutItem() {
        if (layoutItem != null) {
            ((ViewGroup) layoutItem.getParent()).removeView(layoutItem);
            layoutItem = null;
        }
    }

    /** id da ficha dos itens (o ultimo de id_tela, ex.: 136) */
    public int getIDFichaItens() {
        // With a single-element id_tela the items use the same id as the form itself.
        return idsTela[idsTela.length - 1];
    }

    /**
     * Fields of all header screens in screen order; these are validated before saving and, when
     * asked, before opening an item.
     */
    private ArrayList<Field> camposCabecalho() {
        ArrayList<Field> campos = new ArrayList<>();
        for (int tela : telasCabecalho) {
            campos.addAll(fieldsFicha.getFieldsTela(tela));
        }
        return campos;
    }

    // ---------------------------------------------------------------- itens

    /** novo item: consiste a ficha (se pedido) e o item, e abre a tela do item */
    void novoItem() {
        // Chain run once the header check passes or is skipped: item-button consistency dialogs,
        // then the item hook, then a blank item. An exception at any step shows an error and stops
        // the chain.
        final Runnable consisteItem = () -> {
            ArrayList<DialogConsistencia> dialogs;
            try {
                dialogs = consistencia.consistirFichaBTItem();
            } catch (Exception e) {
                exibeErro(e.getMessage());
                return;
            }
            exibeDialogs(dialogs, 0, null, () -> {
                try {
                    personalizacao.tratamentoEspecialBotaoItem(this);
                } catch (Exception e) {
                    exibeErro(e.getMessage());
                    return;
                }
                exibeItem(-1);
            });
        };
        // When the personalization asks for it, all header fields must validate first, and the
        // item chain runs only on success.
        if (personalizacao.consitirFieldsTelaAuxiliarNoBotaoItem(this)) {
            validaCampos(camposCabecalho(), false, consisteItem);
        } else {
            consisteItem.run();
        }
    }

    void editarItem(int posicao) {
        exibeItem(posicao);
    }

    void removerItem(int posicao) {
        // Removing shifts later positions down, so the list and the locked state are refreshed at
        // once.
        fieldsFicha.getArrayListItem(C_TELA_ITENS).remove(posicao);
        atualizaItens();
    }

    /** tela do item da posicao (-1 = novo item, com os valores padrao) */
    private void exibeItem(int posicao) {
        posicaoItem = posicao;
        idTelaAtual = C_TELA_ITENS;
        // Stored items map the field's object id, as a String, to its value; gravarItem builds
        // records with this same key.
        Hashtable<String, String> item = posicao >= 0 ? fieldsFicha.getArrayListItem(C_TELA_ITENS).get(posicao) : null;
        for (Field field : fieldsFicha.getFieldsTela(C_TELA_ITENS)) {
            if (item != null) {
                field.setValorCampo(item.get(String.valueOf(field.getIdObjeto())));
            } else {
                // A new item is cleared field by field and given per-field defaults; the
                // whole-item default hook runs after the loop.
                field.setValorCampo("");
                personalizacao.configurarValorPadraoField(field);
            }
        }
        if (item == null) {
            personalizacao.configurarValorPadraoFieldsItem(this);
        }
        removeLayoutItem();
        // Header tables are only hidden, not removed, so their views and typed values survive
        // while the item is open.
        for (TableLayout tableLayout : layoutsTela.values()) {
            tableLayout.setVisibility(View.GONE);
        }
        objetosTela = new ArrayList<>();
        layoutItem = montaTela(C_TELA_ITENS, objetosTela);
        ((LinearLayout) findViewById(R.id.tela_cadastro_ll_campos)).addView(layoutItem);
        personalizacao.configurarValorObjetosTelaItem(this);
        // An existing item is opened with bloqueado true, so its non-editable fields are locked; a
        // new item leaves them enabled.
        aplicaStatusCampos(C_TELA_ITENS, objetosTela, item != null);
        exibePainel(true, true);
    }

    private void gravarItem() {
        final ArrayList<Field> campos = fieldsFicha.getFieldsTela(C_TELA_ITENS);
        final boolean edicao = posicaoItem >= 0;
        validaCampos(campos, edicao, () -> {
            if (!personalizacao.acaoAntesGravarItem(this, C_TELA_ITENS)) {
                return;
            }
            ArrayList<Hashtable<String, String>> itens = fieldsFicha.getArrayListItem(C_TELA_ITENS);
            Hashtable<String, String> registro = new Hashtable<>();
            for (Field field : campos) {
                // The record takes every item-screen field, hidden ones included, because
                // validation is the only step that skips TIPO_OCULTO.
                registro.put(String.valueOf(field.getIdObjeto()), field.getValorCampo());
            }
            // The hook gets the old record (null for a new item) and the new one, and what it
            // returns is what gets stored.
            registro = personalizacao.acaoAposConfigurarRegistroItem(this, edicao ? itens.get(posicaoItem) : null,
                    registro);
            if (edicao) {
                itens.set(posicaoItem, registro);
            } else {
                fieldsFicha.addItem(C_TELA_ITENS, registro);
            }
            personalizacao.acaoAposGravarItem(this);
            atualizaItens();
            // After adding, a blank item opens for the next entry unless
            // executaGravacaoRetornoTelaListaItens returns 1; after editing, the list is always
            // shown.
            if (!edicao && (personalizacao.executaGravacaoRetornoTelaListaItens() != 1)) {
                exibeItem(-1);
            } else {
                exibeListaItens();
            }
        });
    }

    /** lista atualizada; com itens, os campos nao editaveis da ficha ficam bloqueados */
    private void atualizaItens() {
        if (!possuiItens) {
            return;
        }
        // Header fields are locked as soon as one item exists and unlocked again when the last one
        // is removed.
        boolean bloqueado = !fieldsFicha.getArrayListItem(C_TELA_ITENS).isEmpty();
        for (int tela : telasCabecalho) {
            aplicaStatusCampos(tela, objetosPorTela.get(tela), bloqueado);
        }
        fragmentLista.atualiza();
    }

    /** habilita ou bloqueia (com seus botoes) os campos que a personalizacao diz nao editaveis */
    private void aplicaStatusCampos(int tela, ArrayList<View> objetos, boolean bloqueado) {
        ArrayList<Field> campos = fieldsFicha.getFieldsTela(tela);
        // Assumes objetos.get(i) is the view of campos.get(i). The whole row (every child of the
        // view's parent) is enabled or disabled together.
        for (int i = 0; i < campos.size(); i++) {
            Field field = campos.get(i);
            if (personalizacao.executaAlteracaoStatusLinhaTabela(this, field) && !personalizacao.isEditavel(field)) {
                ViewGroup linha = (ViewGroup) objetos.get(i).getParent();
                for (int j = 0; j < linha.getChildCount(); j++) {
                    linha.getChildAt(j).setEnabled(!bloqueado);
                }
            }
        }
    }

    // ---------------------------------------------------------------- consistencia e gravacao

    /** consiste os campos a partir do indice e, sem erro (ou confirmados), executa aoConcluir */
    private void validaCampos(ArrayList<Field> campos, boolean edicao, Runnable aoConcluir) {
        validaCampos(campos, 0, edicao, aoConcluir);
    }

    /**
     * Walks the fields from inicio and stops at the first failure, focusing that field and showing
     * the error. Hidden fields are skipped. aoConcluir runs only after every field passes and
     * every dialog on the way is confirmed.
     */
    private void validaCampos(final ArrayList<Field> campos, int inicio, final boolean edicao,
                              final Runnable aoConcluir) {
        for (int i = inicio; i < campos.size(); i++) {
            Field field = campos.get(i);
            if (field.getTipoDado() == Field.TIPO_OCULTO) {
                continue;
            }
            ArrayList<Field> fieldsTela = fieldsFicha.getFieldsTela(field.getTela());
            try {
                // When the consistency class claims the field, its special check replaces the
                // plain rule of required and empty, and signals failure by throwing.
                if (consistencia.consisteFieldObrigaEspecial(field)) {
                    consistencia.consisteValorObrigaEspecial(fieldsFicha, fieldsTela, field);
                } else if (field.getObriga() && field.getValorCampo().isEmpty()) {
                    // The error text is the field title followed by the G_C017 message.
                    throw new Exception(field.getTitulo() + " " + getString(R.string.G_C017));
                }
                // An empty value that passed the required check skips both consistirDados and
                // consistirDadosEspecial.
                if (field.getValorCampo().isEmpty()) {
                    continue;
                }
                consistencia.consistirDados(fieldsFicha, fieldsTela, field, edicao);
            } catch (Exception e) {
                focaCampo(field);
                exibeErro(e.getMessage());
                return;
            }
            ArrayList<DialogConsistencia> dialogs = consistencia.consistirDadosEspecial(fieldsFicha, fieldsTela, field);
            if ((dialogs != null) && !dialogs.isEmpty()) {
                // Example: if field 3 of 5 yields dialogs, this call returns now, and once they
                // are all confirmed validation resumes at field 4 with the same aoConcluir. A
                // chain that is not confirmed never reaches aoConcluir.
                final int proximo = i + 1;
                exibeDialogs(dialogs, 0, field, () -> validaCampos(campos, proximo, edicao, aoConcluir));
                return;
            }
        }
        aoConcluir.run();
    }

    /** exibe os dialogs em ordem: TIPO_OK para; TIPO_YESNO segue no Sim */
    private void exibeDialogs(final ArrayList<DialogConsistencia> dialogs, final int indice, final Field campo,
                              final Runnable continuar) {
        // A null or fully shown list runs the continuation, which is how an empty dialog list
        // passes straight through.
        if ((dialogs == null) || (indice >= dialogs.size())) {
            continuar.run();
            return;
        }
        if (campo != null) {
            focaCampo(campo);
        }
        DialogConsistencia dialog = dialogs.get(indice);
        // For a yes/no dialog the first listener moves on to the next dialog and the second is
        // null. Other dialogs get no listener, so the chain ends at them.
        if (dialog.getTipo() == DialogConsistencia.TIPO_YESNO) {
            dialog.exibeDialog(this, new View.OnClickListener[]{
                    v -> exibeDialogs(dialogs, indice + 1, campo, continuar), null});
        } else {
            dialog.exibeDialog(this, null);
        }
    }

    private void focaCampo(Field field) {
        // Only header screens are switched to; a field of screen 100 is focused only when the item
        // screen is already current.
        if ((field.getTela() != idTelaAtual) && telasCabecalho.contains(field.getTela())) {
            exibeTela(field.getTela());
        }
        int index = getFieldsTela().indexOf(field);
        // The bounds check covers views lists shorter than the field list, such as the empty one
        // used on the item list.
        if ((index >= 0) && (index < objetosTela.size())) {
            objetosTela.get(index).requestFocus();
        }
    }

    private void exibeErro(String mensagem) {
        new DialogConsistencia(DialogConsistencia.TIPO_OK, mensagem).exibeDialog(this);
    }

    /** Gravar: consiste os campos e a ficha e grava */
    public void tratamentoBtGravar() {
        // The hook runs on every press, before any field is checked.
        personalizacao.acaoAntesExecutarConsistencia(this);
        validaCampos(camposCabecalho(), false, () -> {
            ArrayList<DialogConsistencia> dialogs;
            try {
                dialogs = consistencia.consistirFicha(getIDFicha(), fieldsFicha);
            } catch (Exception e) {
                exibeErro(e.getMessage());
                return;
            }
            exibeDialogs(dialogs, 0, null, this::gravaFicha);
        });
    }

    private void gravaFicha() {
        // Checks run in order: required item, then the before-record hook (which can cancel by
        // returning false), then recording.
        if (possuiItens && fieldsFicha.getArrayListItem(C_TELA_ITENS).isEmpty()
                && !personalizacao.permiteGravarFichaSemItem(this)) {
            exibeErro(getString(R.string.TELA_CADASTRO_ITEM_OBRIGATORIO));
            return;
        }
        if (!personalizacao.acaoAntesGravarRegistro(this)) {
            return;
        }
        // With no recording class, the form closes after passing validation without storing
        // anything.
        if (gravacao == null) {
            finish();
            return;
        }
        try {
            // Location is passed only when a PlayService is connected. It is the static last fix
            // kept by PlayService, so it may predate this screen.
            gravacao.gravarDados(fieldsFicha, playService == null ? null : PlayService.getUltimaLocalizacao());
        } catch (Exception e) {
            // On failure the form stays open with its data, and the after-record hook is not
            // called.
            new DialogAlerta(this, getString(R.string.G_E000), e.getMessage(), (View.OnClickListener) null);
            return;
        }
        personalizacao.acaoAposGravarRegistro(this);
    }

    /** limpa a ficha para um novo cadastro */
    public void tratamentoBtCancelar() {
        // Rebuilds the form from scratch, discarding values and items.
        iniciaFicha();
    }

    @Override
    public void onBackPressed() {
        // Back while an item is open returns to the list without storing it. Otherwise the exit
        // hook may handle it by returning true, and only false shows the confirm-to-leave dialog.
        if (layoutItem != null) {
            exibeListaItens();
        } else if (!personalizacao.acaoAoSairDaFicha(this)) {
            new DialogAlerta(this, getString(R.string.G_A000), getString(R.string.TELA_CADASTRO_SAIR), v -> finish(),
                    null);
        }
    }

    // ---------------------------------------------------------------- retornos

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000 carries a barcode read for the FIELD extra, 4 follows a data send, 5 returns from
        // the photo screen and 6 triggers transmission. Any other code goes to both the
        // consistency and personalization handlers.
        if (requestCode == 3000) {
            if ((resultCode == RESULT_OK) && (data != null)) {
                resultadoCodigoBarras(data.getParcelableExtra("FIELD"), data.getStringExtra("SCAN_RESULT"));
            }
        } else if (requestCode == 4) {
            // After a data send the form either closes or starts a new blank record, as the
            // personalization decides.
            if (personalizacao.fecharTelaCadastroAposEnvioDados(this)) {
                finish();
            } else {
                tratamentoBtCancelar();
            }
        } else if (requestCode == 5) {
            TelaFotoUtil.onActivityResultTelaFoto(this, data, this);
        } else if (requestCode == 6) {
            personalizacao.acaoTransmitirDados(this);
        } else {
            consistencia.onActivityResultForConsistenciaCustomizada(requestCode, resultCode, data);
            personalizacao.onActivityResultForTelaCustomizada(this, requestCode, resultCode, data);
        }
    }

    /** codigo lido para o campo: a personalizacao trata, senao vai para o campo */
    private void resultadoCodigoBarras(Field field, String texto) {
        // The focus flag is reset so the hook can claim focus by setting it; if it does not, the
        // scanned field gets focus below.
        setConfigurouFocus(false);
        boolean tratado = personalizacao.onActivityResultForBarCodeCustomizado(this, field, texto);
        // The field comes back unparcelled, so indexOf finds it only through Field.equals; if it
        // is not on the current screen, nothing is filled.
        int index = getFieldsTela().indexOf(field);
        if ((index < 0) || (index >= objetosTela.size())) {
            return;
        }
        View campo = objetosTela.get(index);
        // The text goes into the view only when the hook did not handle it and the view is an
        // EditText.
        if (!tratado && (campo instanceof EditText)) {
            ((EditText) campo).setText(texto);
        }
        if (!isConfigurouFocus()) {
            campo.requestFocus();
        }
    }

    /** fotos tiradas na tela de fotos (ficha ainda nao gravada) */
    @Override
    public void gravarFotos(Long idFoto, Long idMarcacao, List<Foto> fotos) {
        // Photos are only kept in FieldsFicha until the form is recorded; idFoto and idMarcacao
        // are not used here.
        fieldsFicha.setFotos(fotos);
    }
}
