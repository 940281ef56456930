/*
 * Supplies screens with shared plumbing: the action bar with an up button mapped to back, optional
 * location through PlayService, and the building of one field row. configuraLinha sets the
 * keyboard and length from the Field type. montaLinha then lays out the title, the field, an
 * optional search button and a description line, and binds the text to the Field value with a
 * watcher that also refreshes the description. The search button opens DialogPesquisa; its chosen
 * code goes into the EditText and fires the same watcher before aposPesquisa runs. Subclasses
 * steer lookups through getParametrosPesquisaLinha, getParametrosDescricaoLinha and aposPesquisa,
 * which here return null or do nothing.
 */
package br.com.selsaren.gui.cadastro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.location.LocationListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selsaren.AG.R;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.gui.dialogs.DialogConsistencia;
import br.com.selsaren.model.FieldAux;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.Calendar;
import java.util.Locale;

/**
 * Base das telas do modulo: barra de titulo, localizacao (playService) e montagem de uma linha de campo
 * configurado (titulo, campo, botao de pesquisa e descricao do codigo digitado).
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Stays null unless conectarPlayService ran with CONECTAR_PLAYSERVICE_GPS on, so code that
     * uses it must check for null.
     */
    protected PlayService playService;

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /** titulo e subtitulo (-1 = sem) da barra da tela, com a volta */
    public void setActionBar(int idTitulo, int idSubtitulo) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installs the layout's toolbar only when no support bar exists yet, so a bar from the
        // theme or from an earlier call is left as it is.
        if ((getSupportActionBar() == null) && (toolbar != null)) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(idTitulo);
            if (idSubtitulo != -1) {
                actionBar.setSubtitle(idSubtitulo);
            }
            // The up arrow arrives in onOptionsItemSelected as android.R.id.home and is handled
            // there as back.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** titulo e subtitulo (-1 = sem) da Toolbar de uma tela exibida como dialogo */
    public void setToolBarInActivityAsDialog(int idToolbar, int idTitulo, int idSubtitulo) {
        // The toolbar id must exist in the current layout; the result is used without a null
        // check.
        Toolbar toolbar = findViewById(idToolbar);
        toolbar.setTitle(idTitulo);
        if (idSubtitulo != -1) {
            toolbar.setSubtitle(idSubtitulo);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like back and returns to whatever screen is below, not to a
            // declared parent.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** cria o playService quando a configuracao CONECTAR_PLAYSERVICE_GPS esta ligada */
    public void conectarPlayService(Parametros parametros, LocationListener listener, Runnable acaoFalha) {
        // When the flag is off, playService keeps its previous value; acaoFalha is passed to
        // PlayService unchanged.
        if (parametros.getBooleanConfig("CONECTAR_PLAYSERVICE_GPS")) {
            playService = new PlayService(this, listener, acaoFalha);
        }
    }

    /**
     * Monta o campo na linha e devolve o EditText. Sem campo (nao configurado) a linha fica oculta e o
     * retorno e null.
     */
    public EditText configuraLinha(Field field, TableRow row, Tabela tabPesquisa,
                                   PersonalizacaoTelaCampos personalizacao) {
        if (field == null) {
            // Callers must accept the null return for an unconfigured field.
            if (row != null) {
                row.setVisibility(View.GONE);
            }
            return null;
        }
        EditText editText = new EditText(this);
        configuraEditText(this, field, editText);
        // montaLinha clears the row first, so calling this again on the same row replaces its
        // content.
        return montaLinha(field, row, novoTitulo(field), editText, tabPesquisa, personalizacao).getEtCampo();
    }

    /** filtros da pesquisa do campo (null = sem filtro) */
    public ParametrosPesquisa getParametrosPesquisaLinha(Field field) throws Exception {
        return null;
    }

    /** parametros da descricao do campo (null = so o codigo digitado, em R.integer.CAMPO) */
    public ParametrosPesquisa getParametrosDescricaoLinha(Field field) throws Exception {
        return null;
    }

    protected TextView novoTitulo(Field field) {
        TextView titulo = new TextView(this);
        titulo.setText(field.getTitulo());
        return titulo;
    }

    /**
     * Coloca na linha: o titulo, o campo (EditText ou escolha) com o botao de pesquisa quando o campo pede e
     * ha tabela, e a descricao do codigo, atualizada a cada alteracao. O campo recebe como id o codigo do
     * Field, e o valor do Field acompanha o texto.
     */
    protected FieldAux montaLinha(final Field field, TableRow row, TextView titulo, View campo, final Tabela tabela,
                                  final PersonalizacaoTelaCampos personalizacao) {
        // Clearing first lets the row be rebuilt; the result is a vertical column holding the
        // title, a horizontal line with the field and its buttons, and the description.
        row.removeAllViews();
        LinearLayout coluna = new LinearLayout(this);
        coluna.setOrientation(LinearLayout.VERTICAL);
        row.addView(coluna, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        coluna.addView(titulo);
        LinearLayout linha = new LinearLayout(this);
        linha.setOrientation(LinearLayout.HORIZONTAL);
        coluna.addView(linha);
        // Zero width with weight 1 lets the field take whatever width is left after any buttons
        // added to the line.
        linha.addView(campo, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView descricao = new TextView(this);
        coluna.addView(descricao);

        // Choice groups and spinners are not EditTexts: they get only the title, id and FieldAux,
        // with no search, picker, watcher or description.
        final EditText editText = (campo instanceof EditText) ? (EditText) campo : null;
        final FieldAux fieldAux = new FieldAux(field, row, editText, descricao);
        // Set before the early return, so every field type can be found by its Field code.
        campo.setId(field.getIdObjeto());
        if (editText == null) {
            return fieldAux;
        }
        // Set before the watcher is attached, so the initial value does not fire it; the
        // description is instead computed once, explicitly, at the end.
        editText.setText(field.getValorCampo());
        if ((tabela != null) && field.getPesquisa()) {
            ImageButton btPesquisa = new ImageButton(this);
            // Every row's search button shares this id, so look it up within its row rather than
            // across the whole activity.
            btPesquisa.setId(R.id.bt_pesquisa_campo);
            btPesquisa.setImageResource(android.R.drawable.ic_menu_search);
            btPesquisa.setOnClickListener(v -> abrePesquisa(field, tabela, editText, personalizacao));
            linha.addView(btPesquisa);
        }
        if (((field.getTipoDado() == Field.TIPO_DATA) || (field.getTipoDado() == Field.TIPO_HORA))
                && personalizacao.isSetOnTouchListenerForDateTime()) {
            // Returning true consumes every touch, so touching never places the cursor; the picker
            // opens once per tap, on ACTION_UP.
            editText.setOnTouchListener((v, evento) -> {
                if (evento.getAction() == MotionEvent.ACTION_UP) {
                    exibeDataHora(field, editText);
                }
                return true;
            });
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the Field value in step with every change, including text written by the
                // search result and by the pickers.
                field.setValorCampo(s.toString());
                if (tabela != null) {
                    atualizaDescricao(fieldAux, tabela);
                }
            }
        });
        if (tabela != null) {
            atualizaDescricao(fieldAux, tabela);
        }
        return fieldAux;
    }

    /** descricao do codigo digitado ("" quando vazio ou nao encontrado) */
    protected void atualizaDescricao(FieldAux fieldAux, Tabela tabela) {
        // An empty code shows a blank description without any lookup. Otherwise, with no subclass
        // parameters, typing "12" builds the single parameter R.integer.CAMPO = "12" for
        // tabela.getDescricao; a null result or any exception also leaves the description blank.
        String descricao = null;
        String valor = fieldAux.getEtCampo().getText().toString();
        if (!valor.isEmpty()) {
            try {
                ParametrosPesquisa parametros = getParametrosDescricaoLinha(fieldAux.getField());
                if (parametros == null) {
                    parametros = new ParametrosPesquisa();
                    parametros.addParametro(R.integer.CAMPO, valor);
                }
                descricao = tabela.getDescricao(parametros);
            } catch (Exception e) {
                descricao = null;
            }
        }
        fieldAux.getTvDescricao().setText(descricao == null ? "" : descricao);
    }

    /** abre a lista de pesquisa; o codigo escolhido vai para o campo */
    protected void abrePesquisa(final Field field, Tabela tabela, final EditText editText,
                                PersonalizacaoTelaCampos personalizacao) {
        ParametrosPesquisa parametros;
        try {
            parametros = getParametrosPesquisaLinha(field);
        } catch (Exception e) {
            // If the filter hook fails, its message is shown and the search does not open.
            new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()).exibeDialog(this);
            return;
        }
        int idFormas = personalizacao.getIDArrayFormaPesquisaCustom(field);
        // A custom form array id of 0 means none, so R.array.id_pesq_forma_padrao is used.
        new DialogPesquisa(this, tabela, parametros, idFormas == 0 ? R.array.id_pesq_forma_padrao : idFormas,
                personalizacao.getExibicaoPadraoPesquisa(), personalizacao.getOrdenacaoPadraoPesquisa(),
                codigo -> {
                    // setText fires montaLinha's watcher, so the Field value and the description
                    // are updated before focus moves and aposPesquisa runs.
                    editText.setText(codigo);
                    editText.requestFocus();
                    aposPesquisa(field);
                });
    }

    /** chamado depois que a pesquisa preencheu o campo */
    protected void aposPesquisa(Field field) {
    }

    private void exibeDataHora(Field field, final EditText editText) {
        // The pickers open at the current date or time, not at the field's value.
        Calendar agora = Calendar.getInstance();
        if (field.getTipoDado() == Field.TIPO_DATA) {
            // The picker month is zero-based, hence mes + 1: day 5 with month index 2 is written
            // as "05/03/" followed by the year padded to four digits.
            new DatePickerDialog(this, (v, ano, mes, dia) -> editText.setText(
                    String.format(Locale.ROOT, "%02d/%02d/%04d", dia, mes + 1, ano)),
                    agora.get(Calendar.YEAR), agora.get(Calendar.MONTH), agora.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            // Uses a 24-hour clock; hour 9 and minute 5 become "09:05".
            new TimePickerDialog(this, (v, hora, minuto) -> editText.setText(
                    String.format(Locale.ROOT, "%02d:%02d", hora, minuto)),
                    agora.get(Calendar.HOUR_OF_DAY), agora.get(Calendar.MINUTE), true).show();
        }
    }

    /** teclado e tamanho maximo conforme o tipo do campo */
    public static void configuraEditText(Activity activity, Field field, EditText editText) {
        // TIPO_NUMERO allows decimals, TIPO_CODIGO digits only, and date and time get a datetime
        // keyboard; any other type becomes free text.
        if (field.getTipoDado() == Field.TIPO_NUMERO) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (field.getTipoDado() == Field.TIPO_CODIGO) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ((field.getTipoDado() == Field.TIPO_DATA) || (field.getTipoDado() == Field.TIPO_HORA)) {
            editText.setInputType(InputType.TYPE_CLASS_DATETIME);
        } else {
            configuraEditText_String(activity, field, editText);
            // Returns early because configuraEditText_String already applies the length limit.
            return;
        }
        configuraTamanho(field, editText);
    }

    /** campo de texto livre, limitado ao tamanho do campo */
    public static void configuraEditText_String(Activity activity, Field field, EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        configuraTamanho(field, editText);
    }

    private static void configuraTamanho(Field field, EditText editText) {
        // A size of 0 or less leaves the length unlimited; otherwise setFilters replaces any
        // filters already on the EditText.
        if (field.getTamanho() > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(field.getTamanho())});
        }
    }
}
