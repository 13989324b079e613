/*
 * Launches the guide screen in the shipper build and checks its page images, that the radio dots
 * follow the pager, that start and skip swap visibility on the last page, and that start opens the
 * main screen and records the installed build code. pageImages and sorted are package-visible so
 * GuidePageDriverTest can check the driver's pages the same way.
 */
package com.branoro.annto.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.bean.RyConfigBean_;
import com.branoro.common.config.URL;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The guide in the shipper build; GuidePageDriverTest checks the driver's pages. */
public class GuidePageTest extends AppTest {

    /** The images of the guide's pages, sorted. */
    static int[] pageImages(GuidePageActivity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        int[] images = new int[pager.getChildCount()];
        for (int i = 0; i < images.length; i++) {
            ImageView iv = (ImageView) pager.getChildAt(i).findViewById(R.id.view_guide_page_item_iv);
            // The resource id comes from the Robolectric drawable shadow, since an ImageView does
            // not expose it.
            images[i] = shadowOf(iv.getDrawable()).getCreatedFromResId();
        }
        // Sorting removes any dependence on child order, which need not match page order.
        Arrays.sort(images);
        return images;
    }

    static int[] sorted(int... ids) {
        // Sorts the varargs array in place and returns that same array.
        Arrays.sort(ids);
        return ids;
    }

    @Test
    public void pagesDotsAndStart() {
        GuidePageActivity guide = Screens.launch(new Intent(app, GuidePageActivity_.class));
        assertArrayEquals(sorted(R.drawable.android_ic_guide_shipper1, R.drawable.android_ic_guide_shipper2,
                R.drawable.android_ic_guide_shipper3), pageImages(guide));
        RadioGroup dots = (RadioGroup) guide.findViewById(R.id.radio_group);
        View skip = guide.findViewById(R.id.guide_skip);
        View start = guide.findViewById(R.id.guide_start);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        // Dot ids equal page indexes, so page 0 being checked means radio id 0.
        assertEquals(0, dots.getCheckedRadioButtonId());

        // Index 2 is the last page: start shows and skip hides.
        pager.setCurrentItem(2);
        Screens.settle(1);
        assertEquals(2, dots.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
        // Going back to page 1 restores skip and hides start.
        pager.setCurrentItem(1);
        Screens.settle(1);
        assertEquals(1, dots.getCheckedRadioButtonId());
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, skip.getVisibility());

        start.performClick();
        assertEquals(MainActivity_.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Start stores URL.APP_BUILD under sys_app_install_code in the shared configuration.
        assertEquals(URL.APP_BUILD, RyConfigBean_.getInstance_(app).getConfiguration().getInt("sys_app_install_code"));
    }
}
