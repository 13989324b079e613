package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.annto.Screens;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Test helper: fills and taps the app's forms; registers an account through the register screen. */
final class Accounts {

    private Accounts() {
    }

    /** Registers through RegisterActivity with the SMS code the server sent; returns the screen it opens. */
    static Intent register(StubServer server, String mobile, String password) {
        Activity screen = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity_.class));
        type(screen, R.id.register_phone_num, mobile);
        tap(screen, R.id.register_get_auth_code);
        type(screen, R.id.register_auth_code, server.lastCode(mobile));
        type(screen, R.id.register_password, password);
        screen.findViewById(R.id.register_check).performClick();
        tap(screen, R.id.register_commit);
        Intent next = Screens.waitForNext(screen, 5);
        Screens.settle(2);
        return next;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Screens.settle(1);
    }
}
