/*
 * Turns one variable declaration string into a ProcessCodeVariableForm holding the parsed type,
 * name, array length texts, reference flag, initializer text and a newly built ProcessUnit.
 * construct splits the text on '=' and hands the part before the first '=' to construct_NOINIT.
 * construct_NOINIT cuts out the array brackets, reads the access and const modifiers, detects the
 * '&' reference forms and picks the unit class from the type name. Struct types are looked up
 * through the given ProcessProgram, so with a null target only the built-in type names produce a
 * unit, and any other type yields null.
 */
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

public class ProcessCodeVariableConstructor{

	public ProcessCodeVariableConstructor(){
	}
	
	public ProcessCodeVariableForm construct(String declaration){
		return construct(declaration, null);
	}
	public ProcessCodeVariableForm construct(String declaration, ProcessProgram target){
		String forms[] = declaration.split("="); // 初期化を別に
		
		ProcessCodeVariableForm form = construct_NOINIT(forms[0], target);
		if(form != null){
			String initFormula_ = "";
			// The initializer is rebuilt from the parsed name plus the split pieces joined again
			// with '=', so an "==" inside it survives. For example, "int a = b == c" splits into
			// {"int a ", " b ", "", " c"} and gives "a= b == c". String.split drops trailing empty
			// pieces, so "int a =" has length 1 and leaves initFormula empty. A null form from
			// construct_NOINIT is returned unchanged.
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
	
	public ProcessCodeVariableForm construct_NOINIT(String declaration){
		return construct_NOINIT(declaration, null);
	}
	
	/**
	 * Returns null when the type name matches no built-in type and no struct of target. Tokens are
	 * read in this order: an optional access keyword, an optional const, the type, then the name,
	 * which may itself be preceded by const. Access defaults to PUBLIC.
	 */
	public ProcessCodeVariableForm construct_NOINIT(String declaration, ProcessProgram target){
		ProcessCodeVariableForm __form = new ProcessCodeVariableForm();
		ProcessUnit __unit = null;
		String __install_name = "";
		
		/* 変数展開(配列か否かなど)*/
		boolean isArray = false; 
		// The text from the array start index to the last ']' is cut out of declaration. When that start
		// is the first '[', "int a[3][n+1]" leaves "int a", with lengths {"3", "n+1"} and
		// dimension 2.
		if(0 <= ProcessCodeGenericsTokenizer.getArrayStartIndex(declaration)){
			isArray = true;
		}
		String[] arrayLength = null;
		int arrayDimension = -1;
		
		if(isArray){
			/* 配列展開 */
			int s = ProcessCodeGenericsTokenizer.getArrayStartIndex(declaration);
			int e = declaration.lastIndexOf(']');
	
			String tmp = declaration.substring(s, e);
			String tmp0 = declaration.substring(0, s);
			String tmp1 = declaration.substring(e + 1, declaration.length());
			declaration = tmp0 + tmp1;
	
			// tmp stops before the last ']', so splitting it on ']' gives one piece per dimension.
			// Each piece keeps only its leading '[', which the loop below removes.
			arrayLength = tmp.split("\\]");
			arrayDimension = arrayLength.length;
	
			for(int i=0; i < arrayDimension; i++){
				arrayLength[i] = arrayLength[i].replaceAll("\\[","");
			}
			__form.dimension = arrayDimension;
			__form.lengthFormula = arrayLength;
		}
	
		/* アクセス修飾子展開 */
		String type = "";
		String name = "";
		int accessPermission = ProcessUnit.PUBLIC;
		boolean isConst = false;
		StringTokenizer st = new StringTokenizer(declaration);
		if(st.hasMoreTokens()){
			type = st.nextToken();
			if(type.equals("public")){
				type = st.nextToken();
				accessPermission = ProcessUnit.PUBLIC;
			}else if(type.equals("private")){
				type = st.nextToken();
				accessPermission = ProcessUnit.PRIVATE;
			}else if(type.equals("protected")){
				type = st.nextToken();
				accessPermission = ProcessUnit.PROTECTED;
			}
			if(type.equals("const")){
				type = st.nextToken();
				isConst = true;
			}
		}
		if(st.hasMoreTokens()){
			name = st.nextToken();
			if(name.equals("const")){
				name = st.nextToken();
				isConst = true;
			}
			
		
		}
		
		// type and name are stored here, before any '&' is stripped below, so the form keeps the
		// marker. The stripped name reaches the unit through __install_name.
		__form.type = type;
		__form.name = name;
		
		/* & アドレス参照があるか */
		if(type.endsWith("&")){
			// Only the first matching '&' form is handled. The "int& a" and "int &a" forms cannot
			// be arrays and throw ProcessSyntaxException with info code 0. The parenthesised
			// "(&a)" form has no such check.
			if(isArray){
				/* argument error */
				ProcessSyntaxException e = new ProcessSyntaxException();
				e.setInfoCode(0);
				throw e;
			}
			type = type.substring(0, type.length()-1);
			__form.reference = true;
		}else if(name.startsWith("&")){
			if(isArray){
				/* argument error */
				ProcessSyntaxException e = new ProcessSyntaxException();
				e.setInfoCode(0);
				throw e;
			}
			name = name.substring(1, name.length());
			__form.reference = true;
		}else if(name.startsWith("(&") && name.endsWith(")")){
			// "(&a)" loses its two leading characters and its one trailing character, leaving "a".
			name = name.substring(2, name.length()-1);
			__form.reference = true;
		}else{
		}
		__install_name = name;
		
		/* 型名による分岐 */
		/* int/long */
		if(type.equals("int") || type.equals("long")){
			// The type checks below are separate ifs, not else-ifs, so when target has a struct
			// with this type name, the struct branch at the end replaces any unit chosen before
			// it. Built-in reference units carry only the value type and the array flag;
			// non-reference ones are the concrete unit class.
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(ProcessUnit.INTEGER_TYPE);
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
		if(type.equals("double") || type.equals("float")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(ProcessUnit.DECIMAL_TYPE);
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
		if(type.equals("varint")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(ProcessUnit.BIGINTEGER_TYPE);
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
		if(type.equals("varfloat")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(ProcessUnit.BIGDECIMAL_TYPE);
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
		if(type.equals("complex")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(ProcessUnit.COMPLEX_TYPE);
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
		if(type.equals("varcomplex")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(ProcessUnit.BIGCOMPLEX_TYPE);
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
		if(type.equals("string")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(ProcessUnit.STRING_TYPE);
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
		if(type.equals("bool") || type.equals("boolean")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(ProcessUnit.BOOLEAN_TYPE);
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
		if(type.equals("SYSTEM_PROCESS_VARIABLE_TYPE_UNDEFINED")){
			if(__form.reference){
				__unit = new ReferenceUnit();
				__unit.setValueType(ProcessUnit.VAR_TYPE);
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
		if(target != null && target.getStruct(type) != null){
			// A struct reference, unlike the built-in ones, is given a fresh StructUnit or
			// StructArrayUnit to point at.
			ProcessStruct ps = target.getStruct(type);
			
			if(__form.reference){
				__unit = new ReferenceUnit();
				ProcessUnit referenced = null;
				if(isArray){
					referenced = new StructArrayUnit(ps, null);
				}else{
					referenced = new StructUnit(ps, null);
				}
				__unit.setReference(referenced);
				__unit.setValueType(ProcessUnit.STRUCT_TYPE);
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
			// The ID is a fixed prefix plus the stripped name, so two declarations with the same
			// name get the same ID.
			__unit.setID("SYSTEM_PROCESS_UNIT_KERNELDECREARED_UNITNAMEIS_"+__install_name);
			__unit.setAccessPermission(accessPermission);
			if(isConst){
				__unit.setConst(true);
			}
		
			if(isArray){
				__unit.dimension = arrayDimension;
				// Non-reference arrays start with a length of 0 in every dimension, while the
				// textual lengths stay in form.lengthFormula. Reference arrays get no length
				// array.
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
			return null;
		}
		
		return __form;
	}



	

}
