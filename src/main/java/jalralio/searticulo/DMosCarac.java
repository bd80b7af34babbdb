/*
 * Shows one article's characteristics in a word-wrapped, read-only text area inside a reusable
 * dialog. abrir refills the text and puts the description in the title on each call.
 */
package jalralio.searticulo;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;

/**
 * Shows an article's characteristics as read-only text.
 */
@SuppressWarnings("serial")
public final class DMosCarac extends JDialog {

    private final JTextArea taCar = new JTextArea(10, 40);

    public DMosCarac(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        taCar.setName("taCar");
        taCar.setEditable(false);
        taCar.setLineWrap(true);
        taCar.setWrapStyleWord(true);
        taCar.setFont(new Font("Lucida Sans", Font.PLAIN, 12));
        JScrollPane sp = new JScrollPane(taCar);
        sp.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(sp);
        pack();
    }

    /** Blocks while the dialog is modal. */
    public void abrir(Articulo a) {
        setTitle("Características: " + a.getDescripcion());
        taCar.setText(a.getCaracteristicas());
        // Moves the caret to the start, so a long text is shown from its first line instead of
        // scrolled to its end.
        taCar.setCaretPosition(0);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
}
