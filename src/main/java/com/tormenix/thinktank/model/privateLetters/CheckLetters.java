/*
 * A letter check reply: attached users, enterprise id, letter text and time as an int; user starts
 * as an empty list, not null.
 */
package com.tormenix.thinktank.model.privateLetters;

import com.tormenix.thinktank.model.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看私信（JsonService.getCheckLetters）
 */
public class CheckLetters {
	public List<User> user = new ArrayList<User>();
	public int enterID;
	public String content;
	public int dateTime;
}
