/*
 * A Swing dialog that browses articles in a paged table, filters them by search text, tag chips,
 * department, category and stock, lists the articles compatible with a chosen one, and hands the
 * chosen row back to whichever callback the constructor received. The search field, filter boxes,
 * table rows and table selection are bound to articuloController properties and to the
 * articuloAuxiliar property, so user edits and controller refreshes flow through those bindings.
 * Tag chips are rebuilt from articuloController.listaTags by actualizaTags, and the centre of
 * pPadre is swapped between the main panel (comps index 0) and the tag panel (comps index 1). A
 * caller constructs the dialog and then calls one of the abrir methods, which sets the filters,
 * refreshes the results and shows it. Add and edit go through ActionAspect, which receives
 * closures that run agregarBody or editarBody.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang.WordUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import jalralio.searticulo.util.IEliminarTag;
import jalralio.searticulo.util.IRegresarPanel;
import jalralio.searticulo.util.IWrapAA;
import jalralio.searticulo.util.PTagUI;
import jalralio.searticulo.util.RelativeLayout;
import jalralio.secategoria.DSelCategoria;
import jalralio.secategoria.DSelDepartamento;
import jalralio.selemento.ActionAspect;
import jalralio.selemento.ActionValidator;
import jalralio.selemento.LazyElement;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.BusquedaController;
import jalralio.smodulos.controller.TagController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Busqueda;
import jalralio.smodulos.jpa.Categoria;
import jalralio.smodulos.jpa.Departamento;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.Tag;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.JalralioConverter;
import jalralio.sutil.com.JSearchTextField;
import jalralio.sutil.renderer.BigDecimalDoubleCellRenderer;

/**
 * The dialog implements the callback interfaces it is given: IWrapAA and IArticuloAuxiliarRP let
 * DArticulo, DArticuloRPS and the tag panel report back to it, IEliminarTag lets a tag chip remove
 * itself, and IRegresarPanel lets the tag panel return to the main view.
 */
public class DSelArticulo extends JDialog implements IArticuloAuxiliarRP, ActionListener, IEliminarTag,IRegresarPanel,IWrapAA{

    /**
     * Owns the result list, filters, search text, paging and the selected tag list; the bindings
     * in initComponents and every filter action read and write this one instance.
     */
    private ArticuloController articuloController = new ArticuloController();
    private EntityManagerFactory emf;
    /**
     * Only one of iArtA and iWAA is set, depending on which constructor ran; seleccionar tries
     * iArtA first and then iWAA.
     */
    private IArticuloAuxiliar iArtA;
    private IWrapAA iWAA;
    /**
     * DArticulo, DMosPaquete, DMosCarac, DExistenciaNube, DImagen and DArticuloRPS are created
     * lazily on first use and then reused for the life of this dialog.
     */
    private DArticulo dArt;
    /**
     * The selected row, kept in step with the table selection by the selectedElement binding; null
     * when nothing is selected.
     */
    private ArticuloAuxiliar articuloAuxiliar;
    private DMosPaquete dMPaq;
    private Cursor cDefCur = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor cHanCur = new Cursor(Cursor.HAND_CURSOR);
    private DMosCarac dMCar;
    /**
     * Number of decimals passed to the add and edit dialogs; abrir replaces the default of 2 with
     * its dec argument.
     */
    private int dec = 2;
    private BusquedaController busquedaController = new BusquedaController();
    /**
     * When false the constructors remove the add and edit buttons, and actionPerformed ignores the
     * F3 and F4 commands.
     */
    private boolean agrEdit = false;
    private DExistenciaNube dExisNube;
    private BigDecimalDoubleCellRenderer bddcr = new BigDecimalDoubleCellRenderer();
    private DImagen dImg;
    /**
     * posImg and mosImg are read from the saved Busqueda settings in abrir; mosImg decides whether
     * formComponentShown opens the image dialog and posImg is passed to DImagen.abrir.
     */
    private int posImg;
    private boolean mosImg;
    private DArticuloRPS dArtRPS;
    private MiRenderer miRen = new MiRenderer();
    private TagController tagController = new TagController();
    private Frame frame;
    private DSelArticulo dSelArticulo;
    /**
     * The tag search text without its "t>" prefix, stored by the suggestion finder and then used
     * by the converter to highlight matches in each suggestion.
     */
    private String toHighlight = "";
    /**
     * Running width of the current chip row while actualizaTags lays out tags, in the units
     * returned by PTagUI.sizeOf.
     */
    private int added = 0;
    /**
     * The chip row panel being filled by actualizaTags; replaced with a new panel from createPanel
     * each time a row overflows.
     */
    private javax.swing.JPanel jp;
    /**
     * Static join point descriptors for agregar and editar, built once by preClinit when the class
     * loads and reused by every call.
     */
    private static JoinPoint.StaticPart tjpAgregar;
    private static JoinPoint.StaticPart tjpEditar;

    static {
        // Runs before any instance exists, so tjpAgregar and tjpEditar are ready when agregar or
        // editar first build their join points.
        preClinit();
    }

    /**
     * Builds the dialog for callers that receive the result through IWrapAA; apart from the title,
     * it sets up the same components and listeners as the IArticuloAuxiliar constructor below.
     */
    public DSelArticulo(Frame parent, boolean modal, EntityManagerFactory emf, IWrapAA iaa, boolean agregar) {
        super(parent, modal);
        // initComponents must run before anything below, since it creates pBar, tArticulos,
        // tfBuscar, pCont and the bindings that this constructor goes on to use.
        Dialogo.addEscapeListener(this);
        initComponents();
        frame = parent;
        agrEdit = agregar;
        setTitle("Seleccione un artículo para mostrar sus compatibles:");
        // Without add/edit rights in this mode the buttons are removed from the bar.
        if (!agrEdit) {
            pBar.remove(bAgregar);
            pBar.remove(bEditar);
        }
        tArticulos.getTableHeader().setFont(tArticulos.getFont());
        // Swing's JTable maps Enter to selectNextRowCell, which would move the selection down a
        // row; replacing it with an empty action keeps the row in place so tArticulosKeyPressed
        // can treat Enter as choosing that row.
        tArticulos.getActionMap().put("selectNextRowCell", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });

        try {
            JSearchTextField t = (JSearchTextField) tfBuscar;
            // Renders each Tag suggestion as HTML, as "parent > name" when the tag has a parent
            // tag, with every occurrence of the capitalized search text in bold red. Example:
            // typing "t>fil" leaves toHighlight "fil", WordUtils.capitalize gives "Fil", and a tag
            // named "Filtro" shows as "<b color='red'>Fil</b>tro". The replace is case-sensitive,
            // so only the capitalized form is marked.
            t.setConverter(value -> {
                Tag tag = (Tag) value;
                return "<html>" + (tag.getTag() != null
                        ? tag.getTag().getNombre().replace(WordUtils.capitalize(toHighlight), "<b color='red'>" + WordUtils.capitalize(toHighlight) + "</b>") + " > "
                        + tag.getNombre().replace(WordUtils.capitalize(toHighlight), "<b color='red'>" + WordUtils.capitalize(toHighlight) + "</b>")
                        : tag.getNombre().replace(WordUtils.capitalize(toHighlight), "<b color='red'>" + WordUtils.capitalize(toHighlight) + "</b>")) + "</html>";
            });
            // Tags are looked up only while the field contains "t>" (checked after lowercasing, so
            // "T>" works too); for any other text no suggestions are offered. Example: "t>Fil"
            // stores "Fil" for highlighting and queries buscarTag("fil").
            t.setFindSuggestions(text -> {
                toHighlight = text.replace("t>", "");
                text = text.toLowerCase();
                return text.contains("t>") ? tagController.buscarTag(text.replace("t>", "")) : new ArrayList<>();
            });
            // When a Tag suggestion is picked it becomes a filter chip, unless existeTag finds an
            // equal tag already in the list, in which case the field is cleared and a warning
            // shown. Either way the chips are rebuilt, the results refreshed and the search text
            // reset.
            t.addSearchEventListener(evt -> {
                if (evt != null && evt.getSelected() instanceof Tag) {
                    Tag tag = (Tag) evt.getSelected();
                    if (tag != null) {
                        if (!existeTag(tag)) {
                            articuloController.listaTags.add(tag);
                        } else {
                            t.setText("");
                            JOptionPane.showMessageDialog(parent, "Esta tag ya existe para este artículo.", "Alto", JOptionPane.WARNING_MESSAGE);
                            t.requestFocus();
                        }
                    }
                    actualizaTags();
                    articuloController.actualizarResultados();
                    // The search text goes through a single space before ending empty, so the
                    // final empty value is never a repeat of the previous one.
                    articuloController.setBusqueda(" ");
                    articuloController.setBusqueda("");
                }
            });
        } catch (Exception e) {
            Logger.getLogger(DSelArticulo.class.getName()).log(Level.SEVERE, null, e);
        }
        // Callbacks and the factory are stored after the search field setup, but the field's
        // listeners only read them when the user acts, which is later.
        iWAA = iaa;
        this.emf = emf;
        createControllers(this.emf);
        registrarShortcuts();
        comps.add(0, pCont);
        // The order here fixes the indices used elsewhere: regresaPanelPrincipal shows comps index
        // 0 and tag shows comps index 1, so both entries must be added before either method runs.
        comps.add(1, new PTagArticulo(this, iWAA, emf));
    }

    /**
     * Same setup as the IWrapAA constructor, for callers that receive the result through
     * IArticuloAuxiliar; the tag panel gets that callback instead.
     */
    public DSelArticulo(Frame parent, boolean modal, EntityManagerFactory emf, IArticuloAuxiliar iaa, boolean agregar) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        frame = parent;
        agrEdit = agregar;
        if (!agrEdit) {
            pBar.remove(bAgregar);
            pBar.remove(bEditar);
        }
        tArticulos.getTableHeader().setFont(tArticulos.getFont());
        tArticulos.getActionMap().put("selectNextRowCell", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });

        try {
            JSearchTextField t = (JSearchTextField) tfBuscar;
            t.setFindSuggestions(text -> {
                toHighlight = text.replace("t>", "");
                text = text.toLowerCase();
                return text.contains("t>") ? tagController.buscarTag(text.replace("t>", "")) : new ArrayList<>();
            });
            // Builds the same HTML highlight as the lambda converter in the other constructor,
            // written as an anonymous JalralioConverter.
            t.setConverter(new JalralioConverter<Tag, String>() {
                @Override
                public String convertir(Tag tag) {
                    return "<html>" + (tag.getTag() != null
                            ? tag.getTag().getNombre().replace(WordUtils.capitalize(toHighlight), "<b color='red'>" + WordUtils.capitalize(toHighlight) + "</b>") + " > "
                            + tag.getNombre().replace(WordUtils.capitalize(toHighlight), "<b color='red'>" + WordUtils.capitalize(toHighlight) + "</b>")
                            : tag.getNombre().replace(WordUtils.capitalize(toHighlight), "<b color='red'>" + WordUtils.capitalize(toHighlight) + "</b>")) + "</html>";
                }
            });
            // Same tag-pick handling as in the IWrapAA constructor: add if absent, warn on a
            // duplicate, then rebuild chips, refresh and reset the search text.
            t.addSearchEventListener(evt -> {
                if (evt != null && evt.getSelected() instanceof Tag) {
                    Tag tag = (Tag) evt.getSelected();
                    if (tag != null) {
                        if (!existeTag(tag)) {
                            articuloController.listaTags.add(tag);
                        } else {
                            t.setText("");
                            JOptionPane.showMessageDialog(parent, "Esta tag ya existe para este artículo.", "Alto", JOptionPane.WARNING_MESSAGE);
                            t.requestFocus();
                        }
                    }
                    actualizaTags();
                    articuloController.actualizarResultados();
                    articuloController.setBusqueda(" ");
                    articuloController.setBusqueda("");
                }
            });
        } catch (Exception e) {
            Logger.getLogger(DSelArticulo.class.getName()).log(Level.SEVERE, null, e);
        }
        iArtA = iaa;
        this.emf = emf;
        createControllers(this.emf);
        registrarShortcuts();
        comps.add(0, pCont);
        comps.add(1, new PTagArticulo(this, iArtA, emf));
    }

    /**
     * Compares by equals through indexOf on the controller's tag list, so two Tag objects count as
     * the same tag if they are equal, not only if they are identical.
     */
    public boolean existeTag(Tag t) {
        if (articuloController.listaTags.indexOf(t) != -1) {
            return true;
        }
        return false;
    }

    @Override
    public DImagen getdImg() {
        return dImg;
    }

    /**
     * Five shortcuts go to this dialog's actionPerformed by command name; PageUp and PageDown go
     * to articuloController as its own ActionListener with the commands PGUP and PGDN.
     * WHEN_IN_FOCUSED_WINDOW makes them fire whichever component inside the dialog has focus.
     */
    private void registrarShortcuts() {
        //Registramos los atajos de teclado
        JRootPane rp = getRootPane();
        //Ctrl+Espacio=Buscar tags
        rp.registerKeyboardAction(this, "search", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        //F3=Agregar
        rp.registerKeyboardAction(this, "Agregar", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        //F4=Editar
        rp.registerKeyboardAction(this, "Editar", KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        //Alt+T=Tags
        rp.registerKeyboardAction(this, "Tags", KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        //Alt+C=Compatible
        rp.registerKeyboardAction(this, "Compatible", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        //PageUp=Pagina anterior
        rp.registerKeyboardAction(articuloController, "PGUP", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        //PageDown=Pagina siguiente
        rp.registerKeyboardAction(articuloController, "PGDN", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    /**
     * Row remembered by tag, compatible and abrir so recuperaFocusAplicacion can reselect it after
     * the centre panel is swapped; -1 means no row.
     */
    int selRow = -1;

    /**
     * Shows the tag panel for the selected row when its article has at least one tag, loading it
     * with articuloAuxiliar (the bound selection); otherwise it tells the user there are no tags
     * and returns to the main panel. Nothing happens with no row selected.
     */
    public void tag() {
        selRow = tArticulos.getSelectedRow();
        if (selRow != -1) {
            Articulo a = articuloController.getListaElementos().get(selRow).getArticulo();
            if (a.getTagList() != null && !a.getTagList().isEmpty()) {
                BorderLayout bl = (BorderLayout) pPadre.getLayout();
                // The current centre component is removed before the tag panel is added, because
                // BorderLayout keeps only one component per region.
                pPadre.remove(bl.getLayoutComponent(BorderLayout.CENTER));
                pPadre.add(comps.get(1), BorderLayout.CENTER);
                ((PTagArticulo) comps.get(1)).cargar(articuloAuxiliar);
                // updateUI makes the panel swap take effect on screen.
                pPadre.updateUI();
            } else {
                JOptionPane.showMessageDialog(frame, "Este artículo aún no tiene tags asignadas.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                regresaPanelPrincipal();
                recuperaFocusAplicacion();
            }
        }
    }

    /**
     * Puts the "t>" prefix into the search field so that typing continues straight into a tag
     * search; if the field already holds exactly "t>" it is left alone.
     */
    public void search() {
        if (!tfBuscar.getText().equals("t>")) {
            tfBuscar.setText("t>");
            tfBuscar.requestFocus();
        }
    }

    /**
     * Switches the list to the articles compatible with the one at row, after going back to the
     * main panel; row -1 only returns to the main panel. Used by table clicks, which pass the
     * clicked row instead of the selection.
     */
    public void compatible(int row) {
        regresaPanelPrincipal();
        System.out.println("SEL: " + row);
        if (row != -1) {
            Articulo a = articuloController.getListaElementos().get(row).getArticulo();
            articuloController.setBusqueda("");
            // setCompCon is cleared first so the final call never repeats the previous value, even
            // when the same article is chosen again.
            articuloController.setEnCompatible(true);
            articuloController.setCompCon(null);
            articuloController.setCompCon(a);
        }
    }

    /**
     * Same as compatible(int), but uses the selected row and stores it in selRow; reached through
     * the Alt+C shortcut.
     */
    public void compatible() {
        regresaPanelPrincipal();
        selRow = tArticulos.getSelectedRow();
        System.out.println("SEL: " + selRow);
        if (selRow != -1) {
            Articulo a = articuloController.getListaElementos().get(selRow).getArticulo();
            articuloController.setBusqueda("");
            articuloController.setEnCompatible(true);
            articuloController.setCompCon(null);
            articuloController.setCompCon(a);
        }
    }

    /**
     * Dispatches the shortcut commands registered in registrarShortcuts. In view-only mode Agregar
     * and Editar are not matched, so F3 and F4 do nothing there.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (agrEdit) {
            if (cmd.equals("Agregar")) {
                agregar();
            } else if (cmd.equals("Editar")) {
                editar();
            } else if (cmd.equals("Tags")) {
                tag();
            } else if (cmd.equals("Compatible")) {
                compatible();
            } else if (cmd.equals("search")) {
                search();
            }
        } else if (cmd.equals("search")) {
            search();
        } else if (cmd.equals("Tags")) {
            tag();
        } else if (cmd.equals("Compatible")) {
            compatible();
        }
    }

    /**
     * Moves focus to the table and reselects selRow when one is remembered, so after a panel swap
     * the user keeps working on the same row.
     */
    public void recuperaFocusAplicacion() {
        //Cambiamos el focus a la tabla de artículos
        requestFocus();
        tArticulos.requestFocusInWindow();
        if (selRow != -1) {
            tArticulos.setRowSelectionInterval(selRow, selRow);
        }
    }

    public ArticuloAuxiliar getArticuloAuxiliar() {
        return articuloAuxiliar;
    }
    /**
     * Property name fired by setArticuloAuxiliar; the table selection binding listens to it on
     * this dialog.
     */
    public static final String PROP_ARTICULOAUXILIAR = "articuloAuxiliar";

    /**
     * Fires the change so the bound table selection stays in step, and points an already created
     * image dialog at the new article, or at null when the selection is cleared.
     */
    public void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar) {
        ArticuloAuxiliar oldArticuloAuxiliar = this.articuloAuxiliar;
        this.articuloAuxiliar = articuloAuxiliar;
        firePropertyChange(PROP_ARTICULOAUXILIAR, oldArticuloAuxiliar, articuloAuxiliar);
        if (dImg != null) {
            dImg.setArticulo(articuloAuxiliar == null ? null : articuloAuxiliar.getArticulo());
        }
    }

    public ArticuloController getArticuloController() {
        return articuloController;
    }

    /**
     * Page numbers start at 1 in the controller, so a page of 0 is turned into 1.
     */
    @Override
    public void setPaginaSeleccionada(int pag) {
        //Cambiamos la página en el articuloController
        articuloController.setPagina(pag == 0 ? 1 : pag);
    }

    /**
     * Selects the row whose element equals a; when a is not on the current page the selection is
     * left as it was.
     */
    @Override
    public void setArticuloAuxiliarRP(ArticuloAuxiliar a, int hisMov) {
        int i = articuloController.getListaElementos().indexOf(a);
        if (i != -1) {
            tArticulos.getSelectionModel().setSelectionInterval(i, i);
        }
    }

    /**
     * All three controllers share the one EntityManagerFactory passed to the constructor.
     */
    private void createControllers(EntityManagerFactory emf) {
        articuloController.setEntityManagerFactory(emf);
        busquedaController.setEntityManagerFactory(emf);
        tagController.setEntityManagerFactory(emf);
    }
    /**
     * Index 0 holds pCont and index 1 the PTagArticulo panel, both filled by the constructors.
     */
    private List<JComponent> comps = new ArrayList<>();

    /**
     * Opens the dialog around aa, which must not be null. caso 0 lists the articles compatible
     * with aa. Any other value searches by aa's clave. caso 1 also selects that row and opens its
     * tag panel, when the row is on the first page of results.
     */
    public void abrir(int pre, int tipo, int dec, ArticuloAuxiliar aa, int caso) {
        // Chips are rebuilt first, from whatever tags remain in the controller from a previous
        // opening.
        actualizaTags();    
        requestFocusInWindow();
        regresaPanelPrincipal();
        selRow = -1;
        // caso 0 filters to the compatibles of aa with an empty search text; any other caso
        // searches by aa's clave with compatibility mode off.
        if (caso == 0) {
            articuloController.setBusqueda("");
            articuloController.setEnCompatible(true);
            articuloController.setCompCon(aa.getArticulo());
        } else {
            articuloController.setBusqueda(aa.getArticulo().getClave());
            articuloController.setEnCompatible(false);
        }
        //Establecemos el número de decimales
        this.dec = dec;
        // Without the existencia permission the stock column is squeezed to one pixel rather than
        // removed, so the column indices used by the renderer and width setup stay the same.
        if (!LazyElement.tienePermiso(PArticulos.class.getName(), "existencia")) {
            tArticulos.getColumn("Existencia").setWidth(1);
            tArticulos.getColumn("Existencia").setPreferredWidth(1);
            tArticulos.getColumn("Existencia").setMinWidth(1);
            tArticulos.getColumn("Existencia").setMaxWidth(1);
        } else {
            // The limits are widened before setting 90 px, because setWidth and setPreferredWidth
            // are clamped to the column's current minimum and maximum.
            tArticulos.getColumn("Existencia").setMinWidth(Integer.MIN_VALUE);
            tArticulos.getColumn("Existencia").setMaxWidth(Integer.MAX_VALUE);
            tArticulos.getColumn("Existencia").setWidth(90);
            tArticulos.getColumn("Existencia").setPreferredWidth(90);
        }
        // The saved search settings are read from the Busqueda record with id 1; getArticulo 0
        // selects relevance search and 1 fast search, and any other value leaves the radio buttons
        // as they were.
        Busqueda b = busquedaController.find(1);
        switch (b.getArticulo()) {
            case 0:
                rbRel.setSelected(true);
                cambiarTipoBusqueda(false);
                break;
            case 1:
                rbRap.setSelected(true);
                cambiarTipoBusqueda(false);
                break;
        }
        articuloController.setPrecio(pre);
        articuloController.setTipo(tipo);
        // Precio and tipo are set before the refresh so the results use them.
        articuloController.actualizarResultados();
        primerRegistro();
        requestFocusInWindow();
        tfBuscar.requestFocus();
        tfBuscar.requestFocus();
        // Looks for aa by clave in the freshly loaded list, which holds only the current page;
        // index stays -1 if the article is not on it.
        int index = -1;
        for (int i = 0; i < articuloController.getListaElementos().size(); i++) {
            ArticuloAuxiliar ax = articuloController.getListaElementos().get(i);
            if (ax.getArticulo().getClave().equals(aa.getArticulo().getClave())) {
                index = i;
                break;
            }
        }
        // Set before setVisible so formComponentShown, which fires when the dialog appears, sees
        // the saved image settings.
        posImg = b.getPosImgArt();
        mosImg = b.getMosImgArt();
        // With caso 1 and the article found, the row is selected and its tag panel opened before
        // the dialog appears.
        if (caso == 1 && index != -1) {
            tArticulos.setRowSelectionInterval(index, index);
            tag();
        }
        requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * Opens the dialog in normal search mode with the given search text; an empty bus keeps the
     * controller's current search text. Unlike the other abrir, it returns to the main panel only
     * after the refresh.
     */
    public void abrir(int pre, int tipo, int dec, String bus) {
        actualizaTags();
        requestFocusInWindow();
        articuloController.setEnCompatible(false);
        selRow = -1;
        if (!bus.equals("")) {
            articuloController.setBusqueda(bus);
        }
        //Establecemos el número de decimales
        this.dec = dec;
        if (!LazyElement.tienePermiso(PArticulos.class.getName(), "existencia")) {
            tArticulos.getColumn("Existencia").setWidth(1);
            tArticulos.getColumn("Existencia").setPreferredWidth(1);
            tArticulos.getColumn("Existencia").setMinWidth(1);
            tArticulos.getColumn("Existencia").setMaxWidth(1);
        } else {
            tArticulos.getColumn("Existencia").setMinWidth(Integer.MIN_VALUE);
            tArticulos.getColumn("Existencia").setMaxWidth(Integer.MAX_VALUE);
            tArticulos.getColumn("Existencia").setWidth(90);
            tArticulos.getColumn("Existencia").setPreferredWidth(90);
        }
        Busqueda b = busquedaController.find(1);
        switch (b.getArticulo()) {
            case 0:
                rbRel.setSelected(true);
                cambiarTipoBusqueda(false);
                break;
            case 1:
                rbRap.setSelected(true);
                cambiarTipoBusqueda(false);
                break;
        }
        articuloController.setPrecio(pre);
        articuloController.setTipo(tipo);
        articuloController.actualizarResultados();
        regresaPanelPrincipal();
        primerRegistro();
        requestFocus();
        tfBuscar.requestFocus();
        tfBuscar.requestFocus();
        posImg = b.getPosImgArt();
        mosImg = b.getMosImgArt();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * The image dialog is created even while this dialog is hidden, but it only opens when this
     * dialog is visible; the deferred call then brings this dialog back in front and refocuses the
     * search field, after the image dialog has been shown.
     */
    public void mostrarImagen() {
        if (dImg == null) {
            dImg = new DImagen(this, true);
        }
        if (!isVisible()) {
            return;
        }
        dImg.abrir(posImg, this);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                toFront();
                tfBuscar.requestFocus();
            }
        });
    }

    /**
     * A department can be picked only while "Todas las Categorías" is checked, because
     * seleccionarCategoria also sets the department from the chosen category; with a category
     * filter active the user gets a message instead.
     */
    public void seleccionarDepartamento() {
        if (!chbCat.isSelected()) {
            JOptionPane.showMessageDialog(this, "No puedes cambiar el departamento debido a que "
                    + "está habilitado el filtro por categoría", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // A null result from the department picker leaves the filter unchanged; the controller's
        // department is cleared first so the set is never a repeat of the previous value.
        Departamento dep = DSelDepartamento.abrir((Frame) getParent(), true, emf, false);
        if (dep != null) {
            articuloController.setDepartamento(null);
            articuloController.setDepartamento(dep);
        }
    }

    /**
     * A picked category also sets its own department, keeping the two filters consistent;
     * cancelling leaves both unchanged.
     */
    public void seleccionarCategoria() {
        Categoria cat = DSelCategoria.abrir((Frame) getParent(), true, emf, false);
        if (cat != null) {
            articuloController.setCategoria(null);
            articuloController.setCategoria(cat);
            articuloController.setDepartamento(cat.getDepartamento());
        }
    }

    /**
     * Hides the dialog and passes the selected row to the constructor's callback, iArtA first when
     * set; with no selection it shows a message and stays open. The callback first gets null, so
     * setting the same article twice still counts as a new value.
     */
    public void seleccionar() {
        if (articuloAuxiliar == null) {
            JOptionPane.showMessageDialog(this, "Debes seleccionar un artículo de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        setVisible(false);
        if (iArtA != null) {
            iArtA.setArticuloAuxiliar(null);
            iArtA.setArticuloAuxiliar(articuloAuxiliar);
        } else if (iWAA != null) {
            iWAA.setArticuloAuxiliarW(null);
            iWAA.setArticuloAuxiliarW(articuloAuxiliar);
        }
    }

    /**
     * The annotation carries the permission class, action and refusal message that ActionAspect
     * uses when it receives the closure.
     */
    @ActionValidator(
            clazz = "jalralio.searticulo.PArticulos", 
            action = "agregar", 
            message = "No tienes permiso de agregar artículos"
    )
    public void agregar() {
        //El cuerpo se ejecuta a través del aspecto que valida el permiso
        JoinPoint point = Factory.makeJP(tjpAgregar, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.actionValidator(new DSelArticulo$AjcClosure1(os).linkClosureAndJoinPoint(69648));
    }

    /**
     * Same scheme as agregar: the annotation names the editar permission and ActionAspect decides
     * whether the closure, and so editarBody, runs.
     */
    @ActionValidator(
            clazz = "jalralio.searticulo.PArticulos", 
            action = "editar", 
            message = "No tienes permiso de editar artículos"
    )
    public void editar() {
        //El cuerpo se ejecuta a través del aspecto que valida el permiso
        JoinPoint point = Factory.makeJP(tjpEditar, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = point;
        aspect.actionValidator(new DSelArticulo$AjcClosure3(os).linkClosureAndJoinPoint(69648));
    }

    /**
     * Opens the add-article dialog, creating it on first use with this dialog's controller and
     * this dialog as its callback, and passes the decimals and current page so the new article can
     * be shown in context.
     */
    static final void agregarBody(DSelArticulo self, JoinPoint point) {
        if (self.dArt == null) {
            self.dArt = new DArticulo((Frame) self.getParent(), true, self.emf, self.articuloController, self);
        }
        self.dArt.agregar(self.dec, self.articuloController.getPagina());
    }

    /**
     * Edits the selected article. There must be a selection, and packages (articles with a
     * non-empty paqueteList1) are refused. Tipo 0 opens DArticulo and any other tipo opens
     * DArticuloRPS, each created on first use and then reused.
     */
    static final void editarBody(DSelArticulo self, JoinPoint point) {
        if (self.articuloAuxiliar == null) {
            JOptionPane.showMessageDialog(self, "Debes seleccionar un artículo para editarlo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (!self.articuloAuxiliar.getArticulo().getPaqueteList1().isEmpty()) {
            JOptionPane.showMessageDialog(self, "No puedes editar un paquete desde aquí", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (self.articuloAuxiliar.getArticulo().getTipo() == 0) {
            if (self.dArt == null) {
                self.dArt = new DArticulo((Frame) self.getParent(), true, self.emf, self.articuloController, self);
            }
            self.dArt.editar(self.articuloAuxiliar.getArticulo(), false, self.dec, self.articuloController.getPagina());
        } else {
            if (self.dArtRPS == null) {
                self.dArtRPS = new DArticuloRPS((Frame) self.getParent(), true, self.articuloController, self);
            }
            self.dArtRPS.editar(self.articuloAuxiliar.getArticulo(), self.dec, self.articuloController.getPagina());
        }
    }

    /**
     * Builds the static join point descriptors for agregar and editar from their method
     * signatures; the numbers passed with them are kept as they stand.
     */
    private static void preClinit() {
        Factory factory = new Factory("DSelArticulo.java", DSelArticulo.class);
        tjpAgregar = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "agregar", "jalralio.searticulo.DSelArticulo", "", "", "", "void"), 591);
        tjpEditar = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "editar", "jalralio.searticulo.DSelArticulo", "", "", "", "void"), 600);
    }

    /**
     * Passes 0 for relevance and 1 for fast search to the controller; abrir passes false when it
     * applies saved settings, while the radio button handlers pass true.
     */
    private void cambiarTipoBusqueda(boolean act) {
        int tb = rbRel.isSelected() ? 0 : 1;
        articuloController.setTipBusIni(tb, act);
    }

    /**
     * The scroll is deferred with invokeLater so it runs after the table has taken in the
     * refreshed rows; with an empty table there is nothing to scroll to.
     */
    private void primerRegistro() {
        if (tArticulos.getRowCount() > 0) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Rectangle r = tArticulos.getCellRect(0, 0, true);
                    tArticulos.scrollRectToVisible(r);
                }
            });
        }
    }

    /**
     * Needs a selected article; the cloud stock dialog is created on first use and reused
     * afterwards.
     */
    private void buscarExistenciaEnNube() {
        if (articuloAuxiliar == null) {
            JOptionPane.showMessageDialog(this, "Debes seleccionar un artículo de la lista para buscar su existencia en la Nube JALRALIO", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (dExisNube == null) {
            dExisNube = new DExistenciaNube((Frame) getParent(), true, emf);
        }
        dExisNube.abrir(articuloAuxiliar);
    }

    /**
     * Called by a tag chip to remove its tag; null or unknown tags are ignored. On removal the
     * chips are rebuilt and the search text goes through a space to empty.
     */
    @Override
    public void eliminarTag(Tag t) {
        if (t != null) {
            int index = articuloController.listaTags.indexOf(t);
            if (index != -1) {
                articuloController.listaTags.remove(index);
                actualizaTags();
                articuloController.setBusqueda(" ");
                articuloController.setBusqueda("");
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Generated layout and bindings. The bindings in bindingGroup only start working at
        // bindingGroup.bind at the end of this method.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        bgGrupo = new javax.swing.ButtonGroup();
        tfBuscar = new jalralio.sutil.com.JSearchTextField();
        pPadre = new javax.swing.JPanel();
        pCont = new javax.swing.JPanel();
        pBar = new javax.swing.JPanel();
        bAgregar = new javax.swing.JButton();
        lBuscar = new javax.swing.JLabel();
        rbRel = new javax.swing.JRadioButton();
        rbRap = new javax.swing.JRadioButton();
        jSeparator1 = new javax.swing.JSeparator();
        chbConExis = new javax.swing.JCheckBox();
        chbDep = new javax.swing.JCheckBox();
        chbCat = new javax.swing.JCheckBox();
        tfDep = new javax.swing.JTextField();
        tfCat = new javax.swing.JTextField();
        jSeparator2 = new javax.swing.JSeparator();
        jSeparator3 = new javax.swing.JSeparator();
        jSeparator4 = new javax.swing.JSeparator();
        chbSinExis = new javax.swing.JCheckBox();
        bEditar = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tArticulos = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        bImagen = new javax.swing.JButton();
        bBuscarExis = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jPagePanel1 = new jalralio.smodulos.comp.JPagePanel(articuloController,new JComponent[] {tArticulos,jScrollPane1});
        jPanel4 = new javax.swing.JPanel();
        bAceptar = new javax.swing.JButton();
        cbCompatible = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();

        tfBuscar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        tfBuscar.setBorder(null);
        tfBuscar.setName("tfBuscar"); // NOI18N
        tfBuscar.setPreferredSize(new java.awt.Dimension(0, 20));
        // The search field writes to articuloController.busqueda only on Enter or focus loss, not
        // on every keystroke; a null or unreadable source shows as an empty string.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloController.busqueda}"), tfBuscar, org.jdesktop.beansbinding.BeanProperty.create("text_ON_ACTION_OR_FOCUS_LOST"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        tfBuscar.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfBuscarFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                tfBuscarFocusLost(evt);
            }
        });
        tfBuscar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfBuscarActionPerformed(evt);
            }
        });
        tfBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tfBuscarKeyPressed(evt);
            }
        });

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Seleccionar Artículo");
        setResizable(false);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                formComponentHidden(evt);
            }
        });

        pPadre.setBackground(new java.awt.Color(255, 255, 255));
        pPadre.setName("pPadre"); // NOI18N
        pPadre.setLayout(new java.awt.BorderLayout());

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        pBar.setBackground(new java.awt.Color(255, 255, 255));
        pBar.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        pBar.setName("pBar"); // NOI18N

        bAgregar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        bAgregar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/add16.png"))); // NOI18N
        bAgregar.setText("Agregar (F3)");
        bAgregar.setToolTipText("Agregar Artículo Nuevo");
        bAgregar.setName("bAgregar"); // NOI18N
        bAgregar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bAgregarActionPerformed(evt);
            }
        });

        lBuscar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        lBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/search16.png"))); // NOI18N
        lBuscar.setText("Buscar:");
        lBuscar.setName("lBuscar"); // NOI18N

        bgGrupo.add(rbRel);
        rbRel.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.PLAIN, 12));
        rbRel.setText("Búsqueda por Relevancia");
        rbRel.setName("rbRel"); // NOI18N
        rbRel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbRelActionPerformed(evt);
            }
        });

        bgGrupo.add(rbRap);
        rbRap.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.PLAIN, 12));
        rbRap.setText("Búsqueda Rápida");
        rbRap.setName("rbRap"); // NOI18N
        rbRap.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbRapActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        chbConExis.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.PLAIN, 12));
        chbConExis.setText("Artículos con Existencia");
        chbConExis.setName("chbConExis"); // NOI18N
        // Stock, department and category check boxes are two-way bound to the controller's flags,
        // so changing either side updates the other.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloController.conExis}"), chbConExis, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);
        chbConExis.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chbConExisActionPerformed(evt);
            }
        });

        chbDep.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.PLAIN, 12));
        chbDep.setText("Todos los Departamentos");
        chbDep.setName("chbDep"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloController.busDep}"), chbDep, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        chbCat.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.PLAIN, 12));
        chbCat.setText("Todas las Categorías");
        chbCat.setName("chbCat"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloController.busCat}"), chbCat, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        tfDep.setEditable(false);
        tfDep.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.PLAIN, 12));
        tfDep.setName("tfDep"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloController.departamento.nombre}"), tfDep, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, chbDep, org.jdesktop.beansbinding.ELProperty.create("${!selected}"), tfDep, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, chbDep, org.jdesktop.beansbinding.ELProperty.create("${!selected}"), tfDep, org.jdesktop.beansbinding.BeanProperty.create("focusable"));
        bindingGroup.addBinding(binding);
        tfDep.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tfDepMouseClicked(evt);
            }
        });
        tfDep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfDepActionPerformed(evt);
            }
        });

        tfCat.setEditable(false);
        tfCat.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.PLAIN, 12));
        tfCat.setName("tfCat"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloController.categoria.nombre}"), tfCat, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        // The category field follows "Todas las Categorías" the same way the department field
        // follows its check box.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, chbCat, org.jdesktop.beansbinding.ELProperty.create("${!selected}"), tfCat, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, chbCat, org.jdesktop.beansbinding.ELProperty.create("${!selected}"), tfCat, org.jdesktop.beansbinding.BeanProperty.create("focusable"));
        bindingGroup.addBinding(binding);
        tfCat.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tfCatMouseClicked(evt);
            }
        });
        tfCat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfCatActionPerformed(evt);
            }
        });

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator2.setName("jSeparator2"); // NOI18N

        jSeparator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator3.setName("jSeparator3"); // NOI18N

        jSeparator4.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator4.setName("jSeparator4"); // NOI18N

        chbSinExis.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.PLAIN, 12));
        chbSinExis.setText("Artículos sin Existencia");
        chbSinExis.setName("chbSinExis"); // NOI18N
        // Two-way bound like the "con existencia" box; its action handler below re-checks it when
        // the controller keeps the flag set.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloController.sinExis}"), chbSinExis, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);
        chbSinExis.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chbSinExisActionPerformed(evt);
            }
        });

        bEditar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        bEditar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/edit16.png"))); // NOI18N
        bEditar.setText("Editar (F4)");
        bEditar.setToolTipText("Editar Artículo");
        bEditar.setName("bEditar"); // NOI18N
        bEditar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bEditarActionPerformed(evt);
            }
        });

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel5.setName("jPanel5"); // NOI18N
        jPanel5.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jPanel5KeyPressed(evt);
            }
        });
        // One chip row per grid row; actualizaTags fills this panel with rows of tags followed by
        // the search field.
        jPanel5.setLayout(new java.awt.GridLayout(0, 1, 0, 3));

        javax.swing.GroupLayout pBarLayout = new javax.swing.GroupLayout(pBar);
        pBar.setLayout(pBarLayout);
        pBarLayout.setHorizontalGroup(
            pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pBarLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jSeparator1))
            .addGroup(pBarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pBarLayout.createSequentialGroup()
                        .addComponent(lBuscar)
                        .addGap(7, 7, 7)
                        .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, 466, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bAgregar)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bEditar, javax.swing.GroupLayout.PREFERRED_SIZE, 135, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pBarLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(rbRel)
                            .addComponent(rbRap))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(chbDep, javax.swing.GroupLayout.PREFERRED_SIZE, 183, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(tfDep, javax.swing.GroupLayout.PREFERRED_SIZE, 205, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(chbCat, javax.swing.GroupLayout.PREFERRED_SIZE, 183, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(tfCat, javax.swing.GroupLayout.PREFERRED_SIZE, 202, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jSeparator4, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(chbConExis)
                            .addComponent(chbSinExis))))
                .addContainerGap())
        );
        pBarLayout.setVerticalGroup(
            pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pBarLayout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE)
                    .addComponent(lBuscar)
                    .addComponent(bAgregar)
                    .addComponent(bEditar))
                .addGap(3, 3, 3)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3)
                .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pBarLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(chbConExis)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(chbSinExis)
                        .addGap(9, 9, 9))
                    .addGroup(pBarLayout.createSequentialGroup()
                        .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(rbRel)
                            .addComponent(chbDep)
                            .addComponent(chbCat))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                            .addComponent(rbRap)
                            .addComponent(tfDep, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(tfCat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jSeparator2)
                    .addComponent(jSeparator3)
                    .addComponent(jSeparator4))
                .addContainerGap())
        );

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        tArticulos.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tArticulos.setName("tArticulos"); // NOI18N
        tArticulos.setRowHeight(36);
        tArticulos.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tArticulos.getTableHeader().setReorderingAllowed(false);

        // The table rows are the controller's listaElementos; each column below reads one
        // expression from an ArticuloAuxiliar row.
        org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${articuloController.listaElementos}");
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tArticulos);
        // Shows the clave and, when there is an alternate key, wraps both in HTML with the
        // alternate key on a second line; otherwise plain text with only the clave.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${empty articulo.claveAlterna == false ? '<html>' : ''}${articulo.clave}${empty articulo.claveAlterna == false ? '<br>' : ''}${empty articulo.claveAlterna == false ? articulo.claveAlterna : ''}"));
        columnBinding.setColumnName("Clave/C.Alterna");
        columnBinding.setEditable(false);
        // An asterisk marks articles that do not carry tax (gravaImp false).
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${gravaImp ? '' : '*'}"));
        columnBinding.setColumnName("I");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.descripcion}"));
        columnBinding.setColumnName("Descripción");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // "P" and "C" show an underlined letter when the article has package parts or
        // characteristics; the click and mouse-move handlers treat a non-empty cell as clickable.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${empty articulo.paqueteList1 == true ? '' : '<html><u>P</u></html>'}"));
        columnBinding.setColumnName("P");
        columnBinding.setEditable(false);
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
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.existencia}"));
        columnBinding.setColumnName("Existencia");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${precioSel}"));
        columnBinding.setColumnName("Precio");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        // The raw lists in "T" and "C." are not shown as text; MiRenderer replaces them with an
        // icon or a blank cell.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.tagList}"));
        columnBinding.setColumnName("T");
        columnBinding.setColumnClass(java.util.List.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${articulo.compatibleList1}"));
        columnBinding.setColumnName("C.");
        columnBinding.setColumnClass(java.util.List.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Keeps the table selection and this dialog's articuloAuxiliar in step in both directions,
        // through setArticuloAuxiliar and its property change.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloAuxiliar}"), tArticulos, org.jdesktop.beansbinding.BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);

        tArticulos.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                tArticulosMouseMoved(evt);
            }
        });
        tArticulos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tArticulosMouseClicked(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                tArticulosMouseExited(evt);
            }
        });
        tArticulos.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tArticulosKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tArticulos);
        // Widths and renderer are set by position, so they follow the column order of the bindings
        // above: 0 clave, 1 I, 2 description, 3 P, 4 C, 5 R, 6 L, 7 location, 8 stock, 9 price, 10
        // T, 11 C.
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
            tArticulos.getColumnModel().getColumn(5).setMinWidth(20);
            tArticulos.getColumnModel().getColumn(5).setPreferredWidth(20);
            tArticulos.getColumnModel().getColumn(5).setMaxWidth(20);
            tArticulos.getColumnModel().getColumn(5).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(6).setMinWidth(20);
            tArticulos.getColumnModel().getColumn(6).setPreferredWidth(20);
            tArticulos.getColumnModel().getColumn(6).setMaxWidth(20);
            tArticulos.getColumnModel().getColumn(6).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(7).setPreferredWidth(68);
            tArticulos.getColumnModel().getColumn(7).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(8).setPreferredWidth(90);
            tArticulos.getColumnModel().getColumn(8).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(9).setPreferredWidth(112);
            tArticulos.getColumnModel().getColumn(9).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(10).setMinWidth(20);
            tArticulos.getColumnModel().getColumn(10).setPreferredWidth(20);
            tArticulos.getColumnModel().getColumn(10).setMaxWidth(20);
            tArticulos.getColumnModel().getColumn(10).setCellRenderer(miRen);
            tArticulos.getColumnModel().getColumn(11).setMinWidth(28);
            tArticulos.getColumnModel().getColumn(11).setPreferredWidth(28);
            tArticulos.getColumnModel().getColumn(11).setMaxWidth(28);
            tArticulos.getColumnModel().getColumn(11).setCellRenderer(miRen);
        }

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setPreferredSize(new java.awt.Dimension(360, 40));
        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new java.awt.Dimension(120, 30));
        jPanel1.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 5, 3));

        bImagen.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        bImagen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/imagenes24.png"))); // NOI18N
        bImagen.setMnemonic('I');
        bImagen.setToolTipText("Muestra la imagen del artículo seleccionado");
        bImagen.setName("bImagen"); // NOI18N
        bImagen.setPreferredSize(new java.awt.Dimension(50, 32));
        bImagen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bImagenActionPerformed(evt);
            }
        });
        jPanel1.add(bImagen);

        bBuscarExis.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        bBuscarExis.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/cloudSearch24.png"))); // NOI18N
        bBuscarExis.setMnemonic('E');
        bBuscarExis.setText("Nube Existencias");
        bBuscarExis.setName("bBuscarExis"); // NOI18N
        bBuscarExis.setPreferredSize(new java.awt.Dimension(170, 32));
        bBuscarExis.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bBuscarExisActionPerformed(evt);
            }
        });
        jPanel1.add(bBuscarExis);

        jPanel2.add(jPanel1);

        jPanel3.setName("jPanel3"); // NOI18N
        jPanel3.setOpaque(false);
        jPanel3.setPreferredSize(new java.awt.Dimension(120, 30));
        jPanel3.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER, 5, 0));

        jPagePanel1.setName("jPagePanel1"); // NOI18N
        jPanel3.add(jPagePanel1);

        jPanel2.add(jPanel3);

        jPanel4.setName("jPanel4"); // NOI18N
        jPanel4.setOpaque(false);
        jPanel4.setPreferredSize(new java.awt.Dimension(120, 30));
        jPanel4.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT, 5, 3));

        bAceptar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        bAceptar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/okay24.png"))); // NOI18N
        bAceptar.setMnemonic('A');
        bAceptar.setText("Aceptar");
        bAceptar.setToolTipText("Muestra la imagen del artículo seleccionado");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.setPreferredSize(new java.awt.Dimension(170, 32));
        bAceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bAceptarActionPerformed(evt);
            }
        });
        jPanel4.add(bAceptar);

        jPanel2.add(jPanel4);

        cbCompatible.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.PLAIN, 12));
        cbCompatible.setText("Compatibles con:");
        cbCompatible.setName("cbCompatible"); // NOI18N
        // The "compatibles" check box mirrors the controller's compatibility mode, and the label
        // next to it shows the description of the article being matched and is enabled only while
        // that mode is on.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloController.enCompatible}"), cbCompatible, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        jLabel1.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        jLabel1.setName("jLabel1"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articuloController.compCon.descripcion}"), jLabel1, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, cbCompatible, org.jdesktop.beansbinding.ELProperty.create("${selected}"), jLabel1, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        javax.swing.GroupLayout pContLayout = new javax.swing.GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(pContLayout.createSequentialGroup()
                        .addGroup(pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, pContLayout.createSequentialGroup()
                                .addComponent(cbCompatible, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 815, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(5, 5, 5)))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(cbCompatible)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pPadre.add(pCont, java.awt.BorderLayout.CENTER);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pPadre, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pPadre, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        bindingGroup.bind();

        pack();
    }// </editor-fold>                        

    private void bAgregarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bAgregarActionPerformed
        agregar();
    }//GEN-LAST:event_bAgregarActionPerformed

    /**
     * Backspace in the table drops the selection and returns to the search field; Enter chooses
     * the selected row, which works because the constructor replaced the table's own Enter action.
     */
    private void tArticulosKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tArticulosKeyPressed
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_BACK_SPACE:
                tArticulos.clearSelection();
                tfBuscar.requestFocus();
                break;
            case KeyEvent.VK_ENTER:
                if (tArticulos.getSelectedRow() != -1) {
                    seleccionar();
                }
                break;
        }
    }//GEN-LAST:event_tArticulosKeyPressed

    /**
     * Enter in the search field selects the first result and moves focus to the table; with no
     * results focus stays in the field.
     */
    private void tfBuscarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tfBuscarActionPerformed
        if (tArticulos.getRowCount() > 0) {
            tArticulos.requestFocusInWindow();
            tArticulos.getSelectionModel().setSelectionInterval(0, 0);
        } else {
            tfBuscar.requestFocus();
        }
    }//GEN-LAST:event_tfBuscarActionPerformed

    /**
     * A double click on a selected row chooses it. A single click on a marked cell acts on that
     * row: "P" opens its package parts, "C" its characteristics, "T" the tag panel and "C." its
     * compatibles. Columns are found by header name, so the checks still work if a column moves.
     */
    private void tArticulosMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tArticulosMouseClicked
        if (evt.getClickCount() == 2 && tArticulos.getSelectedRow() != -1) {
            seleccionar();
        } else if (evt.getClickCount() == 1) {
            Point p = evt.getPoint();
            int r = tArticulos.rowAtPoint(p);
            int c = tArticulos.columnAtPoint(p);
            int col = tArticulos.getTableHeader().getColumnModel().getColumnIndex("P");
            int col2 = tArticulos.getTableHeader().getColumnModel().getColumnIndex("C");
            int col3 = tArticulos.getTableHeader().getColumnModel().getColumnIndex("T");
            int col4 = tArticulos.getTableHeader().getColumnModel().getColumnIndex("C.");
            if (c == col && !tArticulos.getValueAt(r, c).equals("")) {
                if (dMPaq == null) {
                    dMPaq = new DMosPaquete((Frame) getParent(), true);
                }
                Articulo a = articuloController.getListaElementos().get(r).getArticulo();
                dMPaq.abrir(a, a.getPaqueteList1());
            } else if (c == col2 && !tArticulos.getValueAt(r, c).equals("")) {
                if (dMCar == null) {
                    dMCar = new DMosCarac((Frame) getParent(), true);
                }
                Articulo a = articuloController.getListaElementos().get(r).getArticulo();
                dMCar.abrir(a);
            } else if (c == col3 && articuloAuxiliar != null
                    && articuloAuxiliar.getArticulo().getTagList() != null && !articuloAuxiliar.getArticulo().getTagList().isEmpty()) {
                setCursor(cDefCur);
                tag();
            } else if (c == col4 && articuloAuxiliar != null
                    && ((articuloAuxiliar.getArticulo().getCompatibleList1() != null && !articuloAuxiliar.getArticulo().getCompatibleList1().isEmpty())
                    || (articuloAuxiliar.getArticulo().getCompatibleList() != null && !articuloAuxiliar.getArticulo().getCompatibleList().isEmpty()))) {
                compatible(r);
            }
        }
    }//GEN-LAST:event_tArticulosMouseClicked

    private void tfBuscarFocusGained(FocusEvent evt) {//GEN-FIRST:event_tfBuscarFocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfBuscarFocusGained

    private void tArticulosMouseExited(MouseEvent evt) {//GEN-FIRST:event_tArticulosMouseExited
        setCursor(cDefCur);
    }//GEN-LAST:event_tArticulosMouseExited

    /**
     * Shows the hand cursor over cells that a click would act on, using the same conditions as
     * tArticulosMouseClicked; outside any row or column it shows the default cursor.
     */
    private void tArticulosMouseMoved(MouseEvent evt) {//GEN-FIRST:event_tArticulosMouseMoved
        Point p = evt.getPoint();
        int r = tArticulos.rowAtPoint(p);
        int c = tArticulos.columnAtPoint(p);
        int col = tArticulos.getTableHeader().getColumnModel().getColumnIndex("P");
        int col2 = tArticulos.getTableHeader().getColumnModel().getColumnIndex("C");
        int col3 = tArticulos.getTableHeader().getColumnModel().getColumnIndex("T");
        int col4 = tArticulos.getTableHeader().getColumnModel().getColumnIndex("C.");
        if (r < 0 || c < 0) {
            setCursor(cDefCur);
            return;
        }
        ArticuloAuxiliar aa = articuloController.getListaElementos().get(r);
        if ((c == col || c == col2) && !tArticulos.getValueAt(r, c).equals("")) {
            setCursor(cHanCur);
        } else if (c == col3 && aa.getArticulo().getTagList() != null && !aa.getArticulo().getTagList().isEmpty()) {
            setCursor(cHanCur);
        } else if ((c == col4 && aa.getArticulo().getCompatibleList1() != null && !aa.getArticulo().getCompatibleList1().isEmpty())
                || (c == col4 && aa.getArticulo().getCompatibleList() != null && !aa.getArticulo().getCompatibleList().isEmpty())) {
            setCursor(cHanCur);
        } else {
            setCursor(cDefCur);
        }
    }//GEN-LAST:event_tArticulosMouseMoved

    /**
     * Both radio buttons recompute the search type from the selection and pass true, unlike abrir,
     * which passes false.
     */
    private void rbRelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbRelActionPerformed
        cambiarTipoBusqueda(true);
    }//GEN-LAST:event_rbRelActionPerformed

    private void rbRapActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbRapActionPerformed
        cambiarTipoBusqueda(true);
    }//GEN-LAST:event_rbRapActionPerformed

    private void tfDepActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tfDepActionPerformed
        seleccionarDepartamento();
    }//GEN-LAST:event_tfDepActionPerformed

    /**
     * The field is not editable, so a double click while it is enabled opens the department
     * picker.
     */
    private void tfDepMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tfDepMouseClicked
        if (tfDep.isEnabled() && evt.getClickCount() == 2) {
            seleccionarDepartamento();
        }
    }//GEN-LAST:event_tfDepMouseClicked

    private void tfCatActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tfCatActionPerformed
        seleccionarCategoria();
    }//GEN-LAST:event_tfCatActionPerformed

    private void tfCatMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tfCatMouseClicked
        if (tfCat.isEnabled() && evt.getClickCount() == 2) {
            seleccionarCategoria();
        }
    }//GEN-LAST:event_tfCatMouseClicked

    /**
     * If unchecking does not clear the controller's conExis flag, the box is checked again so it
     * keeps matching the controller.
     */
    private void chbConExisActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chbConExisActionPerformed
        if (!chbConExis.isSelected() && articuloController.isConExis()) {
            chbConExis.setSelected(true);
        }
    }//GEN-LAST:event_chbConExisActionPerformed

    /**
     * Same rule as for the "con existencia" box, using the controller's sinExis flag.
     */
    private void chbSinExisActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chbSinExisActionPerformed
        if (!chbSinExis.isSelected() && articuloController.isSinExis()) {
            chbSinExis.setSelected(true);
        }
    }//GEN-LAST:event_chbSinExisActionPerformed

    private void bEditarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bEditarActionPerformed
        editar();
    }//GEN-LAST:event_bEditarActionPerformed

    private void tfBuscarFocusLost(FocusEvent evt) {//GEN-FIRST:event_tfBuscarFocusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_tfBuscarFocusLost

    private void bBuscarExisActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bBuscarExisActionPerformed
        buscarExistenciaEnNube();
    }//GEN-LAST:event_bBuscarExisActionPerformed

    private void bImagenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bImagenActionPerformed
        mostrarImagen();
    }//GEN-LAST:event_bImagenActionPerformed

    /**
     * When the saved settings ask for the image it opens with the dialog; otherwise an image
     * dialog left open from before is hidden and focus goes back to the search field after the
     * current events are handled.
     */
    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        if (mosImg) {
            mostrarImagen();
        } else {
            if (dImg != null && dImg.isVisible()) {
                dImg.setVisible(false);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        toFront();
                        tfBuscar.requestFocus();
                    }
                });
            }
        }
    }//GEN-LAST:event_formComponentShown

    /**
     * The image dialog belongs to this dialog's view, so it is hidden whenever this dialog is
     * hidden.
     */
    private void formComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_formComponentHidden
        if (dImg != null && dImg.isVisible()) {
            dImg.setVisible(false);
        }
    }//GEN-LAST:event_formComponentHidden

    /**
     * Escape closes and disposes the dialog. Backspace in an empty field removes the last tag
     * chip, refreshes the results and resets the search text; with text present Backspace only
     * edits the text.
     */
    private void tfBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tfBuscarKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
            dispose();
        } else if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            if (!articuloController.listaTags.isEmpty()) {
                if (tfBuscar.getText().isEmpty()) {
                    int pos = articuloController.listaTags.size();
                    articuloController.listaTags.remove(pos - 1);
                    actualizaTags();
                    articuloController.actualizarResultados();
                    articuloController.setBusqueda(" ");
                    articuloController.setBusqueda("");
                }
            }
        }
    }//GEN-LAST:event_tfBuscarKeyPressed

    private void bAceptarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bAceptarActionPerformed
        seleccionar();
    }//GEN-LAST:event_bAceptarActionPerformed

    private void jPanel5KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jPanel5KeyPressed
        
    }//GEN-LAST:event_jPanel5KeyPressed

    /**
     * Makes one chip row: a horizontal RelativeLayout with a gap of 3, left aligned on a white
     * opaque background.
     */
    public JPanel createPanel(){
        RelativeLayout gl = new RelativeLayout(RelativeLayout.X_AXIS,3);
        gl.setAlignment(0);
        javax.swing.JPanel jp = new javax.swing.JPanel(gl);
        jp.setAlignmentX(java.awt.Component.LEFT_ALIGNMENT);
        jp.setBackground(Color.white);
        jp.setOpaque(true);
        jp.removeAll();
        return jp;
    }
    
    /**
     * Rebuilds the chip rows from listaTags, packing tags into rows of up to 40 width units as
     * measured by PTagUI.sizeOf and placing the search field after the last tag. Example with
     * sizes 15, 20 and 10: 15 and 35 fit; 45 exceeds 40, so the first row is added and the third
     * tag starts a new row at 10. Then 40 - 10 = 30 columns remain, which is at least 15, so the
     * field takes 30 columns on that row.
     */
    private void actualizaTags() {
        jPanel5.removeAll();
        added = 0;
        int defaultWidth = 40;
        jp = createPanel();
        articuloController.listaTags.stream().forEach((t) -> {
            PTagUI tpu = new PTagUI(t, this);
            int size = tpu.sizeOf();
            if (added + size <= defaultWidth) {
                jp.add(tpu);
                added += tpu.sizeOf();
            } else {
                // A row is added only when it holds tags; the first tag can overflow an empty row
                // when its size alone exceeds 40.
                if(articuloController.listaTags.size() > 1){
                    if(added != 0){
                        jPanel5.add(jp);
                    }
                }
                added = 0;
                jp = createPanel();
                jp.add(tpu);
                added += tpu.sizeOf();
                
            }
        });
        // Fewer than 15 remaining columns puts the field on its own row at 40 columns; example: a
        // last row at 30 leaves 10, so the field wraps.
        if (added != 0) {
            int cols = defaultWidth - added;
            if (cols < 15) {
                tfBuscar.setColumns(40);
                jPanel5.add(jp);
                jp = createPanel();
                jp.add(tfBuscar);
                jPanel5.add(jp);
            } else {
                tfBuscar.setColumns(cols);
                jp.add(tfBuscar);
                jPanel5.add(jp);
            }
        }else{
            if(!articuloController.listaTags.isEmpty()){
                tfBuscar.setColumns(40);
                jPanel5.add(jp);
                jp = createPanel();
                jp.add(tfBuscar);
                jPanel5.add(jp);
            }else{
                tfBuscar.setColumns(40);
                jp.add(tfBuscar);
                jPanel5.add(jp);
            }
        }
        
        // updateUI makes the new rows show, and focus returns to the search field so typing can
        // continue.
        jPanel5.updateUI();
        tfBuscar.requestFocus();
    }

    @Override
    public void regresaPanelPrincipal() {
        BorderLayout bl = (BorderLayout) pPadre.getLayout();
        pPadre.remove(bl.getLayoutComponent(bl.CENTER));
        pPadre.add(comps.get(0), BorderLayout.CENTER);
        pPadre.updateUI();
        recuperaFocusAplicacion();
    }

    @Override
    public void cerrarDialog() {
        setVisible(false);
    }

    @Override
    public ArticuloAuxiliar getArticuloAuxiliarW() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setArticuloAuxiliarW(ArticuloAuxiliar a) {
        if (a != null) {
            articuloController.setCompCon(null);
            articuloController.setCompCon(a.getArticulo());
        }
    }
    // Variables declaration - do not modify                     
    private javax.swing.JButton bAceptar;
    private javax.swing.JButton bAgregar;
    private javax.swing.JButton bBuscarExis;
    private javax.swing.JButton bEditar;
    private javax.swing.JButton bImagen;
    private javax.swing.ButtonGroup bgGrupo;
    private javax.swing.JCheckBox cbCompatible;
    private javax.swing.JCheckBox chbCat;
    private javax.swing.JCheckBox chbConExis;
    private javax.swing.JCheckBox chbDep;
    private javax.swing.JCheckBox chbSinExis;
    private javax.swing.JLabel jLabel1;
    private jalralio.smodulos.comp.JPagePanel jPagePanel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel lBuscar;
    private javax.swing.JPanel pBar;
    private javax.swing.JPanel pCont;
    private javax.swing.JPanel pPadre;
    private javax.swing.JRadioButton rbRap;
    private javax.swing.JRadioButton rbRel;
    private javax.swing.JTable tArticulos;
    private javax.swing.JTextField tfBuscar;
    private javax.swing.JTextField tfCat;
    private javax.swing.JTextField tfDep;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration                   

    class MiRenderer extends DefaultTableCellRenderer {

        private Color cRoj = new Color(150, 0, 0);
        private Color cNar = new Color(255, 51, 0);
        /**
         * Background for the selected row; it overrides the stripe colour.
         */
        private Color cBgr = new Color(159, 190, 232);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            ArticuloAuxiliar aa = articuloController.getListaElementos().get(row);
            //Calculamos el preCom (sumando sus componentes si el artículo es paquete)
            BigDecimal preCom = BigDecimal.ZERO;
            if (!aa.getArticulo().getPaqueteList1().isEmpty()) {
                for (Paquete p : aa.getArticulo().getPaqueteList1()) {
                    ArticuloAuxiliar aap = new ArticuloAuxiliar(p.getArticulo1(), 1, 2);
                    preCom = preCom.add(aap.getPrecioComCon().divide(aap.getArticulo().getFactor(), 3, RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3, RoundingMode.HALF_UP));
                }
            } else {
                preCom = aa.getPrecioComCon().divide(aa.getArticulo().getFactor(), 3, RoundingMode.HALF_UP);
            }
            // BigDecimal.compareTo returns only -1, 0 or 1 and ignores scale, so 5.000 equals
            // 5.00. Cost below the sale price shows black, equal shows orange, above shows dark
            // red.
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
            if (value instanceof BigDecimal) {
                ((JLabel) c).setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
                // Stock is shown through doubleValue, so 5.000 reads as 5.0.
                if (table.getColumnModel().getColumn(column).getHeaderValue().equals("Existencia")) {
                    setText(String.valueOf(((BigDecimal) value).doubleValue()));
                }
            } else {
                ((JLabel) c).setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            }
            // Each branch sets or clears the icon and tooltip, because the same renderer component
            // is reused for every cell and would otherwise carry them into the next cell.
            if (table.getColumnModel().getColumn(column).getHeaderValue().equals("T")) {
                if (aa.getArticulo().getTagList() != null && !aa.getArticulo().getTagList().isEmpty()) {
                    ((JLabel) c).setHorizontalAlignment(JLabel.CENTER);
                    ((JLabel) c).setText("");
                    ((JLabel) c).setToolTipText("Mostrar Tags del Artículo (Alt+T)");
                    ((JLabel) c).setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/tag16.png")));
                } else {
                    ((JLabel) c).setIcon(null);
                    ((JLabel) c).setToolTipText(null);
                    ((JLabel) c).setText("");
                }
            }else if(table.getColumnModel().getColumn(column).getHeaderValue().equals("C.")){
                if ((aa.getArticulo().getCompatibleList1() != null && !aa.getArticulo().getCompatibleList1().isEmpty())
                        || (aa.getArticulo().getCompatibleList() != null && !aa.getArticulo().getCompatibleList().isEmpty())) {
                    ((JLabel) c).setHorizontalAlignment(JLabel.CENTER);
                    ((JLabel) c).setText("");
                    ((JLabel) c).setToolTipText("Mostrar Artículos Compatibles (Alt+C) "); 
                    ((JLabel) c).setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/compatible16.png")));
                } else {
                    ((JLabel) c).setIcon(null);
                    ((JLabel) c).setToolTipText(null);
                    ((JLabel) c).setText("");
                }
            }else {
                ((JLabel) c).setIcon(null);
                ((JLabel) c).setToolTipText(null);
            }
            // Even rows take the look-and-feel's alternate row colour and odd rows white; a
            // selected row then gets cBgr instead.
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
    }
}
