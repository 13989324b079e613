/*
 * Shows a swipeable guide of full-screen images with a row of radio-button dots, choosing the
 * shipper or driver image set from the application's package type. afterViews builds the pages and
 * dots through createViews, writes the current build number into the configuration preferences,
 * then sets a PagerAdapter over the page list and a page listener that moves the checked dot and
 * swaps the skip button for the start button on the last page. Both buttons open MainActivity_
 * with clear-top and finish the guide.
 */
package com.branoro.annto.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.bean.RyConfigBean;
import com.branoro.common.config.PackageType;
import com.branoro.common.config.URL;
import com.branoro.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_annto_guide_page)
@WindowFeature(Window.FEATURE_NO_TITLE)
@Fullscreen
public class GuidePageActivity extends MdBaseActivity {


    @ViewById(R.id.view_pager)
    ViewPager mViewPager;

    private List<View> mViewList;
    /**
     * mSize is the number of guide pages and dots; mLast is the index of the final page.
     */
    private int mSize, mLast;
    private List<RadioButton> mRbList;

    @ViewById(R.id.radio_group)
    RadioGroup radioGroup;

    @ViewById(R.id.guide_skip)
    ImageButton mSkipIB;

    @ViewById(R.id.guide_start)
    ImageButton mStartIB;

    @AfterViews
    void afterViews() {
        createViews();
        // Saves URL.APP_BUILD under "sys_app_install_code" each time the guide's views are set up;
        // apply() writes it asynchronously.
        mRyConfigBean.getConfiguration().edit().putInt("sys_app_install_code", URL.APP_BUILD).apply();
        // With three pages a limit of 3 keeps every page within range of the selected one, so none
        // is torn down while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The pages are the views themselves, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Positions run from 0 to getCount() - 1, which matches the mViewList indices
                // built in createViews.
                View view = mViewList.get(position);
                container.addView(view, 0);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViewList.get(position));
            }

            @Override
            public int getCount() {
                return mViewList.size();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the index inside mRbList; dots and pages both number mSize, so every valid
                // page has a dot.
                if (position < mSize) {
                    radioGroup.check(mRbList.get(position).getId());
                    mRbList.get(position).requestLayout();
                    // With three images mLast is 2: page 2 shows start and hides skip, pages 0 and
                    // 1 do the reverse. Nothing fires for the first page, so its initial button
                    // visibility comes from the layout.
                    if (position == mLast) {
                        mStartIB.setVisibility(View.VISIBLE);
                        mSkipIB.setVisibility(View.GONE);
                    } else {
                        mStartIB.setVisibility(View.GONE);
                        mSkipIB.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Three pages for the driver build; createViews reads only as many entries as the chosen array
     * holds.
     */
    private int[] mDriverDrawables = {
            R.drawable.android_ic_guide_driver1,
            R.drawable.android_ic_guide_driver2,
            R.drawable.android_ic_guide_driver3
    };

    private final int[] mShipperDrawables = {
            R.drawable.android_ic_guide_shipper1,
            R.drawable.android_ic_guide_shipper2,
            R.drawable.android_ic_guide_shipper3
    };

    @Click(R.id.guide_skip)
    void onClickSkipButton() {
        goToMainPage();
    }

    @Click(R.id.guide_start)
    void onClickStartButton() {
        goToMainPage();
    }

    /**
     * CLEAR_TOP removes anything above an existing MainActivity_ in the task, and finish() takes
     * the guide off the back stack as well.
     */
    private void goToMainPage() {
        startActivity(new Intent(this, MainActivity_.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * Picks the image array by package type and sizes both lists from it, so three images give
     * mSize 3 and mLast 2. Each pass creates one dot with a 5 dp margin and one page showing the
     * i-th image, then checks dot 0 to match the first page.
     */
    private void createViews() {
        boolean isShipperApp = mApplication.getPackType() == PackageType.ANNTO_SHIPPER;
        if (isShipperApp) {
            mSize = mShipperDrawables.length;
        } else {
            mSize = mDriverDrawables.length;
        }
        mLast = mSize - 1;
        mRbList = new ArrayList<>(mSize);
        mViewList = new ArrayList<>(mSize);
        int margin = ScreenUtil.dip2px(context, 5);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView;
        RadioButton rb;
        RadioGroup.LayoutParams params;
        ImageView iv;
        for (int i = 0; i < mSize; i++) {
            rb = new RadioButton(this);
            params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            rb.setLayoutParams(params);
            // Dot ids equal page positions (0, 1, 2), so onPageSelected can check a dot straight
            // from the page index.
            rb.setId(i);
            rb.setButtonDrawable(R.drawable.selector_guide_point);
            rb.setBackgroundColor(Color.TRANSPARENT);
            // Inflated without a parent so that the pager supplies its layout params.
            itemView = layoutInflater.inflate(R.layout.view_annto_guide_page_item, null);
            iv = (ImageView) itemView.findViewById(R.id.view_guide_page_item_iv);
            if (isShipperApp) {
                iv.setImageResource(mShipperDrawables[i]);
            } else {
                iv.setImageResource(mDriverDrawables[i]);
            }
            mRbList.add(rb);
            // Dots are added in order, so the dot at index i lines up with page i.
            radioGroup.addView(rb, i);
            mViewList.add(itemView);
        }
        radioGroup.check(mRbList.get(0).getId());
    }

    /**
     * Gives access to the configuration preferences where the build number is recorded.
     */
    @Bean
    RyConfigBean mRyConfigBean;

    /**
     * Its package type decides between the shipper and driver image sets.
     */
    @App
    AnntoApplication mApplication;
}
