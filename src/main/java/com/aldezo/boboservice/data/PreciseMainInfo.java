package com.aldezo.boboservice.data;

import java.io.Serializable;

/**
 * Series record. The photo size is stored as imgh for height and imgw for width.
 */
public class PreciseMainInfo implements Serializable {
	
	/**精选发型系列id*/
	public int did;
	/**精选发型系列名称*/
	public String didname;
	/**精选发型系列id*/
	public String npid;
	/**发型系列名称图片*/
	public String npimage;
	/**发型系列头图*/
	public String npimageart;
	/**发型系列照片*/
	public String npphoto;
	/**发型系列照片高*/
	public int imgh;
	/**发型系列照片宽*/
	public int imgw;
	/**发型系列摘要*/
	public String npcontent;
	/**发型系列发型师名称*/
	public String npname;
	/**发型系列发型师编号*/
	public String npuid;
	/**发型系列注册用户id*/
	public String npnid;
	/**发型系列发型师logo*/
	public String nplogo;
	
}
