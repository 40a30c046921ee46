/*
 * Serializable bookable time slot for a product: numeric id, date, start and end times, and a
 * status.
 */
package com.aldezo.boboservice.data;

import java.io.Serializable;

public class TimeInfo implements Serializable {
	
	/**商品预约时间id*/
	public int obId;
	/**商品日期*/
	public String obDate;
	/**商品预约开始时间*/
	public String obBdate;
	/**商品预约结束时间*/
	public String obEdate;
	/**商品预约时间状态*/
	public int obStatus;
	
}
