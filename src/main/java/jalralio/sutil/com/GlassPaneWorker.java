package jalralio.sutil.com;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Runs doInBackground off the event thread while a translucent pane with a message covers the
 * window; the pane is removed when the work ends, and an exception of the work is logged.
 */
public abstract class GlassPaneWorker extends SwingWorker<Object, Object> {

    private JRootPane raiz;
    private Component anterior;
    private Runnable alTerminar;

    @Override
    protected abstract Object doInBackground() throws Exception;

    /**
     * @param alTerminar run on the event thread after the pane is removed; null for nothing
     */
    public void execute(Color color, Component ventana, String mensaje, Runnable alTerminar) {
        this.alTerminar = alTerminar;
        raiz = SwingUtilities.getRootPane(ventana);
        anterior = raiz.getGlassPane();
        Cubierta cubierta = new Cubierta(color, mensaje);
        raiz.setGlassPane(cubierta);
        cubierta.setVisible(true);
        execute();
    }

    @Override
    protected void done() {
        raiz.getGlassPane().setVisible(false);
        raiz.setGlassPane(anterior);
        try {
            get();
        } catch (InterruptedException | ExecutionException ex) {
            Logger.getLogger(GlassPaneWorker.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (alTerminar != null) {
            alTerminar.run();
        }
    }

    private static class Cubierta extends JComponent {

        private final Color color;
        private final String mensaje;

        Cubierta(Color color, String mensaje) {
            this.color = color;
            this.mensaje = mensaje;
            addMouseListener(new MouseAdapter() { });
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(color);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Color.DARK_GRAY);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(mensaje, (getWidth() - fm.stringWidth(mensaje)) / 2, getHeight() / 2);
        }
    }
}
