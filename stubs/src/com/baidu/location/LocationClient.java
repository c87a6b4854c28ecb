package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client, a device stand-in: reports the city given by the
 * system property vanke.city (default 深圳市). After start() it delivers a fix to the registered
 * listeners on the main thread, again every scan span (if 1000 ms or more) until stop().
 */
public class LocationClient {
	public static final String CITY_PROPERTY = "vanke.city";
	private static final String DEFAULT_CITY = "深圳市";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(System.getProperty(CITY_PROPERTY, DEFAULT_CITY));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored; the Baidu SDK's client uses it to reach the device's location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(locate);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}
}
