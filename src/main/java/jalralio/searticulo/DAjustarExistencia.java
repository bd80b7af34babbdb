/*
 * Shows a dialog where the user types a new stock quantity and a comment for one article, then
 * records the adjustment in one JPA transaction. abrir reloads the article and seeds the bound
 * existencia property. aplicar checks the input, gathers lot actions for lot-tracked articles
 * through procesarLotes and lotesArticulo, and runs ajustarInventario on a GlassPaneWorker
 * background thread. ajustarInventario writes the adjustment header, its history, the article
 * link, the new stock and each lot change, then commits and passes the article to the
 * IArticuloAuxiliarRP receiver. BeansBinding ties the text fields to the articulo and existencia
 * properties, so the setters' change events keep the screen current.
 */
package jalralio.searticulo;

import java.awt.Color;
import java.awt.Desktop;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jalralio.searticulo.lote.DLotesArticulo;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.LoteAction;
import jalralio.smodulos.controller.AjusteInventarioArticuloController;
import jalralio.smodulos.controller.AjusteInventarioController;
import jalralio.smodulos.controller.AjusteLoteController;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.HistorialController;
import jalralio.smodulos.controller.LoteController;
import jalralio.smodulos.jpa.AjusteInventario;
import jalralio.smodulos.jpa.AjusteInventarioArticulo;
import jalralio.smodulos.jpa.AjusteInventarioArticuloPK;
import jalralio.smodulos.jpa.AjusteLote;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Lote;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.com.GlassPaneWorker;

/**
 * Dialog para ajustar existencia de articulo.
 * 
 */
public final class DAjustarExistencia extends JDialog {

    /** Articulo de quien se ajustará existencia */
    private Articulo articulo;
    /**
     * Property name fired by setArticulo; it must match the articulo segment of the binding
     * expression on hlDesc in initComponents, or the description link is not refreshed.
     */
    public static final String PROP_ARTICULO = "articulo";
    /** Controla la fuente de datos */
    private AjusteInventarioController ajusteInventarioController = new AjusteInventarioController();
    /**
     * Like the other controllers in this class, it receives its EntityManagerFactory only in the
     * constructor.
     */
    private AjusteInventarioArticuloController ajusteInventarioArticuloController = new AjusteInventarioArticuloController();
    private ArticuloController articuloController = new ArticuloController();
    /** Existencia que tendrá el producto al ajustar */
    private BigDecimal existencia;
    /**
     * Property name fired by setExistencia and watched by the READ_WRITE binding on tfExis, so
     * typing in the field also writes back through setExistencia.
     */
    public static final String PROP_EXISTENCIA = "existencia";
    /** Recibe el articulo actualizado tras el ajuste */
    private IArticuloAuxiliarRP iArtRP;
    /**
     * Decimal count and page given to abrir; nothing here uses them except to hand them to iArtRP
     * after a successful commit.
     */
    private int dec = 2;
    private int pag = 0;
    private LoteController loteController = new LoteController();
    /** Dialog de lotes del articulo */
    private DLotesArticulo dLotesArticulo;
    /** Lista de lotes que serán ajustados */
    private List<LoteAction> listaLotes = new ArrayList<LoteAction>();
    /** Controlador de ajustes de lote */
    private AjusteLoteController ajusteLoteController = new AjusteLoteController();

    /**
     * Components and bindings are built first, then the same factory is given to all five
     * controllers; the lot dialog is created with this dialog's parent and modality.
     */
    public DAjustarExistencia(java.awt.Frame parent, boolean modal, EntityManagerFactory emf, IArticuloAuxiliarRP iArtRP) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        this.iArtRP = iArtRP;
        this.ajusteInventarioArticuloController.setEntityManagerFactory(emf);
        this.ajusteInventarioController.setEntityManagerFactory(emf);
        this.articuloController.setEntityManagerFactory(emf);
        this.loteController.setEntityManagerFactory(emf);
        this.ajusteLoteController.setEntityManagerFactory(emf);
        this.dLotesArticulo = new DLotesArticulo(parent, modal, emf);
    }

    /** Get the value of existencia */
    public BigDecimal getExistencia() {
        return existencia;
    }

    /** Set the value of existencia */
    public void setExistencia(BigDecimal existencia) {
        // The old value is kept so firePropertyChange can notify the tfExis binding; no event is
        // sent when old and new are equal and non-null.
        BigDecimal oldExistencia = this.existencia;
        this.existencia = existencia;
        this.firePropertyChange(PROP_EXISTENCIA, oldExistencia, existencia);
    }

    /** Get the value of articulo */
    public Articulo getArticulo() {
        return articulo;
    }

    /** Set the value of articulo */
    public void setArticulo(Articulo articulo) {
        // Fires the change event that refreshes the description link bound to
        // articulo.descripcion.
        Articulo oldArticulo = this.articulo;
        this.articulo = articulo;
        this.firePropertyChange(PROP_ARTICULO, oldArticulo, articulo);
    }

    /** Muestra el dialogo */
    public void abrir(Articulo a, int dec, int pag) {
        // dec and pag are stored only to be handed back to the receiver after a successful
        // adjustment.
        this.dec = dec;
        this.pag = pag;
        // Setting null first forces a change event even when the reloaded article equals the
        // previous one, so the link always refreshes; the article is reread by id through
        // articuloController rather than taken from the argument.
        setArticulo(null);
        setArticulo(articuloController.find(a.getArtId()));
        // Same null-first step for existencia, seeding tfExis with the stock of the reloaded
        // article.
        setExistencia(null);
        setExistencia(this.articulo.getExistencia());
        tfCom.setText("");
        tfExis.requestFocus();
        // Lot actions from an earlier opening are dropped so they cannot be applied to this
        // adjustment.
        listaLotes = new ArrayList<LoteAction>();
        //CENTRAR A PADRE 
        setLocationRelativeTo(getParent());
        // For a modal dialog this call blocks until the dialog is hidden, which ajustarInventario
        // does after a commit.
        setVisible(true);
    }

    /** Aplicar actualización de existencias */
    public void aplicar() {
        //Ejecutar validaciones Primero
        try {
            // Only checks that the text parses as a number; the value saved is the existencia
            // property, which the tfExis binding fills from the same text. For example "12.5"
            // passes, while "12,5" or the "-" shown for null is rejected.
            Double.parseDouble(tfExis.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Existencia no puede ser registrada, introduce un número válido", "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }
        //Obtener Lotes si el articulo es por lote
        if (articulo.getLote()) {
            procesarLotes();
            if (listaLotes.isEmpty() && existencia.compareTo(BigDecimal.ZERO) != 0) {
                JOptionPane.showMessageDialog(this, "No se puede cambiar las existencias sin antes ajustar los lotes correctamente.");
                return;
            }
        }
        //Aplicar el ajuste
        GlassPaneWorker worker = new GlassPaneWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                ajustarInventario();
                return null;
            }
        };
        worker.execute(new Color(235, 235, 235, 180), this, "Ajustando Inventario...", null);
    }

    /** Muestra el dialog de lotes */
    public void lotesArticulo() {
        //Enviar lotes
        List<LoteAction> lotesArticulo = new ArrayList<LoteAction>();
        List<Lote> lotes = loteController.getLotesPorArticulo(articulo);
        if (!lotes.isEmpty()) {
            for (Lote l : lotes) {
                //Sin accion
                lotesArticulo.add(new LoteAction(-1, l));
            }
        }
        //Abrir Dialogo Para confirmar lotes
        if (dLotesArticulo != null) {
            // The requested existencia is passed along with the lots and the article.
            dLotesArticulo.abrir(lotesArticulo, articulo, existencia);
        }
        //Si los lotes fueron configurados correctamente.
        if (!dLotesArticulo.getListaLoteAction().isEmpty()) {
            this.listaLotes = lotesArticulo;
        }
    }

    /** Procesa los lotes. Obtiene los existentes y ofrece el dialog para que se agreguen o se retiren */
    public void procesarLotes() {
        // Three cases: existing lots with a new stock of zero or less are all marked action 2
        // without any dialog; existing lots with a positive stock, and articles with no lots yet,
        // go through the lot dialog. E.g. stock -3 with two lots adds two action-2 entries.
        if (loteController.tieneLotes(articulo)) {
            //Si los lotes ya existen, en caso de que la existencia sea 0 se hara un proceso optimizado
            if (existencia.compareTo(BigDecimal.ZERO) <= 0) {
                List<Lote> tmpLote = loteController.getLotesPorArticulo(articulo);
                for (Lote l : tmpLote) {
                    //Eliminar
                    this.listaLotes.add(new LoteAction(2, l));
                }
                return;
            } else {
                //Si la existencia es mayor a 0, deberá ser agregado por el dialog
                lotesArticulo();
            }
        } else {
            lotesArticulo();
        }
    }

    /** Aplica el ajuste a todos los elementos */
    public void ajustarInventario() {
        //Preparar AjusteInventario
        AjusteInventario ajusteInv = new AjusteInventario(null, ajusteInventarioController.getSystemDate(), tfCom.getText());

        //Inicia transaccion  
        EntityManager em = ajusteInventarioController.getEntityManager();
        try {
            //Poner AjusteInventario en BD
            em.getTransaction().begin();
            em.persist(ajusteInv);
            // Flushing forces the insert so getAinId returns the generated id needed by the
            // history record and the AjusteInventarioArticulo key.
            em.flush();

            //Actualizar Vigencia de historial
            Historial his = HistorialAuxiliar.historialController.createHistorial(HistorialController.CREAR, AjusteInventario.class.getSimpleName(), ajusteInv.getAinId().intValue(), em);

            //Crear Relacion AjusteInventario con articulo
            AjusteInventarioArticulo aia = new AjusteInventarioArticulo(new AjusteInventarioArticuloPK(ajusteInv.getAinId(), articulo.getArtId()), articulo.getExistencia(), existencia);

            //Actualizar articulo con existencia
            ajusteInventarioArticuloController.updateExistencia(articulo.getArtId(), existencia, his, em);

            //Persistir AjusteInventarioArticulo
            em.persist(aia);

            //Actualizar Lotes
            if (!listaLotes.isEmpty()) {
                for (LoteAction la : listaLotes) {
                    switch (la.getAction()) {
                        case 2:
                            //Elimina un lote o ajusta con existencia 0
                            if (la.getLote().getLotId() != null) {
                                la.getLote().setExisActual(BigDecimal.ZERO);
                                la.getLote().setStatus(-1);
                                loteController.editarConHis(la.getLote(), em);
                            }
                            break;
                        case 0:
                            //Agrega un lote nuevo
                            loteController.crearConHis(la.getLote(), em);
                            break;
                        case 1:
                            //Actualiza Lote se debe crear una relacion con AjusteLote
                            if (la.getLote().getLotId() != null) {
                                // The stored lot is reread so the AjusteLote records its stock
                                // before the edit; e.g. stored 5 and edited to 8 gives an
                                // AjusteLote of 5 to 8, created before the lot itself is updated.
                                Lote anterior = loteController.find(la.getLote().getLotId());

                                //Crear relacion de AjusteLote
                                AjusteLote al = new AjusteLote(null, ajusteLoteController.getSystemDate(), anterior.getExisActual(), la.getLote().getExisActual());
                                al.setLote(anterior);
                                ajusteLoteController.crearConHis(al, em);
                                loteController.editarConHis(la.getLote(), em);
                            } else {
                                // An action-1 lot with no id is new, so it is created just as for
                                // action 0.
                                loteController.crearConHis(la.getLote(), em);
                            }
                            break;
                    }
                }
            }

            //Si todo esta ok termina la transacción 
            //Modificar ArticuloAuxiliar para actualizar datos  
            em.getTransaction().commit();


            // The caller is notified only after a successful commit. It receives the page and
            // decimals given to abrir. This runs in the worker's background thread: the screen is
            // touched on the event thread.
            SwingUtilities.invokeAndWait(() -> {
                iArtRP.setPaginaSeleccionada(pag);
                iArtRP.setArticuloAuxiliarRP(new ArticuloAuxiliar(articulo, 1, dec), 1);
                this.setVisible(false);
            });
        } catch (Exception ex) {
            // The transaction may not be active, for instance when begin itself failed, so
            // rollback is called only while it is.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            Logger.getLogger(DAjustarExistencia.class.getName()).log(Level.SEVERE, null, ex);
            // Shown on the event thread because this code runs in the worker; the dialog is not
            // hidden on failure, so the user can try again.
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, "Error al ajustar la existencia, no se registró el ajuste", "Mensaje", JOptionPane.ERROR_MESSAGE));

        } finally {
            //Cierra conexion a BD
            if (em != null) {
                // Runs on success and failure alike, after the commit or the rollback.
                em.close();
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Bindings are collected in bindingGroup and take effect only at bind() near the end, once
        // every component exists.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        hlDesc = new org.jdesktop.swingx.JXHyperlink();
        tfExis = new javax.swing.JTextField();
        lBuscar3 = new javax.swing.JLabel();
        tfCom = new javax.swing.JTextField();
        bAplicar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Ajustar Inventario");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(235, 235, 235));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);

        jSeparator1.setName("jSeparator1"); // NOI18N

        jLabel1.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Existencia:");
        jLabel1.setName("jLabel1"); // NOI18N

        hlDesc.setToolTipText("Click para buscar el producto en google");
        hlDesc.setClickedColor(new java.awt.Color(0, 51, 255));
        hlDesc.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        hlDesc.setName("hlDesc"); // NOI18N
        // The link shows the article description, or "-" when there is no article or its
        // description is null; abrir briefly causes the "-" by setting articulo to null first.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${articulo.descripcion}"), hlDesc, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        hlDesc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hlDescActionPerformed(evt);
            }
        });

        tfExis.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        tfExis.setName("tfExis"); // NOI18N
        // Two-way binding: the stock appears as text, and edits write back through setExistencia,
        // which is the value ajustarInventario saves. Null shows as "-", which aplicar rejects as
        // non-numeric.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${existencia}"), tfExis, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        // Pressing Enter in tfExis or tfCom, or clicking bAplicar, runs the same aplicar.
        tfExis.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfExisActionPerformed(evt);
            }
        });
        // Both text fields share the focusGained and focusLost handlers, which delegate to Focus.
        tfExis.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DAjustarExistencia.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DAjustarExistencia.this.focusLost(evt);
            }
        });

        lBuscar3.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        lBuscar3.setText("Comentario:");
        lBuscar3.setName("lBuscar3"); // NOI18N

        // The layout below gives this field a preferred width of 466 pixels, which is what sizes
        // it on screen.
        tfCom.setColumns(255);
        tfCom.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        tfCom.setName("tfCom"); // NOI18N
        tfCom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfComActionPerformed(evt);
            }
        });
        tfCom.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DAjustarExistencia.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DAjustarExistencia.this.focusLost(evt);
            }
        });

        bAplicar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        // The icon is read from the classpath; if the resource is missing, getResource returns
        // null and the ImageIcon constructor throws, so the dialog cannot be built.
        bAplicar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/select16.png"))); // NOI18N
        bAplicar.setMnemonic('A');
        bAplicar.setText("Aplicar");
        bAplicar.setName("bAplicar"); // NOI18N
        bAplicar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bAplicarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Labels sit in one column and fields in the next, with the comment field and Aplicar on
        // one row, and the description link right-aligned at 645 pixels above the separator.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(lBuscar3))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(tfCom, javax.swing.GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(bAplicar))
                            .addComponent(tfExis)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jSeparator1))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addGap(0, 6, Short.MAX_VALUE)
                        .addComponent(hlDesc, javax.swing.GroupLayout.PREFERRED_SIZE, 645, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(hlDesc, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 4, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(tfExis, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar3)
                    .addComponent(tfCom, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(bAplicar))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout pContLayout = new javax.swing.GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCont, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCont, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Activates all bindings, so the fields take their first values from articulo and
        // existencia, both still null until abrir sets them.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void bAplicarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bAplicarActionPerformed
        aplicar();
    }//GEN-LAST:event_bAplicarActionPerformed

    private void focusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_focusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_focusLost

    private void focusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_focusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_focusGained

    private void tfComActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tfComActionPerformed
        aplicar();
    }//GEN-LAST:event_tfComActionPerformed

    private void tfExisActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tfExisActionPerformed
        aplicar();
    }//GEN-LAST:event_tfExisActionPerformed

    private void hlDescActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hlDescActionPerformed
        try {
            // Builds a web search query from the shown description: quote and backtick characters
            // are stripped and spaces become '+', e.g. Tornillo "A" 3/4 becomes Tornillo+A+3/4.
            // Characters the URI constructor refuses, or a platform without desktop browsing,
            // raise an exception that is logged, and no browser opens.
            URI uri = new URI("http://www.google.com.mx/#&q=" + hlDesc.getText().replaceAll("['\"`]", "").replaceAll(" ", "+"));
            Desktop.getDesktop().browse(uri);
        } catch (Exception ex) {
            Logger.getLogger(DAjustarExistencia.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_hlDescActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton bAplicar;
    private org.jdesktop.swingx.JXHyperlink hlDesc;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lBuscar3;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfCom;
    private javax.swing.JTextField tfExis;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
}
