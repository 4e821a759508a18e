/*
 * A label-and-input row inflated from a layout resource into this LinearLayout: the label shows
 * HTML, with a red asterisk for required fields, and the EditText is set, read and optionally
 * disabled.
 */
package com.velvora.android.ui.datawindow;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvora.android.R;

import java.io.Serializable;

/**
 * 表格行的封装类 Textview显示的内容为HTML字符串 EditText有获取和设置内容的方法
 * 
 */
public class EditTableRowView extends LinearLayout implements Serializable{
	private TextView tv;
	private EditText et;

	// 解析xml布局，组装viewgroup
	public EditTableRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true puts the layout's views inside this view, so findViewById finds the
		// label and input; the other constructor repeats these steps.
		LayoutInflater.from(context).inflate(R.layout.ame_edittablerow, this, true);
		tv = (TextView) findViewById(R.id.ame_etr_textview01);
		et = (EditText) findViewById(R.id.ame_etr_edittext01);
	}

	public EditTableRowView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ame_edittablerow, this, true);
		tv = (TextView) findViewById(R.id.ame_etr_textview01);
		et = (EditText) findViewById(R.id.ame_etr_edittext01);
	}

	public void setTextViewText(String text) {
		tv.setText(Html.fromHtml(text));
	}

	/**
	 * Returns the rendered text without tags, so a required label reads with its leading "*".
	 */
	public String getTextViewText() {
		return tv.getText().toString();

	}

	/**
	 * colRequired must not be null; "1" prefixes a red asterisk, e.g. "Name" shows as "*Name" with
	 * the star in #ff0033.
	 */
	public void setTextViewText(String text, String colRequired) {
		String str;
		if (colRequired.equals("1")) {
			String startstr = "<font color=\"#ff0033\">*</font>";
			str = startstr + text;
			tv.setText(Html.fromHtml(str));
		} else {
			str = text;
			tv.setText(Html.fromHtml(str));
		}

	}
	
	public void setEditTextText(String text) {
		et.setText(text);
	}
	public void setEditTextText(String text, String colReadOnly) {
		if (colReadOnly.equals("1")) {
			et.setText(text);
			et.setEnabled(false);
		} else {
			et.setText(text);
		}
	}
	public String getEditTextText() {
		return et.getText().toString();
	}
}
