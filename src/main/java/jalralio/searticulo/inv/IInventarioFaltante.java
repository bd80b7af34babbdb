/*
 * Callback that receives a list of InventarioFaltante records from its caller.
 */
package jalralio.searticulo.inv;

import java.util.List;

import jalralio.smodulos.InventarioFaltante;

public interface IInventarioFaltante {
    void setListInvFaltente(List<InventarioFaltante> listInvFaltante);
}
