/*
 * Maps a named category tied to one department through the DEPID foreign key, with equality
 * decided by the generated catId.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

@Entity
public class Categoria implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer catId;
    private String nombre;
    /**
     * Many categories can share one department. This side owns DEPID, so a null departamento
     * stores no department.
     */
    @ManyToOne @JoinColumn(name = "DEPID") private Departamento departamento;

    public Categoria() {
    }

    public Integer getCatId() { return catId; }
    public void setCatId(Integer catId) { this.catId = catId; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public Departamento getDepartamento() { return departamento; }
    public void setDepartamento(Departamento departamento) { this.departamento = departamento; }

    @Override
    public boolean equals(Object obj) {
        // A category whose catId is still null equals only itself.
        return this == obj || catId != null && obj instanceof Categoria && catId.equals(((Categoria) obj).catId);
    }

    @Override
    public int hashCode() {
        return catId == null ? System.identityHashCode(this) : catId.hashCode();
    }
}
