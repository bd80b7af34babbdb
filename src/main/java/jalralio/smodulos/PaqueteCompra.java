/*
 * Holds the editable prices of one package in a purchase as fourteen BigDecimal properties, each
 * set through a setter that fires a PropertyChangeEvent. No setter derives any other value:
 * setting a margin does not update the matching price, so registered listeners have to do any
 * recalculation. Its list of purchase lines is held by reference and exposed as a public field.
 */
package jalralio.smodulos;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.List;

/**
 * The pricing of a package (articuloAuxiliar) inside a purchase whose lines are listaArticulos:
 * its cost before (precioComSin) and with taxes (precioComCon), and per price level the margin
 * (mar), the price before taxes (pre) and the public price (prePub). All start at zero.
 */
public class PaqueteCompra {

    /**
     * Each constant equals its field's name. Listeners compare evt.getPropertyName() against these
     * constants, so a renamed field needs its constant renamed as well.
     */
    public static final String PROP_PRECIOCOMSIN = "precioComSin";
    public static final String PROP_PRECIOCOMCON = "precioComCon";
    public static final String PROP_MAR1 = "mar1";
    public static final String PROP_MAR2 = "mar2";
    public static final String PROP_MAR3 = "mar3";
    public static final String PROP_MAR4 = "mar4";
    public static final String PROP_PRE1 = "pre1";
    public static final String PROP_PRE2 = "pre2";
    public static final String PROP_PRE3 = "pre3";
    public static final String PROP_PRE4 = "pre4";
    public static final String PROP_PREPUB1 = "prePub1";
    public static final String PROP_PREPUB2 = "prePub2";
    public static final String PROP_PREPUB3 = "prePub3";
    public static final String PROP_PREPUB4 = "prePub4";

    /**
     * Events carry this object as their source.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private final ArticuloAuxiliar articuloAuxiliar;
    /**
     * The constructor stores the caller's list without copying it, and the field is public, so
     * changes made by either side are seen by both.
     */
    public List<ArticuloCompra> listaArticulos;
    /**
     * Every amount starts at BigDecimal.ZERO. A value becomes null only if a setter is passed
     * null.
     */
    private BigDecimal precioComSin = BigDecimal.ZERO;
    private BigDecimal precioComCon = BigDecimal.ZERO;
    private BigDecimal mar1 = BigDecimal.ZERO;
    private BigDecimal mar2 = BigDecimal.ZERO;
    private BigDecimal mar3 = BigDecimal.ZERO;
    private BigDecimal mar4 = BigDecimal.ZERO;
    private BigDecimal pre1 = BigDecimal.ZERO;
    private BigDecimal pre2 = BigDecimal.ZERO;
    private BigDecimal pre3 = BigDecimal.ZERO;
    private BigDecimal pre4 = BigDecimal.ZERO;
    private BigDecimal prePub1 = BigDecimal.ZERO;
    private BigDecimal prePub2 = BigDecimal.ZERO;
    private BigDecimal prePub3 = BigDecimal.ZERO;
    private BigDecimal prePub4 = BigDecimal.ZERO;

    public PaqueteCompra(ArticuloAuxiliar articuloAuxiliar, List<ArticuloCompra> listaArticulos) {
        this.articuloAuxiliar = articuloAuxiliar;
        this.listaArticulos = listaArticulos;
    }

    public ArticuloAuxiliar getArticuloAuxiliar() {
        return articuloAuxiliar;
    }

    public BigDecimal getPrecioComSin() {
        return precioComSin;
    }

    public void setPrecioComSin(BigDecimal precioComSin) {
        // Each setter follows the same order: keep the old value, assign, then fire. A listener
        // that calls the getter therefore already sees the new value.
        BigDecimal anterior = this.precioComSin;
        this.precioComSin = precioComSin;
        // PropertyChangeSupport skips the event when old and new are non-null and equal by equals.
        // BigDecimal.equals also compares scale, so going from 1.0 to 1.00 still fires.
        changeSupport.firePropertyChange(PROP_PRECIOCOMSIN, anterior, precioComSin);
    }

    public BigDecimal getPrecioComCon() {
        return precioComCon;
    }

    public void setPrecioComCon(BigDecimal precioComCon) {
        BigDecimal anterior = this.precioComCon;
        this.precioComCon = precioComCon;
        // precioComCon is stored independently and is not derived here from precioComSin.
        changeSupport.firePropertyChange(PROP_PRECIOCOMCON, anterior, precioComCon);
    }

    public BigDecimal getMar1() {
        return mar1;
    }

    public void setMar1(BigDecimal mar1) {
        BigDecimal anterior = this.mar1;
        this.mar1 = mar1;
        // Margins are stored as given; their scale or units are not checked.
        changeSupport.firePropertyChange(PROP_MAR1, anterior, mar1);
    }

    public BigDecimal getMar2() {
        return mar2;
    }

    public void setMar2(BigDecimal mar2) {
        BigDecimal anterior = this.mar2;
        this.mar2 = mar2;
        changeSupport.firePropertyChange(PROP_MAR2, anterior, mar2);
    }

    public BigDecimal getMar3() {
        return mar3;
    }

    public void setMar3(BigDecimal mar3) {
        BigDecimal anterior = this.mar3;
        this.mar3 = mar3;
        changeSupport.firePropertyChange(PROP_MAR3, anterior, mar3);
    }

    public BigDecimal getMar4() {
        return mar4;
    }

    public void setMar4(BigDecimal mar4) {
        BigDecimal anterior = this.mar4;
        this.mar4 = mar4;
        changeSupport.firePropertyChange(PROP_MAR4, anterior, mar4);
    }

    public BigDecimal getPre1() {
        return pre1;
    }

    public void setPre1(BigDecimal pre1) {
        BigDecimal anterior = this.pre1;
        this.pre1 = pre1;
        // pre1 and prePub1 are stored separately; neither setter recalculates the other.
        changeSupport.firePropertyChange(PROP_PRE1, anterior, pre1);
    }

    public BigDecimal getPre2() {
        return pre2;
    }

    public void setPre2(BigDecimal pre2) {
        BigDecimal anterior = this.pre2;
        this.pre2 = pre2;
        changeSupport.firePropertyChange(PROP_PRE2, anterior, pre2);
    }

    public BigDecimal getPre3() {
        return pre3;
    }

    public void setPre3(BigDecimal pre3) {
        BigDecimal anterior = this.pre3;
        this.pre3 = pre3;
        changeSupport.firePropertyChange(PROP_PRE3, anterior, pre3);
    }

    public BigDecimal getPre4() {
        return pre4;
    }

    public void setPre4(BigDecimal pre4) {
        BigDecimal anterior = this.pre4;
        this.pre4 = pre4;
        changeSupport.firePropertyChange(PROP_PRE4, anterior, pre4);
    }

    public BigDecimal getPrePub1() {
        return prePub1;
    }

    public void setPrePub1(BigDecimal prePub1) {
        BigDecimal anterior = this.prePub1;
        this.prePub1 = prePub1;
        // Public prices are set by the caller and are not rounded here.
        changeSupport.firePropertyChange(PROP_PREPUB1, anterior, prePub1);
    }

    public BigDecimal getPrePub2() {
        return prePub2;
    }

    public void setPrePub2(BigDecimal prePub2) {
        BigDecimal anterior = this.prePub2;
        this.prePub2 = prePub2;
        changeSupport.firePropertyChange(PROP_PREPUB2, anterior, prePub2);
    }

    public BigDecimal getPrePub3() {
        return prePub3;
    }

    public void setPrePub3(BigDecimal prePub3) {
        BigDecimal anterior = this.prePub3;
        this.prePub3 = prePub3;
        changeSupport.firePropertyChange(PROP_PREPUB3, anterior, prePub3);
    }

    public BigDecimal getPrePub4() {
        return prePub4;
    }

    public void setPrePub4(BigDecimal prePub4) {
        BigDecimal anterior = this.prePub4;
        this.prePub4 = prePub4;
        // Same pattern as the other setters; the levels never affect one another.
        changeSupport.firePropertyChange(PROP_PREPUB4, anterior, prePub4);
    }

    /**
     * A listener added here receives events for all fourteen properties and must filter by name.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
