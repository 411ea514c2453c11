/*
 * Builds the script source for a library named "Thread": small script functions that each pass
 * their int parameters, unchanged and in order, to one SYSTEM_PROCESS_DRIVER_THREAD_ hook.
 * Functions declared int return that hook's int. The constructor only appends fixed lines and
 * platform line separators to a StringBuffer and stores the result in the inherited library field.
 * waitForThread and joinThread are two names for the same three hook call shapes, with one, two or
 * three int arguments.
 */
package fenrolio.process.library;

public class ThreadProcessLibrary extends ProcessLibrary {
	
	/**
	 * Calls super() before assigning name and library, so any values the parent constructor sets
	 * in those fields are replaced.
	 */
	public ThreadProcessLibrary(){
		super();
		
		name = "Thread";
		
		StringBuffer libraryBufferEngine = new StringBuffer();
		
		// Platform line separator that ends every appended line, so the text differs between
		// platforms only in its line endings.
		String nl = System.getProperty("line.separator");
		
		// Each empty append followed by nl produces one blank line in the generated text.
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// newThread and getThreadLimit take no arguments and return the int from their hook; every
		// other function here is declared void and returns nothing.
		libraryBufferEngine.append("int newThread(){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_THREAD_createThread();");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("void deleteThread( int threadID ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  SYSTEM_PROCESS_DRIVER_THREAD_disposeThread( threadID );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		// This body line starts with a tab escape instead of the two spaces used elsewhere, which
		// changes only whitespace in the generated text.
		libraryBufferEngine.append("int getThreadLimit(){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("\treturn SYSTEM_PROCESS_DRIVER_THREAD_getThreadCapacity();");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("void startThread( int threadID ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  SYSTEM_PROCESS_DRIVER_THREAD_startThread( threadID );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		// waitForThread overloads: with one argument, the joinThread hook receives only the id;
		// when milli, or milli and nano, are given, those ints follow the id in the same order.
		libraryBufferEngine.append("void waitForThread( int threadID ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  SYSTEM_PROCESS_DRIVER_THREAD_joinThread( threadID );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("void waitForThread( int threadID, int milli ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  SYSTEM_PROCESS_DRIVER_THREAD_joinThread( threadID, milli );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("void waitForThread( int threadID, int milli, int nano ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  SYSTEM_PROCESS_DRIVER_THREAD_joinThread( threadID, milli, nano );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// joinThread repeats the three waitForThread overloads with identical bodies. For example,
		// waitForThread(7, 100) and joinThread(7, 100) both produce the hook call joinThread(7,
		// 100).
		libraryBufferEngine.append("void joinThread( int threadID ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  SYSTEM_PROCESS_DRIVER_THREAD_joinThread( threadID );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("void joinThread( int threadID, int milli ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  SYSTEM_PROCESS_DRIVER_THREAD_joinThread( threadID, milli );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("void joinThread( int threadID, int milli, int nano ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  SYSTEM_PROCESS_DRIVER_THREAD_joinThread( threadID, milli, nano );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// sleepThread has no one-argument form: every call passes an id plus milli, and optionally
		// nano, to the sleepThread hook.
		libraryBufferEngine.append("void sleepThread( int threadID, int milli ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  SYSTEM_PROCESS_DRIVER_THREAD_sleepThread( threadID, milli );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("void sleepThread( int threadID, int milli, int nano ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  SYSTEM_PROCESS_DRIVER_THREAD_sleepThread( threadID, milli, nano );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		
		// Stores the finished text; the buffer is local, so library is the only place the text is
		// kept.
		library = libraryBufferEngine.toString();
		
	}
	
}
