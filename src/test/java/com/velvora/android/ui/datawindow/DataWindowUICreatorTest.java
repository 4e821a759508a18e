/*
 * Builds forms from JSON field specs with DataWindowUICreator and checks the layout, the colours
 * and the list of required fields left empty. Visible fields are laid out in TableLayouts of at
 * most five rows, with one view class per edit style. Hidden and required fields are collected in
 * the creator's ListApprove.
 */
package com.velvora.android.ui.datawindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.velvora.android.R;

@RunWith(RobolectricTestRunner.class)
public class DataWindowUICreatorTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * The header doubles as the column name and read-only is always "0"; for a spinner, source
	 * lists code,label pairs such as "1,Oslo,2,Rome".
	 */
	private static JSONObject field(String header, String value, String visible, String style, String required, String source) throws Exception {
		return new JSONObject().put("colHeader", header).put("colName", header).put("value", value).put("colVisable", visible)
				.put("colEditStyle", style).put("colRequired", required).put("colReadOnly", "0").put("colEditSource", source);
	}

	private DataWindowUICreator create(ViewGroup form, JSONObject... fields) throws Exception {
		DataWindowUICreator creator = new DataWindowUICreator(activity);
		creator.setData(new JSONArray(java.util.Arrays.asList(fields)));
		creator.createUI(form);
		return creator;
	}

	/** WCAG contrast ratio of two opaque colours. */
	private static double contrast(int a, int b) {
		// Computes (lighter + 0.05) / (darker + 0.05): white on black gives 1.05 / 0.05 = 21, and
		// two equal colours give 1.
		double la = luminance(a), lb = luminance(b);
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	private static double luminance(int color) {
		double sum = 0, weights[] = {0.2126, 0.7152, 0.0722};
		int[] parts = {Color.red(color), Color.green(color), Color.blue(color)};
		for (int i = 0; i < 3; i++) {
			double c = parts[i] / 255.0;
			// Each channel is linearised from sRGB (a value of 0.03928 or less is divided by
			// 12.92, a larger one raised to the power 2.4) and then weighted into the relative
			// luminance.
			sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return sum;
	}

	/**
	 * Native graphics lets the background bitmap hold real pixels, which the contrast checks read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rowsComeInGroupsOfFive() throws Exception {
		LinearLayout form = new LinearLayout(activity);
		DataWindowUICreator creator = create(form,
				field("Name", "Ann", "1", "1", "1", ""), field("Note", "", "1", "3", "0", ""),
				field("City", "1", "1", "2", "0", "1,Oslo,2,Rome"), field("Id", "9", "0", "1", "0", ""),
				field("A", "a", "1", "1", "0", ""), field("B", "b", "1", "1", "0", ""), field("C", "", "1", "1", "1", ""));

		// Six of the seven fields are visible (Id is hidden), so they fill one table of five rows
		// and a second table of one.
		assertEquals(2, form.getChildCount());
		TableLayout first = (TableLayout) form.getChildAt(0);
		// The pixel at (4,4) of the first table's background bitmap is taken as the group's
		// colour.
		int group = ((BitmapDrawable) first.getBackground()).getBitmap().getPixel(4, 4);
		TextView label = (TextView) first.findViewById(R.id.ame_etr_textview01);
		TextView value = (TextView) first.findViewById(R.id.ame_etr_edittext01);
		// Values need 4.5:1 against that colour, the WCAG minimum for normal text; labels and the
		// colour 0xffff0033 need 3:1.
		assertTrue(contrast(value.getCurrentTextColor(), group) >= 4.5);
		assertTrue(contrast(label.getCurrentTextColor(), group) >= 3);
		assertTrue(contrast(0xffff0033, group) >= 3);
		assertEquals(5, first.getChildCount());
		// Styles 1, 3 and 2 give an EditTableRowView, a TextBoxView and a SpinnerView, in the
		// order of the fields.
		assertTrue(first.getChildAt(0) instanceof EditTableRowView);
		assertTrue(first.getChildAt(1) instanceof TextBoxView);
		assertTrue(first.getChildAt(2) instanceof SpinnerView);
		assertEquals(1, ((TableLayout) form.getChildAt(1)).getChildCount());
		assertEquals("Id", creator.getListApprove().getInvisiables().get(0).getColheader());
		// Name is required but filled in, so only the empty required field C is named.
		assertEquals("请填写必须项: C", creator.getRequiredMsg());
	}

	@Test
	public void aRequiredSpinnerOnAnEmptyCodeIsMissing() throws Exception {
		DataWindowUICreator creator = create(new LinearLayout(activity),
				field("City", "", "1", "2", "1", ",choose,1,Oslo"), field("Note", "", "1", "3", "1", ""));
		// City's value is the empty first code, so a required spinner on it counts as unfilled, as
		// does the empty required Note; the names are listed in field order, separated by spaces.
		assertEquals("请填写必须项: City Note", creator.getRequiredMsg());
		assertEquals("City", creator.getListApprove().getSpinnerRequiredEdits().get(0).getColheader());
		// The spinner goes to its own list, leaving the list of single required fields empty.
		assertTrue(creator.getListApprove().getSinglRequiredEdits().isEmpty());

		// A null form is accepted; with City on code 1 nothing is missing, and the message is just
		// its prefix.
		creator = create(null, field("City", "1", "1", "2", "1", ",choose,1,Oslo"));
		assertEquals("请填写必须项:", creator.getRequiredMsg());
	}
}
