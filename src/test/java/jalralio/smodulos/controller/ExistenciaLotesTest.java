/*
 * Checks that stock and lot writes take part in the transaction the caller opens on its own
 * EntityManager, and that each write leaves a history row. updateExistencia and the crearConHis
 * and editarConHis methods receive that manager, so rolling it back or committing it decides the
 * fate of both the change and its history. historial reads the history table afterwards through a
 * separate manager.
 */
package jalralio.smodulos.controller;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import jalralio.Datos;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.AjusteLote;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Lote;
import org.junit.jupiter.api.Test;

/** Stock writes inside the caller's transaction, and lots, each write recorded in the history. */
class ExistenciaLotesTest {

    private final EntityManagerFactory emf = Datos.emf();
    private final Datos d = Datos.base(emf);
    /**
     * Each test starts from article L1 with stock 3.
     */
    private final Articulo art = d.articulo("L1", "Jarabe", new BigDecimal(3));
    private final LoteController lotes = new LoteController();

    ExistenciaLotesTest() {
        lotes.setEntityManagerFactory(emf);
    }

    /** The history rows as "tipo tabla id", sorted. */
    private List<String> historial() {
        EntityManager em = emf.createEntityManager();
        try {
            return em.createQuery("SELECT h FROM Historial h ORDER BY h.hisId", Historial.class).getResultList().stream()
                    .map(h -> h.getTipo() + " " + h.getTabla() + " " + h.getIdRegistro() + (h.getFecha() != null ? "" : " sin fecha"))
                    .sorted().collect(Collectors.toList());
        } finally {
            em.close();
        }
    }

    private Lote lote(String clave, int status, String exis) {
        Lote l = new Lote();
        l.setClave(clave);
        l.setStatus(status);
        l.setExisActual(new BigDecimal(exis));
        l.setArticulo(art);
        return l;
    }

    @Test
    void existenciaConHistorialEnLaTransaccionDelLlamador() {
        AjusteInventarioArticuloController aia = new AjusteInventarioArticuloController();
        aia.setEntityManagerFactory(emf);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        Historial h = HistorialAuxiliar.historialController.createHistorial(0, "AjusteInventario", 7, em);
        aia.updateExistencia(art.getArtId(), new BigDecimal(8), h, em);
        // Rolling back discards both the stock change and its history row, since both were written
        // on this manager.
        em.getTransaction().rollback();
        em.close();
        // compareTo is used because BigDecimal.equals also compares scale.
        assertEquals(0, new BigDecimal(3).compareTo(lotes.getEntityManager().find(Articulo.class, art.getArtId()).getExistencia()));
        assertTrue(historial().isEmpty());

        em = emf.createEntityManager();
        em.getTransaction().begin();
        h = HistorialAuxiliar.historialController.createHistorial(0, "AjusteInventario", 7, em);
        aia.updateExistencia(art.getArtId(), new BigDecimal(8), h, em);
        em.getTransaction().commit();
        em.close();
        assertEquals(0, new BigDecimal(8).compareTo(lotes.getEntityManager().find(Articulo.class, art.getArtId()).getExistencia()));
        assertEquals(Arrays.asList("0 AjusteInventario 7"), historial());
    }

    @Test
    void lotesActivosAltasYCambiosConHistorial() {
        // The lot with status -1 is saved as well but must be left out of getLotesPorArticulo.
        Lote activo = Datos.guardar(emf, lote("A", 1, "2"));
        Datos.guardar(emf, lote("V", -1, "0"));
        assertEquals(Arrays.asList(activo), lotes.getLotesPorArticulo(art));
        assertTrue(lotes.tieneLotes(art));

        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        Lote nuevo = lote("N", 1, "1");
        lotes.crearConHis(nuevo, em);
        // anterior is read before activo changes, so its stock of 2 is the old side of the
        // adjustment and 5 the new.
        Lote anterior = lotes.find(activo.getLotId());
        activo.setExisActual(new BigDecimal(5));
        AjusteLote al = new AjusteLote(null, new java.util.Date(), anterior.getExisActual(), activo.getExisActual());
        al.setLote(anterior);
        AjusteLoteController alc = new AjusteLoteController();
        alc.crearConHis(al, em);
        lotes.editarConHis(activo, em);
        em.getTransaction().commit();
        assertEquals(0, new BigDecimal(5).compareTo(lotes.find(activo.getLotId()).getExisActual()));
        assertEquals(2, lotes.getLotesPorArticulo(art).size());

        nuevo.setExisActual(BigDecimal.ZERO);
        nuevo.setStatus(-1);
        // The same manager opens a second transaction for the edit of nuevo.
        em.getTransaction().begin();
        lotes.editarConHis(nuevo, em);
        em.getTransaction().commit();
        em.close();
        assertEquals(Arrays.asList(activo), lotes.getLotesPorArticulo(art));
        // The sorted history lists type 0 for the creations (the adjustment and lot N) and type 1
        // for the two lot edits.
        assertEquals(Arrays.asList("0 AjusteLote " + al.getAloId(), "0 Lote " + nuevo.getLotId(),
                "1 Lote " + activo.getLotId(), "1 Lote " + nuevo.getLotId()), historial());
    }
}
