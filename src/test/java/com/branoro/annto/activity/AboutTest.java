package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.common.config.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.branoro.annto.fragment.HomeTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: About's version text and its update button (new version, latest, not known yet). */
public class AboutTest extends VersionAnswers {

    private void tapUpdate(Activity about) {
        about.findViewById(R.id.about_update).performClick();
        Screens.settle(1);
    }

    @Test
    public void versionAndNewVersion() {
        Activity about = Screens.launch(new Intent(app, AboutActivity_.class));
        assertEquals("版本号：1.0.9", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        await(() -> {
            tapUpdate(about);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        assertEquals(app.getString(R.string.tips_version_update, "1.1.0") + "\n1. 优化认证流程",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void latestOrNotKnownYet() {
        answer().addProperty("build", URL.APP_BUILD);
        Activity about = Screens.launch(new Intent(app, AboutActivity_.class));
        String latest = app.getString(R.string.setting_about_is_latest_version);
        await(() -> {
            tapUpdate(about);
            return latest.equals(ShadowToast.getTextOfLatestToast());
        });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        noAnswer();
        Activity unknown = Screens.launch(new Intent(app, AboutActivity_.class));
        Screens.settle(3);
        tapUpdate(unknown);
        assertEquals(app.getString(R.string.setting_about_getting_new_version_tips), ShadowToast.getTextOfLatestToast());
    }
}
