/*
 * Tests dialogs that hand an article back to a caller: the selector with its IArticuloAuxiliar
 * callback, the tag panel and the package price dialog. Non-modal dialogs are built and opened on
 * the event thread with edt. The modal DDetPaquete is opened with invokeLater, and its boolean
 * result is collected through an AtomicReference. Rows are chosen by index in the controller's
 * list, and results are read from the callback, the panel's list or the PaqueteCompra the dialog
 * updates.
 */
package jalralio.searticulo;

import static jalralio.searticulo.SwingPrueba.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManagerFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.jidesoft.swing.CheckBoxList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jalralio.Datos;
import jalralio.searticulo.util.IRegresarPanel;
import jalralio.selemento.LazyElement;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCompra;
import jalralio.smodulos.PaqueteCompra;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.util.Paginado;

/** Diálogos que otros módulos abren: el selector de artículos, su panel de tags y los precios de un paquete */
class SeleccionArticuloTest {

    private EntityManagerFactory emf;
    private Datos d;

    @BeforeEach
    void preparar() {
        emf = Datos.emf();
        d = Datos.base(emf);
    }

    @Test
    void dSelArticuloEntregaElArticuloElegido() throws Exception {
        d.articulo("S1", "Cincel", BigDecimal.ONE);
        Articulo segundo = d.articulo("S2", "Nivel", BigDecimal.ONE);
        AtomicReference<ArticuloAuxiliar> elegido = new AtomicReference<>();
        // The callback ignores null, so only a real choice is recorded.
        IArticuloAuxiliar iaa = aa -> {
            if (aa != null) {
                elegido.set(aa);
            }
        };
        DSelArticulo ds = edt(() -> new DSelArticulo(null, false, emf, iaa, false));
        edt(() -> ds.abrir(1, 1, 2, ""));
        JTable t = nombrado(ds.getContentPane(), JTable.class, "tArticulos");
        edt(() -> {
            int i = indice(ds.getArticuloController().getListaElementos(), segundo);
            t.setRowSelectionInterval(i, i);
            // edt waits until the click has been handled, so the callback result and the hidden
            // dialog can be checked right away.
            boton(ds.getContentPane(), "Aceptar").doClick();
        });
        assertEquals(segundo, elegido.get().getArticulo());
        assertFalse(ds.isShowing());
    }

    @Test
    void dSelArticuloAbreEnLaClaveFueraDeLaPrimeraPaginaYEditaConElPermisoDeEditar() throws Exception {
        d.busqueda.setArticulo(1);
        merge(emf, d.busqueda);
        // Exactly one page of articles, each with a description that sorts before Zapapico.
        for (int i = 0; i < Paginado.TAM_PAGINA; i++) {
            d.articulo("K1-" + i, "Aguja " + i, BigDecimal.ONE);
        }
        Articulo buscado = d.articulo("K1", "Zapapico", BigDecimal.ONE);
        DSelArticulo ds = edt(() -> new DSelArticulo(null, false, emf, (IArticuloAuxiliar) aa -> { }, false));
        // La búsqueda rápida ordena por descripción: el artículo de la clave queda en la segunda página
        edt(() -> ds.abrir(1, 1, 2, new ArticuloAuxiliar(buscado, 1, 2), 1));
        assertTrue(ds.isShowing());
        // Not in the loaded list, yet the dialog opened, so a key beyond the first page does not
        // stop it.
        assertEquals(-1, indice(ds.getArticuloController().getListaElementos(), buscado));
        // Permissions are static, so this grant is reset in finally for the tests that follow.
        LazyElement.setPermisos(List.of("jalralio.searticulo.PArticulos:editar"));
        try {
            edt(() -> nombrado(ds.getContentPane(), JTable.class, "tArticulos").setRowSelectionInterval(0, 0));
            SwingUtilities.invokeLater(ds::editar);
            // With the edit permission, editing row 0 opens DArticulo.
            ventana(DArticulo.class);
        } finally {
            LazyElement.setPermisos(List.of());
            // Both DArticulo and the selector stay open, so every window is disposed here.
            edt(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    @Test
    void pTagArticuloListaLosQueCompartenElTag() throws Exception {
        Articulo a1 = tags(d.articulo("G1", "Martillo de bola", BigDecimal.ONE), d.tagHijo);
        Articulo a2 = tags(d.articulo("G2", "Martillo de goma", BigDecimal.ONE), d.tagHijo);
        Articulo a3 = tags(d.articulo("G3", "Desarmador", BigDecimal.ONE), d.tagPadre);
        // The casts pick the constructor overload, since null alone would not say which type is
        // meant.
        PTagArticulo pt = edt(() -> new PTagArticulo((IRegresarPanel) null, (IArticuloAuxiliar) aa -> { }, emf));
        edt(() -> pt.cargar(new ArticuloAuxiliar(a1, 1, 2)));
        List<Articulo> lista = new ArrayList<>();
        pt.getListaArticulos().forEach(aa -> lista.add(aa.getArticulo()));
        assertTrue(lista.contains(a2));
        // a3 carries only tagPadre, so sharing the parent tag is not enough to be listed.
        assertFalse(lista.contains(a3));
    }

    @Test
    void dDetPaqueteRecalculaAlCambiarMargenYAcepta() throws Exception {
        Articulo componente = d.articulo("C1", "Foco", BigDecimal.ZERO);
        Articulo paquete = d.articulo("P1", "Caja de focos", BigDecimal.ZERO);
        Paquete p = new Paquete();
        p.setArticulo(paquete);
        p.setArticulo1(componente);
        p.setCantidad(new BigDecimal(2));
        Datos.guardar(emf, p);
        PaqueteCompra pc = new PaqueteCompra(new ArticuloAuxiliar(recargar(emf, paquete), 1, 2), new ArrayList<>(Arrays.asList(
                new ArticuloCompra(new ArticuloAuxiliar(componente, 1, 2), new BigDecimal(5), new BigDecimal(8)))));
        DDetPaquete dp = edt(() -> new DDetPaquete(null, true, false, emf));
        AtomicReference<Boolean> aceptado = new AtomicReference<>();
        // abrir on a modal dialog blocks until it closes, so it is queued and its result is stored
        // once Aceptar ends it.
        SwingUtilities.invokeLater(() -> aceptado.set(dp.abrir(pc, 2)));
        esperar(dp::isShowing, "abrir DDetPaquete");
        // costo 2 x 8 = 16; margen 30 sobre costo y 16% de IVA: 16 x 1.3 x 1.16
        assertEquals(new BigDecimal("24.13"), pc.getPrePub1());
        edt(() -> {
            JTextField tf = nombrado(dp.getContentPane(), JTextField.class, "tfMar1C");
            tf.setText("50");
            // setText alone does not recalculate; the price changes on the key-release event, and
            // a margin of 50 gives 16 × 1.5 × 1.16 = 27.84.
            tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0'));
        });
        assertEquals(new BigDecimal("27.84"), pc.getPrePub1());
        // Quitar el IVA con un clic en su casilla: 16 x 1.5
        edt(() -> {
            CheckBoxList l = nombrado(dp.getContentPane(), CheckBoxList.class, "chblImpuestos");
            Rectangle r = l.getCellBounds(0, 0);
            // The press lands 5 pixels into the first cell, where the check box is drawn, and this
            // toggles the first tax.
            l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(new BigDecimal("24.00"), pc.getPrePub1());
        edt(() -> boton(dp.getContentPane(), "Aceptar").doClick());
        esperar(() -> aceptado.get() != null, "cerrar DDetPaquete");
        assertTrue(aceptado.get());
    }

    /**
     * Gives the article a new mutable list holding the single tag, then returns the merged copy.
     */
    private Articulo tags(Articulo a, jalralio.smodulos.jpa.Tag t) {
        a.setTagList(new ArrayList<>(Arrays.asList(t)));
        return merge(emf, a);
    }
}
