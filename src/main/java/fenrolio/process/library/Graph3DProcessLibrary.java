/*
 * Builds the source text of a "Graph3D" script library as one string and stores it on the
 * inherited library field, with the library name in name. Each script function it defines is a
 * thin wrapper that forwards its arguments to a SYSTEM_PROCESS_DRIVER_GRAPH3D_ built-in, so
 * scripts handle graphs through an integer graph ID returned by newGraph3D or getGraph3D. A few
 * wrappers add logic of their own: the windowed newGraph3D chains several driver calls, the
 * file-array setGraph3DFile repacks its arguments, and exportGraph3D creates and then disposes a
 * graphics handle around the export. All work happens in the constructor, so the text is complete
 * as soon as an instance exists.
 */
package fenrolio.process.library;

/**
 * Holds no fields of its own; its constructor fills the name and library fields declared on
 * ProcessLibrary.
 */
public class Graph3DProcessLibrary extends ProcessLibrary{
    public Graph3DProcessLibrary(){
        this.name = "Graph3D";
        // Collects the generated script; every append call below adds one script line followed by
        // the line separator.
        StringBuffer script = new
        StringBuffer();
        // Uses the host platform's line separator, so the line endings in the generated script
        // text differ between operating systems.
        String lineFeeder = System.getProperty( "line.separator" );
        // Empty appends only add a line separator; they space the functions apart in the generated
        // text and define nothing.
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Zero-argument form returns the graph ID from the driver unchanged and sets no title,
        // location or size.
        script.append( "int newGraph3D(){" ).append( lineFeeder );//新規グラフ
        script.append( "  return SYSTEM_PROCESS_DRIVER_GRAPH3D_newGraph3D();" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        // Creates a graph, then sets its title, location and size in that order on the same ID
        // before returning it; for example newGraph3D(10, 20, 400, 300, "t") makes three setter
        // calls on the new ID and returns that ID.
        script.append( "int newGraph3D( int x, int y, int width, int height, string title ){" ).append( lineFeeder );//新規3Dグラフ関数
        script.append( "  int graphID = SYSTEM_PROCESS_DRIVER_GRAPH3D_newGraph3D();" ).append( lineFeeder );
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DWindowTitle( graphID, title );" ).append( lineFeeder );
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DLocation( graphID, x, y );" ).append( lineFeeder );
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DSize( graphID, width, height );" ).append( lineFeeder );
        script.append( "  return graphID;" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Returns the driver's system default graph instance rather than creating a new graph, so
        // repeated calls do not add graphs.
        script.append( "int getGraph3D(){" ).append( lineFeeder );//グラフ取得関数
        script.append( "  return SYSTEM_PROCESS_DRIVER_GRAPH3D_getGraph3DSystemDefaultInstance();" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "void deleteGraph3D( int graphID ){" ).append( lineFeeder );//グラフ削除関数
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_deleteGraph3D( graphID );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Calls newGraph3DGraphics on each use, so every call hands back another graphics handle;
        // this wrapper does not dispose it, unlike exportGraph3D below, which disposes the handle
        // it creates.
        script.append( "int getGraph3DGraphics( int graphID ){" ).append( lineFeeder );//グラフグラフィックス取得
        script.append( "  return SYSTEM_PROCESS_DRIVER_GRAPH3D_newGraph3DGraphics( graphID );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Passes the ID straight to the driver's clear call; the graph ID itself is kept and can
        // still be used with the other wrappers.
        script.append( "void clearGraph3D( int graphID ){" ).append( lineFeeder );//グラフを初期化
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_clearGraph3D( graphID );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Location, size, hide and show are direct one-call pass-throughs with their arguments in
        // the same order.
        script.append( "void setGraph3DLocation( int graphID, int x, int y ){" ).append( lineFeeder );//グラフのロケーションを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DLocation( graphID, x, y );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "void setGraph3DSize( int graphID, int width, int height ){" ).append( lineFeeder );//グラフのサイズを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DSize( graphID, width, height );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "void hideGraph3D( int graphID ){" ).append( lineFeeder );//グラフを隠蔽
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_hideGraph3D( graphID );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "void showGraph3D( int graphID ){" ).append( lineFeeder );//グラフを表示
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_showGraph3D( graphID );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Single-file form forwards one name to setGraph3DFile; the array overload below reaches a
        // different driver function, setGraph3DFiles.
        script.append( "void setGraph3DFile( int graphID, string file ){" ).append( lineFeeder );//グラフファイルを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DFile( graphID, file );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        // Packs the graph ID and the file names into one string array for the driver: slot 0 holds
        // graphID and slots 1..n hold file[0..n-1].
        script.append( "void setGraph3DFile( int graphID, string file[] ){" ).append( lineFeeder );//グラフファイル群を設定
        script.append( "  int n = length(file);" ).append( lineFeeder );
        // One slot larger than file so index 0 is free for the ID; for file = {"a", "b"}, n is 2
        // and arg becomes {graphID, "a", "b"}.
        script.append( "  string arg[ n + 1 ];" ).append( lineFeeder );
        // Stores the int ID into a string element, so the driver receives it in the same array as
        // the names; with an empty file array, arg has length 1 and holds only the ID.
        script.append( "  arg[ 0 ] = graphID;" ).append( lineFeeder );
        // Runs i from 1 to n inclusive and reads file[i - 1], shifting every name up by one slot
        // without skipping or overrunning any.
        script.append( "  for( int i=1; i<n+1; i++ ){" ).append( lineFeeder );
        script.append( "    arg[ i ] = file[ i - 1 ];" ).append( lineFeeder );
        script.append( "  }" ).append( lineFeeder );
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DFiles( arg );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // String data goes to setGraph3DDataString, a different driver function from the
        // float-array overloads below.
        script.append( "void setGraph3DData( int graphID, string data ){" ).append( lineFeeder );//グラフデータを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DDataString( graphID, data );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        // The 1-D, 2-D and 3-D float overloads all make the identical setGraph3DData call; they
        // differ only in declared array rank, so script callers may pass any of the three shapes.
        script.append( "void setGraph3DData( int graphID, float dataX[], float dataY[], float dataZ[] ){" ).append( lineFeeder );//グラフデータを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DData( graphID, dataX, dataY, dataZ );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "void setGraph3DData( int graphID, float dataX[][], float dataY[][], float dataZ[][] ){" ).append( lineFeeder );//グラフデータを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DData( graphID, dataX, dataY, dataZ );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "void setGraph3DData( int graphID, float dataX[][][], float dataY[][][], float dataZ[][][] ){" ).append( lineFeeder );//グラフデータを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DData( graphID, dataX, dataY, dataZ );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Same three array ranks as setGraph3DData, but each forwards to the driver's
        // addGraph3DData call.
        script.append( "void addGraph3DData( int graphID, float dataX[], float dataY[], float dataZ[] ){" ).append( lineFeeder );//グラフデータを追加
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_addGraph3DData( graphID, dataX, dataY, dataZ );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "void addGraph3DData( int graphID, float dataX[][], float dataY[][], float dataZ[][] ){" ).append( lineFeeder );//グラフデータを追加
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_addGraph3DData( graphID, dataX, dataY, dataZ );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "void addGraph3DData( int graphID, float dataX[][][], float dataY[][][], float dataZ[][][] ){" ).append( lineFeeder );//グラフデータを追加
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_addGraph3DData( graphID, dataX, dataY, dataZ );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Forwards the configuration file name with the graph ID; the wrapper does not check the
        // name.
        script.append( "void setGraph3DConfigurationFile( int graphID, string file ){" ).append( lineFeeder );//グラフコンフィグファイルを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DConfigurationFile( graphID, file );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Both color setters take red, green, blue and alpha as separate ints in that order and
        // pass them on unchanged with no range check in the script.
        script.append( "void setGraph3DBackgroundColor( int graphID, int red, int green, int blue, int alpha ){" ).append( lineFeeder );//グラフの背景色を設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DBackgroundColor( graphID, red, green, blue, alpha );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "void setGraph3DScaleColor( int graphID, int red, int green, int blue, int alpha ){" ).append( lineFeeder );//グラフのスケール色を設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DScaleColor( graphID, red, green, blue, alpha );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Sets all three axis ranges in one call as min/max pairs in x, y, z order; the per-axis
        // setters below each change one pair.
        script.append( "void setGraph3DRange( int graphID, double xMin, double xMax, double yMin, double yMax, double zMin, double zMax ){" ).append( lineFeeder );//グラフのレンジを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DRange( graphID, xMin, xMax, yMin, yMax, zMin, zMax );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "void setGraph3DRangeX( int graphID, double xMin, double xMax ){" ).append( lineFeeder );//グラフのXレンジを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DRangeX( graphID, xMin, xMax );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "void setGraph3DRangeY( int graphID, double yMin, double yMax ){" ).append( lineFeeder );//グラフのYレンジを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DRangeY( graphID, yMin, yMax );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "void setGraph3DRangeZ( int graphID, double zMin, double zMax ){" ).append( lineFeeder );//グラフのZレンジを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DRangeZ( graphID, zMin, zMax );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Takes one boolean per axis in x, y, z order and forwards all three together.
        script.append( "void setGraph3DAutoRange( int graphID, bool autoX, bool autoY, bool autoZ ){" ).append( lineFeeder );//グラフの自動レンジを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DAutoRange( graphID, autoX, autoY, autoZ );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Options take a boolean value while menu entries take a string value; both pass the
        // option name through unchanged.
        script.append( "void setGraph3DOption( int graphID, string option, bool value ){" ).append( lineFeeder );//グラフのオプションを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DOption( graphID, option, value );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "void setGraph3DMenu( int graphID, string option, string value ){" ).append( lineFeeder );//グラフのメニューを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DMenu( graphID, option, value );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Pairs an animation option name with a boolean state and forwards both with the graph ID.
        script.append( "void setGraph3DAnimation( int graphID, string option, bool state ){" ).append( lineFeeder );//グラフのアニメーションを設定
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DAnimation( graphID, option, state );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Creates a graphics handle for the graph, exports it, then disposes it; disposal must
        // come after the export, and the handle is created per call, so no handle outlives the
        // function.
        script.append( "void exportGraph3D( int graphID, string filename, string format, float quality ){" ).append( lineFeeder );//グラフ画像のエクスポート
        script.append( "  int graphicsID = SYSTEM_PROCESS_DRIVER_GRAPH3D_newGraph3DGraphics( graphID );" ).append( lineFeeder );
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics( graphicsID, filename, format, quality );" ).append( lineFeeder );
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( graphicsID );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        // Three-argument form runs the same create, export and dispose sequence with quality fixed
        // at 100.0.
        script.append( "void exportGraph3D( int graphID, string filename, string format ){" ).append( lineFeeder );//グラフ画像のエクスポート
        script.append( "  int graphicsID = SYSTEM_PROCESS_DRIVER_GRAPH3D_newGraph3DGraphics( graphID );" ).append( lineFeeder );
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics( graphicsID, filename, format, 100.0 );" ).append( lineFeeder );
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( graphicsID );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        script.append( "" ).append( lineFeeder );
        // Exports graph data through the Graph3D driver directly with the graph ID, so unlike the
        // image export it creates no graphics handle.
        script.append( "void exportGraph3DData( int graphID, string filename, string format ){" ).append( lineFeeder );//グラフデータのエクスポート
        script.append( "  SYSTEM_PROCESS_DRIVER_GRAPH3D_exportGraph3DData( graphID, filename, format );" ).append( lineFeeder );
        script.append( "}" ).append( lineFeeder );
        // Converts the assembled buffer to the final script text; wrappers added after this line
        // would not be included.
        this.library = script.toString();
    }
}
