// Stand-in for the ERP's other modules (sales, purchases, printing) in the part where they call the
// searticulo bundle's dialogs: the host's "Módulos" menu picks an article with DSelArticulo, prices a
// package inside a purchase with DDetPaquete and prints labels with ImprimirEtiquetas, and shows what
// came back.
package jalralio.host;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jalralio.searticulo.DDetPaquete;
import jalralio.searticulo.DSelArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.searticulo.etiquetas.ImprimirEtiquetas;
import jalralio.seimpresoras.PImpresoras;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCompra;
import jalralio.smodulos.ArticuloEtiqueta;
import jalralio.smodulos.PaqueteCompra;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.VentaConf;

public class Modulos {

    private final JFrame ventana;
    private final EntityManagerFactory emf;

    public Modulos(JFrame ventana, EntityManagerFactory emf) {
        this.ventana = ventana;
        this.emf = emf;
    }

    /** A sale picks an article: price level 1, type 1, with the add/edit buttons. */
    public void seleccionarArticulo() {
        ArticuloAuxiliar[] elegido = {null};
        DSelArticulo d = new DSelArticulo(ventana, true, emf, (IArticuloAuxiliar) a -> elegido[0] = a, true);
        d.abrir(1, 1, decimales(), "");
        d.dispose();
        ArticuloAuxiliar a = elegido[0];
        JOptionPane.showMessageDialog(ventana, a == null ? "No se eligió ningún artículo."
                : "Artículo elegido: " + a.getArticulo().getClave() + " - " + a.getArticulo().getDescripcion()
                + "\nPrecio: " + a.getPrecioSel(), "Seleccionar artículo", JOptionPane.INFORMATION_MESSAGE);
    }

    /** A purchase of 5 units of the first package's first component, 10% dearer than its cost, asks for the package's new prices. */
    public void preciosPaquete() {
        EntityManager em = emf.createEntityManager();
        List<Articulo> paquetes = em.createQuery("SELECT a FROM Articulo a WHERE a.paqueteList1 IS NOT EMPTY ORDER BY a.artId", Articulo.class)
                .setMaxResults(1).getResultList();
        em.close();
        if (paquetes.isEmpty()) {
            JOptionPane.showMessageDialog(ventana, "No hay paquetes en el catálogo.", "Precios de paquete", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int dec = decimales();
        Articulo paquete = paquetes.get(0);
        Articulo componente = paquete.getPaqueteList1().get(0).getArticulo1();
        List<ArticuloCompra> compra = new ArrayList<>();
        compra.add(new ArticuloCompra(new ArticuloAuxiliar(componente, 1, dec), new BigDecimal(5),
                componente.getPrecioCompra().multiply(new BigDecimal("1.1")).setScale(2, RoundingMode.HALF_UP)));
        PaqueteCompra pc = new PaqueteCompra(new ArticuloAuxiliar(paquete, 1, dec), compra);
        boolean aceptado = new DDetPaquete(ventana, true, false, emf).abrir(pc, dec);
        JOptionPane.showMessageDialog(ventana, paquete.getDescripcion() + (aceptado ? ": precios aceptados" : ": precios no aceptados")
                + "\nCosto: " + pc.getPrecioComSin() + " (con impuestos " + pc.getPrecioComCon() + ")"
                + "\nPrecio 1: " + pc.getPre1() + " (público " + pc.getPrePub1() + ")"
                + "\nPrecio 2: " + pc.getPre2() + " (público " + pc.getPrePub2() + ")"
                + "\nPrecio 3: " + pc.getPre3() + " (público " + pc.getPrePub3() + ")"
                + "\nPrecio 4: " + pc.getPre4() + " (público " + pc.getPrePub4() + ")",
                "Precios de paquete", JOptionPane.INFORMATION_MESSAGE);
    }

    /** One label for each of the first three articles, on the label printer. */
    public void imprimirEtiquetas() {
        EntityManager em = emf.createEntityManager();
        List<Articulo> articulos = em.createQuery("SELECT a FROM Articulo a ORDER BY a.artId", Articulo.class).setMaxResults(3).getResultList();
        String empresa = em.find(Empresa.class, 1).getNombre();
        em.close();
        List<ArticuloEtiqueta> etiquetas = new ArrayList<>();
        for (Articulo a : articulos) {
            etiquetas.add(new ArticuloEtiqueta(a.getClave(), a.getDescripcion(), new ArticuloAuxiliar(a, 1, decimales()).getPrecioSel(), 1));
        }
        int r = ImprimirEtiquetas.imprimir(PImpresoras.iEtiquetas.getPrintService(), etiquetas, empresa, true, false, PImpresoras.formatoEtiqueta);
        String texto = r == ImprimirEtiquetas.OK ? "Etiquetas enviadas a la impresora (carpeta " + ImpresoraEtiquetas.carpeta().getAbsolutePath() + ")."
                : r == ImprimirEtiquetas.EMPTY ? "No hay etiquetas que imprimir." : "Error al imprimir.";
        JOptionPane.showMessageDialog(ventana, "Resultado " + r + ": " + texto, "Imprimir etiquetas",
                r == ImprimirEtiquetas.ERROR ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
    }

    private int decimales() {
        EntityManager em = emf.createEntityManager();
        try {
            return em.find(VentaConf.class, 1).getDecimales();
        } finally {
            em.close();
        }
    }
}
