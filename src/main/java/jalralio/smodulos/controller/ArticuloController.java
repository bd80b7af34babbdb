package jalralio.smodulos.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Categoria;
import jalralio.smodulos.jpa.Departamento;
import jalralio.smodulos.jpa.Tag;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.util.Paginado;

/**
 * The article search of the article panels, paged. The rows are ArticuloAuxiliar at the price
 * level {@code precio} with the decimals of VentaConf 1. Deleted articles (status -1) never show.
 * Every filter below is a bound property; changing its value re-runs the search.
 */
public class ArticuloController extends Paginado<Articulo, ArticuloAuxiliar> {

    public static final String PROP_BUSQUEDA = "busqueda";
    public static final String PROP_COMPCON = "compCon";
    public static final String PROP_ENCOMPATIBLE = "enCompatible";
    public static final String PROP_DEPARTAMENTO = "departamento";
    public static final String PROP_CATEGORIA = "categoria";
    public static final String PROP_CONEXIS = "conExis";
    public static final String PROP_SINEXIS = "sinExis";
    public static final String PROP_BUSDEP = "busDep";
    public static final String PROP_BUSCAT = "busCat";
    public static final String PROP_SINGANANCIA = "sinGanancia";

    /** Only articles carrying every one of these tags are listed; the panels edit it directly. */
    public List<Tag> listaTags = new ArrayList<>();

    private String busqueda = "";
    private int tipoBusqueda;
    private Articulo compCon;
    private boolean enCompatible;
    private Departamento departamento;
    private Categoria categoria;
    private boolean conExis = true;
    private boolean sinExis = true;
    private boolean busDep = true;
    private boolean busCat = true;
    private boolean sinGanancia;
    private int tipo = 1;
    private int precio = 1;

    public ArticuloController() {
        super(Articulo.class);
    }

    public void edit(Articulo articulo) {
        editar(articulo);
    }

    /** False while a package that is not deleted contains the article, or its stock is not 0. */
    public boolean puedeRemoverse(Integer artId) {
        EntityManager em = getEntityManager();
        try {
            long paquetes = em.createQuery("SELECT COUNT(p) FROM Paquete p WHERE p.articulo1.artId = :art"
                    + " AND p.articulo.status <> -1", Long.class).setParameter("art", artId).getSingleResult();
            return paquetes == 0 && em.find(Articulo.class, artId).getExistencia().signum() == 0;
        } finally {
            em.close();
        }
    }

    /**
     * Another article (not {@code artId}; 0 for a new one) whose alternate key is {@code clave},
     * deleted ones included. The last argument is not used (the callers pass 3).
     */
    public boolean existeArticuloClaveAlterna(String clave, int artId, int tipo) {
        EntityManager em = getEntityManager();
        try {
            return em.createQuery("SELECT COUNT(a) FROM Articulo a WHERE a.claveAlterna = :clave AND a.artId <> :art",
                    Long.class).setParameter("clave", clave).setParameter("art", artId).getSingleResult() > 0;
        } finally {
            em.close();
        }
    }

    /**
     * Another article (not {@code artId}; 0 for a new one) whose key is {@code clave}, deleted
     * ones included (an active one is preferred), or null. The last argument is not used.
     */
    public Articulo buscarArticulo(String clave, int artId, int tipo) {
        EntityManager em = getEntityManager();
        try {
            return em.createQuery("SELECT a FROM Articulo a WHERE a.clave = :clave AND a.artId <> :art"
                    + " ORDER BY a.status DESC", Articulo.class).setParameter("clave", clave)
                    .setParameter("art", artId).setMaxResults(1).getResultStream().findFirst().orElse(null);
        } finally {
            em.close();
        }
    }

    @Override
    protected long contarResultados() {
        EntityManager em = getEntityManager();
        try {
            return consulta(em, true, Long.class).getSingleResult();
        } finally {
            em.close();
        }
    }

    @Override
    protected List<ArticuloAuxiliar> cargarPagina(int inicio, int cantidad) {
        EntityManager em = getEntityManager();
        try {
            int dec = em.find(VentaConf.class, 1).getDecimales();
            return consulta(em, false, Articulo.class).setFirstResult(inicio).setMaxResults(cantidad)
                    .getResultList().stream().map(a -> new ArticuloAuxiliar(a, precio, dec))
                    .collect(Collectors.toList());
        } finally {
            em.close();
        }
    }

    /**
     * Builds the search. Text starting with "t>" is the panels' tag lookup and filters nothing.
     * Search type 0 "por relevancia": every word of the text appears (any order, ignoring case)
     * in clave, claveAlterna or descripcion; the exact key comes first, then descriptions that
     * start with the first word, then the rest, each by description.
     * Search type 1 "rápida": the whole text is the start of clave or claveAlterna, or appears as
     * one phrase in descripcion; ordered by description.
     */
    private <Q> TypedQuery<Q> consulta(EntityManager em, boolean contar, Class<Q> clase) {
        StringBuilder w = new StringBuilder("a.status <> -1");
        Map<String, Object> p = new HashMap<>();
        String orden = " ORDER BY a.descripcion, a.artId";
        String texto = busqueda == null || busqueda.startsWith("t>") ? "" : busqueda.trim().toLowerCase();
        if (!texto.isEmpty() && tipoBusqueda == 0) {
            List<String> palabras = Arrays.asList(texto.split("\\s+"));
            for (int i = 0; i < palabras.size(); i++) {
                w.append(" AND (LOWER(a.clave) LIKE :p").append(i).append(" OR LOWER(a.claveAlterna) LIKE :p").append(i)
                        .append(" OR LOWER(a.descripcion) LIKE :p").append(i).append(")");
                p.put("p" + i, "%" + palabras.get(i) + "%");
            }
            if (!contar) {
                orden = " ORDER BY CASE WHEN LOWER(a.clave) = :texto OR LOWER(a.claveAlterna) = :texto THEN 0"
                        + " WHEN LOCATE(:primera, LOWER(a.descripcion)) = 1 THEN 1 ELSE 2 END, a.descripcion, a.artId";
                p.put("texto", texto);
                p.put("primera", palabras.get(0));
            }
        } else if (!texto.isEmpty()) {
            w.append(" AND (LOWER(a.clave) LIKE :prefijo OR LOWER(a.claveAlterna) LIKE :prefijo"
                    + " OR LOWER(a.descripcion) LIKE :frase)");
            p.put("prefijo", texto + "%");
            p.put("frase", "%" + texto + "%");
        }
        if (tipo != 1) {
            w.append(" AND a.tipo = :tipo");
            p.put("tipo", tipo);
        }
        for (int i = 0; i < listaTags.size(); i++) {
            w.append(" AND :t").append(i).append(" MEMBER OF a.tagList");
            p.put("t" + i, listaTags.get(i));
        }
        if (!busCat && categoria != null) {
            w.append(" AND a.categoria = :cat");
            p.put("cat", categoria);
        }
        if (!busDep && departamento != null) {
            w.append(" AND a.categoria.departamento = :dep");
            p.put("dep", departamento);
        }
        if (conExis && !sinExis) w.append(" AND a.existencia > 0");
        if (sinExis && !conExis) w.append(" AND a.existencia <= 0");
        if (sinGanancia) {
            // Sold at or under cost at some used price level: precioN <= precioCompra / factor.
            w.append(" AND (");
            for (int n = 1; n <= 4; n++) {
                w.append(n > 1 ? " OR " : "").append("(a.precio").append(n).append(" > 0 AND a.precio").append(n)
                        .append(" * a.factor <= a.precioCompra)");
            }
            w.append(")");
        }
        if (enCompatible && compCon != null) {
            // Both directions of the pair (x lists y in compatibleList).
            w.append(" AND (a IN (SELECT x FROM Articulo x JOIN x.compatibleList y WHERE y = :comp)"
                    + " OR a IN (SELECT y FROM Articulo x JOIN x.compatibleList y WHERE x = :comp))");
            p.put("comp", compCon);
        }
        TypedQuery<Q> q = em.createQuery("SELECT " + (contar ? "COUNT(a)" : "a") + " FROM Articulo a WHERE " + w
                + (contar ? "" : orden), clase);
        p.forEach(q::setParameter);
        return q;
    }

    /** Fires the change and, when the value really changed, re-runs the search. */
    private void cambioFiltro(String propiedad, Object anterior, Object nuevo) {
        firePropertyChange(propiedad, anterior, nuevo);
        if (!Objects.equals(anterior, nuevo)) actualizarResultados();
    }

    /** Search type (0 relevance, 1 quick); {@code recargar} re-runs the search at once. */
    public void setTipBusIni(int tipoBusqueda, boolean recargar) {
        this.tipoBusqueda = tipoBusqueda;
        if (recargar) actualizarResultados();
    }

    /** Which article types are listed: 1 all of them, any other value only that type. */
    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    /** Price level (1..4) of the rows' precioSel; applies from the next load. */
    public void setPrecio(int precio) {
        this.precio = precio;
    }

    public String getBusqueda() {
        return busqueda;
    }

    public void setBusqueda(String busqueda) {
        String anterior = this.busqueda;
        this.busqueda = busqueda;
        cambioFiltro(PROP_BUSQUEDA, anterior, busqueda);
    }

    /** The article whose compatibles are listed while enCompatible is on. */
    public Articulo getCompCon() {
        return compCon;
    }

    public void setCompCon(Articulo compCon) {
        Articulo anterior = this.compCon;
        this.compCon = compCon;
        cambioFiltro(PROP_COMPCON, anterior, compCon);
    }

    public boolean isEnCompatible() {
        return enCompatible;
    }

    public void setEnCompatible(boolean enCompatible) {
        boolean anterior = this.enCompatible;
        this.enCompatible = enCompatible;
        cambioFiltro(PROP_ENCOMPATIBLE, anterior, enCompatible);
    }

    /** Filters by department while busDep is off. */
    public Departamento getDepartamento() {
        return departamento;
    }

    public void setDepartamento(Departamento departamento) {
        Departamento anterior = this.departamento;
        this.departamento = departamento;
        cambioFiltro(PROP_DEPARTAMENTO, anterior, departamento);
    }

    /** Filters by category while busCat is off. */
    public Categoria getCategoria() {
        return categoria;
    }

    public void setCategoria(Categoria categoria) {
        Categoria anterior = this.categoria;
        this.categoria = categoria;
        cambioFiltro(PROP_CATEGORIA, anterior, categoria);
    }

    /** Lists articles with stock (> 0). conExis and sinExis cannot both be off. */
    public boolean isConExis() {
        return conExis;
    }

    public void setConExis(boolean conExis) {
        if (!conExis && !sinExis) return;
        boolean anterior = this.conExis;
        this.conExis = conExis;
        cambioFiltro(PROP_CONEXIS, anterior, conExis);
    }

    /** Lists articles without stock (<= 0). */
    public boolean isSinExis() {
        return sinExis;
    }

    public void setSinExis(boolean sinExis) {
        if (!sinExis && !conExis) return;
        boolean anterior = this.sinExis;
        this.sinExis = sinExis;
        cambioFiltro(PROP_SINEXIS, anterior, sinExis);
    }

    /** All departments (no department filter). */
    public boolean isBusDep() {
        return busDep;
    }

    public void setBusDep(boolean busDep) {
        boolean anterior = this.busDep;
        this.busDep = busDep;
        cambioFiltro(PROP_BUSDEP, anterior, busDep);
    }

    /** All categories (no category filter). */
    public boolean isBusCat() {
        return busCat;
    }

    public void setBusCat(boolean busCat) {
        boolean anterior = this.busCat;
        this.busCat = busCat;
        cambioFiltro(PROP_BUSCAT, anterior, busCat);
    }

    /** Only articles sold at or under cost at some price level. */
    public boolean isSinGanancia() {
        return sinGanancia;
    }

    public void setSinGanancia(boolean sinGanancia) {
        boolean anterior = this.sinGanancia;
        this.sinGanancia = sinGanancia;
        cambioFiltro(PROP_SINGANANCIA, anterior, sinGanancia);
    }
}
