/*
 * Tests the stock-adjustment dialog DAjustarExistencia opened over a PArticulos panel, each test
 * on a fresh database from Datos. The first case adjusts an article without lots. An oversized
 * value is refused with a message and nothing changes. A valid value then updates the stock,
 * writes an AjusteInventarioArticulo with old and new values plus a Historial row, and calls back
 * to the panel. The second case adjusts a lot-tracked article: applying opens DLotesArticulo, and
 * the lots are edited to add up to the new stock.
 */
package jalralio.searticulo;

import static jalralio.searticulo.SwingPrueba.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jalralio.Datos;
import jalralio.searticulo.lote.DLotesArticulo;
import jalralio.smodulos.jpa.AjusteInventarioArticulo;
import jalralio.smodulos.jpa.AjusteLote;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Lote;

/** Ajustar existencia desde PArticulos, con y sin lotes */
class AjusteExistenciaTest {

    private EntityManagerFactory emf;
    private Datos d;
    private PArticulos p;

    @BeforeEach
    void preparar() throws Exception {
        emf = Datos.emf();
        d = Datos.base(emf);
    }

    @Test
    void sinLotesGuardaExistenciaAjusteEHistorialYAvisaAlPanel() throws Exception {
        // A second article gives the table more than one row, so the later read of the selected
        // row shows the panel selected the adjusted article.
        d.articulo("A0", "Pinzas", BigDecimal.ONE);
        Articulo a = d.articulo("A1", "Taladro", new BigDecimal(3));
        p = panel(emf);
        // Built non-modal, so dlg.abrir returns and the rest of the block runs in the same
        // event-thread task.
        DAjustarExistencia dlg = edt(() -> new DAjustarExistencia(null, false, emf, p));
        // Una existencia que no cabe en su columna hace fallar el ajuste: se avisa y nada cambia
        edt(() -> {
            dlg.abrir(a, 2, 1);
            dlg.setExistencia(new BigDecimal("10000000000000000"));
            dlg.aplicar();
        });
        assertTrue(contestar(JOptionPane.OK_OPTION).contains("no se registró el ajuste"));
        // compareTo ignores scale, so 3 and 3.00 count as equal.
        assertEquals(0, new BigDecimal(3).compareTo(recargar(emf, a).getExistencia()));
        edt(() -> {
            dlg.setExistencia(new BigDecimal(8));
            dlg.aplicar();
        });
        // The callback to the panel is waited for rather than assumed to have happened when
        // aplicar returned.
        esperar(() -> p.getArticuloAuxiliar() != null, "la llamada de regreso a PArticulos");
        assertEquals(a, p.getArticuloAuxiliar().getArticulo());
        assertEquals(0, new BigDecimal(8).compareTo(recargar(emf, a).getExistencia()));
        JTable t = uno(p, JTable.class);
        // The column is looked up by header name and read on the event thread.
        Object enTabla = edt(() -> {
            return t.getValueAt(t.getSelectedRow(), t.getColumnModel().getColumnIndex("Existencia"));
        });
        assertEquals(0, new BigDecimal(8).compareTo((BigDecimal) enTabla), "la tabla muestra la nueva existencia");
        AjusteInventarioArticulo aia = consulta(emf, "select x from AjusteInventarioArticulo x", AjusteInventarioArticulo.class).get(0);
        assertEquals(0, new BigDecimal(3).compareTo(aia.getExistenciaAnterior()));
        assertEquals(0, new BigDecimal(8).compareTo(aia.getExistenciaNueva()));
        // The Historial row is matched to the adjustment through this id.
        int ainId = aia.getAjusteInventarioArticuloPK().getAinId();
        assertTrue(consulta(emf, "select h from Historial h", Historial.class).stream()
                .anyMatch(h -> "AjusteInventario".equals(h.getTabla()) && h.getIdRegistro() == ainId));
    }

    @Test
    void conLotesLosCuadraConLaNuevaExistencia() throws Exception {
        Articulo creado = d.articulo("L1", "Jarabe", new BigDecimal(10));
        creado.setLote(true);
        // The lot flag is set after the first save, so the article is merged and the returned copy
        // is used from here on.
        Articulo a = merge(emf, creado);
        // Lots of 6 and 4 add up to the starting stock of 10.
        Lote l1 = lote(a, "LA", 6);
        lote(a, "LB", 4);
        p = panel(emf);
        DAjustarExistencia dlg = edt(() -> new DAjustarExistencia(null, true, emf, p));
        // Modal this time, so abrir is queued with invokeLater and the test waits until the dialog
        // shows.
        SwingUtilities.invokeLater(() -> dlg.abrir(a, 2, 1));
        esperar(dlg::isShowing, "abrir el ajuste");
        // aplicar is queued too, because it leads to DLotesArticulo, which the test then fetches
        // with ventana.
        SwingUtilities.invokeLater(() -> {
            dlg.setExistencia(new BigDecimal(12));
            dlg.aplicar();
        });
        DLotesArticulo dl = ventana(DLotesArticulo.class);
        edt(() -> {
            JTable t = uno(dl.getContentPane(), JTable.class);
            // Rows are found by lot key rather than by position.
            int fa = fila(t, "LA"), fb = fila(t, "LB");
            // LA goes from 6 to 8, LB is emptied with Vaciar, and a new LC gets 4: 8 + 0 + 4 = 12,
            // the new stock.
            t.setValueAt(new BigDecimal(8), fa, 3);
            t.setRowSelectionInterval(fb, fb);
            boton(dl.getContentPane(), "Vaciar").doClick();
            uno(dl.getContentPane(), JTextField.class).setText("LC");
            boton(dl.getContentPane(), "Agregar").doClick();
            t.setValueAt(new BigDecimal(4), fila(t, "LC"), 3);
            boton(dl.getContentPane(), "Aceptar").doClick();
        });
        esperar(() -> !dlg.isShowing(), "terminar el ajuste");
        assertEquals(0, new BigDecimal(12).compareTo(recargar(emf, a).getExistencia()));
        List<Lote> lotes = consulta(emf, "select l from Lote l order by l.lotId", Lote.class);
        assertEquals(3, lotes.size());
        assertEquals(0, new BigDecimal(8).compareTo(lotes.get(0).getExisActual()));
        // The emptied lot keeps its row, with zero stock and status -1.
        assertEquals(0, lotes.get(1).getExisActual().signum());
        assertEquals(-1, lotes.get(1).getStatus());
        Lote nuevo = lotes.get(2);
        assertEquals("LC", nuevo.getClave());
        assertEquals(0, new BigDecimal(4).compareTo(nuevo.getExisActual()));
        assertEquals(a, nuevo.getArticulo());
        assertEquals(1, nuevo.getStatus());
        // The AjusteLote records LA's change from 6 to 8.
        AjusteLote al = consulta(emf, "select x from AjusteLote x", AjusteLote.class).get(0);
        assertEquals(l1, al.getLote());
        assertEquals(0, new BigDecimal(6).compareTo(al.getExisAnterior()));
        assertEquals(0, new BigDecimal(8).compareTo(al.getExisNueva()));
        assertFalse(consulta(emf, "select h from Historial h where h.tabla = 'Lote'", Historial.class).isEmpty());
    }

    /**
     * Searches column 0 for the key; the AssertionError makes a missing lot fail the test.
     */
    private static int fila(JTable t, String clave) {
        for (int i = 0; i < t.getRowCount(); i++) {
            if (clave.equals(t.getValueAt(i, 0))) {
                return i;
            }
        }
        throw new AssertionError("Sin lote " + clave);
    }

    /**
     * Saves a lot with status 1 and today's date as caducidad.
     */
    private Lote lote(Articulo a, String clave, int existencia) {
        Lote l = new Lote();
        l.setClave(clave);
        l.setCaducidad(new Date());
        l.setExisActual(new BigDecimal(existencia));
        l.setStatus(1);
        l.setArticulo(a);
        return Datos.guardar(emf, l);
    }
}
