/*
 * Checks the ZPL that ImprimirEtiquetasZebra sends for one article's labels: one label per unit,
 * and no job when the quantity is zero. impresora builds a PrintService proxy whose print job
 * records each document's bytes as a string in trabajos, and the test inspects those strings.
 */
package jalralio.smodulos.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintService;

import org.junit.jupiter.api.Test;

import jalralio.Datos;
import jalralio.smodulos.ArticuloEtiqueta;

class ImprimirEtiquetasZebraTest {

    private final List<String> trabajos = new ArrayList<>();

    /** A print service that keeps the bytes of every job it receives. */
    private PrintService impresora() {
        // Only print is recorded; every other job method returns null.
        DocPrintJob job = (DocPrintJob) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DocPrintJob.class},
                (p, m, args) -> {
                    if (m.getName().equals("print")) {
                        trabajos.add(new String((byte[]) ((Doc) args[0]).getPrintData(), StandardCharsets.UTF_8));
                    }
                    return null;
                });
        // createPrintJob always returns the same recording job; other service methods return null.
        return (PrintService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PrintService.class},
                (p, m, args) -> m.getName().equals("createPrintJob") ? job : null);
    }

    @Test
    void unaEtiquetaPorUnidadYNadaConCantidadCero() {
        EntityManagerFactory emf = Datos.emf();
        Datos d = Datos.base(emf);
        ImprimirEtiquetasZebra zebra = new ImprimirEtiquetasZebra();
        zebra.setEntityManagerFactory(emf);
        PrintService ps = impresora();

        // Quantity 0 returns EMPTY and sends nothing to the printer.
        assertEquals(ImprimirEtiquetasZebra.EMPTY,
                zebra.imprimirUnica(ps, new ArticuloEtiqueta("A1", "Martillo", BigDecimal.TEN, 0), d.empresa, true, 1));
        assertTrue(trabajos.isEmpty());

        assertEquals(ImprimirEtiquetasZebra.OK,
                zebra.imprimirUnica(ps, new ArticuloEtiqueta("A1", "Martillo de uña", new BigDecimal("1234.565"), 2), d.empresa, true, 1));
        assertEquals(1, trabajos.size());
        String zpl = trabajos.get(0);
        // split with limit -1 keeps trailing empty parts, so the count of parts minus one is the
        // count of ^XA; quantity 2 gives two labels in one job.
        assertEquals(2, zpl.split("\\^XA", -1).length - 1);
        assertEquals(2, zpl.split("\\^XZ", -1).length - 1);
        assertTrue(zpl.contains("^FDFerretería El Tornillo^FS"), zpl);
        assertTrue(zpl.contains("^FDMartillo de uña^FS"), zpl);
        assertTrue(zpl.contains("^BCN,63,Y,N,N^FDA1^FS"), zpl);
        // 1234.565 is printed as $1,234.57: two decimals, rounding the 5 up, with thousands
        // grouping.
        assertTrue(zpl.contains("^FD$1,234.57^FS"), zpl);
        emf.close();
    }
}
