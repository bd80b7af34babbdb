package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Imagen;

/** Writes the images of an article. */
public class ImagenController extends Controlador<Imagen> {

    public ImagenController() {
        super(Imagen.class);
    }
}
