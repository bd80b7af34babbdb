package jalralio.smodulos;

import java.math.BigDecimal;

/** One line of a purchase: an article bought in some quantity at a unit price before taxes. */
public class ArticuloCompra {

    private final ArticuloAuxiliar articuloAuxiliar;
    private final BigDecimal cantidad;
    private final BigDecimal precioComSin;

    public ArticuloCompra(ArticuloAuxiliar articuloAuxiliar, BigDecimal cantidad, BigDecimal precioComSin) {
        this.articuloAuxiliar = articuloAuxiliar;
        this.cantidad = cantidad;
        this.precioComSin = precioComSin;
    }

    public ArticuloAuxiliar getArticuloAuxiliar() {
        return articuloAuxiliar;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public BigDecimal getPrecioComSin() {
        return precioComSin;
    }

    /** cantidad × precioComSin. */
    public BigDecimal getImporte() {
        return cantidad.multiply(precioComSin);
    }
}
