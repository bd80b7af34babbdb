/*
 * Holds search settings as one entity with a generated busId, an int articulo mode, an int
 * posImgArt and a mosImgArt flag. It has no logic beyond equality by id.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Configuracion de busqueda (registro 1). articulo 0: por relevancia, 1: rapida. */
@Entity
public class Busqueda implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer busId;
    private int articulo;
    private int posImgArt;
    private boolean mosImgArt;

    public Busqueda() {
    }

    public Integer getBusId() { return busId; }
    public void setBusId(Integer busId) { this.busId = busId; }
    public int getArticulo() { return articulo; }
    public void setArticulo(int articulo) { this.articulo = articulo; }
    public int getPosImgArt() { return posImgArt; }
    public void setPosImgArt(int posImgArt) { this.posImgArt = posImgArt; }
    public boolean getMosImgArt() { return mosImgArt; }
    public void setMosImgArt(boolean mosImgArt) { this.mosImgArt = mosImgArt; }

    @Override
    public boolean equals(Object obj) {
        // Equality needs a matching non-null busId. Before the insert assigns one, an instance
        // equals only itself and hashes by identity.
        return this == obj || busId != null && obj instanceof Busqueda && busId.equals(((Busqueda) obj).busId);
    }

    @Override
    public int hashCode() {
        return busId == null ? System.identityHashCode(this) : busId.hashCode();
    }
}
