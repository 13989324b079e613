/*
 * Adds no behaviour of its own; all fetching comes from the image loader's base downloader, built
 * with the given context.
 */
package com.branoro.helper;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The ImageLoader's downloader for http and https image URLs. https goes through the platform's
 * HttpsURLConnection, checked against the system's trusted certificates.
 */
public class HttpsImageDownloader extends BaseImageDownloader {

    public HttpsImageDownloader(Context context) {
        super(context);
    }
}
