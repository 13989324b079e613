/*
 * Wires MessageActivity: before the parent's onCreate it gets the layout inflater, adapter, DAO
 * and beans, and reads the notification flag from the Intent. After the layout is set,
 * onViewChanged binds the empty layout and the pull-to-refresh list, then calls afterView.
 * handleData and handleDel run the parent's versions on a BackgroundExecutor thread, while
 * refreshView always hands list updates to the main thread. The usual flow is to load or delete in
 * the background, then redraw on the UI thread.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.branoro.annto.R;
import com.branoro.annto.adapter.MessageAdapter_;
import com.branoro.annto.bean.YuBaBean_;
import com.branoro.annto.database.MessageExDao_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.model.MessageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collection;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageActivity_ extends MessageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Current notifier only during init_ and super.onCreate; setContentView fires it afterwards.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        // Swapped in so init_'s registration reaches this activity; restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected before super.onCreate so the parent's onCreate already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_annto_message);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Taken from the system inflater service bound to this activity's context.
        inflater = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        adapter = MessageAdapter_.getInstance_(this);
        messageDao = MessageExDao_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        mYuBaBean = YuBaBean_.getInstance_(this);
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
        // On SDK levels below 5, where the platform does not call onBackPressed, the first back
        // press (repeat count 0) calls it here; the key event still goes on to super.onKeyDown.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // A view missing from the layout leaves its field null; afterView runs only after both
        // lookups.
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        pullToRefreshSwipeListView = (PullToRefreshListView)hasViews.findViewById(R.id.pullToRefreshSwipeListView);
        afterView();
    }

    private void injectExtras_()
    {
        // mFromNotification changes only when the key is present, so without it the field keeps
        // its default or previous value.
        Bundle extras_ = getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("annto_message_from_notification")) {
                mFromNotification = extras_.getBoolean("annto_message_from_notification");
            }
        }
    }

    /**
     * A new Intent sent to the running activity updates mFromNotification.
     */
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Calls the parent inline when already on the main thread, otherwise posts the call; either
     * way the parent gets the same collection reference.
     */
    public void refreshView(final Collection<MessageInfo> lists)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView(lists);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    MessageActivity_.super.refreshView(lists);
                }

            });
        }
    }

    /**
     * The caller returns before loading is done; a Throwable from the parent goes to the default
     * uncaught-exception handler.
     */
    public void handleData()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    MessageActivity_.super.handleData();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * mi is captured final for the background task; the delete runs after this method has already
     * returned.
     */
    public void handleDel(final MessageInfo mi)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    MessageActivity_.super.handleDel(mi);
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static final String M_FROM_NOTIFICATION_EXTRA = "annto_message_from_notification";

    /**
     * mFromNotification() stores the boolean under the key injectExtras_ reads, so a launcher can
     * mark that the activity was opened from a notification.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, MessageActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), MessageActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Fragment first, then an Activity context through ActivityCompat, otherwise a plain start
         * where requestCode is ignored.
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

        public IntentBuilder_ mFromNotification(boolean mFromNotification)
        {
            return super.extra("annto_message_from_notification", mFromNotification);
        }
    }

}
