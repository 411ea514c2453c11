/*
 * One method per precedence level, from parseExpression down to parsePrimary, reads the token list
 * that createCircuit makes from the whole text, and each unit it builds passes through made() into
 * createdUnit. After a parse without error every unit in that list gets the kernel, and membership
 * in it tells built values from declared variables for negativeLiteral and assignable. Name lookup
 * reads the kernel, program and local variables during the parse, so the setters come first.
 * Syntax errors rise as ProcessSyntaxException to createCircuit, which reports them via error().
 * expandMacro swaps the token list, position and macro fields for a macro body and restores them.
 */
package fenrolio.process;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.scope.FunctionScope;
import fenrolio.process.unit.AndUnit;
import fenrolio.process.unit.ArrayAccessUnit;
import fenrolio.process.unit.ArrayReduceUnit;
import fenrolio.process.unit.BigDecimalUnit;
import fenrolio.process.unit.BigIntegerUnit;
import fenrolio.process.unit.BooleanUnit;
import fenrolio.process.unit.BracketUnit;
import fenrolio.process.unit.CalcCallUnit;
import fenrolio.process.unit.CastUnit;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.EqualUnit;
import fenrolio.process.unit.EvalCallUnit;
import fenrolio.process.unit.EvaluableUnit;
import fenrolio.process.unit.FunctionCallUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.LessThanUnit;
import fenrolio.process.unit.MinusUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.ReferenceUnit;
import fenrolio.process.unit.ReverseUnit;
import fenrolio.process.unit.SIMDAdditionUnit;
import fenrolio.process.unit.SIMDDivisionUnit;
import fenrolio.process.unit.SIMDMultiplicationUnit;
import fenrolio.process.unit.SIMDSubstitutionUnit;
import fenrolio.process.unit.SIMDSubtractionUnit;
import fenrolio.process.unit.SISDAdditionUnit;
import fenrolio.process.unit.SISDArraySubstitutionUnit;
import fenrolio.process.unit.SISDDecrementUnit;
import fenrolio.process.unit.SISDDivisionUnit;
import fenrolio.process.unit.SISDIncrementUnit;
import fenrolio.process.unit.SISDMultiplicationUnit;
import fenrolio.process.unit.SISDPostDecrementUnit;
import fenrolio.process.unit.SISDPowerUnit;
import fenrolio.process.unit.SISDRemainderUnit;
import fenrolio.process.unit.SISDSubstitutionUnit;
import fenrolio.process.unit.SISDSubtractionUnit;
import fenrolio.process.unit.StringUnit;
import fenrolio.process.unit.StructMemberAccessUnit;
import fenrolio.process.unit.StructUnit;

/**
 * The formula compiler: turns the text of an expression into a tree of units. Names are looked up
 * in the circuit's own variables, the kernel's blocks, the program's globals and then the globals of
 * the programs decoded before it. A macro call is expanded where it stands: its body is compiled
 * with each parameter standing for the argument's own unit, so an untyped parameter keeps the
 * argument's type.
 */
public class ProcessCircuit {

    /** Process modes handed to setProcessMode: number literals as float, or as varfloat. */
    public static final int BINARY64 = 1;
    public static final int VARIABLE = 2;

    /**
     * Set by error() and not reset by createCircuit, so after one failed build it stays true for
     * later builds on the same circuit.
     */
    public boolean error = false;

    /**
     * Used only in the message of a bad assignment target; the text actually parsed is the one
     * passed to createCircuit.
     */
    private final String formula;
    private ProcessEngine engine;
    private ProcessKernel kernel;
    private ProcessProgram program;
    /**
     * Searched from the end, so a variable added later hides an earlier one with the same name.
     */
    private final ArrayList<ProcessUnit> localVariable = new ArrayList<ProcessUnit>();
    /**
     * Every unit this circuit has built; a declared variable returned by a lookup is never in it,
     * which is how built values are told apart from variables.
     */
    private final ArrayList<ProcessUnit> createdUnit = new ArrayList<ProcessUnit>();
    /**
     * A variable is appended each time the formula names it, so a name used twice appears twice.
     */
    private final ArrayList<ProcessUnit> usedVariable = new ArrayList<ProcessUnit>();
    private ProcessUnit rootUnit;
    private boolean integerToFloat = false;
    private boolean bracket = false;
    /**
     * Stays 0 when createCircuit is called directly; number() then treats literals as in BINARY64
     * mode, giving float and int units.
     */
    private int processMode = 0;

    private ArrayList<Token> token;
    /**
     * Index into token of the next unread token.
     */
    private int position;
    /**
     * Parameter name to argument unit while a macro body is parsed; null outside any macro.
     */
    private HashMap<String, ProcessUnit> macroArgument;
    private ProcessUnit[] macroRestArgument;
    /**
     * Nesting of macro expansions in progress; expandMacro refuses to go past 32.
     */
    private int macroDepth = 0;

    /**
     * Only the formula and engine are kept; the three numbers are not stored.
     */
    public ProcessCircuit(String formula, int size, int kernelNumber, int scopeNumber, ProcessEngine engine) {
        this.formula = formula;
        this.engine = engine;
    }

    public void setProcessKernel(ProcessKernel kernel) {
        this.kernel = kernel;
    }

    public void setProgram(ProcessProgram program) {
        this.program = program;
    }

    public void addVariable(ProcessUnit unit) {
        localVariable.add(unit);
    }

    /**
     * With this set, a literal with no '.' or exponent becomes float (varfloat in VARIABLE mode)
     * instead of int; it only affects circuits built afterwards.
     */
    public void setIntegerToFloat(boolean integerToFloat) {
        this.integerToFloat = integerToFloat;
    }

    /**
     * With this set, each parenthesized expression is wrapped in a BracketUnit; otherwise the
     * inner unit is returned as it is.
     */
    public void useBracketUnit(boolean bracket) {
        this.bracket = bracket;
    }

    public ProcessUnit getRootProcessUnit() {
        return rootUnit;
    }

    /**
     * The declared variables the formula names; the kernel running it hands itself to them.
     */
    public List<ProcessUnit> getUsedVariables() {
        return usedVariable;
    }

    public void createCircuit_BINARY64(String text) {
        // The mode must be set before parsing because number() reads it to choose literal types;
        // it is then passed to the finished root.
        processMode = BINARY64;
        createCircuit(text);
        if (rootUnit != null) {
            rootUnit.setProcessMode(BINARY64);
        }
    }

    public void createCircuit_VARIABLE(String text) {
        processMode = VARIABLE;
        createCircuit(text);
        if (rootUnit != null) {
            rootUnit.setProcessMode(VARIABLE);
        }
    }

    /**
     * Builds the tree of the text; an empty text gives no root and no error.
     */
    public void createCircuit(String text) {
        // Cleared first so an empty or failed build never leaves the previous tree in place.
        rootUnit = null;
        if (text == null || text.trim().length() == 0) {
            return;
        }
        try {
            token = tokenize(text);
            position = 0;
            ProcessUnit root = parseExpression();
            // The parse stops where the grammar ends; leftover tokens are an error, e.g. "1 2"
            // parses 1 and then reports "2".
            if (peek().type != Token.END) {
                throw new ProcessSyntaxException(1, "\"" + peek().text + "\"");
            }
            rootUnit = root;
        } catch (ProcessSyntaxException e) {
            error(e.getMessage() + " : " + text.trim());
            rootUnit = null;
            return;
        }
        // The kernel is handed to the built units only after the whole text parsed, so a failed
        // build gives no unit a kernel.
        if (rootUnit != null) {
            for (ProcessUnit unit : createdUnit) {
                unit.setProcessKernel(kernel);
            }
            rootUnit.setRoot();
        }
    }

    /**
     * Marks the build as failed. With a kernel the message is reported at its statement; without
     * one (eval, evaluable) the engine is only told that something failed.
     */
    public void error(String message) {
        error = true;
        if (kernel != null) {
            kernel.error(message);
        } else if (engine != null) {
            engine.error = true;
        }
    }

    /**
     * The engine, usedVariable list and error flag are kept.
     */
    public void nullResource() {
        rootUnit = null;
        kernel = null;
        program = null;
        localVariable.clear();
        createdUnit.clear();
    }

    public void disposeResource() {
        nullResource();
        engine = null;
    }

    ////////////////////////////////////////////////////////////
    // tokens
    ////////////////////////////////////////////////////////////

    private static class Token {
        static final int END = 0;
        static final int NUMBER = 1;
        static final int STRING = 2;
        static final int NAME = 3;
        static final int OPERATOR = 4;
        final int type;
        final String text;
        /**
         * For a STRING token, the content with escapes resolved; null for the other types.
         */
        final String value;

        Token(int type, String text, String value) {
            this.type = type;
            this.text = text;
            this.value = value;
        }

        /**
         * Only operator tokens match, so a string literal "+" never counts as the operator.
         */
        boolean is(String operator) {
            return type == OPERATOR && text.equals(operator);
        }
    }

    /**
     * tokenize takes the first entry that matches, so every longer operator precedes its prefixes:
     * "..." before ".", "**" before "*", "+=" before "+", "<=" before "<". For "a+=1" the token is
     * "+=", not "+".
     */
    private static final String[] OPERATORS = { "...", "**", "++", "--", "+=", "-=", "*=", "/=", "%=", "==", "!=", "<=", ">=", "&&", "||",
            "+", "-", "*", "/", "%", "<", ">", "=", "!", "(", ")", "[", "]", ",", "." };

    /**
     * Splits the text into NUMBER, STRING, NAME and OPERATOR tokens plus a final END; whitespace
     * only separates tokens.
     */
    private static ArrayList<Token> tokenize(String text) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        int i = 0;
        int length = text.length();
        while (i < length) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < length && Character.isDigit(text.charAt(i + 1)))) {
                int start = i;
                // After 0x or 0b every following letter and digit joins the token; IntegerUnit
                // parses that text later.
                if (c == '0' && i + 1 < length && "xXbB".indexOf(text.charAt(i + 1)) >= 0) {
                    i += 2;
                    while (i < length && Character.isLetterOrDigit(text.charAt(i))) {
                        i++;
                    }
                } else {
                    while (i < length && Character.isDigit(text.charAt(i))) {
                        i++;
                    }
                    // A '.' is a decimal point unless another '.' follows, so in "1..." the number
                    // is "1" and "..." becomes an operator.
                    if (i < length && text.charAt(i) == '.' && !(i + 1 < length && text.charAt(i + 1) == '.')) {
                        i++;
                        while (i < length && Character.isDigit(text.charAt(i))) {
                            i++;
                        }
                    }
                    // The exponent is taken only when digits follow 'e' (with an optional sign);
                    // otherwise the scan backs up to 'e', as in "2ex".
                    if (i < length && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
                        int mark = i;
                        i++;
                        if (i < length && (text.charAt(i) == '+' || text.charAt(i) == '-')) {
                            i++;
                        }
                        if (i < length && Character.isDigit(text.charAt(i))) {
                            while (i < length && Character.isDigit(text.charAt(i))) {
                                i++;
                            }
                        } else {
                            i = mark;
                        }
                    }
                    // Trailing letters stay in the token as a suffix, e.g. "3vf" or "10v";
                    // number() accepts or rejects them, so "2ex" becomes one token that fails
                    // there.
                    while (i < length && Character.isLetter(text.charAt(i))) {
                        i++;
                    }
                }
                tokens.add(new Token(Token.NUMBER, text.substring(start, i), null));
            } else if (c == '"') {
                StringBuilder value = new StringBuilder();
                int start = i;
                i++;
                while (true) {
                    // A string with no closing quote reports the text from its opening quote on.
                    if (length <= i) {
                        throw new ProcessSyntaxException(11, text.substring(start));
                    }
                    char s = text.charAt(i);
                    if (s == '"') {
                        i++;
                        break;
                    }
                    // Only \n, \r and \t are translated; any other escaped character is taken
                    // literally, so \" gives a quote and \\ a backslash. A backslash at the very
                    // end is kept as a plain character.
                    if (s == '\\' && i + 1 < length) {
                        char e = text.charAt(i + 1);
                        if (e == 'n') {
                            value.append('\n');
                        } else if (e == 'r') {
                            value.append('\r');
                        } else if (e == 't') {
                            value.append('\t');
                        } else {
                            value.append(e);
                        }
                        i += 2;
                    } else {
                        value.append(s);
                        i++;
                    }
                }
                tokens.add(new Token(Token.STRING, text.substring(start, i), value.toString()));
            } else if (Character.isJavaIdentifierStart(c)) {
                int start = i;
                while (i < length && Character.isJavaIdentifierPart(text.charAt(i))) {
                    i++;
                }
                tokens.add(new Token(Token.NAME, text.substring(start, i), null));
            } else {
                String found = null;
                for (String operator : OPERATORS) {
                    if (text.startsWith(operator, i)) {
                        found = operator;
                        break;
                    }
                }
                if (found == null) {
                    throw new ProcessSyntaxException(1, "\"" + c + "\"");
                }
                tokens.add(new Token(Token.OPERATOR, found, null));
                i += found.length();
            }
        }
        // The END sentinel lets peek(ahead) and next() keep returning END instead of running past
        // the list.
        tokens.add(new Token(Token.END, "(end)", null));
        return tokens;
    }

    private Token peek() {
        return token.get(position);
    }

    private Token peek(int ahead) {
        // Reads past the end are clamped to the END token.
        return token.get(Math.min(position + ahead, token.size() - 1));
    }

    private Token next() {
        Token t = token.get(position);
        // next() never moves past END, so repeated reads at the end keep getting END.
        if (t.type != Token.END) {
            position++;
        }
        return t;
    }

    private boolean accept(String operator) {
        if (peek().is(operator)) {
            position++;
            return true;
        }
        return false;
    }

    private void expect(String operator) {
        if (!accept(operator)) {
            throw new ProcessSyntaxException(1, "\"" + operator + "\" expected before \"" + peek().text + "\"");
        }
    }

    /**
     * Every built unit must go through here; units missing from createdUnit would get no kernel
     * and would pass assignable as if they were declared variables.
     */
    private <T extends ProcessUnit> T made(T unit) {
        createdUnit.add(unit);
        return unit;
    }

    ////////////////////////////////////////////////////////////
    // expressions, lowest precedence first
    ////////////////////////////////////////////////////////////

    private ProcessUnit parseExpression() {
        return parseAssignment();
    }

    /**
     * Right-associative because the right side recurses: "a=b=1" is assign(a, assign(b, 1)).
     * "a+=2" becomes assign(a, a+2) with the same left unit used twice; the first character of the
     * operator picks the binary unit.
     */
    private ProcessUnit parseAssignment() {
        ProcessUnit left = parseOr();
        String operator = peek().text;
        if (peek().type == Token.OPERATOR && (operator.equals("=") || operator.equals("+=") || operator.equals("-=")
                || operator.equals("*=") || operator.equals("/=") || operator.equals("%="))) {
            next();
            ProcessUnit right = parseAssignment();
            if (!operator.equals("=")) {
                right = binary(operator.substring(0, 1), left, right);
            }
            return assign(left, right);
        }
        return left;
    }

    /**
     * There is no or-unit, so a||b is built as !(!a && !b); chains nest to the left.
     */
    private ProcessUnit parseOr() {
        ProcessUnit left = parseAnd();
        while (accept("||")) {
            ProcessUnit right = parseAnd();
            ProcessUnit both = made(new AndUnit(new ProcessUnit[] { not(left), not(right) }, engine));
            left = not(both);
        }
        return left;
    }

    private ProcessUnit parseAnd() {
        ProcessUnit left = parseEquality();
        // Chains nest to the left: "a&&b&&c" is And(And(a, b), c).
        while (accept("&&")) {
            ProcessUnit right = parseEquality();
            left = made(new AndUnit(new ProcessUnit[] { left, right }, engine));
        }
        return left;
    }

    private ProcessUnit parseEquality() {
        ProcessUnit left = parseRelation();
        while (peek().is("==") || peek().is("!=")) {
            boolean equal = next().text.equals("==");
            ProcessUnit right = parseRelation();
            ProcessUnit unit = made(new EqualUnit(new ProcessUnit[] { left, right }, engine));
            // "!=" is the reverse of an EqualUnit.
            left = equal ? unit : not(unit);
        }
        return left;
    }

    /**
     * A chain of '<' is one LessThanUnit (a&lt;b&lt;c holds when each pair does); other chains of
     * comparisons hold when each pair does.
     */
    private ProcessUnit parseRelation() {
        ProcessUnit first = parseAdditive();
        ArrayList<ProcessUnit> operand = new ArrayList<ProcessUnit>();
        ArrayList<String> operator = new ArrayList<String>();
        operand.add(first);
        while (peek().is("<") || peek().is("<=") || peek().is(">") || peek().is(">=")) {
            operator.add(next().text);
            operand.add(parseAdditive());
        }
        if (operator.isEmpty()) {
            return first;
        }
        // Only '<' in the chain: one unit holds all operands, e.g. "a<b<c" is LessThanUnit[a, b,
        // c].
        if (!operator.contains("<=") && !operator.contains(">") && !operator.contains(">=")) {
            return made(new LessThanUnit(operand.toArray(new ProcessUnit[0]), engine));
        }
        // Mixed chains become one comparison per adjacent pair, each middle operand shared:
        // "a<b>=c" is And(a<b, !(b<c)). A single comparison is returned without the And.
        ProcessUnit[] pair = new ProcessUnit[operator.size()];
        for (int i = 0; i < pair.length; i++) {
            pair[i] = compare(operator.get(i), operand.get(i), operand.get(i + 1));
        }
        return pair.length == 1 ? pair[0] : made(new AndUnit(pair, engine));
    }

    /**
     * Everything is built from LessThanUnit: a>b is b<a, a<=b is !(b<a), a>=b is !(a<b).
     */
    private ProcessUnit compare(String operator, ProcessUnit left, ProcessUnit right) {
        if (operator.equals("<")) {
            return made(new LessThanUnit(new ProcessUnit[] { left, right }, engine));
        } else if (operator.equals(">")) {
            return made(new LessThanUnit(new ProcessUnit[] { right, left }, engine));
        } else if (operator.equals("<=")) {
            return not(made(new LessThanUnit(new ProcessUnit[] { right, left }, engine)));
        } else {
            return not(made(new LessThanUnit(new ProcessUnit[] { left, right }, engine)));
        }
    }

    private ProcessUnit parseAdditive() {
        ProcessUnit left = parseMultiplicative();
        while (peek().is("+") || peek().is("-")) {
            String operator = next().text;
            left = binary(operator, left, parseMultiplicative());
        }
        return left;
    }

    private ProcessUnit parseMultiplicative() {
        ProcessUnit left = parsePower();
        while (peek().is("*") || peek().is("/") || peek().is("%")) {
            String operator = next().text;
            left = binary(operator, left, parsePower());
        }
        return left;
    }

    /**
     * Binds tighter than * and / but chains to the left, and its operands are unary expressions:
     * "2**3**2" is (2**3)**2 = 64, and "-2**2" is (-2)**2 = 4.
     */
    private ProcessUnit parsePower() {
        ProcessUnit left = parseUnary();
        while (accept("**")) {
            left = made(new SISDPowerUnit(new ProcessUnit[] { left, parseUnary() }, engine));
        }
        return left;
    }

    private ProcessUnit binary(String operator, ProcessUnit left, ProcessUnit right) {
        ProcessUnit[] input = new ProcessUnit[] { left, right };
        // An array on either side selects the element-wise (SIMD) unit; remainder always uses the
        // scalar unit.
        boolean array = left.isArrayType() || right.isArrayType();
        switch (operator) {
        case "+":
            return array ? made(new SIMDAdditionUnit(input, engine)) : made(new SISDAdditionUnit(input, engine));
        case "-":
            return array ? made(new SIMDSubtractionUnit(input, engine)) : made(new SISDSubtractionUnit(input, engine));
        case "*":
            return array ? made(new SIMDMultiplicationUnit(input, engine)) : made(new SISDMultiplicationUnit(input, engine));
        case "/":
            return array ? made(new SIMDDivisionUnit(input, engine)) : made(new SISDDivisionUnit(input, engine));
        default:
            return made(new SISDRemainderUnit(input, engine));
        }
    }

    private ProcessUnit not(ProcessUnit unit) {
        return made(new ReverseUnit(unit, engine));
    }

    private ProcessUnit parseUnary() {
        if (accept("-")) {
            ProcessUnit operand = parseUnary();
            ProcessUnit negative = negativeLiteral(operand);
            return negative != null ? negative : made(new MinusUnit(operand, engine));
        }
        if (accept("+")) {
            return parseUnary();
        }
        if (accept("!")) {
            return not(parseUnary());
        }
        if (accept("++")) {
            return made(new SISDIncrementUnit(assignable(parseUnary()), engine));
        }
        if (accept("--")) {
            return made(new SISDDecrementUnit(assignable(parseUnary()), engine));
        }
        // "(name)" is a cast only when the name is a known value type, so "(int)x" casts while
        // "(a)" with a variable a stays a parenthesized expression.
        if (peek().is("(") && peek(1).type == Token.NAME && peek(2).is(")")
                && ProcessUnit.stringToValueType(peek(1).text) != ProcessUnit.UNKNOWN_TYPE) {
            next();
            int type = ProcessUnit.stringToValueType(next().text);
            next();
            return made(new CastUnit(parseUnary(), type, engine));
        }
        return parsePostfix();
    }

    /**
     * A minus before a number literal makes a negative literal.
     */
    private ProcessUnit negativeLiteral(ProcessUnit operand) {
        // Only a constant this circuit built itself is folded, so a declared constant still gets a
        // MinusUnit. "-5" becomes the literal -5, and "-(5)" too when bracket units are off, since
        // the parentheses then return the literal itself.
        if (!operand.isConst() || !createdUnit.contains(operand)) {
            return null;
        }
        if (operand instanceof IntegerUnit) {
            return literal(made(new IntegerUnit(-operand.getIntegerValue(), engine)));
        } else if (operand instanceof DecimalUnit) {
            return literal(made(new DecimalUnit(-operand.getDecimalValue(), engine)));
        } else if (operand instanceof BigIntegerUnit) {
            return literal(made(new BigIntegerUnit(operand.getBigIntegerValue().negate().toString(), engine)));
        } else if (operand instanceof BigDecimalUnit) {
            return literal(made(new BigDecimalUnit(operand.getBigDecimalValue().negate().toString(), engine)));
        }
        return null;
    }

    private ProcessUnit parsePostfix() {
        // Remembered so a postfix ++ can tell whether it ends a formula that it started.
        int start = position;
        ProcessUnit unit = parsePrimary();
        while (true) {
            if (peek().is("[")) {
                ArrayList<ProcessUnit> index = new ArrayList<ProcessUnit>();
                // Consecutive brackets form one index list: "a[i][j]" is one unit with two
                // indices.
                while (accept("[")) {
                    index.add(parseExpression());
                    expect("]");
                }
                unit = index(unit, index.toArray(new ProcessUnit[0]));
            } else if (peek().is(".") && peek(1).type == Token.NAME) {
                next();
                unit = member(unit, next().text);
            } else if (peek().is("++")) {
                next();
                ProcessUnit target = assignable(unit);
                ProcessUnit increment = made(new SISDIncrementUnit(target, engine));
                // A formula that is just "x++" yields the incremented value; anywhere else the
                // increment minus 1 is used so the expression sees the old value: with x = 3, "y =
                // x++" stores 4 in x and 3 in y.
                if (start == 0 && peek().type == Token.END) {
                    unit = increment;
                } else {
                    unit = made(new SISDSubtractionUnit(new ProcessUnit[] { increment, literal(made(new IntegerUnit(1L, engine))) }, engine));
                }
            } else if (peek().is("--")) {
                next();
                unit = made(new SISDPostDecrementUnit(assignable(unit), engine));
            } else {
                return unit;
            }
        }
    }

    private ProcessUnit index(ProcessUnit array, ProcessUnit[] index) {
        if (!array.isArrayType()) {
            throw new ProcessSyntaxException(1, "配列ではない値に [ ] は使えません。 / [ ] on a value that is not an array");
        }
        // Fewer indices than dimensions give a sub-array: for a 2-D a, "a[i]" is an
        // ArrayReduceUnit and "a[i][j]" an ArrayAccessUnit.
        if (index.length < array.getDimension()) {
            ArrayReduceUnit reduce = made(new ArrayReduceUnit(engine));
            reduce.setIndexUnit(index);
            reduce.setArrayUnit(array);
            return reduce;
        }
        ArrayAccessUnit access = made(new ArrayAccessUnit(engine));
        access.setIndexUnit(index);
        access.setArrayUnit(array);
        return access;
    }

    private ProcessUnit member(ProcessUnit structValue, String name) {
        // Member access needs a single struct value with a known struct; arrays of structs are
        // rejected.
        if (structValue.getValueType() != ProcessUnit.STRUCT_TYPE || structValue.isArrayType() || structValue.getStruct() == null) {
            throw new ProcessSyntaxException(8, name);
        }
        ProcessUnit[] member = structValue.getStruct().getVariable();
        for (int i = 0; i < member.length; i++) {
            if (name.equals(member[i].getName())) {
                // The member is addressed by its position in the struct's variable list.
                return made(new StructMemberAccessUnit(structValue, i));
            }
        }
        throw new ProcessSyntaxException(8, structValue.getStruct().getType() + "." + name);
    }

    private ProcessUnit parsePrimary() {
        Token t = next();
        switch (t.type) {
        case Token.NUMBER:
            return number(t.text);
        case Token.STRING:
            return literal(made(new StringUnit(t.value, engine)));
        case Token.NAME:
            return name(t.text);
        case Token.OPERATOR:
            if (t.is("(")) {
                ProcessUnit inner = parseExpression();
                expect(")");
                // Without bracket units no unit records the parentheses, which lets "-(5)" fold
                // and "(a)" stay assignable.
                return bracket ? made(new BracketUnit(inner, engine)) : inner;
            }
            throw new ProcessSyntaxException(1, "\"" + t.text + "\"");
        default:
            // Reached when the END token is read as an operand, as in "1+".
            throw new ProcessSyntaxException(1, "式が途中で終わっています。 / The expression ends too early");
        }
    }

    private ProcessUnit literal(ProcessUnit unit) {
        // The const flag is what negativeLiteral checks before folding a minus sign.
        unit.setConst(true);
        return unit;
    }

    /**
     * A number literal: 0x.. and 0b.. are int, a suffix v makes varint and vf varfloat. In the
     * float and varfloat modes of eval, integers are read as floats.
     */
    private ProcessUnit number(String text) {
        try {
            String lower = text.toLowerCase();
            // Hex and binary literals are int in every mode and are parsed from their text.
            if (lower.startsWith("0x") || lower.startsWith("0b")) {
                return literal(made(new IntegerUnit(text, engine)));
            }
            // The two suffix characters are removed: "1.5vf" gives varfloat 1.5.
            if (lower.endsWith("vf")) {
                return literal(made(new BigDecimalUnit(text.substring(0, text.length() - 2), engine)));
            }
            // "10v" gives varint 10; a '.' or exponent turns the digits into varfloat, so "1.5v"
            // is varfloat 1.5.
            if (lower.endsWith("vi") || lower.endsWith("v")) {
                String digits = text.substring(0, text.length() - (lower.endsWith("vi") ? 2 : 1));
                if (0 <= digits.indexOf('.') || 0 <= digits.toLowerCase().indexOf('e')) {
                    return literal(made(new BigDecimalUnit(digits, engine)));
                }
                return literal(made(new BigIntegerUnit(digits, engine)));
            }
            // Any other suffix, or a trailing '.', is rejected: "3f" and "1." both report error
            // 10.
            if (!Character.isDigit(text.charAt(text.length() - 1))) {
                throw new ProcessSyntaxException(10, text);
            }
            boolean integer = text.indexOf('.') < 0 && lower.indexOf('e') < 0;
            // In VARIABLE mode "1.5" and "1e3" become varfloat (BigDecimal prints the latter as
            // "1E+3") and "2" becomes varint unless integerToFloat is set.
            if (processMode == VARIABLE && (!integer || integerToFloat)) {
                return literal(made(new BigDecimalUnit(new BigDecimal(text).toString(), engine)));
            }
            if (processMode == VARIABLE) {
                return literal(made(new BigIntegerUnit(text, engine)));
            }
            if (!integer || integerToFloat) {
                return literal(made(new DecimalUnit(Double.parseDouble(text), engine)));
            }
            // A value beyond long's range, such as "9999999999999999999", throws
            // NumberFormatException and is reported as error 10.
            return literal(made(new IntegerUnit(Long.parseLong(text), engine)));
        } catch (NumberFormatException e) {
            throw new ProcessSyntaxException(10, text);
        }
    }

    ////////////////////////////////////////////////////////////
    // names and calls
    ////////////////////////////////////////////////////////////

    private ProcessUnit name(String name) {
        // These words are checked before any lookup, so no variable named true, false or NULL can
        // be reached.
        if (name.equals("true") || name.equals("false")) {
            return literal(made(new BooleanUnit(name.equals("true"), engine)));
        }
        if (name.equals("NULL")) {
            // A bare unit typed NULL_INTEGER_TYPE stands for NULL.
            ProcessUnit unit = made(new ProcessUnit());
            unit.setValueType(ProcessUnit.NULL_INTEGER_TYPE);
            return literal(unit);
        }
        // A name followed by "(" is always a call, even when a variable of that name is visible.
        if (peek().is("(")) {
            next();
            return call(name, null, arguments());
        }
        // "p.x" is read as a program member only when no variable p is visible and the engine
        // knows a program p; a struct variable p therefore takes "p.x" as member access.
        if (peek().is(".") && peek(1).type == Token.NAME && getVariable(name) == null && engine.getProgram(name) != null) {
            next();
            String member = next().text;
            if (accept("(")) {
                return call(member, name, arguments());
            }
            ProcessUnit variable = engine.getProgram(name).getVariable(member);
            if (variable == null) {
                throw new ProcessSyntaxException(4, name + "." + member);
            }
            usedVariable.add(variable);
            return variable;
        }
        ProcessUnit variable = getVariable(name);
        if (variable != null) {
            usedVariable.add(variable);
            return variable;
        }
        // A "___" name with no variable is tried as an external function with no arguments, so
        // such constants need no parentheses.
        if (name.startsWith("___")) {
            ExternalFunctionCallKernel constant = engine.getExternalFunction(name, new ProcessUnit[0]);
            if (constant != null) {
                return functionCall(constant, new ProcessUnit[0]);
            }
        }
        throw new ProcessSyntaxException(4, name);
    }

    /**
     * The variable of that name as this circuit sees it, or null.
     */
    private ProcessUnit getVariable(String name) {
        // Macro parameters come first, so inside a macro body they hide every other variable of
        // the same name.
        if (macroArgument != null && macroArgument.containsKey(name)) {
            return macroArgument.get(name);
        }
        for (int i = localVariable.size() - 1; 0 <= i; i--) {
            if (name.equals(localVariable.get(i).getName())) {
                return localVariable.get(i);
            }
        }
        if (kernel != null && kernel.getParentScope() != null) {
            ProcessUnit variable = kernel.getParentScope().getVariable(name);
            if (variable != null) {
                return variable;
            }
        }
        if (program != null) {
            ProcessUnit variable = program.getVariable(name);
            if (variable != null) {
                return variable;
            }
            // When the program has no such variable, whatever the engine finds among the programs'
            // globals is returned, null included.
            return engine.getVariable(name, program.VARIABLE_ACCESSABLE_INDEX);
        }
        // Without a program only macro parameters, local variables and the kernel's scope are
        // searched.
        return null;
    }

    /**
     * The argument list after "(", up to ")". In a macro body, "..." stands for the arguments the
     * macro's "..." took.
     */
    private ProcessUnit[] arguments() {
        ArrayList<ProcessUnit> argument = new ArrayList<ProcessUnit>();
        // "f()" gives an empty array.
        if (!accept(")")) {
            do {
                // "..." expands only inside a macro that took rest arguments; elsewhere it is
                // parsed as an operand and fails as an unexpected "...".
                if (peek().is("...") && macroRestArgument != null) {
                    next();
                    for (ProcessUnit unit : macroRestArgument) {
                        argument.add(unit);
                    }
                } else {
                    argument.add(parseExpression());
                }
            } while (accept(","));
            expect(")");
        }
        return argument.toArray(new ProcessUnit[0]);
    }

    /**
     * Parallel to EVAL_TYPE: the name at each index selects the return type at the same index,
     * e.g. "___feval" gives DECIMAL_SCALAR, so both arrays must keep the same length and order.
     */
    private static final String[] EVAL_NAME = { "___eval", "___feval", "___ieval", "___ceval", "___beval", "___seval", "___vfeval", "___vieval", "___vceval" };
    private static final int[] EVAL_TYPE = { EvalCallUnit.STRING_VECTOR, EvalCallUnit.DECIMAL_SCALAR, EvalCallUnit.INTEGER_SCALAR,
            EvalCallUnit.COMPLEX_SCALAR, EvalCallUnit.BOOLEAN_SCALAR, EvalCallUnit.STRING_SCALAR, EvalCallUnit.BIGDECIMAL_SCALAR,
            EvalCallUnit.BIGINTEGER_SCALAR, EvalCallUnit.BIGCOMPLEX_SCALAR };

    private ProcessUnit call(String name, String programName, ProcessUnit[] argument) {
        for (int i = 0; i < EVAL_NAME.length; i++) {
            if (name.equals(EVAL_NAME[i])) {
                EvalCallUnit eval = made(new EvalCallUnit(argument, engine, program));
                eval.setEvalReturnType(EVAL_TYPE[i]);
                // The eval unit receives the variables visible here so the text it evaluates later
                // can name them.
                eval.evalLocalVariable = getVisibleVariables();
                return eval;
            }
        }
        if (name.equals("___evaltr")) {
            CalcCallUnit calc = made(new CalcCallUnit(argument, engine, program));
            calc.evalLocalVariable = getVisibleVariables();
            return calc;
        }
        if (name.equals("___evaluable")) {
            EvaluableUnit evaluable = made(new EvaluableUnit(argument, engine, program));
            evaluable.evalLocalVariable = getVisibleVariables();
            return evaluable;
        }
        // Names with these prefixes are only looked up among external functions; user-defined
        // overloads are never considered for them.
        if (name.startsWith("___") || name.startsWith("SYSTEM_PROCESS_")) {
            ExternalFunctionCallKernel external = engine.getExternalFunction(name, argument);
            if (external == null) {
                throw new ProcessSyntaxException(5, name + "(" + describe(argument) + ")");
            }
            return functionCall(external, argument);
        }

        // First pass: the first candidate, in the engine's order, that takes the arguments as they
        // are wins; macros are checked by macroMatches, functions by their own test.
        List<FunctionCallKernel> candidate = engine.getFunctionKernels(name, program, programName);
        FunctionCallKernel chosen = null;
        for (FunctionCallKernel function : candidate) {
            if (function.isMacro() ? macroMatches(function.getFunctionScope(), argument) : functionMatches(function, argument)) {
                chosen = function;
                break;
            }
        }
        // Second pass: the candidate with the lowest conversion cost; on a tie the earlier one
        // stays because the comparison is strict.
        if (chosen == null) {
            int best = Integer.MAX_VALUE;
            for (FunctionCallKernel function : candidate) {
                int cost = conversionCost(function, argument);
                if (0 <= cost && cost < best) {
                    best = cost;
                    chosen = function;
                }
            }
        }
        if (chosen == null) {
            throw new ProcessSyntaxException(5, name + "(" + describe(argument) + ")");
        }
        // A macro produces no call unit; its body is compiled in place.
        if (chosen.isMacro()) {
            return expandMacro(chosen, argument);
        }
        chosen.getFunctionScope().checkArgument(argument, this);
        return functionCall(chosen, argument);
    }

    private boolean functionMatches(FunctionCallKernel function, ProcessUnit[] argument) {
        // A check that throws counts as no match, so the search goes on to the next candidate.
        try {
            return function.isProcessableArgument(argument);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private FunctionCallUnit functionCall(FunctionCallKernel function, ProcessUnit[] argument) {
        FunctionCallUnit unit = made(new FunctionCallUnit(argument, function, engine));
        unit.parentKernel = kernel;
        // Without a kernel (eval, evaluable) the call has no parent kernel or scope.
        unit.parentScope = kernel != null ? kernel.getParentScope() : null;
        return unit;
    }

    /**
     * Local variables newest first, then whatever the kernel's scope collects; macro parameters
     * and program globals are not included.
     */
    private ProcessUnit[] getVisibleVariables() {
        ArrayList<ProcessUnit> variable = new ArrayList<ProcessUnit>();
        for (int i = localVariable.size() - 1; 0 <= i; i--) {
            variable.add(localVariable.get(i));
        }
        if (kernel != null && kernel.getParentScope() != null) {
            kernel.getParentScope().collectVariables(variable);
        }
        return variable.toArray(new ProcessUnit[0]);
    }

    /**
     * Builds the argument list for error messages, e.g. "int, float[][]"; an unknown type prints
     * "?" and an array prints at least one "[]".
     */
    private static String describe(ProcessUnit[] argument) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < argument.length; i++) {
            String type = argument[i].valueTypeToString(argument[i].getValueType());
            text.append(i == 0 ? "" : ", ").append(type == null ? "?" : type);
            for (int d = 0; argument[i].isArrayType() && d < Math.max(1, argument[i].getDimension()); d++) {
                text.append("[]");
            }
        }
        return text.toString();
    }

    ////////////////////////////////////////////////////////////
    // overloads and macros
    ////////////////////////////////////////////////////////////

    /**
     * A macro whose last parameter is a bare "..." takes any arguments after its fixed ones.
     */
    private boolean macroMatches(FunctionScope scope, ProcessUnit[] argument) {
        ProcessKernel[] parameter = scope.getArgumentKernel();
        // The bare "..." slot has no variable unit. For m(a, ...) one or more arguments match, and
        // each fixed argument must fit its parameter exactly (cost 0, which a var parameter always
        // gives).
        if (scope.isParams() && parameter[parameter.length - 1].getVariableProcessUnit() == null) {
            if (argument.length < parameter.length - 1) {
                return false;
            }
            for (int i = 0; i < parameter.length - 1; i++) {
                if (parameterCost(parameter[i].getVariableProcessUnit(), argument[i], true) != 0) {
                    return false;
                }
            }
            return true;
        }
        try {
            return scope.isProcessableArgument(argument);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * How far the arguments are from a function's parameters when they have to be converted
     * (int to float before int to varfloat), or -1 when they can not be.
     */
    public static int conversionCost(FunctionCallKernel function, ProcessUnit[] argument) {
        ProcessUnit[] parameter;
        boolean variadic;
        // External functions expose their parameter units and variadic flag directly.
        if (function instanceof ExternalFunctionCallKernel) {
            parameter = ((ExternalFunctionCallKernel) function).argumentUnit;
            variadic = ((ExternalFunctionCallKernel) function).variadic;
        } else {
            FunctionScope scope = function.getFunctionScope();
            ProcessKernel[] kernel = scope.getArgumentKernel();
            if (kernel == null) {
                return -1;
            }
            variadic = scope.isParams();
            parameter = new ProcessUnit[kernel.length];
            for (int i = 0; i < kernel.length; i++) {
                parameter[i] = kernel[i].getVariableProcessUnit();
            }
            // A single parameter slot with no unit and no rest means the function takes no
            // parameters, so it matches only "f()".
            if (parameter.length == 1 && parameter[0] == null && !variadic) {
                parameter = new ProcessUnit[0];
            }
        }
        // Variadic functions never match through conversion, and the argument count must equal the
        // parameter count.
        if (variadic || parameter.length != argument.length) {
            return -1;
        }
        int total = 0;
        for (int i = 0; i < parameter.length; i++) {
            int cost = parameterCost(parameter[i], argument[i], function.isMacro());
            if (cost < 0) {
                return -1;
            }
            total += cost;
        }
        return total;
    }

    /**
     * Numeric types in widening order; parameterCost counts steps along this list.
     */
    private static final int[] NUMBER_ORDER = { ProcessUnit.INTEGER_TYPE, ProcessUnit.DECIMAL_TYPE, ProcessUnit.BIGINTEGER_TYPE,
            ProcessUnit.BIGDECIMAL_TYPE, ProcessUnit.COMPLEX_TYPE, ProcessUnit.BIGCOMPLEX_TYPE };

    private static int parameterCost(ProcessUnit parameter, ProcessUnit argument, boolean macro) {
        if (parameter == null || argument == null) {
            return -1;
        }
        // A var parameter of a macro takes any argument at no cost.
        if (macro && parameter.getValueType() == ProcessUnit.VAR_TYPE) {
            return 0;
        }
        // Array-ness and, for arrays, the dimension must agree before types are compared.
        if (parameter.isArrayType() != argument.isArrayType()
                || (parameter.isArrayType() && parameter.getDimension() != argument.getDimension())) {
            return -1;
        }
        if (parameter.getValueType() == argument.getValueType()) {
            // Equal struct types still need the same struct object.
            return parameter.getValueType() != ProcessUnit.STRUCT_TYPE || parameter.getStruct() == argument.getStruct() ? 0 : -1;
        }
        int from = -1;
        int to = -1;
        for (int i = 0; i < NUMBER_ORDER.length; i++) {
            if (NUMBER_ORDER[i] == argument.getValueType()) {
                from = i;
            }
            if (NUMBER_ORDER[i] == parameter.getValueType()) {
                to = i;
            }
        }
        // Only scalar numbers convert; arrays of another element type and non-numeric types are
        // rejected.
        if (from < 0 || to < 0 || parameter.isArrayType()) {
            return -1;
        }
        // Widening costs its steps and narrowing 10 plus its steps, so any widening beats any
        // narrowing: INTEGER_TYPE to DECIMAL_TYPE costs 1, to BIGDECIMAL_TYPE 3, and
        // BIGINTEGER_TYPE to INTEGER_TYPE 12.
        return from < to ? to - from : 10 + from - to;
    }

    /**
     * Compiles the macro's body in place of the call: each parameter stands for its argument's unit
     * (converted to the parameter's type when one is declared), and "..." for the rest.
     */
    private ProcessUnit expandMacro(FunctionCallKernel macro, ProcessUnit[] argument) {
        // A macro that calls itself keeps expanding until the depth passes 32 and then fails with
        // this error.
        if (32 < macroDepth) {
            throw new ProcessSyntaxException(1, "マクロの展開が深すぎます。 / Macro expansion too deep: " + macro.getFunctionName());
        }
        FunctionScope scope = macro.getFunctionScope();
        ProcessKernel[] parameter = scope.getArgumentKernel();
        HashMap<String, ProcessUnit> environment = new HashMap<String, ProcessUnit>();
        ProcessUnit[] rest = null;
        int fixed = parameter.length;
        // Arguments past the fixed parameters become the rest: m(a, ...) called as m(1, 2, 3)
        // binds a to 1 and "..." to [2, 3].
        if (scope.isParams() && parameter[parameter.length - 1].getVariableProcessUnit() == null) {
            fixed = parameter.length - 1;
            rest = new ProcessUnit[argument.length - fixed];
            System.arraycopy(argument, fixed, rest, 0, rest.length);
        }
        for (int i = 0; i < fixed && i < argument.length; i++) {
            ProcessUnit declared = parameter[i].getVariableProcessUnit();
            if (declared == null) {
                continue;
            }
            ProcessUnit unit = argument[i];
            int type = declared.getValueType();
            // Only a scalar non-struct argument whose type differs from a declared non-var type is
            // wrapped in a cast, e.g. an int argument for a float parameter; arrays are passed as
            // they are.
            if (type != ProcessUnit.VAR_TYPE && type != unit.getValueType() && !unit.isArrayType() && type != ProcessUnit.STRUCT_TYPE) {
                unit = made(new CastUnit(unit, type, engine));
            }
            environment.put(declared.getName(), unit);
        }

        String body = macro.form.code.trim();
        // A leading "return" is dropped only as a whole word, so a body starting with
        // "returnValue" keeps it.
        if (body.startsWith("return") && (body.length() == 6 || !Character.isJavaIdentifierPart(body.charAt(6)))) {
            body = body.substring(6).trim();
        }
        // Trailing semicolons are removed so the body can parse as one expression; anything after
        // it, such as a second statement, fails the END check below.
        while (body.endsWith(";")) {
            body = body.substring(0, body.length() - 1).trim();
        }

        // The caller's token list, position and macro bindings are saved and restored in finally,
        // so nested expansions and errors leave the caller's parse where it was.
        ArrayList<Token> savedToken = token;
        int savedPosition = position;
        HashMap<String, ProcessUnit> savedArgument = macroArgument;
        ProcessUnit[] savedRest = macroRestArgument;
        try {
            macroDepth++;
            token = tokenize(body);
            position = 0;
            macroArgument = environment;
            macroRestArgument = rest;
            ProcessUnit unit = parseExpression();
            if (peek().type != Token.END) {
                throw new ProcessSyntaxException(1, macro.getFunctionName() + " : " + body);
            }
            return unit;
        } finally {
            macroDepth--;
            token = savedToken;
            position = savedPosition;
            macroArgument = savedArgument;
            macroRestArgument = savedRest;
        }
    }

    ////////////////////////////////////////////////////////////
    // assignment
    ////////////////////////////////////////////////////////////

    private ProcessUnit assignable(ProcessUnit target) {
        // A unit built by this circuit is not a storage place unless it is an element, sub-array
        // or member access; "(a+b)=3" or "1=2" report error 9, while declared variables pass
        // because they were never built here.
        if (createdUnit.contains(target) && !(target instanceof ArrayAccessUnit) && !(target instanceof ArrayReduceUnit)
                && !(target instanceof StructMemberAccessUnit)) {
            throw new ProcessSyntaxException(9, formula.trim());
        }
        return target;
    }

    /**
     * A whole array takes the value's shape and elements; a plain scalar variable is written
     * directly; an element, a member or a reference is written through its setters.
     */
    private ProcessUnit assign(ProcessUnit target, ProcessUnit value) {
        assignable(target);
        ProcessUnit[] input = new ProcessUnit[] { target, value };
        // Any array target, whatever the value's unit, takes an element-wise substitution.
        if (target.isArrayType()) {
            return made(new SIMDSubstitutionUnit(input, engine));
        }
        if (target instanceof ReferenceUnit || target instanceof ArrayAccessUnit || target instanceof StructUnit) {
            return made(new SISDArraySubstitutionUnit(input, engine));
        }
        return made(new SISDSubstitutionUnit(input, engine));
    }
}
