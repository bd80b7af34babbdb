/*
 * Callers set the tag, the article to leave out and the optional table listener, then page through
 * Paginado, which calls contarResultados for the total and cargarPagina for each page. Both go
 * through consulta, so the count and the pages always use the same filter, and changing the tag or
 * article takes effect from the next count or load.
 */
package jalralio.smodulos.controller;

import java.util.List;
import java.util.stream.Collectors;
import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.inter.IActualizaTabla;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Tag;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.util.Paginado;

/**
 * Pages through the articles (not deleted) that carry {@code tag}, leaving out {@code articulo}
 * itself. Rows are at price level 1 with the decimals of VentaConf 1; the table listener is told
 * after each page load.
 */
public class ArticuloTagController extends Paginado<Articulo, ArticuloAuxiliar> {

    /**
     * The article to leave out; while it is null, the query binds 0 as its id.
     */
    private Articulo articulo;
    private Tag tag;
    private IActualizaTabla iATabla;

    public ArticuloTagController() {
        super(Articulo.class);
    }

    public void setiATabla(IActualizaTabla iATabla) {
        this.iATabla = iATabla;
    }

    public void setArticulo(Articulo articulo) {
        this.articulo = articulo;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /**
     * The listener is optional, and it is only told after super.setPagina has returned.
     */
    @Override
    public void setPagina(int p) {
        super.setPagina(p);
        if (iATabla != null) iATabla.actualizaTabla();
    }

    @Override
    protected long contarResultados() {
        EntityManager em = getEntityManager();
        try {
            // This is the same WHERE clause as the page query but with no ORDER BY, so the total
            // matches the rows that can be paged.
            return consulta(em, "COUNT(a)", "", Long.class).getSingleResult();
        } finally {
            em.close();
        }
    }

    @Override
    protected List<ArticuloAuxiliar> cargarPagina(int inicio, int cantidad) {
        EntityManager em = getEntityManager();
        try {
            // The decimals are read once per page and shared by every row.
            int dec = em.find(VentaConf.class, 1).getDecimales();
            // artId breaks ties between equal descriptions, so the rows keep a fixed order and
            // pages neither overlap nor skip rows.
            return consulta(em, "a", " ORDER BY a.descripcion, a.artId", Articulo.class)
                    .setFirstResult(inicio).setMaxResults(cantidad).getResultList().stream()
                    .map(a -> new ArticuloAuxiliar(a, 1, dec)).collect(Collectors.toList());
        } finally {
            em.close();
        }
    }

    /**
     * select and orden are spliced into the query text, while the tag and the article id are bound
     * as parameters.
     */
    private <Q> TypedQuery<Q> consulta(EntityManager em, String select, String orden, Class<Q> tipo) {
        return em.createQuery("SELECT " + select + " FROM Articulo a WHERE a.status <> -1 AND :tag MEMBER OF a.tagList"
                + " AND a.artId <> :art" + orden, tipo)
                .setParameter("tag", tag).setParameter("art", articulo == null ? 0 : articulo.getArtId());
    }
}
