package com.tormenix.thinktank.model.enterprise;

/**
 * Unset int fields such as replyID and repliedID read as 0.
 */
public class Review {
    public int id;
    public int replyID;
    public int repliedID;
    public int userID;
    public int dateTime;
    public String content;
    public int type;
}
