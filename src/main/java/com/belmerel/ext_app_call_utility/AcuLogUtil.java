package com.belmerel.ext_app_call_utility;

import android.util.Log;

/**
 * UnityExtAppCallUtility 専用のLogUtilを定義
 */
public class AcuLogUtil {
	//------------------------
	// Log出力関連メソットなど
	//------------------------

	public static final void d(String tag, String str) {
		// Writes at debug level under the given tag, only while AcuSettings.isLogVisible is true.
		if (AcuSettings.isLogVisible) {
			Log.d(tag, str);
		}
	}
}
