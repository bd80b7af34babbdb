/*
 * A dialog that shows image bytes at full size inside a scroll pane. abrir sizes the window to the
 * image and limits it to the screen.
 */
package jalralio.smodulos.comp;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import jalralio.sutil.Dialogo;

/**
 * Shows an image at full size (scrolling when it does not fit on the screen).
 */
public class DImagen extends JDialog {

    private final JLabel lImagen = new JLabel();

    public DImagen(Frame parent, boolean modal) {
        super(parent, "Imagen", modal);
        Dialogo.addEscapeListener(this);
        // The dialog is hidden rather than disposed, so the same instance can be reopened with
        // abrir.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        add(new JScrollPane(lImagen));
    }

    public void abrir(byte[] imagen) {
        lImagen.setIcon(new ImageIcon(imagen));
        // pack sizes the window to the whole image first. The next line cuts it to the screen less
        // 40 and 80 pixels of margin, and the scroll pane shows scrollbars for the rest.
        pack();
        Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(Math.min(getWidth(), pantalla.width - 40), Math.min(getHeight(), pantalla.height - 80));
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
}
