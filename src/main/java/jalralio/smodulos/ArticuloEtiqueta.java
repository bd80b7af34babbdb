/*
 * A mutable row with bean-style getters and setters for key, description, price and label count.
 */
package jalralio.smodulos;

import java.math.BigDecimal;

/** One row of a label report: key, description, public price (taxes included) and how many labels. */
public class ArticuloEtiqueta {

    private String clave;
    private String descripcion;
    private BigDecimal precio;
    /**
     * An Integer, so the count may be null; nothing here checks the range.
     */
    private Integer cantidad;

    public ArticuloEtiqueta(String clave, String descripcion, BigDecimal precio, Integer cantidad) {
        this.clave = clave;
        this.descripcion = descripcion;
        // The price is stored exactly as given; no rounding or taxes are applied here.
        this.precio = precio;
        this.cantidad = cantidad;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }

    public Integer getCantidad() {
        return cantidad;
    }

    public void setCantidad(Integer cantidad) {
        this.cantidad = cantidad;
    }
}
