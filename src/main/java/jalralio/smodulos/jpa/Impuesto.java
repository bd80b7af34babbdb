/*
 * Maps a tax with a name, a rate, a tras flag and an activo flag. Articulo links to taxes through
 * the ARTICULO_IMPUESTO join table.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Impuesto; tasa en porcentaje, tras false = retencion. */
@Entity
public class Impuesto implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer impId;
    private String nombre;
    /**
     * Precision 19 and scale 4 allow up to 15 digits before the point and 4 after it, enough for a
     * percentage such as 0.5000 or 16.0000.
     */
    @Column(precision = 19, scale = 4) private BigDecimal tasa;
    private boolean tras;
    private boolean activo;

    public Impuesto() {
    }

    public Integer getImpId() { return impId; }
    public void setImpId(Integer impId) { this.impId = impId; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public BigDecimal getTasa() { return tasa; }
    public void setTasa(BigDecimal tasa) { this.tasa = tasa; }
    public boolean getTras() { return tras; }
    public void setTras(boolean tras) { this.tras = tras; }
    public boolean getActivo() { return activo; }
    public void setActivo(boolean activo) { this.activo = activo; }

    @Override
    public boolean equals(Object obj) {
        // Equality needs a non-null impId, so unsaved taxes equal only themselves. This matters
        // for contains and remove on an article's impuestoList.
        return this == obj || impId != null && obj instanceof Impuesto && impId.equals(((Impuesto) obj).impId);
    }

    @Override
    public int hashCode() {
        return impId == null ? System.identityHashCode(this) : impId.hashCode();
    }
}
