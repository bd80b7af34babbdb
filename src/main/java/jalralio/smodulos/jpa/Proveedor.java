/*
 * Maps a supplier with a name and a generated proId that alone decides equality and hashing.
 * ProveedorArticulo refers to it through PROID.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

@Entity
public class Proveedor implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer proId;
    private String nombre;

    public Proveedor() {
    }

    public Integer getProId() { return proId; }
    public void setProId(Integer proId) { this.proId = proId; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }

    @Override
    public boolean equals(Object obj) {
        // An unsaved supplier, with proId still null, equals only itself.
        return this == obj || proId != null && obj instanceof Proveedor && proId.equals(((Proveedor) obj).proId);
    }

    @Override
    public int hashCode() {
        return proId == null ? System.identityHashCode(this) : proId.hashCode();
    }
}
