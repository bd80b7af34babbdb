/*
 * Records one stock change on a lot: the time, the quantity before and after, and the Lote it
 * touched through the LOTID column. Identity rests on the database-generated aloId.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.*;

@Entity
public class AjusteLote implements Serializable {
    /**
     * IDENTITY leaves aloId null until the insert runs, so a new AjusteLote falls back to
     * identity-based equality and hashing until then.
     */
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer aloId;
    @Temporal(TemporalType.TIMESTAMP) private Date fecha;
    @Column(precision = 19, scale = 4) private BigDecimal exisAnterior;
    @Column(precision = 19, scale = 4) private BigDecimal exisNueva;
    /**
     * Many adjustments can point to one lot. This side owns the LOTID foreign key, so setting lote
     * is what stores the link.
     */
    @ManyToOne @JoinColumn(name = "LOTID") private Lote lote;

    public AjusteLote() {
    }

    /**
     * This constructor leaves lote null; set it before persisting if the row needs its LOTID link.
     */
    public AjusteLote(Integer aloId, Date fecha, BigDecimal exisAnterior, BigDecimal exisNueva) {
        this.aloId = aloId;
        this.fecha = fecha;
        this.exisAnterior = exisAnterior;
        this.exisNueva = exisNueva;
    }

    public Integer getAloId() { return aloId; }
    public void setAloId(Integer aloId) { this.aloId = aloId; }
    public Date getFecha() { return fecha; }
    public void setFecha(Date fecha) { this.fecha = fecha; }
    public BigDecimal getExisAnterior() { return exisAnterior; }
    public void setExisAnterior(BigDecimal exisAnterior) { this.exisAnterior = exisAnterior; }
    public BigDecimal getExisNueva() { return exisNueva; }
    public void setExisNueva(BigDecimal exisNueva) { this.exisNueva = exisNueva; }
    public Lote getLote() { return lote; }
    public void setLote(Lote lote) { this.lote = lote; }

    @Override
    public boolean equals(Object obj) {
        return this == obj || aloId != null && obj instanceof AjusteLote && aloId.equals(((AjusteLote) obj).aloId);
    }

    @Override
    public int hashCode() {
        return aloId == null ? System.identityHashCode(this) : aloId.hashCode();
    }
}
