/*
 * Test fixture on a separate in-memory H2 database for each emf() call, using the searticuloPU
 * persistence unit. base() saves one set of reference rows and keeps them in public fields, so
 * tests can compare loaded entities with them. articulo then creates articles tied to those rows.
 * guardar saves each entity in its own EntityManager and transaction, so every row is committed on
 * its own and the returned object is detached.
 */
package jalralio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import jalralio.smodulos.jpa.*;

/** Test fixture: a fresh in-memory database per call of emf() and the minimal rows every job needs. */
public class Datos {
    /**
     * Numbers the databases prueba1, prueba2 and so on, so tests never share data.
     */
    private static final AtomicInteger BASES = new AtomicInteger();

    public VentaConf ventaConf;
    public Busqueda busqueda;
    public Empresa empresa;
    public Impuesto iva, ret;
    public Unidad pza;
    public Departamento depGeneral, depRestringido;
    public Categoria catGeneral, catRestringida;
    public Proveedor proveedor;
    public Tag tagPadre, tagHijo;
    private final EntityManagerFactory emf;

    private Datos(EntityManagerFactory emf) {
        this.emf = emf;
    }

    /** A new, empty in-memory database with its tables already created. */
    public static EntityManagerFactory emf() {
        Map<String, String> props = new HashMap<>();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive when its last connection closes.
        // Without it the data would vanish between guardar's short-lived managers.
        props.put("javax.persistence.jdbc.url", "jdbc:h2:mem:prueba" + BASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("searticuloPU", props);
        emf.createEntityManager().close();
        return emf;
    }

    /**
     * Returns the same instance, now carrying its generated id. The manager is closed in finally
     * even if persist or commit throws.
     */
    public static <T> T guardar(EntityManagerFactory emf, T entidad) {
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(entidad);
            em.getTransaction().commit();
            return entidad;
        } finally {
            em.close();
        }
    }

    /**
     * Referenced rows are saved first: departments before the categories pointing at them, and
     * tagPadre before tagHijo.
     */
    public static Datos base(EntityManagerFactory emf) {
        Datos d = new Datos(emf);
        d.ventaConf = new VentaConf();
        d.ventaConf.setDecimales(2);
        guardar(emf, d.ventaConf);
        d.busqueda = guardar(emf, new Busqueda());
        d.empresa = new Empresa();
        d.empresa.setNombre("Ferretería El Tornillo");
        guardar(emf, d.empresa);
        // iva has rate 16 with tras true; ret has rate 10 with tras false.
        d.iva = impuesto(emf, "IVA", 16, true);
        d.ret = impuesto(emf, "ISR", 10, false);
        d.pza = new Unidad();
        d.pza.setNombre("PZA");
        guardar(emf, d.pza);
        d.depGeneral = departamento(emf, "General", false);
        // depRestringido sets both restriction flags; depGeneral sets neither.
        d.depRestringido = departamento(emf, "Farmacia", true);
        d.catGeneral = categoria(emf, "General", d.depGeneral);
        d.catRestringida = categoria(emf, "Medicamentos", d.depRestringido);
        d.proveedor = new Proveedor();
        d.proveedor.setNombre("Distribuidora del Norte");
        guardar(emf, d.proveedor);
        d.tagPadre = tag(emf, "Herramienta", null);
        d.tagHijo = tag(emf, "Martillo", d.tagPadre);
        return d;
    }

    /** Persists a plain active type-0 article with IVA, catGeneral and PZA units. */
    public Articulo articulo(String clave, String descripcion, BigDecimal existencia) {
        // The tests read the 13 back as precio1, and with the 16 % IVA the editor shows 15.08 for
        // it.
        Articulo a = new Articulo(null, clave, "", descripcion, false, "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ONE,
                new BigDecimal(10), new BigDecimal(10), new BigDecimal(30), new BigDecimal(20), new BigDecimal(10), new BigDecimal(5),
                new BigDecimal(13), new BigDecimal(12), new BigDecimal(11), new BigDecimal("10.5"),
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, existencia, "", false, BigDecimal.ZERO, "",
                false, false, false, 0, BigDecimal.ZERO, 1);
        a.setCategoria(catGeneral);
        a.setUnidad(pza);
        a.setUnidad1(pza);
        // A mutable ArrayList wraps the list, since Arrays.asList alone is fixed-size.
        a.setImpuestoList(new ArrayList<>(Arrays.asList(iva)));
        return guardar(emf, a);
    }

    private static Impuesto impuesto(EntityManagerFactory emf, String nombre, int tasa, boolean tras) {
        Impuesto i = new Impuesto();
        i.setNombre(nombre);
        i.setTasa(new BigDecimal(tasa));
        i.setTras(tras);
        i.setActivo(true);
        return guardar(emf, i);
    }

    private static Departamento departamento(EntityManagerFactory emf, String nombre, boolean restringido) {
        Departamento d = new Departamento();
        d.setNombre(nombre);
        d.setRestringirArticulo(restringido);
        d.setRestringirInventario(restringido);
        return guardar(emf, d);
    }

    private static Categoria categoria(EntityManagerFactory emf, String nombre, Departamento dep) {
        Categoria c = new Categoria();
        c.setNombre(nombre);
        c.setDepartamento(dep);
        return guardar(emf, c);
    }

    private static Tag tag(EntityManagerFactory emf, String nombre, Tag padre) {
        Tag t = new Tag();
        t.setNombre(nombre);
        t.setTag(padre);
        return guardar(emf, t);
    }
}
