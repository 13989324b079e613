/*
 * Creates the PatternBean singleton on the first request, bound to the application context, then
 * runs afterInject. It has no fields to inject, and later calls return the same instance.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PatternBean_
    extends PatternBean
{

    private static PatternBean_ instance_;
    private Context context_;

    private PatternBean_(Context context) {
        context_ = context;
    }

    public static PatternBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context keeps the singleton from holding on to an Activity
            // that passed itself in.
            instance_ = new PatternBean_(context.getApplicationContext());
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
