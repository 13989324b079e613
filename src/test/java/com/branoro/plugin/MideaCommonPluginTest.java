/*
 * Drives MideaCommonPlugin through H5Calls the way a page's cordova.exec would, then checks the
 * answer the page gets, the host screen's views and dialogs, and the intents the app starts. exec
 * gives the answer sent at once, and answer() gives the latest answer, for actions that call back
 * later. Both pass through value(), which turns the raw JavaScript into plain text and puts
 * "error:" in front of failures. next() takes started intents one by one from the application's
 * queue, so tests drain intents started while opening a host before checking the plugin's own.
 * Tests needing a session call login() first; the others run logged out.
 */
package com.branoro.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.branoro.annto.AppTest;
import com.branoro.annto.H5Calls;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.activity.LoginActivity_;
import com.branoro.annto.activity.ModuleChooserActivity_;
import com.branoro.annto.activity.ModuleWebActivity_;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.bean.RyConfigBean_;
import com.branoro.common.config.URL;
import com.branoro.common.util.DESUtils;
import com.branoro.database.ModuleDao_;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.model.UserInfo;
import com.branoro.annto.database.MessageExDao_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MideaCommonPlugin's actions, called as a page's cordova.exec reaches the module web screen's host. */
public class MideaCommonPluginTest extends AppTest {

    /**
     * The identifier used for the installed module, the messages and the opened host, so the
     * plugin's lookups by identifier find those rows.
     */
    private static final String MODULE = "com.branoro.msd.logisticsOwner";

    /**
     * Opens the host as from "web" with no module identifier and a local page URL; tests using it
     * need no module or login.
     */
    private Activity page() {
        return H5Calls.open(app, "web", null, "http://127.0.0.1/page.html");
    }

    /** A page's cordova.exec of a MideaCommonPlugin action; returns its answer as answer() reads it. */
    private static String exec(Activity screen, String action, String args) throws Exception {
        // Returns null when the action gives no answer at once, as shake and selectWidget do
        // before their callback.
        return value(H5Calls.exec(screen, "MideaCommonPlugin", action, args, 0));
    }

    /** The answer the page got for the last call: its value, "error:" + value for a failure, null for none. */
    private static String answer(Activity screen) throws Exception {
        return value(H5Calls.answer(screen, H5Calls.lastId("MideaCommonPlugin"), 0));
    }

    /**
     * An answer that is a JSON string literal, such as "OK" in quotes, is wrapped in [ ] so
     * JSONArray unquotes and unescapes it, giving OK; any other message, such as a JSON object,
     * stays raw text for the test to parse. A failure with an empty message reads just "error:".
     */
    private static String value(String js) throws Exception {
        if (js == null) {
            return null;
        }
        String msg = H5Calls.msg(js);
        return (H5Calls.ok(js) ? "" : "error:") + (msg.startsWith("\"") ? new JSONArray("[" + msg + "]").getString(0) : msg);
    }

    /**
     * Removes and returns the next intent the app started, or null when none is left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Name "Owner", category "3" and the identifier are what selectWidget later answers as wname,
     * cid and wid; createOrUpdate keeps the fixed id 7 to one row.
     */
    private ModuleInfo installModule() throws Exception {
        ModuleInfo module = new ModuleInfo();
        module.setId(7);
        module.setIdentifier(MODULE);
        module.setName("Owner");
        module.setCategory("3");
        module.setUser(app.getUid());
        module.setInstalled(true);
        ModuleDao_.getInstance_(app).createOrUpdate(module);
        return module;
    }

    /**
     * Type "APP" and MODULE are what getMessageUnread and the messageListView lookup go by; the
     * update time decides which message counts as newest.
     */
    private void addMessage(String user, String title, long time) throws Exception {
        UserInfo owner = new UserInfo();
        owner.setUid(user);
        MessageInfo info = new MessageInfo();
        info.setUser(owner);
        info.setType("APP");
        info.setIdentifier(MODULE);
        info.setTitle(title);
        info.setUpdateTime(new Date(time));
        MessageExDao_.getInstance_(app).createOrUpdate(info);
    }

    @Test
    public void clipboardLanguageSizesDeviceAndApps() throws Exception {
        Activity screen = page();
        // Nothing has been copied yet, so paste answers an empty string.
        assertEquals("", exec(screen, "paste", "[]"));
        assertEquals("OK", exec(screen, "copy", "[\"code 42\"]"));
        assertEquals("code 42", exec(screen, "paste", "[]"));
        assertEquals("en", new JSONObject(exec(screen, "language", "[]")).getString("language"));
        DisplayMetrics metrics = new DisplayMetrics();
        // The expected height and width come from the same display metrics the plugin reports.
        screen.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        assertEquals(metrics.heightPixels, new JSONObject(exec(screen, "webview", "[]")).getInt("webviewHeigh"));
        assertEquals(metrics.widthPixels, new JSONObject(exec(screen, "screen", "[]")).getInt("width"));
        JSONObject device = new JSONObject(exec(screen, "getDeviceInfo", "[]"));
        assertEquals(URL.APPKEY, device.getString("appKey"));
        assertEquals(URL.APP_VERSION, device.getString("appVersion"));
        assertEquals("android", device.getString("platform"));
        // apk answers whether a package is installed: the app's own package is, a made-up one is
        // not.
        assertEquals("true", exec(screen, "apk", "[\"" + app.getPackageName() + "\"]"));
        assertEquals("false", exec(screen, "apk", "[\"no.such.app\"]"));
    }

    @Test
    public void titleFloatMenuExitAndBack() throws Exception {
        Activity screen = page();
        View title = screen.findViewById(R.id.common_title_layout);
        View floating = screen.findViewById(R.id.module_float);
        exec(screen, "hideNav", "[]");
        assertEquals(View.GONE, title.getVisibility());
        exec(screen, "showNav", "[]");
        assertEquals(View.VISIBLE, title.getVisibility());
        exec(screen, "showFloat", "[]");
        assertEquals(View.VISIBLE, floating.getVisibility());
        exec(screen, "hideFloat", "[]");
        assertEquals(View.GONE, floating.getVisibility());
        exec(screen, "showMenu", "[]");
        // Item 1 of the menu dialog is the close entry.
        assertEquals(app.getString(R.string.module_web_close),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1].toString());
        exec(screen, "exit", "[]");
        assertTrue(screen.isFinishing());

        // goBack on a freshly opened page finishes the screen, as exit did.
        screen = page();
        exec(screen, "goBack", "[]");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutAndH5LogoutEndTheSession() throws Exception {
        // Both actions end the session the same way; login() runs each round because the previous
        // round logged out.
        for (String action : new String[] {"logout", "h5logOutSucceed"}) {
            login();
            String accountId = AnntoLoginBean_.getInstance_(app).getZTBAccountId();
            Activity screen = H5Calls.open(app, "main", MODULE, null);
            assertEquals("", exec(screen, action, "[]"));
            assertTrue(screen.isFinishing());
            // Lets the logout's pending work run before the session and the server's online flag
            // are checked.
            Screens.settle(3);
            assertFalse(app.isLogin());
            assertEquals("0", server.getOnline(accountId).get("online"));
        }
    }

    @Test
    public void smsCallBrowserAndOtherApp() throws Exception {
        login();
        Activity screen = H5Calls.open(app, "main", MODULE, null);
        // Drops the intent started while opening the main host, so the next intent read is the
        // plugin's.
        next();
        exec(screen, "sendSms", "[\"13800000000\",\"hello\"]");
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto://13800000000", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        exec(screen, "callPhone", "[\"4000123456\"]");
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000123456", call.getDataString());
        exec(screen, "openSysBrowser", "[\"http://example.org/\"]");
        assertEquals("http://example.org/", next().getDataString());

        // the password goes only to an app signed like this one
        assertEquals("error:", exec(screen, "startApp", "[\"com.other.app\",\"key12345\"]"));
        // With signatures unmatched the plugin starts nothing and answers an empty failure.
        assertNull(next());
        // Giving the host package and com.other.app the same signature is what lets the second
        // startApp through.
        Signature[] ours = {new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = ours;
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        other.signatures = ours;
        shadowOf(app.getPackageManager()).installPackage(other);
        exec(screen, "startApp", "[\"com.other.app\",\"key12345\"]");
        Intent sso = next();
        // The other app is started at its SsoActivity with the current uid and a password made by
        // DESUtils.encryptString from the given key and the stored user_password.
        assertEquals("com.other.app/com.branoro.api.SsoActivity", sso.getComponent().flattenToString());
        assertEquals(app.getUid(), sso.getStringExtra("uid"));
        String stored = RyConfigBean_.getInstance_(app).getConfiguration().getString("user_password");
        assertEquals(DESUtils.encryptString("key12345", stored), sso.getStringExtra("password"));
    }

    @Test
    public void widgetAndAppViewsOpenScreens() throws Exception {
        login();
        installModule();
        Activity screen = H5Calls.open(app, "main", MODULE, null);
        next();
        // showWidget echoes the second argument as showWidgetKey and opens the module's web screen
        // by action, with the identifier and "main" as from.
        JSONObject extra = new JSONObject(exec(screen, "showWidget", "[\"" + MODULE + "\",\"k=v\"]"));
        assertEquals("k=v", extra.getString("showWidgetKey"));
        Intent module = next();
        assertEquals(URL.APP_PACKAGENAME + ".ModuleWebActivity", module.getAction());
        assertEquals(MODULE, module.getStringExtra("identifier"));
        assertEquals("main", module.getStringExtra("from"));

        // showAppView answers an empty string and maps each view name to a screen action in the
        // app's package.
        assertEquals("", exec(screen, "showAppView", "[\"aboutView\"]"));
        assertEquals(URL.APP_PACKAGENAME + ".AboutActivity", next().getAction());
        exec(screen, "showAppView", "[\"messageView\"]");
        assertEquals(URL.APP_PACKAGENAME + ".MessageActivity", next().getAction());
        // no message of the module yet: an empty conversation of it opens
        exec(screen, "showAppView", "[\"messageListView\",\"" + MODULE + "\"]");
        Intent list = next();
        assertEquals(URL.APP_PACKAGENAME + ".MessageListActivity", list.getAction());
        // The conversation is a new MessageInfo built from the identifier with type APP, since no
        // stored message matches.
        MessageInfo info = (MessageInfo) list.getSerializableExtra("message_info");
        assertEquals(MODULE, info.getIdentifier());
        assertEquals("APP", info.getType());
    }

    @Test
    public void messagesOfTheLoginAccount() throws Exception {
        // login() returns the mobile the messages are stored under; the third message belongs to
        // another user and is not counted.
        String mobile = login();
        addMessage(mobile, "old", 1000L);
        addMessage(mobile, "new", 2000L);
        addMessage("another", "other", 3000L);
        Activity screen = H5Calls.open(app, "main", MODULE, null);
        next();
        // Two unread messages, both of the login account, answered as text.
        assertEquals("2", exec(screen, "getMessageUnread", "[\"" + MODULE + "\"]"));
        exec(screen, "showAppView", "[\"messageListView\",\"" + MODULE + "\"]");
        // The list opens on the message with the latest update time: "new", at 2000 against 1000.
        assertEquals("new", ((MessageInfo) next().getSerializableExtra("message_info")).getTitle());
    }

    @Test
    public void authPasswordDialog() throws Exception {
        login();
        Activity screen = H5Calls.open(app, "main", MODULE, null);
        // authPassword answers only after the dialog closes, so each case reads the answer after a
        // settle.
        exec(screen, "authPassword", "[]");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.settle(1);
        // Cancel answers error -1, a wrong password error 0, and the login password answers 1.
        assertEquals("error:-1", answer(screen));

        exec(screen, "authPassword", "[]");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText("wrong1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(1);
        assertEquals("error:0", answer(screen));

        exec(screen, "authPassword", "[]");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText(AppTest.PASSWORD);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(1);
        assertEquals("1", answer(screen));
    }

    @Test
    public void shakeAnswersUntilStopped() throws Exception {
        // The shadow manager lets the test add an accelerometer, push readings to registered
        // listeners and see whether any listener is left.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        Activity screen = page();
        // shake has no answer at once; it answers later, once a reading is strong enough.
        assertNull(exec(screen, "shake", "[]"));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 9.8f}).build());
        // Gravity alone on z is no shake, so there is no answer; 30 on x is a shake and answers
        // empty.
        assertNull(answer(screen));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30f, 0f, 9.8f}).build());
        assertEquals("", answer(screen));
        // shakeStop unregisters the listener, leaving none.
        assertEquals("", exec(screen, "shakeStop", "[]"));
        assertTrue(sensors.getListeners().isEmpty());

        // a shake started after another call stops when the page closes
        ActivityController<ModuleWebActivity_> web = Robolectric.buildActivity(ModuleWebActivity_.class,
                new Intent(app, ModuleWebActivity_.class).putExtra("from", "web").putExtra("url", "http://127.0.0.1/page.html")).setup();
        exec(web.get(), "language", "[]");
        exec(web.get(), "shake", "[]");
        assertFalse(sensors.getListeners().isEmpty());
        // Tearing the screen down unregisters the shake listener without a shakeStop call.
        web.pause().stop().destroy();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void selectWidgetAnswersTheCurrentCall() throws Exception {
        ModuleInfo module = installModule();
        Activity screen = page();
        // An earlier call first, so the answer read later has to belong to the selectWidget call
        // and not to this one.
        exec(screen, "language", "[]");
        // selectWidget answers nothing at once and starts the module chooser by action.
        assertNull(exec(screen, "selectWidget", "[]"));
        Intent choose = next();
        assertEquals(URL.APP_PACKAGENAME + ".ModuleChooserActivity", choose.getAction());

        // The chooser is launched by class from that intent; clicking row 0, the one installed
        // module, finishes it with a result.
        Activity chooser = Screens.launch(new Intent(choose).setClass(app, ModuleChooserActivity_.class));
        ListView list = (ListView) chooser.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(chooser.isFinishing());
        // The chooser's result goes back to the host as the answer to its request, carrying the
        // chosen module's identifier, name and category.
        shadowOf(screen).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        JSONObject answer = new JSONObject(answer(screen));
        assertEquals(module.getIdentifier(), answer.getString("wid"));
        assertEquals("Owner", answer.getString("wname"));
        assertEquals("3", answer.getString("cid"));

        exec(screen, "selectWidget", "[]");
        // A cancelled choice answers an empty failure.
        shadowOf(screen).receiveResult(next(), Activity.RESULT_CANCELED, null);
        assertEquals("error:", answer(screen));
    }

    @Test
    public void orientationStatusBarAndKeyboard() throws Exception {
        Activity screen = page();
        // Argument 1 gives landscape and 3 gives no-sensor orientation, which also leaves
        // accelerometer_rotation at 0 in system settings.
        exec(screen, "orientation", "[1]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        exec(screen, "orientation", "[3]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, screen.getRequestedOrientation());
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation"));

        // The values read as red, green, blue, alpha: 255,0,0,255 gives opaque Color.RED.
        exec(screen, "statusBarColor", "[255,0,0,255]");
        assertEquals(Color.RED, screen.getWindow().getStatusBarColor());

        InputMethodManager input = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleInput shows the hidden keyboard; hideInput and showInput set it directly.
        exec(screen, "toggleInput", "[]");
        assertTrue(shadowOf(input).isSoftInputVisible());
        exec(screen, "hideInput", "[]");
        assertFalse(shadowOf(input).isSoftInputVisible());
        exec(screen, "showInput", "[]");
        assertTrue(shadowOf(input).isSoftInputVisible());
    }

    @Test
    public void pageStoreEventsAndLoginCallBack() throws Exception {
        Activity screen = page();
        // saveH5Info keeps a text under a key and getH5Info returns the same text.
        assertEquals("", exec(screen, "saveH5Info", "[\"draft\",\"{a:1}\"]"));
        assertEquals("{a:1}", exec(screen, "getH5Info", "[\"draft\"]"));
        // The event's key/value pairs and the duration from the second argument are logged under
        // the host's tag.
        exec(screen, "onEvent", "[{\"key\":\"page\",\"value\":\"order\"},{\"duration\":5}]");
        assertEquals("event {page=order} duration 5", ShadowLog.getLogsForTag("ModuleWebActivity_").get(0).msg);
        // While logged out, h5LoginCallBack opens the login screen; after login() it starts
        // nothing.
        assertEquals("", exec(screen, "h5LoginCallBack", "[\"{}\"]"));
        assertEquals(LoginActivity_.class.getName(), next().getComponent().getClassName());

        login();
        // Logged in, the notice time is kept in the configuration under user_ess_gw_timeStamp.
        exec(screen, "saveEssNoticeTimeStamp", "[\"1500000000\"]");
        assertEquals("1500000000", RyConfigBean_.getInstance_(app).getConfiguration().getString("user_ess_gw_timeStamp"));
        exec(screen, "h5LoginCallBack", "[\"{}\"]");
        assertNull(next());
    }

    @Test
    public void screensNotHeldGiveThePageTheError() throws Exception {
        // With this on, starting an intent that no activity answers throws, and the plugin hands
        // that error, which names the action, to the page.
        shadowOf(app).checkActivities(true);
        Activity screen = page();
        assertTrue(exec(screen, "showSetView", "[]").contains(URL.APP_PACKAGENAME + ".SettingActivity"));
        assertTrue(exec(screen, "showMyView", "[]").contains(URL.APP_PACKAGENAME + ".MyInfoActivity"));
    }

    @Test
    public void argumentErrors() throws Exception {
        Activity screen = page();
        // An empty or unknown identifier gives the same module-missing failure, and a missing
        // phone number gives the call-failure text.
        String noModule = "error:" + app.getString(R.string.tips_module_id_null);
        assertEquals(noModule, exec(screen, "showWidget", "[\"\"]"));
        assertEquals(noModule, exec(screen, "showWidget", "[\"no.such.module\"]"));
        assertEquals("error:" + app.getString(R.string.tips_plugin_call_phone_fail), exec(screen, "callPhone", "[]"));
        // getMessageUnread without an identifier fails with an empty message, copy without text
        // fails with some message, and an unknown action gives INVALID_ACTION.
        assertEquals("error:", exec(screen, "getMessageUnread", "[]"));
        assertTrue(exec(screen, "copy", "[]").startsWith("error:"));
        assertEquals("error:INVALID_ACTION", exec(screen, "noSuchAction", "[]"));
        // None of the failing calls started a screen.
        assertNull(next());

        int color = screen.getWindow().getStatusBarColor();
        // Three values are not taken as a colour, so the bar keeps its old colour; orientation 7
        // gives unspecified.
        exec(screen, "statusBarColor", "[255,0,0]");
        assertEquals(color, screen.getWindow().getStatusBarColor());
        exec(screen, "orientation", "[7]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
        // logged out: the notice time is not kept
        exec(screen, "saveEssNoticeTimeStamp", "[\"1500000000\"]");
        assertEquals("", RyConfigBean_.getInstance_(app).getConfiguration().getString("user_ess_gw_timeStamp"));
    }
}
