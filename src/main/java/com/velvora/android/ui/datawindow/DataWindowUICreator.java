/*
 * Builds an Android form from a JSON array of field descriptions: each entry becomes a
 * DataObjectBean, visible fields get a single-line row, spinner or multi-line box inside a
 * TableLayout card, and every field is filed into the DataWindowBean lists. setData must be called
 * before createUI, which reads the array directly. Visible fields are packed five per card, each
 * card added to the caller's ViewGroup. After building, getRequiredMsg reads the live views to
 * name required fields left empty.
 */
package com.velvora.android.ui.datawindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.velvora.android.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用于解析字段并布局
public class DataWindowUICreator {

	private JSONArray jsonObjects;
	/**
	 * Created once per creator, so calling createUI again appends to the same lists and map.
	 */
	private DataWindowBean dataApprove = new DataWindowBean();
	private Activity activity;

	public DataWindowUICreator(Activity activity) {
		this.activity = activity;
	}

	//生成view的方法，需要传递一个整体的ViewGroup控件
	public void createUI(ViewGroup viewGroup) throws JSONException {
		// Counts visible fields only; hidden ones neither take a slot nor close a card.
		int groupNumber = 0;
		TableLayout tableLayout = null;
		for (int c = 0; c < jsonObjects.length(); c++) {
			JSONObject jsonObject = jsonObjects.getJSONObject(c);
			// 获取字段list
			DataObjectBean approveBean = getApproveData(jsonObject);
			// A card is created lazily for the next field after the previous one was attached.
			if(tableLayout == null){
				tableLayout = getTableLayout();
			}
			//进行布局
			if(!"0".equals(approveBean.getColVisable())){
				groupNumber++;
				// Style "1" is a single-line row, "2" a spinner, and anything else, including
				// empty, a multi-line box.
				if ("1".equals(approveBean.getColEditStyle())) {
					addSingleEdit(approveBean);
					addSingle(approveBean, addSingleTextView(approveBean, tableLayout));//TextView和EditText
				} else if ("2".equals(approveBean.getColEditStyle())) {
					addSpinnerEdit(approveBean);
					addSpinner(approveBean, addSpinnerView(approveBean, tableLayout));
				} else {
					addMultiEdit(approveBean);
					addMulti(approveBean, addLongTextView(approveBean, tableLayout));
				}
				//进行分组
				if(groupNumber % 5 == 0){
					addTableLayout(tableLayout,viewGroup);
					tableLayout = null;
				}
			}else {
				addInvisibleEdit(approveBean);
			}
		 
			//最后一组字段出来
			if (c == jsonObjects.length() - 1 && tableLayout != null) {
					addTableLayout(tableLayout,viewGroup);
					tableLayout = null;
			}
		}
	}

	/**
	 * Registers the row view in the approve map with its required flag and, if required, in the
	 * single-line required list; the plain list was already filled by addSingleEdit.
	 */
	private void addSingle(DataObjectBean approveBean, EditTableRowView textView) {
		boolean isRequired = isRequired(approveBean);
		if (isRequired) {
			dataApprove.getSinglRequiredEdits().add(approveBean);
		}
		dataApprove.getApproveView().put(approveBean, new LayoutViewBean(textView, isRequired));
	}

	private void addMulti(DataObjectBean approveBean, TextBoxView longTextView) {
		boolean isRequired = isRequired(approveBean);
		if (isRequired) {
			dataApprove.getMutilRequiredEdits().add(approveBean);
		}
		dataApprove.getApproveView().put(approveBean, new LayoutViewBean(longTextView, isRequired));
	}

	private void addSpinner(DataObjectBean approveBean, SpinnerView spinnerView) {
		boolean isRequired = isRequired(approveBean);
		if (isRequired) {
			dataApprove.getSpinnerRequiredEdits().add(approveBean);
		}
		dataApprove.getApproveView().put(approveBean, new LayoutViewBean(spinnerView, isRequired));
	}

	/**
	 * Only the exact string "1" is required; empty, "0" or "true" are not.
	 */
	private boolean isRequired(DataObjectBean approveBean) {
		if ("1".equals(approveBean.getColRequired())) {
			return true;
		}
		return false;
	}

	private void addMultiEdit(DataObjectBean approveBean) {
		dataApprove.getMutilEdits().add(approveBean);
	}

	private void addSpinnerEdit(DataObjectBean approveBean) {
		dataApprove.getSpinnerEdits().add(approveBean);
	}

	private void addSingleEdit(DataObjectBean approveBean) {
		dataApprove.getSingleEdits().add(approveBean);
	}
	
	private void addInvisibleEdit(DataObjectBean approveBean) {
		dataApprove.getInvisiables().add(approveBean);
	}

	//单行布局
	private EditTableRowView addSingleTextView(DataObjectBean approveBean, TableLayout tableLayout) {
		EditTableRowView textView = new EditTableRowView(activity);
		textView.setTextViewText(approveBean.getColheader(), approveBean.getColRequired());//设置标题
		textView.setEditTextText(approveBean.getColValue(),approveBean.getColReadOnly());//设置要显示的内容
		TableLayout.LayoutParams params = getParams();
		textView.setLayoutParams(params);
		textView.setPadding(0, 0, 0, 0);
		tableLayout.addView(textView, params);

		// setEditTextText has already disabled the EditText; this also disables the row container.
		if ("1".equals(approveBean.getColReadOnly())) {
			//是否只读
			textView.setEnabled(false);
		}

		return textView;
	}

	//多行布局
	private TextBoxView addLongTextView(DataObjectBean approveBean, TableLayout tableLayout) {
		TextBoxView longTextView = new TextBoxView(activity);
		longTextView.setEditTextText(approveBean.getColValue(),approveBean.getColReadOnly());
		longTextView.setTextViewText(approveBean.getColheader(), approveBean.getColRequired());
		TableLayout.LayoutParams params = getParams();
		
		longTextView.setLayoutParams(params);
		longTextView.setPadding(0, 0, 0, 0);
		tableLayout.addView(longTextView, params);
		
		return longTextView;
	}

	//下拉列表框
	private SpinnerView addSpinnerView(DataObjectBean approveBean, TableLayout tableLayout) {
		SpinnerView spinnerView = new SpinnerView(activity);
		spinnerView.setTextViewText(approveBean.getColheader(), approveBean.getColRequired());//设置标题
		// Items are set from colEditSource before setSpinnerSelection, which receives the same
		// source together with the stored value.
		spinnerView.setAdapter(activity, approveBean.getColEditSource());
		spinnerView.setPrompt("请选择……");
		spinnerView.setSpinnerSelection(approveBean.getColValue(),approveBean.getColEditSource());
		if ("1".equals(approveBean.getColReadOnly())) {
			//是否只读
			spinnerView.setSpinnerIsEnable(false);
		}
		TableLayout.LayoutParams params = getParams();
		spinnerView.setLayoutParams(params);
		spinnerView.setPadding(0, 0, 0, 0);
		tableLayout.addView(spinnerView, params);
		
		return spinnerView;
	}

	//添加分组
	private void addTableLayout(TableLayout tableLayout,ViewGroup viewGroup){
		// Cards are a fixed 460 pixels wide with 10-pixel side margins; with a null viewGroup the
		// card is built but never attached.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(460, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 10;
		layoutParams.rightMargin = 10;
		if(viewGroup != null){
			viewGroup.addView(tableLayout,layoutParams);
		}
	}
	
	//设置组的背景及间距
	private TableLayout getTableLayout(){
		TableLayout tableLayout = new TableLayout(activity);
		//设置背景
		tableLayout.setBackgroundResource(R.drawable.ame_approve_info_bg);
		tableLayout.setPadding(10, 10, 10, 10);
		return tableLayout;
	}
	//设置line的背景及间距
	private TableLayout.LayoutParams getParams(){
		return new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
	}
	// 获取要解析的各个字段
	private DataObjectBean getApproveData(JSONObject json) throws JSONException {
		DataObjectBean data = new DataObjectBean();
		//标题
		String colheader =json.getString("colHeader") ;
		// getString renders a JSON null as the text "null", which becomes empty here; a missing
		// key throws JSONException and stops createUI. All eight keys are read this same way and
		// then trimmed.
		if(colheader.equals("null")||colheader.equals(null)){
			colheader="";
		}
		colheader=colheader.trim();
		data.setColheader(colheader);
		
		//value:值
		String colValue =json.getString("value") ;
		if(colValue.equals("null")||colValue.equals(null)){
			colValue="";
		}
		colValue=colValue.trim();
		data.setColValue(colValue);

		//是否必填项
		String colRequired =json.getString("colRequired") ;
		if(colRequired.equals("null")||colRequired.equals(null)){
			colRequired="";
		}
		colRequired=colRequired.trim();
		data.setColRequired(colRequired);

		//是否只读
		String colReadOnly =json.getString("colReadOnly") ;
		if(colReadOnly.equals("null")||colReadOnly.equals(null)){
			colReadOnly="";
		}
		colReadOnly=colReadOnly.trim();
		data.setColReadOnly(colReadOnly);

		//数据来源
		String colEditSource =json.getString("colEditSource") ;
		if(colEditSource.equals("null")||colEditSource.equals(null)){
			colEditSource="";
		}
		colEditSource=colEditSource.trim();
		data.setColEditSource(colEditSource);

		//编辑风格
		String colEditStyle =json.getString("colEditStyle") ;
		if(colEditStyle.equals("null")||colEditStyle.equals(null)){
			colEditStyle="";
		}
		colEditStyle=colEditStyle.trim();
		data.setColEditStyle(colEditStyle);

		//visible为0或1
		String colVisible =json.getString("colVisable") ;
		if(colVisible.equals("null")||colVisible.equals(null)){
			colVisible="";
		}
		colVisible=colVisible.trim();
		data.setColVisable(colVisible);
		
		//数据库字段名
		String colName =json.getString("colName") ;
		if(colName.equals("null")||colName.equals(null)){
			colName="";
		}
		colName=colName.trim();
		data.setColName(colName);

		return data;
	}
	/**
	 * Walks the approve map in form order and, for each required field, reads the current value
	 * from its view; a spinner's selected position indexes the code array built from
	 * colEditSource. Headers of empty fields are appended after a space, e.g. required "Name"
	 * filled and "Amount" empty gives the prefix followed by " Amount". With nothing missing only
	 * the prefix is returned.
	 */
	public String getRequiredMsg(){
		String str = "请填写必须项:";
		for (Map.Entry<DataObjectBean, LayoutViewBean> entry : dataApprove.getApproveView().entrySet()) {
			String value = null;
			//获取LayoutViewBean
			LayoutViewBean layoutViewBean = entry.getValue();
			if(layoutViewBean.getRequired()){
				//获取view控件
				Object obj = layoutViewBean.getLayoutView();
				if(obj instanceof EditTableRowView){//单行布局
					value = ((EditTableRowView) obj).getEditTextText();
				}else if(obj instanceof TextBoxView){//多行布局
					value  = ((TextBoxView) obj).getEditTextText();
				}else if(obj instanceof SpinnerView){//下拉框
					int position = ((SpinnerView) obj).getSelectedItemPosition();
					String [] spinnerCodeStr = ((SpinnerView) obj).getAdapterCodeStr(entry.getKey().getColEditSource());
					value = spinnerCodeStr[position];
				}
				if(value == null || "".equals(value)){
					str += " "+entry.getKey().getColheader();
				}else
				{
					continue;
				}
			}else{
				continue;
			}
		}
		return str;
	}
	
	/**
	 * Returns the live bean, not a copy, so changes made through it affect later getRequiredMsg
	 * calls.
	 */
	public DataWindowBean getListApprove() {
		return dataApprove;
	}

	public void setData(JSONArray jsonObjects) {
		this.jsonObjects = jsonObjects;
	}

}
