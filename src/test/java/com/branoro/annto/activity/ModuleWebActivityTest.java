/*
 * Checks the module web screen through H5Calls. H5Bean starts it for a module with an action, the
 * page loads that module's index.html under URL.PACKAGEPATH, and the plugin's getExtra returns the
 * action once, together with the login user. A module opened without login toasts, starts the
 * login screen and finishes, while a plain URL loads with no login.
 */
package com.branoro.annto.activity;

import android.app.Activity;

import com.branoro.annto.AppTest;
import com.branoro.annto.H5Calls;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.bean.H5Bean_;
import com.branoro.common.config.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The module web screen. */
public class ModuleWebActivityTest extends AppTest {

    /** The extra the page reads through MideaCommonPlugin.getExtra. */
    private static JSONObject extra(Activity screen) throws Exception {
        // Runs the plugin call with empty arguments and callback id 0, then parses the returned
        // message as JSON.
        return new JSONObject(H5Calls.msg(H5Calls.exec(screen, "MideaCommonPlugin", "getExtra", "[]", 0)));
    }

    @Test
    public void opensTheModuleOfTheLoginUserWithItsAction() throws Exception {
        String mobile = login();
        // A bare activity serves only as the starting point; the intent it starts is launched as
        // the web screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        H5Bean_.getInstance_(app).startModuleWeb(home, "com.branoro.msd.logisticsOwner", "Order");
        Activity screen = Screens.launch(shadowOf(home).getNextStartedActivity());

        assertEquals("file://" + URL.PACKAGEPATH + "/www/com.branoro.msd.logisticsOwner/index.html",
                shadowOf(H5Calls.webView(screen)).getLastLoadedUrl());
        JSONObject extra = extra(screen);
        assertEquals("Order", extra.getString("action"));
        // user.ztbAccount carries the login mobile.
        assertEquals(mobile, extra.getJSONObject("user").getString("ztbAccount"));
        // the action is handed over once
        assertFalse(extra(screen).has("action"));
    }

    @Test
    public void moduleNeedsLoginUrlDoesNot() {
        // "main" with an identifier needs a login, and none exists here.
        Activity screen = H5Calls.open(app, "main", "com.branoro.demo", null);
        assertEquals(app.getString(R.string.shipper_login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // "web" with a URL loads the page straight away without a login.
        screen = H5Calls.open(app, "web", null, "http://127.0.0.1/page.html");
        assertEquals("http://127.0.0.1/page.html", shadowOf(H5Calls.webView(screen)).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
    }
}
