/*
 * Defines the CONFIGURACAO table and loads configuration rows, received as a JSON array, into it.
 * SCRIPT_CONFIGURACAO creates 26 literally named columns followed by the module columns named by
 * the FLD_ constants, and colunasModulo lists those same module columns for the column set the
 * constructor passes to the superclass. atualizaTabelaJSON parses the JSON into ConfiguracaoAG
 * objects. For each row it fills one value array, generic values from the superclass first and
 * then the 37 module values in colunasModulo order, and writes every row inside a single
 * transaction. atualizaTabela then makes ParametrosAG reload its settings, and the consistency,
 * description and search hooks are stubs.
 */
package br.com.selsaren.AG.table;

import android.content.Context;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.ConfiguracaoAG;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.TabSysConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends TabSysConfig, which supplies the generic part of the column list through getColunas and
 * the generic values through valuesGenerico.
 */
public class TabConfiguracao extends TabSysConfig {

    /**
     * Column names for the module settings; each constant is used both in SCRIPT_CONFIGURACAO and
     * in colunasModulo, so editing a value changes the DDL and the column list together.
     */
    public static String FLD_LOGIN_INFORMA_PONTO = "LOGIN_INFORMA_PONTO";
    public static String FLD_CONSISTE_SETOR_FROTA = "CONSISTE_SETOR_FROTA";
    public static String FLD_FILTRA_SETOR_FROTA = "FILTRA_SETOR_FROTA";
    public static String FLD_CONSISTE_SETOR_PONTO = "CONSISTE_SETOR_PONTO";
    public static String FLD_FILTRA_SETOR_PONTO = "FILTRA_SETOR_PONTO";
    public static String FLD_LOGIN_INFORMA_EMPRESA = "LOGIN_INFORMA_EMPRESA";
    public static String FLD_UTILIZA_USUA_FUNC = "UTILIZA_USUA_FUNC";
    public static String FLD_TIPO_COMPONENTE_DEFAULT = "TIPO_COMPONENTE_DEFAULT";
    public static String FLD_LIBERAR_COMP_NAO_LOCALIZADO = "LIBERAR_COMP_NAO_LOCALIZADO";
    public static String FLD_HABILITA_FICHA_MOVIMENTACAO = "HABILITA_FICHA_MOVIMENTACAO";
    public static String FLD_HABILITA_FICHA_ELIMINACAO = "HABILITA_FICHA_ELIMINACAO";
    public static String FLD_FATOR_ESCALA_FOTO = "FATOR_ESCALA_FOTO";
    public static String FLD_FICHA_ELIMINA_COM_FOTO = "FICHA_ELIMINA_COM_FOTO";
    /**
     * The stored column is the string value FICHA_ELIMINA_COMP_INDISPONIVEL, which differs from
     * the constant's name, so SQL written by hand against this table must use the value.
     */
    public static String FLD_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL = "FICHA_ELIMINA_COMP_INDISPONIVEL";
    public static String FLD_EMPRESA_PADRAO = "EMPRESA_PADRAO";
    public static String FLD_HABILITA_FICHA_ELIMINACAO_LOTE = "HABILITA_FICHA_ELIMINACAO_LOTE";
    public static String FLD_ELIMINA_LOTE_TIPO_TELA = "ELIMINA_LOTE_TIPO_TELA";
    public static String FLD_ELIMINA_LOTE_QTD_MAX_COMPONENTE = "ELIMINA_LOTE_QTD_MAX_COMPONENTE";
    public static String FLD_SC_HABILITA_FICHA_MOVIMENTA = "SC_HABILITA_FICHA_MOVIMENTA";
    public static String FLD_SC_HABILITA_FICHA_ELIMINA = "SC_HABILITA_FICHA_ELIMINA";
    public static String FLD_SC_HABILITA_FICHA_ELIMINA_LOTE = "SC_HABILITA_FICHA_ELIMINA_LOTE";
    public static String FLD_SC_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL = "SC_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL";
    public static String FLD_SC_FICHA_ELIMINA_COM_FOTO = "SC_FICHA_ELIMINA_COM_FOTO";
    public static String FLD_SC_ELIMINA_LOTE_TIPO_TELA = "SC_ELIMINA_LOTE_TIPO_TELA";
    public static String FLD_SC_ELIMINA_LOTE_QTD_MAX_REG = "SC_ELIMINA_LOTE_QTD_MAX_REG";
    public static String FLD_SC_MOVIMENTA_TIPO_COMP_DEFAULT = "SC_MOVIMENTA_TIPO_COMP_DEFAULT";
    public static String FLD_SC_MOVIMENTA_LIBERAR_COMP_NAO_LOCALIZADO = "SC_MOVIMENTA_LIBERAR_COMP_NAO_LOCALIZADO";

    public static String FLD_FICHA_ELIMINA_LOTE_OBRIGA_FOTO = "FICHA_ELIMINA_LOTE_OBRIGA_FOTO";
    public static String FLD_SC_FICHA_ELIMINA_LOTE_OBRIGA_FOTO = "SC_FICHA_ELIMINA_LOTE_OBRIGA_FOTO";

    public static String FLD_FICHA_ELIMINA_ENTRA_MEDIA_VIDA = "FICHA_ELIMINA_ENTRA_MEDIA_VIDA";
    public static String FLD_SC_FICHA_ELIMINA_ENTRA_MEDIA_VIDA = "SC_FICHA_ELIMINA_ENTRA_MEDIA_VIDA";
    public static String FLD_FICHA_MOVIMENTA_COM_FOTO = "FICHA_MOVIMENTA_COM_FOTO";
    public static String FLD_SC_FICHA_MOVIMENTA_COM_FOTO = "SC_FICHA_MOVIMENTA_COM_FOTO";

    public static String FLD_HABILITA_FICHA_MATE_RODANTE = "HABILITA_FICHA_MATE_RODANTE";
    public static String FLD_MR_FACILITA_ENCERRA_MEDICAO = "MR_FACILITA_ENCERRA_MEDICAO";
    public static String FLD_MR_ACAO_APOS_GRAVA_IT_MEDICAO = "MR_ACAO_APOS_GRAVA_IT_MEDICAO";
    public static String FLD_MR_CONSISTIR_VALOR_IT_MEDICAO = "MR_CONSISTIR_VALOR_IT_MEDICAO";

    /**
     * Column order matters: after the 26 literally named columns, the module columns appear in the
     * same order as colunasModulo and as the getter sequence in atualizaTabelaJSON. A column added
     * here needs a matching entry at the same position in both of those places, or values are
     * stored under the wrong columns.
     */
    public static String SCRIPT_CONFIGURACAO =  "CREATE TABLE CONFIGURACAO (" +
            " CONSISTE_DATA INTEGER(1), " +
            " NUMERO_DIAS INTEGER(3), " +
            " TIPO_PESQUISA INTEGER(1), " +
            " TIPO_ORDENACAO INTEGER(1), " +
            " SINCRONISMO INTEGER(1), " +
            " TRANSMITIR_DADOS INTEGER(1), " +
            " EXIBIR_DESCRICAO INTEGER(1), " +
            " CONFIRMAR_DATA_HORA INTEGER(1), " +
            " HABILITA_LOGIN INTEGER(1), " +
            " HABILITA_PESQUISA_LOGIN INTEGER(1), " +
            " TIPO_TECLADO_LOGIN_SENHA INTEGER(1), " +
            " EXIBIR_BT_CONSULTA_ONLINE INTEGER(1), " +
            " EXIBIR_BT_MAPA INTEGER(1), " +
            " CONECTAR_PLAYSERVICE_GPS INTEGER(1), " +
            " TIPO_SINCRONISMO INTEGER(1), " +
            " NOME_EMPRESA VARCHAR(50), " +
            "TELA_SINC_AUTOMATICA INTEGER(1), " +
            " RETORNO_LISTA_ITENS_GRAVACAO INTEGER(1), " +
            " JSON_CONFIG_GPS VARCHAR(100)," +
            "SALVAR_DADOS_LOGIN INTEGER(1), " +
            " DIR_DOWNLOAD_APP_FROM_FILE_INI VARCHAR(100)," +
            "ALTURA_LINHA_LISTA_PESQ INTEGER(1), " +
            " UTILIZA_LOGOUT_INATIVIDADE INTEGER(1), " +
            " PAD_TEMPO_LOGOUT_INATIVIDADE VARCHAR(5), " +
            " FORCA_TROCA_SENHA INTEGER(1), " +
            " TEMPO_DIAS_TROCA_SENHA VARCHAR(5),  " +
            FLD_LOGIN_INFORMA_PONTO + " INTEGER(1), " +
            FLD_CONSISTE_SETOR_FROTA + " INTEGER(1), " +
            FLD_FILTRA_SETOR_FROTA + " INTEGER(1), " +
            FLD_CONSISTE_SETOR_PONTO + " INTEGER(1), " +
            FLD_FILTRA_SETOR_PONTO + " INTEGER(1), " +
            FLD_LOGIN_INFORMA_EMPRESA + " INTEGER(1), " +
            FLD_UTILIZA_USUA_FUNC + " INTEGER(1), " +
            FLD_TIPO_COMPONENTE_DEFAULT + " INTEGER(1), " +
            FLD_LIBERAR_COMP_NAO_LOCALIZADO + " INTEGER(1), " +
            FLD_HABILITA_FICHA_MOVIMENTACAO + " INTEGER(1), " +
            FLD_HABILITA_FICHA_ELIMINACAO + " INTEGER(1), " +
            FLD_FATOR_ESCALA_FOTO + " INTEGER(1), " +
            FLD_FICHA_ELIMINA_COM_FOTO + " INTEGER(1), " +
            FLD_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL + " INTEGER(1), " +
            FLD_EMPRESA_PADRAO + " INTEGER(2), "+
            FLD_HABILITA_FICHA_ELIMINACAO_LOTE + " INTEGER(1), " +
            FLD_ELIMINA_LOTE_TIPO_TELA + " INTEGER(1), " +
            FLD_ELIMINA_LOTE_QTD_MAX_COMPONENTE + " INTEGER(1),  " +
            FLD_SC_HABILITA_FICHA_MOVIMENTA + " INTEGER(1), " +
            FLD_SC_HABILITA_FICHA_ELIMINA + " INTEGER(1), " +
            FLD_SC_HABILITA_FICHA_ELIMINA_LOTE + " INTEGER(1), " +
            FLD_SC_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL + " INTEGER(1), " +
            FLD_SC_FICHA_ELIMINA_COM_FOTO + " INTEGER(1), " +
            FLD_SC_ELIMINA_LOTE_TIPO_TELA + " INTEGER(1), " +
            FLD_SC_ELIMINA_LOTE_QTD_MAX_REG + " INTEGER(1), " +
            FLD_SC_MOVIMENTA_TIPO_COMP_DEFAULT + " INTEGER(1), " +
            FLD_SC_MOVIMENTA_LIBERAR_COMP_NAO_LOCALIZADO + " INTEGER(1), " +
            FLD_FICHA_MOVIMENTA_COM_FOTO + " INTEGER(1), " +
            FLD_SC_FICHA_MOVIMENTA_COM_FOTO + " INTEGER(1), " +
            FLD_FICHA_ELIMINA_LOTE_OBRIGA_FOTO + " INTEGER(1), " +
            FLD_SC_FICHA_ELIMINA_LOTE_OBRIGA_FOTO + " INTEGER(1), " +
            FLD_FICHA_ELIMINA_ENTRA_MEDIA_VIDA + " INTEGER(1), " +
            FLD_SC_FICHA_ELIMINA_ENTRA_MEDIA_VIDA + " INTEGER(1), " +

            FLD_HABILITA_FICHA_MATE_RODANTE + " INTEGER(1), " +
            FLD_MR_FACILITA_ENCERRA_MEDICAO + " INTEGER(1), " +
            FLD_MR_ACAO_APOS_GRAVA_IT_MEDICAO + " INTEGER(1), " +
            FLD_MR_CONSISTIR_VALOR_IT_MEDICAO + " INTEGER(1)  " +
            ");";


    /**
     * Module column names handed to getColunas in the constructor; the position of each name must
     * match the position of its value written in atualizaTabelaJSON, which has 37 entries, the
     * same as this array.
     */
    private final static String[] colunasModulo = {
            FLD_LOGIN_INFORMA_PONTO,
            FLD_CONSISTE_SETOR_FROTA,
            FLD_FILTRA_SETOR_FROTA,
            FLD_CONSISTE_SETOR_PONTO,
            FLD_FILTRA_SETOR_PONTO,
            FLD_LOGIN_INFORMA_EMPRESA,
            FLD_UTILIZA_USUA_FUNC,
            FLD_TIPO_COMPONENTE_DEFAULT,
            FLD_LIBERAR_COMP_NAO_LOCALIZADO,
            FLD_HABILITA_FICHA_MOVIMENTACAO,
            FLD_HABILITA_FICHA_ELIMINACAO,
            FLD_FATOR_ESCALA_FOTO,
            FLD_FICHA_ELIMINA_COM_FOTO,
            FLD_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL,
            FLD_EMPRESA_PADRAO,
            FLD_HABILITA_FICHA_ELIMINACAO_LOTE,
            FLD_ELIMINA_LOTE_TIPO_TELA,
            FLD_ELIMINA_LOTE_QTD_MAX_COMPONENTE,
            FLD_SC_HABILITA_FICHA_MOVIMENTA,
            FLD_SC_HABILITA_FICHA_ELIMINA,
            FLD_SC_HABILITA_FICHA_ELIMINA_LOTE,
            FLD_SC_FICHA_ELIMINA_LIBERA_COMP_INDISPONIVEL,
            FLD_SC_FICHA_ELIMINA_COM_FOTO,
            FLD_SC_ELIMINA_LOTE_TIPO_TELA,
            FLD_SC_ELIMINA_LOTE_QTD_MAX_REG,
            FLD_SC_MOVIMENTA_TIPO_COMP_DEFAULT,
            FLD_SC_MOVIMENTA_LIBERAR_COMP_NAO_LOCALIZADO,
            FLD_FICHA_MOVIMENTA_COM_FOTO,
            FLD_SC_FICHA_MOVIMENTA_COM_FOTO,
            FLD_FICHA_ELIMINA_LOTE_OBRIGA_FOTO,
            FLD_SC_FICHA_ELIMINA_LOTE_OBRIGA_FOTO,
            FLD_FICHA_ELIMINA_ENTRA_MEDIA_VIDA,
            FLD_SC_FICHA_ELIMINA_ENTRA_MEDIA_VIDA,
            FLD_HABILITA_FICHA_MATE_RODANTE,
            FLD_MR_FACILITA_ENCERRA_MEDICAO,
            FLD_MR_ACAO_APOS_GRAVA_IT_MEDICAO,
            FLD_MR_CONSISTIR_VALOR_IT_MEDICAO
    };

    public TabConfiguracao() {
        // The table name literal must equal the one created by SCRIPT_CONFIGURACAO.
        super(new DBSqlDDL_AG(), "CONFIGURACAO", getColunas(colunasModulo));
    }

    @Override
    public void atualizaTabela(final Context pContext, final String pJson) throws Exception {
        // The table is written first; if this throws, the line below is never reached and
        // ParametrosAG is not asked to reload.
        atualizaTabelaJSON(pContext, pJson);
        // Runs only after every row was committed, so the reload sees the new table contents.
        ParametrosAG.getInstance().atualizaConfig();

    }
    /**
     * Parses the JSON and writes each non-null entry as one row through the superclass. It commits
     * only after all rows succeed, and any failure, including a JSON parse error or an index past
     * the end of the value array, surfaces as one Exception whose message is built from resource
     * G_E027.
     */
    public void atualizaTabelaJSON(final Context pContext, final String pJson) throws Exception {
        try {
            // All rows share this transaction; endTransaction in the finally block runs on every
            // path, after a commit on success or without one when an exception skipped the commit.
            conexao.startTransaction();

            String lcValues[] = null;
            // conteúdo iniciado por '#' é ignorado
            if ((pJson != null) && (!pJson.isEmpty()) && (pJson.charAt(0) != '#')) {

                Gson lcGson = new GsonBuilder().setPrettyPrinting().create();
                // The TypeToken keeps the generic element type through erasure so Gson builds
                // ConfiguracaoAG objects; the JSON must be an array, and a single object makes
                // fromJson throw, which the catch turns into the G_E027 message.
                Type listType = new TypeToken<ArrayList<ConfiguracaoAG>>() {}.getType();

                List<ConfiguracaoAG> lcListTabela;
                // Gson returns null for the JSON literal null, and the check below then writes
                // nothing.
                lcListTabela = lcGson.fromJson(pJson, listType);

                ConfiguracaoAG lcConfiguracaoAg = new ConfiguracaoAG();

                // getQtdConfig sizes the array, which must hold the generic values plus the 37
                // module values; for example, if valuesGenerico fills positions 0 to 25 and
                // returns 26, the module values occupy 26 to 62 and the length must be at least
                // 63.
                lcValues = new String[lcConfiguracaoAg.getQtdConfig()];
                int lcIndex = 0;

                if (lcListTabela != null){
                    if (!lcListTabela.isEmpty()){
                        // The same array is refilled for every row and passed to the superclass
                        // once per row.
                        for (ConfiguracaoAG lcTmpConfig: lcListTabela){
                            // Null elements of the array are skipped.
                            if (lcTmpConfig != null){
                                // campos genéricos primeiro, depois os do módulo
                                lcIndex = super.valuesGenerico(lcValues, lcTmpConfig);
                                // The index returned by valuesGenerico is used as the first free
                                // slot: the first module value is stored at it without
                                // incrementing, and each later value pre-increments, so the 37
                                // values land in consecutive slots.
                                lcValues[lcIndex]   = lcTmpConfig.getHabilita_ponto();
                                lcValues[++lcIndex] = lcTmpConfig.getConsistir_setor();
                                lcValues[++lcIndex] = lcTmpConfig.getFiltrar_equip_setor();
                                lcValues[++lcIndex] = lcTmpConfig.getConsistir_setor_ponto();
                                lcValues[++lcIndex] = lcTmpConfig.getFiltrar_setor_ponto();
                                lcValues[++lcIndex] = lcTmpConfig.getInforma_empresa();
                                lcValues[++lcIndex] = lcTmpConfig.getUtiliza_usufunc();
                                lcValues[++lcIndex] = lcTmpConfig.getTipo_componente_default();
                                lcValues[++lcIndex] = lcTmpConfig.getLiberar_comp_nao_localizado();
                                lcValues[++lcIndex] = lcTmpConfig.getHabilita_ficha_movimentacao();
                                lcValues[++lcIndex] = lcTmpConfig.getHabilita_ficha_eliminacao();
                                lcValues[++lcIndex] = lcTmpConfig.getFator_escala_foto();
                                lcValues[++lcIndex] = lcTmpConfig.getFicha_elimina_com_foto();
                                lcValues[++lcIndex] = lcTmpConfig.getFicha_elimina_libera_comp_indisponivel();
                                lcValues[++lcIndex] = lcTmpConfig.getEmpresa_padrao();
                                lcValues[++lcIndex] = lcTmpConfig.getHabilita_ficha_elimina_lote();
                                lcValues[++lcIndex] = lcTmpConfig.getElimina_lote_tipo_tela();
                                lcValues[++lcIndex] = lcTmpConfig.getElimina_lote_qtd_max_componente();

                                lcValues[++lcIndex] = lcTmpConfig.getSc_habilita_ficha_movimenta();
                                lcValues[++lcIndex] = lcTmpConfig.getSc_habilita_ficha_elimina();
                                lcValues[++lcIndex] = lcTmpConfig.getSc_habilita_ficha_elimina_lote();
                                lcValues[++lcIndex] = lcTmpConfig.getSc_elimina_libera_comp_ind();
                                lcValues[++lcIndex] = lcTmpConfig.getSc_ficha_elimina_com_foto();

                                lcValues[++lcIndex] = lcTmpConfig.getSc_elimina_lote_tipo_tela();
                                lcValues[++lcIndex] = lcTmpConfig.getSc_elimina_lote_qtd_max_reg();
                                lcValues[++lcIndex] = lcTmpConfig.getSc_movimenta_tipo_comp_default();
                                lcValues[++lcIndex] = lcTmpConfig.getSc_movimenta_liberar_comp_nao_localizado();
                                lcValues[++lcIndex] = lcTmpConfig.getFicha_movimenta_com_foto();
                                lcValues[++lcIndex] = lcTmpConfig.getSc_ficha_movimenta_com_foto();

                                lcValues[++lcIndex] = lcTmpConfig.getElimina_lote_obriga_foto();
                                lcValues[++lcIndex] = lcTmpConfig.getSc_elimina_lote_obriga_foto();

                                lcValues[++lcIndex] = lcTmpConfig.getElimina_entra_media_vida();
                                lcValues[++lcIndex] = lcTmpConfig.getSc_elimina_entra_media_vida();
                                lcValues[++lcIndex] = lcTmpConfig.getHabilita_ficha_mate_rodante();
                                lcValues[++lcIndex] = lcTmpConfig.getMr_facilita_encerra_medicao();
                                lcValues[++lcIndex] = lcTmpConfig.getMr_acao_apos_grava_it_medicao();
                                lcValues[++lcIndex] = lcTmpConfig.getMr_consistir_valor_it_medicao();

                                // Written once per row, still inside the single transaction opened
                                // above.
                                super.atualizaTabelaJSON(pContext, lcValues);
                            }
                        }
                    }
                }
                // Reached only when every row was written without an exception.
                conexao.commitTransaction();
            } else {
                // Null, empty or '#'-prefixed input lands here: nothing is written, but the
                // transaction is still committed, so this method leaves the table as it was.
                conexao.commitTransaction();
            }
        } catch (Exception e) {
            // Only the message of the caught exception is kept; with a null message the text ends
            // in 'Desconhecido' appended directly after the table name, giving the resource text
            // followed by '( CONFIGURACAO )Desconhecido'.
            throw new Exception(pContext.getString(R.string.G_E027) + "( " + "CONFIGURACAO" + " )" + ((e.getMessage() != null) ? " - "+e.getMessage() : "Desconhecido"));

        } finally {
            conexao.endTransaction();
        }
    }
    @Override
    public boolean consistencia(Context context, String[] valores) throws  Exception {
        // Always true, so no values are rejected for this table.
        return true;
    }
    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        // Returns null, so callers get no description for configuration rows.
        return null;
    }
    @Override
    public List<HashMap<String, String>> pesquisa( int apartirRegistro,int numeroLinhas,
                                              int colunaOrdenada, ParametrosPesquisa parametros) {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }
}
