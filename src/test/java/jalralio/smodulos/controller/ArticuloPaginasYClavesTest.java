/*
 * Covers ArticuloController's paging over 101 articles, the key checks used by the editors and the
 * rule for when an article may be removed. Paging is driven through action commands, ultimaPagina
 * and setPagina. A listener counts listaElementos change events to show that a reload is announced
 * to the table.
 */
package jalralio.smodulos.controller;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;
import javax.persistence.EntityManagerFactory;
import jalralio.Datos;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Paquete;
import org.junit.jupiter.api.Test;

/** Paging of the article list, the key checks of the editors and the removal rule. */
class ArticuloPaginasYClavesTest {

    private final EntityManagerFactory emf = Datos.emf();
    private final Datos d = Datos.base(emf);
    private final ArticuloController c = new ArticuloController();

    ArticuloPaginasYClavesTest() {
        c.setEntityManagerFactory(emf);
    }

    private String primeraClave() {
        return c.getListaElementos().get(0).getArticulo().getClave();
    }

    @Test
    void paginas() {
        // Keys A000 to A100 make 101 articles; pages of 50 give 3 pages, the last with one row.
        for (int i = 0; i <= 100; i++) {
            d.articulo(String.format("A%03d", i), String.format("Artículo %03d", i), BigDecimal.ONE);
        }
        AtomicInteger recargas = new AtomicInteger();
        c.addPropertyChangeListener("listaElementos", e -> recargas.incrementAndGet());
        c.actualizarResultados();
        assertEquals(3, c.getMaxPag());
        assertEquals(1, c.getPagina());
        assertEquals(50, c.getListaElementos().size());

        // PGDN moves forward one page; page 2 starts at A050, the 51st key.
        c.actionPerformed(new ActionEvent(this, 0, "PGDN"));
        assertEquals(2, c.getPagina());
        assertEquals("A050", primeraClave());
        c.ultimaPagina();
        assertEquals(3, c.getPagina());
        assertEquals(1, c.getListaElementos().size());
        // On the last page PGDN leaves the page unchanged.
        c.actionPerformed(new ActionEvent(this, 0, "PGDN"));
        assertEquals(3, c.getPagina());
        c.actionPerformed(new ActionEvent(this, 0, "PGUP"));
        assertEquals(2, c.getPagina());
        // A page beyond the range is clamped to the last page, 3.
        c.setPagina(9);
        assertEquals(3, c.getPagina());

        // reloading the same rows still tells the table
        int antes = recargas.get();
        c.actualizarPagina();
        assertTrue(recargas.get() > antes);

        // "A07" matches A070 to A079: ten rows on one page.
        c.setBusqueda("A07");
        assertEquals(1, c.getMaxPag());
        assertEquals(10, c.getListaElementos().size());
        c.setBusqueda("nada de esto");
        // An empty result still reports one page.
        assertEquals(1, c.getMaxPag());
        assertTrue(c.getListaElementos().isEmpty());
    }

    @Test
    void clavesDeOtroArticuloIncluidosEliminados() {
        Articulo a1 = d.articulo("K1", "Uno", BigDecimal.ZERO);
        a1.setClaveAlterna("ALT1");
        c.edit(a1);
        Articulo a2 = d.articulo("K2", "Dos", BigDecimal.ZERO);
        a2.setClaveAlterna("ALT2");
        a2.setStatus(-1);
        c.edit(a2);

        // An id of 0 excludes no article; passing a1's own id excludes it, so the editor does not
        // see its own key as taken.
        assertEquals(a1, c.buscarArticulo("K1", 0, 3));
        assertNull(c.buscarArticulo("K1", a1.getArtId(), 3));
        // Deleted articles are still found, so their keys stay taken.
        assertEquals(-1, c.buscarArticulo("K2", a1.getArtId(), 3).getStatus());
        // buscarArticulo matches the main key only, and existeArticuloClaveAlterna below matches
        // the alternate key only.
        assertNull(c.buscarArticulo("ALT1", 0, 3));

        assertTrue(c.existeArticuloClaveAlterna("ALT1", 0, 3));
        assertFalse(c.existeArticuloClaveAlterna("ALT1", a1.getArtId(), 3));
        assertTrue(c.existeArticuloClaveAlterna("ALT2", a1.getArtId(), 3));
        assertFalse(c.existeArticuloClaveAlterna("K1", 0, 3));
    }

    @Test
    void puedeRemoverseSinPaqueteYSinExistencia() {
        Articulo libre = d.articulo("L", "Libre", BigDecimal.ZERO);
        // Any nonzero stock, even negative, blocks removal.
        Articulo conExis = d.articulo("E", "Con existencia", new BigDecimal("-2"));
        Articulo componente = d.articulo("C", "Componente", BigDecimal.ZERO);
        Articulo paquete = d.articulo("P", "Paquete", BigDecimal.ZERO);
        Paquete p = new Paquete();
        p.setArticulo(paquete);
        p.setArticulo1(componente);
        p.setCantidad(new BigDecimal(2));
        // Package P holds two units of C, which ties C to a live package.
        Datos.guardar(emf, p);

        assertTrue(c.puedeRemoverse(libre.getArtId()));
        assertFalse(c.puedeRemoverse(conExis.getArtId()));
        assertFalse(c.puedeRemoverse(componente.getArtId()));
        // P is read again before editing so the change applies to its stored state.
        paquete = c.find(paquete.getArtId());
        paquete.setStatus(-1);
        c.edit(paquete);
        assertTrue(c.puedeRemoverse(componente.getArtId()), "a deleted package no longer holds it");
    }
}
