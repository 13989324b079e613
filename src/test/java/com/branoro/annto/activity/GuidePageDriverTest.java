/*
 * Launches the guide screen in the driver build and checks that its pages show the three driver
 * images, compared after sorting with GuidePageTest's helpers so page order is not part of the
 * check, and that skip starts the main screen.
 */
package com.branoro.annto.activity;

import android.content.Intent;

import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The guide in the driver build: the driver's pages; skip opens home. */
public class GuidePageDriverTest extends AppTest {

    @Test
    public void driverPagesAndSkip() {
        GuidePageActivity guide = Screens.launch(new Intent(app, GuidePageActivity_.class));
        assertArrayEquals(GuidePageTest.sorted(R.drawable.android_ic_guide_driver1, R.drawable.android_ic_guide_driver2,
                R.drawable.android_ic_guide_driver3), GuidePageTest.pageImages(guide));
        guide.findViewById(R.id.guide_skip).performClick();
        // Only the started class is checked, not its flags or extras.
        assertEquals(MainActivity_.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
