package jalralio.searticulo.util;

import jalralio.searticulo.DImagen;

/**
 * Callbacks to return to the main panel, reach DImagen and close the dialog.
 */
public interface IRegresarPanel {
    void regresaPanelPrincipal();
    DImagen getdImg();
    void cerrarDialog(); 
}
