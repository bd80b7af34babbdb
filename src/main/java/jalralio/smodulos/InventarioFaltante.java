package jalralio.smodulos;

/** A missing-stock entry; only named as the element type of IInventarioFaltante's list. */
public class InventarioFaltante {
}
