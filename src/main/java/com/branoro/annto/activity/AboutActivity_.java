/*
 * Wires the about screen on top of AboutActivity. Before the base onCreate it fills the version
 * label string and the shared bean and error-handler instances. Inflating the layout then binds
 * the version text view and the back and update click handlers, and calls afterViews.
 * checkForUpgrade runs the base logic on a background executor, while showDownloadDialog is always
 * moved onto the main thread, so a check that finishes off the main thread can still open the
 * dialog on it. The static intent methods return a builder that launches this screen.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.bean.ApplicationBean_;
import com.branoro.model.VersionInfo;
import com.branoro.rest.MdRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_ extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
     * showDownloadDialog.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        // The static register call in init_ attaches to whichever notifier is current, so this
        // instance's notifier is swapped in first and the previous one is restored after
        // super.onCreate. setContentView comes after the restore because it is the step that fires
        // onViewChanged and binds the views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_about);
    }

    /**
     * Fields are set here, before super.onCreate runs, so code in the base onCreate already sees
     * the string and the bean instances.
     */
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getResources();
        mVersionStr = resources_.getString(R.string.annto_about_version);
        mApplicationBean = ApplicationBean_.getInstance_(this);
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(this);
    }

    /**
     * Each setContentView form re-notifies, so replacing the content rebinds every view field and
     * click handler and runs afterViews again.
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

    public void onViewChanged(HasViews hasViews)
    {
        // A missing id leaves the field null and skips that listener; afterViews runs last, so it
        // sees whatever was bound.
        mVersionTV = (TextView)hasViews.findViewById(R.id.about_version);
        View view = hasViews.findViewById(R.id.about_back_iv);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickBackButton();
                }

            });
        }
        view = hasViews.findViewById(R.id.about_update);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickAboutVersionUpdate();
                }

            });
        }
        afterViews();
    }

    /**
     * Always posted, even when called on the main thread, so the dialog opens on a later loop turn
     * and this call returns at once.
     */
    public void showDownloadDialog(final VersionInfo versionInfo)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                AboutActivity_.super.showDownloadDialog(versionInfo);
            }

        });
    }

    /**
     * Returns at once; the base method runs on a BackgroundExecutor thread, and anything it throws
     * is passed to the default uncaught-exception handler instead of vanishing inside the worker.
     */
    public void checkForUpgrade()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    AboutActivity_.super.checkForUpgrade();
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
            super(context, AboutActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), AboutActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A builder made from a fragment starts through that fragment, so the result reaches it.
         * An activity context uses ActivityCompat with any stored launch options. Any other
         * context gets a plain start: requestCode is dropped and no result comes back.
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
