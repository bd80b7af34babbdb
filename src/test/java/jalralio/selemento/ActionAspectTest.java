/*
 * Tests that the ActionValidator aspect lets an annotated method go ahead only when the permission
 * list holds its "clazz:action" entry. When the entry is missing, the advice shows a JOptionPane
 * with the annotation's message and returns null. llamar builds a method-execution join point by
 * hand and wraps it in Cierre, whose run counts calls in the shared static ejecuciones field.
 * cerrarMensaje runs on another thread and waits for the modal message, then closes it and hands
 * back its text. The permission list is static state, so the test resets it to empty in finally.
 */
package jalralio.selemento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.jupiter.api.Test;

/** The join point is built the way DSelArticulo builds it by hand (Factory + closure). */
class ActionAspectTest {

    /**
     * Counts how many times Cierre.run was reached, so the test can tell whether the advice
     * proceeded. It is static because the closure has no link to the test instance, and the test
     * resets it at the start.
     */
    static int ejecuciones;

    public static class Objetivo {
        @ActionValidator(clazz = "x.Panel", action = "agregar", message = "Sin permiso de agregar")
        public void agregar() {
        }
    }

    /**
     * The advice proceeds through this closure: run counts the call and returns "hecho" instead of
     * reaching Objetivo.agregar, which makes "hecho" the sign that the advice proceeded.
     */
    public static class Cierre extends AroundClosure {
        public Cierre(Object[] estado) {
            super(estado);
        }

        @Override
        public Object run(Object[] args) {
            ejecuciones++;
            return "hecho";
        }
    }

    private static Object llamar() throws Exception {
        Factory f = new Factory("ActionAspectTest.java", Objetivo.class);
        JoinPoint.StaticPart sp = f.makeSJP("method-execution",
                f.makeMethodSig("1", "agregar", Objetivo.class.getName(), "", "", "", "void"), 1);
        Objetivo o = new Objetivo();
        JoinPoint jp = Factory.makeJP(sp, o, o);
        // On the event thread, as the program runs its actions: the message's modal loop has begun
        // before the dispose queued by cerrarMensaje runs (from another thread the two can race).
        AtomicReference<Object> r = new AtomicReference<>();
        // invokeAndWait blocks until the advice returns, which in the denied case is only after
        // the modal message has been closed.
        SwingUtilities.invokeAndWait(() -> r.set(ActionAspect.aspectOf().actionValidator(new Cierre(new Object[]{o, jp}).linkClosureAndJoinPoint(69648))));
        return r.get();
    }

    @Test
    void procedeSoloConPermiso() throws Exception {
        ejecuciones = 0;
        try {
            // Neither entry matches "x.Panel:agregar": the first has the right class but another
            // action, and the second the right action but another class, so the call must be
            // refused.
            LazyElement.setPermisos(List.of("x.Panel:editar", "y.Otro:agregar"));
            // Started before llamar because the modal message blocks llamar until something closes
            // it.
            CompletableFuture<String> mensaje = CompletableFuture.supplyAsync(ActionAspectTest::cerrarMensaje);
            assertNull(llamar());
            assertEquals("Sin permiso de agregar", mensaje.get(15, TimeUnit.SECONDS));
            assertEquals(0, ejecuciones);

            LazyElement.setPermisos(List.of("x.Panel:agregar"));
            assertEquals("hecho", llamar());
            assertEquals(1, ejecuciones);
        } finally {
            LazyElement.setPermisos(List.of());
        }
    }

    /** Waits for the JOptionPane dialog, closes it and gives its message. */
    private static String cerrarMensaje() {
        // 300 tries of 50 ms each is about 15 seconds, matching the wait in the test; if no dialog
        // shows up in that time the method returns null.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane p = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    // dispose is queued on the event thread, and the message is read here before
                    // the dialog goes away.
                    SwingUtilities.invokeLater(w::dispose);
                    return String.valueOf(p.getMessage());
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
