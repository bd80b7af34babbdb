package jalralio.smodulos.controller;

import java.util.List;
import javax.persistence.EntityManager;
import jalralio.smodulos.jpa.ProveedorArticulo;

/** The last purchase price and key of an article at each provider. */
public class ProveedorArticuloController extends Controlador<ProveedorArticulo> {

    public ProveedorArticuloController() {
        super(ProveedorArticulo.class);
    }

    /** The article's row at each provider, newest first. */
    public List<ProveedorArticulo> getUltimosPrecio(Integer artId) {
        EntityManager em = getEntityManager();
        try {
            return em.createQuery("SELECT p FROM ProveedorArticulo p WHERE p.proveedorArticuloPK.artId = :art"
                    + " ORDER BY p.fecha DESC", ProveedorArticulo.class).setParameter("art", artId).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * True when the provider already uses the (non-empty) key {@code clave} for an article. The
     * caller asks only when the key of its own row changed, so a hit is another article.
     */
    public boolean existeClaveProveedor(String clave, Integer proId) {
        if (clave.isEmpty()) return false;
        EntityManager em = getEntityManager();
        try {
            return em.createQuery("SELECT COUNT(p) FROM ProveedorArticulo p WHERE p.proveedorArticuloPK.proId = :pro"
                    + " AND p.claveProveedor = :clave", Long.class).setParameter("pro", proId)
                    .setParameter("clave", clave).getSingleResult() > 0;
        } finally {
            em.close();
        }
    }
}
