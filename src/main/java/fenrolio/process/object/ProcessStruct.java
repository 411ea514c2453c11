/*
 * Builds a struct type from its parsed declaration: the body is split at ';', each part is built
 * as a variable, and reference and var members are rejected. A member's array lengths and initial
 * value are worked out once, here, by evaluating their formulas in a throwaway circuit against the
 * program. The resulting units are templates that getVariable hands out in declaration order. Each
 * member is also paired with a substitution unit built from that same member.
 */
package fenrolio.process.object;

import java.util.ArrayList;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.decode.ProcessCodeScopeForm;
import fenrolio.process.decode.ProcessCodeVariableConstructor;
import fenrolio.process.decode.ProcessCodeVariableForm;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ReferenceUnit;
import fenrolio.process.unit.SIMDSubstitutionUnit;
import fenrolio.process.unit.VarUnit;
import fenrolio.text.StringSplitter;

/**
 * A struct type: its members, in declaration order, as template units holding their declared
 * lengths and initial values. A struct value copies these templates member by member.
 */
public class ProcessStruct {

    private final String type;
    private int accessPermission = ProcessUnit.PUBLIC;
    private final ProcessUnit[] variable;
    /**
     * One entry per member in variable, at the same index.
     */
    private final SIMDSubstitutionUnit[] substitutionUnit;

    public ProcessStruct(ProcessCodeScopeForm form, ProcessProgram program, ProcessEngine engine) {
        this.type = form.name;
        ArrayList<ProcessUnit> members = new ArrayList<ProcessUnit>();
        for (String declaration : new StringSplitter().escapedSplit(form.code, ';', '"', '(', ')')) {
            if (declaration.length() == 0) {
                continue;
            }
            ProcessCodeVariableForm member = null;
            try {
                member = new ProcessCodeVariableConstructor().construct(declaration, program);
            } catch (RuntimeException e) {
                member = null;
            }
            // A bad member is reported and skipped, but the struct is still built from the
            // remaining members, so indexes follow only the accepted ones.
            if (member == null || member.unit instanceof ReferenceUnit || member.unit instanceof VarUnit) {
                engine.error("構造体「" + type + "」のメンバ宣言に誤りがあります。 / Invalid member of struct " + type + " : " + declaration);
                continue;
            }
            ProcessUnit unit = member.unit;
            unit.setProcessEngine(engine);
            if (member.array) {
                int[] length = new int[member.lengthFormula.length];
                for (int i = 0; i < length.length; i++) {
                    // A blank length formula leaves that dimension at 0, as does a formula whose
                    // circuit fails to build.
                    if (member.lengthFormula[i].trim().length() != 0) {
                        ProcessUnit lengthUnit = evaluate(member.lengthFormula[i], program, engine, null);
                        length[i] = lengthUnit == null ? 0 : (int) lengthUnit.getIntegerValue();
                    }
                }
                unit.setLength(length);
            }
            if (member.initFormula.length() != 0) {
                // initFormula keeps its '=', so only the text after the first '=' is used; for
                // member x with "= 1+2" the circuit runs "x=( 1+2)".
                String init = member.initFormula.substring(member.initFormula.indexOf('=') + 1);
                // The member itself is passed in as the circuit's variable, so the assignment
                // writes the initial value into the template unit.
                ProcessUnit root = evaluate(unit.getName() + "=(" + init + ")", program, engine, unit);
                if (root != null) {
                    root.process();
                }
            }
            members.add(unit);
        }
        variable = members.toArray(new ProcessUnit[0]);
        substitutionUnit = new SIMDSubstitutionUnit[variable.length];
        for (int i = 0; i < variable.length; i++) {
            // The member fills both operand slots.
            substitutionUnit[i] = new SIMDSubstitutionUnit(new ProcessUnit[] { variable[i], variable[i] }, engine);
        }
    }

    /**
     * Builds a circuit for one formula with the program's names in scope, plus local when given;
     * returns null after reporting an error.
     */
    private static ProcessUnit evaluate(String formula, ProcessProgram program, ProcessEngine engine, ProcessUnit local) {
        ProcessCircuit circuit = new ProcessCircuit(formula, 1024, 0, 0, engine);
        circuit.setProgram(program);
        if (local != null) {
            circuit.addVariable(local);
        }
        circuit.createCircuit(formula);
        if (circuit.error) {
            engine.error("構造体のメンバの初期化式に誤りがあります。 / Invalid member initializer : " + formula);
            return null;
        }
        return circuit.getRootProcessUnit();
    }

    public String getType() {
        return type;
    }

    public void setAccessPermission(int accessPermission) {
        this.accessPermission = accessPermission;
    }

    public ProcessUnit[] getVariable() {
        return variable;
    }

    public SIMDSubstitutionUnit[] getSubstitutionUnit() {
        return substitutionUnit;
    }
}
