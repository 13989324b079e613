/*
 * Subclass of SplashFragment that reads the version text from resources, inflates the splash
 * layout and binds the version text and logo views before calling afterViews. The order of steps
 * is fixed. onCreate registers the fragment on its own notifier and sets mVersionStr before the
 * parent's onCreate. onCreateView keeps the root view. onViewCreated fires the notifier that runs
 * onViewChanged.
 */
package com.branoro.annto.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.annto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashFragment_ extends SplashFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public void onCreate(Bundle savedInstanceState)
    {
        // Binds the registration in init_ to this fragment's notifier, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // mVersionStr is read here, so it is already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id)
    {
        // Lookups give null before the view is created or after it is destroyed.
        if(contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null) {
            // The splash layout is inflated only when the parent produced no view.
            contentView_ = inflater.inflate(R.layout.fragment_splash_annto, container, false);
        }
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Uses the activity's resources, so the fragment must be attached when onCreate runs.
        Resources resources_ = getActivity().getResources();
        mVersionStr = resources_.getString(R.string.annto_splash_version);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The root is in place by now, so mVersionTV and mLogoIV can be found.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews)
    {
        mVersionTV = (TextView)hasViews.findViewById(R.id.splash_version);
        mLogoIV = (ImageView)hasViews.findViewById(R.id.splash_logo);
        // Runs after both views are bound, so afterViews can fill mVersionTV with mVersionStr.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SplashFragment>
    {

        public SplashFragment build()
        {
            SplashFragment_ fragment_ = new SplashFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
