/*
 * Pairs an int notification id with the sender's id string.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;

/**
 * 每一个发送私信的类
 */
public class LetterMsgInfo implements Serializable   {

    private static final long serialVersionUID = 8099505628272539324L;

    private int notificationId;
    private String sentterId;

    /**
     * The only constructor takes both values, so every instance starts with them set; the setters
     * can change them later.
     */
    public LetterMsgInfo(int id , String senttId){
        notificationId = id;
        sentterId = senttId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getSentterId() {
        return sentterId;
    }

    public void setSentterId(String sentterId) {
        this.sentterId = sentterId;
    }
}
