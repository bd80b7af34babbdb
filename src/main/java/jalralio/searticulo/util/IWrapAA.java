package jalralio.searticulo.util;

import jalralio.smodulos.ArticuloAuxiliar;

/**
 * Getter and setter for an ArticuloAuxiliar held by the implementor.
 */
public interface IWrapAA {
    ArticuloAuxiliar getArticuloAuxiliarW();
    void setArticuloAuxiliarW(ArticuloAuxiliar aa);
}
