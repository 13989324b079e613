/*
 * Binds MessageSearchActivity to its search layout and splits its work across threads. init_
 * injects the application, adapter, DAO and bean, and reads no Intent extras. onViewChanged binds
 * the search box, list and empty layout, hooks the cancel button, then calls afterView.
 * handleDelay runs the parent's version one second later on the main thread, search runs the
 * parent's query on a background thread, and refreshView returns results to the main thread.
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
import android.widget.ListView;

import com.branoro.annto.AnntoApplication_;
import com.branoro.annto.R;
import com.branoro.annto.adapter.MessageAdapter_;
import com.branoro.annto.database.MessageExDao_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.model.MessageInfo;
import com.branoro.widget.DrawableEditText;

import java.util.Collection;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageSearchActivity_ extends MessageSearchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        // Own notifier is current only during init_ and super.onCreate, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_common_search);
    }

    private void init_(Bundle savedInstanceState)
    {
        // No extras are injected and setIntent is not overridden, so Intent extras are never read
        // into fields.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApplication = AnntoApplication_.getInstance();
        adapter = MessageAdapter_.getInstance_(this);
        messageDao = MessageExDao_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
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
        search = (DrawableEditText)hasViews.findViewById(R.id.search);
        listView = (ListView)hasViews.findViewById(R.id.listView);
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        // The cancel listener is attached only if the layout has that view; afterView runs either
        // way.
        View view = hasViews.findViewById(R.id.cancel);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    cancel();
                }

            });
        }
        afterView();
    }

    /**
     * Inline on the main thread, otherwise posted there; the parent always updates views from the
     * UI thread.
     */
    public void refreshView(final Collection<MessageInfo> list)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView(list);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    MessageSearchActivity_.super.refreshView(list);
                }

            });
        }
    }

    /**
     * Each call posts its own runnable for 1000 ms later, and none is cancelled here; three calls
     * in quick succession lead to three delayed parent calls, each with the content it was given.
     */
    public void handleDelay(final String content)
    {
        handler_.postDelayed(new Runnable() {

            public void run()
            {
                MessageSearchActivity_.super.handleDelay(content);
            }

        }
        , 1000L);
    }

    /**
     * The parent's search runs off the UI thread, and a Throwable goes to the default
     * uncaught-exception handler; refreshView posts to the main thread when called from here.
     */
    public void search(final String content)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    MessageSearchActivity_.super.search(content);
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Has no extra setters because this activity reads no extras.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, MessageSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), MessageSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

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
