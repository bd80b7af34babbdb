package jalralio.sutil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Makes a component a drop target for files: the dropped files reach the listener together with
 * that component. While files are dragged over it, a JComponent shows dragBorder.
 */
public class FileDrop {

    public interface Listener {

        void filesDropped(File[] files, Component target);
    }

    private static final Border BORDE = BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(0, 0, 255, 64));

    private final PrintStream out;
    private final Component target;
    private final Border dragBorder;
    private final Listener listener;
    private Border anterior;

    /**
     * @param out where drop errors are written; null for none
     * @param dragBorder border shown while dragging; null for a light blue one
     * @param recursive also makes every child of a Container a drop target for the same component
     */
    public FileDrop(PrintStream out, Component target, Border dragBorder, boolean recursive, Listener listener) {
        this.out = out;
        this.target = target;
        this.dragBorder = dragBorder != null ? dragBorder : BORDE;
        this.listener = listener;
        registrar(target, recursive);
    }

    private void registrar(Component c, boolean recursive) {
        new DropTarget(c, new Oyente());
        if (recursive && c instanceof Container) {
            for (Component hijo : ((Container) c).getComponents()) {
                registrar(hijo, true);
            }
        }
    }

    private void restaurar() {
        if (target instanceof JComponent) {
            ((JComponent) target).setBorder(anterior);
        }
    }

    private class Oyente extends DropTargetAdapter {

        @Override
        public void dragEnter(DropTargetDragEvent evt) {
            if (!evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                evt.rejectDrag();
                return;
            }
            evt.acceptDrag(DnDConstants.ACTION_COPY);
            if (target instanceof JComponent) {
                anterior = ((JComponent) target).getBorder();
                ((JComponent) target).setBorder(dragBorder);
            }
        }

        @Override
        public void dragExit(DropTargetEvent evt) {
            restaurar();
        }

        @Override
        public void drop(DropTargetDropEvent evt) {
            restaurar();
            if (!evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                evt.rejectDrop();
                return;
            }
            evt.acceptDrop(DnDConstants.ACTION_COPY);
            try {
                List<?> lista = (List<?>) evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                listener.filesDropped(lista.toArray(new File[0]), target);
                evt.dropComplete(true);
            } catch (Exception ex) {
                if (out != null) {
                    ex.printStackTrace(out);
                }
                evt.dropComplete(false);
            }
        }
    }
}
