/*
 * Serializable holder for a comment's identifiers, three integer fields, text content, score and
 * three image strings.
 */
package com.aldezo.boboservice.data;

import java.io.Serializable;

public class CommentInfo implements Serializable {
	public String cid;
	public String oid;
	public String euid;
	public String orid;
	public int ss;
	public int ms;
	public int hs;
	public String content;
	public int score;

	public String img1;
	public String img2;
	public String img3;
	
}
