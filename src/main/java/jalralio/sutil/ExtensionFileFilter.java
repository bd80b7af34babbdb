/*
 * JFileChooser filter that matches file names against the given extensions and shows the given
 * description in the chooser.
 */
package jalralio.sutil;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter by file extension (case is ignored); folders are always shown.
 */
public class ExtensionFileFilter extends FileFilter {

    private final String descripcion;
    private final String[] extensiones;

    public ExtensionFileFilter(String descripcion, String... extensiones) {
        this.descripcion = descripcion;
        this.extensiones = extensiones;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String nombre = f.getName().toLowerCase();
        for (String ext : extensiones) {
            // Extensions are given without the dot: with "jpg", "FOTO.JPG" matches, while ".jpg"
            // would require "..jpg". With no extensions, only folders pass.
            if (nombre.endsWith("." + ext.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return descripcion;
    }
}
