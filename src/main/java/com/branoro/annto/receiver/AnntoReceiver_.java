/*
 * Subclass of AnntoReceiver that moves each call to a fixed thread. checkServiceAndPostEvent
 * always runs on a background executor. startAnntoService and postAlarmEvent are always posted to
 * the main thread, even when called from it, so every call returns before its work runs.
 */
package com.branoro.annto.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;

public final class AnntoReceiver_
    extends AnntoReceiver
{

    /**
     * Main-looper handler, so the posted calls run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    void checkServiceAndPostEvent(final Context context) {
        // Runs the parent's check on a background executor, keeping it off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AnntoReceiver_.super.checkServiceAndPostEvent(context);
                } catch (Throwable e) {
                    // Failures are passed to the default uncaught exception handler instead of
                    // dying silently in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void startAnntoService(final Context context) {
        // Posted without a same-thread check, so even a call on the main thread is deferred to a
        // later loop turn.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnntoReceiver_.super.startAnntoService(context);
            }

        });
    }

    @Override
    void postAlarmEvent() {
        // Also always deferred to the main thread, running after anything already queued there.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnntoReceiver_.super.postAlarmEvent();
            }

        });
    }

}
