/*
 * Builds the PluginBean singleton once, against the application context, and runs afterInject.
 * Later getInstance_ calls return that same object, so extras and user data set by one caller are
 * seen by all.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PluginBean_
    extends PluginBean
{

    private static PluginBean_ instance_;
    private Context context_;

    private PluginBean_(Context context) {
        context_ = context;
    }

    public static PluginBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PluginBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        afterInject();
    }

}
