/*
 * Serializable record of one activity entry: its id, image, title, description, date and link, all
 * as strings.
 */
package com.aldezo.boboservice.data;

import java.io.Serializable;

public class TaskMainInfo implements Serializable {

	/**活动编号*/
	public String OaID;
	/**活动图片地址*/
	public String OaImage;
	/**活动名称*/
	public String OaTitle;
	/**活动描述*/
	public String OaContent;
	/**活动日期*/
	public String OaDate;
	/**活动连接地址*/
	public String OaUrl;
	

}
