package jalralio.searticulo.util;

import jalralio.smodulos.jpa.Tag;

/**
 * Callback for chips that search by tag and mark the selected tag.
 */
public interface IBuscarTag {
    void buscarTag(Tag t);
    boolean isSelected(Tag t);
}
