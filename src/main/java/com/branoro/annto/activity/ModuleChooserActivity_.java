/*
 * Prepares ModuleChooserActivity around the moment its layout is set. During onCreate it makes its
 * own notifier current, registers itself, fetches the module DAO, then restores the previous
 * notifier. Setting the layout fires the notifier, which binds listView and runs afterViews, so
 * the list is filled only once the view exists. The static intent methods build an Intent for this
 * class, and startForResult picks the fragment, the activity or a plain start.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.branoro.annto.R;
import com.branoro.database.ModuleDao_;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ModuleChooserActivity that injects the module DAO and the list view.
 */
public final class ModuleChooserActivity_ extends ModuleChooserActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the notification from the setContentView overloads below once the layout is
     * attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState)
    {
        // The previous notifier is put back after super.onCreate so later components do not
        // register on this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The DAO is set before super.onCreate, so it is ready before afterViews queries it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_module_chooser);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mModuleDao = ModuleDao_.getInstance_(this);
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
        // Below SDK level 5, where the platform does not call onBackPressed, the first back press
        // calls it here and the key still reaches super.onKeyDown.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // listView must be bound before afterViews, which sets its adapter and click listener.
        listView = (ListView)hasViews.findViewById(R.id.listView);
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, ModuleChooserActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), ModuleChooserActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A plain Context start drops requestCode, so the chosen module only comes back when
         * launched through a fragment or an Activity.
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
