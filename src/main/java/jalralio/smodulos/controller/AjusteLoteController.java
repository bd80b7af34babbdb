package jalralio.smodulos.controller;

import javax.persistence.EntityManager;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.AjusteLote;

/** Adjustments of a lot's stock. */
public class AjusteLoteController extends Controlador<AjusteLote> {

    public AjusteLoteController() {
        super(AjusteLote.class);
    }

    /** Saves the adjustment inside the caller's transaction and records it in the history. */
    public void crearConHis(AjusteLote ajuste, EntityManager em) {
        em.persist(ajuste);
        em.flush();
        HistorialAuxiliar.historialController.createHistorial(HistorialController.CREAR,
                AjusteLote.class.getSimpleName(), ajuste.getAloId(), em);
    }
}
