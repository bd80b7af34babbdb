package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Empresa;

/** Reads the company record (record 1). */
public class EmpresaController extends Controlador<Empresa> {

    public EmpresaController() {
        super(Empresa.class);
    }
}
