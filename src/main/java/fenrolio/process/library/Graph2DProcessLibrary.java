/*
 * Builds, once per instance, the source text of a script library called "Graph2D" and stores it in
 * the inherited library field, with its name in the inherited name field. Each script function in
 * that text forwards its arguments to one or more SYSTEM_PROCESS_DRIVER_GRAPH2D_ or
 * SYSTEM_PROCESS_DRIVER_GRAPHICS_ calls. newGraph2D and getGraph2D hand back an int graph ID, and
 * every other function takes such an ID as its first argument. Nothing here parses or checks the
 * script; the string is assembled line by line and kept as is.
 */
package fenrolio.process.library;

/**
 * Graph2D library.
 */
public class Graph2DProcessLibrary extends ProcessLibrary {

	/**
	 * Does all its work during construction, so a new instance already holds the complete script
	 * text and nothing needs to be called afterwards.
	 */
	public Graph2DProcessLibrary(){
		name = "Graph2D";
		// Collects the script one source line at a time; each append of text is paired with an
		// append of the line separator so every script line ends in its own break.
		StringBuffer buf = new StringBuffer();
		// The separator comes from the running platform, so the built text uses \n on one system
		// and \r\n on another; anything splitting the text must accept either.
		String ls = System.getProperty("line.separator");
		// Empty strings produce bare separators, which only add blank lines between groups of
		// script functions.
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		// The no-argument form returns the driver's ID unchanged, leaving the window untitled and
		// at whatever place and size the driver gives it.
		buf.append("int newGraph2D(){");						buf.append(ls);
		buf.append("  return SYSTEM_PROCESS_DRIVER_GRAPH2D_newGraph2D();");			buf.append(ls);
		buf.append("}");										buf.append(ls);
		// This overload creates the graph and then sets window title, location and size in that
		// order, all on the same ID, before returning it; it calls setGraph2DWindowTitle, not the
		// setGraph2DTitle used by setGraph2DTitle below.
		buf.append("int newGraph2D( int x, int y, int width, int height, string title ){");	buf.append(ls);
		buf.append("  int graphID = SYSTEM_PROCESS_DRIVER_GRAPH2D_newGraph2D();");	buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DWindowTitle( graphID, title );");	buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DLocation( graphID, x, y );");	buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DSize( graphID, width, height );");	buf.append(ls);
		buf.append("  return graphID;");					buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("");											buf.append(ls);
		// Unlike newGraph2D, this asks the driver for its system default instance rather than
		// creating one.
		buf.append("int getGraph2D(){");						buf.append(ls);
		buf.append("  return SYSTEM_PROCESS_DRIVER_GRAPH2D_getGraph2DSystemDefaultInstance();");	buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("void deleteGraph2D( int graphID ){");		buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_deleteGraph2D( graphID );");	buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("void clearGraph2D( int graphID ){");		buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_clearGraph2D( graphID );");	buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("");											buf.append(ls);
		// The graphics ID comes from the driver's newGraph2DGraphics call and goes straight back
		// to the script; exportGraph2D below releases the same kind of ID with disposeGraphics
		// after using it.
		buf.append("int getGraph2DGraphics( int graphID ){");	buf.append(ls);
		buf.append("  return SYSTEM_PROCESS_DRIVER_GRAPH2D_newGraph2DGraphics( graphID );");	buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("void setGraph2DLocation( int graphID, int x, int y ){");	buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DLocation( graphID, x, y );");		buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("void setGraph2DSize( int graphID, int width, int height ){");	buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DSize( graphID, width, height );");	buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("void hideGraph2D( int graphID ){");			buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_hideGraph2D( graphID );");	buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("void showGraph2D( int graphID ){");			buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_showGraph2D( graphID );");	buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		// The single-file form passes the ID and name as separate arguments; the array form below
		// needs a different driver function.
		buf.append("void setGraph2DFile( int graphID, string file ){");				buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DFile( graphID, file );");	buf.append(ls);
		buf.append("}");										buf.append(ls);
		// Packs the ID and all file names into one string array for setGraph2DFiles, the ID in
		// slot 0 and the names shifted up by one; for file = {"a","b"}, n is 2 and arg becomes
		// {graphID, "a", "b"}.
		buf.append("void setGraph2DFile( int graphID, string file[] ){");				buf.append(ls);
		buf.append("  int n = length(file);");										buf.append(ls);
		buf.append("  string arg[ n + 1 ];");										buf.append(ls);
		buf.append("  arg[ 0 ] = graphID;");										buf.append(ls);
		buf.append("  for( int i=1; i<n+1; i++ ){");								buf.append(ls);
		buf.append("    arg[ i ] = file[ i - 1 ];");								buf.append(ls);
		buf.append("  }");															buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DFiles( arg );");	buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		// Three overloads share one name: a string goes to setGraph2DDataString, while the 1-D and
		// 2-D float array forms both call the same setGraph2DData driver function with the arrays
		// unchanged.
		buf.append("void setGraph2DData( int graphID, string data ){");	buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DDataString( graphID, data );");	buf.append(ls);
		buf.append("}");															buf.append(ls);
		buf.append("void setGraph2DData( int graphID, float dataX[], float dataY[] ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DData( graphID, dataX, dataY );");buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("void setGraph2DData( int graphID, float dataX[][], float dataY[][] ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DData( graphID, dataX, dataY );");buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		// Same argument shapes as setGraph2DData, but routed to the driver's addGraph2DData call
		// instead.
		buf.append("void addGraph2DData( int graphID, float dataX[], float dataY[] ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_addGraph2DData( graphID, dataX, dataY );");buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("void addGraph2DData( int graphID, float dataX[][], float dataY[][] ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_addGraph2DData( graphID, dataX, dataY );");buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		// Only the file name is forwarded; reading the configuration is left to the driver.
		buf.append("void setGraph2DConfigurationFile( int graphID, string file ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DConfigurationFile( graphID, file );");buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		// Colours are given as four separate int components, red, green, blue and alpha, passed
		// through in that order; the scale colour below takes the same layout.
		buf.append("void setGraph2DBackgroundColor( int graphID, int red, int green, int blue, int alpha ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DBackgroundColor( graphID, red, green, blue, alpha );");buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("void setGraph2DScaleColor( int graphID, int red, int green, int blue, int alpha ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DScaleColor( graphID, red, green, blue, alpha );");buf.append(ls);
		buf.append("}");										buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		// Sets both axes in one call; setGraph2DRangeX and setGraph2DRangeY below each forward
		// only one axis's bounds to their own driver functions.
		buf.append("void setGraph2DRange( int graphID, double xMin, double xMax, double yMin, double yMax ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DRange( graphID, xMin, xMax, yMin, yMax );");buf.append(ls);
		buf.append("}");                                        buf.append(ls);
		buf.append("void setGraph2DRangeX( int graphID, double xMin, double xMax ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DRangeX( graphID, xMin, xMax );");buf.append(ls);
		buf.append("}");                                        buf.append(ls);
		buf.append("void setGraph2DRangeY( int graphID, double yMin, double yMax ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DRangeY( graphID, yMin, yMax );");buf.append(ls);
		buf.append("}");																	buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		// Takes one flag per axis, so automatic ranging can be switched for X and Y independently.
		buf.append("void setGraph2DAutoRange( int graphID, bool autoX, bool autoY ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DAutoRange( graphID, autoX, autoY );");buf.append(ls);
		buf.append("}");									buf.append(ls);
		buf.append("");											buf.append(ls);
		// Options take a bool value while menus take a string value; both pass the option name
		// through as given.
		buf.append("void setGraph2DOption( int graphID, string option, bool value ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DOption( graphID, option, value );");buf.append(ls);
		buf.append("}");									buf.append(ls);
		buf.append("void setGraph2DMenu( int graphID, string option, string value ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DMenu( graphID, option, value );");buf.append(ls);
		buf.append("}");									buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("void setGraph2DAnimation( int graphID, string option, bool state ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DAnimation( graphID, option, state );");buf.append(ls);
		buf.append("}");									buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		// Calls the driver's setGraph2DTitle, a separate function from the setGraph2DWindowTitle
		// used when newGraph2D is given a title.
		buf.append("void setGraph2DTitle( int graphID, string title ){");	buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DTitle( graphID, title );");	buf.append(ls);
		buf.append("}");									buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("void setGraph2DLabel( int graphID, string xLabel, string yLabel ){");	buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DLabel( graphID, xLabel, yLabel );");buf.append(ls);
		buf.append("}");									buf.append(ls);
		buf.append("");											buf.append(ls);
		// Uses the same packing as the array form of setGraph2DFile: graphID in arg[0], legend
		// entries from index 1; for a three-entry legend L is 3, the loop runs i = 1..3 and arg
		// holds four strings.
		buf.append("void setGraph2DLegend( int graphID, string legend[] ){");	buf.append(ls);
		buf.append("  int L = length( legend );");														buf.append(ls);
		buf.append("  string arg[ L+1 ];");															buf.append(ls);
		buf.append("  arg[0] = graphID;");															buf.append(ls);
		buf.append("  for( int i=1; i<=L; i++ ){");													buf.append(ls);
		buf.append("    arg[i] = legend[i-1];");														buf.append(ls);
		buf.append("  }");									buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_setGraph2DLegend( arg );");					buf.append(ls);
		buf.append("}");									buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		// Gets a graphics ID for the graph, exports through it, then disposes it; the dispose must
		// come after the export, since the export still uses that ID.
		buf.append("void exportGraph2D( int graphID, string filename, string format, float quality ){");buf.append(ls);
		buf.append("  int graphicsID = SYSTEM_PROCESS_DRIVER_GRAPH2D_newGraph2DGraphics( graphID );");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics( graphicsID, filename, format, quality );");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( graphicsID );");buf.append(ls);
		buf.append("}");									buf.append(ls);
		// Same steps as the four-argument form, with quality fixed at 100.0.
		buf.append("void exportGraph2D( int graphID, string filename, string format ){");buf.append(ls);
		buf.append("  int graphicsID = SYSTEM_PROCESS_DRIVER_GRAPH2D_newGraph2DGraphics( graphID );");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics( graphicsID, filename, format, 100.0 );");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( graphicsID );");buf.append(ls);
		buf.append("}");									buf.append(ls);
		buf.append("");											buf.append(ls);
		buf.append("");											buf.append(ls);
		// Exports through the GRAPH2D driver directly, with no graphics ID created or disposed.
		buf.append("void exportGraph2DData( int graphID, string filename, string format ){");buf.append(ls);
		buf.append("  SYSTEM_PROCESS_DRIVER_GRAPH2D_exportGraph2DData( graphID, filename, format );");buf.append(ls);
		buf.append("}");									buf.append(ls);
		// Stores the finished text in the inherited field; the line separators added above stay
		// part of the string.
		library = buf.toString();
	}
}
