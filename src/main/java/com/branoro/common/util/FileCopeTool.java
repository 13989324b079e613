/*
 * Copies one packaged asset out to a file path through a fixed buffer and reports success as a
 * boolean instead of throwing.
 */
package com.branoro.common.util;

import android.content.Context;

import com.branoro.common.log.FxLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopeTool {

    /**
     * Copies an asset to destPath, creating its folder. Returns false when the asset can't be
     * read or the file can't be written.
     */
    public static boolean CopyAssetsFile(Context context, String assetName, String destPath) {
        // Both streams start null so the finally block closes only the ones that were actually
        // opened before a failure.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            File dest = new File(destPath);
            // Creates any missing folders first, since FileOutputStream cannot create the file
            // inside a folder that does not exist.
            dest.getParentFile().mkdirs();
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the asset. Each pass writes only the n bytes just
            // read, so a last chunk of 100 bytes writes 100, not 8192.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            return false;
        } finally {
            // Closing runs on both the success and the failure path. A close error is only logged
            // and does not change the true or false already returned.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }
        }
    }
}
