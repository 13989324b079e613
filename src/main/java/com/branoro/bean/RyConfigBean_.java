/*
 * Creates the RyConfigBean singleton on the first request with the application context. It assigns
 * context and only then calls afterInject, which builds the configuration store.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RyConfigBean_
    extends RyConfigBean
{

    private static RyConfigBean_ instance_;
    private Context context_;

    private RyConfigBean_(Context context) {
        context_ = context;
    }

    public static RyConfigBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RyConfigBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Swapping this line with afterInject would build the store with a null context.
        context = context_;
        afterInject();
    }

}
