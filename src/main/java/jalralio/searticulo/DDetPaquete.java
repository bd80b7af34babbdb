/*
 * Shows and edits the four sale price levels of one package line of a purchase, with Beans Binding
 * linking the text fields to a PaqueteCompra and its article. abrir loads the line and refreshes
 * the active taxes. It passes the article's tax labels to the check box list, sums the package's
 * components into the line's cost without and with taxes, and fills margins and prices from the
 * article's stored margins. It then locks editing when restricted, shows the dialog and returns
 * whether Aceptar accepted it. Typing a margin recomputes that level's net and public price,
 * typing a public price recomputes the net price and margin, and checking taxes reruns the
 * margin-to-price pass through calcularPrecioCompra. All these paths share paqueteCompra,
 * impuestosSeleccionados and dec, so abrir must have set them first.
 */
package jalralio.searticulo;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jalralio.smodulos.ArticuloCompra;
import jalralio.smodulos.PaqueteCompra;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.util.Calculador;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * View and calculations in one dialog. The text fields show what the bindings read from
 * paqueteCompra. The key handlers and calculation methods write paqueteCompra, not the fields; the
 * one exception is cambioPrecioCompra, which writes zero into the margin texts.
 */
public final class DDetPaquete extends javax.swing.JDialog {

    /**
     * Shared calculator behind every price, margin and tax conversion in the dialog; its
     * calcularPrecio and calcularMargen calls also receive emf on each use.
     */
    private Calculador calc = new Calculador();
    /**
     * Persistence factory from the constructor. It is given to both controllers and passed into
     * every calc.calcularPrecio and calc.calcularMargen call.
     */
    private EntityManagerFactory emf;
    private VentaConfController ventaConfController = new VentaConfController();
    /**
     * Supplies the active tax list that the check box list rows are bound to. The checkbox
     * listener maps checked indices back into this same list, so its order must match the rows
     * shown.
     */
    private ImpuestoController impuestoController = new ImpuestoController();
    /**
     * Taxes currently checked, rebuilt by the checkbox listener. Every net-to-public and
     * public-to-net conversion in the dialog applies this list rather than the article's own tax
     * list. It starts empty, so prices computed before any box is checked use an empty tax list.
     */
    private List impuestosSeleccionados = new ArrayList();
    /**
     * Property name that setImpuestosSeleccionados fires; listeners keyed on the bean property
     * must use this same string.
     */
    public static final String PROP_IMPUESTOSSELECCIONADOS = "impuestosSeleccionados";
    /**
     * Decimal places for public prices and for zeroed prices, while net prices use dec + 1. It is
     * set by each abrir call and is 2 until then. With dec = 2, pre1 is computed at 3 places and
     * prePub1 at 2.
     */
    private int dec = 2;
    /**
     * Average purchase cost with the article's own taxes applied, recomputed in each abrir call
     * from preCompraProm.
     */
    private BigDecimal preComProNeto;
    public static final String PROP_PRECOMPRONETO = "preComProNeto";
    /**
     * Last purchase cost with the article's own taxes applied, recomputed in abrir and shown in
     * tfUltPreCom1 through the ${preComNeto} binding.
     */
    private BigDecimal preComNeto;
    public static final String PROP_PRECOMNETO = "preComNeto";
    /**
     * Guard read by cambioPrecioCompra: while it is true, a recalculation keeps the margins
     * already in paqueteCompra instead of reloading the article's margins. It starts true. The
     * checkbox listener sets it true around its recalculation and false afterwards.
     */
    private boolean omitir = true;
    private JFrame frame;
    /**
     * The purchase line being edited. Every calculation reads and writes it, so all of them need
     * abrir or setPaqueteCompra to have set a non-null value first.
     */
    private PaqueteCompra paqueteCompra;
    /**
     * Must equal the first segment of the "${paqueteCompra...}" EL paths in initComponents.
     * Renaming the property without also changing those strings breaks every bound field.
     */
    public static final String PROP_PAQUETECOMPRA = "paqueteCompra";
    /**
     * Result of abrir. It is reset to false on each call and set true only by aplicar after its
     * check passes, so closing the window any other way yields false.
     */
    private boolean aplicado = false;
    /**
     * Lock requested by the caller. abrir ORs it with the controller's department check to decide
     * whether the tax list, the margin and price fields and the reload buttons are disabled.
     */
    private boolean restriccion = false;

    /**
     * Creates new form DDetPaquete
     */
    public DDetPaquete(java.awt.Frame parent, boolean modal, boolean restriccion, EntityManagerFactory emf) {
        // modal decides whether setVisible(true) in abrir blocks. Only a modal dialog lets abrir
        // return the user's answer rather than the false it set at the start.
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.emf = emf;
        // Both controllers share the dialog's factory, and impuestoController receives it before
        // abrir refreshes its active tax list.
        impuestoController.setEntityManagerFactory(emf);
        ventaConfController.setEntityManagerFactory(emf);
        // Builds the components and starts the bindings. It must come before the listener below
        // because chblImpuestos is created here.
        initComponents();
        // The parent must be a JFrame or null, otherwise this cast throws ClassCastException.
        this.frame = (JFrame) parent;
        this.restriccion = restriccion;
        // Listens to the checkbox selection model, not to the ordinary list selection, so only
        // checking or unchecking a tax reaches it. Besides user clicks, it also runs for changes
        // to the checks made by abrir's clearSelection and setSelectedObjects calls.
        chblImpuestos.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Empties and refills the same list object on every event, so an unchecked tax
                // disappears and no duplicates build up. The object filled is whichever list
                // setImpuestosSeleccionados last installed.
                impuestosSeleccionados.clear();
                for (int s : chblImpuestos.getCheckBoxListSelectedIndices()) {
                    // Each checked index s is looked up in getListaImpuestosActivos(), which is
                    // correct only while that list is the one the rows were bound from, in the
                    // same order. For example, checked rows 0 and 2 add the first and third active
                    // taxes.
                    impuestosSeleccionados.add(impuestoController.getListaImpuestosActivos().get(s));
                }
                // Holding omitir true through the recalculation makes cambioPrecioCompra keep the
                // current margins, so prices follow the new taxes while the margins stay as they
                // were. It is cleared again afterwards.
                omitir = true;
                calcularPrecioCompra();
                omitir = false;
            }
        });
    }

    public PaqueteCompra getPaqueteCompra() {
        return paqueteCompra;
    }

    /**
     * Fires a change so the bindings in initComponents reread the line.
     * Component.firePropertyChange sends nothing when the old and new values are non-null and
     * equal, which is why abrir sets null before the real value.
     */
    public void setPaqueteCompra(PaqueteCompra paqueteCompra) {
        PaqueteCompra oldPaqueteCompra = this.paqueteCompra;
        this.paqueteCompra = paqueteCompra;
        firePropertyChange(PROP_PAQUETECOMPRA, oldPaqueteCompra, paqueteCompra);
    }

    /**
     * Loads pc, derives its costs and prices, shows the dialog and returns true only if aplicar
     * accepted the prices. pc's ArticuloAuxiliar must hold an Articulo whose categoria,
     * departamento, tax list and package component list are set. dec gives the decimals for public
     * prices. The steps depend on their order: tax list refresh, tax checks, component costs,
     * margins, and locking last.
     */
    public boolean abrir(PaqueteCompra pc, int dec) {
        // Clears the answer left by an earlier opening of the same dialog instance.
        aplicado = false;
        this.dec = dec;
        // Setting null first guarantees a property change even when pc is the object already
        // shown, so every bound field rereads it.
        setPaqueteCompra(null);
        setPaqueteCompra(pc);
        // Refreshes the active taxes before any checkbox event below indexes into them.
        impuestoController.updateListaImpuestosActivos();
        // Unchecks every tax. If this changes the checks, the listener runs with no taxes and
        // recomputes prices from whatever cost pc holds at this point, before the cost is rebuilt
        // below.
        chblImpuestos.getCheckBoxListSelectionModel().clearSelection();
        Articulo a = pc.getArticuloAuxiliar().getArticulo();

        // Zero is set first for the same reason as null before pc: the real value then always
        // fires a change, even when it equals the last one. The cost is taxed with the article's
        // own tax list, IEPS off and a zero quota, at dec places.
        setPreComNeto(BigDecimal.ZERO);
        setPreComNeto(calc.calcularPrecioConImpuestos(a.getPrecioCompra(),
                a.getImpuestoList(), false, BigDecimal.ZERO, dec));

        // Same pattern for the average cost, which starts from preCompraProm instead of
        // precioCompra.
        setPreComProNeto(BigDecimal.ZERO);
        setPreComProNeto(calc.calcularPrecioConImpuestos(a.getPreCompraProm(),
                a.getImpuestoList(), false, BigDecimal.ZERO, dec));

        // Builds the article's taxes as labels in the same format as the list's detail binding,
        // adding the RET. prefix only when getTras() is false. For example, impId 3, tras false
        // and nombre X give "[3] RET. X".
        List<Impuesto> lImp = a.getImpuestoList();
        List<String> lImpNom = new ArrayList<>();
        for (Impuesto imp : lImp) {
            lImpNom.add("[" + imp.getImpId() + "] " + (imp.getTras() ? "" : "RET. ") + imp.getNombre());
        }
        // Hands the labels to the check box list. Any resulting checkbox change runs the listener,
        // which fills impuestosSeleccionados for the margin step below.
        chblImpuestos.setSelectedObjects(lImpNom.toArray());
        // Running totals for the package cost without and with taxes. They start at scale 2, so an
        // empty component list still yields 0.00 for both.
        BigDecimal preCom = BigDecimal.ZERO.setScale(2);
        BigDecimal preComNet = BigDecimal.ZERO.setScale(2);
        // One pass per component of the package article. Each pass adds the cost of the
        // component's quantity, taken from this purchase when the component is also bought in it.
        for (Paquete paq : a.getPaqueteList1()) {
            // Finds the first line of the same purchase whose article equals this component; null
            // means the component is not being bought now.
            ArticuloCompra artCom = pc.listaArticulos.stream().filter(ac -> {
                return ac.getArticuloAuxiliar().getArticulo().equals(paq.getArticulo1());
            }).findFirst().orElse(null);

            if (artCom != null) {
                // Stock held before this purchase, used to weight the old average cost against the
                // incoming line.
                BigDecimal exis = artCom.getArticuloAuxiliar().getArticulo().getExistencia();

                BigDecimal preComProm = null;
                // BigDecimal.compareTo returns 1 only when the stock is positive. Zero or negative
                // stock skips the weighted average and takes the line's own cost.
                if (exis.compareTo(BigDecimal.ZERO) == 1) {
                    // Weighted average of the old stock at its average cost and the incoming line:
                    // (importe + exis × preCompraProm) / (exis + cantidad), divided at 6 places
                    // and then rounded to 3, both HALF_UP. For example, stock 10 at 5.000 plus a
                    // line of 10 with importe 60.00 gives 110.000 / 20 = 5.500.
                    preComProm = artCom.getImporte().add(exis.multiply(
                            artCom.getArticuloAuxiliar().getArticulo().getPreCompraProm())).divide(
                            exis.add(artCom.getCantidad()), 6, RoundingMode.HALF_UP).
                            setScale(3, RoundingMode.HALF_UP);
                } else {
                    // Without positive stock there is nothing to average, so the purchase line's
                    // cost without taxes is used as is.
                    preComProm = artCom.getPrecioComSin();
                }
                // Divides by the component's factor at 3 places HALF_UP, then multiplies by the
                // component's quantity in the package. For example, 5.500 / 12 = 0.458, and times
                // 6 gives 2.748. A zero factor makes divide throw ArithmeticException.
                BigDecimal pre = preComProm.divide(paq.getArticulo1().getFactor(),
                        3, RoundingMode.HALF_UP).multiply(paq.getCantidad());
                preCom = preCom.add(pre);
                // The taxed amount uses the component's own tax list, IEPS flag and quota, rounded
                // to 2 places whatever dec is. preComNet is therefore a sum of amounts each
                // rounded separately.
                preComNet = preComNet.add(calc.calcularPrecioConImpuestos(pre, paq.getArticulo1().getImpuestoList(),
                        paq.getArticulo1().getIepsActivo(), paq.getArticulo1().getCuotaIeps(), 2));
            } else {
                // Component not bought in this purchase: its stored average cost is used,
                // converted by factor and quantity the same way as above.
                BigDecimal pre = paq.getArticulo1().getPreCompraProm().
                        divide(paq.getArticulo1().getFactor(), 3, RoundingMode.HALF_UP).
                        multiply(paq.getCantidad());
                preCom = preCom.add(pre);
                preComNet = preComNet.add(calc.calcularPrecioConImpuestos(pre, paq.getArticulo1().getImpuestoList(),
                        paq.getArticulo1().getIepsActivo(), paq.getArticulo1().getCuotaIeps(), 2));
            }

        }
        // The component sums become the line's cost without and with taxes, replacing what pc
        // held. Every margin and price step from here on reads precioComSin.
        paqueteCompra.setPrecioComSin(preCom);
        paqueteCompra.setPrecioComCon(preComNet);

        // Must run after the cost and tax checks above, because it derives each level's prices
        // from precioComSin and impuestosSeleccionados. It overwrites any prices the listener
        // computed earlier from the old cost.
        margenesAnteriores();
        // Editing is locked when the controller's check on the article's department says so, or
        // when the constructor's flag is set.
        final boolean resArt = impuestoController.restringirArticulo(a.getCategoria().getDepartamento()) || restriccion;
        // Applied after every recalculation above, because cambioPrecioCompra, reachable from the
        // listener, sets the margin fields editable again. Both the checkbox toggling and the list
        // itself are switched.
        chblImpuestos.setCheckBoxEnabled(!resArt);
        chblImpuestos.setEnabled(!resArt);
        chblImpuestos.setFocusable(!resArt);
        tfMar1C.setEditable(!resArt);
        tfMar1C.setFocusable(!resArt);
        // Locked fields get the same light grey as the read-only fields built in initComponents;
        // unlocked ones turn white.
        tfMar1C.setBackground(resArt ? new Color(235, 235, 235) : Color.WHITE);
        tfMar2C.setEditable(!resArt);
        tfMar2C.setFocusable(!resArt);
        tfMar2C.setBackground(resArt ? new Color(235, 235, 235) : Color.WHITE);
        tfMar3C.setEditable(!resArt);
        tfMar3C.setFocusable(!resArt);
        tfMar3C.setBackground(resArt ? new Color(235, 235, 235) : Color.WHITE);
        tfMar4C.setEditable(!resArt);
        tfMar4C.setFocusable(!resArt);
        tfMar4C.setBackground(resArt ? new Color(235, 235, 235) : Color.WHITE);
        tfPre1C.setEditable(!resArt);
        tfPre1C.setFocusable(!resArt);
        tfPre1C.setBackground(resArt ? new Color(235, 235, 235) : Color.WHITE);
        tfPre2C.setEditable(!resArt);
        tfPre2C.setFocusable(!resArt);
        tfPre2C.setBackground(resArt ? new Color(235, 235, 235) : Color.WHITE);
        tfPre3C.setEditable(!resArt);
        tfPre3C.setFocusable(!resArt);
        tfPre3C.setBackground(resArt ? new Color(235, 235, 235) : Color.WHITE);
        tfPre4C.setEditable(!resArt);
        tfPre4C.setFocusable(!resArt);
        tfPre4C.setBackground(resArt ? new Color(235, 235, 235) : Color.WHITE);
        // Only the two reload buttons are disabled. bAce stays usable, so a locked line can still
        // be accepted.
        bMar.setEnabled(!resArt);
        bPre.setEnabled(!resArt);
        // Centres the dialog over the window passed as parent.
        setLocationRelativeTo(getParent());
        // For a modal dialog this call blocks until aplicar hides the dialog or the window is
        // closed; only then does the method read the flag.
        setVisible(true);

        // false when the window was closed without a successful aplicar, or when the dialog is not
        // modal and setVisible returned at once.
        return aplicado;
    }

    /**
     * Forward path from margins to prices: each level's net price is computed from cost and
     * margin, then all four public prices are computed at once. All four margins must be non-null.
     */
    public void calcularPreciosPorMargen() {
        BigDecimal preCom = paqueteCompra.getPrecioComSin();
        // A zero margin sets the net price to zero instead of calling calcularPrecio. This zero
        // has scale 0, while margenesAnteriores and the key handlers write zero at scale dec.
        if (paqueteCompra.getMar1().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre1(BigDecimal.ZERO);
        } else {
            // Net prices carry one more decimal than public ones, for example 3 places when dec is
            // 2, so taxes are added to the finer value before rounding to dec.
            paqueteCompra.setPre1(calc.calcularPrecio(preCom, BigDecimal.ONE,
                    paqueteCompra.getMar1(), emf, dec + 1));
        }
        if (paqueteCompra.getMar2().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre2(BigDecimal.ZERO);
        } else {
            paqueteCompra.setPre2(calc.calcularPrecio(preCom, BigDecimal.ONE,
                    paqueteCompra.getMar2(), emf, dec + 1));
        }
        if (paqueteCompra.getMar3().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre3(BigDecimal.ZERO);
        } else {
            paqueteCompra.setPre3(calc.calcularPrecio(preCom, BigDecimal.ONE,
                    paqueteCompra.getMar3(), emf, dec + 1));
        }
        if (paqueteCompra.getMar4().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre4(BigDecimal.ZERO);
        } else {
            paqueteCompra.setPre4(calc.calcularPrecio(preCom, BigDecimal.ONE,
                    paqueteCompra.getMar4(), emf, dec + 1));
        }
        // Public prices are refreshed last, from the four net prices just stored.
        calcularPreciosNetos();
    }

    /**
     * Adds the checked taxes and the article's IEPS flag and quota to each of the four net prices,
     * rounding to dec. A level whose net price is zero still goes through the calculator.
     */
    public void calcularPreciosNetos() {
        final Articulo a = paqueteCompra.getArticuloAuxiliar().getArticulo();
        paqueteCompra.setPrePub1(calc.calcularPrecioConImpuestos(paqueteCompra.getPre1(),
                impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
        paqueteCompra.setPrePub2(calc.calcularPrecioConImpuestos(paqueteCompra.getPre2(),
                impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
        paqueteCompra.setPrePub3(calc.calcularPrecioConImpuestos(paqueteCompra.getPre3(),
                impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
        paqueteCompra.setPrePub4(calc.calcularPrecioConImpuestos(paqueteCompra.getPre4(),
                impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
    }

    /**
     * Delegates to calcularPreciosPorMargen; cambioPrecioCompra reaches the price pass only
     * through here.
     */
    public void calcularPrecioCompraIndividual() {
        calcularPreciosPorMargen();
    }

    /**
     * Recomputes prices from margins, then sets the margin fields according to the cost. A zero
     * cost locks them at 0. Otherwise they are unlocked and, when omitir is false, reloaded from
     * the article's margins.
     */
    public void cambioPrecioCompra() {
        calcularPrecioCompraIndividual();
        // With zero cost, the margin texts are set to 0 and the fields are made non-editable and
        // unfocusable. The prices computed just above are left as they are.
        if (paqueteCompra.getPrecioComSin().compareTo(BigDecimal.ZERO) == 0) {
            tfMar1C.setText(BigDecimal.ZERO.toString());
            tfMar2C.setText(BigDecimal.ZERO.toString());
            tfMar3C.setText(BigDecimal.ZERO.toString());
            tfMar4C.setText(BigDecimal.ZERO.toString());
            tfMar1C.setEditable(false);
            tfMar2C.setEditable(false);
            tfMar3C.setEditable(false);
            tfMar4C.setEditable(false);
            tfMar1C.setFocusable(false);
            tfMar2C.setFocusable(false);
            tfMar3C.setFocusable(false);
            tfMar4C.setFocusable(false);
        } else {
            // Reloading the article's margins here replaces the prices just computed with ones
            // based on the stored margins. The checkbox listener avoids this by holding omitir
            // true.
            if (!omitir) {
                margenesAnteriores();
            }
            // Re-enables the margin fields without looking at the lock abrir applies. This is why
            // abrir applies its lock after the calls that can lead here.
            tfMar1C.setEditable(true);
            tfMar2C.setEditable(true);
            tfMar3C.setEditable(true);
            tfMar4C.setEditable(true);
            tfMar1C.setFocusable(true);
            tfMar2C.setFocusable(true);
            tfMar3C.setFocusable(true);
            tfMar4C.setFocusable(true);
        }
    }

    /**
     * Entry point that the checkbox listener calls; it only delegates to cambioPrecioCompra.
     */
    public void calcularPrecioCompra() {
        cambioPrecioCompra();
    }

    /**
     * Accepts only when all four public prices are zero or more, so a zero level passes. The flag
     * is set before hiding, because for a modal dialog hiding returns control to abrir, which then
     * reads it.
     */
    public void aplicar() {
        if (paqueteCompra.getPrePub1().compareTo(BigDecimal.ZERO) >= 0 &&
                paqueteCompra.getPrePub2().compareTo(BigDecimal.ZERO) >= 0 &&
                paqueteCompra.getPrePub3().compareTo(BigDecimal.ZERO) >= 0 &&
                paqueteCompra.getPrePub4().compareTo(BigDecimal.ZERO) >= 0) {
            aplicado = true;
            setVisible(false);
        } else {
            // Any negative price keeps the dialog open with this message and leaves aplicado
            // false.
            JOptionPane.showMessageDialog(this, "Los precios no pueden quedar en negativo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Reloads the article's four stored margins into the line and derives each level's net and
     * public price from the line's cost. The bMar button and abrir both call it.
     */
    public void margenesAnteriores() {
        // Replaces any typed margins with the article's stored margins.
        paqueteCompra.setMar1(paqueteCompra.getArticuloAuxiliar().getArticulo().getMargen1());
        paqueteCompra.setMar2(paqueteCompra.getArticuloAuxiliar().getArticulo().getMargen2());
        paqueteCompra.setMar3(paqueteCompra.getArticuloAuxiliar().getArticulo().getMargen3());
        paqueteCompra.setMar4(paqueteCompra.getArticuloAuxiliar().getArticulo().getMargen4());
        final Articulo a = paqueteCompra.getArticuloAuxiliar().getArticulo();
        // A zero margin zeroes both the net and the public price at scale dec, for example 0.00
        // with dec 2, without calling the calculator.
        if (paqueteCompra.getMar1().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre1(BigDecimal.ZERO.setScale(dec));
            paqueteCompra.setPrePub1(BigDecimal.ZERO.setScale(dec));
        } else {
            // Otherwise the net price comes from the cost and margin at dec + 1 places.
            paqueteCompra.setPre1(calc.calcularPrecio(paqueteCompra.getPrecioComSin(), BigDecimal.ONE,
                    paqueteCompra.getMar1(), emf, dec + 1));
            // The public price adds the checked taxes and the article's IEPS settings at dec
            // places. This is the same step calcularPreciosNetos performs, applied here level by
            // level.
            paqueteCompra.setPrePub1(calc.calcularPrecioConImpuestos(paqueteCompra.getPre1(),
                    impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
        }
        if (paqueteCompra.getMar2().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre2(BigDecimal.ZERO.setScale(dec));
            paqueteCompra.setPrePub2(BigDecimal.ZERO.setScale(dec));
        } else {
            paqueteCompra.setPre2(calc.calcularPrecio(paqueteCompra.getPrecioComSin(), BigDecimal.ONE,
                    paqueteCompra.getMar2(), emf, dec + 1));
            paqueteCompra.setPrePub2(calc.calcularPrecioConImpuestos(paqueteCompra.getPre2(),
                    impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
        }
        if (paqueteCompra.getMar3().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre3(BigDecimal.ZERO.setScale(dec));
            paqueteCompra.setPrePub3(BigDecimal.ZERO.setScale(dec));
        } else {
            paqueteCompra.setPre3(calc.calcularPrecio(paqueteCompra.getPrecioComSin(), BigDecimal.ONE,
                    paqueteCompra.getMar3(), emf, dec + 1));
            paqueteCompra.setPrePub3(calc.calcularPrecioConImpuestos(paqueteCompra.getPre3(),
                    impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
        }
        if (paqueteCompra.getMar4().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre4(BigDecimal.ZERO.setScale(dec));
            paqueteCompra.setPrePub4(BigDecimal.ZERO.setScale(dec));
        } else {
            paqueteCompra.setPre4(calc.calcularPrecio(paqueteCompra.getPrecioComSin(), BigDecimal.ONE,
                    paqueteCompra.getMar4(), emf, dec + 1));
            paqueteCompra.setPrePub4(calc.calcularPrecioConImpuestos(paqueteCompra.getPre4(),
                    impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
        }

    }

    /**
     * Reverse of margenesAnteriores: loads the article's four stored net prices, adds the checked
     * taxes, then derives margins back from prices and cost. The bPre button calls it.
     */
    public void preciosAnteriores() {
        // Net prices are taken from the Articulo's precio1 to precio4, replacing any typed prices.
        paqueteCompra.setPre1(paqueteCompra.getArticuloAuxiliar().getArticulo().getPrecio1());
        paqueteCompra.setPre2(paqueteCompra.getArticuloAuxiliar().getArticulo().getPrecio2());
        paqueteCompra.setPre3(paqueteCompra.getArticuloAuxiliar().getArticulo().getPrecio3());
        paqueteCompra.setPre4(paqueteCompra.getArticuloAuxiliar().getArticulo().getPrecio4());
        final Articulo a = paqueteCompra.getArticuloAuxiliar().getArticulo();
        // Public prices are recomputed with the currently checked taxes, so they follow any change
        // made to the tax checks.
        paqueteCompra.setPrePub1(calc.calcularPrecioConImpuestos(paqueteCompra.getPre1(),
                impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
        paqueteCompra.setPrePub2(calc.calcularPrecioConImpuestos(paqueteCompra.getPre2(),
                impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
        paqueteCompra.setPrePub3(calc.calcularPrecioConImpuestos(paqueteCompra.getPre3(),
                impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
        paqueteCompra.setPrePub4(calc.calcularPrecioConImpuestos(paqueteCompra.getPre4(),
                impuestosSeleccionados, a.getIepsActivo(), a.getCuotaIeps(), dec));
        // Margins are derived only when the cost is non-zero. With a zero cost, all four margins
        // are set to zero instead of calling calcularMargen.
        if (paqueteCompra.getPrecioComSin().compareTo(BigDecimal.ZERO) != 0) {
            // A zero public price gives a zero margin. Any other value derives the margin from the
            // net price and the cost at 3 decimals. The test looks at the public price, while the
            // margin is computed from the net price.
            if (paqueteCompra.getPrePub1().compareTo(BigDecimal.ZERO) == 0) {
                paqueteCompra.setMar1(BigDecimal.ZERO);
            } else {
                paqueteCompra.setMar1(calc.calcularMargen(paqueteCompra.getPre1(),
                        paqueteCompra.getPrecioComSin(), BigDecimal.ONE, 3, emf));
            }
            if (paqueteCompra.getPrePub2().compareTo(BigDecimal.ZERO) == 0) {
                paqueteCompra.setMar2(BigDecimal.ZERO);
            } else {
                paqueteCompra.setMar2(calc.calcularMargen(paqueteCompra.getPre2(),
                        paqueteCompra.getPrecioComSin(), BigDecimal.ONE, 3, emf));
            }
            if (paqueteCompra.getPrePub3().compareTo(BigDecimal.ZERO) == 0) {
                paqueteCompra.setMar3(BigDecimal.ZERO);
            } else {
                paqueteCompra.setMar3(calc.calcularMargen(paqueteCompra.getPre3(),
                        paqueteCompra.getPrecioComSin(), BigDecimal.ONE, 3, emf));
            }
            if (paqueteCompra.getPrePub4().compareTo(BigDecimal.ZERO) == 0) {
                paqueteCompra.setMar4(BigDecimal.ZERO);
            } else {
                paqueteCompra.setMar4(calc.calcularMargen(paqueteCompra.getPre4(),
                        paqueteCompra.getPrecioComSin(), BigDecimal.ONE, 3, emf));
            }
        } else {
            paqueteCompra.setMar1(BigDecimal.ZERO);
            paqueteCompra.setMar2(BigDecimal.ZERO);
            paqueteCompra.setMar3(BigDecimal.ZERO);
            paqueteCompra.setMar4(BigDecimal.ZERO);
        }
    }

    public BigDecimal getPreComNeto() {
        return preComNeto;
    }

    /**
     * Fires so the ${preComNeto} binding updates tfUltPreCom1. Equal values send no event, hence
     * the zero set first in abrir.
     */
    public void setPreComNeto(BigDecimal preComNeto) {
        BigDecimal oldPreComNeto = this.preComNeto;
        this.preComNeto = preComNeto;
        firePropertyChange(PROP_PRECOMNETO, oldPreComNeto, preComNeto);
    }

    public BigDecimal getPreComProNeto() {
        return preComProNeto;
    }

    /**
     * Same change-event setter for the average cost with taxes; abrir also sets zero first here.
     */
    public void setPreComProNeto(BigDecimal preComProNeto) {
        BigDecimal oldPreComProNeto = this.preComProNeto;
        this.preComProNeto = preComProNeto;
        firePropertyChange(PROP_PRECOMPRONETO, oldPreComProNeto, preComProNeto);
    }

    /**
     * Read by the ${impuestoController.listaImpuestosActivos} EL path, which binds the check box
     * list rows to the controller's active tax list.
     */
    public ImpuestoController getImpuestoController() {
        return impuestoController;
    }

    /**
     * Returns the live list rather than a copy; the checkbox listener clears and refills this same
     * object.
     */
    public List getImpuestosSeleccionados() {
        return impuestosSeleccionados;
    }

    /**
     * Replaces the list that the listener fills and the calculations read. A list passed here is
     * cleared and refilled by the next checkbox event.
     */
    public void setImpuestosSeleccionados(List impuestosSeleccionados) {
        List oldImpuestosSeleccionados = this.impuestosSeleccionados;
        this.impuestosSeleccionados = impuestosSeleccionados;
        firePropertyChange(PROP_IMPUESTOSSELECCIONADOS, oldImpuestosSeleccionados, impuestosSeleccionados);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Collects every binding created below so they all start together when bindingGroup.bind()
        // runs.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lBuscar2 = new javax.swing.JLabel();
        tfClave = new javax.swing.JTextField();
        tfDesc = new javax.swing.JTextField();
        lBuscar3 = new javax.swing.JLabel();
        lBuscar5 = new javax.swing.JLabel();
        tfUltPreCom = new javax.swing.JTextField();
        jPanel9 = new javax.swing.JPanel();
        jLabel18 = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        jLabel22 = new javax.swing.JLabel();
        tfMar1 = new javax.swing.JTextField();
        tfMar2 = new javax.swing.JTextField();
        tfMar3 = new javax.swing.JTextField();
        tfMar4 = new javax.swing.JTextField();
        tfPre1 = new javax.swing.JTextField();
        tfPre2 = new javax.swing.JTextField();
        tfPre3 = new javax.swing.JTextField();
        tfPre4 = new javax.swing.JTextField();
        lCompra2 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel23 = new javax.swing.JLabel();
        jLabel24 = new javax.swing.JLabel();
        jLabel25 = new javax.swing.JLabel();
        lBuscar7 = new javax.swing.JLabel();
        lCompra3 = new javax.swing.JLabel();
        lBuscar8 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        jPanel4 = new javax.swing.JPanel();
        jLabel26 = new javax.swing.JLabel();
        jLabel27 = new javax.swing.JLabel();
        jLabel29 = new javax.swing.JLabel();
        jPanel10 = new javax.swing.JPanel();
        jLabel19 = new javax.swing.JLabel();
        jLabel30 = new javax.swing.JLabel();
        jLabel31 = new javax.swing.JLabel();
        jLabel32 = new javax.swing.JLabel();
        tfMar1C = new javax.swing.JTextField();
        tfMar2C = new javax.swing.JTextField();
        tfMar3C = new javax.swing.JTextField();
        tfMar4C = new javax.swing.JTextField();
        tfPre1C = new javax.swing.JTextField();
        tfPre2C = new javax.swing.JTextField();
        tfPre3C = new javax.swing.JTextField();
        tfPre4C = new javax.swing.JTextField();
        lCompra4 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        chblImpuestos = new com.jidesoft.swing.CheckBoxList();
        lBuscar15 = new javax.swing.JLabel();
        tfUltPreCom1 = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        bMar = new javax.swing.JButton();
        bPre = new javax.swing.JButton();
        bAce = new javax.swing.JButton();
        lBuscar17 = new javax.swing.JLabel();
        tfUltPreCom2 = new javax.swing.JTextField();
        lBuscar18 = new javax.swing.JLabel();
        tfUltPreCom3 = new javax.swing.JTextField();

        // Closing the window disposes the dialog without going through aplicar, so abrir then
        // returns false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Paquete");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(153, 153, 153)));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar2.setText("Clave:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfClave.setEditable(false);
        tfClave.setBackground(new java.awt.Color(235, 235, 235));
        tfClave.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfClave.setFocusable(false);
        tfClave.setName("tfClave"); // NOI18N

        // READ_WRITE on a field that cannot be edited or focused, so in use it only displays the
        // article's clave.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.articuloAuxiliar.articulo.clave}"), tfClave, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfDesc.setEditable(false);
        tfDesc.setBackground(new java.awt.Color(235, 235, 235));
        tfDesc.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfDesc.setFocusable(false);
        tfDesc.setName("tfDesc"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.articuloAuxiliar.articulo.descripcion}"), tfDesc, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        lBuscar3.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lBuscar3.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar3.setText("Descripción:");
        lBuscar3.setName("lBuscar3"); // NOI18N

        lBuscar5.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lBuscar5.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar5.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar5.setText("Precio de Compra");
        lBuscar5.setName("lBuscar5"); // NOI18N

        tfUltPreCom.setEditable(false);
        tfUltPreCom.setBackground(new java.awt.Color(235, 235, 235));
        tfUltPreCom.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfUltPreCom.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfUltPreCom.setFocusable(false);
        tfUltPreCom.setName("tfUltPreCom"); // NOI18N

        // Article's last purchase cost without taxes, shown after the "Sin Impuestos" label.
        // tfUltPreCom1, placed before it, shows preComNeto, the taxed value.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.articuloAuxiliar.articulo.precioCompra}"), tfUltPreCom, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jPanel9.setName("jPanel9"); // NOI18N
        jPanel9.setOpaque(false);
        // GridLayout uses the row count when it is non-zero: 4 labels, 4 margins and 4 prices make
        // 12 cells, laid out as 3 rows of 4 columns.
        jPanel9.setLayout(new java.awt.GridLayout(3, 5));

        jLabel18.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel18.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel18.setText("1");
        jLabel18.setName("jLabel18"); // NOI18N
        jPanel9.add(jLabel18);

        jLabel20.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel20.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel20.setText("2");
        jLabel20.setName("jLabel20"); // NOI18N
        jPanel9.add(jLabel20);

        jLabel21.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel21.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel21.setText("3");
        jLabel21.setName("jLabel21"); // NOI18N
        jPanel9.add(jLabel21);

        jLabel22.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel22.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel22.setText("4");
        jLabel22.setName("jLabel22"); // NOI18N
        jPanel9.add(jLabel22);

        tfMar1.setEditable(false);
        tfMar1.setBackground(new java.awt.Color(235, 235, 235));
        tfMar1.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfMar1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfMar1.setFocusable(false);
        tfMar1.setName("tfMar1"); // NOI18N

        // Read-only margin in the previous-values grid, taken from the Articulo's stored margen1.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.articuloAuxiliar.articulo.margen1}"), tfMar1, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jPanel9.add(tfMar1);

        tfMar2.setEditable(false);
        tfMar2.setBackground(new java.awt.Color(235, 235, 235));
        tfMar2.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfMar2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfMar2.setFocusable(false);
        tfMar2.setName("tfMar2"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.articuloAuxiliar.articulo.margen2}"), tfMar2, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jPanel9.add(tfMar2);

        tfMar3.setEditable(false);
        tfMar3.setBackground(new java.awt.Color(235, 235, 235));
        tfMar3.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfMar3.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfMar3.setFocusable(false);
        tfMar3.setName("tfMar3"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.articuloAuxiliar.articulo.margen3}"), tfMar3, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jPanel9.add(tfMar3);

        tfMar4.setEditable(false);
        tfMar4.setBackground(new java.awt.Color(235, 235, 235));
        tfMar4.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfMar4.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfMar4.setFocusable(false);
        tfMar4.setName("tfMar4"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.articuloAuxiliar.articulo.margen4}"), tfMar4, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jPanel9.add(tfMar4);

        tfPre1.setEditable(false);
        tfPre1.setBackground(new java.awt.Color(235, 235, 235));
        tfPre1.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfPre1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfPre1.setFocusable(false);
        tfPre1.setName("tfPre1"); // NOI18N

        // Read-only price in the previous-values grid, taken from precio1 of the ArticuloAuxiliar.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.articuloAuxiliar.precio1}"), tfPre1, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jPanel9.add(tfPre1);

        tfPre2.setEditable(false);
        tfPre2.setBackground(new java.awt.Color(235, 235, 235));
        tfPre2.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfPre2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfPre2.setFocusable(false);
        tfPre2.setName("tfPre2"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.articuloAuxiliar.precio2}"), tfPre2, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jPanel9.add(tfPre2);

        tfPre3.setEditable(false);
        tfPre3.setBackground(new java.awt.Color(235, 235, 235));
        tfPre3.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfPre3.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfPre3.setFocusable(false);
        tfPre3.setName("tfPre3"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.articuloAuxiliar.precio3}"), tfPre3, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jPanel9.add(tfPre3);

        tfPre4.setEditable(false);
        tfPre4.setBackground(new java.awt.Color(235, 235, 235));
        tfPre4.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfPre4.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfPre4.setFocusable(false);
        tfPre4.setName("tfPre4"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.articuloAuxiliar.precio4}"), tfPre4, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jPanel9.add(tfPre4);

        lCompra2.setBackground(new java.awt.Color(235, 235, 235));
        lCompra2.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lCompra2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCompra2.setText("Precios Anteriores");
        lCompra2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        lCompra2.setName("lCompra2"); // NOI18N
        lCompra2.setOpaque(true);

        jPanel3.setName("jPanel3"); // NOI18N
        jPanel3.setOpaque(false);
        // Three stacked row captions lined up with the grid beside it: an empty cell for the
        // number row, then margins, then prices.
        jPanel3.setLayout(new java.awt.GridLayout(3, 1));

        jLabel23.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel23.setName("jLabel23"); // NOI18N
        jPanel3.add(jLabel23);

        jLabel24.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel24.setText("Márgenes de Utilidad %:");
        jLabel24.setName("jLabel24"); // NOI18N
        jPanel3.add(jLabel24);

        jLabel25.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel25.setText("Precios de Venta:");
        jLabel25.setName("jLabel25"); // NOI18N
        jPanel3.add(jLabel25);

        lBuscar7.setBackground(new java.awt.Color(235, 235, 235));
        lBuscar7.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lBuscar7.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lBuscar7.setText("Información del Paquete");
        lBuscar7.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        lBuscar7.setName("lBuscar7"); // NOI18N
        lBuscar7.setOpaque(true);

        lCompra3.setBackground(new java.awt.Color(235, 235, 235));
        lCompra3.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lCompra3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCompra3.setText("Precios Nuevos");
        lCompra3.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        lCompra3.setName("lCompra3"); // NOI18N
        lCompra3.setOpaque(true);

        lBuscar8.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lBuscar8.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lBuscar8.setText("Impuestos");
        lBuscar8.setName("lBuscar8"); // NOI18N

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator2.setName("jSeparator2"); // NOI18N

        jPanel4.setName("jPanel4"); // NOI18N
        jPanel4.setOpaque(false);
        jPanel4.setLayout(new java.awt.GridLayout(3, 1));

        jLabel26.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel26.setName("jLabel26"); // NOI18N
        jPanel4.add(jLabel26);

        jLabel27.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel27.setText("Márgenes de Utilidad %:");
        jLabel27.setName("jLabel27"); // NOI18N
        jPanel4.add(jLabel27);

        jLabel29.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel29.setText("Precios de Venta:");
        jLabel29.setName("jLabel29"); // NOI18N
        jPanel4.add(jLabel29);

        jPanel10.setName("jPanel10"); // NOI18N
        jPanel10.setOpaque(false);
        jPanel10.setLayout(new java.awt.GridLayout(3, 5));

        jLabel19.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel19.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel19.setText("1");
        jLabel19.setName("jLabel19"); // NOI18N
        jPanel10.add(jLabel19);

        jLabel30.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel30.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel30.setText("2");
        jLabel30.setName("jLabel30"); // NOI18N
        jPanel10.add(jLabel30);

        jLabel31.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel31.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel31.setText("3");
        jLabel31.setName("jLabel31"); // NOI18N
        jPanel10.add(jLabel31);

        jLabel32.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel32.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel32.setText("4");
        jLabel32.setName("jLabel32"); // NOI18N
        jPanel10.add(jLabel32);

        // Starts non-editable; abrir and cambioPrecioCompra decide later whether it can be edited.
        tfMar1C.setEditable(false);
        tfMar1C.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfMar1C.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfMar1C.setFocusable(false);
        tfMar1C.setName("tfMar1C"); // NOI18N

        // Editable margin for level 1, bound READ_WRITE to paqueteCompra.mar1. Typed text reaches
        // mar1 through this binding, and tfMar1CKeyReleased then recomputes the level's prices
        // from mar1.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.mar1}"), tfMar1C, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        // Every editable margin and price field shares the same two focus handlers, which delegate
        // to Focus.
        tfMar1C.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusLost(evt);
            }
        });
        // Each key release reruns the level 1 price computation, so the prices follow the margin
        // as it is typed.
        tfMar1C.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfMar1CKeyReleased(evt);
            }
        });
        jPanel10.add(tfMar1C);

        tfMar2C.setEditable(false);
        tfMar2C.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfMar2C.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfMar2C.setFocusable(false);
        tfMar2C.setName("tfMar2C"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.mar2}"), tfMar2C, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfMar2C.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusLost(evt);
            }
        });
        tfMar2C.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfMar2CKeyReleased(evt);
            }
        });
        jPanel10.add(tfMar2C);

        tfMar3C.setEditable(false);
        tfMar3C.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfMar3C.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfMar3C.setFocusable(false);
        tfMar3C.setName("tfMar3C"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.mar3}"), tfMar3C, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfMar3C.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusLost(evt);
            }
        });
        tfMar3C.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfMar3CKeyReleased(evt);
            }
        });
        jPanel10.add(tfMar3C);

        tfMar4C.setEditable(false);
        tfMar4C.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfMar4C.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfMar4C.setFocusable(false);
        tfMar4C.setName("tfMar4C"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.mar4}"), tfMar4C, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfMar4C.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusLost(evt);
            }
        });
        tfMar4C.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfMar4CKeyReleased(evt);
            }
        });
        jPanel10.add(tfMar4C);

        // Unlike the margin fields, the price fields start editable; abrir locks them only for
        // restricted articles.
        tfPre1C.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfPre1C.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfPre1C.setName("tfPre1C"); // NOI18N

        // Public price for level 1, bound READ_WRITE to prePub1. tfPre1CKeyReleased derives pre1
        // and mar1 from it.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.prePub1}"), tfPre1C, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfPre1C.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusLost(evt);
            }
        });
        tfPre1C.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfPre1CKeyReleased(evt);
            }
        });
        jPanel10.add(tfPre1C);

        tfPre2C.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfPre2C.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfPre2C.setName("tfPre2C"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.prePub2}"), tfPre2C, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfPre2C.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusLost(evt);
            }
        });
        tfPre2C.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfPre2CKeyReleased(evt);
            }
        });
        jPanel10.add(tfPre2C);

        tfPre3C.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfPre3C.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfPre3C.setName("tfPre3C"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.prePub3}"), tfPre3C, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfPre3C.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusLost(evt);
            }
        });
        tfPre3C.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfPre3CKeyReleased(evt);
            }
        });
        jPanel10.add(tfPre3C);

        tfPre4C.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfPre4C.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfPre4C.setName("tfPre4C"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.prePub4}"), tfPre4C, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfPre4C.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DDetPaquete.this.focusLost(evt);
            }
        });
        tfPre4C.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfPre4CKeyReleased(evt);
            }
        });
        jPanel10.add(tfPre4C);

        lCompra4.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lCompra4.setForeground(new java.awt.Color(0, 102, 0));
        lCompra4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCompra4.setText("Precios de Venta");
        lCompra4.setName("lCompra4"); // NOI18N

        jScrollPane1.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane1.setName("jScrollPane1"); // NOI18N

        chblImpuestos.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        chblImpuestos.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        chblImpuestos.setCellRenderer(null);
        // Starts disabled; abrir enables it when the article is not restricted.
        chblImpuestos.setEnabled(false);
        chblImpuestos.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        chblImpuestos.setName("chblImpuestos"); // NOI18N
        chblImpuestos.setOpaque(false);

        // Rows are the active taxes of impuestoController, read through getImpuestoController. The
        // checkbox listener assumes each row index matches the position in this list.
        org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${impuestoController.listaImpuestosActivos}");
        org.jdesktop.swingbinding.JListBinding jListBinding = org.jdesktop.swingbinding.SwingBindings.createJListBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, chblImpuestos);
        // Row text is, for example, "[3] RET. X" for a tax whose tras is false and "[3] X"
        // otherwise. abrir builds labels in the same format when marking the article's taxes.
        jListBinding.setDetailBinding(org.jdesktop.beansbinding.ELProperty.create("[${impId}] ${tras?'':'RET. '}${nombre}"));
        bindingGroup.addBinding(jListBinding);

        // These focus handlers move only the ordinary list highlight, not the checks.
        chblImpuestos.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                chblImpuestosFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                chblImpuestosFocusLost(evt);
            }
        });
        jScrollPane1.setViewportView(chblImpuestos);

        lBuscar15.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lBuscar15.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar15.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar15.setText("Sin Impuestos");
        lBuscar15.setName("lBuscar15"); // NOI18N

        tfUltPreCom1.setEditable(false);
        tfUltPreCom1.setBackground(new java.awt.Color(235, 235, 235));
        tfUltPreCom1.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfUltPreCom1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfUltPreCom1.setFocusable(false);
        tfUltPreCom1.setName("tfUltPreCom1"); // NOI18N

        // A null or unreadable preComNeto shows as an empty string, which is what appears before
        // the first abrir sets it.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${preComNeto}"), tfUltPreCom1, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jPanel1.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(153, 153, 153)));
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setOpaque(false);

        bMar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        bMar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/percentg16.png"))); // NOI18N
        bMar.setMnemonic('M');
        bMar.setText("Márgenes Anteriores");
        bMar.setName("bMar"); // NOI18N
        bMar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bMarActionPerformed(evt);
            }
        });
        jPanel1.add(bMar);

        bPre.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        bPre.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/price16.png"))); // NOI18N
        bPre.setMnemonic('P');
        bPre.setText("Precios Anteriores");
        bPre.setName("bPre"); // NOI18N
        bPre.setPreferredSize(new java.awt.Dimension(177, 28));
        bPre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bPreActionPerformed(evt);
            }
        });
        jPanel1.add(bPre);

        bAce.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        bAce.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/searticulo/resources/select16.png"))); // NOI18N
        bAce.setMnemonic('A');
        bAce.setText("Aceptar");
        bAce.setName("bAce"); // NOI18N
        bAce.setPreferredSize(new java.awt.Dimension(177, 28));
        bAce.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bAceActionPerformed(evt);
            }
        });
        jPanel1.add(bAce);

        lBuscar17.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lBuscar17.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar17.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar17.setText("Precio de Compra");
        lBuscar17.setName("lBuscar17"); // NOI18N

        tfUltPreCom2.setEditable(false);
        tfUltPreCom2.setBackground(new java.awt.Color(235, 235, 235));
        tfUltPreCom2.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfUltPreCom2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfUltPreCom2.setFocusable(false);
        tfUltPreCom2.setName("tfUltPreCom2"); // NOI18N

        // New cost without taxes of the package line, summed from its components in abrir. It
        // shows empty while paqueteCompra is null.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.precioComSin}"), tfUltPreCom2, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        lBuscar18.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lBuscar18.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar18.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar18.setText("Sin Impuestos");
        lBuscar18.setName("lBuscar18"); // NOI18N

        tfUltPreCom3.setEditable(false);
        tfUltPreCom3.setBackground(new java.awt.Color(235, 235, 235));
        tfUltPreCom3.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfUltPreCom3.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfUltPreCom3.setFocusable(false);
        tfUltPreCom3.setName("tfUltPreCom3"); // NOI18N

        // New cost with taxes of the package line, summed in abrir from each component's taxed
        // amount.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${paqueteCompra.precioComCon}"), tfUltPreCom3, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Horizontal arrangement: header, clave and description, the previous-values section with
        // its cost fields and grid, the new-values section with the tax list beside the new cost
        // fields followed by its grid, and the button bar.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lBuscar3)
                            .addComponent(lBuscar2))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(tfClave)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(tfDesc, javax.swing.GroupLayout.PREFERRED_SIZE, 490, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addGap(14, 14, 14))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(lCompra2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lBuscar7, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lBuscar8, javax.swing.GroupLayout.PREFERRED_SIZE, 146, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 580, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jPanel9, javax.swing.GroupLayout.PREFERRED_SIZE, 401, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(lBuscar5)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(tfUltPreCom1, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(lBuscar15)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(tfUltPreCom, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE))))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 146, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(lBuscar17)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(tfUltPreCom3, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(lBuscar18)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(tfUltPreCom2, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE))))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel10, javax.swing.GroupLayout.PREFERRED_SIZE, 401, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(lCompra4, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lCompra3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        // Vertical order follows the same sections from top to bottom, with the flexible gap
        // before the button bar absorbing extra height.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lBuscar7, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(tfClave))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar3)
                    .addComponent(tfDesc))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lCompra2, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lBuscar5)
                        .addComponent(tfUltPreCom1))
                    .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lBuscar15)
                        .addComponent(tfUltPreCom)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel9, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lCompra3, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(lBuscar17)
                            .addComponent(tfUltPreCom3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(lBuscar18)
                            .addComponent(tfUltPreCom2))
                        .addGap(54, 54, 54))
                    .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jSeparator2, javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                            .addComponent(lBuscar8)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addComponent(lCompra4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel10, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        javax.swing.GroupLayout pContLayout = new javax.swing.GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCont, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCont, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Starts every binding at once. From here on, property changes fired by this dialog
        // refresh the bound fields.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Delegates to Focus.gainFocus; all editable margin and price fields share this handler.
     */
    private void focusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_focusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_focusGained

    /**
     * Delegates focus loss to Focus.looseFocus for the same fields.
     */
    private void focusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_focusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_focusLost

    /**
     * Recomputes level 1 after each key release in the margin field. The parse only checks that
     * the text is a number and discards the result; the margin actually used is the value the
     * READ_WRITE binding holds in paqueteCompra.mar1.
     */
    private void tfMar1CKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tfMar1CKeyReleased
        try {
            Double.parseDouble(tfMar1C.getText());
        } catch (NumberFormatException e) {
            // Text that does not parse, such as an empty field or a lone minus sign, cannot reach
            // mar1 through the binding, so mar1 is reset to zero instead of keeping the previous
            // value.
            paqueteCompra.setMar1(BigDecimal.ZERO);
        }
        // A zero margin zeroes both prices at scale dec, as margenesAnteriores does.
        if (paqueteCompra.getMar1().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre1(BigDecimal.ZERO.setScale(dec));
            paqueteCompra.setPrePub1(BigDecimal.ZERO.setScale(dec));
        } else {
            // Otherwise the net price is computed at dec + 1 places from the line's cost and the
            // margin.
            paqueteCompra.setPre1(calc.calcularPrecio(paqueteCompra.getPrecioComSin(), BigDecimal.ONE,
                    paqueteCompra.getMar1(), emf, dec + 1));
            // The public price then adds the checked taxes and the article's IEPS flag and quota,
            // rounded to dec places.
            paqueteCompra.setPrePub1(calc.calcularPrecioConImpuestos(paqueteCompra.getPre1(),
                    impuestosSeleccionados, paqueteCompra.getArticuloAuxiliar().getArticulo().getIepsActivo(),
                    paqueteCompra.getArticuloAuxiliar().getArticulo().getCuotaIeps(), dec));
        }
    }//GEN-LAST:event_tfMar1CKeyReleased

    /**
     * Same steps as tfMar1CKeyReleased, for level 2.
     */
    private void tfMar2CKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tfMar2CKeyReleased
        try {
            Double.parseDouble(tfMar2C.getText());
        } catch (NumberFormatException e) {
            paqueteCompra.setMar2(BigDecimal.ZERO);
        }
        if (paqueteCompra.getMar2().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre2(BigDecimal.ZERO.setScale(dec));
            paqueteCompra.setPrePub2(BigDecimal.ZERO.setScale(dec));
        } else {
            paqueteCompra.setPre2(calc.calcularPrecio(paqueteCompra.getPrecioComSin(), BigDecimal.ONE,
                    paqueteCompra.getMar2(), emf, dec + 1));
            paqueteCompra.setPrePub2(calc.calcularPrecioConImpuestos(paqueteCompra.getPre2(),
                    impuestosSeleccionados, paqueteCompra.getArticuloAuxiliar().getArticulo().getIepsActivo(),
                    paqueteCompra.getArticuloAuxiliar().getArticulo().getCuotaIeps(), dec));
        }
    }//GEN-LAST:event_tfMar2CKeyReleased

    /**
     * Same steps as tfMar1CKeyReleased, for level 3.
     */
    private void tfMar3CKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tfMar3CKeyReleased
        try {
            Double.parseDouble(tfMar3C.getText());
        } catch (NumberFormatException e) {
            paqueteCompra.setMar3(BigDecimal.ZERO);
        }
        if (paqueteCompra.getMar3().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre3(BigDecimal.ZERO.setScale(dec));
            paqueteCompra.setPrePub3(BigDecimal.ZERO.setScale(dec));
        } else {
            paqueteCompra.setPre3(calc.calcularPrecio(paqueteCompra.getPrecioComSin(), BigDecimal.ONE,
                    paqueteCompra.getMar3(), emf, dec + 1));
            paqueteCompra.setPrePub3(calc.calcularPrecioConImpuestos(paqueteCompra.getPre3(),
                    impuestosSeleccionados, paqueteCompra.getArticuloAuxiliar().getArticulo().getIepsActivo(),
                    paqueteCompra.getArticuloAuxiliar().getArticulo().getCuotaIeps(), dec));
        }
    }//GEN-LAST:event_tfMar3CKeyReleased

    /**
     * Same steps as tfMar1CKeyReleased, for level 4.
     */
    private void tfMar4CKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tfMar4CKeyReleased
        try {
            Double.parseDouble(tfMar4C.getText());
        } catch (NumberFormatException e) {
            paqueteCompra.setMar4(BigDecimal.ZERO);
        }
        if (paqueteCompra.getMar4().compareTo(BigDecimal.ZERO) == 0) {
            paqueteCompra.setPre4(BigDecimal.ZERO.setScale(dec));
            paqueteCompra.setPrePub4(BigDecimal.ZERO.setScale(dec));
        } else {
            paqueteCompra.setPre4(calc.calcularPrecio(paqueteCompra.getPrecioComSin(), BigDecimal.ONE,
                    paqueteCompra.getMar4(), emf, dec + 1));
            paqueteCompra.setPrePub4(calc.calcularPrecioConImpuestos(paqueteCompra.getPre4(),
                    impuestosSeleccionados, paqueteCompra.getArticuloAuxiliar().getArticulo().getIepsActivo(),
                    paqueteCompra.getArticuloAuxiliar().getArticulo().getCuotaIeps(), dec));
        }
    }//GEN-LAST:event_tfMar4CKeyReleased

    /**
     * Reverse path for level 1. After each key release, the public price typed into tfPre1C, held
     * in prePub1 by the binding, is turned back into a net price and a margin.
     */
    private void tfPre1CKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tfPre1CKeyReleased
        try {
            Double.parseDouble(tfPre1C.getText());
        } catch (NumberFormatException e) {
            // Text that is not a number sets prePub1 to zero, so the net price below is computed
            // from zero and the margin below becomes zero.
            paqueteCompra.setPrePub1(BigDecimal.ZERO);
        }
        // Removes the checked taxes and the article's IEPS at dec + 1 places; this is the
        // counterpart of the forward step in tfMar1CKeyReleased.
        paqueteCompra.setPre1(calc.calcularPrecioSinImpuestos(paqueteCompra.getPrePub1(),
                impuestosSeleccionados, paqueteCompra.getArticuloAuxiliar().getArticulo().getIepsActivo(),
                paqueteCompra.getArticuloAuxiliar().getArticulo().getCuotaIeps(), dec + 1));
        // With a zero cost the margin is left unchanged here, whereas preciosAnteriores zeroes the
        // margins in that case.
        if (paqueteCompra.getPrecioComSin().compareTo(BigDecimal.ZERO) != 0) {
            // A zero public price gives a zero margin.
            if (paqueteCompra.getPrePub1().compareTo(BigDecimal.ZERO) == 0) {
                paqueteCompra.setMar1(BigDecimal.ZERO);
            } else {
                // Otherwise the margin is computed from the new net price and the cost at 3
                // decimals.
                paqueteCompra.setMar1(calc.calcularMargen(paqueteCompra.getPre1(),
                        paqueteCompra.getPrecioComSin(), BigDecimal.ONE, 3, emf));
            }
        }
    }//GEN-LAST:event_tfPre1CKeyReleased

    /**
     * Same steps as tfPre1CKeyReleased, for level 2.
     */
    private void tfPre2CKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tfPre2CKeyReleased
        try {
            Double.parseDouble(tfPre2C.getText());
        } catch (NumberFormatException e) {
            paqueteCompra.setPrePub2(BigDecimal.ZERO);
        }
        paqueteCompra.setPre2(calc.calcularPrecioSinImpuestos(paqueteCompra.getPrePub2(),
                impuestosSeleccionados, paqueteCompra.getArticuloAuxiliar().getArticulo().getIepsActivo(),
                paqueteCompra.getArticuloAuxiliar().getArticulo().getCuotaIeps(), dec + 1));
        if (paqueteCompra.getPrecioComSin().compareTo(BigDecimal.ZERO) != 0) {
            if (paqueteCompra.getPrePub2().compareTo(BigDecimal.ZERO) == 0) {
                paqueteCompra.setMar2(BigDecimal.ZERO);
            } else {
                paqueteCompra.setMar2(calc.calcularMargen(paqueteCompra.getPre2(),
                        paqueteCompra.getPrecioComSin(), BigDecimal.ONE, 3, emf));
            }
        }
    }//GEN-LAST:event_tfPre2CKeyReleased

    /**
     * Same steps as tfPre1CKeyReleased, for level 3.
     */
    private void tfPre3CKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tfPre3CKeyReleased
        try {
            Double.parseDouble(tfPre3C.getText());
        } catch (NumberFormatException e) {
            paqueteCompra.setPrePub3(BigDecimal.ZERO);
        }
        paqueteCompra.setPre3(calc.calcularPrecioSinImpuestos(paqueteCompra.getPrePub3(),
                impuestosSeleccionados, paqueteCompra.getArticuloAuxiliar().getArticulo().getIepsActivo(),
                paqueteCompra.getArticuloAuxiliar().getArticulo().getCuotaIeps(), dec + 1));
        if (paqueteCompra.getPrecioComSin().compareTo(BigDecimal.ZERO) != 0) {
            if (paqueteCompra.getPrePub3().compareTo(BigDecimal.ZERO) == 0) {
                paqueteCompra.setMar3(BigDecimal.ZERO);
            } else {
                paqueteCompra.setMar3(calc.calcularMargen(paqueteCompra.getPre3(),
                        paqueteCompra.getPrecioComSin(), BigDecimal.ONE, 3, emf));
            }
        }
    }//GEN-LAST:event_tfPre3CKeyReleased

    /**
     * Same steps as tfPre1CKeyReleased, for level 4.
     */
    private void tfPre4CKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tfPre4CKeyReleased
        try {
            Double.parseDouble(tfPre4C.getText());
        } catch (NumberFormatException e) {
            paqueteCompra.setPrePub4(BigDecimal.ZERO);
        }
        paqueteCompra.setPre4(calc.calcularPrecioSinImpuestos(paqueteCompra.getPrePub4(),
                impuestosSeleccionados, paqueteCompra.getArticuloAuxiliar().getArticulo().getIepsActivo(),
                paqueteCompra.getArticuloAuxiliar().getArticulo().getCuotaIeps(), dec + 1));
        if (paqueteCompra.getPrecioComSin().compareTo(BigDecimal.ZERO) != 0) {
            if (paqueteCompra.getPrePub4().compareTo(BigDecimal.ZERO) == 0) {
                paqueteCompra.setMar4(BigDecimal.ZERO);
            } else {
                paqueteCompra.setMar4(calc.calcularMargen(paqueteCompra.getPre4(),
                        paqueteCompra.getPrecioComSin(), BigDecimal.ONE, 3, emf));
            }
        }
    }//GEN-LAST:event_tfPre4CKeyReleased

    /**
     * The Márgenes Anteriores button reloads the article's margins and recomputes every level's
     * prices from them.
     */
    private void bMarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bMarActionPerformed
        margenesAnteriores();
    }//GEN-LAST:event_bMarActionPerformed

    /**
     * The Precios Anteriores button reloads the article's prices and derives margins from them.
     */
    private void bPreActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bPreActionPerformed
        preciosAnteriores();
    }//GEN-LAST:event_bPreActionPerformed

    /**
     * The Aceptar button checks the prices and closes the dialog through aplicar.
     */
    private void bAceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bAceActionPerformed
        aplicar();
    }//GEN-LAST:event_bAceActionPerformed

    /**
     * Highlights the first row when the list gains focus. This is the ordinary list selection,
     * separate from the checkbox selection model the constructor's listener watches, so the
     * checked taxes do not change.
     */
    private void chblImpuestosFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_chblImpuestosFocusGained
        chblImpuestos.setSelectedIndex(0);
    }//GEN-LAST:event_chblImpuestosFocusGained

    /**
     * Drops the highlight when focus leaves; the checks are kept.
     */
    private void chblImpuestosFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_chblImpuestosFocusLost
        chblImpuestos.clearSelection();
    }//GEN-LAST:event_chblImpuestosFocusLost

// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton bAce;
    private javax.swing.JButton bMar;
    private javax.swing.JButton bPre;
    /**
     * Check box list of active taxes; its checkbox model drives impuestosSeleccionados through the
     * constructor's listener.
     */
    private com.jidesoft.swing.CheckBoxList chblImpuestos;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel lBuscar15;
    private javax.swing.JLabel lBuscar17;
    private javax.swing.JLabel lBuscar18;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JLabel lBuscar3;
    private javax.swing.JLabel lBuscar5;
    private javax.swing.JLabel lBuscar7;
    private javax.swing.JLabel lBuscar8;
    private javax.swing.JLabel lCompra2;
    private javax.swing.JLabel lCompra3;
    private javax.swing.JLabel lCompra4;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfClave;
    private javax.swing.JTextField tfDesc;
    private javax.swing.JTextField tfMar1;
    /**
     * Editable margins of the new-values grid carry the C suffix; tfMar1 to tfMar4 show the
     * article's stored margins.
     */
    private javax.swing.JTextField tfMar1C;
    private javax.swing.JTextField tfMar2;
    private javax.swing.JTextField tfMar2C;
    private javax.swing.JTextField tfMar3;
    private javax.swing.JTextField tfMar3C;
    private javax.swing.JTextField tfMar4;
    private javax.swing.JTextField tfMar4C;
    private javax.swing.JTextField tfPre1;
    /**
     * Editable public prices of the new-values grid carry the C suffix; tfPre1 to tfPre4 show the
     * previous prices.
     */
    private javax.swing.JTextField tfPre1C;
    private javax.swing.JTextField tfPre2;
    private javax.swing.JTextField tfPre2C;
    private javax.swing.JTextField tfPre3;
    private javax.swing.JTextField tfPre3C;
    private javax.swing.JTextField tfPre4;
    private javax.swing.JTextField tfPre4C;
    private javax.swing.JTextField tfUltPreCom;
    private javax.swing.JTextField tfUltPreCom1;
    private javax.swing.JTextField tfUltPreCom2;
    private javax.swing.JTextField tfUltPreCom3;
    /**
     * Holds every binding created in initComponents; they are all started together at the end of
     * that method.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

}
