/*
 * One slot of an image grid, showing a scaled thumbnail with a bar below it. setImagen fills the
 * thumbnail and the default checkbox from an Imagen, or clears them for null. The checkbox and
 * link labels are public fields so the owner can attach its own listeners.
 */
package jalralio.smodulos.comp;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jalralio.smodulos.jpa.Imagen;

/**
 * One image slot of JPanelImg: a thumbnail, the "default image" box and the edit, delete and
 * zoom labels (these four sit in a bar inside the slot). An empty slot has no Imagen.
 */
public class JPImg extends JPanel {

    /**
     * The side, in pixels, of the square the thumbnail is fitted into.
     */
    private static final int LADO = 120;

    /**
     * The fields are public with no listeners of their own; clicks do nothing until the owning
     * panel wires them.
     */
    public final JCheckBox chbSel = new JCheckBox("Pred.");
    public final JLabel lEdi = enlace("Editar");
    public final JLabel lDel = enlace("Eliminar");
    public final JLabel lZoo = enlace("Ampliar");
    private final JLabel lImagen = new JLabel("Sin imagen", SwingConstants.CENTER);
    private Imagen imagen;

    public JPImg() {
        super(new BorderLayout());
        lImagen.setPreferredSize(new Dimension(LADO, LADO));
        JPanel barra = new JPanel();
        barra.add(chbSel);
        barra.add(lEdi);
        barra.add(lDel);
        barra.add(lZoo);
        add(lImagen, BorderLayout.CENTER);
        add(barra, BorderLayout.SOUTH);
    }

    private static JLabel enlace(String texto) {
        // HTML underlining together with the hand cursor makes the label look like a link.
        JLabel l = new JLabel("<html><u>" + texto + "</u></html>");
        l.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return l;
    }

    public Imagen getImagen() {
        return imagen;
    }

    public void setImagen(Imagen imagen) {
        this.imagen = imagen;
        // An empty slot always shows the checkbox cleared.
        chbSel.setSelected(imagen != null && imagen.getSeleccionada());
        if (imagen == null) {
            lImagen.setIcon(null);
            lImagen.setText("Sin imagen");
            return;
        }
        ImageIcon icono = new ImageIcon(imagen.getImagen());
        // The image is shrunk to fit LADO but never enlarged. Example: 480x240 gives min(1,
        // 120/480) = 0.25, so 120x60. An image of 60x40 keeps scale 1. The inner max(1, ...)
        // avoids dividing by zero for an empty image.
        double escala = Math.min(1.0, (double) LADO / Math.max(1, Math.max(icono.getIconWidth(), icono.getIconHeight())));
        // The text is removed so only the thumbnail shows.
        lImagen.setText(null);
        // Both sides are kept at least 1 pixel, because a very thin image could otherwise round a
        // side down to 0.
        lImagen.setIcon(new ImageIcon(icono.getImage().getScaledInstance(
                Math.max(1, (int) (icono.getIconWidth() * escala)), Math.max(1, (int) (icono.getIconHeight() * escala)), Image.SCALE_SMOOTH)));
    }
}
