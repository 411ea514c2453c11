/*
 * Builds, in its constructor, the source text of a script library named "Process" and stores it in
 * the inherited library field. Each function forwards its arguments to one
 * SYSTEM_PROCESS_DRIVER_NATIVE_ call and returns that call's result where it has one. A process is
 * named by the integer ID that newProcess returns, and every other function takes that ID as
 * processID.
 */
package fenrolio.process.library;

public class ProcessProcessLibrary extends ProcessLibrary{
	public ProcessProcessLibrary(){
		this.name = "Process";
	
		
		
		 StringBuffer codeBuffer = new StringBuffer();
		 // As in the graphics library, the separator is the host's, so the stored text differs
		 // between systems.
		 String lfc = System.getProperty("line.separator");
		
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("int newProcess( string command ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  return SYSTEM_PROCESS_DRIVER_NATIVE_createProcess( command );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		// Both overloads forward to the same driver function, one passing a single command string
		// and one passing a string array. The argument type picks the overload.
		codeBuffer.append("int newProcess( string command[] ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  return SYSTEM_PROCESS_DRIVER_NATIVE_createProcess( command );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// deleteProcess and destroyProcess call two different driver functions on the same ID.
		codeBuffer.append("void deleteProcess( int processID ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_disposeProcess( processID );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("void destroyProcess( int processID ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_destroyProcess( processID );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("string getProcessOutput( int processID ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  return SYSTEM_PROCESS_DRIVER_NATIVE_getProcessOutput( processID );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("string getProcessError( int processID ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  return SYSTEM_PROCESS_DRIVER_NATIVE_getProcessError( processID );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// The exit value is whatever the driver returns. The script does not wait first;
		// waitForProcess is a separate call.
		codeBuffer.append("int getProcessExitValue( int processID ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  return SYSTEM_PROCESS_DRIVER_NATIVE_getProcessExitValue( processID );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("void waitForProcess( int processID ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_waitForProcess( processID );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// The command string is passed unchanged, and the script adds no line ending to it.
		codeBuffer.append("void setProcessInput( int processID, string command ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_NATIVE_setProcessInput( processID, command );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		
		// The text is stored once, after every function has been appended.
		this.library = codeBuffer.toString();
	}
}
