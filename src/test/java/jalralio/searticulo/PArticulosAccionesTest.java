/*
 * Tests the article panel's actions eliminar, lote and search. Each test seeds articles with
 * Datos, builds the panel with panel(emf) and selects a row by the article's index in the
 * controller list. It then starts the action with invokeLater, so that the confirmation or result
 * dialog can be answered from the test thread with contestar or found with ventana. Outcomes are
 * checked on the controller list and by reloading rows: status -1 after a deletion and status 1
 * when a deletion was refused.
 */
package jalralio.searticulo;

import static jalralio.searticulo.SwingPrueba.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jalralio.Datos;
import jalralio.searticulo.lote.DMostrarLotes;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.Paquete;
import jalralio.sutil.com.JSearchTextField;

/** Acciones de PArticulos: eliminar, lotes y búsqueda por tag */
class PArticulosAccionesTest {

    private EntityManagerFactory emf;
    private Datos d;
    private JFrame ventana;

    @BeforeEach
    void preparar() {
        emf = Datos.emf();
        d = Datos.base(emf);
    }

    @AfterEach
    void cerrar() throws Exception {
        if (ventana != null) {
            edt(ventana::dispose);
        }
    }

    /**
     * Returns the controller's list, whose elements indice casts to ArticuloAuxiliar.
     */
    private List<?> lista(PArticulos p) {
        return p.getArticuloController().getListaElementos();
    }

    /** Selecciona el artículo, pide eliminarlo, contesta Sí y devuelve el mensaje que siga, si lo hay */
    private String eliminar(PArticulos p, Articulo a, boolean esperaMensaje) throws Exception {
        seleccionar(p, lista(p), a);
        // Queued because the confirmation is modal and is answered just below.
        SwingUtilities.invokeLater(p::eliminar);
        contestar(JOptionPane.YES_OPTION);
        return esperaMensaje ? contestar(JOptionPane.OK_OPTION) : null;
    }

    @Test
    void eliminarMarcaBorradoYRechazaUsadoEnPaqueteOConExistencia() throws Exception {
        Articulo libre = d.articulo("E1", "Brocha", BigDecimal.ZERO);
        Articulo conExis = d.articulo("E2", "Lija", new BigDecimal(5));
        Articulo componente = d.articulo("E3", "Tornillo", BigDecimal.ZERO);
        Paquete paq = new Paquete();
        // E4 is the package and E3 its component, so E3 is in use inside a package.
        paq.setArticulo(d.articulo("E4", "Caja de tornillos", BigDecimal.ZERO));
        paq.setArticulo1(componente);
        paq.setCantidad(new BigDecimal("0.333"));
        Datos.guardar(emf, paq);
        PArticulos p = panel(emf);
        // El renglón del paquete se pinta aunque su costo (11.600 x 0.333) lleve más de tres decimales
        edt(() -> {
            JTable t = uno(p, JTable.class);
            int i = indice(lista(p), paq.getArticulo());
            // Calling the renderer directly makes any exception it throws fail the test instead of
            // being lost in painting.
            t.prepareRenderer(t.getCellRenderer(i, 0), i, 0);
        });

        eliminar(p, libre, false);
        // Removal from the list happens after the confirmation, so it is polled rather than
        // checked right away.
        esperar(() -> indice(lista(p), libre) == -1, "quitarlo de la lista");
        assertEquals(-1, recargar(emf, libre).getStatus());

        // The component used in a package and the article built with 5 as its third value are both
        // refused, and their status stays 1.
        assertTrue(eliminar(p, componente, true).contains("no puede ser eliminado"));
        assertTrue(eliminar(p, conExis, true).contains("no puede ser eliminado"));
        assertEquals(1, recargar(emf, componente).getStatus());
        assertEquals(1, recargar(emf, conExis).getStatus());
    }

    @Test
    void loteMuestraLosLotesDelArticulo() throws Exception {
        Articulo creado = d.articulo("L1", "Amoxicilina", BigDecimal.TEN);
        // Marks the article as lot-tracked before merging, so that lote lists its lots.
        creado.setLote(true);
        Articulo a = merge(emf, creado);
        for (String clave : new String[]{"LA", "LB"}) {
            Lote l = new Lote();
            l.setClave(clave);
            l.setCaducidad(new Date());
            l.setExisActual(new BigDecimal(5));
            l.setStatus(1);
            l.setArticulo(a);
            Datos.guardar(emf, l);
        }
        PArticulos p = panel(emf);
        seleccionar(p, lista(p), a);
        SwingUtilities.invokeLater(p::lote);
        DMostrarLotes dm = ventana(DMostrarLotes.class);
        assertTrue(dm.getTitle().contains("Amoxicilina"));
        JTable t = uno(dm.getContentPane(), JTable.class);
        assertEquals(2, t.getRowCount());
        // Compared as sets because the shown code does not fix the row order.
        assertEquals(Set.of("LA", "LB"), Set.of(t.getValueAt(0, 0), t.getValueAt(1, 0)));
        edt(() -> boton(dm.getContentPane(), "Cerrar").doClick());
        esperar(() -> !dm.isShowing(), "cerrar los lotes");
    }

    @Test
    void buscarPorTagFiltraLaLista() throws Exception {
        Articulo conTag = d.articulo("T1", "Martillo de uña", BigDecimal.ONE);
        conTag.setTagList(Arrays.asList(d.tagHijo));
        merge(emf, conTag);
        Articulo sinTag = d.articulo("T2", "Serrucho", BigDecimal.ONE);
        PArticulos p = panel(emf);
        assertNotEquals(-1, indice(lista(p), sinTag));
        // The panel is shown in a frame before the key event is sent to its search field.
        ventana = enVentana(p);
        JSearchTextField tf = uno(p, JSearchTextField.class);
        // The text is searched only after Enter is pressed; afterwards the list must hold conTag
        // alone, at index 0, and sinTag must be gone.
        edt(() -> tf.setText("t>Mart"));
        edt(() -> tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
        assertEquals(1, lista(p).size());
        assertEquals(0, indice(lista(p), conTag));
    }
}
