/*
 * Edits, in place, the tag list of the article passed to abrir. Typing in the search field asks
 * TagController for suggestions, shown as the tag name or as "name - parent name". Choosing a
 * suggestion calls agregarTag, which refuses a tag already in the list. The chip panel calls
 * eliminarTag through IEliminarTag. Both paths end in actualizar, which hands the list to the
 * panel and redraws it.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jalralio.searticulo.util.GridBagLayoutTagPanel;
import jalralio.searticulo.util.IEliminarTag;
import jalralio.smodulos.controller.TagController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Tag;
import jalralio.sutil.Dialogo;
import jalralio.sutil.com.JSearchTextField;

/**
 * The tags of one article: removable chips plus a search field that adds the tag picked among
 * TagController.buscarTag's suggestions. Changes stay in the article's tagList; DArticulo saves
 * them.
 */
@SuppressWarnings("serial")
public class DTagsArticulo extends JDialog implements IEliminarTag {

    private final TagController tagController = new TagController();
    /**
     * Set by abrir. agregarTag and eliminarTag dereference it, so they depend on abrir having run.
     */
    private Articulo articulo;
    final GridBagLayoutTagPanel pTags = new GridBagLayoutTagPanel(this);
    final JSearchTextField tfBuscar = new JSearchTextField();

    public DTagsArticulo(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        tagController.setEntityManagerFactory(emf);
        setTitle("Tags del artículo");
        // If any step of this wiring throws, the error is logged, the remaining steps are skipped
        // and the dialog is still built.
        try {
            tfBuscar.setConverter(item -> {
                Tag t = (Tag) item;
                return t.getTag() != null ? t.getNombre() + " - " + t.getTag().getNombre() : t.getNombre();
            });
            // Blank text returns an empty list without querying; for example, "  " trims to empty.
            tfBuscar.setFindSuggestions(text -> text.trim().isEmpty() ? new ArrayList<>() : tagController.buscarTag(text));
            tfBuscar.addSearchEventListener(evt -> {
                // Only selections that are Tag instances are added, and a null event is ignored.
                if (evt != null && evt.getSelected() instanceof Tag) agregarTag((Tag) evt.getSelected());
            });
        } catch (Exception e) {
            Logger.getLogger(DTagsArticulo.class.getName()).log(Level.SEVERE, null, e);
        }
        pTags.setColor(Color.WHITE);
        pTags.setPreferredSize(new Dimension(420, 180));
        JPanel p = (JPanel) getContentPane();
        p.setBackground(Color.WHITE);
        p.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel pBuscar = new JPanel(new BorderLayout(4, 0));
        pBuscar.setOpaque(false);
        pBuscar.add(new JLabel("Agregar tag:"), BorderLayout.WEST);
        pBuscar.add(tfBuscar);
        p.add(pBuscar, BorderLayout.NORTH);
        p.add(pTags);
        pack();
    }

    public void abrir(Articulo a) {
        articulo = a;
        actualizar();
        tfBuscar.setText("");
        setLocationRelativeTo(getParent());
        tfBuscar.requestFocus();
        setVisible(true);
    }

    void agregarTag(Tag t) {
        // contains relies on Tag equality, so an equal tag is refused with a warning instead of
        // being listed twice.
        if (articulo.getTagList().contains(t)) {
            JOptionPane.showMessageDialog(this, "Esta tag ya existe para este artículo.", "Alto", JOptionPane.WARNING_MESSAGE);
        } else {
            articulo.getTagList().add(t);
            actualizar();
        }
        // The field is cleared and refocused in both branches, so the next tag can be typed at
        // once.
        tfBuscar.setText("");
        tfBuscar.requestFocus();
    }

    @Override
    public void eliminarTag(Tag t) {
        articulo.getTagList().remove(t);
        actualizar();
    }

    private void actualizar() {
        pTags.setTags(articulo.getTagList());
        pTags.updateTags();
    }
}
