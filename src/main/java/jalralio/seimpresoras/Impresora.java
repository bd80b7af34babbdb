package jalralio.seimpresoras;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * A printer chosen by name among the javax.print services.
 */
public class Impresora {

    private final String nombre;

    public Impresora(String nombre) {
        this.nombre = nombre;
    }

    /** The service with this name, or null when there is none (or no name is set). */
    public PrintService getPrintService() {
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (ps.getName().equals(nombre)) {
                return ps;
            }
        }
        return null;
    }
}
