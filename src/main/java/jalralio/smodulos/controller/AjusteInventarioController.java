package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.AjusteInventario;

/** Stock adjustments; the caller writes them through getEntityManager(). */
public class AjusteInventarioController extends Controlador<AjusteInventario> {

    public AjusteInventarioController() {
        super(AjusteInventario.class);
    }
}
