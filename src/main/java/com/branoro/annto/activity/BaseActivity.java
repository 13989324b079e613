/*
 * EventBus subscription follows the screen's life: it starts after the framework's onCreate work
 * and ends before the framework's onDestroy, so event delivery is limited to the span between the
 * two.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of every screen: keeps this screen as context and activity, and registers it with the
 * default EventBus while it exists, so the onEventMainThread handlers of subclasses receive events.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Alias of this, usable from anonymous inner classes, where this means the inner object.
     */
    protected Context context = this;
    protected Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // A screen without onEvent handlers is not registered.
        }
    }

    /**
     * The plain form of findViewById, which the `_` subclasses offer as HasViews.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onDestroy() {
        // The check covers a registration that failed in onCreate and was ignored there.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
