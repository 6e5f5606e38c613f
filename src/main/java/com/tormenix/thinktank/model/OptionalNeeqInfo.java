/*
 * Holds one disclosure announcement row: company name, title, upload time text and a file path
 * relative to a base address, plus a local show flag that is not part of the server row.
 */
package com.tormenix.thinktank.model;

/**
 * 股转系统公告（neeq.cc 返回的 disclosureInfos 行）
 */
public class OptionalNeeqInfo {

	private String companyName;
	private String title;
	private String uploadTimeString;
	private String filePath; // 接在 http://file.neeq.com.cn/upload 之后
	private boolean show; // 本地：PDF 预览是否已加载

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUploadTimeString() {
		return uploadTimeString;
	}

	public void setUploadTimeString(String uploadTimeString) {
		this.uploadTimeString = uploadTimeString;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isShow() {
		return show;
	}

	/**
	 * show starts false, so a freshly filled row reports its preview as not yet loaded.
	 */
	public void setShow(boolean show) {
		this.show = show;
	}
}
