package jalralio.smodulos.inter;

/** Told when the rows of a paged controller have changed, so the table is redrawn. */
public interface IActualizaTabla {

    void actualizaTabla();
}
