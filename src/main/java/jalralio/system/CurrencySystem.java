package jalralio.system;

import java.text.DecimalFormat;

/**
 * Number formats for amounts.
 */
public class CurrencySystem {

    /** Amount format without currency sign: thousands separator and two decimals. */
    public static DecimalFormat getSimpleDecimalFormat() {
        return new DecimalFormat("#,##0.00");
    }
}
