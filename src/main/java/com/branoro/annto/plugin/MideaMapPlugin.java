/*
 * Lets the web page open a marker or a driving route in an external map app, and request the
 * device location. navTo and navToWithFrom format coordinates into an intent URI, parse it with
 * Intent.getIntent and start it, replying success or a localized error. location starts MapBean
 * and replies later from its callback through handleAnntoLocation, which reads the
 * mCallbackContext field. Because every execute call overwrites that field, the callback first
 * points it back at its own call.
 */
package com.branoro.annto.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.branoro.annto.R;
import com.branoro.annto.bean.MapBean;
import com.branoro.annto.bean.MapBean_;
import com.branoro.annto.model.LocationInfo;
import com.branoro.common.log.FxLog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaMapPlugin extends CordovaPlugin {
    CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;

        mCallbackContext = callbackContext;

        Activity activity = this.cordova.getWebActivity();

        if (action.equals("navTo")) {
            // optDouble yields NaN for a missing or non-numeric entry, which String.format writes
            // into the URI as "NaN" instead of failing.
            Double longitude = args.optDouble(0);// 经度
            Double latitude = args.optDouble(1);// 纬度

            String address = "";

            // The address is optional; with only two arguments the title and content stay empty.
            if (args.length() > 2) {
                address = args.getString(2);// 目的地地址
            }
            // Placeholder order is latitude, then longitude, then the address used as both title
            // and content, then the app name as source. Arguments [113.3, 23.1] therefore give
            // location=23.1,113.3.
            String urlFormat = "intent://map/marker?coord_type=gcj02&location=%1$s,%2$s&title=%3$s&content=%3$s&src=%4$s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

            try {
                // The address is URI-encoded so spaces or ampersands cannot split the query. A
                // parse error or an app that cannot be started both land in the catch and reply
                // with tips_baidumap_fail.
                Intent intent = Intent.getIntent(String.format(urlFormat, latitude, longitude, Uri.encode(address), activity.getResources().getString(R.string.app_name)));
                this.cordova.getWebActivity().startActivity(intent);
                mCallbackContext.success();
            } catch (Exception e) {
                FxLog.e(e.getMessage());

                mCallbackContext.error(activity.getString(R.string.tips_baidumap_fail));
            }

            result = true;
        } else if (action.equals("navToWithFrom")) {
            Double toLongitude = args.optDouble(0);// 终点经度
            Double toLatitude = args.optDouble(1);// 终点纬度

            Double fromLongitude = args.optDouble(2);// 起点经度
            Double fromLatitude = args.optDouble(3);// 起点纬度

            String address = "";

            if (args.length() > 4) {
                address = args.getString(4);// 区域
            }
            // Destination comes before origin, each latitude first, followed by the encoded region
            // and the app name.
            String urlFormat = "intent://map/direction?coord_type=gcj02&mode=driving&destination=latlng:%1$s,%2$s&origin=latlng:%3$s,%4$s&region=%5$s&src=%6$s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

            try {
                Intent intent = Intent.getIntent(String.format(urlFormat, toLatitude, toLongitude, fromLatitude, fromLongitude, Uri.encode(address), activity.getResources().getString(R.string.app_name)));
                this.cordova.getWebActivity().startActivity(intent);
                mCallbackContext.success();
            } catch (Exception e) {
                FxLog.e(e.getMessage());

                mCallbackContext.error(activity.getString(R.string.tips_baidumap_fail));
            }

            result = true;
        } else if (action.equals("location")) {

            // The reply is deferred: execute returns true at once and the page waits for onResult.
            MapBean mapBean = MapBean_.getInstance_(activity);

            mapBean.start(new MapBean.LocationCallback() {
                @Override
                public void onResult(LocationInfo info) {
                    // A later call may have replaced the field; the fix answers this call.
                    mCallbackContext = callbackContext;
                    handleAnntoLocation(info);
                }
            });

            result = true;
        }

        return result;
    }

    /**
     * 封装向外返回的状态，回调给页面
     */
    private void handleAnntoLocation(LocationInfo info) {
        // A null info replies tips_plugin_location_fail; otherwise eight location fields are
        // copied into one JSON object.
        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("longitude", info.getLongitude());
                jsonObject.put("latitude", info.getLatitude());
                jsonObject.put("address", info.getAddress());
                jsonObject.put("province", info.getProvince());
                jsonObject.put("city", info.getCity());
                jsonObject.put("citycode", info.getCitycode());
                jsonObject.put("district", info.getDistrict());
                jsonObject.put("street", info.getStreet());

                // The null checks cover the case where no execute call has set the field yet.
                if (mCallbackContext != null) {
                    mCallbackContext.success(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (mCallbackContext != null) {
                    mCallbackContext.error(cordova.getWebActivity().getString(R.string.tips_plugin_location_fail));
                }
            }
        } else {
            if (mCallbackContext != null) {
                mCallbackContext.error(cordova.getWebActivity().getString(R.string.tips_plugin_location_fail));
            }
        }
    }
}
