/*
 * Drives RegisterActivity_ as a user would: it types the mobile, requests a code, types the code
 * the server last sent and the password, clicks register_check, then commits and returns the
 * screen started.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Intent;

import com.branoro.annto.R;
import com.branoro.annto.Screens;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Test helper: registers an account through the register screen. */
final class Accounts {

    private Accounts() {
    }

    /** Registers through RegisterActivity with the SMS code the server sent; returns the screen it opens. */
    static Intent register(StubServer server, String mobile, String password) {
        Activity screen = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity_.class));
        Screens.type(screen, R.id.register_phone_num, mobile);
        Screens.tap(screen, R.id.register_get_auth_code);
        Screens.type(screen, R.id.register_auth_code, server.lastCode(mobile));
        Screens.type(screen, R.id.register_password, password);
        screen.findViewById(R.id.register_check).performClick();
        Screens.tap(screen, R.id.register_commit);
        // Waits up to five simulated seconds, giving null if no screen started. Two more seconds
        // then let the register screen finish its own work before the caller checks anything.
        Intent next = Screens.waitForNext(screen, 5);
        Screens.settle(2);
        return next;
    }
}
