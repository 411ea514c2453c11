/*
 * Supplies the "File" library as script source text stored in library. It defines int constants
 * for path types (RELATIVE, ABSOLUTE, PARENT), for locations (HOME, ROOT, RUNTIME_HOME) and two
 * values from 20 up (UNORDERED, LEXICAL). Its functions mostly forward one-to-one to System.isdir,
 * to System.mkdir or to SYSTEM_PROCESS_DRIVER_FILE_ driver calls. Three getFilePath overloads
 * carry logic: each picks a driver call from a type or target constant and reports unknown values
 * through error(). The text is appended line by line with the platform line separator.
 */
package fenrolio.process.library;

public class FileProcessLibrary extends ProcessLibrary{
	
	public FileProcessLibrary(){
		this.name = "File";
		StringBuffer source = new StringBuffer();
		String c = System.getProperty( "line.separator" );
		
		source.append( "" ).append( c );
		// RELATIVE, ABSOLUTE and PARENT select the branch in the getFilePath overloads that take a
		// type argument.
		source.append( "public const int RELATIVE = 1;" ).append( c );
		source.append( "public const int ABSOLUTE = 2;" ).append( c );
		
		source.append( "" ).append( c );
		source.append( "public const int PARENT = 3;" ).append( c );
		
		source.append( "" ).append( c );
		// HOME, ROOT and RUNTIME_HOME are the targets that getFilePath(int) accepts; their values
		// 4..6 do not overlap the path types 1..3.
		source.append( "public const int HOME = 4;" ).append( c );
		source.append( "public const int ROOT = 5;" ).append( c );		
		source.append( "public const int RUNTIME_HOME = 6;" ).append( c );		

		source.append( "" ).append( c );		
		// LIBRARY sits inside a script block comment, so the script never defines it; its matching
		// branch and getLibraryDirectory() are commented out the same way.
		source.append( "/*" ).append( c );				
		source.append( "public const int LIBRARY = 7;" ).append( c );				
		source.append( "*/" ).append( c );				
		
		source.append( "" ).append( c );		

		
		source.append( "" ).append( c );		
		// Nothing in this library reads UNORDERED or LEXICAL, and SERIAL is behind a script line
		// comment.
		source.append( "public const int UNORDERED = 20;" ).append( c );		
		source.append( "public const int LEXICAL = 21;" ).append( c );				
		source.append( "//public const int SERIAL = 22;" ).append( c );						
		
		source.append( "" ).append( c );		
		source.append( "" ).append( c );		
		source.append( "" ).append( c );		
		
		//////  path-check
		source.append( "bool isDirectory( string pathOrName ){" ).append( c );
		// Answers whether the path names a directory by delegating to the System.isdir built-in
		// rather than to a driver call.
		source.append( "  return System.isdir( pathOrName );" ).append( c );
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				
		
		//////  make directory -------------------------------------------------
		source.append( "void makeDirectory( string pathOrName ){" ).append( c );
		// The directory is created through System.mkdir and nothing is returned; isDirectory can
		// confirm the result.
		source.append( "  System.mkdir( pathOrName );" ).append( c );
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				
		
		//////  list directory -----------------------------------------------------
		source.append( "string[] listDirectory( string pathOrName ){" ).append( c );
		// Uses the same driver call as getFileList(); the three-argument overload passes the
		// ignore-case flag and the sort option through unchanged.
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getFileList( pathOrName );" ).append( c );
		source.append( "}" ).append( c );

		source.append( "" ).append( c );				
		
		source.append( "string[] listDirectory( string pathOrName, bool sortByIgnoreCase, int sortOption ){" ).append( c );
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getFileList( pathOrName, sortByIgnoreCase, sortOption );" ).append( c );
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				

		//////  file functions -----------------------------------------------------		
		
		source.append( "void makeFile( string pathOrName ){" ).append( c );
		// Each file function below forwards its arguments unchanged to a single driver call and
		// returns that call's result, if it has one.
		source.append( "  SYSTEM_PROCESS_DRIVER_FILE_makeFile( pathOrName );" ).append( c );
		source.append( "}" ).append( c );

		source.append( "" ).append( c );
		
		source.append( "string getFileName( string path ){" ).append( c );
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getFileName( path );" ).append( c );
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		
		source.append( "void removeFile( string pathOrName ){" ).append( c );
		source.append( "  SYSTEM_PROCESS_DRIVER_FILE_removeFile( pathOrName );" ).append( c );
		source.append( "}" ).append( c );

		source.append( "" ).append( c );				
		
		source.append( "void renameFile( string pathOrName, string newName ){" ).append( c );
		source.append( "  SYSTEM_PROCESS_DRIVER_FILE_renameFile( pathOrName, newName );" ).append( c );
		source.append( "}" ).append( c );

		source.append( "" ).append( c );				
		
		source.append( "void copyFile( string inputPath, string outputPath ){" ).append( c );
		source.append( "  SYSTEM_PROCESS_DRIVER_FILE_copyFile( inputPath, outputPath );" ).append( c );
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		
		//////  path-helper -------------------------------------------------------
		source.append( "string getFilePath( string pathOrName ){" ).append( c );
		// Without a type, the path goes to the driver's absolute-path call.
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getFileAbsolutePath( pathOrName );" ).append( c );
		source.append( "}" ).append( c );		

		source.append( "string getFilePath( string pathOrName, int type ){" ).append( c );		
		// Type dispatch: RELATIVE and ABSOLUTE map to one driver call each, while PARENT takes
		// three steps.
		source.append( "  if(type == RELATIVE){" ).append( c );
		source.append( "    return SYSTEM_PROCESS_DRIVER_FILE_getFileRelativePath( pathOrName );" ).append( c );
		source.append( "  }else if(type == ABSOLUTE){" ).append( c );
		source.append( "    return SYSTEM_PROCESS_DRIVER_FILE_getFileAbsolutePath( pathOrName );" ).append( c );
		source.append( "  }else if(type == PARENT){" ).append( c );
		// PARENT resolves the input to an absolute path, takes that path's parent, and passes the
		// parent through the absolute-path call again.
		source.append( "    string target = SYSTEM_PROCESS_DRIVER_FILE_getFileAbsolutePath( pathOrName );" ).append( c );
		source.append( "    string parent = SYSTEM_PROCESS_DRIVER_FILE_getParentDirectory( target );" ).append( c );		
		source.append( "    string path = SYSTEM_PROCESS_DRIVER_FILE_getFileAbsolutePath(parent);" ).append( c );
		source.append( "    return path;" ).append( c );				
		source.append( "  }else{" ).append( c );
		// An unknown type reports an error that names the value, then returns NULL.
		source.append( "    error(\"Unknown path type: \" + type);" ).append( c );
		source.append( "    return NULL;" ).append( c );		
		source.append( "  }" ).append( c );				
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				
		source.append( "" ).append( c );	
		
		source.append( "string[] getFilePath( int target ){" ).append( c );		
		// The result is an array. HOME and RUNTIME_HOME fill its one slot, while ROOT replaces the
		// whole array with the driver's root list, which can have any length.
		source.append( "\tstring path[1];" ).append( c );				
		source.append( "\tpath[0] = NULL;" ).append( c );				
		// RUNTIME_HOME maps to the driver's current directory, the same call that
		// getCurrentDirectory() makes.
		source.append( "\tif(target == RUNTIME_HOME){" ).append( c );
		source.append( "\t\tpath[0] = SYSTEM_PROCESS_DRIVER_FILE_getCurrentDirectory();" ).append( c );
		source.append( "\t}else if(target == HOME){" ).append( c );
		source.append( "\t\tpath[0] = SYSTEM_PROCESS_DRIVER_FILE_getHomeDirectory();" ).append( c );		
		source.append( "\t}else if(target == ROOT){" ).append( c );
		source.append( "\t\tpath = SYSTEM_PROCESS_DRIVER_FILE_getRootDirectory();" ).append( c );		
		// This branch lies in a script block comment, so a target of 7 reaches the error branch.
		source.append( "\t/*" ).append( c );
		source.append( "\t}else if(target == LIBRARY){" ).append( c );
		source.append( "\t\tpath = SYSTEM_PROCESS_DRIVER_FILE_getLibraryDirectory();" ).append( c );				
		source.append( "\t*/" ).append( c );				
		source.append( "\t}else{" ).append( c );
		// An unknown target reports an error; if execution continues, the one-element array
		// holding NULL is returned.
		source.append( "\t\terror(\"Unknown path: \" + target);" ).append( c );		
		source.append( "\t}" ).append( c );
		source.append( "\treturn path;" ).append( c );		
		source.append( "}" ).append( c );

		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		
		source.append( "string getFilePath( string pathOrName, string directory ){" ).append( c );
		// The directory overloads mirror the ones above but pass directory to the driver as a
		// second argument.
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getFileAbsolutePath( pathOrName, directory );" ).append( c );
		source.append( "}" ).append( c );		

		source.append( "string getFilePath( string pathOrName, string directory, int type ){" ).append( c );		
		source.append( "  if(type == RELATIVE){" ).append( c );
		source.append( "    return SYSTEM_PROCESS_DRIVER_FILE_getFileRelativePath( pathOrName, directory );" ).append( c );
		source.append( "  }else if(type == ABSOLUTE){" ).append( c );
		source.append( "    return SYSTEM_PROCESS_DRIVER_FILE_getFileAbsolutePath( pathOrName, directory );" ).append( c );
		source.append( "  }else if(type == PARENT){" ).append( c );
		// In the PARENT branch only the first resolution uses directory; the parent is resolved
		// again with the one-argument call.
		source.append( "    string target = SYSTEM_PROCESS_DRIVER_FILE_getFileAbsolutePath( pathOrName, directory );" ).append( c );
		source.append( "    string parent = SYSTEM_PROCESS_DRIVER_FILE_getParentDirectory( target );" ).append( c );		
		source.append( "    string path = SYSTEM_PROCESS_DRIVER_FILE_getFileAbsolutePath(parent);" ).append( c );
		source.append( "    return path;" ).append( c );
		source.append( "  }else{" ).append( c );
		source.append( "    error(\"Unknown path type: \" + type);" ).append( c );
		source.append( "    return NULL;" ).append( c );		
		source.append( "  }" ).append( c );				
		source.append( "}" ).append( c );

		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		
		source.append( "string getCurrentDirectory(){" ).append( c );
		// The directory getters below forward to driver calls that take no arguments;
		// getRootDirectory() returns an array, while the others return a single string.
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getCurrentDirectory();" ).append( c );
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				
		
		source.append( "string getMainDirectory(){" ).append( c );
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getMainDirectory();" ).append( c );
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				
		
		source.append( "string getHomeDirectory(){" ).append( c );
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getHomeDirectory();" ).append( c );
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				
		
		source.append( "string[] getRootDirectory(){" ).append( c );
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getRootDirectory();" ).append( c );
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				
		
		source.append( "/*" ).append( c );		
		source.append( "string[] getLibraryDirectory(){" ).append( c );
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getLibraryDirectory();" ).append( c );
		source.append( "}" ).append( c );
		source.append( "*/" ).append( c );		
		
		
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		
		source.append( "string getParentDirectory( string pathOrName ){" ).append( c );
		// These parent and relative-path helpers expose the same driver calls that the getFilePath
		// overloads use inside their branches.
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getParentDirectory( pathOrName );" ).append( c );
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				
		
		source.append( "string getFileRelativePath( string pathOrName ){" ).append( c );
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getFileRelativePath( pathOrName );" ).append( c );
		source.append( "}" ).append( c );
		
		source.append( "" ).append( c );				

		// The two-argument form passes directory through to the driver's relative-path call.
		source.append( "string getFileRelativePath( string pathOrName, string directory ){" ).append( c );
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getFileRelativePath( pathOrName, directory );" ).append( c );
		source.append( "}" ).append( c );

		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				
		source.append( "" ).append( c );				

		source.append( "string[] getFileList( string pathOrName ){" ).append( c );
		source.append( "  return SYSTEM_PROCESS_DRIVER_FILE_getFileList( pathOrName );" ).append( c );
		source.append( "}" ).append( c );
		
		// The finished buffer becomes the library text; the constructor is the only place in this
		// class that sets it.
		this.library = source.toString();
	}
}
