/*
 * Maps a stock lot of one article: its code, expiry date, current quantity and an int status.
 * AjusteLote rows point here through LOTID to record the quantity before and after each change.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.*;

/** Lote de un articulo; status 1 activo, 0 agotado. */
@Entity
public class Lote implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer lotId;
    private String clave;
    /**
     * DATE keeps only the calendar day, so any time of day in the Date is not stored.
     */
    @Temporal(TemporalType.DATE) private Date caducidad;
    @Column(precision = 19, scale = 4) private BigDecimal exisActual;
    private int status;
    /**
     * Many lots can belong to one article through ARTID. Articulo keeps no list of lots, so lots
     * are reached by query or from this side.
     */
    @ManyToOne @JoinColumn(name = "ARTID") private Articulo articulo;

    public Lote() {
    }

    public Integer getLotId() { return lotId; }
    public void setLotId(Integer lotId) { this.lotId = lotId; }
    public String getClave() { return clave; }
    public void setClave(String clave) { this.clave = clave; }
    public Date getCaducidad() { return caducidad; }
    public void setCaducidad(Date caducidad) { this.caducidad = caducidad; }
    public BigDecimal getExisActual() { return exisActual; }
    public void setExisActual(BigDecimal exisActual) { this.exisActual = exisActual; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Articulo getArticulo() { return articulo; }
    public void setArticulo(Articulo articulo) { this.articulo = articulo; }

    @Override
    public boolean equals(Object obj) {
        return this == obj || lotId != null && obj instanceof Lote && lotId.equals(((Lote) obj).lotId);
    }

    @Override
    public int hashCode() {
        return lotId == null ? System.identityHashCode(this) : lotId.hashCode();
    }
}
