/*
 * Dialog for articles of restricted departments, built on Beans Binding: five text components are
 * bound read-write to properties of the dialog's articulo, so typing writes straight into the
 * loaded article. editar reloads the article, fills the read-only cost, price, tax and stock
 * fields from it, and shows the dialog. Guardar trims the keys and description and reuses
 * DArticulo.clavesValidas. It then edits the article in GlassPaneWorker and passes the row and
 * page to IArticuloAuxiliarRP.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.com.GlassPaneWorker;

/**
 * Editor of an article whose department restricts articles: only the descriptive data (key,
 * alternate key, description, location, characteristics) can change; cost, public prices, taxes
 * and stock are shown read-only. Saves like DArticuloRPS and hands the row back through
 * IArticuloAuxiliarRP.
 */
@SuppressWarnings("serial")
public final class DArticuloRes extends JDialog {

    /**
     * Name of the bound property; setArticulo fires it so every binding rereads its source.
     */
    public static final String PROP_ARTICULO = "articulo";
    private static final Font FUENTE = new Font("Lucida Sans", Font.BOLD, 12);
    private static final Color GRIS = new Color(235, 235, 235);

    private final ArticuloController articuloController;
    private final IArticuloAuxiliarRP iArtRP;
    private Articulo articulo;
    /**
     * pag is only handed back to the callback; dec is used to build the ArticuloAuxiliar rows.
     */
    private int pag = 0, dec = 2;

    private final BindingGroup bindingGroup = new BindingGroup();
    /**
     * Field initializers run before the constructor body, so these fields exist when
     * initComponents binds them.
     */
    private final JTextField tfClave = campo("tfClave", true);
    private final JTextField tfClaveAlt = campo("tfClaveAlt", true);
    private final JTextField tfDesc = campo("tfDesc", true);
    private final JTextField tfLoc = campo("tfLoc", true);
    private final JTextArea taCar = new JTextArea(4, 30);
    private final JTextField tfCosto = campo("tfCosto", false);
    private final JTextField[] tfPrecios = {campo("tfPre1", false), campo("tfPre2", false), campo("tfPre3", false), campo("tfPre4", false)};
    private final JTextField tfImp = campo("tfImp", false);
    private final JTextField tfExis = campo("tfExis", false);

    public DArticuloRes(Frame parent, boolean modal, EntityManagerFactory emf, ArticuloController ac, IArticuloAuxiliarRP iarp) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.articuloController = ac;
        this.iArtRP = iarp;
        initComponents();
    }

    /** Reloads the article by id and shows it; blocks while the dialog is modal. */
    public void editar(Articulo articuloSeleccionado, int dec, int pag) {
        this.pag = pag;
        this.dec = dec;
        // Clearing first makes a change event fire even if the reloaded article equals the
        // previous one, because firePropertyChange skips equal non-null old and new values.
        setArticulo(null);
        setArticulo(articuloController.find(articuloSeleccionado.getArtId()));
        // Display values come from an ArticuloAuxiliar built with 1 and dec, the same arguments
        // used for the row sent back after saving.
        ArticuloAuxiliar aa = new ArticuloAuxiliar(articulo, 1, dec);
        BigDecimal[] precios = {aa.getPrecio1(), aa.getPrecio2(), aa.getPrecio3(), aa.getPrecio4()};
        for (int i = 0; i < 4; i++) {
            tfPrecios[i].setText(texto(precios[i]));
        }
        tfCosto.setText(texto(aa.getPrecioComCon()));
        tfExis.setText(texto(articulo.getExistencia()));
        // Each tax shows its name, its rate without trailing zeros and "%", with "RET. " in front
        // when not transferred; a rate of 16.00 prints as 16%.
        tfImp.setText(articulo.getImpuestoList().stream()
                .map(i -> (i.getTras() ? "" : "RET. ") + i.getNombre() + " " + i.getTasa().stripTrailingZeros().toPlainString() + "%")
                .collect(Collectors.joining(", ")));
        // Focus is requested before setVisible, which blocks here when the dialog is modal.
        tfClave.requestFocus();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    private static String texto(BigDecimal v) {
        return v == null ? "" : v.toPlainString();
    }

    // Same checks, in the same order, as DArticuloRPS.guardar (without the commission).
    private void guardar() {
        // The bindings already put the typed text in the article, so only trimming and turning a
        // null alternate key into "" remain before the shared checks.
        articulo.setClave(articulo.getClave().trim());
        articulo.setDescripcion(articulo.getDescripcion().trim());
        articulo.setClaveAlterna(articulo.getClaveAlterna() == null ? "" : articulo.getClaveAlterna().trim());
        if (!DArticulo.clavesValidas(this, articuloController, articulo)) {
            (articulo.getDescripcion().equals("") && !articulo.getClave().equals("") ? tfDesc : tfClave).requestFocus();
        } else {
            GlassPaneWorker worker = new GlassPaneWorker() {
                @Override
                protected Object doInBackground() throws Exception {
                    guardarArticulo();
                    return null;
                }
            };
            worker.execute(new Color(235, 235, 235, 180), this, "Guardando... ", null);
        }
    }

    private void guardarArticulo() {
        try {
            // Always an edit here, so the callback flag is 1.
            articuloController.edit(articulo);
            // invokeAndWait runs the callback and hiding on the event thread and waits, so a
            // failure there also reaches the catch.
            SwingUtilities.invokeAndWait(() -> {
                iArtRP.setPaginaSeleccionada(pag);
                iArtRP.setArticuloAuxiliarRP(new ArticuloAuxiliar(articulo, 1, dec), 1);
                setVisible(false);
            });
        } catch (Exception ex) {
            Logger.getLogger(DArticuloRes.class.getName()).log(Level.SEVERE, null, ex);
            // On failure the dialog stays open and the article keeps the edited values.
            SwingUtilities.invokeLater(() -> {
                mensaje("Error al registrar el artículo, verifica todos los campos", JOptionPane.ERROR_MESSAGE);
                tfClave.requestFocus();
            });
        }
    }

    private void mensaje(String texto, int tipo) {
        JOptionPane.showMessageDialog(this, texto, "Mensaje", tipo);
    }

    public Articulo getArticulo() {
        return articulo;
    }

    public void setArticulo(Articulo articulo) {
        Articulo old = this.articulo;
        this.articulo = articulo;
        firePropertyChange(PROP_ARTICULO, old, articulo);
    }

    /**
     * Read-only fields are also made unfocusable, so tabbing passes only through the editable
     * ones.
     */
    private JTextField campo(String nombre, boolean editable) {
        JTextField tf = new JTextField(20);
        tf.setName(nombre);
        tf.setFont(FUENTE);
        if (!editable) {
            tf.setEditable(false);
            tf.setFocusable(false);
            tf.setBackground(GRIS);
        }
        return tf;
    }

    /**
     * READ_WRITE keeps both sides in step; a null property shows as an empty string, and so does
     * an unreadable path such as a null articulo.
     */
    private void enlazar(String propiedad, JTextComponent c) {
        Binding b = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this,
                ELProperty.create("${articulo." + propiedad + "}"), c, BeanProperty.create("text"));
        b.setSourceNullValue("");
        b.setSourceUnreadableValue("");
        bindingGroup.addBinding(b);
        c.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                Focus.gainFocus(evt);
            }

            @Override
            public void focusLost(FocusEvent evt) {
                Focus.looseFocus(evt);
            }
        });
    }

    private void initComponents() {
        // Closing disposes the window.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Artículo (departamento restringido)");
        taCar.setName("taCar");
        taCar.setLineWrap(true);
        taCar.setWrapStyleWord(true);
        enlazar("clave", tfClave);
        enlazar("claveAlterna", tfClaveAlt);
        enlazar("descripcion", tfDesc);
        enlazar("localizacion", tfLoc);
        enlazar("caracteristicas", taCar);

        JPanel precios = new JPanel(new GridLayout(1, 4, 4, 0));
        precios.setOpaque(false);
        for (JTextField tf : tfPrecios) {
            tf.setColumns(6);
            precios.add(tf);
        }
        JPanel form = new JPanel(new GridBagLayout());
        form.setBackground(GRIS);
        form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        Object[][] filas = {{"Clave:", tfClave}, {"Clave Alterna:", tfClaveAlt}, {"Descripción:", tfDesc},
            {"Localización:", tfLoc}, {"Características:", new JScrollPane(taCar)}, {"Costo:", tfCosto},
            {"Precios 1-4:", precios}, {"Impuestos:", tfImp}, {"Existencia:", tfExis}};
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        // Labels keep their natural width in column 0, and components fill column 1 and take all
        // the extra width.
        for (int i = 0; i < filas.length; i++) {
            JLabel l = new JLabel((String) filas[i][0]);
            l.setFont(FUENTE);
            c.gridy = i;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            form.add(l, c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            form.add((JComponent) filas[i][1], c);
        }

        JButton bGuardar = new JButton("Guardar", new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/save16.png")));
        bGuardar.setName("bGuardar");
        bGuardar.setFont(FUENTE);
        bGuardar.setMnemonic('G');
        bGuardar.addActionListener(e -> guardar());
        JPanel sur = new JPanel();
        sur.setBackground(Color.WHITE);
        sur.add(bGuardar);

        JPanel pCont = new JPanel(new BorderLayout());
        pCont.setBackground(Color.WHITE);
        pCont.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
        pCont.add(form, BorderLayout.CENTER);
        pCont.add(sur, BorderLayout.SOUTH);
        getContentPane().add(pCont);
        // Binding starts only after all five bindings are added; until editar sets an article, the
        // fields show empty through the unreadable value.
        bindingGroup.bind();
        pack();
    }
}
