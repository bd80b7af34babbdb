package jalralio.seproveedor;

import java.awt.Frame;

import javax.persistence.EntityManagerFactory;

import jalralio.smodulos.jpa.Proveedor;
import jalralio.sutil.dialogs.DSeleccion;

/**
 * Chooser of a provider.
 */
public class DSelProveedor extends DSeleccion<Proveedor> {

    private DSelProveedor(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal, "Seleccione un proveedor",
                consultar(emf, "SELECT p FROM Proveedor p ORDER BY p.nombre", Proveedor.class), Proveedor::getNombre);
    }

    /** The chosen provider, or null; enFiltro puts the focus in the filter field first. */
    public static Proveedor abrir(Frame parent, boolean modal, EntityManagerFactory emf, boolean enFiltro) {
        return new DSelProveedor(parent, modal, emf).abrir(enFiltro);
    }
}
