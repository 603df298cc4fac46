/*
 * Finds which stroke-order dictionary package is installed and launches it by explicit intent with
 * search extras. getInstalledAppPackageName checks three package names in a fixed priority and
 * returns the first one found, or "NoApp". That value is passed as installApp to one of the two
 * launch methods. Each launch method returns silently unless installApp belongs to its own package
 * family. Both launch methods block the calling thread for 500 ms before starting the activity.
 */
package com.belmerel.ext_app_call_utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class ExtAppCallPluginManager {
	//---------------------
	// 定数群
	//---------------------
	// NAR15(新・筆順辞典)のパッケージ名
	public final static String NAR15_STROKE_ORDER_DICT_APP = "com.belmerel.nar15";
	
	// NAR04(筆順辞典のパッケージ名 プロ版 / 無料版)
	public final static String STROKE_ORDER_DICT_APP_PRO_VERSION = "com.belmerel.nar04";
	/**
	 * The pro edition is checked before the free one, and both launch through the same activity
	 * suffix.
	 */
	public final static String STROKE_ORDER_DICT_APP_FREE_VERSION = "com.belmerel.nar04_f";
	
	// NAR15 のインテント設定用のクラス名
	public final static String NAR15_STROKE_ORDER_DICT_APP_BOOT_ACTIVITY = ".nar15";
	
	// NAR04 のインテント設定用のクラス名
	public final static String STROKE_ORDER_DICT_APP_BOOT_ACTIVITY = ".nip07";
	
	
	/**
	 * インストール済みの筆順辞典のパッケージ名を取得する（無い場合は "NoApp"）
	 */
	public static String getInstalledAppPackageName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		
		// 新・筆順辞典をインストールしているか確認する
		try {
			// When the package is absent this throws NameNotFoundException, and the catch below
			// falls through to the next candidate.
			PackageInfo pkgInfo = packageManager.getPackageInfo(NAR15_STROKE_ORDER_DICT_APP, PackageManager.GET_META_DATA);
			
			String versionName = pkgInfo.versionName;
			
			// VersionCODE
			int versionCode = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? pkgInfo.versionCode : (int)pkgInfo.getLongVersionCode();
			
			// On API 28 and later the long version code is narrowed to int, keeping its low 32
			// bits; the version values are only logged.
			AcuLogUtil.d("NP_APP", "InstalledPackage 新・筆順辞典:" + pkgInfo.packageName);
			AcuLogUtil.d("NP_APP", "PackageVersionName:" + versionName);
			AcuLogUtil.d("NP_APP", "VersionCode:" + versionCode);
			
			// The returned name equals the constant that was queried.
			return pkgInfo.packageName;
			
		}catch (PackageManager.NameNotFoundException e)
		{
			// Only a stack trace is printed, and control falls through to the pro-edition check.
			e.printStackTrace();
		}
		
		
		// 新・筆順辞典が無い場合は筆順辞典のインストール確認
		try {
			PackageInfo pkgInfo = packageManager.getPackageInfo(STROKE_ORDER_DICT_APP_PRO_VERSION, PackageManager.GET_META_DATA);
			
			String versionName = pkgInfo.versionName;
			
			// VersionCODE
			int versionCode = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? pkgInfo.versionCode : (int)pkgInfo.getLongVersionCode();

			
			AcuLogUtil.d("NP_APP", "InstalledPackage 筆順辞典(広告無し):" + pkgInfo.packageName);
			AcuLogUtil.d("NP_APP", "PackageVersionName:" + versionName);
			AcuLogUtil.d("NP_APP", "VersionCode:" + versionCode);
			
			return pkgInfo.packageName;
			
		}catch (PackageManager.NameNotFoundException e)
		{
			// Falls through to the free-edition check.
			e.printStackTrace();
		}
		
		// 筆順辞典が無い場合は筆順辞典の無料版のインストール確認
		try {
			PackageInfo pkgInfo = packageManager.getPackageInfo(STROKE_ORDER_DICT_APP_FREE_VERSION, PackageManager.GET_META_DATA);
			
			String versionName = pkgInfo.versionName;
			
			// VersionCODE
			int versionCode = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? pkgInfo.versionCode : (int)pkgInfo.getLongVersionCode();

			
			AcuLogUtil.d("NP_APP", "InstalledPackage 筆順辞典(広告無し):" + pkgInfo.packageName);
			AcuLogUtil.d("NP_APP", "PackageVersionName:" + versionName);
			AcuLogUtil.d("NP_APP", "VersionCode:" + versionCode);
			
			return pkgInfo.packageName;
			
		}catch (PackageManager.NameNotFoundException e)
		{
			// Falls through to the "NoApp" sentinel below, which neither launch method accepts.
			e.printStackTrace();
		}
		
		// なにもインストールされていない
		return "NoApp";
	}
	
		
	/**
	 * 新・筆順辞典の起動インテント生成
	 */
	public static void callNar15StrokeOrderDictApp(Context context, String installApp, String searchWord, int focusIndex)
	{
		// installApp must be non-null; any other value, including "NoApp", makes this a no-op.
		if (!installApp.equals(NAR15_STROKE_ORDER_DICT_APP))
		{
			return;	// nar15 ではないため何もしない
		}
	
		// Fully qualified activity name, e.g. "com.belmerel.nar15" + ".nar15" =
		// "com.belmerel.nar15.nar15".
		String installClass = NAR15_STROKE_ORDER_DICT_APP + NAR15_STROKE_ORDER_DICT_APP_BOOT_ACTIVITY;
		
		
		// 起動用クラスへのインテント生成
		Intent intent = new Intent(Intent.ACTION_MAIN);
		
		// 少し待つ
		try {
			// Blocks the calling thread for half a second; an interrupt is swallowed and the
			// launch still proceeds.
			Thread.sleep(500);
		} catch (Exception e) {}
		
		
		// 現在のアプリの情報
		String packageName = context.getPackageName();

		
		// An explicit component, so only that package's activity can receive the intent.
		intent.setClassName(NAR15_STROKE_ORDER_DICT_APP, installClass);

		// Extra データ設定
				
		// 辞典への検索文字列
		intent.putExtra("SearchWord",searchWord);
		
		// インテントの呼び出し元アプリパッケージ名を格納
		intent.putExtra("SendAppPackage",packageName); 
				
		// 呼び出し元アプリ名格納
		intent.putExtra("SendAppName","漢字力診断2");
		
		// フォーカスのある文字のInt値を文字列に変換して格納
		intent.putExtra("SearchWordFocusIndex",String.valueOf(focusIndex)); 
		
		intent.setAction(Intent.ACTION_MAIN);
		AcuLogUtil.d("NP", "新・筆順辞典の起動 InstallApp:" + installApp + " / InstallClass:" + installClass);
		AcuLogUtil.d("NP", "呼び出しアプリ情報 パッケージ:" + packageName + " / アプリ名:漢字力診断2");
		AcuLogUtil.d("NP", "検索文字列:" + searchWord +" フォーカス:"+focusIndex);
		
		
		// 新しいタスクとして起動し、既存のタスクがあればリセットする
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		
		// MAIN together with LAUNCHER addresses the activity the way a home-screen launch does.
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		
		// 新・筆順辞典へのインテント起動
		context.startActivity(intent);
	}
	
	
	
	
	/**
	 * インストール済み筆順辞典の起動インテント生成
	 */
	public static void callStrokeOrderDictApp(Context context, String installApp, String searchWord){
		// Fetched before the family check but used only for this app's own version lookup below.
		PackageManager packageManager = context.getPackageManager();
		
		// 筆順辞典のパッケージか確認する
		if (!installApp.equals(STROKE_ORDER_DICT_APP_PRO_VERSION) && !installApp.equals(STROKE_ORDER_DICT_APP_FREE_VERSION))
		{
			// Either edition's package is accepted; "NoApp" or the NAR15 package returns without
			// launching.
			return;	// 筆順辞典ではないため何もしない
		}
	
		// e.g. "com.belmerel.nar04_f" + ".nip07". The pro and free editions share the same activity
		// class name.
		String installClass = installApp + STROKE_ORDER_DICT_APP_BOOT_ACTIVITY;
		
		// 少し待つ
		try {
			Thread.sleep(500);
		} catch (Exception e) {
			
		}
		
		// This app's own package name, sent as the sendappname extra.
		String packageName = context.getPackageName();
		// Sent unchanged when looking up this app's own package fails.
		String versionCode = "0";
		
		// 呼び出し元アプリのversionCodeを取得する
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			
			// VersionCODE
			int ver = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? packageInfo.versionCode : (int)packageInfo.getLongVersionCode();
			
			
			// Sent as a decimal string, e.g. 37 becomes "37".
			versionCode = String.valueOf(ver);
			
		}catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// 起動用クラスへのインテント生成
		Intent intent = new Intent(Intent.ACTION_MAIN);
		
		// The package comes from installApp, so the same code targets either the pro or the free
		// edition.
		intent.setClassName(installApp, installClass);

		// Extra データ設定
		
		// 筆順辞典に渡す 検索文字列
		intent.putExtra("sarchword",searchWord);
		
		// 現在のアプリのパッケージ名
		intent.putExtra("sendappname",packageName);
		
		// 現在のアプリのバージョン
		intent.putExtra("sendvercode", versionCode);
		
		// NEW_TASK lets the launch work from a non-Activity context; CLEAR_TOP is not set here,
		// unlike the NAR15 launch.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// 筆順辞典へのインテント起動
		context.startActivity(intent);
	}	
	
	
}
