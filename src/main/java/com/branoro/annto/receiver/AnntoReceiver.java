/*
 * When a broadcast arrives with the action "com.branoro.annto.receiver.AnntoReceiver", the
 * receiver checks off the main thread whether AnntoService_ is running. If it is not, it starts
 * the service. Either way it then posts an AnntoEvent.AlarmEvent on the default EventBus from the
 * UI thread. The @Background and @UiThread thread switches come from the subclass that
 * AndroidAnnotations generates for @EReceiver.
 */
package com.branoro.annto.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.branoro.annto.service.AnntoService_;
import com.branoro.annto.tools.AnntoEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.UiThread;

@EReceiver
public class AnntoReceiver extends BroadcastReceiver {
    /**
     * Matched against the generated AnntoService_ class, because that is the class
     * startAnntoService launches.
     */
    private static final String ANNTO_SERVICE_NAME = AnntoService_.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "com.branoro.annto.receiver.AnntoReceiver")) {
            checkServiceAndPostEvent(context);
        }
    }

    @Background
    void checkServiceAndPostEvent(Context context) {
        // getRunningServices is a blocking system call, which is why this method runs on a
        // background thread.
        boolean isServiceRunning = isServiceRunning(context);
        if (!isServiceRunning) {
            startAnntoService(context);
        } else {
            postAlarmEvent();
        }
    }

    @UiThread
    void startAnntoService(Context context) {
        context.startService(new Intent(context, AnntoService_.class));
        // startService returns before the service is created, so listeners may receive this event
        // before the service exists.
        postAlarmEvent();
    }

    @UiThread
    void postAlarmEvent() {
        EventBus.getDefault().post(new AnntoEvent.AlarmEvent());
    }

    private boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null && !services.isEmpty()) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (ANNTO_SERVICE_NAME.equals(info.service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
}
