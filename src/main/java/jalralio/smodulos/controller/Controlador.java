package jalralio.smodulos.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import jalralio.smodulos.jpa.Departamento;

/**
 * Base of every controller: holds the EntityManagerFactory, the common reads and writes of one
 * entity class, and property-change support for the bindings.
 */
public abstract class Controlador<T> {

    private final Class<T> clase;
    private EntityManagerFactory emf;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    protected Controlador(Class<T> clase) {
        this.clase = clase;
    }

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return emf;
    }

    /** A new EntityManager; the caller closes it. */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    /** The row with that id; null for a null id (an article not saved yet). */
    public T find(Object id) {
        if (id == null) return null;
        EntityManager em = getEntityManager();
        try {
            return em.find(clase, id);
        } finally {
            em.close();
        }
    }

    public void crear(T entidad) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(entidad);
            em.getTransaction().commit();
        } finally {
            cerrar(em);
        }
    }

    public void editar(T entidad) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.merge(entidad);
            em.getTransaction().commit();
        } finally {
            cerrar(em);
        }
    }

    /** Deletes an entity that was read by another EntityManager. */
    public void removeDetached(T entidad) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.remove(em.merge(entidad));
            em.getTransaction().commit();
        } finally {
            cerrar(em);
        }
    }

    /** Rolls back a transaction left open by a failed write, then closes. */
    protected static void cerrar(EntityManager em) {
        if (em.getTransaction().isActive()) em.getTransaction().rollback();
        em.close();
    }

    public Date getSystemDate() {
        return new Date();
    }

    /** True when the department's articles may not be edited, cloned or deleted here. */
    public boolean restringirArticulo(Departamento dep) {
        return dep != null && dep.getRestringirArticulo();
    }

    /** True when the department's stock may not be adjusted here. */
    public boolean restringirInventario(Departamento dep) {
        return dep != null && dep.getRestringirInventario();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propiedad, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propiedad, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propiedad, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propiedad, listener);
    }

    protected void firePropertyChange(String propiedad, Object anterior, Object nuevo) {
        changeSupport.firePropertyChange(propiedad, anterior, nuevo);
    }
}
