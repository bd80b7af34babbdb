/*
 * Stores one article's stock change within an inventory adjustment as a quantity before and a
 * quantity after. The row is keyed by the composite AjusteInventarioArticuloPK, which pairs the
 * adjustment id with the article id. Equality and hashing both go through that key, so two
 * instances for the same pair count as the same row.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

@Entity
public class AjusteInventarioArticulo implements Serializable {
    @EmbeddedId private AjusteInventarioArticuloPK ajusteInventarioArticuloPK;
    /**
     * Both quantities use precision 19 and scale 4, which allows up to 15 digits before the point
     * and 4 after it.
     */
    @Column(precision = 19, scale = 4) private BigDecimal existenciaAnterior;
    @Column(precision = 19, scale = 4) private BigDecimal existenciaNueva;

    public AjusteInventarioArticulo() {
    }

    public AjusteInventarioArticulo(AjusteInventarioArticuloPK ajusteInventarioArticuloPK, BigDecimal existenciaAnterior, BigDecimal existenciaNueva) {
        this.ajusteInventarioArticuloPK = ajusteInventarioArticuloPK;
        this.existenciaAnterior = existenciaAnterior;
        this.existenciaNueva = existenciaNueva;
    }

    public AjusteInventarioArticuloPK getAjusteInventarioArticuloPK() { return ajusteInventarioArticuloPK; }
    public void setAjusteInventarioArticuloPK(AjusteInventarioArticuloPK ajusteInventarioArticuloPK) { this.ajusteInventarioArticuloPK = ajusteInventarioArticuloPK; }
    public BigDecimal getExistenciaAnterior() { return existenciaAnterior; }
    public void setExistenciaAnterior(BigDecimal existenciaAnterior) { this.existenciaAnterior = existenciaAnterior; }
    public BigDecimal getExistenciaNueva() { return existenciaNueva; }
    public void setExistenciaNueva(BigDecimal existenciaNueva) { this.existenciaNueva = existenciaNueva; }

    @Override
    public boolean equals(Object obj) {
        // With no key, an instance equals only itself. Its hash also changes once a key is
        // assigned, so set the key before the object goes into a hash-based set or map.
        return this == obj || ajusteInventarioArticuloPK != null && obj instanceof AjusteInventarioArticulo && ajusteInventarioArticuloPK.equals(((AjusteInventarioArticulo) obj).ajusteInventarioArticuloPK);
    }

    @Override
    public int hashCode() {
        return ajusteInventarioArticuloPK == null ? System.identityHashCode(this) : ajusteInventarioArticuloPK.hashCode();
    }
}
