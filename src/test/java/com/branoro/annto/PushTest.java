/*
 * Base for message tests. login also loads the module list and waits until MODULE is stored
 * locally. push delivers a JSON message by broadcasting the push manager's received-message
 * intent, then lets a simulated second run, and msg builds such JSON.
 */
package com.branoro.annto;

import android.content.Intent;

import com.branoro.annto.bean.AnntoAppBean_;
import com.branoro.database.ModuleDao_;

import io.yunba.android.manager.YunBaManager;

/** Base of the message tests: an account logged in through the app, and pushed messages. */
public abstract class PushTest extends AppTest {

    /** The module every build's module list holds. */
    public static final String MODULE = "com.branoro.mip.logisticsservice";

    /** Logs in a new account as AppTest does, then loads the modules; returns it. */
    @Override
    protected String login() {
        String mobile = super.login();
        // Waits up to 20 simulated seconds; the result is not asserted, so a missing module only
        // shows up later in the test.
        AnntoAppBean_.getInstance_(app).loadApp();
        Screens.waitUntil(20, () -> ModuleDao_.getInstance_(app).queryForIdentifier(MODULE) != null);
        return mobile;
    }

    /** Sends a push the way the push service hands it on. */
    protected void push(String json) {
        Intent intent = new Intent(YunBaManager.MESSAGE_RECEIVED_ACTION);
        intent.putExtra(YunBaManager.MQTT_MSG, json);
        app.sendBroadcast(intent);
        Screens.settle(1);
    }

    public static String msg(String type, String identifier, String title, String extras) {
        // Values are inserted without escaping, so they must not contain quotes, and extras is raw
        // JSON; e.g. msg("t","id","A",null) gives
        // {"type":"t","identifier":"id","title":"A","content":"body-A"}.
        return "{\"type\":\"" + type + "\",\"identifier\":\"" + identifier + "\",\"title\":\"" + title
                + "\",\"content\":\"body-" + title + "\"" + (extras == null ? "" : ",\"extras\":" + extras) + "}";
    }
}
