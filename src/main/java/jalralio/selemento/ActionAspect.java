/*
 * Body of an AspectJ around advice, reached through the single instance that aspectOf returns. It
 * reads ActionValidator from the intercepted method and checks clazz:action with LazyElement. It
 * then either shows the message and returns null, or runs the method. Any Throwable from the
 * method is logged and also turns into null, so a caller gets null both when denied and when the
 * method fails.
 */
package jalralio.selemento;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Around advice for methods marked with ActionValidator: proceeds when the permission is granted,
 * otherwise shows the annotation's message and returns null.
 */
public class ActionAspect {

    private static final ActionAspect INSTANCE = new ActionAspect();

    public static ActionAspect aspectOf() {
        return INSTANCE;
    }

    public Object actionValidator(ProceedingJoinPoint pjp) {
        // The pointcut must match only methods that carry ActionValidator, since av is read
        // without a null check.
        ActionValidator av = ((MethodSignature) pjp.getSignature()).getMethod().getAnnotation(ActionValidator.class);
        if (!LazyElement.tienePermiso(av.clazz(), av.action())) {
            // The dialog is centered on the target when the target is a Component, and gets no
            // parent otherwise.
            Component c = pjp.getThis() instanceof Component ? (Component) pjp.getThis() : null;
            JOptionPane.showMessageDialog(c, av.message(), "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        try {
            return pjp.proceed();
        } catch (Throwable ex) {
            Logger.getLogger(ActionAspect.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
