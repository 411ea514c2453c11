/*
 * Builds the text of a script library named "GUI" for windows and widgets, then stores it in the
 * inherited library field. The constructor appends the script one line at a time to a buffer,
 * ending each line with the platform line separator. The generated script first declares integer
 * constants for mouse buttons, keys, size options and list options. It then defines functions that
 * forward to SYSTEM_PROCESS_DRIVER_GRAPHICS_ functions, mostly one to one. A few wrappers do more:
 * they pack an id and items into one string array, choose a driver call by an option constant, or
 * set a panel's title after creating it.
 */
package fenrolio.process.library;

/**
 * Declares no fields of its own; all it contributes is assigned to the inherited name and library
 * fields during construction.
 */
public class GUIProcessLibrary extends ProcessLibrary{


	/**
	 * Does all of the work here. The script text is fixed, so every instance on a given platform
	 * ends up with identical name and library values. The only thing read from outside is the line
	 * separator property.
	 */
	public GUIProcessLibrary(){
		
		// Tag for this library as a whole; it is the only value besides the script text that the
		// constructor sets.
		name = "GUI";
		
		// Collects the script. Each script line takes two appends, its text and then the
		// separator, so no two script lines ever run together in the final text.
		StringBuffer  sb  = new StringBuffer();
		// Depends on the platform, so the generated text ends lines with "\n" on some systems and
		// "\r\n" on others. Its length in characters therefore differs between platforms, although
		// the script lines are the same.
		String seper = System.getProperty("line.separator");
		
		// Each empty append followed by a separator produces a blank script line. Blank lines
		// change nothing in what the script declares, but each one moves every later script line
		// down by one. Adding or removing them shifts the line positions of all functions below.
		sb.append("");									sb.append(seper);
		sb.append("");									sb.append(seper);
		// Mouse button codes occupy 10001 to 10003. The key codes below reuse the same numbers:
		// MOUSE_LEFT and KEY_SPACE are both 10001. A value alone therefore does not tell a button
		// from a key; only the context in which a script compares it does.
		sb.append("public const int MOUSE_LEFT = 10001;");		sb.append(seper);
		sb.append("public const int MOUSE_MIDDLE = 10002;");		sb.append(seper);
		sb.append("public const int MOUSE_RIGHT = 10003;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		// Click count constants: single is 1 and double is 2, a range separate from the button
		// codes above.
		sb.append("public const int MOUSE_SINGLE = 1;");			sb.append(seper);
		sb.append("public const int MOUSE_DOUBLE = 2;");			sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("");									sb.append(seper);
		// Special keys run from 10001 to 10008 in the order listed. A new constant in this group
		// needs the next free number, 10009, to stay distinct within the group.
		sb.append("public const int KEY_SPACE = 10001;");		sb.append(seper);
		sb.append("public const int KEY_ENTER = 10002;");		sb.append(seper);
		sb.append("public const int KEY_SHIFT = 10003;");		sb.append(seper);
		sb.append("public const int KEY_ALT = 10004;");			sb.append(seper);
		sb.append("public const int KEY_AT = 10005;");			sb.append(seper);
		sb.append("public const int KEY_TAB = 10006;");			sb.append(seper);
		sb.append("public const int KEY_CONTROL = 10007;");		sb.append(seper);
		sb.append("public const int KEY_BACK_SPACE = 10008;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		// Letter keys are 11000 plus the letter's position in the alphabet: KEY_A is 11001 and
		// KEY_Z is 11026. For a letter at index i counting from 0, the code is 11001 + i.
		sb.append("public const int KEY_A = 11001;");		sb.append(seper);
		sb.append("public const int KEY_B = 11002;");		sb.append(seper);
		sb.append("public const int KEY_C = 11003;");		sb.append(seper);
		sb.append("public const int KEY_D = 11004;");		sb.append(seper);
		sb.append("public const int KEY_E = 11005;");		sb.append(seper);
		sb.append("public const int KEY_F = 11006;");		sb.append(seper);
		sb.append("public const int KEY_G = 11007;");		sb.append(seper);
		sb.append("public const int KEY_H = 11008;");		sb.append(seper);
		sb.append("public const int KEY_I = 11009;");		sb.append(seper);
		sb.append("public const int KEY_J = 11010;");		sb.append(seper);
		sb.append("public const int KEY_K = 11011;");		sb.append(seper);
		sb.append("public const int KEY_L = 11012;");		sb.append(seper);
		sb.append("public const int KEY_M = 11013;");		sb.append(seper);
		sb.append("public const int KEY_N = 11014;");		sb.append(seper);
		sb.append("public const int KEY_O = 11015;");		sb.append(seper);
		sb.append("public const int KEY_P = 11016;");		sb.append(seper);
		sb.append("public const int KEY_Q = 11017;");		sb.append(seper);
		sb.append("public const int KEY_R = 11018;");		sb.append(seper);
		sb.append("public const int KEY_S = 11019;");		sb.append(seper);
		sb.append("public const int KEY_T = 11020;");		sb.append(seper);
		sb.append("public const int KEY_U = 11021;");		sb.append(seper);
		sb.append("public const int KEY_V = 11022;");		sb.append(seper);
		sb.append("public const int KEY_W = 11023;");		sb.append(seper);
		sb.append("public const int KEY_X = 11024;");		sb.append(seper);
		sb.append("public const int KEY_Y = 11025;");		sb.append(seper);
		sb.append("public const int KEY_Z = 11026;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		// Digit keys are 12000 plus the digit, so KEY_7 is 12007. The numeric pad below uses 12100
		// plus the digit, so KEY_NUMPAD7 is 12107, which keeps the two rows one hundred apart.
		sb.append("public const int KEY_0 = 12000;");		sb.append(seper);
		sb.append("public const int KEY_1 = 12001;");		sb.append(seper);
		sb.append("public const int KEY_2 = 12002;");		sb.append(seper);
		sb.append("public const int KEY_3 = 12003;");		sb.append(seper);
		sb.append("public const int KEY_4 = 12004;");		sb.append(seper);
		sb.append("public const int KEY_5 = 12005;");		sb.append(seper);
		sb.append("public const int KEY_6 = 12006;");		sb.append(seper);
		sb.append("public const int KEY_7 = 12007;");		sb.append(seper);
		sb.append("public const int KEY_8 = 12008;");		sb.append(seper);
		sb.append("public const int KEY_9 = 12009;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("public const int KEY_NUMPAD0 = 12100;");		sb.append(seper);
		sb.append("public const int KEY_NUMPAD1 = 12101;");		sb.append(seper);
		sb.append("public const int KEY_NUMPAD2 = 12102;");		sb.append(seper);
		sb.append("public const int KEY_NUMPAD3 = 12103;");		sb.append(seper);
		sb.append("public const int KEY_NUMPAD4 = 12104;");		sb.append(seper);
		sb.append("public const int KEY_NUMPAD5 = 12105;");		sb.append(seper);
		sb.append("public const int KEY_NUMPAD6 = 12106;");		sb.append(seper);
		sb.append("public const int KEY_NUMPAD7 = 12107;");		sb.append(seper);
		sb.append("public const int KEY_NUMPAD8 = 12108;");		sb.append(seper);
		sb.append("public const int KEY_NUMPAD9 = 12109;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		// Arrow keys take 13001 to 13004, and the editing keys after them start a new range at
		// 14001.
		sb.append("public const int KEY_UP = 13001;");			sb.append(seper);
		sb.append("public const int KEY_DOWN = 13002;");		sb.append(seper);
		sb.append("public const int KEY_RIGHT = 13003;");		sb.append(seper);
		sb.append("public const int KEY_LEFT = 13004;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		// Editing keys run from 14001 to 14006 in the order listed, and caps lock continues the
		// same range at 14007.
		sb.append("public const int KEY_INSERT = 14001;");		sb.append(seper);
		sb.append("public const int KEY_HOME = 14002;");		sb.append(seper);
		sb.append("public const int KEY_DELETE = 14003;");		sb.append(seper);
		sb.append("public const int KEY_END = 14004;");			sb.append(seper);
		sb.append("public const int KEY_PAGE_UP = 14005;");		sb.append(seper);
		sb.append("public const int KEY_PAGE_DOWN = 14006;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("public const int KEY_CAPS_LOCK = 14007;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		// Punctuation codes share the 15000 range across several blocks. Codes 15001 to 15016 come
		// first, then 15017 and 15018 for the two parentheses, then the keypad operators from
		// 15021.
		sb.append("public const int KEY_BACK_SLASH = 15001;");		sb.append(seper);
		sb.append("public const int KEY_SLASH = 15002;");		sb.append(seper);
		sb.append("public const int KEY_MINUS = 15003;");		sb.append(seper);
		sb.append("public const int KEY_PLUS = 15004;");		sb.append(seper);
		sb.append("public const int KEY_NUMBER = 15005;");		sb.append(seper);
		sb.append("public const int KEY_SEMICOLON = 15006;");		sb.append(seper);
		sb.append("public const int KEY_COLON = 15007;");		sb.append(seper);
		sb.append("public const int KEY_COMMA = 15008;");		sb.append(seper);
		sb.append("public const int KEY_PERIOD = 15009;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("public const int KEY_UNDERSCORE = 15010;");		sb.append(seper);
		sb.append("public const int KEY_EXCLAMATION = 15011;");	sb.append(seper);
		sb.append("public const int KEY_EQUALS = 15012;");		sb.append(seper);
		sb.append("public const int KEY_DOLLAR = 15013;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("public const int KEY_CIRCUMFLEX = 15014;");		sb.append(seper);
		sb.append("public const int KEY_LEFT_SQUARE_BRACKET = 15015;");	sb.append(seper);
		sb.append("public const int KEY_RIGHT_SQUARE_BRACKET = 15016;");	sb.append(seper);
		sb.append("public const int KEY_LEFT_PARENTHESIS = 15018;");		sb.append(seper);
		sb.append("public const int KEY_RIGHT_PARENTHESIS = 15017;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		// Keypad separator and arithmetic keys use 15021 to 15025.
		sb.append("public const int KEY_SEPARATOR = 15021;");		sb.append(seper);
		sb.append("public const int KEY_ADD = 15022;");			sb.append(seper);
		sb.append("public const int KEY_SUBTRACT = 15023;");		sb.append(seper);
		sb.append("public const int KEY_DIVIDE = 15024;");		sb.append(seper);
		sb.append("public const int KEY_MULTIPLY = 15025;");		sb.append(seper);
		sb.append("");									sb.append(seper);
		// Function keys are 16000 plus their number, so KEY_F12 is 16012. The range goes up to
		// KEY_F20 at 16020.
		sb.append("public const int KEY_F1 = 16001;");			sb.append(seper);
		sb.append("public const int KEY_F2 = 16002;");			sb.append(seper);
		sb.append("public const int KEY_F3 = 16003;");			sb.append(seper);
		sb.append("public const int KEY_F4 = 16004;");			sb.append(seper);
		sb.append("public const int KEY_F5 = 16005;");			sb.append(seper);
		sb.append("public const int KEY_F6 = 16006;");			sb.append(seper);
		sb.append("public const int KEY_F7 = 16007;");			sb.append(seper);
		sb.append("public const int KEY_F8 = 16008;");			sb.append(seper);
		sb.append("public const int KEY_F9 = 16009;");			sb.append(seper);
		sb.append("public const int KEY_F10 = 16010;");			sb.append(seper);
		sb.append("public const int KEY_F11 = 16011;");			sb.append(seper);
		sb.append("public const int KEY_F12 = 16012;");			sb.append(seper);
		sb.append("public const int KEY_F13 = 16013;");			sb.append(seper);
		sb.append("public const int KEY_F14 = 16014;");			sb.append(seper);
		sb.append("public const int KEY_F15 = 16015;");			sb.append(seper);
		sb.append("public const int KEY_F16 = 16016;");			sb.append(seper);
		sb.append("public const int KEY_F17 = 16017;");			sb.append(seper);
		sb.append("public const int KEY_F18 = 16018;");			sb.append(seper);
		sb.append("public const int KEY_F19 = 16019;");			sb.append(seper);
		sb.append("public const int KEY_F20 = 16020;");			sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("");									sb.append(seper);
		// Option values for getComponentSize: INNER picks the inner size and OUTER the full size,
		// matching the values that function tests below.
		sb.append("public const int INNER = 1;");			sb.append(seper);
		sb.append("public const int OUTER = 2;");			sb.append(seper);
		sb.append("");									sb.append(seper);
		// This is a comment inside the generated script, not in Java. The script therefore defines
		// no ALL constant, and LISTED takes the value 3.
		sb.append("//public const int ALL = 3;");				sb.append(seper);
		// List options for the string-array functions. LISTED addresses a component's whole list
		// and SELECTED its selected entries; setComponentStringArray and getComponentStringArray
		// branch on these exact values.
		sb.append("public const int LISTED = 3;");			sb.append(seper);
		sb.append("public const int SELECTED = 4;");			sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("// リリースしてたから互換維持のためにしばらく置いておくこと");	sb.append(seper);
		// These names carry the same numbers as INNER, OUTER, LISTED and SELECTED, so scripts may
		// use either set with the same effect. VALUE_ALL and VALUE_LISTED are both 3, so passing
		// VALUE_ALL takes the LISTED branch.
		sb.append("public const int SIZE_INNER = 1;");		sb.append(seper);
		sb.append("public const int SIZE_OUTER = 2;");		sb.append(seper);
		sb.append("public const int VALUE_ALL = 3;");		sb.append(seper);
		sb.append("public const int VALUE_LISTED = 3;");	sb.append(seper);
		sb.append("public const int VALUE_SELECTED = 4;");	sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("");									sb.append(seper);
		sb.append("");									sb.append(seper);
		// Mounting and adding are two names for the same driver call, as are demounting and
		// removing below. Both pairs take the component id first and the window id second.
		sb.append("void mountComponent( int componentID, int windowID ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_addComponent( componentID, windowID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("void addComponent( int componentID, int windowID ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_addComponent( componentID, windowID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("void demountComponent( int componentID, int windowID ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_removeComponent( componentID, windowID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("void removeComponent( int componentID, int windowID ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_removeComponent( componentID, windowID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		// Deleting needs only the component id and goes to the driver's dispose call. Removal, by
		// contrast, also names the window the component leaves.
		sb.append("void deleteComponent( int componentID ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeComponent( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// Each constructor wrapper returns the driver's id unchanged. That id is the value the
		// component functions below take as their first argument.
		sb.append("int newWindow( int x, int y, int w, int h, string title ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createWindow( x, y, w, h, title );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newButton( int x, int y, int w, int h, string text ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createButton( x, y, w, h, text );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newTextField( int x, int y, int w, int h, string text ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createTextField( x, y, w, h, text );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newTextArea( int x, int y, int w, int h, string text ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createTextArea( x, y, w, h, text );");sb.append(seper);
		sb.append("}");sb.append(seper);
		// The System variants forward to the driver's Native creation calls, while newTextField
		// and newTextArea above use the plain ones. The parameters are the same.
		sb.append("int newSystemTextField( int x, int y, int w, int h, string text ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createNativeTextField( x, y, w, h, text );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newSystemTextArea( int x, int y, int w, int h, string text ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createNativeTextArea( x, y, w, h, text );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newTextLabel( int x, int y, int w, int h, string text ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createTextLabel( x, y, w, h, text );");sb.append(seper);
		sb.append("}");sb.append(seper);
		// Takes a graphics id in place of text. The same kind of id is written and read later by
		// setComponentGraphics and getComponentGraphics.
		sb.append("int newGraphicsLabel( int x, int y, int w, int h, int graphicsID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsLabel( x, y, w, h, graphicsID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		// The last argument b is passed to the driver unchanged, together with the label text.
		sb.append("int newCheckBox( int x, int y, int w, int h, string text, boolean b ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createCheckBox( x, y, w, h, text, b );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		// Creates an empty select field first, then adds the items one driver call at a time in
		// array order. With an empty array, the field is created with no items and the id is still
		// returned.
		sb.append("int newSelectField( int x, int y, int w, int h, string str[ ] ){");sb.append(seper);
		sb.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createSelectField( x, y, w, h );");sb.append(seper);
		sb.append("  int l = length( str );");sb.append(seper);
		sb.append("  for( int i=0; i<l; i++ ){");sb.append(seper);
		sb.append("    SYSTEM_PROCESS_DRIVER_GRAPHICS_createSelectField_ADD_ITEM( id, str[ i ] );");sb.append(seper);
		sb.append("  }");sb.append(seper);
		sb.append("  return id;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		// Unlike newSelectField, this sends all items in one driver call. A string array of length
		// n+1 holds the new id in slot 0 and the items after it, so for str = {"a", "b"} the
		// driver receives {id, "a", "b"}.
		sb.append("int newSelectArea( int x, int y, int w, int h, string str[ ] ){");sb.append(seper);
		sb.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createSelectArea( x, y, w, h );");sb.append(seper);
		sb.append("  int n = length( str );");sb.append(seper);
		sb.append("  string list[n+1];");sb.append(seper);
		// Slot 0 carries the id because the list call takes only the array, so the id has to
		// travel inside it as a string slot.
		sb.append("  list[0] = id;");sb.append(seper);
		sb.append("  for(int i=0; i<n; i++){");sb.append(seper);
		sb.append("    list[i+1] = str[i];");sb.append(seper);
		sb.append("  }");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_createSelectArea_SET_LIST(list);");sb.append(seper);
		sb.append("  return id;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		// The three overloads differ by parameter types and count. One takes a single float value,
		// one a float value with two float bounds, and one an int value with two int bounds; each
		// reaches its own driver call.
		sb.append("int newVerticalSlider( int x, int y, int w, int h, float value ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createVerticalSlider( x, y, w, h, value );");sb.append(seper);
		sb.append("}");sb.append(seper);
		// The bounds maxOrMin1 and maxOrMin2 are passed to the driver in that order; the wrapper
		// does not reorder them.
		sb.append("int newVerticalSlider( int x, int y, int w, int h, float value, float maxOrMin1, float maxOrMin2 ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createVerticalSlider_FVALUE_FMAX_FMIN( x, y, w, h, value, maxOrMin1, maxOrMin2 );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newVerticalSlider( int x, int y, int w, int h, int value, int maxOrMin1, int maxOrMin2 ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createVerticalSlider_IVALUE_IMAX_IMIN( x, y, w, h, value, maxOrMin1, maxOrMin2 );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("int newHorizontalSlider( int x, int y, int w, int h, float value ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createHorizontalSlider( x, y, w, h, value );");sb.append(seper);
		sb.append("}");sb.append(seper);
		// The horizontal bounds are named min and max and are passed in that order, in the same
		// argument positions as the vertical slider's bounds.
		sb.append("int newHorizontalSlider( int x, int y, int w, int h, float value, float min, float max ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createHorizontalSlider_FVALUE_FMAX_FMIN( x, y, w, h, value, min, max );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newHorizontalSlider( int x, int y, int w, int h, int value, int min, int max ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createHorizontalSlider_IVALUE_IMAX_IMIN( x, y, w, h, value, min, max );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// Panel constructors create the panel from position and size only, then set the title with
		// setComponentText. A title is thus stored the same way as text on other components and
		// can be changed later through setComponentText.
		sb.append("int newPanel( int x, int y, int w, int h, string title ){");sb.append(seper);
		sb.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createPanel( x, y, w, h );");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentText( id, title );");sb.append(seper);
		sb.append("  return id;");sb.append(seper);
		sb.append("}");sb.append(seper);
		// Rows and columns go to the creation call along with the bounds; the title still follows
		// in a second call.
		sb.append("int newGridPanel( int x, int y, int w, int h, string title, int rows, int columns ){");sb.append(seper);
		sb.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGridPanel( x, y, w, h, rows, columns );");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentText( id, title );");sb.append(seper);
		sb.append("  return id;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newFlowPanel( int x, int y, int w, int h, string title ){");sb.append(seper);
		sb.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createFlowPanel( x, y, w, h );");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentText( id, title );");sb.append(seper);
		sb.append("  return id;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newVerticalPanel( int x, int y, int w, int h, string title ){");sb.append(seper);
		sb.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createVerticalPanel( x, y, w, h );");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentText( id, title );");sb.append(seper);
		sb.append("  return id;");sb.append(seper);
		sb.append("}");sb.append(seper);
		// This function and newLevelPanel below both call createLevelPanel, so they build the same
		// kind of panel.
		sb.append("int newHorizontalPanel( int x, int y, int w, int h, string title ){");sb.append(seper);
		sb.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createLevelPanel( x, y, w, h );");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentText( id, title );");sb.append(seper);
		sb.append("  return id;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newLevelPanel( int x, int y, int w, int h, string title ){");sb.append(seper);
		sb.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createLevelPanel( x, y, w, h );");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentText( id, title );");sb.append(seper);
		sb.append("  return id;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newTabPanel( int x, int y, int w, int h, string title ){");sb.append(seper);
		sb.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createTabPanel( x, y, w, h );");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentText( id, title );");sb.append(seper);
		sb.append("  return id;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int newScrollPanel( int x, int y, int w, int h, string title ){");sb.append(seper);
		sb.append("  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createScrollPanel( x, y, w, h );");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentText( id, title );");sb.append(seper);
		sb.append("  return id;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// Declared with the keyword macro, as is getComponentColor below, whereas the other
		// wrappers use void or a value type. The body forwards the id to the driver's repaint
		// call.
		sb.append("macro paintComponent( int componentID ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_repaintComponent( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		// Location here is the driver's vertex, and getComponentLocation returns it as a
		// two-element int array.
		sb.append("void setComponentLocation( int componentID, int x, int y ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentVertex( componentID, x, y );");sb.append(seper);
		sb.append("}");sb.append(seper);
		// The two-element array is assigned the driver's result before being returned. The size
		// getters below repeat this pattern.
		sb.append("int[] getComponentLocation( int componentID ){");sb.append(seper);
		sb.append("  int size[ 2 ];");sb.append(seper);
		sb.append("  size = SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentVertex( componentID );");sb.append(seper);
		sb.append("  return size;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("void setComponentSize( int componentID, int width, int height ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentSize( componentID, width, height );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int[] getComponentSize( int componentID ){");sb.append(seper);
		sb.append("  int size[ 2 ];");sb.append(seper);
		sb.append("  size = SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentSize( componentID );");sb.append(seper);
		sb.append("  return size;");sb.append(seper);
		sb.append("}");sb.append(seper);
		// Chooses the driver call by option. INNER (1) reads the inner size, and OUTER (2) reads
		// the same size the one-argument form returns. Any other value, such as LISTED (3), raises
		// an error that includes the option number.
		sb.append("int[] getComponentSize( int componentID, int option ){");sb.append(seper);
		sb.append("  int size[ 2 ];");sb.append(seper);
		sb.append("  if(option == INNER){");sb.append(seper);
		sb.append("    size = SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentInnerSize( componentID );");sb.append(seper);
		sb.append("  }else if(option == OUTER){");sb.append(seper);
		sb.append("    size = SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentSize( componentID );");sb.append(seper);
		sb.append("  }else{");sb.append(seper);
		// For option 3 the message reads "Invalid options: 3".
		sb.append("    error(\"Invalid options: \" + option);");sb.append(seper);
		sb.append("  }");sb.append(seper);
		sb.append("  return size;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// This function and getComponentInner below are two names for the same inner-size driver
		// call, which gives the same result as getComponentSize( id, INNER ).
		sb.append("int[] getComponentInnerSize( int componentID ){");sb.append(seper);
		sb.append("  int size[2];");sb.append(seper);
		sb.append("  size = SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentInnerSize( componentID );");sb.append(seper);
		sb.append("  return size;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("int[] getComponentInner( int componentID ){");sb.append(seper);
		sb.append("  int size[2];");sb.append(seper);
		sb.append("  size = SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentInnerSize( componentID );");sb.append(seper);
		sb.append("  return size;");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// Colors are eight ints: foreground red, green, blue and alpha, followed by the same four
		// for the background, in the order of the parameter names.
		sb.append("void setComponentColor( int componentID, int fr, int fg, int fb, int fa, int br, int bg, int bb, int ba ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentColor( componentID, fr, fg, fb, fa, br, bg, bb, ba );");sb.append(seper);
		sb.append("}");sb.append(seper);
		// Array form of the same call. Indexes 0 to 3 of each array are passed as red, green, blue
		// and alpha, so each array needs at least four elements.
		sb.append("void setComponentColor( int componentID, int fgRGBA[], int bgRGBA[]  ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentColor( componentID, fgRGBA[0], fgRGBA[1], fgRGBA[2], fgRGBA[3], bgRGBA[0], bgRGBA[1], bgRGBA[2], bgRGBA[3] );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		// Declared with macro, like paintComponent, and consists of the driver's color query
		// alone.
		sb.append("macro getComponentColor( int componentID ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentColor( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("void setComponentText( int componentID, string text ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentText( componentID, text );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("string getComponentText( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentText( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		// Array overloads of the text accessors. Both pass the option through to the string-array
		// functions further down, so the option is compared there against LISTED and SELECTED.
		sb.append("void setComponentText( int componentID, string text[], int option ){");sb.append(seper);
		sb.append("	setComponentStringArray(componentID, text, option);");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("string[] getComponentText( int componentID, int option ){");sb.append(seper);
		sb.append("	return getComponentStringArray(componentID, option);");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// Links a component to a graphics object by id, the same kind of id newGraphicsLabel
		// takes.
		sb.append("void setComponentGraphics( int componentID, int graphicsID ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentGraphics( componentID, graphicsID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int getComponentGraphics( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentGraphics( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		// showComponent and hideComponent fix the visibility flag to true or false, while
		// setComponentVisible passes any bool. All three end in the same driver call.
		sb.append("void showComponent( int componentID ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentVisible( componentID, true );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("void hideComponent( int componentID ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentVisible( componentID, false );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("void setComponentVisible( int componentID, bool b ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentVisible( componentID, b );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("bool getComponentVisible( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentVisible( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// Each font setter changes one property through its own driver call, so setting name,
		// size, bold and italic takes four calls.
		sb.append("void setComponentFont( int componentID, string name ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentFontName( componentID, name );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("void setComponentFontSize( int componentID, int size ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentFontSize( componentID, size );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("void setComponentFontBold( int componentID, bool isBold ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentFontBold( componentID, isBold );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("void setComponentFontItalic( int componentID, bool isItalic ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentFontItalic( componentID, isItalic );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// Typed value accessors. Float and Int map to the driver's float and integer value calls,
		// Bool to its state calls, and String to its text calls, which makes setComponentString
		// the same as setComponentText.
		sb.append("void setComponentFloat( int componentID, float value ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentFloatValue( componentID, value );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("float getComponentFloat( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentFloatValue( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("void setComponentInt( int componentID, int value ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentIntegerValue( componentID, value );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int getComponentInt( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentIntegerValue( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("void setComponentBool( int componentID, bool state ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentState( componentID, state );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("bool getComponentBool( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentState( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("void setComponentString( int componentID, string text ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentText( componentID, text );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("string getComponentString( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentText( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// This long run of blank script lines adds no declarations. It only moves the remaining
		// functions to later line positions in the generated text.
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// These names reach the same driver calls as earlier functions. setComponentValue and
		// getComponentValue use the float value calls, and setComponentState and getComponentState
		// use the state calls, just like setComponentFloat and setComponentBool above.
		sb.append("void setComponentValue( int componentID, float value ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentFloatValue( componentID, value );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("float getComponentValue( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentFloatValue( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("void setComponentState( int componentID, bool state ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentState( componentID, state );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("bool getComponentState( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentState( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// A third naming of the same typed accessors, with the type as a suffix. The Float, Int,
		// Bool and String functions here reach exactly the driver calls that setComponentFloat,
		// setComponentInt, setComponentBool and setComponentString use.
		sb.append("void setComponentValueFloat( int componentID, float value ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentFloatValue( componentID, value );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("float getComponentValueFloat( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentFloatValue( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("void setComponentValueInt( int componentID, int value ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentIntegerValue( componentID, value );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("int getComponentValueInt( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentIntegerValue( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("void setComponentValueBool( int componentID, bool state ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentState( componentID, state );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("bool getComponentValueBool( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentState( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("void setComponentValueString( int componentID, string text ){");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentText( componentID, text );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("string getComponentValueString( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentText( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		// Packs the id and the strings into one array of length n+1, the same layout newSelectArea
		// uses, then chooses the driver call by option. SELECTED (4) sets the selected entries and
		// LISTED (3) sets the list. For text = {"x"} with option LISTED, the driver receives
		// {componentID, "x"}.
		sb.append("void setComponentStringArray( int componentID, string text[], int option ){");sb.append(seper);
		sb.append("  int n = length( text );");sb.append(seper);
		sb.append("  string list[n+1];");sb.append(seper);
		sb.append("  list[0] = componentID;");sb.append(seper);
		sb.append("  for(int i=0; i<n; i++){");sb.append(seper);
		sb.append("    list[i+1] = text[i];");sb.append(seper);
		sb.append("  }");sb.append(seper);
		// Two separate tests rather than an else chain. Because the constants differ, at most one
		// call runs, and an option other than 3 or 4 builds the array but calls neither driver
		// function.
		sb.append("  if(option == SELECTED){");sb.append(seper);
		sb.append("    SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentListSelected( list );");sb.append(seper);
		sb.append("  }");sb.append(seper);
		sb.append("  if(option == LISTED){");sb.append(seper);
		sb.append("    SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentList( list );");sb.append(seper);
		sb.append("  }");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		// Reads by option without array packing, since only the id goes in. SELECTED returns the
		// selected entries and LISTED returns the whole list.
		sb.append("string[] getComponentStringArray( int componentID, int option ){");sb.append(seper);
		sb.append("  if(option == SELECTED){");sb.append(seper);
		sb.append("    return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentListSelected( componentID );");sb.append(seper);
		sb.append("  }");sb.append(seper);
		sb.append("  if(option == LISTED){");sb.append(seper);
		sb.append("    return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentList( componentID );");sb.append(seper);
		sb.append("  }");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		sb.append("");sb.append(seper);
		// Copies the int values into a string array behind the id, the same layout as the string
		// lists, so value = {5, 7} gives {componentID, 5, 7}. The count comes from length( value,
		// 0 ) rather than the one-argument form used by the other builders.
		sb.append("void setComponentIntArray( int componentID, int value[] ){");sb.append(seper);
		sb.append("  int n = length( value, 0 );");sb.append(seper);
		sb.append("  string list[n+1];");sb.append(seper);
		sb.append("  list[0] = componentID;");sb.append(seper);
		sb.append("  for(int i=0; i<n; i++){");sb.append(seper);
		sb.append("    list[i+1] = value[i];");sb.append(seper);
		sb.append("  }");sb.append(seper);
		sb.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentIntArrayValue( list );");sb.append(seper);
		sb.append("}");sb.append(seper);
		sb.append("");sb.append(seper);
		// The read side needs only the id and returns the driver's int array directly, with none
		// of the packing the setter uses.
		sb.append("int[] getComponentIntArray( int componentID ){");sb.append(seper);
		sb.append("  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentIntArrayValue( componentID );");sb.append(seper);
		sb.append("}");sb.append(seper);
		
		// Joins every appended line into one string. The inherited library field receives the text
		// only here, after the last append.
		library = sb.toString();

	}

	
	
}
