/*
 * Shows a dialog for viewing and changing the images stored for one article, with one slot per
 * image taken from the children of the image panel. The constructor wires each slot for file drop,
 * edit, delete, zoom and the default-image checkbox, and each action first checks the edit or add
 * permission on the article screen. For an article with an id, changes are saved through the image
 * controller at once, and the panel is then rebuilt from a fresh lookup of the article. For an
 * article without an id, dropped images stay only in memory. abrir loads and shows the article;
 * the button or F3 reloads it and hides the dialog, and hiding hands the current article to the
 * IArticulo callback.
 */
package jalralio.searticulo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import org.jdesktop.swingx.border.DropShadowBorder;

import jalralio.selemento.LazyElement;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.comp.JPImg;
import jalralio.smodulos.comp.JPanelImg;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.ImagenController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Imagen;
import jalralio.sutil.Dialogo;
import jalralio.sutil.ExtensionFileFilter;
import jalralio.sutil.FileDrop;

/**
 * Acts as its own ActionListener so the F3 binding registered on the root pane reaches
 * actionPerformed.
 */
public class DArtImagenes extends javax.swing.JDialog implements ActionListener {

    /**
     * Created without a factory; createControllers gives both controllers the one passed to the
     * constructor before any slot listener is attached.
     */
    private ArticuloController articuloController = new ArticuloController();
    private ImagenController imagenController = new ImagenController();
    private EntityManagerFactory emf;
    /**
     * Article shown by the dialog; new images are also added to its list, and formComponentHidden
     * passes it to iArt.
     */
    private Articulo articulo;
    /**
     * Property name used by setArticulo when firing change events.
     */
    public static final String PROP_PREARTICULO = "articulo";
    /**
     * Zoom dialog, created on the first zoom and reused afterwards.
     */
    private jalralio.smodulos.comp.DImagen dImg;
    /**
     * File chooser created on the first editar call and reused, so its filter and current
     * directory carry over between picks.
     */
    private JFileChooser fc;
    /**
     * Receives the current article whenever the dialog is hidden.
     */
    private IArticulo iArt;
    /**
     * Third argument for every ArticuloAuxiliar this dialog builds; abrir overwrites the default
     * of 2.
     */
    private int dec = 2;

    /** Creates new form DArtImagenes */
    public DArtImagenes(Frame parent, boolean modal, EntityManagerFactory emf, IArticulo ia) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        this.emf = emf;
        iArt = ia;
        createControllers(emf);
        this.getContentPane().setBackground(Color.WHITE);

        // Shared by all slots: after the permission check it takes the first regular file among
        // the dropped ones, skipping directories, and hands it to editar with the slot that
        // received the drop. Example: dropping a folder and a photo uses the photo; dropping only
        // folders does nothing.
        final FileDrop.Listener drop = new FileDrop.Listener() {
            @Override
            public void filesDropped(File[] files, Component comp) {
                if ((!LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "editar") &&
                    !LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "agregar"))) return;

                if(files != null && files.length > 0){
                    for (File f : files) {
                        if(f.isFile()){
                            editar((JPImg)comp,f);
                            return;
                        }
                    }
                }
            }
        };

        // Each child of the image panel is treated as a JPImg slot; the cast fails for any other
        // component.
        for (Component com : pImg.pImagenes.getComponents()) {
            JPImg jpii = ((JPImg)com);

            new FileDrop(null, com, null, false, drop);

            // Checking a filled slot makes its image the default, and checking an empty slot is
            // undone at once. Unchecking changes no stored flag: it reloads the article and
            // rebuilds the panel from the stored data.
            jpii.chbSel.addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent e) {
                     if ((!LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "editar") &&
                        !LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "agregar"))) return;

                     JCheckBox cb = ((JCheckBox) e.getSource());
                     if(cb.isSelected()){
                        // The checkbox sits two containers below its JPImg, hence the double
                        // getParent.
                        if(((JPImg)cb.getParent().getParent()).getImagen() != null) {
                            predeterminar((JPImg)cb.getParent().getParent());
                        } else
                            cb.setSelected(false);
                     }else{
                        JPImg jpi = (JPImg)cb.getParent().getParent();
                        // Likewise the slot sits two containers below the JPanelImg.
                        JPanelImg jpl = (JPanelImg)jpi.getParent().getParent();
                        Articulo art = articuloController.find(jpl.getArticuloAuxiliar().getArticulo().getArtId());
                        jpl.setArticuloAuxiliar(new ArticuloAuxiliar(articuloController.find(art.getArtId()), 1, dec));
                     }
                 }
            });
            jpii.lEdi.addMouseListener(new MouseAdapter(){
               @Override
                public void mouseClicked(MouseEvent e) {
                    super.mouseClicked(e);
                    if ((!LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "editar") &&
                        !LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "agregar"))) return;
                    
                    editar((JPImg)e.getComponent().getParent().getParent());
                }
            });

            // Confirmation is asked inside eliminar, not here.
            jpii.lDel.addMouseListener(new MouseAdapter(){
                @Override
                public void mouseClicked(MouseEvent e) {
                    super.mouseClicked(e);
                    if ((!LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "editar") &&
                        !LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "agregar"))) return;
                    
                    eliminar((JPImg)e.getComponent().getParent().getParent());
                }
            });

            // Zoom is also gated by the edit or add permission, and zoom ignores an empty slot.
            jpii.lZoo.addMouseListener(new MouseAdapter(){
                @Override
                public void mouseClicked(MouseEvent e) {
                    super.mouseClicked(e);
                    if ((!LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "editar") &&
                        !LazyElement.tienePermiso("jalralio.searticulo.PArticulos", "agregar"))) return;
                    
                    zoom((JPImg)e.getComponent().getParent().getParent());
                }
            });
        }
        createControllers(emf);
        // Binds F3 to the same save as the Aceptar button.
        registrarShortcuts();
    }
    
    /**
     * Stores dec before setArticulo so the rebuilt panel uses it, then reloads the article by id
     * so the dialog shows stored data rather than the caller's copy. An id with no stored article
     * leaves the dialog closed. When the dialog is modal, setVisible blocks until it is hidden.
     */
    public void abrir(Articulo a, int dec){
        this.dec = dec;
        Articulo art = articuloController.find(a.getArtId());
        if(art == null) return;
        
        // Clearing first makes the next call fire a change event even when the reloaded article
        // equals the current one, since firePropertyChange skips events whose old and new values
        // are equal and non-null; the null call does not clear the panel.
        setArticulo(null);
        setArticulo(art);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
    
    private void registrarShortcuts() {
        JRootPane rp = this.getRootPane();
        // WHEN_IN_FOCUSED_WINDOW lets F3 work whichever component in the dialog has focus; the
        // command string must match the one tested in actionPerformed.
        rp.registerKeyboardAction(this, "Aceptar", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("Aceptar")) {
            guardar();
        }
    }

    public ArticuloController getArticuloController() {
        return articuloController;
    }

    public Articulo getArticulo() {
        return articulo;
    }

    /**
     * Fires the change before rebuilding the panel; a null article only fires the event and leaves
     * the panel as it was.
     */
    public void setArticulo(Articulo articulo) {
        Articulo oldArticulo = this.articulo;
        this.articulo = articulo;
        firePropertyChange(PROP_PREARTICULO, oldArticulo, articulo);
        if(articulo != null) 
            pImg.setArticuloAuxiliar(new ArticuloAuxiliar(articulo, 1, dec));
    }

    private void createControllers(EntityManagerFactory emf) {
        articuloController.setEntityManagerFactory(emf);
        imagenController.setEntityManagerFactory(emf);
    }

    /**
     * Reloads the article by id so it carries every image change saved through the controllers,
     * then hides the dialog, which runs formComponentHidden and hands that article to iArt. Needs
     * articulo to be non-null.
     */
    public void guardar(){
        setArticulo(articuloController.find(articulo.getArtId()));
        setVisible(false);
    }

    /**
     * Opens the slot's image bytes in a modal DImagen owned by the parent, which must be a Frame
     * for the cast.
     */
    public void zoom(JPImg jpi){
       if(jpi.getImagen() != null){
            if(dImg == null) dImg = new jalralio.smodulos.comp.DImagen((Frame)this.getParent(),true);
            dImg.abrir(jpi.getImagen().getImagen());
        }
    }

    /**
     * Deletes the slot's image after a yes answer. When it was the default, the first remaining
     * image of the freshly loaded article is marked default and saved before the removal. Example:
     * deleting the default of three images marks the first of the other two. Errors show a message
     * and are logged, and the panel is rebuilt only on success.
     */
    public void eliminar(JPImg jpi){
        Imagen img = jpi.getImagen();
        JPanelImg jpl = (JPanelImg)jpi.getParent().getParent();
        Articulo art = articuloController.find(jpl.getArticuloAuxiliar().getArticulo().getArtId());
        if(img != null && JOptionPane.showConfirmDialog((Frame)this.getParent(), "Estás seguro de eliminar la imagen seleccionada?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
            try {
                if(img.getSeleccionada()){
                    art.getImagenList().remove(img);
                    if(art.getImagenList().size() > 0){
                        Imagen imgSel = art.getImagenList().get(0);
                        imgSel.setSeleccionada(true);
                        imagenController.editar(imgSel);
                    }
                }
                imagenController.removeDetached(img);
                // Keeps the dialog's article in step with the stored one, since
                // formComponentHidden hands it to iArt.
                articulo.getImagenList().remove(img);
                jpl.setArticuloAuxiliar(new ArticuloAuxiliar(articuloController.find(art.getArtId()), 1, dec));
            } catch (Exception ex) {
                JOptionPane.showMessageDialog((Frame)this.getParent(), "Error al eliminar la imagen", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                Logger.getLogger(DArticulo.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Lets the user pick one image file for the slot. An empty slot gets a new image and a filled
     * one gets its bytes replaced; both are saved at once before the panel is rebuilt from a fresh
     * lookup. Read or save errors are logged and reported in a message.
     */
    public void editar(JPImg jpi){
        Imagen img = jpi.getImagen();
        JPanelImg jpl = (JPanelImg)jpi.getParent().getParent();
        Articulo art = articuloController.find(jpl.getArticuloAuxiliar().getArticulo().getArtId());
        // Built once; later calls keep its filter and last directory.
        if(fc == null) {
            fc = new JFileChooser();
            fc.setMultiSelectionEnabled(false);
            String[] ext = {"PNG","GIF","JPG","JPEG"};
            FileFilter filter = new ExtensionFileFilter("Imágenes PNG, GIF, JPG & JPEG", ext);
            fc.setFileFilter(filter);
        }

        if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
            try {
                File fFoto = fc.getSelectedFile();
                // An unsaved article has nothing stored to reload: the drop variant keeps the image in memory.
                if(art == null){
                    editar(jpi, fFoto);
                    return;
                }
                if(img == null){
                    // A new image is the default only when the article has none yet: with 0 images
                    // the flag is true, with 2 it is false.
                    img = new Imagen(null, jalralio.sutil.Imagen.imageToArray(fFoto, 640), art.getImagenList().size() > 0 ? false : true);
                    img.setArticulo(art);
                    img.setImagen(jalralio.sutil.Imagen.imageToArray(fFoto, 640));
                    imagenController.crear(img);
                    // Also added to the dialog's article so formComponentHidden passes an
                    // up-to-date list even before guardar reloads it.
                    List<Imagen> listaImgs = articulo.getImagenList();
                    listaImgs.add(img);
                    articulo.setImagenList(listaImgs);
                }else{
                    img.setImagen(jalralio.sutil.Imagen.imageToArray(fFoto, 640));
                    imagenController.editar(img);
                }
                jpl.setArticuloAuxiliar(new ArticuloAuxiliar(articuloController.find(art.getArtId()), 1, dec));
            } catch (Exception ex) {
                Logger.getLogger(DArticulo.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, "Error al leer el archivo de imagen", "Mensaje", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Puts a given file into the slot; file drops use it, and so does editar when the article
     * lookup finds nothing. A panel article with an id follows the same create-or-replace-and-save
     * path as the chooser. Without an id, new images are added to the dialog's article only while
     * it holds fewer images than there are slots, and the panel is rebuilt from that in-memory
     * article.
     */
    public void editar(JPImg jpi, File fFoto){
        Imagen img = jpi.getImagen();
        JPanelImg jpl = (JPanelImg)jpi.getParent().getParent();
        
        try {
            if(jpl.getArticuloAuxiliar().getArticulo().getArtId() != null){
                
                Articulo art = articuloController.find(jpl.getArticuloAuxiliar().getArticulo().getArtId());
                
                if(img == null){
                    img = new Imagen(null, jalralio.sutil.Imagen.imageToArray(fFoto, 640), art.getImagenList().size() > 0 ? false : true);
                    img.setArticulo(art);
                    imagenController.crear(img);
                    List<Imagen> listaImgs = articulo.getImagenList();
                    listaImgs.add(img);
                    articulo.setImagenList(listaImgs);
                }else{
                    img.setImagen(jalralio.sutil.Imagen.imageToArray(fFoto, 640));
                    imagenController.editar(img);
                }
                jpl.setArticuloAuxiliar(new ArticuloAuxiliar(articuloController.find(art.getArtId()), 1, dec));
            }else{
                // Article not saved yet: images are kept only in memory
                if(img == null){
                    // Example: with four slots and four images held, a drop on an empty slot adds
                    // nothing, though the panel is still rebuilt.
                    if(articulo.getImagenList().size() < pImg.pImagenes.getComponentCount()){
                            img = new Imagen(null, jalralio.sutil.Imagen.imageToArray(fFoto, 640), articulo.getImagenList().size() > 0 ? false : true);
                            img.setArticulo(articulo);
                            List<Imagen> listaImgs = articulo.getImagenList();
                            listaImgs.add(img);
                            articulo.setImagenList(listaImgs);
                    }
                }else{
                    img.setImagen(jalralio.sutil.Imagen.imageToArray(fFoto, 640));
                }
                jpl.setArticuloAuxiliar(new ArticuloAuxiliar(articulo, 1, dec));
            }
        } catch (Exception ex) {
            Logger.getLogger(DArticulo.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Error al leer el archivo de imagen", "Mensaje", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Makes the slot's image the default. It clears and saves the flag on the first slot image
     * found with it, since the loop stops there, then sets and saves the flag on this image and
     * rebuilds the panel. Errors are only logged, with no message, and an empty slot does nothing.
     */
    public void predeterminar(JPImg jpi){
        Imagen img = jpi.getImagen();
        JPanelImg jpl = (JPanelImg)jpi.getParent().getParent();
        Articulo art = articuloController.find(jpl.getArticuloAuxiliar().getArticulo().getArtId());
        try {
            if(img != null){
                for(Component com: jpl.pImagenes.getComponents()){
                    Imagen imgSel = ((JPImg)com).getImagen();
                    if(imgSel != null && imgSel.getSeleccionada()){
                        imgSel.setSeleccionada(false);
                        imagenController.editar(imgSel);
                        break;
                    }
                }
                img.setSeleccionada(true);
                imagenController.editar(img);
                jpl.setArticuloAuxiliar(new ArticuloAuxiliar(articuloController.find(art.getArtId()), 1, dec));
            }
        } catch (Exception ex) {
            Logger.getLogger(DArticulo.class.getName()).log(Level.SEVERE, null, ex);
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

        jPanel5 = new javax.swing.JPanel();
        bGuardar = new javax.swing.JButton();
        pCont = new javax.swing.JPanel();
        pImg = new jalralio.smodulos.comp.JPanelImg();

        // Closing the window disposes it; the Aceptar button and F3 only hide it through guardar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imágenes del Artículo");
        setResizable(false);
        // Hiding the dialog, through guardar or otherwise, is what passes the article back to
        // iArt.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                formComponentHidden(evt);
            }
        });

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel5.setName("jPanel5"); // NOI18N

        bGuardar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        bGuardar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/select16.png"))); // NOI18N
        bGuardar.setText("Aceptar (F3)");
        bGuardar.setName("bGuardar"); // NOI18N
        bGuardar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bGuardarActionPerformed(evt);
            }
        });
        jPanel5.add(bGuardar);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        DropShadowBorder dropShadowBorder1 = new DropShadowBorder();
        dropShadowBorder1.setShowBottomShadow(false);
        dropShadowBorder1.setShowRightShadow(false);
        pCont.setBorder(dropShadowBorder1);
        pCont.setName("pCont"); // NOI18N

        pImg.setName("pImg"); // NOI18N

        javax.swing.GroupLayout pContLayout = new javax.swing.GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pImg, javax.swing.GroupLayout.DEFAULT_SIZE, 663, Short.MAX_VALUE)
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pImg, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCont, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, 663, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pCont, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Same save as the F3 shortcut.
     */
    private void bGuardarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bGuardarActionPerformed
        guardar();
    }//GEN-LAST:event_bGuardarActionPerformed

    /**
     * Runs on every hide, including the one in guardar, so iArt gets the article as reloaded
     * there.
     */
    private void formComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentHidden
        iArt.setArticulo(this.articulo);
    }//GEN-LAST:event_formComponentHidden

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton bGuardar;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel pCont;
    /**
     * Image panel whose child slots the constructor wires; setArticulo and the slot actions
     * rebuild it with a new ArticuloAuxiliar.
     */
    private jalralio.smodulos.comp.JPanelImg pImg;
    // End of variables declaration//GEN-END:variables

}
