/*
 * Registers PArticulos as an OSGi service through LazyElement when the bundle starts; stopping the
 * bundle does nothing here.
 */
package jalralio.searticulo;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import jalralio.selemento.LazyElement;

public class ArticuloActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        LazyElement.registerService(context, PArticulos.class);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
    }
}
