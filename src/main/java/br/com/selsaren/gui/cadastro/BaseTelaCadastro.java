/*
 * Keeps the state of a record being entered and builds one screen of its fields. montaTela adds a
 * row per field of the chosen screen and fills a view list in the same order. montaCampo asks the
 * personalization for a radio group, then a spinner, and otherwise builds an EditText; it then
 * reuses montaLinha and adds focus rules, a shared watcher, a special button and extra description
 * lines. Description and search parameters come from consistencia, using the fields of the field's
 * own screen.
 */
package br.com.selsaren.gui.cadastro;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.selsaren.AG.R;
import br.com.selsaren.cadastro.Consistencia;
import br.com.selsaren.cadastro.ConfiguracaoTelaCadastro;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.gui.CustomSpinner;
import br.com.selsaren.model.FieldAux;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.ArrayList;

/**
 * Estado de uma ficha em cadastro (campos, tela atual e seus objetos, consistencia e gravacao) e a
 * montagem dos campos de uma tela com os ganchos da personalizacao.
 */
public abstract class BaseTelaCadastro extends BaseActivity {
    public FieldsFicha fieldsFicha;

    /**
     * Observador unico dos campos em que utilizaTextChangedListener e verdadeiro: passa o novo valor para
     * personalizacao.atualizaValorFields.
     */
    public TextWatcher textWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ArrayList<Field> fieldsTela = getFieldsTela();
            for (int i = 0; i < objetosTela.size(); i++) {
                // Comparing by identity against each EditText's Editable finds the view that
                // changed even when two fields hold equal text, and its index picks the Field.
                // When nothing matches, for example a view not in objetosTela, nothing happens.
                if ((objetosTela.get(i) instanceof EditText) && (((EditText) objetosTela.get(i)).getText() == s)) {
                    Field field = fieldsTela.get(i);
                    field.setValorCampo(s.toString());
                    personalizacao.atualizaValorFields(BaseTelaCadastro.this, field.getIdObjeto(), s.toString());
                    return;
                }
            }
        }
    };

    /**
     * Index 0 is the record id returned by getIDFicha.
     */
    protected int[] idsTela;
    protected ConfiguracaoTelaCadastro configuracao;
    protected PersonalizacaoTelaCampos personalizacao;
    protected Consistencia consistencia;
    protected Gravacao gravacao;
    /**
     * Selects which screen getFieldsTela and the shared watcher work on.
     */
    protected int idTelaAtual;
    /**
     * Holds one view per field of idTelaAtual, in getFieldsTela() order; the shared watcher
     * depends on that alignment.
     */
    protected ArrayList<View> objetosTela = new ArrayList<>();
    private boolean configurouFocus;

    public FieldsFicha getFieldsFicha() {
        return fieldsFicha;
    }

    /** campos da tela atual, na ordem de getObjetosTela() */
    public ArrayList<Field> getFieldsTela() {
        return fieldsFicha.getFieldsTela(idTelaAtual);
    }

    public ArrayList<View> getObjetosTela() {
        return objetosTela;
    }

    public int getIDFicha() {
        return idsTela[0];
    }

    public int getIDTelaAtual() {
        return idTelaAtual;
    }

    public Gravacao getGravacao() {
        return gravacao;
    }

    public void setConfigurouFocus(boolean configurouFocus) {
        this.configurouFocus = configurouFocus;
    }

    public boolean isConfigurouFocus() {
        return configurouFocus;
    }

    /**
     * Monta os campos da tela numa TableLayout; objetos recebe a view de cada campo (EditText, escolha ou
     * lista), na ordem de fieldsFicha.getFieldsTela(tela).
     */
    protected TableLayout montaTela(int tela, ArrayList<View> objetos) {
        TableLayout tableLayout = new TableLayout(this);
        tableLayout.setStretchAllColumns(true);
        // Asked once per screen; when true, every TIPO_OCULTO row is hidden and the short-circuit
        // skips the per-field hook.
        boolean visibilidadeTela = personalizacao.executaSetVisibilidadeLinhasTabelaByTela(this);
        for (Field field : fieldsFicha.getFieldsTela(tela)) {
            TableRow row = new TableRow(this);
            tableLayout.addView(row);
            // A view is added for every field, hidden or not, so positions match the field list.
            objetos.add(montaCampo(field, row));
            if ((field.getTipoDado() == Field.TIPO_OCULTO)
                    && (visibilidadeTela || personalizacao.executaSetVisibilidadeLinhasTabelaByField(this, field))) {
                row.setVisibility(View.GONE);
            }
        }
        return tableLayout;
    }

    private View montaCampo(final Field field, TableRow row) {
        TextView titulo = novoTitulo(field);
        View campo;
        // A radio group wins; the spinner hook is called only when there is none.
        final CustomRadioGroup radioGroup = personalizacao.getChoiceGroup(this, field.getIdObjeto());
        final CustomSpinner spinner = radioGroup == null
                ? personalizacao.getSpinnerGroup(this, field.getIdObjeto(), titulo) : null;
        if (radioGroup != null) {
            // An empty value takes the widget's current choice, so the Field is filled; otherwise
            // the value must be integer text, for example "2" selects 2, and non-numeric text
            // throws NumberFormatException.
            if (field.getValorCampo().isEmpty()) {
                field.setValorCampo(radioGroup.getValor());
            } else {
                radioGroup.setValor(Integer.parseInt(field.getValorCampo()));
            }
            radioGroup.setOnCheckedChangeListener((RadioGroup group, int id) -> field.setValorCampo(radioGroup.getValor()));
            campo = radioGroup;
        } else if (spinner != null) {
            if (field.getValorCampo().isEmpty()) {
                field.setValorCampo(spinner.getValor());
            } else {
                spinner.setValor(Integer.parseInt(field.getValorCampo()));
            }
            spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    field.setValorCampo(spinner.getValor());
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });
            campo = spinner;
        } else {
            EditText editText = new EditText(this);
            configuraEditText(this, field, editText);
            // The hook may wrap or replace the EditText; a returned view that is not an EditText
            // is treated like a choice field below.
            campo = personalizacao.tratamentoEspecialFieldEditText(this, editText, field);
        }

        // A provider table is preferred over the plain lookup; null means no search button and no
        // table description.
        Tabela tabela = personalizacao.getTabelaProviderPesquisa(this, field.getIdObjeto());
        if (tabela == null) {
            tabela = personalizacao.getTabelaPesquisa(field.getIdObjeto());
        }
        int descricoesAuxiliares = personalizacao.fieldPossuiDescricaoComplementar(field);
        FieldAux fieldAux = montaLinha(field, row, titulo, campo, tabela, personalizacao);
        // Choice and list fields stop here, without focus rules, watchers, special button or
        // descriptions.
        if (!(campo instanceof EditText)) {
            return campo;
        }
        EditText editText = (EditText) campo;
        boolean focavel = personalizacao.isFocusable(this, field);
        // Both flags get the same value, so the field takes focus from keyboard and touch alike,
        // or from neither.
        editText.setFocusable(focavel);
        editText.setFocusableInTouchMode(focavel);
        if (personalizacao.utilizaTextChangedListener(field)) {
            editText.addTextChangedListener(textWatcherListener);
        }
        if (personalizacao.fieldPossuiBotaoEspecial(field)) {
            // Added to the EditText's horizontal line, after the search button if there is one; a
            // click passes the view and the Field to eventoBotaoEspecial, and an image id of -1000
            // falls back to the camera icon.
            ImageButton btEspecial = new ImageButton(this);
            btEspecial.setId(R.id.bt_especial_campo);
            int idImagem = personalizacao.getIdImageForBotaoEspecial(field);
            btEspecial.setImageResource(idImagem == -1000 ? android.R.drawable.ic_menu_camera : idImagem);
            btEspecial.setOnClickListener(v -> personalizacao.eventoBotaoEspecial(this, v, field));
            ((ViewGroup) editText.getParent()).addView(btEspecial);
        }
        if (descricoesAuxiliares > 0) {
            LinearLayout coluna = (LinearLayout) fieldAux.getTvDescricao().getParent();
            TextView[] auxiliares = new TextView[descricoesAuxiliares];
            for (int i = 0; i < auxiliares.length; i++) {
                auxiliares[i] = new TextView(this);
                // Inserting before the last child keeps the main description at the bottom: with
                // two extra lines, the column becomes title, field line, extra 0, extra 1,
                // description.
                coluna.addView(auxiliares[i], coluna.getChildCount() - 1);
            }
            fieldAux.setTvAuxiliares(auxiliares);
            // montaLinha computed the description before these lines existed, so it is refreshed
            // now to fill them too.
            if (tabela != null) {
                atualizaDescricao(fieldAux, tabela);
            }
        }
        if (tabela == null) {
            // Without a table, the personalization supplies a text once, with "" as its last
            // argument; montaLinha's watcher does not refresh it.
            fieldAux.getTvDescricao().setText(personalizacao.getFieldDescricaoAuxiliar(this, field, ""));
        }
        return editText;
    }

    @Override
    protected void atualizaDescricao(FieldAux fieldAux, Tabela tabela) {
        TextView[] auxiliares = fieldAux.getTvAuxiliares();
        // Clears every line first, so a changed or failed lookup never leaves old text. Unlike the
        // base version, it reads the Field value, which montaLinha's watcher sets before calling
        // here.
        fieldAux.getTvDescricao().setText("");
        if (auxiliares != null) {
            for (TextView auxiliar : auxiliares) {
                auxiliar.setText("");
            }
        }
        if (fieldAux.getField().getValorCampo().isEmpty()) {
            return;
        }
        try {
            ParametrosPesquisa parametros = getParametrosDescricaoLinha(fieldAux.getField());
            // With extra lines, the personalization fills all of them; otherwise only the main
            // line gets tabela.getDescricao.
            if (auxiliares != null) {
                personalizacao.setDescricaoCustomizada(fieldAux.getField(), tabela, fieldAux.getTvDescricao(),
                        auxiliares, parametros);
            } else {
                String descricao = tabela.getDescricao(parametros);
                fieldAux.getTvDescricao().setText(descricao == null ? "" : descricao);
            }
        } catch (Exception e) {
            // codigo sem descricao (filtros incompletos ou nao encontrado): fica em branco
        }
    }

    /** filtros da consistencia para a pesquisa do campo */
    @Override
    public ParametrosPesquisa getParametrosPesquisaLinha(Field field) throws Exception {
        // Uses the fields of the field's own screen, not idTelaAtual; the search passes false
        // where the description passes true.
        return consistencia.recuperaParametroPesquisa(fieldsFicha, fieldsFicha.getFieldsTela(field.getTela()), field,
                false);
    }

    /** filtros da consistencia mais o valor do campo (R.integer.CAMPO) */
    @Override
    public ParametrosPesquisa getParametrosDescricaoLinha(Field field) throws Exception {
        ParametrosPesquisa parametros = consistencia.recuperaParametroPesquisa(fieldsFicha,
                fieldsFicha.getFieldsTela(field.getTela()), field, true);
        // A null from consistencia still yields parameters: with no filters and the value "15",
        // the result holds only R.integer.CAMPO = "15".
        if (parametros == null) {
            parametros = new ParametrosPesquisa();
        }
        parametros.addParametro(R.integer.CAMPO, field.getValorCampo());
        return parametros;
    }

    /**
     * Lets the personalization react to the code chosen in the search, after the watchers have
     * stored it in the Field.
     */
    @Override
    protected void aposPesquisa(Field field) {
        personalizacao.atualizaValorField(this, field.getIdObjeto());
    }
}
