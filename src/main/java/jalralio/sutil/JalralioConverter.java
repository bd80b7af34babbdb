package jalralio.sutil;

/**
 * Turns a value of one type into another, e.g. an item into the text that shows it.
 */
@FunctionalInterface
public interface JalralioConverter<A, B> {

    B convertir(A a);
}
