package jalralio.smodulos.comp;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JPanel;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Imagen;

/**
 * The image slots of one article: pImagenes holds only JPImg slots, which show the article's
 * imagenList in order and stay empty beyond it.
 */
public class JPanelImg extends JPanel {

    private static final int SLOTS = 6;

    public final JPanel pImagenes = new JPanel(new GridLayout(2, 3, 8, 8));
    private ArticuloAuxiliar articuloAuxiliar;

    public JPanelImg() {
        super(new BorderLayout());
        for (int i = 0; i < SLOTS; i++) {
            pImagenes.add(new JPImg());
        }
        add(pImagenes, BorderLayout.CENTER);
    }

    public ArticuloAuxiliar getArticuloAuxiliar() {
        return articuloAuxiliar;
    }

    public void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar) {
        this.articuloAuxiliar = articuloAuxiliar;
        List<Imagen> imagenes = articuloAuxiliar.getArticulo().getImagenList();
        for (int i = 0; i < SLOTS; i++) {
            ((JPImg) pImagenes.getComponent(i)).setImagen(i < imagenes.size() ? imagenes.get(i) : null);
        }
    }
}
