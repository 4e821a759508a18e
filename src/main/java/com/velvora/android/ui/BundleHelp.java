package com.velvora.android.ui;

import android.os.Bundle;
import android.util.Log;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * bundle工具类.可用于intent传递参数
 */
public class BundleHelp {

	/**
	 * 
	 * Hashtable 转化成 bundle 然后基于bundle 传递参数给新intent
	 * 
	 * @param hashtable
	 * @return
	 */
	public static Bundle convertToBundle(Hashtable hashtable) {
		if (hashtable == null)
			return null;
		Bundle bundle = new Bundle();
		try {
			Iterator it = hashtable.keySet().iterator();
			while (it.hasNext()) {
				Object oKey = it.next();
				String key = oKey.toString();
				Object value = hashtable.get(oKey);
				// Integer, Double and Float are all stored as double, so readers must use
				// getDouble.
				if (value instanceof Integer) {
					bundle.putDouble(key,
							Integer.parseInt(value.toString()));
				} else if (value instanceof Double) {
					bundle.putDouble(key,
							Double.parseDouble(value.toString()));
				} else if (value instanceof Float) {
					bundle.putDouble(key,
							Float.parseFloat(value.toString()));
				} else if (value instanceof Boolean) {
					// 注意：如果putString 传入 true false 在取出时无法转化成 boolean
					if (value.toString().equalsIgnoreCase("true")) {
						bundle.putBoolean(key, true);
					} else {
						bundle.putBoolean(key, false);
					}
				} else {
					// Any other type is stored as its toString text.
					bundle.putString(key, value.toString());
				}
			}

		} catch (Exception ex) {
			Log.e("BundleHelp.convertToBundle", "转换出错："+ex.toString());
		} finally {
			// Returning in finally swallows errors. A failed conversion returns the partly filled
			// bundle. Null input returns null.
			return bundle;
		}
	}

	/**
	 * bundle传递参数hashtable
	 * @param bundle
	 * @return
	 */
	public static Hashtable convertToHashtable(Bundle bundle) {
		if (bundle == null)
			return null;
		Hashtable hashtable = new Hashtable();
		try {
			Iterator it = bundle.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next().toString();
				Object value = bundle.get(key);
				// Values are put as they are. A Hashtable can't hold a null, so a null value's
				// key is left out.
				if (value != null)
					hashtable.put(key, value);

			}
			
		} catch (Exception ex) {
			Log.e("BundleHelp.convertToHashtable", "转换出错："+ex.toString());
		} finally {
			return hashtable;
		}
	}

}
