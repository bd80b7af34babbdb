package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.ServicioRpm;

/** Writes the RPS service data of an article. */
public class ServicioRpmController extends Controlador<ServicioRpm> {

    public ServicioRpmController() {
        super(ServicioRpm.class);
    }
}
