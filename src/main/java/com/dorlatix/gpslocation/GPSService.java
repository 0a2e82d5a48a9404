package com.dorlatix.gpslocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known location (GPS first, then the network provider) and its address.
 */
public class GPSService {
	private Context context;
	private LocationManager locationManager;
	private Location location;
	public boolean isLocationAvailable = false;

	public GPSService(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Reads the last known location; isLocationAvailable tells whether there is one. */
	public void getLocation() {
		location = null;
		try {
			if (locationManager != null) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location == null)
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			Log.e("GPSService", "No location permission: " + e);
		} catch (IllegalArgumentException e) {
			Log.e("GPSService", "" + e);
		}
		isLocationAvailable = location != null;
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	/** The address lines of the location joined with ", ", or a message when there is none. */
	public String getLocationAddress() {
		if (location == null)
			return "Location not available";
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				StringBuilder text = new StringBuilder();
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					if (i > 0)
						text.append(", ");
					text.append(address.getAddressLine(i));
				}
				if (text.length() > 0)
					return text.toString();
			}
		} catch (Exception e) {
			Log.e("GPSService", "" + e);
		}
		return "Address not found";
	}

	/** Drops the location; no updates were requested, so nothing else is held. */
	public void closeGPS() {
		location = null;
		isLocationAvailable = false;
	}
}
