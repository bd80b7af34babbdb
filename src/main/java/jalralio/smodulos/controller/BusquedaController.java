package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Busqueda;

/** Reads the search settings (record 1). */
public class BusquedaController extends Controlador<Busqueda> {

    public BusquedaController() {
        super(Busqueda.class);
    }
}
