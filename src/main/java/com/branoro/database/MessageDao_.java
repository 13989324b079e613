/*
 * Holds a lazy singleton of MessageDao: the first getInstance_ call builds it on the application
 * context and sets its context, and later calls return that same instance.
 */
package com.branoro.database;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDao_
    extends MessageDao
{

    private static MessageDao_ instance_;
    private Context context_;

    private MessageDao_(Context context) {
        context_ = context;
    }

    public static MessageDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MessageDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Sets the context that getDao passes to DatabaseHelper.getHelper.
        context = context_;
    }

}
