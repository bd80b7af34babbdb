package jalralio.seimpresoras;

/**
 * Label-printer settings, read from the system properties impresora.etiquetas, etiqueta.tipo
 * (0 Jasper, 1 Zebra), etiqueta.formato and etiqueta.formatoZebra.
 */
public class PImpresoras {

    public static Impresora iEtiquetas = new Impresora(System.getProperty("impresora.etiquetas"));
    public static int tipoEtiqueta = Integer.getInteger("etiqueta.tipo", 0);
    public static int formatoEtiqueta = Integer.getInteger("etiqueta.formato", 1);
    public static int formatoEtiquetaZebra = Integer.getInteger("etiqueta.formatoZebra", 1);
}
