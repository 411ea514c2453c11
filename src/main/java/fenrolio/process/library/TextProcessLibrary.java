/*
 * Builds, in its constructor, the script source text for a library named "Text". The text is a run
 * of small functions in a C-like script syntax, and each body returns the result of one
 * SYSTEM_PROCESS_DRIVER_STRING_ hook called with that function's own parameters. Nothing is
 * computed on the Java side: the constructor only joins fixed strings and line separators in a
 * StringBuffer and stores the result in the inherited library field. The order of the appends is
 * the order of the declarations in the generated text. Several script functions share a name and
 * differ only in argument count, such as match with two or three arguments.
 */
package fenrolio.process.library;

/**
 * Declares no state of its own; its whole effect is the two inherited fields, name and library,
 * that the constructor assigns.
 */
public class TextProcessLibrary extends ProcessLibrary {
	
	/**
	 * Calls super() first, so anything the parent constructor puts in name or library is replaced
	 * here. library is assigned only by the last statement, so it holds the complete text only
	 * once every append below has run.
	 */
	public TextProcessLibrary(){
		super();
		
		// Label stored alongside this source text; the sibling libraries use "Thread" and "Time".
		name = "Text";
		
		// Collects the whole script text. Every declaration line is appended and then followed by
		// its own separator, so each generated line, including the final closing brace, ends with
		// nl.
		StringBuffer libraryBufferEngine = new StringBuffer();
		
		// Platform line separator, so the generated text ends lines with "\n" on Unix-like systems
		// and "\r\n" on Windows; the declarations themselves are the same either way.
		String nl = System.getProperty("line.separator");
		
		// Appending an empty string adds nothing, so each such pair contributes only a blank line
		// to the generated text. Removing these pairs shifts the line positions of later
		// declarations but does not change the declarations.
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		
		
		// Trailing markers such as //split are Java comments that label sections of this
		// constructor; they do not reach the generated text.
		libraryBufferEngine.append("");//split
		libraryBufferEngine.append(nl);
		
		// Script function split(text, cut) with a string array result. Both parameters go to the
		// hook in the same order, and the hook's array is returned as is.
		libraryBufferEngine.append("string[] split( string text, string cut ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_split( text, cut );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		// Pattern form of split, with the same signature and a different hook; this plain/Pattern
		// pairing recurs throughout the library.
		libraryBufferEngine.append("string[] splitPattern( string text, string cut ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_patternSplit( text, cut );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		
		
		libraryBufferEngine.append("");//replace
		libraryBufferEngine.append(nl);
		
		
		
		libraryBufferEngine.append("");//replace
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("/*");
		libraryBufferEngine.append(nl);
		
		// Inside the span, this replace takes a from argument and forwards all four parameters to
		// the replaceFirst hook.
		libraryBufferEngine.append("string replace( string text, string oldText, string newText, int from ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_replaceFirst( text, oldText, newText, from );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("string replacePattern( string text, string oldText, string newText, int from ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_patternReplaceFirst( text, oldText, newText, from );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// replaceAll forwards to the same SYSTEM_PROCESS_DRIVER_STRING_replace hook that the
		// three-argument replace declared after the span uses.
		libraryBufferEngine.append("string replaceAll( string text, string oldText, string newText ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_replace( text, oldText, newText );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("string replaceAllPattern( string text, string oldText, string newText ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_patternReplace( text, oldText, newText );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		// Closes the span opened above; everything appended after this point lies outside it.
		libraryBufferEngine.append("*/");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("/* replaceAll? no, see match. the replace and the match processes all targets at once.*/");
		libraryBufferEngine.append(nl);
		
		
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// Three-argument replace, declared outside the span. Its body calls the same hook with the
		// same parameters as replaceAll inside the span.
		libraryBufferEngine.append("string replace( string text, string oldText, string newText ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_replace( text, oldText, newText );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		// Pattern counterpart of the replace above; it forwards the same three parameters to the
		// patternReplace hook.
		libraryBufferEngine.append("string replacePattern( string text, string oldText, string newText ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_patternReplace( text, oldText, newText );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		// Single-argument function: text is passed to the replaceLineFeed hook and that hook's
		// string result is returned.
		libraryBufferEngine.append("string replaceLineFeed( string text ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_replaceLineFeed( text );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		// Four-argument replaceFirst, with from forwarded as the fourth hook argument. Its body is
		// the same, character for character, as the four-argument replace inside the span.
		libraryBufferEngine.append("string replaceFirst( string text, string oldText, string newText, int from ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_replaceFirst( text, oldText, newText, from );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("string replaceFirstPattern( string text, string oldText, string newText, int from ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_patternReplaceFirst( text, oldText, newText, from );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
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
		
		// Three-argument overload that fixes from at 0. For example, replaceFirst("aXbX", "X",
		// "-") becomes the hook call replaceFirst("aXbX", "X", "-", 0), the same call the
		// four-argument form makes when given 0.
		libraryBufferEngine.append("string replaceFirst( string text, string oldText, string newText ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_replaceFirst( text, oldText, newText, 0 );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		// The pattern form defaults the same way: its fourth hook argument is the literal 0.
		libraryBufferEngine.append("string replaceFirstPattern( string text, string oldText, string newText ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_patternReplaceFirst( text, oldText, newText, 0 );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		
		
		
		libraryBufferEngine.append("");//start & end
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// startsWith and endsWith are the only functions here declared to return bool; each
		// forwards text and word in that order.
		libraryBufferEngine.append("bool startsWith( string text, string word ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_startsWith( text, word );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("bool endsWith( string text, string word ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_endsWith( text, word );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		
		libraryBufferEngine.append("");//match
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// Two note lines placed in the generated text ahead of the match declarations, stating
		// that match returns an array (string[]) rather than a single string.
		libraryBufferEngine.append("/* WARNING */");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("/* match will be returns array value */");
		libraryBufferEngine.append(nl);
		
		// match has two overloads. Without from, the hook receives two arguments; with from, it
		// receives three. Both overloads return string[].
		libraryBufferEngine.append("string[] match( string text, string pattern ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_getMatch( text, pattern );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("string[] match( string text, string pattern, int from ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_getMatch( text, pattern, from );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// matchFull, matchFirst and matchLast each return a single string, unlike match; matchFull
		// has no overload that takes from.
		libraryBufferEngine.append("string matchFull( string text, string pattern ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_totalMatch( text, pattern );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// matchFirst and matchLast each come in a two-argument and a three-argument form. The
		// extra int from passes straight through to the firstMatch or lastMatch hook.
		libraryBufferEngine.append("string matchFirst( string text, string pattern ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_firstMatch( text, pattern );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("string matchFirst( string text, string pattern, int from ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_firstMatch( text, pattern, from );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("string matchLast( string text, string pattern ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_lastMatch( text, pattern );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("string matchLast( string text, string pattern, int from ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_lastMatch( text, pattern, from );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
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
		
		// Declared here with a string result, whereas the plain indexOf functions below are
		// declared int. Both overloads forward to patternIndexOf, with or without from.
		libraryBufferEngine.append("string indexOfPattern( string text, string word ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_patternIndexOf( text, word );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("string indexOfPattern( string text, string word, int from ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_patternIndexOf( text, word, from );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// indexOf comes with and without a from argument. The two-argument form sends two
		// arguments to the hook rather than filling in a default, unlike replaceFirst, which fills
		// in 0.
		libraryBufferEngine.append("int indexOf( string text, string target ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_indexOf( text, target );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("int indexOf( string text, string target, int from ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_indexOf( text, target, from );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// lastIndexOf follows the same two overloads as indexOf, each calling its own lastIndexOf
		// hook.
		libraryBufferEngine.append("int lastIndexOf( string text, string target ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_lastIndexOf( text, target );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("int lastIndexOf( string text, string target, int from ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_lastIndexOf( text, target, from );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// lastIndexOfPattern mirrors indexOfPattern: a string result and overloads with and
		// without from.
		libraryBufferEngine.append("string lastIndexOfPattern( string text, string word ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_patternLastIndexOf( text, word );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("string lastIndexOfPattern( string text, string word, int from ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_patternLastIndexOf( text, word, from );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// Returns the int that the lengthOf hook gives for text.
		libraryBufferEngine.append("int lengthOf( string text ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_lengthOf( text );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// charAt is declared to return a string, and index is forwarded unchanged.
		libraryBufferEngine.append("string charAt( string text, int index ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_charAt( text, index );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		
		
		libraryBufferEngine.append("");//substring
		libraryBufferEngine.append(nl);
		
		// substring always takes both bounds; no overload takes only a start.
		libraryBufferEngine.append("string substring( string text, int start, int end ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_substring( text, start, end );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		
		
		libraryBufferEngine.append("");//tokenize
		libraryBufferEngine.append(nl);
		
		libraryBufferEngine.append("");
		libraryBufferEngine.append(nl);
		
		// tokenize takes only the text; no separator argument reaches the hook.
		libraryBufferEngine.append("string[] tokenize( string text ){");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("  return SYSTEM_PROCESS_DRIVER_STRING_tokenize( text );");
		libraryBufferEngine.append(nl);
		libraryBufferEngine.append("}");
		libraryBufferEngine.append(nl);
		
		
		// Stores the finished text. toString produces a String separate from the local buffer, so
		// later appends to the buffer would not reach library.
		library = libraryBufferEngine.toString();
		
	}
	
}
