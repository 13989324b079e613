// Stand-in for the AMap location SDK's LocationManagerProxy: fixes come from Android's
// LocationManager (the network provider, plus GPS when enabled) and reach the listener as
// AMapLocation; with no usable provider the listener gets a failed AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private static final int ERROR_NO_PROVIDER = 12;

    private final LocationManager mLocationManager;
    private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();
    private boolean mGpsEnable;

    private LocationManagerProxy(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        mGpsEnable = enable;
    }

    /**
     * @param provider the AMap provider name ("lbs"); the platform providers are chosen here
     */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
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
        };
        mListeners.put(listener, platformListener);
        boolean requested = false;
        try {
            // The fixes come only from the platform network provider and, after
            // setGpsEnable(true), from GPS. The provider argument is used only to label a failed
            // fix. The AMap SDK is different: for "lbs" it locates through its own network
            // positioning service.
            for (String name : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
                if ((mGpsEnable || !LocationManager.GPS_PROVIDER.equals(name)) && mLocationManager.isProviderEnabled(name)) {
                    mLocationManager.requestLocationUpdates(name, minTime, minDistance, platformListener, Looper.getMainLooper());
                    requested = true;
                }
            }
        } catch (SecurityException e) {
            requested = false;
        }
        if (!requested) {
            listener.onLocationChanged(new AMapLocation(provider, ERROR_NO_PROVIDER));
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener platformListener = mListeners.remove(listener);
        if (platformListener != null) {
            mLocationManager.removeUpdates(platformListener);
        }
    }

    public void destroy() {
        for (LocationListener platformListener : mListeners.values()) {
            mLocationManager.removeUpdates(platformListener);
        }
        mListeners.clear();
    }
}
