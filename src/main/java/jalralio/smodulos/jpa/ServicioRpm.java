/*
 * JPA entity holding service data tied one-to-one to an Articulo through the ARTID column. Every
 * setter stores the new value and then reports the old and new values to the registered
 * PropertyChangeListeners. Identity rests on the generated srvId: before it is assigned, an
 * instance equals only itself.
 */
package jalralio.smodulos.jpa;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Datos de servicio RPS (recargas y pagos de servicios) de un articulo de tipo 1. */
@Entity
public class ServicioRpm implements Serializable {
    @Transient
    private final transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer srvId;
    private String reference1;
    /**
     * Money columns with 19 digits in total, 4 of them after the decimal point.
     */
    @Column(precision = 19, scale = 4)
    private BigDecimal extraChargeEndClient;
    @Column(precision = 19, scale = 4)
    private BigDecimal fixedClientCommission;
    @OneToOne @JoinColumn(name = "ARTID")
    private Articulo articulo;

    public ServicioRpm() {
    }

    public Integer getSrvId() { return srvId; }
    /**
     * The event fires after the field changes; PropertyChangeSupport sends none when the old and
     * new values are equal and non-null.
     */
    public void setSrvId(Integer v) { Integer o = srvId; srvId = v; changeSupport.firePropertyChange("srvId", o, v); }
    public String getReference1() { return reference1; }
    public void setReference1(String v) { String o = reference1; reference1 = v; changeSupport.firePropertyChange("reference1", o, v); }
    public BigDecimal getExtraChargeEndClient() { return extraChargeEndClient; }
    public void setExtraChargeEndClient(BigDecimal v) {
        BigDecimal o = extraChargeEndClient; extraChargeEndClient = v; changeSupport.firePropertyChange("extraChargeEndClient", o, v);
    }
    public BigDecimal getFixedClientCommission() { return fixedClientCommission; }
    public void setFixedClientCommission(BigDecimal v) {
        BigDecimal o = fixedClientCommission; fixedClientCommission = v; changeSupport.firePropertyChange("fixedClientCommission", o, v);
    }
    public Articulo getArticulo() { return articulo; }
    public void setArticulo(Articulo v) { Articulo o = articulo; articulo = v; changeSupport.firePropertyChange("articulo", o, v); }

    public void addPropertyChangeListener(PropertyChangeListener l) { changeSupport.addPropertyChangeListener(l); }
    public void removePropertyChangeListener(PropertyChangeListener l) { changeSupport.removePropertyChangeListener(l); }

    @Override
    public boolean equals(Object obj) {
        return this == obj || srvId != null && obj instanceof ServicioRpm && srvId.equals(((ServicioRpm) obj).srvId);
    }

    @Override
    public int hashCode() {
        // Identity hash while srvId is null, so the hash of an instance changes once its id is
        // assigned.
        return srvId == null ? System.identityHashCode(this) : srvId.hashCode();
    }
}
