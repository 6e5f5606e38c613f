/*
 * Information item used both as a row parsed from JSON and as a row of the local Information
 * table, each field mapped to a column of the same name. Being Serializable lets it travel as an
 * intent extra, as the search screen passes it.
 */
package com.tormenix.thinktank.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 资讯条目（NewThirdBoard/InformationList 的 DataSet 行），也存入本地数据库
 */
@Table(name = "Information")
public class Information implements Serializable {

	/**
	 * Fixed so that instances serialized into intents read back with this class.
	 */
	private static final long serialVersionUID = 1L;

	@Column(column = "id")
	private String id;

	@Column(column = "title")
	private String title;

	@Column(column = "image")
	private String image;

	// 摘要，列表中直接 trim，不能为 null
	@Column(column = "compendium")
	private String compendium = "";

	// 发布时间，Unix 秒数的文本
	@Column(column = "date_time")
	private String date_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCompendium() {
		return compendium;
	}

	public void setCompendium(String compendium) {
		this.compendium = compendium;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}
}
