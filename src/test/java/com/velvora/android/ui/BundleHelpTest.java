/*
 * Round-trips a Hashtable through BundleHelp: the Integer and the Float come out as doubles, the
 * Boolean as a boolean and the StringBuilder as its text.
 */
package com.velvora.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleHelpTest {

	@Test
	public void numbersBecomeDoublesBooleansStayAndTheRestBecomesText() {
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("count", 3);
		table.put("rate", 1.5f);
		table.put("paid", Boolean.TRUE);
		table.put("when", new StringBuilder("today"));
		Bundle bundle = BundleHelp.convertToBundle(table);

		assertEquals(3.0, bundle.getDouble("count"), 0);
		assertEquals(1.5, bundle.getDouble("rate"), 0);
		assertEquals(true, bundle.getBoolean("paid"));
		assertEquals("today", bundle.getString("when"));
		bundle.putString("memo", null);
		Hashtable back = BundleHelp.convertToHashtable(bundle);
		assertEquals(3.0, back.get("count"));
		assertEquals(true, back.get("paid"));
		assertEquals("today", back.get("when"));
		// Only four keys come back, so the memo that was added with a null value is dropped.
		assertEquals(4, back.size());
		// A null table gives a null Bundle rather than an empty one.
		assertNull(BundleHelp.convertToBundle(null));
	}
}
