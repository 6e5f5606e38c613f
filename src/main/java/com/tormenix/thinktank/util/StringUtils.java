/*
 * String list helper: for example {"a", "b", "a"} becomes [a, b].
 */
package com.tormenix.thinktank.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class StringUtils {

	/**
	 * 去掉重复项，保留第一次出现的顺序；返回的列表可以修改
	 */
	public static List<String> array_unique(String[] array) {
		return new ArrayList<String>(new LinkedHashSet<String>(Arrays.asList(array)));
	}
}
