/*
 * Runtime exception with public source file and line fields and a message table indexed by codes
 * such as CAN_NOT_CAST.
 */
package fenrolio.process;

public class ProcessRuntimeException extends RuntimeException {

	// 新たにエラーを追加する際は、以下にメッセージを足す
	// ・適切な型へ変換できません。 => [CAN_NOT_CAST].
	/** エラーメッセージ */
	public static final String[] infoMessage = {
        "適切な型へ変換できません。",

	};

	/** エラーメッセージ - 適切な型へ変換できません。 */
	public static final int CAN_NOT_CAST = 0;

	public String sourceFile;
	public String sourceLine;

	public ProcessRuntimeException(){

	}

	public ProcessRuntimeException(ProcessEngine process){

	}

	/**
	 * A code outside the table throws ArrayIndexOutOfBoundsException.
	 */
	public String getInfoMessage(int arrayNumber){
		return infoMessage[arrayNumber];
	}



}
