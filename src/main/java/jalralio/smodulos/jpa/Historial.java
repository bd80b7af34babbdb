/*
 * Stores a history entry holding an int tipo, a table name, the affected row's id and a timestamp,
 * with equality by the generated hisId.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.*;

/** Movimiento registrado sobre un registro de una tabla. */
@Entity
public class Historial implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer hisId;
    private int tipo;
    /**
     * tabla and idRegistro are plain columns rather than a relation, so an entry can name any
     * table, and no mapping here checks that the row exists.
     */
    private String tabla;
    private int idRegistro;
    /**
     * TIMESTAMP keeps both the date and the time of day.
     */
    @Temporal(TemporalType.TIMESTAMP) private Date fecha;

    public Historial() {
    }

    public Integer getHisId() { return hisId; }
    public void setHisId(Integer hisId) { this.hisId = hisId; }
    public int getTipo() { return tipo; }
    public void setTipo(int tipo) { this.tipo = tipo; }
    public String getTabla() { return tabla; }
    public void setTabla(String tabla) { this.tabla = tabla; }
    public int getIdRegistro() { return idRegistro; }
    public void setIdRegistro(int idRegistro) { this.idRegistro = idRegistro; }
    public Date getFecha() { return fecha; }
    public void setFecha(Date fecha) { this.fecha = fecha; }

    @Override
    public boolean equals(Object obj) {
        return this == obj || hisId != null && obj instanceof Historial && hisId.equals(((Historial) obj).hisId);
    }

    @Override
    public int hashCode() {
        return hisId == null ? System.identityHashCode(this) : hisId.hashCode();
    }
}
