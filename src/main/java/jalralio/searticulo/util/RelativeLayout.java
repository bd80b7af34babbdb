/*
 * Lays out the visible children of a container in one line along the chosen axis, each at its
 * preferred length, and stretches each one across the container's full inner size on the other
 * axis. preferredLayoutSize adds up the lengths and the gaps, takes the largest cross size, and
 * adds the insets. layoutContainer recomputes that size to find the spare room and puts the
 * alignment's share of it before the first child. The add and remove hooks stay empty because
 * every pass reads the children straight from the parent.
 */
package jalralio.searticulo.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Places the visible children one after another along the X (0) or Y (1) axis, each at its
 * preferred size and separated by gap pixels. The alignment (0 start, 0.5 center, 1 end) places
 * the row inside the extra space along that axis.
 */
public class RelativeLayout implements LayoutManager {

    public static final int X_AXIS = 0;
    public static final int Y_AXIS = 1;

    private final int axis;
    private final int gap;
    /**
     * The fraction of the spare room placed before the first child: 0.5 centers the line, 0 packs
     * it at the start, 1 at the end.
     */
    private float alignment = 0.5f;

    public RelativeLayout(int axis, int gap) {
        this.axis = axis;
        this.gap = gap;
    }

    public void setAlignment(float alignment) {
        this.alignment = alignment;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // largo runs along the axis and ancho across it; hidden children add nothing to either.
        int largo = 0, ancho = 0, n = 0;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            Dimension d = c.getPreferredSize();
            largo += axis == X_AXIS ? d.width : d.height;
            ancho = Math.max(ancho, axis == X_AXIS ? d.height : d.width);
            n++;
        }
        // n children need n - 1 gaps; the max keeps an empty container at length 0 instead of
        // -gap.
        largo += Math.max(0, n - 1) * gap;
        Insets in = parent.getInsets();
        return axis == X_AXIS
                ? new Dimension(largo + in.left + in.right, ancho + in.top + in.bottom)
                : new Dimension(ancho + in.left + in.right, largo + in.top + in.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        Dimension pref = preferredLayoutSize(parent);
        // The preferred size already includes the insets, so libre is only the room beyond them.
        // It is negative when the container is too small.
        int libre = axis == X_AXIS ? parent.getWidth() - pref.width : parent.getHeight() - pref.height;
        // A negative libre is clamped to 0, so the line starts at the inset and runs past the end.
        // Example: width 300, preferred 200, alignment 0.5 gives libre 100 and a start of in.left
        // + 50.
        int pos = (axis == X_AXIS ? in.left : in.top) + (int) (Math.max(0, libre) * alignment);
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            Dimension d = c.getPreferredSize();
            if (axis == X_AXIS) {
                // The height comes from the container, not from the child's preferred height, so
                // every child fills the inner height.
                c.setBounds(pos, in.top, d.width, parent.getHeight() - in.top - in.bottom);
                pos += d.width + gap;
            } else {
                c.setBounds(in.left, pos, parent.getWidth() - in.left - in.right, d.height);
                pos += d.height + gap;
            }
        }
    }
}
