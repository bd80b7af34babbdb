/*
 * JPA entity for a unit with a generated uniId and a name; two Unidad objects are equal when their
 * uniId values match, and while uniId is null an instance equals only itself and hashes by
 * identity.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

@Entity
public class Unidad implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer uniId;
    private String nombre;

    public Unidad() {
    }

    public Integer getUniId() { return uniId; }
    public void setUniId(Integer uniId) { this.uniId = uniId; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }

    @Override
    public boolean equals(Object obj) {
        return this == obj || uniId != null && obj instanceof Unidad && uniId.equals(((Unidad) obj).uniId);
    }

    @Override
    public int hashCode() {
        return uniId == null ? System.identityHashCode(this) : uniId.hashCode();
    }
}
