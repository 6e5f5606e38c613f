/*
 * One list row: letter id, nickname and content, all public fields.
 */
package com.tormenix.thinktank.model.privateLetters;

/**
 * 私信列表的一行（JsonService.getPrivateLettersList）
 */
public class PrivateLettersList {
	public int id_letter;
	public String nickName;
	public String content;
}
