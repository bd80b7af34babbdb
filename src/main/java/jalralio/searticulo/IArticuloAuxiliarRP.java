package jalralio.searticulo;

import jalralio.smodulos.ArticuloAuxiliar;

/**
 * Callbacks of the article editors: the page to show again and the article that was saved
 * (hisMov 0 after adding, 1 after editing).
 */
public interface IArticuloAuxiliarRP {
    void setArticuloAuxiliarRP(ArticuloAuxiliar a, int hisMov);
    void setPaginaSeleccionada(int pag);
}
