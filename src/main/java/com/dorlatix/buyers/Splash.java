/*
 * Startup screen that shows a spinner and runs two background requests in sequence before opening
 * MainActivity. GetVersion fetches a JSON object and stores its version field under
 * Version_Code_Preferences; its onPostExecute records the MoEngage existing-user flag and starts
 * LoadBanners. LoadBanners fetches a JSON array, collects each entry's image path with spaces
 * escaped, stores the list under Banners, then opens MainActivity and finishes the splash. Every
 * failure in either request is caught and logged, so the chain still reaches MainActivity without
 * network or valid JSON. The remaining helpers read or set flags and location on demand.
 */
package com.dorlatix.buyers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.moe.pushlibrary.MoEHelper;
import com.dorlatix.dialog.TransparentProgressDialog;
import com.dorlatix.gpslocation.GPSService;
import com.dorlatix.sharedpreferences.Shared_Preferences;
import com.wholesalerajamarket.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends BaseActivity {

	/**
	 * Shown when GetVersion starts; dismissed when LoadBanners opens the main screen and again in
	 * onDestroy.
	 */
	TransparentProgressDialog tp = null;
	private String featured = "http://shop.example/buyerapi.php?key=YOUR_API_KEY&action=home-page&type=banner";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		tp = new TransparentProgressDialog(this, R.drawable.spinner);
		// Tells the MoEngage helper not to show in-app messages on this screen.
		MoEHelper helper = new MoEHelper(this);
		helper.suppressInAppMessageHere(true);
		// This starts the chain; LoadBanners is launched only from GetVersion's onPostExecute, so
		// the two requests never overlap.
		new GetVersion().execute();

	}

	private class GetVersion extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			tp.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the version request ends, whether it succeeded or
			// threw.
			saveAppInstallForMoengage();

			new LoadBanners(Splash.this).execute(featured);
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				String url = "http://shop.example/buyerapi.php?key=YOUR_API_KEY&action=version";
				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url);
				HttpResponse response = client.execute(httpget);
				HttpEntity entity = response.getEntity();
				String data = EntityUtils.toString(entity);

				if (data != null) {
					JSONObject json = new JSONObject(data);
					Log.e("json", json.toString());
					if (json != null) {
						// getString throws JSONException when the key is absent; that and any
						// network error land in the catch, and no version is written.
						String versioncode = json.getString("version");
						Log.e("splad\t", versioncode);
						new Shared_Preferences(Splash.this,
								"Version_Code_Preferences")
								.versionCode(versioncode);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * Takes the banner URL as its single argument and the Splash as the context for the next
	 * screen.
	 */
	private class LoadBanners extends AsyncTask<String, Void, Void> {

		private Context context;
		String Images[];

		public LoadBanners(Context context) {

			this.context = context;
		}

		JSONArray json = null;
		ArrayList<String> list = new ArrayList<String>();

		@Override
		protected void onPostExecute(Void result) {
			// The user left the splash with back: no main screen
			if (isFinishing())
				return;
			// finish removes the splash, so back from MainActivity does not return to it.
			Intent in = new Intent(context, MainActivity.class);
			startActivity(in);
			finish();
			tp.dismiss();
			tp.hide();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			try {

				String url = urls[0];
				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url);
				HttpResponse response = client.execute(httpget);
				HttpEntity entity = response.getEntity();
				String data = EntityUtils.toString(entity);
				Log.e("data", data);
				json = new JSONArray(data);

				// An empty array writes nothing to Banners.
				if (json.length() == 0) {
					Log.e("feature", "null");
				} else {
					for (int i = 0; i < json.length(); i++) {

						String image = json.getJSONObject(i).getString("image");
						
						// Only spaces are escaped, so paths with other reserved characters pass
						// through unchanged.
						image = image.replace(" ", "%20");

						list.add(image);
						// Each pass rebuilds the array from the whole list and stores it. Example:
						// for images "a b.jpg" and "c.jpg", the first pass stores ["a%20b.jpg"]
						// and the second ["a%20b.jpg","c.jpg"], so the last write holds every
						// image.
						Images = list.toArray(new String[list.size()]);

						new Shared_Preferences(Splash.this, "Banners")
								.addBannersImages(Images);

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		tp.dismiss();
		super.onDestroy();
	}

	/**
	 * Returns whether RanBefore was already set: false on the very first call, which also stores
	 * true, and true on every later call.
	 */
	boolean isFirstTime() {
		// getPreferences uses a preferences file private to this activity class.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		boolean ranBefore = preferences.getBoolean("RanBefore", false);
		if (!ranBefore) {
			// first time
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("RanBefore", true);
			editor.commit();

		}
		return ranBefore;
	}

	// Below method to save the app install details at Moengage cloud

	private void saveAppInstallForMoengage() {
		MoEHelper mhelper = MoEHelper.getInstance(this);
		SharedPreferences MoEngagePrefs = getSharedPreferences(
				"MOENGAGE_PREFERENCES", Context.MODE_PRIVATE);

		// A stored INSTALL key marks the user as existing; its absence reports a new install.
		if (MoEngagePrefs.contains("INSTALL")) {
			mhelper.setExistingUser(true);
		} else {
			mhelper.setExistingUser(false);
		}
	}

	/**
	 * Same pattern as isFirstTime with the Clear key: false once, then true.
	 */
	boolean isFirstTimeClear() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		boolean ranBefore = preferences.getBoolean("Clear", false);
		if (!ranBefore) {
			// first time
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("Clear", true);
			editor.commit();

		}
		return ranBefore;
	}

	void getLocation() {

		GPSService mGPSService = new GPSService(Splash.this);
		mGPSService.getLocation();

		// Without an available location the method returns before closeGPS is reached.
		if (mGPSService.isLocationAvailable == false) {
			return;
		} else {

			// Getting location co-ordinates
			double latitude = mGPSService.getLatitude();
			double longitude = mGPSService.getLongitude();
			Toast.makeText(
					Splash.this,
					"Latitude:" + latitude + " | Longitude: " + longitude,
					Toast.LENGTH_LONG).show();

			String address = mGPSService.getLocationAddress();
			Log.i("Address", address);

			mGPSService.closeGPS();

		}
	}

}
