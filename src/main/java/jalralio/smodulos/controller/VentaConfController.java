package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.VentaConf;

/** Reads the sales settings (record 1). */
public class VentaConfController extends Controlador<VentaConf> {

    public VentaConfController() {
        super(VentaConf.class);
    }
}
