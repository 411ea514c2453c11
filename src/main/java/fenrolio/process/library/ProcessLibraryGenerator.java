/*
 * Turns a script file into the Java source of a ProcessLibrary subclass. main derives the library
 * name from the file name, and escape reads the script, wraps each line in a codeBuffer.append
 * call and writes the class to the output path.
 */
package fenrolio.process.library;

import java.io.File;

import fenrolio.io.TSVVertexReader;
import fenrolio.io.TSVVertexWriter;

public class ProcessLibraryGenerator{
	public static void main( String args[] ){
		ProcessLibraryGenerator generator = new ProcessLibraryGenerator();
		
		String fileName = new File( args[0] ).getName();
		// The last six characters are cut off, so "Foo.abcde" gives "Foo"; a name shorter than six
		// characters throws StringIndexOutOfBoundsException.
		fileName = fileName.substring( 0, fileName.length()-6 );
		
		// The output path has no directory, so the file is written to the working directory.
		String output = fileName+"ProcessLibrary.JAVA";
		generator.escape( args[0], output, fileName );
	}
	public void escape( String scriptPath, String outputPath, String fileName ){
		TSVVertexReader reader = new TSVVertexReader( new File( scriptPath ) );	
		String cmd = reader.load();	
		reader.close();
		reader = null;
	
		StringBuffer sb = new StringBuffer( "" );
		String lfc = System.getProperty( "line.separator" );
		// Lines are split on the platform separator, and String.split drops trailing empty lines.
		String lines[] = cmd.split( lfc );
		 
		int lineSize = lines.length;
		
		sb.append( lfc );
		sb.append( "StringBuffer codeBuffer = new StringBuffer();" + lfc );
		sb.append( "String lfc = System.getProperty(\"line.separator\");" + lfc );
		sb.append(lfc);
		
		for( int i=0; i<lineSize; i++ ){			
			// Each backslash is doubled, then each double quote becomes backslash-quote, so the line
			// stays inside its Java string literal as written. No other character is escaped.
			lines[ i ] = lines[ i ].replaceAll( "\\\\", "\\\\\\\\" );
			// Quotes are escaped only after backslashes are doubled. In the reverse order, the
			// backslash added before each quote would itself be doubled, and the quote would then
			// end the literal early.
			lines[ i ] = lines[ i ].replaceAll( "\"", "\\\\\"" );
			lines[ i ] = "codeBuffer.append( \"" + lines[ i ] + "\"" + " );\t"
			             + "codeBuffer.append( lfc );";
			sb.append( lines[i] );
			sb.append( lfc );
		}
		sb.append( lfc );
		sb.append( "library = codeBuffer.toString();" + lfc );
		sb.append(lfc);
		cmd = sb.toString();
		sb = null;
		
		// The class name and the name field both come from fileName, so it must be usable as the
		// start of a Java class name.
		String head = "package fenrolio.process.library;" + lfc
	                     + "public class " + fileName + "ProcessLibrary extends ProcessLibrary{" + lfc
			             + "\tpublic " + fileName + "ProcessLibrary(){" + lfc
			             + "\t\tthis.name = \"" + fileName + "\"; " + lfc
			             + lfc
			             + lfc
			             + lfc
			             + lfc;

		String foot = lfc
				      + lfc
				      + lfc
				      + lfc
				      + lfc
				      + "\t}" + lfc
					  + "} " + lfc;

		TSVVertexWriter writer = new TSVVertexWriter( new File( outputPath ) );
		writer.write( head+cmd+foot );
		writer.close();
		writer = null;
		
		head = null;
		foot = null;
		lfc = null;
	}
}
