package com.velvora.android.tools.location;

/**
 * 地理位置解析对象
 */
public class AddressModel {

	/**格式化后的地址名称*/
	public String formatedAddress;
	/**国家名称*/
	public String country;
	/**省*/
	public String prov;
	/**市*/
	public String city;
	/**区县*/
	public String district;
	/**街道*/
	public String street;
	
}
