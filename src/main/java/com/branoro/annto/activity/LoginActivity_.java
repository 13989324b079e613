/*
 * Builds the login screen. Before the base onCreate it stores the login and application bean
 * instances. Inflating the login layout then binds the username and password fields and three
 * click handlers, for login, registration and password retrieval, before calling afterViews. The
 * static swap of the view notifier during onCreate ties that callback to this instance. The nested
 * builder opens the screen from a context or a support fragment, and startForResult picks how the
 * result comes back.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.bean.ApplicationBean_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState)
    {
        // Swapping in this instance's notifier routes the registration in init_ to it.
        // setContentView is called only after the restore because it is the step that fires
        // onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_login);
    }

    /**
     * Bean fields are set ahead of super.onCreate, so base setup code already sees them.
     */
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAnntoLoginBean = AnntoLoginBean_.getInstance_(this);
        mApplicationBean = ApplicationBean_.getInstance_(this);
    }

    /**
     * Re-setting content rebinds both fields and all three handlers and runs afterViews again.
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
     * Each handler is attached only if its view exists in the current layout; a missing id leaves
     * that control without a click action, and a missing edit field stays null.
     */
    public void onViewChanged(HasViews hasViews)
    {
        mUsernameET = (EditText)hasViews.findViewById(R.id.login_username);
        mPasswordET = (EditText)hasViews.findViewById(R.id.login_password);
        View view = hasViews.findViewById(R.id.login_login);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickLogin();
                }

            });
        }
        view = hasViews.findViewById(R.id.regist_regist);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickRegister();
                }

            });
        }
        view = hasViews.findViewById(R.id.login_retrieve_password);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickRetrievePwd();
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
            super(context, LoginActivity_.class);
        }

        /**
         * fragment.getActivity() supplies the context for the intent, so the fragment must be
         * attached when the builder is made.
         */
        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Fragment builders deliver the result to the fragment's onActivityResult, activity
         * contexts go through ActivityCompat with the stored options, and other contexts just
         * start the screen, dropping requestCode.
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
