/*
 * Keeps the PONTO table of points, each with a code, a sector and a description. atualizaTabela
 * replaces all rows from a JSON array inside one transaction. pesquisa builds a filtered, ordered
 * list and can restrict it to the logged-in user's sectors by joining the user-sector table.
 * getDescricao and getSetor look up a single point by its code.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.SismaAG;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.Ponto;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabPonto extends Tabela {

	private static final String TBL_PONTO = "PONTO";
	private static final String FLD_CODIGO = "CODIPOMA";
	private static final String FLD_SETOR = "CODISETO";
	private static final String FLD_DESCRICAO = "DESCRICAO";

	public static String SCRIPT_PONTO = "CREATE TABLE " + TBL_PONTO + " ( "
			+ FLD_CODIGO + " INTEGER(5), "
			+ "  " + FLD_SETOR + " VARCHAR2(5), "
			+ "  " + FLD_DESCRICAO + " VARCHAR2(40));";

	public static String SCRIPT_PONTO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_PONTO
			+ " ON " + TBL_PONTO + " ( " + FLD_CODIGO + " ASC) ";

	public TabPonto() {

		super(new DBSqlDDL_AG(), TBL_PONTO, new String[]{FLD_CODIGO, FLD_SETOR, FLD_DESCRICAO});

	}

	public void atualizaTabela(Context context, String jsonResponseBodyString) throws Exception {
		try {
			conexao.startTransaction();
			sql.delete(tabela, null, null);


			// A null, empty or '#'-prefixed body commits the delete on its own, leaving the table
			// empty without parsing anything.
			if( jsonResponseBodyString == null || jsonResponseBodyString.length() == 0 || jsonResponseBodyString.charAt(0) == '#') {

				conexao.commitTransaction();

			} else {

				Gson gson = new GsonBuilder().setPrettyPrinting().create();

				List<Ponto> listaJsonPonto = gson.fromJson(jsonResponseBodyString, new TypeToken<ArrayList<Ponto>>() {}.getType());

				if (listaJsonPonto != null && listaJsonPonto.size() > 0) {
					for (Ponto jsonPonto : listaJsonPonto) {
						if (jsonPonto != null) {

							// Code, sector and description go in the same order as the
							// constructor's columns.
							String [] values = new String[]{jsonPonto.getCodi(), jsonPonto.getSeto(), jsonPonto.getDesc()};

							long result = sql.insert(tabela, getContent(values));
							// A -1 insert result aborts the refresh, so the commit below is never
							// reached and the failure is rethrown under G_E027.
							if (result == -1) {
								throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
							}
						}
					}
				}

				conexao.commitTransaction();

			}

		} catch (Exception e) {
			throw new Exception(  context.getString ( R.string.G_E027 ) + "( " + tabela + " )" + ( (e.getMessage() != null ) ? " - " + e.getMessage() : "Desconhecido" ) );
		} finally {
			conexao.endTransaction();
		}

	}

	@Override
	public boolean consistencia(Context context, String[] dadosConsistencia) throws Exception {

		return super.consistencia(context, new String[]{FLD_CODIGO}, dadosConsistencia, R.string.PONTO);

	}

	@Override
	public List<HashMap<String, String>> pesquisa(final int tipoTela,
												  final int tipoPesquisa, final int ordemLista, ParametrosPesquisa parametros) throws Exception {

		String[] colunas = new String[]{	"P." + FLD_CODIGO,		//0
		                                    "P." + FLD_DESCRICAO	//1
		};

		// ordemLista 0 orders by code; any other value orders by description.
		String coluna = ordemLista == 0 ? colunas[0] : colunas[1];

		StringBuilder tabelas = new StringBuilder( tabela + " P ");
		StringBuilder selecao =  new StringBuilder( " P." + FLD_CODIGO + " IS NOT NULL ");	// WHERE

		// The sector filter applies only when the FILTRA_SETOR_PONTO setting is on and a non-blank
		// logged-in user code differs from the reserved LOGIN_SELSAREN_USER_CODI user; then only
		// points whose sector is linked to that user in USUARIO_SETOR are listed.
		if( ParametrosAG.getInstance().getBooleanConfig(TabConfiguracao.FLD_FILTRA_SETOR_PONTO)
				&& ( Login.LOGIN_USUARIO_CODI != null
				&& !Login.LOGIN_USUARIO_CODI.trim().isEmpty()
				&& !Login.LOGIN_USUARIO_CODI.equalsIgnoreCase(SismaAG.contexto.getString(R.string.LOGIN_SELSAREN_USER_CODI)) ) ) {

			tabelas.append(", ");
			tabelas.append(TabUsuarioSetor.TBL_USUARIO_SETOR );
			tabelas.append(" U ");

			selecao.append(" AND U.");
			selecao.append(TabUsuarioSetor.FLD_CODISETO);
			selecao.append(" = P.");
			selecao.append(FLD_SETOR);
			selecao.append(" AND U.");
			selecao.append(TabUsuarioSetor.FLD_CODIUSUA);
			selecao.append(" = ");
			selecao.append(Login.LOGIN_USUARIO_CODI);
		}

		//Define o filtro caso a pesquisa não seja por código e nem descrição ao mesmo tempo ( Parâmetros ruim ).
		String[] argumentosWhere = null;
		// tipoTela 2 and -1 skip the text filter; 0 matches on the code and any other value on the
		// description. With tipoPesquisa 0 and CAMPO "12" the pattern is "12%", otherwise it is
		// "%12%".
		if (tipoTela != 2 && tipoTela != -1) {
			selecao.append(" AND ").append(tipoTela == 0 ? colunas[0] : colunas[1]).append(" LIKE ? ");
			argumentosWhere = new String[]{tipoPesquisa == 0 ? parametros.get().get( R.integer.CAMPO ) + "%" // Apenas “inicia com”
			                                                 : "%" + parametros.get().get( R.integer.CAMPO ) + "%"};
		}

		Cursor cursor = sql.query(tabelas.toString(), colunas,
				selecao.toString(), argumentosWhere, null, null, coluna);

		// configuraLista turns the code and description columns of each row into one map per
		// point.
		return configuraLista(cursor);
	}

	public String getDescricao(String codigo) {

		String descricao = super.getDescricao(TBL_PONTO, new String[]{FLD_CODIGO}, FLD_DESCRICAO, new String[]{codigo});

		return descricao;

	}

	@Override
	public String getDescricao(ParametrosPesquisa dados) {

		Object objeto = dados.getInfo(R.integer.CAMPO);

		if (objeto != null) {
			return getDescricao((String) objeto);
		}

		return "";
	}

	/**
	 * Returns the sector of the first point with this code, or "0" when the code is null or no row
	 * matches.
	 */
	public String getSetor(String codigo){

		if( codigo == null ){
			return "0";
		}

		Cursor query = null;

		try{

			query = sql.query(TBL_PONTO,
					null,
					FLD_CODIGO + " = ?",
					new String[] { codigo },
					null,
					null,
					null);
			if(query.moveToFirst()){
				return query.getString(query.getColumnIndex(FLD_SETOR));
			}else{
				return "0";
			}

		} finally {

			// The cursor is closed on every path, including after the early returns inside the
			// try.
			if(query != null && !query.isClosed()){
				query.close();
				query = null;
			}
		}

	}
}
