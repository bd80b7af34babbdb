package jalralio.searticulo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Imagen;

/**
 * Companion window of the article picker: shows the default image (the one marked seleccionada,
 * else the first) of the article selected there. It is always modeless, so abrir returns at once.
 */
@SuppressWarnings("serial")
public final class DImagen extends JDialog {

    private static final int LADO = 300;
    private final JLabel lImagen = new JLabel("", SwingConstants.CENTER);

    public DImagen(Dialog owner, boolean modal) {
        // A modal companion would block its owner, so the flag is ignored.
        super(owner, false);
        setTitle("Imagen");
        setFocusableWindowState(false);
        lImagen.setName("lImagen");
        lImagen.setOpaque(true);
        lImagen.setBackground(Color.WHITE);
        lImagen.setPreferredSize(new Dimension(LADO, LADO));
        getContentPane().add(lImagen);
        pack();
    }

    /** posImg places the window beside rel: 0 right, 1 left, 2 above, 3 below. */
    public void abrir(int posImg, Component rel) {
        int x = rel.getX(), y = rel.getY();
        switch (posImg) {
            case 1:
                x -= getWidth();
                break;
            case 2:
                y -= getHeight();
                break;
            case 3:
                y += rel.getHeight();
                break;
            default:
                x += rel.getWidth();
        }
        setLocation(x, y);
        // Opened after a row was chosen: show that row's article at once.
        if (rel instanceof DSelArticulo && ((DSelArticulo) rel).getArticuloAuxiliar() != null) {
            setArticulo(((DSelArticulo) rel).getArticuloAuxiliar().getArticulo());
        }
        setVisible(true);
    }

    /** Shows the article's default image; null, or an article without images, clears it. */
    public void setArticulo(Articulo a) {
        Imagen img = a == null ? null : a.getImagenList().stream().filter(Imagen::getSeleccionada).findFirst()
                .orElse(a.getImagenList().isEmpty() ? null : a.getImagenList().get(0));
        if (img == null || img.getImagen() == null) {
            lImagen.setIcon(null);
            return;
        }
        ImageIcon ii = new ImageIcon(img.getImagen());
        int w = ii.getIconWidth(), h = ii.getIconHeight();
        if (w > LADO || h > LADO) {
            double f = Math.min((double) LADO / w, (double) LADO / h);
            ii = new ImageIcon(ii.getImage().getScaledInstance((int) (w * f), (int) (h * f), Image.SCALE_SMOOTH));
        }
        lImagen.setIcon(ii);
    }
}
