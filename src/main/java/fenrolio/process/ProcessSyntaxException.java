/*
 * Carries a decoding fault as an index into the bilingual infoMessage table plus an optional
 * detail text; getMessage joins the two, so callers set the code through the constructor or
 * setInfoCode before the message is read.
 */
package fenrolio.process;

/**
 * A fault in the program text, found while it is decoded.
 */
public class ProcessSyntaxException extends RuntimeException {

    /** エラーメッセージ */
    public static final String[] infoMessage = {
        // 0
        "参照渡しの配列引数は「 (&a)[] 」の形で宣言する必要があります。 / A reference to an array must be declared as (&a)[].",
        // 1
        "構文に誤りがあります。 / Syntax error.",
        // 2
        "括弧の対応が取れていません。 / Unbalanced brackets.",
        // 3
        "ライブラリが見つかりません。 / The library is not found.",
        // 4
        "変数が見つかりません。 / The variable is not found.",
        // 5
        "関数が見つかりません。 / The function is not found.",
        // 6
        "型が一致しません。 / The types do not match.",
        // 7
        "構造体が見つかりません。 / The struct is not found.",
        // 8
        "構造体のメンバが見つかりません。 / The member is not found.",
        // 9
        "代入できない式です。 / The expression can not be assigned to.",
        // 10
        "不正な数値です。 / Invalid number.",
        // 11
        "文字列が閉じられていません。 / The string literal is not closed.",
        // 12
        "不正な文です。 / Invalid statement.",
        // 13
        "ファイルを読み込めません。 / The file can not be read.",
        // 14
        "不正な配列初期化子です。 / Invalid array initializer.",
        // 15
        "構造体の値が確保・初期化されていません。 / The struct value is not allocated or initialized.",
    };

    /**
     * Index into infoMessage; it is 1, the general syntax error, when no code is given.
     */
    private int infoCode = 1;

    private String detail = null;

    public ProcessSyntaxException() {
    }

    public ProcessSyntaxException(ProcessEngine engine) {
    }

    /**
     * infoCode must lie in 0..15, the indices of infoMessage, or reading the message throws
     * ArrayIndexOutOfBoundsException.
     */
    public ProcessSyntaxException(int infoCode, String detail) {
        this.infoCode = infoCode;
        this.detail = detail;
    }

    public void setInfoCode(int infoCode) {
        this.infoCode = infoCode;
    }

    public String getInfo(int infoCode) {
        return infoMessage[infoCode];
    }

    /**
     * With code 4 and detail "x" the message is the variable-not-found text followed by " : x"; a
     * null detail gives the table text alone.
     */
    public String getMessage() {
        if (detail == null) {
            return getInfo(infoCode);
        }
        return getInfo(infoCode) + " : " + detail;
    }
}
