package jalralio.smodulos.controller;

import java.util.List;
import javax.persistence.EntityManager;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Lote;

/** The lots of lot-managed articles; every write is recorded in the history. */
public class LoteController extends Controlador<Lote> {

    private static final String TABLA = Lote.class.getSimpleName();

    public LoteController() {
        super(Lote.class);
    }

    /** The article's active lots (status 1), earliest expiry first. */
    public List<Lote> getLotesPorArticulo(Articulo articulo) {
        EntityManager em = getEntityManager();
        try {
            return em.createQuery("SELECT l FROM Lote l WHERE l.articulo = :art AND l.status = 1"
                    + " ORDER BY l.caducidad, l.lotId", Lote.class).setParameter("art", articulo).getResultList();
        } finally {
            em.close();
        }
    }

    public boolean tieneLotes(Articulo articulo) {
        return !getLotesPorArticulo(articulo).isEmpty();
    }

    /** Creates the lot inside the caller's transaction. */
    public void crearConHis(Lote lote, EntityManager em) {
        em.persist(lote);
        em.flush();
        HistorialAuxiliar.historialController.createHistorial(HistorialController.CREAR, TABLA, lote.getLotId(), em);
    }

    /** Saves the lot inside the caller's transaction. */
    public void editarConHis(Lote lote, EntityManager em) {
        em.merge(lote);
        HistorialAuxiliar.historialController.createHistorial(HistorialController.EDITAR, TABLA, lote.getLotId(), em);
    }
}
