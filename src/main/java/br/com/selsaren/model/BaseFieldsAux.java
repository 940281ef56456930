package br.com.selsaren.model;

import android.widget.EditText;
import android.widget.TableRow;

import br.com.selsaren.AG.R;
import br.com.selsaren.cadastro.Consistencia;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;

/**
 * Tela propria do modulo com campos configurados (fora da TelaCadastro): cada campo vira uma linha com
 * pesquisa e descricao (criarFieldAux). A subclasse preenche fieldsFicha, consistencia e personalizacao.
 */
public abstract class BaseFieldsAux extends BaseActivity {
    protected FieldsFicha fieldsFicha;
    protected Consistencia consistencia;
    protected PersonalizacaoTelaCampos personalizacao;

    public FieldAux criarFieldAux(Field field, TableRow row) {
        EditText editText = new EditText(this);
        configuraEditText(this, field, editText);
        return montaLinha(field, row, novoTitulo(field), editText,
                personalizacao.getTabelaPesquisa(field.getIdObjeto()), personalizacao);
    }

    /** exibe o erro e fecha a tela no OK */
    public void erroFecharActivity(String mensagem) {
        new DialogAlerta(this, getString(R.string.G_E000), mensagem, v -> finish());
    }

    protected abstract void tratamentoBtGravarFicha() throws Exception;

    protected abstract void tratamentoBtGravar() throws Exception;
}
