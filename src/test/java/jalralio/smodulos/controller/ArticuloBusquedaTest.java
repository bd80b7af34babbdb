/*
 * Exercises ArticuloController's article search against a fresh data set from Datos. One test
 * compares the relevance and quick search modes. Another changes each filter flag of the panels
 * and checks the keys listed after each change. The last checks the price level chosen for the
 * rows. claves reads the current page as a list of article keys in display order, so each
 * assertion also checks ordering.
 */
package jalralio.smodulos.controller;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.persistence.EntityManagerFactory;
import jalralio.Datos;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Articulo;
import org.junit.jupiter.api.Test;

/** The article search: the two search types and every filter of the panels. */
class ArticuloBusquedaTest {

    private final EntityManagerFactory emf = Datos.emf();
    private final Datos d = Datos.base(emf);
    private final ArticuloController c = new ArticuloController();

    ArticuloBusquedaTest() {
        c.setEntityManagerFactory(emf);
    }

    private List<String> claves() {
        return c.getListaElementos().stream().map(aa -> aa.getArticulo().getClave()).collect(Collectors.toList());
    }

    private Articulo art(String clave, String desc, int exis) {
        return d.articulo(clave, desc, new BigDecimal(exis));
    }

    @Test
    void relevanciaYRapidaEncuentranDistintoYEliminadosNoSalen() {
        art("MA100", "Martillo de uña acero", 1);
        art("X-MART", "Pinza de acero", 1);
        art("AC200", "Acero martillo", 1);
        art("ACERO", "Lámina galvanizada", 1);
        Articulo borrado = art("MA999", "Martillo viejo", 1);
        // Status -1 marks MA999 as deleted; its description matches "martillo", yet it must never
        // appear in the results.
        borrado.setStatus(-1);
        c.edit(borrado);

        // relevance: every word anywhere, exact key first, then descriptions starting with the first word
        c.setTipBusIni(0, false);
        c.setBusqueda("acero");
        // For "acero", the exact key ACERO comes first, then AC200, whose description starts with
        // the word, then the other two that contain it.
        assertEquals(Arrays.asList("ACERO", "AC200", "MA100", "X-MART"), claves());
        c.setBusqueda("martillo ACERO");
        // Both words must appear, so X-MART (no "martillo") and ACERO (neither word in its
        // description) drop out.
        assertEquals(Arrays.asList("MA100", "AC200"), claves());
        c.setBusqueda("mart");
        // Partial words count: X-MART matches through its key, and the other two through their
        // descriptions.
        assertEquals(Arrays.asList("MA100", "AC200", "X-MART"), claves());

        // quick: the text starts the key, or is one phrase of the description
        c.setTipBusIni(1, true);
        assertEquals(Arrays.asList("AC200", "MA100"), claves());
        c.setBusqueda("acero martillo");
        // As one phrase, "acero martillo" fits only AC200's description; MA100 has both words but
        // not next to each other.
        assertEquals(Arrays.asList("AC200"), claves());
        c.setBusqueda("acero");
        assertEquals(Arrays.asList("AC200", "ACERO", "MA100", "X-MART"), claves());

        // the panels' tag prefix is not an article search
        c.setBusqueda("t>mart");
        // With the tag prefix the text does not narrow the articles, so all four live ones are
        // returned and the deleted one still is not.
        assertEquals(4, claves().size());
    }

    @Test
    void filtrosDeLosPanelesRecarganAlCambiar() {
        Articulo a1 = art("A1", "Uno", 5);
        a1.setTagList(Arrays.asList(d.tagPadre, d.tagHijo));
        c.edit(a1);
        Articulo a2 = art("A2", "Dos", 0);
        a2.setCategoria(d.catRestringida);
        c.edit(a2);
        Articulo a3 = art("A3", "Tres", -1);
        a3.setPrecio3(new BigDecimal("9.5"));
        c.edit(a3);
        Articulo a4 = art("A4", "Cuatro", 2);
        a4.setTipo(1);
        a4.setCompatibleList(Arrays.asList(a2));
        c.edit(a4);
        c.actualizarResultados();
        assertEquals(Arrays.asList("A4", "A2", "A3", "A1"), claves());

        c.setTipo(0);
        // setTipo needs an explicit reload here, unlike the flags below, which reload on their
        // own.
        c.actualizarResultados();
        assertEquals(Arrays.asList("A2", "A3", "A1"), claves());
        c.setTipo(1);

        // A1 is the only article carrying these tags, so only A1 passes the tag filter.
        c.listaTags.add(d.tagHijo);
        c.listaTags.add(d.tagPadre);
        c.actualizarResultados();
        assertEquals(Arrays.asList("A1"), claves());
        c.listaTags.clear();

        // Without the zero-or-less-stock option, A2 (0) and A3 (-1) drop out, leaving A4 (2) and
        // A1 (5).
        c.setSinExis(false);
        assertEquals(Arrays.asList("A4", "A1"), claves());
        c.setConExis(false);
        // Switching off both options is refused, so conExis is still on.
        assertTrue(c.isConExis(), "one of conExis/sinExis stays on");
        c.setSinExis(true);
        c.setConExis(false);
        assertEquals(Arrays.asList("A2", "A3"), claves());
        c.setConExis(true);

        // The chosen category is ignored while busCat is on.
        c.setCategoria(d.catRestringida);
        assertEquals(4, claves().size(), "busCat on: every category");
        c.setBusCat(false);
        assertEquals(Arrays.asList("A2"), claves());
        c.setBusCat(true);
        c.setDepartamento(d.depGeneral);
        c.setBusDep(false);
        assertEquals(Arrays.asList("A4", "A3", "A1"), claves());
        c.setBusDep(true);

        // Only A3 was given a precio3, and it is the only one listed under sinGanancia.
        c.setSinGanancia(true);
        assertEquals(Arrays.asList("A3"), claves());
        c.setSinGanancia(false);

        c.setEnCompatible(true);
        // Compatibility is matched both ways: A4 lists A2, so searching with A2 finds A4 and
        // searching with A4 finds A2.
        c.setCompCon(a2);
        assertEquals(Arrays.asList("A4"), claves());
        c.setCompCon(a4);
        assertEquals(Arrays.asList("A2"), claves());
        c.setEnCompatible(false);
        assertEquals(4, claves().size());
    }

    @Test
    void filasConElNivelDePrecioElegido() {
        art("P1", "Pala", 1);
        // Selects price level 2 for the rows' precioSel.
        c.setPrecio(2);
        c.actualizarResultados();
        ArticuloAuxiliar aa = c.getListaElementos().get(0);
        assertEquals(new BigDecimal("13.92"), aa.getPrecioSel());
        assertEquals(new BigDecimal("11.60"), aa.getPrecioComCon());
        assertTrue(aa.isGravaImp());
        // the renderers read these relations after the page's EntityManager is closed
        assertTrue(aa.getArticulo().getPaqueteList1().isEmpty() && aa.getArticulo().getCompatibleList1().isEmpty());
    }
}
