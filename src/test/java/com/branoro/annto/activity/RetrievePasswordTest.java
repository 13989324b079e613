/*
 * Exercises the password retrieval screen: the code request with its countdown label, the local
 * checks in order, and the reset call to the server. The first test registers an account, resets
 * it, and shows through LoginTest.login that the old password no longer works. The second runs the
 * checks against a number that was never registered.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Intent;

import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Password retrieval: SMS code with its countdown, then the reset request. */
public class RetrievePasswordTest extends AppTest {

    @Test
    public void resetReplacesThePasswordAndCloses() {
        Accounts.register(server, "15800821021", "secret1");
        Activity screen = Screens.launch(new Intent(app, RetrievePasswordActivity_.class));
        Screens.type(screen, R.id.retrieve_bind_phone_num, "15800821021");
        Screens.tap(screen, R.id.shipper_retrieve_get_auth_code);
        // Right after the tap, the label shows the countdown's first second, 59 of 60.
        assertEquals("59秒后重新获取", Screens.text(screen, R.id.shipper_retrieve_get_auth_code));
        Screens.type(screen, R.id.retrieve_auth_code, server.lastCode("15800821021"));
        screen.findViewById(R.id.shipper_retrieve_check).performClick();
        Screens.tap(screen, R.id.shipper_retrieve_commit);
        Screens.settle(1);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // Logging in with the password used at registration is now refused, which shows that the
        // reset changed the stored password.
        LoginTest.login("15800821021", "secret1");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retrieveChecksRunInOrderThenTheServerRefusalIsToasted() {
        Activity screen = Screens.launch(new Intent(app, RetrievePasswordActivity_.class));
        // Rows add one field at a time; on this screen the agreement check comes directly after
        // the code check.
        String[][] cases = {
                {"", "", "请输入手机号码"},
                {"1580082", "", "请输入正确的手机号码"},
                {"15800821022", "", "请输入验证码"},
                {"15800821022", "1", "请先阅读并同意服务协议"},
        };
        for (String[] c : cases) {
            Screens.type(screen, R.id.retrieve_bind_phone_num, c[0]);
            Screens.type(screen, R.id.retrieve_auth_code, c[1]);
            Screens.tap(screen, R.id.shipper_retrieve_commit);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // With the agreement ticked, the only refusal left is that no code has been requested yet.
        screen.findViewById(R.id.shipper_retrieve_check).performClick();
        Screens.tap(screen, R.id.shipper_retrieve_commit);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        // One code per countdown: a tap while it runs sends none; after 60 s the label resets.
        Screens.tap(screen, R.id.shipper_retrieve_get_auth_code);
        String code = server.lastCode("15800821022");
        Screens.tap(screen, R.id.shipper_retrieve_get_auth_code);
        assertEquals(code, server.lastCode("15800821022"));
        Screens.settle(60);
        assertEquals("获取验证码", Screens.text(screen, R.id.shipper_retrieve_get_auth_code));

        Screens.type(screen, R.id.retrieve_auth_code, code);
        Screens.tap(screen, R.id.shipper_retrieve_commit);
        Screens.settle(1);
        // The code is valid but the number was never registered, so the server's refusal is
        // toasted and the screen stays open for another try.
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // after the countdown a tap is taken again: a new code is asked for and a new countdown runs
        Screens.tap(screen, R.id.shipper_retrieve_get_auth_code);
        assertEquals("59秒后重新获取", Screens.text(screen, R.id.shipper_retrieve_get_auth_code));
    }
}
