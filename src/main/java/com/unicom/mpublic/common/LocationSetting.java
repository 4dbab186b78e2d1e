/*
 * Seeds ContextUtil's static longitude and latitude from each provider's last known fix, then
 * registers for updates from that provider. Every later fix overwrites both values, so they follow
 * whichever provider reported last. The values stay as they were until the first fix arrives.
 */
package com.unicom.mpublic.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.unicom.common.difine.var.VarLocation;

/**
 * Keeps ContextUtil's longitude and latitude at the platform's latest position.
 */
public class LocationSetting implements LocationListener {

	private Context context;

	public LocationSetting(Context context) {
		this.context = context;
	}

	public void startLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first and network second, so when both have a last fix, the network one is
		// what remains stored.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// Each provider has its own try block, so a missing permission or provider for one
			// still lets the other register. The failure is only logged.
			try {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
				// Updates arrive on the main looper, so startLocation works from a thread without
				// a Looper and onLocationChanged runs on the main thread.
				lm.requestLocationUpdates(provider, VarLocation.LOCATIONCHANGETIME,
						VarLocation.LOCATIONCHANGEDISTANCE, this, Looper.getMainLooper());
			} catch (Exception e) {
				MyLog.i("LocationSetting " + provider + ": " + e.getMessage());
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		ContextUtil.SYSTEM_LONGITUDE = location.getLongitude();
		ContextUtil.SYSTEM_LATITUDE = location.getLatitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
