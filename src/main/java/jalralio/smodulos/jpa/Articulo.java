/*
 * Maps a catalogue article with its codes, stock limits, purchase costs, four tiers each of
 * margen, precio and mayoreo, current existencia and several flags. It also links the article to
 * its category, units, taxes, images, packages, tags and compatible articles. Every setter keeps
 * the old value, stores the new one and passes both to fire, which forwards them to
 * PropertyChangeSupport for any registered listener. Identity comes from the database-generated
 * artId, on which both equals and hashCode depend. A listener must be added before the setter
 * calls it is meant to see.
 */
package jalralio.smodulos.jpa;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;

/** An article of the catalogue; its setters fire property changes for the bindings. */
@Entity
public class Articulo implements Serializable {
    @Transient
    private final transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer artId;
    private String clave;
    private String claveAlterna;
    private String descripcion;
    private boolean servicio;
    private String localizacion;
    /**
     * This and the other BigDecimal columns use precision 19 and scale 4, which allows up to 15
     * digits before the point and 4 after it.
     */
    @Column(precision = 19, scale = 4) private BigDecimal invMin;
    @Column(precision = 19, scale = 4) private BigDecimal invMax;
    @Column(precision = 19, scale = 4) private BigDecimal factor;
    @Column(precision = 19, scale = 4) private BigDecimal precioCompra;
    @Column(precision = 19, scale = 4) private BigDecimal preCompraProm;
    @Column(precision = 19, scale = 4) private BigDecimal margen1;
    @Column(precision = 19, scale = 4) private BigDecimal margen2;
    @Column(precision = 19, scale = 4) private BigDecimal margen3;
    @Column(precision = 19, scale = 4) private BigDecimal margen4;
    @Column(precision = 19, scale = 4) private BigDecimal precio1;
    @Column(precision = 19, scale = 4) private BigDecimal precio2;
    @Column(precision = 19, scale = 4) private BigDecimal precio3;
    @Column(precision = 19, scale = 4) private BigDecimal precio4;
    @Column(precision = 19, scale = 4) private BigDecimal mayoreo1;
    @Column(precision = 19, scale = 4) private BigDecimal mayoreo2;
    @Column(precision = 19, scale = 4) private BigDecimal mayoreo3;
    @Column(precision = 19, scale = 4) private BigDecimal mayoreo4;
    @Column(precision = 19, scale = 4) private BigDecimal existencia;
    /**
     * Widened to 2000 characters; without the length attribute the JPA default column length is
     * 255.
     */
    @Column(length = 2000) private String caracteristicas;
    private boolean iepsActivo;
    @Column(precision = 19, scale = 4) private BigDecimal cuotaIeps;
    private String claveSat;
    /**
     * A plain stored flag; it is not a link to the Lote entity.
     */
    private boolean lote;
    private boolean receta;
    private boolean granel;
    private int tipo;
    @Column(precision = 19, scale = 4) private BigDecimal peso;
    private int status;

    @ManyToOne @JoinColumn(name = "CATID")
    private Categoria categoria;
    @ManyToOne @JoinColumn(name = "UNIID")
    private Unidad unidad;
    /**
     * A second, separate unit link in its own UNIID1 column; it may point to the same Unidad as
     * unidad or to another one.
     */
    @ManyToOne @JoinColumn(name = "UNIID1")
    private Unidad unidad1;
    /**
     * Owning side of the article–tax link. The rows of ARTICULO_IMPUESTO follow this list, each
     * with ARTID for this article and IMPID for one tax.
     */
    @ManyToMany
    @JoinTable(name = "ARTICULO_IMPUESTO", joinColumns = @JoinColumn(name = "ARTID"), inverseJoinColumns = @JoinColumn(name = "IMPID"))
    private List<Impuesto> impuestoList = new ArrayList<>();
    /**
     * Imagen owns the ARTID column, so each image must have its articulo set for the link to be
     * stored. Cascade ALL persists and removes images together with the article, and orphanRemoval
     * deletes an image once it is dropped from this list.
     */
    @OneToMany(mappedBy = "articulo", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Imagen> imagenList = new ArrayList<>();
    /**
     * Holds the Paquete rows whose articulo is this article, that is, its component lines when
     * this article is a package. Cascade ALL carries saves and deletes to them. There is no
     * orphanRemoval, so a Paquete dropped from this list stays in its table.
     */
    @OneToMany(mappedBy = "articulo", cascade = CascadeType.ALL)
    private List<Paquete> paqueteList1 = new ArrayList<>();
    /**
     * Holds the rows where this article is articulo1, the component side. With no cascade, these
     * rows are not saved or deleted through this list.
     */
    @OneToMany(mappedBy = "articulo1")
    private List<Paquete> paqueteList = new ArrayList<>();
    /**
     * Owning side of ARTICULO_TAG, with one row per tag holding ARTID and TAGID.
     */
    @ManyToMany
    @JoinTable(name = "ARTICULO_TAG", joinColumns = @JoinColumn(name = "ARTID"), inverseJoinColumns = @JoinColumn(name = "TAGID"))
    private List<Tag> tagList = new ArrayList<>();
    /**
     * Owning side of the self-link in COMPATIBLE: ARTID holds this article and ARTID1 each article
     * listed here. Only changes made to this list reach that table.
     */
    @ManyToMany
    @JoinTable(name = "COMPATIBLE", joinColumns = @JoinColumn(name = "ARTID"), inverseJoinColumns = @JoinColumn(name = "ARTID1"))
    private List<Articulo> compatibleList = new ArrayList<>();
    /**
     * Inverse of compatibleList, listing the articles that name this one as compatible. Editing
     * only this list writes nothing, so also update the other article's compatibleList to keep
     * both sides in step.
     */
    @ManyToMany(mappedBy = "compatibleList")
    private List<Articulo> compatibleList1 = new ArrayList<>();
    /**
     * Inverse one-to-one: the foreign key belongs to ServicioRpm's articulo mapping, so the link
     * is stored by setting that side.
     */
    @OneToOne(mappedBy = "articulo")
    private ServicioRpm servicioRpm;

    public Articulo() {
    }

    /**
     * Copies every scalar straight into the fields without calling fire, so no events result. The
     * relation lists stay empty and the category, unit and servicioRpm links stay null.
     */
    public Articulo(Integer artId, String clave, String claveAlterna, String descripcion, boolean servicio, String localizacion,
            BigDecimal invMin, BigDecimal invMax, BigDecimal factor, BigDecimal precioCompra, BigDecimal preCompraProm,
            BigDecimal margen1, BigDecimal margen2, BigDecimal margen3, BigDecimal margen4,
            BigDecimal precio1, BigDecimal precio2, BigDecimal precio3, BigDecimal precio4,
            BigDecimal mayoreo1, BigDecimal mayoreo2, BigDecimal mayoreo3, BigDecimal mayoreo4,
            BigDecimal existencia, String caracteristicas, boolean iepsActivo, BigDecimal cuotaIeps, String claveSat,
            boolean lote, boolean receta, boolean granel, int tipo, BigDecimal peso, int status) {
        this.artId = artId; this.clave = clave; this.claveAlterna = claveAlterna; this.descripcion = descripcion;
        this.servicio = servicio; this.localizacion = localizacion; this.invMin = invMin; this.invMax = invMax;
        this.factor = factor; this.precioCompra = precioCompra; this.preCompraProm = preCompraProm;
        this.margen1 = margen1; this.margen2 = margen2; this.margen3 = margen3; this.margen4 = margen4;
        this.precio1 = precio1; this.precio2 = precio2; this.precio3 = precio3; this.precio4 = precio4;
        this.mayoreo1 = mayoreo1; this.mayoreo2 = mayoreo2; this.mayoreo3 = mayoreo3; this.mayoreo4 = mayoreo4;
        this.existencia = existencia; this.caracteristicas = caracteristicas; this.iepsActivo = iepsActivo;
        this.cuotaIeps = cuotaIeps; this.claveSat = claveSat; this.lote = lote; this.receta = receta; this.granel = granel;
        this.tipo = tipo; this.peso = peso; this.status = status;
    }

    /**
     * PropertyChangeSupport skips the event only when both values are non-null and equal, so
     * calling setClave("A") twice fires once. BigDecimal equality counts scale, so changing
     * existencia from 1.0 to 1.00 still fires an event.
     */
    private void fire(String prop, Object anterior, Object nuevo) {
        changeSupport.firePropertyChange(prop, anterior, nuevo);
    }

    public Integer getArtId() { return artId; }
    /**
     * equals and hashCode read this id, so an article already stored in a hash-based set stays
     * filed under its old hash; set the id before adding it.
     */
    public void setArtId(Integer v) { Integer o = artId; artId = v; fire("artId", o, v); }
    public String getClave() { return clave; }
    public void setClave(String v) { String o = clave; clave = v; fire("clave", o, v); }
    public String getClaveAlterna() { return claveAlterna; }
    public void setClaveAlterna(String v) { String o = claveAlterna; claveAlterna = v; fire("claveAlterna", o, v); }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String v) { String o = descripcion; descripcion = v; fire("descripcion", o, v); }
    public boolean getServicio() { return servicio; }
    /**
     * Primitives are boxed for the event, so setting the same boolean or int value again fires
     * nothing.
     */
    public void setServicio(boolean v) { boolean o = servicio; servicio = v; fire("servicio", o, v); }
    public String getLocalizacion() { return localizacion; }
    public void setLocalizacion(String v) { String o = localizacion; localizacion = v; fire("localizacion", o, v); }
    public BigDecimal getInvMin() { return invMin; }
    public void setInvMin(BigDecimal v) { BigDecimal o = invMin; invMin = v; fire("invMin", o, v); }
    public BigDecimal getInvMax() { return invMax; }
    public void setInvMax(BigDecimal v) { BigDecimal o = invMax; invMax = v; fire("invMax", o, v); }
    public BigDecimal getFactor() { return factor; }
    public void setFactor(BigDecimal v) { BigDecimal o = factor; factor = v; fire("factor", o, v); }
    public BigDecimal getPrecioCompra() { return precioCompra; }
    public void setPrecioCompra(BigDecimal v) { BigDecimal o = precioCompra; precioCompra = v; fire("precioCompra", o, v); }
    public BigDecimal getPreCompraProm() { return preCompraProm; }
    public void setPreCompraProm(BigDecimal v) { BigDecimal o = preCompraProm; preCompraProm = v; fire("preCompraProm", o, v); }
    public BigDecimal getMargen1() { return margen1; }
    public void setMargen1(BigDecimal v) { BigDecimal o = margen1; margen1 = v; fire("margen1", o, v); }
    public BigDecimal getMargen2() { return margen2; }
    public void setMargen2(BigDecimal v) { BigDecimal o = margen2; margen2 = v; fire("margen2", o, v); }
    public BigDecimal getMargen3() { return margen3; }
    public void setMargen3(BigDecimal v) { BigDecimal o = margen3; margen3 = v; fire("margen3", o, v); }
    public BigDecimal getMargen4() { return margen4; }
    public void setMargen4(BigDecimal v) { BigDecimal o = margen4; margen4 = v; fire("margen4", o, v); }
    public BigDecimal getPrecio1() { return precio1; }
    public void setPrecio1(BigDecimal v) { BigDecimal o = precio1; precio1 = v; fire("precio1", o, v); }
    public BigDecimal getPrecio2() { return precio2; }
    public void setPrecio2(BigDecimal v) { BigDecimal o = precio2; precio2 = v; fire("precio2", o, v); }
    public BigDecimal getPrecio3() { return precio3; }
    public void setPrecio3(BigDecimal v) { BigDecimal o = precio3; precio3 = v; fire("precio3", o, v); }
    public BigDecimal getPrecio4() { return precio4; }
    public void setPrecio4(BigDecimal v) { BigDecimal o = precio4; precio4 = v; fire("precio4", o, v); }
    public BigDecimal getMayoreo1() { return mayoreo1; }
    public void setMayoreo1(BigDecimal v) { BigDecimal o = mayoreo1; mayoreo1 = v; fire("mayoreo1", o, v); }
    public BigDecimal getMayoreo2() { return mayoreo2; }
    public void setMayoreo2(BigDecimal v) { BigDecimal o = mayoreo2; mayoreo2 = v; fire("mayoreo2", o, v); }
    public BigDecimal getMayoreo3() { return mayoreo3; }
    public void setMayoreo3(BigDecimal v) { BigDecimal o = mayoreo3; mayoreo3 = v; fire("mayoreo3", o, v); }
    public BigDecimal getMayoreo4() { return mayoreo4; }
    public void setMayoreo4(BigDecimal v) { BigDecimal o = mayoreo4; mayoreo4 = v; fire("mayoreo4", o, v); }
    public BigDecimal getExistencia() { return existencia; }
    public void setExistencia(BigDecimal v) { BigDecimal o = existencia; existencia = v; fire("existencia", o, v); }
    public String getCaracteristicas() { return caracteristicas; }
    public void setCaracteristicas(String v) { String o = caracteristicas; caracteristicas = v; fire("caracteristicas", o, v); }
    public boolean getIepsActivo() { return iepsActivo; }
    public void setIepsActivo(boolean v) { boolean o = iepsActivo; iepsActivo = v; fire("iepsActivo", o, v); }
    public BigDecimal getCuotaIeps() { return cuotaIeps; }
    public void setCuotaIeps(BigDecimal v) { BigDecimal o = cuotaIeps; cuotaIeps = v; fire("cuotaIeps", o, v); }
    public String getClaveSat() { return claveSat; }
    public void setClaveSat(String v) { String o = claveSat; claveSat = v; fire("claveSat", o, v); }
    public boolean getLote() { return lote; }
    public void setLote(boolean v) { boolean o = lote; lote = v; fire("lote", o, v); }
    public boolean getReceta() { return receta; }
    public void setReceta(boolean v) { boolean o = receta; receta = v; fire("receta", o, v); }
    public boolean getGranel() { return granel; }
    public void setGranel(boolean v) { boolean o = granel; granel = v; fire("granel", o, v); }
    public int getTipo() { return tipo; }
    public void setTipo(int v) { int o = tipo; tipo = v; fire("tipo", o, v); }
    public BigDecimal getPeso() { return peso; }
    public void setPeso(BigDecimal v) { BigDecimal o = peso; peso = v; fire("peso", o, v); }
    public int getStatus() { return status; }
    public void setStatus(int v) { int o = status; status = v; fire("status", o, v); }
    public Categoria getCategoria() { return categoria; }
    public void setCategoria(Categoria v) { Categoria o = categoria; categoria = v; fire("categoria", o, v); }
    public Unidad getUnidad() { return unidad; }
    public void setUnidad(Unidad v) { Unidad o = unidad; unidad = v; fire("unidad", o, v); }
    public Unidad getUnidad1() { return unidad1; }
    public void setUnidad1(Unidad v) { Unidad o = unidad1; unidad1 = v; fire("unidad1", o, v); }
    public List<Impuesto> getImpuestoList() { return impuestoList; }
    /**
     * Replaces the list object itself, and listeners receive the old and new lists. Adding to or
     * removing from the list returned by the getter fires no event.
     */
    public void setImpuestoList(List<Impuesto> v) { List<Impuesto> o = impuestoList; impuestoList = v; fire("impuestoList", o, v); }
    public List<Imagen> getImagenList() { return imagenList; }
    public void setImagenList(List<Imagen> v) { List<Imagen> o = imagenList; imagenList = v; fire("imagenList", o, v); }
    public List<Paquete> getPaqueteList1() { return paqueteList1; }
    public void setPaqueteList1(List<Paquete> v) { List<Paquete> o = paqueteList1; paqueteList1 = v; fire("paqueteList1", o, v); }
    public List<Paquete> getPaqueteList() { return paqueteList; }
    public void setPaqueteList(List<Paquete> v) { List<Paquete> o = paqueteList; paqueteList = v; fire("paqueteList", o, v); }
    public List<Tag> getTagList() { return tagList; }
    public void setTagList(List<Tag> v) { List<Tag> o = tagList; tagList = v; fire("tagList", o, v); }
    public List<Articulo> getCompatibleList() { return compatibleList; }
    public void setCompatibleList(List<Articulo> v) { List<Articulo> o = compatibleList; compatibleList = v; fire("compatibleList", o, v); }
    public List<Articulo> getCompatibleList1() { return compatibleList1; }
    public void setCompatibleList1(List<Articulo> v) { List<Articulo> o = compatibleList1; compatibleList1 = v; fire("compatibleList1", o, v); }
    public ServicioRpm getServicioRpm() { return servicioRpm; }
    public void setServicioRpm(ServicioRpm v) { ServicioRpm o = servicioRpm; servicioRpm = v; fire("servicioRpm", o, v); }

    /**
     * Listeners hear only setter calls; field writes made by the constructor or by JPA reach no
     * listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) { changeSupport.addPropertyChangeListener(l); }
    public void removePropertyChangeListener(PropertyChangeListener l) { changeSupport.removePropertyChangeListener(l); }

    @Override
    public boolean equals(Object obj) {
        // Two articles are equal only when both carry the same non-null artId, so an unsaved
        // article equals only itself.
        return this == obj || artId != null && obj instanceof Articulo && artId.equals(((Articulo) obj).artId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by using the id's hash once the id is assigned and the identity hash
        // before that, so the value changes when the id is set.
        return artId == null ? System.identityHashCode(this) : artId.hashCode();
    }
}
