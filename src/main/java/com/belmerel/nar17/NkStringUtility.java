/*
 * Turns a code point into a String: it builds a surrogate pair from the value and, if that is not
 * one valid pair, falls back to a single char.
 */
package com.belmerel.nar17;

/**
 * 自作String 編集系
 */
public class NkStringUtility {
	
	/**
	 * surrogateコード判別　→ String返還
	 * -> UTF-32からUTF-16に変換する
	 * @param surrogateCode 文字コード
	 * @return 文字コードから変換したString
	 */
	public static String surrogateDecision(int surrogateCode){
		String decision;
		
		// 0xFFFF = 65535　
		// U+FFFFを超えるとサロゲートペアが発生
		
		int l = (surrogateCode - 65535 - 1);
		
		// サロゲート・ペアの一部を構成する値（上位サロゲート）を計算します。
		double k = Math.floor(l / 1024) + Character.MIN_HIGH_SURROGATE;
		
		// サロゲート・ペアの一部を構成する値（下位サロゲート）を計算します。
		int lower = l % 1024 + Character.MIN_LOW_SURROGATE;
		
		// For a BMP value l is negative, and the char cast wraps it by 65536: 0x4E00 gives l =
		// -45568, which casts back to U+4E00.
		String charTest = String.valueOf((char)l);
		String unicodePoint = String.valueOf((char)(int)k);
		String secondPoint = String.valueOf((char)lower);
				 
		String result = unicodePoint + secondPoint;
		
		int testLength = result.length();
		int testCodePoint = result.codePointCount(0,result.length());
		
		// 正しいサロゲートペアになった場合のみペアを返す
		if(testLength == 2 && testCodePoint ==1){
			decision = result;
		}else{
			decision = charTest;
		}
		      
		return decision;
	}
	
}
