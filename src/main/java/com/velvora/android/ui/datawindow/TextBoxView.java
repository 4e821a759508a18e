/*
 * Builds a form row from a label and an EditText, inflated from one row layout; the label can be
 * marked required and the text box can be made read-only.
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

public class TextBoxView extends LinearLayout {
	private EditText et;
	private TextView tv;

	public TextBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ame_editboxrow, this,
				true);
		tv = (TextView) findViewById(R.id.ame_ebr_textview01);
		et = (EditText) findViewById(R.id.ame_ebr_edittext01);
	}

	public TextBoxView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ame_editboxrow, this,
				true);
		tv = (TextView) findViewById(R.id.ame_ebr_textview01);
		et = (EditText) findViewById(R.id.ame_ebr_edittext01);
	}

	/*
	 * 为TextView显示内容赋值colLabel值
	 */
	public void setTextViewText(String text) {
		tv.setText(Html.fromHtml(text));
	}

	/*
	 * 为TextView显示内容赋值colLabel值 //如果是必输项显示“*”
	 */
	public void setTextViewText(String text, String colRequired) {
		// Only "1" adds the red asterisk; any other value shows the plain label, and null throws.
		if (colRequired.equals("1")) {
			String startstr = "<font color=\"#ff0033\">*</font>";
			tv.setText(Html.fromHtml(startstr + text));
		} else {
			tv.setText(Html.fromHtml(text));
		}
	}

	/*
	 * 为EditText的内容赋值
	 */
	public void setEditTextText(String text) {
		et.setText(text);
	}

	/*
	 * 获取EditText内容
	 */
	public String getEditTextText() {
		// Returns the current text as a String, empty when nothing is typed.
		return et.getText().toString();
	}

	/*
	 * 为EditText的内容赋值 //如果是只读项则禁用输入
	 */
	public void setEditTextText(String text, String colReadOnly) {
		// Read-only "1" sets the text and disables the box. The other branch only sets the text
		// and never re-enables, so a box disabled earlier stays disabled until
		// setTextBoxIsEnable(true) is called.
		if (colReadOnly.equals("1")) {
			et.setText(text);
			et.setEnabled(false);
		} else {
			et.setText(text);
		}
	}

	/*
	 * 设置EditText控件是否可用
	 */
	public void setTextBoxIsEnable(Boolean enabled) {
		et.setEnabled(enabled);
	}

}
