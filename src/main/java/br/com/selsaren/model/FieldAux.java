package br.com.selsaren.model;

import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.selsaren.cadastro.Field;

/**
 * Linha montada para um campo: a TableRow, o campo de digitacao, a descricao do codigo e as descricoes
 * auxiliares (quando a personalizacao pede).
 */
public class FieldAux {
    private final Field field;
    private final TableRow row;
    private final EditText etCampo;
    private final TextView tvDescricao;
    private TextView[] tvAuxiliares;

    public FieldAux(Field field, TableRow row, EditText etCampo, TextView tvDescricao) {
        this.field = field;
        this.row = row;
        this.etCampo = etCampo;
        this.tvDescricao = tvDescricao;
    }

    public Field getField() {
        return field;
    }

    public TableRow getRow() {
        return row;
    }

    public EditText getEtCampo() {
        return etCampo;
    }

    public TextView getTvDescricao() {
        return tvDescricao;
    }

    public TextView[] getTvAuxiliares() {
        return tvAuxiliares;
    }

    public void setTvAuxiliares(TextView[] tvAuxiliares) {
        this.tvAuxiliares = tvAuxiliares;
    }
}
