/*
 * Turns XML text into a list of XmlInfo by walking pull-parser events: an item start opens a new
 * entry, known child tags fill its fields, and the item end adds it to the list.
 */
package com.tormenix.thinktank.util;

import android.util.Xml;

import com.tormenix.thinktank.model.XmlInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析 XML 资讯列表：每个 item 元素是一条资讯，子元素 seq、title、imgurl、source、ctime、url
 */
public class PollXmlService {

	public static List<XmlInfo> readXml(String xml) throws Exception {
		List<XmlInfo> list = new ArrayList<XmlInfo>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		// null while outside an item, so tags before or between items are skipped.
		XmlInfo info = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("item".equals(name)) {
					info = new XmlInfo();
				} else if (info != null) {
					// nextText reads the text and moves past the child's end tag; tags that are
					// not item inside an item are read this way, including unknown ones, whose
					// text is dropped.
					String text = parser.nextText().trim();
					if ("seq".equals(name)) {
						info.setSeq(text);
					} else if ("title".equals(name)) {
						info.setTitle(text);
					} else if ("imgurl".equals(name)) {
						info.setImgurl(text);
					} else if ("source".equals(name)) {
						info.setSource(text);
					} else if ("ctime".equals(name)) {
						info.setCtime(text);
					} else if ("url".equals(name)) {
						info.setUrl(text);
					}
				}
			} else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && info != null) {
				// Items are added in document order; an item that is never closed is not added.
				list.add(info);
				info = null;
			}
		}
		return list;
	}
}
