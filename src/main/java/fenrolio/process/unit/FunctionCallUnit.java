/*
 * Evaluates a function-call node of the process tree by running the called function with the
 * argument units and passing the return unit and the call's result to a substitution unit. Every
 * value getter then reads from that return unit. Scalar results go through sisdProcess and a
 * SubstitutionUnit, and array results go through simdProcess and an ArrayLengthSubstitutionUnit.
 * Native calls are serialized through nativeProcess. Other calls use the function's shared scope
 * when it is idle and a cloned kernel when it is already processing. process() turns failures into
 * lines in the engine's stack-trace buffer and rethrows them as ProcessRuntimeException.
 */
package fenrolio.process.unit;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.scope.FunctionScope;
import fenrolio.process.scope.ProcessScope;

/**
 * Holds one call site: returnUnit is where results are read, callbackReturnUnit is the latest
 * result handed back by a call, and the flags below decide whether process() runs the call again.
 */
public class FunctionCallUnit extends ProcessUnit {
	//ROOTノードである場合にエラーレポートの利便性の為に格納する。親ノードは無い
	public ProcessScope parentScope;
	/**
	 * Kernel of the enclosing code; null marks this call as the root, which makes process() show
	 * errors directly and break the root scope instead of reporting them upward.
	 */
	public ProcessKernel parentKernel;
	/**
	 * Set while nativeProcess runs a call; together with the kernel's isProcessing flag it makes
	 * other callers spin until the current native call ends.
	 */
	boolean NATIVE_BUSY = false;
	/**
	 * Copied from the kernel in the constructor and decides whether the scalar and array paths go
	 * through nativeProcess.
	 */
	boolean NATIVE_CALL = false;
	public String functionName = "";
	public FunctionCallKernel functionCallKernel;
	public FunctionScope functionScope; 
	/**
	 * Pool of cloned kernels managed by getExecutionKernel; it starts with
	 * initialExecutionCapacity slots and doubles only when every slot is filled.
	 */
	FunctionCallKernel[] executionKernel;
	int initialExecutionCapacity = 5;
	ProcessUnit returnUnit;
	/**
	 * Result unit of the most recent call; it starts as the kernel's dummy return unit and is
	 * replaced after each array call.
	 */
	ProcessUnit callbackReturnUnit;
	SubstitutionUnit substUnit;
	ArrayLengthSubstitutionUnit arraySubstUnit;
	/**
	 * Two-slot input for the substitution units: slot 0 is returnUnit and slot 1 is the call's
	 * result, overwritten on every call.
	 */
	ProcessUnit[] substInputUnit;

	/**
	 * Array shape queries delegate to returnUnit and return null or -1 when this call's result is
	 * not an array.
	 */
	public int[] getLength() {
		if(arrayType && returnUnit != null) {
			return returnUnit.getLength();
		}
		return null;
	}
	public int getArrayDimension() {
		if(arrayType && returnUnit != null) {
			return returnUnit.getArrayDimension();
		}
		return -1;
	}
	public int getDimension() {
		if(arrayType && returnUnit != null) {
			return returnUnit.getDimension();
		}
		return -1;
	}
	public int getRank() {
		if(arrayType && returnUnit != null) {
			return returnUnit.getRank();
		}
		return -1;
	}

	public int getArrayLength(int rank) {
		if(arrayType && returnUnit != null) {
			return returnUnit.getArrayLength(rank);
		}
		return -1;
	}
	public int getCapacity() {
		if(arrayType && returnUnit != null) {
			return returnUnit.getCapacity();
		}
		return -1;
	}

	/**
	 * Reads the flag from the last call result, so before the first array call it reflects the
	 * kernel's dummy return unit.
	 */
	public boolean isUniversalRank() {
		return callbackReturnUnit.isUniversalRank();
	}

	/**
	 * Builds only the substitution unit that matches the return type and copies type and length
	 * from the return unit, so the node reports the function's result type before it has run.
	 * Unless the engine is in full-decode mode, the kernel is readied here; the isReadying check
	 * skips ready() while readying is already in progress.
	 */
	public FunctionCallUnit(ProcessUnit[] inputUnit,FunctionCallKernel functionCallKernel,ProcessEngine processEngine) {
		this.NATIVE_CALL = functionCallKernel.NATIVE_CALL;
		this.nodeType = FUNCTION_TYPE;
		this.processEngine = processEngine;
		this.inputUnit = inputUnit;
		this.functionCallKernel = functionCallKernel;
		this.returnUnit = this.functionCallKernel.getReturnUnit();
		this.callbackReturnUnit = functionCallKernel.getDummyReturnUnit();
		this.substInputUnit = new ProcessUnit[] {returnUnit,callbackReturnUnit};
		if(returnUnit.arrayType) {
			arraySubstUnit = new ArrayLengthSubstitutionUnit(substInputUnit,processEngine);
			arraySubstUnit.kernel = kernel;
		} else {
			substUnit = new SubstitutionUnit(substInputUnit,processEngine);
			substUnit.kernel = kernel;
		}
		this.valueType = returnUnit.getValueType();
		this.arrayType = returnUnit.arrayType;
		if(this.arrayType) {
			this.length = returnUnit.length;
		}
		if(this.arrayType) {
			this.setLength( returnUnit.length );
		}
		initExecutionKernel();
		this.inputType = UNKNOWN_TYPE;
		this.functionScope = functionCallKernel.getFunctionScope();
		if(!processEngine.fullDecode) {
			if(!this.functionCallKernel.isReady() && !this.functionCallKernel.isReadying()) {
				this.functionCallKernel.ready();
			}
		}
	}

	public ProcessStruct getStruct() {
		return returnUnit.getStruct();
	}

	public void breakRootScope() {
		parentScope.breakRootScope();
	}
	/**
	 * Counts one for this call, one for each argument slot including null ones, then each non-null
	 * argument's own count, and caches the total in operator. With two arguments that each report
	 * 1, the total is 1 + 2 + 1 + 1 = 5.
	 */
	public long countOperator() {
		long count = 0;
		count++;
		if(this.inputUnit != null) {
			count += this.inputUnit.length;
			for(int i=0;i<this.inputUnit.length;i++) {
				if(this.inputUnit[i] != null) {
					count += this.inputUnit[i].countOperator();
				}
			}
		}
		this.operator = count;
		return count;
	}
	boolean getLengthCalled = false;
	public boolean operateArrayCalled = false;

	/**
	 * Runs an array call ahead of value reads unless getLengthCalled is set, then sets
	 * operateArrayCalled so process() skips the call for the reads that follow.
	 */
	public void operateArray() {
		if(arrayType) {
			if(!getLengthCalled) {
				simdProcess();
			}
			operateArrayCalled = true;
		}
	}
	/**
	 * Keeps this node and its return unit on the same element so later unindexed reads hit the
	 * same position.
	 */
	public void setindex(int index) {
		this.index = index;
		returnUnit.index = index;
	}
	/**
	 * Copies this unit's index to the return unit before asking it to set the value at that index.
	 */
	public void setIndexedValue() {
		returnUnit.index = index;
		returnUnit.setIndexedValue();
	}
	public void initExecutionKernel() {
		executionKernel = new FunctionCallKernel[initialExecutionCapacity];
	}
	/**
	 * Doubles the pool while keeping existing kernels in their positions; for example 5 slots
	 * become 10, with slots 5 to 9 empty.
	 */
	public void expandExecutionKernel() {
		int len = executionKernel.length;
		FunctionCallKernel[] tempUnit = new FunctionCallKernel[len];
		for(int i=0;i<len;i++) {
			tempUnit[i] = executionKernel[i];
		}
		executionKernel = new FunctionCallKernel[len * 2];
		for(int i=0;i<len;i++) {
			executionKernel[i] = tempUnit[i];
		}
		tempUnit = null;
	}
	/**
	 * Returns the first pooled kernel that is not processing; otherwise it fills the first empty
	 * slot with a new clone. The pool grows only when no slot is empty, because canExpand turns
	 * false as soon as a null slot is seen. With 5 slots all holding busy kernels, the pool grows
	 * to 10 and slot 5 receives the new clone.
	 */
	public FunctionCallKernel getExecutionKernel() {
		int len = executionKernel.length;
		boolean canExpand = true;
		for(int i=0;i<len;i++) {
			if(executionKernel[i] == null) {
				canExpand = false;
				continue;
			}
			if(!executionKernel[i].isProcessing()) {
				return executionKernel[i];
			}
		}
		// 空きが無い場合のみ拡張する
		if(canExpand) {
			expandExecutionKernel();
		}
		len = executionKernel.length;
		for(int i=0;i<len;i++) {
			if(executionKernel[i] == null) {
				executionKernel[i] = functionCallKernel.createClone();
				return executionKernel[i];
			}
		}
		return null;
	}

	/**
	 * Synchronized, and it also spins with near-zero sleeps until neither the shared kernel nor a
	 * previous native call on this unit is busy. It then makes one call through
	 * functionCallKernel, passing this unit. A null result raises the access-conflict error before
	 * the substitution runs.
	 */
	public synchronized void nativeProcess() {
		while(functionCallKernel.isProcessing || NATIVE_BUSY) {
			try {
				Thread.sleep(0,1);
			} catch (InterruptedException exc) {
			}
		}
		try {
			if(arrayType) {
				NATIVE_BUSY = true;
				try {
					while(functionCallKernel.isProcessing) {
						Thread.sleep(0,1);
					}
				} catch (InterruptedException exc) {}
				callbackReturnUnit = functionCallKernel.call(inputUnit,this);
				substInputUnit[1] = callbackReturnUnit;
				if(substInputUnit[1] == null) {
					error("アクセス競合エラー / " + this);
				}
				arraySubstUnit.inputUnit = substInputUnit;
				arraySubstUnit.process();
				// Refreshes this node's length from the return unit after substitution, because
				// the array length can change from call to call.
				setLength( returnUnit.length );
			} else {
				NATIVE_BUSY = true;
				try {
					while(functionCallKernel.isProcessing) {
						Thread.sleep(0,1);
					}
				} catch (InterruptedException exc) {}
				substInputUnit[1] = functionCallKernel.call(inputUnit,this);
				if(substInputUnit[1] == null) {
					error("アクセス競合エラー / " + this);
				}
				substUnit.inputUnit = substInputUnit;
				substUnit.process();
			}
		} finally {
			// The unit is released after the call, also when it throws, or every later call would wait.
			NATIVE_BUSY = false;
		}
	}

	/**
	 * Scalar path. When the function's own scope is idle, the call runs on it directly. When the
	 * scope is busy, for example because the function is already running, a fresh clone of the
	 * kernel runs the call so the busy scope's state is left alone, and the clone's resources are
	 * released afterwards.
	 */
	public void sisdProcess() {
		if(NATIVE_CALL) {
			nativeProcess();
		} else {
			if(functionScope != null && !functionScope.isProcessing) {
				sisdProcess_mainKernel();
			} else {
				FunctionCallKernel executionKernel = functionCallKernel.createClone();
				// Points the clone's scope back at this unit before the call, as the main-kernel
				// path does for the shared scope.
				executionKernel.functionScope.currentCallUnit = this;
				ProcessUnit result = executionKernel.call(inputUnit);
				// The unit's own slots are shared with a call running on the main kernel, so they are
				// written under the same lock.
				synchronized(this) {
					substInputUnit[1] = result;
					if(substInputUnit[1] == null) {
						if(NATIVE_CALL) {
							error("アクセス競合エラー " + this);
						} else {
							error("アクセス競合エラー " + this);
						}
					}
					substUnit.inputUnit = substInputUnit;
					substUnit.process();
				}
				executionKernel.nullResource();
				executionKernel = null;
			}
		}
	}
	/**
	 * Runs on the shared scope while holding this unit's lock; only the override case hands the
	 * scope's returnUnit to the substitution unit here.
	 */
	private synchronized void sisdProcess_mainKernel() {
		if(!functionCallKernel.override) {
			functionScope.currentCallUnit = this;
			functionScope.call(inputUnit);
		} else {
			FunctionCallKernel subr = functionCallKernel;
			subr.functionScope.currentCallUnit = this;
			subr.functionScope.call(inputUnit);
			substInputUnit[1] = subr.functionScope.returnUnit;
			substUnit.inputUnit = substInputUnit;
			substUnit.process();
			subr = null;
		}
	}
	/**
	 * Array path that mirrors sisdProcess, except that the result goes through arraySubstUnit and
	 * this node's length is refreshed. A clone that cannot be created reports the
	 * resource-conflict error and returns without making the call.
	 */
	public void simdProcess() {
		if(NATIVE_CALL) {
			nativeProcess();
		} else {
			if(functionScope != null && !functionScope.isProcessing) {
				simdProcess_mainKernel();
			} else {
				FunctionCallKernel executionKernel = functionCallKernel.createClone();
				if(executionKernel == null) {
					if(NATIVE_CALL) {
						error(functionCallKernel.getFunctionName() + ": リソースアクセス競合エラー / 同一関数へのマルチスレッドアクセス頻度が高すぎ、エスケープが間に合いません");
					} else {
						error(functionCallKernel.getFunctionName() + ": リソースアクセス競合エラー / 同一関数へのマルチスレッドアクセス頻度が高すぎ、エスケープが間に合いません");
					}
					return;
				}
				executionKernel.functionScope.currentCallUnit = this;
				ProcessUnit result = executionKernel.call(inputUnit,this);
				synchronized(this) {
					callbackReturnUnit = result;
					substInputUnit[1] = callbackReturnUnit;
					if(substInputUnit[1] == null) {
						if(NATIVE_CALL) {
							error("リソースアクセス競合エラー / 同一関数へのマルチスレッドアクセス頻度が高すぎ、エスケープが間に合いません");
						} else {
							error("リソースアクセス競合エラー / 同一関数へのマルチスレッドアクセス頻度が高すぎ、エスケープが間に合いません");
						}
					}
					arraySubstUnit.inputUnit = substInputUnit;
					arraySubstUnit.process();
					setLength( returnUnit.length );
				}
				executionKernel.nullResource();
				executionKernel = null;
			}
		}
	}
	/**
	 * Makes the array call on the shared kernel, passing this unit, then substitutes the result
	 * and refreshes the length, all under this unit's lock.
	 */
	private synchronized void simdProcess_mainKernel() {
		callbackReturnUnit = functionCallKernel.call(inputUnit,this);
		this.substInputUnit[1] = callbackReturnUnit;
		this.arraySubstUnit.inputUnit = this.substInputUnit;
		this.arraySubstUnit.process();
		this.setLength( this.returnUnit.length );
	}

	/**
	 * Runs the call only when processPermission is set; arrays skip it once operateArray or a
	 * length query has done the work. A ProcessRuntimeException adds a stack line for this call
	 * and, when a parent kernel exists, rewrites the exception's location to the caller's. The
	 * root also adds its own line and shows the accumulated error message before rethrowing.
	 */
	public void process() {
		try {
			if(processPermission){
				//配列モード
				if(arrayType) {
					if(!operateArrayCalled && !getLengthCalled) {
						simdProcess();
					}
				} else {
					if(!arrayType) {
						sisdProcess();
					}
				}
			}
		} catch (ProcessRuntimeException e) {
			if(NATIVE_CALL) {
				ExternalFunctionCallKernel subr = (ExternalFunctionCallKernel)functionCallKernel;
				String lastStackTraceLine = subr.functionName + " ( SYSTEM-CALL )";
				String stackTraceLine = "  at " + lastStackTraceLine;
				processEngine.stackTraceBuffer = processEngine.stackTraceBuffer + stackTraceLine + System.getProperty("line.separator");
			} else {
				String lineIndex = functionCallKernel.getLineIndex();
				String lastStackTraceLine = functionCallKernel.fileName + "." + functionCallKernel.functionName + " ( " + functionCallKernel.fileName + " : LINE " + e.sourceLine + " 行目付近 )";
				String stackTraceLine = "  at " + lastStackTraceLine;
				processEngine.stackTraceBuffer = processEngine.stackTraceBuffer + stackTraceLine + System.getProperty("line.separator");
				if(parentKernel != null) {
					e.sourceFile = parentKernel.getFileName();
					e.sourceLine = parentKernel.getLineIndex();
				}
			}
			if(parentKernel == null) {
				String lineIndex = functionCallKernel.getLineIndex();
				String fileName = functionCallKernel.getFileName();
				String lastStackTraceLine = functionCallKernel.fileName + "." + functionCallKernel.functionName + " ( " + functionCallKernel.fileName + " : LINE " + lineIndex + " 行目付近 )";
				String stackTraceLine = "  at " + lastStackTraceLine;
				processEngine.stackTraceBuffer = processEngine.stackTraceBuffer + stackTraceLine + System.getProperty("line.separator");
				processEngine.errorWaitFor = false;
				processEngine.showErrorMessage(processEngine.errorMessageBuffer);
			}
			throw e;

		} catch(StackOverflowError e) {
			// Builds a message advising the user to check for endless call loops, to reduce nested
			// access and to avoid recursion, then reports it through error instead of rethrowing
			// here.
			errorMessage = errorMessage + "\t関数「" + functionCallKernel.getFunctionName() + "」へのアクセスにおいて、" + System.getProperty("line.separator");
			errorMessage = errorMessage + "\tスタックオーバーフローが発生しました。" + System.getProperty("line.separator");
			errorMessage = errorMessage + "\tこの問題の回避には以下の方法が有効です。" + System.getProperty("line.separator");
			errorMessage = errorMessage + System.getProperty("line.separator");
			errorMessage = errorMessage + "\t1. 関数呼び出しが無限ループ状態になっていないかを確認して下さい" + System.getProperty("line.separator");
			errorMessage = errorMessage + System.getProperty("line.separator");
			errorMessage = errorMessage + "\t2. 設計を見直し、多重アクセスの回数が少なくなるようにして下さい" + System.getProperty("line.separator");
			errorMessage = errorMessage + System.getProperty("line.separator");
			errorMessage = errorMessage + "\t3. 設計を見直し、再帰処理を伴わないアルゴリズムを適用して下さい" + System.getProperty("line.separator");
			errorMessage = errorMessage + System.getProperty("line.separator");
			error(errorMessage);
			e.printStackTrace();
		} catch (Exception e) {
			//関数実行時にエラーに遭遇した場合の関数スタックトレースオプション
			e.printStackTrace();
			// Other exceptions are printed, and their stack trace is then flattened into one line
			// by removing CR and LF characters.
			String errorMsg = null;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.close();
			errorMsg = sw.toString();
			//改行の除去
			errorMsg = errorMsg.replaceAll("\\r","");
			errorMsg = errorMsg.replaceAll("\\n","");
			//ルートか子ノードの場合で対応を切り替える
			if(parentKernel == null) {
				//ROOTノードの場合にスコープのブレイクを行う
				if(functionCallKernel.parentScope != null) {
					functionCallKernel.parentScope.breakRootScope();
				}
			} else {
				// Non-root calls set errorWaitFor and report the flattened trace; the root instead
				// breaks its parent scope when one is set.
				processEngine.errorWaitFor = true;
				error(errorMsg);
			}
			if(NATIVE_CALL) {
				ExternalFunctionCallKernel subr = (ExternalFunctionCallKernel)functionCallKernel;
				String lastStackTraceLine = subr.functionName + " ( SYSTEM-CALL )";
				String stackTraceLine = "  at " + lastStackTraceLine;
				processEngine.stackTraceBuffer = processEngine.stackTraceBuffer + stackTraceLine + System.getProperty("line.separator");
			} else {
				String lineIndex = functionCallKernel.getLineIndex();
				String lastStackTraceLine = functionCallKernel.fileName + "." + functionCallKernel.functionName + " ( " + functionCallKernel.fileName + " : " + lineIndex + " )";
				String stackTraceLine = "  at " + lastStackTraceLine;
				processEngine.stackTraceBuffer = processEngine.stackTraceBuffer + stackTraceLine + System.getProperty("line.separator");
			}
			//元のエラーに対してスタックを後付けする形
			ProcessRuntimeException error = new ProcessRuntimeException();
			// The new exception carries the caller's file and line; at the root parentKernel is
			// null, and the caught NullPointerException leaves both unset.
			try {
				error.sourceFile = parentKernel.getFileName();
				error.sourceLine = parentKernel.getLineIndex();
			} catch (NullPointerException e1) {}
			throw error;

		}
	}
	/**
	 * Each scalar getter runs the call first and, for arrays, points returnUnit at this unit's
	 * current index so the element read matches the caller's position.
	 */
	public String getStringValue() {
		process();
		if(arrayType) {
			returnUnit.index = index;
		}
		return returnUnit.getStringValue();
	}
	public boolean getBooleanValue() {
		process();
		if(arrayType) {
			returnUnit.index = index;
		}
		return returnUnit.getBooleanValue();
	}
	public long getIntegerValue() {
		process();
		if(arrayType) {
			returnUnit.index = index;
		}
		return returnUnit.getIntegerValue();
	}
	public BigInteger getBigIntegerValue() {
		process();
		if(arrayType) {
			returnUnit.index = index;
		}
		return returnUnit.getBigIntegerValue();
	}
	public double getDecimalValue() {
		process();
		if(arrayType) {
			returnUnit.index = index;
		}
		return returnUnit.getDecimalValue();
	}
	public BigDecimal getBigDecimalValue() {
		process();
		if(arrayType) {
			returnUnit.index = index;
		}
		return returnUnit.getBigDecimalValue();
	}
	public double[] getComplexValue() {
		process();
		if(arrayType) {
			returnUnit.index = index;
		}
		return returnUnit.getComplexValue();
	}
	public BigDecimal[] getBigComplexValue() {
		process();
		if(arrayType) {
			returnUnit.index = index;
		}
		return returnUnit.getBigComplexValue();
	}
	public ProcessUnit getStructValue() {
		process();
		if(arrayType) {
			returnUnit.index = index;
		}
		return returnUnit.getStructValue();
	}
	/**
	 * Indexed getters are synchronized, so no other synchronized method of this unit can run
	 * between the call and the element read.
	 */
	public synchronized String getStringValue(int index) {
		process();
		return returnUnit.getStringValue(index);
	}
	public synchronized boolean getBooleanValue(int index) {
		process();
		return returnUnit.getBooleanValue(index);
	}
	public synchronized long getIntegerValue(int index) {
		process();
		return returnUnit.getIntegerValue(index);
	}
	public synchronized BigInteger getBigIntegerValue(int index) {
		process();
		return returnUnit.getBigIntegerValue(index);
	}
	public synchronized double getDecimalValue(int index) {
		process();
		return returnUnit.getDecimalValue(index);
	}
	public synchronized BigDecimal getBigDecimalValue(int index) {
		process();
		return returnUnit.getBigDecimalValue(index);
	}
	public synchronized double[] getComplexValue(int index) {
		process();
		return returnUnit.getComplexValue(index);
	}
	public synchronized BigDecimal[] getBigComplexValue(int index) {
		process();
		return returnUnit.getBigComplexValue(index);
	}
	public synchronized ProcessUnit getStructValue(int index) {
		process();
		return returnUnit.getStructValue(index);
	}
	public String getFormula() {
		// Uses Integer.MAX_VALUE as the rank, so unless a rank that large is reported, neither
		// rank test matches and the result is the bare call text, such as f(a,b).
		return getFormula(Integer.MAX_VALUE);
	}
	/**
	 * Returns the value itself when rank equals this node's rank. Otherwise it renders name(args),
	 * writing null arguments as void and recursing with the same rank. One rank above, it wraps
	 * the text as [ name(args) = value ]; for example, f with argument a, a null slot and scalar
	 * value 3 gives [ f(a,void) = 3 ]. Rendering a value runs the call through the getters.
	 */
	public String getFormula(int rank) {
		if(getRank() == rank) {
			if(isArrayType()){
				return getArrayLine(this);
			} else {
				return getStringValue();
			}
		}
		String formula = "";
		if(rank == getRank() + 1) {
			formula = "[ " + functionCallKernel.functionName + "(";
		} else {
			formula = functionCallKernel.functionName + "(";
		}
		for(int j=0;j<inputUnit.length;j++) {
			if(j < inputUnit.length - 1) {
				if(inputUnit != null && inputUnit[j] != null) {
					formula += inputUnit[j].getFormula(rank) + ",";
				} else
				{
					formula += "void,";
				}
			} else {
				if(inputUnit != null && inputUnit[j] != null) {
					formula += inputUnit[j].getFormula(rank);
				} else
				{
					formula += "void";
				}
			}
		}
		//出力値の表示
		if(rank == getRank() + 1) {
			if(isArrayType()){
				formula += ") = " + getArrayLine(this) + " ]";
			} else {
				formula += ") = " + getStringValue() + " ]";
			}
		} else {
			formula += ")";
		}
		return formula;
	}

}
