package fenrolio.process.decode;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import fenrolio.text.BufferedStringOperator;

/**
 * Finds brace-delimited scopes at depth searchStage. Braces inside double quotes and the character
 * after a backslash are ignored.
 */
public class ProcessCodeScopeDetector{

	/** 
		してい階層を検索する 
	*/
	public int searchStage = 0;

	/** 
		スコープを区切る文字、この直後が検索階層の場合スコープを分ける 
	*/
	public char splitter[] = {
		'#',
		';',
		'{',
		'}'
	};
	
	/** 
		しきりもじの文字列表記
	*/
	public String splitterString[] = {
		"#",
		";",
		"{",
		"}"
	};
	
	/** 
		関数スコープではない
	*/
	public String[] notFunctionString = {
		"=",
		"for",
		"while",
		"if",
		"else",
		"switch"
	};
	
	/**
	 * Returns true as soon as any brace appears outside double quotes. A backslash skips the next
	 * character, so an escaped quote does not toggle the quote state.
	 */
	public boolean hasMoreScope(BufferedStringOperator source){
		boolean escape = false;
		boolean doubleQuote = false;
		
		for(int i=0; i < source.length(); i++){
			char ch = source.charAt(i);
			
			if(escape == true){
				escape = false;
			}else{
				if(ch=='\\') escape = true;
				else{
					escape = false;		
					if(ch=='"') doubleQuote = !doubleQuote;
						
					if(doubleQuote==false){
						if(ch=='{' || ch=='}'){
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Counts the scopes that open and then bring depth back to searchStage. With searchStage 0,
	 * "a{b{}}c{}" gives 2, because the nested pair does not bring depth back to 0.
	 */
	public int countTopScope(BufferedStringOperator source){
		int stage = 0;
		int result = 0;
		
		int sourceLength = source.length();
		boolean scopeFlag = false;
		/* setup for escape sequence */
		boolean escape = false;
		/* double quote flag, others not been executed with in double-quote */
		boolean doubleQuote = false;		
		
		/* search */
		for(int i=0; i < sourceLength; i++){
			/* detect escape sequence */
			char ch = source.charAt(i);
			
			if(escape == true){
				escape = false;
			}else{
				if(ch=='\\'){
					escape = true;
				} else {
					escape = false;		
				
					/* filter double-quote expression */
					if(ch=='"'){
						doubleQuote = !doubleQuote;
					}
					if(doubleQuote==false){	
						/* scope count */
						if(ch=='{'){
							stage++;
							if(scopeFlag == false && stage == searchStage + 1){
								scopeFlag = true;
							}
						}
						if(ch=='}'){
							stage--;
						}	
						
						// scopeFlag is set only by a '{' that opens at searchStage, so a scope is
						// counted once, when depth first returns to searchStage after that brace.
						if(stage == searchStage){
							if(scopeFlag == true){
								result++;
								scopeFlag = false;
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	// is scope for function 
	public boolean isFunctionScope(BufferedStringOperator source, int scopeStart){
		boolean result = false;
		int[] scopeNameIndex = null;
		int[] scopeArgumentIndex = null;
	
		// A parenthesised list before the brace makes this a call-like header. Without one, the
		// scope counts only if the text before it starts with struct or class, after an optional
		// access word and const.
		scopeArgumentIndex = getScopeArgumentIndex(source, scopeStart);
		
		// isnot function
		if(scopeArgumentIndex == null){
			// other
			scopeNameIndex = getScopeNameIndex(source, scopeStart);		
			
			// get and filter next name string
			String next = source.substring(scopeNameIndex[0], scopeNameIndex[1]);
			// With fewer tokens than expected, t keeps the last token read, or "" for blank text,
			// which matches neither struct nor class.
			StringTokenizer st = new StringTokenizer(next);
			String t = "";
			try{
				t = st.nextToken();
				if(t.equals("public") || t.equals("private") || t.equals("protected")){
					t = st.nextToken();
				}
				if(t.equals("const")){
					t = st.nextToken();
				}
			}catch(NoSuchElementException e){}
			
			// filter struct of class result
			if(t.startsWith("struct") || t.startsWith("struct ") || t.startsWith("struct\t") || t.startsWith("struct"+System.getProperty("line.separator"))){
				result = true;
			}else if(t.startsWith("class") || t.startsWith("class ") || t.startsWith("class\t") || t.startsWith("class"+System.getProperty("line.separator"))){
				result = true;
			}else{
				result = false;
			}
			
		}else{
		
			scopeNameIndex = getScopeNameIndex(source, scopeArgumentIndex[0]);
			
			if(scopeNameIndex == null){
				return false;
			}
		
			// The name is the last token before '(', so "} else if (x) {" yields "if", which
			// notFunctionString rejects.
			String scopeName = getScopeName(source.substring(scopeNameIndex[0], scopeNameIndex[1]));
			result = true;
			
			// filter not-function statement
			for(int i=0; i < notFunctionString.length; i++){
				if(scopeName.equals(notFunctionString[i]) == true){
					result = false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Like countTopScope, but counts only scopes whose opening brace at depth searchStage passes
	 * isFunctionScope. The decision is made when the brace opens and used when depth returns.
	 */
	public int countFunctionScope(BufferedStringOperator source){
		int stage = 0;
		int result = 0;
		
		int sourceLength = source.length();
		boolean scopeFlag = false;
		boolean isFunction = false;
		/* setup for escape sequence */
		boolean escape = false;
		/* double quote flag, others not been executed with in double-quote */
		boolean doubleQuote = false;		
		
		/* search */
		for(int i=0; i < sourceLength; i++){
			/* detect escape sequence */
			char ch = source.charAt(i);
			
			if(escape == true){
				escape = false;
			}else{
				if(ch=='\\'){
					escape = true;
				} else {
					escape = false;		
				
					/* filter double-quote expression */
					if(ch=='"'){
						doubleQuote = !doubleQuote;
					}
					if(doubleQuote==false){	
						/* scope count */
						if(ch=='{'){
							// filter function
							if(stage == searchStage){
								// Runs before stage++ so that only braces opening at searchStage
								// are tested. Nested braces keep the decision of their enclosing
								// scope.
								isFunction = isFunctionScope(source, i);
							}
							
							stage++;
							
							if(scopeFlag == false && stage == searchStage + 1){
								scopeFlag = true;
							}
						}
						if(ch=='}'){
							stage--;
						}	
						
						if(stage == searchStage){
							if(scopeFlag == true){
								if(isFunction){
									result++;
								}
								scopeFlag = false;		
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	// get realy function scope
	public int[] getFunctionScopeIndex(BufferedStringOperator source){
		return getFunctionScopeIndex(source, 0);
	}
	/**
	 * Returns {open, close+1} of the first top scope from startPoint that isFunctionScope accepts,
	 * or null. Scopes nested in a rejected one are never tested.
	 */
	public int[] getFunctionScopeIndex(BufferedStringOperator source, int startPoint){
		int[] result = new int[2];
		int[] scopeIndex = getTopScopeIndex(source, startPoint);
		
		if(scopeIndex == null){
			return null;
		}
		
		while(true){
			if(isFunctionScope(source, scopeIndex[0])){
				break;
			}else{
				// scopeIndex[1] is one past the closing brace, so every retry advances.
				scopeIndex = getTopScopeIndex(source, scopeIndex[1]);
				if(scopeIndex == null){			
					return null; // not founded
				}
			}
		}
		
		return scopeIndex;
	}
	
	public int[] getTopScopeIndex(BufferedStringOperator source){
		return getTopScopeIndex(source, 0);
	}
	/**
	 * Depth is counted from startPoint. With searchStage 0, "a{b{}}c" from 0 gives {1, 6}: the
	 * first '{' and one past its matching '}'. Returns null if no scope closes.
	 */
	public int[] getTopScopeIndex(BufferedStringOperator source, int startPoint){
		int[] result = new int[2];
	
		int stage = 0;
		
		int sourceLength = source.length();
		boolean scopeFlag = false;
		/* setup for escape sequence */
		boolean escape = false;
		/* double quote flag, others not been executed with in double-quote */
		boolean doubleQuote = false;		
		
		/* search */
		for(int i=startPoint; i < sourceLength; i++){
			/* detect escape sequence */
			char ch = source.charAt(i);
			
			if(escape == true){
				escape = false;
			}else{
				if(ch=='\\'){
					escape = true;
				} else {
					escape = false;		
				
					/* filter double-quote expression */
					if(ch=='"'){
						doubleQuote = !doubleQuote;
					}
					if(doubleQuote==false){	
						/* scope count */
						if(ch=='{'){
							stage++;
							
							if(scopeFlag == false && stage == searchStage + 1){
								result[0] = i;
								scopeFlag = true;
							}
						}
						if(ch=='}'){
							stage--;
						}	
						
						if(stage == searchStage){
							if(scopeFlag == true){
								result[1] = i + 1;
								return result;
							}
						}
					}
				}
			}
		}
		
		return null;
	}
	
	// get bottom scope
	public int[] getBottomScopeIndex(BufferedStringOperator source){
		return getBottomScopeIndex(source, 0);
	}
	/**
	 * Returns the last '{' before the first unquoted '}', with the end one past that '}'.
	 * "a{b{c}d}" gives {3, 6}. If a '}' comes before any '{', the start stays 0.
	 */
	public int[] getBottomScopeIndex(BufferedStringOperator source, int startPoint){
		int[] result = new int[2];
		int stage = 0;
		
		int sourceLength = source.length();
		boolean scopeFlag = false;
		/* setup for escape sequence */
		boolean escape = false;
		/* double quote flag, others not been executed with in double-quote */
		boolean doubleQuote = false;		
		
		/* search */
		for(int i=startPoint; i < sourceLength; i++){
			/* detect escape sequence */
			char ch = source.charAt(i);
			
			if(escape == true){
				escape = false;
			}else{
				if(ch=='\\'){
					escape = true;
				} else {
					escape = false;		
				
					/* filter double-quote expression */
					if(ch=='"'){
						doubleQuote = !doubleQuote;
					}
					if(doubleQuote==false){	
						/* scope count */
						if(ch=='{'){
							stage++;
							result[0] = i;	
							if(scopeFlag == false){
								scopeFlag = true;
							}
						}
						if(ch=='}'){
							result[1] = i + 1;
							return result;
						}	
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Reads backward from scopeStart-1 for the argument list and returns {index of '(', index
	 * after ')'}. Any brace, a ';' outside parentheses, or a '(' not closed before the brace gives
	 * null. "f(a,b){" with scopeStart 6 gives {1, 6}.
	 */
	public int[] getScopeArgumentIndex(BufferedStringOperator source, int scopeStart){
		// read back from scope_start_index
		// if detect bottom scope is false, argument is not available
		// if detect semicolon is false, argument is not available
		// if detect top scope no parenthesis, argument is not available
		// if parentheses is closed (stage -1), startPoint is selected
		
		int[] result = new int[2];
		int stage = 0;
		int sec = 0;
		
		/* setup for escape sequence */
		boolean escape = false;
		/* double quote flag, others not been executed with in double-quote */
		boolean doubleQuote = false;		
		
		/* search */
		for(int i=scopeStart - 1; 0 <= i; i--){
			char ch = source.charAt(i);
			/* detect escape sequence: read backward, a character is escaped by an odd run of
			   backslashes before it */
			int slash = 0;
			while(slash < i && source.charAt(i - 1 - slash)=='\\'){
				slash++;
			}
			escape = slash % 2 == 1;
	
			if(escape == true){
				escape = false;
			}else{
				if(ch=='\\'){
					escape = true;
				} else {
					escape = false;		
				
					/* filter double-quote expression */
					if(ch=='"'){
						doubleQuote = !doubleQuote;
					}
					
					if(doubleQuote == false){
						if(ch=='}'){
							return null; // false for argument
						}
						if(ch=='{'){
							return null; // false for argument
						}
						
						// A ';' inside parentheses is allowed, so "for(i=0;i<n;i++){" still finds
						// its list, and the name "for" is rejected later.
						if(stage==0){
							if(ch==';'){
								return null; // false for argument
							}
						}
						
						
						if(ch==')'){
							stage++;
							if(sec==0){
								result[1] = i + 1;
								sec = 1;
							}
						}
						
						if(ch=='('){
							stage--;
							if(stage < 0){
								return null;
							}
						}
						
						// get scope for argument
						if(stage==0){
							if(sec ==1){
								result[0] = i;
								return result;
							}
						}
					}
				}
			}
		}
		
		return null; // false result
	}
	
	/**
	 * Returns the span from just after the last separator before scopeStart up to scopeStart.
	 * "x;int main" with scopeStart 10 gives {2, 10}. A scopeStart of 0 or less gives {0, 0}.
	 */
	public int[] getScopeNameIndex(BufferedStringOperator source, int scopeStart){
		// search :, #, ; from scopeStart
		// split for "public:" "private:" "protected:"
		// "#define", "#include", "#ifdef" ...
		// ";" break after-after line
		// use StringTokenizer for detect what code is.
		int[] result = new int[2]; // start
		int stage = 0;
		
		/* setup for escape sequence */
		boolean escape = false;
		/* double quote flag, others not been executed with in double-quote */
		boolean doubleQuote = false;		
		
		if(1 <= scopeStart){
			result[1] = scopeStart;
		}else{
			result[1] = 0;
		}
		result[0] = -1;
	
		// search for # ; {
		int search = 0;
		
		for(int i=0; i < splitter.length; i++){
			search = source.lastIndexOf(splitterString[i], result[1]-1);
			if(result[0] < search){
				result[0] = search;
			}
		}
		
		
		// for function 
		search = source.lastIndexOf(",", result[1]-1);
		int lastParenthesis = source.lastIndexOf(")", result[1]-1);
		int lastAngle = source.lastIndexOf(">", result[1]-1);
			
		// A ',' after the last ')' and '>' splits declarations such as "int a, b". One before them
		// belongs to a parameter or template list, as in "map<a,b> f".
		if(lastParenthesis < search && lastAngle < search){
			if(result[0] < search){
				result[0] = search;		
			}
		}
		
		if(result[0] != result[1]){
			// Steps past the separator. When none was found, -1 becomes 0, the start of the text.
			result[0]++;
		}
		
		return result;
	}
	
	// tokenize for type and name
	public String getScopeName(String scopeName){
		StringTokenizer st;
		String name;
		
		// filter array code "[...][...]"
		scopeName = scopeName.replaceAll("\\[", "");
		scopeName = scopeName.replaceAll("\\]", "");
		name = scopeName;
		
		st = new StringTokenizer(scopeName);
		while(st.hasMoreTokens()){
			name = st.nextToken();
		}
			
		return name;
	}
	
	// get index 0 of name (float stcsar double ...)
	public String __getScopeType(String scopeName){
		StringTokenizer st;
		String type;
		
		// filter array code "[...][...]"
		scopeName = scopeName.replaceAll("\\[", "");
		scopeName = scopeName.replaceAll("\\]", "");
		type = scopeName;
		
		st = new StringTokenizer(scopeName);
		try{
			type = st.nextToken();
		}catch(NoSuchElementException e){}
		
		return type;	
	}
	
	public String getScopeType(String scopeName){
		StringTokenizer st;
		String name_index = scopeName;
		String __type = "";
		
		// filter array code "[...][...]"
		scopeName = scopeName.replaceAll("\\[","");
		scopeName = scopeName.replaceAll("\\]","");
		
		st = new StringTokenizer(scopeName);
		String t = "";
		try{
			t = st.nextToken();
			if(t.equals("public") || t.equals("private") || t.equals("protected")){
				__type += t + " ";
				t = st.nextToken();
			}
			if(t.equals("const")){
				__type += t + " ";
				t = st.nextToken();
			}
			__type += t;
		}catch(NoSuchElementException e){}
		
		return __type;	
	}
	
	
	/**
	 * Counts '[' outside angle brackets, so "map<int[2]> a[3][4]" gives 2.
	 */
	public int getScopeArrayDimension(String scopeName){
		int count = 0;
		int bracket = 0;
		
		for(int i=0; i < scopeName.length(); i++){
			if(scopeName.charAt(i)=='<'){
				bracket++;
			}
			if(scopeName.charAt(i)=='>'){
				bracket--;	
			}
			if(scopeName.charAt(i)=='['){
				if(bracket==0){
					count++;
				}
			}
		}
			
		return count;
	}
	
	public String splitFunctionCode(BufferedStringOperator source){
		String functionCode = null;
		
		return functionCode;
	}
	

}
