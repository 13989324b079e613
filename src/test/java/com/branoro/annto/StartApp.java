/*
 * Walks the launch chain from SplashActivity_, following at most five screens. Each screen is
 * launched and printed, and the guide is skipped by clicking guide_skip. The next started intent
 * is then awaited for up to 20 simulated seconds, until MainActivity_ is reached, which the final
 * assertion requires.
 */
package com.branoro.annto;

import android.app.Activity;
import android.content.Intent;

import com.branoro.annto.activity.GuidePageActivity_;
import com.branoro.annto.activity.MainActivity_;
import com.branoro.annto.activity.SplashActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The README's start: launches the app from its launcher in Robolectric, with the stand-in server
 * up, follows the screens it opens and prints each one until home is reached. Run by
 * {@code mvn test -Dtest=StartApp}, once for each build.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("build: " + RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity_.class);
        Activity screen = null;
        // The cap of five ends a screen loop, and a null intent ends the walk early when no next
        // screen starts.
        for (int i = 0; i < 5 && intent != null; i++) {
            screen = Screens.launch(intent);
            System.out.println("screen reached: " + screen.getClass().getSimpleName());
            if (screen instanceof GuidePageActivity_) {
                System.out.println("tap: skip");
                screen.findViewById(R.id.guide_skip).performClick();
            }
            intent = screen instanceof MainActivity_ ? null : Screens.waitForNext(screen, 20);
        }
        // screen holds the last screen reached, so a failure names the screen where the chain
        // stopped.
        assertEquals(MainActivity_.class, screen.getClass());
    }
}
