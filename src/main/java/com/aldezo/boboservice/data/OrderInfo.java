package com.aldezo.boboservice.data;

import java.io.Serializable;

/**
 * Order record that holds its product as a nested OrderHairInfo, which must stay Serializable for
 * the order to serialize.
 */
public class OrderInfo implements Serializable {
	
	/**订单编号*/
	public String oid;
	public String orid; // 订单号(支付用)
	/**预约发型师编号*/
	public String huid;
	/**预约发型师名称*/
	public String huname;
	/**预约发型师logo*/
	public String hulogo;
	/**会员uid*/
	public String cuid;
	/**商品配置列表*/
	public OrderHairInfo mHairProduct; 
	/**下单预约数量*/
	public int num;

	/**备注*/
	public String remarks;
	/**订单总金额*/
	public double omoney;
	
	/**订单状态*/
	public int orderstatus;
	
	/**订单服务地址*/
	public String address;
	/**订单服务手机号*/
	public String cell;

	/**预约日期*/
	public String osDate;
	/**订单支付日期*/
	public String bdate;
	/**商品类型(只用于预约)*/
	public int kind;
	/**商品编号(只用于预约)*/
	public String pid;
	/**商品优惠券issueid*/
	public String coupon;
	/**纬度*/
	public String lat;
	/**经度*/
	public String lon;
	/**是否已评价*/
	public boolean Iscomment;

	public int pkind;
	
	
}
