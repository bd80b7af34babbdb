/*
 * Edits one article's keys, extra commission and margin in a dialog whose text fields are bound
 * two-way to the bean held in the articulo property and its servicioRpm. editar loads a fresh copy
 * through the shared ArticuloController, decides whether the margin field can be typed in, and
 * shows the dialog. The Guardar button runs guardar, which checks key characters, duplicate and
 * cross-used keys and a negative extra charge, and stops at the first rule broken with a message.
 * When every check passes, guardarArticulo runs in a GlassPaneWorker background task and saves the
 * article and then its service record through two controllers that share one EntityManagerFactory.
 * On success it hands the page number and a row built from the article to the IArticuloAuxiliarRP
 * receiver, then hides the dialog.
 */
package jalralio.searticulo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.ServicioRpmController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.com.GlassPaneWorker;

@SuppressWarnings({"serial", "StringEquality"})
public final class DArticuloRPS extends JDialog {



    // Supplied by the caller and used for loading, for every uniqueness lookup and for saving the
    // article; its entity manager's factory is also handed to servicioRpmController in the
    // constructor.
    private final ArticuloController articuloController;
    // Gets its EntityManagerFactory only in the constructor, so it saves the article's servicioRpm
    // on the same factory as articuloController.
    private final ServicioRpmController servicioRpmController = new ServicioRpmController();
    // The bound bean: every field's binding reads and writes through it, and guardar validates and
    // saves this same instance. It is null until editar runs, and the fields then show "".
    private Articulo articulo;
    // Must match the property name used in the "${articulo...}" binding expressions, or the fields
    // would not refresh when setArticulo fires the change.
    public static final String PROP_ARTICULO = "articulo";
    // Receives the page number and the rebuilt row after a successful save.
    private IArticuloAuxiliarRP iArtRP;
    // Defaults that hold only until editar overwrites them; after saving, pag goes back to iArtRP
    // and dec goes into the ArticuloAuxiliar row.
    private int pag = 0, dec = 2;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton bGuardar;
    private JPanel jPanel2;
    private JLabel lBuscar2;
    private JLabel lBuscar3;
    private JLabel lBuscar4;
    private JLabel lBuscar5;
    private JLabel lBuscar6;
    private JLabel lBuscar7;
    private JPanel pCont;
    private JTextField tfClave;
    private JTextField tfClaveAlt;
    private JTextField tfCom;
    private JTextField tfComFija;
    private JTextField tfDesc;
    private JTextField tfMar;
    private BindingGroup bindingGroup;
 // End of variables declaration//GEN-END:variables

    /** Creates new form DArticuloRPS */
    public DArticuloRPS(Frame parent, boolean modal, ArticuloController ac, IArticuloAuxiliarRP iarp) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        // initComponents runs before the controllers are assigned; it only builds components and
        // binds them to the still-null articulo, so it needs neither controller.
        initComponents();
        articuloController = ac;
        this.iArtRP = iarp;
        servicioRpmController.setEntityManagerFactory(articuloController.getEntityManager().getEntityManagerFactory());
    }

    // Loads a fresh copy of the given article by id, so edits land on the entity returned by
    // articuloController.find and not on the caller's instance, then shows the dialog. When the
    // dialog is modal, setVisible(true) at the end returns only after the dialog is hidden, either
    // by a successful save or by the user closing it.
    public void editar(Articulo articuloSeleccionado, int dec, int pag) {

        this.pag = pag;
        this.dec = dec;
        // Clearing first guarantees that a property change is sent even when find returns an
        // object equal to the current one. firePropertyChange sends nothing when the old and new
        // values are equal and non-null, and the bindings would then keep showing stale text.
        this.setArticulo(null);
        setArticulo(articuloController.find(articuloSeleccionado.getArtId()));

        // The margin field can be typed into only for services whose reference1 is "Telefono".
        // Otherwise it gets the same grey, read-only look as the description and fixed-commission
        // fields. The test reads the article that was passed in.
        if (articuloSeleccionado.getServicioRpm().getReference1().equals("Telefono")) {
            tfMar.setFocusable(true);
            tfMar.setEditable(true);
            tfMar.setBackground(Color.WHITE);
        } else {
            tfMar.setFocusable(false);
            tfMar.setEditable(false);
            tfMar.setBackground(new Color(235, 235, 235));
        }

        tfClave.requestFocus();
        setLocationRelativeTo(getParent());
        this.setVisible(true);
    }

    // Runs on the event thread from the Guardar button and reads the values the bindings have
    // written into articulo. It applies the rules in a fixed order, and for the first rule broken
    // it shows one message and returns without saving, leaving the dialog open for corrections.
    // Only when every rule passes does it start the background save.
    private void guardar() {
        // Trimming before the checks means a key made only of spaces counts as empty: for example
        // "  " becomes "" and triggers the completion message.
        articulo.setClave(articulo.getClave().trim());
        articulo.setDescripcion(articulo.getDescripcion().trim());  // La descripcion no debe tener espacios ni al inicio ni al final
        articulo.setClaveAlterna(articulo.getClaveAlterna());
        if (articulo.getClave().equals("") || articulo.getDescripcion().equals("")) {
            JOptionPane.showMessageDialog(this, "Debes completar la clave y la descripción del artículo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            // When both values are empty, focus goes to the key field first.
            if (articulo.getClave().equals("")) {
                tfClave.requestFocus();
            } else {
                tfDesc.requestFocus();
            }
        } else if (articulo.getDescripcion().contains("|")) {
            JOptionPane.showMessageDialog(this, "La descripción del artículo no debe contener  el caracter \"|\"", "Mensaje", JOptionPane.ERROR_MESSAGE);
        } else if (articulo.getClave().contains("|") || articulo.getClave().contains("*") || articulo.getClave().contains("/")) {
            JOptionPane.showMessageDialog(this, "La clave del artículo no debe contener los caracteres: * / \"|\"", "Mensaje", JOptionPane.ERROR_MESSAGE);
        } else if (articulo.getClaveAlterna().contains("*") || articulo.getClaveAlterna().contains("/")) {
            JOptionPane.showMessageDialog(this, "La clave alterna del artículo no debe contener los caracteres: * / ", "Mensaje", JOptionPane.ERROR_MESSAGE);
        } else if (!articulo.getClaveAlterna().equals("") && articuloController.existeArticuloClaveAlterna(articulo.getClaveAlterna(), articulo.getArtId() == null ? 0 : articulo.getArtId(), 3)) {
            JOptionPane.showMessageDialog(this, "Ya hay un artículo/paquete con la misma clave alterna", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        } else if (!articulo.getClaveAlterna().equals("") && articuloController.buscarArticulo(articulo.getClaveAlterna(), articulo.getArtId() == null ? 0 : articulo.getArtId(), 3) != null) {
            JOptionPane.showMessageDialog(this, "La clave alterna es igual a la clave de un artículo/paquete, debes cambiarla", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        } else if (articuloController.existeArticuloClaveAlterna(articulo.getClave(), articulo.getArtId() == null ? 0 : articulo.getArtId(), 3)) {
            JOptionPane.showMessageDialog(this, "Hay un artículo/paquete que contiene ésta clave como clave alterna", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        } else if (articulo.getServicioRpm().getExtraChargeEndClient().compareTo(BigDecimal.ZERO) == -1) {
            JOptionPane.showMessageDialog(this, "La comisión extra no puede ser negativa", "Mensaje", JOptionPane.INFORMATION_MESSAGE);

        } else {

            // El factor sera de 3 decimales
            articulo.setFactor(articulo.getFactor().setScale(3, RoundingMode.HALF_UP));

            // By this point the factor on the bean has already been rounded to three decimals half
            // up, so 1.2345 becomes 1.235 and 1.2344 becomes 1.234. It keeps that value even if
            // this check stops the save. The lookup also finds deleted articles, and status -1
            // selects the message that names a deleted article.
            Articulo articuloExistente = articuloController.buscarArticulo(articulo.getClave(), articulo.getArtId() == null ? 0 : articulo.getArtId(), 3);
            if (articuloExistente != null) {
                if (articuloExistente.getStatus() == -1) {
                    JOptionPane.showMessageDialog(this, "Existe un artículo eliminado con la misma clave, debes cambiarla", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    tfClave.requestFocus();
                } else {
                    JOptionPane.showMessageDialog(this, "Ya existe un artículo con la misma clave, debes cambiarla", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    tfClave.requestFocus();
                }
            } else {
                // The save runs through GlassPaneWorker, so the database work happens off the
                // event thread. execute receives a translucent grey overlay colour (alpha 180 of
                // 255), this dialog and the "Guardando..." text.
                GlassPaneWorker worker = new GlassPaneWorker() {

                    @Override
                    protected Object doInBackground() throws Exception {
                        // guardarArticulo catches its own exceptions, so a failure is reported
                        // from inside it and not through the worker.
                        guardarArticulo();
                        return null;
                    }
                };
                worker.execute(new Color(235, 235, 235, 180), this, "Guardando... ", null);
            }
        }
    }

    // Saves the article and then its servicioRpm, in that order, from the worker's background
    // thread.
    private void guardarArticulo() {
        try {
            articuloController.edit(articulo);
            servicioRpmController.editar(articulo.getServicioRpm());

            // The receiver is called only after both edits return, so only on success. The page
            // goes first, then the row, built with the decimals given to editar.
            // This runs in the worker's background thread: the screen is touched on the event thread.
            SwingUtilities.invokeAndWait(() -> {
                iArtRP.setPaginaSeleccionada(pag);
                iArtRP.setArticuloAuxiliarRP(new ArticuloAuxiliar(articulo, 1, dec), 1);

                // Hiding lets a modal editar call return. The dialog is hidden, not disposed, so
                // the same instance can serve the next editar call.
                setVisible(false);
            });

        } catch (Exception ex) {
            // The catch also covers failures of invokeAndWait itself. On any failure the dialog
            // stays open with the values entered. The message and the focus change are queued to
            // the event thread because this code runs in the background.
            Logger.getLogger(DArticulo.class.getName()).log(Level.SEVERE, null, ex);
            SwingUtilities.invokeLater(() -> {
                JOptionPane.showMessageDialog(this, "Error al registrar el artículo, verifica todos los campos", "Mensaje", JOptionPane.ERROR_MESSAGE);
                tfClave.requestFocus();
            });
        }
    }

    /**
     * Get the value of articulo
     *
     * @return the value of articulo
     */
    public Articulo getArticulo() {
        return articulo;
    }

    /**
     * Set the value of articulo
     *
     * @param articulo new value of articulo
     */
    public void setArticulo(Articulo articulo) {
        // The bindings on this dialog listen for PROP_ARTICULO, so every call refreshes all six
        // fields from the new bean; a null bean shows "" in each one.
        Articulo oldArticulo = this.articulo;
        this.articulo = articulo;
        firePropertyChange(PROP_ARTICULO, oldArticulo, articulo);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor. */
    @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      // Collects every binding so that all of them are activated together by bind() near the end,
      // once every field exists.
      bindingGroup = new BindingGroup();

      pCont = new JPanel();
      jPanel2 = new JPanel();
      tfClave = new JTextField();
      lBuscar2 = new JLabel();
      lBuscar3 = new JLabel();
      tfClaveAlt = new JTextField();
      lBuscar4 = new JLabel();
      tfCom = new JTextField();
      lBuscar5 = new JLabel();
      tfMar = new JTextField();
      lBuscar6 = new JLabel();
      tfDesc = new JTextField();
      lBuscar7 = new JLabel();
      tfComFija = new JTextField();
      bGuardar = new JButton();

      // Closing the window disposes the dialog, whereas a successful save only hides it.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setTitle("Artículo");
      setResizable(false);

      pCont.setBackground(new Color(255, 255, 255));
      pCont.setName("pCont"); // NOI18N

      jPanel2.setBackground(new Color(235, 235, 235));
      jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
      jPanel2.setName("jPanel2"); // NOI18N
      jPanel2.setOpaque(false);

      tfClave.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      tfClave.setName("tfClave"); // NOI18N

      // With READ_WRITE, typing updates articulo.clave and changes to the bean's property refresh
      // the field. A null or unreadable source, as when articulo itself is null, is shown as "".
      Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articulo.clave}"), tfClave, BeanProperty.create("text"));
      binding.setSourceNullValue("");
      binding.setSourceUnreadableValue("");
      bindingGroup.addBinding(binding);

      // Each editable field forwards focus gain and loss to the shared Focus helpers through
      // focusGained and focusLost.
      tfClave.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent evt) {
        	 DArticuloRPS.this.focusGained(evt);
         }
         @Override
         public void focusLost(FocusEvent evt) {
        	 DArticuloRPS.this.focusLost(evt);
         }
      });

      lBuscar2.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      lBuscar2.setText("Clave:");
      lBuscar2.setName("lBuscar2"); // NOI18N

      lBuscar3.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      lBuscar3.setText("Clave Alterna:");
      lBuscar3.setName("lBuscar3"); // NOI18N

      tfClaveAlt.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      tfClaveAlt.setName("tfClaveAlt"); // NOI18N

      binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articulo.claveAlterna}"), tfClaveAlt, BeanProperty.create("text"));
      binding.setSourceNullValue("");
      binding.setSourceUnreadableValue("");
      bindingGroup.addBinding(binding);

      tfClaveAlt.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent evt) {
        	 DArticuloRPS.this.focusGained(evt);
         }
         @Override
         public void focusLost(FocusEvent evt) {
        	 DArticuloRPS.this.focusLost(evt);
         }
      });

      lBuscar4.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      lBuscar4.setText("Comisión Extra:");
      lBuscar4.setName("lBuscar4"); // NOI18N

      tfCom.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      tfCom.setName("tfCom"); // NOI18N

      // The path reaches through articulo into servicioRpm; if either of them is null the path is
      // unreadable and the field shows "". guardar later compares this value with BigDecimal.ZERO.
      binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articulo.servicioRpm.extraChargeEndClient}"), tfCom, BeanProperty.create("text"));
      binding.setSourceNullValue("");
      binding.setSourceUnreadableValue("");
      bindingGroup.addBinding(binding);

      tfCom.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent evt) {
        	 DArticuloRPS.this.focusGained(evt);
         }
         @Override
         public void focusLost(FocusEvent evt) {
        	 DArticuloRPS.this.focusLost(evt);
         }
      });

      lBuscar5.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      lBuscar5.setText("Margen de Utilidad:");
      lBuscar5.setName("lBuscar5"); // NOI18N

      tfMar.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      tfMar.setName("tfMar"); // NOI18N

      // This binding stays live even while tfMar is read-only; editar changes only whether the
      // user can type in the field.
      binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articulo.margen1}"), tfMar, BeanProperty.create("text"));
      binding.setSourceNullValue("");
      binding.setSourceUnreadableValue("");
      bindingGroup.addBinding(binding);

      tfMar.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent evt) {
        	 DArticuloRPS.this.focusGained(evt);
         }
         @Override
         public void focusLost(FocusEvent evt) {
        	 DArticuloRPS.this.focusLost(evt);
         }
      });

      lBuscar6.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      lBuscar6.setText("Descripción:");
      lBuscar6.setName("lBuscar6"); // NOI18N

      // The description is display only: the field is neither editable nor focusable, yet guardar
      // still trims and validates the bound value.
      tfDesc.setEditable(false);
      tfDesc.setBackground(new Color(235, 235, 235));
      tfDesc.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      tfDesc.setFocusable(false);
      tfDesc.setName("tfDesc"); // NOI18N

      binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articulo.descripcion}"), tfDesc, BeanProperty.create("text"));
      binding.setSourceNullValue("");
      binding.setSourceUnreadableValue("");
      bindingGroup.addBinding(binding);

      lBuscar7.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      lBuscar7.setText("Comisión Fija:");
      lBuscar7.setName("lBuscar7"); // NOI18N

      // The fixed commission is display only, with the same grey, non-editable and non-focusable
      // setup as the description field.
      tfComFija.setEditable(false);
      tfComFija.setBackground(new Color(235, 235, 235));
      tfComFija.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      tfComFija.setFocusable(false);
      tfComFija.setName("tfComFija"); // NOI18N

      binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${articulo.servicioRpm.fixedClientCommission}"), tfComFija, BeanProperty.create("text"));
      binding.setSourceNullValue("");
      binding.setSourceUnreadableValue("");
      bindingGroup.addBinding(binding);

      tfComFija.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent evt) {
           tfComFijaFocusGained(evt);
         }
         @Override
         public void focusLost(FocusEvent evt) {
           tfComFijaFocusLost(evt);
         }
      });

      GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
      jPanel2.setLayout(jPanel2Layout);
      // Across the panel there is the description row, then a column of three labels, a 29-pixel
      // gap and a non-resizing column of fields (tfCom fixed at 120 pixels, tfClave preferring
      // 230). Below them is the row with margin and fixed commission, two fields of 120 pixels
      // each. A trailing gap of 0 to 108 pixels absorbs extra width.
      jPanel2Layout.setHorizontalGroup(
         jPanel2Layout.createParallelGroup(Alignment.LEADING)
         .addGroup(jPanel2Layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
               .addGroup(jPanel2Layout.createSequentialGroup()
                  .addComponent(lBuscar6)
                  .addGap(51, 51, 51)
                  .addComponent(tfDesc))
               .addGroup(jPanel2Layout.createSequentialGroup()
                  .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                     .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                           .addComponent(lBuscar2)
                           .addComponent(lBuscar3)
                           .addComponent(lBuscar4))
                        .addGap(29, 29, 29)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING, false)
                           .addComponent(tfCom, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                           .addComponent(tfClave, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                           .addComponent(tfClaveAlt)))
                     .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(lBuscar5)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tfMar, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lBuscar7)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tfComFija, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                  .addGap(0, 108, Short.MAX_VALUE)))
            .addContainerGap())
      );
      // From top to bottom the rows are key, alternate key, description, margin with fixed
      // commission, and extra commission. The description row aligns on the baseline and the other
      // rows are centred.
      jPanel2Layout.setVerticalGroup(
         jPanel2Layout.createParallelGroup(Alignment.LEADING)
         .addGroup(jPanel2Layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(jPanel2Layout.createParallelGroup(Alignment.CENTER)
               .addComponent(lBuscar2)
               .addComponent(tfClave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(jPanel2Layout.createParallelGroup(Alignment.CENTER)
               .addComponent(lBuscar3)
               .addComponent(tfClaveAlt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
               .addComponent(lBuscar6)
               .addComponent(tfDesc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(jPanel2Layout.createParallelGroup(Alignment.CENTER)
               .addComponent(lBuscar5)
               .addComponent(tfMar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addComponent(lBuscar7)
               .addComponent(tfComFija, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(jPanel2Layout.createParallelGroup(Alignment.CENTER)
               .addComponent(lBuscar4)
               .addComponent(tfCom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      bGuardar.setFont(new Font("Lucida Sans", Font.BOLD, 12));
      // The icon is loaded from the classpath next to this package.
      bGuardar.setIcon(new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/save16.png"))); // NOI18N
      // Alt+G presses the button from the keyboard.
      bGuardar.setMnemonic('G');
      bGuardar.setText("Guardar");
      bGuardar.setName("bGuardar"); // NOI18N
      bGuardar.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
        	 bGuardarActionPerformed(evt);
         }
      });

      GroupLayout pContLayout = new GroupLayout(pCont);
      pCont.setLayout(pContLayout);
      // The button is 97 pixels wide and centred under the field panel.
      pContLayout.setHorizontalGroup(
         pContLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(pContLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(pContLayout.createParallelGroup(Alignment.CENTER)
               .addComponent(bGuardar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
               .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
      );
      // The flexible gap pushes the button to the bottom edge when the dialog is taller than
      // preferred.
      pContLayout.setVerticalGroup(
         pContLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(pContLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(bGuardar)
            .addContainerGap())
      );

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(Alignment.LEADING)
         .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(Alignment.LEADING)
         .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      );

      // Activates every binding against the current articulo, which is still null during
      // construction, so all fields start empty.
      bindingGroup.bind();

      // Sizes the non-resizable dialog to the layout's preferred size.
      pack();
   }// </editor-fold>//GEN-END:initComponents

    // The only path that leads to saving.
    private void bGuardarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bGuardarActionPerformed
        guardar();
    }//GEN-LAST:event_bGuardarActionPerformed

    // Shared by every editable field through the listeners registered in initComponents.
    private void focusGained(FocusEvent evt) {//GEN-FIRST:event_focusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_focusGained

    private void focusLost(FocusEvent evt) {//GEN-FIRST:event_focusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_focusLost

    private void tfComFijaFocusGained(FocusEvent evt) {
    }

    private void tfComFijaFocusLost(FocusEvent evt) {
    }
}
