package com.aldezo.boboservice.data;

import java.io.Serializable;

/**
 * Counts and photo sizes are ints, while SEX and PRICE are held as strings, not numbers.
 */
public class TaskInfo implements Serializable {
	
	/**晒图形象*/
	public String DID;
	/**晒图形象主题标签*/
	public String AKID;
	/**晒图主题标签*/
	public String AKLEVEL;
	/**晒图主题类型*/
	public int KID;
	/**晒图评论数*/
	public int COMNUM;
	/**晒图喜欢数*/
	public int LIKENUM;
	/**晒图标题*/
	public String TITLE;
	/**晒图内容*/
	public String CONTENT;
	/**晒图编号*/
	public String ID;
	/**晒图状态*/
	public int SOSKID;
	/**晒图图片大图*/
	public String IMAGE1;
	/**晒图图片小图*/
	public String IMAGE2;
	/**晒图logo*/
	public String LOGO;
	/**晒图用户昵称*/
	public String NAME;
	/**晒图用户性别*/
	public String SEX;
	/**晒图用户年龄*/
	public int Aage;
	/**晒图发布时间*/
	public String PDATE;
	/**晒图照片1宽*/
	public int PHOTOWIDTH1;
	/**晒图照片1高*/
	public int PHOTOHEIGHT1;
	/**晒图照片2宽*/
	public int PHOTOWIDTH2;
	/**晒图照片2高*/
	public int PHOTOHEIGHT2;
	/**相关商品价钱*/
	public String PRICE;
	

}
