/*
 * Maps the purchase price an article had with a supplier, keyed by the embedded
 * ProveedorArticuloPK, together with the supplier's own code for the article and a timestamp. The
 * proveedor and articulo links read the same PROID and ARTID columns but never write them. Every
 * setter fires a property change so bound views see edits.
 */
package jalralio.smodulos.jpa;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.*;

/** Ultimo precio de compra de un articulo con un proveedor. */
@Entity
public class ProveedorArticulo implements Serializable {
    /**
     * Excluded from both JPA mapping and Java serialization, so listeners exist only on this
     * object in memory.
     */
    @Transient
    private final transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    @EmbeddedId
    private ProveedorArticuloPK proveedorArticuloPK;
    /**
     * Because insertable and updatable are false, this relation never writes PROID; the stored
     * value comes from the key. Setting proveedor without a matching key leaves the row pointing
     * at the key's supplier, and the same holds for articulo and ARTID.
     */
    @ManyToOne @JoinColumn(name = "PROID", insertable = false, updatable = false)
    private Proveedor proveedor;
    @ManyToOne @JoinColumn(name = "ARTID", insertable = false, updatable = false)
    private Articulo articulo;
    @Column(precision = 19, scale = 4)
    private BigDecimal precioCompra;
    private String claveProveedor;
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;

    public ProveedorArticulo() {
    }

    public ProveedorArticuloPK getProveedorArticuloPK() { return proveedorArticuloPK; }
    public void setProveedorArticuloPK(ProveedorArticuloPK v) {
        // Replacing the key changes what equals and hashCode use. Once persisted, the key also
        // decides which PROID and ARTID values are stored.
        ProveedorArticuloPK o = proveedorArticuloPK; proveedorArticuloPK = v; changeSupport.firePropertyChange("proveedorArticuloPK", o, v);
    }
    public Proveedor getProveedor() { return proveedor; }
    public void setProveedor(Proveedor v) { Proveedor o = proveedor; proveedor = v; changeSupport.firePropertyChange("proveedor", o, v); }
    public Articulo getArticulo() { return articulo; }
    public void setArticulo(Articulo v) { Articulo o = articulo; articulo = v; changeSupport.firePropertyChange("articulo", o, v); }
    public BigDecimal getPrecioCompra() { return precioCompra; }
    public void setPrecioCompra(BigDecimal v) { BigDecimal o = precioCompra; precioCompra = v; changeSupport.firePropertyChange("precioCompra", o, v); }
    public String getClaveProveedor() { return claveProveedor; }
    public void setClaveProveedor(String v) { String o = claveProveedor; claveProveedor = v; changeSupport.firePropertyChange("claveProveedor", o, v); }
    public Date getFecha() { return fecha; }
    public void setFecha(Date v) { Date o = fecha; fecha = v; changeSupport.firePropertyChange("fecha", o, v); }

    public void addPropertyChangeListener(PropertyChangeListener l) { changeSupport.addPropertyChangeListener(l); }
    public void removePropertyChangeListener(PropertyChangeListener l) { changeSupport.removePropertyChangeListener(l); }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both keys are non-null and equal; with no key yet, an instance equals
        // only itself.
        return this == obj || proveedorArticuloPK != null && obj instanceof ProveedorArticulo
                && proveedorArticuloPK.equals(((ProveedorArticulo) obj).proveedorArticuloPK);
    }

    @Override
    public int hashCode() {
        return proveedorArticuloPK == null ? System.identityHashCode(this) : proveedorArticuloPK.hashCode();
    }
}
