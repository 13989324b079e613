/*
 * Prepares RetrievePasswordActivity: the application bean is injected before the base onCreate,
 * and setting activity_retrieve binds the phone and code inputs, the get-code label, the agreement
 * text and the checkbox. It also connects the commit and get-code clicks, then runs afterViews.
 * The countdown tick and the button reset are routed to the main thread through handler_, while
 * retrievePassword and requestCheckCode always run on the background executor.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.bean.ApplicationBean_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RetrievePasswordActivity_ extends RetrievePasswordActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * All UI work requested from background callers is posted through this main-looper handler.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        // Keeps the notifier that was current before this call so it can be restored after the
        // base onCreate; in between, init_ registers with this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, and this call is what binds the views and runs
        // afterViews.
        setContentView(R.layout.activity_retrieve);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApplicationBean = ApplicationBean_.getInstance_(this);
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
        mPhoneNumET = (EditText)hasViews.findViewById(R.id.retrieve_bind_phone_num);
        mAuthCodeET = (EditText)hasViews.findViewById(R.id.retrieve_auth_code);
        // The get-code label and its click target share this id.
        mGetAuthCodeTV = (TextView)hasViews.findViewById(R.id.shipper_retrieve_get_auth_code);
        mAgreementTV = (TextView)hasViews.findViewById(R.id.shipper_retrieve_agreement);
        mCheckBox = (CheckBox)hasViews.findViewById(R.id.shipper_retrieve_check);
        // A click target that is not found gets no listener, so its handler is then never reached
        // from the UI.
        View view = hasViews.findViewById(R.id.shipper_retrieve_commit);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCommit();
                }

            });
        }
        view = hasViews.findViewById(R.id.shipper_retrieve_get_auth_code);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickGetAuthCode();
                }

            });
        }
        afterViews();
    }

    public void countDown()
    {
        // Each call schedules one tick a full second later on the main thread, including the
        // first; calling it twice schedules two separate ticks.
        handler_.postDelayed(new Runnable() {

            public void run()
            {
                RetrievePasswordActivity_.super.countDown();
            }

        }
        , 1000L);
    }

    public void resetGetAuthCodeUI()
    {
        // Called directly on the main thread and posted otherwise, so the reset may run after the
        // calling background code has moved on.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.resetGetAuthCodeUI();
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    RetrievePasswordActivity_.super.resetGetAuthCodeUI();
                }

            });
        }
    }

    public void retrievePassword(final String phoneNum, final String authCode)
    {
        // phoneNum and authCode are captured for the task; the call returns at once and the base
        // method runs on an executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    RetrievePasswordActivity_.super.retrievePassword(phoneNum, authCode);
                }
                catch(Throwable e) {
                    // Throwables escaping the base method are passed to the default
                    // uncaught-exception handler, on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void requestCheckCode(final String phoneNum)
    {
        // Runs the base code request off the UI thread, with the same error forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    RetrievePasswordActivity_.super.requestCheckCode(phoneNum);
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, RetrievePasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), RetrievePasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        public void startForResult(int requestCode)
        {
            // A fragment receives the result; failing that, an Activity context starts for a
            // result with the builder's last options, and otherwise requestCode is ignored.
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
