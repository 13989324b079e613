// Stand-in for the Rooyee unicorn library's RyDirectoryImpl: the cache folder is the app's
// external cache folder (null when external storage is missing).
package com.rooyeetone.unicorn.storage.impl;

import android.content.Context;

import com.rooyeetone.unicorn.storage.interfaces.RyDirectory;

import java.io.File;

public class RyDirectoryImpl implements RyDirectory {
    private final Context mContext;

    public RyDirectoryImpl(Context context) {
        mContext = context;
    }

    @Override
    public File getCacheDir() {
        return mContext.getExternalCacheDir();
    }
}
