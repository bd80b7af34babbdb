/*
 * UI tests for the article editor DArticulo as reached from PArticulos. They cover adding, editing
 * with price recalculation, cloning with a taken key, compatible articles and the panel filter
 * they drive, images, and supplier prices. Each test starts on a fresh database with editing and
 * adding permissions granted through LazyElement; afterwards the permissions are cleared and every
 * window disposed. Modal windows are opened by queueing the opening action with invokeLater and
 * then fetching the window by class, so the test thread is not blocked while the dialog is up.
 */
package jalralio.searticulo;

import static jalralio.searticulo.SwingPrueba.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.persistence.EntityManagerFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jalralio.Datos;
import jalralio.searticulo.proveedor.DPrecioProveedor;
import jalralio.secategoria.DSelCategoria;
import jalralio.selemento.LazyElement;
import jalralio.seproveedor.DSelProveedor;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.comp.JPImg;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Imagen;
import jalralio.smodulos.jpa.ProveedorArticulo;

/** El editor de artículos desde PArticulos: agregar, editar, clonar, compatibles, imágenes y precios por proveedor */
class DArticuloTest {

    private EntityManagerFactory emf;
    private Datos d;
    private PArticulos p;

    @BeforeEach
    void preparar() {
        emf = Datos.emf();
        d = Datos.base(emf);
        // Set before any panel is built. cerrar resets the list to empty, so later tests start
        // without these permissions.
        LazyElement.setPermisos(List.of("jalralio.searticulo.PArticulos:editar", "jalralio.searticulo.PArticulos:agregar"));
    }

    @AfterEach
    void cerrar() throws Exception {
        LazyElement.setPermisos(List.of());
        edt(() -> {
            // Disposes every window, including dialogs left open when a test fails midway.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Corre la acción (modal, como en el programa) y devuelve la ventana que abre */
    private static <T extends Window> T abrir(Runnable accion, Class<T> clase) {
        // The modal setVisible then blocks inside the queued event, not on the test thread.
        SwingUtilities.invokeLater(accion);
        return ventana(clase);
    }

    /** PArticulos con el artículo seleccionado y su editor abierto */
    private DArticulo editar(Articulo a) throws Exception {
        p = panel(emf);
        // editar acts on the panel's selected article, so that article is selected first.
        seleccionar(p, p.getArticuloController().getListaElementos(), a);
        return abrir(p::editar, DArticulo.class);
    }

    /**
     * setText alone fires no key events, so a KEY_RELEASED is handed straight to each key listener
     * of the field. The checks on tfPrePub after each call show the recalculation it triggers.
     */
    private static void teclear(JTextField t, String texto) {
        t.setText(texto);
        KeyEvent e = new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, 'x');
        for (KeyListener k : t.getKeyListeners()) {
            k.keyReleased(e);
        }
    }

    /** Escribe en el filtro del selector (DSelCategoria, DSelProveedor) y elige con Enter */
    private static void elegir(Window w, String filtro) throws Exception {
        edt(() -> {
            JTextField f = uno(w, JTextField.class);
            f.setText(filtro);
            f.postActionEvent();
        });
    }

    private static void guardar(DArticulo dlg) throws Exception {
        edt(() -> dlg.bGuardar.doClick());
        // The editor closing marks the end of the save.
        esperar(() -> !dlg.isShowing(), "guardar el artículo");
    }

    @Test
    void agregarGuardaElArticuloYElPanelLoSelecciona() throws Exception {
        p = panel(emf);
        DArticulo dlg = abrir(p::agregar, DArticulo.class);
        // The category button opens a modal DSelCategoria; choosing General fills tfCat, which the
        // test waits for.
        elegir(abrir(dlg.bCat::doClick, DSelCategoria.class), "General");
        esperar(() -> dlg.tfCat.getText().equals("General"), "la categoría");
        edt(() -> {
            dlg.tfClave.setText("N1");
            dlg.tfDesc.setText("Nivel de burbuja");
            dlg.cbUnidad.setSelectedIndex(0);
            dlg.cbUnidad1.setSelectedIndex(0);
            // Tax buttons are labelled with the generated id, so the label is built from d.iva.
            boton(dlg.pImpuestos, "[" + d.iva.getImpId() + "] IVA").doClick();
            teclear(dlg.tfPreCom, "100");
            teclear(dlg.tfMar[0], "25");
        });
        // Cost 100 with margin 25 gives 125, and the 16 % IVA makes 145.00; the 125 is what is
        // saved as precio1.
        assertEquals("145.00", dlg.tfPrePub[0].getText());
        // Imagen elegida con el selector de archivos antes de guardar el artículo
        DArtImagenes di = abrir(dlg.bImagenes::doClick, DArtImagenes.class);
        JPImg slot = uno(di.getContentPane(), JPImg.class);
        // The click is queued because it opens a modal file chooser, which is then found as the
        // JDialog holding a JFileChooser.
        SwingUtilities.invokeLater(() -> slot.lEdi.dispatchEvent(new MouseEvent(slot.lEdi, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        JDialog sel = ventana(JDialog.class, w -> !todos(w.getContentPane(), JFileChooser.class).isEmpty());
        File f = png();
        edt(() -> {
            JFileChooser fc = uno(sel.getContentPane(), JFileChooser.class);
            fc.setSelectedFile(f);
            // approveSelection acts as pressing the chooser's accept button.
            fc.approveSelection();
        });
        esperar(() -> slot.getImagen() != null, "la imagen elegida");
        edt(() -> boton(di.getContentPane(), "Aceptar (F3)").doClick());
        esperar(() -> !di.isShowing(), "cerrar las imágenes");
        guardar(dlg);
        // After saving, the panel selects the new article; getArticuloAuxiliar becoming non-null
        // is the signal.
        esperar(() -> p.getArticuloAuxiliar() != null, "el artículo nuevo seleccionado en el panel");
        Articulo n = recargar(emf, p.getArticuloAuxiliar().getArticulo());
        assertEquals("N1", n.getClave());
        assertEquals(d.catGeneral, n.getCategoria());
        assertEquals(d.pza, n.getUnidad1());
        assertEquals(List.of(d.iva), n.getImpuestoList());
        assertEquals(0, new BigDecimal(125).compareTo(n.getPrecio1()));
        // A new article starts with zero stock and status 1, and its only image is flagged
        // seleccionada.
        assertEquals(0, n.getExistencia().signum());
        assertEquals(1, n.getStatus());
        assertEquals(1, n.getImagenList().size());
        assertTrue(n.getImagenList().get(0).getSeleccionada());
    }

    @Test
    void editarRecalculaPreciosYMargenesYGuarda() throws Exception {
        Articulo a = d.articulo("A1", "Martillo", BigDecimal.ZERO);
        DArticulo dlg = editar(a);
        // Fixture precio1 of 13 plus 16 % IVA: 13 × 1.16 = 15.08.
        assertEquals("15.08", dlg.tfPrePub[0].getText());
        edt(() -> {
            dlg.tfDesc.setText("Martillo de uña");
            // Margin 50 gives a saved precio1 of 15, which implies a cost of 10, so the price with
            // IVA is 17.40. The 23.20 typed as the second price is 20 before tax, a 100 % margin
            // over that cost, shown with three decimals.
            teclear(dlg.tfMar[0], "50");
            teclear(dlg.tfPrePub[1], "23.20");
        });
        assertEquals("17.40", dlg.tfPrePub[0].getText());
        assertEquals("100.000", dlg.tfMar[1].getText());
        guardar(dlg);
        Articulo g = recargar(emf, a);
        assertEquals("Martillo de uña", g.getDescripcion());
        assertEquals(0, new BigDecimal(15).compareTo(g.getPrecio1()));
        assertEquals(0, new BigDecimal(50).compareTo(g.getMargen1()));
        assertEquals(0, new BigDecimal(20).compareTo(g.getPrecio2()));
        assertEquals(0, new BigDecimal(100).compareTo(g.getMargen2()));
    }

    @Test
    void clonarRechazaLaClaveTomadaYGuardaOtroArticulo() throws Exception {
        Articulo a = d.articulo("A1", "Martillo", new BigDecimal(4));
        p = panel(emf);
        seleccionar(p, p.getArticuloController().getListaElementos(), a);
        // The clone starts from the selected article A1.
        DArticulo dlg = abrir(p::clonar, DArticulo.class);
        edt(() -> dlg.tfClave.setText("A1"));
        // Queued because saving with the taken key shows a modal message; contestar answers it and
        // returns its text.
        SwingUtilities.invokeLater(dlg.bGuardar::doClick);
        assertTrue(contestar(JOptionPane.OK_OPTION).contains("misma clave"));
        edt(() -> dlg.tfClave.setText("A2"));
        guardar(dlg);
        List<Articulo> l = consulta(emf, "select a from Articulo a where a.clave = 'A2'", Articulo.class);
        assertEquals(1, l.size());
        Articulo c = l.get(0);
        assertNotEquals(a, c);
        assertEquals("Martillo", c.getDescripcion());
        // The clone starts at zero stock but copies the description, taxes and precio1. The
        // original's stock of 4 is untouched.
        assertEquals(0, c.getExistencia().signum());
        assertEquals(List.of(d.iva), c.getImpuestoList());
        assertEquals(0, new BigDecimal(13).compareTo(c.getPrecio1()));
        assertEquals(0, new BigDecimal(4).compareTo(recargar(emf, a).getExistencia()));
    }

    @Test
    void compatiblesElegidosSeGuardanYFiltranElPanel() throws Exception {
        Articulo a = d.articulo("A1", "Martillo", BigDecimal.ZERO);
        Articulo b = d.articulo("B1", "Clavo", BigDecimal.ZERO);
        DArticulo dlg = editar(a);
        DArticuloComp comp = abrir(dlg.bCompatibles::doClick, DArticuloComp.class);
        // Inside the compatibles window, Agregar opens a DSelArticulo picker.
        DSelArticulo sel = abrir(comp.bAgregar::doClick, DSelArticulo.class);
        edt(() -> {
            JTable t = nombrado(sel.getContentPane(), JTable.class, "tArticulos");
            // The row index comes from the controller's element list, which the test takes to
            // match the table order.
            int i = indice(sel.getArticuloController().getListaElementos(), b);
            t.setRowSelectionInterval(i, i);
            boton(sel.getContentPane(), "Aceptar").doClick();
        });
        // The test waits for b to reach the compatibles model before accepting.
        esperar(() -> comp.modelo.size() == 1, "el compatible en la lista");
        edt(() -> comp.bAceptar.doClick());
        guardar(dlg);
        // Ticking "Compatibles con:" opens the picker for the reference article
        DSelArticulo ref = abrir(boton(p, "Compatibles con:")::doClick, DSelArticulo.class);
        edt(() -> {
            JTable t = nombrado(ref.getContentPane(), JTable.class, "tArticulos");
            int i = indice(ref.getArticuloController().getListaElementos(), a);
            t.setRowSelectionInterval(i, i);
            boton(ref.getContentPane(), "Aceptar").doClick();
        });
        // Once a is the reference, the panel lists only the articles saved as compatible with it,
        // here b alone.
        esperar(() -> a.equals(p.getArticuloController().getCompCon()), "el artículo de referencia");
        // Panel elements are ArticuloAuxiliar wrappers and are unwrapped for the comparison.
        List<Articulo> lista = ((List<?>) p.getArticuloController().getListaElementos()).stream()
                .map(x -> ((ArticuloAuxiliar) x).getArticulo()).collect(Collectors.toList());
        assertEquals(List.of(b), lista);
    }

    @Test
    void imagenAgregadaEnDArtImagenesSobreviveAlGuardar() throws Exception {
        Articulo a = d.articulo("A1", "Martillo", BigDecimal.ZERO);
        DArticulo dlg = editar(a);
        DArtImagenes di = abrir(dlg.bImagenes::doClick, DArtImagenes.class);
        File f = png();
        // editar is called directly with the file, skipping the chooser, to fill the first two
        // image slots.
        edt(() -> di.editar(todos(di.getContentPane(), JPImg.class).get(0), f));
        edt(() -> di.editar(todos(di.getContentPane(), JPImg.class).get(1), f));
        edt(() -> boton(di.getContentPane(), "Aceptar (F3)").doClick());
        esperar(() -> !di.isShowing(), "cerrar las imágenes");
        // Otra vez: la segunda pasa a predeterminada y la ventana se cierra sin Aceptar
        abrir(dlg.bImagenes::doClick, DArtImagenes.class);
        // Ticking the second slot's checkbox makes it the selected image.
        edt(() -> todos(di.getContentPane(), JPImg.class).get(1).chbSel.doClick());
        // Closed with a window-closing event instead of Aceptar; the change made before it must
        // still be saved.
        edt(() -> di.dispatchEvent(new WindowEvent(di, WindowEvent.WINDOW_CLOSING)));
        esperar(() -> !di.isShowing(), "cerrar las imágenes");
        // An empty task on the event thread lets events queued by the close run before saving.
        edt(() -> { });
        guardar(dlg);
        List<Imagen> l = consulta(emf, "select i from Imagen i order by i.imgId", Imagen.class);
        // Ordered by id, the first image ends unselected and the second selected.
        assertEquals(List.of(false, true), l.stream().map(Imagen::getSeleccionada).collect(Collectors.toList()));
        assertEquals(2, recargar(emf, a).getImagenList().size());
    }

    private static File png() throws Exception {
        File f = File.createTempFile("imagen", ".png");
        f.deleteOnExit();
        // A 20×20 black PNG in a temp file that is removed when the JVM exits.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    void precioDeProveedorAgregadoSeGuardaAlAceptar() throws Exception {
        Articulo a = d.articulo("A1", "Martillo", BigDecimal.ZERO);
        DArticulo dlg = editar(a);
        DPrecioProveedor pp = abrir(dlg.bProveedores::doClick, DPrecioProveedor.class);
        // Agregar (F3) opens DSelProveedor, and the filter Distribuidora matches the fixture
        // supplier.
        elegir(abrir(boton(pp.getContentPane(), "Agregar (F3)")::doClick, DSelProveedor.class), "Distribuidora");
        esperar(() -> pp.getListaPrecios().size() == 1, "el renglón del proveedor");
        edt(() -> {
            // The price is set on the row object directly, not through the table.
            pp.getListaPrecios().get(0).setPrecioCompra(new BigDecimal("9.50"));
            boton(pp.getContentPane(), "Aceptar").doClick();
        });
        esperar(() -> !pp.isShowing(), "cerrar los precios");
        // Accepting the price dialog stores the row on its own, without saving the article.
        List<ProveedorArticulo> l = consulta(emf, "select x from ProveedorArticulo x", ProveedorArticulo.class);
        assertEquals(1, l.size());
        assertEquals(d.proveedor, l.get(0).getProveedor());
        assertEquals(a, l.get(0).getArticulo());
        assertEquals(0, new BigDecimal("9.50").compareTo(l.get(0).getPrecioCompra()));
    }
}
