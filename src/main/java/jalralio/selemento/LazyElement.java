package jalralio.selemento;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.osgi.framework.BundleContext;

/**
 * OSGi service that makes its panel only when the program first asks for it. Also answers which
 * actions the program granted to its user, as entries "className:action".
 */
public class LazyElement {

    private static volatile Set<String> permisos = new HashSet<>();

    private final Class<? extends PanelElement> clase;
    private PanelElement element;

    private LazyElement(Class<? extends PanelElement> clase) {
        this.clase = clase;
    }

    /** Registers the panel under LazyElement's name with the property "elemento" = panel class name. */
    public static void registerService(BundleContext context, Class<? extends PanelElement> clase) {
        Hashtable<String, Object> props = new Hashtable<>();
        props.put("elemento", clase.getName());
        context.registerService(LazyElement.class.getName(), new LazyElement(clase), props);
    }

    public synchronized PanelElement getElement() {
        if (element == null) {
            try {
                element = clase.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("No se pudo crear " + clase.getName(), ex);
            }
        }
        return element;
    }

    public static void setPermisos(Collection<String> lista) {
        permisos = new HashSet<>(lista);
    }

    public static boolean tienePermiso(String className, String action) {
        return permisos.contains(className + ":" + action);
    }
}
