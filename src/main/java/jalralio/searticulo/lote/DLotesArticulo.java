/*
 * Edits per-lot stock for one article in a table backed by two parallel lists, filas and
 * cantidades. The first rows come from the list given to abrir, and later rows are lots added here
 * with zero stock. Every table change refreshes a label comparing the lot total with the required
 * new stock. aceptar commits only when the two are equal. Cancelling or a refused aceptar leaves
 * the caller's LoteAction objects and lots untouched, and getListaLoteAction then returns the
 * empty list that abrir created.
 */
package jalralio.searticulo.lote;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.table.AbstractTableModel;

import jalralio.smodulos.LoteAction;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Lote;
import jalralio.sutil.Dialogo;

/**
 * Reparte la nueva existencia de un artículo por lote entre sus lotes: cambiar la existencia de
 * un lote, vaciarlo o agregar uno nuevo. Al aceptar actualiza en su lugar las LoteAction de la
 * lista recibida (1 cambiado, 2 vaciado) y le agrega los lotes nuevos con acción 0.
 */
public class DLotesArticulo extends JDialog {

    /** La lista recibida tras aceptar; vacía si se canceló */
    private List<LoteAction> listaLoteAction = new ArrayList<>();
    /**
     * Holds the caller's own list by reference, and aceptar changes its actions and appends to it.
     * Row i, when i is below recibidos.size(), belongs to recibidos.get(i).
     */
    private List<LoteAction> recibidos = new ArrayList<>();
    private Articulo articulo;
    private BigDecimal existenciaNueva;
    /** Lotes en pantalla (primero los recibidos, luego los nuevos) y la existencia que tendrán */
    private final List<Lote> filas = new ArrayList<>();
    /**
     * Parallel to filas at the same index, it holds the stock each lot is to have. Only the Nueva
     * column writes to it.
     */
    private final List<BigDecimal> cantidades = new ArrayList<>();

    private final Modelo modelo = new Modelo();
    private final JTable tLotes = new JTable(modelo);
    private final JTextField tfClave = new JTextField(10);
    private final JSpinner spCaducidad = new JSpinner(new SpinnerDateModel());
    private final JLabel lSuma = new JLabel();

    /** Los lotes llegan en la lista de abrir; la fuente de datos no se consulta aquí. */
    public DLotesArticulo(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        spCaducidad.setEditor(new JSpinner.DateEditor(spCaducidad, "dd/MM/yyyy"));
        // Runs on every model event, so edits, Vaciar and Agregar all refresh the totals shown.
        modelo.addTableModelListener(e -> lSuma.setText("Suma de lotes: " + suma() + "   Existencia nueva: " + existenciaNueva));

        JButton bAgregar = new JButton("Agregar");
        bAgregar.addActionListener(e -> agregar());
        JButton bVaciar = new JButton("Vaciar");
        bVaciar.addActionListener(e -> vaciar());
        JButton bAceptar = new JButton("Aceptar");
        bAceptar.addActionListener(e -> aceptar());
        JButton bCancelar = new JButton("Cancelar");
        bCancelar.addActionListener(e -> setVisible(false));

        JPanel pNuevo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pNuevo.add(new JLabel("Lote nuevo:"));
        pNuevo.add(tfClave);
        pNuevo.add(new JLabel("Caducidad:"));
        pNuevo.add(spCaducidad);
        pNuevo.add(bAgregar);
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBotones.add(bVaciar);
        pBotones.add(bAceptar);
        pBotones.add(bCancelar);
        JPanel pSur = new JPanel(new GridLayout(2, 1));
        pSur.add(pNuevo);
        pSur.add(pBotones);

        add(lSuma, BorderLayout.NORTH);
        add(new JScrollPane(tLotes), BorderLayout.CENTER);
        add(pSur, BorderLayout.SOUTH);
        setSize(520, 320);
    }

    /** Muestra los lotes; la existencia de cada uno se edita en la columna "Nueva" */
    public void abrir(List<LoteAction> lotes, Articulo articulo, BigDecimal existenciaNueva) {
        this.recibidos = lotes;
        this.articulo = articulo;
        this.existenciaNueva = existenciaNueva;
        // A fresh empty list is made for each opening, so a cancelled dialog never returns the
        // result of an earlier acceptance.
        listaLoteAction = new ArrayList<>();
        filas.clear();
        cantidades.clear();
        for (LoteAction la : lotes) {
            filas.add(la.getLote());
            // Nueva starts equal to each lot's current stock, so rows left untouched count as
            // unchanged.
            cantidades.add(la.getLote().getExisActual());
        }
        tfClave.setText("");
        spCaducidad.setValue(new Date());
        modelo.fireTableDataChanged();
        setTitle("Lotes de " + articulo.getDescripcion());
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public List<LoteAction> getListaLoteAction() {
        return listaLoteAction;
    }

    private BigDecimal suma() {
        return cantidades.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private void agregar() {
        // A blank or all-space key is rejected before any lot is created.
        if (tfClave.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Escribe la clave del lote nuevo.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Lote l = new Lote();
        l.setClave(tfClave.getText().trim());
        l.setCaducidad((Date) spCaducidad.getValue());
        l.setArticulo(articulo);
        l.setStatus(1);
        filas.add(l);
        cantidades.add(BigDecimal.ZERO);
        tfClave.setText("");
        modelo.fireTableDataChanged();
    }

    private void vaciar() {
        int r = tLotes.getSelectedRow();
        if (r > -1) {
            // Goes through the model's setValueAt, so the row repaints and the total label
            // updates. Nothing happens when no row is selected.
            modelo.setValueAt(BigDecimal.ZERO, r, 3);
        }
    }

    private void aceptar() {
        // Commits a value still being typed in Nueva; without this step, the check below would use
        // the previous value.
        if (tLotes.isEditing()) {
            tLotes.getCellEditor().stopCellEditing();
        }
        // compareTo ignores scale, so 12.0 and 12 match. Any difference stops here, before
        // anything is changed.
        if (suma().compareTo(existenciaNueva) != 0) {
            JOptionPane.showMessageDialog(this, "La suma de los lotes (" + suma() + ") debe ser igual a la existencia nueva (" + existenciaNueva + ").", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Example: the received lots are A with 10 and B with 5, and the new stock is 12. The user
        // sets A to 0 and adds C with 7, for a total of 12. A gets action 2 and stock 0, and B
        // keeps its action and stock. C is appended as LoteAction(0, C) with stock 7.
        for (int i = 0; i < filas.size(); i++) {
            Lote l = filas.get(i);
            BigDecimal c = cantidades.get(i);
            if (i < recibidos.size()) {
                // The comparison is made before overwriting, so a received lot whose value is
                // unchanged keeps its existing action and stock.
                if (c.compareTo(l.getExisActual()) != 0) {
                    recibidos.get(i).setAction(c.signum() == 0 ? 2 : 1);
                    l.setExisActual(c);
                }
            } else if (c.signum() != 0) {
                l.setExisActual(c);
                recibidos.add(new LoteAction(0, l));
            }
        }
        listaLoteAction = recibidos;
        setVisible(false);
    }

    /** Lote, caducidad, existencia actual y existencia nueva (editable) */
    private class Modelo extends AbstractTableModel {

        private final String[] columnas = {"Lote", "Caducidad", "Actual", "Nueva"};

        @Override
        public int getRowCount() {
            return filas.size();
        }

        @Override
        public int getColumnCount() {
            return columnas.length;
        }

        @Override
        public String getColumnName(int column) {
            return columnas[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // A BigDecimal column class lets JTable's default editor build a BigDecimal from the
            // typed text, which setValueAt then casts.
            return column == 0 ? String.class : column == 1 ? Date.class : BigDecimal.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 3;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Lote l = filas.get(row);
            switch (column) {
                case 0:
                    return l.getClave();
                case 1:
                    return l.getCaducidad();
                case 2:
                    // Rows added in this dialog show zero as their current stock.
                    return row < recibidos.size() ? l.getExisActual() : BigDecimal.ZERO;
                default:
                    return cantidades.get(row);
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            cantidades.set(row, (BigDecimal) value);
            // The row update event repaints the row and, through the listener, the totals.
            fireTableRowsUpdated(row, row);
        }
    }
}
