package br.com.selsaren.model;

/**
 * Linha de uma tabela de codigo e descricao recebida no sincronismo: {"codi": ..., "desc": ...}.
 */
public class TabelaCodiDesc
{
	private String codi;
	private String desc;

	public String getCodi()
	{
		return codi;
	}

	public String getDesc()
	{
		return desc;
	}
}
