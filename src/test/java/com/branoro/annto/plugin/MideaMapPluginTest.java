/*
 * Checks MideaMapPlugin in the H5 host. navTo and navToWithFrom start a map app through a bdapp
 * URI built from longitude and latitude arguments. The location action answers only after a
 * simulated GPS fix arrives, with its address filled in by reverse geocoding. The second test
 * makes Robolectric require a resolving activity, so the map intents fail and the plugin reports
 * an error to the page.
 */
package com.branoro.annto.plugin;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.branoro.annto.AppTest;
import com.branoro.annto.H5Calls;
import com.branoro.annto.activity.ModuleWebActivity_;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MideaMapPlugin's actions as a module page calls them in the H5 host. */
public class MideaMapPluginTest extends AppTest {

    @Test
    public void navigationIntentsAndLocation() throws Exception {
        login();
        ModuleWebActivity_ host = H5Calls.open(app, "main", "com.branoro.mip.logisticsservice", null);

        // Arguments are longitude, latitude and title, while the URI puts latitude first:
        // [121.5,31.2] gives "31.2,121.5".
        assertTrue(H5Calls.ok(H5Calls.exec(host, "MideaMapPlugin", "navTo", "[121.5,31.2,\"世纪大道\"]", 0)));
        Intent marker = shadowOf(host).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", marker.getPackage());
        Uri uri = marker.getData();
        assertEquals("bdapp://map/marker", uri.getScheme() + "://" + uri.getHost() + uri.getPath());
        assertEquals("31.2,121.5", uri.getQueryParameter("location"));
        assertEquals("世纪大道", uri.getQueryParameter("title"));

        // Arguments are destination longitude and latitude, origin longitude and latitude, then
        // region. They give destination latlng:31.2,121.5 and origin latlng:23.1,113.3.
        H5Calls.exec(host, "MideaMapPlugin", "navToWithFrom", "[121.5,31.2,113.3,23.1,\"上海\"]", 0);
        uri = shadowOf(host).getNextStartedActivity().getData();
        assertEquals("/direction", uri.getPath());
        assertEquals("latlng:31.2,121.5", uri.getQueryParameter("destination"));
        assertEquals("latlng:23.1,113.3", uri.getQueryParameter("origin"));
        assertEquals("上海", uri.getQueryParameter("region"));

        // A fix without an address gets the nearest place from reverse geocoding.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The call answers nothing until a fix arrives, so the fix is simulated next and the
        // answer is read by the last callback id.
        H5Calls.exec(host, "MideaMapPlugin", "location", "[]", 0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.50);
        shadowOf(manager).simulateLocation(fix);
        String answer = H5Calls.answer(host, H5Calls.lastId("MideaMapPlugin"), 10);
        JSONObject located = new JSONObject(H5Calls.msg(answer));
        assertEquals(31.23, located.getDouble("latitude"), 1e-9);
        // The fix at 31.23, 121.50 has no address of its own, so the address comes from reverse
        // geocoding.
        assertEquals("上海市浦东新区世纪大道", located.get("address"));
    }

    @Test
    public void withoutAMapAppThePageGetsTheError() throws Exception {
        login();
        ModuleWebActivity_ host = H5Calls.open(app, "main", "com.branoro.mip.logisticsservice", null);
        // With activity checking on, starting an intent that no activity resolves throws, as when
        // no map app is installed; the plugin turns that into a failed answer.
        shadowOf(app).checkActivities(true);
        for (String action : new String[] { "navTo", "navToWithFrom" }) {
            // Both actions get the same four numbers, enough for navToWithFrom's origin.
            String answer = H5Calls.exec(host, "MideaMapPlugin", action, "[121.5,31.2,113.3,23.1]", 0);
            assertFalse(H5Calls.ok(answer));
            assertEquals("\"无法打开地图，请先安装地图应用\"", H5Calls.msg(answer));
        }
    }
}
