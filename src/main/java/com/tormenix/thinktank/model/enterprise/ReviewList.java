/*
 * Holds a comment row: int id, nickname, text and int time.
 */
package com.tormenix.thinktank.model.enterprise;

import java.io.Serializable;

public class ReviewList implements Serializable{
    public int id;
    public String nickName;
    public String content;
    public int dateTime;
}
