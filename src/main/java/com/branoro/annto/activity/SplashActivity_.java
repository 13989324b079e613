/*
 * Extends SplashActivity so its collaborators and thread routing are in place before its own code
 * runs. onCreate swaps in this activity's view-change notifier and runs init_. init_ registers the
 * activity as a listener, makes the window full screen without a title, and fetches the
 * application and bean instances. The parent onCreate then runs, the previous notifier is
 * restored, and the splash layout is set. Each setContentView override tells the notifier, which
 * calls onViewChanged to bind the ad image and run afterViews. delayShowAd and delayCheck replay
 * the parent methods on the main looper later, and updateHomeInfo and unZip run them on
 * BackgroundExecutor threads.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.branoro.annto.AnntoApplication_;
import com.branoro.annto.R;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.LanguageBean_;
import com.branoro.bean.RyConfigBean_;
import com.branoro.rest.MdRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_ extends SplashActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the delayed runnables run on the UI thread whatever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        // Any registerOnViewChangedListener call made during init_ and the parent onCreate lands
        // on this activity's notifier; the old notifier is put back right after, so registrations
        // outside this window are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set only after the parent onCreate, so onViewChanged and afterViews run once the
        // injected fields are filled.
        setContentView(R.layout.activity_splash);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // requestWindowFeature must come before any content is set, which is why it runs here
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        application = AnntoApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        languageBean = LanguageBean_.getInstance_(this);
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(this);
        mRyConfigBean = RyConfigBean_.getInstance_(this);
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
     * Reached through the notifier after each setContentView; ad stays null if the layout has no
     * R.id.ad.
     */
    public void onViewChanged(HasViews hasViews)
    {
        ad = (ImageView)hasViews.findViewById(R.id.ad);
        afterViews();
    }

    public void delayShowAd()
    {
        // Each call queues its own runnable and none is cancelled, so every call runs the parent
        // method once, one second later.
        handler_.postDelayed(new Runnable() {

            public void run()
            {
                SplashActivity_.super.delayShowAd();
            }

        }
        , 1000L);
    }

    public void delayCheck()
    {
        // Same pattern with a three second delay; two calls mean two parent runs.
        handler_.postDelayed(new Runnable() {

            public void run()
            {
                SplashActivity_.super.delayCheck();
            }

        }
        , 3000L);
    }

    public void updateHomeInfo()
    {
        // Runs the parent method on a background thread, so it must not touch views directly; any
        // Throwable goes to the default uncaught handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    SplashActivity_.super.updateHomeInfo();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same background dispatch and error routing as updateHomeInfo.
     */
    public void unZip()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    SplashActivity_.super.unZip();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the Intent that starts this activity; when built from a Fragment, results go back to
     * that fragment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, SplashActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment must be attached, or getActivity gives the builder a null context.
            super(fragment.getActivity(), SplashActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The fragment comes first, then an Activity context with the stored options; a plain
         * Context cannot receive results, so it falls back to startActivity and requestCode is
         * dropped.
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
