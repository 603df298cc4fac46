package com.belmerel.ext_app_call_utility;

/**
 * 設定
 */
public class AcuSettings {
	//-----------
	// Log関連
	//-----------
	//Logを表示するか
	public static final boolean isLogVisible = true;
}
