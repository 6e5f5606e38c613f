/*
 * Describes one news section tab by id, name and sort value, with a local selected flag that
 * starts false and marks the current tab.
 */
package com.tormenix.thinktank.model;

/**
 * 资讯板块（NewThirdBoard/GetPlate）
 */
public class PlateInfo {

	private String id;
	private String name;
	private String sort;
	private boolean selected; // 本地：当前选中的标签

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
