/*
 * Subclass of ADFragment that fills its helper fields, inflates the ad layout, binds the pager and
 * point views, and moves two UI calls onto the main thread. onCreate fills the fields before the
 * parent's onCreate runs. onCreateView keeps the root view. onViewCreated then fires the notifier
 * that calls onViewChanged, which finds views in that root and ends with afterViews. refreshUI and
 * generatePointView run at once on the main thread and are posted to handler_ from any other
 * thread.
 */
package com.branoro.annto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branoro.annto.AnntoApplication_;
import com.branoro.annto.R;
import com.branoro.annto.adapter.ADAdapter_;
import com.branoro.annto.model.ADInfo;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.PluginBean_;

import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ADFragment_ extends ADFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance only: init_ registers the fragment on it, and onViewCreated fires
     * it once the root view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread, whichever
     * thread posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        // replaceNotifier makes this fragment's notifier the current one, so the registration
        // inside init_ lands on it; the previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent's onCreate already sees mInflater, mApplication
        // and the beans.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id)
    {
        // Before onCreateView or after onDestroyView there is no root, so lookups return null
        // instead of throwing.
        if(contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent may build its own view; only when it returns null is the ad layout inflated,
        // not attached to container.
        if(contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_shipper_ad, container, false);
        }
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the root keeps findViewById from reaching into the destroyed hierarchy.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mApplication = AnntoApplication_.getInstance();
        mPluginBean = PluginBean_.getInstance_(getActivity());
        mADAdapter = ADAdapter_.getInstance_(getActivity());
        mApplicationBean = ApplicationBean_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated, so views are bound and afterViews runs only once
        // the root is in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews)
    {
        mViewPager = (ViewPager)hasViews.findViewById(R.id.ad_viewpager);
        mPointLayout = (LinearLayout)hasViews.findViewById(R.id.ad_page_point);
        // Called last so afterViews can rely on mViewPager and mPointLayout being set, or null if
        // the layout lacks those ids.
        afterViews();
    }

    public void refreshUI(final List<ADInfo> list)
    {
        // On the main thread the parent runs synchronously; from other threads the call is queued
        // and this method returns before the list is shown.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshUI(list);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    ADFragment_.super.refreshUI(list);
                }

            });
        }
    }

    public void generatePointView(final int size)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.generatePointView(size);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    ADFragment_.super.generatePointView(size);
                }

            });
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ADFragment>
    {

        public ADFragment build()
        {
            ADFragment_ fragment_ = new ADFragment_();
            // The arguments gathered by the builder become the fragment's arguments before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
