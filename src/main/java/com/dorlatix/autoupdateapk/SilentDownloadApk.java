/*
 * Runs one background download for each start request. It builds the URL from the server folder
 * and the APK name, streams the body into a file of the same name, and on success stores the size
 * through Shared_Preferences. A thrown exception or a non-200 status stores nothing, but both
 * outcomes end with the service stopping itself.
 */
package com.dorlatix.autoupdateapk;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.dorlatix.buyers.Constants;
import com.dorlatix.sharedpreferences.Shared_Preferences;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Started by CheckForUpdate: downloads the shop's APK to DorlaTix/<App_Name> on external storage,
 * records its size in whole MB (as CheckForUpdate compares it), then stops itself.
 */
public class SilentDownloadApk extends Service {
	private static final String APK_URL = "http://shop.example/app/";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new DownloadApk().execute();
		// START_NOT_STICKY means the system does not restart the service if the process is killed,
		// so an interrupted download is not retried on its own.
		return START_NOT_STICKY;
	}

	private class DownloadApk extends AsyncTask<Void, Void, Long> {

		@Override
		protected Long doInBackground(Void... params) {
			try {
				File folder = new File(Environment.getExternalStorageDirectory() + "/DorlaTix");
				// mkdirs returns false when the folder already exists. Its result is ignored, and
				// a folder that cannot be made surfaces as an exception when the output stream
				// opens.
				folder.mkdirs();
				File outputFile = new File(folder, Constants.App_Name);

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(new HttpGet(APK_URL + Constants.App_Name));
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					Log.e("SilentDownloadApk", "" + response.getStatusLine());
					return null;
				}
				FileOutputStream out = new FileOutputStream(outputFile);
				try {
					response.getEntity().writeTo(out);
				} finally {
					out.close();
				}
				// Whole MB, as CheckForUpdate computes it from the file.
				return (outputFile.length() / 1024) / 1024;
			} catch (Exception e) {
				Log.e("SilentDownloadApk", "" + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Long size) {
			if (size != null) {
				new Shared_Preferences(SilentDownloadApk.this, "Version_Code_Preferences").APKSize(size);
				Log.v("APK size in MB", "" + size);
			}
			// stopSelf runs whether or not a size came back, so the service ends after every
			// attempt.
			stopSelf();
		}
	}
}
