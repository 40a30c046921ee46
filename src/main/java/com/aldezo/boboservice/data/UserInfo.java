package com.aldezo.boboservice.data;

import java.io.Serializable;

/**
 * Cfgman saves only uid, cell, nickname, sex, logo, date and kind. The other fields are lost on
 * reload.
 */
public class UserInfo implements Serializable {

	public String uid; // 用户id

	public String cell; // 用户手机号

	public String nickname; // 用户昵称

	public int sex; // 用户性别

	public String logo; // 用户logo

	public String date; // 用户注册时间

	public int kind; 	// 用户类型
	
	public String expertise;//擅长
	
	public String resume;//经历
	
	public String orgLogo;//公司logo
	
	public String bName;//公司名称
	
}
