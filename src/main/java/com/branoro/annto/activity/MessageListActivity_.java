/*
 * Prepares MessageListActivity: it resolves the message_list string, injects the DAO, adapter and
 * beans, and takes the MessageInfo stored under "message_info" as curMessage. Once the layout is
 * in place, onViewChanged binds the list, bottom and empty layouts, wires the select and del
 * buttons to clickSelect and clickDel, then calls afterView. handleData and handleDel run the
 * parent's work on a background executor. clickEdit and refreshView are always posted to the main
 * looper, even when called from it.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.branoro.annto.R;
import com.branoro.annto.adapter.MessageListAdapter_;
import com.branoro.annto.database.MessageExDao_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.PluginBean_;
import com.branoro.model.MessageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collection;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageListActivity_ extends MessageListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current only while init_ and super.onCreate run; fired again by each setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        // Saved and restored around init_ and super.onCreate so only this activity registers on
        // its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_messagelist);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The string is read once here, before super.onCreate, so the parent sees it already set.
        Resources resources_ = getResources();
        message_list = resources_.getString(R.string.message_list);
        messageDao = MessageExDao_.getInstance_(this);
        adapter = MessageListAdapter_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        pluginBean = PluginBean_.getInstance_(this);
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
        pullToRefreshListView = (PullToRefreshListView)hasViews.findViewById(R.id.pullToRefreshListView);
        bottom_layout = hasViews.findViewById(R.id.bottom_layout);
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        // Listeners are attached only if the view exists, so a layout without select or del still
        // binds the rest and reaches afterView.
        View view = hasViews.findViewById(R.id.select);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clickSelect();
                }

            });
        }
        view = hasViews.findViewById(R.id.del);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clickDel();
                }

            });
        }
        // afterView runs last, after every field above is bound and both click handlers are set.
        afterView();
    }

    private void injectExtras_()
    {
        // Without extras or the "message_info" key, curMessage keeps its previous value.
        Bundle extras_ = getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("message_info")) {
                // The stored value must be a MessageInfo; the curMessage builder method below
                // stores one.
                curMessage = (MessageInfo)extras_.getSerializable("message_info");
            }
        }
    }

    /**
     * A new Intent sent to the running activity refreshes curMessage.
     */
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Always posted, so even a main-thread call returns before the parent's clickEdit runs.
     */
    public void clickEdit()
    {
        handler_.post(new Runnable() {

            public void run()
            {
                MessageListActivity_.super.clickEdit();
            }

        });
    }

    /**
     * Unlike a direct call, this always posts, so the list is redrawn only after the current
     * main-thread work finishes; the collection is passed by reference.
     */
    public void refreshView(final Collection<MessageInfo> list)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                MessageListActivity_.super.refreshView(list);
            }

        });
    }

    /**
     * Runs the parent's handleData off the UI thread; a Throwable is passed to the default
     * uncaught-exception handler.
     */
    public void handleData()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    MessageListActivity_.super.handleData();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Takes no argument, so the parent works on its own state; the delete finishes after this
     * returns.
     */
    public void handleDel()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    MessageListActivity_.super.handleDel();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static final String CUR_MESSAGE_EXTRA = "message_info";

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, MessageListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), MessageListActivity_.class);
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

        /**
         * Stores the MessageInfo as a Serializable extra under the key injectExtras_ reads back.
         */
        public IntentBuilder_ curMessage(MessageInfo curMessage)
        {
            return super.extra("message_info", curMessage);
        }
    }

}
