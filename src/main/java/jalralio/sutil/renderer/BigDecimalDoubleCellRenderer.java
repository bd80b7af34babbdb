/*
 * Right-aligns table cells and formats any Number with grouping and two decimals, for example
 * 1234.5 as 1,234.50 in an English locale. Null shows blank and other values show their toString.
 */
package jalralio.sutil.renderer;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Right-aligned table cell for BigDecimal or Double values, with two decimals.
 */
public class BigDecimalDoubleCellRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat formato = new DecimalFormat("#,##0.00");

    public BigDecimalDoubleCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? formato.format(value) : value == null ? "" : value.toString());
    }
}
