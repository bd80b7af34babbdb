/*
 * Queries the stock service for one article key and, only after a successful read, fills a
 * reusable table and shows the dialog. abrir sends a GET built from the nube.url property and the
 * URL-encoded key, and stops with an informational message on 404. Any other answer is read as
 * UTF-8 lines, each becoming a row. An IOException or an unparsable stock ends the call with a
 * logged warning and an error message, and the dialog stays hidden.
 */
package jalralio.searticulo;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.sutil.Dialogo;

/**
 * Asks the cloud stock service (system property "nube.url") for the stock that the other branches
 * hold of the article's key and lists branch and stock. The service answers one line per branch,
 * "sucursal TAB existencia", or 404 for an unknown key.
 */
@SuppressWarnings("serial")
public final class DExistenciaNube extends JDialog {

    /**
     * One model instance serves every call to abrir; its cells are read-only, so the listing
     * cannot be edited.
     */
    private final DefaultTableModel modelo = new DefaultTableModel(new Object[]{"Sucursal", "Existencia"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public DExistenciaNube(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        JTable tabla = new JTable(modelo);
        tabla.setName("tExistencias");
        JScrollPane sp = new JScrollPane(tabla);
        sp.setPreferredSize(new Dimension(420, 200));
        getContentPane().add(sp);
        pack();
    }

    /** Shows the stock per branch, or a message when the service fails; blocks while modal. */
    public void abrir(ArticuloAuxiliar aa) {
        String clave = aa.getArticulo().getClave();
        // Cleared before the request, so rows of a previous article never remain.
        modelo.setRowCount(0);
        try {
            // The default URL applies only when the property is unset. Encoding keeps spaces and
            // symbols in the key from breaking the query; for example, key "AB 1" is sent as
            // clave=AB+1.
            URL url = new URL(System.getProperty("nube.url", "http://localhost:8765/existencia")
                    + "?clave=" + URLEncoder.encode(clave, "UTF-8"));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // If the service stalls, a SocketTimeoutException is raised after 5 s to connect or 10
            // s to read. It is an IOException, so the catch below handles it.
            con.setConnectTimeout(5000);
            con.setReadTimeout(10000);
            if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                JOptionPane.showMessageDialog(getParent(), "El artículo " + clave + " no existe en la Nube JALRALIO", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            try (BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
                String linea;
                while ((linea = r.readLine()) != null) {
                    // Only lines that split into exactly two fields become rows. "Centro\t12.5"
                    // gives a row, but "Centro" or "Centro\t" give one field, because split drops
                    // the trailing empty field.
                    String[] c = linea.split("\t");
                    if (c.length == 2) {
                        // A stock that is not a number throws NumberFormatException, which ends
                        // the whole listing through the catch below.
                        modelo.addRow(new Object[]{c[0], new BigDecimal(c[1].trim())});
                    }
                }
            }
        } catch (IOException | NumberFormatException ex) {
            Logger.getLogger(DExistenciaNube.class.getName()).log(Level.WARNING, null, ex);
            JOptionPane.showMessageDialog(getParent(), "No fue posible consultar la Nube JALRALIO", "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The title and visibility are reached only when the request and the parsing both succeed.
        setTitle("Existencia en la Nube JALRALIO: " + clave + " - " + aa.getArticulo().getDescripcion());
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
}
