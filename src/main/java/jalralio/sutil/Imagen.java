package jalralio.sutil;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Image utilities (not the entity jalralio.smodulos.jpa.Imagen).
 */
public class Imagen {

    /**
     * Reads the image file and returns it scaled down to fit maxLado on its longest side, as PNG
     * when it has transparency and as JPEG otherwise.
     */
    public static byte[] imageToArray(File archivo, int maxLado) throws IOException {
        BufferedImage img = ImageIO.read(archivo);
        if (img == null) {
            throw new IOException("El archivo no es una imagen: " + archivo);
        }
        double escala = Math.min(1.0, (double) maxLado / Math.max(img.getWidth(), img.getHeight()));
        int ancho = Math.max(1, (int) Math.round(img.getWidth() * escala));
        int alto = Math.max(1, (int) Math.round(img.getHeight() * escala));
        boolean alfa = img.getColorModel().hasAlpha();
        BufferedImage res = new BufferedImage(ancho, alto, alfa ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = res.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, ancho, alto, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(res, alfa ? "png" : "jpg", bytes);
        return bytes.toByteArray();
    }
}
