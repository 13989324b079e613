/*
 * Tests the shipper build's home screen under Robolectric. Each test launches MainActivity_
 * through home, which dismisses the upgrade dialog shown at start, then drives the screen with
 * EventBus events, taps, a push broadcast or a pull gesture. It checks the intents started, the
 * views' state and the dialogs. The static helpers are shared with HomeDriverTest and
 * AnntoReceiverTest. Dialog checks read ShadowAlertDialog's latest dialog, so each step waits for
 * a dialog object other than the one seen before.
 */
package com.branoro.annto.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.activity.LoginActivity_;
import com.branoro.annto.activity.MainActivity_;
import com.branoro.annto.activity.MessageActivity_;
import com.branoro.annto.activity.ModuleWebActivity_;
import com.branoro.annto.tools.AnntoEvent;
import com.branoro.bean.PluginBean_;
import com.branoro.database.ModuleDao_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import io.yunba.android.manager.YunBaManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home in the shipper build; HomeDriverTest covers the driver's home. */
public class HomeTest extends AppTest {

    /** Launches home and closes the upgrade dialog that its start shows. */
    public static Activity home(AnntoApplication app) {
        // The upgrade dialog appears asynchronously at start; dismissing it here keeps it from
        // being taken for a later dialog.
        Activity main = Screens.launch(new Intent(app, MainActivity_.class));
        nextDialog(null).dismiss();
        return main;
    }

    /** Waits for a dialog other than the given one. */
    public static Dialog nextDialog(Dialog previous) {
        // Comparison is by identity, so a second dialog of the same kind still counts as new; with
        // previous null, any dialog satisfies the wait.
        assertTrue(Screens.waitUntil(40, () -> ShadowAlertDialog.getLatestAlertDialog() != previous));
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != previous && dialog.isShowing());
        return dialog;
    }

    /** The screen a tap on the view starts. */
    public static Intent startedByTap(Activity screen, int id) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so each tap sees
        // only its own start; it is null when the tap started nothing.
        Screens.tap(screen, id);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Checks that the intent opens ModuleWebActivity_ from "main" for the identifier. A null
     * intent fails with a NullPointerException rather than an assertion.
     */
    public static void assertModule(Intent intent, String identifier, String action) {
        assertEquals(ModuleWebActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("main", intent.getStringExtra("from"));
        assertEquals(identifier, intent.getStringExtra("identifier"));
        // The action is not in the intent; it is read from the extras PluginBean holds after the
        // tap, and a null action skips this check.
        if (action != null) {
            assertEquals(action, PluginBean_.getInstance_(RuntimeEnvironment.getApplication()).getExtra(null, null).optString("action"));
        }
    }

    /** The banner page now in view. */
    public static View currentPage(ViewPager banner) {
        // ViewPager lays pages side by side, each one width wide, and child order need not match
        // item order. The page in view is therefore the child whose left edge equals currentItem
        // times width; for example, width 480 and item 2 give left 960.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getCurrentItem() * banner.getWidth()) {
                return banner.getChildAt(i);
            }
        }
        // Thrown as an AssertionError so that a missing page fails the test instead of erroring.
        throw new AssertionError("no page in view");
    }

    /** The banner follows ADEvent with its dots, a tap opens the build's module; Back leaves. */
    @Test
    public void bannerTapAndBack() {
        Activity main = home(app);
        ViewPager banner = (ViewPager) main.findViewById(R.id.ad_viewpager);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.ad_page_point);
        // Three dots mean three banner pages, which is why the cycle below wraps after item 2.
        assertEquals(3, dots.getChildCount());
        // Each ADEvent moves the banner one page and wraps at the end, starting from item 0: 0→1,
        // 1→2, 2→0, 0→1.
        for (int next : new int[]{1, 2, 0, 1}) {
            EventBus.getDefault().post(new AnntoEvent.ADEvent());
            // Lets the posted event reach the banner before the page is read.
            Screens.settle(1);
            assertEquals(next, banner.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                // Exactly one dot is selected, the one matching the current page.
                assertEquals(i == next, dots.getChildAt(i).isSelected());
            }
        }
        // The loop leaves item 1 in view, whose click stores id "2" in PluginBean's extras along
        // with the Banner action.
        currentPage(banner).performClick();
        assertModule(shadowOf(main).getNextStartedActivity(), "com.branoro.msd.logisticsOwner", "Banner");
        assertEquals("2", PluginBean_.getInstance_(app).getExtra(null, null).optString("id"));

        // On home, Back sends the user to the launcher with ACTION_MAIN and CATEGORY_HOME instead
        // of finishing, and marks the app locked.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, out.getAction());
        assertTrue(out.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(app.isLock());
    }

    /** Logged out, the app area and the message icon open login; logged in, the modules and the message centre. */
    @Test
    public void appAreaAndMessageIcon() {
        Activity main = home(app);
        // When logged out, the tap opens login and shows the login-first toast.
        assertEquals(LoginActivity_.class.getName(), startedByTap(main, R.id.app_shipper_ship).getComponent().getClassName());
        assertEquals(app.getString(R.string.shipper_login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity_.class.getName(), startedByTap(main, R.id.common_right_msg_ll).getComponent().getClassName());

        // Logging in needs no relaunch; the same home screen now opens the modules.
        login();
        String owner = "com.branoro.msd.logisticsOwner";
        assertModule(startedByTap(main, R.id.app_shipper_ship), owner, "Delivery");
        assertModule(startedByTap(main, R.id.app_shipper_person_center), owner, "Member");
        assertModule(startedByTap(main, R.id.app_shipper_center), owner, "Order");
        assertModule(startedByTap(main, R.id.app_shipper_common_driver), owner, "Driver");
        assertEquals(MessageActivity_.class.getName(), startedByTap(main, R.id.common_right_msg_ll).getComponent().getClassName());

        // Without the demo flag, customer service starts nothing and shows the contact dialog;
        // with the flag it opens the demo module.
        assertNull(startedByTap(main, R.id.app_shipper_custom_service));
        assertContactDialog();
        app.setIsDemoDebugRun(true);
        assertModule(startedByTap(main, R.id.app_shipper_custom_service), "com.branoro.demo", null);
    }

    public static void assertContactDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's view must be a TextView holding the contact number.
        assertEquals("4000-123-456", ((TextView) shadowOf(dialog).getView()).getText().toString());
    }

    /**
     * A pushed module message shows the unread badge, and one that names a newer app build checks
     * for an upgrade; pulling down reloads the modules and checks again.
     */
    @Test
    public void pushAndPullToRefresh() throws Exception {
        login();
        Activity main = home(app);
        View badge = main.findViewById(R.id.nav_menu_agency_tip);
        assertEquals(View.GONE, badge.getVisibility());
        ModuleDao_ modules = ModuleDao_.getInstance_(app);
        // home syncs the module list in the background; the push is sent only once the owner
        // module is stored, because APP messages need a known module (see
        // YuBaMessageReceiverTest).
        Callable<Boolean> synced = () -> modules.queryForIdentifier("com.branoro.msd.logisticsOwner") != null;
        assertTrue(Screens.waitUntil(40, synced));
        // Remembers the current dialog so nextDialog waits for the one the push triggers.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        // An APP push whose extras name appBuild 2000 raises the unread badge and starts an
        // upgrade check, which shows a dialog.
        app.sendBroadcast(new Intent(YunBaManager.MESSAGE_RECEIVED_ACTION).putExtra(YunBaManager.MQTT_MSG,
                "{\"type\":\"APP\",\"identifier\":\"com.branoro.msd.logisticsOwner\",\"title\":\"t\","
                        + "\"content\":\"c\",\"extras\":{\"appBuild\":\"2000\"}}"));
        assertTrue(Screens.waitUntil(40, () -> badge.getVisibility() == View.VISIBLE));
        before = nextDialog(before);
        before.dismiss();

        // Emptying the module table turns synced false, so only the reload that the pull starts
        // can make it true again.
        modules.getDao().deleteBuilder().delete();
        pull(main.findViewById(R.id.pullToRefreshScrollView));
        // The pull also runs the upgrade check again, giving a dialog other than the one
        // dismissed.
        nextDialog(before);
        assertTrue(Screens.waitUntil(40, synced));
    }

    /** A finger pulling the view down from its top. */
    static void pull(View view) {
        // All events share one timestamp. The gesture is a down at y 100, 24 moves 60 pixels apart
        // from 120 to 1500, and an up at 1500.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 1500; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
    }
}
