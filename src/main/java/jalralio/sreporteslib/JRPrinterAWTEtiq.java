/*
 * Sends a filled JasperReports print straight to the given print service through
 * JRPrintServiceExporter, with neither the page dialog nor the print dialog shown.
 */
package jalralio.sreporteslib;

import java.awt.print.PrinterException;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;

/**
 * Prints filled label reports on a given print service.
 */
public class JRPrinterAWTEtiq {

    public static void imprimirReporte(JasperPrint jasperPrint, PrintService ps, int copias) throws PrinterException, JRException {
        HashPrintRequestAttributeSet atributos = new HashPrintRequestAttributeSet();
        // Copies rejects a count below 1 with IllegalArgumentException, before anything is
        // exported.
        atributos.add(new Copies(copias));
        SimplePrintServiceExporterConfiguration conf = new SimplePrintServiceExporterConfiguration();
        conf.setPrintService(ps);
        conf.setPrintRequestAttributeSet(atributos);
        // With both dialogs off, printing needs no user action; export failures surface as the
        // thrown JRException.
        conf.setDisplayPageDialog(false);
        conf.setDisplayPrintDialog(false);
        JRPrintServiceExporter exporter = new JRPrintServiceExporter();
        // The exporter needs its input and its configuration set before exportReport runs.
        exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
        exporter.setConfiguration(conf);
        exporter.exportReport();
    }
}
