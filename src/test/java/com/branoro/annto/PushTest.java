package com.branoro.annto;

import android.content.Intent;

import com.branoro.annto.bean.AnntoAppBean_;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.rest.AnntoRestClient;
import com.branoro.annto.tools.PasswordUtils;
import com.branoro.database.ModuleDao_;


import java.util.Random;
import java.util.concurrent.Callable;

import io.yunba.android.manager.YunBaManager;

/** Base of the message tests: an account logged in through the app, and pushed messages. */
public abstract class PushTest extends AppTest {

    /** The module every build's module list holds. */
    public static final String MODULE = "com.branoro.mip.logisticsservice";

    /** Registers a new account on the stand-in server, logs it in, loads the modules; returns it. */
    protected String login() throws Exception {
        String mobile = "139" + (10000000 + new Random().nextInt(89999999));
        AnntoRestClient rest = app.getAnntoRestClient();
        String id = rest.checkCode(mobile).getData().getCheckCodeId();
        String code = server.lastCode(mobile);
        String sign = PasswordUtils.encrypt("checkCodeId=" + id + "ztbAccount=" + mobile + "checkCode=" + code + "123456");
        rest.register(id, mobile, PasswordUtils.encrypt(mobile, "secret1"), code, app.getRoleId(), "", "", sign, "123456");
        AnntoLoginBean_.getInstance_(app).login(mobile, "secret1", false);
        until(20, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.isLogin();
            }
        });
        AnntoAppBean_.getInstance_(app).loadApp();
        until(20, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ModuleDao_.getInstance_(app).queryForIdentifier(MODULE) != null;
            }
        });
        return mobile;
    }

    /** Sends a push the way the push service hands it on. */
    protected void push(String json) {
        Intent intent = new Intent(YunBaManager.MESSAGE_RECEIVED_ACTION);
        intent.putExtra(YunBaManager.MQTT_MSG, json);
        app.sendBroadcast(intent);
        Screens.settle(1);
    }

    /** Waits up to the given simulated seconds for the condition. */
    public static boolean until(int seconds, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < seconds && !condition.call(); i++) {
            Screens.settle(1);
        }
        return condition.call();
    }

    public static String msg(String type, String identifier, String title, String extras) {
        return "{\"type\":\"" + type + "\",\"identifier\":\"" + identifier + "\",\"title\":\"" + title
                + "\",\"content\":\"body-" + title + "\"" + (extras == null ? "" : ",\"extras\":" + extras) + "}";
    }
}
