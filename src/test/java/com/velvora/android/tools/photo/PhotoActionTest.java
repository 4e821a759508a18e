/*
 * Drives PhotoAction on a Robolectric activity. takePhoto must start the camera with request code
 * 1 and an output file under external storage. zoomImage must then turn a 1200 by 1600 JPEG
 * written there into two comma-separated Base64 images, and a mark word must change the first of
 * them. Native graphics mode gives real JPEG encoding and decoding.
 */
package com.velvora.android.tools.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActionTest {

	/** The device's media store, which the framework asks to scan the camera's output file: it answers with the file's uri. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Answers the scan request with a file uri for the path passed in arg.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle answer = new Bundle();
			answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return answer;
		}

		/**
		 * The remaining members only satisfy ContentProvider; onCreate returns true to report that
		 * the provider loaded.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Turns one Base64 part from zoomImage back into a Bitmap, or null if the bytes are not an
	 * image.
	 */
	private static Bitmap decode(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Test
	public void takesAPhotoAndZoomsIt() throws Exception {
		// Registered under the media store authority before takePhoto, so calls to that authority
		// reach this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoAction photo = new PhotoAction("photos/order.jpg", activity);
		photo.takePhoto();

		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", started.intent.getAction());
		assertEquals(1, started.requestCode);
		File file = new File(Environment.getExternalStorageDirectory(), "photos/order.jpg");
		// The camera is told to write to this file, and the test then writes the image itself in
		// the camera's place.
		assertEquals(Uri.fromFile(file), started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// A solid blue shot with a 3:4 ratio. The test expects 600 by 800 back, half of each side,
		// plus a 150 by 150 second image.
		Bitmap shot = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		// Split on the comma, a character that never appears in Base64.
		String[] plain = photo.zoomImage().split(",");
		assertEquals(2, plain.length);
		assertEquals(600, decode(plain[0]).getWidth());
		assertEquals(800, decode(plain[0]).getHeight());
		assertEquals(150, decode(plain[1]).getWidth());
		assertEquals(150, decode(plain[1]).getHeight());

		photo.setMarkWord("已审核");
		// With a mark word set, the first image's encoding changes, so the word alters its pixels.
		assertNotEquals(plain[0], photo.zoomImage().split(",")[0]);
	}
}
