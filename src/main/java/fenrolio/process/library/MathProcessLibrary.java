/*
 * Builds the source text of a math library in the program's own scripting language and stores it,
 * under the name "Math", in the inherited name and library fields. The constructor appends one
 * script line at a time, each ended with the platform line separator, so the result is one fixed
 * string. That string holds double constants, macros that forward double and int arguments to
 * SYSTEM_PROCESS_FPU_ built-ins, and full varfloat and varint routines written as series or Newton
 * loops. Each such routine reads the current digit setting with getdigit, raises it with digit
 * while it iterates until the value stops changing, then restores it. Several routines call one
 * another (sin, cos and tan call pi; log calls exp; the hyperbolic functions call exp, ln, sqrt or
 * tanh), so each nested call raises the setting again, starting from the already raised value.
 */
package fenrolio.process.library;

/**
 * Declares no fields of its own; all work happens in the constructor, which fills the name and
 * library fields inherited from ProcessLibrary.
 */
public class MathProcessLibrary extends ProcessLibrary{

  /**
   * Rebuilds the whole library text on every construction and takes no input, so every instance
   * gets an identical string apart from the line separator of the host it runs on.
   */
  public MathProcessLibrary(){
    name = "Math";
    StringBuffer buffer = new StringBuffer();
    // Every appended piece ends with this separator, so each script statement sits on its own
    // line; the "".concat(CR) appends only add empty lines and change nothing but layout and line
    // positions in the generated text.
    String CR = System.getProperty("line.separator");
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    // PI and E are plain double constants used only by the double routines below; the varfloat
    // routines call pi() instead, so their angle math follows the current digit setting rather
    // than this fixed value.
    buffer.append("const double PI = 3.141592653589793 ;".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("const double E = 2.718281828459045 ;".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    // nan and inf are one-line macros whose body returns a single built-in call, so the script
    // function and its double argument go straight to SYSTEM_PROCESS_FPU_nanF and
    // SYSTEM_PROCESS_FPU_infF.
    buffer.append("macro nan( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_nanF( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("macro inf( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_infF( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    // bin, oct and hex accept an int and hand it unchanged to the matching built-in; any base
    // conversion happens there, not in this script text.
    buffer.append("macro bin( int number ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_binary( number );".concat(CR));
    buffer.append("}".concat(CR));
    buffer.append("macro oct( int number ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_octal( number );".concat(CR));
    buffer.append("}".concat(CR));
    buffer.append("macro hex( int number ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_hex( number );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    // Double-precision angle conversion using the PI constant above. For example, rad(180.0)
    // computes 180·PI/180 = PI, and deg(PI) computes PI·180/PI = 180.0.
    buffer.append("double rad(double deg){".concat(CR));
    buffer.append("\treturn deg * PI / 180.0;".concat(CR));
    buffer.append("}".concat(CR));
    buffer.append("double deg(double rad){".concat(CR));
    buffer.append("\treturn rad * 180.0 / PI;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // exp, ln, log, log10, sqrt, root and pow for double arguments are thin macros over the
    // built-ins, so none of them touch the digit setting that the varfloat versions further down
    // adjust.
    buffer.append("macro exp( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_exp( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro ln( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_ln( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    // log on a double forwards to the same SYSTEM_PROCESS_FPU_ln built-in as ln, so log(x) here is
    // the natural logarithm; the base-10 result comes only from log10.
    buffer.append("macro log( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_ln( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("macro log10( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_log10( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro sqrt( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_sqrt( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    // The root power is an int for doubles; varfloat callers reach the script overloads further
    // down instead, which accept either a varint or a varfloat power.
    buffer.append("macro root( double arg, int rootPower ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_root( arg, rootPower );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("macro pow( double arg1, double arg2 ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_pow( arg1, arg2 );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // abs, max and min exist here for double and again below for int, both calling the same
    // built-in names; the script picks the overload by argument type.
    buffer.append("macro abs( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_abs( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro max( double arg1, double arg2 ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_max( arg1, arg2 );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro min( double arg1, double arg2 ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_min( arg1, arg2 );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    // Rounds a double argument to a nearby integer before calling the integer factorial built-in.
    // intArgFloor is arg converted to int and intArgCeil is arg+1 converted, and the candidate
    // nearer to arg wins.
    buffer.append("float fac( double arg ){".concat(CR));
    buffer.append("  int intArgFloor = arg;".concat(CR));
    buffer.append("  int intArgCeil = arg+1;".concat(CR));
    buffer.append("  int intArg = intArgFloor;".concat(CR));
    // The strict < keeps the lower candidate on a tie. For instance, if 4.6 converts to 4 and 5.6
    // to 5, the distances are 0.6 and 0.4, so 5 is chosen and the built-in computes fac(5).
    buffer.append("  if( SYSTEM_PROCESS_FPU_abs(intArgCeil-arg) < SYSTEM_PROCESS_FPU_abs(intArgFloor-arg) ){".concat(CR));
    buffer.append("    intArg = intArgCeil;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_fac( intArg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    buffer.append("macro abs( int arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_abs( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro max( int arg1, int arg2 ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_max( arg1, arg2 );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro min( int arg1, int arg2 ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_min( arg1, arg2 );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    // Integer factorial goes straight to the built-in with no rounding step, unlike the double
    // version above.
    buffer.append("macro fac( int arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_fac( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Trigonometric, inverse and hyperbolic macros for doubles; each forwards its single argument
    // to a same-named SYSTEM_PROCESS_FPU_ built-in.
    buffer.append("macro sin( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_sin( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro cos( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_cos( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro tan( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_tan( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    buffer.append("macro asin( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_asin( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro acos( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_acos( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro atan( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_atan( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    buffer.append("macro sinh( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_sinh( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    buffer.append("macro cosh( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_cosh( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro tanh( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_tanh( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    buffer.append("macro asinh( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_asinh( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    buffer.append("macro acosh( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_acosh( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    buffer.append("macro atanh( double arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_atanh( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // deg and rad for doubles forward to built-ins here, while the double functions near the top
    // compute the same conversions with PI in script code.
    buffer.append("macro deg( double angle ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_deg( angle );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("macro rad( double angle ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_rad( angle );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Bitwise and, or and xor take two ints and forward them to built-ins; there are no varint
    // overloads of these in this library.
    buffer.append("macro and( int number1, int number2 ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_and( number1, number2 );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("macro or( int number1, int number2 ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_or( number1, number2 );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("macro xor( int number1, int number2 ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_xor( number1, number2 );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // rand and random expand to the same built-in call, so they are interchangeable.
    buffer.append("macro rand(){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_rand();".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("macro random(){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_rand();".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // order and factor forward a varfloat to built-ins; order's result drives the extra digits
    // that sin, cos and pow request for large arguments or exponents.
    buffer.append("macro order( varfloat arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_orderVF( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("macro factor( varfloat arg ){".concat(CR));
    buffer.append("  return SYSTEM_PROCESS_FPU_factorVF( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Converts degrees to radians with pi() evaluated at a raised setting. With a current setting
    // of 30 it asks digit for 30·1.34 = 40.2, computes deg·pi/180, then restores 30 before
    // returning.
    buffer.append("varfloat rad(varfloat deg){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 1.34 );".concat(CR));
    buffer.append("  varfloat value = deg * pi() / 180.0vf;".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    // Mirror of the varfloat rad above: multiplies by 180 first and divides by pi() last, under
    // the same 1.34× raised setting, then restores the caller's setting.
    buffer.append("varfloat deg(varfloat rad){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 1.34 );".concat(CR));
    buffer.append("  varfloat value = rad * 180.0vf / pi();".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Computes pi with the Gauss–Legendre arithmetic-geometric mean iteration: a starts at 1, b at
    // the square root of 1/2, c plays the role of t starting at 1/4, and d is the doubling weight
    // starting at 1. The square roots are taken inline by Heron's method rather than by calling
    // sqrt.
    buffer.append("varfloat pi(){".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    // The second digit call overrides the first whenever the caller's setting is at most 100. For
    // 50 the setting becomes 55 and then 60; for 200 it stays at 220, since only the 1.1× step
    // runs.
    buffer.append("  digit( digitStock * 1.1 );".concat(CR));
    buffer.append("  if( digitStock <= 100 ){".concat(CR));
    buffer.append("    digit( digitStock + 10 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  varfloat value = 0.0vf;".concat(CR));
    buffer.append("  varfloat a = 1.0vf;".concat(CR));
    buffer.append("  varfloat b;".concat(CR));
    buffer.append("  varfloat a_stock = 0.0vf;".concat(CR));
    buffer.append("  varfloat b_stock = 0.0vf;".concat(CR));
    buffer.append("  varfloat c = 0.25vf;".concat(CR));
    buffer.append("  varfloat d = 1vf;".concat(CR));
    buffer.append("  varfloat sqrt_value;".concat(CR));
    buffer.append("  varfloat sqrt_value_stock = -1.0vf;".concat(CR));
    buffer.append("  varfloat sqrt_inv = 0.5vf;".concat(CR));
    buffer.append("  varfloat sqrt_arg = 0.0vf;".concat(CR));
    buffer.append("".concat(CR));
    // Heron iteration for the square root of 0.5, seeded with a double approximation of that root.
    // Each pass replaces the guess by (guess + 0.5/guess)·sqrt_inv, that is, their mean, and the
    // loop stops as soon as a pass leaves the guess exactly unchanged at the current setting.
    buffer.append("  sqrt_value = 0.7071067811865475vf;".concat(CR));
    buffer.append("  sqrt_arg = 0.5vf;".concat(CR));
    buffer.append("  sqrt_value_stock = -1.0vf;".concat(CR));
    buffer.append("  while( sqrt_value != sqrt_value_stock ){".concat(CR));
    buffer.append("    sqrt_value_stock = sqrt_value;".concat(CR));
    buffer.append("    sqrt_value += sqrt_arg / sqrt_value;".concat(CR));
    buffer.append("    sqrt_value *= sqrt_inv;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  b = sqrt_value;".concat(CR));
    buffer.append("".concat(CR));
    // Seed for the first inner square root of a·b; later outer passes start their inner Heron loop
    // from the previous b, which is already close to the next root.
    buffer.append("  sqrt_value = 0.8408964152537145vf;".concat(CR));
    buffer.append("".concat(CR));
    // The outer loop ends as soon as either a or b equals its value from the previous pass, since
    // the && requires both to still be changing.
    buffer.append("  while( a != a_stock && b != b_stock ){".concat(CR));
    buffer.append("    a_stock = a;".concat(CR));
    buffer.append("    b_stock = b;".concat(CR));
    // a becomes the arithmetic mean of the previous pair, and sqrt_arg takes the product of that
    // same previous pair, so b becomes their geometric mean rather than using the new a.
    buffer.append("    a = ( a_stock + b_stock )*0.5vf;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("    sqrt_arg = a_stock*b_stock;".concat(CR));
    buffer.append("    sqrt_value_stock = -1.0vf;".concat(CR));
    buffer.append("    while( sqrt_value != sqrt_value_stock ){".concat(CR));
    buffer.append("      sqrt_value_stock = sqrt_value;".concat(CR));
    buffer.append("      sqrt_value += sqrt_arg / sqrt_value;".concat(CR));
    buffer.append("      sqrt_value *= sqrt_inv;".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("    b = sqrt_value;".concat(CR));
    buffer.append("".concat(CR));
    // c drops by d times the square of how far a moved in this pass, and d doubles each pass (1,
    // 2, 4, 8, …), matching the t and p updates of the method.
    buffer.append("    c = c - d*( a - a_stock )*( a - a_stock );".concat(CR));
    buffer.append("    d = 2.0vf*d;".concat(CR));
    buffer.append("  }".concat(CR));
    // Final estimate (a+b)²/(4c). The setting is restored before the trailing "+= 0vf", so that
    // last addition runs at the caller's setting rather than the raised one.
    buffer.append("  value = (a+b)*(a+b) / (4.0vf*c);".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Sums the Taylor series 1 + x + x²/2! + x³/3! + … directly, with no reduction of the
    // argument. value_stock starts at -500 only so the first comparison differs from value = 1 and
    // the loop runs at least once.
    buffer.append("varfloat exp( varfloat arg ){".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 1.34 );".concat(CR));
    // For settings of 10 or less the setting becomes digitStock + 4, overriding the 1.34× request;
    // 8 becomes 12, while 20 becomes 26.8.
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  varfloat value = 1.0vf;".concat(CR));
    buffer.append("  varfloat value_stock = -500.0vf;".concat(CR));
    buffer.append("  varfloat powor = 1.0vf;".concat(CR));
    buffer.append("  varfloat term;".concat(CR));
    buffer.append("  varint factorial = 1v;".concat(CR));
    buffer.append("  varint i = 1v;".concat(CR));
    buffer.append("  varint fac;".concat(CR));
    buffer.append("".concat(CR));
    // Stops when adding the next term no longer changes value at the working setting. For arg = 1
    // the added terms are 1, 0.5, 0.1667, 0.0417, … and value approaches e.
    buffer.append("  while( value != value_stock ){".concat(CR));
    buffer.append("    value_stock = value;".concat(CR));
    // powor holds arg^i and factorial holds i! after these two lines; at i = 3, powor is arg³ and
    // factorial is 1·2·3 = 6.
    buffer.append("    powor = powor * arg;".concat(CR));
    buffer.append("    factorial = factorial * i;".concat(CR));
    buffer.append("    term = powor / factorial;".concat(CR));
    buffer.append("    value += term;".concat(CR));
    buffer.append("    i++;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // ln on a varfloat is simply log, so for varfloats log is the natural logarithm as well.
    buffer.append("macro ln( varfloat arg ){".concat(CR));
    buffer.append("  return log( arg );".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    // Natural logarithm with two methods: arguments above 1 use a Newton loop built on exp, and
    // arguments below 1 use a series. Exactly 1 returns 0 before the digit setting is read or
    // changed.
    buffer.append("varfloat log( varfloat arg ){".concat(CR));
    buffer.append("  if( 1vf == arg ){".concat(CR));
    buffer.append("    return 0vf;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 1.34 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value;".concat(CR));
    buffer.append("  varfloat value_stock;".concat(CR));
    buffer.append("  if( 1.0vf < arg ){".concat(CR));
    // Counts how many times 1 must be multiplied by 10 to reach arg. For arg = 250, vf runs 1 → 10
    // → 100 → 1000 and order ends at 3.
    buffer.append("    varint order = 0v;".concat(CR));
    buffer.append("    varfloat vf = 1.0vf;".concat(CR));
    buffer.append("    while( vf < arg ){".concat(CR));
    buffer.append("      order += 1v;".concat(CR));
    buffer.append("      vf *= 10.0vf;".concat(CR));
    buffer.append("    }".concat(CR));
    // The order count gives a rough starting value for the Newton loop, and value_stock = 0 makes
    // the first comparison differ from it.
    buffer.append("    value = order / 0.434294482vf;".concat(CR));
    buffer.append("    value_stock = 0.0vf;".concat(CR));
    buffer.append("    varfloat buff;".concat(CR));
    buffer.append("    varfloat term;".concat(CR));
    // Newton step for exp(value) = arg: value + arg/exp(value) − 1. exp reads the already raised
    // precision as its own starting point and raises it again. The loop also ends when the
    // rounded steps swing between two neighbouring values (buff holds the value two steps back).
    buffer.append("    while( value != value_stock && value != buff ){".concat(CR));
    buffer.append("      buff = value_stock;".concat(CR));
    buffer.append("      value_stock = value;".concat(CR));
    buffer.append("      value = (arg/exp( value )) + value - 1vf;".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("  }".concat(CR));
    // For arg below 1 it sums 2·Σ in^(2i+1)/(2i+1) with in = (arg−1)/(arg+1). For arg = 0.5, in =
    // −1/3; the terms are −0.3333, −0.0123, −0.0008, …, the sum is about −0.3466, and doubling
    // gives about −0.6931.
    buffer.append("  if( arg < 1vf ){".concat(CR));
    buffer.append("    varfloat term;".concat(CR));
    buffer.append("    value_stock = 1.0vf;".concat(CR));
    buffer.append("    value = 0.0vf;".concat(CR));
    buffer.append("    varfloat in = (arg-1.0vf) / (arg+1.0vf);".concat(CR));
    buffer.append("    varint buff;".concat(CR));
    buffer.append("    varint i = 0v;".concat(CR));
    buffer.append("    while( value != value_stock ){".concat(CR));
    buffer.append("      value_stock = value;".concat(CR));
    // buff takes the odd exponents 1, 3, 5, … for i = 0, 1, 2, and each term divides in raised to
    // that power by the same odd number.
    buffer.append("      buff = 2.0vf * i + 1.0vf;".concat(CR));
    buffer.append("      term = ( in**buff ) / (varfloat)buff;".concat(CR));
    buffer.append("      value += term;".concat(CR));
    buffer.append("      i++;".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("    value = value * 2vf;".concat(CR));
    buffer.append("  }".concat(CR));
    // Restores the caller's setting before the trailing "+= 0vf", so that final addition happens
    // at the caller's setting, as in the other varfloat routines.
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Base-10 logarithm at 2.2× the caller's setting: it splits off a power of ten counted by the
    // loop and takes the natural log of what remains. For arg = 250, vf becomes 1000, arg becomes
    // 0.25, ln(0.25)/ln(10) ≈ −0.602, and adding order 3 gives about 2.398.
    buffer.append("varfloat log10( varfloat arg ){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 2.2 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varint order = 0v;".concat(CR));
    buffer.append("  varfloat vf = 1.0vf;".concat(CR));
    buffer.append("  while( vf < arg ){".concat(CR));
    buffer.append("    order += 1v;".concat(CR));
    buffer.append("    vf *= 10.0vf;".concat(CR));
    buffer.append("  }".concat(CR));
    // After this division, arg is at most 1 whenever it started above 1, so ln takes its series
    // branch or its early return for exactly 1; ln(10) itself goes through log's Newton branch.
    buffer.append("  arg = arg / vf;".concat(CR));
    buffer.append("  varfloat value = ln( arg ) / ln( 10.0vf );".concat(CR));
    buffer.append("  value += order;".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Square root by Heron's method starting at 1; value_stock starts at 2 only so the loop runs
    // at least once. For arg = 2 the guesses are 1, 1.5, 1.41667, 1.414216, … until one repeats
    // exactly.
    buffer.append("varfloat sqrt( varfloat arg ){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 1.34 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    // A negative argument restores the caller's setting first and then returns 0, so callers get 0
    // rather than an error for negative input.
    buffer.append("  if(arg<0vf){".concat(CR));
    buffer.append("    digit( digitStock );".concat(CR));
    buffer.append("    return 0vf;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value = 1.0vf;".concat(CR));
    buffer.append("  varfloat value_stock = 2.0vf;".concat(CR));
    buffer.append("  varfloat inv = 0.5vf;".concat(CR));
    buffer.append("  while( value != value_stock ){".concat(CR));
    buffer.append("    value_stock = value;".concat(CR));
    buffer.append("    value += arg/value;".concat(CR));
    buffer.append("    value *= inv;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // p-th root by Newton's method on value^p = arg: c is the residual value**p − arg and m its
    // derivative p·value**(p−1). For arg = 8 and p = 3 the guesses are 1, 3.333, 2.462, 2.081, …
    // approaching 2.
    buffer.append("varfloat root( varfloat arg, varint p ){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 1.34 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  if(arg<0vf){".concat(CR));
    buffer.append("    digit( digitStock );".concat(CR));
    buffer.append("    return 0vf;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value = 1.0vf;".concat(CR));
    buffer.append("  varfloat value_stock = 2.0vf;".concat(CR));
    buffer.append("  varfloat inv = 0.5vf;".concat(CR));
    buffer.append("  varfloat m;".concat(CR));
    buffer.append("  varfloat c;".concat(CR));
    buffer.append("  while( value != value_stock ){".concat(CR));
    buffer.append("    value_stock = value;".concat(CR));
    // The loop ends only when a Newton step leaves value exactly unchanged at the working setting;
    // negative arg returns 0 before reaching this point.
    buffer.append("    c = ( value**p - arg );".concat(CR));
    buffer.append("    m = p*( value**(p-1v) );".concat(CR));
    buffer.append("    value -=  c / m;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Same Newton root as the varint overload, except the varfloat power vfp is first converted to
    // a varint p, so the power actually used is that converted integer.
    buffer.append("varfloat root( varfloat arg, varfloat vfp ){".concat(CR));
    buffer.append("  varint p = vfp;".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 1.34 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  if(arg<0vf){".concat(CR));
    buffer.append("    digit( digitStock );".concat(CR));
    buffer.append("    return 0vf;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value = 1.0vf;".concat(CR));
    buffer.append("  varfloat value_stock = 2.0vf;".concat(CR));
    buffer.append("  varfloat inv = 0.5vf;".concat(CR));
    buffer.append("  varfloat m;".concat(CR));
    buffer.append("  varfloat c;".concat(CR));
    buffer.append("  while( value != value_stock ){".concat(CR));
    buffer.append("    value_stock = value;".concat(CR));
    buffer.append("    c = ( value**p - arg );".concat(CR));
    buffer.append("    m = p*( value**(p-1v) );".concat(CR));
    buffer.append("    value -=  c / m;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Sign flip for varfloat and varint; zero and positive values are returned as they are.
    buffer.append("varfloat abs( varfloat arg ){".concat(CR));
    buffer.append("  if( arg < 0vf ){".concat(CR));
    buffer.append("    return -arg;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  return arg;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("varint abs( varint arg ){".concat(CR));
    buffer.append("  if( arg < 0v ){".concat(CR));
    buffer.append("    return -arg;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  return arg;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // max and min compare with a strict <, so on equal arguments max returns arg1 and min returns
    // arg2.
    buffer.append("varfloat max( varfloat arg1, varfloat arg2 ){".concat(CR));
    buffer.append("  if( arg1 < arg2 ){".concat(CR));
    buffer.append("    return arg2;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  return arg1;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("varint max( varint arg1, varint arg2 ){".concat(CR));
    buffer.append("  if( arg1 < arg2 ){".concat(CR));
    buffer.append("    return arg2;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  return arg1;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    buffer.append("varfloat min( varfloat arg1, varfloat arg2 ){".concat(CR));
    buffer.append("  if( arg1 < arg2 ){".concat(CR));
    buffer.append("    return arg1;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  return arg2;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    buffer.append("varint min( varint arg1, varint arg2 ){".concat(CR));
    buffer.append("  if( arg1 < arg2 ){".concat(CR));
    buffer.append("    return arg1;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  return arg2;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Integer factorial by multiplying arg by every integer from arg−1 down to 2. For arg = 5,
    // value runs 5 → 20 → 60 → 120. For arg 1 or 2 the loop body never runs and arg itself is
    // returned.
    buffer.append("varint fac( varint arg ){".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  varint value = arg;".concat(CR));
    buffer.append("".concat(CR));
    // Zero and negative arguments both return 1; the comparison is against the varfloat literal
    // 0vf even though arg is a varint.
    buffer.append("  if( arg <= 0vf ){".concat(CR));
    buffer.append("    value = 1v;".concat(CR));
    buffer.append("    return 1v;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  for( varint i=arg-1v; 1v<i; i-- ){".concat(CR));
    buffer.append("    value = value * i;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));

    // Factorial of the integer nearest to a varfloat, chosen the same way as the double fac near
    // the top: intArgCeil replaces intArgFloor only when it is strictly closer to arg, and the
    // result is converted from the varint fac.
    buffer.append("varfloat fac( varfloat arg ){".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  varint intArgFloor = arg;".concat(CR));
    buffer.append("  varint intArgCeil = arg+1v;".concat(CR));
    buffer.append("  varint intArg = intArgFloor;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  if( abs(intArgCeil-arg) < abs(intArgFloor-arg) ){".concat(CR));
    buffer.append("    intArg = intArgCeil;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  varfloat value = fac( intArg );".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Sine by argument reduction and a Taylor series. pi is first computed at the caller's
    // setting, then the loop below repeatedly raises the setting from the saved digitStock and
    // recomputes pi, and finally the setting is restored.
    buffer.append("varfloat sin( varfloat arg ){".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  boolean minus = false;".concat(CR));
    buffer.append("  boolean globalMinus = false;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  varfloat pi = pi();".concat(CR));
    buffer.append("  varfloat shiftN = 0.0vf;".concat(CR));
    buffer.append("  varfloat shiftN_stock = 1.0vf;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  int argOrder;".concat(CR));
    // Each pass recomputes pi at the setting chosen in the previous pass, measures shiftN =
    // |arg/pi|, and requests digitStock·1.34 plus 10 extra digits per unit of argOrder; passes
    // stop once shiftN comes out identical twice in a row. Every pass starts from the saved
    // digitStock, so the requests do not compound.
    buffer.append("  while( shiftN != shiftN_stock ){".concat(CR));
    buffer.append("    shiftN_stock = shiftN;".concat(CR));
    buffer.append("    pi = pi();".concat(CR));
    buffer.append("    shiftN = abs( arg / pi );".concat(CR));
    buffer.append("    argOrder = max( (int)(order( shiftN )), (int)0vf );".concat(CR));
    buffer.append("    digit( digitStock * 1.34 + 10*argOrder );".concat(CR));
    buffer.append("    if( digitStock <= 10 ){".concat(CR));
    buffer.append("      digit( digitStock + 4 + 10*argOrder );".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    // Reduction keeps track of two sign flips. For arg = −7: globalMinus is set and arg becomes 7;
    // since 2pi ≈ 6.283 ≤ 7, arg becomes 7 mod 2pi ≈ 0.7168; no further step applies, and the
    // result is −sin(0.7168) ≈ −0.657.
    buffer.append("  if( arg < 0vf ){".concat(CR));
    buffer.append("    globalMinus = true;".concat(CR));
    buffer.append("    arg = -arg;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  if( 2vf*pi <= arg ){".concat(CR));
    buffer.append("    arg = arg % ( 2vf*pi );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    // Uses sin(x) = −sin(x − pi) to bring [pi, 2pi) down to [0, pi), recording the sign change in
    // minus.
    buffer.append("  if( pi <= arg ){".concat(CR));
    buffer.append("    minus = true;".concat(CR));
    buffer.append("    arg -= pi;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    // Uses sin(x) = sin(pi − x) to fold (pi/2, pi) onto (0, pi/2) without changing the sign, so
    // the series always works on an argument of at most pi/2.
    buffer.append("  if( pi/2vf < arg && arg < pi ){".concat(CR));
    buffer.append("      arg = pi-arg;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  varfloat value = arg;".concat(CR));
    buffer.append("  varfloat value_stock = -500.0vf;".concat(CR));
    buffer.append("  varfloat term;".concat(CR));
    buffer.append("  varint i = 1v;".concat(CR));
    buffer.append("  varint factorial = 1v;".concat(CR));
    buffer.append("  varfloat powor = arg;".concat(CR));
    buffer.append("  varint sgn = 1v;".concat(CR));
    // Adds terms (−1)^i·x^(2i+1)/(2i+1)! until value stops changing. factorial is multiplied by
    // 2i·(2i+1): at i = 1 it becomes 6 = 3!, and at i = 2 it becomes 6·4·5 = 120 = 5!.
    buffer.append("  while( value != value_stock ){".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("    value_stock = value;".concat(CR));
    buffer.append("    powor = powor * arg * arg;".concat(CR));
    buffer.append("    factorial = factorial * 2vf*i * ( 2vf*i + 1vf );".concat(CR));
    buffer.append("    sgn = sgn * -1vf;".concat(CR));
    buffer.append("    term = ( sgn * powor ) / factorial;".concat(CR));
    buffer.append("    value += term;".concat(CR));
    buffer.append("    i++;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    // The sign flips are applied only after the setting is restored and the trailing addition is
    // done; applying both flips cancels them.
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("\tif( globalMinus ){".concat(CR));
    buffer.append("    value = -value;".concat(CR));
    buffer.append("\t}".concat(CR));
    buffer.append("  if( minus ){".concat(CR));
    buffer.append("    value = -value;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Cosine with the same setting loop and reduction as sin, but without globalMinus, because
    // cos(−x) = cos(x). For arg = 4: 4 ≥ pi gives arg ≈ 0.8584 with minus set, the series gives
    // about 0.6536, and the result is about −0.6536.
    buffer.append("varfloat cos( varfloat arg ){".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  boolean minus = false;".concat(CR));
    buffer.append("  boolean globalMinus = false;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  varfloat pi = pi();".concat(CR));
    buffer.append("  varfloat shiftN = 0.0vf;".concat(CR));
    buffer.append("  varfloat shiftN_stock = 1.0vf;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  int argOrder;".concat(CR));
    buffer.append("  while( shiftN != shiftN_stock ){".concat(CR));
    buffer.append("    shiftN_stock = shiftN;".concat(CR));
    buffer.append("    pi = pi();".concat(CR));
    buffer.append("    shiftN = abs( arg / pi );".concat(CR));
    buffer.append("    argOrder = max( (int)(order( shiftN )), (int)0vf );".concat(CR));
    buffer.append("    digit( digitStock * 1.34 + 10*argOrder );".concat(CR));
    buffer.append("    if( digitStock <= 10 ){".concat(CR));
    buffer.append("      digit( digitStock + 4 + 10*argOrder );".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  if( arg < 0vf ){".concat(CR));
    buffer.append("    arg = -arg;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  if( 2vf*pi <= arg ){".concat(CR));
    buffer.append("    arg = arg % ( 2vf*pi );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  if( pi <= arg ){".concat(CR));
    buffer.append("    minus = true;".concat(CR));
    buffer.append("    arg -= pi;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    // Uses cos(x) = −cos(pi − x), so unlike in sin this fold toggles minus, possibly cancelling
    // the flip made by the previous step.
    buffer.append("  if( pi/2vf < arg && arg < pi ){".concat(CR));
    buffer.append("      arg = pi-arg;".concat(CR));
    buffer.append("      minus = !minus;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  varfloat value = 1.0vf;".concat(CR));
    buffer.append("  varfloat value_stock = -500.0vf;".concat(CR));
    buffer.append("  varfloat term;".concat(CR));
    buffer.append("  varint i = 1v;".concat(CR));
    buffer.append("  varint factorial = 1v;".concat(CR));
    buffer.append("  varfloat powor = 1.0vf;".concat(CR));
    buffer.append("  varint sgn = 1v;".concat(CR));
    // Adds terms (−1)^i·x^(2i)/(2i)! starting from 1. factorial is multiplied by (2i−1)·2i: at i =
    // 1 it becomes 2 = 2!, and at i = 2 it becomes 2·3·4 = 24 = 4!.
    buffer.append("  while( value != value_stock ){".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("    value_stock = value;".concat(CR));
    buffer.append("\tpowor = powor * arg * arg;".concat(CR));
    buffer.append("\tfactorial = factorial * ( 2vf*i - 1vf ) * 2vf*i;".concat(CR));
    buffer.append("\tsgn = sgn * -1vf;".concat(CR));
    buffer.append("\tterm = ( sgn * powor ) / factorial;".concat(CR));
    buffer.append("    value += term;".concat(CR));
    buffer.append("    i++;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  if( minus ){".concat(CR));
    buffer.append("    value = -value;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Tangent as sin/cos, both evaluated after the setting has been raised to 2.1×. Because sin
    // and cos read that raised value through getdigit, each raises it further: a caller's 20
    // becomes 42 here, and sin then works from 42.
    buffer.append("varfloat tan( varfloat arg ){".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 2.1 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  varfloat pi = pi();".concat(CR));
    buffer.append("  varfloat s = sin( arg );".concat(CR));
    buffer.append("  varfloat c = cos( arg );".concat(CR));
    buffer.append("  varfloat value = s / c;".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Arcsine with three cases: arguments outside [−1, 1] give 0; exactly ±1 gives ±pi/2, computed
    // after the caller's setting is restored; everything else goes to a series or a Newton loop.
    buffer.append("varfloat asin( varfloat arg ){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 1.34 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  if( arg < -1vf || 1vf < arg ){".concat(CR));
    buffer.append("    digit( digitStock );".concat(CR));
    buffer.append("    return 0vf;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  if( arg==1vf || arg==-1vf ){".concat(CR));
    buffer.append("    digit( digitStock );".concat(CR));
    buffer.append("    varfloat pi2 = arg * pi() / 2.0vf;".concat(CR));
    buffer.append("    return pi2;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value = 0.0vf;".concat(CR));
    buffer.append("  varfloat value_stock = -500.0vf;".concat(CR));
    buffer.append("  varfloat term;".concat(CR));
    buffer.append("  varint i = 1v;".concat(CR));
    buffer.append("  varint oddFactorial = 1v;".concat(CR));
    buffer.append("  varint evenFactorial = 1v;".concat(CR));
    buffer.append("  varfloat powor = arg;".concat(CR));
    buffer.append("  varint m;".concat(CR));
    // For |arg| ≤ 0.7, sums x + Σ (1·3·…·(2i−1))/(2·4·…·2i)·x^(2i+1)/(2i+1). The first added term
    // is (1/2)·x³/3 = x³/6, and the second is (3/8)·x⁵/5 = 3x⁵/40.
    buffer.append("  if( -0.7vf <= arg && arg <= 0.7vf ){".concat(CR));
    buffer.append("    value = arg;".concat(CR));
    buffer.append("    while( value != value_stock ){".concat(CR));
    buffer.append("      value_stock = value;".concat(CR));
    buffer.append("      oddFactorial = oddFactorial * ( 2vf*i - 1vf );".concat(CR));
    buffer.append("      evenFactorial = evenFactorial * ( 2vf*i );".concat(CR));
    buffer.append("      powor = powor * arg * arg;".concat(CR));
    buffer.append("      term = ( oddFactorial * powor ) / ( evenFactorial * ( 2vf*i+1vf ) );".concat(CR));
    buffer.append("      value += term;".concat(CR));
    buffer.append("      i++;".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("  }".concat(CR));
    // Above 0.7 in size, it solves sin(value) = arg by Newton steps value − (sin(value) −
    // arg)/cos(value) starting from 0; value_stock starts at 0.1 only so the loop is entered.
    buffer.append("  if( arg < -0.7vf || 0.7vf < arg ){".concat(CR));
    buffer.append("    value = 0.0vf;".concat(CR));
    buffer.append("    value_stock = 0.1vf;".concat(CR));
    buffer.append("    while( value != value_stock ){".concat(CR));
    buffer.append("      value_stock = value;".concat(CR));
    buffer.append("      value = value - ( sin(value) - arg ) / cos( value );".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Arccosine from the identity acos(x) = pi/2 − asin(x), evaluated at the 1.34× setting, so
    // out-of-range arguments give pi/2 because asin returns 0 for them.
    buffer.append("varfloat acos( varfloat arg ){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 1.34 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value = 0.5vf*pi() - asin( arg );".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Arctangent: for |arg| ≤ 0.7 it sums x − x³/3 + x⁵/5 − …; otherwise it runs a Newton loop. pi
    // is computed once, at the raised setting, for use by that loop.
    buffer.append("varfloat atan( varfloat arg ){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 1.34 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value = 0.0vf;".concat(CR));
    buffer.append("  varfloat value_stock = -500.0vf;".concat(CR));
    buffer.append("  varfloat value_inv = 0.0vf;".concat(CR));
    buffer.append("  varfloat term;".concat(CR));
    buffer.append("  varint buff;".concat(CR));
    buffer.append("  varint sgn = 1v;".concat(CR));
    buffer.append("  varfloat powor = arg;".concat(CR));
    buffer.append("  varint i = 1v;".concat(CR));
    buffer.append("  varint fac;".concat(CR));
    buffer.append("  varfloat pi = pi();".concat(CR));
    buffer.append("  if( -0.7vf <= arg && arg <= 0.7vf ){".concat(CR));
    buffer.append("    value = arg;".concat(CR));
    buffer.append("    while( value != value_stock ){".concat(CR));
    buffer.append("      value_stock = value;".concat(CR));
    // Each pass multiplies powor by x² and flips sgn, so pass i adds ±x^(2i+1)/(2i+1).
    buffer.append("      powor = powor * arg * arg;".concat(CR));
    buffer.append("      sgn = sgn * -1v;".concat(CR));
    buffer.append("      term = ( sgn * powor ) / ( 2vf*i+1vf );".concat(CR));
    buffer.append("      value += term;".concat(CR));
    buffer.append("      i++;".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("  }".concat(CR));
    // Solves tan(value) = arg starting from value = 0 (its initial value, since this branch runs
    // only when the series did not). Each step multiplies the residual by cos², the inverse of
    // tan's derivative, then takes value modulo pi.
    buffer.append("  if( arg < -0.7vf || 0.7vf < arg ){".concat(CR));
    buffer.append("    while( value != value_stock ){".concat(CR));
    buffer.append("      value_stock = value;".concat(CR));
    buffer.append("      value = value - ( tan(value) - arg )*( cos(value) )*( cos(value) );".concat(CR));
    buffer.append("      value = value % pi;".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Hyperbolic sine as (e^x − e^(−x))/2 at 2.1× the caller's setting; each exp call raises the
    // setting again from there.
    buffer.append("varfloat sinh( varfloat arg ){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 2.1 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value = ( exp(arg) - exp(-arg) )*(varfloat)0.5vf;".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Hyperbolic cosine as (e^x + e^(−x))/2 at 2.1× the caller's setting; for example, cosh(0)
    // gives (1 + 1)·0.5 = 1.
    buffer.append("varfloat cosh( varfloat arg ){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 2.1 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value = ( exp(arg) + exp(-arg) )*(varfloat)0.5vf;".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Hyperbolic tangent as (e^x − e^(−x))/(e^x + e^(−x)), calling each exp only once. It asks for
    // 2.8× the caller's setting, more than sinh and cosh use.
    buffer.append("varfloat tanh( varfloat arg ){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 2.8 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat plus = exp(arg);".concat(CR));
    buffer.append("  varfloat minus = exp(-arg);".concat(CR));
    buffer.append("  varfloat value = ( plus - minus ) / ( plus + minus );".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Inverse hyperbolic sine as ln(x + √(x² + 1)); sqrt and ln each raise the 2.1× setting
    // further and restore it on return.
    buffer.append("varfloat asinh( varfloat arg ){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 2.1 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value = ln( arg + sqrt( arg*arg + 1.0vf ) );".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Inverse hyperbolic cosine as ln(x + √(x² − 1)). Arguments of 1 or less return 0 before the
    // setting is touched. For arg = 2, √3 ≈ 1.732 and ln(3.732) ≈ 1.317.
    buffer.append("varfloat acosh( varfloat arg ){".concat(CR));
    buffer.append("  if( arg <= 1vf ){".concat(CR));
    buffer.append("    return 0vf;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 2.1 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value = ln( arg + sqrt( arg*arg - 1.0vf ) );".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Inverse hyperbolic tangent; arguments at or beyond ±1 return 0 before the setting is read.
    buffer.append("varfloat atanh( varfloat arg ){".concat(CR));
    buffer.append("  if( arg <= -1vf ){".concat(CR));
    buffer.append("    return 0vf;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  if( 1vf <= arg ){".concat(CR));
    buffer.append("    return 0vf;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  digit( digitStock * 2.1 );".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  varfloat value = 0.0vf;".concat(CR));
    buffer.append("  varfloat value_stock = 500.0vf;".concat(CR));
    // For |arg| ≤ 0.9 it uses ½·(ln(1+x) − ln(1−x)). For arg = 0.5 that is ½·(0.4055 + 0.6931) ≈
    // 0.5493.
    buffer.append("  if( -0.9vf <= arg && arg <= 0.9vf ){".concat(CR));
    buffer.append("    value = ( ln( 1.0vf + arg ) - ln( 1.0vf - arg ) ) * 0.5vf;".concat(CR));
    buffer.append("  }".concat(CR));
    // Outside ±0.9 it repeats value − (tanh(value) − arg)/(1 − arg²) from 0 until value stops
    // changing; value_stock starts at 500 only so the loop is entered.
    buffer.append("  if( arg < -0.9vf || 0.9vf < arg ){".concat(CR));
    buffer.append("    while( value != value_stock ){".concat(CR));
    buffer.append("      value_stock = value;".concat(CR));
    buffer.append("      value = value - ( tanh(value) - arg )/( 1.0vf - arg*arg );".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Integer power by repeated multiplication. Exponents 0 and 1 return at once without touching
    // the setting; a negative exponent is negated and the result inverted at the end.
    buffer.append("varfloat pow( varfloat arg1, varint arg2 ){".concat(CR));
    buffer.append("  varfloat value;".concat(CR));
    buffer.append("  if( arg2 == 0vf ){".concat(CR));
    buffer.append("    value = 1vf;".concat(CR));
    buffer.append("    return value;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  if( arg2 == 1vf ){".concat(CR));
    buffer.append("    value = arg1;".concat(CR));
    buffer.append("    return value;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    // The raised setting grows with the size of the exponent: the caller's setting plus the
    // absolute order of arg2, times 2.1. The +4 override further down applies only when the
    // caller's setting is 10 or less.
    buffer.append("  digit( (int)( ( digitStock + abs( order( (varfloat)arg2 ) ) )* 2.1vf )  );".concat(CR));
    buffer.append("  boolean plus = true;".concat(CR));
    buffer.append("  if( arg2 < 0vf ){".concat(CR));
    buffer.append("    plus = false;".concat(CR));
    buffer.append("    arg2 = -arg2;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  if( digitStock <= 10 ){".concat(CR));
    buffer.append("    digit( digitStock + 4 );".concat(CR));
    buffer.append("  }".concat(CR));
    // value starts at arg1 and is multiplied by it n = arg2 − 1 more times. For 1.5³, n = 2 and
    // value runs 1.5 → 2.25 → 3.375.
    buffer.append("  varint n = arg2-1v;".concat(CR));
    buffer.append("  varfloat p = arg1;".concat(CR));
    buffer.append("  value = arg1;".concat(CR));
    buffer.append("  for( varint i=0v; i<n; i++ ){".concat(CR));
    buffer.append("    value = value * p;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  if( !plus ){".concat(CR));
    buffer.append("    value = 1.0vf / value;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // General power dispatch: exponents 0, 1 and 2 return at once at the caller's setting;
    // integral exponents go to the varint overload; the rest use exp(arg2·ln arg1). A negative
    // exponent is handled at the end by inverting the result.
    buffer.append("varfloat pow( varfloat arg1, varfloat arg2 ){".concat(CR));
    buffer.append("  int digitStock = getdigit();".concat(CR));
    buffer.append("  varfloat value;".concat(CR));
    buffer.append("  if( arg2 == 0vf ){".concat(CR));
    buffer.append("    value = 1vf;".concat(CR));
    buffer.append("    return value;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  if( arg2 == 1vf ){".concat(CR));
    buffer.append("    value = arg1;".concat(CR));
    buffer.append("    return value;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  if( arg2 == 2vf ){".concat(CR));
    buffer.append("    value = arg1*arg1;".concat(CR));
    buffer.append("    return value;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  boolean plus = true;".concat(CR));
    buffer.append("  if( arg2 < 0vf ){".concat(CR));
    buffer.append("    plus = false;".concat(CR));
    buffer.append("    arg2 = -arg2;".concat(CR));
    buffer.append("  }".concat(CR));
    // Integral exponents leave no remainder modulo 1: 3.0 % 1 gives 0 and takes the integer path,
    // while 2.5 % 1 gives 0.5 and does not.
    buffer.append("  varfloat mod = arg2 % 1vf;".concat(CR));
    buffer.append("  boolean integerPowor = ( mod == 0vf );".concat(CR));
    buffer.append("  if( integerPowor ){".concat(CR));
    // Requests (caller's setting + |order(arg2)|)·1.2 before delegating; the varint pow then reads
    // this raised value through getdigit and raises it again.
    buffer.append("    digit(  (int)( (digitStock+abs( order(arg2) ))* 1.2vf )  );".concat(CR));
    buffer.append("    if( digitStock <= 10 ){".concat(CR));
    buffer.append("      digit( digitStock + 4 );".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("    varint intarg2 = arg2;".concat(CR));
    buffer.append("    value = pow( arg1, intarg2 );".concat(CR));
    buffer.append("  }".concat(CR));
    // root becomes true only when the branch below completes its Newton loop, which stops the
    // exp/ln branch after it from overwriting value.
    buffer.append("  boolean root = false;".concat(CR));
    buffer.append("  if( !integerPowor && arg2 < 1vf ){".concat(CR));
    buffer.append("    varfloat one = 1vf;".concat(CR));
    buffer.append("    varfloat rootinv;".concat(CR));
    buffer.append("    for( varint i=2v; i<=10v; i++ ){".concat(CR));
    buffer.append("      rootinv = one / arg2;".concat(CR));
    buffer.append("      if( arg2 == rootinv ){".concat(CR));
    buffer.append("        digit( digitStock * 1.34 );".concat(CR));
    buffer.append("        if( digitStock <= 10 ){".concat(CR));
    buffer.append("          digit( digitStock + 4 );".concat(CR));
    buffer.append("        }".concat(CR));
    buffer.append("        value = 1.0vf;".concat(CR));
    buffer.append("        varint p = arg2;".concat(CR));
    buffer.append("        varint p_m1;".concat(CR));
    buffer.append("        varfloat value_stock = 2.0vf;".concat(CR));
    buffer.append("        varfloat inv = 0.5vf;".concat(CR));
    buffer.append("        varfloat m;".concat(CR));
    buffer.append("        varfloat c;".concat(CR));
    buffer.append("        while( value != value_stock ){".concat(CR));
    buffer.append("          value_stock = value;".concat(CR));
    buffer.append("          c = pow( value, p ) - arg1;".concat(CR));
    buffer.append("          p_m1 = p-1v;".concat(CR));
    buffer.append("          m = p * pow( value, p_m1 );".concat(CR));
    buffer.append("          value -=  c / m;".concat(CR));
    buffer.append("        }".concat(CR));
    buffer.append("        root = true;".concat(CR));
    buffer.append("        break;".concat(CR));
    buffer.append("      }".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("  }".concat(CR));
    // Non-integral exponents use e^(arg2·ln arg1) at 2.1×. For arg1 = 4 and arg2 = 2.5: ln 4 ≈
    // 1.3863, the product ≈ 3.4657, and exp gives about 32.
    buffer.append("  if( !integerPowor && !root ){".concat(CR));
    buffer.append("    digit( digitStock * 2.1 );".concat(CR));
    buffer.append("    if( digitStock <= 10 ){".concat(CR));
    buffer.append("      digit( digitStock + 4 );".concat(CR));
    buffer.append("    }".concat(CR));
    buffer.append("    varfloat buff = arg2 * ln( arg1 );".concat(CR));
    buffer.append("    value = exp( buff );".concat(CR));
    buffer.append("  }".concat(CR));
    // The reciprocal for a negative exponent is taken at 2.1× the caller's setting, then the
    // caller's setting is restored before the trailing addition.
    buffer.append("  if( !plus ){".concat(CR));
    buffer.append("    digit( digitStock * 2.1  );".concat(CR));
    buffer.append("    value = 1.0vf / value;".concat(CR));
    buffer.append("  }".concat(CR));
    buffer.append("  digit( digitStock );".concat(CR));
    buffer.append("  value += 0vf;".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));

    buffer.append("".concat(CR));
    buffer.append("".concat(CR));
    buffer.append("".concat(CR));

    // Converts a varint base to varfloat and forwards to the varfloat pow above, so all its cases
    // and setting changes apply.
    buffer.append("varfloat pow( varint arg1, varfloat arg2 ){".concat(CR));
    buffer.append("  varfloat vfarg = (varfloat)arg1;".concat(CR));
    buffer.append("  varfloat value = pow( vfarg, arg2 );".concat(CR));
    buffer.append("  return value;".concat(CR));
    buffer.append("}".concat(CR));
    // getdigit expands to the ___digit() call; every varfloat routine above reads its starting
    // setting through it.
    buffer.append("macro getdigit(){ ___digit(); }".concat(CR));

    // The whole text is assigned at once, so the library field holds the complete script only
    // after every append above has run.
    library = buffer.toString();

  }
}
