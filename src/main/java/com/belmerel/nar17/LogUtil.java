/*
 * Debug and error logging gated by NkUtility.isNativePluginLogEnabled: the flag's state is always
 * logged first, and the message only when it is true.
 */
package com.belmerel.nar17;

import android.util.Log;

public class LogUtil {
	// ----------
	// Log処理関連
	// ----------

	// Unity内からのプラグインデバックログの取得
	public static final void d(String tag, String str) {
		// まず、ログ表示を行う設定かそうでないかを判別
		Log.d(tag, "プラグインログ表示ON/OFF : " + NkUtility.isNativePluginLogEnabled);

		if (NkUtility.isNativePluginLogEnabled) // プラグインの詳細ログを表示する場合のみ
		{
			Log.d(tag, str);
		}

	}

	
	public static final void e(String tag, String str, Throwable thr) {
		Log.e(tag, "プラグインログ表示ON/OFF : " + NkUtility.isNativePluginLogEnabled);

		if (NkUtility.isNativePluginLogEnabled) // プラグインの詳細ログを表示する場合のみ
		{
			// The throwable's stack trace is included only when the flag is on.
			Log.e(tag, str, thr);
		}
	}
}
