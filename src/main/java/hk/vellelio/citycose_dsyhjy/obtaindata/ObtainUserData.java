/*
 * Collects a new user's device id, an eight-character random password and the province.
 * getLocation writes the province into the given UserDate at once from the last known network fix,
 * if there is one. It then keeps doing so on later updates, through a listener it stores, and
 * stopLocationClient removes that listener.
 */
package hk.vellelio.citycose_dsyhjy.obtaindata;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import hk.vellelio.citycose_dsyhjy.domain.UserDate;

public class ObtainUserData {

	private LocationManager locationManager;
	private LocationListener locationListener;

	public ObtainUserData(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public String getIMEI(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public String getPassWord() {
		// The first eight characters of a UUID string are hex digits, since its first hyphen sits
		// at index 8.
		return UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * 定位，把所在省份写入ud
	 */
	public void getLocation(final Context ctx, final UserDate ud) {
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				try {
					List<Address> list = new Geocoder(ctx).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					// A null or empty answer from the geocoder leaves the location unchanged.
					if (list != null && !list.isEmpty()) {
						ud.setLocation(list.get(0).getAdminArea());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last != null) {
			locationListener.onLocationChanged(last);
		}
		// Updates come at most every 60 s, and only after a move of 1000 m.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 1000, locationListener);
	}

	public void stopLocationClient() {
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}
}
