/*
 * Turns a content URI into a downscaled bitmap and turns a bitmap into Base64 JPEG text.
 * getThumbnail reads the URI twice through decode: first for the size only, then for the pixels at
 * the chosen sample size.
 */
package com.branoro.annto.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Decodes the image at uri, halved as often as it stays at least width pixels wide; null when
     * it is no image.
     */
    public static Bitmap getThumbnail(Context context, Uri uri, int width) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        // A bounds-only pass over something that is not an image yields no positive size, so
        // nothing is decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // Example: with outWidth 4000 and width 1000, 2000>=1000 gives 2, 1000>=1000 gives 4, and
        // 500 stops the loop, so the result is 1000 pixels wide. A width of 0 or less keeps the
        // full size.
        while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        // Without this reset, the second pass would again return only the bounds.
        options.inJustDecodeBounds = false;
        return decode(context, uri, options);
    }

    /**
     * Opens a fresh stream on each call, because each pass consumes the stream it reads; the
     * stream is closed even when decoding throws.
     */
    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
    }

    /**
     * The bitmap as JPEG of the given quality (0-100), in Base64 without line breaks.
     */
    public static String bitmaptoString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The whole JPEG is held in memory before it is encoded.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
    }
}
