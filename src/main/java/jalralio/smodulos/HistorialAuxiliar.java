package jalralio.smodulos;

import jalralio.smodulos.controller.HistorialController;

/** Shared access to the history of movements; it writes through the caller's EntityManager. */
public class HistorialAuxiliar {

    public static HistorialController historialController = new HistorialController();
}
