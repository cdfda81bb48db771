/*
 * Turns Chinese text into pinyin using pinyin4j. getPingYin gives full lowercase syllables without
 * tones. converterToFirstSpell and getAlpha have identical bodies: each gives uppercase initials.
 * Each call builds its own output format, so the methods share no state.
 */
package com.elvidor.hfhp.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音工具
 */
public class SpellUtil {

	/**
	 * 获取汉字拼音
	 * 
	 * @param src
	 * @return
	 */
	public static String getPingYin(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		// Only leading and trailing whitespace is removed. Inner spaces are copied through by the
		// else branch.
		char[] cs = src.trim().toCharArray();
		String[] temp;
		String pingyingStr = "";
		try {
			for (int i = 0; i < cs.length; i++) {
				// Only single characters in U+4E00 to U+9FA5 are looked up. Every other character,
				// such as digits or Latin letters, is appended unchanged.
				if (Character.toString(cs[i]).matches("[\\u4E00-\\u9FA5]+")) {
					// WITH_V makes ü come out as v. For a character with several readings, only
					// the first reading, at index 0, is used.
					temp = PinyinHelper.toHanyuPinyinStringArray(cs[i], format);
					pingyingStr += temp[0];

				} else {
					pingyingStr += Character.toString(cs[i]);
				}
			}

		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return pingyingStr;
	}
	
	/**
	 * 获取汉字首字母拼音
	 * @param hzString
	 * @return
	 */
	public static String converterToFirstSpell(String hzString) {

        char[] hzArr = hzString.toCharArray();
        // 将字符串转换成字符数组
        HanyuPinyinOutputFormat defaultForType =  new HanyuPinyinOutputFormat();
        // 创建HanyuPinyinOutputFormat对象
        defaultForType.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultForType.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String pyString = "";// 保存拼音（首字母）的字符串
        for (int i = 0; i < hzArr.length; i++) { // 遍历hanziString字符串
            // Any char above 128 is looked up, not just CJK. Example: "张三a" gives Z and S for the
            // first two characters, then "a" is copied, giving "ZSa".
            if (hzArr[i] > 128) { 
                try {
                    String[] py = PinyinHelper.toHanyuPinyinStringArray(hzArr[i],defaultForType);
                    // When pinyin4j has no reading, the original character is kept instead of an
                    // initial.
                    pyString += (py != null && py.length > 0) ? py[0].charAt(0) : hzArr[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                // 如果在编码范围内
                pyString += hzArr[i];
            }
        }
        return pyString;
    }
	
	
	
	
	/**
	 * Same steps as converterToFirstSpell: uppercase first letters of Chinese characters, with
	 * other characters kept.
	 */
	public static String getAlpha(String str) {
    	char[] hzArr = str.toCharArray();
		// 将字符串转换成字符数组
		HanyuPinyinOutputFormat defaultForType =  new HanyuPinyinOutputFormat();
		// 创建HanyuPinyinOutputFormat对象
		defaultForType.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultForType.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		String pyString = "";// 保存拼音（首字母）的字符串
		for (int i = 0; i < hzArr.length; i++) { // 遍历hanziString字符串
			if (hzArr[i] > 128) { 
				try {
					String[] py = PinyinHelper.toHanyuPinyinStringArray(hzArr[i],defaultForType);
					pyString += (py != null && py.length > 0) ? py[0].charAt(0) : hzArr[i];
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				// 如果在编码范围内
				pyString += hzArr[i];
			}
		}
		return pyString;
    }
}
