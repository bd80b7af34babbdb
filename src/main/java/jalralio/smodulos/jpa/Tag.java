/*
 * JPA entity for an article tag with a name and an optional link to another Tag stored in
 * TAGID_PADRE, so tags can form a tree. Equality and hashing follow the generated tagId, falling
 * back to object identity while it is null.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Etiqueta de articulos; tag es la etiqueta padre. */
@Entity
public class Tag implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer tagId;
    private String nombre;
    /**
     * Many tags can point to the same parent.
     */
    @ManyToOne @JoinColumn(name = "TAGID_PADRE") private Tag tag;

    public Tag() {
    }

    public Integer getTagId() { return tagId; }
    public void setTagId(Integer tagId) { this.tagId = tagId; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public Tag getTag() { return tag; }
    public void setTag(Tag tag) { this.tag = tag; }

    @Override
    public boolean equals(Object obj) {
        return this == obj || tagId != null && obj instanceof Tag && tagId.equals(((Tag) obj).tagId);
    }

    @Override
    public int hashCode() {
        return tagId == null ? System.identityHashCode(this) : tagId.hashCode();
    }
}
