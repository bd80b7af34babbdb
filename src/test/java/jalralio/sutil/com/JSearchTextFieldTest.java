/*
 * Tests that a suggestion chosen from a JSearchTextField popup reaches its search listeners. A
 * finder gives suggestions only for text that starts with "t>". Setting such text should open the
 * popup, and Down then Enter should pick one suggestion. Text with no suggestions should leave the
 * popup hidden and make Enter fire nothing. All Swing work runs on the event thread inside
 * invokeAndWait.
 */
package jalralio.sutil.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JSearchTextFieldTest {

    @Test
    void laSugerenciaElegidaLlegaEnElEvento() throws Exception {
        List<Object> elegidos = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            JSearchTextField t = new JSearchTextField();
            // Text starting with "t>" yields 1, 2 and 3; any other text yields an empty list, so
            // the popup has nothing to show.
            t.setFindSuggestions(texto -> texto.startsWith("t>") ? List.of(1, 2, 3) : new ArrayList<>());
            t.addSearchEventListener(evt -> elegidos.add(evt.getSelected()));
            JFrame f = new JFrame();
            f.add(t);
            f.pack();
            f.setVisible(true);

            t.setText("t>x");
            // The test reads the popup field directly because it shares the package of
            // JSearchTextField.
            JPopupMenu popup = t.popup;
            assertTrue(popup.isVisible());
            // The test expects Down then Enter to deliver 2, the second suggestion, and to close
            // the popup.
            tecla(t, KeyEvent.VK_DOWN);
            tecla(t, KeyEvent.VK_ENTER);
            assertFalse(popup.isVisible());

            t.setText("sin prefijo");
            assertFalse(popup.isVisible());
            // With no suggestions shown, Enter must fire no search event at all, since even a null
            // selection would add a second entry to the recorded list.
            tecla(t, KeyEvent.VK_ENTER);
            f.dispose();
        });
        // This check runs after invokeAndWait returns, so every listener call made on the event
        // thread has already been recorded.
        assertEquals(List.of(2), elegidos);
    }

    private static void tecla(JSearchTextField t, int codigo) {
        // Only KEY_PRESSED is dispatched, with no modifiers and an undefined character, so the
        // field has to react to key presses rather than to typed characters.
        t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo, KeyEvent.CHAR_UNDEFINED));
    }
}
