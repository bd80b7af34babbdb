package jalralio.smodulos.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import jalralio.smodulos.controller.Controlador;

/**
 * A controller whose results are shown one page at a time. Pages start at 1; subclasses count
 * the results and load one page of them. As an ActionListener it answers the commands "PGUP"
 * (previous page) and "PGDN" (next page).
 */
public abstract class Paginado<T, R> extends Controlador<T> implements ActionListener {

    public static final int TAM_PAGINA = 50;
    public static final String PROP_PAGINA = "pagina";
    public static final String PROP_MAXPAG = "maxPag";
    public static final String PROP_LISTAELEMENTOS = "listaElementos";

    private int pagina = 1;
    private int maxPag = 1;
    private List<R> listaElementos = new ArrayList<>();

    protected Paginado(Class<T> clase) {
        super(clase);
    }

    /** How many results the current filters give. */
    protected abstract long contarResultados();

    /** The results from position {@code inicio} (0-based), at most {@code cantidad}. */
    protected abstract List<R> cargarPagina(int inicio, int cantidad);

    public int getPagina() {
        return pagina;
    }

    /** Moves to page {@code p} (kept within 1..maxPag) and loads it. */
    public void setPagina(int p) {
        int anterior = this.pagina;
        this.pagina = Math.max(1, Math.min(p, maxPag));
        firePropertyChange(PROP_PAGINA, anterior, this.pagina);
        setListaElementos(cargarPagina((this.pagina - 1) * TAM_PAGINA, TAM_PAGINA));
    }

    public int getMaxPag() {
        return maxPag;
    }

    public List<R> getListaElementos() {
        return listaElementos;
    }

    public void setListaElementos(List<R> listaElementos) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // A save that ends off the event thread reloads the page: the table bindings that
            // follow this list are updated on the event thread.
            try {
                SwingUtilities.invokeAndWait(() -> setListaElementos(listaElementos));
            } catch (InterruptedException | InvocationTargetException ex) {
                throw new IllegalStateException(ex);
            }
            return;
        }
        // The bindings compare the old and new list with equals, and rows are equal by their
        // article: going through an empty list makes a reloaded page reach the table even when it
        // holds the same articles with fresh values.
        this.listaElementos = new ArrayList<>();
        firePropertyChange(PROP_LISTAELEMENTOS, null, this.listaElementos);
        this.listaElementos = listaElementos;
        firePropertyChange(PROP_LISTAELEMENTOS, null, listaElementos);
    }

    /** Recounts the results and shows the first page. */
    public void actualizarResultados() {
        int anterior = maxPag;
        maxPag = (int) Math.max(1, (contarResultados() + TAM_PAGINA - 1) / TAM_PAGINA);
        firePropertyChange(PROP_MAXPAG, anterior, maxPag);
        setPagina(1);
    }

    /** Reloads the current page. */
    public void actualizarPagina() {
        setPagina(pagina);
    }

    public void primeraPagina() {
        setPagina(1);
    }

    public void paginaAnterior() {
        setPagina(pagina - 1);
    }

    public void paginaSiguiente() {
        setPagina(pagina + 1);
    }

    public void ultimaPagina() {
        setPagina(maxPag);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("PGUP".equals(e.getActionCommand())) paginaAnterior();
        else if ("PGDN".equals(e.getActionCommand())) paginaSiguiente();
    }
}
