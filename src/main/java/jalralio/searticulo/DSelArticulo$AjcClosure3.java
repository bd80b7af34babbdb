/*
 * Closure handed to ActionAspect by DSelArticulo.editar; it keeps the dialog and join point as its
 * state, and running it calls editarBody with them and returns null.
 */
package jalralio.searticulo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DSelArticulo$AjcClosure3 extends AroundClosure {
    public DSelArticulo$AjcClosure3(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        DSelArticulo.editarBody((DSelArticulo)state[0],(JoinPoint)state[1]);
        return null;
    }
}
