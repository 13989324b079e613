/*
 * Walks registration through the form, the server and the result screen. The static answer helper
 * launches a result intent, taps one button and returns the screen that tap starts; the driver
 * test reuses it. The validation test fills the fields row by row, so each commit shows the toast
 * of the first check that still fails. It then ends with two server round trips: a wrong code that
 * is refused and the right code that is accepted.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.type.UserType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Registration in the shipper build: person or enterprise, then certify now or later. */
public class RegisterTest extends AppTest {

    /** Opens the result screen and taps one of its buttons; returns the screen it starts. */
    static Intent answer(Intent result, int button) {
        Activity screen = Screens.launch(result);
        Screens.tap(screen, button);
        // Each button must also finish the result screen, and this is checked before waiting for
        // the screen it started.
        assertTrue(screen.isFinishing());
        return Screens.waitForNext(screen, 2);
    }

    @Test
    public void registerThenCertifyNowOrLater() {
        Intent result = Accounts.register(server, "15800821011", "secret1");
        assertEquals(RegisterResultActivity_.class.getName(), result.getComponent().getClassName());
        assertEquals(UserType.SHIPPER_PERSON, result.getSerializableExtra("intent_shipper_type"));
        assertTrue(app.isLogin());

        Intent now = answer(result, R.id.register_result_now);
        assertEquals(CertificationActivity_.class.getName(), now.getComponent().getClassName());
        assertEquals(UserType.SHIPPER_PERSON, now.getSerializableExtra("intent_shipper_type"));
        // The same result intent is launched a second time, so the later button is tested on a
        // fresh result screen rather than on the one already finished.
        Intent later = answer(result, R.id.register_result_after);
        assertEquals(MainActivity_.class.getName(), later.getComponent().getClassName());
    }

    @Test
    public void registerChecksRunInOrderThenTheServerRefusalIsToasted() {
        Activity screen = Screens.launch(new Intent(app, RegisterActivity_.class));
        Screens.tap(screen, R.id.register_get_auth_code);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        Screens.type(screen, R.id.register_phone_num, "1580082");
        Screens.tap(screen, R.id.register_get_auth_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        Screens.type(screen, R.id.register_phone_num, "");
        // Switching to enterprise reveals the company name field, which adds the enterprise-name
        // check between the password length check and the agreement check.
        screen.findViewById(R.id.register_type_enterprise).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.register_company_name).getVisibility());
        // Each row fills one more field than the row before (phone, code, password, company name)
        // and expects the toast of the next unmet rule, so this table fixes the order of the
        // form's checks. For example, a five-character password passes the set-password check but
        // fails the six-character minimum.
        String[][] cases = {
                {"", "", "", "", "请输入手机号码"},
                {"1580082", "", "", "", "请输入正确的手机号码"},
                {"15800821012", "", "", "", "请输入验证码"},
                {"15800821012", "1", "", "", "请设置登录密码"},
                {"15800821012", "1", "12345", "", "密码不能少于6位"},
                {"15800821012", "1", "123456", "", "请输入企业名称"},
                {"15800821012", "1", "123456", "Acme", "请先阅读并同意服务协议"},
        };
        for (String[] c : cases) {
            Screens.type(screen, R.id.register_phone_num, c[0]);
            Screens.type(screen, R.id.register_auth_code, c[1]);
            Screens.type(screen, R.id.register_password, c[2]);
            Screens.type(screen, R.id.register_company_name, c[3]);
            Screens.tap(screen, R.id.register_commit);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // With the agreement ticked, every field check passes, and the next refusal is that no
        // code has been requested yet.
        screen.findViewById(R.id.register_check).performClick();
        Screens.tap(screen, R.id.register_commit);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        Screens.tap(screen, R.id.register_get_auth_code);
        // Appending a digit to the server's last code makes a wrong code, so the refusal comes
        // from the server's reply; settle lets that reply arrive before the toast is read.
        Screens.type(screen, R.id.register_auth_code, server.lastCode("15800821012") + "9");
        Screens.tap(screen, R.id.register_commit);
        Screens.settle(1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        Screens.type(screen, R.id.register_auth_code, server.lastCode("15800821012"));
        Screens.tap(screen, R.id.register_commit);
        // With the right code the form starts the result screen, and the enterprise type selected
        // earlier is passed along.
        Intent result = Screens.waitForNext(screen, 3);
        assertEquals(UserType.SHIPPER_ENTERPRISE, result.getSerializableExtra("intent_shipper_type"));
    }
}
