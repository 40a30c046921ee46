package com.aldezo.boboservice.data;

import java.io.Serializable;

/**
 * Serializable address record. Latitude and longitude are held as strings, not numbers.
 */
public class AddressInfo implements Serializable{

	/**常用地址id*/
	public int aid;
	/**用户编号*/
	public String aUid;
	/**省*/
	public String aProvince;
	/**市*/
	public String aCity;
	/**区（县）*/
	public String aDistrict;
	/**地址*/
	public String aDetailed;	
	/**纬*/
	public String aLat;
	/**经*/
	public String aLon;
	/**默认*/
	public int aDefault;
	
}
