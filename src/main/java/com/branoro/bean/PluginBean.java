/*
 * Screens store extras through setExtras, createExtra or setExtrasStr, and the user's data through
 * setUserMap. getExtra merges both into a new JSON object each time it is called. Shake detection
 * keeps at most one accelerometer listener: shakeStart always stops the previous listener first,
 * and shakeStop must be called to release the sensor.
 */
package com.branoro.bean;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.text.TextUtils;

import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;

import java.util.Iterator;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton shared by the screens and the H5 plugins: the extras a screen hands to the next module
 * page (read once through getExtra), the logged-in user's data, and the shake sensor.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PluginBean extends BaseBean {

    /**
     * Called for each shake that passes the force and interval checks in shakeStart.
     */
    public interface ShakeCallBack {
        void OnShake();
    }

    // Acceleration beyond gravity, in m/s², that counts as a shake; one shake a second at most.
    private static final float SHAKE_FORCE = 12f;
    private static final long SHAKE_INTERVAL = 1000L;

    private JSONObject mExtras;
    private Map<String, String> mUserMap;
    private SensorManager mSensorManager;
    private SensorEventListener mShakeListener;

    public void createExtra(Map<String, String> extras) {
        setExtras(extras);
    }

    public void setExtras(Map<String, String> extras) {
        // JSONObject copies the map's entries, so later changes to the caller's map are not seen.
        // Passing null clears the extras.
        mExtras = extras == null ? null : new JSONObject(extras);
    }

    /**
     * Takes the extras as a JSON object string, e.g. a push message's extras.
     */
    public void setExtrasStr(String extras) {
        // Cleared first, so empty or invalid text leaves no extras instead of the previous ones.
        mExtras = null;
        if (!TextUtils.isEmpty(extras)) {
            try {
                mExtras = new JSONObject(extras);
            } catch (JSONException e) {
                FxLog.e(e.getMessage());
            }
        }
    }

    public void setUserMap(Map<String, String> userMap) {
        mUserMap = userMap;
    }

    public JSONObject getExtra(Context context, JSONArray args) {
        return getExtra(context, args, null);
    }

    /**
     * The pending extras with the given entries added, and the user's data under "user".
     */
    public JSONObject getExtra(Context context, JSONArray args, Map<String, String> more) {
        JSONObject json = new JSONObject();
        try {
            if (mExtras != null) {
                Iterator<String> keys = mExtras.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Sources are written in this order: extras, then more, then user. A later
                    // source overwrites an equal key; for example, extras {id:1} with more {id:2}
                    // give id 2, and any "user" key is replaced by the user map.
                    json.put(key, mExtras.get(key));
                }
            }
            if (more != null) {
                for (Map.Entry<String, String> entry : more.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            if (mUserMap != null) {
                json.put("user", new JSONObject(mUserMap));
            }
        } catch (JSONException e) {
            FxLog.e(e.getMessage());
        }
        return json;
    }

    /**
     * The service domain of the core server, used in service-number jids.
     */
    public String getServiceName() {
        return Uri.parse(URL.BASE_WS).getHost();
    }

    public void shakeStart(Activity activity, final ShakeCallBack callBack) {
        // Stopping first means a repeat call replaces the callback instead of registering a second
        // listener.
        shakeStop();
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mShakeListener = new SensorEventListener() {
            private long mLastShake;

            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // This is the vector length minus gravity, so a phone at rest gives about 0. A
                // reading of (15, 10, 0) gives 18.03 − 9.81 ≈ 8.2, which is below 12, so it is
                // ignored; readings inside the one-second gap are dropped, not queued.
                double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
                long now = System.currentTimeMillis();
                if (force > SHAKE_FORCE && now - mLastShake > SHAKE_INTERVAL) {
                    mLastShake = now;
                    callBack.OnShake();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        mSensorManager.registerListener(mShakeListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void shakeStop() {
        if (mSensorManager != null && mShakeListener != null) {
            // The manager is kept, and nulling the listener makes a second stop do nothing.
            mSensorManager.unregisterListener(mShakeListener);
        }
        mShakeListener = null;
    }
}
