/*
 * Turns a program's source text into runtime kernels that are registered with both the program and
 * the ProcessEngine. Both defineClass and construct model program.CODE into scope forms with
 * ProcessCodeFunctionModeler. Form 0 is the program's top-level scope, and each later form is a
 * declaration. defineClass registers the struct forms. construct builds the root ScopeCallKernel
 * and a FunctionCallKernel for every other form, then turns the root scope's top-level variable
 * kernels into global variables. Each stage checks engine.error and returns at the first failure,
 * leaving earlier registrations in place. Both methods read engine, so they must run before
 * disposeResource.
 */
package fenrolio.process.decode;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.kernel.ScopeCallKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.unit.ProcessUnit;

/**
 * 
 * <p>fenrolio.process.decode.ProcessCodeConstructor</p>
 *
 */
public class ProcessCodeConstructor {
    /**
     * The engine that receives the structs, functions, root kernel and variables; disposeResource
     * sets it to null.
     */
    public ProcessEngine engine;
    public boolean error = false;

    public ProcessCodeConstructor(ProcessEngine engine) {
        this.engine = engine;
    }

    public void disposeResource() {
        engine = null;
    }

    public boolean hasError() {
        return error;
    }

    // create - classes
    public void defineClass(ProcessProgram program) {
        // Registers only struct forms, in both the program and the engine, copying the form's
        // access permission when one is given. The loop starts at 1 because form 0 is the
        // top-level scope, not a declaration.
        String programline = program.CODE;
        // compile into scopes:
        ProcessCodeFunctionModeler modeler = new ProcessCodeFunctionModeler();
        ProcessCodeScopeForm[] functionForm = modeler.getForm(programline);
        // error check
        if (engine.error) {
            return;
        }
        for (int i = 1; i < functionForm.length; i++) {
            String type = functionForm[i].getType();
            if (type.equals("struct")) {
                ProcessStruct struct = new ProcessStruct(functionForm[i], program, engine);
                if (functionForm[i].getAccessPermission() != null) {
                    struct.setAccessPermission(functionForm[i].getAccessPermission()); // set
                    // access permission
                }
                program.addStruct(struct);
                engine.addStruct(struct);
            }
        }
    }

    // create - main
    public void construct(ProcessProgram program) {
        // Every non-null engine driver is told of the import before any parsing, so drivers are
        // notified even when construction later fails.
        for (int i = 0; i < engine.engineDriver.length; i++) {
            if (engine.engineDriver[i] != null) {
                engine.engineDriver[i].processFunctionDecoded("IMPORT > " + program.getName());
            }
        }
        String programline = program.CODE;
        String programname = program.getName();
        // The access indices start from the engine's current counts and are overwritten by the
        // values the engine returns as each function and variable is added.
        program.FUNCTION_ACCESSABLE_INDEX = engine.countFunction();
        program.VARIABLE_ACCESSABLE_INDEX = engine.countVariable();
        // compile into scopes:
        ProcessCodeFunctionModeler modeler = new ProcessCodeFunctionModeler();
        ProcessCodeScopeForm[] functionForm = modeler.getForm(programline);
        // error check
        if (engine.error) {
            return;
        }
        // construct scope:
        ProcessCodeScopeConstructor constructor = new ProcessCodeScopeConstructor(engine, program);
        // Form 0 holds the program's top-level statements. Its kernel becomes program.KERNEL and
        // an engine root kernel only if building it set no engine error.
        ScopeCallKernel kernel = constructor.constructScope(functionForm[0]);

        // error check
        if (engine.error) {
            return;
        }
        program.KERNEL = kernel;
        engine.addRootProcessKernel(kernel);
        String definedFunction = ";";
        for (int i = 1; i < functionForm.length; i++) {
            String preString = functionForm[i].type;
            for (int dim = 0; dim < functionForm[i].dimension; dim++) {
                preString = preString + "[]";
            }
            String line = preString + " ";
            line = line + functionForm[i].name;
            line = line + "( ";
            line = line + functionForm[i].argument;
            line = line + " )";
            // Struct forms were handled by defineClass, so only function forms get a
            // FunctionCallKernel here.
            if (!functionForm[i].getType().equals("struct")) {
                FunctionCallKernel functionKernel = constructor.constructFunction(functionForm[i]);
                // Each function kernel records the program name, its form and its program before
                // it is added to the program and the engine.
                functionKernel.fileName = programname;
                // error check
                if (engine.error) {
                    return;
                }
                functionKernel.form = functionForm[i];
                if (program != null) {
                    functionKernel.setProgram(program);
                    program.addFunction(functionKernel);
                }

                definedFunction = definedFunction + functionForm[i].name;
                definedFunction = definedFunction + ";";
                if (engine != null) {
                    program.FUNCTION_ACCESSABLE_INDEX = engine.addFunctionProcessKernel(functionKernel); // function
                    // listing
                }
            }
        }

        // The scope constructor is released here because the remaining steps only read kernels
        // that are already built.
        constructor.disposeResource();
        constructor = null;
        // top-level kernels of the program scope
        ProcessKernel[] kernels = kernel.getProcessScope().processKernel;

        int kernellength = kernels.length;

        // define global variable
        String definedVariable = ";";
        // First pass: each top-level variable kernel is marked as a field definition, and its unit
        // is added to the program and the engine.
        for (int i = 0; i < kernellength; i++) {
            if (kernels[i].getKernelType() == ProcessKernel.VARIABLE_TYPE) {
                kernels[i].setFieldDefine(true);
                ProcessUnit variable = kernels[i].getVariableProcessUnit();
                definedVariable = definedVariable + variable.getName();
                definedVariable = definedVariable + ";";
                program.addVariable(variable);
                program.VARIABLE_ACCESSABLE_INDEX = engine.addVariable(variable);
            }
        }

        // variable mapping
        for (int i = 0; i < kernellength; i++) {
            // Second pass, run only after every add so the lookup sees all declarations: when
            // program.getVariable returns a different unit for the same name, the kernel is
            // rebound to that unit.
            if (kernels[i].getKernelType() == ProcessKernel.VARIABLE_TYPE) {
                ProcessUnit variable = kernels[i].getVariableProcessUnit();
                ProcessUnit bounded = program.getVariable(variable.getName());
                if (variable != bounded) {
                    // rebind to the unit already registered under this name
                    kernels[i].setVariableProcessUnit(bounded);
                    // The types agree only when the value types are equal, the array flags are
                    // equal and, for struct values, both units hold the same struct object. An int
                    // and a String declaration of one name fail the first test.
                    boolean staticTypeChecked = true;
                    if (variable.getValueType() == bounded.getValueType()) {
                        if (variable.isArrayType() != bounded.isArrayType()) {
                            staticTypeChecked = false;
                        }
                        if (variable.getValueType() == ProcessUnit.STRUCT_TYPE) {
                            if (variable.getStruct() != bounded.getStruct()) {
                                staticTypeChecked = false;
                            }
                        }
                    } else {
                        staticTypeChecked = false;
                    }
                    // On a mismatch, every top-level variable kernel with that name gets the
                    // duplicate-declaration message naming program.variable. Construction then
                    // returns without checking later names.
                    if (!staticTypeChecked) {
                        String m = "グローバル変数「 ";
                        m = m + program.getName() + "." + variable.name;
                        m = m + " 」が、異なる型で重複宣言されています。宣言を上書きするには、同じ型に揃える必要があります。";
                        for (int i1 = 0; i1 < kernellength; i1++) {
                            if (kernels[i1].getKernelType() == ProcessKernel.VARIABLE_TYPE
                                    && kernels[i1].getVariableProcessUnit().getName().equals(bounded.getName())) {
                                kernels[i1].error(m);
                            }
                        }
                        return;
                    }
                }
            }
        }
    }
}
