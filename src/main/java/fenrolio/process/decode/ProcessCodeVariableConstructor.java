package fenrolio.process.decode;

import java.util.StringTokenizer;

import fenrolio.process.ProcessProgram;
import fenrolio.process.ProcessSyntaxException;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.unit.BigComplexArrayUnit;
import fenrolio.process.unit.BigComplexUnit;
import fenrolio.process.unit.BigDecimalArrayUnit;
import fenrolio.process.unit.BigDecimalUnit;
import fenrolio.process.unit.BigIntegerArrayUnit;
import fenrolio.process.unit.BigIntegerUnit;
import fenrolio.process.unit.BooleanArrayUnit;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.ComplexArrayUnit;
import fenrolio.process.unit.ComplexUnit;
import fenrolio.process.unit.DecimalArrayUnit;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.IntegerArrayUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ReferenceUnit;
import fenrolio.process.unit.StringArrayUnit;
import fenrolio.process.unit.StringUnit;
import fenrolio.process.unit.StructArrayUnit;
import fenrolio.process.unit.StructUnit;
import fenrolio.process.unit.VarArrayUnit;
import fenrolio.process.unit.VarUnit;

/**
 * Builds a ProcessCodeVariableForm and its unit from one declaration, e.g. "const int a[3][4]=0".
 */
public class ProcessCodeVariableConstructor{

	public ProcessCodeVariableConstructor(){
	}
	
	public ProcessCodeVariableForm construct(String name){
		return construct(name, null);
	}
	public ProcessCodeVariableForm construct(String name, ProcessProgram target){
		// Splitting on every '=' and rejoining keeps '=' inside the initializer. "int a=b==c"
		// gives initFormula "a=b==c". "int a=" gives "", because split drops trailing empty parts.
		String forms[] = name.split("="); // 初期化を別に
		
		ProcessCodeVariableForm form = construct_NOINIT(forms[0], target);
		if(form != null){
			String initFormula_ = "";
			if(2 <= forms.length){ // 初期化式がある場合
				initFormula_ += form.name+"="; 
				for(int i=1; i < forms.length - 1; i++){ // その他
					initFormula_ += forms[i] + "=";
				}
				initFormula_ += forms[forms.length - 1]; //最後
			}
			form.initFormula = initFormula_;
		}
		return form;
	}
	
	public ProcessCodeVariableForm construct_NOINIT(String name){
		return construct_NOINIT(name, null);
	}
	
	public ProcessCodeVariableForm construct_NOINIT(String name, ProcessProgram target){
		ProcessCodeVariableForm __form = new ProcessCodeVariableForm();
		ProcessUnit __unit = null;
		String __install_name = "";
		
		/* 変数展開(配列か否かなど)*/
		boolean isArray = false; 
		// The text from the array start index to the last ']' is cut out of name. When that start
		// is the first '[', "int a[3][n+1]" leaves "int a", with lengths {"3", "n+1"} and
		// dimension 2.
		if(0 <= ProcessCodeGenericsTokenizer.getArrayStartIndex(name)){
			isArray = true;
		}
		String[] arrayLength = null;
		int arrayDimension = -1;
		
		if(isArray){
			/* 配列展開 */
			int s = ProcessCodeGenericsTokenizer.getArrayStartIndex(name);
			int e = name.lastIndexOf(']');
	
			String tmp = name.substring(s, e);
			String tmp0 = name.substring(0, s);
			String tmp1 = name.substring(e + 1, name.length());
			name = tmp0 + tmp1;
	
			arrayLength = tmp.split("\\]");
			arrayDimension = arrayLength.length;
	
			for(int i=0; i < arrayDimension; i++){
				arrayLength[i] = arrayLength[i].replaceAll("\\[","");
			}
			__form.dimension = arrayDimension;
			__form.lengthFormula = arrayLength;
		}
	
		/* アクセス修飾子展開 */
		String a1 = "";
		String a2 = "";
		// Access codes are 100 for public or none, 200 for private and 300 for protected. const
		// may follow the access word or the type. A modifier with nothing after it throws
		// NoSuchElementException out of this method.
		int accessPermission = 100;
		boolean isConst = false;
		StringTokenizer st = new StringTokenizer(name);
		if(st.hasMoreTokens()){
			a1 = st.nextToken();
			if(a1.equals("public")){
				a1 = st.nextToken();
				accessPermission = 100;
			}else if(a1.equals("private")){
				a1 = st.nextToken();
				accessPermission = 200;
			}else if(a1.equals("protected")){
				a1 = st.nextToken();
				accessPermission = 300;
			}
			if(a1.equals("const")){
				a1 = st.nextToken();
				isConst = true;
			}
		}
		if(st.hasMoreTokens()){
			a2 = st.nextToken();
			if(a2.equals("const")){
				a2 = st.nextToken();
				isConst = true;
			}
			
		
		}
		
		// Only the first two remaining tokens are used, and they are stored before '&' is
		// stripped.
		__form.type = a1;
		__form.name = a2;
		
		/* & アドレス参照があるか */
		if(a1.endsWith("&")){
			if(isArray){
				/* argument error */
				ProcessSyntaxException e = new ProcessSyntaxException();
				e.setInfoCode(0);
				throw e;
			}
			a1 = a1.substring(0, a1.length()-1);
			__form.reference = true;
		}else if(a2.startsWith("&")){
			if(isArray){
				/* argument error */
				ProcessSyntaxException e = new ProcessSyntaxException();
				e.setInfoCode(0);
				throw e;
			}
			a2 = a2.substring(1, a2.length());
			__form.reference = true;
		}else if(a2.startsWith("(&") && a2.endsWith(")")){
			a2 = a2.substring(2, a2.length()-1);
			__form.reference = true;
		}else{
		}
		__install_name = a2;
		
		/* 型名による分岐 */
		/* int/long */
		if(a1.equals("int") || a1.equals("long")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(101);
				__unit.setArrayType(isArray);
			}else{
				if(isArray){
					__unit = new IntegerArrayUnit();
				}else{
					__unit = new IntegerUnit();
				}	
			}
		}
		
		/* double/float */
		if(a1.equals("double") || a1.equals("float")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(100);
				__unit.setArrayType(isArray);
			}else{
				if(isArray){
					__unit = new DecimalArrayUnit();
				}else{
					__unit = new DecimalUnit();
				}	
			}
		}
		
		/* varint */
		if(a1.equals("varint")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(104);
				__unit.setArrayType(isArray);
			}else{
				if(isArray){
					__unit = new BigIntegerArrayUnit();
				}else{
					__unit = new BigIntegerUnit();
				}	
			}
		}
		
		/* varfloat */
		if(a1.equals("varfloat")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(103);
				__unit.setArrayType(isArray);
			}else{
				if(isArray){
					__unit = new BigDecimalArrayUnit();
				}else{
					__unit = new BigDecimalUnit();
				}	
			}
		}
			
		/* complex */
		if(a1.equals("complex")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(140);
				__unit.setArrayType(isArray);
			}else{
				if(isArray){
					__unit = new ComplexArrayUnit();
				}else{
					__unit = new ComplexUnit();
				}
			}
		}
		
		/* varcomplex */
		if(a1.equals("varcomplex")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(141);
				__unit.setArrayType(isArray);
			}else{
				if(isArray){
					__unit = new BigComplexArrayUnit();
				}else{
					__unit = new BigComplexUnit();
				}
			}
		}
		
		/* string */
		if(a1.equals("string")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(102);
				__unit.setArrayType(isArray);
			}else{
				if(isArray){
					__unit = new StringArrayUnit();
				}else{
					__unit = new StringUnit();
				}		
			}		
		}
		
		/* bool(boolean) */
		if(a1.equals("bool") || a1.equals("boolean")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(105);
				__unit.setArrayType(isArray);
			}else{
				if(isArray){
					__unit = new BooleanArrayUnit();
				}else{
					__unit = new BooleanUnit();
				}
			}
		}
		
		/* undefined type (var) */
		if(a1.equals("SYSTEM_PROCESS_VARIABLE_TYPE_UNDEFINED")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(106);
				__unit.setArrayType(isArray);
			}else{
				if(isArray){
					__unit = new VarArrayUnit();
				}else{
					__unit = new VarUnit();
				}
			}
		}
		
		/* for struct class */
		if(target != null && target.getStruct(a1) != null){
			ProcessStruct ps = target.getStruct(a1);
			
			if(__form.reference){
				__unit = new ReferenceUnit();
				ProcessUnit _u = null;
				if(isArray){
					_u = new StructArrayUnit(ps, null);
				}else{
					_u = new StructUnit(ps, null);
				}
				__unit.setReference(_u);
				__unit.setValueType(200);
				__unit.setArrayType(isArray);
			}else{
				if(isArray){
					__unit = new StructArrayUnit(ps, null);
				}else{
					__unit = new StructUnit(ps, null);
				}
			}
			
		}
	
		// InstallUnit
		if(__unit != null){
		
			/* Unit設定 */
			__unit.setName(__install_name);
			__unit.setID("SYSTEM_PROCESS_UNIT_KERNELDECREARED_UNITNAMEIS_"+__install_name);
			__unit.setAccessPermission(accessPermission);
			if(isConst){
				__unit.setConst(true);
			}
		
			// Non-reference arrays start with every dimension length 0. The length formulas stay
			// on the form and are not applied here.
			if(isArray){
				__unit.dimension = arrayDimension;
				if(__form.reference){
					// NULL REFERENCE UNIT
				}else{
					int[] array_length = new int[arrayDimension];
					for(int i=0; i < arrayDimension; i++){
						array_length[i] = 0;
					}
					__unit.setLength(array_length);
				}
			}
			__form.array = isArray;
			
			__form.unit = __unit;
		}else{
			// An unrecognised type gives null, and construct then returns null too.
			return null;
		}
		
		return __form;
	}



	

}
