/*
 * A JPA entity for a stock adjustment's header: its id, a timestamp and a comment. Two instances
 * are equal when they are the same object or share a non-null ainId.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.*;

@Entity
public class AjusteInventario implements Serializable {
    /**
     * With IDENTITY, the database assigns ainId on insert, so it stays null until the insert is
     * flushed.
     */
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer ainId;
    @Temporal(TemporalType.TIMESTAMP) private Date fecha;
    private String comentario;

    public AjusteInventario() {
    }

    public AjusteInventario(Integer ainId, Date fecha, String comentario) {
        this.ainId = ainId;
        this.fecha = fecha;
        this.comentario = comentario;
    }

    public Integer getAinId() { return ainId; }
    public void setAinId(Integer ainId) { this.ainId = ainId; }
    public Date getFecha() { return fecha; }
    public void setFecha(Date fecha) { this.fecha = fecha; }
    public String getComentario() { return comentario; }
    public void setComentario(String comentario) { this.comentario = comentario; }

    @Override
    public boolean equals(Object obj) {
        return this == obj || ainId != null && obj instanceof AjusteInventario && ainId.equals(((AjusteInventario) obj).ainId);
    }

    /**
     * Before the id is set, this is the identity hash; afterwards it is the id's hash, so the
     * value changes once the entity is saved.
     */
    @Override
    public int hashCode() {
        return ainId == null ? System.identityHashCode(this) : ainId.hashCode();
    }
}
