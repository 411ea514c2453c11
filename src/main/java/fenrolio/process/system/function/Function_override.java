/*
 * Finds script functions by name and takes the first one whose declared parameters match the given
 * type strings. It copies that function's declaration, puts the supplied code in as the body,
 * builds a new function in the kernel's own program and swaps it in through replaceFunction.
 * hasParameterTypes compares the parameter count, each base value type and whether each parameter
 * is an array. The first match ends the call; if nothing matches, an error names the signature
 * that was asked for.
 */
package fenrolio.process.system.function;

import java.util.ArrayList;

import fenrolio.process.ProcessEngine;
import fenrolio.process.decode.ProcessCodeScopeConstructor;
import fenrolio.process.decode.ProcessCodeScopeForm;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;
import fenrolio.process.unit.StringUnit;

/**
 * Redefines a script function while the program runs: the function of that name whose parameters
 * have the given types ("int", "float[]", ...) takes the code as its new body, which uses the
 * parameters' names as they were declared. Calls made from then on run the new body. Where
 * several programs define such a function, the newest one is redefined.
 */
public class Function_override
    extends ExternalFunctionCallKernel
    {

    /////////////////////////////////////////////////////////////
    //ENGINE
    /////////////////////////////////////////////////////////////
    public ProcessEngine processEngine;

    /////////////////////////////////////////////////////////////
    //CONSTRUCTOR
    /////////////////////////////////////////////////////////////
    public Function_override( ProcessEngine processEngine )
        {
        super();
        this.processEngine = processEngine;
        this.argumentUnit = new ProcessUnit[3];
        this.argumentUnit[0] = new StringUnit();
        this.argumentUnit[1] = new StringArrayUnit();
        this.argumentUnit[2] = new StringUnit();
        this.returnUnit = new IntegerUnit();
        setFunctionName( "___override" );
        }

    /////////////////////////////////////////////////////////////
    //CALL
    /////////////////////////////////////////////////////////////
    public void call()
        {
        String name = argumentUnit[0].getStringValue();
        // The capacity of the string-array argument is the number of parameter types given.
        int count=argumentUnit[1].getCapacity();
        String[] types = new String[count];
        for( int f=0 ; f<count ; f++ )
            {
            argumentUnit[1].index = f;
            // Each element has to be selected by index and loaded with setIndexedValue before
            // getStringValue returns it; the trim lets " int" match "int".
            argumentUnit[1].setIndexedValue();
            types[f] = argumentUnit[1].getStringValue().trim();
            }
        // Every kernel with that name is tried in the order getFunctionKernels returns them.
        for( FunctionCallKernel kernel : processEngine.getFunctionKernels( name, null, null ) )
            {
            if( hasParameterTypes( kernel, types ) )
                {
                // Type, parameter list, dimension and line number come from the old declaration,
                // so the new body keeps the same signature and parameter names and only the code
                // changes.
                ProcessCodeScopeForm form = new ProcessCodeScopeForm();
                form.type = kernel.form.type;
                form.name = name;
                form.argument = kernel.form.argument;
                form.dimension = kernel.form.dimension;
                form.lineNumber = kernel.form.lineNumber;
                form.code = argumentUnit[2].getStringValue();
                // The new function is built against the program that owns the kernel, not the
                // caller's program.
                kernel.replaceFunction( new ProcessCodeScopeConstructor( processEngine, kernel.getProgram() ).constructFunction( form ) );
                // Returning on the first match means only one function is redefined, even if
                // several have the same signature.
                return;
                }
            }
        // Reached only when no kernel matched; for the name f and the types {"int","float[]"} the
        // message ends with "f(int,float[])".
        error( "関数が見つかりません。 / The function is not found : " + name + "(" + String.join( ",", types ) + ")" );
        }

    /////////////////////////////////////////////////////////////
    //PARAMETER TYPES
    /////////////////////////////////////////////////////////////
    private static boolean hasParameterTypes( FunctionCallKernel kernel, String[] types )
        {
        // A function without parameters lists one empty parameter.
        ArrayList<ProcessUnit> parameter = new ArrayList<ProcessUnit>();
        // Only argument kernels that carry a variable unit count as parameters.
        for( ProcessKernel p : kernel.getFunctionScope().getArgumentKernel() )
            {
            if( p.getVariableProcessUnit() != null )
                {
                parameter.add( p.getVariableProcessUnit() );
                }
            }
        // A count mismatch rejects the function before any type is compared.
        if( parameter.size() != types.length )
            {
            return false;
            }
        for( int f=0 ; f<types.length ; f++ )
            {
            // For "float[]" the base type "float" is compared with the value type, and the "[]"
            // suffix must agree with isArrayType; "float" against a float array therefore fails.
            String type = types[f].replace( "[]", "" ).trim();
            if( parameter.get( f ).getValueType() != ProcessUnit.stringToValueType( type )
                    || parameter.get( f ).isArrayType() != types[f].endsWith( "[]" ) )
                {
                return false;
                }
            }
        return true;
        }
    }
