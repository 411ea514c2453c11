/*
 * Builds, in its constructor, the source text of a script library named "Graphics" and stores it
 * in the inherited library field, one script line per append followed by the platform line
 * separator. The script functions wrap SYSTEM_PROCESS_DRIVER_GRAPHICS_ calls that work on integer
 * graphics IDs and renderer IDs. Pixel writes bind a 2D engine to the target graphics, write, and
 * dispose the engine. Pixel reads draw the source into a temporary graphics at 0,0, read from that
 * engine, and dispose both. The color-replacing newGraphics builds on the plane readers and the
 * four-plane newGraphics, so those must keep their signatures.
 */
package fenrolio.process.library;

public class GraphicsProcessLibrary extends ProcessLibrary{
	public GraphicsProcessLibrary(){
		// The name is set before the library text is built; neither field is declared here, so
		// both come from ProcessLibrary.
		this.name = "Graphics";



		 StringBuffer codeBuffer = new StringBuffer();
		 // The script's line endings follow the host platform, so the stored text differs between
		 // operating systems.
		 String lfc = System.getProperty("line.separator");

		// An empty append followed by lfc emits a blank line, which only spaces out the script.
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// With no arguments, newGraphics returns a fresh ID from the driver; this script binds no
		// engine to it and writes no pixels.
		codeBuffer.append("int newGraphics(){");
		codeBuffer.append(lfc);
		codeBuffer.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		// Loading is passed straight through, and the script itself checks nothing about fileName.
		codeBuffer.append("int newGraphics( string fileName ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_loadGraphics( fileName );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		// The four planes are read as plane[x][y]: length(red) gives [width, height], so a
		// 640-wide, 480-high image has a red plane of 640 by 480. Only red is measured, so green,
		// blue and alpha are taken to have the same size. The engine is disposed before returning,
		// leaving only the new graphics ID, which the caller removes with deleteGraphics.
		codeBuffer.append("int newGraphics( int red[][], int green[][], int blue[][], int alpha[][] ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();");
		codeBuffer.append(lfc);
		codeBuffer.append("  int size[] = length( red );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int width = size[ 0 ];");
		codeBuffer.append(lfc);
		codeBuffer.append("  int height = size[ 1 ];");
		codeBuffer.append(lfc);
		codeBuffer.append("  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( id, width, height );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel( rendererID, red, green, blue, alpha );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  return id;");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// Here the array is indexed rgba[y][x][...]: dimension 0 is the height and dimension 1 the
		// width, the reverse of the four-plane form. An image 640 wide and 480 high therefore
		// gives length(rgba,0)=480 and length(rgba,1)=640.
		codeBuffer.append("int newGraphics( int rgba[][][] ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();");
		codeBuffer.append(lfc);
		codeBuffer.append("  int height = length(rgba, 0);");
		codeBuffer.append(lfc);
		codeBuffer.append("  int width = length(rgba, 1);");
		codeBuffer.append(lfc);
		codeBuffer.append("  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( id, width, height );");
		codeBuffer.append(lfc);
		// setPixel3 takes the whole array in one call instead of four separate planes.
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel3( rendererID, rgba );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  return id;");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// Returns a new graphics in which each pixel that equals the from color in all four
		// channels takes the to color; the graphics named by id is only read. For example, with
		// from (255,255,255,255) and to (0,0,0,0), a pixel (255,255,255,254) is kept because its
		// alpha differs.
		codeBuffer.append("int newGraphics( int id, int fromRed, int fromGreen, int fromBlue, int fromAlpha, int toRed, int toGreen, int toBlue, int toAlpha ){");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// Each plane reader creates and disposes its own temporary graphics and engine, so the
		// source is drawn four times here.
		codeBuffer.append("  int pixR[][] = getGraphicsPixelRed( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int pixG[][] = getGraphicsPixelGreen( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int pixB[][] = getGraphicsPixelBlue( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int pixA[][] = getGraphicsPixelAlpha( id );");
		codeBuffer.append(lfc);
		// Width and height come from the red plane in the same [x][y] order that the loop and the
		// four-plane newGraphics use.
		codeBuffer.append("  int width = length(pixR)[0];");
		codeBuffer.append(lfc);
		codeBuffer.append("  int height = length(pixR)[1];");
		codeBuffer.append(lfc);		codeBuffer.append("");
		codeBuffer.append(lfc);
		// The planes are indexed as pix[x][y], so i runs below width and j below height.
		codeBuffer.append("  for( int i=0; i<width; i++ ){");
		codeBuffer.append(lfc);
		codeBuffer.append("    for( int j=0; j<height; j++ ){");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);		codeBuffer.append("      if( pixR[i][j]==fromRed && pixG[i][j]==fromGreen && pixB[i][j]==fromBlue && pixA[i][j]==fromAlpha ){");
		codeBuffer.append(lfc);
		codeBuffer.append("        pixR[i][j] = toRed;");
		codeBuffer.append(lfc);
		codeBuffer.append("        pixG[i][j] = toGreen;");
		codeBuffer.append(lfc);
		codeBuffer.append("        pixB[i][j] = toBlue;");
		codeBuffer.append(lfc);
		codeBuffer.append("        pixA[i][j] = toAlpha;");
		codeBuffer.append(lfc);
		codeBuffer.append("      }");
		codeBuffer.append(lfc);		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("    }");
		codeBuffer.append(lfc);
		codeBuffer.append("  }");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// The edited planes go through the four-plane newGraphics, so the result has its own ID.
		// The planes are freed only after that call, which is their last use.
		codeBuffer.append("  int newID = newGraphics( pixR, pixG, pixB, pixA );");
		codeBuffer.append(lfc);
		codeBuffer.append("  free pixR;");
		codeBuffer.append(lfc);
		codeBuffer.append("  free pixG;");
		codeBuffer.append(lfc);
		codeBuffer.append("  free pixB;");
		codeBuffer.append(lfc);
		codeBuffer.append("  free pixA;");
		codeBuffer.append(lfc);
		codeBuffer.append("  return newID;");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// fromColor and toColor are read at indices 0 to 3 as red, green, blue and alpha, so each
		// needs at least four elements. The returned ID names the new graphics; the ID passed in
		// still names the original, which this function does not delete.
		codeBuffer.append("int newGraphics( int id, int fromColor[], int toColor[] ){");
		codeBuffer.append(lfc);
		codeBuffer.append("	id = newGraphics( id, fromColor[0], fromColor[1], fromColor[2], fromColor[3], toColor[0], toColor[1], toColor[2], toColor[3] );");
		codeBuffer.append(lfc);
		codeBuffer.append("	return id;");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("void deleteGraphics( int id ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		// Width and height are asked of the driver directly, with no engine created.
		codeBuffer.append("int getGraphicsWidth( int id ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("int getGraphicsHeight( int id ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// quality is passed as given; the three-argument form below always passes 100.0.
		codeBuffer.append("void exportGraphics( int id, string name, string format, double quality ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics( id, name, format, quality );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("void exportGraphics( int id, string name, string format ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics( id, name, format, 100.0 );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// Unlike the readers, this binds the engine to id itself, so the planes are written into
		// that graphics in place. Sizes come from length(red) in [x][y] order, as in the
		// four-plane newGraphics.
		codeBuffer.append("void setGraphicsPixel( int id, int red[][], int green[][], int blue[][], int alpha[][] ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  int size[] = length( red );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int width = size[ 0 ];");
		codeBuffer.append(lfc);
		codeBuffer.append("  int height = size[ 1 ];");
		codeBuffer.append(lfc);
		codeBuffer.append("  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( id, width, height );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel( rendererID, red, green, blue, alpha );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// The source is never bound to an engine here. A temporary graphics is made, an engine of
		// the source's width and height is bound to it, the source is drawn in at 0,0, and the red
		// plane is read from that engine. The engine and then the temporary graphics are disposed
		// before returning, so only the returned array outlives the call. The green, blue and
		// alpha readers below differ only in the plane they read.
		codeBuffer.append("int[][] getGraphicsPixelRed( int id ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  int width = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int height = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int tmpGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();");
		codeBuffer.append(lfc);
		codeBuffer.append("  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( tmpGraphicsID, width, height );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( rendererID, id, 0, 0 );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int pixel[][] = SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelRed( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( tmpGraphicsID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  return pixel;");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("int[][] getGraphicsPixelGreen( int id ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  int width = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int height = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int tmpGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();");
		codeBuffer.append(lfc);
		codeBuffer.append("  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( tmpGraphicsID, width, height );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( rendererID, id, 0, 0 );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int pixel[][] = SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelGreen( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( tmpGraphicsID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  return pixel;");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("int[][] getGraphicsPixelBlue( int id ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  int width = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int height = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int tmpGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();");
		codeBuffer.append(lfc);
		codeBuffer.append("  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( tmpGraphicsID, width, height );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( rendererID, id, 0, 0 );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int pixel[][] = SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelBlue( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( tmpGraphicsID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  return pixel;");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// The alpha plane read here is the fourth channel that the color-replacing newGraphics
		// compares.
		codeBuffer.append("int[][] getGraphicsPixelAlpha( int id ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  int width = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int height = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int tmpGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();");
		codeBuffer.append(lfc);
		codeBuffer.append("  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( tmpGraphicsID, width, height );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( rendererID, id, 0, 0 );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int pixel[][] = SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelAlpha( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( tmpGraphicsID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  return pixel;");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// Uses the same [y][x] layout as the array form of newGraphics, with dimension 0 as height
		// and dimension 1 as width. The engine is bound to id itself, so the pixels are written in
		// place.
		codeBuffer.append("void setGraphicsPixel( int id, int rgba[][][] ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  int height = length( rgba, 0 );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int width = length( rgba, 1 );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( id, width, height );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel3( rendererID, rgba );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);
		codeBuffer.append("");
		codeBuffer.append(lfc);
		// Reads the whole image into one array through a temporary graphics, following the same
		// steps as the plane readers. It reads with getPixel3, where the array writers use
		// setPixel3.
		codeBuffer.append("int[][][] getGraphicsPixel( int id ){");
		codeBuffer.append(lfc);
		codeBuffer.append("  int width = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int height = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int tmpGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();");
		codeBuffer.append(lfc);
		codeBuffer.append("  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( tmpGraphicsID, width, height );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( rendererID, id, 0, 0 );");
		codeBuffer.append(lfc);
		codeBuffer.append("  int pixel[][][] = SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixel3( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( tmpGraphicsID );");
		codeBuffer.append(lfc);
		codeBuffer.append("  return pixel;");
		codeBuffer.append(lfc);
		codeBuffer.append("}");
		codeBuffer.append(lfc);

		// The text is stored once, after every function has been appended.
		this.library = codeBuffer.toString();	
	}
}
