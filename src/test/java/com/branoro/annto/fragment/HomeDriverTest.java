/*
 * Checks the driver build's home screen after login. It taps the banner page in view and each
 * app-area entry, then checks with HomeTest's static helpers that each tap opens the module web
 * page with the expected identifier and action. The customer-service entry must open the contact
 * dialog instead of a module.
 */
package com.branoro.annto.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.branoro.annto.AppTest;
import com.branoro.annto.R;

import org.junit.Test;

import static com.branoro.annto.fragment.HomeTest.assertContactDialog;
import static com.branoro.annto.fragment.HomeTest.assertModule;
import static com.branoro.annto.fragment.HomeTest.startedByTap;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home in the driver build: the banner and the app area open the driver's modules. */
public class HomeDriverTest extends AppTest {

    @Test
    public void bannerAndAppArea() {
        // Logging in first matters: when logged out, the app-area entries open login rather than a
        // module, as HomeTest's appAreaAndMessageIcon shows.
        login();
        Activity main = HomeTest.home(app);
        HomeTest.currentPage((ViewPager) main.findViewById(R.id.ad_viewpager)).performClick();
        assertModule(shadowOf(main).getNextStartedActivity(), "com.branoro.msd.logisticsDriver", "Banner");

        String driver = "com.branoro.msd.logisticsDriver";
        assertModule(startedByTap(main, R.id.app_driver_ship), driver, "Delivery");
        assertModule(startedByTap(main, R.id.app_driver_person_center), driver, "Member");
        assertModule(startedByTap(main, R.id.app_driver_center), driver, "Order");
        // The common-driver entry opens another module's identifier; passing a null action makes
        // assertModule skip the PluginBean action check.
        assertModule(startedByTap(main, R.id.app_driver_common_driver), "com.branoro.mip.logisticsservice", null);
        // The driver build has no demo module: customer service is always the contact dialog.
        app.setIsDemoDebugRun(true);
        // Even with the demo flag on, the tap starts no screen, so startedByTap returns null and
        // the latest dialog must be the contact dialog.
        assertNull(startedByTap(main, R.id.app_driver_custom_service));
        assertContactDialog();
    }
}
