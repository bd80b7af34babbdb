/*
 * Checks that JPagePanel's first, previous, next and last buttons move a Paginado, and that the
 * lPagina label follows the page, including a page set directly on the paginado. Everything runs
 * on the event thread, and hijo finds the panel's direct children by component name.
 */
package jalralio.smodulos.comp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jalralio.smodulos.util.Paginado;

class JPagePanelTest {

    /** 120 results in pages of Paginado.TAM_PAGINA. */
    private static final Paginado<Object, Object> PAGINADO = new Paginado<Object, Object>(Object.class) {
        @Override
        protected long contarResultados() {
            // A fixed count of 120 gives a page total that depends on Paginado's own page size, so
            // the test reads getMaxPag rather than hard-coding it.
            return 120;
        }

        @Override
        protected List<Object> cargarPagina(int inicio, int cantidad) {
            // Pages are empty because only page numbers and the label are checked here.
            return new ArrayList<>();
        }
    };

    @Test
    void losBotonesMuevenElPaginadoYLaEtiquetaLoSigue() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            PAGINADO.actualizarResultados();
            int max = PAGINADO.getMaxPag();
            JPagePanel p = new JPagePanel(PAGINADO, new JComponent[]{new JTable()});
            JLabel l = (JLabel) hijo(p, "lPagina");
            assertEquals("Página 1 de " + max, l.getText());
            ((AbstractButton) hijo(p, "bSiguiente")).doClick();
            assertEquals(2, PAGINADO.getPagina());
            ((AbstractButton) hijo(p, "bUltima")).doClick();
            assertEquals(max, PAGINADO.getPagina());
            assertEquals("Página " + max + " de " + max, l.getText());
            ((AbstractButton) hijo(p, "bAnterior")).doClick();
            assertEquals(max - 1, PAGINADO.getPagina());
            ((AbstractButton) hijo(p, "bPrimera")).doClick();
            assertEquals(1, PAGINADO.getPagina());
            // The page is set on the paginado rather than through a button; the label still
            // changes, so the panel follows the paginado itself.
            PAGINADO.setPagina(2);
            assertEquals("Página 2 de " + max, l.getText());
        });
    }

    /**
     * Only direct children are searched; a missing name fails the test with that name as the
     * message.
     */
    private static Component hijo(JComponent p, String nombre) {
        for (Component c : p.getComponents()) {
            if (nombre.equals(c.getName())) {
                return c;
            }
        }
        throw new AssertionError(nombre);
    }
}
