/*
 * Maps one enterprise row for the xUtils database layer: the Table and Column annotations tie each
 * field to a column of the EnterPriseInfo table, and the class is also serializable for passing as
 * a list item. The constructor sets every String except id to empty, so those getters return
 * non-null until a setter is given null. getFeature_tag reshapes the stored comma list for
 * display, while its setter keeps the raw text.
 */
package com.tormenix.thinktank.model;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "EnterPriseInfo")
public class EnterPriseInfo implements Serializable{

    /**
     * Values for FollowStatus; an unset int field starts at 0, so a new object reads as UNFOLLOW.
     */
    public final static int FOLLOW = 1;
    public final static int UNFOLLOW = 0;
    private static final long serialVersionUID = -2047298176333151245L;


    @Column(column = "id")
    private String id;

    @Column(column = "enterprise_id")
    private String enterprise_id;

    @Column(column = "sort")
    private String sort;

    @Column(column = "is_delete")
    private String is_delete;

    @Column(column = "FollowStatus")
    private int FollowStatus;

    @Column(column = "enterprise_name")
    private String enterprise_name;

    @Column(column = "enterprise_info")
    private String enterprise_info;

    @Column(column = "enterprise_abbr")
    private String enterprise_abbr;

    @Column(column = "feature_tag")
    private String feature_tag;

    @Column(column = "logo")
    private String logo;

    public EnterPriseInfo(){
        enterprise_id = "";
        sort = "";
        is_delete = "";
        enterprise_name = "";
        enterprise_info = "";
        enterprise_abbr = "";
        feature_tag = "";
        logo = "";
    }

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

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public int getFollowStatus() {
        return FollowStatus;
    }

    public void setFollowStatus(int followStatus) {
        FollowStatus = followStatus;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public void setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    public String getEnterprise_info() {
        return enterprise_info;
    }

    public void setEnterprise_info(String enterprise_info) {
        this.enterprise_info = enterprise_info;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getEnterprise_abbr() {
        return enterprise_abbr;
    }

    public void setEnterprise_abbr(String enterprise_abbr) {
        this.enterprise_abbr = enterprise_abbr;
    }

    /**
     * Turns the comma-separated tag text into one tag per line, e.g. "a,b,c" becomes "a\nb\nc";
     * because String.split drops trailing empty pieces, "a,b," gives "a\nb", and "," gives an
     * empty array, which falls to the empty-string branch.
     */
    public String getFeature_tag() {
        String str = "";
        if(TextUtils.isEmpty(feature_tag)){
            str = "";
        }else {
            String[] tag = feature_tag.split(",");
            StringBuffer sb = new StringBuffer();
            if(tag.length != 0 && !TextUtils.isEmpty(feature_tag)) {
                for (int i = 0; i < tag.length; i++) {
                    sb.append(tag[i]);
                    // The separator goes after every tag except the last, so the result never ends
                    // with a newline.
                    if(i != tag.length-1){
                        sb.append("\n");
                    }
                }
                str = sb.toString();
            }else{
                str = "";
            }
        }
        return str;
    }

    public void setFeature_tag(String feature_tag) {
        this.feature_tag = feature_tag;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
