package com.belmerel.nar17;

import android.content.Context;

import corp.pux.license.LicenseInfo;
import corp.pux.rakuhira.rakuhira.HWR;

import java.util.Arrays;

/**
 * Singleton bridge to the HWR recognizer. The constructor must run before any static method
 * because they all dereference self. Strokes are buffered in linePointData, and exec() recognizes
 * them in one call once init() has succeeded.
 */
public class HwRecgSysCore {

	/**
	 * Set by the constructor. release() clears it only when an engine was initialized.
	 */
	public static HwRecgSysCore self;

	private HWR m_hwr;

	/**
	 * At most 31 strokes are stored: writes require lineStrokeCount + 1 < 32, so row 31 stays -1.
	 */
	private static final int MAX_STRK = 32;

	/**
	 * Each row holds MAX_POINT + 2 = 514 shorts. Move and end writes stop at index 508/509, so a
	 * stroke keeps at most 255 X,Y pairs.
	 */
	private static final int MAX_POINT = 512;

	/**
	 * Counts shorts, not points: 2048 is about 1024 X,Y pairs across all strokes.
	 */
	private static final int MAX_POINT_ALL = 2048;
	// 筆記演算Range(2500〜10000)
	private static int rengeMaxXY = 2500;

	// 筆記演算ライセンス
	private static HWR.JNIHwrLicense mLicense = new HWR.JNIHwrLicense();

	//---------
    // サロゲートペア文字のサポート・フラグ
    //---------
    /**
     * サロゲートペア文字の対応可否を管理する
     */
    private static boolean isSurrogateEnabled = true;  // true:サロゲートペア文字も対応 / false:サロゲートペア文字は除外
	
	
	// 筆記認識 初期化パラメータ
	public int width; // 筆記演算Range 横サイズ

	public int height; // 筆記演算Range 縦サイズ

	public int offsetX;

	public int offsetY;

	// 筆記ライン座標引き渡し用情報-------------------------------------
	/**
	 * 筆記認識演算用のデータ配列
	 * 
	 * 初期化とデータの更新は setStrokePosition*() 系のメソットで、 認識実行は exCallRecgSysRecognizeExec()
	 * でそれぞれ行う
	 */
	private short[][] linePointData;

	/**
	 * 認識実行時に linePointData の未使用領域(負値)を写すデータ配列
	 * 
	 * exCallRecgSysRecognizeExec() から exec() に渡して利用
	 */
	private short[][] linePointOffsetData;

	/**
	 * linePointDataの次の書き込み位置を決めるのに利用
	 * <P>
	 * 書き込んだデータ数は X,Y の組ごとに += 2 で進める
	 */
	private int linePointCount;

	/**
	 * 筆ストローク数 最大32まで
	 */
	private int lineStrokeCount;

	/**
	 * 全ストロークから書き込んだデータ数
	 */
	private int allLinePointCount;

	// ----------

	/**
	 * コンストラクタ
	 */
	HwRecgSysCore() {
		LogUtil.d("NP_UNITY", "HwRecgSysCore コンストラクタ" + " : HWR.JNIHwrLicense.Context is null = " + (mLicense.context == null));
		
		// selfの初期化
		self = this;
		
	}
	
	/**
	 * 筆記認識Core System の Context設定のみを行う
	 * 
	 * @param context アプリケーションコンテキスト
	 */
	public static void recgSysInitContext(Context context){
		LogUtil.d("NP_UNITY", "HwRecgSysCore Context の初期化");
		mLicense.context = context; // 外部設定を利用
	}
	

	/**
	 * 漢字認識系の静的初期化を行う
	 * 
	 * @param context アプリケーションコンテキスト
	 * @param width 筆記演算Range 横サイズ
	 * @param height 筆記演算Range 縦サイズ
	 * @param offsetX 筆記演算X座標補正値
	 * @param offsetY 筆記演算Y座標補正値
	 * 
	 * @return 初期化ステータスメッセージ
	 */
	public static String init(Context context, int width, int height, int offsetX, int offsetY) {

		LogUtil.d("NP_UNITY", "HwRecgSysCore static init()の実行" + " Context is null = " + (context == null));

		// 初期化済みの場合は何もしない
		if (self.m_hwr != null) {
			// Repeat calls return early, so new sizes, offsets or context are ignored until
			// release().
			return "TegakiEngine Initialized!";
		}

		// 入力ストローク座標バッファの確保など
		self.linePointData = new short[MAX_STRK][MAX_POINT + 2]; // 512まで
		self.linePointOffsetData = new short[MAX_STRK][MAX_POINT + 2]; // 512まで
		self.lineStrokeCount = 0;
		self.linePointCount = 0;
		// The buffers must exist before the clear below fills them with -1.
		self.allLinePointCount = 0;

		// 筆記エンジン初期化などの処理
		exCallRecgSysStrokeClear(); // 最初は全部-1でセット

		// 認識ライセンス情報の設定
		mLicense.body = LicenseInfo.LICENSE_INFO;
		mLicense.len = 240;

		
		// A null context keeps the one set by recgSysInitContext. If that was never called, HWR
		// receives null.
		if (context != null) // contextがnullではない場合のみ上書きする
		{
			// 外部設定のContextが有効な場合はそれに上書きする。
			mLicense.context = context;
		}
		
		LogUtil.d("NP_UNITY", "HWR.JNIHwrLicense.Context is null = " + (mLicense.context == null));
		
		// 認識演算Rangeは縦横の大きい方に合わせる
		int hwrRenge = ((width > height) ? width : height);
		// Square range taken from the larger side, e.g. 800×600 gives 800×800.
		HWR hwr = new HWR(mLicense.context, hwrRenge, hwrRenge);

		// 漢字認識辞書データの設定
		hwr.changeHwrDic(com.unity3d.player.R.raw.all_jis_u);

		// 初期化の実行
		int ret = hwr.hwrInit(mLicense);
		// On failure m_hwr stays null, so a later init() retries and exec() returns null.
		if (ret != HWR.HWR_IF_SUCCESS) {
			return "HwrInit is not success.";
		}

		// 認識モードの設定
		short mode = 3519;
		hwr.hwrMode(mode);

		// Stored only after hwrInit succeeds; a non-null m_hwr is what marks the engine as
		// initialized.
		self.m_hwr = hwr;

		// 認識演算Rangeの設定
		self.width = hwrRenge;
		self.height = hwrRenge;
		self.offsetX = offsetX;
		self.offsetY = offsetY;

		// 筆記演算Rangeの再計算
		rengeMaxXY = (int) (hwrRenge * 4.5f);
		// Clamped to 2500–10000, e.g. a range of 400 gives 1800, raised to 2500; 3000 gives 13500,
		// capped at 10000.
		if (rengeMaxXY < 2500)
			rengeMaxXY = 2500;
		if (rengeMaxXY > 10000)
			rengeMaxXY = 10000;

		return "HwrInit is success.";

	}

	/**
	 * 
	 * Singleton オブジェクトの開放
	 * 
	 */
	public static void release() {
		if (self != null) {
			if (self.m_hwr != null) {
				self.m_hwr.hwrTerm();
				self.m_hwr = null;
				// After this, init() dereferences a null self until the constructor runs again.
				self = null;
			}
		}
	}

	/**
	 * 認識モードの更新
	 * 
	 * @param mode 認識エンジンに渡すモード値
	 */

	public static void setMode(short mode) {
		if (self == null) {
			return;
		}

		if (self.m_hwr == null)
			return;

		self.m_hwr.hwrMode(mode);
	}

	/**
	 * 筆記認識データの設定と、漢字を認識する
	 * <P>
	 * 認識結果が無い場合は null を返す
	 * 
	 * @param isw 入力ストロークデータ
	 * @param iswo 未使用領域(負値)を写す配列
	 * @return RecognizeResultCode すべての認識済判別されたcharCode値(Int)
	 */
	public static int[] exec(short[][] isw, short[][] iswo) {
		if (self == null) {
			return null; // 未初期化時はエラー
		}

		if (self.m_hwr == null)
			return null; // 未初期化時はエラー

		// -- 筆記認識 演算実行--
		// 筆記情報の設定/更新
		int onePoint = 2;

		// Rows are scanned in X,Y steps and must have an even length. A negative X marks an unused
		// slot, and that pair is copied into iswo.
		for (int i = 0; i < isw.length; i++) {
			for (int j = 0; j < isw[i].length; j += onePoint) {
				if (isw[i][j] < 0) {
					// 未使用領域(負値)をコピーする
					iswo[i][j] = isw[i][j];
					iswo[i][j + 1] = isw[i][j + 1];
				}
			}
		}

		// 認識Dataの設定 演算処理
		self.m_hwr.setRecgDataIdata(isw);

		short recog_rank;
		// 認識の実行
		recog_rank = self.m_hwr.hwrExec();

		// 認識NGの場合、nullを返す
		if (recog_rank <= 0) {
			// A zero or negative rank means there is no candidate.
			return null;
		}

		int[] recognizeResultCode = new int[recog_rank];

		// Only the first recog_rank entries are read, so resultList must hold at least that many.
		int[] resultList = self.m_hwr.getRecgResult();

		for (int i = 0; i < recog_rank; i++) {
			// 認識処理結果
			recognizeResultCode[i] = resultList[i];
			LogUtil.d("NP", "RecognizeResultCode[" + i + "]:" + recognizeResultCode[i]);
		}

		return recognizeResultCode;

	}

	// ------------- 以下から、メインエントリーから受け取るメソッド群

	// ---------
	// 全体制御
	// ---------

	/**
	 * 認識システムの初期化 Pluginのエントリーポイント
	 * 
	 * @param w 筆記演算Range 横サイズ
	 * @param h 筆記演算Range 縦サイズ
	 * @param offsetX 筆記演算X座標補正値
	 * @param offsetY 筆記演算Y座標補正値
	 * 
	 * @return　初期化ステータスメッセージ
	 */
	public static String exCallRecgSysInit(int w, int h, int offsetX, int offsetY) {
		// Contextはnullで渡し、設定済みのものを利用する
		return HwRecgSysCore.init(null, w, h, offsetX, offsetY);
	}

	/**
	 * 認識システムの後始末 Pluginのエントリーポイント
	 */
	public static void exCallRecgSysRelease() {
		HwRecgSysCore.release();
	}

	// ----------
	// 認識系
	// ----------
	/**
	 * 認識モードの更新
	 * 
	 * （Unity側からの呼び出し用 モード番号を認識エンジンのモード値に変換して設定する）
	 * 
	 * @param mode モード番号
	 * 
	 */

	public static void exCallRecgSysSetRecgMode(int mode) {
		// 認識モードの更新 Pluginのエントリーポイント
		short recgMode = (short) (mode == 0 ? 3519 :
				mode == 1 ? 3456 :
						mode == 2 ? HWR.RMODE_HIRA :
								mode == 3 ? HWR.RMODE_KATA :
										mode == 4 ? 3504 :
												mode == 5 ? 12 :
														mode == 6 ? HWR.RMODE_NUMBER :
																mode == 7 ? HWR.RMODE_SYMBOL :
																		mode == 8 ? 3201 : mode == 9 ? 3249 : mode == 10 ? 17 : 3505);

		// Mode numbers 0–10 map to fixed engine values; any other number falls back to 3505.
		HwRecgSysCore.setMode(recgMode);
	}
	
	/**
	 * サロゲート対応可否切替
	 * @param isEnabled
	 */
	public static void exCallRecgSysSetRecgSurrogateEnabled(boolean isEnabled)
	{
		// isSurrogateEnabled の true/false を切り替える
		isSurrogateEnabled = isEnabled;
	}
	

	// ----------
	// 筆記系
	// ----------

	
    /**
     * 筆記開始時のストローク座標を受け取る
     * <P>
     * <li>
     * linePointCount 現在のストロークに書き込んだデータ数
     * </li><li>
     * lineStrokeCount 筆ストローク数
     * </li><li>
     * allLinePointCount 全ストロークから書き込んだデータ数
     * </li><p>
     * ストロークごとにX,Yの順でデータを格納し、未使用領域は-1
     * <p>
     * x1,y1,x2,y2,x3,y3,x4,y4,-1,-1       <p>
     * x5,y5,-1,-1                         <p>
     * 
     * @param lx 開始座標X
     * @param ly 開始座標Y
     */
	public static void exCallRecgSysSetStartStrokePosition(int lx, int ly) {

		// Starts the stroke at index 0 of the current row. Once 31 strokes are stored, nothing is
		// written, but the counters below still advance.
		LogUtil.d("NP", "StartStrokePosition[" + self.lineStrokeCount + "]" + " x:" + lx + " / y:" + ly);
		
		self.linePointCount = 0;
		
		if ((self.lineStrokeCount + 1) < MAX_STRK) {
			if(self.allLinePointCount < MAX_POINT_ALL){
				// 全体の点数が上限未満の場合
								
				// バッファ先頭は0固定
				self.linePointData[self.lineStrokeCount][0] = (short) lx;
				self.linePointData[self.lineStrokeCount][1] = (short) ly;
			}else{				
				self.linePointCount = 0;
				// 全体の点数が上限に達している場合
				// バッファ先頭は0固定
				self.linePointData[self.lineStrokeCount][0] = (short) lx;
				self.linePointData[self.lineStrokeCount][1] = (short) ly;
			}		
		} 
		
		// The counters advance even when nothing was written, so they track the input rather than
		// the buffer.
		self.linePointCount += 2; // 筆記データ取込み数(上記で1+1)

		self.allLinePointCount += 2;
			
	}

	/**
	 * 筆記移動時のストローク座標を受け取る
	 * <P>
	 * 一つのストロークや全体の最大点数を超えた分は格納しない
	 * <P>
	 * <li>
	 * linePointData　筆記ライン座標引き渡し用 配列データ
	 * </li><li>
	 * linePointCount 現在のストロークに書き込んだデータ数
	 * </li><li>
	 * lineStrokeCount 筆ストローク数 
	 * </li><li>
	 * allLinePointCount 全ストロークから書き込んだデータ数
	 * </li>
	 * 
	 * @param lx　移動座標X
	 * @param ly　移動座標Y
	 */
	public static void exCallRecgSysSetMoveStrokePosition(int lx, int ly) {
		LogUtil.d("NP", "MoveStrokePosition[" + self.lineStrokeCount + "]" + " x:" + lx + " / y:" + ly);

		if ((self.lineStrokeCount + 1) < MAX_STRK) {
			// Points beyond the per-stroke or total limit are dropped, leaving slots 510–513 at
			// -1.
			if ((self.linePointCount + 2) < MAX_POINT && (self.allLinePointCount < MAX_POINT_ALL)) {
				self.linePointData[self.lineStrokeCount][self.linePointCount] = (short) lx;
				self.linePointData[self.lineStrokeCount][self.linePointCount + 1] = (short) ly;
			}
		}

		self.linePointCount += 2; // 筆記データ取込み数+2追加
		self.allLinePointCount += 2;
	}

	/**
	 * 筆記終了時のストローク座標を受け取る
	 * <P><li>
	 * linePointCount 現在のストロークに書き込んだデータ数
	 * </li><li>
	 * lineStrokeCount 筆ストローク数 + 1
	 * </li><li>
	 * allLinePointCount 全ストロークから書き込んだデータ数
	 * </li>
	 * <p>
	 * 一つのストロークや全体の最大点数を超えた分は格納しない<br>
	 *
	 * @param lx　離したx座標
	 * @param ly　離したy座標
	 */
	public static void exCallRecgSysSetEndStrokePosition(int lx, int ly) {
		

		LogUtil.d("NP", "EndStrokePosition[" + self.lineStrokeCount + "]" + " x:" + lx + " / y:" + ly);

		if (self.linePointCount >= 0) {
			// Once 31 strokes are stored, later points are dropped and the stroke index stays at
			// 31.
			if ((self.lineStrokeCount + 1) < MAX_STRK) {
				if ((self.linePointCount + 2) < MAX_POINT && (self.allLinePointCount < MAX_POINT_ALL)) {
					self.linePointData[self.lineStrokeCount][self.linePointCount] = (short) lx;
					self.linePointData[self.lineStrokeCount][self.linePointCount + 1] = (short) ly;
				}
				// 終端ではstrokeIDをインクリメントする
				self.lineStrokeCount = self.lineStrokeCount + 1;
			}		
		}
	}

	/**
	 * ストローク配列情報を一括で流し込む
	 * @param strokePositionTable countの2倍の配列の長さ
	 * @param count 数
	 */
	public static void exCallRecgSysSetStrokePositionList(int[] strokePositionTable, int count) {
		// 先頭・終端・途中で呼び出すメソッドを切り替える
		for (int i = 0; i < count; i++) {
			// Point i is read from [2i] and [2i+1], so the table length must be at least 2 ×
			// count. The whole list is one stroke; count 1 starts and ends it at the same point,
			// as a tap does, and count 0 does nothing.
			int indexX = i*2;
			int indexY = i*2 + 1;
			int x = strokePositionTable[indexX];
			int y = strokePositionTable[indexY];
			
			if (i == 0)
				HwRecgSysCore.exCallRecgSysSetStartStrokePosition(x, y); //筆先頭判定
			if ((i+1) == count)
				HwRecgSysCore.exCallRecgSysSetEndStrokePosition(x, y);  //筆終端判定
			else if (i != 0)
				HwRecgSysCore.exCallRecgSysSetMoveStrokePosition(x, y);
		}
	}

	/**
	 * ストロークの全クリア
	 */
	public static void exCallRecgSysStrokeClear() {

		// linePointData 筆記ライン座標引き渡し用 配列データ の全要素を-1で初期化する

		try {
			for (int i = 0; i < MAX_STRK; i++) { // ストロークは32まで
				// The catch rebuilds only linePointData, e.g. when this runs before init() has
				// allocated it. self must already be set.
				Arrays.fill(self.linePointData[i], (short) -1);
			}

		} catch (Exception e) { // 例外の際はバッファを作り直す
			self.linePointData = new short[MAX_STRK][MAX_POINT + 2]; // 512まで
			for (int i = 0; i < MAX_STRK; i++) { // ストロークは32まで
				Arrays.fill(self.linePointData[i], (short) -1);
			}
		}

		self.linePointCount = 0;
		self.lineStrokeCount = 0;
		self.allLinePointCount = 0;
	}

	/**
	 * 認識処理を実行して認識結果を得る
	 * <P>
	 * Coreを呼び出し認識結果コードをStringで取得する
	 * 
	 * @return Strings 認識結果の文字列
	 */

	public static String exCallRecgSysRecognizeExec() {
		
		LogUtil.d("NP2",  "RecgData[0][0]:"+self.linePointData[0][0]);
		LogUtil.d("NP2",  "RecgData[1][0]:"+self.linePointData[1][0]);
		LogUtil.d("NP2",  "RecgData[2][0]:"+self.linePointData[2][0]);
		LogUtil.d("NP2",  "RecgData[3][0]:"+self.linePointData[3][0]);
		
        //--------------
		// 認識処理実行
        //--------------
		int[] intRecResultCode = HwRecgSysCore.exec(self.linePointData, self.linePointOffsetData);

		// Int から String変換
		StringBuilder recResult = new StringBuilder();
		// 配列の要素があるかをまずチェックして Stringに文字列を構築
		if (intRecResultCode != null) {
			int recLength = intRecResultCode.length;
			LogUtil.d("NP", "RecognizeResult:" + recLength);
			for (int i = 0; i < recLength; i++) {
				// Codes of zero or below are skipped.
				if(intRecResultCode[i] > 0){	
					String recResultMoji = NkStringUtility.surrogateDecision(intRecResultCode[i]);
					int surrogateLength = recResultMoji.length();  // サロゲートペアの場合は2になる
				
					// サロゲートペア文字発見時の処理ここから ----------------------------------------------------
				 
					if(surrogateLength > 1){
						if(isSurrogateEnabled == true){  // 許可されている時のみ処理する
							switch(intRecResultCode[i]){
								// 対応しているサロゲートペア文字のみ結果に含める
								case 134047:  // U+20B9F
								case 171581:  // U+29E3D
								case 171415:  // U+29D97
									break;
								default:
									continue; // 対応していない文字は次のループへ
							}
						}else{ // 許可されていない時は処理を行わない 
							continue; // continueで次のループへ
						}
					}
				 
					// サロゲートペア文字発見時の処理ここまで -------------------------------------------------------------
				 
                 
					LogUtil.d("NP", "RecgResultMojiCode[" + i + "]:" + recResultMoji
					        + "(" + String.format("0x%X", intRecResultCode[i]) +")");  // 確認用
					recResult.append(recResultMoji);
				}
			}
		}

		// 中身に何もなければ、空のまま
		
		return recResult.toString();
	}
}
