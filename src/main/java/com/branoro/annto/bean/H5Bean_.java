/*
 * Subclass that wires H5Bean as one shared instance. getInstance_ lazily creates that instance on
 * the application context, fills the injected fields in init_ and then runs afterInject. It also
 * overrides showContactDialog so the dialog code always runs on the main thread: directly when
 * called there, otherwise posted to a main-looper handler.
 */
package com.branoro.annto.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branoro.annto.AnntoApplication_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.PluginBean_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class H5Bean_
        extends H5Bean
{

    private Context context_;

    private H5Bean_(Context context) {
        context_ = context;
    }

    /**
     * Handler bound to the main looper, used only to post showContactDialog from other threads.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private static H5Bean_ instance_;

    public static H5Bean_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is replaced with null during construction and
            // restored afterwards, so creating the bean does not report to it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored instead of the caller's context, so the shared
            // instance does not keep an activity.
            instance_ = new H5Bean_(context.getApplicationContext());
            instance_ .init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The fields must be assigned before afterInject runs, because afterInject is the first
        // point where they are expected to be ready.
        mApplication = AnntoApplication_.getInstance();
        mApplicationBean = ApplicationBean_.getInstance_(context_);
        mPluginBean = PluginBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    @Override
    public void showContactDialog(final Activity activity) {
        // The current thread is compared with the main looper's thread; posting is skipped when
        // they match, so the dialog shows without delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showContactDialog(activity);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    H5Bean_.super.showContactDialog(activity);
                }

            }
            );
        }
    }

}
