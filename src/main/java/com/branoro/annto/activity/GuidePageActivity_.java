/*
 * Sets up the full-screen guide pages. Before the base onCreate it removes the title bar, sets the
 * fullscreen window flag and stores the application and config bean instances. Inflating the guide
 * layout then binds the pager, the radio group and the skip and start buttons, attaches click
 * handlers to both buttons and calls afterViews. The notifier swap in onCreate ties that view
 * callback to this instance, and a nested builder starts the screen from a context or a support
 * fragment.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.branoro.annto.AnntoApplication_;
import com.branoro.annto.R;
import com.branoro.bean.RyConfigBean_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuidePageActivity_ extends GuidePageActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState)
    {
        // This instance's notifier is current only while init_ and super.onCreate run, so the
        // registration made in init_ lands on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_annto_guide_page);
    }

    /**
     * Runs before setContentView, which matters because requestWindowFeature must be called before
     * any content is added to the window, or Android throws.
     */
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing the flag as both value and mask sets only FLAG_FULLSCREEN and leaves the other
        // window flags as they were.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mApplication = AnntoApplication_.getInstance();
        mRyConfigBean = RyConfigBean_.getInstance_(this);
    }

    /**
     * Each form rebinds the four fields and two handlers and repeats afterViews; init_ does not
     * run again, so the window feature is not requested a second time.
     */
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment)
    {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Failed lookups leave fields null and skip the matching listener, so afterViews must cope
     * with a layout that lacks these ids.
     */
    public void onViewChanged(HasViews hasViews)
    {
        mViewPager = (ViewPager)hasViews.findViewById(R.id.view_pager);
        radioGroup = (RadioGroup)hasViews.findViewById(R.id.radio_group);
        mSkipIB = (ImageButton)hasViews.findViewById(R.id.guide_skip);
        mStartIB = (ImageButton)hasViews.findViewById(R.id.guide_start);
        // guide_skip and guide_start are looked up a second time to attach their click handlers.
        View view = hasViews.findViewById(R.id.guide_skip);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickSkipButton();
                }

            });
        }
        view = hasViews.findViewById(R.id.guide_start);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickStartButton();
                }

            });
        }
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, GuidePageActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), GuidePageActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment builder delivers the result to the fragment, an activity context uses
         * ActivityCompat with any stored options, and a plain context starts the screen without a
         * result.
         */
        public void startForResult(int requestCode)
        {
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, requestCode);
            else
            if(context instanceof Activity)
            {
                Activity activity = (Activity)context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else
            {
                context.startActivity(intent);
            }
        }
    }

}
