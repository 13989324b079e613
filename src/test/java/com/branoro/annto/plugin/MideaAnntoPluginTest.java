/*
 * Drives MideaAnntoPlugin through H5Calls, which opens ModuleWebActivity_ for the owner module and
 * executes plugin actions; answers are read with H5Calls.msg and H5Calls.ok. Actions that start a
 * screen for a result, such as authenticationPage and allinpay, answer only later. The test hands
 * the result to the host with receiveResult and then reads the answer for the plugin's last
 * callback id. Every test calls open first, because call needs mHost. The Alipay outcome is preset
 * through PayTask.setResultForTest and cleared in a finally block.
 */
package com.branoro.annto.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.branoro.annto.AppTest;
import com.branoro.annto.H5Calls;
import com.branoro.annto.activity.AllinpayActivity_;
import com.branoro.annto.activity.CertificationActivity_;
import com.branoro.annto.activity.CertificationDriverActivity_;
import com.branoro.annto.activity.ModuleWebActivity_;
import com.branoro.annto.tools.PasswordUtils;
import com.branoro.annto.type.UserType;
import com.branoro.bean.RyConfigBean_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MideaAnntoPlugin's actions as a module page calls them in the H5 host. */
public class MideaAnntoPluginTest extends AppTest {

    /**
     * Null until open runs; call depends on it.
     */
    private ModuleWebActivity_ mHost;

    private String call(String action, String args) {
        return H5Calls.exec(mHost, "MideaAnntoPlugin", action, args, 5);
    }

    private String open() {
        // The login's mobile number is the key that PasswordUtils.encrypt uses for the user's
        // passwords, so the tests keep it.
        String mobile = login();
        mHost = H5Calls.open(app, "main", "com.branoro.msd.logisticsOwner", null);
        return mobile;
    }

    @Test
    public void actionsAnswerThePage() throws Exception {
        String mobile = open();
        for (String action : new String[] { "startOrder", "stopOrder", "updateIdentifyStatus" }) {
            // These actions succeed with an empty JSON string as their message.
            assertEquals("\"\"", H5Calls.msg(call(action, "[]")));
        }
        assertEquals("更新用户密码成功", new JSONObject(H5Calls.msg(call("updateUserPassword", "[\"p2\"]"))).get("msg"));
        // The new password is stored in RyConfigBean's configuration under user_password.
        assertEquals("p2", RyConfigBean_.getInstance_(app).getConfiguration().getString("user_password"));

        // Each array element is encrypted with the mobile number as key; element 1, "b", is
        // checked.
        JSONArray encrypted = new JSONArray(H5Calls.msg(call("encypt", "[\"a\",\"b\"]")));
        assertEquals(PasswordUtils.encrypt(mobile, "b"), encrypted.get(1));
        // The answer is an object with the same keys, each password encrypted with the mobile
        // number.
        JSONObject pair = new JSONObject(H5Calls.msg(call("encyptUserPassword", "[{\"oldPassword\":\"o\",\"newPassword\":\"n\"}]")));
        assertEquals(PasswordUtils.encrypt(mobile, "n"), pair.get("newPassword"));
        // getSign uses the one-argument encrypt, and the answer is that value as a quoted JSON
        // string.
        assertEquals(JSONObject.quote(PasswordUtils.encrypt("k=v")), H5Calls.msg(call("getSign", "[\"k=v\"]")));

        JSONObject paid = new JSONObject(H5Calls.msg(call("alipay", "[{\"out_trade_no\":\"T1\",\"total_fee\":\"1.00\"}]")));
        // With no preset Alipay result, the pay answer reports result false.
        assertEquals(false, paid.get("result"));

        String shared = call("share", "[{\"title\":\"T\",\"content\":\"C\",\"targetUrl\":\"http://x/y\"}]");
        assertEquals(true, new JSONObject(H5Calls.msg(shared)).get("result"));
        Intent chooser = shadowOf(mHost).getNextStartedActivity();
        // share starts a chooser around a send intent whose text is the content, a space and the
        // target URL.
        assertEquals("C http://x/y", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void authenticationPagesAndAllinpayAnswerWithTheirResults() throws Exception {
        open();
        // Each row gives the page argument, the screen expected and the intent_shipper_type extra;
        // the driver page "1" carries no type.
        Object[][] pages = { { "1", CertificationDriverActivity_.class, null },
                { "2", CertificationActivity_.class, UserType.SHIPPER_PERSON },
                { "3", CertificationActivity_.class, UserType.SHIPPER_ENTERPRISE } };
        for (Object[] page : pages) {
            H5Calls.exec(mHost, "MideaAnntoPlugin", "authenticationPage", "[\"" + page[0] + "\"]", 0);
            ShadowActivity.IntentForResult started = shadowOf(mHost).getNextStartedActivityForResult();
            assertEquals(((Class<?>) page[1]).getName(), started.intent.getComponent().getClassName());
            assertEquals(page[2], started.intent.getSerializableExtra("intent_shipper_type"));
            assertTrue(started.intent.getBooleanExtra("annto_from_h5", false));
            // Page "3" is answered with RESULT_CANCELED to check the failure answer; the others
            // get RESULT_OK.
            shadowOf(mHost).receiveResult(started.intent, page[0].equals("3") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
            // The answer appears only after the result arrives, so it is read by the callback id
            // of the pending call.
            String answer = H5Calls.answer(mHost, H5Calls.lastId("MideaAnntoPlugin"), 1);
            assertEquals(!page[0].equals("3"), H5Calls.ok(answer));
            assertEquals(page[0].equals("3") ? "认证失败" : "认证成功", new JSONObject(H5Calls.msg(answer)).get("msg"));
        }

        for (String res : new String[] { "allinpay_pay_success", "allinpay_pay_fail" }) {
            H5Calls.exec(mHost, "MideaAnntoPlugin", "allinpay", "[{\"out_trade_no\":\"T2\",\"subject\":\"运费\","
                    + "\"total_fee\":\"12.34\",\"orderDatetime\":\"20240101120000\"}]", 0);
            Intent payIntent = shadowOf(mHost).getNextStartedActivityForResult().intent;
            JSONObject data = new JSONObject(payIntent.getStringExtra("ANNTO_ALLINPAY_DATA"));
            // The decimal total_fee becomes orderAmount in hundredths: "12.34" gives "1234".
            assertEquals("1234", data.get("orderAmount"));
            assertEquals(RyConfigBean_.getInstance_(app).getConfiguration().getString("user_pay_id"), data.get("userId"));

            // The real AllinpayActivity_ is built from the pay intent. On setup it starts the pay
            // assistant for a result, with request code 1356 and the same pay data.
            AllinpayActivity_ pay = Robolectric.buildActivity(AllinpayActivity_.class, payIntent).setup().get();
            ShadowActivity.IntentForResult assist = shadowOf(pay).getNextStartedActivityForResult();
            assertEquals("intent.allinpay.appayassistex", assist.intent.getAction());
            assertEquals(1356, assist.requestCode);
            assertEquals(payIntent.getStringExtra("ANNTO_ALLINPAY_DATA"), assist.intent.getStringExtra("payData"));
            // The assistant's reply is simulated; AllinpayActivity_ then finishes with a result
            // for the host.
            shadowOf(pay).receiveResult(assist.intent, Activity.RESULT_OK, new Intent().putExtra("result",
                    "{\"allinpay_pay_res\":\"" + res + "\",\"payAmount\":\"1234\",\"payTime\":\"20240101120100\"}"));
            assertTrue(pay.isFinishing());
            // The shadows do not pass results between activities, so the test forwards the pay
            // screen's result code and intent to the host by hand.
            shadowOf(mHost).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            String answer = H5Calls.answer(mHost, H5Calls.lastId("MideaAnntoPlugin"), 1);
            assertEquals(res.endsWith("success") ? "支付成功" : "支付失败", new JSONObject(H5Calls.msg(answer)).get("msg"));
        }
    }

    @Test
    public void argumentErrorsAndPayAnswers() throws Exception {
        open();
        // Columns are action, arguments, expected ok flag and message. Only getSign with an empty
        // string gives ok false; the others succeed at call level and report failure through
        // result false.
        String[][] cases = {
                { "updateUserPassword", "[]", "true", "更新用户密码失败" },
                { "authenticationPage", "[\"4\"]", "true", "不存在此认证页面" },
                { "authenticationPage", "[]", "true", "认证参数错误" },
                { "alipay", "[\"x\"]", "true", "参数错误" },
                { "share", "[]", "true", "分享失败" },
                { "allinpay", "[]", "true", "参数错误" },
                { "allinpay", "[{\"total_fee\":\"abc\"}]", "true", "支付失败" },
                { "getSign", "[\"\"]", "false", "参数错误" } };
        for (String[] c : cases) {
            String answer = call(c[0], c[1]);
            assertEquals(c[0], Boolean.parseBoolean(c[2]), H5Calls.ok(answer));
            JSONObject msg = new JSONObject(H5Calls.msg(answer));
            assertEquals(c[0], c[3], msg.get("msg"));
            assertEquals(false, msg.get("result"));
        }
        // With no arguments, these two actions answer with a bare quoted message rather than an
        // object; an unknown action answers INVALID_ACTION.
        assertEquals("\"参数错误\"", H5Calls.msg(call("encypt", "[]")));
        assertEquals("\"参数错误\"", H5Calls.msg(call("encyptUserPassword", "[]")));
        assertEquals("\"INVALID_ACTION\"", H5Calls.msg(call("noSuchAction", "[]")));

        // Preset resultStatus 9000 must give the success message and 6001 the cancel message.
        String[][] pays = { { "9000", "支付成功" }, { "6001", "支付取消" } };
        try {
            for (String[] p : pays) {
                PayTask.setResultForTest("resultStatus={" + p[0] + "};memo={};result={}");
                JSONObject paid = new JSONObject(H5Calls.msg(call("alipay", "[{\"out_trade_no\":\"T3\"}]")));
                assertEquals(p[0], p[1], paid.get("msg"));
            }
        } finally {
            // Cleared so that later tests get the default, unpaid Alipay outcome.
            PayTask.setResultForTest(null);
        }
    }
}
