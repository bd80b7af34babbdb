package jalralio.sutil.com;

import java.util.List;

/**
 * Gives the suggestions of a JSearchTextField for the text typed so far.
 */
@FunctionalInterface
public interface FindSuggestions {

    List<?> buscar(String texto);
}
