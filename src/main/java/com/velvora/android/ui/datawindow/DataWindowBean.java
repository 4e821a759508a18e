/*
 * Collects the parsed fields of one form into lists by edit style and requirement, plus a map from
 * each visible field to its created view. DataWindowUICreator fills these through the getters
 * while building the UI; the setters swap a whole collection, so later additions go into the new
 * one.
 */
package com.velvora.android.ui.datawindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//用于存放解析后的各个字段，进行分类
public class DataWindowBean {
	/**
	 * Holds fields whose visibility flag is "0"; they get no view and no map entry.
	 */
	private List<DataObjectBean> invisiables = new ArrayList<DataObjectBean>(1);//不可见
	private List<DataObjectBean> singleEdits = new ArrayList<DataObjectBean>(1); //单行编辑风格
	private List<DataObjectBean> mutilEdits = new ArrayList<DataObjectBean>(1);  //多行编辑风格
	private List<DataObjectBean> spinnerEdits = new ArrayList<DataObjectBean>(1);//下拉列表框风格
	/**
	 * The three required lists hold only visible fields whose required flag is "1", each also
	 * present in its plain style list.
	 */
	private List<DataObjectBean> singlRequiredEdits = new ArrayList<DataObjectBean>(1);//单行必选
	private List<DataObjectBean> mutilRequiredEdits = new ArrayList<DataObjectBean>(1);//多行必选
	private List<DataObjectBean> spinnerRequiredEdits = new ArrayList<DataObjectBean>(1);//下拉列表框必选
	//visiable不为0时，Map内存放的key为DataObjectBean，Value为LayoutViewBean，其中LayoutViewBean中的ViewLayout值为：EditTableRowView或TextBoxView或SpinnerView
	private Map<DataObjectBean,LayoutViewBean> approveView = new LinkedHashMap<DataObjectBean,LayoutViewBean>();//存放view控件
	public List<DataObjectBean> getInvisiables() {
		return invisiables;
	}
	public void setInvisiables(List<DataObjectBean> invisiables) {
		this.invisiables = invisiables;
	}
	public List<DataObjectBean> getSingleEdits() {
		return singleEdits;
	}
	public void setSingleEdits(List<DataObjectBean> singleEdits) {
		this.singleEdits = singleEdits;
	}
	public List<DataObjectBean> getMutilEdits() {
		return mutilEdits;
	}
	public void setMutilEdits(List<DataObjectBean> mutilEdits) {
		this.mutilEdits = mutilEdits;
	}
	public List<DataObjectBean> getSpinnerEdits() {
		return spinnerEdits;
	}
	public void setSpinnerEdits(List<DataObjectBean> spinnerEdits) {
		this.spinnerEdits = spinnerEdits;
	}
	public List<DataObjectBean> getSinglRequiredEdits() {
		return singlRequiredEdits;
	}
	public void setSinglRequiredEdits(List<DataObjectBean> singlRequiredEdits) {
		this.singlRequiredEdits = singlRequiredEdits;
	}
	public List<DataObjectBean> getMutilRequiredEdits() {
		return mutilRequiredEdits;
	}
	public void setMutilRequiredEdits(List<DataObjectBean> mutilRequiredEdits) {
		this.mutilRequiredEdits = mutilRequiredEdits;
	}
	public List<DataObjectBean> getSpinnerRequiredEdits() {
		return spinnerRequiredEdits;
	}
	public void setSpinnerRequiredEdits(List<DataObjectBean> spinnerRequiredEdits) {
		this.spinnerRequiredEdits = spinnerRequiredEdits;
	}
	
	public Map<DataObjectBean, LayoutViewBean> getApproveView() {
		return approveView;
	}
	public void setApproveView(Map<DataObjectBean, LayoutViewBean> approveView) {
		this.approveView = approveView;
	}

}
