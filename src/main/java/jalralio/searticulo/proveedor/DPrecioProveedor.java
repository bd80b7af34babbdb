/*
 * Shows and edits the purchase prices that several suppliers hold for one article, in a Swing
 * dialog whose table is tied to listaPrecios through Beans Binding. abrir(Articulo) loads the
 * latest prices from ProveedorArticuloController and shows the dialog. The user adds supplier rows
 * through DSelProveedor (F3 or button), edits the supplier key in the table or the price through
 * DCampoCalc, and deletes rows (F6 or button). Aceptar, or a double click on a supplier cell, runs
 * cerrar, which writes new and changed rows in one transaction, hides the dialog and leaves the
 * selected row as the result of abrir. The table selection and proveedorArticulo stay in step
 * through a binding, and list changes made in code reach the table by setting listaPrecios again.
 */
package jalralio.searticulo.proveedor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

import jalralio.seproveedor.DSelProveedor;
import jalralio.smodulos.controller.ProveedorArticuloController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Proveedor;
import jalralio.smodulos.jpa.ProveedorArticulo;
import jalralio.smodulos.jpa.ProveedorArticuloPK;
import jalralio.sutil.Dialogo;
import jalralio.sutil.dialogs.DCampoCalc;
import jalralio.sutil.renderer.ButtonColumn;

public class DPrecioProveedor extends javax.swing.JDialog implements ActionListener{
    /**
     * Rows shown in the table, read through the "${listaPrecios}" binding, so it must be replaced
     * through setListaPrecios for the table to see a new list.
     */
    private List<ProveedorArticulo> listaPrecios = new ArrayList<ProveedorArticulo>();
    /**
     * Must match the bound property name, or the table never hears about changes.
     */
    public static final String PROP_LISTAPRECIOS = "listaPrecios";
    private EntityManagerFactory emf;
    private ProveedorArticuloController proveedorArticuloController;
    /**
     * One shared renderer instance, installed on all five columns in the constructor.
     */
    private MiRenderer miRen = new MiRenderer();
    
    /**
     * Kept in step with the table's selected row by a READ_WRITE binding to selectedElement, so
     * eliminar and cerrar act on whatever row is highlighted.
     */
    private ProveedorArticulo proveedorArticulo; // Elemento seleccionado en la tabla
    /**
     * Result of abrir(Articulo). It is null unless cerrar finished its commit.
     */
    private ProveedorArticulo toReturn;  
    public static final String PROP_PROVEEDORARTICULO = "proveedorArticulo";

    private DSelProveedor dSelProveedor;
    private java.awt.Frame frame;
    /**
     * Article whose prices are shown, set by abrir(Articulo) and given to each new row that
     * setProveedor creates.
     */
    private Articulo articulo;
    
    private Cursor cDefCur = new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR);
    private Cursor cHanCur = new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR);
    
    /**
     * The order matters here: initComponents builds the bound table and its five columns before
     * the renderers and the button column are attached to column indexes 0 to 4.
     */
    public DPrecioProveedor(java.awt.Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        this.frame = parent;
        this.emf = emf;
        
        proveedorArticuloController = new ProveedorArticuloController();
        proveedorArticuloController.setEntityManagerFactory(emf);        
        
        tPrecios.getTableHeader().setFont(tPrecios.getFont());
        // Commits an edit in progress, such as a typed supplier key, into the bean when the table
        // loses focus, so cerrar reads the typed value when the user clicks Aceptar.
        tPrecios.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        tPrecios.getColumnModel().getColumn(0).setCellRenderer(miRen);
        tPrecios.getColumnModel().getColumn(1).setCellRenderer(miRen);
        tPrecios.getColumnModel().getColumn(2).setCellRenderer(miRen);
        tPrecios.getColumnModel().getColumn(3).setCellRenderer(miRen);
        tPrecios.getColumnModel().getColumn(4).setCellRenderer(miRen);
        
        // Runs when the button in the last column is pressed: it asks DCampoCalc for a value and,
        // if one comes back, stores it as the price of the selected row. refreshTable then
        // rebuilds the rows, and the selection is put back because the rebuild clears it.
        Action editarPrecio = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int r = tPrecios.getSelectedRow();
                BigDecimal res = DCampoCalc.abrir(frame, true, 2);
                if(res != null) {
                    listaPrecios.get(r).setPrecioCompra(res);
                    refreshTable();
                    tPrecios.setRowSelectionInterval(r, r);
                }
            }
        };

        // The last column (index 4, the unnamed one bound to claveProveedor) is drawn as a button
        // that fires editarPrecio.
        ButtonColumn buttonColumn = new ButtonColumn(tPrecios, editarPrecio, tPrecios.getColumnCount()-1);
        buttonColumn.setMnemonic(KeyEvent.VK_D);
        
        registrarShortcuts();
    }

    /**
     * F6 and F3 are bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so they work whichever
     * child has focus. The command strings must match the cases in actionPerformed: "Remove" calls
     * eliminar and "Aplicar" adds a supplier.
     */
    private void registrarShortcuts(){
        final KeyStroke k01 = KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0);
        final KeyStroke k02 = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);

        JRootPane rp = getRootPane();
        rp.registerKeyboardAction(this, "Remove", k01, JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "Aplicar", k02, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    
    public ProveedorArticulo getProveedorArticulo() {
        return proveedorArticulo;
    }
    /**
     * Fires PROP_PROVEEDORARTICULO so the selection binding can move the table's selected row when
     * this is set from code.
     */
    public void setProveedorArticulo(ProveedorArticulo proveedorArticulo) {
        ProveedorArticulo oldProveedorArticulo = this.proveedorArticulo;
        this.proveedorArticulo = proveedorArticulo;
        firePropertyChange(PROP_PROVEEDORARTICULO, oldProveedorArticulo, proveedorArticulo);
    }
    
    public List<ProveedorArticulo> getListaPrecios() {
        return listaPrecios;
    }
    /**
     * firePropertyChange fires nothing when the old and new lists are equal by List.equals, so
     * callers that need a redraw first set an empty list and then the real one.
     */
    public void setListaPrecios(List<ProveedorArticulo> listaPrecios) {
        List<ProveedorArticulo> oldListaPrecios = this.listaPrecios;
        this.listaPrecios = listaPrecios;
        firePropertyChange(PROP_LISTAPRECIOS, oldListaPrecios, listaPrecios);
    }
    
    
    /**
     * Loads the latest prices for the article and shows the dialog. When the dialog is modal,
     * setVisible blocks until cerrar hides it, and toReturn then holds the row that was selected.
     * A null article returns null without showing anything, and closing the window without
     * accepting also leaves the result null.
     */
    public ProveedorArticulo abrir(Articulo art){
        articulo = null;
        this.toReturn = null;
        if(art == null) return null;
        else{
            articulo = art;
            // The empty list goes in first so the next call fires a change even when the loaded
            // list equals the previous one, for example when the same article is opened twice.
            setListaPrecios(new ArrayList<ProveedorArticulo>());
            setListaPrecios(proveedorArticuloController.getUltimosPrecio(art.getArtId()));

            setLocationRelativeTo(this.getParent());
            this.setVisible(true);
        }
        return toReturn;
    }
    
    /**
     * Rows that already have a primary key are deleted from the database at once through
     * removeDetached, not later in cerrar. Rows without a key were never saved, so they are only
     * dropped from the list. If the delete fails, the message is shown and the row stays in the
     * list.
     */
    public void eliminar() {
        if(this.proveedorArticulo != null){
            if(JOptionPane.showConfirmDialog(this.frame, "¿Realmente desea eliminar este proveedor?", "Pregunta", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
                if(this.proveedorArticulo.getProveedorArticuloPK() != null) {
                    try {
                        proveedorArticuloController.removeDetached(this.proveedorArticulo);
                        this.proveedorArticulo = null;
                    } catch (Exception ex) {
                        Logger.getLogger(DPrecioProveedor.class.getName()).log(Level.SEVERE, null, ex);
                        JOptionPane.showMessageDialog(this.frame, "No se pudo eliminar el proveedor", "Mensaje", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // Quita el renglón seleccionado de la lista de precios
                int row = tPrecios.getSelectedRow();
                // Uses the view row as the list index, which assumes the table rows appear in list
                // order.
                if(row != -1)listaPrecios.remove(row);
                actualizaTabla();
            }
        } else
            JOptionPane.showMessageDialog(this.frame, "No se ha seleccionado ningún proveedor para eliminar.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Saves everything in one transaction. Rows without a key get one built from the supplier and
     * article ids and are persisted. Keyed rows are compared with the stored copy from find and
     * merged with a new date only if the supplier key or the price changed. Any exception,
     * including the duplicate key case, rolls back everything and keeps the dialog open.
     */
    private void cerrar() {
        EntityManager em = proveedorArticuloController.getEntityManager();
        List<ProveedorArticulo> nuevos = new ArrayList<ProveedorArticulo>();
        em.getTransaction().begin();
        try{
            for(ProveedorArticulo pa : listaPrecios) {
                // Nulls are replaced before the comparisons below, so neither equals nor compareTo
                // ever receives a null value from pa.
                if(pa.getPrecioCompra() == null) pa.setPrecioCompra(BigDecimal.ZERO);
                if(pa.getClaveProveedor() == null) pa.setClaveProveedor("");

                if(pa.getProveedorArticuloPK() == null){ // Nuevo
                    // A new row must already have a supplier and an article set, because its key
                    // is built from their ids.
                    pa.setProveedorArticuloPK(new ProveedorArticuloPK(pa.getProveedor().getProId(), pa.getArticulo().getArtId()));
                    nuevos.add(pa);
                    em.persist(pa);
                } else{
                    boolean editar = false;
                    ProveedorArticulo proArt = proveedorArticuloController.find(pa.getProveedorArticuloPK());
                    // The supplier key counts as changed when the null check or equals says the
                    // values differ. Only then does the code check that the key is not already
                    // used by another article of the same supplier.
                    if (!(pa.getClaveProveedor() == null ? proArt.getClaveProveedor() == null : pa.getClaveProveedor().equals(proArt.getClaveProveedor()))) { // cambió
                        if (proveedorArticuloController.existeClaveProveedor(pa.getClaveProveedor(), pa.getProveedor().getProId())) {
                            JOptionPane.showMessageDialog(this.frame, "<html>No se puede establecer la clave de proveedor: <b>" + pa.getClaveProveedor() + "</b><br/>ya que se encuentra vinculada ya a otro artículo.</html>", "Mensaje", JOptionPane.WARNING_MESSAGE);
                            // Thrown only to reach the rollback in the catch block below. The user
                            // has already seen the warning.
                            throw new Exception("Clave Duplicada");
                        }
                        editar = true;
                    }

                    // compareTo ignores scale, so 1.5 and 1.50 count as the same price and no
                    // merge happens. equals would see them as different. The top of the loop has
                    // already turned a null price into zero.
                    if(pa.getPrecioCompra().compareTo(proArt.getPrecioCompra()) != 0) editar = true;

                    if(editar){// hubo cambios en el precio o la clave
                        // The date is only updated when something changed, so untouched rows keep
                        // their last price date.
                        pa.setFecha(proveedorArticuloController.getSystemDate());
                        em.merge(pa);
                    }
                }
            }
            em.getTransaction().commit();
        } catch(Exception ex){
            em.getTransaction().rollback();
            // Rows persisted in this attempt were rolled back: they are new again for the next one.
            for (ProveedorArticulo pa : nuevos) pa.setProveedorArticuloPK(null);
            Logger.getLogger(DPrecioProveedor.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        // Reached only after a successful commit, so abrir(Articulo) returns non-null only for an
        // accepted dialog.
        toReturn = proveedorArticulo;
        this.setVisible(false);
    }
    
    /**
     * Adds a row for a supplier picked in DSelProveedor. If the user cancels, pro is null and
     * nothing changes.
     */
    public void abrir(){
        Proveedor pro = DSelProveedor.abrir(this.frame, true, emf, true);
        if(pro != null) {
            setProveedor(null);
            setProveedor(pro);
        }
    }
    
    /**
     * Forces the bound table to rebuild its rows after a bean property was changed in code. It
     * skips a null or empty list, where a swap to an empty list would not fire a change.
     */
    public void refreshTable(){
        if(listaPrecios != null && !listaPrecios.isEmpty()){
            List<ProveedorArticulo> tmp = listaPrecios;
            setListaPrecios(new ArrayList<ProveedorArticulo>());
            setListaPrecios(tmp);
        }
    }
    
    /**
     * Builds the table with five bound columns: date (read-only), supplier key (editable),
     * supplier name (read-only), price and an unnamed read-only column. Header lookups elsewhere
     * depend on these exact column names: "Proveedor", "Último Pre.Com.", "Clave Proveedor" and
     * the empty one.
     */
    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tPrecios = new javax.swing.JTable() {
            // Selects the current text when an editor opens, so typing replaces the old supplier
            // key instead of adding to it.
            public java.awt.Component prepareEditor(javax.swing.table.TableCellEditor editor, int row, int column) {
                java.awt.Component c = super.prepareEditor(editor, row, column);
                if (c instanceof javax.swing.text.JTextComponent) {
                    ((javax.swing.JTextField)c).selectAll();
                }
                return c;
            }
        };
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Precios de Compra del Artículo");
        setResizable(false);

        jPanel1.setBackground(java.awt.Color.white);

        tPrecios.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        tPrecios.setRowHeight(32);
        tPrecios.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tPrecios.getTableHeader().setReorderingAllowed(false);

        org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${listaPrecios}");
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tPrecios);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${fecha}"));
        columnBinding.setColumnName("Fecha");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${claveProveedor}"));
        columnBinding.setColumnName("Clave Proveedor");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${proveedor.nombre}"));
        columnBinding.setColumnName("Proveedor");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${precioCompra}"));
        columnBinding.setColumnName("Último Pre.Com.");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${claveProveedor}"));
        columnBinding.setColumnName("");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // This two-way binding is what keeps proveedorArticulo equal to the selected row.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${proveedorArticulo}"), tPrecios, org.jdesktop.beansbinding.BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);

        tPrecios.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tPreciosMouseClicked(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                tPreciosMouseExited(evt);
            }
        });
         tPrecios.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                tPreciosMouseMoved(evt);
            }
        });
        tPrecios.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tPreciosFocusGained(evt);
            }
        });
        jScrollPane1.setViewportView(tPrecios);
        // Columns 0, 1, 3 and 4 get fixed widths, so column 2, the supplier name, takes the
        // remaining width. Column 4 is 22 pixels, just wide enough for the button.
        if (tPrecios.getColumnModel().getColumnCount() > 0) {
            tPrecios.getColumnModel().getColumn(0).setMinWidth(135);
            tPrecios.getColumnModel().getColumn(0).setPreferredWidth(135);
            tPrecios.getColumnModel().getColumn(0).setMaxWidth(135);
            tPrecios.getColumnModel().getColumn(1).setMinWidth(135);
            tPrecios.getColumnModel().getColumn(1).setPreferredWidth(135);
            tPrecios.getColumnModel().getColumn(1).setMaxWidth(135);
            tPrecios.getColumnModel().getColumn(3).setMinWidth(110);
            tPrecios.getColumnModel().getColumn(3).setPreferredWidth(110);
            tPrecios.getColumnModel().getColumn(3).setMaxWidth(110);

            tPrecios.getColumnModel().getColumn(4).setMinWidth(22);
            tPrecios.getColumnModel().getColumn(4).setPreferredWidth(22);
            tPrecios.getColumnModel().getColumn(4).setMaxWidth(22);

        }

        jLabel1.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 14));
        jLabel1.setText("Últimos precios de compra del Artículo.");

        jButton1.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/add16.png")));
        jButton1.setText("Agregar (F3)");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel2.setOpaque(false);

        jButton3.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        jButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/okay16.png")));
        jButton3.setMnemonic('a');
        jButton3.setText("Aceptar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton3);

        jButton2.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/delete16.png")));
        jButton2.setText("Eliminar (F6)");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 643, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2))
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jButton1)
                    .addComponent(jLabel1)
                    .addComponent(jButton2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 232, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        bindingGroup.bind();

        pack();
    }

    private void tPreciosFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tPreciosFocusGained
    }//GEN-LAST:event_tPreciosFocusGained

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        abrir();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Decides by the column under the pointer. A single click on the unnamed button column opens
     * the price calculator for the selected row. A double click on the supplier column saves and
     * closes through cerrar, unless the selected row is new and has no supplier yet, in which case
     * it first asks for a supplier.
     */
    private void tPreciosMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tPreciosMouseClicked
        int r = tPrecios.getSelectedRow();
        int selColumn = tPrecios.getColumnModel().getColumnIndexAtX(evt.getX());
        int col = tPrecios.getTableHeader().getColumnModel().getColumnIndex("Proveedor");
        // Index of the unnamed button column, found by its empty header.
        int col2 = tPrecios.getTableHeader().getColumnModel().getColumnIndex("");
        if(selColumn == col2){
            if(r != -1) {
                BigDecimal res = DCampoCalc.abrir(frame, true, 2);
                if(res != null) {
                    listaPrecios.get(r).setPrecioCompra(res);
                    refreshTable();
                    tPrecios.setRowSelectionInterval(r, r);
                }
            }
        } else if(evt.getClickCount() == 2 && col == (selColumn)){ // Doble clic en la celda de proveedor
            if(proveedorArticulo != null && proveedorArticulo.getProveedorArticuloPK() == null){                
                if(proveedorArticulo.getProveedor() == null){
                    Proveedor pro = DSelProveedor.abrir(this.frame, true, emf, true);
                    if(pro != null) {
                        setProveedor(null);
                        setProveedor(pro);
                    }
                } else cerrar();
            } else cerrar();
        }
    }//GEN-LAST:event_tPreciosMouseClicked

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        cerrar();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Shows a hand cursor and a tooltip only while the pointer is over the unnamed button column,
     * and restores the default cursor elsewhere.
     */
    private void tPreciosMouseMoved(java.awt.event.MouseEvent evt) {
        int selColumn = tPrecios.getColumnModel().getColumnIndexAtX(evt.getX());
        int col = tPrecios.getTableHeader().getColumnModel().getColumnIndex("");
        if(selColumn == col){
            tPrecios.setCursor(cHanCur);
            tPrecios.setToolTipText("Haga click aquí para abrir el campo de cálculo.");
        } else{
            tPrecios.setCursor(cDefCur);
            tPrecios.setToolTipText(null);
        }
    }
    
    private void tPreciosMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tPreciosMouseExited
    }//GEN-LAST:event_tPreciosMouseExited

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        eliminar();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Same list swap as refreshTable, but it also runs on an empty list and calls updateUI, so it
     * is used after rows are added or removed.
     */
    public void actualizaTabla(){
        List<ProveedorArticulo> tmp = listaPrecios;
        setListaPrecios(new ArrayList<ProveedorArticulo>());
        setListaPrecios(tmp);
        tPrecios.updateUI();
    }
    
    /**
     * Rejects a supplier that already has a row in the list (compared by getProId), so each
     * supplier appears at most once per article. A null argument does nothing. The new row starts
     * without a key, which tells cerrar to persist it instead of merging.
     */
    public void setProveedor(Proveedor prvdr) {
        if(prvdr != null){
            for (ProveedorArticulo pa : listaPrecios)
                if(pa.getProveedor() != null && prvdr.getProId().equals(pa.getProveedor().getProId())){
                    JOptionPane.showMessageDialog(this.frame, "Ya existe un registro con ese proveedor, editelo para cambiar de precio.", "Alto", JOptionPane.WARNING_MESSAGE);
                    return;
                }

            // A list that setListaPrecios left null is replaced here before the new row is added.
            if(listaPrecios == null) listaPrecios = new ArrayList<ProveedorArticulo>();
            ProveedorArticulo pa = new ProveedorArticulo();
            pa.setFecha(proveedorArticuloController.getSystemDate());
            pa.setProveedor(prvdr);
            pa.setArticulo(articulo);
            listaPrecios.add(pa);
            actualizaTabla();
            
            // Puts focus on the price cell of the new last row so the user can enter its price
            // next.
            int col = tPrecios.getTableHeader().getColumnModel().getColumnIndex("Último Pre.Com.");
            tPrecios.requestFocus();
            tPrecios.changeSelection(tPrecios.getRowCount()-1, col, false, false);
        }
    }

    public Proveedor getProveedor() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
     
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tPrecios;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    /**
     * Handles only the keyboard commands registered in registrarShortcuts. Other commands fall
     * through the switch with no effect.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        switch(e.getActionCommand()){
            case "Aplicar":{
                abrir();
                break;
            }
            case "Remove" : {
                eliminar();
                break;
            }
        }
    }
    
    /**
     * Renders every column: dates as dd/MM/yyyy HH:mm, numbers aligned right, prices formatted
     * with df, striped rows and a light blue selection. The focused cell gets a white background
     * and a blue border only in the two editable columns, the supplier key and the price.
     */
    final class MiRenderer extends DefaultTableCellRenderer {
        private Color cBgr = new Color(159, 190, 232);
        private DecimalFormat df = new DecimalFormat();
        private java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm");
        private LineBorder lb = new LineBorder(new Color(159, 190, 232), 2, false);

        public MiRenderer() {
            setDecimales(2);
        }
        /**
         * Each decimal above 2 adds one more zero digit to the base pattern. Values of 2 or less
         * leave the base pattern unchanged.
         */
        public void setDecimales(int dec){
            String pat = "#,##0.000";
            while(dec > 2){
                pat+="0";
                dec--;
            }
            df.applyPattern(pat);
        }

        @Override
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            java.awt.Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if(value instanceof java.util.Date) setText(sdf.format((java.util.Date)value));
            // Right alignment applies to BigDecimal and Integer values and to any column whose
            // header is "Min/Max". Everything else is aligned left.
            if(value instanceof BigDecimal || value instanceof Integer || table.getColumnModel().getColumn(column).getHeaderValue().equals("Min/Max"))
                ((JLabel)c).setHorizontalAlignment(JLabel.RIGHT);
            else ((JLabel)c).setHorizontalAlignment(JLabel.LEFT);

            if(table.getColumnModel().getColumn(column).getHeaderValue().equals("Último Pre.Com.") && value != null){
                setText(df.format(value));
            }
            
            setForeground(Color.BLACK);
            Color alternate = UIManager.getColor("Table.alternateRowColor");
            // Even rows use the look-and-feel's alternate row color and odd rows use white. The
            // selection color set next overrides both.
            if(row%2==0) c.setBackground(alternate);
            else c.setBackground(Color.WHITE);
            if(isSelected) c.setBackground(cBgr);
            
            if(this instanceof JComponent) {
                if(hasFocus) {
                    if (table.getColumnModel().getColumn(column).getHeaderValue().equals("Último Pre.Com.") || table.getColumnModel().getColumn(column).getHeaderValue().equals("Clave Proveedor")) {
                        setBackground(Color.WHITE);
                        setBorder(lb);
                    } else setBorder(DefaultTableCellRenderer.noFocusBorder);
                } else setBorder(DefaultTableCellRenderer.noFocusBorder);
            }
            return c;
        }
    }
}
