/*
 * Tests the upgrade dialog that MainActivity shows from the version answer, which VersionAnswers
 * lets each test edit. The first test accepts the offer and follows the download through its
 * progress dialog to the install intent. The second makes the answer forced, then no newer than
 * this build.
 */
package com.branoro.annto.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.common.config.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.branoro.annto.fragment.HomeTest.nextDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade offered at home start, from the core server's version answer. */
public class UpgradeTest extends VersionAnswers {

    @Test
    public void okDownloadsAndAsksToInstall() throws Exception {
        MainActivity main = Screens.launch(new Intent(app, MainActivity_.class));
        AlertDialog dialog = (AlertDialog) nextDialog(null);
        // The message is the update template filled with the answer's version, followed by its
        // notes on a new line.
        assertEquals(app.getString(R.string.tips_version_update, "1.1.0") + "\n1. 优化认证流程",
                shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Accepting starts the download; settle lets the progress dialog with the radial view
        // appear.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(1);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.radial_view));

        // Polls for up to 40 until the install intent is started, which marks the end of the
        // download.
        assertTrue(Screens.waitUntil(40, () -> shadowOf(main).peekNextStartedActivity() != null));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must equal, byte for byte, the bundle the answer names in the stub
        // download folder.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/download", answer().get("bundle").getAsString())),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertFalse(progress.isShowing());
    }

    /** A forced upgrade can't be declined; an answer with no newer build shows nothing. */
    @Test
    public void forcedOrNoNewer() {
        answer().addProperty("forceUpdate", true);
        Screens.launch(new Intent(app, MainActivity_.class));
        AlertDialog dialog = (AlertDialog) nextDialog(null);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.dismiss();

        // Setting the answer's build to this build's own code leaves nothing newer, so the second
        // launch adds no dialog and the latest one is still the dismissed forced dialog.
        answer().addProperty("build", URL.APP_BUILD);
        Screens.launch(new Intent(app, MainActivity_.class));
        Screens.settle(5);
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
