/*
 * Extends MainActivity so its fields are filled before the parent's onCreate runs, its layout is
 * bound, and two parent methods run on the right threads. onCreate makes this activity's own
 * OnViewChangedNotifier the current one, so init_ registers the activity as a listener on it. Once
 * setContentView attaches the layout, the notifier calls onViewChanged, which runs the parent's
 * afterViews. The "from" extra is copied from the launching Intent at creation and again whenever
 * setIntent replaces that Intent.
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

import com.branoro.annto.AnntoApplication_;
import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoAppBean_;
import com.branoro.bean.PatternBean_;
import com.branoro.model.VersionInfo;
import com.branoro.rest.MdRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier is the current notifier only while init_ and super.onCreate run, so listener
     * registration during that span lands on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        // The previous notifier is saved and put back right after super.onCreate, so listeners
        // registered by components created later attach to their own notifier, not this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the injected beans and the "from" value are already
        // set when the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because of the override below, setting the layout fires this activity's notifier, and
        // that is what leads to onViewChanged and afterViews.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState)
    {
        // Registers with whichever notifier is current, which at this point in onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = AnntoApplication_.getInstance();
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(this);
        mAnntoAppBean = AnntoAppBean_.getInstance_(this);
        patternBean = PatternBean_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Each overload notifies only after the view is attached; replacing the content view later
     * runs afterViews again.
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
        afterViews();
    }

    private void injectExtras_()
    {
        // With no extras or no "from" key, the field keeps its previous value and is not reset to
        // null.
        Bundle extras_ = getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("from")) {
                from = extras_.getString("from");
            }
        }
    }

    /**
     * Re-reads the extras so an Intent delivered to the running activity updates from.
     */
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Always posts, even when called on the main thread, so the parent's dialog code runs on a
     * later pass of the loop and not inline.
     */
    public void showDownloadDialog(final VersionInfo mNewVersionInfo)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                MainActivity_.super.showDownloadDialog(mNewVersionInfo);
            }

        });
    }

    /**
     * Returns at once while the parent's checkForUpgrade runs on a BackgroundExecutor thread; any
     * Throwable goes to the default uncaught-exception handler.
     */
    public void checkForUpgrade()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    MainActivity_.super.checkForUpgrade();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static final String FROM_EXTRA = "from";

    /**
     * Builds the Intent that opens this activity; from() stores its argument under the "from" key
     * that injectExtras_ reads.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // Uses the fragment's host activity as the context and keeps the fragment so a result
            // is delivered back to the fragment.
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in order: the fragment if built from one, else an Activity context
         * through ActivityCompat with any options set, else a plain startActivity, where
         * requestCode is dropped and no result comes back.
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

        public IntentBuilder_ from(String from)
        {
            return super.extra("from", from);
        }
    }

}
