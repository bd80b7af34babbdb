/*
 * Serves as both renderer and editor of one column and installs itself on that column in the
 * constructor. renderButton paints every cell, and editButton is handed out when a cell starts
 * editing. Pressing editButton calls pulsar, which ends the edit and fires the action with the
 * model row index as command.
 */
package jalralio.sutil.renderer;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Shows the cells of a table column as buttons; pressing one runs the action with the row as
 * action command.
 */
public class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

    private final JTable table;
    private final Action action;
    private final JButton renderButton = new JButton();
    private final JButton editButton = new JButton();
    /**
     * The edited cell's value, returned as the editor value so the model cell keeps it.
     */
    private Object valor;

    public ButtonColumn(JTable table, Action action, int column) {
        this.table = table;
        this.action = action;
        editButton.setFocusPainted(false);
        editButton.addActionListener(e -> pulsar());
        TableColumn tc = table.getColumnModel().getColumn(column);
        tc.setCellRenderer(this);
        tc.setCellEditor(this);
    }

    public void setMnemonic(int mnemonic) {
        renderButton.setMnemonic(mnemonic);
        editButton.setMnemonic(mnemonic);
    }

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean foco, int row, int column) {
        renderButton.setText(value == null ? "" : value.toString());
        return renderButton;
    }

    @Override
    public Component getTableCellEditorComponent(JTable t, Object value, boolean sel, int row, int column) {
        valor = value;
        editButton.setText(value == null ? "" : value.toString());
        return editButton;
    }

    @Override
    public Object getCellEditorValue() {
        return valor;
    }

    private void pulsar() {
        // The row is read before fireEditingStopped, since the table no longer reports an editing
        // row once editing stops. Converting to the model index keeps it right under sorting: view
        // row 0 may be model row 5, giving command "5".
        int row = table.convertRowIndexToModel(table.getEditingRow());
        fireEditingStopped();
        action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, String.valueOf(row)));
    }
}
