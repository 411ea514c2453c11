/*
 * Evaluates a program string at run time: the first input's text has its raw line breaks stripped
 * and its escape sequences decoded, and a ProcessCircuit is built from it whose root unit then
 * supplies the getters. Each build is cached in lastEvalProgram, checked first by string reference
 * and then by content, so repeated reads of the same text do not rebuild. In array mode,
 * operateArray runs substUnit over returnUnit and rootUnit and adopts the root's shape, after
 * which reads go through returnUnit; in scalar mode the getters read rootUnit directly. A second
 * input of decimal or big-decimal type selects the number format for the build.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.kernel.ScopeCallKernel;

/**
 * EvalCallUnit eval(STRING)
 *
 */

public class EvalCallUnit extends ProcessUnit {
	/**
	 * Codes accepted by setEvalReturnType: the 1xx codes make this unit a scalar of the matching
	 * type, and STRING_VECTOR (201) makes it a one-element string array.
	 */
	public static int DECIMAL_SCALAR = 101;
	public static int INTEGER_SCALAR = 102;
	public static int BIGDECIMAL_SCALAR = 103;
	public static int BIGINTEGER_SCALAR = 104;
	public static int BOOLEAN_SCALAR = 105;
	public static int STRING_SCALAR = 106;
	public static int COMPLEX_SCALAR = 107;
	public static int BIGCOMPLEX_SCALAR = 108;
	public static int STRING_VECTOR = 201;
	public int evalReturnType = STRING_VECTOR;
	/**
	 * Set by createEvalCircuit when the last build failed; while it is true the string getters
	 * return null and operateArray reports a one-element null result.
	 */
	boolean error = false;
	
	boolean EVAL = false;
	// ----Eval---- 
	String lastEvalProgram = null;
	boolean lastEvalError = false;
	ProcessProgram programInstance;
	ProcessCircuit evalCircuit;
	ScopeCallKernel evalKernel;
	/**
	 * Each entry is added as a variable to every newly built circuit, so a change here only
	 * reaches the circuit at the next build.
	 */
	public ProcessUnit[] evalLocalVariable;

	/**
	 * substUnit is built once over substInputUnit, so whenever rootUnit is replaced, slot 1 of
	 * that array is reassigned as well.
	 */
	SubstitutionUnit substUnit;
	ProcessUnit[] substInputUnit;
	ProcessUnit returnUnit;
	ProcessUnit rootUnit;
	
	public static int FORMAT_DEFAULT = 0;
	public static int FORMAT_FLOAT = 1;
	public static int FORMAT_VARFLOAT = 2;
	/**
	 * Chosen in the constructor from the second input's value type; it selects which createCircuit
	 * variant builds the program.
	 */
	public int numberTypeFormat = FORMAT_DEFAULT;
	
	/**
	 * Set by operateArray and never cleared in this class; once it is true, process() does
	 * nothing.
	 */
	public boolean operateArrayCalled = false;
	
	public EvalCallUnit(){

	}

	/**
	 * Starts as a one-element string vector; rootUnit is an empty StringArrayUnit until the first
	 * successful build replaces it with the circuit's root.
	 */
	public EvalCallUnit(ProcessUnit[] inputUnit,
			ProcessEngine processEngine,
			ProcessProgram programInstance){
		EVAL=true;
		nodeType = FUNCTION_TYPE;
		this.processEngine = processEngine;
		this.inputUnit = inputUnit;
		this.programInstance = programInstance;
		
		this.valueType = STRING_TYPE;
		this.arrayType = true;
		if(arrayType)this.length = new int[]{1};
		
		this.inputType = STRING_TYPE;
		
		this.returnUnit = new StringArrayUnit(processEngine);
		this.returnUnit.setLength(new int[]{1});
		
		this.rootUnit = new StringArrayUnit(processEngine);
		
		this.substInputUnit = new ProcessUnit[]{returnUnit,rootUnit};
		
		substUnit = new SubstitutionUnit(substInputUnit, processEngine);
	
		// For example, a second input of DECIMAL_TYPE gives FORMAT_FLOAT, while an integer or
		// string second input leaves FORMAT_DEFAULT.
		if(2 <= inputUnit.length){
			if(inputUnit[1].getValueType() == DECIMAL_TYPE)numberTypeFormat=FORMAT_FLOAT;
			if(inputUnit[1].getValueType() == BIGDECIMAL_TYPE)numberTypeFormat=FORMAT_VARFLOAT;

		}else{
			numberTypeFormat=FORMAT_DEFAULT;
		}
		
	}
	
	/**
	 * An unknown code is stored in evalReturnType but leaves valueType and arrayType unchanged;
	 * only STRING_VECTOR resets length, and the scalar codes keep the old length array.
	 */
	public void setEvalReturnType(int type){
		this.evalReturnType = type;
		if(evalReturnType == STRING_VECTOR){
			this.valueType = STRING_TYPE;
			this.arrayType = true;
			length = new int[]{1};
		}else if(evalReturnType == INTEGER_SCALAR){
			this.valueType = INTEGER_TYPE;
			this.arrayType = false;
		}else if(evalReturnType == DECIMAL_SCALAR){
			this.valueType = DECIMAL_TYPE;
			this.arrayType = false;
		}else if(evalReturnType == COMPLEX_SCALAR){
			this.valueType = COMPLEX_TYPE;
			this.arrayType = false;
		}else if(evalReturnType == BIGINTEGER_SCALAR){
			this.valueType = BIGINTEGER_TYPE;
			this.arrayType = false;
		}else if(evalReturnType == BIGDECIMAL_SCALAR){
			this.valueType = BIGDECIMAL_TYPE;
			this.arrayType = false;
		}else if(evalReturnType == BIGCOMPLEX_SCALAR){
			this.valueType = BIGCOMPLEX_TYPE;
			this.arrayType = false;
		}else if(evalReturnType == BOOLEAN_SCALAR){
			this.valueType = BOOLEAN_TYPE;
			this.arrayType = false;
		}else if(evalReturnType == STRING_SCALAR){
			this.valueType = STRING_TYPE;
			this.arrayType = false;
		}
	}
	
	/**
	 * Counts one for this unit, one per input slot, and each non-null input's own count; for
	 * example, two inputs that each count 1 give 1 + 2 + 1 + 1 = 5.
	 */
	public long countOperator(){
		operator = 1;
		if(inputUnit!=null){
			operator += inputUnit.length;
			for(int i = 0;i < inputUnit.length;i++){
				if(inputUnit[i]!=null)operator += inputUnit[i].countOperator();
			}
		}
		return operator;
	}
	
	/**
	 * Returns true when the circuit for unit's text built without error, and leaves error,
	 * lastEvalProgram and rootUnit set for the getters to use.
	 */
	public boolean createEvalCircuit(ProcessUnit unit){
		String orign = unit.getStringValue();
		String p = orign;
		
		// Fast path: the same String object as last time means the same program, so the existing
		// circuit's status is returned without rebuilding.
		if(unit instanceof StringUnit && lastEvalProgram==unit.stringValue){
			return !evalCircuit.error;
		}
		// Equal text in a new String object: the new reference is stored so that the next call
		// takes the == path above.
		if(lastEvalProgram!=null && orign.equals(lastEvalProgram)){
			lastEvalProgram=unit.stringValue;// StringReference
			return !evalCircuit.error;
		}
		// Raw line breaks are stripped before decoding, so only the escaped \n, \r and \t written
		// in the text produce layout characters; the platform separator is removed last in case it
		// differs from the four forms above.
		orign = orign.replaceAll("\\r\\n","");
		orign = orign.replaceAll("\\n\\r","");
		orign = orign.replaceAll("\\r","");
		orign = orign.replaceAll("\\n","");
		orign = orign.replaceAll(System.getProperty("line.separator"),"");
		
		// The previous circuit's resources are released before a new circuit is built.
		if(evalCircuit!=null){
			evalCircuit.nullResource();
			evalCircuit=null;
		}
		
		// decode the escape sequences written in the program string
		String data = replace(
									replace(
												replace(
														replace(
																replace(
																			replace(
																						replace(
																									replace(
																											replace(
																													replace(orign,"\\\\","SYSTEM_PROCESS_DECODE_DUALESCAPE")
																														,"\\\"","SYSTEM_PROCESS_DECODE_DOUBLEQUATESCAPE")
																												,"\\'","SYSTEM_PROCESS_DECODE_SINGLEQUATESCAPE"),
														
																									"\\r\\n",System.getProperty("line.separator")),
																			
																						"\\n\\r",System.getProperty("line.separator")),
																			
																			"\\r",System.getProperty("line.separator")),

																"\\n",System.getProperty("line.separator")),

														"\\t","	"),
										
										"SYSTEM_PROCESS_DECODE_SINGLEQUATESCAPE","'"),
										
									"SYSTEM_PROCESS_DECODE_DOUBLEQUATESCAPE","\\\"");
		
				
				// Double backslashes are parked as a placeholder first, so that their second
				// backslash is not read as the start of \n or \t: the text a\\nb becomes a\nb with
				// a literal backslash, while a\nb becomes a, a line separator, then b. Escaped
				// single quotes end as a bare quote, escaped double quotes stay escaped, and the
				// parked backslashes are restored here as single ones.
				data = replace(data,"SYSTEM_PROCESS_DECODE_DUALESCAPE","\\");
		
		error = false;
		// The circuit is created with the stripped but undecoded text, while createCircuit below
		// receives the decoded text.
		evalCircuit = new ProcessCircuit(orign, Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE, processEngine);
		evalCircuit.setProgram(programInstance);
		if(evalLocalVariable!=null){
			for(int i=0;i<evalLocalVariable.length;i++){
				evalCircuit.addVariable(evalLocalVariable[i]);
			}
		}
		
		evalCircuit.error = false;
		evalCircuit.setProgram(programInstance);
		// FORMAT_FLOAT and FORMAT_VARFLOAT both turn integers into floats, building with the
		// binary64 variant or the variable-precision variant respectively.
		if(numberTypeFormat == FORMAT_DEFAULT){
			evalCircuit.setIntegerToFloat(false);
			evalCircuit.createCircuit(data);
		}else if(numberTypeFormat == FORMAT_FLOAT){
			evalCircuit.setIntegerToFloat(true);
			evalCircuit.createCircuit_BINARY64(data);
		}else if(numberTypeFormat == FORMAT_VARFLOAT){
			evalCircuit.setIntegerToFloat(true);
			evalCircuit.createCircuit_VARIABLE(data);
		}
		
		evalCircuit.setProgram(programInstance);
		// The engine's error flag is cleared after the build, so a failed build shows only through
		// evalCircuit.error.
		processEngine.error = false;
		if(evalCircuit.error)
		{
			// Because lastEvalProgram is cleared, every later read rebuilds, even when the text is
			// the same.
			lastEvalProgram = null; // not refer program later
			returnUnit.setStringValue(null);
			// The previous program's result is not kept: reads get an empty result, as before any
			// build.
			rootUnit = new StringArrayUnit(processEngine);
			substInputUnit[1] = rootUnit;
			error = true;
		}else{
			// p is the text before stripping and decoding, so the cache compares against exactly
			// what the input returned.
			lastEvalProgram = p;
			rootUnit = evalCircuit.getRootProcessUnit();
			substInputUnit[1]= rootUnit;
		}
		evalCircuit.setProgram(programInstance);
		
		return !evalCircuit.error;
	}
	
	/**
	 * Rebuilds when the input is not a StringUnit or its string object differs from the cached
	 * one, then runs the root unit.
	 */
	public void process(){
		if(!operateArrayCalled){
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
			
			rootUnit.process();
		}
	}
	
	/**
	 * Keeps returnUnit's index in step with this unit's index, so array reads return the matching
	 * element.
	 */
	public void setindex(int index){
		this.index = index;
		returnUnit.index = index;
	}
	
	public void setIndexedValue(){
		returnUnit.index = index;
		returnUnit.setIndexedValue();
	}
	
	/**
	 * Sizes this unit from the result: a failed build gives length {1} with a null element, an
	 * array root lends its length, and a scalar root gives length 1, reusing the length array when
	 * dimension is 1.
	 */
	public void operateArray(){
		if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
			createEvalCircuit(inputUnit[0]);
		}
		if(error){
			setLength(new int[]{1});
			returnUnit.setLength(new int[]{1});
			returnUnit.setIndex(new int[]{0});
			returnUnit.setStringValue(null);
		}else{
			// Runs the substitution over returnUnit and rootUnit; the array getters then read from
			// returnUnit.
			substUnit.process();
			
	 		if(rootUnit.arrayType){ 
	 			setLength(rootUnit.length);
	 		}else{
	 			if(dimension==1){
	 				length[0]=1;
	 			}else{
	 				setLength(new int[]{1});
	 			}
	 		}
		}
		operateArrayCalled = true;
		
	}
	
	/**
	 * In array mode, reads the element of returnUnit at this unit's index after process(). In
	 * scalar mode, integer, decimal, boolean, big-integer and big-decimal roots are turned into
	 * text by concatenation, so an integer 42 becomes "42".
	 */
	public String getStringValue(){
		if(arrayType){
			 process();
			 if(error){
			 	stringValue = null;
			 	return null;
			}else{
			 	returnUnit.index = index;
			 	return returnUnit.getStringValue();
			}
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			} 
			if(valueType==INTEGER_TYPE){
				return (stringValue = ""+rootUnit.getIntegerValue());
			}else if(valueType==DECIMAL_TYPE){
				return (stringValue = ""+rootUnit.getDecimalValue());
			}else if(valueType==BOOLEAN_TYPE){
				return (stringValue = ""+rootUnit.getBooleanValue());
			}else if(valueType==BIGINTEGER_TYPE){
				return (stringValue = ""+rootUnit.getBigIntegerValue());
			}else if(valueType==BIGDECIMAL_TYPE){
				return (stringValue = ""+rootUnit.getBigDecimalValue());
			}
		 	// Only the value types not handled above reach this error check.
		 	if(error){
		 		stringValue = null;
		 		return null;
			}else{ 
	 			return (stringValue = rootUnit.getStringValue());
			}
		}
	}
	/**
	 * The typed getters share one shape: array mode runs process() and reads returnUnit at this
	 * unit's index, while scalar mode rebuilds on a changed program and reads rootUnit; unlike the
	 * string getters, they do not check error.
	 */
	public boolean getBooleanValue(){
		if(arrayType){
			 process();
			 returnUnit.index = index;
			 return (booleanValue = returnUnit.getBooleanValue());
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		return (booleanValue = rootUnit.getBooleanValue());
		}
	}
	public long getIntegerValue(){
		if(arrayType){
			 process();
			 returnUnit.index = index;
			 return (integerValue = returnUnit.getIntegerValue());
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		return (integerValue = rootUnit.getIntegerValue());
		}
	}
	public BigInteger getBigIntegerValue(){
		if(arrayType){
			 process();
			returnUnit.index = index;
			 return (bigIntegerValue = returnUnit.getBigIntegerValue());
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		return (bigIntegerValue = rootUnit.getBigIntegerValue());
		}
	}
	public double getDecimalValue(){
		if(arrayType){
			 process();
			 returnUnit.index = index;
			 return (decimalValue = returnUnit.getDecimalValue());
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		return (decimalValue = rootUnit.getDecimalValue());
		}
	}
	
	public double[] getComplexValue(){
		if(arrayType){
			 process();
			 returnUnit.index = index;
			 double[] value = returnUnit.getComplexValue();
			 this.setComplexValue(value);
			 return value;
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		double[] value = rootUnit.getComplexValue();
	 		this.setComplexValue(value);
	 		return value;
		}
	}
	
	public BigDecimal[] getBigComplexValue(){
		if(arrayType){
			 process();
			 returnUnit.index = index;
			 BigDecimal[] value = returnUnit.getBigComplexValue();
			 this.setBigComplexValue(value);
			 return value;
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		BigDecimal[] value = rootUnit.getBigComplexValue();
	 		this.setBigComplexValue(value);
	 		return value;
		}
	}
	
	public BigDecimal getBigDecimalValue(){
		if(arrayType){
			 process();
			 returnUnit.index = index;
			 return (bigDecimalValue = returnUnit.getBigDecimalValue());
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		return (bigDecimalValue = rootUnit.getBigDecimalValue());
		}
	}
	
	// ---- Array method----
	public boolean getBooleanValue(int index){
		// In scalar mode the index is ignored and the root's single value is returned.
		if(arrayType){
			 process();
			 return (booleanValue = returnUnit.getBooleanValue(index));
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		return (booleanValue = rootUnit.getBooleanValue());
		}
	}
	public long getIntegerValue(int index){
		if(arrayType){
			 process();
			 return (integerValue = returnUnit.getIntegerValue(index));
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		return (integerValue = rootUnit.getIntegerValue());
		}
	}
	public BigInteger getBigIntegerValue(int index){
		if(arrayType){
			 process();
			 return (bigIntegerValue = returnUnit.getBigIntegerValue(index));
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		return (bigIntegerValue = rootUnit.getBigIntegerValue());
		}
	}
	public double getDecimalValue(int index){
		if(arrayType){
			 process();
			 return (decimalValue = returnUnit.getDecimalValue(index));
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		return (decimalValue = rootUnit.getDecimalValue());
		}
	}
	
	public double[] getComplexValue(int index){
		if(arrayType){
			 process();
			 double[] value = returnUnit.getComplexValue(index);
			 this.setComplexValue(value);
			 return value;
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		double[] value = rootUnit.getComplexValue();
	 		this.setComplexValue(value);
	 		return value;
		}
	}
	
	public BigDecimal[] getBigComplexValue(int index){
		if(arrayType){
			 process();
			 BigDecimal[] value = returnUnit.getBigComplexValue(index);
			 this.setBigComplexValue(value);
			 return value;
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		BigDecimal[] value = rootUnit.getBigComplexValue();
	 		this.setBigComplexValue(value);
	 		return value;
		}
	}
	
	public BigDecimal getBigDecimalValue(int index){
		if(arrayType){
			 process();
			 return (bigDecimalValue = returnUnit.getBigDecimalValue(index));
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
	 		return (bigDecimalValue = rootUnit.getBigDecimalValue());
		}
	}
	
	/**
	 * Same as getStringValue(), except that in array mode it reads the element of returnUnit at
	 * the given index rather than at this unit's index.
	 */
	public String getStringValue(int index){
		if(arrayType){
			 process();
			 if(error){
			 	stringValue = null;
			 	return null;
			 }else{
			 	return (stringValue = returnUnit.getStringValue(index));
			 }
		}else{
			if(!(inputUnit[0] instanceof StringUnit) || lastEvalProgram!=inputUnit[0].stringValue){
				createEvalCircuit(inputUnit[0]);
			}
			if(valueType==INTEGER_TYPE){
				return (stringValue = ""+rootUnit.getIntegerValue());
			}else if(valueType==DECIMAL_TYPE){
				return (stringValue = ""+rootUnit.getDecimalValue());
			}else if(valueType==BOOLEAN_TYPE){
				return (stringValue = ""+rootUnit.getBooleanValue());
			}else if(valueType==BIGINTEGER_TYPE){
				return (stringValue = ""+rootUnit.getBigIntegerValue());
			}else if(valueType==BIGDECIMAL_TYPE){
				return (stringValue = ""+rootUnit.getBigDecimalValue());
			}
		 	if(error){
		 		stringValue = null;
		 		return null;
			}else{ 
		 		return (stringValue = rootUnit.getStringValue());
			}
		}
	}
	
	/**
	 * Replaces every non-overlapping occurrence of a with b, scanning left to right; for example,
	 * replace("a.b.c", ".", "-") splits the text into a, b and c and joins them as "a-b-c".
	 */
	public String replace(String s,String a,String b){
		String result = "";
		String[] s1 = splitString(s,a);
		for(int i = 0;i < s1.length - 1;i++){
			 result += s1[i] + b;
		}
		result += s1[s1.length - 1];
		return result;
	}
	
	/**
	 * Splits on every non-overlapping occurrence and keeps empty pieces: a first pass counts the
	 * matches and a second pass slices between them. For "a,b,,c" and "," the matches are at 1, 3
	 * and 4, so nNum is 3 and the result is a, b, an empty string, then c; text without the
	 * splitter comes back as a one-element array.
	 */
	public String[] splitString(String str,String splitter){
		if(str.indexOf(splitter) < 0){
			return new String[]{str};
		}else{
			int nNum = 0;
			int nStart = 0;
			int nTokenStart = str.indexOf(splitter);
			if(nTokenStart >= 0)nNum++;
			for(;;){
				nTokenStart = str.indexOf(splitter,nTokenStart + splitter.length());
				// A search that starts just past an earlier match can never find a match at index
				// 0, so <= 0 here means there is no further match.
				if(nTokenStart <= 0){
					String[] s = new String[ nNum+1 ];
					int nToken = 0;
					nToken = str.indexOf(splitter);
					s[0] = str.substring(0,nToken);
					nStart = nToken;
					for(int i = 1 ; i < nNum ; i++){
						nToken = str.indexOf(splitter,nToken + splitter.length());
						s[i] = str.substring(nStart + splitter.length(),nToken);
						nStart = nToken;
					}
					nToken = str.indexOf(splitter,nToken + splitter.length());
					s[nNum] = str.substring(nStart + splitter.length(),str.length());
					return s;
				}
				nNum++;
			}
		}
	}
	
	/**
	 * At this unit's own rank it returns the result value. At rank getRank()+1 it returns the call
	 * with its quoted inputs and its value, such as [ eval("1+2") = v ]; at any other rank it
	 * returns only eval("1+2").
	 */
	public String getFormula(int rank){ 
		String value = "eval";
		if(value.startsWith("SYSTEM_PROCESS_FPU_")){
			value = value.replaceAll("SYSTEM_PROCESS_FPU_","");
		}
		if(getRank() == rank){
			value = getStringValue();
		}else{
			String buffer = "";
			if(rank == getRank() + 1){
				buffer = "[ " + value + "(";
			}else{
				buffer = value + "(";
			}
			for(int i = 0 ; i < inputUnit.length ; i++){
				buffer = buffer + (i == 0 ? "" : ",") + "\"" + inputUnit[i].getStringValue() + "\"";
			}
			if(rank == getRank() + 1){
				value = buffer + ") = " + getStringValue() + " ]";
			}else{
				value = buffer + ")";
			}
		}
		return value;
	}
}
