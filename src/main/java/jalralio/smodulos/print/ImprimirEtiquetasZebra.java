/*
 * Builds one ZPL label per article and repeats it once for each unit of the quantity, sending the
 * whole text as a single print job. The layout depends on the format, and the label shows the
 * company name, description, key and price. The price decimals come from VentaConf record 1
 * through a controller that needs setEntityManagerFactory before any price is printed.
 */
package jalralio.smodulos.print;

import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;

import jalralio.smodulos.ArticuloEtiqueta;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Empresa;

/**
 * Prints article labels in ZPL on a Zebra printer, sent raw to the print service: one label per
 * unit of the quantity with the company, the description, the key as a Code 128 barcode and, when
 * asked, the price in the decimals of VentaConf 1. Format 2 is a 62x29 mm label, any other a
 * 2x1 inch one (203 dpi).
 */
public class ImprimirEtiquetasZebra {

    /**
     * Result codes of imprimirUnica: OK after the job is sent, EMPTY when there is nothing to
     * print, ERROR when the print service throws PrintException.
     */
    public static int OK = 1;
    public static int ERROR = -1;
    public static int EMPTY = 0;

    private final VentaConfController ventaConfController = new VentaConfController();

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        ventaConfController.setEntityManagerFactory(emf);
    }

    public int imprimirUnica(PrintService ps, ArticuloEtiqueta ae, Empresa empresa, boolean imprimirPrecio, int formato) {
        // A null or non-positive quantity prints nothing, and no job is created.
        int cantidad = ae.getCantidad() == null ? 0 : ae.getCantidad();
        if (cantidad <= 0) {
            return EMPTY;
        }
        String etiqueta = etiqueta(ae, empresa, imprimirPrecio, formato);
        StringBuilder zpl = new StringBuilder();
        for (int i = 0; i < cantidad; i++) {
            zpl.append(etiqueta);
        }
        try {
            // UTF-8 bytes match ^CI28 in the label header; AUTOSENSE leaves detecting the data
            // format to the print service.
            ps.createPrintJob().print(new SimpleDoc(zpl.toString().getBytes(StandardCharsets.UTF_8),
                    DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
            return OK;
        } catch (PrintException ex) {
            Logger.getLogger(ImprimirEtiquetasZebra.class.getName()).log(Level.SEVERE, null, ex);
            return ERROR;
        }
    }

    private String etiqueta(ArticuloEtiqueta ae, Empresa empresa, boolean imprimirPrecio, int formato) {
        // Sizes are in dots: 406x203 is 2x1 inch at 203 dpi.
        int ancho = formato == 2 ? 496 : 406;
        int alto = formato == 2 ? 232 : 203;
        StringBuilder s = new StringBuilder("^XA^CI28^PW").append(ancho).append("^LL").append(alto).append('\n');
        s.append("^FO10,8^A0N,20,20^FB").append(ancho - 20).append(",1,0,C^FD").append(empresa.getNombre()).append("^FS\n");
        s.append("^FO10,32^A0N,22,22^FB").append(ancho - 20).append(",2,0,L^FD").append(ae.getDescripcion()).append("^FS\n");
        // The barcode height leaves 140 dots for the text above and below it: 92 dots on format 2
        // (232 − 140) and 63 on the other (203 − 140).
        s.append("^FO10,84^BY2^BCN,").append(alto - 140).append(",Y,N,N^FD").append(ae.getClave()).append("^FS\n");
        if (imprimirPrecio) {
            int dec = ventaConfController.find(1).getDecimales();
            // With dec = 2 the pattern is #,##0.00, so a price of 1234.5 prints as $1,234.50. With
            // dec = 0 it is rounded HALF_UP first and prints as $1,235.
            DecimalFormat df = new DecimalFormat(dec > 0 ? "#,##0." + "0".repeat(dec) : "#,##0");
            s.append("^FO10,").append(alto - 30).append("^A0N,28,28^FB").append(ancho - 20).append(",1,0,R^FD$")
                    .append(df.format(ae.getPrecio().setScale(dec, RoundingMode.HALF_UP))).append("^FS\n");
        }
        return s.append("^XZ\n").toString();
    }
}
