package jalralio.smodulos;

import java.math.BigDecimal;
import java.util.Objects;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.util.Calculador;

/**
 * A table row: an article with its public prices (taxes included) rounded to {@code dec}
 * decimals, and the price level {@code nivel} (1..4) chosen for it. Two rows are equal when
 * their articles are.
 */
public class ArticuloAuxiliar {

    private static final Calculador CALC = new Calculador();

    private final Articulo articulo;
    private final int nivel;
    private final int dec;

    public ArticuloAuxiliar(Articulo articulo, int nivel, int dec) {
        this.articulo = articulo;
        this.nivel = nivel;
        this.dec = dec;
    }

    public Articulo getArticulo() {
        return articulo;
    }

    /** Public price of the chosen level. */
    public BigDecimal getPrecioSel() {
        switch (nivel) {
            case 2: return getPrecio2();
            case 3: return getPrecio3();
            case 4: return getPrecio4();
            default: return getPrecio1();
        }
    }

    public BigDecimal getPrecio1() {
        return conImpuestos(articulo.getPrecio1());
    }

    public BigDecimal getPrecio2() {
        return conImpuestos(articulo.getPrecio2());
    }

    public BigDecimal getPrecio3() {
        return conImpuestos(articulo.getPrecio3());
    }

    public BigDecimal getPrecio4() {
        return conImpuestos(articulo.getPrecio4());
    }

    /** Purchase price (per purchase unit) with taxes. */
    public BigDecimal getPrecioComCon() {
        return conImpuestos(articulo.getPrecioCompra());
    }

    /** True when the article carries taxes. */
    public boolean isGravaImp() {
        return !articulo.getImpuestoList().isEmpty();
    }

    private BigDecimal conImpuestos(BigDecimal precio) {
        return CALC.calcularPrecioConImpuestos(precio, articulo.getImpuestoList(), articulo.getIepsActivo(),
                articulo.getCuotaIeps(), dec);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ArticuloAuxiliar && Objects.equals(articulo, ((ArticuloAuxiliar) obj).articulo);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(articulo);
    }
}
