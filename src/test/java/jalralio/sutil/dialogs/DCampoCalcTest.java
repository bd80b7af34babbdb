/*
 * Checks that DCampoCalc.evaluar turns an arithmetic text into a BigDecimal at the given number of
 * decimals, and that it rejects malformed text with IllegalArgumentException and division by zero
 * with ArithmeticException.
 */
package jalralio.sutil.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class DCampoCalcTest {

    @Test
    void evaluaConPrecedenciaParentesisYRedondeo() {
        // 120/12 is 10, and 10 times 1.16 is 11.6, shown at scale 2 as 11.60. The next cases show
        // that × is accepted and that blanks are skipped.
        assertEquals(new BigDecimal("11.60"), DCampoCalc.evaluar("120/12*1.16", 2));
        assertEquals(new BigDecimal("7.00"), DCampoCalc.evaluar(" 1 + 2 × 3 ", 2));
        assertEquals(new BigDecimal("-9.000"), DCampoCalc.evaluar("-(1+2)*3", 3));
        assertEquals(new BigDecimal("0.33"), DCampoCalc.evaluar("1÷3", 2));
        // 1÷3 gives 0.33, and 2.5 at zero decimals gives 3, which rules out half-even rounding.
        assertEquals(new BigDecimal("3"), DCampoCalc.evaluar("2.5", 0));
    }

    @Test
    void rechazaExpresionesInvalidas() {
        assertThrows(IllegalArgumentException.class, () -> DCampoCalc.evaluar("2+", 2));
        assertThrows(IllegalArgumentException.class, () -> DCampoCalc.evaluar("(2+3", 2));
        // Two numbers with no operator between them are invalid, not an implied multiplication.
        assertThrows(IllegalArgumentException.class, () -> DCampoCalc.evaluar("2 3", 2));
        assertThrows(IllegalArgumentException.class, () -> DCampoCalc.evaluar("abc", 2));
        assertThrows(ArithmeticException.class, () -> DCampoCalc.evaluar("5/0", 2));
    }
}
