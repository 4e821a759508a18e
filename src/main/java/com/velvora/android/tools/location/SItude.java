package com.velvora.android.tools.location;

/**
 * 经纬度对象
 */
class SItude {
	/** 经度 */
	public float longitude;
	/** 纬度 */
	public float latitude;
}
