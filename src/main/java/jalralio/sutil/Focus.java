/*
 * Static focus handlers meant to be called from a component's focus listener. gainFocus saves the
 * original background in a client property and paints the highlight; looseFocus puts the saved
 * color back and clears the property.
 */
package jalralio.sutil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Highlights the field that has the focus and selects its text; the highlight is undone when the
 * focus leaves.
 */
public class Focus {

    private static final Color RESALTADO = new Color(255, 255, 204);
    private static final String FONDO = "Focus.fondo";

    public static void gainFocus(FocusEvent evt) {
        Component c = evt.getComponent();
        // The color is saved only when none is stored yet, so a second gain before a loss keeps
        // the original color rather than the highlight.
        if (c instanceof JComponent && ((JComponent) c).getClientProperty(FONDO) == null) {
            ((JComponent) c).putClientProperty(FONDO, c.getBackground());
        }
        c.setBackground(RESALTADO);
        if (c instanceof JTextComponent) {
            ((JTextComponent) c).selectAll();
        }
    }

    public static void looseFocus(FocusEvent evt) {
        Component c = evt.getComponent();
        if (c instanceof JComponent && ((JComponent) c).getClientProperty(FONDO) != null) {
            c.setBackground((Color) ((JComponent) c).getClientProperty(FONDO));
            ((JComponent) c).putClientProperty(FONDO, null);
        }
    }
}
