/*
 * Builds a form row from a label and a Spinner, inflated from one row layout, whose choices come
 * from a comma-separated source string of alternating codes and names. setAdapter fills the
 * drop-down with the names, and setSpinnerSelection maps a stored code back to its position. Both
 * re-parse the string with the same pairing logic, so positions line up only when both get the
 * same source. The parsed arrays live in fields and are overwritten on every parse.
 */
package com.velvora.android.ui.datawindow;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvora.android.R;

public class SpinnerView extends LinearLayout {
	private Spinner spinner;
	private TextView tv;

	private String colEditSourceNameStr[];
	private String colEditSourceNameStr2[];
	private String colEditSourceCodeStr[];
	private String colEditSourceCodeStr2[];

	public SpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors inflate the same layout and look up the label and spinner, so every
		// other method assumes both views exist in it.
		LayoutInflater.from(context).inflate(R.layout.ame_spinnerrow, this,
				true);
		tv = (TextView) findViewById(R.id.ame_spr_textview01);
		spinner = (Spinner) findViewById(R.id.ame_spt_edittext01);
	}

	public SpinnerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ame_spinnerrow, this,
				true);
		tv = (TextView) findViewById(R.id.ame_spr_textview01);
		spinner = (Spinner) findViewById(R.id.ame_spt_edittext01);
	}

	/*
	 * 为TextView显示内容赋值colLabel字段
	 */
	public void setTextViewText(String text) {
		tv.setText(Html.fromHtml(text));
	}

	/*
	 * 为TextView显示内容赋值colLabel字段 //如果是必输项显示“*”
	 */
	public void setTextViewText(String text, String colRequired) {
		// Only the exact string "1" marks the field required and prefixes a red asterisk; a null
		// colRequired throws.
		if (colRequired.equals("1")) {
			String startstr = "<font color=\"#ff0033\">*</font>";
			tv.setText(Html.fromHtml(startstr + text));
		} else {
			tv.setText(Html.fromHtml(text));
		}
	}

	/*
	 * 设置Spinner提示文字
	 */
	public void setPrompt(String prompt) {
		spinner.setPrompt(prompt);
	}

	/*
	 * 设置Spinner控件是否可用
	 */
	public void setSpinnerIsEnable(Boolean enabled) {
		// A null Boolean throws when unboxed.
		spinner.setEnabled(enabled);
	}

	/*
	 * 将colEditSource分成code,name以,为分隔符,形为code1,name1,code2,name2.....
	 */
	public String[] getAdapterNameStr(String colEditSource) {
		// Splits into code,name pairs: for "A,Apple,B,Banana" the first loop writes
		// [Apple,test,Banana,test] and [A,test,B,test], and the second keeps the even slots,
		// giving names [Apple,Banana] and codes [A,B]. With an odd count such as "A,Apple,B" the
		// loop runs only for j=0, so the trailing code is dropped.
		String colEditSourceStr[] = null;
		colEditSourceStr = colEditSource.split(",");
		colEditSourceNameStr2 = new String[colEditSourceStr.length];
		colEditSourceCodeStr2 = new String[colEditSourceStr.length];
		colEditSourceNameStr = new String[colEditSourceStr.length / 2];// 自定义数据源data中name数组
		colEditSourceCodeStr = new String[colEditSourceStr.length / 2];// 自定义数据源data中code数组
		for (int j = 0; j < colEditSourceStr.length - 1; j = j + 2) {
			String colEditSourceName = colEditSourceStr[j + 1];// 填充显示内容
			colEditSourceNameStr2[j] = colEditSourceName;
			String colEditSourceCode = colEditSourceStr[j];
			colEditSourceCodeStr2[j] = colEditSourceCode;
			colEditSourceNameStr2[j + 1] = "test";// 奇数位置填充为"test"
			colEditSourceCodeStr2[j + 1] = "test";
		}
		for (int k = 0; k < colEditSourceNameStr2.length / 2; k++) {

			colEditSourceNameStr[k] = colEditSourceNameStr2[k * 2];// 用于真正显示Spinner列表时的数据
			colEditSourceCodeStr[k] = colEditSourceCodeStr2[k * 2];
		}
		return colEditSourceNameStr;
	}

	/**
	 * Parses the same way as getAdapterNameStr but returns the code array; it also overwrites the
	 * name fields.
	 */
	public String[] getAdapterCodeStr(String colEditSource) {
		String colEditSourceStr[] = null;
		colEditSourceStr = colEditSource.split(",");
		colEditSourceNameStr2 = new String[colEditSourceStr.length];
		colEditSourceCodeStr2 = new String[colEditSourceStr.length];
		colEditSourceNameStr = new String[colEditSourceStr.length / 2];// 自定义数据源data中name数组
		colEditSourceCodeStr = new String[colEditSourceStr.length / 2];// 自定义数据源data中code数组
		for (int j = 0; j < colEditSourceStr.length - 1; j = j + 2) {
			String colEditSourceName = colEditSourceStr[j + 1];// 填充显示内容
			colEditSourceNameStr2[j] = colEditSourceName;
			String colEditSourceCode = colEditSourceStr[j];
			colEditSourceCodeStr2[j] = colEditSourceCode;
			colEditSourceNameStr2[j + 1] = "test";// 奇数位置填充为"test"
			colEditSourceCodeStr2[j + 1] = "test";
		}
		for (int k = 0; k < colEditSourceNameStr2.length / 2; k++) {

			colEditSourceNameStr[k] = colEditSourceNameStr2[k * 2];// 用于真正显示Spinner列表时的数据

			colEditSourceCodeStr[k] = colEditSourceCodeStr2[k * 2];
		}
		return colEditSourceCodeStr;
	}

	/*
	 * 为Spinner中的Adapter赋值
	 */
	public void setAdapter(Context context, String colEditSource) {
		// The adapter holds only the names, so adapter position n matches code n from the same
		// source string.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.ame_myspinner_style, getAdapterNameStr(colEditSource));
		adapter.setDropDownViewResource(R.layout.ame_spinner_item);
		spinner.setAdapter(adapter);
	}

	/*
	 * 按code值设置Spinner默认选项
	 * 
	 * @param colEditSource的内容
	 */
	public void setSpinnerSelection(String valueStr, String colEditSource) {
		// The loop condition re-runs getAdapterCodeStr on every pass, and that call is what fills
		// colEditSourceCodeStr read below. There is no break, so when a code repeats the last
		// matching position is selected; when nothing matches, the selection is left unchanged.
		for (int n = 0; n < getAdapterCodeStr(colEditSource).length; n++) {
			if (valueStr.equals(colEditSourceCodeStr[n])) {
				spinner.setSelection(n);// 设置默认选项
			}
		}
	}

	/*
	 * 获取点击的Spinner选项位置值
	 */
	public int getSelectedItemPosition() {
		return spinner.getSelectedItemPosition();
	}

	/*
	 * 响应Spinner下拉选项点击事件
	 */
	public void setOnItemSelectedListener() {
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
}
