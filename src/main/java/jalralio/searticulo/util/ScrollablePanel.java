/*
 * A JPanel used as a scroll pane's view that tells the viewport when to size it to the viewport.
 * The size hint decides the width. The height always stretches to a taller viewport and otherwise
 * stays preferred, so vertical scrolling appears only when the content is taller.
 */
package jalralio.searticulo.util;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A panel for a JScrollPane whose width can follow the viewport: FIT tracks the viewport width
 * (no horizontal scrolling), STRETCH grows to it when smaller, NONE keeps the preferred width.
 */
public class ScrollablePanel extends JPanel implements Scrollable {

    public enum ScrollableSizeHint { NONE, FIT, STRETCH }

    private ScrollableSizeHint scrollableWidth = ScrollableSizeHint.NONE;

    public ScrollablePanel(LayoutManager layout) {
        super(layout);
    }

    public void setScrollableWidth(ScrollableSizeHint hint) {
        this.scrollableWidth = hint;
        // revalidate makes the scroll pane ask getScrollableTracksViewportWidth again, so a new
        // hint takes effect.
        revalidate();
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
        // Each arrow click or wheel step moves 16 pixels, whatever the orientation or direction.
        return 16;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
        // A block step moves one visible page in the given orientation.
        return orientation == SwingConstants.VERTICAL ? visible.height : visible.width;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        switch (scrollableWidth) {
            case FIT:
                return true;
            case STRETCH:
                // The panel follows the viewport only while the viewport is wider than the
                // preferred width. When the viewport is narrower, this returns false and a
                // horizontal scrollbar appears. It also returns false when the parent is not a
                // viewport.
                return getParent() instanceof JViewport && getParent().getWidth() > getPreferredSize().width;
            default:
                return false;
        }
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
    }
}
