/*
 * Serializable description of one hairdresser: name, logo, chain ids, and a work status where 0
 * means bookable and any other value means fully booked.
 */
package com.aldezo.boboservice.data;

import java.io.Serializable;

public class HairInfo implements Serializable{
	

	/**发型师名称*/
	public String hName;
	/**发型师头像*/
	public String hLogo;
	/**剪型师所属连锁店*/
	public String hUid;
	/**连锁店编号*/
	public String hCuid;
	
	//0:可预约 其他：已约满
	public int hWorkstatus;
	
	public HairInfo(String name,String logo,int hwork){
		hName=name;
		hLogo=logo;
		hWorkstatus = hwork;
	}
	
	public HairInfo(){
		
	}


}
