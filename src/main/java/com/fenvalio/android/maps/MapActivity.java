package com.fenvalio.android.maps;

import android.app.Activity;
import android.os.Bundle;

import com.fenvalio.android.mapdata.MapSettings;
import com.fenvalio.android.mapdata.ServiceConfig;

/**
 * 显示MapView的Activity。MapView只能在MapActivity中创建。
 */
public class MapActivity extends Activity {

	private MapView mapView = null;

	/**
	 * Sets the library going before a subclass creates its MapView: the settings read the
	 * activity's preferences, and the services read their addresses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapSettings.setActivity(this);
		ServiceConfig.loadServiceConfig(this);
	}

	/**
	 * Package-private, so only the maps package can register the view.
	 */
	void setMapView(MapView mapView) {
		this.mapView = mapView;
	}
}
