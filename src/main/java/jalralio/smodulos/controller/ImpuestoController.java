/*
 * Keeps the active taxes in a cached list, which is empty until updateListaImpuestosActivos first
 * runs. Each reload replaces the list with a new query result and fires the bound property to
 * listeners.
 */
package jalralio.smodulos.controller;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;
import jalralio.smodulos.jpa.Impuesto;

/** Taxes; {@code listaImpuestosActivos} is a bound property. */
public class ImpuestoController extends Controlador<Impuesto> {

    public static final String PROP_LISTAIMPUESTOSACTIVOS = "listaImpuestosActivos";

    private List<Impuesto> listaImpuestosActivos = new ArrayList<>();

    public ImpuestoController() {
        super(Impuesto.class);
    }

    public List<Impuesto> getListaImpuestosActivos() {
        return listaImpuestosActivos;
    }

    /** Reloads the active taxes. */
    public void updateListaImpuestosActivos() {
        EntityManager em = getEntityManager();
        try {
            List<Impuesto> anterior = listaImpuestosActivos;
            listaImpuestosActivos = em.createQuery("SELECT i FROM Impuesto i WHERE i.activo = TRUE ORDER BY i.impId",
                    Impuesto.class).getResultList();
            // PropertyChangeSupport skips the event when the old and new lists are equal by
            // List.equals, so a reload that returns the same taxes notifies no one.
            firePropertyChange(PROP_LISTAIMPUESTOSACTIVOS, anterior, listaImpuestosActivos);
        } finally {
            em.close();
        }
    }
}
