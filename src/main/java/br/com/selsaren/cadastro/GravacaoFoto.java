package br.com.selsaren.cadastro;

import br.com.selsaren.gui.camera.Foto;

import java.util.List;

/**
 * Retorno da tela de fotos (TelaFotoUtil.onActivityResultTelaFoto): recebe as fotos tiradas.
 */
public interface GravacaoFoto {

    void gravarFotos(Long idFoto, Long idMarcacao, List<Foto> fotos) throws Exception;
}
