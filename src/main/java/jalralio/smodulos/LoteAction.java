package jalralio.smodulos;

import jalralio.smodulos.jpa.Lote;

/** A lot and what a stock adjustment does with it: -1 nothing, 0 new, 1 update, 2 emptied. */
public class LoteAction {

    private int action;
    private Lote lote;

    public LoteAction(int action, Lote lote) {
        this.action = action;
        this.lote = lote;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Lote getLote() {
        return lote;
    }
}
