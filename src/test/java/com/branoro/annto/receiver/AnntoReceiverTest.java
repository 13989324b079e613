/*
 * Checks the alarm loop behind the home banner. The app's launch starts AnntoService_, and
 * creating the service schedules a repeating alarm every 5000 ms. Each alarm fire moves the home
 * banner one page, and it starts the service again only when ActivityManager does not list it as
 * running. The test fires the alarm's PendingIntent directly instead of waiting for the interval.
 */
package com.branoro.annto.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.fragment.HomeTest;
import com.branoro.annto.service.AnntoService_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service started at launch keeps the alarm; each alarm advances the banner. */
public class AnntoReceiverTest extends AppTest {

    @Test
    public void alarmRestartsServiceAndAdvancesBanner() throws Exception {
        // Takes the launch-time service start off the queue, so the later checks see only starts
        // caused by the alarm.
        assertEquals(AnntoService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ViewPager banner = (ViewPager) HomeTest.home(app).findViewById(R.id.ad_viewpager);
        // Creating the service is what schedules the alarm read next.
        Robolectric.buildService(AnntoService_.class).create();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(5000, alarm.getIntervalMs());

        // The service is gone: the alarm starts it again, and the banner moves on.
        shadowOf(app).clearStartedServices();
        alarm.operation.send();
        assertTrue(Screens.waitUntil(40, () -> banner.getCurrentItem() == 1));
        assertEquals(AnntoService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The service runs: the alarm only moves the banner on.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AnntoService_.class);
        // Listing the service as running makes the alarm skip the restart, so no start is queued.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        alarm.operation.send();
        // The banner moves 1→2 whether or not the service is restarted.
        assertTrue(Screens.waitUntil(40, () -> banner.getCurrentItem() == 2));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
