package jalralio.smodulos.util;

/** A panel that shows the results of a Paginado (its page navigator reads it). */
public interface IPanelPaginado {

    Paginado getPaginado();
}
