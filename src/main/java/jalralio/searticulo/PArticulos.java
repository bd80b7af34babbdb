/*
 * Shows a paged, searchable Swing table of articles with filter controls, and sends the selected
 * row to dialogs that add, edit, clone, adjust stock, delete, print labels and list lots. One
 * ArticuloController holds the search state: search text, filters, tag list, compatibility target,
 * current page and result list. Beans Binding ties the checkboxes, text fields and table rows to
 * the controller's properties, and ties the selected row to articuloAuxiliar, which the action
 * methods read. Tags are chosen by typing "t>" in the search box and appear as removable chips
 * beside it. initEntityManagerFactory must give the controllers their persistence factory before
 * any search. recuperarFocus and the ancestor-removed handler then reload results and restore the
 * page when the panel is shown again.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.print.PrintService;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.searticulo.etiquetas.ImprimirEtiquetas;
import jalralio.searticulo.lote.DMostrarLotes;
import jalralio.searticulo.util.IEliminarTag;
import jalralio.searticulo.util.IWrapAA;
import jalralio.searticulo.util.PTagUI;
import jalralio.secategoria.DSelCategoria;
import jalralio.secategoria.DSelDepartamento;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloEtiqueta;
import jalralio.smodulos.comp.JPagePanel;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.BusquedaController;
import jalralio.smodulos.controller.EmpresaController;
import jalralio.smodulos.controller.LoteController;
import jalralio.smodulos.controller.TagController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Categoria;
import jalralio.smodulos.jpa.Departamento;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.Tag;
import jalralio.smodulos.print.ImprimirEtiquetasZebra;
import jalralio.smodulos.util.Calculador;
import jalralio.smodulos.util.IPanelPaginado;
import jalralio.smodulos.util.Paginado;
import jalralio.sutil.Focus;
import jalralio.sutil.com.JSearchTextField;

/**
 * The panel serves four callback roles. As IArticuloAuxiliarRP, setArticuloAuxiliarRP receives an
 * article picked elsewhere. As IPanelPaginado, getPaginado returns the controller for page
 * navigation. As IEliminarTag, eliminarTag is the target handed to each tag chip. As IWrapAA,
 * setArticuloAuxiliarW receives the article chosen in the compatibles picker.
 */
public class PArticulos extends PanelElement implements IArticuloAuxiliarRP,IPanelPaginado,IEliminarTag,IWrapAA{
    
    /**
     * Central model for the panel. The bindings in initComponents, the page panel and the renderer
     * all read its properties, so it must be created before initComponents runs.
     */
    private ArticuloController articuloController;
    
    /**
     * Row currently selected in tArticulos, kept in sync through the READ_WRITE binding to the
     * table's selectedElement. It is null when nothing is selected, which is why most action
     * methods check it first.
     */
    private ArticuloAuxiliar articuloAuxiliar;
    /**
     * Must equal the property name used in the "${articuloAuxiliar}" binding, or selection changes
     * made here will not reach the table.
     */
    public static final String PROP_ARTICULOAUXILIAR = "articuloAuxiliar";
    
    /**
     * The dialog fields below start as null and are created the first time their action runs.
     * Later calls reuse the same instance.
     */
    private DArticulo dArt;
    private DSelArticulo dSArt;
    private Calculador calc;
    private DAjustarExistencia dAExis;
    private DImprimir dImprimir;
    /**
     * Configuration record 1 from this controller supplies the decimal places that every article
     * dialog receives.
     */
    private VentaConfController ventaConfController=new VentaConfController();
    private DMosCarac dMCar;
    
    /**
     * Cursors swapped on the panel by tArticulosMouseMoved: the hand over clickable cells, the
     * default arrow elsewhere.
     */
    private Cursor cDefCur = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor cHanCur = new Cursor(Cursor.HAND_CURSOR);
    
    private DSelDepartamento dSDep;
    private DSelCategoria dSCat;

    /**
     * Its record 1 stores the saved search type: 0 for relevance, 1 for quick. It is read at
     * startup and each time the panel regains focus.
     */
    private BusquedaController busquedaController=new BusquedaController();
    
    /**
     * first is true until the first recuperarFocus call after the panel is created or removed.
     * pagina holds the page saved on removal and stays -1 until the panel is first removed.
     */
    private boolean first=true;
    private int pagina=-1;
    private DExistenciaNube dExisNube;

    
    private DArticuloRPS dArtRPS;
    /**
     * One renderer instance is installed on all ten columns. It looks up row data in the
     * controller's list using the table row index.
     */
    private MiRenderer miRen=new MiRenderer();
    private DArticuloRes dArtRes;
    private LoteController loteController=new LoteController();
    private DMostrarLotes dMostrarLotes;
    private EmpresaController empresaController=new EmpresaController();
    private ImprimirEtiquetasZebra printZebra=new ImprimirEtiquetasZebra();
    private DTagsArticulo dTagsArticulo;
    private TagController tagController=new TagController();
    private DArticuloComp dArticuloComp;
    private DSelArticulo dSelArticulo;
    
    /**
     * The controller and calculator are created before initComponents, because the generated code
     * binds to articuloController and passes it to JPagePanel.
     */
    public PArticulos() {
        this.articuloController=new ArticuloController();
        this.calc=new Calculador();
        initComponents();
        
        // Ctrl+Space works anywhere in the focused window and starts a tag search by putting "t>"
        // in the search box.
        this.registerKeyboardAction(
                (ActionEvent ae) -> {
                    String cmd=ae.getActionCommand();
                    if(cmd.equals("search"))search();
 },
                "search", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK), 
                WHEN_IN_FOCUSED_WINDOW);
        
        // The header takes the table's bold font so that headers and cells look alike.
        tArticulos.getTableHeader().setFont(tArticulos.getFont());

        
        //anula el selectNextRowCell
        tArticulos.getActionMap().put("selectNextRowCell", new AbstractAction() { 
                        // In the standard JTable key map Enter runs selectNextRowCell. With this
                        // empty action, Enter leaves the selection on the current row, so
                        // tArticulosKeyPressed can open the editor for that same row.
                        @Override
                        public void actionPerformed(ActionEvent e) 
                        { 
                        } 
                        });

        //quita F8 del mapa de entrada de la tabla
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
        // F8 is taken out of the parent ancestor map, the look-and-feel default map. Because that
        // map can be shared, other JTables that use it also lose their F8 binding.
        InputMap im = tArticulos.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        InputMap imParent = im.getParent();
        imParent.remove(ks);
        // Ticking "Compatibles con:" opens the picker for the article whose compatibles are listed.
        cbCompatible.addActionListener(e -> {
            // Only a tick opens the picker; an untick just returns. An ActionListener does not
            // fire when setSelected is called in code, so ticks made through the enCompatible
            // binding (for example from compatible()) do not open the picker.
            if(!cbCompatible.isSelected()) return;
            // The picker is created once, with this panel as its callback target, and is reused on
            // later ticks.
            if(dSelArticulo==null) dSelArticulo=new DSelArticulo(getMainFrame(),true,getEntityManagerFactory(),this,false);
            // Opens the picker with the configured number of decimals and an empty initial search
            // text.
            dSelArticulo.abrir(1,1,ventaConfController.find(1).getDecimales(),"");
        });
        
        try{
            // The cast holds because initComponents creates tfBuscar as a JSearchTextField. Any
            // exception while wiring the tag search is logged, and the panel still works without
            // tag search.
            JSearchTextField t=(JSearchTextField)tfBuscar;
            
            // Builds the text shown for a suggested Tag. For a tag "Rojo" whose parent tag is
            // "Color" it shows "Rojo - Color"; a tag with no parent shows only its own name.
            t.setConverter((item) -> {
                Tag tag=(Tag)item;
                return tag.getTag()!=null ? tag.getNombre()+" - "+tag.getTag().getNombre():tag.getNombre();
            });
            // Suggestions are queried only when the text contains the "t>" marker; otherwise an
            // empty list is returned, so plain searches get no tag list. For example, "t>fil" asks
            // buscarTag for "fil". Every occurrence of "t>" is removed from the text before the
            // query.
            t.setFindSuggestions((text) -> {
                if(text.contains("t>")){
                    return tagController.buscarTag(text.replace("t>", ""));
                }
                else return new ArrayList<>();
            });
                        
            // Runs when a suggestion is chosen. Results for other kinds of item, or a null event,
            // are ignored.
            t.addSearchEventListener((evt) -> {
                if(evt!=null && evt.getSelected() instanceof Tag){
                    Tag tag=(Tag)evt.getSelected();
                    if(tag!=null){
                        // Duplicates are found through List.indexOf, which compares with
                        // Tag.equals. A repeated tag is not added and a warning is shown instead.
                        if(!existeTag(tag)){
                            articuloController.listaTags.add(tag);
                        }
                        else{
                            JOptionPane.showMessageDialog(getMainFrame(),"Esta tag ya existe para este artículo.","Alto",JOptionPane.WARNING_MESSAGE);
                            t.requestFocus();
                        }
                    }
                    // The chip bar is rebuilt and results refreshed even after a duplicate
                    // warning. busqueda is then set to a space and then to an empty string, so it
                    // always changes value at least once; through its binding, that clears the
                    // search box of the "t>…" text.
                    actualizaTags();
                    articuloController.actualizarResultados();
                    articuloController.setBusqueda(" ");
                    articuloController.setBusqueda("");
                }
            });
        }
        catch(Exception e){
            Logger.getLogger(PArticulos.class.getName()).log(Level.SEVERE, null, e);
        }
        
    }
    
    /**
     * Writes "t>" only when the box does not already hold exactly that, so pressing the shortcut
     * again does not reset the caret or the suggestions.
     */
    public void search(){
        if(!tfBuscar.getText().equals("t>")){
            tfBuscar.setText("t>");
            tfBuscar.requestFocus();
        }
    }
    /**
     * Checks membership with indexOf, so equality follows Tag.equals and not object identity.
     */
    public boolean existeTag(Tag t){
        if(articuloController.listaTags.indexOf(t)!=-1)return true;
        return false;
    }

    /**
     * Builds a new flow panel of PTagUI chips, one per tag in the order of listaTags. Each chip
     * gets this panel so that it can call eliminarTag. With an empty list, an empty panel takes
     * the place of the old one.
     */
    private void actualizaTags(){
        JPanel jp=new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        jp.setBackground(Color.white);
        jp.setOpaque(true);
        jp.removeAll();
        for(Tag t : articuloController.listaTags){
            jp.add(new PTagUI(t,this));
            System.out.println("TAG: "+t.getNombre());
        }
        
        try{
            // jPanel5 uses a BorderLayout with the search field in the centre. Only the WEST slot,
            // where the previous chip panel sits, is swapped out, and any error while doing so is
            // ignored.
            BorderLayout layout=(BorderLayout)jPanel5.getLayout();
            Component c=layout.getLayoutComponent(BorderLayout.WEST);
            if(c!=null){
                jPanel5.remove(layout.getLayoutComponent(BorderLayout.WEST));
                System.out.println("Removed...");
            }
        }
        catch(Exception e){
            
        }

        // updateUI makes Swing lay out and repaint the new chip panel straight away.
        jPanel5.add(jp,BorderLayout.WEST);
        jPanel5.updateUI();
        
    
    }
    
    public ArticuloAuxiliar getArticuloAuxiliar() {
        return articuloAuxiliar;
    }
    /**
     * The property-change event is what lets the selectedElement binding and any other listeners
     * follow selection changes made in code.
     */
    public void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar) {
        ArticuloAuxiliar oldArticuloAuxiliar = this.articuloAuxiliar;
        this.articuloAuxiliar = articuloAuxiliar;
        firePropertyChange(PROP_ARTICULOAUXILIAR, oldArticuloAuxiliar, articuloAuxiliar);
    }
    public ArticuloController getArticuloController(){
        return this.articuloController;
    }
    /**
     * Page 0 is turned into 1 before it reaches the controller, so page numbers start at 1.
     */
    public void setPaginaSeleccionada(int pag){
        if(pag==0) pag=1;
        this.articuloController.setPagina(pag);
    }
    @Action
    public void agregar(){
        // DArticulo is shared by add, edit and clone. It gets the current page so the dialog can
        // be given back the page the user was on.
        if(this.dArt==null) this.dArt=new DArticulo(getMainFrame(),true,getEntityManagerFactory(),this.articuloController,this);
        this.dArt.agregar(this.ventaConfController.find(1).getDecimales(),this.articuloController.getPagina());
    }
    private void cambiarTipoBusqueda(boolean act){
        // Relevance is sent as 0; anything else, including the case where neither radio button is
        // selected, is sent as 1 (quick). The act flag is passed on unchanged: true when the user
        // clicks a radio button, false during setup and focus recovery.
        int tb=this.rbRel.isSelected()?0:1;
        this.articuloController.setTipBusIni(tb,act);
    }
    public void seleccionarDepartamento(){
        // When "Todas las Categorías" is unticked, a category filter is active. The department
        // then comes from that category, so choosing a department directly is refused.
        if(!this.chbCat.isSelected()){
            JOptionPane.showMessageDialog(this, "No puedes cambiar el departamento debido a que está habilitado el filtro por categoría", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Departamento dep=DSelDepartamento.abrir(getMainFrame(),true,getEntityManagerFactory(),false);
        if(dep!=null){
            // Setting null first guarantees a property change even if the same department is
            // chosen again, so the bound text field and the results refresh.
            this.articuloController.setDepartamento( null );
            this.articuloController.setDepartamento(dep);
        }
    }
    public void seleccionarCategoria(){
        // A null result, for example a cancelled dialog, leaves the current filters as they are.
        Categoria cat=DSelCategoria.abrir(getMainFrame(),true,getEntityManagerFactory(),false);
        if(cat!=null){
            this.articuloController.setCategoria(null);
            this.articuloController.setCategoria(cat);
            // The department is set from the chosen category, so both filter fields stay
            // consistent.
            this.articuloController.setDepartamento(cat.getDepartamento());
        }
    }
    private void primerRegistro(){
        if(tArticulos.getRowCount()>0){
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    Rectangle r=tArticulos.getCellRect(0, 0, true);
                    tArticulos.scrollRectToVisible(r);
                }
            });
        }
    }
    
    public void unbind(){
        PropertyChangeListener[] lst=getPropertyChangeListeners();
        System.out.println("UNBINDING TABLE");
        System.out.println("SIZE: "+lst.length);
        System.out.println("TAM: "+tArticulos.getPropertyChangeListeners().length);
        for (PropertyChangeListener pcl : tArticulos.getPropertyChangeListeners()) {
            if(pcl.toString().contains("org.jdesktop.beansbinding.BeanProperty$SourceEntry"))
            {
                
            }
            if(pcl.toString().contains("java.beans.PropertyChangeListenerProxy")){
                
            }
        }
        try {
            Class beanEL = Class.forName("org.jdesktop.beansbinding.ELProperty", true, ClassLoader.getSystemClassLoader());
            Method purgeBeanClasses = beanEL.getDeclaredMethod("purgeBeanClasses", ClassLoader.class);
            purgeBeanClasses.setAccessible(true);
            Object o = beanEL.newInstance();
        } catch (Exception ex) {
            Logger.getLogger(PArticulos.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @Action
    public void imprimir(){
        // The check uses the table's selected row, but the article printed comes from
        // articuloAuxiliar, which the selection binding keeps pointing at that row.
        if(this.tArticulos.getSelectedRow()>-1){
            if(this.dImprimir==null){
                this.dImprimir=new DImprimir(getMainFrame(),true,getEntityManagerFactory(),this,this);
            }
            this.dImprimir.abrir(this.articuloAuxiliar.getArticulo(),this.ventaConfController.find(1).getDecimales(),this.articuloController.getPagina());
        }
        else JOptionPane.showMessageDialog(getMainFrame(), "Debe seleccionar un Artículo");
    }
    @Override
    public void eliminarTag(Tag t){
        if(t!=null){
            // Removes the tag at the index where equals first matches, rebuilds the chips, and
            // clears the search text by setting a space and then an empty string. A null tag or a
            // tag not in the list is ignored.
            int index=articuloController.listaTags.indexOf(t);
            if(index!=-1){
                articuloController.listaTags.remove(index);
                actualizaTags();
                articuloController.setBusqueda(" ");
                articuloController.setBusqueda("");
            }
        }
    }
    @Action
    public void lote(){
        // Without a selection nothing happens and no message is shown. Otherwise it checks in turn
        // that the article is marked for lot handling and that at least one lot exists before
        // opening the lot list.
        if(this.articuloAuxiliar!=null){
            if(this.articuloAuxiliar.getArticulo().getLote()){
                List<Lote> lotes=loteController.getLotesPorArticulo(this.articuloAuxiliar.getArticulo());
                if(!lotes.isEmpty()){
                    if(dMostrarLotes==null){
                        dMostrarLotes=new DMostrarLotes(getMainFrame(),true);
                    }
                    dMostrarLotes.abrir(this.articuloAuxiliar.getArticulo().getDescripcion(),lotes);
                }
                else {
                    JOptionPane.showMessageDialog(getMainFrame(), "Este Artículo aún no tiene lotes para mostrar.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else JOptionPane.showMessageDialog(getMainFrame(), "Este Artículo no está marcado para su manejo por lotes.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    @Action
    public void existencia(){
    }
    @Action
    public void nubeexis(){
        // Unlike most actions, this message uses the panel, not the main frame, as the parent of
        // the dialog.
        if(this.articuloAuxiliar==null){
            JOptionPane.showMessageDialog(this,"Debes seleccionar un artículo de la lista para buscar su existencia en la Nube JALRALIO", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if(this.dExisNube==null)
            this.dExisNube=new DExistenciaNube(getMainFrame(), true, getEntityManagerFactory());
        this.dExisNube.abrir(this.articuloAuxiliar);
    }

    @Action
    public void editar(){
        if(this.articuloAuxiliar==null){
            JOptionPane.showMessageDialog(getMainFrame(), "Debes seleccionar un artículo de la lista para editarlo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Tipo 0 is an ordinary article. Any other tipo opens DArticuloRPS, which is built without
        // the persistence factory.
        int tipo=this.articuloAuxiliar.getArticulo().getTipo();
        if(tipo==0){
            // For ordinary articles, a department restricted for editing sends the user to
            // DArticuloRes instead of the full editor. The false flag given to DArticulo means
            // edit, not clone.
            if(this.articuloController.restringirArticulo(this.articuloAuxiliar.getArticulo().getCategoria().getDepartamento())){
                if(this.dArtRes==null)
                    this.dArtRes=new DArticuloRes(getMainFrame(),true,getEntityManagerFactory(),this.articuloController,this);
                this.dArtRes.editar(this.articuloAuxiliar.getArticulo(),this.ventaConfController.find(1).getDecimales(),this.articuloController.getPagina());
            }
            else{
                if(this.dArt==null) this.dArt=new DArticulo(getMainFrame(),true,getEntityManagerFactory(),this.articuloController,this);
                this.dArt.editar(this.articuloAuxiliar.getArticulo(), false,this.ventaConfController.find(1).getDecimales(),this.articuloController.getPagina());
            }
        }
        else{
            if(this.dArtRPS==null)
                this.dArtRPS=new DArticuloRPS(getMainFrame(),true,this.articuloController,this);
            this.dArtRPS.editar(this.articuloAuxiliar.getArticulo(),this.ventaConfController.find(1).getDecimales(),this.articuloController.getPagina());
        }
    }
    @Action
    public void clonar(){
        if(this.articuloAuxiliar==null){
            JOptionPane.showMessageDialog(getMainFrame(), "Debes seleccionar un artículo de la lista para clonarlo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Checks run in order: a selection is present, its department is not restricted, and its
        // tipo is 0. The first failing check shows its message and stops.
        if(this.articuloController.restringirArticulo(articuloAuxiliar.getArticulo().getCategoria().getDepartamento())){
            JOptionPane.showMessageDialog(getMainFrame(),"No tienes permisos para clonar un artículo restringido","Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if(this.articuloAuxiliar.getArticulo().getTipo()!=0){
            JOptionPane.showMessageDialog(getMainFrame(),"No puedes clonar un artículo de este tipo","Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if(this.dArt==null) this.dArt=new DArticulo(getMainFrame(),true,getEntityManagerFactory(),this.articuloController,this);
        
        // The article is reloaded by id through the controller, so the copy is built from the
        // stored values and not from the row in the table.
        Articulo a=this.articuloController.find(this.articuloAuxiliar.getArticulo().getArtId());
        // The clone is built with a null id and blank strings in the code positions. It copies
        // description, flags, stock limits, factor, margins, prices and wholesale values, and
        // passes BigDecimal.ZERO, "" and 0 in other slots.
        Articulo ac=new Articulo(null,"","",a.getDescripcion(),a.getServicio(),a.getLocalizacion(),a.getInvMin(),a.getInvMax(),a.getFactor(),a.getPrecioCompra(),a.getPrecioCompra(),a.getMargen1(),a.getMargen2(),a.getMargen3(),a.getMargen4(),a.getPrecio1(),a.getPrecio2(),a.getPrecio3(),a.getPrecio4(),a.getMayoreo1(),a.getMayoreo2(),a.getMayoreo3(),a.getMayoreo4(),BigDecimal.ZERO,a.getCaracteristicas(),a.getIepsActivo(),a.getCuotaIeps(),"" ,a.getLote(),a.getReceta(),a.getGranel(),0,a.getPeso(), 1);
        // The tax list is copied into a new ArrayList, so the clone does not share the list object
        // with the source. Images start empty, while category and both units point to the same
        // objects as the source.
        ac.setImpuestoList(new ArrayList<>(a.getImpuestoList()));
        ac.setImagenList(new ArrayList<>());
        ac.setCategoria(a.getCategoria());
        ac.setUnidad(a.getUnidad());
        ac.setUnidad1(a.getUnidad1());
        
        this.dArt.editar(ac,true,this.ventaConfController.find(1).getDecimales(),this.articuloController.getPagina());
    }
    @Action
    public void ajustar(){
        if(this.articuloAuxiliar==null){
            JOptionPane.showMessageDialog(getMainFrame(), "Debes seleccionar un artículo de la lista para ajustar su existencia.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Services carry no stock, so they are refused before the permission check.
        if(this.articuloAuxiliar.getArticulo().getServicio()){
            JOptionPane.showMessageDialog(getMainFrame(), "No puedes ajustar el inventario de un servicio.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // This uses restringirInventario, not restringirArticulo, so stock adjustment has its own
        // restriction rule, separate from editing.
        if(this.articuloController.restringirInventario(this.articuloAuxiliar.getArticulo().getCategoria().getDepartamento())){
            JOptionPane.showMessageDialog(getMainFrame(), "No tienes permisos para ajustar el inventario de un artículo restringido", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if(this.dAExis==null)
            this.dAExis=new DAjustarExistencia(getMainFrame(),true,getEntityManagerFactory(),this);
        this.dAExis.abrir(this.articuloAuxiliar.getArticulo(),this.ventaConfController.find(1).getDecimales(),this.articuloController.getPagina());
    }
    @Action
    public void eliminar(){
        if(this.articuloAuxiliar==null){
            JOptionPane.showMessageDialog(getMainFrame(), "Debes seleccionar un artículo de la lista para eliminarlo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if(this.articuloController.restringirArticulo(this.articuloAuxiliar.getArticulo().getCategoria().getDepartamento())){
            JOptionPane.showMessageDialog(getMainFrame(), "No tienes permisos para eliminar un artículo restringido", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Nothing changes unless the user confirms with Yes.
        int opc=JOptionPane.showConfirmDialog(getMainFrame(), "Estás seguro de eliminar el artículo seleccionado?", "Mensaje", JOptionPane.YES_NO_OPTION);
        if(opc==JOptionPane.YES_OPTION){
            try {
                // Reloaded by id only to ask puedeRemoverse. The status change below is applied to
                // the article from the table row.
                Articulo a=this.articuloController.find(this.articuloAuxiliar.getArticulo().getArtId());
                if(this.articuloController.puedeRemoverse(a.getArtId())){
                    System.out.println("Pag: "+this.articuloController.getPagina());
                    // Deletion is soft: status -1 is saved through edit and the row stays in the
                    // database.
                    this.articuloAuxiliar.getArticulo().setStatus(-1);
                    this.articuloController.edit(this.articuloAuxiliar.getArticulo());
                    this.articuloController.actualizarPagina();
                    // If the current page still has rows after the refresh, nothing more is done.
                    // An empty page, for example after removing the only article on the last page,
                    // triggers a full reload and a jump to the last page when more than one page
                    // remains.
                    if(!this.articuloController.getListaElementos().isEmpty()) return;
                    else{
                        this.articuloController.actualizarResultados();
                        if(this.articuloController.getMaxPag()>1){
                            this.articuloController.ultimaPagina();
                        }
                    }
                }
                else JOptionPane.showMessageDialog(getMainFrame(), "El artículo no puede ser eliminado ya que está siendo usado por uno o varios paquetes, o bien tiene existencia diferente de 0","Mensaje",JOptionPane.INFORMATION_MESSAGE);
                
            } catch (Exception ex) {
                // Any error while checking or saving is logged and is not shown to the user.
                Logger.getLogger(PArticulos.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    @Action
    public void recargar(){
        this.articuloController.actualizarResultados();
    }

    public void onSelected() {
        
    }

    /**
     * Called with the article chosen in the compatibles picker. compCon is set to null first so
     * that choosing the same article again still fires a change. A null argument is ignored.
     */
    @Override
    public void setArticuloAuxiliarW(ArticuloAuxiliar a) {
        if(a!=null){
            articuloController.setCompCon(null);
            articuloController.setCompCon(a.getArticulo());
        }
    }

    @Override
    public ArticuloAuxiliar getArticuloAuxiliarW() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Colours each cell by comparing the article's cost with its selected price. It also
     * alternates row backgrounds, right-aligns numbers, and replaces the T and C. column values
     * with icons. The row index is used directly as an index into listaElementos, so the table
     * must show that list unsorted and unfiltered.
     */
    class MiRenderer extends DefaultTableCellRenderer{
        private Color cRoj=new Color(150,0,0);
        private Color cNar=new Color(255,51,0);
        private Color cBgr=new Color(159,190,232);
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Looked up from the controller list by row number rather than from the cell value, so
            // every column of a row gets the same colour.
            ArticuloAuxiliar aa=articuloController.getListaElementos().get(row);
            BigDecimal preCom=BigDecimal.ZERO;
                // For a package article, the cost is the sum over its components of (component
                // cost ÷ factor, rounded to 3 places) × quantity. For example, a component costing
                // 50 with factor 10 and quantity 2 adds 5.000 × 2 = 10.000.
                if(!aa.getArticulo().getPaqueteList1().isEmpty()){
                    for(Paquete p : aa.getArticulo().getPaqueteList1()){
                        ArticuloAuxiliar aap=new ArticuloAuxiliar(p.getArticulo1(), 1, 2);
                        preCom=preCom.add(aap.getPrecioComCon().divide(aap.getArticulo().getFactor(),3,RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3,RoundingMode.HALF_UP));
                    }
                }
                else{
                    // For an ordinary article, the cost is the cost price divided by the factor,
                    // rounded half-up to 3 decimals; 120 with factor 12 gives 10.000.
                    preCom=aa.getPrecioComCon().divide(aa.getArticulo().getFactor(),3,RoundingMode.HALF_UP);
                }
                // BigDecimal.compareTo returns only -1, 0 or 1, and ignores scale. Cost below the
                // selected price gives black, equal gives cNar, and above gives cRoj. With cost
                // 10.000 and price 10.00 the comparison gives 0, so the text is cNar.
                switch(preCom.compareTo(aa.getPrecioSel())){
                    case -1: c.setForeground(Color.BLACK);break;
                    case 0: c.setForeground(cNar);break;
                    case 1: c.setForeground(cRoj);break;
                }
                if(value instanceof BigDecimal){
                    ((JLabel)c).setHorizontalAlignment(SwingConstants.RIGHT);
                    // Stock is shown through doubleValue, so 5.000 is shown as "5.0" rather than
                    // with its full scale.
                    if(table.getColumnModel().getColumn(column).getHeaderValue().equals("Existencia"))
                        setText(""+((BigDecimal)value).doubleValue());
                }
                else{
                    ((JLabel)c).setHorizontalAlignment(SwingConstants.LEFT);
                }
                
                //Colorear filas
                Color alternate = UIManager.getColor ("Table.alternateRowColor");
                // Even rows use the look-and-feel alternate colour and odd rows use white. The
                // selection colour cBgr then overrides both.
                if(row % 2 == 0)c.setBackground(alternate);
                else c.setBackground(Color.WHITE);
                if(isSelected)c.setBackground(cBgr);
                //Pone el icono del tag
                if(table.getColumnModel().getColumn(column).getHeaderValue().equals("T")){
                    // The T column never shows text. It shows a tag icon when the article has tags
                    // and nothing otherwise.
                    if(aa.getArticulo().getTagList()!=null && !aa.getArticulo().getTagList().isEmpty()){
                        ((JLabel)c).setHorizontalAlignment(SwingConstants.CENTER);
                        ((JLabel)c).setText("");
                        ((JLabel)c).setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/tag16.png")));
                    }
                    else{
                        ((JLabel)c).setIcon(null);
                        ((JLabel)c).setText("");
                    }
                }
                else if(table.getColumnModel().getColumn(column).getHeaderValue().equals("C.")){
                    // Either direction of the compatibility relation, compatibleList1 or
                    // compatibleList, shows the C. icon. The other columns have their icon
                    // cleared, because the same renderer component is reused for every cell.
                    if((aa.getArticulo().getCompatibleList1()!=null && !aa.getArticulo().getCompatibleList1().isEmpty()) || 
                            (aa.getArticulo().getCompatibleList()!=null && !aa.getArticulo().getCompatibleList().isEmpty())){
                        ((JLabel)c).setHorizontalAlignment(SwingConstants.CENTER);
                        ((JLabel)c).setText("");
                        ((JLabel)c).setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/compatible16.png")));
                    }
                    else{
                        ((JLabel)c).setIcon(null);
                        ((JLabel)c).setText("");
                    }
                }
                else{
                    ((JLabel)c).setIcon(null);
                }
                //Imprime la L de Lote si está marcado el artículo para manejar lotes
                if(table.getColumnModel().getColumn(column).getHeaderValue().equals("L")){
                    // Only the "L" column with value "L" gets the hand cursor, the lot tooltip and
                    // HTML text. Every other column has its tooltip cleared.
                    if(value.toString().equals("L")){
                        c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        ((JLabel)c).setToolTipText("Este artículo se maneja por lotes.");
                        ((JLabel)c).setText("<html>L</html>");
                    }
                }
                else ((JLabel)c).setToolTipText(null);
            return c;
        }
    }

    /**
     * The controller also serves as the pager, so the page panel and this panel move through the
     * same page state.
     */
    public Paginado getPaginado() {
        return this.articuloController;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // All bindings are collected in this group and start only when bindingGroup.bind() runs at
        // the end of the method.
        bindingGroup = new BindingGroup();

        bgGrupo = new ButtonGroup();
        pBar = new JPanel();
        lBuscar = new JLabel();
        rbRel = new JRadioButton();
        rbRap = new JRadioButton();
        jSeparator1 = new JSeparator();
        chbConExis = new JCheckBox();
        chbDep = new JCheckBox();
        chbCat = new JCheckBox();
        tfDep = new JTextField();
        tfCat = new JTextField();
        jSeparator2 = new JSeparator();
        jSeparator3 = new JSeparator();
        jSeparator4 = new JSeparator();
        chbSinExis = new JCheckBox();
        chbAjuInv = new JCheckBox();
        jSeparator5 = new JSeparator();
        chbArtPer = new JCheckBox();
        jPanel5 = new JPanel();
        tfBuscar = new JSearchTextField();
        jScrollPane1 = new JScrollPane();
        tArticulos = new JTable();
        jPanel2 = new JPanel();
        // The page panel is given the controller and the table with its scroll pane, so it can
        // move between pages in the controller.
        jPagePanel1 = new JPagePanel(articuloController, new JComponent[] { tArticulos, jScrollPane1 });
        cbCompatible = new JCheckBox();
        jLabel1 = new JLabel();

        setOpaque(false);
        // Only removal is handled: it saves the current page so that recuperarFocus can restore it
        // later.
        addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent evt) {
            }
            public void ancestorMoved(AncestorEvent evt) {
            }
            public void ancestorRemoved(AncestorEvent evt) {
                formAncestorRemoved(evt);
            }
        });

        pBar.setBackground(new Color(255, 255, 255));
        pBar.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        pBar.setOpaque(false);

        lBuscar.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        lBuscar.setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/search16.png"))); // NOI18N
        lBuscar.setText("Buscar:");
        lBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lBuscarMouseClicked(evt);
            }
        });

        bgGrupo.add(rbRel);
        rbRel.setFont(new Font("Lucida Sans", Font.PLAIN, 12)); // NOI18N
        rbRel.setText("Búsqueda por Relevancia");
        rbRel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbRelActionPerformed(evt);
            }
        });

        bgGrupo.add(rbRap);
        rbRap.setFont(new Font("Lucida Sans", Font.PLAIN, 12)); // NOI18N
        rbRap.setText("Búsqueda Rápida");
        rbRap.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbRapActionPerformed(evt);
            }
        });

        chbConExis.setFont(new Font("Lucida Sans", Font.PLAIN, 12)); // NOI18N
        chbConExis.setText("Artículos con Existencia");

        // READ_WRITE means that a click writes conExis into the controller and that controller
        // changes update the box. chbConExisActionPerformed then handles the case where the
        // controller keeps its value.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloController.conExis}"), chbConExis, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        chbConExis.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chbConExisActionPerformed(evt);
            }
        });

        chbDep.setFont(new Font("Lucida Sans", Font.PLAIN, 12)); // NOI18N
        chbDep.setText("Todos los Departamentos");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloController.busDep}"), chbDep, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        chbCat.setFont(new Font("Lucida Sans", Font.PLAIN, 12)); // NOI18N
        chbCat.setText("Todas las Categorías");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloController.busCat}"), chbCat, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        tfDep.setEditable(false);
        tfDep.setFont(new Font("Lucida Sans", Font.PLAIN, 12)); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloController.departamento.nombre}"), tfDep, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, chbDep, ELProperty.create("${!selected}"), tfDep, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, chbDep, ELProperty.create("${!selected}"), tfDep, BeanProperty.create("focusable"));
        bindingGroup.addBinding(binding);

        tfDep.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tfDepMouseClicked(evt);
            }
        });
        tfDep.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfDepActionPerformed(evt);
            }
        });

        tfCat.setEditable(false);
        tfCat.setFont(new Font("Lucida Sans", Font.PLAIN, 12)); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloController.categoria.nombre}"), tfCat, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, chbCat, ELProperty.create("${!selected}"), tfCat, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, chbCat, ELProperty.create("${!selected}"), tfCat, BeanProperty.create("focusable"));
        bindingGroup.addBinding(binding);

        tfCat.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tfCatMouseClicked(evt);
            }
        });
        tfCat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfCatActionPerformed(evt);
            }
        });

        jSeparator2.setOrientation(SwingConstants.VERTICAL);

        jSeparator3.setOrientation(SwingConstants.VERTICAL);

        jSeparator4.setOrientation(SwingConstants.VERTICAL);

        chbSinExis.setFont(new Font("Lucida Sans", Font.PLAIN, 12)); // NOI18N
        chbSinExis.setText("Artículos sin Existencia");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloController.sinExis}"), chbSinExis, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        chbSinExis.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chbSinExisActionPerformed(evt);
            }
        });

        chbAjuInv.setFont(new Font("Lucida Sans", Font.PLAIN, 12)); // NOI18N
        chbAjuInv.setText("Ajustar Existencia (Agregar Artículo)");

        chbArtPer.setFont(new Font("Lucida Sans", Font.PLAIN, 12)); // NOI18N
        chbArtPer.setText("Mostrar Sólo Artículos sin Utilidades");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloController.sinGanancia}"), chbArtPer, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createEtchedBorder());
        jPanel5.setLayout(new BorderLayout());

        tfBuscar.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        tfBuscar.setBorder(null);

        // text_ON_ACTION_OR_FOCUS_LOST sends the typed text to busqueda only on Enter or when
        // focus leaves the box, not on each key press.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloController.busqueda}"), tfBuscar, BeanProperty.create("text_ON_ACTION_OR_FOCUS_LOST"));
        bindingGroup.addBinding(binding);

        tfBuscar.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfBuscarFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfBuscarFocusLost(evt);
            }
        });
        tfBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfBuscarActionPerformed(evt);
            }
        });
        tfBuscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tfBuscarKeyPressed(evt);
            }
        });
        jPanel5.add(tfBuscar, BorderLayout.CENTER);

        GroupLayout pBarLayout = new GroupLayout(pBar);
        pBar.setLayout(pBarLayout);
        pBarLayout.setHorizontalGroup(
            pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pBarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1)
                    .addGroup(pBarLayout.createSequentialGroup()
                        .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(rbRel)
                            .addComponent(rbRap))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(chbDep, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
                            .addComponent(tfDep, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(chbCat, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
                            .addComponent(tfCat, GroupLayout.PREFERRED_SIZE, 202, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(chbConExis)
                            .addComponent(chbSinExis)))
                    .addComponent(jSeparator5)
                    .addGroup(pBarLayout.createSequentialGroup()
                        .addComponent(chbAjuInv)
                        .addGap(18, 18, 18)
                        .addComponent(chbArtPer)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(pBarLayout.createSequentialGroup()
                        .addComponent(lBuscar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pBarLayout.setVerticalGroup(
            pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pBarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(lBuscar)
                    .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(chbAjuInv)
                    .addComponent(chbArtPer))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pBarLayout.createSequentialGroup()
                        .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(rbRel)
                            .addComponent(chbDep)
                            .addComponent(chbCat))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(rbRap)
                            .addComponent(tfDep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(tfCat, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                    .addGroup(pBarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jSeparator4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                        .addGroup(GroupLayout.Alignment.TRAILING, pBarLayout.createSequentialGroup()
                            .addComponent(chbConExis)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(chbSinExis)
                            .addGap(3, 3, 3)))
                    .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        tArticulos.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        tArticulos.setRowHeight(36);
        tArticulos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tArticulos.getTableHeader().setReorderingAllowed(false);

        ELProperty eLProperty = ELProperty.create("${articuloController.listaElementos}");
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tArticulos);
        // When an alternate code exists, the first column becomes two-line HTML with the code
        // above the alternate code; otherwise it shows only the code.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${empty articulo.claveAlterna == false ? '<html>' : ''}${articulo.clave}${empty articulo.claveAlterna == false ? '<br>' : ''}${empty articulo.claveAlterna == false ? articulo.claveAlterna : ''}"));
        columnBinding.setColumnName("Clave/C.Alterna");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${gravaImp ? '' : '*'}"));
        columnBinding.setColumnName("I");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.descripcion}"));
        columnBinding.setColumnName("Descripción");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // The C column shows an underlined C only when caracteristicas is not empty. The click and
        // cursor handlers treat that non-empty value as the sign of a clickable cell.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${empty articulo.caracteristicas ? '' : '<html><u>C</u></html>'}"));
        columnBinding.setColumnName("C");
        columnBinding.setEditable(false);
        // The renderer and the click handlers find columns by these header names ("C", "L",
        // "Existencia", "T", "C."). Renaming a header here breaks them.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.lote?'L':''}"));
        columnBinding.setColumnName("L");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.localizacion}"));
        columnBinding.setColumnName("Localización");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.existencia}"));
        columnBinding.setColumnName("Existencia");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${precioSel}"));
        columnBinding.setColumnName("Precio");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.tagList}"));
        columnBinding.setColumnName("T");
        columnBinding.setColumnClass(List.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.compatibleList1}"));
        columnBinding.setColumnName("C.");
        columnBinding.setColumnClass(List.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();

        // Binds the selected table element to articuloAuxiliar in both directions, so selecting a
        // row updates it and setArticuloAuxiliar moves the selection.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloAuxiliar}"), tArticulos, BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);

        tArticulos.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent evt) {
                tArticulosMouseMoved(evt);
            }
        });
        tArticulos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tArticulosMouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                tArticulosMouseExited(evt);
            }
        });
        tArticulos.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tArticulosKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tArticulos);
        // Widths are set by column index, 0 to 9, in the order the bindings above add the columns.
        // Columns 1, 3, 4, 8 and 9 have fixed widths so they stay narrow icon or flag columns.
        if (tArticulos.getColumnModel().getColumnCount() > 0) {
            tArticulos.getColumnModel().getColumn(0).setPreferredWidth(120);
            tArticulos.getColumnModel().getColumn(0).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(1).setMinWidth(20);
            tArticulos.getColumnModel().getColumn(1).setPreferredWidth(20);
            tArticulos.getColumnModel().getColumn(1).setMaxWidth(20);
            tArticulos.getColumnModel().getColumn(1).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(2).setPreferredWidth(355);
            tArticulos.getColumnModel().getColumn(2).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(3).setMinWidth(20);
            tArticulos.getColumnModel().getColumn(3).setPreferredWidth(20);
            tArticulos.getColumnModel().getColumn(3).setMaxWidth(20);
            tArticulos.getColumnModel().getColumn(3).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(4).setMinWidth(20);
            tArticulos.getColumnModel().getColumn(4).setPreferredWidth(20);
            tArticulos.getColumnModel().getColumn(4).setMaxWidth(20);
            tArticulos.getColumnModel().getColumn(4).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(5).setPreferredWidth(68);
            tArticulos.getColumnModel().getColumn(5).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(6).setPreferredWidth(90);
            tArticulos.getColumnModel().getColumn(6).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(7).setPreferredWidth(112);
            tArticulos.getColumnModel().getColumn(7).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(8).setMinWidth(20);
            tArticulos.getColumnModel().getColumn(8).setPreferredWidth(20);
            tArticulos.getColumnModel().getColumn(8).setMaxWidth(20);
            tArticulos.getColumnModel().getColumn(8).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(9).setMinWidth(28);
            tArticulos.getColumnModel().getColumn(9).setPreferredWidth(28);
            tArticulos.getColumnModel().getColumn(9).setMaxWidth(28);
            tArticulos.getColumnModel().getColumn(9).setCellRenderer(miRen);
        }

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel2.setOpaque(false);
        jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        jPanel2.add(jPagePanel1);

        cbCompatible.setFont(new Font("Lucida Sans", Font.PLAIN, 12)); // NOI18N
        cbCompatible.setText("Compatibles con:");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloController.enCompatible}"), cbCompatible, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        jLabel1.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articuloController.compCon.descripcion}"), jLabel1, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        // The label showing the compatibility target is enabled only while "Compatibles con:" is
        // ticked.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, cbCompatible, ELProperty.create("${selected}"), jLabel1, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addComponent(pBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cbCompatible, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(cbCompatible, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Enter in the search box moves focus to the table and selects the first row when there are
     * results. With no results, focus stays in the box.
     */
    private void tfBuscarActionPerformed(ActionEvent evt){//GEN-FIRST:event_tfBuscarActionPerformed
        if(tArticulos.getRowCount()>0){
            tArticulos.requestFocusInWindow();
            tArticulos.getSelectionModel().setSelectionInterval(0, 0);
        }
        else tfBuscar.requestFocus();
    }//GEN-LAST:event_tfBuscarActionPerformed

    private void tfBuscarFocusGained(FocusEvent evt){//GEN-FIRST:event_tfBuscarFocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfBuscarFocusGained

    private void rbRelActionPerformed(ActionEvent evt){//GEN-FIRST:event_rbRelActionPerformed
        cambiarTipoBusqueda(true);
    }//GEN-LAST:event_rbRelActionPerformed

    private void rbRapActionPerformed(ActionEvent evt){//GEN-FIRST:event_rbRapActionPerformed
        cambiarTipoBusqueda(true);
    }//GEN-LAST:event_rbRapActionPerformed

    private void chbConExisActionPerformed(ActionEvent evt){//GEN-FIRST:event_chbConExisActionPerformed
        // If the box ends up unticked while the controller still reports conExis as true, the tick
        // is put back so the view matches the controller. chbSinExis is handled the same way
        // below.
        if(!this.chbConExis.isSelected() && this.articuloController.isConExis()) this.chbConExis.setSelected(true);
    }//GEN-LAST:event_chbConExisActionPerformed

    private void tfDepMouseClicked(MouseEvent evt){//GEN-FIRST:event_tfDepMouseClicked
        if(this.tfDep.isEnabled() && evt.getClickCount()==2)this.seleccionarDepartamento();
    }//GEN-LAST:event_tfDepMouseClicked

    private void tfDepActionPerformed(ActionEvent evt){//GEN-FIRST:event_tfDepActionPerformed
        this.seleccionarDepartamento();
    }//GEN-LAST:event_tfDepActionPerformed

    private void tfCatMouseClicked(MouseEvent evt){//GEN-FIRST:event_tfCatMouseClicked
        if(this.tfCat.isEnabled() && evt.getClickCount()==2)this.seleccionarCategoria();
    }//GEN-LAST:event_tfCatMouseClicked

    private void tfCatActionPerformed(ActionEvent evt){//GEN-FIRST:event_tfCatActionPerformed
        this.seleccionarCategoria();
    }//GEN-LAST:event_tfCatActionPerformed

    private void chbSinExisActionPerformed(ActionEvent evt){//GEN-FIRST:event_chbSinExisActionPerformed
        if(!this.chbSinExis.isSelected() && this.articuloController.isSinExis()) this.chbSinExis.setSelected(true);
    }//GEN-LAST:event_chbSinExisActionPerformed

    private void tArticulosMouseClicked(MouseEvent evt){//GEN-FIRST:event_tArticulosMouseClicked
        // A double click on a selected row edits it. A single click may open a detail dialog
        // depending on the column clicked.
        if(evt.getClickCount()==2 && tArticulos.getSelectedRow()!=-1){
            editar();
        }
        else if(evt.getClickCount()==1){
            Point p=evt.getPoint();
            int r=tArticulos.rowAtPoint(p);
            int c=tArticulos.columnAtPoint(p);
            
            // getColumnIndex matches column identifiers, which default to the header names, and
            // throws IllegalArgumentException if a name is missing.
            int col=tArticulos.getTableHeader().getColumnModel().getColumnIndex("C");
            int col4=tArticulos.getTableHeader().getColumnModel().getColumnIndex("C.");

            // A click on a non-empty C cell shows the characteristics of the article in the
            // clicked row, which may differ from the selected row.
            if(c==col && !tArticulos.getValueAt(r, c).equals("")){
                if(this.dMCar==null) this.dMCar=new DMosCarac(getMainFrame(), true);
                Articulo a=articuloController.getListaElementos().get(r).getArticulo();
                this.dMCar.abrir(a);
            }
            else if(c==col4){
                // A click on C. uses the selected article, not the clicked row, and calls
                // compatible() only when some compatibility list is non-empty.
                if(this.articuloAuxiliar!=null){
                    if((this.articuloAuxiliar.getArticulo().getCompatibleList1()!=null && !this.articuloAuxiliar.getArticulo().getCompatibleList1().isEmpty()) || 
                        (this.articuloAuxiliar.getArticulo().getCompatibleList()!=null && !this.articuloAuxiliar.getArticulo().getCompatibleList().isEmpty())){
                        compatible();
                    }
                }
            }
        }
    }//GEN-LAST:event_tArticulosMouseClicked

    private void tArticulosMouseExited(MouseEvent evt){//GEN-FIRST:event_tArticulosMouseExited
        this.setCursor(cDefCur);
    }//GEN-LAST:event_tArticulosMouseExited

    private void tArticulosMouseMoved(MouseEvent evt){//GEN-FIRST:event_tArticulosMouseMoved
        Point p=evt.getPoint();
        int r=tArticulos.rowAtPoint(p);
        int c=tArticulos.columnAtPoint(p);
        
        int col=tArticulos.getTableHeader().getColumnModel().getColumnIndex("C");
        int col3=tArticulos.getTableHeader().getColumnModel().getColumnIndex("T");
        int col4=tArticulos.getTableHeader().getColumnModel().getColumnIndex("C.");
        // Outside any row or column the default cursor is restored before any list lookup, so a
        // negative index never reaches getListaElementos().get.
        if(r<0 || c<0){ this.setCursor(cDefCur); return; }
        ArticuloAuxiliar aa=articuloController.getListaElementos().get(r);
        
        // The hand cursor appears only where a click would do something: C with characteristics, T
        // with tags, C. with compatibles. The cursor is set on the panel, not on the table.
        if(c==col && !tArticulos.getValueAt(r, c).equals("")){
            this.setCursor(cHanCur);
        }
        else if(c==col3 && aa.getArticulo().getTagList()!=null && !aa.getArticulo().getTagList().isEmpty()){
            setCursor(cHanCur);
        }
        else if((c==col4 && aa.getArticulo().getCompatibleList1()!=null && !aa.getArticulo().getCompatibleList1().isEmpty())||
                (c==col4 && aa.getArticulo().getCompatibleList()!=null && !aa.getArticulo().getCompatibleList().isEmpty())){
            setCursor(cHanCur);
        }
        else this.setCursor(cDefCur);
    }//GEN-LAST:event_tArticulosMouseMoved

    /**
     * Switches to compatibility mode for the selected row's article. It clears the search text,
     * sets enCompatible, and sets compCon through null so that choosing the same article twice
     * still fires a change.
     */
    public void compatible(){
        int selRow=tArticulos.getSelectedRow();
        if(selRow!=-1){
            Articulo a=this.articuloController.getListaElementos().get(selRow).getArticulo();
            this.articuloController.setBusqueda("");
            // Setting enCompatible ticks cbCompatible through its binding without firing its
            // ActionListener, so the picker dialog does not open.
            articuloController.setEnCompatible(true);
            this.articuloController.setCompCon(null);
            this.articuloController.setCompCon(a);
        }
    }
    private void tArticulosKeyPressed(KeyEvent evt){//GEN-FIRST:event_tArticulosKeyPressed
        // Enter edits the selected row; because selectNextRowCell is disabled, the selection has
        // not moved. Backspace clears the selection and returns to the search box.
        if(evt.getKeyCode()==KeyEvent.VK_ENTER && tArticulos.getSelectedRow()!=-1){
            editar();
        }
        else if(evt.getKeyCode()==KeyEvent.VK_BACK_SPACE){
            tArticulos.clearSelection();
            tfBuscar.requestFocus();
            
        }
    }//GEN-LAST:event_tArticulosKeyPressed

    private void tfBuscarFocusLost(FocusEvent evt){//GEN-FIRST:event_tfBuscarFocusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_tfBuscarFocusLost

    private void lBuscarMouseClicked(MouseEvent evt){//GEN-FIRST:event_lBuscarMouseClicked
        unbind();
    }//GEN-LAST:event_lBuscarMouseClicked
    @Override
    public void setArticuloAuxiliarRP(ArticuloAuxiliar a, int hisMov){
        // hisMov 0 with "Ajustar Existencia" ticked opens the stock adjustment, but only when
        // LazyElement grants the "ajustar" permission for this class; without it the call does
        // nothing. Any other case selects the article in the list.
        if(hisMov==0 && this.chbAjuInv.isSelected()){
            if(!LazyElement.tienePermiso(PArticulos.class.getName(), "ajustar"))return;
            if(this.dAExis==null)
                this.dAExis=new DAjustarExistencia(getMainFrame(),true,getEntityManagerFactory(),this);
            this.dAExis.abrir(a.getArticulo(),this.ventaConfController.find(1).getDecimales(),this.articuloController.getPagina());
        }
        else{
            // indexOf uses ArticuloAuxiliar.equals. An article that is not on the current page is
            // not selected.
            int i=this.articuloController.getListaElementos().indexOf(a);
            if(i!=-1){
                this.tArticulos.getSelectionModel().setSelectionInterval(i, i);
                // Scrolling is queued on the event thread so that it runs after the selection
                // change has been handled. i can be captured because it is never reassigned.
                SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        Rectangle r=tArticulos.getCellRect(i, 0, true);
                        tArticulos.scrollRectToVisible(r);
                    }
                });
            }
        }
    }
    
    /**
     * Brings the search type back in line with the stored setting (Busqueda id 1: 0 relevance, 1
     * quick), reloading only when they differ. After the panel has been removed and shown again,
     * results are reloaded and the saved page is restored when 0 <= pagina <= getMaxPag().
     */
    public void recuperarFocus(){
        int b=this.busquedaController.find(1).getArticulo();
        if(b==0 && this.rbRap.isSelected()){
            this.rbRel.setSelected(true);
            this.cambiarTipoBusqueda(false);
            this.articuloController.actualizarResultados();
        }
        else if(b==1 && this.rbRel.isSelected()){
            this.rbRap.setSelected(true);
            this.cambiarTipoBusqueda(false);
            this.articuloController.actualizarResultados();
        }
        // On the very first showing pagina is still -1, so results are loaded without restoring a
        // page. After a removal, the saved page is restored when it is between 0 and getMaxPag().
        if(this.first){
            this.articuloController.actualizarResultados();
            if(pagina>=0&&pagina<=this.articuloController.getMaxPag()){
                this.articuloController.setPagina(pagina);
            }
            first=false;
        }
        // Focus goes first to the panel and then to the search box, so typing can start at once.
        this.requestFocus();
        tfBuscar.requestFocus();
        tfBuscar.requestFocus();
    }
    
    /**
     * Must run before any search or dialog, because each controller used here needs the factory.
     * setTipo(1) is set on the article controller before the saved search type is read.
     */
    public void initEntityManagerFactory(EntityManagerFactory emf) {
        this.articuloController.setEntityManagerFactory(emf);
        this.articuloController.setTipo(1);
        this.ventaConfController.setEntityManagerFactory(emf);
        this.busquedaController.setEntityManagerFactory(emf);
        this.loteController.setEntityManagerFactory(emf);
        this.empresaController.setEntityManagerFactory(emf);
        this.printZebra.setEntityManagerFactory(emf);
        this.tagController.setEntityManagerFactory(emf);
        // Only the stored values 0 and 1 select a radio button. Any other value leaves both
        // unselected, and cambiarTipoBusqueda is not called.
        switch(this.busquedaController.find(1).getArticulo()){
            case 0:
                this.rbRel.setSelected(true);
                this.cambiarTipoBusqueda(false);
                break;
            case 1:
                this.rbRap.setSelected(true);
                this.cambiarTipoBusqueda(false);
                break;
        }
    }
    
    /**
     * Prints one label on the printer chosen in PImpresoras. Without a printer, the user is asked
     * to choose one.
     */
    public void imprimirEtiqueta(ArticuloEtiqueta ae, boolean imprimirPrecio){
       PrintService ps=PImpresoras.iEtiquetas.getPrintService();
       if(ps!=null){
            Empresa e=this.empresaController.find(1);
            // tipoEtiqueta 1 uses the ImprimirEtiquetasZebra printer with the full Empresa record
            // and the Zebra format. 0 uses ImprimirEtiquetas with only the company name and its
            // own format. Any other value prints nothing and shows no message.
            if(PImpresoras.tipoEtiqueta==1){
                int er=0;
                // Only the ERROR and EMPTY result codes produce a message. Any other non-OK code
                // is ignored.
                if((er=this.printZebra.imprimirUnica(ps, ae, e, imprimirPrecio, PImpresoras.formatoEtiquetaZebra))!=ImprimirEtiquetasZebra.OK){
                    if(er==ImprimirEtiquetasZebra.ERROR)JOptionPane.showMessageDialog(getMainFrame(), "Error al imprimir", "Mensaje", JOptionPane.ERROR_MESSAGE);
                    else if(er==ImprimirEtiquetasZebra.EMPTY) JOptionPane.showMessageDialog(getMainFrame(), "La cantidad total de etiquetas a imprimir es 0 ", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else if(PImpresoras.tipoEtiqueta==0){
                int er=0;
                if((er=ImprimirEtiquetas.imprimirUnica(ps, ae, e.getNombre(), imprimirPrecio, false, PImpresoras.formatoEtiqueta)) !=ImprimirEtiquetas.OK){
                    if(er==ImprimirEtiquetas.ERROR)JOptionPane.showMessageDialog(getMainFrame(), "Error al imprimir", "Mensaje", JOptionPane.ERROR_MESSAGE);
                    else if(er==ImprimirEtiquetas.EMPTY) JOptionPane.showMessageDialog(getMainFrame(), "La cantidad total de etiquetas a imprimir es 0 ", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
        else JOptionPane.showMessageDialog(getMainFrame(), "Debe seleccionar una impresora para las etiquetas");
    }

    /**
     * Paired with recuperarFocus: setting first to true makes the next call reload the results and
     * restore the page saved here.
     */
    private void formAncestorRemoved(AncestorEvent evt){//GEN-FIRST:event_formAncestorRemoved
        //al salir, recuerda la página para restaurarla al volver
        first=true;
        pagina=articuloController.getPagina();
    }//GEN-LAST:event_formAncestorRemoved

    private void tfBuscarKeyPressed(KeyEvent evt){//GEN-FIRST:event_tfBuscarKeyPressed
        // Backspace in an empty search box removes the last tag, like deleting a token. With tags
        // [A, B] and no text, Backspace leaves [A]. It then reloads results and resets busqueda
        // with a space and then an empty string.
        if(evt.getKeyCode()==KeyEvent.VK_BACK_SPACE){
            //borra un tag con búsquedas cuando el JSearchtextfield está vacio
            if(!articuloController.listaTags.isEmpty() && tfBuscar.getText().isEmpty()){
                int pos=articuloController.listaTags.size();
                articuloController.listaTags.remove(pos-1);
                actualizaTags();
                articuloController.actualizarResultados();
                articuloController.setBusqueda(" ");
                articuloController.setBusqueda("");
                
            }
        }
    }//GEN-LAST:event_tfBuscarKeyPressed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup bgGrupo;
    private JCheckBox cbCompatible;
    private JCheckBox chbAjuInv;
    private JCheckBox chbArtPer;
    private JCheckBox chbCat;
    private JCheckBox chbConExis;
    private JCheckBox chbDep;
    private JCheckBox chbSinExis;
    private JLabel jLabel1;
    private JPagePanel jPagePanel1;
    private JPanel jPanel2;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JLabel lBuscar;
    private JPanel pBar;
    private JRadioButton rbRap;
    private JRadioButton rbRel;
    private JTable tArticulos;
    private JTextField tfBuscar;
    private JTextField tfCat;
    private JTextField tfDep;
    private BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

    
    
}
