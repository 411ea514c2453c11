/*
 * Per-instance permission gate that asks the user through Swing dialogs before a running program
 * reads, writes, overwrites, changes or deletes files, runs system commands or connects plug-ins.
 * Each request method returns true at once if its flag is already set. Otherwise it shows a
 * confirmation naming the target, and on Yes it asks through checkApplyAll whether to grant that
 * kind of action for the rest of the run, storing the answer in the flag. A refusal shows a denial
 * notice and returns false, leaving any follow-up to the caller.
 */
package fenrolio.process;

import java.io.File;
import java.nio.channels.FileLock;

import javax.swing.JOptionPane;

public class ProcessSecurity {

	// ロック用のFileLockオブジェクトとFileオブジェクト
	public FileLock LOCK;
	public File FILE;


	// 権限を保持するためのブール値変数
	public boolean PERMISSION_SYSTEM_COMMAND = false;
	/**
	 * Read and write start granted, so those requests pass without a dialog unless their flags are
	 * cleared; the other kinds start denied.
	 */
	public boolean PERMISSION_READ_FILE = true;
	public boolean PERMISSION_WRITE_FILE = true;
	public boolean PERMISSION_OVERWRITE_FILE = false;
	public boolean PERMISSION_CHANGE_FILE = false;
	public boolean PERMISSION_DELETE_FILE = false;
	public boolean PERMISSION_CONNECT_PLUGIN = false;

	/**
	 * Returns true only for Yes, while No or closing the dialog gives false; messageA is completed
	 * in Japanese and messageB is appended to the English question.
	 */
	public boolean checkApplyAll(String messageA, String messageB){
		int isOK = JOptionPane.showConfirmDialog(null, new String []{ messageA +"を、このプログラムが終了されるまで、全て許可しますか ?" , "Do you want to permit this program " + messageB}, "SECURITY", JOptionPane.YES_NO_OPTION);
		if(isOK == JOptionPane.YES_OPTION) return true;
		else return false;
	}
	/**
	 * 外部Javaクラスファイル(プラグイン)の接続権限を要求する。
	 */
	public boolean request_CONNECT(String className){
		// 権限が付与されている場合はtrue
		if(PERMISSION_CONNECT_PLUGIN) return true;


		// Connecting a plug-in needs two Yes answers in a row, and only then is the grant-all
		// question asked.
		int isOK = JOptionPane.showConfirmDialog(null,
			new String[]{
				// 要求処理の表示欄
				// 日本語
				"以下の外部プラグインの接続が要求されています。",
				"外部プラグインの処理内容によっては、セキュリティ上の危険が生じる可能性があります。",
				"安全性の確認されていない外部プラグインは接続しないでください。",
				"この外部プラグインの開発元を信頼し、接続を許可しますか?",
				"　",

				// 英文
				"The following Plug-in is required.",
				"Plug-ins may be cause of security risks.",
				"Do you trust this plugin?  and do you allow the connection?",
				"　",

				"[ Plug-in / プラグイン ] " ,
				"　" + className,

			},
			"SECURITY", JOptionPane.YES_NO_OPTION);
		if (isOK != JOptionPane.YES_OPTION){
			// Refusing the first question skips the second confirmation and shows the denial
			// notice immediately.
			JOptionPane.showMessageDialog(null, new String[]{"安全のため、プログラムは強制終了されます。","The program will be terminated for safety."}, "SECURITY - DENIED", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		// OKがクリックされた場合
		else {
			// 信頼を意思表示していただいた場合
			isOK = JOptionPane.showConfirmDialog(null,
				new String[]{
					// 日本語
					"本当に接続しますか?",
					// 英文
					"Do you really want to connect?",
				}, "SECURITY", JOptionPane.YES_NO_OPTION);
			// 権限の付与に対する再度許可を取っていただいた場合は、権限を付与してtrue
			if(isOK == JOptionPane.YES_OPTION) {
				// Returns true even if the grant-all question is refused; the flag then stays
				// false and the next plug-in request asks again.
				PERMISSION_CONNECT_PLUGIN = checkApplyAll("プラグインの接続","to connect any Plug-ins ?");
				return true;
			}
			// 再度の許可が取れなかった場合は、falseを返す
			else {
				JOptionPane.showMessageDialog(null, new String[]{"安全のため、プログラムは強制終了されます。","The program will be terminated for safety."}, "SECURITY - DENIED", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}
	}


	/**
	 * システムコマンドの実行権限を要求する。
	 */
	public boolean request_SYSTEM_COMMAND(String command){
		// 権限が付与されている場合はtrue
		if(PERMISSION_SYSTEM_COMMAND) return true;

		// The dialog shows the full command text, so the user sees exactly what would run.
		int isOK = JOptionPane.showConfirmDialog(null,
			new String[]{
				// 日本語
				"実行中のプログラムが、システムコマンドの実行を要求しています。",
				"システムコマンドの内容によっては、セキュリティ上の危険が生じる可能性があります。",
				"安全性の確認されていないプログラムでは許可しないでください。",
				"このプログラムの開発元を信頼し、実行を許可しますか ?",
				// 英文
				"The program is requesting system-command execution. Do you want to permit this?",
				// 日本語
				" ",
				"[ 注意 - CAUTION ]",
					"    VCSSL 3.1.40 以降から、コマンド実行のカレントディレクトリが、",
					"    実行対象のVCSSLプログラムがあるディレクトリになりました。",
				// 英文
					"    From VCSSL 3.1.40, the current directory of the system-command execution",
					"    has been changed to the directory containing the executing VCSSL program.",
				" ",

				"[ COMMAND ]",
				"    " + command,
				" ",
			}, "SECURITY", JOptionPane.YES_NO_OPTION);

		// システムコマンドの実行権限を付与する場合は、権限を付与してtrue
		if (isOK == JOptionPane.YES_OPTION){
			// One Yes allows this command, and the grant-all answer decides whether later commands
			// skip the dialog.
			PERMISSION_SYSTEM_COMMAND = checkApplyAll("システムコマンドの実行","to execute any command ?");
			return true;
		}
		// システムコマンドの実行権限を付与しない場合は、falseを返す
		else {
			JOptionPane.showMessageDialog(null, new String[]{"安全のため、プログラムは強制終了されます。","The program will be terminated for safety."}, "SECURITY - DENIED", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
	}

	public boolean request_READ_FILE(String fileName){

		// 権限が付与されている場合はtrue
		if(PERMISSION_READ_FILE) return true;

		// Because PERMISSION_READ_FILE is true by default, this dialog appears only after the flag
		// has been set to false.
		int isOK = JOptionPane.showConfirmDialog(null,
			new String[]{
				"実行中のプログラムが、ファイルの読み込みを要求しています。許可しますか ?",
				"The program is requesting to read files. Do you want to permit this?",
				" ",
				"[ FILE ]",
				"    " + fileName,
				" ",
			}, "SECURITY", JOptionPane.YES_NO_OPTION);

		// ファイルの読み込み権限を付与する場合は、権限を付与してtrue
		if (isOK == JOptionPane.YES_OPTION){
			// Example: Yes here and then No in checkApplyAll returns true for this file but keeps
			// reads gated, so the next read asks again.
			PERMISSION_READ_FILE = checkApplyAll("ファイルの読み込み","to read any file ?");
			return true;
		}
		// ファイルの読み込み権限を付与しない場合は、falseを返す
		else {
			JOptionPane.showMessageDialog(null, new String[]{"安全のため、プログラムは強制終了されます。","The program will be terminated for safety."}, "SECURITY - DENIED", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
	}

	public boolean request_WRITE_FILE(String fileName){

		// 権限が付与されている場合はtrue
		if(PERMISSION_WRITE_FILE) return true;

		// Reached only after PERMISSION_WRITE_FILE has been cleared, since it starts true.
		int isOK = JOptionPane.showConfirmDialog(null,
			new String[]{
					"実行中のプログラムが、ファイルの書き込みを要求しています。許可しますか ?",
					"The program is requesting to write files. Do you want to permit this?",
					" ",
					"[ FILE ]",
					"    " + fileName,
					" ",
			}, "SECURITY", JOptionPane.YES_NO_OPTION);

		// ファイルの書き込み権限を付与する場合は、権限を付与してtrue
		if (isOK == JOptionPane.YES_OPTION){
			PERMISSION_WRITE_FILE = checkApplyAll("ファイルの書き込み","to write any file ?");
			return true;
		}
		// ファイルの書き込み権限を付与しない場合は、falseを返す
		else {
			JOptionPane.showMessageDialog(null, new String[]{"安全のため、プログラムは強制終了されます。","The program will be terminated for safety."}, "SECURITY - DENIED", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
	}

	public boolean request_OVERWRITE_FILE(String fileName){

		// 権限が付与されている場合はtrue
		if(PERMISSION_OVERWRITE_FILE) return true;

		// Overwrite starts denied, so the first overwrite request on a fresh instance reaches this
		// dialog.
		int isOK = JOptionPane.showConfirmDialog(null,
			new String[]{
				"実行中のプログラムが、ファイルの上書きを要求しています。許可しますか ?",
				"The program is requesting to overwrite files. Do you want to permit this?",
				" ",
				"[ FILE ]",
				"    " + fileName,
				" ",
			}, "SECURITY", JOptionPane.YES_NO_OPTION);

		// ファイルの上書き権限を付与する場合は、権限を付与してtrue
		if (isOK == JOptionPane.YES_OPTION) {
			PERMISSION_OVERWRITE_FILE = checkApplyAll("ファイルの上書き","to overwrite any file ?");
			return true;
		}
		// ファイルの上書き権限を付与しない場合は、falseを返す
		else{
			JOptionPane.showMessageDialog(null, new String[]{"安全のため、プログラムは強制終了されます。","The program will be terminated for safety."}, "SECURITY - DENIED", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
	}

	public boolean request_DELETE_FILE(String fileName){

		// 権限が付与されている場合はtrue
		if(PERMISSION_DELETE_FILE) return true;

		int isOK = JOptionPane.showConfirmDialog(null,
			new String[]{
				"実行中のプログラムが、ファイルの削除を要求しています。許可しますか ?",
				"The program is requesting the deletion of files. Do you want to permit this?",
				" ",
				"[ FILE ]",
				"    " + fileName,
				" ",
			}, "SECURITY", JOptionPane.YES_NO_OPTION);

		// ファイルの削除権限を付与する場合は権限を付与してtrue
		if (isOK == JOptionPane.YES_OPTION){
			// The flag becomes true only when the grant-all question is also answered Yes.
			PERMISSION_DELETE_FILE = checkApplyAll("ファイルの削除","to delete any file ?");
			return true;
		}
		// ファイルの削除権限を付与しない場合は、falseを返す
		else {
			JOptionPane.showMessageDialog(null, new String[]{"安全のため、プログラムは強制終了されます。","The program will be terminated for safety."}, "SECURITY - DENIED", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
	}


	public boolean request_CHANGE_FILE(String fileName){

		// 権限が付与されている場合はtrue
		if(PERMISSION_CHANGE_FILE) return true;

		// File information changes start denied and follow the same sequence: ask, then grant-all,
		// otherwise deny.
		int isOK = JOptionPane.showConfirmDialog(null,
			new String[]{
				"実行中のプログラムが、ファイルの情報変更を要求しています。許可しますか ?",
				"The program is requesting to chane files. Do you want to permit this?",
				" ",
				"[ FILE ]",
				"    " + fileName,
				" ",
			}, "SECURITY", JOptionPane.YES_NO_OPTION);

		// ファイルの情報変更権限を付与する場合は許可してtrue
		if (isOK == JOptionPane.YES_OPTION){
			PERMISSION_CHANGE_FILE = checkApplyAll("ファイルの情報変更","to change any file ?");
			return true;
		}
		// ファイルの情報変更権限を付与しない場合は、falseを返す
		else {
			JOptionPane.showMessageDialog(null, new String[]{"安全のため、プログラムは強制終了されます。","The program will be terminated for safety."}, "SECURITY - DENIED", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
	}


}
