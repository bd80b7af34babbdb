package jalralio.selemento;

import java.awt.Frame;

import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Base of the panels the program shows in its main window. The program hands the panel the
 * EntityManagerFactory, which is passed on to initEntityManagerFactory.
 */
public class PanelElement extends JPanel {

    private EntityManagerFactory entityManagerFactory;

    public Frame getMainFrame() {
        return JOptionPane.getFrameForComponent(this);
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return entityManagerFactory;
    }

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.entityManagerFactory = emf;
        initEntityManagerFactory(emf);
    }

    /** Called once the factory is set; subclasses prepare their controllers here. */
    public void initEntityManagerFactory(EntityManagerFactory emf) {
    }

    /** Called when the panel is shown again and should take the focus back. */
    public void recuperarFocus() {
    }
}
