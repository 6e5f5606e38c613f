/*
 * Orders search results by their sort-letter string and puts every "#" entry after all the others.
 */
package com.tormenix.thinktank.widget.sortlist;

import com.tormenix.thinktank.model.SearchEnterPriseInfo;

import java.util.Comparator;

/**
 * 按拼音首字母 A-Z 排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<SearchEnterPriseInfo> {

	@Override
	public int compare(SearchEnterPriseInfo o1, SearchEnterPriseInfo o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		// When both entries are "#" or neither is, plain String order decides, so two "#" entries
		// compare equal.
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
