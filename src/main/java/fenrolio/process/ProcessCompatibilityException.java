/*
 * Runtime exception that can ask the user, at most once per run because of the shared static
 * alerted flag, whether to continue despite compatibility problems; answering Yes turns on
 * ProcessEngine.compatibilityMode for all later checks.
 */
package fenrolio.process;

import javax.swing.JOptionPane;

public class ProcessCompatibilityException extends RuntimeException{

	public static boolean alerted = false;

	// 警告表示を出して、そのまま処理を続行するか否かをboolean型で返す。
	public boolean alert(){

		// すでに警告を表示済みか、すでにコンパチビリティモードで実行中なら、何もせず現在のモードを返す
		if(ProcessEngine.compatibilityMode || alerted){
			return ProcessEngine.compatibilityMode;
		}
		alerted = true;


		// ＜警告メッセージ欄の内容＞
		String messageLine1 = "このプログラムには、推奨されない記述や、互換性問題の原因となる記述が存在します。";
		String messageLine2 = "このプログラムを実行しますか ?";
		String messageLine4 ="「 いいえ 」を選択すると、詳細をエラーメッセージとして表示します。";


		// 実際の処理を開始
		int isOK = JOptionPane.showConfirmDialog(null, new String[]{messageLine1, messageLine2, "　",messageLine4}, "! WARNING", JOptionPane.YES_NO_OPTION);
		// Closing the dialog counts as No.
		if(isOK != JOptionPane.YES_OPTION){
			return false;
		} else {
			ProcessEngine.compatibilityMode = true; // はい＝＞コンパチビリティモードを起動して処理を続行
			return true;
		}
	}

}
