package jalralio.smodulos.controller;

import javax.persistence.EntityManager;
import jalralio.smodulos.jpa.Historial;

/** The history of movements: one row per write (type, table, record id, date). */
public class HistorialController extends Controlador<Historial> {

    /** Movement types. */
    public static final int CREAR = 0, EDITAR = 1;

    public HistorialController() {
        super(Historial.class);
    }

    /** Records one movement inside the caller's transaction and returns it. */
    public Historial createHistorial(int tipo, String tabla, int id, EntityManager em) {
        Historial h = new Historial();
        h.setTipo(tipo);
        h.setTabla(tabla);
        h.setIdRegistro(id);
        h.setFecha(getSystemDate());
        em.persist(h);
        return h;
    }
}
