/*
 * Keeps a local SQLite table of sub-aggregates, each keyed by parent control, type, system,
 * location and number, and serves lookups on it. atualizaTabela replaces every row of the current
 * origin with the JSON list returned by the server, inside one transaction. pesquisa builds a
 * filtered and optionally joined query, and configuraLista turns its cursor into display maps.
 * getSubAgregado fetches a single row by its key; consistencia, getDescricao and
 * getDescricaoCustomizada build on it or on the parent's description lookup. setOrigem and
 * setTipoSubcomponente hold state that must be set before the update and validation calls that
 * read it.
 */
package br.com.selsaren.AG.table;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import br.com.selsaren.AG.R;
import br.com.selsaren.AG.database.DBSqlDDL_AG;
import br.com.selsaren.AG.model.SubAgregado;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabSubAgregado extends Tabela 
{

	// DADOS ESPECIFICOS DA CLASSE
	//
	// ORIGEM
	public static final int C_ORIGEM_ESTOQUE	= 0;
	public static final int C_ORIGEM_AGREGADO	= 1;
	// TIPO SUBCOMPONENTE
	public static final int C_SUB_AGREGADO_IN_AGREGADO	= 0;
	public static final int C_SUB_AGREGADO_IN_ESTOQUE	= 1;
	
	/**
	 * Table and column names are shared by the DDL scripts, the constructor's column list and
	 * every query below, so a rename here changes all of them together.
	 */
	public static String TBL_SUB_AGREGADO		= "SUB_AGREGADO";
	public static String FLD_AGRECTRL_PAI		= "AGRECTRL_PAI";
	public static String FLD_SUBAGRECTRL		= "SUBAGRECTRL";
	public static String FLD_SUBAGRETIPO		= "SUBAGRETIPO";
	public static String FLD_SUBAGRESIST		= "SUBAGRESIST";
	public static String FLD_SUBAGRELOCA		= "SUBAGRELOCA";
	public static String FLD_SUBAGRENUME		= "SUBAGRENUME";
	public static String FLD_CODIMODE			= "CODIMODE";
	public static String FLD_CODIFABR			= "CODIFABR";
	public static String FLD_CODIPOMA			= "CODIPOMA";
	public static String FLD_CODISEOF			= "CODISEOF";
	public static String FLD_CODIALMO			= "CODIALMO";
	public static String FLD_ORIGEM				= "ORIGEM";
	public static String FLD_NUMESERIE			= "NUMESERIE";
	

	/**
	 * SQLite accepts the sized types such as INTEGER(10) and VARCHAR(20) but does not enforce the
	 * sizes. CODIALMO is declared as text, unlike the other code columns.
	 */
	public static String SCRIPT_SUB_AGREGADO = "CREATE TABLE " + TBL_SUB_AGREGADO + " ( "	+
												 FLD_AGRECTRL_PAI	+ " INTEGER(10), "	+
												 FLD_SUBAGRECTRL	+ " INTEGER(10), "	+
												 FLD_SUBAGRETIPO	+ " INTEGER(2),  "	+
												 FLD_SUBAGRESIST	+ " INTEGER(5),  "	+
												 FLD_SUBAGRELOCA	+ " INTEGER(5),  "	+
												 FLD_SUBAGRENUME	+ " VARCHAR(20), "	+
												 FLD_CODIMODE		+ " INTEGER(5),  "	+
												 FLD_CODIFABR		+ " INTEGER(5),  "	+
												 FLD_CODIPOMA		+ " INTEGER(5),  "	+
												 FLD_CODISEOF		+ " INTEGER(5),  "	+
												 FLD_CODIALMO		+ " VARCHAR(5),  "	+
												 FLD_ORIGEM			+ " INTEGER(1),  " 	+
												 FLD_NUMESERIE		+ " VARCHAR(20)   ) ";
	
	/**
	 * Composite index led by SUBAGRECTRL, then type, system, location and number. It only helps
	 * queries that filter on SUBAGRECTRL first.
	 */
	public static String SCRIPT_SUBAGREGADO_INDEX_AGRE = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_SUB_AGREGADO + "_AGRE ON " + TBL_SUB_AGREGADO + " ( " + 
												 FLD_SUBAGRECTRL  	+ " ASC, " 	+
												 FLD_SUBAGRETIPO 	+ " ASC, " 	+
												 FLD_SUBAGRESIST	+ " ASC, " 	+
												 FLD_SUBAGRELOCA	+ " ASC, " 	+
												 FLD_SUBAGRENUME	+ " ASC)";
	
	/**
	 * Single-column index on the parent control, which getSubAgregado and pesquisa always filter
	 * on.
	 */
	public static String SCRIPT_SUBAGREGADO_INDEX_CTRL_PAI = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_SUB_AGREGADO + "_CTRL_PAI ON " + TBL_SUB_AGREGADO + " ( " + 
			 									 FLD_AGRECTRL_PAI + " ASC)";
	
	public static String SCRIPT_SUBAGREGADO_INDEX_CTRL = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_SUB_AGREGADO + "_CTRL ON " + TBL_SUB_AGREGADO + " ( " + 
			 									 FLD_SUBAGRECTRL + " ASC)";
	
	/**
	 * Index on ORIGEM, which the bulk delete in atualizaTabela filters on.
	 */
	public static String SCRIPT_SUBAGREGADO_INDEX_ORIGEM = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_SUB_AGREGADO + "_ORIGEM ON " + TBL_SUB_AGREGADO + " ( " + 
			 									 FLD_ORIGEM + " ASC)";
	
	/**
	 * Defaults to 0 (C_SUB_AGREGADO_IN_AGREGADO) until setTipoSubcomponente is called. It only
	 * changes the error wording in consistencia.
	 */
	private int tipoSubcomponente;	// DIZ SE SE PERMITE SUB AGREGADO DO ESTOQUE OU DO AGREGADO
	/**
	 * Defaults to 0 (C_ORIGEM_ESTOQUE) when setOrigem is never called. It decides which rows
	 * atualizaTabela deletes and what ORIGEM value new rows get.
	 */
	private int	origem;
	
	public TabSubAgregado() 
	{
		// The column order here is the order atualizaTabela fills its value array in. Adding or
		// moving a column means changing both places together.
		super( new DBSqlDDL_AG(), TBL_SUB_AGREGADO, 
				new String[] { FLD_AGRECTRL_PAI, FLD_SUBAGRECTRL, FLD_SUBAGRETIPO, FLD_SUBAGRESIST, FLD_SUBAGRELOCA, 
				FLD_SUBAGRENUME, FLD_CODIMODE, FLD_CODIFABR, FLD_CODIPOMA, FLD_CODISEOF, FLD_CODIALMO, FLD_ORIGEM, 
				FLD_NUMESERIE } );
		
	}
	
	public void setTipoSubcomponente( int tipoSubcomponente ) 
	{
		this.tipoSubcomponente = tipoSubcomponente;
	}
	
	/** ***************************************************************************************************************
	 * 
	 * Define a origem do sub-agregado a ser atualizado
	 * 
	 * @param origem			-> Origem do sub-agregado
	 * 
	 *****************************************************************************************************************/
	public void setOrigem( int origem ) 
	{
		this.origem = origem;
	}
	
	/***********************************************************************************************************
	 * Atualiza a tabela de Sub-Agregados de acordo com a lista retornada do Servidor; 
	 * 
	 * Parametros: 
	 * Context context 	 - Contexto para tratamento de Idioma;
	 * String retornoWeb - Pacote JSON de retorno;
	 * 
	 * Retorno: void  
	 * 
	 **********************************************************************************************************/
	@Override
	public void atualizaTabela( Context context, String retornoWeb ) throws Exception 
	{

		try 
		{

			// The delete and all inserts share one transaction. commitTransaction is reached only
			// when the data is empty or every insert succeeds. endTransaction in the finally block
			// runs on every path.
			conexao.startTransaction();
			// AO ATUALIZAR TABELA TOTAL
			// DELETA OS SUB-AGREGADOS DA ORIGEM ATUAL
			sql.delete( tabela, FLD_ORIGEM + " = ?", new String[] { String.valueOf( origem ) } );
			
			// A null, empty or '#'-prefixed reply is treated as "no data". The delete above is
			// still committed, so the origin is left with no rows rather than its old ones.
			if ( retornoWeb == null || retornoWeb.isEmpty() || ( '#' == retornoWeb.charAt( 0 ) ) == true )
			{
				// INDICA QUE NÃO HOUVE DADOS, LOGO FINALIZA TRANSAÇÃO E RETORNA 
				conexao.commitTransaction(); 
				return;
			}

			// Pretty printing has no effect on parsing. The TypeToken lets Gson build a typed
			// ArrayList of SubAgregado from the JSON array.
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			TypeToken<?> typeToken = new TypeToken<ArrayList<SubAgregado>>(){};
			
			List<SubAgregado> lista = gson.fromJson( retornoWeb, typeToken.getType() );

			// Gson may return null for some inputs; a null or empty list commits only the earlier
			// delete.
			if ( lista != null && !lista.isEmpty()  ) 
			{

				for (SubAgregado ele : lista) 
				{
					
					// Null elements in the JSON array are skipped silently instead of failing the
					// whole update.
					if ( ele != null )
					{ 
						// Values follow the constructor's column order. ORIGEM comes from this
						// object's origem field, not from the JSON, so every inserted row belongs
						// to the origin that was just cleared.
						String[] arrayValues = new String[] {
								ele.getAgreCtrl(),
								ele.getCtrl(),
								ele.getTipo(),
								ele.getSist(),
								ele.getLoca(),
								ele.getNume(),
								ele.getMode(),
								ele.getFabr(),
								ele.getPoma(),
								ele.getSeof(),
								ele.getAlmo(),
								String.valueOf( origem ),
								ele.getSerie()
						};
						
						// An insert result of -1 is treated as failure. It is thrown here and then
						// rewrapped by the catch below, so the final message carries both G_E027
						// and G_E015.
						if ( sql.insert( tabela, getContent( arrayValues ) ) == -1 )  
						{
							throw new Exception( context.getString( R.string.G_E015 ) + " [" + tabela  + "]" );
						}
					}
				}
				
			}

			conexao.commitTransaction();
			
		} 
		catch (Exception ex) 
		{
			// Every failure, including JSON parse errors, is rethrown as one Exception naming the
			// table. When the cause has no message, the G_DESCONHECIDO text is appended without a
			// separator.
			throw new Exception( context.getString( R.string.G_E027 ) + "( " + tabela +" )" + 
			                     ( ( ex.getMessage() != null ) ? " - " + ex.getMessage() : context.getString( R.string.G_DESCONHECIDO ) ) );
		}
		finally
		{
			conexao.endTransaction();
		}

	}
	
	@Override
	public boolean consistencia( Context context, String[] pesquisa ) throws Exception
	{
		// A null key array is rejected with an exception. An array shorter than five elements
		// fails at the index reads below with ArrayIndexOutOfBoundsException.
		if ( pesquisa == null ) 
		{
			throw new Exception( context.getString( R.string.G_E004 ) + ", " + context.getString( R.string.G_C016 ) );
		}

		// Expected layout: [0] parent control, [1] type, [2] system, [3] location, [4]
		// sub-aggregate number. A null type is replaced by the configured default.
		String agreCtrl	= pesquisa[0];
		String tipo 	= pesquisa[1];
		String sis 		= pesquisa[2];
		String loca 	= pesquisa[3];
		String nume 	= pesquisa[4];
		
		if ( tipo == null ) 
		{
			tipo = ParametrosAG.getInstance().getTipoSubComponenteDefaul();	
		}
		
		SubAgregado sub = getSubAgregado( agreCtrl, tipo, sis, loca, nume );
		// A row found without a control number counts as not found. The method either returns true
		// or throws; it never returns false.
		if ( sub == null || sub.getCtrl() == null )
		{
			// The key summary replaces each null or blank part with "-". For example, control
			// "10", type "2", system null, location " " and number "A1" give "Crtl: 10 | Tipo: 2 |
			// Sis.: - | Loc.: - | Num.: A1".
			String pesq = "Crtl: " + ( ( agreCtrl == null || agreCtrl.trim().isEmpty() ) ? "-" : agreCtrl );
			pesq += " | Tipo: " + ( ( tipo == null || tipo.trim().isEmpty() ) ? "-" : tipo );
			pesq += " | Sis.: " + ( ( sis == null || sis.trim().isEmpty() ) ? "-" : sis );
			pesq += " | Loc.: " + ( ( loca == null || loca.trim().isEmpty() ) ? "-" : loca );
			pesq += " | Num.: " + ( ( nume == null || nume.trim().isEmpty() ) ? "-" : nume );
			
			// The message template's @TIPO@ becomes the RETIRADO text when tipoSubcomponente is 0,
			// otherwise the COLOCADO text. @CHAVE@ becomes the key summary.
			String tipoSubAg = ( tipoSubcomponente == C_SUB_AGREGADO_IN_AGREGADO ) ? context.getString( R.string.RETIRADO ) : context.getString( R.string.COLOCADO );
			throw new Exception( context.getString( R.string.ERRO_SUB_AGREGADO_NAO_LOCALIZADO ).replace( "@TIPO@", tipoSubAg ).replace( "@CHAVE@", pesq ) ); 
		}

		return true;
	}
	
	
	/** ***************************************************************************************************************
	 * 
	 * Método básico para pesquisa.
	 * 
	 * @param tipoPesquisa					-> Valor contendo o tipo de pesquisa que deve ser utilizada
	 * @param criterioBusca					-> Critério
	 * @param criterioOrdenacao				-> Critério para ordenação dos dados
	 * @param parametrosPesquisa			-> Contendo os parâmetros para a pesquisa
	 * 
	 * @return List<HashMap<String,String>>	-> Retorno da pesquisa
	 * 
	 * @throws Exception					-> Exception
	 * 
	 *****************************************************************************************************************/
	@Override
	public List<HashMap<String, String>> pesquisa( int tipoPesquisa, int criterioBusca, int criterioOrdenacao, ParametrosPesquisa parametrosPesquisa ) throws Exception 
	{
		// The four filter values stay null when no parameters are given. Only the type then gets a
		// default, so a missing parent control returns null below.
		String agreCtrl = null;
		String tipo 	= null;
		String sis 		= null;
		String loca 	= null;
		
		if ( parametrosPesquisa != null )
		{		
			agreCtrl = parametrosPesquisa.getInfo( R.integer.AGREGADO_N_CONTROLE );
			tipo 	 = parametrosPesquisa.getInfo( R.integer.TIPO_COMPONENTE ); 
			sis 	 = parametrosPesquisa.getInfo( R.integer.SISTEMA ); 
			loca 	 = parametrosPesquisa.getInfo( R.integer.LOCAL ); 
			
		}

		if ( tipo == null )
		{
			tipo = ParametrosAG.getInstance().getTipoSubComponenteDefaul();
		}
		
		// Returns null instead of an empty list when there is no parent control, when the type is
		// null or "0", or when SISTEMA or LOCAL is present as a key but holds an empty value. An
		// absent key, by contrast, simply drops that filter.
		if ( agreCtrl == null || tipo == null || tipo.equalsIgnoreCase( "0" ) 
				|| ( parametrosPesquisa.get().containsKey( R.integer.SISTEMA ) && TextUtils.isEmpty( sis ) )
				|| ( parametrosPesquisa.get().containsKey( R.integer.LOCAL ) && TextUtils.isEmpty( loca ) ) )
		{
			return null;	
		}
		
		StringBuilder bufferQuery 		= null;
		
		String 	tabelas 				= null;
		String[] campos 				= null;
		String	ordemBusca				= null;

		//--------------------------------------------------------------//
		// Montagem da query de busca conforme o tipo de pesquisa        //
		//--------------------------------------------------------------//		
		bufferQuery = new StringBuilder( "A." + FLD_AGRECTRL_PAI + " IS NOT NULL " );
		
		String colunaCampo = "D.DESCRICAO";
		
	    switch( tipoPesquisa )
	    {

	    	// Any search type other than 3 and 4, including 0, 1 and 2, reads the sub-aggregate
	    	// table alone, with no joined description.
	    	default:	    		
			{
				tabelas 		= TBL_SUB_AGREGADO + " A";
				campos 			= new String[] { 
						"A." + FLD_SUBAGRENUME,
						"A." + FLD_SUBAGRECTRL,
						"A." + FLD_CODIMODE,
						"A." + FLD_CODIFABR,
						"A." + FLD_NUMESERIE,
						"A." + FLD_SUBAGRESIST,
						"A." + FLD_SUBAGRELOCA };
				ordemBusca		= FLD_SUBAGRENUME;	
				break;
			}
			
			// Type 3 joins the model table as alias D on CODIMODE and adds its description as an
			// extra column. criterioOrdenacao 0 orders by number; any other value orders by the
			// model description.
			case 3:	   
			{
				tabelas 		= TBL_SUB_AGREGADO + " A, MODELO_SUB_AGREGADO D";
				campos 			= new String[] { 
						"A." + FLD_SUBAGRENUME,
						"A." + FLD_SUBAGRECTRL,
						"A." + FLD_CODIMODE,
						"A." + FLD_CODIFABR,
						"A." + FLD_NUMESERIE,
						"A." + FLD_SUBAGRESIST,
						"A." + FLD_SUBAGRELOCA,colunaCampo };
				ordemBusca		= ( criterioOrdenacao == 0 ) ? "A." + FLD_SUBAGRENUME : "D.DESCRICAO";
				
				// The base string ends with a space, so this fragment needs no leading one; the
				// fragments appended after it each bring their own.
				bufferQuery.append( "AND A." + FLD_CODIMODE + " = D.CODIGO" );
				break;
			}
			
			// Type 4 does the same join against the manufacturer table, matching CODIFABR to
			// CODIFAAG.
			case 4:	   
			{
				tabelas 		= TBL_SUB_AGREGADO + " A, FABRICANTE_AGREGADO D";
				campos 			= new String[] { 
						"A." + FLD_SUBAGRENUME,
						"A." + FLD_SUBAGRECTRL,
						"A." + FLD_CODIMODE,
						"A." + FLD_CODIFABR,
						"A." + FLD_NUMESERIE,
						"A." + FLD_SUBAGRESIST,
						"A." + FLD_SUBAGRELOCA,colunaCampo };
				ordemBusca		= ( criterioOrdenacao == 0 ) ? "A." + FLD_SUBAGRENUME : "D.DESCRICAO";
				
				bufferQuery.append( "AND A." + FLD_CODIFABR + " = D.CODIFAAG" );
				break;
			}
    	}	  
	    
		ArrayList<String> listaPesquisa = new ArrayList<String>();
		
		// Bind values are added in the same order as their placeholders: parent control, type,
		// then system and location only when non-empty.
		bufferQuery.append( " AND A." + FLD_AGRECTRL_PAI + " = ? AND A." );
		listaPesquisa.add( agreCtrl );
		
		bufferQuery.append( FLD_SUBAGRETIPO + " = ?" );
		listaPesquisa.add( tipo );
		
		if ( !TextUtils.isEmpty( sis ) )
		{	
			bufferQuery.append( " AND A." + FLD_SUBAGRESIST + " = ?" );
			listaPesquisa.add( sis );
		}
		
		if ( !TextUtils.isEmpty( loca ) )
		{	
			bufferQuery.append( " AND A." + FLD_SUBAGRELOCA + " = ?" );
			listaPesquisa.add( loca );
		}
		
		// Type 2 skips the text filter entirely. Every other type filters one column with LIKE
		// against the CAMPO parameter.
		if ( tipoPesquisa != 2 )
		{
		    //-----------------------------------------------------//
			// Define o campo em que pesquisara o conteudo         //
			//-----------------------------------------------------//
			colunaCampo = FLD_SUBAGRECTRL;
		    switch( tipoPesquisa )
			{
				case 0:
				case 1:		// Sub-Agregado	
				{
					colunaCampo = FLD_SUBAGRENUME;
					break;
				}
				
		    	case 3:		// Modelo
		    	case 4:		// Fabricante
	    		{
					colunaCampo = "D.DESCRICAO";
					break;
	    		}
				
			}// SWITCH (CAMPO PESQUISA)
		    // criterioBusca 0 is a prefix match, anything else a substring match. With CAMPO "12"
		    // the bound value is "12%" or "%12%" respectively. This line reads parametrosPesquisa
		    // without a null check.
		    listaPesquisa.add( criterioBusca == 0 ? ( (String ) parametrosPesquisa.get().get( R.integer.CAMPO ) + "%" ) : ( "%" + ( (String ) parametrosPesquisa.get().get( R.integer.CAMPO ) ) + "%" ) );
			bufferQuery.append( " AND " + colunaCampo + " LIKE ?" );
		}
		
		// The query cursor is handed to configuraLista, which closes it.
		return configuraLista( tipoPesquisa, sql.query( tabelas, campos, bufferQuery.toString(), listaPesquisa.toArray( new String[0] ), null, null, ordemBusca ) );
	}
	

	/** ***************************************************************************************************************
	 * 
	 * Este método configura a lista para ser exibida em forma de HashMap, dependendo do tipo de pesquisa.
	 * 
	 * @param tipoPesquisa					-> Valor contendo o tipo de pesquisa que deve ser utilizada
	 * @param cursor						-> Resultado da pesquisa.
	 * 
	 * @return List<HashMap<String,String>>	-> Retorno da pesquisa
	 * 
	 *****************************************************************************************************************/
	public List<HashMap<String, String>> configuraLista( int tipoPesquisa, Cursor cursor )
  	{
		// These defaults are overwritten on every row, so they only matter for readability.
		String				descModelo		= "-";
		String				descFabricante	= "-";
		String				descricao		= "-";
		String				codigo			= "";
		
		HashMap<String, String> 		map 		= null;

		List<HashMap<String, String>> 	listaDados 	= new ArrayList<HashMap<String, String>>();
		
		//------------------------------------------------------------------------------//
		// Verifica se o cursor é nulo                                                  //
		//------------------------------------------------------------------------------//
    	if ( cursor == null )
    	{
    		// A null cursor gives null rather than an empty list. Callers of pesquisa therefore
    		// see null both for rejected filters and for a missing cursor.
    		return null;
    	}
    	
		// The lookup tables are created once and reused for every row. TabSistema and TabLocal, by
		// contrast, are created anew on each row below.
		TabFabricanteAgregado tabFabrAgre	= new TabFabricanteAgregado();			// Tabela de Fabricante de Agregado
		TabModeloSubAgregado  tabModeloSubAg= new TabModeloSubAgregado();
		
		try
		{
			if( cursor.moveToFirst() )
	    	{
	    		do
		    	{		    		
		    	 	map = new HashMap<String, String>();
		    		
		    	    // For type 3 the model text comes from the joined column; otherwise it is
		    	    // looked up by CODIMODE, and a null result shows as "-".
		    	    if ( tipoPesquisa == 3 )
		    		{
		    			// MODELO
		    			descModelo = cursor.getString( cursor.getColumnIndex( "D.DESCRICAO" ) );
		    		}
		    		else
		    		{
		    			codigo = cursor.getString( cursor.getColumnIndex( FLD_CODIMODE ) );
		    			descModelo = tabModeloSubAg.getDescricao( codigo );
		    			if ( descModelo == null )
		    			{
		    				descModelo = "-";	    				
		    			}
		    		}
		    	    
					// Manufacturer handling mirrors the model handling: the joined column for type
					// 4, otherwise a lookup by CODIFABR.
					if ( tipoPesquisa == 4 )
					{
						// FABRICANTE
						descFabricante = cursor.getString( cursor.getColumnIndex( "D.DESCRICAO" ) );
    					}
    				else
    				{
    					codigo = cursor.getString( cursor.getColumnIndex( FLD_CODIFABR ) );
    					descFabricante = tabFabrAgre.getDescricao( codigo );
    					if ( descFabricante == null )
        				{
        					descFabricante = "-";	
        					}
    				}
					String sis	= cursor.getString( cursor.getColumnIndex( FLD_SUBAGRESIST ) );
					String loca	= cursor.getString( cursor.getColumnIndex( FLD_SUBAGRELOCA ) );
					
		    		// Builds a multi-line label from number, model, manufacturer, control, serial,
		    		// and system and location each paired with its description. For example,
		    		// system "5" shows as "Sistema: 5 - " followed by the description TabSistema
		    		// returns for "5".
		    		descricao = "Subcomp.: " 		+ cursor.getString( cursor.getColumnIndex( FLD_SUBAGRENUME ) ) +
		    				 		"\nMod.: " 		+ descModelo + 
		    				 		"\nFab.: " 		+ descFabricante + 
		    				 		"\nNº Controle: "	+ cursor.getString( cursor.getColumnIndex( FLD_SUBAGRECTRL ) ) + 
		    				 		"\nNº Série: "	+ cursor.getString( cursor.getColumnIndex( FLD_NUMESERIE ) ) + 
		    				 		"\nSistema: "	+ sis + 
		    				 		" - "			+ new TabSistema().getDescricao( sis ) + 
		    				 		"\nLocal: "		+ loca +
		    				 		" - "			+ new TabLocal().getDescricao( loca );
		    		
		    		// Column 0 is A.SUBAGRENUME in every column list pesquisa builds, so CODIGO
		    		// holds the sub-aggregate number.
		    		map.put( "CODIGO", cursor.getString( 0 ) );
		    		map.put( "DESCRICAO_SPANNABLE", descricao );
		    		
		    		listaDados.add( map );
		    		
		    	}while( cursor.moveToNext() );	    	
	    	}
	    				
		}
    	catch ( Exception ex ) 
    	{
			// Any error while reading rows discards the rows already collected and returns null.
			// The finally block still closes the cursor.
			return null;
		}
    	finally
    	{
    		if ( ( cursor != null ) && !( cursor.isClosed() ) ) 
    		{
    			cursor.close();
    		}    							
    	}
		
		return listaDados;
  	}
	
	
	/** ***************************************************************************************************************
	 * 
	 * Pesquisa sub agregado a partir dos parametros da chave
	 * 
	 * @param component 		-> Controle Agregado Aeronave Pai
	 * @param subComponent 		-> Tipo do subcomponente
	 * @param system 			-> Sistema
	 * @param local 			-> Local
	 * @param description 		-> Numero Sub Agregado
	 * 
	 * @return subAgregado 		-> Subagregado encontrado
	 * 
	 *****************************************************************************************************************/
	public SubAgregado getSubAgregado( String component, String subComponent, String system, String local, String description ) 
	{
		Cursor cursor = null;
		
		SubAgregado subAgregado = null;
		
		String[]  campos  	 		= null;
		String	  orderBy	 		= null;

		StringBuilder 	query 		= null;
		ArrayList<String> params 	= null;
		
		
		// A null number returns null without querying. The other key parts may be null or empty:
		// type gets its default, and system and location are simply left out of the filter.
		if ( description == null ) 
		{
			return subAgregado;
		}
		
		if ( subComponent == null )
		{
			subComponent = ParametrosAG.getInstance().getTipoSubComponenteDefaul();
		}
		
		query = new StringBuilder();
		params = new ArrayList<>();
		try 
		{

			// Parent control and type are always bound, even when the parent is null. System and
			// location are added only when non-empty, and the number always comes last.
			query.append( FLD_AGRECTRL_PAI ).append( " = ? AND " );
			params.add( component );
			
			query.append( FLD_SUBAGRETIPO ).append( " = ? " );
			params.add( subComponent );
			
			if ( !TextUtils.isEmpty( system ) )
			{
				query.append( "AND " ).append( FLD_SUBAGRESIST ).append( " = ? " );
				params.add( system );
			}
			
			if ( !TextUtils.isEmpty( local ) )
			{
				query.append( "AND " ).append( FLD_SUBAGRELOCA ).append( " = ? " );
				params.add( local );
			}
			
			query.append( "AND " ).append( FLD_SUBAGRENUME ).append( " = ? " );
			params.add( description );
			
			
			// campos and orderBy stay null, so no column list or ordering is given. The reads
			// below expect every table column in the cursor.
			cursor = sql.query( TBL_SUB_AGREGADO, campos, query.toString(), params.toArray( new String[0] ), null, null, orderBy );
	

			
			// Only the first matching row is used. When system or location are omitted, several
			// rows may match and the one returned depends on the database's row order.
			if ( ( cursor != null ) && ( cursor.moveToFirst() ) ) 
			{
				subAgregado = new SubAgregado();
				
				subAgregado.setAgreCtrl( cursor.getString( cursor.getColumnIndex( FLD_AGRECTRL_PAI ) ) );
				subAgregado.setCtrl( cursor.getString( cursor.getColumnIndex( FLD_SUBAGRECTRL ) ) );
				subAgregado.setTipo( cursor.getString( cursor.getColumnIndex( FLD_SUBAGRETIPO ) ) );
				subAgregado.setSist( cursor.getString( cursor.getColumnIndex( FLD_SUBAGRESIST ) ) );
				subAgregado.setLoca( cursor.getString( cursor.getColumnIndex( FLD_SUBAGRELOCA ) ) );
				subAgregado.setNume( cursor.getString( cursor.getColumnIndex( FLD_SUBAGRENUME ) ) );
				subAgregado.setMode( cursor.getString( cursor.getColumnIndex( FLD_CODIMODE ) ) );
				subAgregado.setFabr( cursor.getString( cursor.getColumnIndex( FLD_CODIFABR ) ) );
				subAgregado.setPoma( cursor.getString( cursor.getColumnIndex( FLD_CODIPOMA ) ) );
				subAgregado.setSeof( cursor.getString( cursor.getColumnIndex( FLD_CODISEOF ) ) );
				subAgregado.setAlmo( cursor.getString( cursor.getColumnIndex( FLD_CODIALMO ) ) );
				subAgregado.setSerie( cursor.getString( cursor.getColumnIndex( FLD_NUMESERIE ) ) );

			}
			
		}
		finally
		{
			// The cursor is closed on every path, including when building the object throws.
			if ( cursor != null && !cursor.isClosed() ) 
			{
				cursor.close();
			}
		}

		return subAgregado;
	}
	
	
	/** ***************************************************************************************************************
	 * 
	 * Este método busca a descrição de uma pesquisa de acordo com o critério informado.
	 * 
	 * @param parametrosPesquisa		-> Parâmetros essenciais para a composição da string de pesquisa que gerará a descrição
	 *  
	 * @return String					-> String composta que pode ser exibida na tela referente ao registro
	 * 
	 *****************************************************************************************************************/
	@Override
	public String getDescricao( ParametrosPesquisa parametrosPesquisa )
	{
		// All five parameters are read; an empty result is returned unless each one is non-empty
		// after the type default is applied.
		String agregado 		= parametrosPesquisa.getInfo( R.integer.AGREGADO_N_CONTROLE );
		String tipoSubComponent = parametrosPesquisa.getInfo( R.integer.TIPO_COMPONENTE ); 
		String sistema 			= parametrosPesquisa.getInfo( R.integer.SISTEMA ); 
		String local 			= parametrosPesquisa.getInfo( R.integer.LOCAL );
		String campo 			= parametrosPesquisa.getInfo( R.integer.CAMPO );
		
       	if ( tipoSubComponent == null )
    	{
    		tipoSubComponent = ParametrosAG.getInstance().getTipoSubComponenteDefaul();
    	}
		
		// Unlike getDescricaoCustomizada, this overload also requires system and location. This
		// stops the broader matching the filter below would otherwise allow.
		if( ( agregado == null || agregado.isEmpty() ) || ( tipoSubComponent  == null || tipoSubComponent.isEmpty() ) || 
			( sistema == null || sistema.isEmpty() ) || ( local == null || local.isEmpty() ) || ( campo == null || campo.isEmpty() ) )
		{
			return "";
		}
		
		return getDescricao( agregado, tipoSubComponent, sistema, local, campo );
	}

	/** ***************************************************************************************************************
	 * 
	 * Informa descrição do sub agregado com base na chave passada.
	 * 
	 * @param agregado 			-> Codigo Agregado Pai
	 * @param tipoSubComponent 	-> Tipo de Subcomponente
	 * @param sistema 			-> Sistema
	 * @param local 			-> Local
	 * @param codigo 			-> Codigo Sub-Agregado 
	 * @return String			-> Descrição do sub agregado
	 *****************************************************************************************************************/
	public String getDescricao( String agregado, String tipoSubComponent, String sistema, String local, String codigo )
	{
		// Only non-empty values become filter columns. campos and valores grow together, so each
		// value stays paired with its column.
		ArrayList<String> campos = new ArrayList<>();
		ArrayList<String> valores = new ArrayList<>();

		if( !TextUtils.isEmpty( agregado ) )
		{
			campos.add( FLD_AGRECTRL_PAI );
			valores.add( agregado );
		}		
		
		if( !TextUtils.isEmpty( tipoSubComponent ))
		{
			campos.add( FLD_SUBAGRETIPO );
			valores.add( tipoSubComponent );
		}
		if( !TextUtils.isEmpty( sistema ) )
		{
			campos.add( FLD_SUBAGRESIST );
			valores.add( sistema );
		}
		if( !TextUtils.isEmpty( local ) )
		{
			campos.add( FLD_SUBAGRELOCA );
			valores.add( local );
		}
		if( !TextUtils.isEmpty( codigo ) )
		{
			campos.add( FLD_SUBAGRENUME );
			valores.add( codigo );
		}		
		
		String colunaOrdem = FLD_SUBAGRENUME;
				
		// The actual lookup and text come from Tabela.getDescricao, ordered by sub-aggregate
		// number.
		return super.getDescricao( TBL_SUB_AGREGADO, campos.toArray( new String[0] ), colunaOrdem, valores.toArray( new String[0] ) );
	}
	
	/** ***************************************************************************************************************
	 * 
	 * Descrições especificas do subagregado.
	 * 
	 * @param parametrosPesquisa -> Chave
	 * @return String[] -> Descriçoes especificas ao subagregado
	 * 
	 *****************************************************************************************************************/
	public String[] getDescricaoCustomizada( ParametrosPesquisa parametrosPesquisa )
	{
		String agregado 		= parametrosPesquisa.getInfo( R.integer.AGREGADO_N_CONTROLE );
		String tipoSubComponent = parametrosPesquisa.getInfo( R.integer.TIPO_COMPONENTE ); 
		String sistema 			= parametrosPesquisa.getInfo( R.integer.SISTEMA ); 
		String local 			= parametrosPesquisa.getInfo( R.integer.LOCAL );
		String campo 			= parametrosPesquisa.getInfo( R.integer.CAMPO );

		String[] resultado = null;

       	if ( tipoSubComponent == null )
    	{
    		tipoSubComponent = ParametrosAG.getInstance().getTipoSubComponenteDefaul();
    	}

		// Only parent, type and number are required; system and location may be empty, and
		// getSubAgregado then leaves them out of the filter. A missing required value returns
		// null, not the dash array.
		if( ( agregado == null || agregado.isEmpty() ) || ( tipoSubComponent  == null || tipoSubComponent.isEmpty() ) ||
			( campo == null || campo.isEmpty() ) )
		{
			return resultado;
		}		
		
		// The four slots are model, serial, system and location. They stay "-" when no row
		// matches, so callers can tell "not found" (dashes) from "invalid key" (null).
		resultado = new String[] { "-", "-", "-", "-" };
		SubAgregado subAgregado = getSubAgregado( agregado, tipoSubComponent, sistema, local, campo );
		
		if( subAgregado != null )
		{
			TabModeloSubAgregado tabModeloSubAgregado = new TabModeloSubAgregado();
			String codigoModelo = subAgregado.getMode();
			String descModelo = tabModeloSubAgregado.getDescricao( codigoModelo );
			// Each slot is prefixed with its label, and null values show as "-". System and
			// location also append their descriptions, for example "Local: 3 - " followed by what
			// TabLocal returns for "3".
			resultado[0] = "Mod.: " + ( ( descModelo == null ) ? "-" : descModelo );
			resultado[1] = "Nº Série: " +  ( ( subAgregado.getSerie() == null ) ? "-" : subAgregado.getSerie() );
			resultado[2] = "Sistema: " + ( ( subAgregado.getSist() == null ) ? "-" : subAgregado.getSist() + 
																					" - " + new TabSistema().getDescricao( subAgregado.getSist() ) );
			resultado[3] = "Local: " +  ( ( subAgregado.getLoca() == null ) ? "-" : subAgregado.getLoca() + 
																					" - " + new TabLocal().getDescricao( subAgregado.getLoca() ) );
		}
		
		return resultado;	
	}

}
