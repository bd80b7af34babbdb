/*
 * Maps a named department with two restriction flags and equality by the generated depId;
 * Categoria points to it through DEPID.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

@Entity
public class Departamento implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer depId;
    private String nombre;
    /**
     * Both flags are stored as plain booleans and are false on a new instance; nothing in this
     * class acts on them.
     */
    private boolean restringirArticulo;
    private boolean restringirInventario;

    public Departamento() {
    }

    public Integer getDepId() { return depId; }
    public void setDepId(Integer depId) { this.depId = depId; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public boolean getRestringirArticulo() { return restringirArticulo; }
    public void setRestringirArticulo(boolean restringirArticulo) { this.restringirArticulo = restringirArticulo; }
    public boolean getRestringirInventario() { return restringirInventario; }
    public void setRestringirInventario(boolean restringirInventario) { this.restringirInventario = restringirInventario; }

    @Override
    public boolean equals(Object obj) {
        // Two departments are equal only when both carry the same non-null depId, and hashCode
        // follows the same id.
        return this == obj || depId != null && obj instanceof Departamento && depId.equals(((Departamento) obj).depId);
    }

    @Override
    public int hashCode() {
        return depId == null ? System.identityHashCode(this) : depId.hashCode();
    }
}
