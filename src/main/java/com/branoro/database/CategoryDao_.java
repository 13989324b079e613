/*
 * Holds a lazy singleton of CategoryDao: the first getInstance_ call builds it on the application
 * context and wires its ModuleDao and context, and later calls return that same instance.
 */
package com.branoro.database;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryDao_
    extends CategoryDao
{

    private static CategoryDao_ instance_;
    private Context context_;

    private CategoryDao_(Context context) {
        context_ = context;
    }

    public static CategoryDao_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and restored
            // afterward.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CategoryDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        moduleDao = ModuleDao_.getInstance_(context_);
        context = context_;
    }

}
