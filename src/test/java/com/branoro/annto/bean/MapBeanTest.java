/*
 * Drives MapBean through Robolectric's shadow LocationManager. start registers a callback that
 * collects every reported LocationInfo, and fix injects a GPS location and waits for a report. The
 * first test checks the geocoded address and the preference it is saved to. The second clears the
 * singleton and disables every provider, so the answer can only come from what the first run
 * saved.
 */
package com.branoro.annto.bean;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.branoro.annto.AppTest;
import com.branoro.annto.Screens;
import com.branoro.annto.model.LocationInfo;
import com.branoro.common.util.PreferencesUtil;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MapBean: a fix from the location stand-in, its address from Baidu reverse geocoding. */
public class MapBeanTest extends AppTest {

    /**
     * Every callback result in order; index 1 holds the report of the second start.
     */
    private final List<LocationInfo> mResults = new ArrayList<LocationInfo>();

    private LocationManager start() {
        MapBean_.getInstance_(app).start(new MapBean.LocationCallback() {
            @Override
            public void onResult(LocationInfo info) {
                mResults.add(info);
            }
        });
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void fix(LocationManager manager, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(manager).simulateLocation(fix);
        // Waits until at least one result exists; on a later call the list is already non-empty,
        // so it doesn't wait.
        Screens.waitUntil(10, () -> !mResults.isEmpty());
    }

    @Test
    public void fixIsGeocodedAndSaved() throws Exception {
        LocationManager manager = start();
        fix(manager, 23.13, 113.33);
        LocationInfo info = mResults.get(0);
        assertEquals("广东省广州市天河区天河路", info.getAddress());
        assertEquals(113.33, info.getLongitude(), 1e-9);
        assertEquals("广东省广州市天河区天河路", PreferencesUtil.getValue(app, "annto_lcation_address_key"));
        // One report per start: the updates are removed after the first fix.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void failedFixAnswersTheSavedLocation() throws Exception {
        LocationManager manager = start();
        fix(manager, 39.9, 116.4);
        // A new process: nothing cached, only what was saved.
        Field instance = MapBean_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start();
        // The second start reports without any fix, giving the address and coordinates saved by
        // the first.
        assertEquals(2, mResults.size());
        assertEquals("北京市东城区长安街", mResults.get(1).getAddress());
        assertEquals(39.9, mResults.get(1).getLatitude(), 1e-9);
    }
}
