/*
 * Checks that the manifest's application starts with a DefaultErrorCodeManager. It also checks
 * that appExit closes the log stream and kills the process; Robolectric's ShadowProcess only
 * records the kill.
 */
package com.velvora.android;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Process;

import com.velvora.android.imp.DefaultErrorCodeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AmarApplicationTest {

	@Test
	public void theManifestsApplicationExitsAfterClosingItsLog() throws Exception {
		AmarApplication app = (AmarApplication) RuntimeEnvironment.getApplication();
		assertTrue(ErrorCodeManager.getManager(app) instanceof DefaultErrorCodeManager);
		app.LOG_FOS = new FileOutputStream(File.createTempFile("app", ".log"));

		app.appExit();

		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Writing to a closed FileOutputStream throws IOException, and that proves appExit closed
		// the stream.
		try {
			app.LOG_FOS.write(1);
			fail("the log is still open");
		} catch (IOException expected) {
		}
	}
}
