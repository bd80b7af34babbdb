/*
 * Generic modal picker over a fixed list of rows, each shown and matched through the texto
 * function. filtrar runs on every edit of the filter field. It rebuilds the visible model from the
 * rows whose text contains the filter, ignoring case, and selects the first match. Arrow keys in
 * the filter move the list selection, and Enter or a double-click calls elegir, which stores the
 * selection and closes. Subclasses build the dialog and then call abrir; consultar loads rows
 * through JPA.
 */
package jalralio.sutil.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jalralio.sutil.Dialogo;

/**
 * Chooser of one row from a list, narrowed by a filter field ("tfFiltro"); Enter or a
 * double-click on the list ("lista") chooses. abrir returns the chosen row, or null.
 */
public class DSeleccion<T> extends JDialog {

    /**
     * The full list; modelo holds only the rows passing the current filter.
     */
    private final List<T> elementos;
    private final Function<T, String> texto;
    private final DefaultListModel<T> modelo = new DefaultListModel<>();
    private final JList<T> lista = new JList<>(modelo);
    private final JTextField tfFiltro = new JTextField(25);
    private T seleccion;
    /**
     * Read when the window opens, so abrir must set it before setVisible.
     */
    private boolean enFiltro;

    protected DSeleccion(Frame parent, boolean modal, String titulo, List<T> elementos, Function<T, String> texto) {
        super(parent, titulo, modal);
        this.elementos = elementos;
        this.texto = texto;
        Dialogo.addEscapeListener(this);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        tfFiltro.setName("tfFiltro");
        lista.setName("lista");
        lista.setVisibleRowCount(12);
        // Cells show texto's output rather than toString, which is the same text filtrar matches
        // against.
        lista.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            @SuppressWarnings("unchecked")
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean sel, boolean foco) {
                return super.getListCellRendererComponent(l, texto.apply((T) value), index, sel, foco);
            }
        });
        add(tfFiltro, BorderLayout.NORTH);
        add(new JScrollPane(lista), BorderLayout.CENTER);

        tfFiltro.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { filtrar(); }
            public void removeUpdate(DocumentEvent e) { filtrar(); }
            // Attribute changes do not alter the text, so they need no refilter.
            public void changedUpdate(DocumentEvent e) { }
        });
        tfFiltro.addActionListener(e -> elegir());
        tfFiltro.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Down adds 1 and Up subtracts 1 from the selected index; other keys give 0 and
                // reselect the same row. At the last row Down gives modelo.size(), which fails the
                // range check, so the selection stays.
                int i = lista.getSelectedIndex() + (e.getKeyCode() == KeyEvent.VK_DOWN ? 1 : e.getKeyCode() == KeyEvent.VK_UP ? -1 : 0);
                if (i >= 0 && i < modelo.size()) {
                    lista.setSelectedIndex(i);
                    lista.ensureIndexIsVisible(i);
                }
            }
        });
        lista.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    elegir();
                }
            }
        });
        lista.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    elegir();
                }
            }
        });
        // Focus is requested only once the window is open and its components are displayed.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                (enFiltro ? tfFiltro : lista).requestFocusInWindow();
            }
        });
        // The filter is empty here, and every string contains "", so all rows are listed.
        filtrar();
        pack();
        setLocationRelativeTo(parent);
    }

    /** Reads all rows of a JPQL query without parameters. */
    protected static <E> List<E> consultar(EntityManagerFactory emf, String jpql, Class<E> clase) {
        // The manager is closed in finally even when the query throws; the entities returned are
        // then detached.
        EntityManager em = emf.createEntityManager();
        try {
            return em.createQuery(jpql, clase).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * Shows the dialog; when enFiltro the focus starts in the filter field, otherwise in the list.
     * A modal dialog returns the chosen row (null when closed without choosing).
     */
    protected T abrir(boolean enFiltro) {
        this.enFiltro = enFiltro;
        // Blocks for a modal dialog until elegir or Escape disposes it.
        setVisible(true);
        return seleccion;
    }

    private void filtrar() {
        // Both sides are lowercased, so "tor" matches "Tornillo".
        String f = tfFiltro.getText().toLowerCase();
        modelo.clear();
        for (T e : elementos) {
            if (texto.apply(e).toLowerCase().contains(f)) {
                modelo.addElement(e);
            }
        }
        // Preselecting the top match lets Enter in the filter choose it. With no matches there is
        // no selection, and elegir does nothing.
        if (!modelo.isEmpty()) {
            lista.setSelectedIndex(0);
        }
    }

    private void elegir() {
        seleccion = lista.getSelectedValue();
        // Without a selection the dialog stays open.
        if (seleccion != null) {
            dispose();
        }
    }
}
