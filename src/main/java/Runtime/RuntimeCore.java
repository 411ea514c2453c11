/*
 * Launcher entry point that decides which program to run and hands it to a process class chosen by
 * file extension. main first looks for a settings file whose PROGRAM entry supplies the target
 * when none is given, then strips an optional leading -OPERATOR flag, which switches the
 * end-of-process behaviour from exiting to disposing. If no target is left, it shows a file
 * chooser; otherwise it splits the arguments into a program path and program arguments. execute
 * runs .vcssl scripts, .class files or .jar files, and executeNone runs a short built-in script
 * when the chooser is cancelled.
 */
package Runtime;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;

import fenrolio.io.ESVNamedParameterReader;
import fenrolio.process.ScriptProcessor;
import fenrolio.system.kernel.process.SystemClassProcess;
import fenrolio.system.kernel.process.SystemCompressedClassProcess;
import fenrolio.system.kernel.process.SystemProcessManager;
import fenrolio.system.kernel.process.SystemScriptProcess;

/**
 * Holds only static members; title is shown in the file chooser's title bar.
 */
public class RuntimeCore {

    /** RINEARN Runtimeのタイトルです。 */
    public static String title = "VCSSL " + ScriptProcessor.SCRIPT_VERSION + "  REV " + ScriptProcessor.SCRIPT_REVISION;

    /**
     * プログラムのメインメソッドです。
     *
     */
    public static void main(String args[]){


        //////////////////////////////
        // 初期化処理
        //////////////////////////////

        // コマンドラインオプションの解析
        boolean operator_mode = false; // オペレータモード指定か否か
        // Set after option parsing: true unless in operator mode, and passed to each execute and
        // executeNone call made by main.
        boolean exitOnEnd; // 終了操作をEXITにするかDISPOSEにするか
        String[] processCommandLine;

        // VCSSL.ini / VCSSL.ini.txt (設定ファイル)を確認し、実行対象を読み込む
        File vcsslIniFile = new File("VCSSL.ini");
        // The first existing candidate wins, in the order VCSSL.ini, bin/VCSSL.ini, VCSSL.ini.txt,
        // bin/VCSSL.ini.txt, all relative to the working directory; if none exists the settings
        // step is skipped.
        if(!vcsslIniFile.exists()) vcsslIniFile = new File("bin/VCSSL.ini");
        if(!vcsslIniFile.exists()) vcsslIniFile = new File("VCSSL.ini.txt");
        if(!vcsslIniFile.exists()) vcsslIniFile = new File("bin/VCSSL.ini.txt");
        if(vcsslIniFile.exists()){

            ESVNamedParameterReader esvReader = new ESVNamedParameterReader(vcsslIniFile);
            String caughtProgram = esvReader.readString("PROGRAM");

            // A missing PROGRAM key leaves args untouched, and the entry is only used when there
            // is no target (no args, or the single argument -OPERATOR), so a program named on the
            // command line overrides it.
            if(caughtProgram != null){

                // 引数無しで起動された場合は、PROGRAMを起動対象にする
                if(args.length == 0){
                    args = new String[]{
                        caughtProgram
                    };
                }

                // 引数が-OPERATORのみ(=オペレータモードとして起動)の場合は、2番目の引数にPROGRAMを指定
                if(args.length == 1){
                    // Example: PROGRAM=demo.vcssl with args [-OPERATOR] becomes [-OPERATOR,
                    // demo.vcssl], which then runs demo.vcssl in operator mode.
                    if(args[0].equals("-OPERATOR")) args = new String[]{
                        "-OPERATOR",caughtProgram
                    };
                }
            }

            esvReader = null;
        }
        vcsslIniFile = null;

        // オペレータモード指定の場合は、フラグをTRUEに
        if( 1 <= args.length && args[0].equals("-OPERATOR") ){
            // The flag is recognised only as the first argument and must match exactly, including
            // case.
            operator_mode = true;
        }

        // オペレータモードの際は終了操作をDISPOSEに変更し、-OPERATORを引数から取り除く
        exitOnEnd = true; // オペレータモードでないなら通常の終了操作
        processCommandLine = null;
        if(operator_mode){
            exitOnEnd = false; // オペレータモードなら特殊な終了操作(DISPOSE)
            // Drops the flag, so [-OPERATOR, a.vcssl, 5] becomes [a.vcssl, 5]; a lone [-OPERATOR]
            // with no PROGRAM setting becomes empty and leads to the file chooser.
            processCommandLine = new String[args.length-1];
            for(int i=0; i<processCommandLine.length; i++){
                processCommandLine[i] = args[i+1];
            }
        } else {
            processCommandLine = new String[args.length];
            for(int i=0; i<processCommandLine.length; i++){
                processCommandLine[i] = args[i];
            }
        }
        args = processCommandLine;
        processCommandLine = null;


        //////////////////////////////
        // 引数の解析
        //////////////////////////////

       // ファイル選択ダイアログから実行する場合
       if(args.length == 0){

           // まず親フレーム無しでFileDialogを開こうとし、
           // 例外が発生した場合は代わりのフレームを生成して親にする
           Frame parentFrame = null;
           FileDialog dialog;
           // Opening a FileDialog without an owner can throw; the catch then creates a small
           // visible Frame to own the dialog, and that frame is disposed on the path that runs a
           // selected file.
           try{
               dialog = new FileDialog((Frame) null);
           }
           catch(Exception ex){

               // 新たにFrameオブジェクトを生成して、代わりにこいつを親にする
               parentFrame = new Frame();
               parentFrame.setBounds(0,0,100,100);
               parentFrame.setVisible(true);

               dialog = new FileDialog(parentFrame);
           }

           dialog.setMode(FileDialog.LOAD);
           dialog.setTitle("実行するプログラムを選択してください - Please choose a program to run  - " + title);
           // Blocks until the user picks a file or cancels, because a FileDialog is modal.
           dialog.setVisible(true);

           // 選択されたファイル名およびフォルダパスを取得して、
           // nullなら設定モードを実行し、存在しないファイルなら終了し、
           // そうでなければそのファイルを実行する。
           if(dialog.getFile() == null){
               // A null file name means the dialog was cancelled, so executeNone runs instead of a
               // program.
               dialog.dispose();
               dialog = null;
               executeNone(exitOnEnd);
               return;

           } else {
               File selectedFile = new File(dialog.getDirectory() , dialog.getFile());
               // If the chosen path does not exist, the JVM ends with status 0 before anything
               // runs.
               if(!selectedFile.exists()){
                   dialog.dispose();
                   dialog = null;
                   System.exit(0);
               }
               dialog.dispose();
               dialog = null;

               // 生成済みの親フレームがあるならば、非表示にして破棄する
               if(parentFrame != null){
                   parentFrame.setVisible(false);
                   parentFrame.dispose();
                   parentFrame = null;
               }

               String selectedFilePath = selectedFile.getPath();
               selectedFile = null;

               // No program arguments are passed when the target comes from the chooser.
               execute(selectedFilePath, null, exitOnEnd);
           }
       }

       // コマンドラインから実行する場合
       else if(args.length == 1){
           // ファイル名のダブルクオートを取り除く
           if( args[0].startsWith("\"") && args[0].endsWith("\"") ){
               // Removes one pair of surrounding quotes, so "my prog.vcssl" becomes my prog.vcssl.
               args[0] = args[0].substring(1,args[0].length()-1);
           }
           execute(args[0], null, exitOnEnd);
       }
       else {
           // ファイル名のダブルクオートを取り除く
           if( args[0].startsWith("\"") && args[0].endsWith("\"") ){
               // Only the program path is unquoted; the program's own arguments keep their quotes.
               args[0] = args[0].substring(1,args[0].length()-1);
           }
           // Everything after the path becomes the program's arguments: [a.vcssl, 1, x] gives path
           // a.vcssl and arguments [1, x].
           String[] processArgs = new String[args.length-1];
           for(int i=0; i<processArgs.length; i++){
               processArgs[i] = args[i+1];
           }
           String programFilePath = args[0];
           args = null;
           execute(programFilePath, processArgs, exitOnEnd);
           programFilePath = null;
           processArgs = null;
       }
     }


    /**
     * 何も実行しない場合の後処理を行います。
     */
    public static void executeNone(boolean exitOnEnd){

        // Registers a new script process with a new manager and sets the end operation from
        // exitOnEnd, the same setup the script branch of execute uses.
        SystemScriptProcess scriptProcess = new SystemScriptProcess();
        SystemProcessManager manager = new SystemProcessManager();
        manager.createScriptProcess(scriptProcess);
        if(exitOnEnd){
            manager.setProcessEndOperation(SystemProcessManager.EXIT_ON_END);
        } else {
            manager.setProcessEndOperation(SystemProcessManager.DISPOSE_ON_END);
        }


        // 実行するVCSSLプログラムを組み立てる
        String programText = "";
        String lineSeparator = System.getProperty("line.separator");

        // Builds a tiny VCSSL program that prints a blank line, the version banner, another blank
        // line and a SETTING MODE message; the last literal spans two lines because the line
        // separator sits inside the quoted string.
        programText += "println(\"\"); " + lineSeparator;
        programText += "println(\" VCSSL " + ScriptProcessor.SCRIPT_VERSION + " REV " + ScriptProcessor.SCRIPT_REVISION + "\"); " + lineSeparator;
        programText += "println(\"\"); " + lineSeparator;
        programText += "println(\" - SETTING MODE -" + lineSeparator;
        programText += "\"); ";


        // 実行
        scriptProcess.executeProgram(programText, new File("."));

        // 後処理
        programText = null;
        scriptProcess = null;
    }


    /**
     * 引数付きでプログラムを実行します。
     *
     * @param path 実行するファイルパス
     * @param args 引数
     */
    public static void execute(String path, String[] args, boolean exitOnEnd){

        // ファイルパスをドットで分割し、末尾を拡張子として扱う
        String[] pathParts = path.split("\\.");

        // スクリプトの場合
        if(pathParts[pathParts.length-1].equals("vcssl") || pathParts[pathParts.length-1].equals("VCSSL") ){

            // 走らせるための諸準備 / 処理
            SystemScriptProcess scriptProcess = new SystemScriptProcess();
            // The extension is the text after the last dot and matches only in all-lowercase or
            // all-uppercase, so .Vcssl or any other ending matches none of the three branches and
            // nothing runs; the split pattern escapes the dot because split takes a regular
            // expression.
            SystemProcessManager manager = new SystemProcessManager();
            // The process is registered with the manager and its end operation is set before the
            // script runs.
            manager.createScriptProcess(scriptProcess);
            if(exitOnEnd){
                manager.setProcessEndOperation(SystemProcessManager.EXIT_ON_END);
            } else {
                manager.setProcessEndOperation(SystemProcessManager.DISPOSE_ON_END);
            }
            // 実際の実行処理
            if(args != null && args.length != 0){
                // An empty argument array is treated like null and uses the single-argument
                // execute.
                scriptProcess.execute(path, args);
            } else {
                scriptProcess.execute(path);
            }
            // 後処理
            scriptProcess = null;
            manager = null;
        }

        // クラスファイルの場合
        if(pathParts[pathParts.length-1].equals("class")|| pathParts[pathParts.length-1].equals("CLASS")){

            if(exitOnEnd){
                // In normal mode, a 200x80 window with an EXIT Runtime button is shown before the
                // class runs, and closing that window ends the JVM through EXIT_ON_CLOSE; operator
                // mode shows no such window.
                JFrame terminater = new JFrame();
                terminater.setTitle("RINEARN-X");
                terminater.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                terminater.setBounds(0, 0, 200, 80);
                JButton button= new JButton("EXIT Runtime");
                button.setFont(new Font("Dialog", Font.BOLD, 14));
                button.addActionListener(new RuntimeExitActionListener());
                terminater.getContentPane().add(button);
                button.setVisible(true);
                terminater.setVisible(true);
                button = null;
                terminater = null;
            }

            // Runs the class file with the same null-or-empty argument rule as scripts.
            SystemClassProcess classProcess = new SystemClassProcess();
            // 実際の実行処理
            if(args != null && args.length != 0){
                classProcess.execute(path, args);
            } else {
                classProcess.execute(path);
            }
            // 後処理
            classProcess = null;
        }

        // Jarファイルの場合
        if(pathParts[pathParts.length-1].equals("jar")|| pathParts[pathParts.length-1].equals("JAR")){

            // Shows the same exit window as the class branch before the jar runs.
            if(exitOnEnd){
                JFrame terminater = new JFrame();
                terminater.setTitle("RINEARN-X");
                terminater.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                terminater.setBounds(0, 0, 200, 80);
                JButton button= new JButton("EXIT Runtime");
                button.setFont(new Font("Dialog", Font.BOLD, 14));
                button.addActionListener(new RuntimeExitActionListener());
                terminater.getContentPane().add(button);
                button.setVisible(true);
                terminater.setVisible(true);
                button = null;
                terminater = null;
            }

            // Jar archives go to the compressed-class process and are otherwise handled like class
            // files.
            SystemCompressedClassProcess classProcess = new SystemCompressedClassProcess();
            // 実際の実行処理
            if(args != null && args.length != 0){
                classProcess.execute(path, args);
            } else {
                classProcess.execute(path);
            }
            // 後処理
            classProcess = null;
        }

    } // execute
}
