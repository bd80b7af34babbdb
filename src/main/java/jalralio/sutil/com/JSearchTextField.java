/*
 * Swing text field that reruns the suggestion search on every insert or removal in its document
 * and shows the results in a popup list beneath it. While the popup is open, keys pressed in the
 * field move through the list. A click or Enter hands the chosen item itself, not its converted
 * text, to every registered SearchEventListener.
 */
package jalralio.sutil.com;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jalralio.sutil.JalralioConverter;

/**
 * Text field with a suggestion popup. Typing asks the FindSuggestions function for items, the
 * popup shows them through the converter, and choosing one (click, or arrows and Enter) fires a
 * SearchEvent whose getSelected() is the item. No popup is shown for an empty list.
 */
public class JSearchTextField extends JTextField {

    final JPopupMenu popup = new JPopupMenu();
    private final JList<Object> lista = new JList<>();
    /**
     * Defaults to String.valueOf, so items show their toString text until another converter is
     * set.
     */
    private JalralioConverter<Object, String> converter = String::valueOf;
    private FindSuggestions findSuggestions;

    public JSearchTextField() {
        // The popup and the list never take the focus, so the caret stays in the field and typing
        // continues while suggestions are open.
        popup.setFocusable(false);
        lista.setFocusable(false);
        popup.add(new JScrollPane(lista));
        lista.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean sel, boolean foco) {
                return super.getListCellRendererComponent(l, converter.convertir(value), index, sel, foco);
            }
        });
        lista.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int i = lista.locationToIndex(e.getPoint());
                if (i >= 0) {
                    elegir(lista.getModel().getElementAt(i));
                }
            }
        });
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { sugerir(); }
            public void removeUpdate(DocumentEvent e) { sugerir(); }
            public void changedUpdate(DocumentEvent e) { }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                teclaPresionada(e);
            }
        });
    }

    /**
     * Unchecked cast: the converter must accept every item the FindSuggestions function returns,
     * or rendering fails with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public void setConverter(JalralioConverter<?, String> converter) {
        this.converter = (JalralioConverter<Object, String>) converter;
    }

    public void setFindSuggestions(FindSuggestions findSuggestions) {
        this.findSuggestions = findSuggestions;
    }

    public void addSearchEventListener(SearchEventListener l) {
        listenerList.add(SearchEventListener.class, l);
    }

    private void sugerir() {
        List<?> items = findSuggestions == null ? null : findSuggestions.buscar(getText());
        // Hides the popup when there is no function, no result, or the field is not on screen,
        // since popup.show needs a showing invoker.
        if (items == null || items.isEmpty() || !isShowing()) {
            popup.setVisible(false);
            return;
        }
        lista.setListData(items.toArray());
        lista.setVisibleRowCount(Math.min(items.size(), 8));
        // Preselecting the first item lets Enter choose it right away.
        lista.setSelectedIndex(0);
        // At least as wide as the field, growing to the list's preferred width plus 20; the height
        // fits up to 8 rows plus 6.
        popup.setPopupSize(Math.max(getWidth(), lista.getPreferredScrollableViewportSize().width + 20),
                lista.getPreferredScrollableViewportSize().height + 6);
        popup.show(this, 0, getHeight());
    }

    private void teclaPresionada(KeyEvent e) {
        if (!popup.isVisible()) {
            return;
        }
        int i = lista.getSelectedIndex();
        switch (e.getKeyCode()) {
            case KeyEvent.VK_DOWN:
                // The arrows clamp at the ends: Down on the last row and Up on the first keep the
                // same selection.
                lista.setSelectedIndex(Math.min(i + 1, lista.getModel().getSize() - 1));
                break;
            case KeyEvent.VK_UP:
                lista.setSelectedIndex(Math.max(i - 1, 0));
                break;
            case KeyEvent.VK_ENTER:
                if (i >= 0) {
                    elegir(lista.getSelectedValue());
                }
                break;
            case KeyEvent.VK_ESCAPE:
                popup.setVisible(false);
                break;
            // Other keys return unconsumed, so they reach the field as typing.
            default:
                return;
        }
        lista.ensureIndexIsVisible(lista.getSelectedIndex());
        // Consuming the event stops the field from also acting on the arrow, Enter or Escape key.
        e.consume();
    }

    private void elegir(Object item) {
        // The popup is hidden before the listeners run, so a listener that changes the text and
        // opens a new popup does not see it closed afterwards.
        popup.setVisible(false);
        SearchEvent evt = new SearchEvent(this, item);
        for (SearchEventListener l : listenerList.getListeners(SearchEventListener.class)) {
            l.searchPerformed(evt);
        }
    }
}
