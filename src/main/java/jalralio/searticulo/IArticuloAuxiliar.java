package jalralio.searticulo;

import jalralio.smodulos.ArticuloAuxiliar;

/**
 * Callback that receives the article chosen in a picker.
 */
public interface IArticuloAuxiliar {
    void setArticuloAuxiliar(ArticuloAuxiliar a);
}
