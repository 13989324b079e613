/*
 * Provides a single ApplicationBean bound to the application context, with loadUrlImage and
 * showToast routed to the main thread. getInstance_ creates the instance on its first call, runs
 * init_ to set the inherited context and call afterInject, and returns the same object afterwards.
 * A call from a background thread is queued on a main-looper Handler and returns before the work
 * runs.
 */
package com.branoro.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApplicationBean_
    extends ApplicationBean
{

    /**
     * Set once by the first getInstance_ call; later calls ignore their context argument.
     */
    private static ApplicationBean_ instance_;
    private Context context_;
    /**
     * Bound to the main looper, so posted runnables run on the main thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private ApplicationBean_(Context context) {
        context_ = context;
    }

    public static ApplicationBean_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clearing the current notifier during construction keeps the new instance from
            // reporting to whatever view is being set up; the previous notifier is restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context outlives any Activity passed in, so the single instance
            // keeps no Activity alive.
            instance_ = new ApplicationBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The field must be set before afterInject, which may use it.
        context = context_;
        afterInject();
    }

    @Override
    public void loadUrlImage(final ImageView imageView, final String url, final int noImage, final int cornerRadiusPixels) {
        // REUSE propagation: run directly on the main thread, otherwise post to the main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // On the main thread, the call completes before this method returns.
            super.loadUrlImage(imageView, url, noImage, cornerRadiusPixels);
        } else {
            // The parameters are final so the runnable can use them later; from a background
            // thread, this method returns at once.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ApplicationBean_.super.loadUrlImage(imageView, url, noImage, cornerRadiusPixels);
                }

            });
        }
    }

    @Override
    public void loadUrlImage(final ImageView imageView, final String url, final Drawable noImage, final ImageLoadingListener imageLoadingListener) {
        // REUSE propagation: run directly on the main thread, otherwise post to the main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadUrlImage(imageView, url, noImage, imageLoadingListener);
        } else {
            // As in the other overload, the image load starts only when the main thread runs the
            // runnable.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ApplicationBean_.super.loadUrlImage(imageView, url, noImage, imageLoadingListener);
                }

            });
        }
    }

    @Override
    public void showToast(final String message) {
        // REUSE propagation: run directly on the main thread, otherwise post to the main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(message);
        } else {
            // The message text is captured now and shown once the main thread runs the runnable.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ApplicationBean_.super.showToast(message);
                }

            });
        }
    }

    @Override
    public void showToast(final int messageId) {
        // REUSE propagation: run directly on the main thread, otherwise post to the main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(messageId);
        } else {
            // The resource id is resolved to text only when the runnable runs on the main thread.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ApplicationBean_.super.showToast(messageId);
                }

            });
        }
    }

}
