/*
 * Covers CompressHelp, IOHelp, JSONHelp and DatabaseHelper with round trips and one case of
 * misuse.
 */
package com.velvora.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void compressAndStreams() throws Exception {
		byte[] data = new byte[30000];
		// Thirty thousand zero bytes are highly repetitive, so the compressed form is expected to
		// be under a thousand bytes.
		assertEquals(true, CompressHelp.compressData(data).length < 1000);
		assertArrayEquals(data, CompressHelp.uncompressData(CompressHelp.compressData(data)));
		assertArrayEquals(data, IOHelp.getBytes(IOHelp.getInputStream(data)));
	}

	@Test
	public void jsonArrayText() throws Exception {
		String json = "[1,{\"a\":\"b\"},[true,\"Ann\"],\"a,b\",null]";
		// The nested object, the nested array, the comma inside a string and the null all come
		// back as the same text.
		assertEquals(json, JSONHelp.convertFromJSONArray(new JSONArray(json)));
		// A null array gives an empty string.
		assertEquals("", JSONHelp.convertFromJSONArray(null));
	}

	@Test
	public void databaseUpdatesOnlyOnceOpen() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "util.db");
		try {
			// Updating before open is expected to throw; any exception passes.
			db.executeUpdate("create table t (a text)", new Object[0]);
			fail("updated a closed database");
		} catch (Exception expected) {
		}
		db.open();
		db.executeUpdate("create table t (a text)", new Object[0]);
		db.executeUpdate("insert into t values (?)", new Object[] {"x"});
		// Reads the row back through the raw database rather than through the helper.
		Cursor cursor = db.getDatabase().rawQuery("select a from t", null);
		cursor.moveToFirst();
		assertEquals("x", cursor.getString(0));
		db.close();
	}
}
