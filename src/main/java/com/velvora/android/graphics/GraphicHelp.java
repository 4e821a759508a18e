/*
 * Turns any Drawable into a mutable ARGB_8888 Bitmap.
 */
package com.velvora.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图形工具类
 */
public class GraphicHelp {

	/**
	 * 将Drawable转换为可修改的Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Copies instead of returning the drawable's own bitmap, so the result is mutable and
			// edits leave the original untouched.
			return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		}
		// The size comes from the intrinsic size. A drawable without one reports -1, as a
		// ColorDrawable does, and createBitmap then throws IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
