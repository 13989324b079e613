/*
 * Runs the shared register, logout and login path in the driver build and checks that user_pay_id
 * stays empty afterwards.
 */
package com.branoro.annto.activity;

import com.branoro.annto.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Login in the driver build: the same path, with no pay user id fetched. */
public class LoginDriverTest extends AppTest {

    @Test
    public void loginStoresTheAccountAndSubscribesPushWithoutPayId() {
        LoginTest.registerLogoutLogin(app, server, "15800822001");
        assertEquals("", LoginTest.config().getString("user_pay_id"));
    }
}
