/*
 * The constructor only checks the URL and fixes the target file. execute runs download on a worker
 * thread, which streams the response in 8 KB chunks and publishes progress only when the
 * whole-number percentage changes. Any exception is stored in mError instead of being thrown.
 * onPostExecute then calls errorDownload or finishDownload depending on mError.
 */
package com.branoro.common.download;

import android.content.Context;
import android.os.AsyncTask;

import com.branoro.common.log.FxLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads a URL into folder/fileName and reports to the listener on the UI thread: preDownload,
 * updateProcess while bytes arrive, then finishDownload or errorDownload. The data goes to a
 * ".tmp" file first, so the named file only appears complete; an existing one is replaced.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {
    private static final int TIMEOUT = 30000;

    private final String mUrl;
    private final File mFile;
    private final DownloadTaskListener mListener;
    private long mDownloadSize;
    private long mTotalSize;
    private Throwable mError;

    public DownloadTask(Context context, String url, String path, String fileName,
            DownloadTaskListener listener) throws MalformedURLException {
        // Parsing here makes a malformed URL fail in the constructor, before the task can run; the
        // context argument is not kept.
        mUrl = new URL(url).toString();
        mFile = new File(path, fileName);
        mListener = listener;
    }

    public String getDownloadFilePath() {
        return mFile.getAbsolutePath();
    }

    /**
     * 0 to 100; 0 while the total size is unknown.
     */
    public long getDownloadPercent() {
        // Integer division truncates: 1,500 of 4,000 bytes gives 150000 / 4000 = 37.
        return mTotalSize > 0 ? mDownloadSize * 100 / mTotalSize : 0;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.preDownload(this);
        }
    }

    @Override
    protected Long doInBackground(Void... params) {
        try {
            download();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            mError = e;
        }
        return mDownloadSize;
    }

    private void download() throws IOException, DownloadException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        File tmp = new File(mFile.getPath() + ".tmp");
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new DownloadException(mUrl + ": HTTP " + conn.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length. The space check is then
            // skipped, and the percentage stays 0.
            mTotalSize = conn.getContentLength();
            File dir = mFile.getParentFile();
            dir.mkdirs();
            if (mTotalSize > 0 && dir.getUsableSpace() < mTotalSize) {
                throw new NoMemoryException(mUrl);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                int lastPercent = -1;
                while ((n = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        // A cancelled task stops here. The finally blocks close the streams and
                        // delete the partial .tmp file, and the named file is left untouched.
                        return;
                    }
                    out.write(buffer, 0, n);
                    mDownloadSize += n;
                    int percent = (int) getDownloadPercent();
                    // Publishing only on change limits the UI callbacks to at most 101 per
                    // download, however many chunks arrive.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (mFile.exists()) {
                // The old file is deleted first because File.renameTo does not replace an existing
                // target on every platform.
                mFile.delete();
            }
            if (!tmp.renameTo(mFile)) {
                throw new DownloadException(mUrl + ": cannot write " + mFile);
            }
        } finally {
            // After a successful rename, tmp no longer exists and this does nothing; after any
            // failure, it removes the partial data.
            tmp.delete();
            conn.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null) {
            mListener.updateProcess(this);
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        if (mListener == null) {
            return;
        }
        // AsyncTask does not call onPostExecute for a cancelled task, so a cancel reports neither
        // finish nor error.
        if (mError != null) {
            mListener.errorDownload(this, mError);
        } else {
            mListener.finishDownload(this);
        }
    }
}
