/*
 * Holds one review: its id, the dynamic item it belongs to, the reviewer's id, nickname and head
 * photo, the text, time, role and enterprise id, all as strings.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;

public class MyReviewInfo implements Serializable {

    private static final long serialVersionUID = 6667289282771017345L;

    private String Id;
    private String DynamicId;
    private String UserID;
    private String NickName;
    private String HeadPhoto;
    private String Content;
    private String DateTime;
    private String Role;
    private String EnterID;

    /**
     * Every field starts as an empty string, so getters return non-null values on a fresh object
     * until a setter is given null.
     */
    public MyReviewInfo(){
        Id = "";
        DynamicId = "";
        UserID = "";
        NickName = "";
        HeadPhoto = "";
        Content = "";
        DateTime = "";
        Role  = "";
        EnterID = "";
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return this.Id;
    }

    public void setDynamicId(String DynamicId) {
        this.DynamicId = DynamicId;
    }

    public String getDynamicId() {
        return this.DynamicId;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getUserID() {
        return this.UserID;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getNickName() {
        return this.NickName;
    }

    public void setHeadPhoto(String HeadPhoto) {
        this.HeadPhoto = HeadPhoto;
    }

    public String getHeadPhoto() {
        return this.HeadPhoto;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return this.Content;
    }

    public void setDateTime(String DateTime) {
        this.DateTime = DateTime;
    }

    /**
     * The time stays the raw string that was set; no parsing or formatting happens here.
     */
    public String getDateTime() {
        return this.DateTime;
    }

    /**
     * Role and EnterID follow the same plain get and set pattern as the fields above, though their
     * setters assign without this.
     */
    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }

    public String getEnterID() {
        return EnterID;
    }

    public void setEnterID(String enterID) {
        EnterID = enterID;
    }
}
