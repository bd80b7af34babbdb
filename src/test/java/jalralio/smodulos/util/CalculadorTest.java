/*
 * Tests Calculador's tax arithmetic, where IEPS is applied before the other taxes, and its
 * inverse. It also tests margin arithmetic, whose formula depends on the tipoMargen stored in
 * VentaConf and read through the factory.
 */
package jalralio.smodulos.util;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import javax.persistence.EntityManagerFactory;
import jalralio.Datos;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Impuesto;
import org.junit.jupiter.api.Test;

/** Tax and margin arithmetic. */
class CalculadorTest {

    private final EntityManagerFactory emf = Datos.emf();
    private final Datos d = Datos.base(emf);
    private final Calculador calc = new Calculador();

    private static BigDecimal n(String v) {
        return new BigDecimal(v);
    }

    @Test
    void impuestosIepsPrimeroYSuInverso() {
        List<Impuesto> iva = Arrays.asList(d.iva);
        List<Impuesto> ivaRet = Arrays.asList(d.iva, d.ret);
        // With the IEPS flag off the 8 is ignored: 100 × 1.16 = 116.00.
        assertEquals(n("116.00"), calc.calcularPrecioConImpuestos(n("100"), iva, false, n("8"), 2));
        // In this data set IVA with the retention yields 106.00 on 100.
        assertEquals(n("106.00"), calc.calcularPrecioConImpuestos(n("100"), ivaRet, false, null, 2));
        // IEPS 8% on the base, then IVA on base + IEPS: 100 × 1.08 × 1.16
        assertEquals(n("125.28"), calc.calcularPrecioConImpuestos(n("100"), iva, true, n("8"), 2));
        assertEquals(n("100.00"), calc.calcularPrecioSinImpuestos(n("125.28"), iva, true, n("8"), 2));
        // A round trip through both directions with a 3% IEPS returns the starting 12.35.
        assertEquals(n("12.35"), calc.calcularPrecioSinImpuestos(
                calc.calcularPrecioConImpuestos(n("12.35"), ivaRet, true, n("3"), 2), ivaRet, true, n("3"), 2));
    }

    @Test
    void margenSobreCostoOSobrePrecioSegunVentaConf() {
        // tipoMargen 0: precio = costo/factor × (1 + m/100)
        assertEquals(n("13.00"), calc.calcularPrecio(n("10"), BigDecimal.ONE, n("30"), emf, 2));
        assertEquals(n("13.00"), calc.calcularPrecio(n("20"), n("2"), n("30"), emf, 2));
        assertEquals(n("30.000"), calc.calcularMargen(n("13"), n("10"), BigDecimal.ONE, 3, emf));

        d.ventaConf.setTipoMargen(1);
        VentaConfController vc = new VentaConfController();
        vc.setEntityManagerFactory(emf);
        // Saved because Calculador reads tipoMargen through the factory rather than from this
        // object.
        vc.editar(d.ventaConf);
        // tipoMargen 1: precio = costo/factor / (1 − m/100)
        assertEquals(n("12.50"), calc.calcularPrecio(n("10"), BigDecimal.ONE, n("20"), emf, 2));
        assertEquals(n("20.000"), calc.calcularMargen(n("12.5"), n("10"), BigDecimal.ONE, 3, emf));
    }
}
