package com.aldezo.boboservice.data;

import java.io.Serializable;

/**
 * Product record. price is a double and time an int, and their units are not fixed here.
 */
public class OrderHairInfo implements Serializable {
	
	
	public int id; // 商品编号
	public String name; // 商品名称
	public String content; // 商品描述
	public double price; // 商品价钱
	public String url; // 商品实例地址
	public String img; // 发型图片地址（商品服务套餐图片）
	/**商品类型*/
	public int kind; 
	/**发型适应脸型*/
	public String face;
	/**发型图片*/
	public String imgbg;
	/**发型左侧图*/
	public String imgleft;
	/**发型右侧图*/
	public String imgright;
	/**发型海报视频地址*/
	public String video;
	/**发型海报地址*/
	public String cover;
	/**发型服务时间*/
	public int time;
	/**排序*/
	public int sort;
}
