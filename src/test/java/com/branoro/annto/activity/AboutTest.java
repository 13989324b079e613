/*
 * Extends VersionAnswers, whose answer() and noAnswer() shape the version check's reply. Each test
 * opens About and taps update, checking the dialog or toast the app shows for that reply.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Intent;

import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.common.config.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About's version text and its update button (new version, latest, not known yet). */
public class AboutTest extends VersionAnswers {

    @Test
    public void versionAndNewVersion() {
        Activity about = Screens.launch(new Intent(app, AboutActivity_.class));
        assertEquals("版本号：1.0.9", Screens.text(about, R.id.about_version));
        // The tap is repeated every simulated second because an early tap can come before the
        // version answer; the first dialog ends the wait.
        assertTrue(Screens.waitUntil(40, () -> {
            Screens.tap(about, R.id.about_update);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        // The message is the formatted update tip with the new version, a newline, then the
        // answer's change notes.
        assertEquals(app.getString(R.string.tips_version_update, "1.1.0") + "\n1. 优化认证流程",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void latestOrNotKnownYet() {
        // Answering with the app's own build number makes the app report that it is already the
        // latest version.
        answer().addProperty("build", URL.APP_BUILD);
        Activity about = Screens.launch(new Intent(app, AboutActivity_.class));
        String latest = app.getString(R.string.setting_about_is_latest_version);
        assertTrue(Screens.waitUntil(40, () -> {
            Screens.tap(about, R.id.about_update);
            return latest.equals(ShadowToast.getTextOfLatestToast());
        }));
        // When the version is already the latest, only a toast appears and no update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With no answer at all, a tap after three settled seconds gives the toast saying the
        // version is still being fetched.
        noAnswer();
        Activity unknown = Screens.launch(new Intent(app, AboutActivity_.class));
        Screens.settle(3);
        Screens.tap(unknown, R.id.about_update);
        assertEquals(app.getString(R.string.setting_about_getting_new_version_tips), ShadowToast.getTextOfLatestToast());
    }
}
