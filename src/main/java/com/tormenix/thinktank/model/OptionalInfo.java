/*
 * Holds one enterprise news item: ids, short name, body text, posting time, review, like and read
 * counts, logo and attached images, all through plain getters and setters with no checks.
 */
package com.tormenix.thinktank.model;

import java.util.List;

/**
 * 企业动态（EnterPrise/DynamicInformation、DynamicInformationList 的 DataSet、关注企业动态）
 */
public class OptionalInfo {

	private String id;
	private String enterprise_id;
	private String enter_abbr;
	// 动态内容，列表中直接 trim，不能为 null
	private String content = "";
	private String date_time; // Unix 秒数的文本
	/**
	 * reviews, likes and reads are text as sent, not numbers, so convert them before doing any
	 * arithmetic.
	 */
	private String reviews;
	private String likes;
	private String reads;
	private String logo;
	private List<Image> images; // 服务器字段名 Images

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEnterprise_id() {
		return enterprise_id;
	}

	public void setEnterprise_id(String enterprise_id) {
		this.enterprise_id = enterprise_id;
	}

	public String getEnter_abbr() {
		return enter_abbr;
	}

	public void setEnter_abbr(String enter_abbr) {
		this.enter_abbr = enter_abbr;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Storing null here breaks callers that trim content, because only the field initializer
	 * guarantees a non-null value.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getReviews() {
		return reviews;
	}

	public void setReviews(String reviews) {
		this.reviews = reviews;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getReads() {
		return reads;
	}

	public void setReads(String reads) {
		this.reads = reads;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public List<Image> getImages() {
		return images;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through
	 * getImages; images stays null until set.
	 */
	public void setImages(List<Image> images) {
		this.images = images;
	}
}
