/*
 * Holds one shared CascadeBean, created on first request from the application context. init_ sets
 * the context and then calls afterInject before the instance is handed out. initAdapters is posted
 * to the main thread and init runs on BackgroundExecutor, with throwables forwarded to the default
 * uncaught-exception handler.
 */
package com.branoro.annto.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CascadeBean_
    extends CascadeBean
{

    private Context context_;
    private static CascadeBean_ instance_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private CascadeBean_(Context context) {
        context_ = context;
    }

    /**
     * Uses the application context, and keeps the view-change notifier cleared while init_ runs.
     */
    public static CascadeBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CascadeBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * context is assigned before afterInject, so afterInject can already use it.
     */
    private void init_() {
        context = context_;
        afterInject();
    }

    /**
     * Returns before the base method runs on the main looper, so adapters may not be ready right
     * after this call.
     */
    @Override
    public void initAdapters() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CascadeBean_.super.initAdapters();
            }
        });
    }

    /**
     * Runs the base init on a background thread and returns at once.
     */
    @Override
    public void init() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CascadeBean_.super.init();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
