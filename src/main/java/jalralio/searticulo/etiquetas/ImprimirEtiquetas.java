/*
 * Prints product labels from a compiled JasperReports template. Each article is repeated once per
 * unit of its quantity, and the list is filled into the template together with the company name,
 * the two print flags and the currency decimal format. On Windows the filled report goes to the
 * given PrintService through JRPrinterAWTEtiq. On other systems it is exported to the relative
 * file tmp/etiquetas.pdf and passed to the lp command. Both methods use the same steps and the
 * same file, and report the outcome through the OK, EMPTY and ERROR codes instead of throwing.
 */
package jalralio.searticulo.etiquetas;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import jalralio.smodulos.ArticuloEtiqueta;
import jalralio.sreporteslib.JRPrinterAWTEtiq;
import jalralio.system.CurrencySystem;

public class ImprimirEtiquetas {
    
    /**
     * Result codes of both methods: OK once the job has been handed to the printer, EMPTY when no
     * unit is left to print, and ERROR for a null service or a caught and logged exception.
     */
    public static int OK = 1;
    public static int ERROR = -1;
    public static int EMPTY = 0;
    
    
    /**
     * A null ps returns ERROR before anything else runs. listaArticulos is iterated without a null
     * check, so it must be non-null whenever ps is set.
     */
    public static int imprimir(PrintService ps, List<ArticuloEtiqueta> listaArticulos, String nomEmp, boolean impPre, boolean impBarras, int formatoEtiqueta){
       
        if (ps != null) {
            List<ArticuloEtiqueta> lArtE = new ArrayList<>();

                for (ArticuloEtiqueta ae : listaArticulos )
                {
                     // The same instance is added once per unit, so the template produces one
                     // label per unit. For example, a quantity of 3 gives three entries. Null,
                     // zero or negative quantities add nothing, because the loop never runs for
                     // them.
                     if( ae.getCantidad() != null && ae.getCantidad().intValue() != 0){
                         for(int i = 0; i<ae.getCantidad().intValue(); i++){
                             lArtE.add(ae);
                         }
                    }
                }    

                // EMPTY is returned when the list is empty or every quantity added nothing. No
                // report is loaded in that case.
                if(lArtE.isEmpty()){
                    return EMPTY;
                }

           
            try {
                
                // formatoEtiqueta selects the report file, so format 2 loads Etiqueta2.jasper.
                // Loading from the URL closes the report's stream once it is read.
                JasperReport rep = (JasperReport) JRLoader.loadObject(ImprimirEtiquetas.class.getResource("/jalralio/searticulo/rep/Etiqueta"+formatoEtiqueta+".jasper"));
                JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lArtE);
                // JasperReports matches these keys by name against the template's parameters, so
                // renaming a key stops its value from reaching the template.
                HashMap hm = new HashMap();
                hm.put("EMPRESA", nomEmp);
                hm.put("IMP_PRE", impPre);
                hm.put("IMP_BARRAS", impBarras);
                hm.put("DF", CurrencySystem.getSimpleDecimalFormat());
                System.out.println("DF:"+CurrencySystem.getSimpleDecimalFormat().toPattern());
                JasperPrint jasperPrint = JasperFillManager.fillReport(rep, hm, ds);
                String sn;
                
                // Only an os.name containing "windows" uses the AWT print path. Any other system
                // takes the PDF and lp route below.
                if (System.getProperty("os.name").toLowerCase().contains("windows")) {
                    JRPrinterAWTEtiq.imprimirReporte(jasperPrint, ps, 1);
                } else {
                  FileOutputStream fos = null;
                    try {
                        // The path is relative to the working directory. When the file is missing,
                        // mkdir creates only one parent level. FileOutputStream truncates an
                        // existing file, so each run replaces the previous PDF.
                        File f = new File("tmp/etiquetas.pdf");
                        if (!f.exists()) {
                            f.getParentFile().mkdir();
                            f.createNewFile();
                        }
                        fos = new FileOutputStream(f);
                        JasperExportManager.exportReportToPdfStream(jasperPrint, fos);
                        fos.close();

                        // On macOS, spaces and hyphens in the printer name become underscores, so
                        // "Label Printer-2" is sent to lp as "Label_Printer_2". On other systems
                        // the name is passed unchanged.
                        sn = System.getProperty("os.name").toLowerCase().contains("mac") ?                                 
                                ps.getName().replaceAll(" ", "_").replaceAll("-", "_") : ps.getName();//solo si se necesita modificar el nombre de la impresora
                        
                        // The media size is fixed at 62x29 mm and the page is scaled to fit it. Each
                        // argument is passed whole, so spaces in the printer name or path stay in it.
                        if (Runtime.getRuntime().exec(new String[]{"lp", "-d", sn, "-o", "media=Custom.62x29mm", "-o", "fit-to-page", f.getAbsolutePath()}).waitFor() != 0) {
                            // waitFor blocks until lp exits. A nonzero exit status is raised as an
                            // exception so that the catch below reports it as ERROR.
                            throw new Exception("lp no pudo imprimir las etiquetas");
                        }

                    } catch (Exception ex) {
                        // Errors from the PDF export or lp are logged, and the method returns
                        // ERROR.
                        Logger.getLogger(ImprimirEtiquetas.class.getName()).log(Level.SEVERE, null, ex);
                        return ERROR;
                    }                 


                }
                return OK;
        
            } catch (PrinterException | JRException ex) {
                // PrinterException comes from the Windows print call and JRException from loading
                // or filling the report. Both are logged, and control falls through to the ERROR
                // return.
                Logger.getLogger(ImprimirEtiquetas.class.getName()).log(Level.SEVERE, null, ex);
            }
         }
        return ERROR;        
    }
    
    /**
     * Runs the same load, fill and print steps for a single article, so ae must be non-null when
     * ps is set. A null, zero or negative quantity returns EMPTY.
     */
    public static int imprimirUnica(PrintService ps, ArticuloEtiqueta ae, String nomEmp, boolean impPre, boolean impBarras, int formatoEtiqueta) {
        if (ps != null) {
            List<ArticuloEtiqueta> lArtE = new ArrayList<>();
        
            if (ae.getCantidad() != null && ae.getCantidad().intValue() != 0) {               
                for (int i = 0; i < ae.getCantidad().intValue(); i++) {
                    lArtE.add(ae);
                }
            }
                
            if (lArtE.isEmpty()) {
                return EMPTY;
            }
                
            try {
                
                // Loading from the URL closes the report's stream once it is read.
                JasperReport rep = (JasperReport) JRLoader.loadObject(ImprimirEtiquetas.class.getResource("/jalralio/searticulo/rep/Etiqueta"+formatoEtiqueta+".jasper"));
                JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lArtE);
                HashMap hm = new HashMap();
                hm.put("EMPRESA", nomEmp);
                hm.put("IMP_PRE", impPre);
                hm.put("IMP_BARRAS", impBarras);
                hm.put("DF", CurrencySystem.getSimpleDecimalFormat());
                JasperPrint jasperPrint = JasperFillManager.fillReport(rep, hm, ds);
                String sn;
                if (System.getProperty("os.name").toLowerCase().contains("windows")) {
                    JRPrinterAWTEtiq.imprimirReporte(jasperPrint, ps, 1);
                } else {
                    FileOutputStream fos = null;
                    try {
                        File f = new File("tmp/etiquetas.pdf");
                        if (!f.exists()) {
                            f.getParentFile().mkdir();
                            f.createNewFile();
                        }
                        fos = new FileOutputStream(f);
                        JasperExportManager.exportReportToPdfStream(jasperPrint, fos);
                        fos.close();

                        sn = System.getProperty("os.name").toLowerCase().contains("mac") ?                                 
                                ps.getName().replaceAll(" ", "_").replaceAll("-", "_") : ps.getName();//solo si se necesita modificar el nombre de la impresora

                        if (Runtime.getRuntime().exec(new String[]{"lp", "-d", sn, "-o", "media=Custom.62x29mm", "-o", "fit-to-page", f.getAbsolutePath()}).waitFor() != 0) {
                            throw new Exception("lp no pudo imprimir las etiquetas");
                        }

                    } catch (Exception ex) {
                        Logger.getLogger(ImprimirEtiquetas.class.getName()).log(Level.SEVERE, null, ex);
                        return ERROR;
                    }

                }
                return OK;
            } catch (PrinterException | JRException ex) {
                Logger.getLogger(ImprimirEtiquetas.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return ERROR;
    }    
}
