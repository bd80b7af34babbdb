/*
 * Static helpers shared by the article UI tests. Waiting works by polling: esperar checks a
 * condition every 50 ms for up to 15 seconds, and ventana and contestar build on it to find a
 * showing window. edt runs work on the event thread and waits for it, so calls that open a modal
 * dialog are queued with invokeLater and then found with ventana. Component lookup walks the
 * container tree depth first. Each JPA helper opens and closes its own EntityManager, so the
 * entities it returns are detached.
 */
package jalralio.searticulo;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Articulo;

/** Apoyo de las pruebas de interfaz: esperar, correr en el EDT, encontrar componentes y contestar mensajes. */
final class SwingPrueba {

    private SwingPrueba() {
    }

    /**
     * Fails the test with que in the message once 15 seconds pass; a condition that is already
     * true returns without sleeping.
     */
    static void esperar(BooleanSupplier condicion, String que) {
        long fin = System.currentTimeMillis() + 15000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                fail("No ocurrió a tiempo: " + que);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, so callers do not have to declare
                // InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Must not be called on the event thread, because invokeAndWait refuses that. An exception
     * from c is wrapped in IllegalStateException, and invokeAndWait rethrows it inside an
     * InvocationTargetException.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return r.get();
    }

    /**
     * Void lambdas and method references such as ventana::dispose pick this overload.
     */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** La ventana visible de esa clase, esperándola */
    static <T extends Window> T ventana(Class<T> clase) {
        return ventana(clase, w -> true);
    }

    /**
     * Pre-order depth-first search that collects matches at every depth, including matches nested
     * inside other matches; the container c itself is not tested.
     */
    static <T extends Component> List<T> todos(Container c, Class<T> clase) {
        List<T> l = new ArrayList<>();
        for (Component h : c.getComponents()) {
            if (clase.isInstance(h)) {
                l.add(clase.cast(h));
            }
            if (h instanceof Container) {
                l.addAll(todos((Container) h, clase));
            }
        }
        return l;
    }

    /**
     * The first match in that order; with no match, get(0) throws IndexOutOfBoundsException.
     */
    static <T extends Component> T uno(Container c, Class<T> clase) {
        return todos(c, clase).get(0);
    }

    /** El componente de esa clase que se llama nombre */
    static <T extends Component> T nombrado(Container c, Class<T> clase, String nombre) {
        // Throws AssertionError naming the component when none has that name, so a renamed field
        // fails with a clear message.
        return todos(c, clase).stream().filter(x -> nombre.equals(x.getName())).findFirst()
                .orElseThrow(() -> new AssertionError("Sin componente " + nombre));
    }

    static AbstractButton boton(Container c, String texto) {
        return todos(c, AbstractButton.class).stream().filter(b -> texto.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("Sin botón " + texto));
    }

    /** Espera el mensaje de JOptionPane que esté a la vista, lo contesta con valor y devuelve su texto */
    static String contestar(Object valor) {
        // Only a showing JDialog whose content holds a JOptionPane counts, so an editor dialog
        // open behind the message is skipped.
        JDialog d = ventana(JDialog.class, w -> !todos(w.getContentPane(), JOptionPane.class).isEmpty());
        JOptionPane p = uno(d.getContentPane(), JOptionPane.class);
        String mensaje = String.valueOf(p.getMessage());
        // Setting the value closes the JOptionPane dialog; the method returns only after it has
        // hidden, so the next step sees the window behind it.
        SwingUtilities.invokeLater(() -> p.setValue(valor));
        esperar(() -> !d.isShowing(), "cerrar el mensaje");
        return mensaje;
    }

    /**
     * Window.getWindows also lists disposed windows, so isShowing filters them out. When several
     * windows match, the first one in that list is returned.
     */
    static <T extends Window> T ventana(Class<T> clase, Predicate<T> filtro) {
        AtomicReference<T> r = new AtomicReference<>();
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (clase.isInstance(w) && w.isShowing() && filtro.test(clase.cast(w))) {
                    r.set(clase.cast(w));
                    return true;
                }
            }
            return false;
        }, "ventana " + clase.getSimpleName());
        return r.get();
    }

    /**
     * Reads through a new EntityManager, so it returns a detached copy; find gives null if the id
     * no longer exists.
     */
    static Articulo recargar(EntityManagerFactory emf, Articulo a) {
        EntityManager em = emf.createEntityManager();
        try {
            return em.find(Articulo.class, a.getArtId());
        } finally {
            em.close();
        }
    }

    /**
     * Runs the merge in its own transaction and returns the merged copy rather than the argument.
     */
    static <T> T merge(EntityManagerFactory emf, T entidad) {
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            T r = em.merge(entidad);
            em.getTransaction().commit();
            return r;
        } finally {
            em.close();
        }
    }

    /**
     * Read-only query run without a transaction; the returned list is detached once the manager
     * closes.
     */
    static <T> List<T> consulta(EntityManagerFactory emf, String jpql, Class<T> clase) {
        EntityManager em = emf.createEntityManager();
        try {
            return em.createQuery(jpql, clase).getResultList();
        } finally {
            em.close();
        }
    }

    /** PArticulos con su fuente de datos y la primera página cargada, como lo deja el programa */
    static PArticulos panel(EntityManagerFactory emf) throws Exception {
        return edt(() -> {
            PArticulos p = new PArticulos();
            p.setEntityManagerFactory(emf);
            p.getArticuloController().actualizarResultados();
            return p;
        });
    }

    /** Muestra el componente en una ventana propia, como lo deja el programa; quien llama la cierra */
    static JFrame enVentana(Component c) throws Exception {
        return edt(() -> {
            JFrame f = new JFrame();
            f.add(c);
            f.pack();
            f.setVisible(true);
            return f;
        });
    }

    /** Selecciona en la tabla la fila del artículo */
    static void seleccionar(Container c, List<?> elementos, Articulo a) throws Exception {
        edt(() -> {
            int i = indice(elementos, a);
            uno(c, JTable.class).setRowSelectionInterval(i, i);
        });
    }

    /**
     * Matches by Articulo.equals on each element's article and returns -1 when none matches; every
     * element must be an ArticuloAuxiliar or the cast fails.
     */
    static int indice(List<?> elementos, Articulo a) {
        for (int i = 0; i < elementos.size(); i++) {
            if (((ArticuloAuxiliar) elementos.get(i)).getArticulo().equals(a)) {
                return i;
            }
        }
        return -1;
    }
}
