/*
 * Tests ProveedorArticuloController's latest purchase prices per provider and its check for
 * provider keys, then TagController's lookup by a tag's name or by its parent's name. precio saves
 * a provider-article row with a fixed price of 10 and the given key and date.
 */
package jalralio.smodulos.controller;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;
import javax.persistence.EntityManagerFactory;
import jalralio.Datos;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Proveedor;
import jalralio.smodulos.jpa.ProveedorArticulo;
import jalralio.smodulos.jpa.ProveedorArticuloPK;
import org.junit.jupiter.api.Test;

/** Purchase prices per provider and the tag lookup. */
class ProveedorTagTest {

    private final EntityManagerFactory emf = Datos.emf();
    private final Datos d = Datos.base(emf);

    private void precio(Proveedor p, Articulo a, String clave, long fecha) {
        ProveedorArticulo pa = new ProveedorArticulo();
        pa.setProveedorArticuloPK(new ProveedorArticuloPK(p.getProId(), a.getArtId()));
        pa.setPrecioCompra(BigDecimal.TEN);
        pa.setClaveProveedor(clave);
        // The date is given in milliseconds, so 1000, 5000 and 9000 only set the order.
        pa.setFecha(new Date(fecha));
        Datos.guardar(emf, pa);
    }

    @Test
    void ultimosPreciosYClaveDelProveedor() {
        Proveedor otro = new Proveedor();
        otro.setNombre("Otro");
        Datos.guardar(emf, otro);
        Articulo a = d.articulo("A", "Uno", BigDecimal.ZERO);
        Articulo b = d.articulo("B", "Dos", BigDecimal.ZERO);
        precio(d.proveedor, a, "P-1", 1000);
        precio(otro, a, "O-1", 5000);
        precio(d.proveedor, b, "", 9000);
        ProveedorArticuloController c = new ProveedorArticuloController();
        c.setEntityManagerFactory(emf);

        // The most recent price comes first: otro at 5000 before the base provider at 1000.
        assertEquals(Arrays.asList(otro.getProId(), d.proveedor.getProId()), c.getUltimosPrecio(a.getArtId()).stream()
                .map(pa -> pa.getProveedorArticuloPK().getProId()).collect(Collectors.toList()));
        // Keys are checked within one provider, and an empty key does not count even though B has
        // one.
        assertTrue(c.existeClaveProveedor("P-1", d.proveedor.getProId()));
        assertFalse(c.existeClaveProveedor("P-1", otro.getProId()));
        assertFalse(c.existeClaveProveedor("", d.proveedor.getProId()));
    }

    @Test
    void buscarTagPorNombreOPorElDeSuPadre() {
        TagController c = new TagController();
        c.setEntityManagerFactory(emf);
        // "HERRA" finds the parent by name and the child through its parent; "till" matches only
        // the child.
        assertEquals(Arrays.asList(d.tagPadre, d.tagHijo), c.buscarTag("HERRA"));
        assertEquals(Arrays.asList(d.tagHijo), c.buscarTag("till"));
        assertTrue(c.buscarTag("xyz").isEmpty());
    }
}
