/*
 * Builds the source text of a script library named Graphics2D and stores it, with that name, in
 * fields inherited from ProcessLibrary. Nearly every script function in the text is a thin wrapper
 * that passes its arguments to a SYSTEM_PROCESS_DRIVER_GRAPHICS_ call, sometimes reordered or with
 * a default filled in, so the drawing work itself happens in that driver. Scripts work with
 * integer handles: engine IDs from newGraphics2DRenderer for immediate drawing, and sprite or
 * layer IDs from the new...Sprite and new...Layer functions for shapes that are attached to an
 * engine afterwards. The drawPixel helpers hold the most logic: each builds a temporary graphics
 * and engine, fills it from pixel arrays, draws it onto the target engine and disposes both. The
 * Java code only appends lines in sequence, so the order of appends is the order of definitions in
 * the generated script.
 */
package fenrolio.process.library;

/**
 * Script-side Graphics2D functions that forward to the graphics process driver.
 */
public class Graphics2DProcessLibrary extends ProcessLibrary{

    /**
     * The whole library is built here, so each new instance rebuilds the same script text from
     * scratch. No argument or outside state affects the result except the platform line separator
     * read below.
     */
    public Graphics2DProcessLibrary(){
        // Sets the inherited name field that labels this library. The script text itself never
        // refers to this value.
        this.name = "Graphics2D";
        // Collects the script source one line at a time until it is turned into a String at the
        // end of the constructor. Every script line is appended as its text followed by ln, so the
        // line structure of the generated source mirrors the sequence of appends.
        StringBuffer library = new StringBuffer();
        // The separator comes from the platform, so the generated script ends its lines with the
        // host's convention, for example "\n" on Unix-like systems and "\r\n" on Windows. Both it
        // and the final string depend on the JVM the library is built on.
        String ln = System.getProperty("line.separator");
        
        // Appending an empty string adds nothing, so each "" plus ln pair here and throughout the
        // file emits one blank line. The blank lines only space out groups of definitions and have
        // no effect on what the script defines.
        library.append("");
        library.append(ln);
        library.append("");
        library.append(ln);
        library.append("");
        library.append(ln);
        library.append("");
        library.append(ln);
        library.append("");
        library.append(ln);
        
        // Creates a 2D engine that draws into the graphics identified by graphicsID and returns
        // the driver's engine ID. The script's argument order (width, height, graphicsID) differs
        // from the driver's, which takes graphicsID first, so edits must keep that swap in the
        // body.
        library.append("int newGraphics2DRenderer( int width, int height, int graphicsID ){"); library.append(ln);
        // Whatever integer the driver returns is passed straight back to the script. This is the
        // engineID that the drawing, colour, font and pixel functions below expect as their first
        // argument.
        library.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( graphicsID, width, height );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Releases an engine created by newGraphics2DRenderer. Only the engine ID is passed, and
        // the graphics it drew into is not disposed here; drawPixel below uses the same split,
        // disposing its engine and its graphics with separate calls.
        library.append("void deleteGraphics2DRenderer( int engineID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( engineID );"); library.append(ln);
        library.append("}"); library.append(ln);

        // The functions that follow use the script keyword macro, while others use void. In this
        // file, every function whose body indexes an array or runs several statements is declared
        // void, and single-call forwarders with scalar or whole-array arguments are mostly macro.
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        // Forwards a repaint request for the given engine to the driver. The drawing calls below
        // pass only engine IDs and coordinates, so this is the call a script makes to have that
        // engine repainted.
        library.append("macro paintGraphics2D( int engineID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_repaintGraphics2D( engineID );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Single-argument overload: it fills in false for the removeAll flag, so
        // clearGraphics2D(e) behaves exactly like clearGraphics2D(e, false). Changing this default
        // changes every script that calls the short form.
        library.append("macro clearGraphics2D( int engineID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_clearGraphics2D( engineID, false );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Full overload that passes the caller's removeAll flag through unchanged. The two
        // clearGraphics2D overloads are told apart by argument count.
        library.append("macro clearGraphics2D( int engineID, bool removeAll ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_clearGraphics2D( engineID, removeAll );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Sets the background colour with four separate channel values. The values reach the
        // driver as given; nothing here clamps them or checks their range.
        library.append("macro setGraphics2DColor( int engineID, int red, int green, int blue, int alpha ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setGraphicsBackground2D( engineID, red, green, blue, alpha );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Array overload of setGraphics2DColor. It reads rgba[0] through rgba[3] as red, green,
        // blue and alpha, so the array must hold at least four elements; for example {255, 0, 0,
        // 255} forwards 255, 0, 0, 255. Any entries past index 3 are ignored.
        library.append("void setGraphics2DColor( int engineID, int rgba[] ){"); library.append(ln);
        // The body indexes the array, and array-indexing bodies in this file are declared void
        // rather than macro.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setGraphicsBackground2D( engineID, rgba[0], rgba[1], rgba[2], rgba[3] );"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        // Forwards a new width and height for the engine's drawing area. The graphics passed to
        // newGraphics2DRenderer is not touched here.
        library.append("macro setGraphics2DSize( int engineID, int width, int height ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setGraphicsSize2D( engineID, width, height );"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        // Sets the foreground colour that later draw calls on this engine use, as four separate
        // channel values. It pairs with setGraphics2DColor, which sets the background through a
        // different driver call.
        library.append("macro setDrawColor( int engineID, int red, int green, int blue, int alpha ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setGraphicsForeground2D( engineID, red, green, blue, alpha );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Array form of setDrawColor, with the same layout as the setGraphics2DColor array
        // overload: indexes 0 to 3 are red, green, blue and alpha, and the array needs at least
        // four entries.
        library.append("void setDrawColor( int engineID, int rgba[] ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setGraphicsForeground2D( engineID, rgba[0], rgba[1], rgba[2], rgba[3] );"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        
        // The font family name is passed through as a string, and nothing here checks that such a
        // font exists. The size, bold and italic setters below each change one property through
        // their own driver call, so a script can change one property without restating the others.
        library.append("void setDrawFont( int engineID, string name ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setDrawFont( engineID, name );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Forwards the font size as a plain int. No unit conversion or bounds check happens on the
        // script side.
        library.append("void setDrawFontSize( int engineID, int size ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setDrawFontSize( engineID, size );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Turns bold on or off for text drawn through this engine, passing the flag b through
        // unchanged.
        library.append("void setDrawFontBold( int engineID, bool b ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setDrawFontBold( engineID, b );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Turns italic on or off for text drawn through this engine, passing the flag b through
        // unchanged.
        library.append("void setDrawFontItalic( int engineID, bool b ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setDrawFontItalic( engineID, b );"); library.append(ln);
        library.append("}"); library.append(ln);

        
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        
        // Five-argument drawLine uses the driver call without a width. The six-argument overload
        // below routes to a separate driver entry point that takes lineWidth.
        library.append("macro drawLine( int engineID, int vertex_x1, int vertex_y1, int vertex_x2, int vertex_y2 ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawLine( engineID, vertex_x1, vertex_y1, vertex_x2, vertex_y2 );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Line with an explicit width. It calls drawLineW, a different driver function from the
        // plain drawLine, and is chosen when the script passes a sixth integer.
        library.append("macro drawLine( int engineID, int vertex_x1, int vertex_y1, int vertex_x2, int vertex_y2, int lineWidth ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawLineW( engineID, vertex_x1, vertex_y1, vertex_x2, vertex_y2, lineWidth );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Oval given by position and size; the fill flag chooses between outline and filled shape
        // and is passed through unchanged. There is no overload without fill, so scripts must
        // always supply it.
        library.append("macro drawOval( int engineID, int vertex_x, int vertex_y, int width, int height, bool fill ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawOval( engineID, vertex_x, vertex_y, width, height, fill );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Rectangle with the same argument layout as drawOval: position, size, then the fill flag.
        library.append("macro drawRect( int engineID, int vertex_x, int vertex_y, int width, int height, bool fill ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawRect( engineID, vertex_x, vertex_y, width, height, fill );"); library.append(ln);
        library.append("}"); library.append(ln);
                                                
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
                                        
        // Script order is position, size, then text, but the driver call takes the text first. For
        // example, drawText(e, 10, 20, 100, 30, "Hi") becomes drawText(e, "Hi", 10, 20, 100, 30)
        // at the driver.
        library.append("macro drawText( int engineID, int vertex_x, int vertex_y, int width, int height, string textString ){"); library.append(ln);
        // Only the text argument moves to the front; the four numbers keep their relative order.
        // Editing either side needs this mapping kept in step.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawText( engineID, textString, vertex_x, vertex_y, width, height );"); library.append(ln);
        library.append("}"); library.append(ln);


        library.append(""); library.append(ln);
        // Short overload with only a position. It moves the text to the front of the driver call
        // in the same way and passes no width or height.
        library.append("macro drawText( int engineID, int vertex_x, int vertex_y, string textString ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawText( engineID, textString, vertex_x, vertex_y );"); library.append(ln);
        library.append("}"); library.append(ln);
                                                
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        
        // Draws the graphics identified by graphicsID onto the engine at (vertex_x, vertex_y). The
        // script puts graphicsID last, but the driver call takes it second, right after the engine
        // ID.
        library.append("macro drawGraphics( int engineID, int vertex_x, int vertex_y, int graphicsID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( engineID, graphicsID, vertex_x, vertex_y );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Adds a target width and height after the position. The graphicsID is moved to second
        // place in the driver call, as in the shorter overload.
        library.append("macro drawGraphics( int engineID, int vertex_x, int vertex_y, int width, int height, int graphicsID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( engineID, graphicsID, vertex_x, vertex_y, width, height );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Ten-argument form that also passes baseX, baseY, baseWidth and baseHeight through in
        // that order after the target rectangle. This is the same driver call that the longest
        // drawPixel overloads use to draw their temporary buffer.
        library.append("void drawGraphics( int engineID, int x, int y, int w, int h, int baseX, int baseY, int baseWidth, int baseHeight, int graphicsID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( engineID, graphicsID, x, y, w, h, baseX, baseY, baseWidth, baseHeight );"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        // The x and y coordinate arrays are passed as two parallel arrays, point i being
        // (vertex_x[i], vertex_y[i]). No length check is done here, so matching lengths are up to
        // the caller.
        library.append("macro drawPolyline( int engineID, int vertex_x[], int vertex_y[] ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawPolyline( engineID, vertex_x, vertex_y );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Adding a lineWidth routes to drawPolylineW instead of drawPolyline, in the same way
        // drawLine switches to drawLineW.
        library.append("macro drawPolyline( int engineID, int vertex_x[], int vertex_y[], int lineWidth ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawPolylineW( engineID, vertex_x, vertex_y, lineWidth );"); library.append(ln);
        library.append("}"); library.append(ln);
                
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        // The two drawPolygon overloads both take three arguments after the engine ID and differ
        // only in the type of the last one: a bool selects this fill form, an int selects the
        // line-width form below.
        library.append("macro drawPolygon( int engineID, int vertex_x[], int vertex_y[], bool fill ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawPolygon( engineID, vertex_x, vertex_y, fill );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Passing an int as the fourth argument calls drawPolygonW with that width. There is no
        // overload that takes both a fill flag and a width.
        library.append("macro drawPolygon( int engineID, int vertex_x[], int vertex_y[], int lineWidth ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawPolygonW( engineID, vertex_x, vertex_y, lineWidth );"); library.append(ln);
        library.append("}"); library.append(ln);
                                                
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        
        // Writes a whole image into the engine from four separate 2D channel arrays. Only the
        // engine ID is added; the arrays go to the driver's setPixel unchanged.
        library.append("macro setPixel( int engineID, int red[][], int green[][], int blue[][], int alpha[][] ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel( engineID, red, green, blue, alpha );"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        // Single-array form; it forwards to setPixel3, a separate driver call from the four-array
        // setPixel above. The drawPixel overloads below that take rgba[][][] read its dimension 0
        // as height and dimension 1 as width.
        library.append("macro setPixel( int engineID, int rgba[][][] ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel3( engineID, rgba );"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        
        // Draws pixel data onto an existing engine through a temporary buffer: create a graphics,
        // wrap it in an engine sized to the data, write the pixels, drop the engine, draw the
        // graphics onto engineID, then dispose the graphics. This overload passes the target
        // rectangle and the base rectangle through to the ten-argument drawGraphics.
        library.append("void drawPixel( int engineID, int x, int y, int width, int height, int baseX, int baseY, int baseWidth, int baseHeight, int red[][], int green[][], int blue[][], int alpha[][] ){"); library.append(ln);
        library.append(""); library.append(ln);
        // A fresh graphics is created on every call, so each drawPixel call allocates and then
        // releases its own buffer. Its ID is used both to build the temporary engine and as the
        // source of the final drawGraphics.
        library.append("  int buffGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();"); library.append(ln);
        // Only red's dimensions size the buffer; green, blue and alpha are not measured, so they
        // are expected to have the same shape as red.
        library.append("  int size[] = length( red );"); library.append(ln);
        // In the four-array overloads the first entry of length(red) is taken as the width and the
        // second as the height. For example, if length(red) gives {640, 480}, the buffer engine is
        // 640 wide and 480 high. This is the opposite of the rgba[][][] overloads, which read
        // dimension 0 as the height.
        library.append("  int bgWidth = size[ 0 ];"); library.append(ln);
        library.append("  int bgHeight = size[ 1 ];"); library.append(ln);
        // The temporary engine is bound to the temporary graphics, so setPixel on buffRendererID
        // writes into buffGraphicsID, not into the caller's engine.
        library.append("  int buffRendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( buffGraphicsID, bgWidth, bgHeight );"); library.append(ln);        
        // Pixel data goes into the buffer before anything is drawn onto the target. Swapping this
        // with the later drawGraphics would draw the buffer before the pixels had been written.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel( buffRendererID, red, green, blue, alpha );"); library.append(ln);
        // The temporary engine is disposed before drawing. Only the graphics is needed as the
        // source of drawGraphics, and disposing the engine leaves buffGraphicsID to be released
        // separately at the end.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( buffRendererID );"); library.append(ln);
        library.append(""); library.append(ln);
        // Draws the filled buffer onto the caller's engine with both the target and the base
        // rectangles passed through unchanged, using the graphicsID-second argument order of the
        // driver call.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( engineID, buffGraphicsID, x, y, width, height, baseX, baseY, baseWidth, baseHeight );"); library.append(ln);
        library.append(""); library.append(ln);
        // Releasing the buffer graphics last balances the createGraphics at the top. Without it,
        // each call would leave one graphics allocated in the driver.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( buffGraphicsID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append(""); library.append(ln);
        // Same buffer sequence as the overload above, but without the base rectangle: the buffer
        // is drawn into the x, y, width, height rectangle through the six-argument drawGraphics.
        library.append("void drawPixel( int engineID, int x, int y, int width, int height, int red[][], int green[][], int blue[][], int alpha[][] ){"); library.append(ln);
        library.append(""); library.append(ln);
        library.append("  int buffGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();"); library.append(ln);
        library.append("  int size[] = length( red );"); library.append(ln);
        library.append("  int bgWidth = size[ 0 ];"); library.append(ln);
        library.append("  int bgHeight = size[ 1 ];"); library.append(ln);
        library.append("  int buffRendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( buffGraphicsID, bgWidth, bgHeight );"); library.append(ln);        
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel( buffRendererID, red, green, blue, alpha );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( buffRendererID );"); library.append(ln);
        library.append(""); library.append(ln);
        // The caller's width and height are passed on as given, with no reference to the buffer
        // size bgWidth and bgHeight taken from the arrays.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( engineID, buffGraphicsID, x, y, width, height );"); library.append(ln);
        library.append(""); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( buffGraphicsID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append(""); library.append(ln);
        // Shortest four-array overload: the caller gives only a position, and the drawn size comes
        // from the arrays themselves.
        library.append("void drawPixel( int engineID, int x, int y, int red[][], int green[][], int blue[][], int alpha[][] ){"); library.append(ln);
        library.append(""); library.append(ln);
        library.append("  int buffGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();"); library.append(ln);
        library.append("  int size[] = length( red );"); library.append(ln);
        library.append("  int bgWidth = size[ 0 ];"); library.append(ln);
        library.append("  int bgHeight = size[ 1 ];"); library.append(ln);
        library.append("  int buffRendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( buffGraphicsID, bgWidth, bgHeight );"); library.append(ln);        
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel( buffRendererID, red, green, blue, alpha );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( buffRendererID );"); library.append(ln);
        library.append(""); library.append(ln);
        // Uses the buffer's own size as the target size. For example, channel arrays for which
        // length(red) gives {32, 16} are drawn as a 32 by 16 block at (x, y).
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( engineID, buffGraphicsID, x, y, bgWidth, bgHeight );"); library.append(ln);
        library.append(""); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( buffGraphicsID );"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        // Same buffer-and-dispose sequence as the four-array overloads, but the pixels come from
        // one 3D rgba array and are written with setPixel3. The target and base rectangles are
        // passed through unchanged to the ten-argument drawGraphics.
        library.append("void drawPixel( int engineID, int x, int y, int width, int height, int baseX, int baseY, int baseWidth, int baseHeight, int rgba[][][] ){"); library.append(ln);
        library.append(""); library.append(ln);
        library.append("  int buffGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();"); library.append(ln);
        // Here dimension 0 of rgba is the height, unlike the four-array overloads, where the first
        // size entry is the width. For an array with 480 entries in dimension 0 and 640 in
        // dimension 1, this gives bgHeight 480 and bgWidth 640.
        library.append("  int bgHeight = length( rgba, 0 );"); library.append(ln);
        // Dimension 1 gives the width. The engine call below still takes width before height, so
        // the two values are swapped back into that order there.
        library.append("  int bgWidth = length( rgba, 1 );"); library.append(ln);
        library.append("  int buffRendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( buffGraphicsID, bgWidth, bgHeight );"); library.append(ln);        
        // Writes the 3D array into the buffer through the same driver call that the setPixel(
        // engineID, rgba[][][] ) macro uses.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel3( buffRendererID, rgba );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( buffRendererID );"); library.append(ln);
        library.append(""); library.append(ln);
        // The draw happens after the temporary engine is gone and before the buffer graphics is
        // released, the same order as the four-array versions.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( engineID, buffGraphicsID, x, y, width, height, baseX, baseY, baseWidth, baseHeight );"); library.append(ln);
        library.append(""); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( buffGraphicsID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append(""); library.append(ln);
        // 3D-array overload with a target size but no base rectangle. The buffer is drawn into the
        // x, y, width, height rectangle given by the caller.
        library.append("void drawPixel( int engineID, int x, int y, int width, int height, int rgba[][][] ){"); library.append(ln);
        library.append(""); library.append(ln);
        library.append("  int buffGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();"); library.append(ln);
        library.append("  int bgHeight = length( rgba, 0 );"); library.append(ln);
        library.append("  int bgWidth = length( rgba, 1 );"); library.append(ln);
        library.append("  int buffRendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( buffGraphicsID, bgWidth, bgHeight );"); library.append(ln);        
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel3( buffRendererID, rgba );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( buffRendererID );"); library.append(ln);
        library.append(""); library.append(ln);
        // The caller's width and height are passed on unchanged, not the bgWidth and bgHeight
        // measured from rgba.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( engineID, buffGraphicsID, x, y, width, height );"); library.append(ln);
        library.append(""); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( buffGraphicsID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append(""); library.append(ln);
        // 3D-array overload with only a position. The drawn size is the array's own size, with
        // height from dimension 0 and width from dimension 1.
        library.append("void drawPixel( int engineID, int x, int y, int rgba[][][] ){"); library.append(ln);
        library.append(""); library.append(ln);
        library.append("  int buffGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();"); library.append(ln);
        library.append("  int bgHeight = length( rgba, 0 );"); library.append(ln);
        library.append("  int bgWidth = length( rgba, 1 );"); library.append(ln);
        library.append("  int buffRendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( buffGraphicsID, bgWidth, bgHeight );"); library.append(ln);        
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel3( buffRendererID, rgba );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( buffRendererID );"); library.append(ln);
        library.append(""); library.append(ln);
        // Target size equals buffer size here. For example, rgba with 16 rows in dimension 0 and
        // 32 in dimension 1 is drawn 32 wide and 16 high at (x, y).
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( engineID, buffGraphicsID, x, y, bgWidth, bgHeight );"); library.append(ln);
        library.append(""); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( buffGraphicsID );"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);


        // Returns the engine's pixels as a single 3D array from the driver's getPixel3, the
        // reading counterpart of setPixel3.
        library.append("int[][][] getPixel( int engineID ){"); library.append(ln);
        library.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixel3( engineID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append(""); library.append(ln);
        // The four channel getters each return one 2D array through their own driver call. A
        // script that needs all four channels makes four separate driver calls this way, instead
        // of one call to getPixel.
        library.append("int[][] getPixelRed( int engineID ){"); library.append(ln);
        library.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelRed( engineID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append("int[][] getPixelGreen( int engineID ){"); library.append(ln);
        library.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelGreen( engineID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append("int[][] getPixelBlue( int engineID ){"); library.append(ln);
        library.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelBlue( engineID );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Alpha getter, following the same pattern as the red, green and blue getters above.
        library.append("int[][] getPixelAlpha( int engineID ){"); library.append(ln);
        library.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelAlpha( engineID );"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);

        // The sprite functions work on layer IDs: every one of them calls a ...Layer driver
        // function, so a sprite ID and a layer ID are the same kind of handle. deleteSprite
        // forwards to disposeLayer.
        library.append("void deleteSprite( int spriteID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeLayer( spriteID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append(""); library.append(ln);
        // mountSprite and addSprite have identical bodies, both calling addLayer with the sprite
        // ID and then the engine ID, so either name attaches a sprite to an engine.
        library.append("void mountSprite( int spriteID, int engineID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_addLayer( spriteID, engineID );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Second name for the same attach call as mountSprite; the two have identical bodies.
        library.append("void addSprite( int spriteID, int engineID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_addLayer( spriteID, engineID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append(""); library.append(ln);
        // demountSprite and removeSprite are likewise identical, both calling removeLayer with the
        // sprite and engine IDs.
        library.append("void demountSprite( int spriteID, int engineID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_removeLayer( spriteID, engineID );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Second name for the same detach call as demountSprite; the two have identical bodies.
        library.append("void removeSprite( int spriteID, int engineID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_removeLayer( spriteID, engineID );"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        
        
        // Depth is the only layer setting in this file taken as a double rather than an int;
        // vertex_z goes to setLayerZ unchanged.
        library.append("macro setSpriteDepth( int spriteID, double vertex_z ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerZ( spriteID, vertex_z );"); library.append(ln);
        library.append("}"); library.append(ln);
        
        // Sets the layer's position with setLayerLocation, the same call the newOvalSprite,
        // newRectSprite, newGraphicsSprite and newTextSprite constructors make with their x and y.
        library.append("macro setSpriteLocation( int spriteID, int vertex_x, int vertex_y ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerLocation( spriteID, vertex_x, vertex_y );"); library.append(ln);
        library.append("}"); library.append(ln);                
        // Sets the layer's width and height with setLayerSize, the same call the position-and-size
        // constructors below make at creation.
        library.append("macro setSpriteSize( int spriteID, int width, int height ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerSize( spriteID, width, height );"); library.append(ln);
        library.append("}"); library.append(ln);        
        // The four clip values pass to setLayerClipping in the same order as given: clip_x,
        // clip_y, clip_width, clip_height.
        library.append("macro setSpriteClip( int spriteID, int clip_x, int clip_y, int clip_width, int clip_height ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerClipping( spriteID, clip_x, clip_y, clip_width, clip_height );"); library.append(ln);
        library.append("}"); library.append(ln);
        
        // Scalar colour form for a sprite, passing the four channels to setLayerColor unchanged.
        library.append("macro setSpriteColor( int spriteID, int red, int green, int blue, int alpha ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerColor( spriteID, red, green, blue, alpha );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Array colour form: indexes 0 to 3 are red, green, blue and alpha, so the array needs at
        // least four entries. Like the other array-indexing bodies, it is declared void.
        library.append("void setSpriteColor( int spriteID, int rgba[] ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerColor( spriteID, rgba[0], rgba[1], rgba[2], rgba[3] );"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        // Sets the fill state that newOvalSprite, newRectSprite and newPolygonSprite also set at
        // creation through the same setLayerFill call.
        library.append("macro setSpriteFill( int spriteID, bool fillState ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFill( spriteID, fillState );"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        // Replaces a layer's text through setLayerText, the same call newTextSprite uses at
        // creation.
        library.append("macro setSpriteText( int spriteID, string textString ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerText( spriteID, textString );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Points a layer at a graphics ID through setLayerGraphics, the same call
        // newGraphicsSprite makes at creation.
        library.append("macro setSpriteGraphics( int spriteID, int graphicsID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerGraphics( spriteID, graphicsID );"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        
        // Font setters for sprites mirror the engine-level setDrawFont family but target a layer
        // through the setLayerFont... driver calls. Each one changes one property, passed through
        // unchanged.
        library.append("void setSpriteFont( int spriteID, string name ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFont( spriteID, name );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append("void setSpriteFontSize( int spriteID, int size ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFontSize( spriteID, size );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append("void setSpriteFontBold( int spriteID, bool b ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFontBold( spriteID, b );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append("void setSpriteFontItalic( int spriteID, bool b ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFontItalic( spriteID, b );"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);


        // Each new...Sprite function creates a layer of one kind, configures it with several
        // driver calls and returns its ID. The layer is not attached to any engine here; a later
        // mountSprite or addSprite call does that.
        library.append("int newOvalSprite( int x, int y, int width, int height, bool fill ){"); library.append(ln);
        // The created layer's ID is kept in index and used for each setter below, so all of them
        // act on this new layer.
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createOvalLayer();"); library.append(ln);
        // Location is set before size and fill, but each setter changes a separate property, and
        // nothing is drawn until the layer is attached to an engine.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerLocation( index, x, y );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerSize( index, width, height );"); library.append(ln);
        // The fill flag from the arguments is applied through the same call that setSpriteFill
        // uses, so the sprite starts outlined or filled as requested.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFill( index, fill );"); library.append(ln);
        // The returned ID is the handle that the sprite and layer setters, mount and delete
        // functions expect as spriteID.
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        // Same steps as newOvalSprite, with a rectangle layer created first.
        library.append("int newRectSprite( int x, int y, int width, int height, bool fill ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createRectLayer();"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerLocation( index, x, y );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerSize( index, width, height );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFill( index, fill );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        // A line sprite has no location or size call; its geometry is two points set as a vector.
        library.append("int newLineSprite( int x1, int y1, int x2, int y2 ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createLineLayer();"); library.append(ln);
        // Two-element arrays hold the endpoints so the line can use the same setLayerVector call
        // as polylines and polygons. For example, newLineSprite(10, 20, 30, 40) builds x = {10,
        // 30} and y = {20, 40}.
        library.append("  int x[2];"); library.append(ln);
        library.append("  int y[2];"); library.append(ln);
        library.append("  x[0] = x1;"); library.append(ln);
        library.append("  y[0] = y1;"); library.append(ln);
        library.append("  x[1] = x2;"); library.append(ln);
        library.append("  y[1] = y2;"); library.append(ln);
        // Both endpoints are in place before the vector is set, so the driver receives the
        // complete pair of arrays in one call.
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerVector( index, x, y );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        // The caller's arrays go to setLayerVector as given, point i being (x[i], y[i]). Their
        // lengths are not compared here.
        library.append("int newPolylineSprite( int x[], int y[] ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createPolylineLayer();"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerVector( index, x, y );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        // Polygon sprites take the same parallel arrays as polylines, then the fill flag is
        // applied once the vertices are set.
        library.append("int newPolygonSprite( int x[], int y[], bool fill ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createPolygonLayer();"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerVector( index, x, y );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFill( index, fill );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        // Creates a graphics layer placed at (x, y) with the given size and showing the graphics
        // identified by graphicsID. Later changes go through setSpriteGraphics, setSpriteLocation
        // and setSpriteSize.
        library.append("int newGraphicsSprite( int x, int y, int width, int height, int graphicsID ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsLayer();"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerLocation( index, x, y );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerSize( index, width, height );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerGraphics( index, graphicsID );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        // Creates a text layer, sets its box and then its text. Font settings are not part of this
        // call and are changed afterwards with setSpriteFont and the related setters.
        library.append("int newTextSprite( int x, int y, int width, int height, string text ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createTextLayer();"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerLocation( index, x, y );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerSize( index, width, height );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerText( index, text );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        
        library.append("int newLayer(){"); library.append(ln);
        library.append("  return -1;"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        
        // The Layer family from here on repeats the Sprite family under Layer names, and each pair
        // of functions makes the same driver call. deleteLayer and deleteSprite both call
        // disposeLayer.
        library.append("void deleteLayer( int spriteID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeLayer( spriteID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append(""); library.append(ln);
        // Attaches a layer to an engine with the same addLayer call as addLayer, mountSprite and
        // addSprite.
        library.append("void mountLayer( int spriteID, int engineID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_addLayer( spriteID, engineID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append("void addLayer( int spriteID, int engineID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_addLayer( spriteID, engineID );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append(""); library.append(ln);
        library.append("void demountLayer( int spriteID, int engineID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_removeLayer( spriteID, engineID );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Detaches a layer from an engine with the same removeLayer call as demountLayer,
        // demountSprite and removeSprite.
        library.append("void removeLayer( int spriteID, int engineID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_removeLayer( spriteID, engineID );"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        
        // Same setLayerZ call as setSpriteDepth, with the depth taken as a double.
        library.append("macro setLayerDepth( int spriteID, double vertex_z ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerZ( spriteID, vertex_z );"); library.append(ln);
        library.append("}"); library.append(ln);
        
        // Location and size setters for layers, making the same calls as setSpriteLocation and
        // setSpriteSize.
        library.append("macro setLayerLocation( int spriteID, int vertex_x, int vertex_y ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerLocation( spriteID, vertex_x, vertex_y );"); library.append(ln);
        library.append("}"); library.append(ln);                
        library.append("macro setLayerSize( int spriteID, int width, int height ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerSize( spriteID, width, height );"); library.append(ln);
        library.append("}"); library.append(ln);        
        // Clipping setter under the Layer name; the clip values keep their order through to
        // setLayerClipping.
        library.append("macro setLayerClipping( int spriteID, int clip_x, int clip_y, int clip_width, int clip_height ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerClipping( spriteID, clip_x, clip_y, clip_width, clip_height );"); library.append(ln);
        library.append("}"); library.append(ln);
        
        // Layer colour takes four separate channel values, the same call as the scalar
        // setSpriteColor.
        library.append("macro setLayerColor( int spriteID, int red, int green, int blue, int alpha ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerColor( spriteID, red, green, blue, alpha );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Sets the fill state through the same setLayerFill call as setSpriteFill.
        library.append("macro setLayerFill( int spriteID, bool fillState ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFill( spriteID, fillState );"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        // Text and graphics setters for layers, each making the same driver call as its
        // setSprite... counterpart.
        library.append("macro setLayerText( int spriteID, string textString ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerText( spriteID, textString );"); library.append(ln);
        library.append("}"); library.append(ln);
        // Points a layer at a graphics ID through setLayerGraphics, the same call that
        // newGraphicsLayer makes at creation.
        library.append("macro setLayerGraphics( int spriteID, int graphicsID ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerGraphics( spriteID, graphicsID );"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        
        // Layer font setters, each making the same driver call as the matching setSpriteFont...
        // function.
        library.append("void setLayerFont( int spriteID, string name ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFont( spriteID, name );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append("void setLayerFontSize( int spriteID, int size ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFontSize( spriteID, size );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append("void setLayerFontBold( int spriteID, bool b ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFontBold( spriteID, b );"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append("void setLayerFontItalic( int spriteID, bool b ){"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFontItalic( spriteID, b );"); library.append(ln);
        library.append("}"); library.append(ln);

        library.append(""); library.append(ln);
        library.append(""); library.append(ln);
        library.append(""); library.append(ln);


        // Layer constructors repeat the sprite constructors step for step, so newOvalLayer and
        // newOvalSprite build identical layers and return the same kind of ID.
        library.append("int newOvalLayer( int x, int y, int width, int height, bool fill ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createOvalLayer();"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerLocation( index, x, y );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerSize( index, width, height );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFill( index, fill );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        library.append("int newRectLayer( int x, int y, int width, int height, bool fill ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createRectLayer();"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerLocation( index, x, y );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerSize( index, width, height );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFill( index, fill );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        // Packs the two endpoints into two-element x and y arrays before setLayerVector, exactly
        // as newLineSprite does.
        library.append("int newLineLayer( int x1, int y1, int x2, int y2 ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createLineLayer();"); library.append(ln);
        library.append("  int x[2];"); library.append(ln);
        library.append("  int y[2];"); library.append(ln);
        library.append("  x[0] = x1;"); library.append(ln);
        library.append("  y[0] = y1;"); library.append(ln);
        library.append("  x[1] = x2;"); library.append(ln);
        library.append("  y[1] = y2;"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerVector( index, x, y );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        // Passes the caller's parallel coordinate arrays straight to setLayerVector, with no
        // length check.
        library.append("int newPolylineLayer( int x[], int y[] ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createPolylineLayer();"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerVector( index, x, y );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        // Vertices first, then fill, the same sequence as newPolygonSprite.
        library.append("int newPolygonLayer( int x[], int y[], bool fill ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createPolygonLayer();"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerVector( index, x, y );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerFill( index, fill );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        // Graphics layer constructor: create the layer, place and size it, then bind graphicsID,
        // in the same steps as newGraphicsSprite.
        library.append("int newGraphicsLayer( int x, int y, int width, int height, int graphicsID ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsLayer();"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerLocation( index, x, y );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerSize( index, width, height );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerGraphics( index, graphicsID );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        
        library.append(""); library.append(ln);
        // Text layer constructor following newTextSprite step for step.
        library.append("int newTextLayer( int x, int y, int width, int height, string text ){"); library.append(ln);
        library.append("  int index = SYSTEM_PROCESS_DRIVER_GRAPHICS_createTextLayer();"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerLocation( index, x, y );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerSize( index, width, height );"); library.append(ln);
        library.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setLayerText( index, text );"); library.append(ln);
        library.append("  return index;"); library.append(ln);
        library.append("}"); library.append(ln);
        
        // The script text is stored only after every append has run, so the inherited library
        // field holds the complete source, ending with the line separator after the last closing
        // brace.
        this.library = library.toString();
    }
}
