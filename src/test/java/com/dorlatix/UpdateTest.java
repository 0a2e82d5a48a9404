/*
 * Drives the update check by presetting the stored shop version in "Version_Code_Preferences",
 * starting MainActivity and reading which service, if any, it started. A stored version of "2"
 * starts SilentDownloadApk. The test then runs that service and checks the written APK and its
 * recorded size. A leftover file of the recorded size still leads to a new download. A stored "1"
 * keeps a leftover file, and no stored version deletes it.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dorlatix.autoupdateapk.SilentDownloadApk;
import com.dorlatix.buyers.Constants;
import com.dorlatix.buyers.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The update check MainActivity starts (CheckForUpdate); the app's versionCode is 1. */
public class UpdateTest extends ShopTest {

	static SharedPreferences versions() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Version_Code_Preferences", 0);
	}

	static File apk() {
		return new File(Environment.getExternalStorageDirectory() + "/DorlaTix", Constants.App_Name);
	}

	/**
	 * Writes a zero-filled file of the given length at the path the download uses, creating the
	 * folder first.
	 */
	static File leftoverApk(int bytes) throws Exception {
		File file = apk();
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		return file;
	}

	/**
	 * Returns the next started service, or null when MainActivity started none.
	 */
	static Intent startMain() {
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void newerShopVersionDownloadsApkAndRecordsSize() {
		versions().edit().putString("Version_Code", "2").commit();
		Intent service = startMain();
		assertEquals(SilentDownloadApk.class.getName(), service.getComponent().getClassName());

		// Flags 0 and start id 1 run one download command; idle delivers what it posted back.
		Robolectric.buildService(SilentDownloadApk.class, service).create().startCommand(0, 1);
		idle();
		// 3 * 512 * 1024 is 1,572,864 bytes; divided by 1,048,576 that is 1.5, kept as 1.
		assertEquals(3 * 512 * 1024, apk().length()); // the shop's APK, 1.5 MB
		assertEquals(1L, versions().getLong(Constants.APK_Size, -1)); // whole MB
	}

	@Test
	public void downloadedApkOfRightSizeButNotSignedLikeTheAppIsDownloadedAgain() throws Exception {
		// The recorded size of 1 matches the 1.5 MB leftover in whole megabytes, so the size alone
		// does not block the new download.
		versions().edit().putString("Version_Code", "2").putLong(Constants.APK_Size, 1).commit();
		leftoverApk(3 * 512 * 1024);
		Intent service = startMain();
		assertEquals(SilentDownloadApk.class.getName(), service.getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog()); // no install offer
	}

	@Test
	public void noNewerVersionStartsNoDownloadAndNoStoredVersionDeletesLeftoverApk() throws Exception {
		versions().edit().putString("Version_Code", "1").commit();
		File file = leftoverApk(1024);
		// A stored version equal to the versionCode starts nothing and leaves the file.
		assertNull(startMain());
		assertTrue(file.exists());

		versions().edit().clear().commit();
		// With the preferences cleared, nothing starts and the leftover file is removed.
		assertNull(startMain());
		assertFalse(file.exists());
	}
}
