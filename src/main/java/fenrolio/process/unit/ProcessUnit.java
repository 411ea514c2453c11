/*
 * Holds one value of an expression or variable tree in several forms (long, double, BigInteger,
 * BigDecimal, String, boolean, and two-element complex arrays), and converts between them on each
 * read according to valueType. Units link to their child inputs through inputUnit. Rank numbering,
 * operator counting, process-mode forwarding and disposal all walk that array recursively, and the
 * input and value types are chosen from the children's value types. Each numeric, string, boolean
 * and complex getter first runs process() when automaticProcess is set. Arrays are described by
 * per-dimension lengths, a total capacity and a flat row-major index; indexed accessors set index,
 * call setIndexedValue(), then the scalar accessor. Errors collect in errorMessage and are routed
 * to the kernel, the engine or standard output, and throwError also throws.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.object.ProcessStruct;

/**
 * 型の変換、配列要素数の取得以外は、このクラスが単体で処理を行う事はありません。
 * 外部に配列演算と、各フォーマット(BigInt,BigDecimal,Double)を通過させる目的で使用されます。
 */
public class ProcessUnit 
{
    /**
     * Kernel that gets error text first in error() and supplies the file name and line index
     * attached to the exception in throwError; while it is null, errors go to processEngine
     * instead.
     */
    public ProcessKernel kernel;
    
    /**
     * 入力ユニットの配列です。
     */
    public ProcessUnit[] inputUnit;
    /**
     * Engine used as the second error sink, for the struct-name lookup in stringToValueType, and
     * handed to the BigDecimal helper when that helper is first created.
     */
    public ProcessEngine processEngine;
    public ProcessUnit inputUnit0;
    public ProcessUnit inputUnit1;
    public ProcessUnit inputUnit2;
    
    /**
     * Accumulated error text. Most reporting paths append to it, starting from an empty string
     * when it is null, but throwError replaces it outright; hasError treats null and empty alike
     * as no error.
     */
    public String errorMessage = null;
    public String id = null; //ユニットごとにつけられる一意的な文字列
    public String name = null; //プログラミング時に指定されている変数名、定数名を格納します。
    
    /**
     * Read by each value getter: when true, the getter runs process() before converting, so every
     * read can re-evaluate the unit; when false, the stored fields are read as they stand.
     */
    public boolean automaticProcess = true; //値の取得時にprocess()を自動で呼び出すかどうか
    
    /**
     * BigInteger values are immutable, so one instance of each constant serves every unit.
     */
    public static final BigInteger bi_ten = new BigInteger("10");
    public static final BigInteger bi_zero = new BigInteger("0");
    public static final BigInteger bi_one = new BigInteger("1");
    
    /**
     * These constants carry explicit scales: bd_ten has scale -1, bd_one_over_ten scale 1, and
     * bd_zero and bd_one scale 1. BigDecimal.equals compares scale, so bd_zero.equals(new
     * BigDecimal("0")) is false while compareTo returns 0.
     */
    public static final BigDecimal bd_ten = new BigDecimal("1E1");
    public static final BigDecimal bd_one_over_ten = new BigDecimal("1E-1");
    public static final BigDecimal bd_zero = new BigDecimal("0.0");
    public static final BigDecimal bd_one = new BigDecimal("1.0");
    
    /**
     * Access codes kept in accessPermission; only getAccessPermission and setAccessPermission
     * touch them here, and the setter stores any int without checking it against these three.
     */
    public static final int PUBLIC = 100;
    public static final int PRIVATE = 200;
    public static final int PROTECTED = 300;
    public int accessPermission = PUBLIC;
    
    /**
     * Per-form storage. Only the field matching valueType is read, because the getters pick their
     * source by valueType; writing a field without setting the matching valueType leaves that
     * value invisible to reads.
     */
    public long integerValue = 0;
    public double decimalValue = 0d;
    public BigInteger bigIntegerValue;
    public BigDecimal bigDecimalValue;
    public String stringValue = "";
    public boolean booleanValue = false;
    
    /**
     * Two-element {real, imaginary} buffers, created on the first write or the first complex read
     * and then overwritten in place.
     */
    private double[] complexValue;
    private BigDecimal[] bigComplexValue;
    
    /**
     * Replaces errorMessage with the message, reports it once through error(), then throws.
     * ProcessRuntimeException is thrown with no throws clause, so it is unchecked and passes
     * straight through the NullPointerException handlers in the getters to their callers. Source
     * file and line are filled in only when a kernel is attached.
     */
    public void throwError(String errorMessages) {
    	errorMessage = errorMessages;
    	error(errorMessages); //ここで一度表示されます。
    	ProcessRuntimeException exception = new ProcessRuntimeException();
    	if(kernel!=null) {
    		exception.sourceFile = kernel.getFileName();
    		exception.sourceLine = kernel.getLineIndex();
    	}
    	throw exception;
    }
    
    /**
     * A plain unit reports itself as neither defaulted nor a null array, and setDefaulted ignores
     * its argument, so an override of one of these pairs has no base state to fall back on.
     */
    public boolean isDefaulted() {
    	return false; //継承クラスはオーバライド推奨
    }
    
    public void setDefaulted(boolean isDefaulted) { 
    	//オーバライド推奨
    }
    
    public boolean isArrayNull() {
    	return false; //継承クラスはオーバライド推奨
    }
    
    public void initialize() {
    	
    }
    
    /**
     * Value type codes compared against valueType and inputType. UNKNOWN_TYPE is the initial value
     * of both fields, and setBestInputType reports an error while any non-null input still carries
     * it.
     */
    public static final int NULL_INTEGER_TYPE = -100;
    public static final int UNKNOWN_TYPE = Integer.MAX_VALUE;
    public static final int DECIMAL_TYPE = 100;
    public static final int INTEGER_TYPE = 101;
    public static final int STRING_TYPE = 102;
    public static final int BIGDECIMAL_TYPE = 103;
    public static final int BIGINTEGER_TYPE = 104;
    public static final int BOOLEAN_TYPE = 105;
    public static final int VAR_TYPE = 106;
    
    public static final int COMPLEX_TYPE = 140;
    public static final int BIGCOMPLEX_TYPE = 141;
    
    public static final int STRUCT_TYPE = 200;
    
    /**
     * Flag returned by isArrayType; only setArrayType changes it, independent of dimension or
     * length.
     */
    public boolean arrayType = false;
    
    public static final int STANDARD_PROCESS = 10001;
    
    /**
     * valueType is the type this unit hands to readers; inputType is the common type chosen for
     * combining its inputs. setValueType() copies the first into the second.
     */
    public int valueType = UNKNOWN_TYPE;
    public int inputType = UNKNOWN_TYPE;
    
    /**
     * countOperator branches on nodeType: VALUE_TYPE units count as zero operations, and any other
     * code is treated as a function over inputUnit.
     */
    public static final int VALUE_TYPE = 200;
    public static final int FUNCTION_TYPE = 201;
    public int nodeType = VALUE_TYPE;
    
    public final static int STANDARD_TYPE = 10001;
    public final static int ARRAY_ACCESS_TYPE = 10002; //配列アクセス
    public int specialType = STANDARD_TYPE;
    
    /**
     * Depth from the unit on which setRoot was called: 0 there, and parent rank plus one for each
     * child.
     */
    public int rank = 0;
    
    /**
     * valueLock is the single flag behind setConst, lockValue, unLockValue, isConst and
     * isLockValue. typeLock makes setValueType() report an error instead of recomputing the type.
     */
    public boolean valueLock = false; //trueでロック、falseでロック解除
    public boolean typeLock = false;
    
    /**
     * Cached result of the last countOperator call on this unit.
     */
    public long operator = 0;
    
    /**
     * 配列の総要素数です。setLengthにより算出されます。
     */
    public int capacity;
    
    //3次元の場合のインデックス計算:
    //index=0;
    //index+=stride*indeces[2];stride*=dimension[2]
    //index+=stride*indeces[1];stride*=dimension[1]
    //index+=stride*indeces[0];stride*=dimension[0]
    
    public int index = 0; //処理すべき配列のインデックス
    /**
     * Set from the number of lengths by setLength; getArrayLength accepts dim values 1 through
     * dimension.
     */
    public int dimension; //配列の次元数
    /**
     * This unit's own copy of each dimension's size, outermost first; setIndex treats the last
     * entry as the fastest-varying one.
     */
    public int[] length; //配列の各次元の要素数
    
    public boolean isArrayType()
    {
        return arrayType;
    }
    
    public boolean isMemberInitialized()
    {
        return false;
    }
    
    public boolean isUniversalRank()
    {
        return false;
    }
    
    public int getArrayDimension()
    {
        return dimension; //0 : Scalar, 1 : Array, 2 : Matrix
    }
    
    public int getDimension()
    {
        return dimension; //0 : スカラ変数, 1 : 配列変数, 2 : 行列型変数
    }
    
    public int getArrayLength(int dim)
    {
        // dim is 1-based: for a 2-D array, dim 1 returns length[0] and dim 2 returns length[1]. A
        // dim of 0, a negative dim or dim 3 appends a message naming the array, reports it and
        // returns 0 without throwing.
        if(1<=dim&&dim<=dimension)
        {
            return length[dim-1]; //二次元の時、2次元目はlength[1]にアクセス
        }
        else
        {
            String out = "";
            if(errorMessage!=null)
            {
                out += errorMessage;
            }
            
            out += "\t"+dimension+"次元配列「"+name+"」に対して、"+dim+"次元アクセスを行う事はできません。"+System.getProperty("line.separator");
            errorMessage = out;
            
            errorMessage += System.getProperty("line.separator");
            
            error(errorMessage);
            
            return 0;
        }
    }
    
    public int getCapacity()
    {
        return capacity;
    }
    
    public void setArrayType(boolean arrayType)
    {
        this.arrayType = arrayType;
    }
    
    /**
     * 配列かどうかにかかわらず、行列変数であっても自由に渡す事ができます。
     * @param dimensionTable 
     */
    public void alloc(int[] dimensionTable)
    {
        //未実装

    }
    
    public void free()
    {
        //未実装
    }
    
    public void indexedFree()
    {
        //未実装
    }
    
    /**
     * @param lengthTable
     */
    public void indexedAlloc(int[] lengthTable)
    {
        //未実装
        
    }
    
    /**
     * 演算数を計算します。
     * 変数の場合は0を返します。子要素を持つ場合は、子要素間の演算数と各子要素の演算数を合計します。
     * @return 
     */
    public long countOperator()
    {
        // Counts the binary operations in the subtree. A function with n inputs contributes n-1
        // for the operators between its operands, plus each child's own count. For f(a, g(b, c)),
        // g gives 1 and f gives 1 + 0 + 1 = 2. Each visited unit caches its count in operator.
        if(nodeType==VALUE_TYPE) //変数型の時
        {
            operator = 0; //演算数ゼロとして扱います。
            return 0;
        }
        else //関数
        {
            if(inputUnit==null)
            {
                operator = 0;
                return 0;
            }
            // n-1 also counts null slots. An empty input array gives -1, which is clamped to 0
            // below.
            long count = 0+(inputUnit.length-1);
            if(count<0)
            {
                count = 0;
            }
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null)
                {
                    count += inputUnit[i].countOperator();
                }
            }
            operator = count;
            return count;
        }
    }
    
    public int getAccessPermission()
    {
        return accessPermission;
    }
    
    public void setAccessPermission(int accessModifer)
    {
        accessPermission = accessModifer;
    }
    
    /**
     * このクラスでは参照の変更はできず、エラーを通知します。
     */
    public void setReference(ProcessUnit pu)
    {
        // Always refuses: it appends a message with the variable name and reports it, leaving the
        // reference unchanged and throwing nothing.
        String out = "";
        if(errorMessage!=null)
        {
            out += errorMessage;
        }
        
        out += "変数「 "+name+" 」の参照は変更できません。"+System.getProperty("line.separator");
        errorMessage = out;
        
        errorMessage += System.getProperty("line.separator");
        
        error(errorMessage);
    }
    
    /**
     * thisを返します。
     * @return 
     */
    public ProcessUnit getReference()
    {
        return this;
    }
    
    /**
     * 型名の文字列を変数型に変換します。
     * @return 
     */
    public int stringToValueType(String valueTypeString, boolean ignoreShowStructType)
    {
        // Maps a source type name to a code. 'float' and 'double' share DECIMAL_TYPE, 'int' and
        // 'long' share INTEGER_TYPE, and 'bool' and 'boolean' share BOOLEAN_TYPE. Matching is
        // exact and case-sensitive, so 'Int' is not a built-in name and falls to the struct test.
        if(valueTypeString==null)
        {
            return UNKNOWN_TYPE;
        }
        
        if(valueTypeString.equals("float")||valueTypeString.equals("double"))
        {
            return DECIMAL_TYPE;
        }
        else if(valueTypeString.equals("int")||valueTypeString.equals("long"))
        {
            return INTEGER_TYPE;
        }
        else if(valueTypeString.equals("string"))
        {
            return STRING_TYPE;
        }
        else if(valueTypeString.equals("varfloat"))
        {
            return BIGDECIMAL_TYPE;
        }
        else if(valueTypeString.equals("varint"))
        {
            return BIGINTEGER_TYPE;
        }
        else if(valueTypeString.equals("bool")||valueTypeString.equals("boolean"))
        {
            return BOOLEAN_TYPE;
        }
        else if(valueTypeString.equals("complex"))
        {
            return COMPLEX_TYPE;
        }
        else if(valueTypeString.equals("varcomplex"))
        {
            return BIGCOMPLEX_TYPE;
        }
        else if(ignoreShowStructType||processEngine.getStructByType(valueTypeString)!=null)
        {
            return STRUCT_TYPE; //構造体の型名の場合
        }
        else
        {
            return UNKNOWN_TYPE;
        }
    }
    
    /**
     * 変数型を型名の文字列に変換します。
     * @return 
     */
    public String valueTypeToString(int valueType)
    {
        // Returns the canonical name, so a round trip narrows aliases: 'double' maps to
        // DECIMAL_TYPE, which maps back to 'float'. STRUCT_TYPE yields 'struct', which the static
        // stringToValueType turns into UNKNOWN_TYPE; codes with no name give null.
        if(valueType==DECIMAL_TYPE)
        {
            return "float";
        }
        else if(valueType==INTEGER_TYPE)
        {
            return "int";
        }
        else if(valueType==BIGDECIMAL_TYPE)
        {
            return "varfloat";
        }
        else if(valueType==BIGINTEGER_TYPE)
        {
            return "varint";
        }
        else if(valueType==BOOLEAN_TYPE)
        {
            return "bool";
        }
        else if(valueType==STRING_TYPE)
        {
            return "string";
        }
        else if(valueType==COMPLEX_TYPE)
        {
            return "complex";
        }
        else if(valueType==BIGCOMPLEX_TYPE)
        {
            return "varcomplex";
        }
        else if(valueType==STRUCT_TYPE)
        {
            return "struct";
        }
        else
        {
            return null; //Unknown Type
        }
    }
    
    /**
     * 型名の文字列を変数型に変換します。構造体の型名は扱いません。
     * @return 
     */
    public static int stringToValueType(String valueTypeString)
    {
        // Same mapping as the instance overload without the struct lookup, so it needs no engine
        // and never returns STRUCT_TYPE.
        if(valueTypeString==null)
        {
            return UNKNOWN_TYPE;
        }
        
        if(valueTypeString.equals("float")||valueTypeString.equals("double"))
        {
            return DECIMAL_TYPE;
        }
        else if(valueTypeString.equals("int")||valueTypeString.equals("long"))
        {
            return INTEGER_TYPE;
        }
        else if(valueTypeString.equals("string"))
        {
            return STRING_TYPE;
        }
        else if(valueTypeString.equals("varfloat"))
        {
            return BIGDECIMAL_TYPE;
        }
        else if(valueTypeString.equals("varint"))
        {
            return BIGINTEGER_TYPE;
        }
        else if(valueTypeString.equals("bool")||valueTypeString.equals("boolean"))
        {
            return BOOLEAN_TYPE;
        }
        else if(valueTypeString.equals("complex"))
        {
            return COMPLEX_TYPE;
        }
        else if(valueTypeString.equals("varcomplex"))
        {
            return BIGCOMPLEX_TYPE;
        }
        else
        {
            return UNKNOWN_TYPE;
        }
    }
    
    public void upRefreshInformation()
    {
        
    }
    
    public void downRefreshInformation()
    {
        
    }
    
    public void reloadInputUnit()
    {
        
    }
    
    public void setProcessKernel(ProcessKernel kernel)
    {
        this.kernel = kernel;
    }
    
    /**
     * Routes text to the first available sink: the kernel, then the engine, then standard output
     * with a prefix. It only reports; nothing is thrown and errorMessage is not touched here.
     */
    public void error(String error)
    {
        if(kernel!=null)
        {
            kernel.error(error);
        }
        else
        {
            if(processEngine==null)
            {
                System.out.println("何らかの原因により、エンジンにエラー情報を渡せなかったため、標準出力にエラーを出力します："+error);
            }
            else
            {
                processEngine.error(error);
            }
        }
    }
    
    /**
     * Stored and returned by its accessors; nothing in this unit tests it before calling
     * process().
     */
    public boolean processPermission = true;
    
    public boolean getProcessPermission()
    {
        return processPermission;
    }
    
    public void setProcessPermission(boolean processPermission)
    {
        this.processPermission = processPermission;
    }
    
    public void setProcessEngine(ProcessEngine processEngine)
    {
        this.processEngine = processEngine;
    }
    
    public ProcessEngine getProcessEngine()
    {
        return processEngine;
    }
    
    /**
     * 全子要素に処理モードを渡します。
     * @param processMode
     */
    public void setProcessMode(int processMode)
    {
        // Forwards the mode through the whole subtree, skipping null slots. The base unit stores
        // nothing itself, so an override that keeps the mode needs this call to reach the
        // children.
        if(inputUnit!=null)
        {
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null)
                {
                    inputUnit[i].setProcessMode(processMode);
                }
            }
        }
    }
    
    /**
     * 配列の各次元の長さを返します。
     * @return 
     */
    public int[] getLength()
    {
        return length;
    }
    
    /**
     * 配列長をコピーして配列サイズを設定します。
     */
    public void setLength(int[] length)
    {
        // Copies the lengths so that later changes to the caller's array cannot resize this unit,
        // then derives dimension and capacity. For {2, 3, 4}: dimension 3, capacity 24, then
        // formatArray(24). An empty array gives dimension 0 and capacity 1. The product uses int
        // arithmetic, so a total beyond Integer.MAX_VALUE wraps.
        int[] copyTarget = new int[length.length];
        for(int i=0;i<length.length;i++)
        {
            copyTarget[i] = length[i];
        }
        this.length = copyTarget; //直接ポインタを代入されると、問題が生じる
        dimension = length.length;
        int times = 1;
        for(int i=0;i<length.length;i++)
        {
            times *= this.length[i];
        }
        capacity = times;
        // formatArray runs after length, dimension and capacity are in place, so an override
        // sizing element storage can read them.
        formatArray(times);
    }
    
    /**
     * @param length int[] 配列の各次元の長さを指定します。
     */
    public void copyLength(int[] length)
    {
        // A null argument releases storage through free(). Otherwise the lengths are copied and
        // applied through setLength, which copies them once more.
        if(length==null)
        {
            free();
        }
        else
        {
            int[] copyTarget = new int[length.length];
            for(int i=0;i<length.length;i++)
            {
                copyTarget[i] = length[i];
            }
            setLength(copyTarget);
        }
    }
    
    /**
     * 
     * @param length 各次元の要素数
     */
    public void setUniversalLength(int[] length)
    {
        // Requires this.length to be set already. A 1-D unit takes the total element count: given
        // {2, 3}, it becomes length {6} with capacity 6. The second test compares against
        // this.length's size, which the first branch leaves unchanged, so a 1-D unit given one
        // length passes both tests and formatArray runs in each. A 2-D unit given three lengths is
        // left unchanged.
        if(this.length.length==1) //1次元の場合は総要素数を割り当てる
        {
            int times = 1;
            for(int i=0;i<length.length;i++)
            {
                times *= length[i];
            }
            this.length[0] = times;
            capacity = times;
            formatArray(times);
        }
        
        if(this.length.length==length.length) //次元数が合っている時
        {
            int[] copyTarget = new int[length.length];
            for(int i=0;i<length.length;i++)
            {
                copyTarget[i] = length[i];
            }
            setLength(copyTarget);
        }
    }
    
    public void setIndex(int[] indeces)
    {
        // Flattens per-dimension indices in row-major order, with the last dimension varying
        // fastest. For length {3, 4} and indices {2, 1}: index = 1*1, stride becomes 4, then index
        // += 4*2, giving 9. Indices are not range-checked, and indeces must hold at least
        // dimension entries.
        index = 0;
        for(int i=1,stride=1;i<=dimension;i++)
        {
            index += stride*indeces[dimension-i];
            stride *= length[dimension-i];
        }
    }
    
    /**
     * The base storage hooks do nothing, so indexed access on a plain unit reads and writes the
     * scalar fields regardless of index.
     */
    public void formatArray(int capacity)
    {
        //サブクラスでオーバライドしてください
    }
    
    public void loadArray()
    {
        //サブクラスでオーバライドしてください
    }
    
    public void operateArray()
    {
        //サブクラスでオーバライドしてください
    }

    /**
     * indexにより、配列要素へのアクセスを準備します。
     */
    public void setIndexedValue()
    {
        //サブクラスでオーバライドしてください
    }
    
    public void disposeResource()
    {
        // Disposes children depth-first and clears their slots. A null slot raises
        // NullPointerException on the call, which is caught so the loop continues with the next
        // slot. Afterwards, getName and getID return null and errorMessage is cleared.
        if(inputUnit!=null)
        {
            for(int i=0;i<inputUnit.length;i++)
            {
                try{
                    inputUnit[i].disposeResource();
                    inputUnit[i] = null;
                }catch(NullPointerException npe){}
            }
        }
        stringValue = null;
        id = null;
        name = null;
        errorMessage = null;
    }
    
    /**
     * 演算の優先順位を取得します。
     * @return int
     */
    public int getRank()
    {
        return rank;
    }
    
    /**
     * 配下のユニットの最大ランクを取得します。
     * @return 
     */
    public int getMaxRank()
    {
        // Largest rank in the subtree, which after setRoot is the depth of the deepest unit. For a
        // chain a → b → c rooted at a, the ranks are 0, 1 and 2, and a.getMaxRank() returns 2.
        // Null slots are skipped.
        int rank = getRank();
        if(inputUnit!=null)
        {
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null)
                {
                    int temp = inputUnit[i].getMaxRank();
                    if(rank<temp)
                    {
                        rank = temp;
                    }
                }
            }
        }
        return rank;
    }

    public boolean hasError() {
        // A null errorMessage raises NullPointerException on length(), which is caught and read as
        // no error, so both null and "" give false.
        try{
            if(errorMessage.length()!=0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }catch(NullPointerException npe){
            return false;
        }
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public String getID()
    {
        return id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public boolean isConst()
    {
        return valueLock;
    }
    
    public void setConst(boolean lock)
    {
        valueLock = lock;
    }
    
    public void lockValue(boolean lock)
    {
        valueLock = lock;
    }
    
    public void lockValue()
    {
        valueLock = true;
    }
    
    public void unLockValue()
    {
        valueLock = false;
    }
    
    public boolean isLockValue()
    {
        return valueLock;
    }
    
    public void lockType(boolean lock)
    {
        typeLock = lock;
    }
    
    public void lockType()
    {
        typeLock = true;
    }
    
    /**
     * The base unit reports no member equality for any argument, itself included.
     */
    public boolean equalsMember(ProcessUnit pu)
    {
        return false;
    };
    
    /**
     * 自分を起点に、親から子へランクをセットします。
     */
    public void setRoot()
    {
        // Starts rank numbering here. Call it on the top unit after the tree is linked, because
        // units attached later keep their old rank.
        setRank(0);
    }
    
    public void setRank(int rank)
    {
        this.rank = rank;
        if(inputUnit!=null)
        {
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null)
                {
                    // Each child gets its parent's rank plus one, recursively, so a unit reachable
                    // through two parents ends with the rank from whichever path was visited last.
                    inputUnit[i].setRank(this.rank+1);
                }
            }
        }
    }
    
    public void setID(String id)
    {
        this.id = id;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setValueType(int vt)
    {
        valueType = vt;
    }
    
    public void setInputType(int vt)
    {
        inputType = vt;
    }
    
    public int getValueType()
    {
        return valueType;
    }
    
    public int getInputType()
    {
        return inputType;
    }
    
    public void readyMember()
    {
        
    }
    
    public void setType()
    {
        // Only inputType is chosen here; valueType keeps whatever it held.
        setBestInputType(); //入力ユニットの変数型から入力型を決定します
    }
    
    /**
     * 入力ユニットの変数型から入力型を決定します。
     */
    public void setBestInputType()
    {
        // Chooses inputType in a fixed precedence. Any UNKNOWN_TYPE input gives an error and no
        // change; all non-null inputs boolean gives BOOLEAN_TYPE; any string gives STRING_TYPE;
        // any struct gives STRUCT_TYPE; otherwise the numeric ladder below decides. inputUnit must
        // be non-null. Because booleanInput starts true, an empty array or one holding only nulls
        // yields BOOLEAN_TYPE.
        boolean universalTypeFlag = false; // or
        for(int i=0;i<inputUnit.length;i++)
        {
            if(inputUnit[i]!=null&&inputUnit[i].getValueType()==UNKNOWN_TYPE)
            {
                universalTypeFlag = true;
            }
        }
        
        boolean booleanInput = true; // and
        for(int i=0;i<inputUnit.length;i++)
        {
            if(inputUnit[i]!=null&&inputUnit[i].getValueType()!=BOOLEAN_TYPE)
            {
                booleanInput = false;
            }
        }
        
        boolean isStringInput = false; // or
        for(int i=0;i<inputUnit.length;i++)
        {
            if(inputUnit[i]!=null&&inputUnit[i].getValueType()==STRING_TYPE)
            {
                isStringInput = true;
            }
        }
        
        boolean isStructInput = false; // or
        for(int i=0;i<inputUnit.length;i++)
        {
            if(inputUnit[i]!=null&&inputUnit[i].getValueType()==STRUCT_TYPE)
            {
                isStructInput = true;
            }
        }
        
        // The message quotes stringValue and the unit itself. The method then returns with
        // inputType untouched and nothing thrown.
        if(universalTypeFlag) //不明な型の入力がある時
        {
            if(errorMessage==null)
            {
                errorMessage = "";
            }
            errorMessage += "入力変数に不明な変数型のものが存在します。 ( \""+stringValue+"\" ) @ "+this+" : "+getName();
            errorMessage += System.getProperty("line.separator");
            error(errorMessage);
            return;
        }
        else if(booleanInput) //boolean型の入力値のみの時
        {
            setInputType(BOOLEAN_TYPE);
            return;
        }
        else if(isStringInput) //string型の入力値を含む時
        {
            setInputType(STRING_TYPE);
            return;
        }
        else if(isStructInput) //struct型の入力値を含む時
        {
            setInputType(STRUCT_TYPE);
            return;
        }
        else
        {
            // Numeric ladder: each loop can only widen the result, and later loops override
            // earlier ones. Booleans mixed with numbers are not checked here, so bool + int yields
            // INTEGER_TYPE.
            setInputType(INTEGER_TYPE);
            
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.DECIMAL_TYPE) //Float型
                {
                    setInputType(ProcessUnit.DECIMAL_TYPE); // toFloat
                }
            }
            
            // A varint input widens to BIGDECIMAL_TYPE when a float or varfloat type is already
            // chosen, and to BIGINTEGER_TYPE otherwise. For float + int + varint the result moves
            // INTEGER → DECIMAL → BIGDECIMAL.
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.BIGINTEGER_TYPE) // varint型が登場すれば、、、
                {
                    if(getInputType()==DECIMAL_TYPE||getInputType()==BIGDECIMAL_TYPE)
                    {
                        setInputType(BIGDECIMAL_TYPE); //1.5(float) + 1(int) + 2(varint)
                    }
                    else
                    {
                        setInputType(BIGINTEGER_TYPE);
                    }
                }
            }
            // bigDecimalled records an actual varfloat input, not the current inputType. So float
            // + varint + complex ends as COMPLEX_TYPE, overwriting the BIGDECIMAL from the varint
            // step, while varfloat + complex ends as BIGCOMPLEX_TYPE.
            boolean bigDecimalled = false;
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.BIGDECIMAL_TYPE) // varfloat型が登場すれば、、、
                {
                    setInputType(BIGDECIMAL_TYPE);
                    bigDecimalled = true;
                }
            }
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.COMPLEX_TYPE) // complex型が登場すれば、、、
                {
                    if(bigDecimalled) //varfloatが含まれていれば
                    {
                        setInputType(BIGCOMPLEX_TYPE);
                    }
                    else
                    {
                        setInputType(COMPLEX_TYPE); //1.5(float) + (1 + 2i) + 2(varint)
                    }
                }
            }
            // Any varcomplex input overrides every earlier numeric choice.
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.BIGCOMPLEX_TYPE) // varcomplex型が登場すれば、、、
                {
                    setInputType(BIGCOMPLEX_TYPE);
                }
            }
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.STRING_TYPE)
                {
                    setInputType(ProcessUnit.STRING_TYPE);
                }
            }
        }
    }
    
    /**
     * 入力ユニットの変数型から変数型を決定します。
     */
    public void setValueType()
    {
        // Picks valueType with the same numeric ladder as setBestInputType but without the
        // unknown, boolean and struct checks: boolean-only inputs give INTEGER_TYPE, and a string
        // input wins last. inputUnit must be non-null.
        if(!typeLock) //型が固定されていなければ処理を受け入れる
        {
            setValueType(INTEGER_TYPE); //toInt
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.DECIMAL_TYPE) //Float型
                {
                    setValueType(ProcessUnit.DECIMAL_TYPE); // toFloat
                }
            }
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.BIGINTEGER_TYPE) // varint型が登場すれば、、、
                {
                    if(getValueType()==DECIMAL_TYPE||getValueType()==BIGDECIMAL_TYPE)
                    {
                        setValueType(BIGDECIMAL_TYPE); //1.5(float) + 1(int) + 2(varint)
                    }
                    else
                    {
                        setValueType(BIGINTEGER_TYPE);
                    }
                }
            }
            boolean bigDecimalled = false;
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.BIGDECIMAL_TYPE) // varfloat型が登場すれば、、、
                {
                    setValueType(BIGDECIMAL_TYPE);
                    bigDecimalled = true;
                }
            }
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.COMPLEX_TYPE) // complex型が登場すれば、、、
                {
                    if(bigDecimalled) //varfloatが含まれていれば
                    {
                        setValueType(BIGCOMPLEX_TYPE);
                    }
                    else
                    {
                        setValueType(COMPLEX_TYPE); //1.5(float) + (1 + 2i) + 2(varint)
                    }
                }
            }
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.BIGCOMPLEX_TYPE) // varcomplex型が登場すれば、、、
                {
                    setValueType(BIGCOMPLEX_TYPE);
                }
            }
            for(int i=0;i<inputUnit.length;i++)
            {
                if(inputUnit[i]!=null&&inputUnit[i].getValueType()==ProcessUnit.STRING_TYPE)
                {
                    setValueType(ProcessUnit.STRING_TYPE);
                }
            }
            
            // inputType is overwritten with the result, replacing any earlier choice made by
            // setBestInputType.
            inputType = valueType;
        }
        else
        {
            // While the type is locked nothing changes; the message is appended and reported
            // without throwing.
            if(errorMessage==null)
            {
                errorMessage = "";
            }
            errorMessage += "\t型変換に失敗しました。型がロックされています。 ( \""+stringValue+"\" ) @ "+this+" : "+getName();
            errorMessage += System.getProperty("line.separator");
            error(errorMessage);
        }
    }
    
    /**
     * サブクラス側でオーバライドしてください。
     * @return String
     */
    public String getFormula()
    {
        return "";
    }
    
    /**
     * サブクラス側でオーバライドしてください。
     * @return String
     */
    public String getFormula(int ignoreRank)
    {
        return "";
    }
    
    public void incrementAt()
    {
        // Each of these four methods only reports through error() and returns, leaving the value
        // unchanged so execution continues.
        error("インクリメント演算が不可能な型に対して、インクリメント演算が実行されました。"+
                " ( 内部オブジェクト："+this+" )");
    }
    
    public void decrementAt()
    {
        error("デクリメント演算が不可能な型に対して、デクリメント演算が実行されました。"+
                " ( 内部オブジェクト："+this+" )");
    }
    
    public void increment()
    {
        error("インクリメント演算が不可能な型に対して、インクリメント演算が実行されました。"+
                " ( 内部オブジェクト："+this+" )");
    }
    
    public void decrement()
    {
        error("デクリメント演算が不可能な型に対して、デクリメント演算が実行されました。"+
                " ( 内部オブジェクト："+this+" )");
    }
    
    /**
     * @param ptr int
     * @param intValue long
     */
    public synchronized void setIntegerValue(int ptr, long intValue)
    {
        // Each indexed setter writes index, lets setIndexedValue() select the element, then
        // delegates to the scalar overload. synchronized keeps these steps together only against
        // other synchronized calls on this unit; unsynchronized methods such as setIndex also
        // write index.
        index = ptr;
        setIndexedValue();
        setIntegerValue(intValue); //インデックスを準備した要素へ値をセット
    }
    
    public synchronized void setDecimalValue(int ptr, double doubleValue)
    {
        index = ptr;
        setIndexedValue();
        setDecimalValue(doubleValue); //インデックスを準備した要素へ値をセット
    }
    
    public synchronized void setComplexValue(int ptr, double[] doubles)
    {
        index = ptr;
        setIndexedValue();
        setComplexValue(doubles); //インデックスを準備した要素へ値をセット
    }
    
    public synchronized void setBigIntegerValue(int ptr, BigInteger bigIntegerValue)
    {
        index = ptr;
        setIndexedValue();
        setBigIntegerValue(bigIntegerValue); //インデックスを準備した要素へ値をセット
    }
    
    public synchronized void setBigDecimalValue(int ptr, BigDecimal bigDecimalValue)
    {
        index = ptr;
        setIndexedValue();
        setBigDecimalValue(bigDecimalValue); //インデックスを準備した要素へ値をセット
    }
    
    public synchronized void setBigComplexValue(int ptr, BigDecimal[] bigDecimals)
    {
        index = ptr;
        setIndexedValue();
        setBigComplexValue(bigDecimals); //インデックスを準備した要素へ値をセット
    }
    
    public synchronized void setBooleanValue(int ptr, boolean boolValue)
    {
        index = ptr;
        setIndexedValue();
        setBooleanValue(boolValue); //インデックスを準備した要素へ値をセット
    }
    
    public synchronized void setStringValue(int ptr, String strValue)
    {
        index = ptr;
        setIndexedValue();
        setStringValue(strValue); //インデックスを準備した要素へ値をセット
    }
    
    public synchronized void setStructValue(int ptr, ProcessUnit structValue)
    {
        index = ptr;
        setIndexedValue();
        setStructValue(structValue); //インデックスを準備した要素へ値をセット
    }
    
    public synchronized long getIntegerValue(int ptr)
    {
        // Indexed reads follow the same three steps, and the scalar getter they end in also runs
        // process() when automaticProcess is set.
        index = ptr;
        setIndexedValue();
        return getIntegerValue();
    }
    
    public synchronized double getDecimalValue(int ptr)
    {
        index = ptr;
        setIndexedValue();
        return getDecimalValue();
    }
    
    public synchronized double[] getComplexValue(int ptr)
    {
        index = ptr;
        setIndexedValue();
        return getComplexValue();
    }
    
    public synchronized BigInteger getBigIntegerValue(int ptr)
    {
        index = ptr;
        setIndexedValue();
        return getBigIntegerValue();
    }
    
    public synchronized BigDecimal getBigDecimalValue(int ptr)
    {
        index = ptr;
        setIndexedValue();
        return getBigDecimalValue();
    }
    
    public synchronized BigDecimal[] getBigComplexValue(int ptr)
    {
        index = ptr;
        setIndexedValue();
        return getBigComplexValue();
    }
    
    public synchronized boolean getBooleanValue(int ptr)
    {
        index = ptr;
        setIndexedValue();
        return getBooleanValue();
    }
    
    public synchronized String getStringValue(int ptr)
    {
        index = ptr;
        setIndexedValue();
        return getStringValue();
    }
    
    public synchronized ProcessUnit getStructValue(int ptr)
    {
        index = ptr;
        setIndexedValue();
        return getStructValue();
    }
    
    /**
     * The base unit stores no struct: sets are ignored and every struct or member query returns
     * null.
     */
    public void setStructValue(ProcessUnit structValue)
    {
        
    }
    
    public ProcessUnit getStructValue()
    {
        return null;
    }
    
    public ProcessStruct getStruct()
    {
        return null;
    }
    
    public void setStruct(ProcessStruct struct)
    {
        
    }
    
    public ProcessUnit[] getMemberVariable()
    {
        return null;
    }
    
    public void setDecimalValue(double decimalValue)
    {
        this.decimalValue = decimalValue;
    }
    
    /**
     * Unparsable text stores NaN without reporting anything. Double.parseDouble trims surrounding
     * whitespace and accepts forms such as '1e3', 'NaN' and 'Infinity'. A null argument throws
     * NullPointerException, which is not caught here.
     */
    public void setDecimalValue(String decimalValue)
    {
        try{
            this.decimalValue = Double.parseDouble(decimalValue);
        }catch(NumberFormatException nfe){
            this.decimalValue = Double.NaN;
        }
    }
    
    public void setIntegerValue(long intValue)
    {
        this.integerValue = intValue;
    }
    
    /**
     * The prefix picks the parser. '0b101' is read in base 2 as 5. '0x1F' and any text starting
     * with '0' go to Long.decode, which reads a leading 0 as octal, so '010' gives 8 and '0' gives
     * 0. Other text is parsed as decimal, so a sign before a prefix, as in '-0x10', reaches
     * Long.parseLong and fails. Failure throws through throwError.
     */
    public void setIntegerValue(String intValue) //文字列からの変換を受け入れる
    {
        try{
            if(intValue.startsWith("0b")||intValue.startsWith("0B")) //isBinary
            {
                this.integerValue = Long.parseLong(intValue.substring(2, intValue.length()), 2);
            }
            else if(intValue.startsWith("0x")||intValue.startsWith("0X")||intValue.startsWith("0"))
            {
                this.integerValue = Long.decode(intValue);
            }
            else
            {
                this.integerValue = Long.parseLong(intValue);
            }
        }catch(NumberFormatException nfe){
            throwError("int型へ変換できません。 ( \""+stringValue+"\" ) @ "+this+" : "+getName());
        }
    }
    
    /**
     * @param bigValue 
     */
    public void setBigDecimalValue(String bigValue)
    {
        // The BigDecimal constructor's NumberFormatException is not caught here and reaches the
        // caller. The text keeps its scale, so '1.50' is stored as 1.50.
        bigDecimalValue = new BigDecimal(bigValue);
    }
    
    public void setBigDecimalValue(BigDecimal bigValue)
    {
        bigDecimalValue = bigValue;
    }
    
    /**
     * @param intValue 
     */
    public void setBigIntegerValue(String intValue) //文字列からの変換を受け入れる
    {
        // Accepts decimal text only. A NumberFormatException from BigInteger reaches the caller,
        // unlike setIntegerValue(String), which handles prefixes and reports through throwError.
        bigIntegerValue = new BigInteger(intValue);
    }
    
    public void setBigIntegerValue(BigInteger bigIntValue)
    {
        bigIntegerValue = bigIntValue;
    }
    
    public void setBooleanValue(boolean boolValue)
    {
        this.booleanValue = boolValue;
    }
    
    public void setBooleanValue(String boolValue)
    {
        // Spaces and tabs anywhere in the text are removed before an exact, case-sensitive match,
        // so ' t rue ' counts as true. Anything else, including 'TRUE', leaves booleanValue
        // unchanged.
        if(boolValue.replaceAll(" ", "").replaceAll("\\t","").equals("true"))
        {
            this.booleanValue = true;
        }
        if(boolValue.replaceAll(" ", "").replaceAll("\\t","").equals("false"))
        {
            this.booleanValue = false;
        }
    }
    
    public void setComplexValue(String complexValue)
    {
        // Accepts '(re,im)': the text between the first '(' and the first ')' is split on ',' and
        // each part parsed as a double, so '(1.5,-2)' stores {1.5, -2.0}. Each failure goes
        // through throwError, which throws, so later steps never see a bad parse.
        // Double.parseDouble trims, so '( 1 , 2 )' also works; '(1,2,3)' has three parts and is
        // rejected.
        int open_index = complexValue.indexOf('(');
        int close_index = complexValue.indexOf(')');
        int comma_index = complexValue.indexOf(',');
        if(open_index<0||close_index<0||comma_index<0)
        {
            throwError("complex型へ変換できません。 ( \""+complexValue+"\" ) @ "+this+" : "+getName());
        }
        String token = complexValue.substring(open_index+1, close_index);
        String[] values = token.split(",");
        if(values.length!=2)
        {
            throwError("complex型へ変換できません。 ( \""+token+"\" ) @ "+this+" : "+getName());
        }
        try{
            // The buffer is allocated once and overwritten in place, so an array previously
            // returned by one of getComplexValue's real-number branches changes along with it.
            if(this.complexValue==null)
            {
                this.complexValue = new double[2]; //実部と虚部
            }
            this.complexValue[0] = Double.parseDouble(values[0]);
            this.complexValue[1] = Double.parseDouble(values[1]);
        }catch(NumberFormatException nfe){
            throwError("complex型へ変換できません。 ( \""+token+"\" ) @ "+this+" : "+getName());
        }
    }
    
    /**
     * Copies both components, so the caller's array is not kept; it must hold at least two
     * entries.
     */
    public void setComplexValue(double[] complexValue)
    {
        if(this.complexValue==null)
        {
            this.complexValue = new double[2]; //実部と虚部
        }
        this.complexValue[0] = complexValue[0];
        this.complexValue[1] = complexValue[1];
    }
    
    /**
     * A real number is stored as {value, 0}.
     */
    public void setComplexValue(double complexValue)
    {
        if(this.complexValue==null)
        {
            this.complexValue = new double[2]; //実部と虚部
        }
        this.complexValue[0] = complexValue;
        this.complexValue[1] = 0.0f;
    }
    
    public void setBigComplexValue(String bigComplexValue)
    {
        // Same '(re,im)' parsing as setComplexValue(String), but each part goes to the BigDecimal
        // constructor, which does not trim, so '(1, 2)' fails on ' 2' and throws through
        // throwError. Digits are kept exactly: '(0.1,3)' stores 0.1 and 3.
        int open_index = bigComplexValue.indexOf('(');
        int close_index = bigComplexValue.indexOf(')');
        int comma_index = bigComplexValue.indexOf(',');
        if(open_index<0||close_index<0||comma_index<0)
        {
            throwError("varcomplex型へ変換できません。 ( \""+bigComplexValue+"\" ) @ "+this+" : "+getName());
        }
        String token = bigComplexValue.substring(open_index+1, close_index);
        String[] values = token.split(",");
        if(values.length!=2)
        {
            throwError("varcomplex型へ変換できません。 ( \""+token+"\" ) @ "+this+" : "+getName());
        }
        try{
            if(this.bigComplexValue==null)
            {
                this.bigComplexValue = new BigDecimal[2]; //実部と虚部
            }
            this.bigComplexValue[0] = new BigDecimal(values[0]);
            this.bigComplexValue[1] = new BigDecimal(values[1]);
        }catch(NumberFormatException nfe){
            throwError("varcomplex型へ変換できません。 ( \""+token+"\" ) @ "+this+" : "+getName());
        }
    }
    
    /**
     * Copies the two references into the owned buffer. BigDecimal values are immutable, so later
     * changes to the caller's array do not reach this unit.
     */
    public void setBigComplexValue(BigDecimal[] bigComplexValue)
    {
        if(this.bigComplexValue==null)
        {
            this.bigComplexValue = new BigDecimal[2]; //実部と虚部
        }
        this.bigComplexValue[0] = bigComplexValue[0];
        this.bigComplexValue[1] = bigComplexValue[1];
    }
    
    /**
     * The imaginary part is bd_zero, which has scale 1.
     */
    public void setBigComplexValue(BigDecimal bigComplexValue)
    {
        if(this.bigComplexValue==null)
        {
            this.bigComplexValue = new BigDecimal[2]; //実部と虚部
        }
        this.bigComplexValue[0] = bigComplexValue;
        this.bigComplexValue[1] = bd_zero;
    }
    
    public void setStringValue(String stringValue)
    {
        this.stringValue = stringValue;
    }
    
    /**
     * The base process() does nothing. Every value getter calls it first while automaticProcess is
     * true, so an override that recomputes the value runs on each read.
     */
    public void process()
    {
        
    };
    
    /**
     * Converts by valueType. DECIMAL truncates toward zero (2.9 → 2, -2.9 → -2). BIGINTEGER keeps
     * only the low 64 bits, and BIGDECIMAL drops the fraction and can likewise lose high bits.
     * Boolean and complex values throw through throwError. A null field for the active type raises
     * NullPointerException, caught below, where the message is appended and reported and 0 is
     * returned.
     */
    public long getIntegerValue()
    {
        try{
            if(automaticProcess)
            {
                process();
            }
            if(getValueType()==INTEGER_TYPE)
            {
                return integerValue;
            }
            else if(getValueType()==DECIMAL_TYPE)
            {
                return (long)decimalValue;
            }
            else if(getValueType()==BIGINTEGER_TYPE)
            {
                return bigIntegerValue.longValue();
            }
            else if(getValueType()==BIGDECIMAL_TYPE)
            {
                return bigDecimalValue.longValue();
            }
            else if(getValueType()==STRING_TYPE)
            {
                try{
                    // Same prefix rules as setIntegerValue(String): '0b11' gives 3, '0x10' gives
                    // 16 and '017' gives 15.
                    if(stringValue.startsWith("0b")||stringValue.startsWith("0B")) //isBinary
                    {
                        return Long.parseLong(stringValue.substring(2, stringValue.length()), 2);
                    }
                    else if(stringValue.startsWith("0x")||stringValue.startsWith("0X")||stringValue.startsWith("0"))
                    {
                        return Long.decode(stringValue);
                    }
                    else
                    {
                        return Long.parseLong(stringValue);
                    }
                }catch(NumberFormatException nfe){
                    throwError("int型へ変換できません。 ( \""+stringValue+"\" ) @ "+this+" : "+getName());
                }
                return 0;
            }
            else if(getValueType()==BOOLEAN_TYPE)
            {
                throwError("int型へ変換できません。 ( \""+booleanValue+"\" ) @ "+this+" : "+getName());
            }
            else if(getValueType()==COMPLEX_TYPE)
            {
                throwError("int型へ変換できません。 ( \"("+complexValue[0]+","+complexValue[1]+")\" ) @ "+this+" : "+getName());
            }
            else if(getValueType()==BIGCOMPLEX_TYPE)
            {
                throwError("int型へ変換できません。 ( \"("+bigComplexValue[0].toString()+","+bigComplexValue[1].toString()+")\" ) @ "+this+" : "+getName());
            }
        }catch(NullPointerException npe){
            if(errorMessage==null)
            {
                errorMessage = "";
            }
            errorMessage += "変数「"+name+"」は正常な値を保持していません。";
            errorMessage += "初期化されていないか、処理不能な演算が行われた可能性があります。 @ "+this+" : "+getName();
            error(errorMessage);
        }
        return 0;
    }
    
    
    /**
     * INTEGER widens long to double, which rounds once magnitudes pass 2^53. A non-numeric string
     * yields NaN with no error, unlike getIntegerValue, which throws.
     */
    public double getDecimalValue()
    {
        try{
            if(automaticProcess)
            {
                process();
            }
            if(getValueType()==DECIMAL_TYPE)
            {
                return decimalValue;
            }
            else if(getValueType()==INTEGER_TYPE)
            {
                return integerValue; //long ... to double
            }
            else if(getValueType()==BIGINTEGER_TYPE)
            {
                return bigIntegerValue.doubleValue();
            }
            else if(getValueType()==BIGDECIMAL_TYPE)
            {
                return bigDecimalValue.doubleValue();
            }
            else if(getValueType()==STRING_TYPE)
            {
                try{
                    return Double.parseDouble(stringValue);
                }catch(NumberFormatException nfe){
                    return Double.NaN;
                }
            }
            else if(getValueType()==BOOLEAN_TYPE)
            {
                throwError("float型へ変換できません。 ( \""+booleanValue+"\" ) @ "+this+" : "+getName());
            }
            else if(getValueType()==COMPLEX_TYPE)
            {
                throwError("float型へ変換できません。 ( \"("+complexValue[0]+","+complexValue[1]+")\" ) @ "+this+" : "+getName());
            }
            else if(getValueType()==BIGCOMPLEX_TYPE)
            {
                throwError("float型へ変換できません。 ( \"("+bigComplexValue[0].toString()+","+bigComplexValue[1].toString()+")\" ) @ "+this+" : "+getName());
            }
        }catch(NullPointerException npe){
            if(errorMessage==null)
            {
                errorMessage = "";
            }
            errorMessage += "変数「"+name+"」は正常な値を保持していません。";
            errorMessage += "初期化されていないか、処理不能な演算が行われた可能性があります。 @ "+this+" : "+getName();
            error(errorMessage);
        }
        return 0;
    }
    
    /**
     * DECIMAL goes through a long cast, so the fraction is truncated and magnitudes beyond the
     * long range saturate: 1e20 becomes Long.MAX_VALUE. BIGDECIMAL uses toBigInteger, which also
     * drops the fraction but keeps every integer digit. A null bigIntegerValue is reported and 0
     * is returned directly rather than through the catch.
     */
    public BigInteger getBigIntegerValue()
    {
        try{
            if(automaticProcess)
            {
                process();
            }
            if(getValueType()==INTEGER_TYPE)
            {
                return new BigInteger(Long.toString(integerValue));
            }
            else if(getValueType()==DECIMAL_TYPE)
            {
                return new BigInteger(Long.toString((long)decimalValue)); //小数部は切り捨て
            }
            else if(getValueType()==BIGINTEGER_TYPE)
            {
                if(bigIntegerValue!=null)
                {
                    return bigIntegerValue;
                }
                else
                {
                    if(errorMessage==null)
                    {
                        errorMessage = "";
                    }
                    errorMessage += "変数「"+name+"」は正常な値を保持していません。";
                    errorMessage += "初期化されていないか、処理不能な演算が行われた可能性があります。 @ "+this+" : "+getName();
                    error(errorMessage);
                    return new BigInteger("0");
                }
            }
            else if(getValueType()==BIGDECIMAL_TYPE)
            {
                return bigDecimalValue.toBigInteger();
            }
            else if(getValueType()==STRING_TYPE)
            {
                try{
                    // Accepts decimal text only, so '0x10' fails and throws through throwError.
                    return new BigInteger(stringValue);
                }catch(NumberFormatException nfe){
                    throwError("varint型へ変換できません。 ( \""+stringValue+"\" ) @ "+this+" : "+getName());
                }
            }
            else if(getValueType()==BOOLEAN_TYPE)
            {
                throwError("varint型へ変換できません。 ( \""+booleanValue+"\" ) @ "+this+" : "+getName());
            }
            else if(getValueType()==COMPLEX_TYPE)
            {
                throwError("varint型へ変換できません。 ( \"("+complexValue[0]+","+complexValue[1]+")\" ) @ "+this+" : "+getName());
                error(errorMessage);
            }
            else if(getValueType()==BIGCOMPLEX_TYPE)
            {
                throwError("varint型へ変換できません。 ( \"("+bigComplexValue[0].toString()+","+bigComplexValue[1].toString()+")\" ) @ "+this+" : "+getName());
            }
        }catch(NullPointerException npe){
            if(errorMessage==null)
            {
                errorMessage = "";
            }
            errorMessage += "変数「"+name+"」は正常な値を保持していません。";
            errorMessage += "初期化されていないか、処理不能な演算が行われた可能性があります。 @ "+this+" : "+getName();
            error(errorMessage);
            error(errorMessage);
        }
        return new BigInteger("0");
    }

    /**
     * DECIMAL goes through Double.toString, so 0.1 becomes exactly 0.1 rather than the double's
     * binary expansion. NaN and the infinities have no BigDecimal form, so they are reported and
     * 0.0 is returned.
     */
    public BigDecimal getBigDecimalValue()
    {
        try{
            if(automaticProcess)
            {
                process();
            }
            if(getValueType()==INTEGER_TYPE)
            {
                return new BigDecimal(Long.toString(integerValue));
            }
            else if(getValueType()==DECIMAL_TYPE)
            {
                if(Double.isNaN(decimalValue))
                {
                    if(errorMessage==null)
                    {
                        errorMessage = "";
                    }
                    errorMessage += "変数「"+name+"」の値が NaN です。この値は varfloat型に変換できません。"+System.getProperty("line.separator");
                    errorMessage += System.getProperty("line.separator");
                    error(errorMessage);
                    return new BigDecimal("0.0");
                }
                else if(decimalValue == Double.POSITIVE_INFINITY || decimalValue == Double.NEGATIVE_INFINITY)
                {
                    if(errorMessage==null)
                    {
                        errorMessage = "";
                    }
                    errorMessage += "変数「"+name+"」の値が無限大です。この値は varfloat型に変換できません。"+System.getProperty("line.separator");
                    errorMessage += System.getProperty("line.separator");
                    error(errorMessage);
                    return new BigDecimal("0.0");
                }
                else //値が有限の時
                {
                    return new BigDecimal(Double.toString(decimalValue));
                    
                }
            }
            else if(getValueType()==BIGINTEGER_TYPE)
            {
                return new BigDecimal(bigIntegerValue);
            }
            else if(getValueType()==BIGDECIMAL_TYPE)
            {
                if(bigDecimalValue!=null)
                {
                    return bigDecimalValue;
                }
                else
                {
                    if(errorMessage==null)
                    {
                        errorMessage = "";
                    }
                    errorMessage += "変数「"+name+"」は正常な値を保持していません。"+System.getProperty("line.separator");
                    errorMessage += System.getProperty("line.separator");
                    error(errorMessage);
                    return new BigDecimal("0.0");
                }
            }
            else if(getValueType()==STRING_TYPE)
            {
                try{
                    return new BigDecimal(stringValue);
                }catch(NumberFormatException nfe){
                    throwError("varfloat型へ変換できません。 ( \""+stringValue+"\" ) @ "+this+" : "+getName());
                }
            }
            else if(getValueType()==BOOLEAN_TYPE)
            {
                throwError("varfloat型へ変換できません。 ( \""+booleanValue+"\" ) @ "+this+" : "+getName());
            }
            else if(getValueType()==COMPLEX_TYPE)
            {
                throwError("varfloat型へ変換できません。 ( \"("+complexValue[0]+","+complexValue[1]+")\" ) @ "+this+" : "+getName());
            }
            else if(getValueType()==BIGCOMPLEX_TYPE)
            {
                throwError("varfloat型へ変換できません。 ( \"("+bigComplexValue[0].toString()+","+bigComplexValue[1].toString()+")\" ) @ "+this+" : "+getName());
            }
        }catch(NullPointerException npe){
            if(errorMessage==null)
            {
                errorMessage = "";
            }
            errorMessage += "変数「"+name+"」は正常な値を保持していません。";
            errorMessage += "初期化されていないか、処理不能な演算が行われた可能性があります。 @ "+this+" : "+getName();
            error(errorMessage);
            error(errorMessage);
        }
        // Reached for type codes with no branch. new BigDecimal(0.0) is 0 with scale 0, unlike the
        // '0.0' returns above, which have scale 1.
        return new BigDecimal(0.0);
    }
    
    /**
     * Allocates the buffer before process() so the real-number branches can fill it. Those
     * branches return the field itself, which the next read or set overwrites; COMPLEX and
     * BIGCOMPLEX return fresh arrays. STRING parses '(re,im)' through setComplexValue. BOOLEAN
     * throws, and other codes and the null handler return null.
     */
    public double[] getComplexValue()
    {
        try{
            if(complexValue==null)
            {
                complexValue = new double[2];
            }
            if(automaticProcess)
            {
                process();
            }
            if(getValueType()==DECIMAL_TYPE)
            {
                complexValue[0] = decimalValue;
                complexValue[1] = 0.0f;
                return complexValue;
            }
            else if(getValueType()==INTEGER_TYPE)
            {
                complexValue[0] = integerValue;
                complexValue[1] = 0.0f;
                return complexValue;
            }
            else if(getValueType()==BIGINTEGER_TYPE)
            {
                complexValue[0] = bigIntegerValue.doubleValue();
                complexValue[1] = 0.0f;
                return complexValue;
            }
            else if(getValueType()==BIGDECIMAL_TYPE)
            {
                complexValue[0] = bigDecimalValue.doubleValue();
                complexValue[1] = 0.0f;
                return complexValue;
            }
            else if(getValueType()==COMPLEX_TYPE)
            {
                return new double[]{complexValue[0], complexValue[1]};
            }
            else if(getValueType()==BIGCOMPLEX_TYPE)
            {
                double re = bigComplexValue[0].doubleValue();
                double im = bigComplexValue[1].doubleValue();
                return new double[]{re, im};
            }
            else if(getValueType()==STRING_TYPE)
            {
                setComplexValue(stringValue);
                return complexValue;
            }
            else if(getValueType()==BOOLEAN_TYPE)
            {
                throwError("complex型へ変換できません。 ( \""+booleanValue+"\" ) @ "+this+" : "+getName());
            }
        }catch(NullPointerException npe){
            if(errorMessage==null)
            {
                errorMessage = "";
            }
            errorMessage += "変数「"+name+"」は正常な値を保持していません。";
            errorMessage += "初期化されていないか、処理不能な演算が行われた可能性があります。 @ "+this+" : "+getName();
            error(errorMessage);
            error(errorMessage);
        }
        return null;
    }
    
    /**
     * Mirrors getComplexValue with BigDecimal parts. DECIMAL and COMPLEX use new
     * BigDecimal(double), which keeps the exact binary value, so 0.1 becomes
     * 0.1000000000000000055511151231257827021181583404541015625; getBigDecimalValue instead goes
     * through Double.toString.
     */
    public BigDecimal[] getBigComplexValue()
    {
        try{
            if(bigComplexValue==null)
            {
                bigComplexValue = new BigDecimal[2];
            }
            if(automaticProcess)
            {
                process();
            }
            if(getValueType()==DECIMAL_TYPE)
            {
                bigComplexValue[0] = new BigDecimal(decimalValue);
                bigComplexValue[1] = bd_zero;
                return bigComplexValue;
            }
            else if(getValueType()==INTEGER_TYPE)
            {
                bigComplexValue[0] = new BigDecimal(integerValue);
                bigComplexValue[1] = bd_zero;
                return bigComplexValue;
            }
            else if(getValueType()==BIGINTEGER_TYPE)
            {
                bigComplexValue[0] = new BigDecimal(bigIntegerValue);
                bigComplexValue[1] = bd_zero;
                return bigComplexValue;
            }
            else if(getValueType()==BIGDECIMAL_TYPE)
            {
                bigComplexValue[0] = bigDecimalValue;
                bigComplexValue[1] = bd_zero;
                return bigComplexValue;
            }
            else if(getValueType()==COMPLEX_TYPE)
            {
                BigDecimal bigRe = new BigDecimal(complexValue[0]);
                BigDecimal bigIm = new BigDecimal(complexValue[1]);
                return new BigDecimal[]{bigRe, bigIm};
            }
            else if(getValueType()==BIGCOMPLEX_TYPE)
            {
                return new BigDecimal[]{bigComplexValue[0], bigComplexValue[1]};
            }
            else if(getValueType()==STRING_TYPE)
            {
                setBigComplexValue(stringValue);
                return bigComplexValue;
            }
            else if(getValueType()==BOOLEAN_TYPE)
            {
                throwError("varcomplex型へ変換できません。 ( \""+booleanValue+"\" ) @ "+this+" : "+getName());
            }
        }catch(NullPointerException npe){
            if(errorMessage==null)
            {
                errorMessage = "";
            }
            errorMessage += "変数「"+name+"」は正常な値を保持していません。";
            errorMessage += "初期化されていないか、処理不能な演算が行われた可能性があります。 @ "+this+" : "+getName();
            error(errorMessage);
            error(errorMessage);
        }
        return null;
    }
    
    /**
     * Renders each type as text: doubles through Double.toString (1.0 gives '1.0') and complex
     * values as '(re,im)'. Unhandled codes return stringValue. On NullPointerException it reports
     * and returns a fixed marker string, so the caller always receives text from that path.
     */
    public String getStringValue()
    {
        try{
            if(automaticProcess)
            {
                process();
            }
            if(getValueType()==INTEGER_TYPE)
            {
                return Long.toString(integerValue);
            }
            else if(getValueType()==DECIMAL_TYPE)
            {
                return Double.toString(decimalValue);
            }
            else if(getValueType()==BIGINTEGER_TYPE)
            {
                return bigIntegerValue.toString();
            }
            else if(getValueType()==BIGDECIMAL_TYPE)
            {
                return bigDecimalValue.toString();
            }
            else if(getValueType()==BOOLEAN_TYPE)
            {
                if(booleanValue)
                {
                    return "true";
                }
                else
                {
                    return "false";
                }
            }
            else if(getValueType()==STRING_TYPE)
            {
                return stringValue;
            }
            else if(getValueType()==COMPLEX_TYPE)
            {
                return "("+complexValue[0]+","+complexValue[1]+")";
            }
            else if(getValueType()==BIGCOMPLEX_TYPE)
            {
                return "("+bigComplexValue[0].toString()+","+bigComplexValue[1].toString()+")";
            }
            return stringValue; //default
        }catch(NullPointerException npe){
            if(errorMessage==null)
            {
                errorMessage = "";
            }
            errorMessage += "変数「"+name+"」は正常な値を保持していません。";
            errorMessage += System.getProperty("line.separator");
            errorMessage += System.getProperty("line.separator");
            error(errorMessage);
            return "SYSTEM_PROCESS_NULL @ "+"GET STR # PU ("+this+")"+System.getProperty("line.separator")+"EXIT";
        }
    }
    
    /**
     * Only BOOLEAN and the strings 'true', 'TRUE', 'false' and 'FALSE' convert, and a matched
     * string also updates booleanValue. Every other type appends and reports an error without
     * throwing, then returns whatever booleanValue already holds, false unless it was set earlier.
     */
    public boolean getBooleanValue()
    {
        try{
            if(automaticProcess)
            {
                process();
            }
            if(getValueType()==BOOLEAN_TYPE)
            {
                return booleanValue;
            }
            else if(getValueType()==INTEGER_TYPE)
            {
                if(errorMessage==null)
                {
                    errorMessage = "";
                }
                errorMessage += "bool型へ変換できません。 ( \""+integerValue+"\" ) @ "+this+" : "+getName();
                error(errorMessage);
            }
            else if(getValueType()==DECIMAL_TYPE)
            {
                if(errorMessage==null)
                {
                    errorMessage = "";
                }
                errorMessage += "bool型へ変換できません。 ( \""+decimalValue+"\" ) @ "+this+" : "+getName();
                error(errorMessage);
            }
            else if(getValueType()==BIGINTEGER_TYPE)
            {
                if(errorMessage==null)
                {
                    errorMessage = "";
                }
                errorMessage += "bool型へ変換できません。 ( \""+bigIntegerValue+"\" ) @ "+this+" : "+getName();
                error(errorMessage);
            }
            else if(getValueType()==BIGDECIMAL_TYPE)
            {
                if(errorMessage==null)
                {
                    errorMessage = "";
                }
                errorMessage += "bool型へ変換できません。 ( \""+bigDecimalValue+"\" ) @ "+this+" : "+getName();
                error(errorMessage);
            }
            else if(getValueType()==STRING_TYPE)
            {
                if(stringValue.equals("true")||stringValue.equals("TRUE"))
                {
                    booleanValue = true;
                    return true;
                }
                else if(stringValue.equals("false")||stringValue.equals("FALSE"))
                {
                    booleanValue = false;
                    return false;
                }
                else
                {
                    if(errorMessage==null)
                    {
                        errorMessage = "";
                    }
                    errorMessage += "bool型へ変換できません。 ( \""+stringValue+"\" ) @ "+this+" : "+getName();
                    errorMessage += System.getProperty("line.separator");
                    error(errorMessage);
                }
            }
            else if(getValueType()==COMPLEX_TYPE)
            {
                if(errorMessage==null)
                {
                    errorMessage = "";
                }
                errorMessage += "bool型へ変換できません。 ( \""+complexValue[0]+","+complexValue[1]+"\" ) @ "+this+" : "+getName();
                errorMessage += System.getProperty("line.separator");
                error(errorMessage);
            }
            else if(getValueType()==BIGCOMPLEX_TYPE)
            {
                if(errorMessage==null)
                {
                    errorMessage = "";
                }
                errorMessage += "bool型へ変換できません。 ( \""+bigComplexValue[0].toString()+","+bigComplexValue[1].toString()+"\" ) @ "+this+" : "+getName();
                errorMessage += System.getProperty("line.separator");
                error(errorMessage);
            }
            return booleanValue;
        }catch(NullPointerException npe){
            if(errorMessage==null)
            {
                errorMessage = "";
            }
            errorMessage += "変数「"+name+"」は正常な値を保持していません。";
            errorMessage += "初期化されていないか、処理不能な演算が行われた可能性があります。 @ "+this+" : "+getName();
            error(errorMessage);
            error(errorMessage);
        }
        return false;
    }
    
    /**
     * @return long
     */
    public long getLastBigDecimalExponentPart()
    {
        // Reads exponentPartBuffer from the shared helper, creating the helper first if needed;
        // the value depends on helper calls already made through this unit.
        if(bigDecimalCore==null)
        {
            bigDecimalCore = new ProcessUnitBigDecimalCore(processEngine);
        }
        return bigDecimalCore.exponentPartBuffer;
    }
    
    /**
     * Helper created on first use by any of the four methods around it and kept afterwards. It
     * receives the engine current at creation, and this field is not renewed when setProcessEngine
     * is called later.
     */
    ProcessUnitBigDecimalCore bigDecimalCore = null;
    public int getBigIntegerSize(BigInteger bigInteger)
    {
        if(bigDecimalCore==null)
        {
            bigDecimalCore = new ProcessUnitBigDecimalCore(processEngine);
        }
        return bigDecimalCore.getBigIntegerSize(bigInteger);
    }
    
    public BigDecimal getFixedDigitBigDecimal(BigDecimal bigDecimal)
    {
        if(bigDecimalCore==null)
        {
            bigDecimalCore = new ProcessUnitBigDecimalCore(processEngine);
        }
        return bigDecimalCore.getFixedDigitBigDecimal(bigDecimal);
    }
    
    public BigInteger getExponentBigInteger(int exponent)
    {
        if(bigDecimalCore==null)
        {
            bigDecimalCore = new ProcessUnitBigDecimalCore(processEngine);
        }
        return bigDecimalCore.getExponentBigInteger(exponent);
    }
    
    /**
     * Returns the fixed text '{...}' for any unit without listing element values. pu must be
     * non-null, because getCapacity is called on it.
     */
    public static String getArrayLine(ProcessUnit pu)
    {
        pu.getCapacity();
        
        String out = "{";
        out += "...";
        out += "}";
        return out;
    }
}
