/*
 * A Swing panel that shows the tags of one article and a paged table of the articles found for a
 * chosen tag, and hands the row the user picks to a caller-supplied callback. cargar loads an
 * article, copies its tag list, queries the ArticuloTagController for the first tag, draws one
 * PTagUI chip per tag and rebinds the listaArticulos property, which Beans Binding mirrors into
 * tArticulos. A chip can reach buscarTag and isSelected through this panel, and the controller
 * gets this panel as its table-refresh callback (actualizaTabla). The table selection is bound
 * two-way to the selected property. A double click or Enter passes that row to iArtA, or else to
 * iWrapAA, and closes the dialog through irp. MiRenderer colors each cell by comparing a computed
 * cost of the row's article with its sale price.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import jalralio.searticulo.util.IBuscarTag;
import jalralio.searticulo.util.IRegresarPanel;
import jalralio.searticulo.util.IWrapAA;
import jalralio.searticulo.util.PTagUI;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloTagController;
import jalralio.smodulos.inter.IActualizaTabla;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.Tag;
import jalralio.smodulos.util.IPanelPaginado;
import jalralio.smodulos.util.Paginado;

public class PTagArticulo extends javax.swing.JPanel implements IPanelPaginado, IActualizaTabla, IBuscarTag{

    /**
     * The article whose tags are shown; the header labels read ${articulo.articulo.clave} and
     * ${articulo.articulo.descripcion} from it.
     */
    private ArticuloAuxiliar articulo;
    public static final String PROP_ARTICULO = "articulo";

    /**
     * Source list of the JTableBinding on tArticulos; the table rows follow it only when a
     * PROP_LISTAARTICULOS change is fired.
     */
    private List<ArticuloAuxiliar> listaArticulos;
    public static final String PROP_LISTAARTICULOS = "listaArticulos";

    private ArticuloTagController articuloTagController = new ArticuloTagController();
    private EntityManagerFactory emf;
    /**
     * Used to go back to the main panel, to close the dialog after a pick, and to reach getdImg
     * when the selection changes.
     */
    private IRegresarPanel irp;
    /**
     * Which constructor runs decides which of iArtA and iWrapAA is set; the other stays null, and
     * seleccionar tries iArtA first.
     */
    private IArticuloAuxiliar iArtA;
    /**
     * Two-way bound to tArticulos' selectedElement, so a row click lands here through setSelected.
     */
    private ArticuloAuxiliar selected;
    /**
     * Replaced by cargar with the loaded article's own tag list; actualizaTags draws one chip per
     * entry.
     */
    private List<Tag> tagsList=new ArrayList<Tag>();

    public static final String PROP_SELECTED = "selected";
    private MiRenderer miRenderer = new MiRenderer();
    private IWrapAA iWrapAA;

    /**
     * Constructor for callers that receive the pick through IWrapAA; iArtA stays null.
     */
    public PTagArticulo(IRegresarPanel irp, IWrapAA iwaa, EntityManagerFactory emf) {
        initComponents();
        tArticulos.getTableHeader().setFont(tArticulos.getFont());
        // JTable binds Enter to "selectNextRowCell" by default. This no-op replaces that action,
        // so Enter no longer moves the selection down and the key listener's seleccionar acts on
        // the row the user was on.
        tArticulos.getActionMap().put("selectNextRowCell", new AbstractAction(){

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        // Runs after initComponents and also registers this panel as the controller's
        // table-refresh callback.
        this.setEntityManagerFactory(emf);
        this.irp = irp;
        this.iWrapAA = iwaa;
    }

    /**
     * Constructor for callers that receive the pick through IArticuloAuxiliar; iWrapAA stays null.
     */
    public PTagArticulo(IRegresarPanel irp, IArticuloAuxiliar iArtA, EntityManagerFactory emf) {
        initComponents();
        tArticulos.getTableHeader().setFont(tArticulos.getFont());
        tArticulos.getActionMap().put("selectNextRowCell", new AbstractAction(){

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        this.setEntityManagerFactory(emf);
        this.irp = irp;
        this.iArtA = iArtA;
    }

    public ArticuloAuxiliar getSelected() {
        return selected;
    }

    /**
     * Fires PROP_SELECTED, then pushes the new article to irp.getdImg() when irp and its getdImg
     * are present; a null selection leaves that target unchanged.
     */
    public void setSelected(ArticuloAuxiliar selected) {
        ArticuloAuxiliar oldSelected = this.selected;
        this.selected = selected;
        this.firePropertyChange(PROP_SELECTED, oldSelected, selected);
        if (irp != null) {
            if (irp.getdImg() != null) {
                if (selected != null) {
                    irp.getdImg().setArticulo(selected==null?null:selected.getArticulo());
                }
            }
        }
    }

    /**
     * Hands the factory to the controller and makes this panel the controller's IActualizaTabla,
     * so the controller can call actualizaTabla.
     */
    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
        this.articuloTagController.setEntityManagerFactory(emf);
        this.articuloTagController.setiATabla(this);
    }

    public List<ArticuloAuxiliar> getListaArticulos() {
        return listaArticulos;
    }

    /**
     * firePropertyChange sends nothing when the old and new values are equal and non-null. For
     * example, two empty lists are equal. Callers that must force a table refresh therefore set
     * null or a fresh list first, then the real list.
     */
    public void setListaArticulos(List<ArticuloAuxiliar> listaArticulos) {
        List<ArticuloAuxiliar> oldListaArticulos = this.listaArticulos;
        this.listaArticulos = listaArticulos;
        this.firePropertyChange(PROP_LISTAARTICULOS, oldListaArticulos, listaArticulos);
    }

    /**
     * Builds a new left-aligned flow panel with one PTagUI per entry of tagsList and puts it in
     * the WEST slot of pTags. Each chip gets this panel as its IBuscarTag.
     */
    private void actualizaTags() {
        JPanel jp = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 1));
        jp.setOpaque(false);
        jp.removeAll();
        for (Tag t : this.tagsList) {
            jp.add(new PTagUI(t, this));
        }
        try {
            // BorderLayout.add for WEST only replaces the slot mapping and leaves the old panel a
            // child of pTags, so the previous chip panel is removed first. If the cast or the
            // lookup throws, the error is logged and the new panel is still added.
            BorderLayout layout = (BorderLayout) pTags.getLayout();
            java.awt.Component c = layout.getLayoutComponent(BorderLayout.WEST);
            if (c != null) {
                pTags.remove(layout.getLayoutComponent(BorderLayout.WEST));
            }
        } catch (Exception e) {
            Logger.getLogger(PTagArticulo.class.getName()).log(Level.SEVERE, null, e);
        }

        pTags.add(jp, BorderLayout.WEST);
        pTags.updateUI();
    }

    /**
     * au and au.getArticulo() must be non-null. Setting null before au makes PROP_ARTICULO fire
     * even when the same article is loaded again, so the header labels re-read it. The controller
     * list is reset to empty before the search, so an article with no tags shows an empty table.
     */
    public void cargar(ArticuloAuxiliar au) {
        this.setArticulo(null);
        this.setArticulo(au);
        articuloTagController.setArticulo(au.getArticulo());
        articuloTagController.setListaElementos(new ArrayList<ArticuloAuxiliar>());
        tagsList=au.getArticulo().getTagList();
        // Searches by the first tag only. When there are no tags, buscarTag returns early without
        // drawing the chips, which is why actualizaTags is also called on the next line.
        this.buscarTag(tagsList.isEmpty()?null:tagsList.get(0));
        actualizaTags();
        // Setting a fresh empty list first makes the next call fire even if the controller hands
        // back the same list instance that is already bound.
        setListaArticulos(new ArrayList<ArticuloAuxiliar>());
        setListaArticulos(articuloTagController.getListaElementos());
        // Runs after the rows are rebound and replaces the widths set in initComponents, for
        // example column 0 goes from 100 to 120 pixels.
        tableSettings();
        // Selecting row 0 sets the selected property through the binding, so the first result is
        // the one that Enter would pick.
        if (tArticulos.getRowCount() > 0) {
            tArticulos.requestFocusInWindow();
            tArticulos.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Gives every column MiRenderer. It pins columns 0 to 8 by setting equal min, preferred and
     * max widths. Column 9 gets only a minimum, so it takes the leftover width:
     * 120+20+300+20+20+20+20+68+90 = 678 pixels pinned, plus at least 112 for Precio, is 790,
     * within the 808-pixel default width of pTags. It needs the ten columns that the table binding
     * defines.
     */
    public void tableSettings() {
        tArticulos.getColumnModel().getColumn(0).setCellRenderer(miRenderer);
        tArticulos.getColumnModel().getColumn(0).setMinWidth(120);
        tArticulos.getColumnModel().getColumn(0).setPreferredWidth(120);
        tArticulos.getColumnModel().getColumn(0).setMaxWidth(120);

        tArticulos.getColumnModel().getColumn(1).setCellRenderer(miRenderer);
        tArticulos.getColumnModel().getColumn(1).setMinWidth(20);
        tArticulos.getColumnModel().getColumn(1).setPreferredWidth(20);
        tArticulos.getColumnModel().getColumn(1).setMaxWidth(20);

        tArticulos.getColumnModel().getColumn(2).setCellRenderer(miRenderer);
        tArticulos.getColumnModel().getColumn(2).setMinWidth(300);
        tArticulos.getColumnModel().getColumn(2).setPreferredWidth(300);
        tArticulos.getColumnModel().getColumn(2).setMaxWidth(300);

        tArticulos.getColumnModel().getColumn(3).setCellRenderer(miRenderer);
        tArticulos.getColumnModel().getColumn(3).setMinWidth(20);
        tArticulos.getColumnModel().getColumn(3).setPreferredWidth(20);
        tArticulos.getColumnModel().getColumn(3).setMaxWidth(20);

        tArticulos.getColumnModel().getColumn(4).setCellRenderer(miRenderer);
        tArticulos.getColumnModel().getColumn(4).setMinWidth(20);
        tArticulos.getColumnModel().getColumn(4).setPreferredWidth(20);
        tArticulos.getColumnModel().getColumn(4).setMaxWidth(20);

        tArticulos.getColumnModel().getColumn(5).setCellRenderer(miRenderer);
        tArticulos.getColumnModel().getColumn(5).setMinWidth(20);
        tArticulos.getColumnModel().getColumn(5).setPreferredWidth(20);
        tArticulos.getColumnModel().getColumn(5).setMaxWidth(20);

        tArticulos.getColumnModel().getColumn(6).setCellRenderer(miRenderer);
        tArticulos.getColumnModel().getColumn(6).setMinWidth(20);
        tArticulos.getColumnModel().getColumn(6).setPreferredWidth(20);
        tArticulos.getColumnModel().getColumn(6).setMaxWidth(20);

        tArticulos.getColumnModel().getColumn(7).setCellRenderer(miRenderer);
        tArticulos.getColumnModel().getColumn(7).setMinWidth(68);
        tArticulos.getColumnModel().getColumn(7).setPreferredWidth(68);
        tArticulos.getColumnModel().getColumn(7).setMaxWidth(68);

        tArticulos.getColumnModel().getColumn(8).setCellRenderer(miRenderer);
        tArticulos.getColumnModel().getColumn(8).setMinWidth(90);
        tArticulos.getColumnModel().getColumn(8).setPreferredWidth(90);
        tArticulos.getColumnModel().getColumn(8).setMaxWidth(90);

        tArticulos.getColumnModel().getColumn(9).setCellRenderer(miRenderer);
        tArticulos.getColumnModel().getColumn(9).setMinWidth(112);
    }

    public ArticuloAuxiliar getArticulo() {
        return articulo;
    }

    /**
     * Bound property; firing PROP_ARTICULO updates the clave and descripcion labels.
     */
    public void setArticulo(ArticuloAuxiliar articulo) {
        ArticuloAuxiliar oldArticulo = this.articulo;
        this.articulo = articulo;
        this.firePropertyChange(PROP_ARTICULO, oldArticulo, articulo);
    }

    /**
     * Does nothing when no row is selected. Otherwise it delivers the row to iArtA if set, else to
     * iWrapAA, then closes the dialog through irp.
     */
    public void seleccionar() {
        if (selected != null) {
            if (iArtA != null) {
                iArtA.setArticuloAuxiliar(selected);
            } else if(iWrapAA!=null){
                iWrapAA.setArticuloAuxiliarW(selected);
            }
            irp.cerrarDialog();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        jPanel2 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        pTags = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tArticulos = new javax.swing.JTable();
        jPanel4 = new javax.swing.JPanel();
        // The pager gets the controller as its paging source and tArticulos as the component it
        // works with; the controller exists here because field initializers ran first.
        jPagePanel1 = new jalralio.smodulos.comp.JPagePanel(articuloTagController,new JComponent[]{tArticulos});

        setBackground(new java.awt.Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(820, 533));
        setLayout(new java.awt.BorderLayout());

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setPreferredSize(new java.awt.Dimension(825, 534));

        jPanel1.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(215, 215, 215)));
        jPanel1.setOpaque(false);

        jLabel1.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(0, 0, 102));
        // The label shows "-" when articulo or its inner article is null, or when the path cannot
        // be read.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articulo.articulo.clave}"), jLabel1, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        jLabel2.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel2.setText("Descripción:");

        jLabel4.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel4.setText("Clave:");

        jLabel5.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel5.setForeground(new java.awt.Color(0, 0, 102));
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articulo.articulo.descripcion}"), jLabel5, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        jButton1.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/back_arrow16.png"))); // NOI18N
        // Alt+V triggers the Volver button.
        jButton1.setMnemonic('v');
        jButton1.setText("Volver");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jButton1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                )
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(8, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton1)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pTags.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(215, 215, 215)), "Tags del Artículo", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12), java.awt.Color.black)); // NOI18N
        pTags.setOpaque(false);
        pTags.setLayout(new java.awt.BorderLayout(1, 1));

        tArticulos.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        // The 32-pixel row height leaves room for the two-line HTML that column 0 shows when an
        // alternate key exists.
        tArticulos.setRowHeight(32);
        tArticulos.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tArticulos.getTableHeader().setReorderingAllowed(false);
        org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${listaArticulos}");
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tArticulos);
        // When claveAlterna is not empty, the cell text is "<html>" + clave + "<br>" +
        // claveAlterna, for example "<html>A1<br>B2" showing A1 over B2. Otherwise it is the plain
        // clave.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${empty articulo.claveAlterna == false ? '<html>' : ''}${articulo.clave}${empty articulo.claveAlterna == false ? '<br>' : ''}${empty articulo.claveAlterna == false ? articulo.claveAlterna : ''}"));
        columnBinding.setColumnName("Clave/C.Alterna");
        columnBinding.setEditable(false);
        // Marks with '*' the rows whose gravaImp is false; rows where it is true stay blank.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${gravaImp ? '' : '*'}"));
        columnBinding.setColumnName("I");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.descripcion}"));
        columnBinding.setColumnName("Descripción");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Shows an underlined P when the article has entries in paqueteList1, the same list
        // MiRenderer adds up as a package.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${empty articulo.paqueteList1 == true ? '' : '<html><u>P</u></html>'}"));
        columnBinding.setColumnName("P");
        columnBinding.setEditable(false);
        // C, R and L columns show a letter only when caracteristicas is non-empty, receta is true,
        // or lote is true, respectively.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${empty articulo.caracteristicas ? '' : '<html><u>C</u></html>'}"));
        columnBinding.setColumnName("C");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.receta == true ? '<html>R</html>' : ''}"));
        columnBinding.setColumnName("R");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.lote == true ? '<html>L</html>' : ''}"));
        columnBinding.setColumnName("L");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.localizacion}"));
        columnBinding.setColumnName("Localización");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Typed as BigDecimal so MiRenderer right-aligns it and rewrites its text as a double.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.existencia}"));
        columnBinding.setColumnName("Existencia");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${precioSel}"));
        columnBinding.setColumnName("Precio");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // READ_WRITE both ways: a table click calls setSelected, and setSelected from code moves
        // the table selection.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${selected}"), tArticulos, org.jdesktop.beansbinding.BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);

        tArticulos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tArticulosMouseClicked(evt);
            }
        });
        tArticulos.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tArticulosKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tArticulos);
        // Widths set here apply until cargar calls tableSettings, which replaces them.
        if (tArticulos.getColumnModel().getColumnCount() > 0) {
            tArticulos.getColumnModel().getColumn(0).setMinWidth(100);
            tArticulos.getColumnModel().getColumn(0).setPreferredWidth(100);
            tArticulos.getColumnModel().getColumn(0).setMaxWidth(100);
            tArticulos.getColumnModel().getColumn(0).setCellRenderer(miRenderer);
            tArticulos.getColumnModel().getColumn(2).setCellRenderer(miRenderer);
            tArticulos.getColumnModel().getColumn(8).setMinWidth(90);
            tArticulos.getColumnModel().getColumn(8).setPreferredWidth(90);
            tArticulos.getColumnModel().getColumn(8).setMaxWidth(90);
            tArticulos.getColumnModel().getColumn(8).setCellRenderer(miRenderer);
            tArticulos.getColumnModel().getColumn(9).setMinWidth(112);
            tArticulos.getColumnModel().getColumn(9).setPreferredWidth(112);
            tArticulos.getColumnModel().getColumn(9).setMaxWidth(112);
            tArticulos.getColumnModel().getColumn(9).setCellRenderer(miRenderer);
        }

        jPanel4.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel4.setOpaque(false);
        jPanel4.setPreferredSize(new java.awt.Dimension(279, 30));
        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));
        jPanel4.add(jPagePanel1);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pTags, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 808, Short.MAX_VALUE))
                .addContainerGap())
        );
        // pTags is held at 51 pixels high, while the table scroll pane starts at 302 and takes any
        // extra height.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pTags, javax.swing.GroupLayout.PREFERRED_SIZE, 51, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        add(jPanel2, java.awt.BorderLayout.CENTER);

        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The Volver button returns to the main panel through irp without making a pick.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        irp.regresaPanelPrincipal();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void tArticulosMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tArticulosMouseClicked
        // Only a double click picks; a single click just changes the bound selection.
        if (evt.getClickCount() == 2) {
            seleccionar();
        }
    }//GEN-LAST:event_tArticulosMouseClicked

    private void tArticulosKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tArticulosKeyPressed
        // Works together with the no-op "selectNextRowCell" action from the constructor, so Enter
        // picks the current row instead of moving down.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            seleccionar();
        }
    }//GEN-LAST:event_tArticulosKeyPressed

    /**
     * The controller provides the paging for JPagePanel, through IPanelPaginado.
     */
    @Override
    public Paginado getPaginado() {
        return this.articuloTagController;
    }

    /**
     * Called through the controller's IActualizaTabla reference. Setting null first guarantees a
     * property change even when the controller returns the list instance that is already bound.
     */
    @Override
    public void actualizaTabla() {
        this.setListaArticulos(null);
        this.setListaArticulos(articuloTagController.getListaElementos());
    }

    /**
     * Ignores a null tag. It sets the tag, reruns the controller query and redraws the chips, so
     * their isSelected state follows the new tag. It rebinds the table only when the result is
     * empty; a non-empty result is bound by cargar afterwards or by actualizaTabla.
     */
    @Override
    public void buscarTag(Tag t) {
        if (t != null) {
            articuloTagController.setTag(t);
            articuloTagController.actualizarResultados();
            actualizaTags();
            if(articuloTagController.getListaElementos().isEmpty()){
                this.setListaArticulos(null);
                this.setListaArticulos(new ArrayList<ArticuloAuxiliar>());
            }
        }
    }

    /**
     * False when either tag is null. Otherwise it compares tag ids with Objects.equals, so two
     * null ids count as the same tag.
     */
    @Override
    public boolean isSelected(Tag t) {
        if(t!=null && articuloTagController.getTag()!=null)
            return Objects.equals(articuloTagController.getTag().getTagId(),t.getTagId());
        return false;
    }

    /**
     * Colors every cell of a row the same way, from a cost worked out from the article, and
     * right-aligns numbers.
     */
    class MiRenderer extends DefaultTableCellRenderer {

        /**
         * Foreground dark red (150,0,0) for cost above price, orange-red (255,51,0) for cost equal
         * to price, and a blue background (159,190,232) for the selected row.
         */
        private Color cRoj = new Color(150, 0, 0);
        private Color cNar = new Color(255, 51, 0);
        private Color cBgr = new Color(159, 190, 232);

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Looks up the row in the controller's list by the table's row index, so the table
            // rows must stay in that list's order.
            ArticuloAuxiliar aa = articuloTagController.getListaElementos().get(row);

            // For a package, the cost is the sum over its components of precioComCon / factor,
            // kept to 3 decimals, times cantidad. For example, 10 / 4 = 2.500, times 3 = 7.500.
            // Otherwise it is the article's own precioComCon / factor to 3 decimals. A factor of
            // zero makes divide throw ArithmeticException.
            BigDecimal preCom = BigDecimal.ZERO;

            if (!aa.getArticulo().getPaqueteList1().isEmpty()) {
                for (Paquete p : aa.getArticulo().getPaqueteList1()) {
                    ArticuloAuxiliar aap = new ArticuloAuxiliar(p.getArticulo1(), 1, 2);
                    preCom = preCom.add(aap.getPrecioComCon().divide(aap.getArticulo().getFactor(), 3, RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3, RoundingMode.HALF_UP));
                }
            } else {
                preCom = aa.getPrecioComCon().divide(aa.getArticulo().getFactor(), 3, RoundingMode.HALF_UP);
            }

            // BigDecimal.compareTo returns only -1, 0 or 1, so the three cases cover every row:
            // black when the cost is below precioSel, orange-red when equal, dark red when above.
            switch (preCom.compareTo(aa.getPrecioSel())) {
                case -1:
                    c.setForeground(Color.BLACK);
                    break;
                case 0:
                    c.setForeground(cNar);
                    break;
                case 1:
                    c.setForeground(cRoj);
                    break;
            }
            // super returned this renderer, so setText changes the cell's own text. A value of
            // 5.000 in the Existencia column is shown as "5.0".
            if (value instanceof BigDecimal) {
                ((JLabel) c).setHorizontalAlignment(SwingConstants.RIGHT);
                if (table.getColumnModel().getColumn(column).getHeaderValue().equals("Existencia")) {
                    this.setText(((BigDecimal) value).doubleValue() + "");
                }
            } else {
                ((JLabel) c).setHorizontalAlignment(SwingConstants.LEFT);
            }
            // Even rows take the look-and-feel's Table.alternateRowColor and odd rows are white;
            // the selection color set next overrides both.
            Color alternate = UIManager.getColor("Table.alternateRowColor");
            if (row % 2 == 0) {
                c.setBackground(alternate);
            } else {
                c.setBackground(Color.WHITE);
            }
            if (isSelected) {
                c.setBackground(cBgr);
            }
            return c;
        }
    };
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private jalralio.smodulos.comp.JPagePanel jPagePanel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel pTags;
    private javax.swing.JTable tArticulos;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
}
