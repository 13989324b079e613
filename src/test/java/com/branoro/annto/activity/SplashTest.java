/*
 * Checks how the splash screen unpacks the bundled web modules and which screen it opens next.
 * launch opens the splash, checks the version label and waits for the screen it starts. page is
 * one unpacked file whose presence shows that an unpack ran. config reads the stored version codes
 * that decide whether to unpack.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Intent;

import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.bean.RyConfigBean_;
import com.branoro.common.config.URL;
import com.rooyeetone.unicorn.storage.interfaces.RyConfiguration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SplashTest extends AppTest {

    private Intent launch() {
        Activity splash = Screens.launch(new Intent(app, SplashActivity_.class));
        assertEquals("V1.0.9", Screens.text(splash, R.id.splash_version));
        return Screens.waitForNext(splash, 20);
    }

    private static File page() {
        return new File(URL.PACKAGEPATH, "www/com.branoro.msd.logisticsOwner/index.html");
    }

    private RyConfiguration config() {
        return RyConfigBean_.getInstance_(app).getConfiguration();
    }

    /** The first run unpacks the bundled modules, then opens the guide of the new build. */
    @Test
    public void firstRunUnpacksAndOpensGuide() {
        Intent next = launch();
        assertEquals(GuidePageActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(page().exists());
        assertEquals(URL.APP_BUILD, config().getInt("sys_version_code"));
    }

    /** The zip is unpacked again only for a higher version code or a missing folder; a known build goes home. */
    @Test
    public void unpacksOnlyForHigherVersionCode() {
        // Marks this build as already installed and unpacked, and creates the www folder, so
        // neither unpack condition holds.
        config().edit().putInt("sys_version_code", URL.APP_BUILD).putInt("sys_app_install_code", URL.APP_BUILD).apply();
        assertTrue(new File(URL.PACKAGEPATH, "www").mkdirs());
        Intent next = launch();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        // No unpack ran, so the page is absent even though the folder exists.
        assertFalse(page().exists());

        // Lowering the stored version code by one is enough to trigger a new unpack, which then
        // stores the current build again.
        config().edit().putInt("sys_version_code", URL.APP_BUILD - 1).apply();
        launch();
        assertTrue(page().exists());
        assertEquals(URL.APP_BUILD, config().getInt("sys_version_code"));

        // Renaming the folder removes it while the version code stays current, which covers the
        // missing-folder condition.
        assertTrue(new File(URL.PACKAGEPATH, "www").renameTo(new File(URL.PACKAGEPATH, "gone")));
        launch();
        assertTrue(page().exists());
    }

    /** When the zip can't be copied out, the user is told, no screen opens, and the next launch tries again. */
    @Test
    public void failedUnpackToastsAndStays() throws Exception {
        File zip = new File(URL.PACKAGEPATH, "www/www.zip");
        // A directory at the zip's path makes copying the zip out fail.
        assertTrue(zip.mkdirs());
        Intent next = launch();
        assertNull(next);
        assertEquals(app.getString(R.string.tips_initialize_fail), ShadowToast.getTextOfLatestToast());

        // With the directory removed, the next launch copies and unpacks normally, so the failed
        // run recorded nothing as done.
        assertTrue(zip.delete());
        launch();
        assertTrue(page().exists());
    }
}
