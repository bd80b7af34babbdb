/*
 * Swing dialog that loads an article into a form, lets the user reprice it and writes it back
 * through ArticuloController. agregar and editar both go through abrir, which stores the article,
 * the decimals and the page, calls cargar to fill the form and only then shows the dialog.
 * Keystrokes in the margin, public price, cost, factor and cuota fields, and clicks on the tax and
 * IEPS boxes, recompute the shared pre array and the shown prices. Guardar runs volcar, then the
 * category, unit and factor checks, then clavesValidas, in that order. It then saves in
 * GlassPaneWorker and hands the row and page to IArticuloAuxiliarRP.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jalralio.searticulo.proveedor.DPrecioProveedor;
import jalralio.secategoria.DSelCategoria;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Categoria;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Unidad;
import jalralio.smodulos.util.Calculador;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.com.GlassPaneWorker;

/**
 * Editor of a normal article (tipo 0) of an unrestricted department: adds a new one, edits one or
 * saves a clone as a new article. The four public prices (with taxes) and the margins are
 * recomputed from each other with Calculador. Images, provider prices, tags and compatibles open
 * their own dialogs on the article being edited; tags and compatibles stay in memory until Guardar.
 */
@SuppressWarnings("serial")
public class DArticulo extends JDialog implements IArticulo {

    /**
     * Shared with the units query in cargar, the price calculator, the category picker and every
     * child dialog created here.
     */
    private final EntityManagerFactory emf;
    private final ArticuloController articuloController;
    /**
     * Receives the saved article as an ArticuloAuxiliar row plus the list page to reselect, and
     * only after a successful save.
     */
    private final IArticuloAuxiliarRP iArtRP;
    private final ImpuestoController impuestoController = new ImpuestoController();
    private final Calculador calc = new Calculador();
    private final Frame frame;
    /**
     * The article the form edits; volcar writes into this same object, and the tag and compatible
     * dialogs change its lists directly.
     */
    private Articulo articulo;
    /**
     * True for agregar and for clones: it selects crear over edit, copies the purchase price into
     * the average purchase price, and sends the flag 0 instead of 1 to the callback.
     */
    private boolean nuevo;
    /**
     * dec is the number of decimals for public prices, and prices without taxes use dec + 1; pag
     * is only handed back to the callback after saving.
     */
    private int dec = 2, pag = 0;
    /** Prices without taxes of the four levels; written to the article on save. */
    private final BigDecimal[] pre = new BigDecimal[4];
    /**
     * Index-aligned with chbImpuestos: checkbox i belongs to tax i, which impuestosSeleccionados
     * relies on; cargar clears and refills both together.
     */
    private final List<Impuesto> impuestos = new ArrayList<>();
    private final List<JCheckBox> chbImpuestos = new ArrayList<>();

    /**
     * Each child dialog is created on first use and then reused for every later opening.
     */
    DArtImagenes dArtImagenes;
    DPrecioProveedor dPrecioProveedor;
    DTagsArticulo dTagsArticulo;
    DArticuloComp dArticuloComp;

    final JTextField tfClave = new JTextField(14), tfClaveAlt = new JTextField(14), tfDesc = new JTextField(),
            tfCat = new JTextField(14), tfLoc = new JTextField(14), tfFactor = new JTextField(14), tfPeso = new JTextField(14),
            tfInvMin = new JTextField(14), tfInvMax = new JTextField(14), tfPreCom = new JTextField(14), tfCuota = new JTextField(6);
    /**
     * Elements stay null until initComponents creates them, which the constructor does before
     * anything can read them; index i is price level i + 1.
     */
    final JTextField[] tfMar = new JTextField[4], tfPrePub = new JTextField[4], tfMay = new JTextField[4];
    final JComboBox<Unidad> cbUnidad = new JComboBox<>(), cbUnidad1 = new JComboBox<>();
    final JCheckBox chbServicio = new JCheckBox("Servicio"), chbLote = new JCheckBox("Maneja lotes"),
            chbReceta = new JCheckBox("Requiere receta"), chbGranel = new JCheckBox("A granel"), chbIeps = new JCheckBox("IEPS %");
    final JTextArea taCarac = new JTextArea(3, 30);
    final JPanel pImpuestos = new JPanel(new GridLayout(0, 2));
    final JButton bCat = new JButton("..."), bImagenes = new JButton("Imágenes"), bProveedores = new JButton("Precios Proveedor"),
            bTags = new JButton("Tags"), bCompatibles = new JButton("Compatibles"), bGuardar = new JButton("Guardar");

    public DArticulo(Frame parent, boolean modal, EntityManagerFactory emf, ArticuloController ac, IArticuloAuxiliarRP cb) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.frame = parent;
        this.emf = emf;
        this.articuloController = ac;
        this.iArtRP = cb;
        // The tax controller needs the factory before cargar asks it for the active taxes.
        impuestoController.setEntityManagerFactory(emf);
        initComponents();
    }

    /** New article with the defaults status 1, tipo 0, factor 1 and stock 0. */
    public void agregar(int dec, int pag) {
        BigDecimal z = BigDecimal.ZERO;
        Articulo a = new Articulo(null, "", "", "", false, "", z, z, BigDecimal.ONE, z, z, z, z, z, z, z, z, z, z, z, z, z, z, z,
                "", false, z, "", false, false, false, 0, z, 1);
        abrir(a, true, dec, pag);
    }

    /** Edits a stored article (reloaded by id) or, with clonar, saves the given copy as a new article. */
    public void editar(Articulo a, boolean clonar, int dec, int pag) {
        // A clone is used as given and saved as new; an edit reloads by id, so the form shows the
        // stored state rather than the caller's instance.
        abrir(clonar ? a : articuloController.find(a.getArtId()), clonar, dec, pag);
    }

    private void abrir(Articulo a, boolean nuevo, int dec, int pag) {
        this.articulo = a;
        this.nuevo = nuevo;
        this.dec = dec;
        this.pag = pag;
        setTitle(nuevo ? "Nuevo Artículo" : "Editar Artículo");
        // cargar fills the form before showing; setVisible comes last because on a modal dialog it
        // blocks until a successful save or closing hides it.
        cargar();
        setLocationRelativeTo(getParent());
        tfClave.requestFocus();
        setVisible(true);
    }

    public Articulo getArticulo() {
        return articulo;
    }

    /**
     * DArtImagenes hands back the article; nothing is taken from it: a saved article's images are
     * read again when it is saved, and an unsaved one's are edited in this same instance.
     */
    @Override
    public void setArticulo(Articulo a) {
    }

    private void cargar() {
        Articulo a = articulo;
        tfClave.setText(a.getClave());
        tfClaveAlt.setText(a.getClaveAlterna());
        tfDesc.setText(a.getDescripcion());
        tfCat.setText(a.getCategoria() == null ? "" : a.getCategoria().getNombre());
        tfLoc.setText(a.getLocalizacion());
        tfFactor.setText(txt(a.getFactor()));
        tfPeso.setText(txt(a.getPeso()));
        tfInvMin.setText(txt(a.getInvMin()));
        tfInvMax.setText(txt(a.getInvMax()));
        tfPreCom.setText(txt(a.getPrecioCompra()));
        tfCuota.setText(txt(a.getCuotaIeps()));
        taCarac.setText(a.getCaracteristicas());
        chbServicio.setSelected(a.getServicio());
        chbLote.setSelected(a.getLote());
        chbReceta.setSelected(a.getReceta());
        chbGranel.setSelected(a.getGranel());
        chbIeps.setSelected(a.getIepsActivo());
        List<Unidad> unidades;
        // Units are read with a short-lived EntityManager closed in finally, so each opening sees
        // the current table; both combos are emptied first so reopening does not duplicate
        // entries.
        EntityManager em = emf.createEntityManager();
        try {
            unidades = em.createQuery("SELECT u FROM Unidad u ORDER BY u.nombre", Unidad.class).getResultList();
        } finally {
            em.close();
        }
        for (JComboBox<Unidad> cb : List.of(cbUnidad, cbUnidad1)) {
            cb.removeAllItems();
            unidades.forEach(cb::addItem);
        }
        // The stored units are matched by equals against the freshly queried list.
        cbUnidad.setSelectedItem(a.getUnidad());
        cbUnidad1.setSelectedItem(a.getUnidad1());
        impuestoController.updateListaImpuestosActivos();
        impuestos.clear();
        chbImpuestos.clear();
        pImpuestos.removeAll();
        for (Impuesto imp : impuestoController.getListaImpuestosActivos()) {
            // Each checkbox starts checked when the article's tax list contains that tax; a tax
            // with id 3 that is not transferred reads "[3] RET. " followed by its name.
            JCheckBox chb = new JCheckBox("[" + imp.getImpId() + "] " + (imp.getTras() ? "" : "RET. ") + imp.getNombre(),
                    a.getImpuestoList().contains(imp));
            chb.setOpaque(false);
            // Toggling a tax reprices all four levels from their margins, so margins stay fixed
            // and prices move.
            chb.addActionListener(e -> calcularPorMargen());
            impuestos.add(imp);
            chbImpuestos.add(chb);
            pImpuestos.add(chb);
        }
        BigDecimal[] mar = {a.getMargen1(), a.getMargen2(), a.getMargen3(), a.getMargen4()};
        BigDecimal[] may = {a.getMayoreo1(), a.getMayoreo2(), a.getMayoreo3(), a.getMayoreo4()};
        BigDecimal[] p = {a.getPrecio1(), a.getPrecio2(), a.getPrecio3(), a.getPrecio4()};
        for (int i = 0; i < 4; i++) {
            // A null stored price counts as zero, so the calculator and volcar never receive null
            // from pre.
            pre[i] = p[i] == null ? BigDecimal.ZERO : p[i];
            tfMar[i].setText(txt(mar[i]));
            tfMay[i].setText(txt(may[i]));
        }
        // Only the public prices are derived on load; margins are shown as stored, not recomputed
        // from the prices.
        calcularPreciosNetos();
        // Packed again because the tax panel may have gained or lost rows.
        pack();
    }

    private static String txt(BigDecimal b) {
        return b == null ? "" : b.toPlainString();
    }

    /** Field value; empty or invalid text counts as zero while recomputing prices. */
    private static BigDecimal num(JTextField tf) {
        // " 12.5 " parses as 12.5 after trimming, while "" or "1,5" give zero.
        try {
            return new BigDecimal(tf.getText().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private List<Impuesto> impuestosSeleccionados() {
        List<Impuesto> l = new ArrayList<>();
        for (int i = 0; i < impuestos.size(); i++) {
            if (chbImpuestos.get(i).isSelected()) l.add(impuestos.get(i));
        }
        return l;
    }

    private BigDecimal factor() {
        BigDecimal f = num(tfFactor);
        // Zero or unparsable factor text, such as a field emptied while typing, reprices as factor
        // 1; at save, volcar rejects a blank factor and guardar rejects a zero one.
        return f.signum() == 0 ? BigDecimal.ONE : f;
    }

    /** Public price of each level from its price without taxes. */
    private void calcularPreciosNetos() {
        List<Impuesto> imp = impuestosSeleccionados();
        for (int i = 0; i < 4; i++) {
            // IEPS is passed as active only when its checkbox is on; the cuota is always passed
            // and counts as zero when blank.
            tfPrePub[i].setText(txt(calc.calcularPrecioConImpuestos(pre[i], imp, chbIeps.isSelected(), num(tfCuota), dec)));
        }
    }

    /** Level i repriced from its margin over the cost; a zero margin leaves the level at zero. */
    private void calcularPorMargen(int i) {
        BigDecimal m = num(tfMar[i]);
        // The nonzero branch computes the price without taxes at dec + 1 decimals; with dec 2 and
        // a margin of 0, pre[i] becomes 0.00 and the public price is derived from that.
        pre[i] = m.signum() == 0 ? BigDecimal.ZERO.setScale(dec)
                : calc.calcularPrecio(num(tfPreCom), factor(), m, emf, dec + 1);
        tfPrePub[i].setText(txt(calc.calcularPrecioConImpuestos(pre[i], impuestosSeleccionados(), chbIeps.isSelected(), num(tfCuota), dec)));
    }

    /** Cost, factor, taxes or IEPS changed: every level is repriced from its margin. */
    private void calcularPorMargen() {
        for (int i = 0; i < 4; i++) calcularPorMargen(i);
    }

    /** Level i's public price was typed: the price without taxes and the margin follow it. */
    private void calcularPorPrecio(int i) {
        BigDecimal pub = num(tfPrePub[i]);
        // Taxes are taken back out of the typed price at dec + 1 decimals, the same scale
        // calcularPorMargen stores.
        pre[i] = calc.calcularPrecioSinImpuestos(pub, impuestosSeleccionados(), chbIeps.isSelected(), num(tfCuota), dec + 1);
        // With a zero cost the margin field is left as it is; a zero public price sets the margin
        // to 0 without calling the calculator, and otherwise the margin is recomputed at 3
        // decimals.
        if (num(tfPreCom).signum() != 0) {
            tfMar[i].setText(txt(pub.signum() == 0 ? BigDecimal.ZERO
                    : calc.calcularMargen(pre[i], num(tfPreCom), factor(), 3, emf)));
        }
    }

    /** Copies the form into the article; a number that does not parse throws NumberFormatException. */
    private void volcar() {
        Articulo a = articulo;
        // Text fields are trimmed before they are stored; the characteristics are stored
        // untrimmed.
        a.setClave(tfClave.getText().trim());
        a.setClaveAlterna(tfClaveAlt.getText().trim());
        a.setDescripcion(tfDesc.getText().trim());
        a.setLocalizacion(tfLoc.getText().trim());
        a.setCaracteristicas(taCarac.getText());
        a.setServicio(chbServicio.isSelected());
        a.setLote(chbLote.isSelected());
        a.setReceta(chbReceta.isSelected());
        a.setGranel(chbGranel.isSelected());
        a.setIepsActivo(chbIeps.isSelected());
        a.setUnidad((Unidad) cbUnidad.getSelectedItem());
        a.setUnidad1((Unidad) cbUnidad1.getSelectedItem());
        // The article's tax list is replaced by the checked taxes, in panel order.
        a.setImpuestoList(impuestosSeleccionados());
        // The factor is rounded half up to three decimals, so "1.2345" becomes 1.235; the other
        // numbers keep the scale typed.
        a.setFactor(new BigDecimal(tfFactor.getText().trim()).setScale(3, RoundingMode.HALF_UP));
        a.setPeso(new BigDecimal(tfPeso.getText().trim()));
        a.setInvMin(new BigDecimal(tfInvMin.getText().trim()));
        a.setInvMax(new BigDecimal(tfInvMax.getText().trim()));
        a.setPrecioCompra(new BigDecimal(tfPreCom.getText().trim()));
        a.setCuotaIeps(new BigDecimal(tfCuota.getText().trim()));
        BigDecimal[] m = new BigDecimal[4], may = new BigDecimal[4];
        for (int i = 0; i < 4; i++) {
            // Every margin and wholesale field must parse; a blank one aborts the save with the
            // numeric-fields message.
            m[i] = new BigDecimal(tfMar[i].getText().trim());
            may[i] = new BigDecimal(tfMay[i].getText().trim());
        }
        a.setMargen1(m[0]); a.setMargen2(m[1]); a.setMargen3(m[2]); a.setMargen4(m[3]);
        // Prices come from pre, not from the public price fields, so they are the values last
        // derived by the recalculation methods.
        a.setPrecio1(pre[0]); a.setPrecio2(pre[1]); a.setPrecio3(pre[2]); a.setPrecio4(pre[3]);
        a.setMayoreo1(may[0]); a.setMayoreo2(may[1]); a.setMayoreo3(may[2]); a.setMayoreo4(may[3]);
        // For a new article the average purchase price starts equal to the purchase price; an edit
        // leaves it as stored.
        if (nuevo) a.setPreCompraProm(a.getPrecioCompra());
    }

    private void mensaje(String m) {
        JOptionPane.showMessageDialog(this, m, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The key and description checks of DArticuloRPS.guardar, in its order: shows the first one
     * that fails and answers false. DArticuloRes saves through the same checks.
     */
    static boolean clavesValidas(Component padre, ArticuloController ac, Articulo a) {
        String clave = a.getClave(), alt = a.getClaveAlterna(), m = null;
        // An unsaved article uses id 0 in the lookups; messages default to the error icon, and the
        // empty-field and duplicate checks switch to the information icon.
        int id = a.getArtId() == null ? 0 : a.getArtId(), tipo = JOptionPane.ERROR_MESSAGE;
        // Key, alternate key and description must be non-null here; the empty check comes first,
        // so the character and duplicate checks only see filled values.
        if (clave.equals("") || a.getDescripcion().equals("")) {
            m = "Debes completar la clave y la descripción del artículo";
            tipo = JOptionPane.INFORMATION_MESSAGE;
        } else if (a.getDescripcion().contains("|")) {
            m = "La descripción del artículo no debe contener  el caracter \"|\"";
        } else if (clave.contains("|") || clave.contains("*") || clave.contains("/")) {
            m = "La clave del artículo no debe contener los caracteres: * / \"|\"";
        } else if (alt.contains("*") || alt.contains("/")) {
            m = "La clave alterna del artículo no debe contener los caracteres: * / ";
        } else {
            tipo = JOptionPane.INFORMATION_MESSAGE;
            Articulo existente;
            // The alternate key is checked against existing alternate keys and then against keys,
            // and the key against existing alternate keys and then keys; an empty alternate key
            // skips its two lookups.
            if (!alt.equals("") && ac.existeArticuloClaveAlterna(alt, id, 3)) {
                m = "Ya hay un artículo/paquete con la misma clave alterna";
            } else if (!alt.equals("") && ac.buscarArticulo(alt, id, 3) != null) {
                m = "La clave alterna es igual a la clave de un artículo/paquete, debes cambiarla";
            } else if (ac.existeArticuloClaveAlterna(clave, id, 3)) {
                m = "Hay un artículo/paquete que contiene ésta clave como clave alterna";
            } else if ((existente = ac.buscarArticulo(clave, id, 3)) != null) {
                // Status -1 tells a deleted article holding the key apart from an active one.
                m = existente.getStatus() == -1 ? "Existe un artículo eliminado con la misma clave, debes cambiarla"
                        : "Ya existe un artículo con la misma clave, debes cambiarla";
            }
        }
        // Only the first failing check is shown; true means no message was needed.
        if (m != null) JOptionPane.showMessageDialog(padre, m, "Mensaje", tipo);
        return m == null;
    }

    void guardar() {
        try {
            // volcar runs first, so an unparsable number stops the save before the other checks;
            // the form values are already in the article even when a later check fails.
            volcar();
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Verifica los campos numéricos del artículo", "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Articulo a = articulo;
        // The category is set by seleccionarCategoria, not volcar, so a new article has none until
        // one is picked.
        if (a.getCategoria() == null || a.getUnidad() == null || a.getUnidad1() == null) {
            mensaje("Debes seleccionar la categoría y las unidades de compra y venta del artículo");
        } else if (a.getFactor().signum() <= 0) {
            mensaje("El factor debe ser mayor que cero");
            tfFactor.requestFocus();
        } else if (!clavesValidas(this, articuloController, a)) {
            (a.getDescripcion().equals("") && !a.getClave().equals("") ? tfDesc : tfClave).requestFocus();
        } else {
            // GlassPaneWorker runs guardarArticulo, with this dialog, a translucent gray and the
            // "Guardando... " text as its arguments.
            new GlassPaneWorker() {
                @Override
                protected Object doInBackground() throws Exception {
                    guardarArticulo();
                    return null;
                }
            }.execute(new Color(235, 235, 235, 180), DArticulo.this, "Guardando... ", null);
        }
    }

    private void guardarArticulo() {
        try {
            if (nuevo) articuloController.crear(articulo);
            else {
                // DArtImagenes stores a saved article's images at once, however it was closed: save those, not an older copy.
                articulo.setImagenList(articuloController.find(articulo.getArtId()).getImagenList());
                articuloController.edit(articulo);
            }
            // invokeAndWait runs the callback and the hiding on the event thread and waits for
            // them, so an exception there also reaches the catch below.
            SwingUtilities.invokeAndWait(() -> {
                iArtRP.setPaginaSeleccionada(pag);
                // The row is built with 1 and dec as arguments; the flag is 0 for a new article
                // and 1 for an edit.
                iArtRP.setArticuloAuxiliarRP(new ArticuloAuxiliar(articulo, 1, dec), nuevo ? 0 : 1);
                setVisible(false);
            });
        } catch (Exception ex) {
            Logger.getLogger(DArticulo.class.getName()).log(Level.SEVERE, null, ex);
            // The error message and refocus are queued on the event thread; the dialog stays open
            // with the form as typed, so the user can correct and retry.
            SwingUtilities.invokeLater(() -> {
                JOptionPane.showMessageDialog(this, "Error al registrar el artículo, verifica todos los campos", "Mensaje", JOptionPane.ERROR_MESSAGE);
                tfClave.requestFocus();
            });
        }
    }

    private void seleccionarCategoria() {
        // A null result keeps the current category; a chosen one is set on the article at once,
        // not in volcar.
        Categoria c = DSelCategoria.abrir(frame, true, emf, false);
        if (c != null) {
            articulo.setCategoria(c);
            tfCat.setText(c.getNombre());
        }
    }

    private void imagenes() {
        if (dArtImagenes == null) dArtImagenes = new DArtImagenes(frame, isModal(), emf, this);
        // A saved article is handed to abrir together with dec.
        if (articulo.getArtId() != null) {
            dArtImagenes.abrir(articulo, dec);
        } else {
            // Unsaved article: DArtImagenes keeps its images in this same instance.
            dArtImagenes.setArticulo(articulo);
            dArtImagenes.setLocationRelativeTo(this);
            dArtImagenes.setVisible(true);
        }
    }

    private void proveedores() {
        // Provider prices need a stored id, so an unsaved article or clone is refused with a
        // message.
        if (articulo.getArtId() == null) {
            mensaje("Guarda el artículo antes de registrar sus precios por proveedor");
            return;
        }
        if (dPrecioProveedor == null) dPrecioProveedor = new DPrecioProveedor(frame, isModal(), emf);
        dPrecioProveedor.abrir(articulo);
    }

    private void tags() {
        if (dTagsArticulo == null) dTagsArticulo = new DTagsArticulo(frame, isModal(), emf);
        dTagsArticulo.abrir(articulo);
    }

    private void compatibles() {
        if (dArticuloComp == null) dArticuloComp = new DArticuloComp(frame, isModal(), emf);
        dArticuloComp.abrir(articulo, dec);
    }

    private void initComponents() {
        // Closing only hides the dialog, so the instance and its child dialogs can be opened again
        // with agregar or editar.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        Font f = new Font("Lucida Sans", Font.BOLD, 12);
        // One listener instance is shared by all the plain text fields listed further down.
        FocusAdapter foco = new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                Focus.gainFocus(e);
            }

            @Override
            public void focusLost(FocusEvent e) {
                Focus.looseFocus(e);
            }
        };
        JPanel pPre = new JPanel(new GridLayout(5, 4, 4, 2));
        pPre.setOpaque(false);
        for (String s : new String[]{"", "Margen %", "Precio Público", "Mayoreo desde"}) pPre.add(new JLabel(s));
        for (int i = 0; i < 4; i++) {
            // n holds the loop index for the listeners, since the changing i cannot be captured.
            final int n = i;
            tfMar[i] = new JTextField(8);
            tfPrePub[i] = new JTextField(8);
            tfMay[i] = new JTextField(8);
            // keyReleased fires after the field text has changed, so each keystroke reprices from
            // the current text.
            tfMar[i].addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    calcularPorMargen(n);
                }
            });
            tfPrePub[i].addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    calcularPorPrecio(n);
                }
            });
            pPre.add(new JLabel("Precio " + (i + 1) + ":"));
            pPre.add(tfMar[i]);
            pPre.add(tfPrePub[i]);
            pPre.add(tfMay[i]);
        }
        KeyAdapter recalcular = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                calcularPorMargen();
            }
        };
        // Cost, factor and cuota changes reprice every level from its margin, keeping the margins
        // fixed.
        for (JTextField t : new JTextField[]{tfPreCom, tfFactor, tfCuota}) t.addKeyListener(recalcular);
        chbIeps.addActionListener(e -> calcularPorMargen());
        tfCat.setEditable(false);
        bCat.addActionListener(e -> seleccionarCategoria());
        DefaultListCellRenderer ren = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object v, int i, boolean s, boolean fo) {
                // Combo entries show the unit's name; other values, such as null for an empty
                // selection, pass through unchanged.
                return super.getListCellRendererComponent(l, v instanceof Unidad ? ((Unidad) v).getNombre() : v, i, s, fo);
            }
        };
        cbUnidad.setRenderer(ren);
        cbUnidad1.setRenderer(ren);

        JPanel pCat = new JPanel(new BorderLayout(2, 0));
        pCat.setOpaque(false);
        pCat.add(tfCat);
        pCat.add(bCat, BorderLayout.EAST);
        JPanel pIeps = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pIeps.setOpaque(false);
        pIeps.add(chbIeps);
        pIeps.add(tfCuota);
        JPanel pBan = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        pBan.setOpaque(false);
        for (JCheckBox c : new JCheckBox[]{chbServicio, chbLote, chbReceta, chbGranel, chbIeps}) c.setOpaque(false);
        pBan.add(chbServicio);
        pBan.add(chbLote);
        pBan.add(chbReceta);
        pBan.add(chbGranel);
        pImpuestos.setOpaque(false);

        JPanel p = new JPanel(new GridBagLayout());
        p.setBackground(Color.WHITE);
        p.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // Each row holds label and component pairs: two entries give one component spanning three
        // grid columns, and four entries give two pairs side by side.
        Object[][] filas = {
            {"Clave:", tfClave, "Clave Alterna:", tfClaveAlt},
            {"Descripción:", tfDesc},
            {"Categoría:", pCat, "Localización:", tfLoc},
            {"Unidad Compra:", cbUnidad, "Unidad Venta:", cbUnidad1},
            {"Factor:", tfFactor, "Peso:", tfPeso},
            {"Inv. Mínimo:", tfInvMin, "Inv. Máximo:", tfInvMax},
            {"", pBan},
            {"Características:", new JScrollPane(taCarac)},
            {"Precio Compra:", tfPreCom, "", pIeps},
            {"Impuestos:", pImpuestos},
            {"", pPre}};
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.fill = GridBagConstraints.HORIZONTAL;
        for (int y = 0; y < filas.length; y++) {
            c.gridy = y;
            for (int x = 0; x < filas[y].length; x += 2) {
                JLabel l = new JLabel((String) filas[y][x]);
                l.setFont(f);
                c.gridx = x;
                c.gridwidth = 1;
                c.weightx = 0;
                p.add(l, c);
                c.gridx = x + 1;
                // {"Descripción:", tfDesc} puts the label at column 0 and tfDesc across columns 1
                // to 3, while the four-entry rows use columns 0 to 3 one each.
                c.gridwidth = filas[y].length == 2 ? 3 : 1;
                c.weightx = 1;
                p.add((Component) filas[y][x + 1], c);
            }
        }
        // The price grid fields are not in this list, so they get no focus listener.
        for (JTextField t : new JTextField[]{tfClave, tfClaveAlt, tfDesc, tfLoc, tfFactor, tfPeso, tfInvMin, tfInvMax, tfPreCom, tfCuota}) {
            t.addFocusListener(foco);
        }

        JPanel pBot = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBot.setBackground(Color.WHITE);
        bGuardar.setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/save16.png")));
        bGuardar.setMnemonic('G');
        bImagenes.addActionListener(e -> imagenes());
        bProveedores.addActionListener(e -> proveedores());
        bTags.addActionListener(e -> tags());
        bCompatibles.addActionListener(e -> compatibles());
        bGuardar.addActionListener(e -> guardar());
        for (JButton b : new JButton[]{bImagenes, bProveedores, bTags, bCompatibles, bGuardar}) {
            b.setFont(f);
            pBot.add(b);
        }
        // The form goes in the center of the content pane's BorderLayout and the buttons below it.
        getContentPane().add(p);
        getContentPane().add(pBot, BorderLayout.SOUTH);
        pack();
    }
}
