/*
 * Tests drive the article dialogs through the real Swing event queue against a database from
 * Datos.emf(). Each test seeds rows through Datos, builds a PArticulos or a selector dialog, and
 * opens the dialog with invokeLater so that a modal window does not block the test thread. It then
 * finds the dialog with ventana and reads or clicks its components by name or text. Results are
 * checked by reloading the entity with recargar. The printing and cloud tests change static
 * printer fields or the nube.url system property and restore them in finally blocks.
 */
package jalralio.searticulo;

import static jalralio.searticulo.SwingPrueba.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.persistence.EntityManagerFactory;
import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import jalralio.Datos;
import jalralio.seimpresoras.Impresora;
import jalralio.seimpresoras.PImpresoras;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.ServicioRpm;

/** Editores DArticuloRes y DArticuloRPS, etiquetas, existencia en la nube, características y contenido de paquetes */
class DialogosArticuloTest {

    /**
     * A new factory and seed data are created before every test in preparar, so tests do not share
     * rows.
     */
    private EntityManagerFactory emf;
    private Datos d;
    /**
     * Set only by panelEnVentana and stays null in tests that never put the panel on screen, which
     * is why cerrar checks it before disposing.
     */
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

    /** Clic sencillo en la celda; el diálogo que abra puede ser modal */
    private static void clic(JTable t, int fila, String columna) {
        // The click is queued rather than sent with edt because it may open a modal dialog whose
        // event loop would keep invokeAndWait from returning; callers then pick the dialog up with
        // ventana.
        SwingUtilities.invokeLater(() -> {
            // getColumnIndex looks the column up by its identifier and throws
            // IllegalArgumentException if no column has it; the event is aimed at the centre of
            // the cell.
            Rectangle r = t.getCellRect(fila, t.getColumnModel().getColumnIndex(columna), true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + r.width / 2, r.y + r.height / 2, 1, false));
        });
    }

    /**
     * Keeps the frame in ventana so that cerrar disposes it after the test.
     */
    private PArticulos panelEnVentana() throws Exception {
        PArticulos p = panel(emf);
        ventana = enVentana(p);
        return p;
    }

    @Test
    void dArticuloResGuardaSoloLosDatosDescriptivos() throws Exception {
        Articulo a = d.articulo("R1", "Jarabe", BigDecimal.TEN);
        a.setCategoria(d.catRestringida);
        // merge works in its own EntityManager and returns a separate copy, so a is reassigned to
        // the merged state.
        a = merge(emf, a);
        PArticulos p = panel(emf);
        seleccionar(p, p.getArticuloController().getListaElementos(), a);
        // editar opens a modal dialog, so it is queued; running it with edt would wait until the
        // dialog closed.
        SwingUtilities.invokeLater(p::editar);
        DArticuloRes dr = ventana(DArticuloRes.class);
        // The price field shows 15.08 and cannot be edited, while the stored price1 checked at the
        // end is still 13, so saving writes only the descriptive fields.
        assertEquals("15.08", nombrado(dr, JTextComponent.class, "tfPre1").getText());
        assertFalse(nombrado(dr, JTextComponent.class, "tfPre1").isEditable());
        edt(() -> {
            nombrado(dr, JTextComponent.class, "tfDesc").setText("Jarabe para la tos");
            nombrado(dr, JTextComponent.class, "tfLoc").setText("Pasillo 3");
            boton(dr.getContentPane(), "Guardar").doClick();
        });
        // Waiting until the dialog hides keeps the reload from running before the save has
        // finished.
        esperar(() -> !dr.isShowing(), "guardar");
        Articulo g = recargar(emf, a);
        assertEquals("Jarabe para la tos", g.getDescripcion());
        assertEquals("Pasillo 3", g.getLocalizacion());
        // compareTo is used because BigDecimal.equals also compares scale, so 13 and 13.00 would
        // count as different.
        assertEquals(0, new BigDecimal(13).compareTo(g.getPrecio1()));
    }

    @Test
    void dArticuloRPSRechazaClaveRepetidaYGuarda() throws Exception {
        // X1 already exists, so typing it as the key of the edited article must be refused.
        d.articulo("X1", "Otro", BigDecimal.ZERO);
        Articulo a = d.articulo("S1", "Recarga", BigDecimal.ZERO);
        // With tipo 1 and a ServicioRpm attached, editar is expected to open DArticuloRPS instead
        // of DArticuloRes.
        a.setTipo(1);
        a = merge(emf, a);
        ServicioRpm s = new ServicioRpm();
        s.setReference1("Telefono");
        s.setExtraChargeEndClient(BigDecimal.ZERO);
        s.setFixedClientCommission(BigDecimal.ONE);
        s.setArticulo(a);
        Datos.guardar(emf, s);
        PArticulos p = panel(emf);
        seleccionar(p, p.getArticuloController().getListaElementos(), a);
        SwingUtilities.invokeLater(p::editar);
        DArticuloRPS dr = ventana(DArticuloRPS.class);
        // Queued rather than run with edt because the duplicate-key message is a modal JOptionPane
        // that contestar has to answer from the test thread.
        SwingUtilities.invokeLater(() -> {
            nombrado(dr, JTextComponent.class, "tfClave").setText("X1");
            boton(dr.getContentPane(), "Guardar").doClick();
        });
        assertTrue(contestar(JOptionPane.OK_OPTION).contains("Ya existe un artículo con la misma clave"));
        AtomicBoolean ocultoEnElEdt = new AtomicBoolean();
        // Records the thread on which the dialog stops showing, so the test can check that the
        // hide after a successful save happens on the event thread.
        dr.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !dr.isShowing()) {
                ocultoEnElEdt.set(SwingUtilities.isEventDispatchThread());
            }
        });
        // edt is safe here because a valid key opens no modal message.
        edt(() -> {
            nombrado(dr, JTextComponent.class, "tfClave").setText("S2");
            nombrado(dr, JTextComponent.class, "tfCom").setText("5");
            boton(dr.getContentPane(), "Guardar").doClick();
        });
        esperar(() -> !dr.isShowing(), "guardar");
        assertTrue(ocultoEnElEdt.get(), "el diálogo se oculta en el hilo de eventos");
        Articulo g = recargar(emf, a);
        assertEquals("S2", g.getClave());
        // The number typed into tfCom is stored as the service's extra charge to the end client.
        assertEquals(0, new BigDecimal(5).compareTo(g.getServicioRpm().getExtraChargeEndClient()));
    }

    @Test
    void imprimirEtiquetaZebraYJasper() throws Exception {
        ByteArrayOutputStream zpl = new ByteArrayOutputStream();
        // Proxy DocPrintJob whose print copies the Doc's byte payload into zpl; every other method
        // returns null.
        DocPrintJob job = (DocPrintJob) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DocPrintJob.class}, (o, m, args) -> {
            if (m.getName().equals("print")) {
                zpl.write((byte[]) ((Doc) args[0]).getPrintData());
            }
            return null;
        });
        // createPrintJob hands back the job proxy and getName answers Etiquetas; other methods
        // return null.
        PrintService ps = (PrintService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PrintService.class},
                (o, m, args) -> m.getName().equals("createPrintJob") ? job : m.getName().equals("getName") ? "Etiquetas" : null);
        // The printer and label type are static and shared, so both are saved here and restored in
        // finally.
        Impresora anterior = PImpresoras.iEtiquetas;
        int tipo = PImpresoras.tipoEtiqueta;
        PImpresoras.iEtiquetas = new Impresora("Etiquetas") {
            @Override
            public PrintService getPrintService() {
                return ps;
            }
        };
        // Relative path; its tmp parent directory is also removed in finally.
        File pdf = new File("tmp/etiquetas.pdf");
        try {
            Articulo a = d.articulo("P1", "Pinzas", BigDecimal.ONE);
            PArticulos p = panel(emf);
            seleccionar(p, p.getArticuloController().getListaElementos(), a);
            // Type 1 is checked through the ZPL bytes sent to the print job, and type 0 through
            // the PDF file. Type 1 runs first and deletes any PDF it finds, so the file read after
            // the loop comes only from the type 0 pass.
            for (int t : new int[]{1, 0}) {
                PImpresoras.tipoEtiqueta = t;
                SwingUtilities.invokeLater(p::imprimir);
                DImprimir di = ventana(DImprimir.class);
                edt(() -> {
                    // Two copies, which both checks expect as two labels or two pages.
                    uno(di.getContentPane(), JSpinner.class).setValue(2);
                    boton(di.getContentPane(), "Imprimir").doClick();
                });
                esperar(() -> !di.isShowing(), "imprimir");
                if (t == 1) {
                    String s = zpl.toString(StandardCharsets.UTF_8);
                    // split yields one more piece than there are ^XA separators, so length minus 1
                    // counts the labels; for example "^XA..^XA.." gives 3 pieces and therefore 2
                    // labels.
                    assertEquals(2, s.split("\\^XA").length - 1);
                    // The key appears as a ^FD…^FS field, and the price shows as $15.08.
                    assertTrue(s.contains("^FDP1^FS") && s.contains("$15.08"), s);
                    pdf.delete();
                }
            }
            String contenido = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(contenido.startsWith("%PDF"));
            // Counts page objects, meaning /Type /Page not followed by s, so the /Pages tree node
            // is left out; two copies must give exactly two pages.
            assertEquals(2, Pattern.compile("/Type\\s*/Page\\b(?!s)").matcher(contenido).results().count());
            // Sin poder escribir el PDF para lp, el usuario se entera de que no se imprimió
            pdf.delete();
            // A directory with the file's name makes writing the PDF fail.
            pdf.mkdir();
            // tipoEtiqueta is still 0 from the last loop pass, so this run takes the PDF path.
            SwingUtilities.invokeLater(p::imprimir);
            DImprimir di = ventana(DImprimir.class);
            SwingUtilities.invokeLater(() -> boton(di.getContentPane(), "Imprimir").doClick());
            assertEquals("Error al imprimir", contestar(JOptionPane.OK_OPTION));
        } finally {
            PImpresoras.iEtiquetas = anterior;
            PImpresoras.tipoEtiqueta = tipo;
            // File.delete removes the directory made above only while it is empty, and the same
            // holds for tmp on the next line.
            pdf.delete();
            pdf.getParentFile().delete();
        }
    }

    @Test
    void existenciaEnLaNubeListaSucursalesYAvisaClaveDesconocida() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build nube.url.
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/existencia", x -> {
            byte[] r = "Centro\t5\nNorte\t2.5\n".getBytes(StandardCharsets.UTF_8);
            // Only the query clave=N 1, after URL decoding, is answered, so the space in the key
            // has to arrive encoded and decode back to a space. A known key gets 200 with two
            // tab-separated lines; anything else gets 404 with no body, which is what the -1
            // length means.
            boolean conocida = "clave=N 1".equals(URLDecoder.decode(x.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
            x.sendResponseHeaders(conocida ? 200 : 404, conocida ? r.length : -1);
            if (conocida) {
                x.getResponseBody().write(r);
            }
            x.close();
        });
        srv.start();
        // Points the dialog's request at the local server; the property is cleared in finally so
        // later tests don't see it.
        System.setProperty("nube.url", "http://127.0.0.1:" + srv.getAddress().getPort() + "/existencia");
        try {
            ArticuloAuxiliar conocido = new ArticuloAuxiliar(d.articulo("N 1", "Taladro", BigDecimal.ONE), 1, 2);
            ArticuloAuxiliar desconocido = new ArticuloAuxiliar(d.articulo("N2", "Broca", BigDecimal.ONE), 1, 2);
            // Built non-modal, so abrir can be queued and the test can poll isShowing.
            DExistenciaNube dn = edt(() -> new DExistenciaNube(null, false, emf));
            SwingUtilities.invokeLater(() -> dn.abrir(conocido));
            esperar(dn::isShowing, "mostrar existencias");
            JTable t = uno(dn.getContentPane(), JTable.class);
            // Each response line becomes a row, with the branch name in column 0 and the amount as
            // a BigDecimal in column 1; "Norte\t2.5" ends up as row 1.
            assertEquals(2, t.getRowCount());
            assertEquals("Norte", t.getValueAt(1, 0));
            assertEquals(new BigDecimal("2.5"), t.getValueAt(1, 1));
            edt(() -> dn.setVisible(false));
            SwingUtilities.invokeLater(() -> dn.abrir(desconocido));
            // The 404 shows a message containing "no existe", and after it is answered the dialog
            // must not be showing.
            assertTrue(contestar(JOptionPane.OK_OPTION).contains("no existe"));
            assertFalse(dn.isShowing());
        } finally {
            srv.stop(0);
            System.clearProperty("nube.url");
        }
    }

    @Test
    void clicEnCMuestraLasCaracteristicas() throws Exception {
        Articulo a = d.articulo("C1", "Esmeril", BigDecimal.ONE);
        a.setCaracteristicas("Motor de 1/2 HP");
        a = merge(emf, a);
        PArticulos p = panelEnVentana();
        JTable t = uno(p, JTable.class);
        // A click in column C of the article's row must open DMosCarac with its caracteristicas
        // text.
        clic(t, indice(p.getArticuloController().getListaElementos(), a), "C");
        DMosCarac dc = ventana(DMosCarac.class);
        assertEquals("Motor de 1/2 HP", nombrado(dc, JTextComponent.class, "taCar").getText());
        edt(() -> dc.setVisible(false));
    }

    @Test
    void clicEnPMuestraElContenidoDelPaquete() throws Exception {
        Articulo tornillo = d.articulo("K1", "Tornillo", BigDecimal.ONE);
        Articulo caja = d.articulo("K2", "Caja de tornillos", BigDecimal.ONE);
        Paquete pq = new Paquete();
        pq.setArticulo(caja);
        pq.setArticulo1(tornillo);
        pq.setCantidad(new BigDecimal(12));
        Datos.guardar(emf, pq);
        // Non-modal selector with a callback that ignores the choice; only the click in its P
        // column is exercised.
        DSelArticulo ds = edt(() -> new DSelArticulo(null, false, emf, aa -> { }, false));
        edt(() -> ds.abrir(1, 1, 2, ""));
        JTable t = nombrado(ds.getContentPane(), JTable.class, "tArticulos");
        clic(t, indice(ds.getArticuloController().getListaElementos(), caja), "P");
        DMosPaquete dp = ventana(DMosPaquete.class);
        JTable c = uno(dp.getContentPane(), JTable.class);
        assertEquals(1, c.getRowCount());
        assertEquals(List.of("K1", "Tornillo", new BigDecimal(12)),
                List.of(c.getValueAt(0, 0), c.getValueAt(0, 1), ((BigDecimal) c.getValueAt(0, 2)).stripTrailingZeros()));
        edt(() -> {
            dp.setVisible(false);
            ds.dispose();
        });
    }
}
