/*
 * A lazily created singleton loads the asset into PropertiesUtil once per process, and
 * getHttpProperties hands that same object to every caller.
 */
package com.branoro.common.http;

import android.content.Context;

import com.branoro.common.log.FxLog;
import com.branoro.common.util.PropertiesUtil;

/**
 * The messages shown for the servers' error codes, read once from the asset
 * http_message.properties (error code = message). Without that file every lookup misses.
 */
public class HttpMessage {
    private static final String FILE_NAME = "http_message.properties";
    private static HttpMessage instance;
    private PropertiesUtil mHttpProperties;

    private HttpMessage(Context context) {
        try {
            mHttpProperties = new PropertiesUtil(context.getAssets().open(FILE_NAME));
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            // If the asset is missing or unreadable, an empty PropertiesUtil is used, so
            // getHttpProperties never returns null.
            mHttpProperties = new PropertiesUtil();
        }
    }

    /**
     * Synchronized, so two first callers cannot both load the asset. Only the application context
     * is passed on, so no Activity is held.
     */
    public static synchronized HttpMessage getInstance(Context context) {
        if (instance == null) {
            instance = new HttpMessage(context.getApplicationContext());
        }
        return instance;
    }

    public PropertiesUtil getHttpProperties() {
        return mHttpProperties;
    }
}
