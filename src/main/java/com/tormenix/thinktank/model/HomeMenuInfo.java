/*
 * Menu entry holding the server fields id, image, content and update_time, plus local state that
 * is never filled from JSON here: whether it is selected, a menu type and a built-in icon
 * resource.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;

public class HomeMenuInfo implements Serializable{
    public String id;
    public String image;
    public String content;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean update_time;
    private boolean select; // 本地：是否选中
    private int menuType; // 本地：2 为内置图标
    private int imageRes; // 本地：内置图标资源

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    /**
     * False until setSelect is called; HobbyApadter reads it to tick the row.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getMenuType() {
        return menuType;
    }

    /**
     * The value 2 marks a built-in icon, which imageRes then supplies.
     */
    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
