/*
 * Lists an article's lots, read-only, in a reusable dialog. abrir puts the description in the
 * title, replaces all rows with one per lot in list order, and shows the dialog; Cerrar only hides
 * it.
 */
package jalralio.searticulo.lote;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jalralio.smodulos.jpa.Lote;
import jalralio.sutil.Dialogo;

/** Muestra, sin editar, los lotes de un artículo: lote, caducidad y existencia. */
public class DMostrarLotes extends JDialog {

    private final DefaultTableModel modelo = new DefaultTableModel(new Object[]{"Lote", "Caducidad", "Existencia"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // The declared column classes let JTable use its date renderer for Caducidad and
            // right-aligned number rendering for Existencia.
            return column == 0 ? String.class : column == 1 ? Date.class : BigDecimal.class;
        }
    };

    public DMostrarLotes(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        JButton bCerrar = new JButton("Cerrar");
        bCerrar.addActionListener(e -> setVisible(false));
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBotones.add(bCerrar);
        add(new JScrollPane(new JTable(modelo)), BorderLayout.CENTER);
        add(pBotones, BorderLayout.SOUTH);
        setSize(420, 260);
    }

    /** Muestra los lotes con la descripción del artículo en el título */
    public void abrir(String descripcion, List<Lote> lotes) {
        setTitle("Lotes de " + descripcion);
        // Previous rows are cleared first, so an empty list shows an empty table.
        modelo.setRowCount(0);
        for (Lote l : lotes) {
            // The stock shown is getExisActual as stored on each lot.
            modelo.addRow(new Object[]{l.getClave(), l.getCaducidad(), l.getExisActual()});
        }
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
}
