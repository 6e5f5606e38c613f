/*
 * Detail record for one information item: its title, publish time as seconds in text, and the name
 * of the plate it belongs to.
 */
package com.tormenix.thinktank.model;

/**
 * 资讯详情（NewThirdBoard/GetDetails），date_time 为秒数的文本
 */
public class InformationDetials {

	private String title;
	/**
	 * Text, not a number; parse it before formatting.
	 */
	private String date_time;
	private String plate; // 所属板块名称

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}
}
