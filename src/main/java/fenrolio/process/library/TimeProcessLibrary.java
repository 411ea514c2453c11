/*
 * Builds the script source for a library named "Time", made of two groups of functions. The first
 * group reads a millisecond count through SYSTEM_PROCESS_CLOCK_millisecond and converts any int
 * count to larger units by division written into the script. The second group forwards to
 * SYSTEM_PROCESS_DRIVER_TIME_ hooks that return parts of the current date. day, hour, minute and
 * second appear in both groups and are told apart only by argument count.
 */
package fenrolio.process.library;

public class TimeProcessLibrary extends ProcessLibrary {
	
	/**
	 * Calls super() before name and library are assigned, so those two fields end up holding this
	 * library's values.
	 */
	public TimeProcessLibrary(){
		super();
		
		name = "Time";
		
		StringBuffer libraryBufferEngine = new StringBuffer();
		
		// Platform line separator that ends each appended line.
		String nl = System.getProperty("line.separator");
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// time() is the only function here that calls the CLOCK hook. The converters below do not
		// call it; they divide whatever int they are given.
		libraryBufferEngine.append("int time(){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_CLOCK_millisecond();");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		// millisecond(t) returns t unchanged, so the converters form a scale that starts at factor
		// 1.
		libraryBufferEngine.append("int millisecond( int t ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return t;");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		// second divides by 1000, minute by 60000 (60*1000), hour by 3600000 (60*60000) and day by
		// 86400000 (24*3600000). Each gives a running total, not a clock field: for t = 7500000,
		// minute(t) is 125 rather than 5, and hour(t) is 2 under whole-number division.
		libraryBufferEngine.append("int second( int t ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return t/1000;");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("int minute( int t ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return t/60000;");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("int hour( int t ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return t/3600000;");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		// day(int t) and the no-argument day() further down can coexist only because their
		// argument counts differ; the same holds for hour, minute and second.
		libraryBufferEngine.append("int day( int t ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return t/86400000;");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		
		// Seven blank lines separate the two groups in the generated text.
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// Each of these no-argument functions returns one value from its own TIME hook. All are
		// declared int except date, which returns a string.
		libraryBufferEngine.append("int year(){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_TIME_getCurrentYear();");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("int month(){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_TIME_getCurrentMonth();");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("int day(){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_TIME_getCurrentDay();");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("int hour(){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_TIME_getCurrentHour();");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("int minute(){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_TIME_getCurrentMinute();");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("int second(){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_TIME_getCurrentSecond();");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("string date(){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_TIME_getCurrentDate();");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		// Stores the finished text as this library's source; the local buffer is not kept.
		library = libraryBufferEngine.toString();
		
	}
	
}
