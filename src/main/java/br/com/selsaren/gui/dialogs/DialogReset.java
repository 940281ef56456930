package br.com.selsaren.gui.dialogs;

import android.app.Dialog;
import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.util.Global;

import java.io.File;
import java.util.ArrayList;

/**
 * Limpeza dos dados locais. Mostra-se ao ser criado; confirmado, chama limparDataBase de cada
 * tabela, apaga os arquivos das fotos quando a DBFoto esta na lista, apaga os arquivos indicados
 * e limpa as preferencias indicadas. Cancelado, nada e apagado.
 */
public class DialogReset extends Dialog {

    private final ArrayList<DBTab> tabelas;
    private final String[] arquivos;
    private final String[] preferencias;

    /**
     * @param arquivos     caminhos de arquivos a apagar (null: nenhum)
     * @param preferencias nomes de SharedPreferences a limpar (null: nenhum)
     */
    public DialogReset(Context context, ArrayList<DBTab> tabelas, String[] arquivos, String[] preferencias) {
        super(context, R.style.AppTheme_Dialog);
        this.tabelas = tabelas;
        this.arquivos = arquivos;
        this.preferencias = preferencias;

        setContentView(R.layout.dialog_reset);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.dialog_reset_bt_confirmar).setOnClickListener(view -> confirmar());
        findViewById(R.id.dialog_reset_bt_cancelar).setOnClickListener(view -> dismiss());

        show();
    }

    private void confirmar() {
        StringBuilder erros = new StringBuilder();
        boolean limpouFotos = false;

        for (DBTab tabela : tabelas) {
            try {
                tabela.limparDataBase(getContext());
                limpouFotos |= tabela instanceof DBFoto;
            } catch (Exception e) {
                erros.append(e.getMessage()).append("\n");
            }
        }

        // Sem as linhas da FOTO (e sem as fichas que as citam) os arquivos das fotos sobram.
        if (limpouFotos && erros.length() == 0) {
            File[] fotos = TelaFotoUtil.getDiretorioFotos(getContext()).listFiles();
            if (fotos != null) {
                for (File foto : fotos)
                    foto.delete();
            }
        }

        if (arquivos != null) {
            for (String arquivo : arquivos)
                new File(arquivo).delete();
        }

        if (preferencias != null) {
            for (String preferencia : preferencias)
                getContext().getSharedPreferences(preferencia, Context.MODE_PRIVATE).edit().clear().apply();
        }

        dismiss();

        if (erros.length() > 0)
            new DialogAlerta(getContext(), getContext().getString(R.string.G_A000), erros.toString(), null);
        else
            Global.exibeMensagemToast(getContext(), getContext().getString(R.string.INFO_DADOS_APAGADOS));
    }
}
