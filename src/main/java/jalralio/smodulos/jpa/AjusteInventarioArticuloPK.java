/*
 * Composite key holding an adjustment id and an article id; it compares and hashes by both values
 * together.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.Objects;
import javax.persistence.Embeddable;

@Embeddable
public class AjusteInventarioArticuloPK implements Serializable {
    private Integer ainId;
    private Integer artId;

    public AjusteInventarioArticuloPK() {
    }

    public AjusteInventarioArticuloPK(Integer ainId, Integer artId) {
        this.ainId = ainId;
        this.artId = artId;
    }

    public Integer getAinId() { return ainId; }
    public void setAinId(Integer ainId) { this.ainId = ainId; }
    public Integer getArtId() { return artId; }
    public void setArtId(Integer artId) { this.artId = artId; }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AjusteInventarioArticuloPK)) {
            return false;
        }
        AjusteInventarioArticuloPK o = (AjusteInventarioArticuloPK) obj;
        // Objects.equals treats two nulls as equal, so two keys with both ids unset compare equal
        // and get the same Objects.hash value. A null or different-typed argument already fails
        // the instanceof test above.
        return Objects.equals(ainId, o.ainId) && Objects.equals(artId, o.artId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ainId, artId);
    }
}
