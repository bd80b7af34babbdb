/*
 * Collects a label count and a price flag for one article, then prints the labels. abrir stores
 * the article, the decimals and the page, resets the count and shows the dialog. The Imprimir
 * button, also the default button, runs imprimir. imprimir builds the price holder and the label
 * data, hides the dialog and prints through PArticulos. It then reports the page and the article
 * back through IArticuloAuxiliarRP.
 */
package jalralio.searticulo;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloEtiqueta;
import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;

/**
 * Asks how many labels of the chosen article to print and whether they show the price, then
 * prints them through PArticulos.imprimirEtiqueta and hands the page and row back.
 */
@SuppressWarnings("serial")
public final class DImprimir extends JDialog {

    private static final Font FUENTE = new Font("Lucida Sans", Font.BOLD, 12);

    private final PArticulos pArticulos;
    private final IArticuloAuxiliarRP iArtRP;
    private Articulo articulo;
    /**
     * These defaults hold only until abrir replaces them. imprimir reads articulo, dec and pag, so
     * abrir must run first.
     */
    private int dec = 2, pag = 0;

    private final JLabel lArticulo = new JLabel();
    /**
     * The model limits the count to 1..9999. Because it is built from ints, it yields Integer
     * values, which imprimir casts.
     */
    private final JSpinner spCantidad = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
    private final JCheckBox chbPrecio = new JCheckBox("Imprimir precio", true);

    public DImprimir(Frame parent, boolean modal, EntityManagerFactory emf, PArticulos pa, IArticuloAuxiliarRP iarp) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.pArticulos = pa;
        this.iArtRP = iarp;
        setTitle("Imprimir etiquetas");
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        spCantidad.setName("spCantidad");
        chbPrecio.setName("chbPrecio");
        chbPrecio.setOpaque(false);
        lArticulo.setFont(FUENTE);
        JLabel lCant = new JLabel("Cantidad de etiquetas:");
        lCant.setFont(FUENTE);
        JPanel cant = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        cant.setOpaque(false);
        cant.add(lCant);
        cant.add(spCantidad);
        JButton bImprimir = new JButton("Imprimir", new ImageIcon(getClass().getResource("/jalralio/searticulo/resources/okay16.png")));
        bImprimir.setName("bImprimir");
        bImprimir.setMnemonic('I');
        bImprimir.addActionListener(e -> imprimir());
        // Pressing Enter anywhere in the dialog starts printing.
        getRootPane().setDefaultButton(bImprimir);

        JPanel p = new JPanel(new GridLayout(0, 1, 4, 4));
        p.setBackground(Color.WHITE);
        p.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        p.add(lArticulo);
        p.add(cant);
        p.add(chbPrecio);
        JPanel boton = new JPanel();
        boton.setOpaque(false);
        boton.add(bImprimir);
        p.add(boton);
        getContentPane().add(p);
        pack();
    }

    /** Shows the dialog for the article; blocks while the dialog is modal. */
    public void abrir(Articulo a, int dec, int pag) {
        this.articulo = a;
        this.dec = dec;
        this.pag = pag;
        lArticulo.setText(a.getClave() + " - " + a.getDescripcion());
        // The count returns to 1 on each opening, while the price checkbox keeps its last state.
        spCantidad.setValue(1);
        pack();
        setLocationRelativeTo(getParent());
        spCantidad.requestFocus();
        setVisible(true);
    }

    private void imprimir() {
        // The printed price is getPrecioSel of an ArticuloAuxiliar built from the article and the
        // stored decimals. The same object is handed back to the callback below.
        ArticuloAuxiliar aa = new ArticuloAuxiliar(articulo, 1, dec);
        ArticuloEtiqueta ae = new ArticuloEtiqueta(articulo.getClave(), articulo.getDescripcion(), aa.getPrecioSel(), (Integer) spCantidad.getValue());
        // The dialog is hidden before printing, so printing and the callbacks run with it already
        // closed.
        setVisible(false);
        pArticulos.imprimirEtiqueta(ae, chbPrecio.isSelected());
        // Reports the page first, then the article with hisMov 1, which is the value the interface
        // documents for after editing.
        iArtRP.setPaginaSeleccionada(pag);
        iArtRP.setArticuloAuxiliarRP(aa, 1);
    }
}
