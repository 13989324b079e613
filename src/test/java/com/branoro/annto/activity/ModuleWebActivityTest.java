package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Intent;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.bean.H5Bean_;
import com.branoro.annto.rest.result.CheckCodeResult;
import com.branoro.annto.tools.PasswordUtils;
import com.branoro.common.config.URL;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the module web screen; its static helpers drive it as a page would (used by the plugin tests). */
public class ModuleWebActivityTest extends AppTest {

    private static int sCalls;
    private static String sLastId;

    /** Registers a new account of the build's role on the stand-in server and logs it in; returns the mobile. */
    public static String login(StubServer server, AnntoApplication app) throws Exception {
        String mobile = String.format("13%09d", (System.nanoTime() / 1000) % 1000000000L);
        CheckCodeResult code = app.getAnntoRestClient().checkCode(mobile);
        String id = code.getData().getCheckCodeId();
        String sms = server.lastCode(mobile);
        String digest = PasswordUtils.encrypt("checkCodeId=" + id + "ztbAccount=" + mobile + "checkCode=" + sms + "123456");
        assertTrue(app.getAnntoRestClient().register(id, mobile, PasswordUtils.encrypt(mobile, "secret1"), sms,
                app.getRoleId(), "", "", digest, "123456").isSuccess());
        AnntoLoginBean_.getInstance_(app).login(mobile, "secret1", false);
        for (int i = 0; i < 20 && !app.isLogin(); i++) {
            Screens.settle(1);
        }
        assertTrue(app.isLogin());
        return mobile;
    }

    public static Activity open(String from, String identifier, String url) {
        Intent intent = ModuleWebActivity_.intent(Robolectric.buildActivity(Activity.class).get())
                .from(from).identifier(identifier).url(url).get();
        return Screens.launch(intent);
    }

    public static CordovaWebView webView(Activity screen) {
        return (CordovaWebView) screen.findViewById(R.id.webView);
    }

    /** A page's cordova.exec of a MideaCommonPlugin action; returns its answer as answer() reads it. */
    public static String exec(Activity screen, String action, String args) throws Exception {
        sLastId = "MideaCommonPlugin" + (++sCalls);
        webView(screen).getPluginManager().exec("MideaCommonPlugin", action, sLastId, args);
        return answer(screen);
    }

    /** The answer the page got for the last call: its value, "error:" + value for a failure, null for none. */
    public static String answer(Activity screen) throws Exception {
        String js = shadowOf(webView(screen)).getLastEvaluatedJavascript();
        String head = "cordova.callbackFromNative(" + JSONObject.quote(sLastId) + ",";
        if (js == null || !js.startsWith(head)) {
            return null;
        }
        String[] parts = js.substring(head.length(), js.lastIndexOf(',')).split(",", 3);
        String value = parts[2].startsWith("\"") ? new JSONArray("[" + parts[2] + "]").getString(0) : parts[2];
        return ("true".equals(parts[0]) ? "" : "error:") + value;
    }

    @Test
    public void opensTheModuleOfTheLoginUserWithItsAction() throws Exception {
        String mobile = login(server, app);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        H5Bean_.getInstance_(app).startModuleWeb(home, "com.branoro.msd.logisticsOwner", "Order");
        Activity screen = Screens.launch(shadowOf(home).getNextStartedActivity());

        assertEquals("file://" + URL.PACKAGEPATH + "/www/com.branoro.msd.logisticsOwner/index.html",
                shadowOf(webView(screen)).getLastLoadedUrl());
        JSONObject extra = new JSONObject(exec(screen, "getExtra", "[]"));
        assertEquals("Order", extra.getString("action"));
        assertEquals(mobile, extra.getJSONObject("user").getString("ztbAccount"));
        // the action is handed over once
        assertFalse(new JSONObject(exec(screen, "getExtra", "[]")).has("action"));
    }

    @Test
    public void moduleNeedsLoginUrlDoesNot() {
        Activity screen = open("main", "com.branoro.demo", null);
        assertEquals(app.getString(R.string.shipper_login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        screen = open("web", null, "http://127.0.0.1/page.html");
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView(screen)).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
    }
}
