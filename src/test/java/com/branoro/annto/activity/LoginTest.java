/*
 * Checks login in the shipper build against the stub server. The shared registerLogoutLogin path
 * asserts the stored configuration keys, the push topics and alias, and the server's online flag
 * across logout and a new login. The other tests cover the login the application's onCreate
 * performs from the stored account and the order of the login screen's input checks. The static
 * helpers are reused by LoginDriverTest.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Intent;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.bean.AnntoLoginBean;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.tools.PasswordUtils;
import com.branoro.bean.RyConfigBean_;
import com.rooyeetone.unicorn.storage.interfaces.RyConfiguration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.yunba.android.manager.YunBaManager;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login in the shipper build, and the push subscription that login and logout join. */
public class LoginTest extends AppTest {

    static Activity login(String mobile, String password) {
        // Takes the application from RuntimeEnvironment because the static helper has no test
        // instance to read it from.
        Activity screen = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class));
        Screens.type(screen, R.id.login_username, mobile);
        Screens.type(screen, R.id.login_password, password);
        Screens.tap(screen, R.id.login_login);
        // Gives the login request time to finish before the caller checks the result.
        Screens.settle(2);
        return screen;
    }

    static RyConfiguration config() {
        return RyConfigBean_.getInstance_(RuntimeEnvironment.getApplication()).getConfiguration();
    }

    /** Registered (and so logged in), logged out, then logged in on the login screen. */
    static void registerLogoutLogin(AnntoApplication app, StubServer server, String mobile) {
        // Registering leaves the account logged in, which the asserts below check before logging
        // out.
        Accounts.register(server, mobile, "secret1");
        AnntoLoginBean login = AnntoLoginBean_.getInstance_(app);
        // Read before logout so the server's online record for this account can be looked up
        // afterwards.
        String accountId = login.getZTBAccountId();
        assertTrue(app.isLogin());
        assertTrue(YunBaManager.getTopics(app).contains(mobile));

        login.logout();
        Screens.settle(2);
        assertFalse(app.isLogin());
        assertEquals("", config().getString("sys_last_login_uid"));
        assertFalse(YunBaManager.getTopics(app).contains(mobile));
        // Logout stops the push service as well as removing the topic.
        assertTrue(YunBaManager.isStopped(app));
        assertEquals("0", server.getOnline(accountId).get("online"));

        Activity screen = login(mobile, "secret1");
        assertTrue(screen.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.isLogin());
        assertEquals(mobile, config().getString("sys_last_login_uid"));
        // The stored password is PasswordUtils.encrypt of the mobile and password, not the
        // password as typed.
        assertEquals(PasswordUtils.encrypt(mobile, "secret1"), config().getString("user_password"));
        assertTrue(YunBaManager.getTopics(app).contains(mobile));
        assertEquals(mobile, YunBaManager.getAlias(app));
    }

    @Test
    public void loginStoresTheAccountFetchesThePayIdAndSubscribesPush() {
        registerLogoutLogin(app, server, "15800821001");
        // The shipper build stores a pay id starting with "PAY"; the driver build leaves it empty.
        assertTrue(config().getString("user_pay_id").startsWith("PAY"));
    }

    @Test
    public void autoLoginAtStartUsesTheStoredAccount() {
        Accounts.register(server, "15800821002", "secret1");
        // A new process starts logged out; the application's start logs in again.
        app.setIsLogin(false);
        app.onCreate();
        Screens.settle(3);
        assertTrue(app.isLogin());
        assertEquals("15800821002", app.getCurrentLoginUser().getUid());
    }

    @Test
    public void loginChecksRunInOrderThenTheServerRefusalIsToasted() {
        Activity screen = Screens.launch(new Intent(app, LoginActivity_.class));
        // Each case is mobile, password and expected toast; each case fails one more check than
        // the last, so together they fix the order of the checks.
        String[][] cases = {
                {"", "", "请输入手机号码"},
                {"12345", "", "请输入正确的手机号码"},
                {"15800821003", "", "请输入密码"},
                {"15800821003", "12345", "密码不能少于6位"},
                {"15800821003", "123456", "账号或密码错误"},
        };
        // Both fields are retyped every round, so each case starts from its own values.
        for (String[] c : cases) {
            Screens.type(screen, R.id.login_username, c[0]);
            Screens.type(screen, R.id.login_password, c[1]);
            Screens.tap(screen, R.id.login_login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The last case reaches the server and is refused, and the screen stays open.
        assertFalse(screen.isFinishing());
        assertFalse(app.isLogin());
    }
}
