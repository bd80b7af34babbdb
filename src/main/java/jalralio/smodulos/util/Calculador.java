package jalralio.smodulos.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.VentaConf;

/** Price, tax and margin arithmetic. Rates, margins and the IEPS quota are percentages. */
public class Calculador {

    /** The public price of {@code precio}, rounded HALF_UP to {@code escala} decimals. */
    public BigDecimal calcularPrecioConImpuestos(BigDecimal precio, List<Impuesto> impuestos, boolean iepsActivo,
            BigDecimal cuotaIeps, int escala) {
        return precio.multiply(factorImpuestos(impuestos, iepsActivo, cuotaIeps)).setScale(escala, RoundingMode.HALF_UP);
    }

    /** The inverse of calcularPrecioConImpuestos: the price before taxes of a public price. */
    public BigDecimal calcularPrecioSinImpuestos(BigDecimal precioPublico, List<Impuesto> impuestos, boolean iepsActivo,
            BigDecimal cuotaIeps, int escala) {
        return precioPublico.divide(factorImpuestos(impuestos, iepsActivo, cuotaIeps), escala, RoundingMode.HALF_UP);
    }

    /**
     * IEPS is applied first on the base; then the transferred taxes are added and the retentions
     * subtracted, all on base + IEPS:
     * precio × (1 + ieps/100) × (1 + (Σ transferred − Σ retentions)/100).
     */
    private static BigDecimal factorImpuestos(List<Impuesto> impuestos, boolean iepsActivo, BigDecimal cuotaIeps) {
        BigDecimal tasa = BigDecimal.ZERO;
        for (Impuesto i : impuestos) {
            tasa = i.getTras() ? tasa.add(i.getTasa()) : tasa.subtract(i.getTasa());
        }
        BigDecimal ieps = iepsActivo ? cuotaIeps : BigDecimal.ZERO;
        return BigDecimal.ONE.add(ieps.movePointLeft(2)).multiply(BigDecimal.ONE.add(tasa.movePointLeft(2)));
    }

    /**
     * The price (before taxes) of one sale unit, costing {@code costo / factor}, with the margin
     * {@code margen}, by the margin rule of VentaConf 1.
     */
    public BigDecimal calcularPrecio(BigDecimal costo, BigDecimal factor, BigDecimal margen, EntityManagerFactory emf,
            int escala) {
        BigDecimal unitario = costo.divide(factor, MathContext.DECIMAL64);
        BigDecimal m = margen.movePointLeft(2);
        BigDecimal precio = margenSobrePrecio(emf)
                ? unitario.divide(BigDecimal.ONE.subtract(m), MathContext.DECIMAL64)
                : unitario.multiply(BigDecimal.ONE.add(m));
        return precio.setScale(escala, RoundingMode.HALF_UP);
    }

    /** The margin (percent) that {@code precio} gives over {@code costo / factor}; inverse of calcularPrecio. */
    public BigDecimal calcularMargen(BigDecimal precio, BigDecimal costo, BigDecimal factor, int escala,
            EntityManagerFactory emf) {
        BigDecimal unitario = costo.divide(factor, MathContext.DECIMAL64);
        BigDecimal m = margenSobrePrecio(emf)
                ? BigDecimal.ONE.subtract(unitario.divide(precio, MathContext.DECIMAL64))
                : precio.divide(unitario, MathContext.DECIMAL64).subtract(BigDecimal.ONE);
        return m.movePointRight(2).setScale(escala, RoundingMode.HALF_UP);
    }

    /**
     * VentaConf 1 tipoMargen: 0 margin on cost (precio = costo × (1 + m/100)),
     * 1 margin on price (precio = costo / (1 − m/100)).
     */
    private static boolean margenSobrePrecio(EntityManagerFactory emf) {
        EntityManager em = emf.createEntityManager();
        try {
            return em.find(VentaConf.class, 1).getTipoMargen() == 1;
        } finally {
            em.close();
        }
    }
}
