/*
 * Holds one configuration record as a plain mutable bean: twenty String fields, each with a getter
 * and setter that store or return the value unchanged. Nothing is parsed, validated or defaulted,
 * so ports, dates, times, flags and versions stay as text and callers convert them. The fields
 * form a main endpoint (host, porta, servico, utilizaCertificado) and an auxiliary one with the
 * Aux suffix, plus identification, control and limit values; setting one group never touches
 * another.
 */
package br.com.selsaren.database;

/**
 * Linha da configuracao do servidor (CONFIGURACAO_SERVIDOR): endereco do servidor principal e do
 * auxiliar, numero do coletor, IMEI e controles de gravacao e sincronismo.
 */
public class DadosConfiguracao
{
	private String tipo;
	/**
	 * Exposed through getIMEI and setIMEI, so any lookup of the property by accessor name must use
	 * that upper-case spelling.
	 */
	private String imei;
	private String coletor;
	private String utilizaCertificado;
	private String host;
	/**
	 * Kept as a String, so a caller that opens a connection must parse it and handle non-numeric
	 * or null text itself.
	 */
	private String porta;
	private String servico;
	/**
	 * The date and time of the grava control are two independent fields; setting one does not
	 * update the other.
	 */
	private String dataControleGrava;
	private String horaControleGrava;
	private String dataControleSincronismo;
	private String utilizaCertificadoAux;
	/**
	 * Only the auxiliary endpoint has a utilizaServico flag; the main endpoint has no matching
	 * field.
	 */
	private String utilizaServicoAux;
	private String hostAux;
	private String portaAux;
	private String servicoAux;
	private String hashId;
	private String dataLimiteUtilizacao;
	/**
	 * Versions are plain strings, so comparing them with equals or compareTo is textual, not
	 * numeric: "10" sorts before "9".
	 */
	private String versaoLimiteAcessoAtual;
	private String versaoLimiteAcessoTotal;
	private String versaoAppWS;

	/**
	 * Leaves every field null; a record is filled through the setters.
	 */
	public DadosConfiguracao()
	{
	}

	public String getTipo()
	{
		return tipo;
	}

	public void setTipo(String tipo)
	{
		this.tipo = tipo;
	}

	public String getIMEI()
	{
		return imei;
	}

	public void setIMEI(String imei)
	{
		this.imei = imei;
	}

	public String getColetor()
	{
		return coletor;
	}

	public void setColetor(String coletor)
	{
		this.coletor = coletor;
	}

	public String getUtilizaCertificado()
	{
		return utilizaCertificado;
	}

	public void setUtilizaCertificado(String utilizaCertificado)
	{
		this.utilizaCertificado = utilizaCertificado;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getPorta()
	{
		return porta;
	}

	public void setPorta(String porta)
	{
		this.porta = porta;
	}

	public String getServico()
	{
		return servico;
	}

	public void setServico(String servico)
	{
		this.servico = servico;
	}

	public String getDataControleGrava()
	{
		return dataControleGrava;
	}

	public void setDataControleGrava(String dataControleGrava)
	{
		this.dataControleGrava = dataControleGrava;
	}

	public String getHoraControleGrava()
	{
		return horaControleGrava;
	}

	public void setHoraControleGrava(String horaControleGrava)
	{
		this.horaControleGrava = horaControleGrava;
	}

	public String getDataControleSincronismo()
	{
		return dataControleSincronismo;
	}

	public void setDataControleSincronismo(String dataControleSincronismo)
	{
		this.dataControleSincronismo = dataControleSincronismo;
	}

	public String getUtilizaCertificadoAux()
	{
		return utilizaCertificadoAux;
	}

	public void setUtilizaCertificadoAux(String utilizaCertificadoAux)
	{
		this.utilizaCertificadoAux = utilizaCertificadoAux;
	}

	public String getUtilizaServicoAux()
	{
		return utilizaServicoAux;
	}

	public void setUtilizaServicoAux(String utilizaServicoAux)
	{
		this.utilizaServicoAux = utilizaServicoAux;
	}

	public String getHostAux()
	{
		return hostAux;
	}

	public void setHostAux(String hostAux)
	{
		this.hostAux = hostAux;
	}

	public String getPortaAux()
	{
		return portaAux;
	}

	public void setPortaAux(String portaAux)
	{
		this.portaAux = portaAux;
	}

	public String getServicoAux()
	{
		return servicoAux;
	}

	public void setServicoAux(String servicoAux)
	{
		this.servicoAux = servicoAux;
	}

	public String getHashId()
	{
		return hashId;
	}

	public void setHashId(String hashId)
	{
		this.hashId = hashId;
	}

	public String getDataLimiteUtilizacao()
	{
		return dataLimiteUtilizacao;
	}

	public void setDataLimiteUtilizacao(String dataLimiteUtilizacao)
	{
		this.dataLimiteUtilizacao = dataLimiteUtilizacao;
	}

	public String getVersaoLimiteAcessoAtual()
	{
		return versaoLimiteAcessoAtual;
	}

	public void setVersaoLimiteAcessoAtual(String versaoLimiteAcessoAtual)
	{
		this.versaoLimiteAcessoAtual = versaoLimiteAcessoAtual;
	}

	public String getVersaoLimiteAcessoTotal()
	{
		return versaoLimiteAcessoTotal;
	}

	public void setVersaoLimiteAcessoTotal(String versaoLimiteAcessoTotal)
	{
		this.versaoLimiteAcessoTotal = versaoLimiteAcessoTotal;
	}

	public String getVersaoAppWS()
	{
		return versaoAppWS;
	}

	public void setVersaoAppWS(String versaoAppWS)
	{
		this.versaoAppWS = versaoAppWS;
	}
}
