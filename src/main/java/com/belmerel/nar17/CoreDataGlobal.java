package com.belmerel.nar17;

/**
 * グローバルな値群
 */
public class CoreDataGlobal {
	//--------------
	// 環境設定群
	//--------------
	public static String pathName;   // 演算用のパス Activity起動時に設定
}
