/*
 * Drives the registration form and its result screen in the driver build. It reuses
 * Accounts.register and RegisterTest.answer, so the flow matches the shipper test except for the
 * hidden type choice and the certification screen that the result leads to.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Registration in the driver build: no person/enterprise choice; certify now opens driver certification. */
public class RegisterDriverTest extends AppTest {

    @Test
    public void registerThenCertifyNowAsDriver() {
        Activity form = Screens.launch(new Intent(app, RegisterActivity_.class));
        // The type selector is GONE, yet the result's extra must still come out as DRIVER.
        assertEquals(View.GONE, form.findViewById(R.id.register_type).getVisibility());

        Intent result = Accounts.register(server, "15800822011", "secret1");
        assertEquals(UserType.DRIVER, result.getSerializableExtra("intent_shipper_type"));
        assertTrue(app.isLogin());
        Intent now = RegisterTest.answer(result, R.id.register_result_now);
        assertEquals(CertificationDriverActivity_.class.getName(), now.getComponent().getClassName());
    }
}
