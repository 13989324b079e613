/*
 * Puts ModuleWebActivity's collaborators in place before the base onCreate runs, and binds its
 * views only once a layout is set. onCreate registers this activity with its own view-change
 * notifier, fills the two bean fields and the extras, runs the base onCreate, restores the
 * notifier that was current, and then sets activity_module_web. Setting the layout fires
 * onViewChanged, which looks up the web view, title layout and float view and finally calls
 * afterViews. The nested builder is how callers start this screen with the extras it reads back.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.bean.ApplicationBean_;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apache.cordova.CordovaWebView;

/**
 * Subclass of ModuleWebActivity that injects beans, views, the float button's click and the
 * extras from, identifier and url.
 */
public final class ModuleWebActivity_ extends ModuleWebActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Every setContentView overload fires this notifier, so each layout change rebinds the view
     * fields and runs afterViews again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState)
    {
        // The current notifier is kept so it can be restored after super.onCreate; meanwhile the
        // registration in init_ lands on this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes last, so the beans and extras from init_ are already set when onViewChanged calls
        // afterViews.
        setContentView(R.layout.activity_module_web);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAnntoLoginBean = AnntoLoginBean_.getInstance_(this);
        mApplicationBean = ApplicationBean_.getInstance_(this);
        injectExtras_();
    }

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

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // onBackPressed is called here only below API 5, and only for the first key-down, not for
        // auto-repeats; the event still goes on to super.onKeyDown.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // An id missing from the layout leaves the field null; the cast requires the view under
        // R.id.webView to be a CordovaWebView.
        webView = (CordovaWebView)hasViews.findViewById(R.id.webView);
        mTitleLayout = hasViews.findViewById(R.id.common_title_layout);
        mFloatView = hasViews.findViewById(R.id.module_float);
        if(mFloatView != null) {
            mFloatView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickFloat();
                }

            });
        }
        afterViews();
    }

    private void injectExtras_()
    {
        // Keys absent from the extras leave their field as it was, and a null bundle leaves all
        // three untouched; for example, an intent that carries only url changes url alone.
        Bundle extras_ = getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("from")) {
                from = extras_.getString("from");
            }
            if(extras_.containsKey("identifier")) {
                identifier = extras_.getString("identifier");
            }
            if(extras_.containsKey("url")) {
                url = extras_.getString("url");
            }
        }
    }

    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // A new intent refreshes only the three extras; views are not rebound and afterViews does
        // not run again.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, ModuleWebActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), ModuleWebActivity_.class);
            fragmentSupport_ = fragment;
        }

        public void startForResult(int requestCode)
        {
            // A fragment takes priority, so the result goes back to it; otherwise an Activity
            // context starts for a result with the builder's last options, and any other context
            // just starts the activity, dropping requestCode.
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

        public IntentBuilder_ from(String from)
        {
            // Each of these writes the exact key that injectExtras_ checks, so a value passed to
            // from arrives in the from field.
            return super.extra("from", from);
        }

        public IntentBuilder_ identifier(String identifier)
        {
            return super.extra("identifier", identifier);
        }

        public IntentBuilder_ url(String url)
        {
            return super.extra("url", url);
        }
    }

}
