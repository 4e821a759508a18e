/*
 * Reads the version name and code of an installed package from PackageManager once, at
 * construction, and compares version names against a given one.
 */
package com.velvora.android.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 版本管理类，获取当前程序的版本号和版本名称
 *
 */
public class VersionManager {
	private int versionCode=0;
	private String versionName="0.0";
	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
	/**
	 * 获取默认VersionManager(com.velvora.android.app)
	 * @param packageManager
	 * @return
	 */
	public static VersionManager getVersionManager(PackageManager packageManager){
		return new VersionManager(packageManager,"com.velvora.android.app");
	}
	/**
	 * 获取VersionManager
	 * @param packageManager
	 * @param packageName
	 * @return
	 */
	public static VersionManager getVersionManager(PackageManager packageManager,String packageName){
		return new VersionManager(packageManager,packageName);		
	}
	
	public VersionManager(PackageManager packageManager,String packageName){
		try {  
        	// Flag 0 requests no extra package data; if the package is missing or the lookup
        	// fails, the defaults 0 and "0.0" remain and only a log line records it.
        	PackageInfo pi=packageManager.getPackageInfo(packageName, 0);  
        	versionName=pi.versionName;  
        	versionCode=pi.versionCode;   
        } catch (Exception e) { 
    	    Log.e("VersionManager", "获取版本失败"); 
        }  
	}
	/**
	 * 判断提供版本号是否等于当前程序的版本号
	 * 
	 * @param latestVersionName
	 * @return
	 */
	public boolean isLatestVersion(String latestVersionName){
		Log.i("VersionManager", "当前版本号："+versionName);
		// Plain case-insensitive equality, not an ordering: "1.2" against "1.10" is false, and a
		// null argument gives false.
		return versionName.equalsIgnoreCase(latestVersionName);
	}
}
