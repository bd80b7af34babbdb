/*
 * JPA entity for sales settings, read by other code as the record with id 1. Label printing takes
 * decimales as the number of price decimals, and Calculador compares tipoMargen to 1 to choose
 * margin on price, with any other value meaning margin on cost.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Configuracion de ventas (registro 1). tipoMargen 0: margen sobre costo, 1: margen sobre precio. */
@Entity
public class VentaConf implements Serializable {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer venId;
    /**
     * Used as a BigDecimal scale: 2 turns 12.345 into 12.35 with HALF_UP.
     */
    private int decimales;
    private int tipoMargen;

    public VentaConf() {
    }

    public Integer getVenId() { return venId; }
    public void setVenId(Integer venId) { this.venId = venId; }
    public int getDecimales() { return decimales; }
    public void setDecimales(int decimales) { this.decimales = decimales; }
    public int getTipoMargen() { return tipoMargen; }
    public void setTipoMargen(int tipoMargen) { this.tipoMargen = tipoMargen; }

    @Override
    public boolean equals(Object obj) {
        return this == obj || venId != null && obj instanceof VentaConf && venId.equals(((VentaConf) obj).venId);
    }

    @Override
    public int hashCode() {
        return venId == null ? System.identityHashCode(this) : venId.hashCode();
    }
}
