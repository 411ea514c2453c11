/*
 * Supplies the "Color" library as script source text. The text holds RGBA constant arrays and
 * color() overloads that build four-element int arrays from ints, from floats or from a packed hex
 * code. It also holds getColorCode(), which packs an opaque RGBA array back into one int. The
 * constructor assembles the text line by line and stores it in library.
 */
package fenrolio.process.library;

public class ColorProcessLibrary extends ProcessLibrary{

	public ColorProcessLibrary(){
		this.name = "Color";
		StringBuffer source = new StringBuffer();
		// Line breaks use the platform separator, so the stored text differs between systems only
		// in its line endings.
		String c = System.getProperty( "line.separator" );
		
		source.append( "" ).append( c );
		
		// Each constant is {red, green, blue, alpha} on a 0..255 scale, with alpha fixed at 255.
		source.append( "const int BLACK[] = {0, 0, 0, 255};" ).append( c );
		source.append( "const int WHITE[] = {255, 255, 255, 255};" ).append( c );

		source.append( "" ).append( c );

		source.append( "const int RED[] = {255, 0, 0, 255};" ).append( c );
		source.append( "const int GREEN[] = {0, 255, 0, 255};" ).append( c );
		source.append( "const int BLUE[] = {0, 0, 255, 255};" ).append( c );
		
		source.append( "" ).append( c );

		source.append( "const int MAGENTA[] = {255, 0, 255, 255};" ).append( c );
		source.append( "const int YELLOW[] = {255, 255, 0, 255};" ).append( c );
		source.append( "const int CYAN[] = {0, 255, 255, 255};" ).append( c );

		source.append( "" ).append( c );
		source.append( "" ).append( c );
		source.append( "" ).append( c );

		
		source.append( "int[] color(int red, int green, int blue, int alpha)" ).append( "{" ).append( c );
		source.append( "\tint c[] = {red, green, blue, alpha};" ).append( c );
		source.append( "\treturn c;" ).append( c );
		source.append( "}" ).append( c );

		source.append( "" ).append( c );

		// The three-argument form sets alpha to 255.
		source.append( "int[] color(int red, int green, int blue)" ).append( "{" ).append( c );
		source.append( "\tint c[] = {red, green, blue, 255};" ).append( c );
		source.append( "\treturn c;" ).append( c );
		source.append( "}" ).append( c );

		source.append( "" ).append( c );
		source.append( "" ).append( c );
		source.append( "" ).append( c );

		source.append( "int[] color(float red, float green, float blue, float alpha)" ).append( "{" ).append( c );
		source.append( "\tfloat fc[] = {red, green, blue, alpha};" ).append( c );
		// Float channels use a 0..1 scale, and the three-argument form pads alpha with 1.0. The
		// array is scaled by 255 and assigned to a four-element int array, so 1.0 becomes 255.
		source.append( "\tfc = fc * 255;" ).append( c );
		source.append( "\tint c[4] = fc;" ).append( c );
		source.append( "\treturn c;" ).append( c );
		source.append( "}" ).append( c );

		source.append( "" ).append( c );

		source.append( "int[] color(float red, float green, float blue)" ).append( "{" ).append( c );
		source.append( "\tfloat fc[] = {red, green, blue, 1.0};" ).append( c );
		source.append( "\tfc = fc * 255;" ).append( c );
		source.append( "\tint c[4] = fc;" ).append( c );
		source.append( "\treturn c;" ).append( c );
		source.append( "}" ).append( c );

		source.append( "" ).append( c );
		source.append( "" ).append( c );
		source.append( "" ).append( c );

		source.append( "int[] color(int hexCode)" ).append( "{" ).append( c );
		
		// Any value above 0xffffff or below zero reports an error before the value is split.
		source.append( "\tif(0xffffff < hexCode || hexCode < 0){" ).append( c );
		source.append( "\t\terror(\"The color-code \" + hexCode + \" is out of range ( must be 0x000000 ~ 0xffffff )\");" ).append( c );
		source.append( "\t}" ).append( c );
		
		source.append( "" ).append( c );

		source.append( "\tint reserve;" ).append( c );
		source.append( "" ).append( c );

		source.append( "\treserve = hexCode;" ).append( c );
		// The code is split by division: 65536 peels off red, 256 peels off green, and the
		// remainder is blue. Example: 0x3366CC = 3368652 gives r = 51 with remainder 26316, then g
		// = 102 with remainder 204, so b = 204.
		source.append( "\tint r = reserve / (0xffff+1);" ).append( c );
		source.append( "" ).append( c );

		source.append( "\treserve -= r * (0xffff+1);" ).append( c );
		source.append( "\tint g = reserve / (0xff+1);" ).append( c );
		source.append( "" ).append( c );

		source.append( "\treserve -= g * (0xff+1);" ).append( c );
		source.append( "\tint b = reserve;" ).append( c );
		source.append( "" ).append( c );


		source.append( "\tint c[] = {r, g, b, 255};" ).append( c );
		source.append( "\treturn c;" ).append( c );

		source.append( "}" ).append( c );

		source.append( "" ).append( c );
		source.append( "" ).append( c );
		source.append( "" ).append( c );

		source.append( "int getColorCode(int rgba[])" ).append( "{" ).append( c );

		// Only opaque colors can be packed, because the packed code has no alpha part.
		source.append( "\tif(255 != rgba[3])" ).append("{").append( c );
		source.append( "\t\terror(\"Alpha must be 255\");" ).append( c );
		source.append( "\t}" ).append( c );

		
		source.append( "" ).append( c );

		source.append( "\tint code = 0;" ).append( c );

		// This is the inverse of color(int): {51, 102, 204, 255} gives 51*65536 + 102*256 + 204 =
		// 3368652.
		source.append( "\tcode += rgba[0] * (0xffff+1);" ).append( c );

		source.append( "\tcode += rgba[1] * (0xff+1);" ).append( c );
		source.append( "\tcode += rgba[2];" ).append( c );

		source.append( "\treturn code;" ).append( c );

		source.append( "}" ).append( c );
		
		this.library = source.toString();
	}
	
}
