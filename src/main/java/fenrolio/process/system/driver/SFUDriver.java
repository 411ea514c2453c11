package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The SFU natives: the parts of complex and varcomplex values (SYSTEM_PROCESS_SFU_*). The set
 * forms return the value with that part replaced and leave their argument as it is.
 */
public class SFUDriver extends ProcessDriver {

    public SFUDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_SFU_");
        add("complex_real", "complex", "float", c -> c.result(c.getComplex(0)[0]));
        add("complex_imag", "complex", "float", c -> c.result(c.getComplex(0)[1]));
        add("complex_realSet", "complex,float", "complex", c -> c.resultComplex(c.getFloat(1), c.getComplex(0)[1]));
        add("complex_imagSet", "complex,float", "complex", c -> c.resultComplex(c.getComplex(0)[0], c.getFloat(1)));

        add("complex_real", "varcomplex", "varfloat", c -> c.result(c.getVarcomplex(0)[0]));
        add("complex_imag", "varcomplex", "varfloat", c -> c.result(c.getVarcomplex(0)[1]));
        add("complex_realSet", "varcomplex,varfloat", "varcomplex", c -> c.resultVarcomplex(c.getVarfloat(1), c.getVarcomplex(0)[1]));
        add("complex_imagSet", "varcomplex,varfloat", "varcomplex", c -> c.resultVarcomplex(c.getVarcomplex(0)[0], c.getVarfloat(1)));
    }
}
