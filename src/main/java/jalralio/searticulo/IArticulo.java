package jalralio.searticulo;

import jalralio.smodulos.jpa.Articulo;

/**
 * Callback that receives an article back from a dialog that worked on it.
 */
public interface IArticulo {
    void setArticulo(Articulo a);
}
