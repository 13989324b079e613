/*
 * Hosts the screen built on AllinpayActivity. Before the base onCreate it stores the application
 * instance and copies the pay-data extra from the launching intent into mPayData. Inflating the
 * layout then leads straight to afterViews, with no views bound. The extra key is shared by the
 * builder's mPayData method, the injection step and the public constant. setIntent repeats the
 * injection, so a replacement intent updates the field.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.branoro.annto.AnntoApplication_;
import com.branoro.annto.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AllinpayActivity_ extends AllinpayActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState)
    {
        // The notifier swap scopes the listener registration in init_ to this instance and is
        // undone before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_allinpay);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApplication = AnntoApplication_.getInstance();
        // Extras are read before super.onCreate, so base code there already sees mPayData.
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

    /**
     * No view fields or handlers are bound; the callback only moves on to afterViews once content
     * is set.
     */
    public void onViewChanged(HasViews hasViews)
    {
        afterViews();
    }

    /**
     * Missing extras or a missing key leave mPayData unchanged, so it keeps its previous or
     * default value; a key present with a null value sets it to null.
     */
    private void injectExtras_()
    {
        Bundle extras_ = getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("ANNTO_ALLINPAY_DATA")) {
                mPayData = extras_.getString("ANNTO_ALLINPAY_DATA");
            }
        }
    }

    /**
     * Only the field is refreshed; nothing here re-runs afterViews, so content already built from
     * the old data is not redrawn by this call.
     */
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static final String M_PAY_DATA_EXTRA = "ANNTO_ALLINPAY_DATA";

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, AllinpayActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), AllinpayActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment builder delivers the result to the fragment, an activity context to that
         * activity with the stored options, and a plain context starts the screen with no result.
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

        /**
         * Stores the pay data as a String under the same key that injectExtras_ reads.
         */
        public IntentBuilder_ mPayData(String mPayData)
        {
            return super.extra("ANNTO_ALLINPAY_DATA", mPayData);
        }
    }

}
