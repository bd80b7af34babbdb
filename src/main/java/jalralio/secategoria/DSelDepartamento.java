package jalralio.secategoria;

import java.awt.Frame;

import javax.persistence.EntityManagerFactory;

import jalralio.smodulos.jpa.Departamento;
import jalralio.sutil.dialogs.DSeleccion;

/**
 * Chooser of a department.
 */
public class DSelDepartamento extends DSeleccion<Departamento> {

    private DSelDepartamento(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal, "Seleccione un departamento",
                consultar(emf, "SELECT d FROM Departamento d ORDER BY d.nombre", Departamento.class), Departamento::getNombre);
    }

    /** The chosen department, or null; enFiltro puts the focus in the filter field first. */
    public static Departamento abrir(Frame parent, boolean modal, EntityManagerFactory emf, boolean enFiltro) {
        return new DSelDepartamento(parent, modal, emf).abrir(enFiltro);
    }
}
