// Stand-in for the ERP's desktop shell, the host program that loads the bundles. It reads its settings
// from system properties, starts the cloud stock stand-in, starts Apache Felix, has Felix install and
// start the searticulo bundle (so Felix calls ArticuloActivator.start), takes the panel from the service
// that LazyElement.registerService registered, grants the permissions that stand in for the ERP's user
// accounts, opens the database and shows the panel in a main window with the panel's @Action methods
// on a toolbar and a "Módulos" menu standing in for the other modules (see Modulos).
package jalralio.host;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.Felix;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import jalralio.searticulo.ArticuloActivator;
import jalralio.searticulo.PArticulos;
import jalralio.selemento.LazyElement;

public class Principal {

    static final String PANEL = PArticulos.class.getName();

    public static void main(String[] args) throws Exception {
        ajustes();
        ServidorNube.iniciar(Integer.getInteger("nube.puerto"));
        Framework felix = iniciarFelix();
        otorgarPermisos(System.getProperty("permisos.denegados"));
        EntityManagerFactory emf = crearEmf("jdbc:h2:file:" + new File(System.getProperty("db.dir"), "erp").getAbsolutePath());
        SwingUtilities.invokeLater(() -> mostrar(obtenerPanel(felix.getBundleContext()), emf));
    }

    /** Defaults of the settings; PImpresoras reads impresora.etiquetas and etiqueta.* itself. */
    static void ajustes() {
        String[][] porDefecto = {{"db.dir", "datos"}, {"permisos.denegados", ""},
            {"impresora.etiquetas", ImpresoraEtiquetas.NOMBRE}, {"nube.puerto", "8765"}};
        for (String[] d : porDefecto) {
            if (System.getProperty(d[0]) == null) System.setProperty(d[0], d[1]);
        }
        System.setProperty("nube.url", "http://localhost:" + System.getProperty("nube.puerto") + "/existencia");
    }

    /** Starts Felix and has it install and start the bundle (setting bundle.jar, else the jar on the class path). */
    static Framework iniciarFelix() throws Exception {
        Map<String, String> conf = new HashMap<>();
        conf.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
        conf.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK);
        conf.put(Constants.FRAMEWORK_STORAGE, new File("target/felix-cache").getAbsolutePath());
        conf.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Framework felix = new Felix(conf);
        felix.start();
        String jar = System.getProperty("bundle.jar");
        File bundle = jar != null ? new File(jar)
                : new File(ArticuloActivator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        felix.getBundleContext().installBundle(bundle.toURI().toString()).start();
        return felix;
    }

    static PArticulos obtenerPanel(BundleContext contexto) {
        try {
            ServiceReference<?>[] refs = contexto.getServiceReferences(LazyElement.class.getName(), "(elemento=" + PANEL + ")");
            return (PArticulos) ((LazyElement) contexto.getService(refs[0])).getElement();
        } catch (Exception e) {
            throw new IllegalStateException("El bundle no registró " + PANEL, e);
        }
    }

    /** All of PArticulos' actions plus "existencia", less the denied ones ("accion" or "clase:accion"). */
    static void otorgarPermisos(String denegados) {
        Set<String> permisos = new TreeSet<>();
        for (Method m : PArticulos.class.getMethods()) {
            if (m.isAnnotationPresent(Action.class)) permisos.add(PANEL + ":" + m.getName());
        }
        permisos.add(PANEL + ":existencia");
        for (String d : denegados.split(",")) {
            permisos.remove(d.contains(":") ? d.trim() : PANEL + ":" + d.trim());
        }
        LazyElement.setPermisos(permisos);
    }

    /** Opens the database at url and loads datos.sql from the bundle when it has no articles. */
    static EntityManagerFactory crearEmf(String url) {
        // An existing database keeps its tables: creating them again only repeats foreign-key warnings.
        String ddl = new File(url.replace("jdbc:h2:file:", "") + ".mv.db").exists() ? "none" : "create-or-extend-tables";
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("searticuloPU",
                Map.of("javax.persistence.jdbc.url", url, "eclipselink.ddl-generation", ddl));
        EntityManager em = emf.createEntityManager();
        try {
            if (em.createQuery("SELECT COUNT(a) FROM Articulo a", Long.class).getSingleResult() == 0) {
                em.getTransaction().begin();
                em.createNativeQuery("RUNSCRIPT FROM 'classpath:/datos.sql'").executeUpdate();
                em.getTransaction().commit();
            }
        } finally {
            em.close();
        }
        return emf;
    }

    static JFrame mostrar(PArticulos panel, EntityManagerFactory emf) {
        panel.setEntityManagerFactory(emf);
        JFrame ventana = new JFrame("ERP - Artículos");
        JToolBar barra = new JToolBar();
        ApplicationActionMap acciones = Application.getInstance().getContext().getActionMap(PArticulos.class, panel);
        for (Object clave : new TreeSet<>(java.util.Arrays.asList(acciones.keys()))) {
            if (clave.equals("existencia")) continue;
            javax.swing.Action accion = acciones.get(clave);
            accion.setEnabled(LazyElement.tienePermiso(PANEL, (String) clave));
            barra.add(accion);
        }
        JMenuBar menu = new JMenuBar();
        JMenu modulos = new JMenu("Módulos");
        Modulos m = new Modulos(ventana, emf);
        modulos.add("Seleccionar artículo").addActionListener(e -> m.seleccionarArticulo());
        modulos.add("Precios de paquete").addActionListener(e -> m.preciosPaquete());
        modulos.add("Imprimir etiquetas").addActionListener(e -> m.imprimirEtiquetas());
        menu.add(modulos);
        ventana.setJMenuBar(menu);
        ventana.add(barra, BorderLayout.NORTH);
        ventana.add(panel, BorderLayout.CENTER);
        ventana.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                panel.recuperarFocus();
            }
        });
        ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        ventana.setSize(1200, 720);
        ventana.setLocationRelativeTo(null);
        ventana.setVisible(true);
        return ventana;
    }
}
