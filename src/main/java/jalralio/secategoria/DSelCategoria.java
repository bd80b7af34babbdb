package jalralio.secategoria;

import java.awt.Frame;

import javax.persistence.EntityManagerFactory;

import jalralio.smodulos.jpa.Categoria;
import jalralio.sutil.dialogs.DSeleccion;

/**
 * Chooser of a category; each row shows the category and its department.
 */
public class DSelCategoria extends DSeleccion<Categoria> {

    private DSelCategoria(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal, "Seleccione una categoría",
                consultar(emf, "SELECT c FROM Categoria c ORDER BY c.nombre", Categoria.class),
                c -> c.getDepartamento() == null ? c.getNombre() : c.getNombre() + " (" + c.getDepartamento().getNombre() + ")");
    }

    /** The chosen category, or null; enFiltro puts the focus in the filter field first. */
    public static Categoria abrir(Frame parent, boolean modal, EntityManagerFactory emf, boolean enFiltro) {
        return new DSelCategoria(parent, modal, emf).abrir(enFiltro);
    }
}
