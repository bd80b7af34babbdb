/*
 * Dialog that lists the compatible articles of one article and edits that list in place. abrir
 * stores the article and shows the list. Agregar opens a DSelArticulo that calls back
 * setArticuloAuxiliar with the pick, and Quitar removes the selected entry. After each change,
 * actualizar rebuilds the list model from the article's compatibleList, so that list is the only
 * state.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;

/**
 * The articles compatible with one article: add one chosen with DSelArticulo, remove the selected
 * one. Changes stay in the article's compatibleList; DArticulo saves them.
 */
@SuppressWarnings("serial")
public class DArticuloComp extends JDialog implements IArticuloAuxiliar {

    private final Frame frame;
    private final EntityManagerFactory emf;
    private Articulo articulo;
    private int dec = 2;
    DSelArticulo dSelArticulo;
    final DefaultListModel<Articulo> modelo = new DefaultListModel<>();
    final JList<Articulo> lCompatibles = new JList<>(modelo);
    final JButton bAgregar = new JButton("Agregar"), bQuitar = new JButton("Quitar"), bAceptar = new JButton("Aceptar");

    public DArticuloComp(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.frame = parent;
        this.emf = emf;
        setTitle("Artículos compatibles");
        // Each row reads as key, " - ", description, drawn by a new DefaultListCellRenderer on
        // every call.
        lCompatibles.setCellRenderer((l, a, i, sel, foc) -> new javax.swing.DefaultListCellRenderer()
                .getListCellRendererComponent(l, a.getClave() + " - " + a.getDescripcion(), i, sel, foc));
        JScrollPane sp = new JScrollPane(lCompatibles);
        sp.setPreferredSize(new java.awt.Dimension(420, 220));
        JPanel pBot = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBot.setBackground(Color.WHITE);
        pBot.add(bAgregar);
        pBot.add(bQuitar);
        pBot.add(bAceptar);
        bAgregar.addActionListener(e -> agregar());
        bQuitar.addActionListener(e -> quitar());
        bAceptar.addActionListener(e -> setVisible(false));
        getContentPane().setBackground(Color.WHITE);
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(sp);
        getContentPane().add(pBot, BorderLayout.SOUTH);
        pack();
    }

    public void abrir(Articulo a, int dec) {
        this.articulo = a;
        this.dec = dec;
        actualizar();
        setLocationRelativeTo(getParent());
        // setVisible comes last; when modal it blocks until the dialog is hidden.
        setVisible(true);
    }

    private void actualizar() {
        modelo.clear();
        articulo.getCompatibleList().forEach(modelo::addElement);
    }

    private void agregar() {
        // The selector is created once with this dialog as its callback and reused; dec is passed
        // through to it.
        if (dSelArticulo == null) dSelArticulo = new DSelArticulo(frame, isModal(), emf, this, false);
        dSelArticulo.abrir(1, 1, dec, "");
    }

    /** The article picked in DSelArticulo; itself and repeated ones are not added. */
    @Override
    public void setArticuloAuxiliar(ArticuloAuxiliar aa) {
        if (aa == null) return;
        Articulo a = aa.getArticulo();
        // Both tests use equals, so the article itself or one already listed is refused with a
        // message and the list stays as it is.
        if (a.equals(articulo) || articulo.getCompatibleList().contains(a)) {
            JOptionPane.showMessageDialog(this, "El artículo ya está en la lista o es el mismo artículo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        articulo.getCompatibleList().add(a);
        actualizar();
    }

    private void quitar() {
        Articulo a = lCompatibles.getSelectedValue();
        if (a == null) {
            JOptionPane.showMessageDialog(this, "Selecciona el artículo que quieres quitar", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Removal matches by equals in the article's list, and the model is then rebuilt from that
        // list.
        articulo.getCompatibleList().remove(a);
        actualizar();
    }
}
