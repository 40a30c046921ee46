package com.aldezo.boboservice.data;

import java.io.Serializable;

/**
 * Coupon record. The screens pass it between each other as a Serializable extra.
 */
public class PreInfo implements Serializable {

	/**优惠券编号*/
	public String id;
	/**发放人uid*/
	public String suid;
	/**领取人uid*/
	public String ruid;
	/**优惠券状态*/
	public String status;
	/**优惠券名称*/
	public String name;
	/**优惠金额*/
	public double discount;
	/**优惠券类型*/
	public String kind;
	/**开始日期*/
	public String bdate;
	/**截止日期*/
	public String edate;
	/**备注*/
	public String remarks;

	public String getId() {
		return id;
	}
}
