/*
 * Fills a reusable read-only table with one row per package component and then shows the dialog.
 * Each row holds the component article's key and description and the quantity from its Paquete
 * entry. The title carries the package's description.
 */
package jalralio.searticulo;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Paquete;
import jalralio.sutil.Dialogo;

/**
 * Lists the components of a package with the quantity of each.
 */
@SuppressWarnings("serial")
public final class DMosPaquete extends JDialog {

    private final DefaultTableModel modelo = new DefaultTableModel(new Object[]{"Clave", "Descripción", "Cantidad"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public DMosPaquete(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        JTable tabla = new JTable(modelo);
        tabla.setName("tComponentes");
        // Widens the description column; the other columns share the remaining width.
        tabla.getColumnModel().getColumn(1).setPreferredWidth(300);
        JScrollPane sp = new JScrollPane(tabla);
        sp.setPreferredSize(new java.awt.Dimension(520, 220));
        getContentPane().add(sp);
        pack();
    }

    /** Blocks while the dialog is modal. */
    public void abrir(Articulo paquete, List<Paquete> componentes) {
        setTitle("Contenido del paquete: " + paquete.getDescripcion());
        // Rows from a previous package are removed before filling, and an empty list shows an
        // empty table.
        modelo.setRowCount(0);
        for (Paquete p : componentes) {
            // The key and description come from getArticulo1, not from the package article passed
            // to abrir.
            modelo.addRow(new Object[]{p.getArticulo1().getClave(), p.getArticulo1().getDescripcion(), p.getCantidad()});
        }
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
}
