package fenrolio.process.decode;

import fenrolio.process.unit.ProcessUnit;

/**
 * One declaration as ProcessCodeVariableConstructor reads it: "const int a[3][n]=0" gives type
 * "int", name "a", lengthFormula {"3","n"}, dimension 2 and initFormula "a=0".
 */
public class ProcessCodeVariableForm {
    public String type;
    public String name;
    public int dimension = 0;
    public String[] lengthFormula = new String[0];
    public boolean reference = false;
    public boolean array = false;
    public ProcessUnit unit;
    public String initFormula = "";
}
