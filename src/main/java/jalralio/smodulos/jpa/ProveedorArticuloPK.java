/*
 * Embeddable composite key made of a proveedor id and an articulo id. Two keys are equal when both
 * ids match, with null equal to null, and the hash is built from the same two ids, so equal keys
 * land in the same bucket of a hash-based collection.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.Objects;
import javax.persistence.Embeddable;

@Embeddable
public class ProveedorArticuloPK implements Serializable {
    private Integer proId;
    private Integer artId;

    public ProveedorArticuloPK() {
    }

    public ProveedorArticuloPK(Integer proId, Integer artId) {
        this.proId = proId;
        this.artId = artId;
    }

    public Integer getProId() { return proId; }
    public void setProId(Integer proId) { this.proId = proId; }
    public Integer getArtId() { return artId; }
    public void setArtId(Integer artId) { this.artId = artId; }

    @Override
    public boolean equals(Object obj) {
        // Also rejects null, since instanceof is false for it.
        if (!(obj instanceof ProveedorArticuloPK)) {
            return false;
        }
        ProveedorArticuloPK o = (ProveedorArticuloPK) obj;
        return Objects.equals(proId, o.proId) && Objects.equals(artId, o.artId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(proId, artId);
    }
}
