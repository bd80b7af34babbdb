/*
 * Event passed to SearchEventListener receivers. Its source is the field that raised it, and
 * selected is the suggestion object picked there.
 */
package jalralio.sutil.com;

import java.util.EventObject;

/**
 * A suggestion of a JSearchTextField was chosen.
 */
public class SearchEvent extends EventObject {

    private final Object selected;

    public SearchEvent(Object source, Object selected) {
        super(source);
        this.selected = selected;
    }

    public Object getSelected() {
        return selected;
    }
}
