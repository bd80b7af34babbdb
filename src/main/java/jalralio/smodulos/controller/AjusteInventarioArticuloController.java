package jalralio.smodulos.controller;

import java.math.BigDecimal;
import javax.persistence.EntityManager;
import jalralio.smodulos.jpa.AjusteInventarioArticulo;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Historial;

/** The articles of a stock adjustment. */
public class AjusteInventarioArticuloController extends Controlador<AjusteInventarioArticulo> {

    public AjusteInventarioArticuloController() {
        super(AjusteInventarioArticulo.class);
    }

    /**
     * Writes the article's new stock inside the caller's transaction. {@code historial} is the
     * movement of the adjustment (already recorded by createHistorial) that this write belongs to.
     */
    public void updateExistencia(Integer artId, BigDecimal existencia, Historial historial, EntityManager em) {
        em.find(Articulo.class, artId).setExistencia(existencia);
    }
}
