/*
 * Exercises MessageHelp's dialogs and its error path, reading each shown dialog back through
 * ShadowAlertDialog. An error is expected to be written into a monthly log file. Once the user
 * confirms, it is sent as a report, and the answer replaces the dialog's message.
 */
package com.velvora.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.velvora.android.ServerTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MessageHelpTest extends ServerTestBase {

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void dialogsShowTheirTitleAndMessage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MessageHelp.info("Info", "saved", activity);
		assertEquals("Info", shadowOf(latest()).getTitle());
		MessageHelp.alert("careful", activity);
		assertEquals("careful", shadowOf(latest()).getMessage());
		final boolean[] clicked = new boolean[1];
		MessageHelp.okcancel("Delete", "sure?", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clicked[0] = true;
			}
		}, null, activity);
		// Clicking the positive button and then idling the looper runs the listener that was
		// passed to okcancel.
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clicked[0]);
	}

	@Test
	public void errorsAreLoggedAndReported() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MessageHelp.error("cannot save", "com.example.Main", new IllegalStateException("broken"), activity);

		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1 in the folder name, for example 2 for
		// February.
		File log = new File(Environment.getExternalStorageDirectory(), "AmERP/" + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/AmERP.log");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// The logged text must start with the message and name the calling test method, which is
		// taken from the call's stack.
		assertTrue(text, text.startsWith("cannot save\n") && text.contains("method: errorsAreLoggedAndReported"));
		// Closing and clearing the application's shared log stream makes the next error open the
		// file again; the text still starting with the first message shows that the file is
		// appended to, not overwritten.
		app.LOG_FOS.close();
		app.LOG_FOS = null;
		MessageHelp.error("cannot load", "com.example.Main", new IllegalStateException("again"), activity, false);
		text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text, text.startsWith("cannot save\n") && text.contains("cannot load\n"));
		assertEquals("出错了", shadowOf(latest()).getTitle());

		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The report is sent off the main thread, so this polls up to 200 times at 50 ms (about
		// ten seconds), idling the looper until the message turns into the report's answer.
		for (int i = 0; i < 200 && !shadowOf(latest()).getMessage().toString().startsWith("错误报告"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The first report is expected to come back with number 1.
		assertEquals("错误报告发送成功,错误编号为1", shadowOf(latest()).getMessage());
	}
}
