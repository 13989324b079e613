/*
 * Prepares RegisterResultActivity with the application instance, its user-type extra and its two
 * buttons around the base onCreate. init_ takes the shared application object and reads
 * intent_shipper_type from the starting intent. Setting activity_register_result then binds the
 * message view and the buttons, hooks their clicks to the two certification handlers, and calls
 * afterViews. goToHomePage and goToCertificationPage are forced onto the main thread, so callers
 * on any thread may use them.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.annto.AnntoApplication_;
import com.branoro.annto.R;
import com.branoro.annto.type.UserType;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterResultActivity_ extends RegisterResultActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler that the two navigation methods post to when they are called off the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_register_result);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate so the base class can already use the application there.
        mApplication = AnntoApplication_.getInstance();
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

    public void onViewChanged(HasViews hasViews)
    {
        // A lookup that finds nothing leaves its field null, and only buttons that are found get a
        // click listener.
        mAfterSuccessMsgTV = (TextView)hasViews.findViewById(R.id.register_result_after_success_msg);
        mAfterBtn = (Button)hasViews.findViewById(R.id.register_result_after);
        mNowBtn = (Button)hasViews.findViewById(R.id.register_result_now);
        // Looks up the after button again to attach its listener, separately from the cast field
        // above.
        View view = hasViews.findViewById(R.id.register_result_after);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCertificationAfter();
                }

            });
        }
        view = hasViews.findViewById(R.id.register_result_now);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCertificationNow();
                }

            });
        }
        afterViews();
    }

    private void injectExtras_()
    {
        Bundle extras_ = getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("intent_shipper_type")) {
                // Cast to UserType, which is what RegisterActivity puts under this key; a missing
                // key leaves mUserType unchanged.
                mUserType = (UserType)extras_.getSerializable("intent_shipper_type");
            }
        }
    }

    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // A new intent refreshes only mUserType; views are not rebound and afterViews does not run
        // again.
        injectExtras_();
    }

    public void goToHomePage()
    {
        // Runs at once on the main thread; on any other thread it is posted and runs on a later
        // loop pass.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.goToHomePage();
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    RegisterResultActivity_.super.goToHomePage();
                }

            });
        }
    }

    public void goToCertificationPage()
    {
        // Same threading rule as goToHomePage.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.goToCertificationPage();
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    RegisterResultActivity_.super.goToCertificationPage();
                }

            });
        }
    }

    /**
     * The same key that injectExtras_ reads and the builder's mUserType method writes.
     */
    public static final String M_USER_TYPE_EXTRA = "intent_shipper_type";

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, RegisterResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), RegisterResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        public void startForResult(int requestCode)
        {
            // requestCode reaches a result only for a fragment or an Activity context; any other
            // context starts the screen without a result.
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

        public IntentBuilder_ mUserType(UserType mUserType)
        {
            // Stores the UserType as an extra under the key that injectExtras_ reads back.
            return super.extra("intent_shipper_type", mUserType);
        }
    }

}
