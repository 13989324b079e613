/*
 * Ties a fragment's EventBus registration to its lifecycle: registered in onCreate and
 * unregistered in onDestroy. Plain and sticky registration share one helper that first drops any
 * current registration, since the bus rejects registering the same subscriber twice.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base fragment: registered with the default EventBus while it exists, so the onEvent handlers
 * of subclasses receive events. registerStickyEvent registers again so that the last sticky event
 * of each handled type is delivered at once.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register(false);
    }

    protected void registerStickyEvent() {
        register(true);
    }

    private void register(boolean sticky) {
        EventBus bus = EventBus.getDefault();
        // Unregistering first lets registerStickyEvent follow onCreate's plain registration
        // without a duplicate registration error.
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
        try {
            if (sticky) {
                bus.registerSticky(this);
            } else {
                bus.register(this);
            }
        } catch (EventBusException e) {
            // A fragment without onEvent handlers is not registered.
        }
    }

    @Override
    public void onDestroy() {
        // The check covers fragments that were never registered because they have no handlers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
