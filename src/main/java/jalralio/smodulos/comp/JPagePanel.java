/*
 * A bar of four buttons around a page label that drives a Paginado. The buttons call the
 * Paginado's page methods and then return the focus to the first given component. The panel
 * listens to the Paginado itself, so the label also follows page changes made elsewhere.
 */
package jalralio.smodulos.comp;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jalralio.smodulos.util.Paginado;

/**
 * Page navigator of a Paginado: first, previous, "Página X de Y", next, last. It follows the
 * Paginado's "pagina" and "maxPag" changes, and after a page change the first of the given
 * components gets the focus back.
 */
public class JPagePanel extends JPanel implements PropertyChangeListener {

    private final Paginado<?, ?> paginado;
    private final JComponent[] componentes;
    private final JLabel lPagina = new JLabel();

    public JPagePanel(Paginado<?, ?> paginado, JComponent[] componentes) {
        super(new FlowLayout(FlowLayout.CENTER, 4, 2));
        this.paginado = paginado;
        this.componentes = componentes;
        setOpaque(false);
        lPagina.setName("lPagina");
        add(boton("<<", "bPrimera", paginado::primeraPagina));
        add(boton("<", "bAnterior", paginado::paginaAnterior));
        add(lPagina);
        add(boton(">", "bSiguiente", paginado::paginaSiguiente));
        add(boton(">>", "bUltima", paginado::ultimaPagina));
        // Registering before the first actualizar means later changes to pagina or maxPag keep the
        // label current.
        paginado.addPropertyChangeListener(this);
        // The label is filled once from the Paginado's current state.
        actualizar();
    }

    private JButton boton(String texto, String nombre, Runnable accion) {
        JButton b = new JButton(texto);
        b.setName(nombre);
        // The buttons never take the focus, so the focus request below keeps typing in the
        // caller's component.
        b.setFocusable(false);
        b.addActionListener(e -> {
            accion.run();
            // With an empty array, no component gets the focus.
            if (componentes.length > 0) {
                componentes[0].requestFocusInWindow();
            }
        });
        return b;
    }

    private void actualizar() {
        lPagina.setText("Página " + paginado.getPagina() + " de " + paginado.getMaxPag());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other property events from the Paginado are ignored.
        if ("pagina".equals(evt.getPropertyName()) || "maxPag".equals(evt.getPropertyName())) {
            actualizar();
        }
    }
}
