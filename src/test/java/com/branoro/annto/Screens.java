/*
 * Test helpers that advance Robolectric's main looper in simulated time while giving real
 * background threads short real sleeps. launch, tap, waitForNext and waitUntil all build on
 * settle, so each simulated second costs about a quarter second of wall time.
 */
package com.branoro.annto;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: launches screens, types into and taps their views, lets the main looper and background work run. */
public final class Screens {

    private Screens() {
    }

    public static <T extends Activity> T launch(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) classOf(intent);
        // setup takes the activity through create, start and resume, then a simulated second lets
        // its posted startup work run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(1);
        return activity;
    }

    /** Runs the main looper for the given simulated seconds, giving background threads time. */
    public static void settle(int seconds) {
        // Each simulated second is four 250ms looper steps, each after a 60ms real sleep; e.g.
        // settle(2) makes eight steps and takes about 480ms of real time.
        for (int i = 0; i < seconds * 4; i++) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop carries on
                // regardless.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Waits up to the given simulated seconds for the screen to start another one. */
    public static Intent waitForNext(Activity screen, int seconds) {
        for (int i = 0; i < seconds; i++) {
            // getNextStartedActivity consumes the intent it returns. The final call after the loop
            // catches a start made during the last settle.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            settle(1);
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Lets the app run until the condition holds, up to the given simulated seconds; returns whether it holds. */
    public static boolean waitUntil(int seconds, Callable<Boolean> condition) {
        try {
            // The condition is checked before each settle, and the result is one last check after
            // at most that many settles.
            for (int i = 0; i < seconds && !condition.call(); i++) {
                settle(1);
            }
            return condition.call();
        } catch (Exception e) {
            // Any exception from the condition is rethrown unchecked, so the test fails instead of
            // waiting on.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the text directly, so no key events run, though the view's text listeners still fire.
     */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and lets the app run a simulated second. */
    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle(1);
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Needs an explicit component; an intent built from an action alone has no component,
            // and the call fails before any class lookup.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
