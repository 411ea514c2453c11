/*
 * Evaluates a formula text taken from its first input at run time and exposes the result as a
 * one-dimensional string array of trace lines. calc passes the text to createEvalCircuit, which
 * builds a fresh ProcessCircuit in the number format picked from the optional second input.
 * getCalcTrace then asks the circuit's root unit for its formula at each rank. process, getLength
 * and operateArray share the getLengthCalled and operateArrayCalled flags, so the order of those
 * calls decides which of them rebuilds. Indexed reads copy one trace line into the string value.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;

public class CalcCallUnit extends ProcessUnit {
	
	/**
	 * Set by createEvalCircuit: cleared before each build and set when the build reports an error.
	 */
	boolean error = false;
	
	boolean EVAL =false;
	ProcessProgram programInstance;
	ProcessCircuit evalCircuit;
	//動的な変数が設定されたとき
	public ProcessUnit[] evalLocalVariable;
	int processMode;
	SubstitutionUnit substUnit;
	ProcessUnit[] substInputUnit;
	ProcessUnit returnUnit;
	
	ProcessUnit rootUnit;
	
	public static int FORMAT_DEFAULT=0;
	public static int FORMAT_FLOAT=1;
	public static int FORMAT_VARFLOAT=2;
	/**
	 * Selects which createCircuit variant createEvalCircuit uses; setNumberTypeFormat can override
	 * the choice made in the constructor.
	 */
	public int numberTypeFormat= FORMAT_DEFAULT;
	/**
	 * inputUnit[0] must supply the formula text. The unit starts as a one-element string array,
	 * and rootUnit starts empty so a trace can be read before any build.
	 */
	public CalcCallUnit(ProcessUnit[] inputUnit,ProcessEngine processEngine, ProcessProgram programInstance){
		EVAL=true;
		nodeType=FUNCTION_TYPE;
		this.processEngine=processEngine;
		this.inputUnit=inputUnit;
		this.programInstance=programInstance;
		this.valueType=STRING_TYPE;
		this.arrayType=true;
		dimension=1;
		length=new int[1];
		length[0]=1;
		capacity=1;
		inputType=STRING_TYPE;
		
		returnUnit=new StringUnit("",processEngine);
		// Until some build succeeds, and again after a failed one, an empty array is the trace
		// source.
		rootUnit= new StringArrayUnit(processEngine);
		// Only a DECIMAL_TYPE or BIGDECIMAL_TYPE second input changes the format; a second input
		// of any other type keeps FORMAT_DEFAULT.
		if(2<=inputUnit.length)
		{
			if(inputUnit[1].getValueType()==DECIMAL_TYPE)
			{
				numberTypeFormat= FORMAT_FLOAT;
			}
			if(inputUnit[1].getValueType()==BIGDECIMAL_TYPE)
			{
				numberTypeFormat= FORMAT_VARFLOAT;
			}
		}
		else
		{
			numberTypeFormat= FORMAT_DEFAULT;
		}
	}
	public void setNumberTypeFormat(int type)
	{
		numberTypeFormat =type;
	}
	
	public long countOperator()
	{
		return 0;
	}
	
	/**
	 * Rebuilds the circuit from the current text on every call, then resizes this unit to the
	 * number of trace lines.
	 */
	public void calc()
	{
		createEvalCircuit( inputUnit[0].getStringValue());
		array =getCalcTrace();
		dimension=1;
		setLength (new int[]{array.length});
	}
	
		/**
		 * Skips the build when operateArray or getLength has already run, so the same formula is
		 * not evaluated twice in one pass.
		 */
		public void process()
		{
			if(!operateArrayCalled && !getLengthCalled)
			{
				calc();
			}
		}
	// process
	// ->calc or operateArray  (calcが先)
	// getLength(operateArray)
	boolean getLengthCalled=false;	
	/**
	 * Rebuilds whenever arrayType is set, which the constructor always does, so the length
	 * reflects the current text; the flag then stops process and operateArray from building again.
	 */
	public int[] getLength()
	{
		if(arrayType)
		{
			calc();
		}
		getLengthCalled = true;
		return super.getLength();
	}
	public boolean operateArrayCalled =false;
	/**
	 * Builds only if getLength has not already done so.
	 */
	public void operateArray()
	{
		if(!getLengthCalled)
		{
			calc();
			setLength (new int[]{array.length});
			operateArrayCalled =true;
		}
		
	}
	
	String[] array ;
	
	/**
	 * Produces maxRank+2 lines, from one above the highest rank down to rank 0. For a root of max
	 * rank 2, the array holds getFormula(3), (2), (1) and (0) in that order.
	 */
	public String[] getCalcTrace()
	{
		
		int lv=0;
		int index=0;
		lv=rootUnit.getMaxRank();
		String traceStr="";
		
		String nl = System.getProperty("line.separator" );
		
		String[] array = new String[lv+1+1];
		
		// one entry per rank, from one above the highest rank down to 0
		lv++;
		while( 0 <= lv)
		{
			traceStr += new StringBuffer().append( rootUnit.getFormula(lv) ).append("").toString();
			array[index]=traceStr;
			traceStr="";
			lv--;
			index++;
		}
		return array;
		
	}
	
	
	public void setIndexedValue()
	{
		stringValue= array[index];
	}


	/**
	 * Only the first index component is used, because the trace array is one-dimensional.
	 */
	public void setIndex(int[] i)
 	{
		index=i[0];
		setIndexedValue();
	}

	
	/**
	 * Raw CR and LF characters are removed first. Escape sequences written as text are then
	 * decoded into the source handed to the build call.
	 */
	public void createEvalCircuit( String source)
	{
		String formatedSource = source;

		//非正規文字対応
		formatedSource = formatedSource.replaceAll("\\r\\n","");
		formatedSource = formatedSource.replaceAll("\\n\\r","");
		formatedSource = formatedSource.replaceAll("\\r","");
		formatedSource = formatedSource.replaceAll("\\n","");
		formatedSource = formatedSource.replaceAll(System.getProperty("line.separator"), "");
		
		// Releases the previous circuit's resources before replacing it.
		if( evalCircuit	!=null)
		{
			
			evalCircuit.nullResource();
			evalCircuit=null;
			
		}
		evalCircuit = new ProcessCircuit(formatedSource, 8192, 8192,8192,processEngine);
		evalCircuit.setProgram(programInstance);
		// Dynamic variables are added to every newly built circuit.
		if( evalLocalVariable	!=null)
		{
			for(int i=0; i< evalLocalVariable.length;i++)
			{
				evalCircuit.addVariable(evalLocalVariable[i] );
			}
			
		}
		// Escaped backslashes and quotes are parked in placeholders so their backslashes are not
		// read as part of \n or \t. For example, the text a\\nb keeps the two characters backslash
		// and n rather than becoming a line break.
		formatedSource=replace(formatedSource,"\\\\", "SYSTEM_PROCESS_DECODE_DUALESCAPE");
		formatedSource=replace(formatedSource,"\\\"", "SYSTEM_PROCESS_DECODE_DOUBLEQUATESCAPE");
		formatedSource=replace(formatedSource,"\\'", "SYSTEM_PROCESS_DECODE_SINGLEQUATESCAPE");
		formatedSource=replace(formatedSource,"\\r\\n", System.getProperty("line.separator") );
		formatedSource=replace(formatedSource,"\\n\\r", System.getProperty("line.separator") ); 
		formatedSource=replace(formatedSource,"\\r", System.getProperty("line.separator") );
		formatedSource=replace(formatedSource,"\\n", System.getProperty("line.separator") );
		formatedSource=replace(formatedSource,"\\t", "\t");
		
		// Placeholders are restored: \' becomes ', \" stays \", and \\ becomes a single backslash.
		formatedSource=replace(formatedSource,"SYSTEM_PROCESS_DECODE_SINGLEQUATESCAPE","'");
		formatedSource=replace(formatedSource,"SYSTEM_PROCESS_DECODE_DOUBLEQUATESCAPE", "\\\"");
		formatedSource=replace(formatedSource,"SYSTEM_PROCESS_DECODE_DUALESCAPE", "\\");
		
		error=false;
		evalCircuit.error=false;
		evalCircuit.useBracketUnit(true);
		evalCircuit.setProgram(programInstance);
		if( numberTypeFormat == FORMAT_DEFAULT)
		{
			evalCircuit.setIntegerToFloat(false);
			evalCircuit.createCircuit(formatedSource);
		}
		else if( numberTypeFormat ==FORMAT_FLOAT)
		{
			evalCircuit.setIntegerToFloat(true);
			evalCircuit.createCircuit_BINARY64(formatedSource);
		}
		else if( numberTypeFormat ==FORMAT_VARFLOAT)
		{
			evalCircuit.setIntegerToFloat(true);
			evalCircuit.createCircuit_VARIABLE(formatedSource);
		}
		evalCircuit.setProgram(programInstance);
		// The engine's error flag is cleared after the build, so a failed formula is recorded only
		// in this unit's error field.
		processEngine.error=false;
		// On failure, the trace source falls back to an empty string array and the return value to
		// an empty string.
		if(evalCircuit.error)
		{
			returnUnit.setStringValue("");
			rootUnit= new StringArrayUnit(processEngine);
			error=true;
			
		}
		else
		{
			rootUnit =evalCircuit.getRootProcessUnit();		
			}
		evalCircuit.setProgram(programInstance);
	}
	
	/**
	 * Plain-text replacement of every non-overlapping occurrence, with no regular expressions, so
	 * patterns such as \\ need no extra escaping.
	 */
	public String replace( String string, String pattern, String replacement)
	{
		String result="";
		String [] array ;
		array=splitString( string,  pattern);
		for(int i =0; i<array.length-1;i++)
		{
			result+=array[i] + replacement;
		}
		result+=array[array.length-1]  ;
		return result;
	}
	
	/**
	 * Splits on a literal pattern and keeps empty pieces, including a trailing one. For "a,b,,c"
	 * with ",", the matches are at 1, 3 and 4, so cnt is 3 and the result is "a","b","","c"; "a,"
	 * yields "a","".
	 */
	public String[] splitString( String string, String pattern)
	{
		int cnt=0;
		int id=0;
		String[] array;
		String checkString= new String(string);
		
		if(checkString.indexOf(pattern) <0)
		{
			return new String[]{checkString};
		}
		int startId=checkString.indexOf(pattern);
		if(startId >=0)
		{
			cnt++;
		}
		while(true)
		{
			
			id=checkString.indexOf( pattern, startId+pattern.length() );
			
			if(id>0)
			{
				cnt++;
				startId=id;
				continue;
			}
			break;
		}
		//割った結果の数
		array=new String[cnt+1];
		
		id=checkString.indexOf(pattern);
		startId =id;
		array[0]=checkString.substring(0,id);
		
		for(int i=1; i < cnt ; i++)
		{
			id=checkString.indexOf( pattern, id+pattern.length() );
			array[i]=checkString.substring( startId+ pattern.length(),id);
			startId=id;
		}
		id=checkString.indexOf( pattern, id+pattern.length() );
		array[cnt]=checkString.substring( startId+ pattern.length(),checkString.length());
		
		return array;
	}
	
	
	/**
	 * At this unit's rank it returns the value; one rank above, it returns [ evaltr("x","y") =
	 * value ]; above that, only evaltr("x","y"). Each input's string value is quoted and the
	 * inputs are comma-separated.
	 */
	public String getFormula( int m)
	{
	String str= "evaltr";
	
	if(str.startsWith("SYSTEM_PROCESS_FPU_"))
	{
		str=str.replaceAll("SYSTEM_PROCESS_FPU_", "");
	}
	
	if(getRank() == m)
	{
		return getStringValue();
	}
	else
	{
		String formula="";
		if(m==getRank()+1)
		{
			formula += new StringBuffer().append("[ ").append(str+"(").append("").toString(); 
		}
		else
		{
			formula += new StringBuffer().append(str+"(").append("").toString();
		}
		for(int i=0;i<inputUnit.length;i++)
		{
			formula+= new StringBuffer().append(i == 0 ? "" : ",").append("\"").append( inputUnit[i].getStringValue() ).append("\"").toString();
			
		
		}
		if(m==getRank()+1)
		{
			formula+= new StringBuffer().append(") = ").append(getStringValue() ).append(" ]").toString();
			
		}
		else
		{
			formula+= new StringBuffer().append(")").toString();
			
		}
		
		return formula;
	}
	}
}
