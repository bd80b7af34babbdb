/*
 * A FlowLayout whose size methods are replaced while children are still placed by FlowLayout's own
 * layoutContainer. tamano simulates that wrapping against the width available. It keeps the widest
 * row and sums the row heights plus vgap, so the reported height covers every wrapped row.
 */
package jalralio.searticulo.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout whose preferred size wraps the children into rows that fit the width of the
 * container (or of its parent when it has no width yet), so a scroll pane shows every row.
 */
public class WrapLayout extends FlowLayout {

    public WrapLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return tamano(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        Dimension d = tamano(target, false);
        // The minimum width is reported hgap + 1 pixels below the measured width.
        d.width -= getHgap() + 1;
        return d;
    }

    private Dimension tamano(Container target, boolean preferido) {
        // The tree lock keeps the children and their sizes stable while they are measured.
        synchronized (target.getTreeLock()) {
            Container c = target;
            // The loop climbs to the first ancestor that already has a width. If no ancestor has
            // one, MAX_VALUE puts every child on a single row.
            while (c.getWidth() == 0 && c.getParent() != null) {
                c = c.getParent();
            }
            int ancho = c.getWidth() == 0 ? Integer.MAX_VALUE : c.getWidth();
            Insets in = target.getInsets();
            // max is the usable row width after the insets and one hgap at each edge.
            int max = ancho - in.left - in.right - getHgap() * 2;
            int anchoFila = 0, altoFila = 0, total = 0, alto = 0;
            for (Component m : target.getComponents()) {
                if (!m.isVisible()) {
                    continue;
                }
                Dimension d = preferido ? m.getPreferredSize() : m.getMinimumSize();
                // The anchoFila > 0 test lets a child wider than max take a row of its own instead
                // of leaving an empty row. Example: max 200, hgap 5, widths 120 and 100: 120 + 5 +
                // 100 = 225 > 200, so 100 starts a new row.
                if (anchoFila > 0 && anchoFila + getHgap() + d.width > max) {
                    total = Math.max(total, anchoFila);
                    alto += altoFila + getVgap();
                    anchoFila = 0;
                    altoFila = 0;
                }
                anchoFila += (anchoFila > 0 ? getHgap() : 0) + d.width;
                altoFila = Math.max(altoFila, d.height);
            }
            // This closes the last row, which the loop never flushes.
            total = Math.max(total, anchoFila);
            alto += altoFila;
            // The measured size gets the insets plus two hgaps and two vgaps, matching the edge
            // gaps FlowLayout leaves.
            return new Dimension(total + in.left + in.right + getHgap() * 2,
                    alto + in.top + in.bottom + getVgap() * 2);
        }
    }
}
