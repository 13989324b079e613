// Stand-in for the AMap location SDK's AMapLocation: a fix from Android's LocationManager. Address
// fields stay empty (the stand-in geocodes nothing), so callers fall back to their own geocoding.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final AMapLocException mException;

    public AMapLocation(Location location) {
        super(location);
        mException = new AMapLocException(0);
    }

    /**
     * A failed fix carrying the given non-zero error code.
     */
    public AMapLocation(String provider, int errorCode) {
        super(provider);
        mException = new AMapLocException(errorCode);
    }

    public AMapLocException getAMapException() {
        return mException;
    }

    public String getAddress() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }
}
