/*
 * Holds a comment with int ids for itself, its reply links and its user, plus an int time, type
 * and text.
 */
package com.tormenix.thinktank.model.enterprise;

import java.io.Serializable;

public class Review implements Serializable {
    public int id;
    public int replyID;
    public int repliedID;
    public int userID;
    public int dateTime;
    public String content;
    public int type;
}
