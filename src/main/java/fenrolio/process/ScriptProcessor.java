package fenrolio.process;

/**
 * Version of the script language and its runtime, shown in the title, the setting-mode banner and
 * the System library constants VER and REV.
 */
public class ScriptProcessor {

    /** 言語処理系のバージョン */
    public static final String SCRIPT_VERSION = "3.1.40";

    /** 言語処理系のリビジョン */
    public static final String SCRIPT_REVISION = "0";

    private ScriptProcessor() {
    }
}
