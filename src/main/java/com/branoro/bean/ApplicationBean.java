/*
 * App-wide UI helper singleton. On injection it creates a RyDirectory and initializes the global
 * Universal Image Loader, replacing any earlier setup, with an unlimited disk cache and an
 * HTTPS-capable downloader. The loadUrlImage variants display remote images with placeholders,
 * memory and disk caching, and optional rounded corners. showToast shows long toasts on the UI
 * thread. downloadUrl and loadUrl manage one cached ad image under PACKAGEPATH/adDir, and the last
 * downloaded URL is kept in the default SharedPreferences so the same URL is not fetched twice.
 */
package com.branoro.bean;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.branoro.common.config.URL;
import com.branoro.common.util.ScreenUtil;
import com.branoro.core.R;
import com.branoro.helper.HttpsImageDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rooyeetone.unicorn.storage.impl.RyDirectoryImpl;
import com.rooyeetone.unicorn.storage.interfaces.RyDirectory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class ApplicationBean extends BaseBean {

    RyDirectory directory;

    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
        // Created first because its cache directory chooses the disk cache location below.
        directory = new RyDirectoryImpl(context);
        // ===================== UIL =====================
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // 线程池的数量
        builder.threadPoolSize(3);
        // 线程的优先级设置为3
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        // LIFO runs the most recently queued image load first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        if (directory.getCacheDir() != null) {
            builder.diskCache(new UnlimitedDiskCache(directory.getCacheDir()));
        } else {
            // If the directory reports no cache dir, the app's own cache dir is used instead.
            builder.diskCache(new UnlimitedDiskCache(context.getCacheDir()));
        }
        // 1024 * 1024 * 100 = 104,857,600 bytes, or 100 MB, together with a 1000-file limit.
        builder.diskCacheSize(1024 * 1024 * 100);
        builder.diskCacheFileCount(1000);
        builder.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        // The false argument turns off the decoder's logging.
        builder.imageDecoder(new BaseImageDecoder(false));
        builder.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        builder.imageDownloader(new HttpsImageDownloader(context));
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The existing loader is destroyed first so this configuration replaces one set up earlier
        // in the process.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(builder.build());

    }

    public RyDirectory getDirectory() {
        return directory;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public void loadUrlImageRound(final ImageView imageView, String url, int noImage) {
        // Half the width gives a full circle on a square view; for example, a width of 120 px
        // gives a radius of 60. Before layout the width is 0, so a 90 dp radius is used instead.
        int radius = imageView.getWidth() / 2;
        if (radius == 0) {
            radius = ScreenUtil.dip2px(imageView.getContext(), 90.0F);
        }
        loadUrlImage(imageView, url, noImage, radius);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void loadUrlImage(final ImageView imageView, String url, int noImage, int cornerRadiusPixels) {
        // A value of 0 means no placeholder was given, so the app icon is used.
        if (noImage == 0) {
            noImage = R.drawable.appicon;
        }
        imageView.setImageResource(noImage);
        // ===================== UIL =====================
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageOnLoading(noImage);
        options.showImageForEmptyUri(noImage);
        options.showImageOnFail(noImage);
        // 缓存到内存
        options.cacheInMemory(true);
        // 按目标尺寸缩放图片
        options.imageScaleType(ImageScaleType.EXACTLY);
        // 缓存到磁盘
        options.cacheOnDisk(true);
        options.considerExifParams(true);
        // RGB_565 uses 2 bytes per pixel instead of 4, and has no alpha channel.
        options.bitmapConfig(Bitmap.Config.RGB_565);
        // A radius of 0 or less keeps the default displayer, which leaves corners square.
        if (cornerRadiusPixels > 0) {
            options.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels));
        }
        getImageLoader().displayImage(url, imageView, options.build());
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void loadUrlImage(final ImageView imageView, String url, Drawable noImage, ImageLoadingListener imageLoadingListener) {
        if (noImage == null) {
            // A null placeholder becomes transparent.
            noImage = new ColorDrawable(Color.TRANSPARENT);
        }
        imageView.setImageDrawable(noImage);
        // ===================== UIL =====================
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageOnLoading(noImage);
        options.showImageForEmptyUri(noImage);
        options.showImageOnFail(noImage);
        // 缓存到内存
        options.cacheInMemory(true);
        // 按目标尺寸缩放图片
        options.imageScaleType(ImageScaleType.EXACTLY);
        // 缓存到磁盘
        options.cacheOnDisk(true);
        options.considerExifParams(true);
        options.bitmapConfig(Bitmap.Config.RGB_565);
        // This variant never rounds corners. The listener receives the loader's start, failure,
        // completion and cancel callbacks.
        getImageLoader().displayImage(url, imageView, options.build(), imageLoadingListener);
    }

    /**
     * Uses radius 0 (no rounding) and placeholder 0, which becomes the app icon.
     */
    public void loadUrlImage(final ImageView imageView, String url) {
        this.loadUrlImage(imageView, url, 0, 0);
    }

    public void loadUrlImage(final ImageView imageView, String url, int noImage) {
        this.loadUrlImage(imageView, url, noImage, 0);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showToast(int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    /**
     * Performs blocking network and file I/O on the calling thread. It returns the cached ad image
     * whether the download ran, was skipped or failed, and returns null when no image is cached or
     * the file can't be decoded.
     */
    public Drawable downloadUrl(String fileUrl) {
        Drawable drawable = null;
        File dir = new File(URL.PACKAGEPATH + "/adDir");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = "adImg";
        File file = new File(dir.getAbsolutePath(), fileName + ".jpg");
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String oldUrl = preferences.getString("ad_url_name", null);
            // The download is skipped when the URL matches the last one saved, including when both
            // are null. Example: calling twice with the same URL downloads only once.
            if (!TextUtils.equals(fileUrl, oldUrl)) {
                java.net.URL url = new java.net.URL(fileUrl);
                // Written aside first, so a broken download leaves the cached image as it was.
                File temp = new File(dir.getAbsolutePath(), fileName + ".tmp");
                try (BufferedInputStream bis = new BufferedInputStream(url.openStream());
                     FileOutputStream fos = new FileOutputStream(temp)) {
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = bis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                }
                temp.renameTo(file);
                // The URL is recorded only after the copy finished without an exception, so a
                // failed download is tried again on the next call.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ad_url_name", fileUrl);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他错误同样忽略，返回已缓存的图片
        } finally {
            // Runs on every exit path, so a failed download still returns the previously cached
            // image.
            drawable = Drawable.createFromPath(file.getAbsolutePath());
        }
        return drawable;
    }

    /**
     * Reads the cached ad image without any network access, and returns null until an image has
     * been downloaded.
     */
    public Drawable loadUrl() {
        File dir = new File(URL.PACKAGEPATH + "/adDir");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = "adImg";
        File file = new File(dir.getAbsolutePath(), fileName + ".jpg");
        if (!file.exists()) {
            return null;
        }
        return Drawable.createFromPath(file.getAbsolutePath());
    }
}
