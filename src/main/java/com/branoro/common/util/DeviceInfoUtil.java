/*
 * Reads Settings.Secure.ANDROID_ID through the context's content resolver on every call; nothing
 * is cached.
 */
package com.branoro.common.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfoUtil {

    /**
     * The device's Android id.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
