/*
 * The alarm and the EventBus registration share the service's lifetime: both are set up in
 * onCreate and torn down in onDestroy. The same PendingIntent object is kept so that the cancel
 * matches the alarm that was set.
 */
package com.branoro.annto.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.branoro.annto.receiver.AnntoReceiver_;
import com.branoro.annto.tools.AnntoEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EService;

/**
 * Started at launch. Keeps a repeating alarm whose broadcast AnntoReceiver answers with an
 * AlarmEvent, and turns each AlarmEvent into the ADEvent that advances the banner.
 */
@EService
public class AnntoService extends Service {

    /**
     * The action string only labels the intent; setClass makes the intent explicit to
     * AnntoReceiver_.
     */
    private static final String ALARM_ACTION = "com.branoro.annto.receiver.AnntoReceiver";
    /**
     * In milliseconds: the first alarm comes 5 s after onCreate, then one every 5 s of elapsed
     * realtime.
     */
    private static final long ALARM_INTERVAL = 5000;

    private PendingIntent mAlarmIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        Intent intent = new Intent(ALARM_ACTION).setClass(this, AnntoReceiver_.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent for an equal
        // intent, so setting the alarm again replaces it rather than adding a second one.
        mAlarmIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts time since boot, including sleep, but does not wake the device;
        // an alarm that falls due during sleep is delivered at the next wake.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + ALARM_INTERVAL,
                ALARM_INTERVAL, mAlarmIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to re-create the service after killing it, which reruns
        // onCreate and sets the alarm again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(mAlarmIntent);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each posted AlarmEvent, but only while the
     * service is registered.
     */
    public void onEventMainThread(AnntoEvent.AlarmEvent event) {
        EventBus.getDefault().post(new AnntoEvent.ADEvent());
    }
}
