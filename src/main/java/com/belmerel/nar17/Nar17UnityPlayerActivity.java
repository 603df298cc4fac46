/*
 * On creation, turns on plugin logging and stores the app data directory in
 * CoreDataGlobal.pathName. It then creates the HwRecgSysCore singleton, hands it this Context and
 * applies window insets to the decor view.
 */
package com.belmerel.nar17;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Unityプレイヤー起動用のEntryPoint Activity
 */
public class Nar17UnityPlayerActivity extends UnityPlayerActivity {
	//--------------------
	// 処理開始ポイント
	//--------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Plugin Debugログの表示設定
		NkUtility.settingNativePluginsLogEnabled(true);

		// Runs after logging is enabled, so this line passes the LogUtil flag check.
		LogUtil.d("NP_UNITY",  "Nar17UnityPlayerActivity onCreate()");
		
		// -------------------------------------------------
		// アプリケーションファイル保存場所を直接指定するために必要な設定
		
		// .../data/data/appname/files の状態でパスを更新
		CoreDataGlobal.pathName = getFilesDir().getPath();                    
		
		int directryLength = CoreDataGlobal.pathName.length();
		// A length above 6 keeps substring(length - 6) in range; a path that is exactly "/files"
		// is left unchanged.
		if (directryLength > 6) { 
			try {
									
				// 末尾が /files の場合のみ末尾の files を取る
				if ("/files".equals(CoreDataGlobal.pathName.substring(directryLength-6, directryLength))) {
					// Cutting 5 characters drops only "files" and keeps the slash, e.g.
					// ".../pkg/files" becomes ".../pkg/".
					CoreDataGlobal.pathName = CoreDataGlobal.pathName.substring(0,CoreDataGlobal.pathName.length()-5); // .../data/data/appname/
				}
			} catch (Exception e) {
				// lengthチェック済みのため例外は無視する
			}
		}


		//------------------------------
		// Recognize引き渡し情報
		//-----------------------------
		// selfの生成のみ行う

		new HwRecgSysCore();
		// 筆記演算認識エンジン用の環境受け渡し用 system Context の設定
		HwRecgSysCore.recgSysInitContext(this);
		
		// ====================

		//----------------------
		// 画面インセット設定
		//----------------------
		// ルート全体のビューを取得して、インセット設定を行う
		    NkUtility.activityWindowInsetSetting(getWindow().getDecorView());

	}

}
