/*
 * Holds one item of the XML news feed: sequence, image url, title, source, display time and
 * article url, each starting as an empty string so trims never meet null.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;

/**
 * XML 资讯源的条目（由 PollXmlService 填写），调用处直接 trim，字段不能为 null
 */
public class XmlInfo implements Serializable {

	/**
	 * Kept fixed so serialized items stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String seq = "";
	private String imgurl = "";
	private String title = "";
	private String source = "";
	private String ctime = ""; // 显示用的时间文本
	private String url = ""; // 文章网页

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * A null passed to any setter replaces the empty default and breaks callers that trim.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
