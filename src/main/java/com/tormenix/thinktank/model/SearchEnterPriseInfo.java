/*
 * Holds one enterprise search result: id, follow flag, name, introduction, abbreviation, tags,
 * sort letter, stock ticker and logo. Most getters return the stored value unchanged.
 * getFeature_tag and getEnter_ticker instead format their value for display: tags come back one
 * per line, and a non-empty ticker gets a trailing tab. Every string field except id starts as "",
 * so those getters return "" rather than null unless a setter stores null.
 */
package com.tormenix.thinktank.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SearchEnterPriseInfo implements Serializable {
    /**
     * Fixed serialization version id; changing it stops previously serialized instances from being
     * read back.
     */
    private static final long serialVersionUID = -2047298176333151245L;
    /**
     * 已关注
     * int
     */
    public static final int FOLLOW = 1;
    /**
     * 未关注
     * int
     */
    public static final int UNFOLLOW = 0;

    /**
     * Has no default, so it stays null until setId is called, unlike the string fields below.
     */
    private String id;// 当前企业id
    /**
     * Compare against FOLLOW and UNFOLLOW; the int default of 0 equals UNFOLLOW, so a fresh object
     * reads as not followed.
     */
    private int FollowStatus;// 是否关注了，1关注了，0未关注
    private String enter_name = "";// 企业名称
    private String enter_intro = "";// 企业简介
    private String enter_abbr = "";// 企业缩写
    private String feature_tag = "";// 特点标签
    private String sortLetters = "";// 显示数据拼音的首字母
    private String enter_ticker = "";// 企业股票代码
    private String logo = "";// 企业标志

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFollowStatus() {
        return FollowStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.FollowStatus = followStatus;
    }

    public String getEnter_name() {
        return enter_name;
    }

    public void setEnter_name(String enter_name) {
        this.enter_name = enter_name;
    }

    public String getEnter_intro() {
        return enter_intro;
    }

    public void setEnter_intro(String enter_intro) {
        this.enter_intro = enter_intro;
    }

    public String getEnter_abbr() {
        return enter_abbr;
    }

    public void setEnter_abbr(String enter_abbr) {
        this.enter_abbr = enter_abbr;
    }

    public String getFeature_tag() {
        // Splits on commas, and Java's split drops trailing empty parts: "a,b," gives two parts,
        // while "a,,b" keeps an empty middle part.
        String[] tags = feature_tag.split(",");
        StringBuffer sb = new StringBuffer();
        String s = "";
        // Both checks yield "". An empty string splits into one empty part, so isEmpty catches it,
        // and a string of only commas such as ",," splits into zero parts.
        if (tags.length == 0 || TextUtils.isEmpty(feature_tag)) { // 无标签时返回空串
        } else {
            // Joins the parts with a newline between them and none after the last: "a,b,c" becomes
            // "a\nb\nc".
            for (int i = 0; i < tags.length; i++) {
                sb.append(tags[i]);
                if (i != tags.length - 1) {
                    sb.append("\n");
                }
            }
            s = sb.toString();
        }
        return s;
    }

    public void setFeature_tag(String feature_tag) {
        this.feature_tag = feature_tag;
    }

    public String getEnter_ticker() {
        String tick = "";
        // Only a non-empty ticker is padded, so "600000" becomes "600000\t", while "" or null
        // gives "" with no stray tab.
        if (!TextUtils.isEmpty(enter_ticker)) {
            tick = enter_ticker + "\t";
        }
        return tick;
    }

    public void setEnter_ticker(String enter_ticker) {
        this.enter_ticker = enter_ticker;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

}
