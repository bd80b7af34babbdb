/*
 * Closure handed to ActionAspect by DSelArticulo.agregar; it keeps the dialog and join point as
 * its state, and running it calls agregarBody with them and returns null.
 */
package jalralio.searticulo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DSelArticulo$AjcClosure1 extends AroundClosure {
    public DSelArticulo$AjcClosure1(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        DSelArticulo.agregarBody((DSelArticulo)state[0],(JoinPoint)state[1]);
        return null;
    }
}
