/*
 * Singleton that turns a string into pinyin one character at a time with pinyin4j. It shares one
 * output format, set once in the private constructor.
 */
package com.tormenix.thinktank.widget.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：每个汉字取它的第一个读音（小写，不带声调），其他字符原样保留
 */
public class CharacterParser {

	private static final CharacterParser INSTANCE = new CharacterParser();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	public String getSelling(String chinese) {
		StringBuilder selling = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// A character with no readings (null or an empty array), such as a letter, digit or
			// punctuation mark, is kept unchanged. A format exception is printed and also leaves
			// the character unchanged. A character with several readings takes the first.
			selling.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]);
		}
		return selling.toString();
	}
}
