/*
 * Reads a number or arithmetic expression in a small dialog and returns its BigDecimal value.
 * abrir builds and shows the dialog, then returns resultado, which aceptar sets only after evaluar
 * succeeds. On a parse or arithmetic error a message appears and the dialog stays open for
 * correction. evaluar runs the nested Analizador, whose methods share one cursor pos into the
 * text, call each other recursively and consume characters from pos onward.
 */
package jalralio.sutil.dialogs;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jalralio.sutil.Dialogo;

/**
 * Asks for a number or an arithmetic expression (+ - * / or × ÷, parentheses, e.g. 120/12*1.16)
 * and gives its value rounded to the requested decimals; null when cancelled.
 */
public class DCampoCalc extends JDialog {

    private final JTextField tfCampo = new JTextField(18);
    private final int decimales;
    /**
     * Stays null until an expression is accepted, so closing with Escape or the window button
     * makes abrir return null.
     */
    private BigDecimal resultado;

    private DCampoCalc(Frame parent, boolean modal, int decimales) {
        super(parent, "Calcular", modal);
        this.decimales = decimales;
        Dialogo.addEscapeListener(this);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JButton bAceptar = new JButton("Aceptar");
        setLayout(new FlowLayout());
        add(new JLabel("Cantidad:"));
        add(tfCampo);
        add(bAceptar);
        tfCampo.addActionListener(e -> aceptar());
        bAceptar.addActionListener(e -> aceptar());
        pack();
        setLocationRelativeTo(parent);
    }

    public static BigDecimal abrir(Frame parent, boolean modal, int decimales) {
        DCampoCalc d = new DCampoCalc(parent, modal, decimales);
        // For a modal dialog this blocks until dispose. A non-modal one returns at once, while
        // resultado is still null.
        d.setVisible(true);
        return d.resultado;
    }

    private void aceptar() {
        try {
            // Malformed numbers make new BigDecimal throw NumberFormatException, which is an
            // IllegalArgumentException, and division by zero throws ArithmeticException. Both land
            // in the catch below, so the dialog never closes on bad input.
            resultado = evaluar(tfCampo.getText(), decimales);
            dispose();
        } catch (IllegalArgumentException | ArithmeticException ex) {
            JOptionPane.showMessageDialog(this, "La expresión no es válida: " + ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
            tfCampo.requestFocus();
        }
    }

    /** Value of the expression rounded HALF_UP to decimales; IllegalArgumentException when invalid. */
    static BigDecimal evaluar(String expresion, int decimales) {
        // × and ÷ are mapped to * and / first, so the parser only needs the ASCII operators.
        Analizador a = new Analizador(expresion.replace('×', '*').replace('÷', '/'));
        BigDecimal valor = a.suma();
        // After the expression is read, trailing spaces are skipped and anything left is an error.
        // For example, with "2 3" suma returns 2 and stops, and pos now points at the 3 for the
        // message.
        if (a.espacios() < a.texto.length()) {
            throw new IllegalArgumentException("carácter inesperado '" + a.texto.charAt(a.pos) + "'");
        }
        // Example: "120/12*1.16" gives 10, then 11.60. With 0 decimals HALF_UP makes it 12; with 2
        // it stays 11.60.
        return valor.setScale(decimales, RoundingMode.HALF_UP);
    }

    /** Recursive descent: suma = producto {(+|-) producto}; producto = factor {(*|/) factor};
     *  factor = (+|-) factor | número | ( suma ). */
    private static class Analizador {

        final String texto;
        /**
         * Index of the next unread character; it only moves forward.
         */
        int pos;

        Analizador(String texto) {
            this.texto = texto;
        }

        /**
         * Skips whitespace and returns the new position, so callers can compare it with the text
         * length to see whether input remains.
         */
        int espacios() {
            while (pos < texto.length() && Character.isWhitespace(texto.charAt(pos))) {
                pos++;
            }
            return pos;
        }

        /**
         * Consumes c only when it is the next non-space character. Otherwise pos stays after the
         * skipped spaces and false is returned.
         */
        boolean toma(char c) {
            if (espacios() < texto.length() && texto.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        /**
         * Loops instead of recursing on the right, so minus is left-associative: "10-3-2" is
         * (10-3)-2 = 5.
         */
        BigDecimal suma() {
            BigDecimal v = producto();
            while (true) {
                if (toma('+')) {
                    v = v.add(producto());
                } else if (toma('-')) {
                    v = v.subtract(producto());
                } else {
                    return v;
                }
            }
        }

        BigDecimal producto() {
            BigDecimal v = factor();
            while (true) {
                if (toma('*')) {
                    v = v.multiply(factor());
                } else if (toma('/')) {
                    // DECIMAL64 limits quotients to 16 significant digits, so 1/3 gives
                    // 0.3333333333333333 instead of throwing for a non-terminating result.
                    // Dividing by zero still throws ArithmeticException.
                    v = v.divide(factor(), MathContext.DECIMAL64);
                } else {
                    return v;
                }
            }
        }

        /**
         * Signs are handled here, below the products, so "-2*3" is (-2)*3 and "--4" is 4.
         */
        BigDecimal factor() {
            if (toma('+')) {
                return factor();
            }
            if (toma('-')) {
                return factor().negate();
            }
            if (toma('(')) {
                BigDecimal v = suma();
                // An unclosed parenthesis such as "(1+2" is reported here.
                if (!toma(')')) {
                    throw new IllegalArgumentException("falta ')'");
                }
                return v;
            }
            int inicio = espacios();
            // Takes a run of digits and dots. Input such as "1.2.3" or a lone "." is passed on,
            // and new BigDecimal rejects it with NumberFormatException.
            while (pos < texto.length() && (Character.isDigit(texto.charAt(pos)) || texto.charAt(pos) == '.')) {
                pos++;
            }
            // Nothing numeric at pos, as with empty input or "2+", is reported here.
            if (inicio == pos) {
                throw new IllegalArgumentException("se esperaba un número");
            }
            return new BigDecimal(texto.substring(inicio, pos));
        }
    }
}
