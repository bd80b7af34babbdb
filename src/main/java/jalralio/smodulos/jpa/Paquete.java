/*
 * Each row links two articles and a cantidad. Articulo reads these rows from both ends: as
 * paqueteList1 through articulo and as paqueteList through articulo1.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Componente de un paquete: articulo es el paquete, articulo1 el componente. */
@Entity
public class Paquete implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer paqId;
    /**
     * This side owns both foreign keys, so the links are stored through these two fields, not
     * through the Articulo lists.
     */
    @ManyToOne @JoinColumn(name = "ARTID") private Articulo articulo;
    @ManyToOne @JoinColumn(name = "ARTID1") private Articulo articulo1;
    /**
     * Scale 4 allows fractional amounts such as 0.2500.
     */
    @Column(precision = 19, scale = 4) private BigDecimal cantidad;

    public Paquete() {
    }

    public Integer getPaqId() { return paqId; }
    public void setPaqId(Integer paqId) { this.paqId = paqId; }
    public Articulo getArticulo() { return articulo; }
    public void setArticulo(Articulo articulo) { this.articulo = articulo; }
    public Articulo getArticulo1() { return articulo1; }
    public void setArticulo1(Articulo articulo1) { this.articulo1 = articulo1; }
    public BigDecimal getCantidad() { return cantidad; }
    public void setCantidad(BigDecimal cantidad) { this.cantidad = cantidad; }

    @Override
    public boolean equals(Object obj) {
        return this == obj || paqId != null && obj instanceof Paquete && paqId.equals(((Paquete) obj).paqId);
    }

    @Override
    public int hashCode() {
        return paqId == null ? System.identityHashCode(this) : paqId.hashCode();
    }
}
