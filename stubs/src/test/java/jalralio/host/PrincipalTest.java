/*
 * Starts Felix and an in-memory H2 factory, then on the Swing thread gets and shows the panel,
 * checks that the controller's list and the table have the same row count, and always stops Felix.
 */
package jalralio.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

import jalralio.searticulo.PArticulos;

/** The host stand-in's start: Felix runs the bundle's activator and the panel it registers lists the seed articles. */
class PrincipalTest {

    @Test
    void felixArrancaElBundleYElPanelListaLosArticulos() throws Exception {
        Framework felix = Principal.iniciarFelix();
        try {
            EntityManagerFactory emf = Principal.crearEmf("jdbc:h2:mem:principal;DB_CLOSE_DELAY=-1");
            Principal.otorgarPermisos("");
            PArticulos[] panel = {null};
            JFrame[] ventana = {null};
            SwingUtilities.invokeAndWait(() -> {
                panel[0] = Principal.obtenerPanel(felix.getBundleContext());
                ventana[0] = Principal.mostrar(panel[0], emf);
            });
            int[] filas = new int[2];
            SwingUtilities.invokeAndWait(() -> {
                filas[0] = panel[0].getArticuloController().getListaElementos().size();
                filas[1] = tabla(panel[0]).getRowCount();
                ventana[0].dispose();
            });
            assertTrue(filas[0] > 0, "sin artículos en la lista");
            assertEquals(filas[0], filas[1]);
        } finally {
            felix.stop();
            felix.waitForStop(10000);
        }
    }

    private static JTable tabla(Container c) {
        for (Component h : c.getComponents()) {
            JTable t = h instanceof JTable ? (JTable) h : h instanceof Container ? tabla((Container) h) : null;
            if (t != null) return t;
        }
        return null;
    }
}
