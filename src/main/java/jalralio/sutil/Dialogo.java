package jalralio.sutil;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dialog helpers.
 */
public class Dialogo {

    /** Escape closes the dialog the same way its close button does. */
    public static void addEscapeListener(final JDialog dialog) {
        dialog.getRootPane().registerKeyboardAction(
                e -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
}
