/*
 * Holds one comment on a news item: id, author id and nickname, text, time as seconds text, and
 * the id of the comment it answers.
 */
package com.tormenix.thinktank.model;

/**
 * 动态的评论（Review/ReviewList）
 */
public class ReviewInfo {

	private String id;
	private String user_id;
	private String nickName;
	private String content;
	private String date_time; // Unix 秒数的文本
	// 被回复评论的 id，"0" 表示不是回复；调用处直接 equals，不能为 null
	private String reply_id = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getReply_id() {
		return reply_id;
	}

	/**
	 * Passing null undoes the empty default; for a comment that is not a reply, pass "0".
	 */
	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}
}
