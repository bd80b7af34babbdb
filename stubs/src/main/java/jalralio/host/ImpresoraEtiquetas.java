// Stand-in for the label printer (a device): a javax.print lookup (registered in
// META-INF/services/javax.print.PrintServiceLookup) offering one PrintService, "Etiquetas", that writes
// every job it receives as a new file into the folder ETIQUETAS_DIR (system property or environment,
// default ./etiquetas). bin/lp is the same printer as seen through the CUPS client.
package jalralio.host;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class ImpresoraEtiquetas extends PrintServiceLookup {

    public static final String NOMBRE = "Etiquetas";
    private static final PrintService SERVICIO = new Servicio();

    /** Folder where printed jobs land. */
    public static File carpeta() {
        String d = System.getProperty("ETIQUETAS_DIR", System.getenv("ETIQUETAS_DIR"));
        return new File(d != null ? d : "etiquetas");
    }

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        // The attribute set is ignored, so a lookup asking for another PrinterName still gets this
        // service, unlike lookups that filter by the requested attributes.
        return flavor == null || SERVICIO.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[]{SERVICIO};
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return null;
    }

    static class Servicio implements PrintService {
        private static final DocFlavor[] FORMATOS = {DocFlavor.BYTE_ARRAY.AUTOSENSE, DocFlavor.INPUT_STREAM.AUTOSENSE, DocFlavor.STRING.TEXT_PLAIN};

        public String getName() { return NOMBRE; }
        public DocPrintJob createPrintJob() { return new Trabajo(this); }
        public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) { }
        public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) { }
        public PrintServiceAttributeSet getAttributes() { return new HashPrintServiceAttributeSet(); }
        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) { return null; }
        public DocFlavor[] getSupportedDocFlavors() { return FORMATOS.clone(); }
        public boolean isDocFlavorSupported(DocFlavor flavor) { return java.util.Arrays.asList(FORMATOS).contains(flavor); }
        public Class<?>[] getSupportedAttributeCategories() { return new Class<?>[0]; }
        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) { return false; }
        public Object getDefaultAttributeValue(Class<? extends Attribute> category) { return null; }
        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) { return null; }
        public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) { return false; }
        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) { return null; }
        public ServiceUIFactory getServiceUIFactory() { return null; }
        @Override public String toString() { return NOMBRE; }
    }

    /** One job: its bytes go to a new file in carpeta(). */
    static class Trabajo implements DocPrintJob {
        private final PrintService servicio;

        Trabajo(PrintService servicio) { this.servicio = servicio; }

        public PrintService getPrintService() { return servicio; }
        public PrintJobAttributeSet getAttributes() { return new HashPrintJobAttributeSet(); }
        public void addPrintJobListener(PrintJobListener l) { }
        public void removePrintJobListener(PrintJobListener l) { }
        public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet attributes) { }
        public void removePrintJobAttributeListener(PrintJobAttributeListener l) { }

        /**
         * The request attributes are ignored, so Copies or any other setting still yields one file
         * holding the data once, unlike a print service that honours them. No PrintJobListener is
         * ever told the job finished, because listeners are dropped when added.
         */
        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            try {
                Object datos = doc.getPrintData();
                Path dir = Files.createDirectories(carpeta().toPath());
                try (OutputStream out = Files.newOutputStream(Files.createTempFile(dir, "trabajo-", ".prn"))) {
                    if (datos instanceof byte[]) out.write((byte[]) datos);
                    else if (datos instanceof InputStream) ((InputStream) datos).transferTo(out);
                    else out.write(String.valueOf(datos).getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                throw new PrintException(e);
            }
        }
    }
}
