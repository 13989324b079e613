/*
 * Holds a mobile-number check and an asset reader that returns null and logs the message whenever
 * reading fails.
 */
package com.branoro.annto.tools;

import android.content.Context;

import com.branoro.common.log.FxLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Eleven digits starting with 1 and then 3 to 9, e.g. 13812345678.
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Null gives false, and the anchors reject any extra characters, so "+8613812345678" and
     * "12812345678" both fail.
     */
    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE_NUMBER.matcher(number).matches();
    }

    /**
     * The UTF-8 text of an asset, or null when it cannot be read.
     */
    public static String getAssetsFile(Context context, String fileName) {
        InputStream input = null;
        try {
            input = context.getAssets().open(fileName);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the asset.
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
            // The text is decoded once at the end, so a multi-byte character split across two
            // chunks stays intact.
            return output.toString("UTF-8");
        } catch (IOException e) {
            FxLog.e(e.getMessage());
            return null;
        } finally {
            // input stays null if open failed, leaving nothing to close; a failed close is only
            // logged and does not change the result.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    FxLog.e(e.getMessage());
                }
            }
        }
    }
}
