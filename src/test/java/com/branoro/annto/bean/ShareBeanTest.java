/*
 * Shares from a web module screen and reads back the chooser it starts, then checks two WeChat
 * callback activities. The chooser wraps a plain send intent whose subject is the title and whose
 * text joins the description and the link with a space.
 */
package com.branoro.annto.bean;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.branoro.annto.AppTest;
import com.branoro.annto.Screens;
import com.branoro.annto.activity.ModuleWebActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share to WeChat and Moments through the share panel; the WeChat callback screens. */
public class ShareBeanTest extends AppTest {

    @Test
    public void shareOpensThePanelAndWeChatCallbacksAreRegistered() throws Exception {
        Activity screen = Screens.launch(new Intent(app, ModuleWebActivity_.class).putExtra("from", "web")
                .putExtra("url", "about:blank"));
        ShareBean_.getInstance_(app).share(screen, "运单", "已送达", "http://127.0.0.1/o/1");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("运单", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("已送达 http://127.0.0.1/o/1", send.getStringExtra(Intent.EXTRA_TEXT));

        for (String name : new String[] { "com.branoro.annto.wxapi.WXEntryActivity",
                "com.branoro.annto.ztbh.wxapi.WXEntryActivity" }) {
            // Both callback activities must be exported so that another app can start them.
            assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, name), 0).exported);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            // Set up with no intent, each one finishes itself straight away.
            assertTrue(Robolectric.buildActivity(type).setup().get().isFinishing());
        }
    }
}
