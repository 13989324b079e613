/*
 * Subclass of HomeFragment that fills the application, DAO and bean fields, inflates the home
 * layout and binds its containers, scroll view and agency tip. It then reroutes several parent
 * methods by thread. onCreate fills the fields around the parent's onCreate. onViewCreated fires
 * the notifier so onViewChanged binds the views and calls afterViews. onRefreshAllData,
 * checkAppUpdate and refreshCount run on the main thread, onRefreshComplete always waits a second
 * there, and handlePushMessageChangeEvent and handleCount always run on a background executor.
 */
package com.branoro.annto.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.branoro.annto.AnntoApplication_;
import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoAppBean_;
import com.branoro.annto.bean.TitleViewBean_;
import com.branoro.annto.database.MessageExDao_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.database.ModuleDao_;
import com.branoro.model.MessageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_ extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this fragment in init_ and is fired from onViewCreated to bind the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Main-looper handler used both for immediate posts from other threads and for the delayed
     * refresh completion.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        // Current notifier is swapped for this one so init_'s registration binds here, and
        // restored once onCreate ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The DAOs and beans are set before super.onCreate so the parent can use them at once.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id)
    {
        // No root outside the view's lifetime, so lookups return null.
        if(contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null) {
            // The home layout is inflated, unattached, only if the parent built no view.
            contentView_ = inflater.inflate(R.layout.fragment_annto_home, container, false);
        }
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Prevents lookups into a destroyed view tree.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApplication = AnntoApplication_.getInstance();
        mApplicationBean = ApplicationBean_.getInstance_(getActivity());
        mModuleDao = ModuleDao_.getInstance_(getActivity());
        mMessageDao = MessageExDao_.getInstance_(getActivity());
        mTitleViewBean = TitleViewBean_.getInstance_(getActivity());
        mAnntoAppBean = AnntoAppBean_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // After the parent's onViewCreated, so the root is there when views are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews)
    {
        mLayout = (LinearLayout)hasViews.findViewById(R.id.fragment_app_annto_ll);
        mAdLayout = (FrameLayout)hasViews.findViewById(R.id.container_ad);
        mAppLayout = (FrameLayout)hasViews.findViewById(R.id.container_app);
        mScrollView = (PullToRefreshScrollView)hasViews.findViewById(R.id.pullToRefreshScrollView);
        agencyTipV = hasViews.findViewById(R.id.nav_menu_agency_tip);
        // afterViews runs last and can use mLayout, the containers, mScrollView and agencyTipV.
        afterViews();
    }

    public void onRefreshAllData()
    {
        // Same-thread call on the main thread; from a worker thread it is queued and runs later.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRefreshAllData();
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    HomeFragment_.super.onRefreshAllData();
                }

            });
        }
    }

    public void checkAppUpdate()
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.checkAppUpdate();
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    HomeFragment_.super.checkAppUpdate();
                }

            });
        }
    }

    public void onRefreshComplete()
    {
        // Always posted with a 1000 ms delay, even from the main thread. A call at time t
        // therefore finishes the refresh at about t plus one second, never synchronously.
        handler_.postDelayed(new Runnable() {

            public void run()
            {
                HomeFragment_.super.onRefreshComplete();
            }

        }
        , 1000L);
    }

    public void refreshCount(final int count)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Runs right away on the main thread; a count from another thread is posted and
            // applied later in posting order.
            super.refreshCount(count);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    HomeFragment_.super.refreshCount(count);
                }

            });
        }
    }

    public void handlePushMessageChangeEvent(final MessageInfo messageInfo)
    {
        // Always handed to the background executor, even when called from the main thread, so the
        // caller returns before the message is handled.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    HomeFragment_.super.handlePushMessageChangeEvent(messageInfo);
                }
                catch(Throwable e) {
                    // Any failure in the background task goes to the thread's default uncaught
                    // exception handler rather than being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void handleCount()
    {
        // Runs the parent's count work off the caller's thread; its failures also go to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    HomeFragment_.super.handleCount();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, HomeFragment>
    {

        public HomeFragment build()
        {
            HomeFragment_ fragment_ = new HomeFragment_();
            // Builder arguments are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
