/*
 * Holds one form field's settings as parsed from a JSON entry, every value kept as a string that
 * defaults to empty.
 */
package com.velvora.android.ui.datawindow;

public class DataObjectBean {	
		private String colheader="";  //标题
		/**
		 * Only the string "1" marks the field required in DataWindowUICreator and
		 * EditTableRowView.
		 */
		private String colRequired ="";//是否必填项
		private String colValue ="";  //要显示的内容
		/**
		 * Only "0" hides the field; the empty default or any other value makes it visible.
		 */
		private String colVisable ="";  //是否可见
		private String colReadOnly ="";  //是否只读
		private String colEditStyle ="";  //编辑风格(1: 单行文本框 2: 下拉列表框 其他: 多行文本框)
		/**
		 * Passed to SpinnerView both to fill its items and, with the selected position, to look up
		 * a code.
		 */
		private String colEditSource ="";  //数据来源
		private String colName ="";  //数据库字段名

	
		public String getColheader() {
			return colheader;
		}
		public void setColheader(String colheader) {
			this.colheader = colheader;
		}
		public String getColRequired() {
			return colRequired;
		}
		public void setColRequired(String colRequired) {
			this.colRequired = colRequired;
		}
		public String getColValue() {
			return colValue;
		}
		public void setColValue(String colValue) {
			this.colValue = colValue;
		}
		public String getColVisable() {
			return colVisable;
		}
		public void setColVisable(String colVisable) {
			this.colVisable = colVisable;
		}
		public String getColReadOnly() {
			return colReadOnly;
		}
		public void setColReadOnly(String colReadOnly) {
			this.colReadOnly = colReadOnly;
		}
		public String getColEditStyle() {
			return colEditStyle;
		}
		public void setColEditStyle(String colEditStyle) {
			this.colEditStyle = colEditStyle;
		}
		public String getColEditSource() {
			return colEditSource;
		}
		public void setColEditSource(String colEditSource) {
			this.colEditSource = colEditSource;
		}
		public String getColName() {
			return colName;
		}
		public void setColName(String colName) {
			this.colName = colName;
		}

}
