package jalralio.sutil.com;

import java.util.EventListener;

/**
 * Receives the suggestion chosen in a JSearchTextField.
 */
@FunctionalInterface
public interface SearchEventListener extends EventListener {

    void searchPerformed(SearchEvent evt);
}
