/*
 * Maps a company with a name and a database-generated empId, which alone decides equality and
 * hashing. Before the insert, an instance equals only itself.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

@Entity
public class Empresa implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer empId;
    private String nombre;

    public Empresa() {
    }

    public Integer getEmpId() { return empId; }
    public void setEmpId(Integer empId) { this.empId = empId; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }

    @Override
    public boolean equals(Object obj) {
        // A null empId stops the check after the identity test, so unsaved companies compare by
        // reference.
        return this == obj || empId != null && obj instanceof Empresa && empId.equals(((Empresa) obj).empId);
    }

    @Override
    public int hashCode() {
        return empId == null ? System.identityHashCode(this) : empId.hashCode();
    }
}
