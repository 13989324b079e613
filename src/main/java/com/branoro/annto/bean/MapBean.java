/*
 * Gets the device location once and reports it as a LocationInfo through a callback, falling back
 * to the last saved location. start registers this bean with the location proxy. The first
 * onLocationChanged passes a successful fix to dealWithAMapLocation, which runs in the background,
 * or else returns getAnntoLocation; it then calls destroy to unregister. dealWithAMapLocation
 * fills a LocationInfo, asking the Baidu geocoder for an address when the fix has none, saves the
 * result to preferences and keeps it in mLocationInfo, which getAnntoLocation later reads.
 * afterInject sets the geocoder client's root URL, error handler and timeout.
 */
package com.branoro.annto.bean;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.branoro.annto.R;
import com.branoro.annto.model.LocationInfo;
import com.branoro.annto.rest.BaiduRestClient;
import com.branoro.bean.BaseBean;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.PreferencesUtil;
import com.branoro.rest.MdRestErrorHandler;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;
import org.json.JSONObject;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * 描述：地图定位相关
 */
@EBean(scope = EBean.Scope.Singleton)
public class MapBean extends BaseBean implements AMapLocationListener {

    /**
     * Receives the result. When the fix succeeded, this is called from the background thread used
     * by dealWithAMapLocation, not from the UI thread.
     */
    public interface LocationCallback{
        public void onResult(LocationInfo locationInfo);
    }

    /**
     * Callback from the most recent start call; a later start replaces it.
     */
    private LocationCallback mLocationCallback;

    private LocationManagerProxy mLocationManagerProxy;

    /**
     * Last known location held in memory. It is set by dealWithAMapLocation, or lazily from
     * preferences by getAnntoLocation.
     */
    private LocationInfo mLocationInfo;

    @RestService
    BaiduRestClient mBaiduRestClient;

    @Bean
    MdRestErrorHandler mMdRestErrorHandler;

    /**
     * Key string passed as the first argument of every geocoder request.
     */
    @StringRes(R.string.baidu_brower_sn)
    String mBaiduAKStr;

    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
        // Geocoder requests give up reading after 30000 ms; the error handler set below handles
        // REST errors.
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setReadTimeout(30000);
        mBaiduRestClient.setRootUrl(URL.BASE_BAIDU);
        mBaiduRestClient.setRestErrorHandler(mMdRestErrorHandler);
        mBaiduRestClient.getRestTemplate().setRequestFactory(factory);
    }

    /**
     * 开始定位
     */
    public void start(LocationCallback locationCallback){
        this.mLocationCallback = locationCallback;
        mLocationManagerProxy = LocationManagerProxy.getInstance(context);
        mLocationManagerProxy.setGpsEnable(true);
        // Requests updates from the "lbs" provider with a 15000 ms interval and a 10 m distance,
        // delivered to this bean.
        mLocationManagerProxy.requestLocationData("lbs", 15000, 10, this);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A fix counts as valid only when it is non-null and its error code is 0; anything else
        // returns the cached or saved location.
        if(location != null && location.getAMapException().getErrorCode() == 0){
            dealWithAMapLocation(location);
        }else {
            //定位失败，读取之前保存的数据
            if (mLocationCallback != null) {
                mLocationCallback.onResult(getAnntoLocation());
            }
        }
        // The proxy is unregistered after the first callback, whatever the outcome, so each start
        // yields one result.
        destroy();
    }

    @Background
    void dealWithAMapLocation(AMapLocation location){
        if(location != null){
            LocationInfo locationInfo = new LocationInfo();
           if(TextUtils.isEmpty(location.getAddress())){
               // Coordinates are sent as "latitude,longitude", e.g. "31.2,121.5", when the
               // location has no address of its own.
               String result = mBaiduRestClient.geocoderBaidu(mBaiduAKStr, location.getLatitude() + "," + location.getLongitude());
               String address = "";
               try{
                   JSONObject jsonObject = new JSONObject(result);
                   // If the response cannot be parsed or has no "result" object, the exception is
                   // logged, and the finally block stores the address as "".
                   address = jsonObject.optJSONObject("result").optString("formatted_address");
               } catch (Exception e) {
                   FxLog.e(e.getMessage());
               }finally{
                   locationInfo.setAddress(address);
               }
           }else{
               locationInfo.setAddress(location.getAddress());
           }
           locationInfo.setCity(location.getCity());
           locationInfo.setCitycode(location.getCityCode());
           locationInfo.setDistrict(location.getDistrict());
           locationInfo.setLatitude(location.getLatitude());
           locationInfo.setLongitude(location.getLongitude());
           locationInfo.setProvince(location.getProvince());
           locationInfo.setStreet(location.getStreet());
           // Speed is stored as its decimal string, e.g. 3.5f becomes "3.5".
           locationInfo.setSpeed(String.valueOf(location.getSpeed()));

            if (locationInfo != null) {
                // An empty address is replaced by the last saved one. A non-empty address is saved
                // so that later failed geocodes can reuse it.
                if (TextUtils.isEmpty(locationInfo.getAddress())) {
                    String saveAddress = PreferencesUtil.getValue(context, "annto_lcation_address_key");
                    if (!TextUtils.isEmpty(saveAddress)) {
                        locationInfo.setAddress(saveAddress);
                    }
                } else {
                    PreferencesUtil.setValue(context, "annto_lcation_address_key", locationInfo.getAddress());
                }
                // The whole object is saved through toString. getAnntoLocation parses this value
                // back with Gson, so toString must produce LocationInfo JSON.
                PreferencesUtil.setValue(context, "annto_lcation_key", locationInfo.toString());
                this.mLocationInfo = locationInfo;
            }

           if(this.mLocationCallback != null){
                this.mLocationCallback.onResult(mLocationInfo);
           }
        }
    }

    /**
     * Looks first in memory, then in the saved preference, then falls back to a new empty
     * LocationInfo, so it never returns null.
     */
    public LocationInfo getAnntoLocation(){
        if(this.mLocationInfo == null){
            String json = PreferencesUtil.getValue(context,"annto_lcation_key");
            if(!TextUtils.isEmpty(json)){
                Gson gson = new Gson();
                this.mLocationInfo = gson.fromJson(json,LocationInfo.class);
            }
        }

        if(this.mLocationInfo == null){
            this.mLocationInfo = new LocationInfo();
        }

        return this.mLocationInfo;
    }

    /**
     * The Android Location variant and the provider status callbacks are empty; only the
     * AMapLocation callback does any work.
     */
    @Override
    public void onLocationChanged(Location location) {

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

    /**
     * 销毁
     */
    public void destroy(){
        // After the first call the proxy is null, so a second destroy does nothing.
        if(mLocationManagerProxy != null){
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }
}
