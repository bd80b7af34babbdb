package jalralio.smodulos.controller;

import java.util.List;
import javax.persistence.EntityManager;
import jalralio.smodulos.jpa.Tag;

/** Tags of articles. */
public class TagController extends Controlador<Tag> {

    public TagController() {
        super(Tag.class);
    }

    /**
     * Tags whose name, or whose parent's name, contains {@code texto} (ignoring case): typing a
     * parent's name also lists its children.
     */
    public List<Tag> buscarTag(String texto) {
        EntityManager em = getEntityManager();
        try {
            return em.createQuery("SELECT t FROM Tag t LEFT JOIN t.tag p WHERE LOWER(t.nombre) LIKE :texto"
                    + " OR LOWER(p.nombre) LIKE :texto ORDER BY t.nombre", Tag.class)
                    .setParameter("texto", "%" + texto.trim().toLowerCase() + "%").getResultList();
        } finally {
            em.close();
        }
    }
}
