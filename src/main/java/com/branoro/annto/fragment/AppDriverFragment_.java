/*
 * Subclass of AppDriverFragment that fills mApplication and mH5Bean, inflates the driver layout
 * and wires five buttons to the parent's click handlers. The steps follow a fixed order. onCreate
 * registers the fragment on its own notifier around the parent's onCreate. onCreateView keeps the
 * root view. onViewCreated fires the notifier, and onViewChanged then attaches the listeners and
 * calls afterViews. findViewById searches only the kept root, so it gives null outside the view's
 * lifetime.
 */
package com.branoro.annto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.annto.AnntoApplication_;
import com.branoro.annto.R;
import com.branoro.annto.bean.H5Bean_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppDriverFragment_ extends AppDriverFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this fragment in init_ and is fired once from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public void onCreate(Bundle savedInstanceState)
    {
        // Swaps in this fragment's notifier so the registration in init_ goes to it, then restores
        // the old one after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before super.onCreate so the parent can use mApplication and mH5Bean
        // there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id)
    {
        // No root yet, or the view was destroyed: lookups give null.
        if(contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The driver layout is inflated only when the parent returned no view of its own.
        if(contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_driver_app, container, false);
        }
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Forgetting the destroyed root stops later lookups from reaching stale views.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApplication = AnntoApplication_.getInstance();
        mH5Bean = H5Bean_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated so the root is set before views are looked up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews)
    {
        View view = hasViews.findViewById(R.id.app_driver_ship);
        // Each id is optional: when the layout lacks it the lookup is null and that listener is
        // skipped, leaving the other buttons wired.
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickShip();
                }

            });
        }
        view = hasViews.findViewById(R.id.app_driver_person_center);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickPersonCenter();
                }

            });
        }
        view = hasViews.findViewById(R.id.app_driver_center);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickOrderCenter();
                }

            });
        }
        view = hasViews.findViewById(R.id.app_driver_common_driver);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCommonDriver();
                }

            });
        }
        view = hasViews.findViewById(R.id.app_driver_custom_service);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCustomService();
                }

            });
        }
        // Runs after all listeners are attached, so afterViews sees a fully wired screen.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AppDriverFragment>
    {

        public AppDriverFragment build()
        {
            AppDriverFragment_ fragment_ = new AppDriverFragment_();
            // Builder arguments are set on the new instance before it is handed out.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
