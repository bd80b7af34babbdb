/*
 * Maps one image stored as bytes for an article, with a seleccionada flag. It is the owning side
 * of Articulo.imagenList.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

@Entity
public class Imagen implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer imgId;
    @Lob private byte[] imagen;
    private boolean seleccionada;
    @ManyToOne @JoinColumn(name = "ARTID") private Articulo articulo;

    public Imagen() {
    }

    /**
     * Leaves articulo null; set it before persisting, because this side writes ARTID.
     */
    public Imagen(Integer imgId, byte[] imagen, boolean seleccionada) {
        this.imgId = imgId;
        this.imagen = imagen;
        this.seleccionada = seleccionada;
    }

    public Integer getImgId() { return imgId; }
    public void setImgId(Integer imgId) { this.imgId = imgId; }
    public byte[] getImagen() { return imagen; }
    public void setImagen(byte[] imagen) { this.imagen = imagen; }
    public boolean getSeleccionada() { return seleccionada; }
    public void setSeleccionada(boolean seleccionada) { this.seleccionada = seleccionada; }
    public Articulo getArticulo() { return articulo; }
    public void setArticulo(Articulo articulo) { this.articulo = articulo; }

    @Override
    public boolean equals(Object obj) {
        return this == obj || imgId != null && obj instanceof Imagen && imgId.equals(((Imagen) obj).imgId);
    }

    @Override
    public int hashCode() {
        return imgId == null ? System.identityHashCode(this) : imgId.hashCode();
    }
}
