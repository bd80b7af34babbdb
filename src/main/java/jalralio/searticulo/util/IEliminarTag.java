package jalralio.searticulo.util;

import jalralio.smodulos.jpa.Tag;

/**
 * Callback run when a chip's right icon is clicked.
 */
public interface IEliminarTag {
    void eliminarTag(Tag t);
}
