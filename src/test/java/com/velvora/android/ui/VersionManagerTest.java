/*
 * Reads the version name and code that the package manager reports for the test application, as
 * set in its manifest, and compares version names against it.
 */
package com.velvora.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

	@Test
	public void readsTheManifestsVersion() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		VersionManager version = VersionManager.getVersionManager(pm);
		assertEquals("1.0", version.getVersionName());
		assertEquals(1, version.getVersionCode());
		// isLatestVersion is expected to be true for the same name and false for a higher one.
		assertTrue(version.isLatestVersion("1.0"));
		assertFalse(version.isLatestVersion("1.1"));

		// The overload with a package name asks about that package instead; for this one the
		// expected name is 0.0.
		assertEquals("0.0", VersionManager.getVersionManager(pm, "com.velvora.android").getVersionName());
	}
}
