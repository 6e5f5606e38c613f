/*
 * Carries one private-letter row: sender and receiver ids, nickname, avatar, body and time, all
 * kept as strings behind plain getters and setters with no checks.
 */
package com.tormenix.thinktank.model;

/**
 * 私信（PrivateLetter/PrivateLetterListAll、PrivateLetterRecord）
 */
public class LetterInfo {

	private String id;
	// 发信人 id，调用处直接 equals，不能为 null
	private String from_user_id = "";
	private String to_user_id;
	private String nick_name;
	private String head_photo;
	private String content;
	/**
	 * Time stays as the text received; nothing here parses it.
	 */
	private String date_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom_user_id() {
		return from_user_id;
	}

	/**
	 * Passing null undoes the empty default the note above relies on; pass "" when no sender id is
	 * known.
	 */
	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
	}

	public String getTo_user_id() {
		return to_user_id;
	}

	public void setTo_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_photo() {
		return head_photo;
	}

	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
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
}
